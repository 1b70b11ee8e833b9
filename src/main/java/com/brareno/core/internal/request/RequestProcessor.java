/*
 * Builds and sends HTTP requests for UrlRequest objects through the shared PPHttpClient, then
 * passes the raw response to the request's own handleResponse. execV2 targets the configured
 * ApiHost. It copies the caller's parameters, adds device and locale codes for internal requests,
 * and derives auth headers from PPCore. It builds the address with generateApiUri, unless the
 * request is a UrlFileGetRequest with a ready url. execExternal uses the request's raw url as
 * given, sends a JSON content type and maps an empty response to null. ApiHost constants hold
 * mutable host fields that every processor using the same constant shares.
 */
package com.brareno.core.internal.request;

import android.net.Uri;
import android.text.TextUtils;

import com.brareno.core.PPConfig;
import com.brareno.core.exception.PPException;
import com.brareno.core.internal.PPCore;
import com.brareno.core.internal.request.dto.ApiAuthType;
import com.brareno.core.internal.util.PPLog;
import com.brareno.core.internal.util.Util;

import java.net.HttpURLConnection;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class RequestProcessor {
	public static final String PARAM_APP_SECRET = "app_secret";
	public static final String PARAM_APP_KEY = "app_key";
	public static final String PARAM_APP_ID = "app_id";
	public static final String PARAM_DEVICE_CD = "device_cd";
	public static final String PARAM_DEVICE_CD_VAL = "ANDROID";
	public static final String PARAM_LOCAL_CD = "local_cd";
	public static final String PARAM_LOCALE = "locale";
	public static final String PARAM_USER_AGENT = "User-Agent";
	public static final String PARAM_ACCESS_TOKEN = "access_token";

	// pkt param
	public static final String PARAM_IMEI = "pp-imei";
	public static final String PARAM_PACKET_VER = "ver";
	/**
	 * packetData
	 */
	public static final String PARAM_PACKET_UD = "pp-ud";
	public static final String PARAM_PACKET_TS = "ts";
	public static final String PARAM_PACKET_FP = "fp";

	/**
	 * Header carrying the salted secure id, sent with custom url requests.
	 */
	public static final String PARAM_SECURE_ID = "cp-ud";
	private static final String API_VERSION = "4";

	/**
	 * Resolved once at construction; because it is an enum constant, changes made through
	 * setApiHost are seen by every holder of the same constant.
	 */
	private final ApiHost hostInfo;

	public RequestProcessor(PPConfig.ApiServer apiServer) {
		hostInfo = ApiHost.getHostByApiServer(apiServer);
	}

	/**
	 * Always binds to the DEV constant and overwrites its host, static host, prefix and port, so
	 * later RequestProcessor(ApiServer.DEV) instances get these values too.
	 */
	public RequestProcessor(String host, String urlPrefix, int port) {
		hostInfo = ApiHost.getHostByApiServer(PPConfig.ApiServer.DEV);
		hostInfo.setApiHost(PPConfig.ApiServer.DEV, host, urlPrefix, port);
	}

	@SuppressWarnings("unchecked")
	public <Result, Response> Result execV2(UrlRequest<Result, Response> req, Map<String, Object> params) throws Throwable {

		HttpURLConnection urlConnection = null;
		try {

			// Copy the map so the caller's parameters stay unchanged
			Map<String, Object> modifiedParams;
			if (params == null)
				modifiedParams = Util.newMap();
			else
				modifiedParams = Util.copyMap(params);

			// These are added to the copy, so for GET requests generateApiUri also appends them as
			// query parameters.
			if (req.isExternalRequest() == false) {
				modifiedParams.put(PARAM_DEVICE_CD, PARAM_DEVICE_CD_VAL);
				modifiedParams.put(PARAM_LOCAL_CD, Util.getLocaleCode().name());
			}

			// An app_id supplied by the caller wins; the config value only fills in a missing one.
			if (req.getAuthType() == ApiAuthType.APP_AUTH && modifiedParams.containsKey(PARAM_APP_ID) == false)
				modifiedParams.put(PARAM_APP_ID, PPCore.getInstance().getConfig().appId);

			Uri reqUri = null;
			// Generate request Uri
			if (req instanceof UrlFileGetRequest) {
				reqUri = Uri.parse(req.getRawUrl());
			} else {
				reqUri = generateApiUri(hostInfo, req, modifiedParams);
			}
			// If either branch fails to produce a Uri, the call ends with a PPException before any
			// network work.
			if (reqUri == null) {
				PPLog.e("pplus_network", "fail to generate uri! req:" + req);
				throw new PPException("fail to generate request uri!");
			}

			Map<String, Object> headerParams = Util.newMap();
			// The User-Agent entry is taken out of the parameters before they reach the client and
			// is sent as a header instead.
			if (modifiedParams != null && modifiedParams.containsKey(PARAM_USER_AGENT)) {
				String userAgent = (String) modifiedParams.get(PARAM_USER_AGENT);
				modifiedParams.remove(PARAM_USER_AGENT);
				headerParams.put(PARAM_USER_AGENT, userAgent);
			}

			// TOKEN_AUTH sends only the current access token. APP_AUTH sends an empty pp-imei plus
			// the config entries as headers. Other auth types add no auth headers.
			if (req.getAuthType() == ApiAuthType.TOKEN_AUTH) {
				headerParams.put(PARAM_ACCESS_TOKEN, PPCore.getInstance().getAccessToken());
			} else if (req.getAuthType() == ApiAuthType.APP_AUTH) {
				headerParams.put(PARAM_IMEI, "");
				Map<String, String> configMap = PPCore.getInstance().getConfig().toMap();
				Set<Entry<String, String>> entrySet = configMap.entrySet();

				// app_key is skipped, so the key itself is not sent as a header while the other
				// config entries are.
				for (Entry<String, String> e : entrySet) {
					if (e.getKey().equals(PARAM_APP_KEY))
						continue;
					headerParams.put(e.getKey(), e.getValue());
				}
			}

			// Custom url requests carry a salted secure id derived from the app context, whatever
			// their auth type.
			if (req instanceof CustomUrlRequest) {
				headerParams.put(PARAM_SECURE_ID, Util.getSaltSecureId(PPCore.getInstance().getCtx()));
			}

			// The cast is unchecked, so a handler that produces another type only shows up when
			// handleResponse uses the value.
			Response respBody = (Response) PPHttpClient.getClient().execute(reqUri,
							headerParams, modifiedParams, req.getRequestHandler());
			return req.handleResponse(respBody);
		} finally {
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}
	}

	/**
	 * Executes a request against an external API. The raw url of the
	 * UrlRequest has to contain the full host.<br/>
	 * 
	 * @param req
	 * @param params
	 * @return the handled response, or null for an empty response
	 * @throws Throwable
	 */
	public <Result, Response> Result execExternal(UrlRequest<Result, Response> req, Map<String, Object> params) throws Throwable {
		HttpURLConnection urlConnection = null;
		try {

			// Copy the map so the caller's parameters stay unchanged
			Map<String, Object> modifiedParams;
			if (params == null)
				modifiedParams = Util.newMap();
			else
				modifiedParams = Util.copyMap(params);

			// No scheme or authority is set here, so the raw url path must already hold the full
			// address, as the Javadoc requires; path variables are filled from modifiedParams.
			Uri.Builder builderUri = new Uri.Builder();
			builderUri.encodedPath(RequestHelper.setPathVariables(req.getRawUrl(),
							modifiedParams, true));

			// Composite requests arrange their own parameters. Otherwise GET parameters become
			// query parameters and a null value becomes an empty string, e.g. {q=null, n=2} gives
			// ?q=&n=2 in the map's iteration order.
			if (req instanceof CompositeUrlRequest)
				((CompositeUrlRequest) req).makeCompositeReqParam(modifiedParams);
			else if (modifiedParams != null && req.getMethod() == HttpMethod.GET) {
				for (Entry<String, Object> e : modifiedParams.entrySet())
					builderUri.appendQueryParameter(e.getKey(), e.getValue() == null ? ""
									: e.getValue().toString());
			}

			Uri reqUri = builderUri.build();
			if (reqUri == null) {
				PPLog.e("pplus_network", "fail to generate uri! ");
				throw new PPException("fail to generate request uri!");
			}
			Map<String, Object> headerParams = Util.newMap();
			if (modifiedParams != null && modifiedParams.containsKey(PARAM_USER_AGENT)) {
				String userAgent = (String) modifiedParams.get(PARAM_USER_AGENT);
				modifiedParams.remove(PARAM_USER_AGENT);
				headerParams.put(PARAM_USER_AGENT, userAgent);
			}
			// Every external request is labelled as JSON, whereas execV2 sets no content type.
			headerParams.put("Content-Type", "application/json");

			// Emptiness is judged by toString(), so a response object whose string form is empty
			// is treated like no response.
			Response respBody = (Response) PPHttpClient.getClient().execute(reqUri,
							headerParams, modifiedParams, req.getRequestHandler());

			// an empty response yields null
			if (respBody != null && TextUtils.isEmpty(respBody.toString()) == false)
				return req.handleResponse(respBody);
			else
				return null;
		} finally {
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}
	}

	/**
	 * Each constant pairs an API host with a static-content host, a path prefix and a port. The
	 * two- and three-argument constructors reuse host as the static host, and the two-argument one
	 * defaults the port to 80.
	 */
	public static enum ApiHost {
		DEV("dev.svc-alpha.example", "dev.svc-alpha.example", "", 80),
		QA("qa.svc-alpha.example", "qa.static.svc-alpha.example", "", 80),
		REAL("svc-alpha.example", "static.svc-alpha.example", "", 80),
		NEON_QA("qa-www.svc-beta.example/api", "qa.www.svc-beta.example/api", "", 80),
		NEON_REAL("www.svc-beta.example/api", "www.svc-beta.example/api", "", 80);

		ApiHost(String host, String urlPrefix, int port) {
			this.host = host;
			this.staticHost = host;
			this.urlPrefix = urlPrefix;
			this.port = port;
		}

		ApiHost(String host, String urlPrefix) {
			this.host = host;
			this.staticHost = host;
			this.urlPrefix = urlPrefix;
			this.port = 80;
		}

		ApiHost(String host, String staticHost, String urlPrefix, int port) {
			this.host = host;
			this.staticHost = staticHost;
			this.urlPrefix = urlPrefix;
			this.port = port;
		}

		/**
		 * Any server value not listed falls through to the default and gets REAL.
		 */
		public static ApiHost getHostByApiServer(PPConfig.ApiServer apiServer) {
			final ApiHost host;
			switch (apiServer) {
			case DEV:
				host = DEV;
				break;
			case QA:
				host = QA;
				break;
			case REAL:
				host = REAL;
				break;
			case NEON_QA:
				host = NEON_QA;
				break;
			case NEON_REAL:
				host = NEON_REAL;
				break;
			default:
				host = REAL;
				break;
			}
			return host;
		}

		/**
		 * Only DEV can be redirected; calls for any other server leave the fields as declared.
		 */
		public void setApiHost(PPConfig.ApiServer apiServer, String host, String urlPrefix, int port) {
			if (apiServer == PPConfig.ApiServer.DEV) {
				this.host = host;
				this.staticHost = host;
				this.urlPrefix = urlPrefix;
				this.port = port;
			}
		}

		public String host;
		public String staticHost;
		public String urlPrefix;
		public int port;
	}

	@SuppressWarnings("unchecked")
	public Uri generateApiUri(ApiHost apiHost, UrlRequest req, Map<String, ? super Object> paramMap) {

		Uri.Builder builderUri = new Uri.Builder();
		// This compares the processor's own host, not the apiHost argument.
		if (ApiHost.DEV == this.hostInfo) {
			// DEV uses plain HTTP with the port written into the authority, e.g. host:80. Other
			// hosts take the request's scheme and the scheme's default port.
			builderUri.scheme("HTTP");
			builderUri.encodedAuthority(new StringBuilder().append(req.isStaticRequest() ? apiHost.staticHost : apiHost.host)
							.append(":").append(apiHost.port).toString());
		} else {
			builderUri.scheme(req.getScheme().name());
			builderUri.encodedAuthority(req.isStaticRequest() ? apiHost.staticHost : apiHost.host);
		}

		// The prefix goes before the path with its variables filled in. Every declared constant
		// has an empty prefix, so only a DEV override changes it.
		builderUri.encodedPath(new StringBuilder().append(apiHost.urlPrefix)
						.append(RequestHelper.setPathVariables(req.getRawUrl(), paramMap, true)).toString());

		// The same parameter handling as execExternal, applied to the map that already holds any
		// added device, locale and app id entries.
		if (req instanceof CompositeUrlRequest)
			((CompositeUrlRequest) req).makeCompositeReqParam((Map) paramMap);
		else if (paramMap != null && req.getMethod() == HttpMethod.GET) {
			for (Iterator iterator = paramMap.entrySet().iterator(); iterator.hasNext();) {
				Entry<String, Object> e = (Entry<String, Object>) iterator.next();
				builderUri.appendQueryParameter(e.getKey(), e.getValue() == null ? "" : e.getValue().toString());
			}
		}

		// The logged address is a separate build of the same builder, so it matches the returned
		// Uri.
		PPLog.w(builderUri.build().toString());
		return builderUri.build();
	}
}
