/*
 * Routes account actions to two helpers built from the same Context: login calls go to a
 * LoginManager, bind and unbind calls go to an AccountBinder, and logout only posts events on the
 * default bus. The static isBinding flag is shared by every instance; bindAccount sets it and both
 * login methods clear it before delegating, so it reflects whichever of these ran last. release
 * drops both helpers and must be the last call, since every method except logout uses them.
 */
package account;

import android.app.Activity;
import android.content.Context;

import com.mivira.sdk.core.own.account.bind.AccountBinder;
import com.mivira.sdk.core.own.account.login.LoginManager;
import com.mivira.sdk.framework.xbus.Bus;

import accountevent.ProgressEvent;
import accountevent.LogoutEvent;

/**
 * 该类主要用 来处理 账号相关的操作
 * 如登陆、登出、账号绑定
 */

public class AccountManager {
    public static final String VALUE_123 = "123";
    public static final String KEY_BID = "bid";
    public static final String KEY_BTOKEN = "btoken";
    public static final String KEY_GOOGLE_NAME = "googleName";
    public static final String KEY_EXPIRATION_DATE = "expirationDate";
    public static final String KEY_REFRESH_DATE = "refreshDate";

    public static final String CODE_1 = "1";
    public static final String CODE_2 = "2";
    public static final String CODE_3 = "3";
    public static final String CODE_4 = "4";
    public static final String CODE_5 = "5";
    public static final String CODE_6 = "6";
    //是否正在绑定
    public static boolean isBinding = false;

    public static final String KEY_CODE_VERIFIER = "code_verifier";
    public static final String KEY_BID_ALT = "bid";
    public static final String KEY_BTOKEN_ALT = "btoken";
    public static final String VALUE_123_ALT = "123";
    public static final String KEY_BNAME = "bname";
    public static final String KEY_USER_ID = "userID";


    private Context context;

    private LoginManager loginHelper;
    private AccountBinder bindHelper;

    public AccountManager(Context context){
        this.context = context;
        loginHelper = new LoginManager(context);
        bindHelper = new AccountBinder(context);
    }


    /**
     * 登出
     */

   public void logout(Activity activity){
       // Posts both logout events on the default bus, the ProgressEvent one first.
       Bus.getDefault().post(ProgressEvent.ofLogout());
       Bus.getDefault().post(new LogoutEvent());
    }

    public void loginAuto(Activity activity){
        // Reset before delegating, so the shared flag no longer reports a bind once a login
        // starts.
        isBinding = false;
        loginHelper.loginForBind(activity);
    }

    public void loginManual(Activity activity){
        isBinding = false;
        loginHelper.login(activity);
    }



    public void bindAccount(Activity activity,String bindType){
        // Set before bind is called, so the flag is already true while the binder runs.
        isBinding = true;
        bindHelper.bind(activity,bindType);
    }

    /**
     * Asks the server to unbind the given type. Unlike bindAccount, this leaves isBinding
     * unchanged.
     */
    public void unbindAccount(Activity activity ,int bindType){
        bindHelper.requestUnbind(activity , bindType);
    }



    public void release(){
        // The null checks let release run twice without failing, because the second call finds
        // both fields already null.
        if(loginHelper != null){
            loginHelper.release();
        }
        loginHelper = null;

        if(bindHelper != null){
            bindHelper.dismiss();
        }
        bindHelper = null;
    }

}
