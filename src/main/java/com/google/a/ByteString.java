package com.google.a;

/**
 * Immutable sequence of bytes.
 */
public final class ByteString {

	/**
	 * An empty byte sequence.
	 */
	public static final ByteString EMPTY = new ByteString(new byte[0]);

	/**
	 * Cached hash. 0 means not yet computed, which is why a computed 0 is stored as 1.
	 */
	volatile int hash = 0;
	final byte[] bytes;

	/**
	 * The given array is kept without copying, so it must not change afterwards.
	 */
	protected ByteString(byte[] bytes) {
		this.bytes = bytes;
	}

	/**
	 * Constructs a new {@code byte[]} instance with a copy of the bytes from
	 * this instance.
	 * 
	 * @return byte[]
	 */
	public final byte[] toByteArray() {
		final int size = bytes.length;
		final byte[] result = new byte[size];
		System.arraycopy(bytes, 0, result, 0, size);
		return result;
	}

	/**
	 * Compares two byte sequences for equality.
	 * 
	 * @param other
	 *            other object to compare equality with
	 * @return true if the other object is equal to this one
	 */
	@Override
	public final boolean equals(final Object other) {
		if (other == this) {
			return true;
		}
		if (!(other instanceof ByteString)) {
			return false;
		}
		final ByteString otherBytes = (ByteString) other;
		// Lengths must match.
		final int thisSize = bytes.length;
		if (thisSize != otherBytes.bytes.length) {
			return false;
		}
		final byte[] thisBytes = bytes;
		final byte[] otherBytesBytes = otherBytes.bytes;
		for (int i = 0; i < thisSize; i++) {
			if (thisBytes[i] != otherBytesBytes[i]) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Hash code, cached after the first computation.
	 */
	@Override
	public final int hashCode() {
		int h = this.hash;
		if (h == 0) {
			final byte[] data = bytes;
			final int bound = bytes.length;
			// The seed is the length, so the empty sequence hashes to 0 and is stored as 1.
			h = bound;
			for (int i = 0; i < bound; i++) {
				h = h * 31 + data[i];
			}
			if (h == 0) {
				h = 1;
			}
			// Racing threads compute the same value, so a plain volatile write is enough.
			this.hash = h;
		}

		return h;
	}

}
