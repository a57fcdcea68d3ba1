/*
 * Produces a device id as the uppercase hex MD5 of the ANDROID_ID setting, cached in a static
 * field so that only calls finding it empty read settings again.
 */
package com.lorriren;

import android.content.Context;
import android.provider.Settings;

import java.security.MessageDigest;

public class DeviceIds {
	protected static String deviceId = "";
	static public String getDeviceId(Context ctx) {
		if (true == deviceId.isEmpty()) {
			String android_id = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID); 	
			deviceId = md5Hex(android_id).toUpperCase();
		}
		return deviceId;
	}
	protected static String md5Hex (String text)
	{
		try
		{
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(text.getBytes());
			byte[] digest = md.digest();
			StringBuffer hexString = new StringBuffer();
			for (int i=0;i<digest.length;i++) {
				// Masking turns a signed byte into 0..255, e.g. -1 into "ff"; padding turns 10
				// ("a") into "0a", so 16 digest bytes give 32 digits.
				String strHex = Integer.toHexString(0xFF & digest[i]);
				while (strHex.length() < 2)
					strHex = "0" + strHex;
				hexString.append(strHex);
			}	
			return hexString.toString();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			// The empty result leaves the cache empty, so the next getDeviceId call tries again.
			return "";
		}
	}
}
