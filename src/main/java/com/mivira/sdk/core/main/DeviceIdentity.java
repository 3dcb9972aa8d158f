/*
 * Supplies device and client identifiers and caches every one in a single SPUtils store, passing
 * each value through SDKEncrypt on write and read. The device ID comes from the first valid source
 * among the advertising ID, IMEI, Android ID and a random UUID, and is stored as a lowercase MD5
 * hash. The IMEI, MAC and Android ID getters cache either the raw value or FAULT_VALUE, so a
 * failed lookup is not retried later. The client ID is random and is reused once it has been
 * stored.
 */
package com.mivira.sdk.core.main;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.mivira.sdk.framework.safe.SDKEncrypt;
import com.mivira.sdk.framework.utils.DeviceUtils;
import com.mivira.sdk.framework.utils.EncryptUtils;
import com.mivira.sdk.framework.utils.PhoneUtils;
import com.mivira.sdk.framework.utils.SPUtils;

import java.util.UUID;

public class DeviceIdentity {

    private static final String SP_NAME = "zdzq_device";

    private static final String DEVICE_ID_KEY = "device_id";
    private static final String CLIENT_ID_KEY = "client_id";
    private static final String IMEI_KEY = "device_imei";
    private static final String MAC_KEY = "device_mac";
    private static final String ANDROID_ID_KEY = "device_android_id";
    private static final String OA_ID_KEY = "oa_id";
    private static final String DUID_KEY = "device_duid";

    /**
     * All-zero IMEI and Android ID strings that the validators reject.
     */
    private static final String zero_imei = "000000000000000";
    private static final String zero_android_id = "0000000000000000";
    /**
     * A specific Android ID that isValidAndroidId rejects in the same way as the all-zero one.
     */
    private static final String fake_android_id = "9774d56d682e549c";
    /**
     * Stored in place of an identifier whose lookup failed, so the getters return "" from the
     * cache instead of querying the device again; isValidAdid also rejects it.
     */
    private static final String FAULT_VALUE = "fault_value";
    /**
     * All-zero advertising ID, treated as no ID.
     */
    private static final String INVALID_ADID = "00000000-0000-0000-0000-000000000000";
    /**
     * One store shared by every identifier; the keys above name each entry.
     */
    private static final SPUtils spUtils = SPUtils.getInstance(SP_NAME);
    private Context appContext;
    /**
     * Held only in memory, starts as "0" and changes only through setUserTag.
     */
    private static String userTag = "0";

    private DeviceIdentity() {
    }

    private static class SingletonHolder {
        private static final DeviceIdentity instance = new DeviceIdentity();
    }

    public static DeviceIdentity getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * With a stored ID, the result is that ID unless SDKData reports a first active launch. On
     * that launch the stored ID is kept only when it equals the hash of a valid current
     * advertising ID; otherwise the ID is rebuilt from the sources below and overwrites the old
     * one.
     */
    public String getDeviceId() {
        if (!TextUtils.isEmpty(readDeviceId())) {
            if (!SDKData.getSdkFirstActive()) {
                return readDeviceId();
            } else {
                String googleAdid = SDKData.getGoogleAdid();
                if (isValidAdid(googleAdid)) {
                    String deviceId = EncryptUtils.encryptMD5ToString(googleAdid).toLowerCase();

                    // A match means the stored ID was already derived from this same advertising
                    // ID.
                    if (readDeviceId().equals(deviceId)) {
                        return readDeviceId();
                    }
                }
            }

        }

        //AdvertisingId
        String googleAdid = SDKData.getGoogleAdid();
        // Sources are tried in a fixed order: advertising ID, IMEI, Android ID, then a random
        // UUID. The first valid one is MD5-hashed, lowercased, saved and returned.
        if (isValidAdid(googleAdid)) {
            String encodeAd = EncryptUtils.encryptMD5ToString(googleAdid).toLowerCase();
            saveDeviceId(encodeAd);
            return encodeAd;
        }

        //Imei
        try {
            // getImei returns "" when the IMEI is unavailable or marked as failed, and isValidImei
            // rejects "", so the Android ID is tried next.
            String imei = getImei();
            if (isValidImei(imei)) {
                String imeiMD5 = EncryptUtils.encryptMD5ToString(imei).toLowerCase();
                saveDeviceId(imeiMD5);
                return imeiMD5;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        //AndroidId
        String androidId = getAndroidId();
        if (isValidAndroidId(androidId)) {
            String androidIdMD5 = EncryptUtils.encryptMD5ToString(androidId).toLowerCase();
            saveDeviceId(androidIdMD5);
            return androidIdMD5;
        }

        //UUID
        String randomCode = UUID.randomUUID().toString();
        // encryptWithSalt already returns an MD5 hex string, and here it is hashed once more, so
        // the UUID branch yields the same lowercase hex form as the other branches.
        String randomMD5 = EncryptUtils.encryptMD5ToString(encryptWithSalt(randomCode)).toLowerCase();
        saveDeviceId(randomMD5);

        return randomMD5;
    }

    /**
     * Never derived from hardware: the first call stores a random salted hash, and later calls
     * return it until the store is cleared.
     */
    public String getClientId() {
        if (!TextUtils.isEmpty(readClientId())) {
            return readClientId();
        }

        String randomCode = UUID.randomUUID().toString();
        String randomMD5 = EncryptUtils.encryptMD5ToString(encryptWithSalt(randomCode)).toLowerCase();
        saveClientId(randomMD5);

        return randomMD5;
    }


    /**
     * Only reads and decrypts the DUID_KEY entry; no device lookup happens here.
     */
    public String getDuid() {
        return readDuid();
    }

    public String getImei() {
        // There are three cases: the failure marker gives "", a cached value is returned, and an
        // empty cache triggers a single lookup.
        if (FAULT_VALUE.equals(readImei())) {
            return "";
        }
        if (!TextUtils.isEmpty(readImei())) {
            return readImei();
        } else {
            // The IMEI is queried only below API 29 (Android 10); on newer releases the marker is
            // saved at once.
            if(Build.VERSION.SDK_INT < 29){
                try {
                    String androidIMEI = PhoneUtils.getIMEI();
                    if (isValidImei(androidIMEI)) {
                        saveImei(androidIMEI);
                        return androidIMEI;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Reached after an invalid result, an exception or a newer API level; once saved,
            // every later call returns "" even if a fresh query could succeed.
            saveImei(FAULT_VALUE);
            return "";
        }
    }

    public String getMac() {
        if (FAULT_VALUE.equals(readMac())) {
            return "";
        }
        if (!TextUtils.isEmpty(readMac())) {
            return readMac();
        } else {
            String androidMac = DeviceUtils.getMacAddress();
            // A MAC that fails the format check, including null, is recorded as FAULT_VALUE rather
            // than retried.
            if (isValidMac(androidMac)) {
                saveMac(androidMac);
                return androidMac;
            } else {
                saveMac(FAULT_VALUE);
                return "";
            }
        }
    }

    public String getAndroidId() {
        if (FAULT_VALUE.equals(readAndroidId())) {
            return "";
        }
        if (!TextUtils.isEmpty(readAndroidId())) {
            return readAndroidId();
        } else {
            String androidId = DeviceUtils.getAndroidID();
            // Empty, all-zero and the rejected constant ID all count as failure and get the
            // marker.
            if (isValidAndroidId(androidId)) {
                saveAndroidId(androidId);
                return androidId;
            } else {
                saveAndroidId(FAULT_VALUE);
                return "";
            }
        }
    }

    /**
     * Called from SDKApplication.initMG, which runs only once privacy agreement has been recorded.
     */
    public void init(Application app) {
        this.appContext = app.getApplicationContext();
    }

    private static boolean isNonZero(String num) {
        if (num == null || num.equals("")) {
            return false;
        }
        String[] numS = num.split("");

        for (String n : numS) {
            if (!n.equals("0") && !n.equals("-")) {
                return true;
            }
        }
        return false;
    }

    private static boolean isValidAdid(String adid) {
        if (TextUtils.isEmpty(adid))
            return false;

        if (FAULT_VALUE.equals(adid))
            return false;

        if (INVALID_ADID.equals(adid))
            return false;
        return true;
    }


    /**
     * Rejects empty, the literal text "null", and fifteen zeros; any other string passes, whatever
     * its length.
     */
    private static boolean isValidImei(String imei) {
        if (TextUtils.isEmpty(imei))
            return false;
        if ("null".equals(imei))
            return false;
        if (zero_imei.equals(imei)) {
            return false;
        }
        return true;
    }

    private static boolean isValidMac(String mac) {
        if (mac == null || mac.equals("")) {
            return false;
        }

        // The whole string must be six hex pairs joined by '-', ',' or ':'; "aa:BB:cc:00:11:22"
        // passes, "AABBCC001122" fails.
        String macRegex = "([A-Fa-f0-9]{2}[-,:]){5}[A-Fa-f0-9]{2}";
        return mac.matches(macRegex);
    }

    private static boolean isValidAndroidId(String androidId) {
        if (TextUtils.isEmpty(androidId)) {
            return false;
        }

        if (zero_android_id.equals(androidId)) {
            return false;
        }

        if (fake_android_id.equals(androidId)) {
            return false;
        }

        return true;
    }

    /**
     * Appends the fixed salt, reverses the whole string, then hashes it; for input "ab" the hashed
     * text is the reversed salt followed by "ba".
     */
    private static String encryptWithSalt(String info) {
        String salt = "placeholder_salt";
        String saltStr = info + salt;
        StringBuilder stringBuilder = new StringBuilder(saltStr);
        String revert = stringBuilder.reverse().toString();
        return EncryptUtils.encryptMD5ToString(revert).toLowerCase();
    }

    /**
     * Each save/read pair below runs values through SDKEncrypt in both directions, so a pair must
     * be changed together or stored values become unreadable.
     */
    private void saveMac(String mac) {
        spUtils.put(MAC_KEY, SDKEncrypt.encryptInfo(mac));
    }

    private String readMac() {
        return SDKEncrypt.decryptInfo(spUtils.getString(MAC_KEY));
    }

    private void saveImei(String imei) {
        spUtils.put(IMEI_KEY, SDKEncrypt.encryptInfo(imei));
    }

    private String readImei() {
        return SDKEncrypt.decryptInfo(spUtils.getString(IMEI_KEY));
    }

    private void saveDuid(String duid) {
        spUtils.put(DUID_KEY, SDKEncrypt.encryptInfo(duid));
    }

    private String readDuid() {
        return SDKEncrypt.decryptInfo(spUtils.getString(DUID_KEY));
    }

    private void saveAndroidId(String androidId) {
        spUtils.put(ANDROID_ID_KEY, SDKEncrypt.encryptInfo(androidId));
    }

    private String readAndroidId() {
        return SDKEncrypt.decryptInfo(spUtils.getString(ANDROID_ID_KEY));
    }

    private static void saveOaId(String oa_id) {
        spUtils.put(OA_ID_KEY, SDKEncrypt.encryptInfo(oa_id));
    }

    private static String readOaId() {
        return SDKEncrypt.decryptInfo(spUtils.getString(OA_ID_KEY));
    }

    private void saveDeviceId(String deviceId) {
        spUtils.put(DEVICE_ID_KEY, SDKEncrypt.encryptInfo(deviceId));
    }

    private String readDeviceId() {
        return SDKEncrypt.decryptInfo(spUtils.getString(DEVICE_ID_KEY));
    }

    private void saveClientId(String clientId) {
        spUtils.put(CLIENT_ID_KEY, SDKEncrypt.encryptInfo(clientId));
    }

    private String readClientId() {
        return SDKEncrypt.decryptInfo(spUtils.getString(CLIENT_ID_KEY));
    }

    public static String getUserTag() {
        return userTag;
    }

    public static void setUserTag(String userTag) {
        DeviceIdentity.userTag = userTag;
    }


}
