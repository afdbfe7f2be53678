package com.google.a;

import java.io.IOException;

public abstract class Message {
	private String name;
	private boolean readOnly;

	/**
	 * The no-argument constructor makes the message read-only, so assertNotReadOnly() throws. The named
	 * constructor leaves it writable.
	 */
	protected Message() {
		readOnly = true;
	}

	public Message(String name) {
		this.name = name;
	}

	protected final void assertNotReadOnly() {
		if (readOnly) {
			throw new RuntimeException("Read only message!");
		}
	}

	protected abstract void writeTo(CodedOutputStream output)
			throws IOException;

	public abstract int getSerializedSize();

	/**
	 * Returns the serialized form of this message, i.e. all fields that are set
	 * are serialized. The buffer is sized by {@link #getSerializedSize}.
	 */
	public final ByteString toByteString() {
		// getSerializedSize() must give the exact encoded size. Too small makes the writer throw
		// OutOfSpaceException, rethrown as RuntimeException. Too large leaves trailing zero bytes
		// in the result.
		final byte[] flatArray = new byte[getSerializedSize()];
		final CodedOutputStream output = CodedOutputStream.newInstance(flatArray);
		try {
			writeTo(output);
			output.flush();
		} catch (IOException e) {
			throw new RuntimeException(e.getMessage());
		}
		return new ByteString(flatArray);
	}
}
