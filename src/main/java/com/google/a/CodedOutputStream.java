package com.google.a;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Encodes and writes protocol message fields.
 * 
 */
public final class CodedOutputStream {
	/**
	 * output is always null, so writing only fills the flat buffer, up to limit.
	 */
	private final byte[] buffer;
	private final int limit;
	private int position;
	private final OutputStream output = null;

	private CodedOutputStream(final byte[] buffer, final int offset,
			final int length) {
		this.buffer = buffer;
		position = offset;
		limit = offset + length;
	}

	public static CodedOutputStream newInstance(final byte[] flatArray) {
		return new CodedOutputStream(flatArray, 0, flatArray.length);
	}

	/**
	 * 64-bit varint. A sign-extended negative int always takes 10 bytes.
	 */
	private void writeRawVarint64(long value) throws IOException {
		while (true) {
			if ((value & ~0x7FL) == 0) {
				writeRawByte((int) value);
				return;
			} else {
				writeRawByte(((int) value & 0x7F) | 0x80);
				value >>>= 7;
			}
		}
	}

	/**
	 * Encoded size of an int32. Negatives are written sign-extended, hence 10 bytes.
	 */
	public static int computeInt32SizeNoTag(final int value) {
		if (value >= 0) {
			return computeRawVarint32Size(value);
		} else {
			// Must sign-extend.
			return 10;
		}
	}

	public static int computeStringSize(final int fieldNumber, final String value) {
		return computeTagSize(fieldNumber) + computeStringSizeNoTag(value);
	}

	public static int computeBoolSize(final int fieldNumber, final boolean value) {
		return computeTagSize(fieldNumber) + 1;
	}

	/**
	 * Length prefix plus UTF-8 bytes. Example: "hé" is 3 bytes, so the size is 1 + 3 = 4.
	 */
	public static int computeStringSizeNoTag(final String value) {
		try {
			final byte[] bytes = value.getBytes("UTF-8");
			return computeRawVarint32Size(bytes.length) + bytes.length;
		} catch (Exception e) {
			throw new RuntimeException("UTF-8 not supported.");
		}
	}

	/**
	 * Flushes the buffer and writes it to the output stream.
	 * 
	 * <p>
	 * The output stream is a flat buffer here, so {@link OutOfSpaceException} is thrown if this
	 * method is called.
	 * 
	 * @throws OutOfSpaceException
	 * @throws IOException
	 */
	private void refreshBuffer() throws IOException {
		if (output == null) {
			// This is a flat array buffer.
			throw new OutOfSpaceException();
		}
		output.write(buffer, 0, position);
		position = 0;
	}

	/**
	 * Writes a sequence of bytes to the output stream.
	 */
	private void writeRawBytes(final byte[] value) throws IOException {
		final int length = value.length;
		if (limit - position >= length) {
			// We have room in the current buffer.
			System.arraycopy(value, 0, buffer, position, length);
			position += length;
		} else {
			// We must flush the current buffer to make room.
			int bytesWritten = limit - position;
			// With output null, refreshBuffer() below throws OutOfSpaceException after the part
			// that fits has been copied.
			System.arraycopy(value, 0, buffer, position, bytesWritten);

			int offset = bytesWritten;
			bytesWritten = length - bytesWritten;
			position = limit;
			refreshBuffer();

			// Now deal with the rest.
			if (bytesWritten <= limit) {
				// Fits in new buffer.
				System.arraycopy(value, offset, buffer, 0, bytesWritten);
				position = bytesWritten;
			} else {
				// Write is very big. Let's do it all at once.
				output.write(value, offset, bytesWritten);
			}
		}
	}

	// Size of a tag with the varint wire type.
	public static int computeTagSize(final int fieldNumber) {
		// The wire type sits in the low 3 bits and does not change the size. Example: field 16
		// gives 128, which takes 2 bytes.
		return computeRawVarint32Size(0 | fieldNumber << 3);
	}

	public static int computeInt32Size(final int fieldNumber, final int value) {
		return computeTagSize(fieldNumber) + computeInt32SizeNoTag(value);
	}

	public static int computeUInt32Size(final int fieldNumber, final int value) {
		return computeTagSize(fieldNumber) + computeRawVarint32Size(value);
	}

	/**
	 * Size of value as an unsigned varint, with 7 bits per byte. Example: 300 needs 2. Negatives
	 * fall through to 5.
	 */
	public static int computeRawVarint32Size(final int value) {
		if ((value & (0xffffffff << 7)) == 0)
			return 1;
		if ((value & (0xffffffff << 14)) == 0)
			return 2;
		if ((value & (0xffffffff << 21)) == 0)
			return 3;
		if ((value & (0xffffffff << 28)) == 0)
			return 4;
		return 5;
	}

	private void writeRawByte(final int value) throws IOException {
		final byte rawByte = (byte) value;
		// A full flat buffer makes refreshBuffer() throw OutOfSpaceException, so computed sizes
		// must match the writes exactly.
		if (position == limit) {
			refreshBuffer();
		}
		buffer[position++] = rawByte;
	}

	/**
	 * Flushes the stream and forces any buffered bytes to be written. This does
	 * not flush the underlying OutputStream.
	 */
	public final void flush() throws IOException {
		// With a flat array there is nothing to flush.
		if (output != null) {
			refreshBuffer();
		}
	}

	/**
	 * Write an {@code int32} field to the stream.
	 */
	public final void writeInt32NoTag(final int value) throws IOException {
		if (value >= 0) {
			writeRawVarint32(value);
		} else {
			// Must sign-extend.
			writeRawVarint64(value);
		}
	}

	/**
	 * Write an {@code int32} field, including tag, to the stream.
	 */
	public final void writeInt32(final int fieldNumber, final int value)
			throws IOException {
		// varint wire type
		writeTag(fieldNumber, 0);
		writeInt32NoTag(value);
	}

	public final void writeString(final int fieldNumber, final String value)
			throws IOException {
		// length-delimited wire type
		writeTag(fieldNumber, 2);
		writeStringNoTag(value);
	}

	public final void writeBool(final int fieldNumber, final boolean value)
			throws IOException {
		writeTag(fieldNumber, 0);
		writeBoolNoTag(value);
	}

	public final void writeStringNoTag(final String value) throws IOException {
		// Encode to UTF-8 into a new array, then copy it into the buffer.
		final byte[] bytes = value.getBytes("UTF-8");
		// The prefix is the UTF-8 byte count, not the char count.
		writeRawVarint32(bytes.length);
		writeRawBytes(bytes);
	}

	public final void writeBoolNoTag(final boolean value) throws IOException {
		writeRawByte(value ? 1 : 0);
	}

	public final void writeUInt32(final int fieldNumber, final int value)
			throws IOException {
		writeTag(fieldNumber, 0);
		writeRawVarint32(value);
	}

	/**
	 * Encode and write a varint.
	 */
	public final void writeRawVarint32(int value) throws IOException {
		// >>>= shifts in zeros, so a negative ends after 5 bytes. Example: 300 is written as 0xAC
		// 0x02.
		while (true) {
			if ((value & ~0x7F) == 0) {
				writeRawByte(value);
				return;
			} else {
				writeRawByte((value & 0x7F) | 0x80);
				value >>>= 7;
			}
		}
	}

	/**
	 * The tag holds the field number above 3 bits and the wire type below. 0 is varint and 2 is
	 * length-delimited.
	 */
	public final void writeTag(final int fieldNumber, final int wireType)
			throws IOException {
		writeRawVarint32(fieldNumber << 3 | wireType);
	}
}
