package com.google.a;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Encodes and writes protocol message fields.
 * 
 */
public final class b {
	/**
	 * a is the buffer, b the end limit and c the write position. d is always null, so output only
	 * fills a flat array.
	 */
	private final byte[] a;
	private final int b;
	private int c;
	private final OutputStream d = null;

	private b(final byte[] buffer, final int offset,
			final int length) {
		this.a = buffer;
		c = offset;
		b = offset + length;
	}

	public static b a(final byte[] flatArray) {
		return new b(flatArray, 0, flatArray.length);
	}

	/**
	 * 64-bit varint. A sign-extended negative int always takes 10 bytes.
	 */
	private void a(long value) throws IOException {
		while (true) {
			if ((value & ~0x7FL) == 0) {
				f((int) value);
				return;
			} else {
				f(((int) value & 0x7F) | 0x80);
				value >>>= 7;
			}
		}
	}

	/**
	 * Encoded size of an int32. Negatives are written sign-extended, hence 10 bytes.
	 */
	public static int b(final int value) {
		if (value >= 0) {
			return e(value);
		} else {
			// Must sign-extend.
			return 10;
		}
	}

	public static int b(final int fieldNumber, final String value) {
		return c(fieldNumber) + b(value);
	}

	public static int b(final int fieldNumber, final boolean value) {
		return c(fieldNumber) + 1;
	}

	/**
	 * Length prefix plus UTF-8 bytes. Example: "hé" is 3 bytes, so the size is 1 + 3 = 4.
	 */
	public static int b(final String value) {
		try {
			final byte[] bytes = value.getBytes("UTF-8");
			return e(bytes.length) + bytes.length;
		} catch (Exception e) {
			throw new RuntimeException("UTF-8 not supported.");
		}
	}

	/**
	 * Flushes the buffer and writes it to the output stream.
	 * 
	 * <p>
	 * The output stream is a flat buffer here, so {@link c} is thrown if this
	 * method is called.
	 * 
	 * @throws c
	 * @throws IOException
	 */
	private void b() throws IOException {
		if (d == null) {
			// This is a flat array buffer.
			throw new c();
		}
		d.write(a, 0, c);
		c = 0;
	}

	/**
	 * Writes a sequence of bytes to the output stream.
	 */
	private void b(final byte[] value) throws IOException {
		final int length = value.length;
		if (b - c >= length) {
			// We have room in the current buffer.
			System.arraycopy(value, 0, a, c, length);
			c += length;
		} else {
			// We must flush the current buffer to make room.
			int bytesWritten = b - c;
			// With d null, b() below throws c after the part that fits has been copied.
			System.arraycopy(value, 0, a, c, bytesWritten);

			int offset = bytesWritten;
			bytesWritten = length - bytesWritten;
			c = b;
			b();

			// Now deal with the rest.
			if (bytesWritten <= b) {
				// Fits in new buffer.
				System.arraycopy(value, offset, a, 0, bytesWritten);
				c = bytesWritten;
			} else {
				// Write is very big. Let's do it all at once.
				d.write(value, offset, bytesWritten);
			}
		}
	}

	// Size of a tag with the varint wire type.
	public static int c(final int fieldNumber) {
		// The wire type sits in the low 3 bits and does not change the size. Example: field 16
		// gives 128, which takes 2 bytes.
		return e(0 | fieldNumber << 3);
	}

	public static int c(final int fieldNumber, final int value) {
		return c(fieldNumber) + b(value);
	}

	public static int d(final int fieldNumber, final int value) {
		return c(fieldNumber) + e(value);
	}

	/**
	 * Size of value as an unsigned varint, with 7 bits per byte. Example: 300 needs 2. Negatives
	 * fall through to 5.
	 */
	public static int e(final int value) {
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

	private void f(final int value) throws IOException {
		final byte rawByte = (byte) value;
		// A full flat buffer makes b() throw c, so computed sizes must match the writes exactly.
		if (c == b) {
			b();
		}
		a[c++] = rawByte;
	}

	/**
	 * Flushes the stream and forces any buffered bytes to be written. This does
	 * not flush the underlying OutputStream.
	 */
	public final void a() throws IOException {
		// With a flat array there is nothing to flush.
		if (d != null) {
			b();
		}
	}

	/**
	 * Write an {@code int32} field to the stream.
	 */
	public final void a(final int value) throws IOException {
		if (value >= 0) {
			d(value);
		} else {
			// Must sign-extend.
			a((long) value);
		}
	}

	/**
	 * Write an {@code int32} field, including tag, to the stream.
	 */
	public final void a(final int fieldNumber, final int value)
			throws IOException {
		// varint wire type
		e(fieldNumber, 0);
		a(value);
	}

	public final void a(final int fieldNumber, final String value)
			throws IOException {
		// length-delimited wire type
		e(fieldNumber, 2);
		a(value);
	}

	public final void a(final int fieldNumber, final boolean value)
			throws IOException {
		e(fieldNumber, 0);
		a(value);
	}

	public final void a(final String value) throws IOException {
		// Encode to UTF-8 into a new array, then copy it into the buffer.
		final byte[] bytes = value.getBytes("UTF-8");
		// The prefix is the UTF-8 byte count, not the char count.
		d(bytes.length);
		b(bytes);
	}

	public final void a(final boolean value) throws IOException {
		f(value ? 1 : 0);
	}

	public final void b(final int fieldNumber, final int value)
			throws IOException {
		e(fieldNumber, 0);
		d(value);
	}

	/**
	 * Encode and write a varint.
	 */
	public final void d(int value) throws IOException {
		// >>>= shifts in zeros, so a negative ends after 5 bytes. Example: 300 is written as 0xAC
		// 0x02.
		while (true) {
			if ((value & ~0x7F) == 0) {
				f(value);
				return;
			} else {
				f((value & 0x7F) | 0x80);
				value >>>= 7;
			}
		}
	}

	/**
	 * The tag holds the field number above 3 bits and the wire type below. 0 is varint and 2 is
	 * length-delimited.
	 */
	public final void e(final int fieldNumber, final int wireType)
			throws IOException {
		d(fieldNumber << 3 | wireType);
	}
}
