/*
 * Hashes a string with MD5 and renders the 16-byte digest as 32 lowercase hex digits, with
 * md5Upper giving the same digest in upper case.
 */
package cn.evledex.android.framework.coder;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * md5加密器
 *
 */
public class Md5Coder 
{
	/**
	 * md5加密
	 */
	public static final String md5(String s) 
	{
		MessageDigest digest = null;
		try 
		{
			digest = MessageDigest.getInstance("MD5");
			// getBytes uses the platform default charset, so non-ASCII input can hash differently
			// across devices.
			byte[] bytes = s.getBytes();
			byte[] bytes_md5 = digest.digest(bytes);
			StringBuffer md5StrBuff = new StringBuffer();
			for (int i = 0; i < bytes_md5.length; i++) 
			{
				// Bytes below 0x10 give one hex digit, so a 0 is prepended: 0x0a becomes "0a",
				// keeping two characters per byte.
				if (Integer.toHexString(0xFF & bytes_md5[i]).length() == 1) 
				{
					md5StrBuff.append("0").append(
							Integer.toHexString(0xFF & bytes_md5[i]));
				} else 
				{
					md5StrBuff.append(Integer.toHexString(0xFF & bytes_md5[i]));
				}
			}
			return md5StrBuff.toString();
		} catch (NoSuchAlgorithmException e) 
		{
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * md5加密，然后转成大写字符串
	 */
	public static final String md5Upper(String s)
	{
		return md5(s).toUpperCase();
	}
}
