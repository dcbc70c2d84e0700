/*
 * Formats a float with two decimals and at least one integer digit, e.g. 3.5 becomes 3.50.
 */
package com.melretor.exiubang.util;

import java.text.DecimalFormat;

public class MathUtil {
    public static String getFloat2Decimal(float number){
        DecimalFormat df = new DecimalFormat("##0.00");
        return df.format(number);
    }
}
