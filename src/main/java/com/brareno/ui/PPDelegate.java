package com.brareno.ui;

import com.brareno.core.PPStatusListener;

/**
 * Delegate to receive response messages of {@link PP}.
 * 
 */
public interface PPDelegate extends PPStatusListener {

    /**
     * This method gives response of API to be called via
     * {@link PP#request(String, String, String, boolean, String, PPCallback)}, post
     * data from the process.
     * 
     * <p>
     * JSON elements in response data
     * <p>
     * <b>response_id</b> - {@link String} ID of response. This ID must be
     * matched with request ID, given with
     * {@link PP#request(String, String, String, boolean, String, PPCallback)}'s
     * {@code request_id}
     * <p>
     * <b>type</b> - {@link String} type of response. should be response
     * <p>
     * <b>result</b> - {@link String} result of action
     * <p>
     * <b>data</b> - {@link String} action result data
     * 
     * @param json
     *            strings of request information.
     */
    void onRequest(String json);
    
    /**
     * This method is for failed requests to SDK. It is asynchronous.
     * 
     * <p>
     * JSON elements in request(failed) data
     * <p>
     * <b>response_id</b> - {@link String} ID of response. This ID must be
     * matched with request ID, given with
     * {@link PP#request(String, String, String, boolean, String, PPCallback)}.
     * <p>
     * <b>type</b> - {@link String} type of response. should be failure.
     * <p>
     * <b>result</b> - {@link String} result of action
     * <p>
     * <b>data</b> - {@link String} action failed data
     * 
     * @param json
     *            strings of request information.
     */
    void onRequestFail(String json);

	/**
	 * This method gives the result of checking device contacts. Json
	 * string parameters are same as <a href="#onLogin(String)">{@link
	 * PPDelegate#onLogin(String)}</a>
	 * 
	 * @param message
	 *            strings of request information.
	 */
	void onCheckDeviceContacts(String message);

    /**
     * This method returns {@link String} of price list localized according to
     * proper currency and country code by Google Market country set.
     * 
     * @param message
     *            {@link String} information as JSON formatted string.
     */
    void onPriceLocalization(String message);

	/**
	 * This method sends data to SDK for certification. Json string parameters
	 * are same as <a href="#onLogin(String)">{@link PPDelegate#onLogin(String)}
	 * </a>.
	 * 
	 * {@code status} of {@code response} indicates <a
	 * href=values/PPCallback.html> result</a> and if the result equals 0, other
	 * elements are included in response data(user, sessionId).
	 * 
	 * In the case of failure, the callback with the fail case must contains
	 * error message(response:errorCode) and http response code
	 * (response:response_code).
	 * 
	 * @param message
	 *            {@link String} information as JSON formatted string.
	 */
	void onLogin(String message);

    /**
     *This method returns {@link String} of login status of this receiver. Json
     * string parameters are same as
     * <a href="#onLogin(String)">{@link PPDelegate#onLogin(String)}</a>, but it
     * is not included {@code sessionId}.
     * 
     * @param message
     *            strings of request information.
     */
    void onProfile(String message);

    /**
     * This method returns {@link String} of login status of this receiver. Json
     * string parameters are same as
     * <a href="#onLogin(String)">{@link PPDelegate#onLogin(String)}</a>.
     * 
     * @param message
     *            strings of request information.
     */
    void onProfileAll(String message);

	/**
	 * This method returns {@link String} that is the result of payment
	 * completes and consumes the item. Game point should be able to be
	 * accumulated by notified amount. {@code status} of {@code message}
	 * indicates <a href=values/PPCallback.html> result</a>. If it has
	 * {@code tx_id},successful purchased item should be forwarded to game
	 * server. If purchase information related database is needed to be deleted,
	 * request for {@link PP#retryUnfinishedPurchase(PPCallback)} right after
	 * processing for this information. This response has only one checking data
	 * so that {@code message} has element
	 * 
	 * <p>
	 * JSON elements
	 * <p>
	 * <b>status</b> - {@link int}<br>
	 * <p>
	 * <b>productType</b> - {@link String} ID of purchase type<br>
	 * <p>
	 * <b>order_no</b> - {@link String} order number that has alphanumeric
	 * value<br>
	 * <p>
	 * <b>productId</b> - {@link String} product id of item purchased.
	 * <p>
	 * <b>purchaseToken</b> - {@link String} purchase token of item purchased.
	 * <p>
	 * <b>originalJson</b> - {@link String} original json data from Googleplay
	 * payment successful callback.
	 * <p>
	 * <b>signature</b> - {@link String} signature of item purchased.
	 * <p>
	 * 
	 * @param message
	 *            strings of request information.
	 * @see #onPurchaseFail(String)
	 */
	void onPurchase(String message);

    /**
     * called from {@link PP#purchase(Activity, String)}, when payment
     * is fail. response JSON elements are same with
     * {@link #onPurchase(String)}'s fail parts.
     * 
     * @see #onPurchase(String)
     * @param message
     *          strings of request information.
     */
    void onPurchaseFail(String message);

    /**
     * called after profile of member gets changed. Json string
     * parameters are same as <a href="#onLogin(String)">{@link
     * PPDelegate#onLogin(String)}</a>.
     * 
     * @see #onLogin(String)
     * @param message
     *            strings of request information.
     */
    @Override
    void onProfileChange(String message);

	/**
	 * This method returns {@link String} of sending invitation to a contact has
	 * different case with given platform code. Json string parameters are same
	 * as <a href="#onLogin(String)">{@link PPDelegate#onLogin(String)}</a>, but
	 * {@code forwarded_message} is included instead of {@code user}.
	 * 
	 * @param message
	 *            strings of request information.
	 */
	void onSendInvitation(String message);

	/**
	 * This method returns {@link String} of forwarding invitation data to a
	 * contact. Json string parameters are same as <a
	 * href="#onSendInvitation(String)">{@link
	 * PPDelegate#onSendInvitation(String)}</a>.
	 * 
	 * @param message
	 *            strings of request information.
	 */
	void onShareInvitation(String message);

    /**
     * This method is called if retrying payment process request(via
     * {@link PP#retryUnfinishedPurchase(PPCallback)}) has committed. The notification message
     * has the number of items should be consumed.
     * 
     * @param message
     *            strings of request information.
     */
    void onRetryPurchase(String message);

    /**
     * This method is requested when the authority which need user agreement on
     * certain third party(ex Facebook, Amazon) is received, and the message may
     * have url of authority-agreement page of that platform.
     * 
     * @param message
     *            strings of request information.
     */
    void onMemberApproved(String message);

    /**
     * This method is requested when the authority which need user agreement on
     * certain third party(ex Facebook, Amazon) is received while cannot open related page of
     * that platform.
     * 
     * @param message
     *            strings of request information.
     */
    void onMemberApprovedFail(String message);

    /**
     * This method is for the failed cases of
     * <a href="#onLogin(String)">{@link PPDelegate#onLogin(String)}</a>.
     * 
     * @param message
     *            strings of request information.
     */
    void onLoginFail(String message);

    /**
     * called after logout.
     * 
     * @param message
     *            strings of request information.
     */
    @Override
    void onLogout(String message);

    /**
     * This method is for the failed cases of
     * <a href="#onLogout(String)">{@link PPDelegate#onLogout(String)}</a>.
     * 
     * @param message
     *            strings of request information.
     */
    void onLogoutFail(String message);

    /**
     * This method is for the failed cases of
     * <a href="#onProfile(String)">{@link PPDelegate#onProfile(String)}</a>.
     * 
     * @param message
     *            strings of request information.
     */
    void onProfileFail(String message);

    /**
     * This method is for the failed cases of
     * <a href="#onProfileAll(String)">
     * {@link PPDelegate#onProfileAll(String)}</a>.
     * 
     * @param message
     *            strings of request information.
     */
    void onProfileAllFail(String message);

	/**
	 * This method is for the failed cases of
	 * {@link PPDelegate#onSendInvitation(String)}.
	 * 
	 * @param message
	 *            strings of request information.
	 */
	void onSendInvitationFail(String message);

	/**
	 * This method is for the failed cases of
	 * {@link PPDelegate#onShareInvitation(String)}.
	 * 
	 * @param message
	 *            strings of request information.
	 */
	void onShareInvitationFail(String message);

    /**
     * This method is for the failed cases of
     * <a href="#onPriceLocalization(String)">{@link PPDelegate#onPriceLocalization(String)}</a>.
     * 
     * @param message
     *            strings of request information.
     */
    void onPriceLocalizationFail(String message);

    /**
     * This method is for the failed cases of
     * <a href="#onExportContacts(String)">{@link PPDelegate#onExportContacts(String)}</a>.
     * 
     * @param message
     *            strings of request information.
     */
    void onExportContactsFail(String message);
    
    /**
     * This method returns number of unfinished purchase items.
     * 
     */
    void onUnfinishedPurchaseItemCount(long count);

    /**
     * notify requester request of retrying unfinished purchase is started.
     */
    void onRetryUnfinishedPurchaseStart();

    /**
     * notify requester request of retrying unfinished purchase is finished.
     */
    void onRetryUnfinishedPurchaseEnd();
    
    /**
     * notify view is closed
     * 
     * @param message which view is closed
     */
    void onViewClose(String message);
    
    
    /**
     * This method gives response of exporting contacts via
     * {@link PP#exportContacts(PPCallback)}, post
     * data from the process.
     * 
     * @param message
     * @see PP#exportContacts(PPCallback)
     */
    void onExportContacts(String message);

    /**
     * This method is for the failed cases of
     * {@link PPDelegate#onCheckDeviceContacts(String)}.
     * 
     * @param message
     */
    void onCheckDeviceContactsFail(String message);

    /**
     * called when a notification is received.
     * 
     * @param message
     *            strings of notification information.
     */
    void onReceiveNotification(String message);
	
	/**
	 * Identifies which SDK UI area a call or event belongs to: the dashboard or the payment flow.
	 */
	public static enum UIType{
		DASHBOARD, PAYMENT
	}
}
