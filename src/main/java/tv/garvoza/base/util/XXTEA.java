/*
 * Encrypts and decrypts strings with XXTEA: text becomes UTF-8 bytes, the bytes are packed
 * little-endian into 32-bit words, the cipher mixes the whole word array with a 128-bit key, and
 * the result travels as Base64 without line breaks. Encryption appends the plaintext byte length
 * as an extra word, which decryption uses to trim padding and to reject input that does not
 * decrypt to a valid length.
 */
package tv.garvoza.base.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * XXTEA加解密，密文以Base64传输
 */
public class XXTEA {

	private static final int DELTA = 0x9E3779B9;

	public static String encrypt(String data, String key) throws UnsupportedEncodingException {
		byte[] bytes = encrypt(data.getBytes("UTF-8"), key.getBytes("UTF-8"));
		return Base64.encodeToString(bytes, Base64.NO_WRAP);
	}

	/** 解密，密文格式不对时返回null */
	public static String decrypt(String data, String key) throws UnsupportedEncodingException {
		byte[] bytes = decrypt(Base64.decode(data, Base64.NO_WRAP), key.getBytes("UTF-8"));
		return bytes == null ? null : new String(bytes, "UTF-8");
	}

	private static byte[] encrypt(byte[] data, byte[] key) {
		if (data.length == 0) {
			return data;
		}
		// Only the data gets the length word; the output keeps every word, so 5 bytes become 2
		// words plus 1 length word, which is 12 ciphertext bytes.
		return toByteArray(encrypt(toIntArray(data, true), toIntArray(fixKey(key), false)), false);
	}

	private static byte[] decrypt(byte[] data, byte[] key) {
		if (data.length == 0) {
			return data;
		}
		// After decryption the last word must hold a length that fits the other words, or null is
		// returned.
		return toByteArray(decrypt(toIntArray(data, false), toIntArray(fixKey(key), false)), true);
	}

	/**
	 * XXTEA mixing step; p & 3 ^ e picks one of four key words, so the key array needs four ints,
	 * which fixKey ensures.
	 */
	private static int mx(int sum, int y, int z, int p, int e, int[] k) {
		return (z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4) ^ (sum ^ y) + (k[p & 3 ^ e] ^ z);
	}

	private static int[] encrypt(int[] v, int[] k) {
		int n = v.length - 1;
		// Arrays of fewer than two words are returned unchanged; encrypt always has at least two
		// because of the length word.
		if (n < 1) {
			return v;
		}
		// The round count falls as the array grows: 2 words give 6 + 26 = 32 rounds, and 53 or
		// more words get the minimum of 6.
		int p, q = 6 + 52 / (n + 1);
		int z = v[n], y, sum = 0, e;
		while (q-- > 0) {
			// sum wraps on int overflow, and decrypt reproduces the same wrapped values.
			sum = sum + DELTA;
			e = sum >>> 2 & 3;
			for (p = 0; p < n; p++) {
				y = v[p + 1];
				// Each word is updated from its neighbours, with the last word wrapping round to
				// the first, so a change anywhere spreads through the whole array.
				z = v[p] += mx(sum, y, z, p, e, k);
			}
			y = v[0];
			z = v[n] += mx(sum, y, z, p, e, k);
		}
		return v;
	}

	private static int[] decrypt(int[] v, int[] k) {
		int n = v.length - 1;
		if (n < 1) {
			return v;
		}
		int p, q = 6 + 52 / (n + 1);
		// q * DELTA overflows exactly as encrypt's running sum does, and because DELTA is odd,
		// subtracting it reaches zero after exactly q rounds.
		int z, y = v[0], sum = q * DELTA, e;
		while (sum != 0) {
			e = sum >>> 2 & 3;
			// Rounds are undone in reverse word order, last to first, mirroring encrypt.
			for (p = n; p > 0; p--) {
				z = v[p - 1];
				y = v[p] -= mx(sum, y, z, p, e, k);
			}
			z = v[n];
			y = v[0] -= mx(sum, y, z, p, e, k);
			sum = sum - DELTA;
		}
		return v;
	}

	/** 密钥固定为16字节，不足补0 */
	private static byte[] fixKey(byte[] key) {
		// Keys longer than 16 bytes are cut to their first 16 bytes.
		byte[] fixed = new byte[16];
		System.arraycopy(key, 0, fixed, 0, Math.min(key.length, 16));
		return fixed;
	}

	private static int[] toIntArray(byte[] data, boolean includeLength) {
		// The word count rounds up: 5 bytes give 2 words, and the unused high bytes stay zero.
		int n = (data.length + 3) >>> 2;
		int[] result;
		if (includeLength) {
			result = new int[n + 1];
			result[n] = data.length;
		} else {
			result = new int[n];
		}
		for (int i = 0; i < data.length; i++) {
			// Byte i goes into word i / 4 at bit offset 8 * (i % 4), so bytes are little-endian
			// within each word.
			result[i >>> 2] |= (0xff & data[i]) << ((i & 3) << 3);
		}
		return result;
	}

	private static byte[] toByteArray(int[] data, boolean includeLength) {
		int n = data.length << 2;
		if (includeLength) {
			int m = data[data.length - 1];
			n -= 4;
			// With 3 words, n is 12 - 4 = 8, so only stored lengths 5 to 8 are accepted.
			if (m < n - 3 || m > n) {
				return null;
			}
			n = m;
		}
		byte[] result = new byte[n];
		for (int i = 0; i < n; i++) {
			result[i] = (byte) (data[i >>> 2] >>> ((i & 3) << 3));
		}
		return result;
	}
}
