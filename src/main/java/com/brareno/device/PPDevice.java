/*
 * Supplies device identifiers, phone number and email by looking each up through PPDeviceUtil with
 * the app context from PPBase and caching it in static fields. The main udid combines a uuid,
 * taken from a shared or app-only source depending on shareUdid, with a telephony device id.
 * setShareUdid clears that cache so the next getUdid rebuilds it from the new source. The other
 * udid methods compute a fresh value on every call.
 */
package com.brareno.device;

import android.provider.Settings;

import com.brareno.base.PPBase;
import com.brareno.core.internal.util.PPLog;
import com.brareno.device.util.PPDeviceUtil;

public class PPDevice {
	static private String phoneNumber;
	static private String androidId;
	static private String deviceId;
	static private String udid;
	static private String udid_share;
	static private String email;
	/**
	 * Volatile because getShareUdid reads it without the class lock.
	 */
	static private volatile boolean shareUdid = true;
	
	private static final String FILE_NAME_DEVICE_UDID_SHARE = "brareno_share_udid.uuid";

	/**
	 * Each value below is looked up once and cached in a static field; apart from the udid's, the
	 * lazy checks are not synchronized, so two threads can both do the lookup.
	 */
	static public String getAndroidId() {
		// A null result is not cached, so the lookup repeats on the next call.
		if (androidId == null)
			androidId = Settings.Secure.getString(PPBase.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID);
		return androidId;
	}

	static public String getDeviceId() {
		if (deviceId == null)
			deviceId = PPDeviceUtil.getTelephonyDeviceId(PPBase.getAppContext(), "");
		return deviceId;
	}

	/**
	 * Synchronized on the class, the same lock as setShareUdid, so a source change cannot
	 * interleave with building the cached udid.
	 */
	static synchronized public String getUdid() {
		if (udid == null) {
			String uuid;
			if (shareUdid)
				uuid = PPDeviceUtil.getShareUuid(PPBase.getAppContext());
			else
				uuid = PPDeviceUtil.getAloneUuid();
			// Passes "DEFAULT" rather than the empty string that getDeviceId passes, and does not
			// use the cached deviceId.
			String deviceId = PPDeviceUtil.getTelephonyDeviceId(PPBase.getAppContext(), "DEFAULT");
			udid = PPDeviceUtil.getUdid(uuid, deviceId);
			PPLog.d("pplus", "getUdid shareUdid : " + shareUdid + " uuid : " + uuid + " udid : " + udid);
		}
		PPLog.d("pplus", "getUdid shareUdid : " + shareUdid + " udid : " + udid);
		return udid;
	}

	/**
	 * Unlike getUdid, this always rebuilds the udid and overwrites the cached value, so later
	 * getUdid calls return this one.
	 */
	public static synchronized String getUdid_providerSNSlogin() {
		PPLog.w("getUdid_forlogin start!!!");
		
		String uuid;
		if (shareUdid)
		uuid = PPDeviceUtil.getShareUuid(PPBase.getAppContext());
		else
		uuid = PPDeviceUtil.getAloneUuid();
		String deviceId = PPDeviceUtil.getTelephonyDeviceId(PPBase.getAppContext(), "DEFAULT");
		udid = PPDeviceUtil.getUdid(uuid, deviceId);
		PPLog.d("pplus", "getUdid shareUdid : " + shareUdid + " uuid : " + uuid + " udid : " + udid);
		
		return udid;
	}

		public static String getUdid_share() {
		String uuid = PPDeviceUtil.getShareUuid_share(PPBase.getAppContext());
		PPLog.w(uuid+"in getUuid_share()");
		// The literal "fail" from the share lookup is returned unchanged. Otherwise the udid is
		// built from the uuid and the fixed text "DEFAULT" instead of a device id.
		if(uuid.equals("fail"))
			udid_share="fail";
		else
		{
			PPDeviceUtil.getTelephonyDeviceId(PPBase.getAppContext(), "DEFAULT");
			udid_share = PPDeviceUtil.getUdid(uuid, "DEFAULT");
			PPLog.e("pplus", "getUdid shareUdid : " + shareUdid + " uuid : " + uuid + " udid : " + udid_share);
		}
		
		PPLog.d("(compose result)ppplus udid is : "+udid_share+" (by qrs)");
			
		
		return udid_share;
	}
		
	/**
	 * Get dmq old udid
	 * {FOR DMQ}
	 */
	public static String getUdid_forDmq() {
		String uuid = PPDeviceUtil.getAloneUuid_test();
		String deviceId = "";
		String udid_DMQ = "";
		// With no old uuid the method returns an empty string rather than null.
		if(uuid == null)
		{
			PPLog.e("old uuid is empty");
		}
		else
		{
			deviceId = PPDeviceUtil.getTelephonyDeviceId(PPBase.getAppContext(), "DEFAULT");
			udid_DMQ = PPDeviceUtil.getUdid(uuid, deviceId);
		}
		
		
		PPLog.e("pplus", "getUdid shareUdid : " + shareUdid + " DMQ_old_uuid : " + uuid + " DMQ_old_udid : " + udid_DMQ+" {FOR DMQ}");
		PPLog.d("(compose result)ppplus Old DMQ udid is : "+udid_DMQ+" (by qrs) {FOR DMQ}");
			
		
		return udid_DMQ;
	}
		
	static public String getPhoneNumber() {
		if (phoneNumber == null)
			phoneNumber = PPDeviceUtil.getMyNumber(PPBase.getAppContext());
		return phoneNumber;
	}
	
	static public String getEmail() {
		if (email == null)
			email = PPDeviceUtil.getEmail(PPBase.getAppContext());
		return email;
	}
	
	static synchronized public void setShareUdid(boolean shareUdid) {
		// Only an actual change clears the cache, so repeated calls with the same value keep the
		// existing udid.
		if(PPDevice.shareUdid != shareUdid){
			PPDevice.shareUdid = shareUdid;
			udid = null;
		}
	}

	static public boolean getShareUdid() {
		return PPDevice.shareUdid;
	}

}
