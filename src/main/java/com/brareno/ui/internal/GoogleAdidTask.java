/*
 * Fetches the device's advertising id on a background task and lets a caller wait briefly for it.
 * getADIDSync starts the task and then polls the shared static m_ADID. The task's onPostExecute
 * writes its result into that field. Because the field is static, a value stored by one call is
 * returned at once by later calls, although each call still starts a new task.
 */
package com.brareno.ui.internal;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

public class GoogleAdidTask {
    /**
     * "NONE" means no result has arrived yet; any other stored value ends the wait in every later
     * call.
     */
    private static String m_ADID = "NONE";

    public static String getADIDSync(Context context) throws Exception {
        try {
            new getADIDTask().execute(context);
            // wait briefly for the background task to deliver the advertising id
            for ( int i = 0; m_ADID.equals("NONE") && i < 3; i++ ) {
                // At most three pauses of 330 ms, about one second in all, ending early once
                // m_ADID changes.
                Thread.sleep(330);
            }
        } catch ( Exception e ) {
            Log.e("pplus", "getADIDSync Exception: " + e.getMessage());
            // Storing "" leaves the "NONE" state, so later calls return "" without waiting.
            m_ADID = "";
        }

        // If the wait runs out first, the caller gets "" rather than the "NONE" marker.
        return m_ADID.equals("NONE") ? "" : m_ADID;
    }

    private static class getADIDTask extends AsyncTask<Context, Integer, String> {
        @Override
        protected String doInBackground(Context... ctx) {
            String mADID = "";

            try {
                Context context = ctx[0];
                AdvertisingIdClient.Info idInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);

                // When the user has limited ad tracking, the id stays "".
                if ( !idInfo.isLimitAdTrackingEnabled() ) {
                    mADID = idInfo.getId();
                }

                Log.d("pplus", "doInBackground: mADID : " + mADID);
            } catch ( IllegalStateException e ) {
                e.printStackTrace();
            } catch ( GooglePlayServicesRepairableException e ) {
                e.printStackTrace();
            } catch ( GooglePlayServicesNotAvailableException e ) {
                e.printStackTrace();
            } catch ( Exception e ) {
                e.printStackTrace();
            }

            return mADID;
        }

        @Override
        protected void onPostExecute(String adid) {
            super.onPostExecute(adid);
            // A null result is stored as "" so the field never holds null.
            m_ADID = (adid == null ? "" : adid);
        }
    }
}
