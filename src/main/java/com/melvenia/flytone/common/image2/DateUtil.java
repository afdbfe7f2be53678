/*
 * Formats the current time with a SimpleDateFormat pattern; "yyMMdd" gives six digits, and
 * "yyyyMMdd" gives eight.
 */
package com.melvenia.flytone.common.image2;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间操作工具类
 */
public class DateUtil {

    /*
     * 得到当前时间,6位日期时间：yyMMdd，8位日期时间：yyyyMMdd
     */
    public synchronized static String formatNow(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        return format.format(new Date(System.currentTimeMillis()));
    }
}
