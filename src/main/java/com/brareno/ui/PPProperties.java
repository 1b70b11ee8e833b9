package com.brareno.ui;

/**
 * Property keys from developers to configure SDK. Have to be defined as
 * {@code values-arrays-pp_sdk_configs} of strings.xml to be able to be used.
 * 
 */
public class PPProperties {

    // //////////////////////////////////////////////////////////////////////////
    //
    // Technical values for enabling SDK functions
    //
    // //////////////////////////////////////////////////////////////////////////
    /**
     * Flag to enable camera and gallery for profile image.
     * <p>
     * java value {@link Boolean} true or false<br>
     * string : true or false<br>
     */
	public static final String ENABLE_CAMERA_GALLERY_PROFILE = "enable_camera_gallery_profile";
    /**
     * Unique id from publisher.
     * <p>
     * java value {@link String}<br>
     * string : N/A<br>
     */
    public static final String APP_ID = "app_id";

    /**
     * Security key which can guarantee the application has been generated from
     * specific library builder.
     * <p>
     * java value {@link String}<br>
     * string : N/A<br>
     */
    public static final String APP_KEY = "app_key";

    /**
     * Version of running SDK to display.
     * <p>
     * java value {@link String}<br>
     * string : N/A<br>
     */
    public static final String DISPLAY_SDK_VERSION = "display_sdk_version";

    /**
     * Constant value of developer's ID.
     * <p>
     * java value {@link String}<br>
     * string : N/A<br>
     */
    public static final String APP_SECRET = "app_secret";

    /**
     * Selects market.
     * <p>
     * java value {@link int} {@link PPAndroidTargetMarket}'s value<br>
     * string : N/A<br>
     */
    public static final String ANDROID_TARGET_MARKET = "android_target_market";

    /**
     * Inner class for selecting android market.
     */
    public class PPAndroidTargetMarket
    {
        /** for using google play */
        public static final int GOOGLEPLAY = 0;

        /** for using tstore */
        public static final int TSTORE = 1;

        /** for using N store */
        public static final int NSTORE = 4;

        /** for using ONE store */
        public static final int ONESTORE = 5;
    }

	/**
	 * Property key; set it to true to skip the check for the install referrer receiver.
	 */
	public static final String ANDROID_DISABLE_REFERRER_RECEIVER_CHECK = "android_disable_referrer_receiver_check";

	/**
	 * Developer sets server for whom SDK should log into.
	 * <p>
	 * java value {@link int} {@link PPTargetServer}'s value<br>
	 * string : N/A<br>
	 */
    public static final String TARGET_SERVER = "target_server";

    /**
     * Inner class for selecting target server.
     */
    public class PPTargetServer
    {
        /**
         * Numeric values for TARGET_SERVER. The numbers are stored in configuration, so existing
         * values must keep their meaning; add new servers with new numbers.
         */
        public static final int DEV = 0;
        public static final int QA = 1;
        public static final int REAL = 2;
        public static final int NEON_QA = 3;
        public static final int NEON_REAL = 4;
    }

    // //////////////////////////////////////////////////////////////////////////
    //
    // Application settings
    //
    // //////////////////////////////////////////////////////////////////////////
    /**
     * Selects target google sender_id.
     * <p>
     * java value {@link string} sender-id<br>
     * string : N/A<br>
     */
    public static final String ANDROID_GCM_SENDER_ID = "android_gcm_sender_id";
    
    /**
     * Selects server log level.
     * <p>
     * java value {@link int} {@link PPLogLevel}'s value<br>
     * string : N/A<br>
     */
    public static final String LOG_LEVEL = "log_level";

    /**
     * Inner class for defining log level.
     */
    public class PPLogLevel
    {
        /** debug and error */
        public static final int DEBUG = 0;

        /** release and error */
        public static final int ERROR = 1;
    }
    
    /**
     *  Default timeout for each request. if PPCallback is set, return response with timeout status.
     *  
     *  <p>
     *  java value {@link long}<br>
     *  string : N/A <br>
     */
    public static final String REQUEST_TIMEOUT = "request_timeout";


    // //////////////////////////////////////////////////////////////////////////
    //
    // Platform settings
    //
    // //////////////////////////////////////////////////////////////////////////

    /**
     * A Value to use IMEI.
     * <p>
     * java value {@link boolean} true or false<br>
     * string : true or false<br>
     */
    public static final String USE_IMEI = "use_imei";

    /**
     * Option for sharing UDID through app.
     * <p>
     * java value {@link String} NONE, ALL, USER<br>
     * string : N/A<br>
     */
    public static final String SHARE_UDID = "share_udid";

    // //////////////////////////////////////////////////////////////////////////
    //
    // Android settings
    //
    // //////////////////////////////////////////////////////////////////////////
    /**
     * Appoints player's screen orientation. This orientation is using at log
     * in, profile, friends views.
     * <p>
     * java value {@link int}{@link PPAndroidScreenOrientation}'s value<br>
     * string : N/A <br>
     */
    public static final String ANDROID_SCREEN_ORIENTATION = "android_screen_orientation";

    /**
     * Enumeration class for setting orientation.
     */
    public class PPAndroidScreenOrientation {
        /** Landscape mode */
        public static final int LANDSCAPE = 0;
        /** Portrait mode */
        public static final int PORTRAIT = 1;
        /** Sensor landscape mode */
        public static final int SENSOR_LANDSCAPE = 2;
    }

    /**
     * Option to check crack tools on the device.
     * <p>
     * java value {@link boolean} true or false<br>
     * string : true or false<br>
     */
    public static final String ANDROID_CHECK_CRACK_TOOLS = "android_check_crack_tools";

    /**
     * Option to allow running app on a virtual machine.
     * <p>
     * java value {@link boolean} true or false<br>
     * string : true or false<br>
     */
    public static final String ALLOW_VM = "allow_vm";

    /**
     * Id of ONE store application. Cannot be null if using ONE store.
     * <p>
     * java value {@link String}<br>
     * string : N/A<br>
     */
    public static final String ANDROID_ONESTORE_APPLICATION_ID = "android_onestore_application_id";

    /**
     * Id of T-store application. Cannot be null if using t-store.
     * <p>
     * java value {@link String}<br>
     * string : N/A<br>
     */
    public static final String ANDROID_TSTORE_APPLICATION_ID = "android_tstore_application_id";

    /**
     * Screen orientation of the customer center board.
     * <p>
     * java value {@link int}<br>
     * string : N/A<br>
     */
    public static final String ANDROID_CSBOARD_ORIENTATION = "android_csboard_orientation";
    
    /**
     * Flag to use analytics or not.
     * <p>
     * java value {@link boolean}<br>
     * string : N/A<br>
     */
	public static final String USE_ANALYTICS = "use_analytics";
    
    // //////////////////////////////////////////////////////////////////////////
    //
    // iOS settings
    //
    // //////////////////////////////////////////////////////////////////////////

    /**
     * The latest version of running in-app purchase. This is used in
     * confirmation of app version.
     * <p>
     * java value {@link String} as mandatory parameter of reporting purchased
     * upload item<br>
     * string : default is null<br>
     */
    public static final String IOS_IN_APP_PURCHASE_VERSION = "ios_in_app_purchase_version";

    /**
     * Flag to use the SDK's in-app purchase library while iOS system
     * provided.
     * <p>
     * java value {@link boolean} use or not use the SDK's purchase lib<br>
     * string : true or false<br>
     */
    public static final String IOS_USE_PP_IN_APP_PURCHASE = "ios_use_pp_in_app_purchase";

    /**
     * Refresh screen orientation setting.
     * <p>
     * java value {@link String}<br>
     * string : "Portrait", "LandscapeLeft", "LandscapeRight"
     * "PortraitUpsideDown"<br>
     */
    public static final String IOS_SUPPORTED_ORIENTATIONS = "ios_supported_orientations";


    /**
     * Host, port and URL prefix for a custom development server, read as plain strings.
     */
    public static final String DEVELOP_ENV_SERVER_HOST = "develop_env_server_host";
    public static final String DEVELOP_ENV_SERVER_PORT = "develop_env_server_port";
    public static final String DEVELOP_ENV_SERVER_URLPFX = "develop_env_server_urlprefix";
    

    // //////////////////////////////////////////////////////////////////////////
    //
    // Pmake settings
    //
    // //////////////////////////////////////////////////////////////////////////
    /**
     * External platform codes.
     */
    public class PPPlatformCode {

        /**
         * Platform code numbers stored as configuration values; keep the existing numbers fixed.
         */
        public static final int KAKAO = 0;
        public static final int T_GAME_CENTER = 1;
        public static final int DAUM = 2;
        public static final int NAVER = 3;
        public static final int BAND = 4;
    }

    /**
     * Option to require age verification.
     */
    public static final String REQUIRE_AGE_VERIFICATION = "require_age_verification";

    /**
     * External session id option. external session from other platform.
     */
    public static final String EXTERNAL_PLATFORM_SESSION_ID = "external_platform_session_id";

    /**
     * External platform code to distinct which type platform.
     */
    public static final String EXTERNAL_PLATFORM_CODE = "external_platform_code";

    /**
     * External access token option. if access token valid on others platform.
     */
    public static final String EXTERNAL_ACCESS_TOKEN = "external_access_token";

    /**
     * External session Nick name option. just user ID need not nick name
     * requirement. PlayNetwork : [LoginID] Line: [Line ID] Facebook: [Facebook ID]
     */
    public static final String EXTERNAL_NICNAME = "external_nickname";

    /**
     * External profile image url option maybe need from partner.
     */
    public static final String EXTERNAL_PROFILE_IMG_URL = "external_profile_img_url";

    // //////////////////////////////////////////////////////////////////////////
    //
    // Other extra settings
    //
    // //////////////////////////////////////////////////////////////////////////
    /**
     * Developer's target session value option.
     */
    public static final String EXTRA_SESSION_INFO = "extra_session_info";

    // //////////////////////////////////////////////////////////////////////////
    //
    // Purchase settings
    //
    // //////////////////////////////////////////////////////////////////////////
    /**
     * Option to check unfinished items after login.
     */
    public static final String USE_RETRY_UNFINISHED_PURCHASE_ONLOGIN = "use_retry_unfinished_purchase_onlogin";

}
