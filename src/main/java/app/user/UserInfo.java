/*
 * Holds one player account and converts it between several JSON shapes. Static parsers build an
 * instance from an account payload, a stored login record or a full user record. Instance and
 * static writers produce the login, token, full and password forms. Each parser returns null
 * instead of throwing when the text is empty, malformed or lacks a required key. Bound platforms
 * are kept as BindInfo entries keyed by btype, and every writer serializes them through
 * boundListToJson, which drops entries whose btype is not positive. The visitor id helpers keep
 * one id both in SDKData and in a device-named file through UserStore.
 */
package app.user;

import android.text.TextUtils;

import com.mivira.sdk.core.main.SDKData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * UserInfo 类，用于创建用户信息对象
 */
public class UserInfo {

    // 用户类型
    private String userType = "99";

    // 用户id
    private String userId;

    // 用户昵称
    private String userName;

    // 用户手机号
    private String phone;

    // 用户密码
    private String password;

    // 用户登录凭证
    private String token;

    // 填写的邀请码
    private String invitedCode;

    // 用户登录类型
    private int loginType = 2;

    // 绑定和已绑定数据列表
    private final List<BindInfo> boundList = new ArrayList<BindInfo>();

    /**
     * Reads the account payload with its own key names. Token, id and name are required, so a
     * missing one makes getString throw and the catch returns null. Password and user type replace
     * their defaults only when the key is present and non-empty, so userType stays "99" otherwise.
     */
    public static UserInfo fromAccountJson(String accountJsonStr) {
        if (TextUtils.isEmpty(accountJsonStr)) return null;
        try {
            UserInfo userInfo = new UserInfo();
            JSONObject json = new JSONObject(accountJsonStr);
            userInfo.token = json.getString("yyzd_xod");
            userInfo.userId = json.getString("blljo_pecc");
            userInfo.userName = json.getString("yoxur_l");
            if (json.has("ij_d")) {
                if (!TextUtils.isEmpty(json.getString("ij_d"))) {
                    userInfo.password = json.getString("ij_d");
                }
            }
            if (json.has("lsqpmuwgx")) {
                if (!TextUtils.isEmpty(json.getString("lsqpmuwgx"))) {
                    userInfo.userType = json.getString("lsqpmuwgx");
                }
            }
            return userInfo;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Prefers the id held in SDKData and falls back to the decrypted device-named file. Returns an
     * empty string, never null, when both are empty: readFile yields null for a missing file,
     * which isEmpty treats as empty.
     */
    public static String getVisitorId() {
        String id = SDKData.getVisitor();
        if (!TextUtils.isEmpty(id)) return id;
        String deviceName = UserStore.getDeviceName();
        id = UserStore.readFile(deviceName + "_User");
        if (!TextUtils.isEmpty(id)) return id;
        return "";
    }

    /**
     * Writes the id to both places getVisitorId reads, SDKData first. A later read can still find
     * it if the file write fails, since writeFile only logs its errors.
     */
    public static void setVisitorId(String oldId) {
        SDKData.setVisitor(oldId);
        String deviceName = UserStore.getDeviceName();
        UserStore.writeFile(deviceName + "_User", oldId);
    }

    /**
     * Parses the text written by toLoginString. The four base keys are mandatory through
     * getString. loginType and phone are optional, so they keep their defaults of 2 and null when
     * absent.
     */
    public static UserInfo fromLoginJson(String loginJsonStr) {
        if (TextUtils.isEmpty(loginJsonStr)) return null;
        try {
            JSONObject loginJson = new JSONObject(loginJsonStr);
            UserInfo userInfo = new UserInfo();
            userInfo.userName = loginJson.getString("userName");
            userInfo.userId = loginJson.getString("userId");
            userInfo.password = loginJson.getString("userPwd");
            userInfo.token = loginJson.getString("userToken");
            if (loginJson.has("loginType")) {
                userInfo.loginType = loginJson.getInt("loginType");
            }
            if (loginJson.has("userPhone")) {
                userInfo.phone = loginJson.getString("userPhone");
            }
            // Even after a clean parse, an empty id, password or name rejects the whole record
            // with null. An empty token is still accepted here.
            if (TextUtils.isEmpty(userInfo.getUserId()) || TextUtils.isEmpty(userInfo.getPassword()) || TextUtils.isEmpty(userInfo.getUserName())) {
                return null;
            }
            return userInfo;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Parses the text produced by toFullJson or toPasswordJson. Id and name are required, while
     * password and invited code are taken only when non-empty. Token, phone and loginType are not
     * read, so they keep their defaults.
     */
    public static UserInfo fromUserJson(String userData) {
        if (TextUtils.isEmpty(userData)) return null;
        try {
            UserInfo userInfo = new UserInfo();
            JSONObject json = new JSONObject(userData);
            userInfo.userId = json.getString("userId");
            userInfo.userName = json.getString("userName");
            if (json.has("userPassword")) {
                if (!TextUtils.isEmpty(json.getString("userPassword"))) {
                    userInfo.password = json.getString("userPassword");
                }
            }
            if (json.has("bound_list")) {
                // bound_list is used only when it is a real array; a string or object under that
                // key leaves the list empty.
                if (json.optJSONArray("bound_list") != null) {
                    userInfo.setBoundList(json.optJSONArray("bound_list"));
                }
            }
            if (json.has("invited_code")) {
                if (!TextUtils.isEmpty(json.getString("invited_code"))) {
                    userInfo.invitedCode = json.getString("invited_code");
                }
            }
            return userInfo;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns null unless id, name, password and token are all non-empty, which is stricter than
     * fromLoginJson. loginType is always written and phone only when set. For example, name a, id
     * 1, password p, token t and no phone give
     * {"userName":"a","userId":"1","userPwd":"p","userToken":"t","loginType":2}.
     */
    public static String toLoginString(UserInfo userInfo) {
        if (userInfo == null || TextUtils.isEmpty(userInfo.getUserId()) || TextUtils.isEmpty(userInfo.getUserName()) || TextUtils.isEmpty(userInfo.getPassword()) || TextUtils.isEmpty(userInfo.getToken())) return null;
        try {
            JSONObject loginJson = new JSONObject();
            loginJson.put("userName", userInfo.getUserName());
            loginJson.put("userId", userInfo.getUserId());
            loginJson.put("userPwd", userInfo.getPassword());
            loginJson.put("userToken", userInfo.getToken());
            loginJson.put("loginType", userInfo.getLoginType());
            if (!TextUtils.isEmpty(userInfo.getPhone())) {
                loginJson.put("userPhone", userInfo.getPhone());
            }
            return loginJson.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Applies the same guard and keys as toLoginString but returns the JSONObject itself instead
     * of its text. Only the insertion order of phone and loginType differs.
     */
    public static JSONObject toLoginJson(UserInfo userInfo) {
        if (userInfo == null || TextUtils.isEmpty(userInfo.getUserId()) || TextUtils.isEmpty(userInfo.getUserName()) || TextUtils.isEmpty(userInfo.getPassword()) || TextUtils.isEmpty(userInfo.getToken())) return null;
        try {
            JSONObject loginJson = new JSONObject();
            loginJson.put("userName", userInfo.getUserName());
            loginJson.put("userId", userInfo.getUserId());
            loginJson.put("userPwd", userInfo.getPassword());
            loginJson.put("userToken", userInfo.getToken());
            if (!TextUtils.isEmpty(userInfo.getPhone())) {
                loginJson.put("userPhone", userInfo.getPhone());
            }
            loginJson.put("loginType", userInfo.getLoginType());
            return loginJson;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds the login keys plus bound_list and invited_code. Unlike toLoginString it never
     * returns null and writes name and id without checking them. If building fails, it falls back
     * to Object's default identity text.
     */
    @Override
    public String toString() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userName", this.userName);
            jsonObject.put("userId", this.userId);
            jsonObject.put("loginType", loginType);
            if (!TextUtils.isEmpty(this.password)) {
                jsonObject.put("userPwd", this.password);
            }
            if (!TextUtils.isEmpty(this.token)) {
                jsonObject.put("userToken", this.token);
            }
            if (!TextUtils.isEmpty(this.phone)) {
                jsonObject.put("userPhone", this.phone);
            }
            jsonObject.put("bound_list", this.boundListToJson());
            if (!TextUtils.isEmpty(this.invitedCode)) {
                jsonObject.put("invited_code", this.invitedCode);
            }
            return jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.toString();
    }

    /**
     * Puts the token under the key token rather than userToken, together with id, name and the
     * filtered bind list. Returns an empty string if building the JSON fails.
     */
    public String toTokenJson() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", this.token);
            jsonObject.put("userId", this.userId);
            jsonObject.put("userName", this.userName);
            jsonObject.put("bound_list", this.boundListToJson());
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Matches toPasswordJson but also writes userType whenever it differs from the default "99". A
     * default-typed user therefore gets the same text from both methods.
     */
    public String toFullJson() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", userId);
            jsonObject.put("userName", userName);
            if (!TextUtils.isEmpty(password)) {
                jsonObject.put("userPassword", password);
            }
            jsonObject.put("bound_list", this.boundListToJson());
            if (!TextUtils.isEmpty(this.userType) && !this.userType.equals("99")) {
                jsonObject.put("userType", userType);
            }
            if (!TextUtils.isEmpty(this.invitedCode)) {
                jsonObject.put("invited_code", invitedCode);
            }
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Writes the password under userPassword, the key fromUserJson reads back, so id, name,
     * password and invited code survive a round trip through fromUserJson.
     */
    public String toPasswordJson() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", userId);
            jsonObject.put("userName", userName);
            if (!TextUtils.isEmpty(password)) {
                jsonObject.put("userPassword", password);
            }
            jsonObject.put("bound_list", boundListToJson());
            if (!TextUtils.isEmpty(this.invitedCode)) {
                jsonObject.put("invited_code", invitedCode);
            }
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Emits only entries with a positive btype and skips nulls. An exception from one entry's
     * toJson ends the loop, and the entries gathered so far are returned. The result is never
     * null.
     */
    private JSONArray boundListToJson() {
        JSONArray array = new JSONArray();
        try {
            for (BindInfo info : boundList) {
                if (info == null || info.btype <= 0) {
                    continue;
                }
                array.put(info.toJson());
            }
        } catch (Exception ignored) {
        }
        return array;
    }

    /**
     * Counts raw entries, so it can be true even when boundListToJson would emit an empty array.
     */
    public boolean hasBoundList() {
        return !boundList.isEmpty();
    }

    public boolean hasInvitedCode() {
        return !TextUtils.isEmpty(invitedCode);
    }

    // setter and getter method

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getInvitedCode() {
        return invitedCode;
    }

    public void setInvitedCode(String invitedCode) {
        this.invitedCode = invitedCode;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Clears first, so a null array leaves the list empty. Elements that are not objects are
     * skipped, and entries whose parsed btype is zero or negative are dropped. For example, an
     * array holding a string, an object parsing to btype 0 and one parsing to btype 3 keeps one
     * entry.
     */
    public void setBoundList(JSONArray boundArray) {
        boundList.clear();
        if (boundArray == null) {
            return;
        }
        for (int i = 0; i < boundArray.length(); i++) {
            JSONObject item = boundArray.optJSONObject(i);
            if (item == null) {
                continue;
            }
            BindInfo bindInfo = BindInfo.fromJson(item);
            if (bindInfo.btype > 0) {
                boundList.add(bindInfo);
            }
        }
    }

    /**
     * Returns the live list rather than a copy, so changes made through it reach every serializer.
     */
    public List<BindInfo> getBoundList() {
        return boundList;
    }

    /**
     * Upserts by btype and ignores a non-positive btype. The first matching entry is updated in
     * place, and the method returns without looking further. When nothing matches, a new entry is
     * built from btype, platform name and bid. JSON errors are swallowed, leaving the list as it
     * was.
     */
    public void addBound(int btype, String platformName, String bid) {
        if (btype <= 0) return;
        for (int i = 0; i < boundList.size(); i++) {
            BindInfo bindInfo = boundList.get(i);
            if (bindInfo != null && bindInfo.btype == btype) {
                try {
                    // Starts from the entry's stored JSON, so keys not set here survive the
                    // update.
                    JSONObject item = !TextUtils.isEmpty(bindInfo.extraJson) ? new JSONObject(bindInfo.extraJson) : new JSONObject();
                    item.put("btype", btype);
                    if (!TextUtils.isEmpty(platformName)) {
                        item.put("platform_name", platformName);
                    }
                    if (!TextUtils.isEmpty(bid)) {
                        item.put("bid", bid);
                    }
                    bindInfo.platformName = platformName;
                    bindInfo.extraJson = item.toString();
                } catch (Exception ignored) {
                }
                return;
            }
        }
        // Platform name and bid go into the new entry only when non-empty, matching the update
        // path above.
        try {
            JSONObject item = new JSONObject();
            item.put("btype", btype);
            if (!TextUtils.isEmpty(platformName)) {
                item.put("platform_name", platformName);
            }
            if (!TextUtils.isEmpty(bid)) {
                item.put("bid", bid);
            }
            boundList.add(BindInfo.fromJson(item));
        } catch (Exception ignored) {
        }
    }

    /**
     * Removes only the first entry with that btype, through the iterator so removal during the
     * loop is allowed. Any later duplicates stay.
     */
    public void removeBound(int btype) {
        if (btype <= 0) return;
        Iterator<BindInfo> iterator = boundList.iterator();
        while (iterator.hasNext()) {
            BindInfo bindInfo = iterator.next();
            if (bindInfo != null && bindInfo.btype == btype) {
                iterator.remove();
                return;
            }
        }
    }

    /**
     * One bound platform. btype is the key used by addBound and removeBound, and extraJson keeps
     * the whole source object so toJson can return it unchanged.
     */
    public static class BindInfo {
        public int btype;
        public String platformName;
        public String extraJson;

        /**
         * Never returns null. Missing keys give btype 0 and an empty name, which setBoundList then
         * discards. The full input text is kept in extraJson.
         */
        public static BindInfo fromJson(JSONObject json) {
            BindInfo bindInfo = new BindInfo();
            bindInfo.btype = json.optInt("tsfclzu", 0);
            bindInfo.platformName = json.optString("izkf_op", "");
            bindInfo.extraJson = json.toString();
            return bindInfo;
        }

        /**
         * Returns the stored source JSON verbatim when present, and throws JSONException if that
         * text cannot be parsed. Only an entry without it is rebuilt from btype and a non-empty
         * platform name.
         */
        public JSONObject toJson() throws JSONException {
            if (!TextUtils.isEmpty(extraJson)) {
                return new JSONObject(extraJson);
            }
            JSONObject json = new JSONObject();
            json.put("btype", btype);
            if (!TextUtils.isEmpty(platformName)) {
                json.put("platform_name", platformName);
            }
            return json;
        }
    }
}
