/*
 * Turns a yyyy-MM-dd HH:mm:ss timestamp into a relative phrase through PrettyTime. It falls back
 * to a fixed placeholder when parsing fails.
 */
package com.melretor.exiubang.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.ocpsoft.prettytime.PrettyTime;

public class PrettyTimeUtil {

    public static String timeBeforeNow(String dateString) {
        // Returned as is, apart from trimming, when the input cannot be parsed.
        String result = "n分钟前";
        Date m_endTime = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        try {
            m_endTime = sdf.parse(dateString);
        } catch(ParseException e) {
            e.printStackTrace();
        }
        if(m_endTime != null) {
            PrettyTime pt = new PrettyTime();
            result = pt.format(m_endTime);
            // Replaces PrettyTime's just-now phrase with a zero-minute phrase, so results keep a
            // minutes form.
            if(result.equals("片刻之前")){
                result = "0分钟 前";
            }
        }
        // Trims the result, whichever branch produced it.
        return result.trim();
    }
}
