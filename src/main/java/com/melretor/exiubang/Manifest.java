/*
 * Holds the custom permission string used for push wake-up, made of a fixed prefix followed by the
 * package name.
 */
package com.melretor.exiubang;

public final class Manifest {
    public static final class permission {
        //实现个推唤醒
        public static final String exiubang = "getui.permission.GetuiService."
                + "com.melretor.exiubang";
    }
}
