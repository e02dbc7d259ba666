/*
 * Performs RSA encryption, decryption, SHA256withRSA signing and verification. Keys are passed as
 * hex text of their standard encodings, X.509 for public keys and PKCS#8 for private keys, and are
 * decoded by fromHex. Ciphertext and signatures travel as Base64 with Base64.DEFAULT, which
 * inserts line breaks. generateKeyPair produces a 2048-bit pair in the same hex form through
 * toHex, so its output can feed the other methods directly. writeText and writeBytes are plain
 * file helpers.
 */
package com.netease.loginapi.util;

import android.util.Base64;

import com.netease.loginapi.NELog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * <pre>
 * RSA 加密/解密/验证
 * </pre>
 * 
 */
public class RsaUtil {
	private final static char[]	HEX_DIGITS	= "0123456789abcdef".toCharArray();
	private static final String	TAG			= "NetEaseSignUtil";

	/**
	 * <pre>
	 * 根据RSA公钥加密字符串
	 * </pre>
	 * 
	 * @param content 原字符串
	 * @param rsaPublicKey RSA公钥
	 * @return String 加密后字符串
	 * @throws Exception
	 */
	public static String encryptRsa(byte[] content, String rsaPublicKey) throws Exception {
		byte[] keyBytes = fromHex(rsaPublicKey.trim());

		X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(keyBytes);
		KeyFactory keyFactory = KeyFactory.getInstance("RSA");
		PublicKey publicKey = keyFactory.generatePublic(x509KeySpec);
		// PKCS#1 v1.5 padding caps content at the key size minus 11 bytes, e.g. 245 bytes for a
		// 2048-bit key; longer input makes doFinal throw.
		Cipher cipher = Cipher.getInstance("RSA/None/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, publicKey);
		return Base64.encodeToString(cipher.doFinal(content), Base64.DEFAULT);
	}

	/**
	 * <pre>
	 * 根据RSA私钥解密字符串
	 * </pre>
	 * 
	 * @param content 待解密字符串
	 * @param rsaPrivateKey RSA密钥
	 * @return String 解密后字符串
	 * @throws Exception
	 */
	public static String decryptRsa(String content, String rsaPrivateKey) throws Exception {
		byte[] src = Base64.decode(content, Base64.DEFAULT);

		byte[] keyBytes = fromHex(rsaPrivateKey.trim());

		PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(keyBytes);
		KeyFactory keyFactory = KeyFactory.getInstance("RSA");
		PrivateKey privateKey = keyFactory.generatePrivate(pkcs8KeySpec);
		Cipher cipher = Cipher.getInstance("RSA/None/PKCS1Padding");
		cipher.init(Cipher.DECRYPT_MODE, privateKey);
		// The decrypted bytes are turned into text with the platform default charset.
		return new String(cipher.doFinal(src));
	}

	/**
	 * 签名(RSA_SHA256)
	 */
	public static String sign(String privateKey, String data) {
		try {
			Signature sign = Signature.getInstance("SHA256withRSA");
			byte[] keyBytes = fromHex(privateKey.trim());
			PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(keyBytes);
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			RSAPrivateKey prikey = (RSAPrivateKey) keyFactory.generatePrivate(pkcs8KeySpec);
			sign.initSign(prikey);
			// data.getBytes uses the default charset, as verify does; any failure gives null.
			sign.update(data.getBytes());
			return Base64.encodeToString(sign.sign(), Base64.DEFAULT);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 验签(RSA_SHA256)
	 */
	public static boolean verify(String publicKey, String sign, String data) {
		try {
			Signature verify = Signature.getInstance("SHA256withRSA");
			byte[] keyBytes = fromHex(publicKey.trim());

			X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(keyBytes);
			// The key factory is requested from the BC provider explicitly; if that provider is
			// absent the exception is caught and false is returned, the same as for a bad
			// signature.
			KeyFactory keyFactory = KeyFactory.getInstance("RSA", "BC");
			RSAPublicKey pubkey = (RSAPublicKey) keyFactory.generatePublic(x509KeySpec);
			verify.initVerify(pubkey);
			verify.update(data.getBytes());
			return verify.verify(Base64.decode(sign, Base64.DEFAULT));
		} catch (Exception e) {
			NELog.e(TAG, NELog.stackWriter(e));
			return false;
		}
	}


	/**
	 * Returns {publicHex, privateHex} for a new 2048-bit pair in the encodings the other methods
	 * expect; null on failure.
	 */
	public static String[] generateKeyPair() {
		try {
			KeyPairGenerator keyPairGen = KeyPairGenerator.getInstance("RSA");
			SecureRandom random = new SecureRandom();
			keyPairGen.initialize(2048, random);

			KeyPair keyPair = keyPairGen.genKeyPair();

			PublicKey publicKey = keyPair.getPublic();

			PrivateKey privateKey = keyPair.getPrivate();

			String publicKeyStr = toHex(publicKey.getEncoded());
			String privateKeyStr = toHex(privateKey.getEncoded());
			return new String[] { publicKeyStr, privateKeyStr };
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * <pre>
	 * 文字写文件
	 * </pre>
	 * 
	 * @throws Exception
	 */
	public static void writeText(String content, String file) throws Exception {
		// Overwrites the file using the default charset.
		FileWriter fout = new FileWriter(file);
		try {
			fout.write(content);
			fout.flush();
		} finally {
			fout.close();
		}
	}

	/**
	 * <pre>
	 * 按字节写文件
	 * </pre>
	 * 
	 * @throws Exception
	 */
	public static void writeBytes(byte[] b, String outputFile) throws Exception {
		InputStream in = new ByteArrayInputStream(b);
		File file = new File(outputFile);
		// Missing parent directories are created before writing; the bytes are then copied in
		// 512-byte chunks.
		if (file.getParentFile() != null && !file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		FileOutputStream out = new FileOutputStream(file);

		byte[] buf = new byte[512];
		try {
			while (true) {
				int len = in.read(buf);
				if (len == -1) {
					break;
				}
				out.write(buf, 0, len);
				out.flush();
			}
		} finally {
			out.close();
		}
		in.close();
	}

	private static final String toHex(byte buf[]) {
		StringBuffer strbuf = new StringBuffer(buf.length * 2);
		int i;

		for (i = 0; i < buf.length; i++) {
			// High nibble, then low nibble, both lowercase: byte 0xAF (-81) gives "af"; the mask
			// after the unsigned shift drops the sign bits.
			strbuf.append(HEX_DIGITS[(buf[i] >>> 4) & 0xf]);
			strbuf.append(HEX_DIGITS[buf[i] & 0xf]);
		}

		return strbuf.toString();
	}

	public static final byte[] fromHex(String hex) {
		// Two characters per byte: "af" parses to 175 and is stored as byte -81. An odd final
		// character is ignored, and a non-hex pair throws NumberFormatException.
		byte[] bts = new byte[hex.length() / 2];
		for (int i = 0; i < bts.length; i++) {
			bts[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return bts;
	}
}
