/*
 * Persists the encrypted user record and small named values on the device. loadUser and saveUser
 * choose between a file in a hidden folder on the SD card and a record kept in SDKData. They
 * remember that choice as a mode in SDKData, so later calls go to the same place and a failed card
 * write falls back to SDKData. readFile and writeFile handle named values such as the visitor id,
 * switching to the app's files folder while a removable card is not mounted. Every file goes
 * through SDKEncrypt with one fixed key.
 */
package app.user;

import android.app.Activity;
import android.os.Environment;
import android.text.TextUtils;

import com.mivira.sdk.core.main.SDKData;
import com.mivira.sdk.core.main.SdkImpl;
import com.mivira.sdk.framework.safe.SDKEncrypt;
import com.mivira.sdk.framework.utils.DeviceUtils;
import com.mivira.sdk.framework.utils.FileUtils;
import com.mivira.sdk.framework.utils.SDCardUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

/**
 * 用户数据存储
 */
public class UserStore {

    /**
     * Hidden folder under the SD card root; getGameFile places every file in it.
     */
    private static final String appDirName = ".zdzq_game";

    /**
     * Passed to every encrypt and decrypt call here, so data written by these methods must be read
     * back with the same key.
     */
    private static final String ENCRYPT_KEY = "qodusdkdsdnmcbxlat";

    public static final String USER_SUFFIX = "_User";

    /**
     * Storage modes kept in SDKData. Unset means no working location is known yet, file means the
     * card file, and SDK means the SDKData record.
     */
    private static final int MODE_UNSET = 0;
    private static final int MODE_FILE = 1;
    private static final int MODE_SDK = 2;

    /**
     * Builds the file name prefix from the manufacturer, falling back to "Device". An unknown
     * manufacturer therefore gives the user file name Device_User.
     */
    public static String getDeviceName() {
        String name = DeviceUtils.getManufacturer();
        if (TextUtils.isEmpty(name)) {
            name = "Device";
        }
        return name;
    }

    /**
     * Reads SDKData only in SDK mode. The unset and file modes both read the card file, and they
     * switch the mode to file when it has content.
     */
    public static String loadUser() {
        int loc = SDKData.getUserStoreWh();
        String content = null;
        if (loc == UserStore.MODE_UNSET) {
            content = readSdFile(UserStore.getDeviceName() + UserStore.USER_SUFFIX);
            if (!TextUtils.isEmpty(content)) {
                SDKData.setUserStoreWh(UserStore.MODE_FILE);
            }
        } else if (loc == UserStore.MODE_SDK) {
            content = SDKData.getUserRecord();
            if (!TextUtils.isEmpty(content)) {
                SDKData.setUserStoreWh(UserStore.MODE_SDK);
            }
        } else {
            content = readSdFile(UserStore.getDeviceName() + UserStore.USER_SUFFIX);
            if (!TextUtils.isEmpty(content)) {
                SDKData.setUserStoreWh(UserStore.MODE_FILE);
            }
        }
        // The card file holds the record encrypted twice, once by saveUser and once by
        // writeSdFile. readSdFile removes one layer and this call removes the other.
        String content_decrypt = SDKEncrypt.decryptInfo(UserStore.ENCRYPT_KEY, content);
        // An empty or failed decrypt resets the mode to unset and returns null, so the next save
        // tries the card again.
        if (TextUtils.isEmpty(content_decrypt)) {
            SDKData.setUserStoreWh(UserStore.MODE_UNSET);
            content_decrypt = null;
        }
        return content_decrypt;
    }

    /**
     * Encrypts once, then writes wherever the mode points. SDK mode stays in SDKData. Unset and
     * file modes try the card and switch to SDK mode when that write fails, so a card that cannot
     * be written moves all later saves to SDKData.
     */
    public static void saveUser(String content) {
        String content_encrypt = SDKEncrypt.encryptInfo(UserStore.ENCRYPT_KEY, content);
        int loc = SDKData.getUserStoreWh();
        if (loc == MODE_UNSET) {
            // 写入 SD 卡失败时改存到 SDKData
            boolean success = writeSdFile(UserStore.getDeviceName() + UserStore.USER_SUFFIX, content_encrypt);
            if (!success) {
                SDKData.setUserRecord(content_encrypt);
                SDKData.setUserStoreWh(UserStore.MODE_SDK);
            } else {
                SDKData.setUserStoreWh(MODE_FILE);
            }
        } else if (loc == MODE_SDK) {
            SDKData.setUserRecord(content_encrypt);
            SDKData.setUserStoreWh(UserStore.MODE_SDK);
        } else if (!writeSdFile(UserStore.getDeviceName() + UserStore.USER_SUFFIX, content_encrypt)) {
            // As above: a failed SD card write keeps the record in SDKData instead
            SDKData.setUserRecord(content_encrypt);
            SDKData.setUserStoreWh(UserStore.MODE_SDK);
        } else {
            SDKData.setUserStoreWh(MODE_FILE);
        }
    }

    /**
     * Joins lines with no separator, since readLine strips them. Returns null when the card is
     * disabled or the file is missing, empty or unreadable; otherwise it returns one decrypted
     * layer.
     */
    private static String readSdFile(String fileName) {
        String user = null;
        try {
            if (SDCardUtils.isSDCardEnable()) {
                File gameFile = getGameFile(fileName);
                String content = "";
                BufferedReader reader = null;
                try {
                    reader = new BufferedReader(new FileReader(gameFile));
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        content += line;
                    }
                    reader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (reader != null)
                        try {
                            reader.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                }
                if (!content.equals("")) {
                    user = SDKEncrypt.decryptInfo(UserStore.ENCRYPT_KEY, content);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return user;
    }

    /**
     * Overwrites rather than appends, adding its own encryption layer. Returns true only when the
     * write finishes. A disabled card, or a null file from getGameFile that fails on
     * getAbsolutePath, ends in false.
     */
    private static boolean writeSdFile(String fileName, String content) {
        boolean success = false;
        try {
            if (SDCardUtils.isSDCardEnable()) {
                try {
                    File file = getGameFile(fileName);
                    try (FileWriter fileWriter = new FileWriter(file.getAbsolutePath(), false)) {
                        fileWriter.write(SDKEncrypt.encryptInfo(UserStore.ENCRYPT_KEY, content));
                    }
                    success = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;
    }

    /**
     * Returns null for an empty name, a disabled card, or when the file cannot be created or found
     * at the card path.
     */
    private static File getGameFile(String fileName) {
        File file = null;
        try {
            if (!TextUtils.isEmpty(fileName) && SDCardUtils.isSDCardEnable()) {
                String path = SDCardUtils.getSDCardPath() + File.separator + UserStore.appDirName + File.separator + fileName;
                if (FileUtils.createOrExistsFile(path)) {
                    file = new File(path);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * Uses the files folder of the activity from SdkImpl only while the card is unmounted and
     * removable. In every other state it writes to the card folder. Errors are only logged.
     */
    public static void writeFile(String fileName, String content) {
        try {
            if (!Environment.getExternalStorageState().equals("mounted") && Environment.isExternalStorageRemovable()) {
                try {
                    Activity act = SdkImpl.getInitActivity();
                    String cacheDir = act.getFilesDir().getPath();
                    String cacheFile = cacheDir + File.separator + fileName;
                    try (FileWriter w = new FileWriter(cacheFile, false)) {
                        w.write(SDKEncrypt.encryptInfo(UserStore.ENCRYPT_KEY, content));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                try {
                    File file = getGameFile(fileName);
                    try (FileWriter fileWriter = new FileWriter(file.getAbsolutePath(), false)) {
                        fileWriter.write(SDKEncrypt.encryptInfo(UserStore.ENCRYPT_KEY, content));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns null when neither location applies, such as storage that is unmounted but not
     * removable, or when the file is empty or unreadable.
     */
    public static String readFile(String fileName) {
        String text = null;
        try {
            // Reads where writeFile writes: the files folder while a removable card is not mounted
            boolean mounted = Environment.getExternalStorageState().equals("mounted");
            boolean internal = !mounted && Environment.isExternalStorageRemovable();
            if (internal || mounted) {
                File gameFile = internal ? new File(SdkImpl.getInitActivity().getFilesDir(), fileName) : getGameFile(fileName);
                String content = "";
                BufferedReader reader = null;

                try {
                    reader = new BufferedReader(new FileReader(gameFile));

                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        content += line;
                    }
                    reader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (reader != null)
                        try {
                            reader.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                }

                if (!content.equals("")) {
                    text = SDKEncrypt.decryptInfo(UserStore.ENCRYPT_KEY, content);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return text;
    }
}
