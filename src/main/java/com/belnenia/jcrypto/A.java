/*
 * Loads the native jcrypto library once, when the class is first initialized, and exposes eight
 * static native methods that each return a String from that library.
 */
package com.belnenia.jcrypto;

/**
 * Accessors for values provided by the native jcrypto library.
 */
public class A {

    static {
        System.loadLibrary("jcrypto");
    }

    public static native String apuk();

    public static native String apky();

    public static native String aas();

    public static native String aav();

    public static native String aspr();

    public static native String aspa();

    public static native String asv();

    public static native String aac();

}
