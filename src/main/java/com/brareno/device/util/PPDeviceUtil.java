/*
 * Gathers device identifiers and environment facts: a telephony device ID, several UUID variants,
 * a hashed UDID, locale and country codes, the phone number and account email, plus emulator and
 * root checks. Most identifier lookups read PPDataCacheManager first and store what they compute
 * there, so a value is produced once and reused on later calls. The shared UUID paths fall back
 * from the cache to a file in the app context, then to other installed apps (their files or a
 * content provider), and finally to a fresh random UUID. Telephony, account and hashing calls are
 * wrapped so that failures end in null, a default or false rather than an exception.
 */
package com.brareno.device.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;

import com.brareno.base.manager.PPDataCacheManager;
import com.brareno.base.manager.PPLoggerManager;
import com.brareno.base.util.PPFileUtil;
import com.brareno.base.util.PPLogger;
import com.brareno.device.model.LocalCd;

import java.io.File;
import java.security.MessageDigest;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Pattern;

public class PPDeviceUtil {
    /**
     * Appended after the UUID and Android ID in getUdid, so the same inputs hash differently than
     * they would without it.
     */
    private static final String DEVICE_ID_SALT = "BrareNo!";
    /**
     * File that getShareUuid reads and writes, both in this app's context and in other apps'
     * contexts.
     */
    private static final String FILE_NAME_DEVICE_UUID = "brareno.uuid";
    /**
     * Cache key for the value returned by getShareUuid.
     */
    private static final String KEY_DEVICE_UUID = "pp_uuid";
    /**
     * Cache key for the telephony device ID. It is written only when a non-null ID was obtained.
     */
    private static final String KEY_DEVICE_ID = "pp_device_id";
    /**
     * Cache key for the random UUID kept by getAloneUuid and the _test helpers.
     */
    private static final String KEY_DEVICE_ALONE_UUID = "pp_alone_uuid";

    //--for distributing shared-uuid
    public static final String KEY_DEVICE_UUID_SHARE = "pp_uuid_share";
    /**
     * Own-context file read and written by getShareUuid_share. Other apps' copies of it are
     * checked before a new UUID is generated.
     */
    private static final String FILE_NAME_DEVICE_UUID_SHARE = "brareno_share.uuid";
    /**
     * Written only when writing FILE_NAME_DEVICE_UUID_SHARE throws.
     */
    private static final String FILE_NAME_DEVICE_UUID_SHARE_BACKUP = "brareno_share_backup.uuid";
    /**
     * Compared with ProviderInfo.name, the provider's class name, to pick which providers of other
     * apps to query.
     */
    private static final String CONTENTS_PROVIDER_NAME = "com.brareno.ui.internal.PPProvider";
    /**
     * Filled with a provider's authority, giving the URI queried for its UUID.
     */
    private static final String PP_CONTENT_UUID_URI = "content://%s/uuid";

    private static PPLogger logger = PPLoggerManager.getLogger(PPDeviceUtil.class);

    public static String getTelephonyDeviceId(Context ctx, String defaultValue) {
        // Only a real ID is cached. When the lookup fails, defaultValue is returned but not
        // stored, so the next call asks TelephonyManager again.
        String deviceID = PPDataCacheManager.getString(KEY_DEVICE_ID, null);
        if (deviceID == null) {
            try {
                TelephonyManager telephonyManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
                String imei = telephonyManager.getDeviceId();
                if (imei != null) {
                    deviceID = imei;
                    PPDataCacheManager.putString(KEY_DEVICE_ID, deviceID);
                }
            } catch (Throwable e) {
                logger.w("failed to get telephony device id", e);
            }
        }

        if (deviceID == null) {
            return defaultValue;
        } else {
            return deviceID;
        }
    }


    /**
     * Lookup order is cache, own file, other apps' file, then a random UUID. The own file is
     * written only when it was missing. The cache is filled whenever it was empty, whichever
     * source supplied the value.
     */
    public static String getShareUuid(Context context) {

        String uuid = PPDataCacheManager.getString(KEY_DEVICE_UUID, null);

        if (uuid == null) {
            uuid = PPFileUtil.getFileStringFromAppContext(context, FILE_NAME_DEVICE_UUID);

            if (uuid == null) {
                uuid = PPFileUtil.getFileStringFromOtherAppContext(context, FILE_NAME_DEVICE_UUID);

                if (uuid == null) {
                    uuid = UUID.randomUUID().toString();
                    logger.d("generate new uuid");
                }

                // A failed write is only logged, so the value is still cached and returned. It
                // stays consistent for this install until the cache is cleared.
                try {
                    PPFileUtil.writeStringToAppContextFile(context, FILE_NAME_DEVICE_UUID, uuid);
                } catch (Exception e) {
                    logger.d("uuid file writing error" + e);
                    e.printStackTrace();
                }
            }
            PPDataCacheManager.putString(KEY_DEVICE_UUID, uuid);
        }

        return uuid;
    }

    /**
     * --------------------- <br>
     * [SHARE] (여기서부터) <br>
     * ---------------------
     * */

    /**
     * returnedUuidString has 2 cases: 1. exist real uuid string(normal)
     * 2. fail(when two or more different uuid values exist in other apps)
     * */
    public static String getShareUuid_share(Context context) {
        int targetSdkVersion = context.getApplicationInfo().targetSdkVersion;
        String sVersion = android.os.Build.VERSION.RELEASE;

        logger.w("share uuid by using contents_provider version(중간앱) and targetSdkVersion is " + String.valueOf(targetSdkVersion) + " and android OS version is " + sVersion);

        String uuid = PPDataCacheManager.getString(KEY_DEVICE_UUID_SHARE, null);
        // Set on every call, even when a cached UUID is returned.
        PPDataCacheManager.putString("contents_provider_use", "yes");

        if (uuid == null) { // nothing in our cache
            logger.w("uuid is empty in local cache");
            // When this file yields a value, it is returned without being put in the cache. Later
            // calls therefore read the file again.
            uuid = PPFileUtil.getFileStringFromAppContext(context, FILE_NAME_DEVICE_UUID_SHARE);

            if (uuid == null) { // we don't have uuid at all
                logger.w("uuid is empty in local file");

                // Returns null when no provider supplied a value, "fail" when providers disagreed,
                // or the agreed UUID. Each case is handled by a separate branch below.
                uuid = getUuidFromOtherApp(context);

                if (uuid == null) { //it means that my uuid file is empty and other apps also have empty uuid file
                    logger.w("uuid is empty in other app's cache");
                    // Reached only when no provider answered, so a UUID already written to another
                    // app's share file is reused before a new one is made.
                    uuid = PPFileUtil.getFileStringFromOtherAppContext(context, FILE_NAME_DEVICE_UUID_SHARE);

                    if (uuid == null) {// check other's share file for not duplication in middle-apps
                        logger.w("uuid is empty in other app's share_file");
                        uuid = UUID.randomUUID().toString();
                        logger.w("generate new uuid");
                    }

                    try {
                        PPFileUtil.writeStringToAppContextFile(context, FILE_NAME_DEVICE_UUID_SHARE, uuid);
                        logger.w("success to write uuid in my share_file");
                    } catch (Exception e) {
                        logger.w("fail to write uuid in my share_file");
                        try {
                            // Fallback target when the app-context file cannot be written, so the
                            // UUID survives in local storage.
                            PPFileUtil.writeStringToLocalFile(context, FILE_NAME_DEVICE_UUID_SHARE_BACKUP, uuid);
                            logger.w("success to write uuid in my local backup_file");
                        } catch (Exception e1) {
                            logger.w("fail to write uuid in my local backup_file");
                            e1.printStackTrace();
                        }
                    }

                    logger.w("uuid is not fail so write uuid in cache");
                    // Caching here makes later calls skip the file and provider lookups.
                    PPDataCacheManager.putString(KEY_DEVICE_UUID_SHARE, uuid);

                }
                else if (uuid.equals("fail")) {
                    // different uuid values exist in other apps; nothing is stored
                } else {//if uuid is not fail, change my file's uuid
                    try {
                        PPFileUtil.writeStringToAppContextFile(context, FILE_NAME_DEVICE_UUID_SHARE, uuid);
                        logger.w("success to write uuid in my share_file");
                    } catch (Exception e) {
                        logger.w("fail to write uuid in my share_file");
                        try {
                            PPFileUtil.writeStringToLocalFile(context, FILE_NAME_DEVICE_UUID_SHARE_BACKUP, uuid);
                            logger.w("success to write uuid in my local backup_file");
                        } catch (Exception e1) {
                            logger.w("fail to write uuid in my local backup_file");
                            e1.printStackTrace();
                        }
                    }
                    logger.w("uuid is not fail so write uuid in cache");
                    // Same persistence as the generated case: an agreed UUID from other apps
                    // becomes this app's file value and cache entry.
                    PPDataCacheManager.putString(KEY_DEVICE_UUID_SHARE, uuid);

                }
            }// if my uuid file is not empty, other apps are not checked, so there is no fail case.
        }
        // A "fail" result is never cached or written, so each call repeats the provider scan until
        // the other apps agree.
        return uuid;
    }


    /**
     * --------------------- <br>
     * [OTHER] (여기서부터) <br>
     * ---------------------
     */


    /**
     * find other brareNo apps and app(local) which call this method's uuid
     * */

    public static String getUuidFromOtherApp(Context context) {
        String myPackage = context.getPackageName();
        PackageManager pm = context.getPackageManager();
        // GET_PROVIDERS fills PackageInfo.providers. Packages without providers give null and are
        // skipped below.
        List<PackageInfo> apps = pm.getInstalledPackages(PackageManager.GET_PROVIDERS);
        // uuid holds the value seen up to the previous package, ex_uuid the latest non-empty
        // provider value, and result_uuid becomes "fail" once two differ.
        String uuid = "";
        String ex_uuid = "";
        String result_uuid = "";
        for (PackageInfo pi : apps) {

            ProviderInfo[] pv = pi.providers;

            // 내앱을 제외하고 시스템에서 관리하는 앱은 제외하고 외부 설치된 앱만.
            if (pv != null && !myPackage.equals(pi.packageName) && ((pi.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0)) {//skip system apps

                for (ProviderInfo provider : pv) {
                    String name = provider.name;

                    if (CONTENTS_PROVIDER_NAME.equals(name)) {// contents provider name only in uuid provider
                        // 앱의 중간자 프로바이더 찾기.
                        //apps in this StepIf statement = 'suspected uuid apps'
                        Log.w("[uuid] Packagename : ", pi.packageName.toString());
                        Uri uri = Uri.parse(String.format(PP_CONTENT_UUID_URI, provider.authority));
                        Cursor c = null;
                        try {
                            // A failed query only logs and leaves c null, so this provider adds no
                            // value.
                            c = context.getContentResolver().query(uri, null, null, null, null);
                        } catch (Exception e) {
                            logger.w(e);
                        }

                        if (c != null) {
                            try {
                                // Every row is read and the last non-empty first column wins.
                                // Empty rows leave the earlier value in place.
                                while (c.moveToNext()) {
                                    String v = c.getString(0);
                                    if (!TextUtils.isEmpty(v)) {
                                        ex_uuid = v;
                                    }
                                }
                            } catch (Exception e) {
                                logger.w(e);
                            } finally {
                                // Closed in finally so the cursor is released even when reading a
                                // row throws.
                                c.close();
                            }
                        }
                        // contents_provider provider 중간자 uuid 끝
                    }
                }

                // A package without the matching provider leaves ex_uuid unchanged, so it compares
                // equal and cannot cause a fail. Example: providers giving "a" then "a" keep "a";
                // "a" then "b" set "fail". The uuid.equals("") test keeps the first value seen
                // from counting as a conflict.
                if (!ex_uuid.equals(uuid) && !uuid.equals("")) {// uuid differs from the one found in a previous app
                    result_uuid = "fail";
                }

                uuid = ex_uuid;
            }
        }
        // "fail" takes priority over any later agreement. Otherwise an empty ex_uuid means no
        // provider returned a value, and null is returned.
        if (result_uuid.equals("fail")) {
            logger.w("Different uuid are exsisted");
            uuid = "fail";

        } else if (ex_uuid.equals("")) {
            logger.w("there is no contents_provider or uuid");
            uuid = null;

        } else {
            // On this path uuid already equals ex_uuid, the value every responding provider agreed
            // on.
            logger.w("Success to fine uuid");
        }


        return uuid;
    }

    public static String getAloneUuid_test() {

        // Reads only and never generates, so it returns null until setAloneUuid_test or
        // getAloneUuid has stored a value.
        return PPDataCacheManager.getString(KEY_DEVICE_ALONE_UUID, null);
    }

    /**
     * only for debugging..
     */
    public static String setAloneUuid_test() {

        String uuid = PPDataCacheManager.getString(KEY_DEVICE_ALONE_UUID, null);


        if (uuid == null) {// no cached uuid
            uuid = UUID.randomUUID().toString();
            logger.d("generate new uuid");
            PPDataCacheManager.putString(KEY_DEVICE_ALONE_UUID, uuid);
        }

        return uuid;
    }

    public static void clearAloneUuid_test() {

        // No key is passed, so what is removed is decided by PPDataCacheManager.clear(), not
        // limited to KEY_DEVICE_ALONE_UUID.
        PPDataCacheManager.clear();
    }

    /**
     * The UUID lives only in the cache, with no file copy. Once the cache entry is gone, the next
     * call generates a different value.
     */
    public static String getAloneUuid() {

        String uuid = PPDataCacheManager.getString(KEY_DEVICE_ALONE_UUID, null);


        if (uuid == null) {// no cached uuid
            uuid = UUID.randomUUID().toString();
            logger.d("generate new uuid");
            PPDataCacheManager.putString(KEY_DEVICE_ALONE_UUID, uuid);
        }

        return uuid;
    }

    public static String getUdid(String uuid, String androidId) {
        try {
            // Concatenation order matters: uuid, the literal "android_id", androidId, then the
            // salt. Null arguments become the text "null" in the key.
            String deviceKey = uuid + "android_id" + androidId + DEVICE_ID_SALT;

            // SHA-1 yields 20 bytes, hence the capacity of 40 characters for two hex digits per
            // byte.
            MessageDigest md = MessageDigest.getInstance("SHA1");
            byte[] array = md.digest(deviceKey.getBytes());

            final StringBuilder builder = new StringBuilder(array.length << 1);
            for (byte element : array) {
                // Masking with 0xF0 before the shift strips the sign bits of a negative byte.
                // Character.forDigit gives lowercase hex, so byte 0xAB becomes "ab".
                builder.append(Character.forDigit(((element) & 0xF0) >> 4, 16));
                builder.append(Character.forDigit((element) & 0x0F, 16));
            }
            return builder.toString();

        } catch (Exception e) {
            logger.e(e);
        }

        return null;
    }

    public static String getDeviceLanguage() {
        // Includes language and country, for example "ko_KR", unlike getLocale, which fills in
        // defaults for empty parts.
        return Locale.getDefault().toString();
    }

    public static String getCountryISO(Context context) {
        String countryISO = null;
        try {
            TelephonyManager telService = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // The SIM country is preferred and the network country is the fallback. Both are
            // upper-cased below, so "kr" becomes "KR".
            if (telService != null && !TextUtils.isEmpty(telService.getSimCountryIso())) {
                countryISO = telService.getSimCountryIso();
            } else if (telService != null && !TextUtils.isEmpty(telService.getNetworkCountryIso())) {
                countryISO = telService.getNetworkCountryIso();
            } else if (countryISO == null) {
                logger.e("countryIso is null in initContacts");
            }

            if (countryISO != null) {
                countryISO = countryISO.toUpperCase();
            }
        } catch (Exception e) {
            logger.w(e);
        }
        // "KR" is the default when neither source gives a value or an exception occurs.
        return (countryISO == null ? "KR" : countryISO);
    }

    public static String getMyNumber(Context context) {
        String myNumber = null;
        try {
            TelephonyManager telService = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            myNumber = telService.getLine1Number();
            // Numbers shorter than 3 characters return null before any prefix handling.
            if (TextUtils.isEmpty(myNumber) || myNumber.length() < 3) {
                return null;
            }

            String countryISO = getCountryISO(context);
            // getCountryISO always returns upper case or "KR", and equalsIgnoreCase also accepts a
            // three-letter "KOR".
            if ("kr".equalsIgnoreCase(countryISO) || "kor".equalsIgnoreCase(countryISO)) {// 대한민국만 prefix 처리
                if (!myNumber.startsWith("01")) {
                    if (myNumber.startsWith("+")) {
                        // The first three characters are dropped before adding "0". Example:
                        // "+821012345678" becomes "01012345678".
                        myNumber = "0" + myNumber.substring(3, myNumber.length());
                    } else {
                        // The first two characters are dropped. Example: "821012345678" becomes
                        // "01012345678".
                        myNumber = "0" + myNumber.substring(2, myNumber.length());
                    }
                }
            }
        } catch (Exception e) {
            myNumber = null;
            logger.w(e);
        }

        return myNumber;
    }

    public static String getEmail(Context context) {
        try {
            Pattern emailPattern = Patterns.EMAIL_ADDRESS;
            // Google accounts are searched first, then every account type. The first name matching
            // the email pattern is returned.
            Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
            for (Account account : accounts) {
                if (emailPattern.matcher(account.name).matches()) {
                    return account.name;
                }
            }

            // try to get from accounts
            accounts = AccountManager.get(context).getAccounts();
            for (Account account : accounts) {
                if (emailPattern.matcher(account.name).matches()) {
                    return account.name;
                }
            }
        } catch (Exception e) {
            logger.w(e);
        }

        return null;
    }

    public static String getLocale() {

        Locale locale = Locale.getDefault();
        String lang = locale.getLanguage();
        String country = locale.getCountry();

        // Empty parts fall back to "en" and "US", so a locale with language "ko" and no country
        // gives "ko_US".
        if (TextUtils.isEmpty(lang)) {
            lang = Locale.ENGLISH.getLanguage();
        }

        if (TextUtils.isEmpty(country)) {
            country = Locale.US.getCountry();
        }

        return lang + '_' + country;
    }

    public static LocalCd getLocaleCode() {
        Locale locale = Locale.getDefault();
        String lang = locale.getLanguage();

        // The language is passed to LocalCd as it is. ENG is returned only when getLanguage gives
        // null.
        if (lang != null) {
            return LocalCd.getLocalCdByLangCd(lang);
        }

        return LocalCd.ENG;
    }

    /**
     * VM이면 true, VM이 아니면 false 반환
     */
    public static boolean isVM() {
        // Any one of the three checks alone makes the device count as a VM.
        return isGenericBrand() || isEmulatorProduct() || isX86Kernel();
    }

    private static boolean isGenericBrand() {
        return "generic".equals(Build.BRAND.toLowerCase());
    }

    private static boolean isEmulatorProduct() {
        return "google_sdk".equals(Build.PRODUCT)
                || "sdk".equals(Build.PRODUCT)
                || Build.PRODUCT.toLowerCase().contains("bluestacks");
    }

    private static boolean isX86Kernel() {
        String kernelVersion = System.getProperty("os.version");

        if (kernelVersion != null) {
            logger.d("isVM kernelVersion:" + kernelVersion);
        }

        return kernelVersion != null && kernelVersion.contains("android-x86");

    }

    /**
     * <pre>
     * 현재 장치가 Root 디바이스인지 여부를 반환한다.
     * </pre>
     *
     * @return Root 디바이스면 true, 그렇지 않으면 false
     */
    public static boolean isRootedDevice() {
        boolean root = false;

        // The checks short-circuit, so su is launched only when the build tags and the file checks
        // both found nothing.
        if (checkRootTag() || checkRootFiles() || checkRootRuntime()) {
            root = true;
        }

        logger.d("RootedDevice : %s", Boolean.toString(root));

        return root;
    }

    private static boolean checkRootTag() {
        String buildTags = Build.TAGS;
        // Builds signed with test keys count as rooted.
        return buildTags != null && buildTags.contains("test-keys");
    }

    private static boolean checkRootFiles() {
        String[] files = new String[]{
                "/system/app/Superuser.apk",
                "/sbin/su",
                "/system/bin/su",
                "/system/xbin/su",
                "/data/local/xbin/su",
                "/data/local/bin/su",
                "/system/sd/xbin/su",
                "/system/bin/failsafe/su",
                "/data/local/su",
                "/data/data/com.noshufou.android.su"
        };

        // Returns at the first path that exists.
        for (String file : files) {
            File exist = new File(file);
            if (exist.exists()) {
                return true;
            }
        }
        return false;
    }

    private static boolean checkRootRuntime() {
        boolean root = false;
        try {
            // Starting the process is enough to count as rooted, and destroy stops it at once. An
            // IOException when su cannot be started leaves root false.
            Runtime.getRuntime().exec("su").destroy();
            root = true;
        } catch (Exception e) {
            // su could not be executed: not rooted
        }
        return root;
    }

    public static void vibrate(Context context, long vTime) {
        try {
            final Vibrator vib = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            // vTime is a duration in milliseconds. A null service or a missing VIBRATE permission
            // throws, and that is caught and logged below.
            vib.vibrate(vTime);
        } catch (Exception e) {
            logger.w("vibrate failed ", e);
        }
    }

}
