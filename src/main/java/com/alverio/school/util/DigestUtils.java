/*
 * Produces lowercase hex message digests of strings or byte arrays. One MessageDigest per
 * algorithm name is cached and reused.
 */
package com.alverio.school.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DigestUtils {
	
	private static Map<String, MessageDigest> digestCache = new ConcurrentHashMap<String, MessageDigest>();

	public static String md5(String org) {
		return digest(org, "MD5");
	}

	public static String digest(String org, String algorithm) {
		try {
			return digest(org.getBytes("UTF-8"), algorithm);
		} catch (UnsupportedEncodingException e) {
			// If UTF-8 encoding were unavailable, the input string would be returned unhashed.
			return org;
		}
	}

	public static String digest(byte[] srcBytes, String algorithm) {
		// Locking on the interned name serializes use of the one shared MessageDigest per
		// algorithm. Any other code that locks the same interned string also contends for this
		// lock.
		synchronized (algorithm.intern()) {
			MessageDigest suc = digestCache.get(algorithm); 
			if(suc == null) {
				try {
					suc = MessageDigest.getInstance(algorithm);
					digestCache.put(algorithm, suc);
				} catch (NoSuchAlgorithmException e) {
					// An unknown algorithm name yields null rather than an exception.
					return null;
				}
			}
			
			suc.update(srcBytes);
			// digest() also resets the cached instance, leaving it ready for the next call.
			return toHex(suc.digest());
		}
	}

	public static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (int i = 0; i < bytes.length; i++) {
			// Bytes below 0x10 get a leading zero, so the value 10 becomes "0a" and each byte is
			// always two characters.
			if ((bytes[i] & 0xff) < 0x10) {
				sb.append("0");
			}
			sb.append(Long.toString(bytes[i] & 0xff, 16));
		}
		return sb.toString();
	}
}
