/*
 * Appends timestamped RecordEntry items to a RecordList under a static lock, so concurrent
 * addRecord calls add one at a time; getInstance returns the static field as it stands.
 */
package com.melvenia.flytone.common.image2;

import android.content.Context;

/**
 * 日志记录
 */
public class RecordLog {
	static Object lock = new Object();
	
	static RecordLog instance = null;
    private RecordList records;
	
	public static RecordLog getInstance(Context ctx) {
		return instance;
	}

    public void addRecord(int code, int count, String text) {
        synchronized (lock) {
            if (records != null) {
                RecordEntry re = new RecordEntry(this);
                // Nothing is appended when records is null, and entries with null text or a
                // negative code or count are dropped without notice.
                if (text != null && code >= 0 && count >= 0) {
                    re.code = code;
                    re.count = count;
                    re.text = text;
                    re.timestamp = DateUtil.formatNow("yyyy-MM-dd HH:mm:ss");	//取当前时间
                    records.entries.add(re);
                }
            }
        }
    }
}
