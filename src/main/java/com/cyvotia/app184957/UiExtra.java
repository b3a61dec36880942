/*
 * Holds string constants whose values are this class's qualified name plus the constant name. The
 * class cannot be instantiated.
 */
package com.cyvotia.app184957;

public final class UiExtra {

    public static final String ALLOW_UNTRUSTED_SSL_CERTIFICATES = "com.cyvotia.app184957.UiExtra.ALLOW_UNTRUSTED_SSL_CERTIFICATES";
    public static final String URL = "com.cyvotia.app184957.UiExtra.URL";
    
    private UiExtra() {}
}
