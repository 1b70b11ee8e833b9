package com.brareno.ui;

import android.app.Activity;
import android.graphics.Bitmap;

import com.brareno.core.PPCallback;

/**
 * Protocol to define SDK custom methods. Provides payment, authentication,
 * profile related services.
 */
public interface PP {

	/**
	 * Status codes delivered to callbacks; zero is the only success value and failures are spaced
	 * by hundreds, so a caller can bucket a code by its hundreds digit.
	 */
	public static final int PP_RESPONSE_CODE_SUCCESS                = 0;
    public static final int PP_RESPONSE_CODE_TIMEOUT                = 100;
    public static final int PP_RESPONSE_CODE_HTTP_STATUS_FAIL       = 200;
    public static final int PP_RESPONSE_CODE_LOGIC_FAIL             = 300;
    public static final int PP_RESPONSE_CODE_MARKET_FAIL            = 400;
    public static final int PP_RESPONSE_CODE_USER_CANCEL            = 500;
    public static final int PP_RESPONSE_CODE_UNKNOWN               = 600;
    /**
     * Permission-required is reported apart from the unknown-failure code, so a caller can ask the
     * user for the permission and retry instead of treating it as a generic error.
     */
    public static final int PP_RESPONSE_CODE_PERMISSION_REQUIRED   = 900;

	/**
	 * View kinds are passed to the delegate's view-close callback to say which view closed; the
	 * customer center activity reports kind 3 when it finishes.
	 */
	public static final int PP_VIEW_KIND_DASHBOARD_LEADERBOARD_ACHIEVEMENT = 0;
	public static final int PP_VIEW_KIND_PROMOTION_BANNER = 1;
	public static final int PP_VIEW_KIND_INSPECTION_BANNER = 2;
	public static final int PP_VIEW_KIND_CUSTOMER_CENTER = 3;
	public static final int PP_VIEW_KIND_FRIEND_BLOCK = 4;
	public static final int PP_VIEW_KIND_PROFILE_CHANGE = 5;

	// //////////////////////////////////////////////////////////////////////////
	//
	// Service
	//
	// //////////////////////////////////////////////////////////////////////////

	/**
	 * Set delegate to receive {@link PPDelegate} calls.
	 * 
	 * @param delegate {@link PPDelegate} to receive calls.
	 */
	void setMainDelegate(PPDelegate delegate);

	/**
	 * set properties to SDK.
	 * 
	 * @param jsonString
	 *            json string which has keys and values.
	 */
	void setProperties(String jsonString);

	/**
	 * Call when external related actions are needed(ex. facebook, amazon, etc.)
	 * by calling <a href=#onRequest(String)>{@link PPDelegate#onRequest(String)}
	 * </a>
	 * 
	 * @param apiName
	 *            name of partner API
	 * @param httpMethodName
	 *            HTTP method. {@code PUT,POST}
	 * @param params
	 *            parameters for API call
	 * @param secure
	 *            data would be encrypted when this set true.
	 * @param requestID
	 *            of this request. the same requestID given to
	 *            {@link PPDelegate#onRequest(String)}.
	 * @param delegate
	 *            callback for request result.
	 */
	void request(String apiName, String httpMethodName, String params,
			boolean secure, String requestID, PPCallback delegate);

	// //////////////////////////////////////////////////////////////////////////
	//
	// Authentication, Profile related services.
	//
	// //////////////////////////////////////////////////////////////////////////

	/**
	 * Checks whether the given account is an existing member.
	 * 
	 * @param loginId
	 *            account id
	 * @param password
	 *            account password
	 * @param callback
	 *            callback for the result
	 */
	void checkOldMember(String loginId, String password, PPCallback callback);

	/**
	 * This method returns {@link String} of price list localized by proper
	 * currency and country code of device's Google Market country set. Refer to
	 * manual of {@link PPDelegate} about the response.
	 * 
	 * @param activity
	 *            activity to bind dialogs
	 * @param ids
	 *            array of store in-app IDs
	 */
	void getPriceLocalization(Activity activity, String[] ids);

	/**
	 * This request is for retry unfinished purchase after loginByGamePlay
	 * loginByGuest() called. Refer to manual of {@link PPDelegate} about the
	 * response. <a href="onRetryUnfinishedPurchaseStart">{@link
	 * PPDelegate#onRetryUnfinishedPurchaseStart}</a>,
	 * <a href="onRetryUnfinishedPurchaseEnd">{@link
	 * PPDelegate#onRetryUnfinishedPurchaseEnd}</a>,
	 * <a href="onUnfinishedPurchaseItemCount">{@link
	 * PPDelegate#onUnfinishedPurchaseItemCount}</a>,
	 * <a href="onRetryPurchase">{@link PPDelegate#onRetryPurchase}</a>, If you
	 * have to check unfinished purchase after login, You must use this function
	 * . otherwise, it`s not guaranteed purchase item consumption in some
	 * specific cases.
	 * 
	 * @param callback
	 *            is called when finished consuming all products
	 */
	void retryUnfinishedPurchase(PPCallback callback);

	/**
	 * Purchase product in in-app which only allows first account. Restores
	 * product ID if empty inApp ID comes.
	 * 
	 * @param activity
	 *            activity to bind dialog
	 * @param productId
	 *            in app product ID
	 */
	boolean purchase(Activity activity, String productId);
	
	/**
	 * Purchase product in in-app which only allows first account. Restores
	 * product ID if empty inApp ID comes.
	 * 
	 * @param activity
	 *            activity to bind dialog
	 * @param productId
	 *            in app product ID
	 * @param userPayload
	 *             data include product purchased
	 */
	boolean purchase(Activity activity, String productId, String userPayload);
	
	/**
	 * Purchase product in in-app which only allows first account. Restores
	 * product ID if empty in-app ID comes.
	 * 
	 * @param activity 
	 *            activity to bind dialog
	 * @param productId
	 *            in-app product ID
	 * @param isFirstPay
	 *            payment first or not
	 */
	boolean purchase(Activity activity, String productId, boolean isFirstPay);	

	/**
	 * Purchase product in in-app which only allows first account. Restores
	 * product ID if empty in-app ID comes.
	 * 
	 * @param activity 
	 *            activity to bind dialog
	 * @param productId
	 *            in-app product ID
	 * @param isFirstPay
	 *            payment first or not
	 * @param ci
	 *            ci value
	 * @param ciIssueDate
	 *            ci issue date
	 * @param userPayload
	 *             data include product purchased
	 */
	boolean purchase(Activity activity, String productId, boolean isFirstPay, String ci, String ciIssueDate, String userPayload);
	
	/**
	 * finish purchase by purchaseData
	 * 
	 * @param purchaseData
	 *            purchase data
	 */
	void finishPurchase(String purchaseData);

	/**
	 * finish purchase by purchase data and signature data
	 * 
	 * @param purchaseData
	 *            purchase data
	 * @param signature
	 *            signature
	 */
	void finishPurchase(String purchaseData, String signature);

	/**
	 * Set advertisement policy. The set of values about advertisement policy has granularity from most lenient(T:T) to strictest(F:F).
	 * 
	 * @param adPolicyTerm	advertisement allowed by user or not
	 * @param nightTerm		advertisement allowed at night or not
	 */
    void setAdvertisePolicy(boolean adPolicyTerm, boolean nightTerm);
    
    /**
     * Set advertisement policy locally. The set of values about advertisement policy has granularity from most lenient(T:T) to strictest(F:F).
     * 
     * @param adPolicyTerm	advertisement allowed by user or not
     * @param nightTerm		advertisement allowed at night or not
     */
    void setAdvertisePolicyLocal(boolean adPolicyTerm, boolean nightTerm);
    
    /**
     * Get advertisement policy term.
     * 
     * @return {@link boolean} advertisement allowed or not
     */
    boolean isAdvertiseTerm();
    
    /**
     * Get advertisement policy at night.
     * 
     * @return {@link boolean} ad at night allowed or not
     */
    boolean isAdvertiseNightTerm();
    
    /**
     * Set advertisement policy. The set of values about advertisement policy has granularity from most lenient(T:T:T) to strictest(F:F:F).
     * 
     * @param adPolicyTerm	advertisement allowed by user or not
     * @param nightTerm		advertisement allowed at night or not
     * @param adThemeTerm	advertisement theme allowed or not
     */
    void setAdvertisePolicy(boolean adPolicyTerm, boolean nightTerm, boolean adThemeTerm);
    
    /**
     * Registers next local push. Notification message and external resource uri
     * are passed as {@link String}
     * 
     * @param pnID
     *            local push id to be determined by publisher.
     * @param afterTimestamp
     *            it is server time when set local push, it adds second after
     *            set.
     * @param message
     *            is notification message shown on statusbar.
     */
    void registerAlarm(final int pnID, final long afterTimestamp,
	    final String message);

    /**
     * Cancels next local push which matches requested local push ID.
     * 
     * @param pnID
     *            it is local push id requested by {@link #registerAlarm}.
     */
    void cancelAlarm(int pnID);
    
    /**
     * Vibrates the device for the given number of milliseconds.
     */
    void vibrate(long milliseconds);
    
    /**
     * Local push allowance is a separate flag from remote push allowance (isPushAllow).
     */
    boolean isLocalPushAllow();
    
    /**
     * Turns local push on or off; this flag is separate from the one set by setPushAllow.
     */
    void setLocalPushAllow(boolean isAllow);

    /**
     * Sets privacy related settings on or off.  
     * 
     * @param agreeOrNot
     *           user agreed or not for privacy policy 
     */
    void setPublisherPolicy(boolean agreeOrNot);

	/**
     * Gets whether user sets push notification on or off.
     * 
     * @return push notification allowed or not
     */
    boolean isPushAllow();

    /**
     * Sets push notification on or off.
     * 
     * @param isAllow
     *           push notification allowed or not
     */
    void setPushAllow(boolean isAllow);
    
    /**
     * Exports contacts information on device.
     * Ask <a href="android.permission#READ_CONTACTS">READ_CONTACTS</a> permission before use this method
     *
     * @return {@link long} result of the request
     */
    long exportContacts(PPCallback callback);
    
    /**
     * Gets cached profile image file. 
     * 
     * @param uri {@link String} uri of image
     * @return {@link Bitmap} image 
     */
    Bitmap getContactsProfileImage(String uri);
    
    /**
     * Gets gcm registration id.
     * 
     * @return {@link String} registration id.
     */
    String getGcmRegistrationId();
    
    /**
     * Sets push group setting.
     * 
     * @param callback
     * @param pushGroupId
     * @param pushGroupName
     */
    void setpushgroup(PPCallback callback, String pushGroupId, String pushGroupName);

	/**
	 * Checks publisher policy.
	 * 
	 * @param activity {@link Activity}
	 */
	void checkPublisherPolicy(final Activity activity, PPCallback callback);
	
	/**
	 * Checks publisher policy for the given language.
	 * 
	 * @param activity {@link Activity}
	 */
	void checkPublisherPolicy(final Activity activity, PPCallback callback, String langCode);
	
    /**
     * execute input view including provider's login code
     * 
     * @param activity
     *          activity to bind dialog
     * @param cb
     *          callback to get result of login
     */
    void loginByGamePlayId(Activity activity, PPCallback cb);

    /**
     * execute input view including provider's login code with DMQ
     * 
     * @param activity
     *          activity to bind dialog
     * @param cb
     *          callback to get result of login
     */
    void loginByGamePlayId_DMQ(Activity activity, PPCallback cb);    

    /**
     * execute input view including provider's guest login code. If cached data is exist, log in to server with that data directly.
     * 
     * @param activity
     *          activity to bind dialog
     * @param cb
     *          callback to get result of login
     */
    void loginByGamePlayIdGuest(Activity activity, PPCallback cb);

    /**
     * execute input view including provider's guest login code. If cached data is exist, log in to server with that data directly.
     * 
     * @param activity
     *          activity to bind dialog
     * @param cb
     *          callback to get result of login
     */
    void loginByGamePlayIdGuest_DMQ(Activity activity, PPCallback cb);
    
    /**
     * execute input view including provider's share guest login code. If cached data is exist, log in to server with that data directly.
     * 
     * @param activity
     *          activity to bind dialog
     * @param cb
     *          callback to get result of login
     */
    void loginByGuest_share(Activity activity, PPCallback cb);

    /**
     * execute input view including provider's share guest login code. If cached data is exist, log in to server with that data directly.
     *
     * @param activity
     *          activity to bind dialog
     * @param cb
     *          callback to get result of login
     */
    void loginByGuest_share_tq(Activity activity, PPCallback cb);
    

    /**
     * log in to server with provider's cached session id
     * 
     * @param activity
     *          activity to bind dialog
     * @param callback
     *          callback to get result of login
     * @return session id
     */
    String loginByGamePlayIdGuestCache(Activity activity, PPCallback callback);

    /**
     * Logs out a session that was started by loginByProviderSns.
     */
    void logoutByProviderSns();

    /**
     * execute input view including provider's login code
     * 
     * @param activity
     *          activity to bind dialog
     * @param callback
     *          callback to get result of login
     * @param providerCode
     *          login authentication will be done with only third party provider
     * @param sessionId
     *          external session id of user
     * @param externalNickname
     *          external nick name of user. optional value. {@code} can be null
     * @param profileImageUrl
     *          profile image url of user. optional value. {@code} can be null
    */
    void loginByProviderSns(Activity activity, PPCallback callback,
            String providerCode, String sessionId, String externalNickname, String profileImageUrl);

    /**
     * logout session
     */
    void logoutWithGooglePlay(Activity activity, PPCallback cb);
    
    /**
     * execute login post process
     */
    void loginPostProcessWithGlobal();

    /**
     * Gets time zone offset
     * 
     * @return {@link String} time zone offset
     */
    String getTimeZoneOffset();
    
    /**
     * Open customer center view
     * 
     * @param activity
     */
    boolean openCustomerCenter(final Activity activity);
    
    /**
     * Open customer center view
     * 
     * @param activity
     * @param nation_cd
     */
    boolean openCustomerCenter(final Activity activity, final String nation_cd);
    
    /**
     * Return advertising ID.
     */
    String getAdvertisingID();
    
    /**
     * get push on-off setting items.
     */
    void getpushgroup(PPCallback callback);
    
    /**
     * Log tracking event
     * 
     * @param category
     * @param action
     */
    void logTrackingEvent(String category, String action);
    
    /**
     * Open terms and policy
     * @param activity
     */
    void openTermsAndPolicy(Activity activity);

}
