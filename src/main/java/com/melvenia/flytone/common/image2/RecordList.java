/*
 * Holds the list of RecordEntry items that RecordLog.addRecord appends to.
 */
package com.melvenia.flytone.common.image2;

import java.util.ArrayList;

public class RecordList {
	public ArrayList<RecordEntry> entries;
}
