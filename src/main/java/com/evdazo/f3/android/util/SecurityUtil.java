package com.evdazo.f3.android.util;

import com.evdazo.f3.android.util.base.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 加解密
 */
public class SecurityUtil {

	/**
	 * DES/CBC/PKCS5Padding 解密 Base64 密文；密钥与 IV 均为 key 的前 8 个 UTF-8 字节
	 */
	public static String desDecrypt(String message, String key) throws Exception {
		byte[] keyBytes = new byte[8];
		System.arraycopy(key.getBytes("UTF-8"), 0, keyBytes, 0, 8);
		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyBytes, "DES"), new IvParameterSpec(keyBytes));
		return new String(cipher.doFinal(Base64.decode(message)), "UTF-8");
	}
}
