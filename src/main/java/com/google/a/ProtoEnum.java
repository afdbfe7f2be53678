/*
 * Base for enumeration constants pairing a number with a label; equality is by identity, the hash
 * is the number, and toString returns the label.
 */
package com.google.a;

/**
 * Enumeration constant with a number and a label.
 * 
 */
public abstract class ProtoEnum {
	private int number;
	private String label;

	protected ProtoEnum(int number, String label) {
		this.number = number;
		this.label = label;
	}

	public final int getNumber() {
		return number;
	}

	@Override
	public boolean equals(Object that) {
		return this == that;
	}

	@Override
	public int hashCode() {

		return this.number;
	}

	@Override
	public String toString() {
		return label;
	}
}
