/* Stand-in for the Base64 helper of Alipay's SDK (not served by a registry); hands on to the JDK's decoder. */
package com.alipay.android.app.lib;

public final class Base64 {
	public static byte[] decode(String s) {
		return java.util.Base64.getMimeDecoder().decode(s);
	}
}
