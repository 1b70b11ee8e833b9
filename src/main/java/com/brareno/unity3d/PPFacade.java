/*
 * Bridges a Unity game to the PP SDK on Android. Unity calls the instance methods, which forward
 * to the SDK object built in initialize. Asynchronous results return to Unity as text messages
 * sent to the object "BrareNo", method "OnEvent2". Results of calls that take a requestKey carry
 * that key, and events from the SDK's main delegate carry "main". Each message starts with key,
 * method, piece number and piece count, joined by "|", and long bodies are cut into 850-character
 * pieces. initialize must run first, because ppSDK, m_Activity and m_Fragment stay null until
 * then; the activity and the permission fragment are static and shared by every instance.
 */
package com.brareno.unity3d;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.brareno.core.PPCallback;
import com.brareno.core.internal.PPCore;
import com.brareno.core.internal.util.PPLog;
import com.brareno.core.model.SnsService;
import com.brareno.ui.PP;
import com.brareno.ui.PPDelegate;
import com.brareno.ui.PPImpl;
import com.brareno.ui.internal.JSONManager;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

public class PPFacade {
	public static String sFunc = "";
	public static String sMsg = "";
	public static void loge(String msg) {
		PPLog.e("pplus_unity", msg);
	}

	public static void logd(String msg) {
		PPLog.d("pplus_unity", msg);
	}
	
	/**
	 * Set only by initialize; every forwarding method dereferences it, so calling one before
	 * initialize throws a NullPointerException.
	 */
	private PP ppSDK;
	/**
	 * Also serves as the "already initialized" flag checked in initialize.
	 */
	private Handler m_Handler = null;
	private static Activity m_Activity = null;
	/**
	 * One fragment is reused for every permission request; a non-null permissions field on it
	 * means a request is still waiting for its answer.
	 */
	private static GrantPermissionFragment m_Fragment = null;

	/**
	 * Passed to requestPermissions and compared in onRequestPermissionsResult, so both sides must
	 * see the same value when a request starts and ends.
	 */
	public static int REQUEST_PERMISSION_CODE = 100;	//permissions check request code
	private static final String MESSAGE_SPLIT = "|";	
	/**
	 * Counts only characters of the body; the header with key, method and piece numbers comes on
	 * top of it.
	 */
	private static final int MESSAGE_LIMIT_LENGTH = 850;
	private PPDelegateImpl delegate = null;
	
	/**
	 * Cuts the text into consecutive pieces of at most 850 characters: a 2000-character message
	 * gives 850, 850 and 300. A null or empty message gives an empty list. Cuts fall on UTF-16
	 * char positions, so one surrogate pair can end up split across two pieces.
	 */
	private static List<String> makeUnityMsgBody(String unityMsg) {
		if (TextUtils.isEmpty(unityMsg)) {
			unityMsg = "";
		}

		List<String> unityMsgBodyList = new ArrayList<String>();
		while (unityMsg.length() > MESSAGE_LIMIT_LENGTH) {
			String submsg = unityMsg.substring(0, MESSAGE_LIMIT_LENGTH);
			unityMsgBodyList.add(submsg);
			unityMsg = unityMsg.substring(MESSAGE_LIMIT_LENGTH);
		}
		
		// Without this check a message of exactly 1700 characters would produce an empty third
		// piece.
		if (unityMsg.length() > 0) {
			unityMsgBodyList.add(unityMsg);
		}
		return unityMsgBodyList;
	}
	
	/**
	 * Sends one Unity message per piece with a 1-based piece number and the total count. For head
	 * "main|onLogin|" and two pieces this sends "main|onLogin|1|2|<first 850 chars>" and then
	 * "main|onLogin|2|2|<rest>". An empty list sends nothing.
	 */
	private static void sendUnitySplitsMessage(String unityMsgHead, List<String> unityMsgBodyList) {
		for (int msgNo = 0; msgNo < unityMsgBodyList.size(); msgNo++) {
			String unitySplitsMsg = unityMsgHead + (msgNo + 1) + MESSAGE_SPLIT + unityMsgBodyList.size()
					+ MESSAGE_SPLIT + unityMsgBodyList.get(msgNo);
			logd("[UnitySplitMessage]" + unitySplitsMsg);
			UnityPlayer.UnitySendMessage("BrareNo", "OnEvent2", unitySplitsMsg);
		}		
	}
	
	/**
	 * Sends a message to the Unity object "BrareNo" through "OnEvent2" with the header
	 * "<requestKey>|<method>|". Neither requestKey nor method is escaped, so a "|" inside them
	 * shifts every later field the receiver splits on.
	 */
	private static void UnityMessage(String requestKey, String method, String msg) {
		String unityMsgHead = requestKey + MESSAGE_SPLIT + method + MESSAGE_SPLIT;
		
		// makeUnityMsgBody returns no pieces for empty text, which would send nothing at all. This
		// branch still sends one piece, "key|method|1|1|", with an empty body so the event reaches
		// Unity.
		if (TextUtils.isEmpty(msg)) {
			String unitySplitsMsg = unityMsgHead + "1" + MESSAGE_SPLIT + "1" + MESSAGE_SPLIT;
			UnityPlayer.UnitySendMessage("BrareNo", "OnEvent2", unitySplitsMsg);
		} else {
			List<String> unityMsgBodyList = makeUnityMsgBody(msg);
			sendUnitySplitsMessage(unityMsgHead, unityMsgBodyList);
		}
	}

	/**
	 * Uses the key "main" for delegate events and for failures that have no request to answer.
	 */
	public static void UnityMessageToMain(String method, String msg) {
		UnityMessage("main", method, msg);
	}

	/**
	 * Runs its body only once. Later calls are ignored even if they pass a different activity,
	 * because m_Handler is then non-null. A null activity falls back to
	 * UnityPlayer.currentActivity.
	 */
	public void initialize(Activity activity) {
		logd("initialize");
		if( m_Handler==null ) {
			m_Handler= new Handler(Looper.getMainLooper());
			m_Activity = (activity==null) ? UnityPlayer.currentActivity : activity;
			m_Fragment = new GrantPermissionFragment();
			// Only calls the activity's attach callback; the fragment is added to the activity
			// later, in grantPermissions.
			m_Activity.onAttachFragment(m_Fragment);
			// The SDK gets the application context and a Handler bound to the main looper.
			ppSDK = PPImpl.initialize(m_Activity.getApplicationContext(), m_Handler);
			delegate = new PPDelegateImpl();
			// From here on, SDK events reach Unity through PPDelegateImpl under the key "main".
			ppSDK.setMainDelegate(delegate);
		}
	}

	void setProperties(String properties) {
		logd("setProperties");
		ppSDK.setProperties(properties);
	}

	boolean openCustomerCenter() {
		logd("openCustomerCenter-nonexist_nationcd");
		return ppSDK.openCustomerCenter(m_Activity);
	}

	boolean openCustomerCenter(String sNation_cd) {
		logd("openCustomerCenter-exist_nationcd");
		return ppSDK.openCustomerCenter(m_Activity, sNation_cd);
	}

	/**
	 * Returns false without calling the SDK when PPCore reports no login. True only means the
	 * purchase was started; this call returns no outcome, and the delegate has onPurchase and
	 * onPurchaseFail handlers that report under "main". The other purchase overloads follow the
	 * same pattern.
	 */
	boolean purchase(String productId) {
		logd("purchase");
        boolean isLoggedIn = PPCore.getInstance().isLoggedIn();

        if (!isLoggedIn)
        {
        	return false;
        } else {	
        	ppSDK.purchase(m_Activity, productId);
        	return true;
        }
	}
	
	boolean purchase(String productId, boolean bFirstPay) {
		logd("purchase with first pay");
        boolean isLoggedIn = PPCore.getInstance().isLoggedIn();

        if (!isLoggedIn)
        {
        	return false;
        } else {	
        	ppSDK.purchase(m_Activity, productId, bFirstPay);
        	return true;
        }
	}

	boolean purchase(String productId, String userPayload) {
		logd("purchase with first pay and userPayload");
        boolean isLoggedIn = PPCore.getInstance().isLoggedIn();

        if (!isLoggedIn)
        {
        	return false;
        } else {	
        	ppSDK.purchase(m_Activity, productId, userPayload);
        	return true;
        }
	}
	
	boolean purchase(String productId, boolean bFirstPay, String userPayload, String userBI, String userAge) {
		logd("purchase with first pay and userPayload");
        boolean isLoggedIn = PPCore.getInstance().isLoggedIn();

        if (!isLoggedIn)
        {
        	return false;
        } else {	
        	ppSDK.purchase(m_Activity, productId, bFirstPay, userPayload, userBI, userAge);
        	return true;
        }
	}

	/**
	 * Passes the uuid straight to the SDK; it gives no callback and no result to Unity.
	 */
	void finishPurchase(String uuid) {
		logd("finishPurchase");

		ppSDK.finishPurchase(uuid);
	}
	
	void finishPurchase(String uuid, String orderIds) {
		logd("finishPurchaseV2");

		ppSDK.finishPurchase(uuid, orderIds);
	}

	/**
	 * Success is reported under the caller's requestKey as "onRetryUnfinishedPurchase", and
	 * failure under the same key with a "Fail" suffix. Unity can match the answer to its request
	 * by that key.
	 */
	void retryUnfinishedPurchase(final String requestKey) {
		logd("retryUnfinishedPurchase");

		ppSDK.retryUnfinishedPurchase(new PPCallback() {
			@Override
			public void onError(String errorMessage) {
				UnityMessage(requestKey, "onRetryUnfinishedPurchaseFail", errorMessage);
			}
			@Override
			public void onSuccess(String successMessage) {
				UnityMessage(requestKey, "onRetryUnfinishedPurchase", successMessage);
			}
		});
	}
	
	/**
	 * No callback is passed here, so this call reports nothing to Unity itself; the delegate's
	 * onPriceLocalization handlers report under "main".
	 */
	void getPriceLocalization(String[] sSku) {
		ppSDK.getPriceLocalization(m_Activity, sSku);
	}
	
	/**
	 * The SDK's answer, success or failure, comes back under requestKey as onRequest or
	 * onRequestFail. The delegate has handlers with the same names that report under "main", so
	 * only the key tells the two apart.
	 */
	void request(String path, String params, String strContentType, boolean isNeedAccessToken, String appkey_rule,
			final String requestKey) {
		logd("request");
		ppSDK.request(path, params, strContentType, isNeedAccessToken, appkey_rule, new PPCallback() {
			@Override
			public void onError(String errorMessage) {
				UnityMessage(requestKey, "onRequestFail", errorMessage);
			}
			@Override
			public void onSuccess(String successMessage) {
				UnityMessage(requestKey, "onRequest", successMessage);
			}
		});
	}

	@Deprecated
	void vibrate(long time) {
		logd("vibrateDeviceOnce");
		ppSDK.vibrate(time);

	}

	void registerAlarm(int type, long intervalTime, String message) {
		logd("registerAlarm");
		ppSDK.registerAlarm(type, intervalTime, message);
	}

	void cancelAlarm(int type) {
		logd("cancelAlarm");
		ppSDK.cancelAlarm(type);
	}

	void openTermsAndPolicy() {
		logd("openTermsAndPolicy");
		ppSDK.openTermsAndPolicy(m_Activity);
	}
	
	void setAdvertisePolicy(boolean bTerm, boolean bNight_term) {
		ppSDK.setAdvertisePolicy(bTerm, bNight_term);
	}
	
	void setAdvertisePolicyLocal(boolean bTerm, boolean bNight_term) {
		ppSDK.setAdvertisePolicyLocal(bTerm, bNight_term);
	}
	
	void setAdvertisePolicy(boolean bTerm, boolean bNight_term, boolean bTermLocal) {
		ppSDK.setAdvertisePolicy(bTerm, bNight_term, bTermLocal);
	}

	boolean isAdvertiseTerm() {
		return ppSDK.isAdvertiseTerm();
	}

	boolean isAdvertiseNightTerm() {
		return ppSDK.isAdvertiseNightTerm();
	}

	void checkPublisherPolicy(final String requestKey) {
		logd("checkPublisherPolicy");
		ppSDK.checkPublisherPolicy(m_Activity, new PPCallback() {
			@Override
			public void onError(String errorMessage) {
				UnityMessage(requestKey, "onCheckPublisherPolicyFail", errorMessage);
			}

			@Override
			public void onSuccess(String successMessage) {
				UnityMessage(requestKey, "onCheckPublisherPolicy", successMessage);
			}
		});
	}
	
	/**
	 * Same reporting as the overload above; the nation code is passed to the SDK after the
	 * callback.
	 */
	void checkPublisherPolicy(final String requestKey, String nation_cd) {
		logd("checkPublisherPolicy");
		ppSDK.checkPublisherPolicy(m_Activity, new PPCallback() {
			@Override
			public void onError(String errorMessage) {
				UnityMessage(requestKey, "onCheckPublisherPolicyFail", errorMessage);
			}

			@Override
			public void onSuccess(String successMessage) {
				UnityMessage(requestKey, "onCheckPublisherPolicy", successMessage);
			}
		}, nation_cd);
	}
	
	void setPublisherPolicy(boolean isInternationalTransAgree) {
		logd("setPublisherPolicy");
		ppSDK.setPublisherPolicy(isInternationalTransAgree);
	}
	
	/**
	 * Reports under requestKey with the method names "onCheckmemberid" and "onCheckmemberidFail",
	 * written exactly that way.
	 */
	void checkOldMember(final String requestKey, String id, String pw) {
		ppSDK.checkOldMember(id, pw, new PPCallback() {
			@Override
			public void onError(String errorMessage) {
				UnityMessage(requestKey, "onCheckmemberidFail", errorMessage);
			}

			@Override
			public void onSuccess(String successMessage) {
				UnityMessage(requestKey, "onCheckmemberid", successMessage);
			}
		});
	}

	/**
	 * onLogin and onLoginFail here carry requestKey, while the delegate sends messages with the
	 * same names under "main".
	 */
	void loginByGamePlayIdGuest(final String requestKey) {
		ppSDK.loginByGamePlayIdGuest(m_Activity, new PPCallback() {
			@Override
			public void onError(String errorMessage) {
				UnityMessage(requestKey, "onLoginFail", errorMessage);
			}

			@Override
			public void onSuccess(String successMessage) {
				UnityMessage(requestKey, "onLogin", successMessage);
			}
		});
	}

	void loginByGamePlayIdGuest_DMQ(final String requestKey) {
		ppSDK.loginByGamePlayIdGuest_DMQ(m_Activity, new PPCallback() {
			@Override
			public void onError(String errorMessage) {
				UnityMessage(requestKey, "onLoginFail", errorMessage);
			}

			@Override
			public void onSuccess(String successMessage) {
				UnityMessage(requestKey, "onLogin", successMessage);
			}
		});
	}

	/**
	 * Returns the SDK's string right away, and also hands the SDK a callback that reports to Unity
	 * under requestKey.
	 */
	String loginByGamePlayIdGuestCache(final String requestKey) {
		return ppSDK.loginByGamePlayIdGuestCache(m_Activity, new PPCallback() {
			@Override
			public void onError(String errorMessage) {
				UnityMessage(requestKey, "onLoginFail", errorMessage);
			}

			@Override
			public void onSuccess(String successMessage) {
				UnityMessage(requestKey, "onLogin", successMessage);
			}
		});
	}
	
	void logoutWithGooglePlay(final String requestKey) {
		logd("logoutWithGooglePlay");
		ppSDK.logoutWithGooglePlay(m_Activity, new PPCallback() {
			@Override
			public void onError(String errorMessage) {
				UnityMessage(requestKey, "onLogoutFail", errorMessage);
			}
			@Override
			public void onSuccess(String successMessage) {
				UnityMessage(requestKey, "onLogout", successMessage);
			}
		});
	}

	/**
	 * The argument order to the SDK is provider, accesstoken, provider_user_srl, accesstoken_secret,
	 * which differs from this method's own parameter order.
	 */
	void LoginByProviderSNS(final String requestKey, String provider, String provider_user_srl, String accesstoken, String accesstoken_secret) {
		ppSDK.loginByProviderSns(m_Activity, new PPCallback() {
			@Override
			public void onError(String errorMessage) {
				UnityMessage(requestKey, "onLoginFail", errorMessage);
			}
			@Override
			public void onSuccess(String successMessage) {
				UnityMessage(requestKey, "onLogin", successMessage);
			}
		}, provider, accesstoken, provider_user_srl, accesstoken_secret);
	}
	
	void LogoutByProviderSNS() { 
		ppSDK.logoutByProviderSns();
	}

	/**
	 * 푸시 허용 여부를 가져옴
	 */
	boolean isPushAllow() {
		logd("isPushAllow");
		return ppSDK.isPushAllow();
	}

	/**
	 * 푸시 허용, 거부 설정
	 */
	void setPushAllow(boolean pushAllow) {
		logd("setPushAllow : " + pushAllow);
		ppSDK.setPushAllow(pushAllow);
	}

	boolean isLocalPushAllow() {
		logd("isLocalPushAllow");
		return ppSDK.isLocalPushAllow();
	}

	/**
	 * 노티피케이션 알람 허용, 거부 설정
	 */
	void setLocalPushAllow(boolean allow) {
		logd("setLocalPushAllow : " + allow);
		ppSDK.setLocalPushAllow(allow);
	}

	/**
	 * Runs one permission request at a time. grantPermissions stores the key and names and adds
	 * the fragment; onResume asks the system; onRequestPermissionsResult reports to Unity; and
	 * finishTransaction clears the state and removes the fragment.
	 */
	public static class GrantPermissionFragment extends Fragment {
		private String[] permissions;
		private String requestKey;
		@Override
		public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
			PPLog.d("GrantPermissionFragment", "onRequestPermissionsResult : "+requestCode );
			// Success needs every asked permission granted.
			if (requestCode ==REQUEST_PERMISSION_CODE) {
				// Success needs at least one result, so an empty grantResults array counts as
				// failure. For [GRANTED, DENIED] the AND becomes false.
				boolean granted = grantResults.length > 0;
				for (int result : grantResults)
					granted &= result == PackageManager.PERMISSION_GRANTED;
		        if (granted) {
		        	// Codes 0 and 900 are the values given to composeDelegateMsg for success and
		        	// for denial.
		        	UnityMessage(requestKey, "onGrantPermissions", JSONManager.composeDelegateMsg(0, null));
		        } else {
		        	UnityMessage(requestKey, "onGrantPermissionsFail", JSONManager.composeDelegateMsg(900, null));
		        }
		    }else
		    {
		    	super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		    }
			// Runs for any request code, including ones passed to super, so the fragment always
			// clears itself after a result.
			finishTransaction();
		}

		public void setGrantPermissions(String requestKey, String[] permissions) {
			this.requestKey = requestKey;
			this.permissions = permissions;
		}

		/**
		 * Setting permissions to null is what lets grantPermissions accept the next request;
		 * removing the fragment detaches it until the next add.
		 */
		private void finishTransaction() {
			permissions = null;
			FragmentTransaction transaction = getFragmentManager().beginTransaction();
			transaction.remove(this);
			transaction.commit();
		}
		
		@Override
		public void onResume() {
			super.onResume();
			PPLog.d("GrantPermissionFragment", "onResume");
			// A pending request is sent to the system with the shared request code. With nothing
			// pending, the fragment just removes itself.
			if(permissions!=null&&permissions.length>0)
				requestPermissions(permissions, REQUEST_PERMISSION_CODE);
			else
			{
				finishTransaction();
			}
		}
		
		@Override
		public void onPause() {
			super.onPause();
			PPLog.d("GrantPermissionFragment", "onPause");
		}
	}

	/**
	 * permissionString holds permission names joined with ":". Below API 23 permissions are
	 * granted at install time, so success is reported at once. While an earlier request waits for
	 * its answer, a new one fails with 500.
	 */
	void grantPermissions(final String requestKey, String permissionString) {
		logd("grantPermissions : " + permissionString);
		if (Build.VERSION.SDK_INT<Build.VERSION_CODES.M) {
			UnityMessage(requestKey, "onGrantPermissions", JSONManager.composeDelegateMsg(0, null));
		} else {
			// String.split drops trailing empty strings, so the result is empty only when the text
			// holds nothing but colons; ":::" gives length 0, while "" gives one empty name. A
			// null permissionString throws here.
			String[] permissions = permissionString.split(":");
			if(permissions.length<=0)
			{
				// This failure is reported under "main", not under the caller's requestKey.
				UnityMessageToMain("onGrantPermissionsFail", JSONManager.composeDelegateMsg(500, null));
			}else if (m_Fragment.permissions != null) {
				UnityMessage(requestKey, "onGrantPermissionsFail", JSONManager.composeDelegateMsg(500, null));
			}else {
				// The key and names must be stored before the fragment is added, because onResume
				// reads them to make the request.
				m_Fragment.setGrantPermissions(requestKey, permissions);
				FragmentManager fragmentManager = m_Activity.getFragmentManager();
	            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
	            // Container id 0 attaches the fragment without a view.
	            fragmentTransaction.add(0, m_Fragment);
	            fragmentTransaction.commit();
			}
		}
	}

	/**
	 * Below API 23 this returns true for any name; from API 23 it asks checkSelfPermission on the
	 * stored activity.
	 */
	boolean hasPermission(String permission) {
		logd("hasPermission : " + permission);
		return Build.VERSION.SDK_INT<Build.VERSION_CODES.M||m_Activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * Most callbacks forward their text to Unity under "main", with the callback's own name as the
	 * method. onSnsConnectStatusChanged sends nothing.
	 */
	public class PPDelegateImpl implements PPDelegate {
		@Override
		public void onLogin(String message) {
			UnityMessageToMain("onLogin", message);
		}

		public void onReceiveNotification(String message) {
			UnityMessageToMain("onReceiveNotification", message);
			// Also written to the Android log with the tag "onReceiveNotification".
			Log.d("onReceiveNotification", message);
		}

		@Override
		public void onLoginFail(String message) {
			UnityMessageToMain("onLoginFail", message);
		}

		@Override
		public void onLogout(String message) {
			UnityMessageToMain("onLogout", message);
		}

		@Override
		public void onSnsConnectStatusChanged(SnsService service, boolean connected) {
		}

		@Override
		public void onProfileChange(String result_data) {
			UnityMessageToMain("onProfileChange", result_data);
		}

		@Override
		public void onViewClose(String message) {
			UnityMessageToMain("onViewClose", message);
		}

		@Override
		public void onPriceLocalization(String message) {
			UnityMessageToMain("onPriceLocalization", message);
		}

		@Override
		public void onPriceLocalizationFail(String message) {
			UnityMessageToMain("onPriceLocalizationFail", message);
		}
		
		@Override
		public void onPurchase(String message) {
			UnityMessageToMain("onPurchase", message);
		}

		@Override
		public void onPurchaseFail(String message) {
			UnityMessageToMain("onPurchaseFail", message);
		}
		@Override
		public void onRequest(String message) {
			UnityMessageToMain("onRequest", message);
		}

		@Override
		public void onRequestFail(String message) {
			UnityMessageToMain("onRequestFail", message);
		}

		public void onRetryUnfinishedPurchaseStart() {
			// The empty body makes UnityMessage send "main|onRetryUnfinishedPurchaseStart|1|1|".
			UnityMessageToMain("onRetryUnfinishedPurchaseStart", "");
		}

		public void onRetryUnfinishedPurchaseEnd() {
			UnityMessageToMain("onRetryUnfinishedPurchaseEnd", "");
		}

		public void onUnfinishedPurchaseItemCount(long count) {
			// The count goes to Unity as decimal text; a count of 3 is sent as the body "3".
			UnityMessageToMain("onUnfinishedPurchaseItemCount", count + "");
		}
		
		@Override
		public void onExportContacts(String jsonResult) {
			UnityMessageToMain("onExportContacts", jsonResult);
		}
		
		@Override
		public void onExportContactsFail(String jsonResult) {
			UnityMessageToMain("onExportContactsFail", jsonResult);
		}
		
		@Override
		public void onSendInvitation(String jsonResult) {
			UnityMessageToMain("onSendInvitation", jsonResult);
		}
		
		@Override
		public void onSendInvitationFail(String jsonResult) {
			UnityMessageToMain("onSendInvitationFail", jsonResult);
		}
		
		@Override
		public void onShareInvitation(String jsonResult) {
			UnityMessageToMain("onShareInvitation", jsonResult);
		}
		
		@Override
		public void onShareInvitationFail(String jsonResult) {
			UnityMessageToMain("onShareInvitationFail", jsonResult);
		}
		
		@Override
		public void onProfile(String jsonResult) {
			UnityMessageToMain("onProfile", jsonResult);
		}
		
		@Override
		public void onProfileFail(String jsonResult) {
			UnityMessageToMain("onProfileFail", jsonResult);
		}
		
		@Override
		public void onProfileAll(String jsonResult) {
			UnityMessageToMain("onProfileAll", jsonResult);
		}
		
		@Override
		public void onProfileAllFail(String jsonResult) {
			UnityMessageToMain("onProfileAllFail", jsonResult);
		}
		
		@Override
		public void onCheckDeviceContacts(String jsonResult) {
			UnityMessageToMain("onCheckDeviceContacts", jsonResult);
		}
		
		@Override
		public void onCheckDeviceContactsFail(String jsonResult) {
			UnityMessageToMain("onCheckDeviceContactsFail", jsonResult);
		}
		
		@Override
		public void onMemberApproved(String jsonResult) {
			UnityMessageToMain("onMemberApproved", jsonResult);
		}
		
		@Override
		public void onMemberApprovedFail(String jsonResult) {
			UnityMessageToMain("onMemberApprovedFail", jsonResult);
		}

		@Override
		public void onLogoutFail(String errorJSONResult) {
			UnityMessageToMain("onLogoutFail", errorJSONResult);
		}

		@Override
		public void onRetryPurchase(String jsonResult) {
			UnityMessageToMain("onRetryPurchase", jsonResult);
		}
	}
	
    /**
     * tracking event (로그 전송 기능)
     * @param category 이벤트 종류 (카테고리)
     * @param action 액션
     */
	public void logTrackingEvent(String category, String action) {
		// Logs both values before passing them unchanged to the SDK.
		logd("logTrackingEvent category:" + category + ",action:" + action);
		ppSDK.logTrackingEvent(category, action);
	}
	
	String getAdvertisingID() {
		return ppSDK.getAdvertisingID();
	}
}
