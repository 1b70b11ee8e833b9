/*
 * Runs a guest login from an AsyncTask, reading the activity and the caller's callback from the
 * first map under the keys "activity" and "callback". On success the returned JSON string is
 * cached under "KEY_SHARED_LOGIN_INFO" before it is passed on. Errors are forwarded unchanged.
 */
package com.brareno.ui.internal;

import android.app.Activity;
import android.os.AsyncTask;

import com.brareno.base.manager.PPDataCacheManager;
import com.brareno.core.PPCallback;
import com.brareno.core.internal.util.PPLog;
import com.brareno.ui.PPImpl;

import java.util.Map;

public class LoginAsyncTask extends AsyncTask<Map<String,Object>, String, String> {
    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
    }

    @Override
    protected String doInBackground(Map<String, Object>... maps) {
        final PPCallback callback =  (PPCallback) maps[0].get("callback");
        PPImpl.getInstanceIfValid().loginByGamePlayIdGuest((Activity) maps[0].get("activity"), new PPCallback() {
            @Override
            public void onError(String s) {
                callback.onError(s);
            }

            @Override
            public void onSuccess(String s) {
                PPLog.d("LoginTask : jsonString :" + s);
                PPDataCacheManager.putString("KEY_SHARED_LOGIN_INFO", s);
                callback.onSuccess(s);
            }
        });
        // The task result is always null; the outcome reaches the caller only through the
        // callback.
        return null;
    }
}
