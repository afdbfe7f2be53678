/*
 * Four log-level constants numbered 0 to 3. VALUES is declared after them, so static
 * initialization fills it with the already-built instances in number order.
 */
package com.albetor.android.matoid.service.mtunnel;

import com.google.a.ProtoEnum;

public final class LogLevel extends ProtoEnum
{
	public final static LogLevel NONE = new LogLevel(0, "NONE");
	public final static LogLevel LOW = new LogLevel(1, "LOW");
	public final static LogLevel MEDIUM = new LogLevel(2, "MEDIUM");
	public final static LogLevel HIGH = new LogLevel(3, "HIGH");
	
	private LogLevel(int index, String name)
	{
		super(index, name);
	}
	
	private static LogLevel[] VALUES = new LogLevel[] { NONE, LOW, MEDIUM, HIGH };
}
