package com.google.a;

/**
 * Enumeration constant with a number and a label.
 * 
 */
public abstract class d {
	private int a_3;
	private String b;

	protected d(int number, String label) {
		this.a_3 = number;
		this.b = label;
	}

	public final int a() {
		return a_3;
	}

	/**
	 * Identity equality, since each constant exists once. The hash is its number.
	 */
	@Override
	public boolean equals(Object that) {
		return this == that;
	}

	@Override
	public int hashCode() {

		return this.a_3;
	}

	@Override
	public String toString() {
		return b;
	}
}
