package com.google.a;

import java.io.IOException;

public abstract class e {
	private String a_3;
	private boolean b_3;

	/**
	 * The no-argument constructor makes the message read-only, so a() throws. The named
	 * constructor leaves it writable.
	 */
	protected e() {
		b_3 = true;
	}

	public e(String name) {
		this.a_3 = name;
	}

	protected final void a() {
		if (b_3) {
			throw new RuntimeException("Read only message!");
		}
	}

	protected abstract void a(b output)
			throws IOException;

	public abstract int b();

	/**
	 * Returns the serialized form of this message, i.e. all fields that are set
	 * are serialized. The buffer is sized by {@link #b}.
	 */
	public final a c() {
		// b() must give the exact encoded size. Too small makes the writer throw c, rethrown as
		// RuntimeException. Too large leaves trailing zero bytes in the result.
		final byte[] flatArray = new byte[b()];
		final b output = b.a(flatArray);
		try {
			a(output);
			output.a();
		} catch (IOException e) {
			throw new RuntimeException(e.getMessage());
		}
		return new a(flatArray);
	}
}
