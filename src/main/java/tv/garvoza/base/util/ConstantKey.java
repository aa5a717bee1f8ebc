/*
 * Hands out two strings from one shared Encrypt instance, passing this class's package name on
 * each call.
 */
package tv.garvoza.base.util;

/**
 * 加密用的密钥，由native库Encrypt给出
 */
public class ConstantKey {

	private static final Encrypt encrypt = new Encrypt();

	/** 公共参数_secdata的密钥 */
	public static String getKey375() {
		return encrypt.get375(ConstantKey.class.getPackage().getName());
	}

	/** 支付、礼物参数payparams的密钥 */
	public static String getKey563() {
		return encrypt.get563(ConstantKey.class.getPackage().getName());
	}
}
