/*
 * Builds a device report from device and SDK helpers: screen size, model, the OS_VER constant,
 * manufacturer, the package name of the init activity, network type name, client id and boot
 * count, followed by the caller's action and ext entries. Unlike most bodies in this package, no
 * l_q signature is added before encryptGInfo. buildWalletInfo fills the same jhJson with wallet
 * state from SDKData and also ends in encryptGInfo.
 */
package com.mivira.sdk.core.http.params;

import com.mivira.sdk.core.api.ZdzqConstants;
import com.mivira.sdk.core.main.DeviceIdentity;
import com.mivira.sdk.core.main.SDKData;
import com.mivira.sdk.core.main.SdkImpl;
import com.mivira.sdk.framework.common.SDKUtils;
import com.mivira.sdk.framework.utils.DeviceUtils;
import com.mivira.sdk.framework.utils.ScreenUtils;
import com.mivira.sdk.framework.xutils.http.annotation.HttpRequest;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

@HttpRequest(builder = url.UrlBuilder.class,
        url = "https://sdk.example/nt4xj/J5dC")
public class DeviceInfoRequest extends BaseParam{

    public DeviceInfoRequest( HashMap<String, String> params) {
        buildInfo(params);
    }

    private void buildInfo( HashMap<String, String> params) {

        try {
            // Screen size is sent as a single string of width, "x" and height, e.g. 1080x2340.
            jhJson.put("plr_qjtvtu", ScreenUtils.getScreenWidth()+"x"+ScreenUtils.getScreenHeight());
            jhJson.put("zv__icsy_h", DeviceUtils.getModel());
            jhJson.put("ex_mlw", ZdzqConstants.OS_VER);
            jhJson.put("ngts_f", DeviceUtils.getManufacturer());
            jhJson.put("ngts_f", DeviceUtils.getManufacturer());
            // SdkImpl.getInitActivity() must return an activity here, because a
            // NullPointerException is not a JSONException and would escape the constructor.
            jhJson.put("tr_mc", SdkImpl.getInitActivity().getPackageName());
            jhJson.put("hrypx_cz", SDKUtils.getNetWorkTypeName());
            jhJson.put("lhuw", DeviceIdentity.getInstance().getClientId());
            // Appending an empty string sends the boot count as a string rather than a number.
            jhJson.put("boot", SDKData.getBootCount() + "");

            // Missing map keys give null, and JSONObject.put with a null value removes the key, so
            // these fields are then simply absent.
            jhJson.put("wrth_et", params.get("action"));
            jhJson.put("bpeeqi_s", params.get("ext"));
            encryptGInfo();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 上报游戏内钱包变化信息
     */
    private void buildWalletInfo(String str){


        try {
            JSONObject object =new JSONObject();
            object.put("oldCode",SDKData.getWalletCode());
            object.put("newCode",SDKData.getWalletUpdateCode());
            object.put("pkgId",SDKData.getPkgid_wallet());
            object.put("url",SDKData.getWalletUrl());
            object.put("isInstall",SDKData.isWalletInstall());

            // The same wallet object goes under both va_vnqo and bpeeqi_s.
            jhJson.put("va_vnqo", object);
            jhJson.put("bpeeqi_s", object);

            jhJson.put("wrth_et", str);
            encryptGInfo();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


}
