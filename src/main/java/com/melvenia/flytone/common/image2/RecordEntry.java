/*
 * One log record tied to its RecordLog; -1 code and count and empty strings mark an unfilled
 * entry.
 */
package com.melvenia.flytone.common.image2;

public class RecordEntry {
	public int code;
	public int count;
	public String timestamp;
	public String text;
	final RecordLog owner;
	
	public RecordEntry(RecordLog owner) {
		this.owner = owner;
		code = -1;
		count = -1;
		text = "";
		timestamp = "";
	}
}
