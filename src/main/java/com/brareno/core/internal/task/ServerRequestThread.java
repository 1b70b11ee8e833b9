/*
 * Sends one POST to a fixed url on its own thread, trying up to maxAttempts times. The body is
 * either the raw string, sent as JSON, or the parameter map encoded as a form. The raw string is
 * used whenever it is non-empty. Outcomes are only logged; run returns nothing to the caller.
 */
package com.brareno.core.internal.task;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;

/**
 * Posts the given data to a server url, retrying on failure.
 */
public class ServerRequestThread extends Thread
{
	private String 				TAG = "ServerRequestThread";
	private String 				mResult = null;
	private String 				serverUrl = null;
	private Map<String, Object> params = null;
	private String 				stringData = null;

	private int maxAttempts = 3;

	private static final int BACKOFF_MILLI_SECONDS = 1000;

	public ServerRequestThread(String url, String paramData) {
		serverUrl = url;
		stringData = paramData;
	}

	public ServerRequestThread(String url, Map<String, Object>  _paramsMap) {
		serverUrl = url;
		params = _paramsMap;
	}
	
	@Override
	public void run()
	{
		URL url = null;

		try 
		{
			// A malformed url throws on this thread before any attempt is made, which ends the
			// thread.
			url = new URL(serverUrl);
		} catch (MalformedURLException e) {
			throw new IllegalArgumentException("invalid url: " + serverUrl);
		}
		
		StringBuilder bodyBuilder = new StringBuilder();

		// e.g. {a=1, b=x y} becomes a=1&b=x%20y; a null value becomes the text "null" through
		// String.valueOf.
		if (params != null){
			Iterator<Map.Entry<String, Object>> iterator = params.entrySet().iterator();
			
			// constructs the POST body using the parameters
			while (iterator.hasNext()) {
				Map.Entry<String, Object> param = iterator.next();
				// Keys and values are url encoded, so '&', '=' and spaces in them stay data.
				bodyBuilder.append(Uri.encode(param.getKey())).append('=').append(Uri.encode(String.valueOf(param.getValue())));
				if (iterator.hasNext()) {
					bodyBuilder.append('&');
				}
			}
			
		}
		
		// This is a system property, so it turns off keep-alive for the whole process, not just
		// this request.
		System.setProperty("http.keepAlive", "false");
		byte[] bytes = null;

		// With the map constructor stringData is null, so the form body is used; with the string
		// constructor params is null and bodyBuilder stays empty.
		if (TextUtils.isEmpty(stringData)) {
			bytes = bodyBuilder.toString().getBytes();
		}else{
			bytes = stringData.getBytes();
		}
		
		long backoff = BACKOFF_MILLI_SECONDS;
		
		for (int i = 1; i <= maxAttempts; i++) {
			HttpURLConnection conn = null;

			try {
				Log.d(TAG, "(Trying attempt "+i+"/"+maxAttempts+") request to : " + serverUrl + "?" + bodyBuilder.toString());

				conn = (HttpURLConnection) url.openConnection();
				conn.setDoOutput(true);
				conn.setUseCaches(false);
				conn.setConnectTimeout(5000);
				conn.setReadTimeout(5000);
				// Fixed-length streaming needs the exact byte count, which is why the body is
				// encoded once before the loop.
				conn.setFixedLengthStreamingMode(bytes.length);
				conn.setRequestMethod("POST");
				// The raw string data is JSON; the map body is a form.
				conn.setRequestProperty("Content-Type", TextUtils.isEmpty(stringData) ? "application/x-www-form-urlencoded" : "application/json");
				
				OutputStream out = conn.getOutputStream();
				out.write(bytes);
				out.close();

				int status = conn.getResponseCode();

				// Only 200 and 202 count as success; every other status is logged and retried.
				if (status == HttpURLConnection.HTTP_OK || status == HttpURLConnection.HTTP_ACCEPTED) {
					break;
				} else {
					
					switch(status) {
					
					case HttpURLConnection.HTTP_NOT_FOUND:
						Log.e(TAG, "Server reponse error : HTTP_NOT_FOUND "+status);
						break;
						
					case HttpURLConnection.HTTP_GATEWAY_TIMEOUT:
						Log.e(TAG, "Server reponse error : HTTP_GATEWAY_TIMEOUT "+status);
						break;
						
					default:
						Log.e(TAG, "Server reponse error : HTTP_SERVER_ERROR "+status);
						break;
					}
					
					// A bad status is retried straight away without the backoff sleep; only
					// exceptions wait before the next attempt.
					if(i == maxAttempts)
					{
						break;
					}
				}

			} catch (Exception e) {
				
				Log.e(TAG, "ServerRequestThread exception : "+e.toString());
				
				// After the last failed attempt the loop ends without sleeping, and the error is
				// not rethrown.
				if(i == maxAttempts)
				{
					String ex = e.toString();
					
					if (ex.indexOf(":") > -1)
					{
						ex.substring(0, ex.indexOf(":"));
					}
					
					break;
				}
				
				// Wait before the next attempt; the wait doubles each time.
				try{
					Thread.sleep(backoff);
		        }catch (InterruptedException e1){
		        	// An interrupt keeps its status and ends the remaining attempts.
		        	Log.e(TAG, "Thread interrupted: abort remaining retries!");
		        	Thread.currentThread().interrupt();
		        	break;
		        }
				
				// With three attempts, the waits are 1000 ms and then 2000 ms.
				backoff *= 2;
			}finally{
				// Each attempt opens and releases its own connection, whether it succeeds or
				// fails.
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
	}
	
	
}
