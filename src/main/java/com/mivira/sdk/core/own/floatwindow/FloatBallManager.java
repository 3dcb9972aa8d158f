/*
 * Puts a draggable ball on a transparent full-size layer added to the activity's content view,
 * with a drag-to-hide target at the bottom and a half-screen user panel that opens when the ball
 * is tapped. Touches reported by the ball drive the hide target and the hide confirmation. Bus
 * receivers show or hide the ball on account progress events, refresh bind states after a bind
 * result, and relabel the hide target when the language changes. SDKData holds the shared state:
 * the ball's last position, saved on hide and read back on creation, and the cached user-center
 * JSON, which loadUserCenter, fetchUserCenterData and onBindResult read or reset. showFloatWindow
 * must build rootLayout before the panel can be opened.
 */
package com.mivira.sdk.core.own.floatwindow;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.mivira.sdk.core.api.ZdzqConstants;
import com.mivira.sdk.core.api.ZdzqSdkApi;
import com.mivira.sdk.core.http.ZdzqResponse;
import com.mivira.sdk.core.http.params.SdkUserInfoParam;
import com.mivira.sdk.core.http.params.UserSignRequest;
import com.mivira.sdk.core.main.SDKData;
import com.mivira.sdk.core.main.SdkImpl;
import com.mivira.sdk.core.main.polling.PollingController;
import com.mivira.sdk.core.own.floatball.view.FloatBallView;
import com.mivira.sdk.core.own.push.PushStatusReporter;
import com.mivira.sdk.framework.common.ResUtil;
import com.mivira.sdk.framework.common.SdkLocaleHelper;
import com.mivira.sdk.framework.log.LogFactory;
import com.mivira.sdk.framework.log.SDKLog;
import com.mivira.sdk.framework.utils.SizeUtils;
import com.mivira.sdk.framework.view.common.TipsDialog;
import com.mivira.sdk.framework.view.common.ViewUtils;
import com.mivira.sdk.framework.view.dialog.Attention.ShakeVertical;
import com.mivira.sdk.framework.view.dialog.ZoomExit.ZoomOutExit;
import com.mivira.sdk.framework.xbus.Bus;
import com.mivira.sdk.framework.xbus.annotation.BusReceiver;
import com.mivira.sdk.framework.xutils.common.Callback;
import com.mivira.sdk.framework.xutils.x;

import accountevent.ProgressEvent;
import account.AccountManager;
import event.BindResult;
import event.EmptyResult;
import event.StatusResult;
import com.mivira.sdk.core.http.ApiException;
import listener.BallClickListener;
import listener.TouchListener;
import app.user.UserInfo;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Receives touch and tap callbacks from the FloatBallView it creates. It keeps the activity passed
 * to the constructor until release clears it, and methods that check for a null activity then
 * return early.
 */
public class FloatBallManager implements TouchListener, BallClickListener {
    private static final String logTag = "fw";
    public static SDKLog log = LogFactory.getLog(logTag, true);

    /**
     * Sizes in dp for the hide target and its bottom margin. updateHideState applies them to the
     * layout and isInsideHideArea reuses them for its hit test, so the two stay in step only while
     * both read these constants.
     */
    private final int hideWidth = 130;
    private final int hideHeight = 80;
    private final int hideMargin = 45;
    private int orientation = -1;
    private Activity activity;
    /**
     * Raw screen point of the last touch-down. updateHideState measures each move against it to
     * tell a drag from a tap.
     */
    private float lastRawX;
    private float lastRawY;
    /**
     * Created on the first drop inside the hide area and reused on later drops. release dismisses
     * it and drops the reference.
     */
    private HideBallConfirmDialog confirmDialog;
    private View hideView;
    private TextView hideText;
    private ImageView hideImage;
    private RelativeLayout hideContent;
    /**
     * Layout params for the ball, built in createFloatBall from the saved position and cleared
     * whenever the ball is torn down.
     */
    private FrameLayout.LayoutParams ballLayoutParams;
    /**
     * Full-width, bottom-anchored params for the hide strip. The strip is attached only once a
     * drag has started.
     */
    private FrameLayout.LayoutParams hideLayoutParams;
    private View halfOverlayView;
    private FrameLayout rootLayout;
    private FloatBallView floatBall;
    /**
     * Created lazily on the first bind click, from the application context, and then kept for
     * later clicks.
     */
    private AccountManager bindHelper;

    // Half-panel UI references
    private View closeButton;
    /**
     * Action views of the panel's left container. setupHalfOverlay reassigns them each time it
     * builds the panel, and every user null-checks them because the layout may omit any row.
     */
    private TextView googleAction;
    private TextView facebookAction;
    private TextView snapchatAction;
    private TextView tiktokAction;
    private TextView whatsappAction;
    private TextView phoneAction;
    private TextView inviteCodeText;
    private ImageView switchAccountButton;
    private Switch notifySwitch;
    private LinearLayout insetContainer;

    /**
     * Only records the activity and its orientation. No view is built until showFloatWindow runs.
     */
    public FloatBallManager(Activity activity) {
        orientation = activity.getResources().getConfiguration().orientation;
        this.activity = activity;
    }

    /**
     * Rebuilds the half panel from scratch on every open, so listeners and text sizes never carry
     * over from an earlier panel. It adds the panel to rootLayout, so showFloatWindow must already
     * have created that layer.
     */
    private void setupHalfOverlay() {
        try {
            if (halfOverlayView != null && ViewCompat.isAttachedToWindow(halfOverlayView)) {
                if (rootLayout != null) rootLayout.removeView(halfOverlayView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Cleared even when removal threw, so a fresh panel is always inflated below.
        halfOverlayView = null;

        halfOverlayView = ResUtil.getInflater(activity).inflate(ResUtil.getLayoutID("float_half_overlay", activity), null);
        // A clickable full-screen view takes the touches that land on it, so taps on the panel do
        // not reach the views underneath.
        halfOverlayView.setClickable(true);
        halfOverlayView.setFocusable(true);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);

        // Added after the ball, so FrameLayout draws the panel above it.
        rootLayout.addView(halfOverlayView, lp);

        View left = halfOverlayView.findViewById(ResUtil.getID("zdzq_uc_container_left", activity));
        closeButton = halfOverlayView.findViewById(ResUtil.getID("zdzq_float_close", activity));

        // All wiring depends on the left container. Without it the panel is shown with its layout
        // defaults only.
        if (left != null) {
            googleAction = left.findViewById(ResUtil.getID("zdzq_uc_bind_google_action", activity));
            facebookAction = left.findViewById(ResUtil.getID("zdzq_uc_bind_facebook_action", activity));
            snapchatAction = left.findViewById(ResUtil.getID("zdzq_uc_bind_snapchat_action", activity));
            tiktokAction = left.findViewById(ResUtil.getID("zdzq_uc_bind_tiktok_action", activity));
            whatsappAction = left.findViewById(ResUtil.getID("zdzq_uc_bind_whatsapp_action", activity));
            phoneAction = left.findViewById(ResUtil.getID("zdzq_uc_bind_phone_action", activity));
            inviteCodeText = left.findViewById(ResUtil.getID("zdzq_uc_bind_invite_code", activity));
            switchAccountButton = left.findViewById(ResUtil.getID("zdzq_uc_switch_account_btn", activity));
            notifySwitch = left.findViewById(ResUtil.getID("zdzq_uc_notify_switch", activity));
            insetContainer = left.findViewById(ResUtil.getID("zdzq_uc_inset_container", activity));

            // With a cached response, loadUserCenter fills the labels at once, before bindActions
            // attaches listeners. On the network path the labels are filled later, when the
            // response arrives.
            setSwitchIcon(left);
            loadUserCenter(left);
            bindActions(left);
            // Only the inset container gets the cutout padding, leaving the rest of the panel's
            // layout as inflated.
            applyCutoutPadding(insetContainer);
            adjustTextSizes(left);
        }
    }

    /**
     * Always tears down the current ball first, so repeated calls never stack two balls. The ball
     * stays hidden unless the user is logged in and both the general and the per-game switch are
     * on; if any check fails, the call leaves nothing on screen.
     */
    private void showFloatWindow() {
        hideFloatWindow();
        if (!SdkImpl.isLoggedIn() || !SDKData.getFwSwitchStatus() || !SDKData.getFwGameSwitchStatus()) {
            return;
        }
        log.print("show fw");
        if (activity != null) {
            // The new layer, ball and hide strip replace the old ones. Only the ball is attached
            // here; the hide strip waits for a drag.
            createFloatViews();
            rootLayout.addView(floatBall);
            // Sets the red marker from the stored user before the idle timer starts.
            refreshBallState();
            floatBall.startIdleTimer();
        }
    }

    private void createFloatViews() {
        rootLayout = createRootLayout();
        createFloatBall();
        createHideView();
    }

    /**
     * Restores the saved position, which hideFloatWindow writes in rootLayout pixels. Example with
     * a 1080 px wide window at density 3: 45 dp is 135 px, so windowWidth is 945 and its half 472.
     * A saved x of 300 docks left and a saved y of 600 becomes topMargin if it lies within
     * windowHeight. A y outside 0..windowHeight falls back to vertical centering on that side.
     */
    private void createFloatBall() {
        floatBall = new FloatBallView(activity);
        ballLayoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        int lastX = SDKData.getFWLastX();
        int lastY = SDKData.getFWLastY();
        // Each axis is reduced by 45 dp before the side and range checks below.
        int windowWidth = WindowUtils.getWindowWidth(activity) - SizeUtils.dp2px(45);
        int windowHeight = WindowUtils.getWindowHeight(activity) - SizeUtils.dp2px(45);
        // Both values at -1 means no saved position, as onBallReleased's callbacks leave it. The
        // ball then starts at the left, centered and lifted by 50 dp. An x of -1 with a valid y
        // goes to the left branch below, because -1 is at most half the width.
        if (lastX == -1 && lastY == -1) {
            ballLayoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
            floatBall.setCurrentStatus(FloatBallView.DOCK_LEFT);
            floatBall.setTranslationY(-SizeUtils.dp2px(50));
        } else {
            if (lastX <= windowWidth / 2) {
                ballLayoutParams.gravity = Gravity.LEFT;
                if (lastY >= 0 && lastY <= windowHeight)
                    ballLayoutParams.topMargin = lastY;
                else
                    ballLayoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
                floatBall.setCurrentStatus(FloatBallView.DOCK_LEFT);
            } else if (lastX >= windowWidth / 2) {
                ballLayoutParams.gravity = Gravity.RIGHT;
                if (lastY >= 0 && lastY <= windowHeight)
                    ballLayoutParams.topMargin = lastY;
                else
                    ballLayoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
                floatBall.setCurrentStatus(FloatBallView.DOCK_RIGHT);
            }
        }
        // The manager is both listeners, so drags reach updateHideState and onBallReleased, and a
        // tap reaches onComplete.
        floatBall.setBallTouchListener(this);
        floatBall.setBallClickListener(this);
        floatBall.setLayoutParams(ballLayoutParams);
    }

    /**
     * Builds the bottom hide strip and sets its label from resources. It is not attached here;
     * updateHideState adds it on the first real drag move.
     */
    private void createHideView() {
        hideLayoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        hideLayoutParams.gravity = Gravity.BOTTOM;
        hideLayoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;

        hideView = ResUtil.getInflater(activity).inflate(ResUtil.getLayoutID("float_hide_view", activity), null);
        hideContent = hideView.findViewById(ResUtil.getID("hide_content_rl", activity));
        hideImage = hideView.findViewById(ResUtil.getID("hide_img", activity));
        hideText = hideView.findViewById(ResUtil.getID("hide_tv", activity));
        hideText.setText(ResUtil.getString("drag_to_hide", activity));
        hideView.setLayoutParams(hideLayoutParams);
    }

    /**
     * Saves the ball's position, releases it and detaches the hide strip and the half panel. The
     * empty rootLayout stays in the content view until createRootLayout next removes it.
     */
    private void hideFloatWindow() {
        log.print("hide fw");
        FloatBallView ball = floatBall;

        // The position is saved only while the ball is attached, so a ball that was never shown
        // cannot overwrite the saved value.
        if (ball != null && ViewCompat.isAttachedToWindow(ball) && rootLayout != null) {
            // getX and getY are pixel offsets within rootLayout. createFloatBall later compares
            // them with the window size and uses y as topMargin.
            SDKData.setFwLastX((int) (floatBall.getX()));
            SDKData.setFwLastY((int) (floatBall.getY()));
            rootLayout.removeView(floatBall);
        }
        if (ball != null) ball.release();
        floatBall = null;
        ballLayoutParams = null;
        if (hideView != null && ViewCompat.isAttachedToWindow(hideView)) {
            if (rootLayout != null) rootLayout.removeView(hideView);
        }
        hideView = null;
        ballLayoutParams = null;
        if (halfOverlayView != null && ViewCompat.isAttachedToWindow(halfOverlayView)) {
            if (rootLayout != null) rootLayout.removeView(halfOverlayView);
        }
        halfOverlayView = null;
    }

    /**
     * Final teardown. Unlike hideFloatWindow it saves no position, and it also dismisses the
     * confirm dialog and drops the rootLayout and activity references.
     */
    public void release() {
        FloatBallView ball = floatBall;
        if (ball != null && ViewCompat.isAttachedToWindow(ball)) {
            if (rootLayout != null) rootLayout.removeView(floatBall);
        }
        if (ball != null) ball.release();
        floatBall = null;
        ballLayoutParams = null;
        if (hideView != null && ViewCompat.isAttachedToWindow(hideView)) {
            if (rootLayout != null) rootLayout.removeView(hideView);
        }
        hideLayoutParams = null;
        hideView = null;
        if (confirmDialog != null) {
            if (confirmDialog.isShowing()) confirmDialog.dismiss();
            confirmDialog = null;
        }
        rootLayout = null;
        activity = null;
    }

    /**
     * Reads the system notification permission, reports it as 1 or 0, and syncs the panel's switch
     * when a panel exists. Going through setSwitchChecked stops the listener from reopening the
     * settings screen.
     */
    public void refreshNotifySwitch() {
        int enabled = NotificationManagerCompat.from(activity).areNotificationsEnabled() ? 1 : 0;
        PushStatusReporter.reportStatus(activity, enabled);
        if (activity != null && halfOverlayView != null) {
            View left = halfOverlayView.findViewById(ResUtil.getID("zdzq_uc_container_left", activity));
            if (left != null) {
                setSwitchChecked((Switch) left.findViewById(ResUtil.getID("zdzq_uc_notify_switch", activity)),
                        enabled != 0);
            }
        }
    }

    /**
     * Turns a type constant into the name passed to AccountManager.bindAccount. Any type not
     * listed falls back to the same name as TYPE_GOOGLE.
     */
    private String bindTypeName(int accountType) {
        if (accountType == ZdzqConstants.TYPE_GOOGLE) return "bind_googlePlay";
        if (accountType == ZdzqConstants.TYPE_FB) return "bind_facebook";
        if (accountType == ZdzqConstants.TYPE_SNAPCHAT) return "bind_snapchat";
        if (accountType == ZdzqConstants.TYPE_TIKTOK) return "bind_tiktok";
        if (accountType == ZdzqConstants.TYPE_PHONE) return "bind_phone";
        if (accountType == ZdzqConstants.TYPE_WHATSAPP) return "bind_whatsapp";
        if (accountType == ZdzqConstants.TYPE_INVITE_CODE) return "bind_invite_code";
        return "bind_googlePlay";
    }

    /**
     * Swaps in a locale-specific drawable for the switch-account button. A resource id of 0 means
     * no drawable was found, so the layout default is kept.
     */
    private void setSwitchIcon(View container) {
        if (container == null || activity == null) return;
        View sw = container.findViewById(ResUtil.getID("zdzq_uc_switch_account_btn", activity));
        if (sw instanceof ImageView) {
            int resId = ResUtil.getLocalizedEnArDrawableId("user_swich", activity);
            if (resId != 0) ((ImageView) sw).setImageResource(resId);
        }
    }

    /**
     * Returns without doing anything unless the container and activity exist, the user is logged
     * in and a stored user is present.
     */
    private void loadUserCenter(View left) {
        if (left == null || activity == null || !SdkImpl.isLoggedIn()
                || SDKData.getSdkUser() == null) return;
        // A cached response skips the network call entirely. onBindResult clears the cache to
        // force a fresh fetch.
        String cached = SDKData.userCenterDataJson;
        if (!TextUtils.isEmpty(cached)) {
            ZdzqResponse response = new ZdzqResponse();
            response.data = cached;
            updateUserCenter(left, response);
            refreshBallState();
            return;
        }
        // On the network path the callback holds on to left. If the panel closed before the
        // response arrives, the updates land on views that are no longer shown.
        SdkUserInfoParam param = new SdkUserInfoParam();
        x.http().post(param, new Callback.CommonCallback<ZdzqResponse>() {
            @Override
            public void onSuccess(ZdzqResponse result) {
                // A null result leaves the cache untouched. Otherwise the raw data is cached
                // before it is parsed, so later opens reuse it.
                if (result != null) {
                    SDKData.userCenterDataJson = result.data;
                }
                updateUserCenter(left, result);
                refreshBallState();
            }

            // On error or cancel nothing changes, and the panel keeps the default texts from its
            // layout.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Parses the user-center JSON. The bound list (key "dak__xq") and the invite code (key "ici")
     * are written into SDKData's user first, so the status line and isBoundType read this response
     * rather than older data. Any parse error ends the method quietly, while updates already made
     * stay in place.
     */
    private void updateUserCenter(View container, ZdzqResponse response) {
        if (container == null) return;
        try {
            JSONObject json = new JSONObject(response.data);
            if (json.has("dak__xq") && json.optJSONArray("dak__xq") != null) {
                UserInfo user = SDKData.getSdkUser();
                if (user != null) {
                    user.setBoundList(json.optJSONArray("dak__xq"));
                    SDKData.setSdkUser(user);
                }
            }
            if (json.has("ici")) {
                UserInfo user = SDKData.getSdkUser();
                if (user != null) {
                    user.setInvitedCode(json.optString("ici", ""));
                    SDKData.setSdkUser(user);
                }
            }
            // The username replaces the layout text only when the key holds a non-empty value.
            String userName = json.optString("x__x_b", "");
            TextView usernameView = container.findViewById(ResUtil.getID("zdzq_uc_username", activity));
            if (usernameView != null && !TextUtils.isEmpty(userName))
                usernameView.setText(userName);

            TextView statusView = container.findViewById(ResUtil.getID("zdzq_uc_status", activity));
            UserInfo user = SDKData.getSdkUser();
            // A user counts as safe when either a bound account or an invite code exists. If no
            // user is stored, the status text is left as it was.
            if (statusView != null && user != null)
                statusView.setText(user.hasBoundList() || user.hasInvitedCode()
                        ? ResUtil.getString("uc_status_bound_safe", activity)
                        : ResUtil.getString("uc_status_tourist_unsafe", activity));

            // A missing array passes null, and a missing code passes "", which updateBindStates
            // treats as no code.
            updateBindStates(container, json.optJSONArray("dak__xq"), json.optString("ici", ""));

            View deleteBtn = container.findViewById(ResUtil.getID("zdzq_uc_account_delete", activity));
            // optInt returns 0 when the key is absent, so the delete row shows only when the value
            // is exactly 1.
            int show = json.optInt("yxggfo_p", 0);
            if (deleteBtn != null) {
                deleteBtn.setVisibility(show == 1 ? View.VISIBLE : View.GONE);
                // The confirm dialog leads to logout, which ends the session on success.
                if (show == 1)
                    deleteBtn.setOnClickListener(v -> ViewUtils.showZdzqTipConfirm(activity, "", new TipsDialog.TipsConfirmCallback() {
                        @Override
                        public void onConfirm() {
                            logout();
                        }
                    }));
            }
        } catch (Exception e) {
        }
    }

    /**
     * Marks one flag per account type found in the list. Duplicate entries are harmless because a
     * flag only ever becomes true. Items that are not JSON objects are skipped, and an item
     * without the type key reads as 0. The invite code's state comes only from the string
     * argument, never from the list.
     */
    private void updateBindStates(View container, JSONArray boundList, String inviteCode) {
        if (container == null) return;
        boolean googleBound = false, facebookBound = false, snapchatBound = false, tiktokBound = false, whatsappBound = false, phoneBound = false;
        boolean hasCode = !TextUtils.isEmpty(inviteCode);
        if (boundList != null) {
            try {
                for (int i = 0; i < boundList.length(); i++) {
                    JSONObject item = boundList.optJSONObject(i);
                    if (item == null) continue;
                    int bindType = item.optInt("tsfclzu", 0);
                    if (bindType == ZdzqConstants.TYPE_GOOGLE) googleBound = true;
                    if (bindType == ZdzqConstants.TYPE_FB) facebookBound = true;
                    if (bindType == ZdzqConstants.TYPE_SNAPCHAT) snapchatBound = true;
                    if (bindType == ZdzqConstants.TYPE_TIKTOK) tiktokBound = true;
                    if (bindType == ZdzqConstants.TYPE_PHONE) phoneBound = true;
                    if (bindType == ZdzqConstants.TYPE_WHATSAPP) whatsappBound = true;
                }
            } catch (Exception e) {
            }
        }
        if (googleAction != null)
            googleAction.setText(googleBound ? ResUtil.getString("uc_action_bound", activity) : ResUtil.getString("uc_action_bind", activity));
        if (facebookAction != null)
            facebookAction.setText(facebookBound ? ResUtil.getString("uc_action_bound", activity) : ResUtil.getString("uc_action_bind", activity));
        if (snapchatAction != null)
            snapchatAction.setText(snapchatBound ? ResUtil.getString("uc_action_bound", activity) : ResUtil.getString("uc_action_bind", activity));
        if (tiktokAction != null)
            tiktokAction.setText(tiktokBound ? ResUtil.getString("uc_action_bound", activity) : ResUtil.getString("uc_action_bind", activity));
        if (whatsappAction != null)
            whatsappAction.setText(whatsappBound ? ResUtil.getString("uc_action_bound", activity) : ResUtil.getString("uc_action_bind", activity));
        // The phone row is hidden once bound instead of showing the bound label as the other rows
        // do.
        if (phoneAction != null) {
            if (phoneBound)
                phoneAction.setVisibility(View.GONE);
            else {
                phoneAction.setVisibility(View.VISIBLE);
                phoneAction.setText(ResUtil.getString("uc_action_bind", activity));
            }
        }
        // With a code present, the row shows the code and stops taking clicks. Without one it
        // shows the bind label but attaches no listener here; bindActions does that.
        if (inviteCodeText != null) {
            if (hasCode) {
                inviteCodeText.setText(inviteCode);
                inviteCodeText.setOnClickListener(null);
                inviteCodeText.setClickable(false);
            } else
                inviteCodeText.setText(ResUtil.getString("uc_action_bind", activity));
        }
    }

    /**
     * Wires the panel's controls. Bind decisions read the stored user's bound list through
     * isBoundType, not the JSON, so they depend on updateUserCenter having written that list into
     * SDKData.
     */
    private void bindActions(View container) {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing removes the panel and nulls it, so the next tap on the ball inflates a
                // new one.
                if (rootLayout != null && ViewCompat.isAttachedToWindow(halfOverlayView))
                    rootLayout.removeView(halfOverlayView);
                halfOverlayView = null;
                floatBall.dock();
            }
        });

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are ignored once the user is logged out, for example on a panel left open
                // after logout.
                if (!SdkImpl.isLoggedIn()) return;
                if (bindHelper == null)
                    bindHelper = new AccountManager(activity.getApplicationContext());
                // The view id picks the type, and -1 stays when no id matches, so the click is
                // dropped.
                int type = -1;
                int id = v.getId();
                if (id == ResUtil.getID("zdzq_uc_bind_google_action", activity)) type = ZdzqConstants.TYPE_GOOGLE;
                else if (id == ResUtil.getID("zdzq_uc_bind_facebook_action", activity)) type = ZdzqConstants.TYPE_FB;
                else if (id == ResUtil.getID("zdzq_uc_bind_snapchat_action", activity)) type = ZdzqConstants.TYPE_SNAPCHAT;
                else if (id == ResUtil.getID("zdzq_uc_bind_tiktok_action", activity)) type = ZdzqConstants.TYPE_TIKTOK;
                else if (id == ResUtil.getID("zdzq_uc_bind_whatsapp_action", activity)) type = ZdzqConstants.TYPE_WHATSAPP;
                else if (id == ResUtil.getID("zdzq_uc_bind_phone_action", activity)) type = ZdzqConstants.TYPE_PHONE;
                else if (id == ResUtil.getID("zdzq_uc_bind_invite_code", activity)) type = ZdzqConstants.TYPE_INVITE_CODE;
                if (type < 0) return;
                // An already-bound type asks for confirmation and then goes through
                // unbindAccount; an unbound type sets the isBinding flag and binds by name.
                if (isBoundType(type)) {
                    final int bindType = type;
                    ViewUtils.showZdzqTipConfirm(activity,
                            ResUtil.getString("uc_unbind_confirm", activity),
                            new TipsDialog.TipsConfirmCallback() {
                                @Override
                                public void onConfirm() {
                                    bindHelper.unbindAccount(activity, bindType);
                                }
                            });
                } else {
                    // The static flag is raised before bindAccount starts, so it is already set
                    // while the bind is running.
                    AccountManager.isBinding = true;
                    String name = bindTypeName(type);
                    bindHelper.bindAccount(activity, name);
                }
            }
        };

        if (googleAction != null) {
            googleAction.setOnClickListener(listener);
            googleAction.setClickable(true);
        }
        if (facebookAction != null) {
            facebookAction.setOnClickListener(listener);
            facebookAction.setClickable(true);
        }
        if (snapchatAction != null) {
            snapchatAction.setOnClickListener(listener);
            snapchatAction.setClickable(true);
        }
        if (tiktokAction != null) {
            tiktokAction.setOnClickListener(listener);
            tiktokAction.setClickable(true);
        }
        if (whatsappAction != null) {
            whatsappAction.setOnClickListener(listener);
            whatsappAction.setClickable(true);
        }
        if (phoneAction != null) {
            // Phone visibility is set here as well as in updateBindStates. On the network path the
            // response arrives later, so updateBindStates has the final say.
            if (isBoundType(ZdzqConstants.TYPE_PHONE)) {
                phoneAction.setVisibility(View.GONE);
                phoneAction.setOnClickListener(null);
            } else {
                phoneAction.setVisibility(View.VISIBLE);
                phoneAction.setText(ResUtil.getString("uc_action_bind", activity));
                phoneAction.setOnClickListener(listener);
                phoneAction.setClickable(true);
            }
        }
        // Once the user has an invite code, the row becomes static text showing it.
        if (inviteCodeText != null) {
            UserInfo info = SDKData.getSdkUser();
            if (info != null && info.hasInvitedCode()) {
                inviteCodeText.setText(info.getInvitedCode());
                inviteCodeText.setOnClickListener(null);
                inviteCodeText.setClickable(false);
            } else {
                inviteCodeText.setOnClickListener(listener);
                inviteCodeText.setClickable(true);
            }
        }
        if (switchAccountButton != null) {
            switchAccountButton.setClickable(true);
            switchAccountButton.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    // The reason is recorded before sdkLogout runs, so it is already stored during
                    // the logout.
                    SDKData.setPendingLogoutReason(ZdzqConstants.LogoutReason.SWITCH_FROM_SDK_UI);
                    ZdzqSdkApi.getInstance().sdkLogout(activity);
                }
            });
        }
        if (notifySwitch != null) {
            // The initial state goes through setSwitchChecked, so building the panel does not fire
            // the listener.
            setSwitchChecked(notifySwitch, NotificationManagerCompat.from(activity).areNotificationsEnabled());
            notifySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Changes made by setSwitchChecked carry the TRUE tag and are ignored here.
                    // Only real user toggles get past this line.
                    if (Boolean.TRUE.equals(buttonView.getTag())) return;
                    // startActivity only opens the settings screen, so the check right after still
                    // sees the old permission. The switch snaps back to the current system state
                    // until refreshNotifySwitch syncs it later.
                    openNotificationSettings();
                    int enabled = NotificationManagerCompat.from(activity).areNotificationsEnabled() ? 1 : 0;
                    setSwitchChecked((Switch) buttonView, enabled != 0);
                    PushStatusReporter.reportStatus(activity, enabled);
                }
            });
        }
    }

    /**
     * True when any entry of the stored user's bound list has the given btype. With no stored user
     * the answer is false.
     */
    private boolean isBoundType(int bindType) {
        UserInfo user = SDKData.getSdkUser();
        if (user == null) return false;
        for (UserInfo.BindInfo b : user.getBoundList())
            if (b != null && b.btype == bindType) return true;
        return false;
    }

    /**
     * Posted so the insets are read once the view is attached. If the view has none yet, the decor
     * view's insets are used instead, and with neither the method gives up. The left padding
     * becomes the larger of the display cutout's left inset and the current start padding.
     * Example: 16 px padding with an 88 px cutout gives 88, and with no cutout it stays 16.
     */
    private void applyCutoutPadding(View root) {
        if (root == null || activity == null) return;
        root.post(() -> {
            WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(root);
            if (insets == null) {
                View decor = activity.getWindow() != null ? activity.getWindow().getDecorView() : null;
                if (decor != null) insets = ViewCompat.getRootWindowInsets(decor);
            }
            if (insets == null) return;
            Insets cutout = insets.getInsets(WindowInsetsCompat.Type.displayCutout());
            int paddingTop = root.getPaddingTop();
            int paddingStart = root.getPaddingStart();
            int paddingEnd = root.getPaddingEnd();
            int paddingBottom = root.getPaddingBottom();
            int cutoutLeft = cutout.left;
            root.setPadding(Math.max(cutoutLeft, paddingStart), paddingTop, paddingEnd, paddingBottom);
        });
    }

    // The TRUE tag marks a programmatic change so the change listener ignores it
    private void setSwitchChecked(Switch sw, boolean checked) {
        if (sw == null) return;
        sw.setTag(Boolean.TRUE);
        sw.setChecked(checked);
        // The tag is reset afterwards so later user taps reach the listener again.
        sw.setTag(Boolean.FALSE);
    }

    /**
     * From API 26 this opens the app's notification settings, with the package passed as an extra.
     * Older versions get the app details screen, with a package URI.
     */
    private void openNotificationSettings() {
        if (activity == null) return;
        Intent intent = new Intent();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        } else {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(android.net.Uri.parse("package:" + activity.getPackageName()));
        }
        activity.startActivity(intent);
    }

    /**
     * Looks up the system "status_bar_height" dimension by name. It returns 0 for a null activity,
     * for a missing resource or on any exception.
     */
    private static int getStatusBarHeight(Activity activity) {
        if (activity == null) return 0;
        try {
            android.content.res.Resources res = activity.getResources();
            int id = res.getIdentifier("status_bar_height", "dimen", "android");
            if (id > 0) return res.getDimensionPixelSize(id);
        } catch (Exception ignored) {
        }
        return 0;
    }

    /**
     * Removes any earlier layer from the content view, then adds a new FrameLayout matching the
     * parent on top of the existing children. An alpha of 00 makes its background fully
     * transparent. It returns null for a null activity or on any failure.
     */
    private FrameLayout createRootLayout() {
        if (activity == null) return null;
        FrameLayout root = null;
        try {
            View decorView = activity.getWindow().getDecorView();
            FrameLayout contentView = decorView.findViewById(android.R.id.content);
            try {
                if (rootLayout != null && ViewCompat.isAttachedToWindow(rootLayout))
                    contentView.removeView(rootLayout);
            } catch (Exception e) {
                e.printStackTrace();
            }
            rootLayout = null;
            root = new FrameLayout(activity);
            root.setBackgroundColor(Color.parseColor("#00FFFFFF"));
            contentView.addView(root, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return root;
    }

    // Float ball touch callbacks
    @Override
    public void onTouchDown(MotionEvent event) {
        // The down point is the reference against which updateHideState measures each move.
        lastRawX = event.getRawX();
        lastRawY = event.getRawY();
    }

    @Override
    public void onTouchMove(MotionEvent event) {
        updateHideState(event.getRawX(), event.getRawY());
    }

    @Override
    public void onTouchUp(MotionEvent event) {
        onBallReleased(event.getRawX(), event.getRawY());
    }

    /**
     * Moves within 15 px of the down point on both axes are ignored, so a tap never brings up the
     * hide strip. Example: down at (200,500), then a move to (210,508) is ignored, while (220,500)
     * moves 20 px and passes. The first qualifying move sizes and attaches the strip and returns.
     * Later moves only recolor it according to whether the finger is over the target.
     */
    private void updateHideState(float rawX, float rawY) {
        if (hideLayoutParams == null || hideView == null || activity == null || rootLayout == null)
            return;
        if (!(Math.abs(lastRawX - rawX) > 15 || Math.abs(lastRawY - rawY) > 15)) return;
        if (ViewCompat.isAttachedToWindow(hideView)) {
            if (isInsideHideArea(rawX, rawY)) {
                hideImage.setImageResource(ResUtil.getDrawableID("hide_closing", activity));
                hideText.setTextColor(Color.parseColor("#EC6B62"));
            } else {
                hideImage.setImageResource(ResUtil.getDrawableID("hide_close", activity));
                hideText.setTextColor(Color.WHITE);
            }
            return;
        }
        // The size and margin are set just before the first attach, converting the dp constants to
        // pixels.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) hideContent.getLayoutParams();
        lp.width = SizeUtils.dp2px(hideWidth);
        lp.height = SizeUtils.dp2px(hideHeight);
        lp.setMargins(0, 0, 0, SizeUtils.dp2px(hideMargin));
        rootLayout.addView(hideView);
    }

    /**
     * A drop inside the hide area shows the confirm dialog and tears the ball down. That teardown
     * saves the drop position, but both callbacks then reset it to -1, so any later show starts at
     * the default left-center spot. Confirm also turns the ball's switch off, and cancel brings
     * the ball back at once.
     */
    private void onBallReleased(float rawX, float rawY) {
        if (isInsideHideArea(rawX, rawY)) {
            if (confirmDialog == null) {
                confirmDialog = new HideBallConfirmDialog(activity, new HideBallConfirmDialog.ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        SDKData.setFwSwitchStatus(false);
                        SDKData.setFwLastX(-1);
                        SDKData.setFwLastY(-1);
                    }

                    @Override
                    public void onCancel() {
                        SDKData.setFwLastX(-1);
                        SDKData.setFwLastY(-1);
                        showFloatWindow();
                    }
                })
                        .showAnim(new ShakeVertical())
                        .dismissAnim(new ZoomOutExit())
                        .dimEnabled(true);
            }
            // The dialog is dismissed first when it is still showing, so show runs from a closed
            // state.
            if (confirmDialog.isShowing()) confirmDialog.dismiss();
            confirmDialog.show();
            hideFloatWindow();
        }
        // In the hide case hideFloatWindow has already removed and nulled the strip, so this only
        // acts on a normal drop.
        if (hideView != null && ViewCompat.isAttachedToWindow(hideView))
            rootLayout.removeView(hideView);
    }

    // True when the raw point lies inside the hide target's on-screen bounds
    private boolean isInsideHideArea(float rawX, float rawY) {
        // The hit box is built from the dp constants, not from the measured size. A point is
        // rejected while either screen coordinate is 0, so a target that has not been placed on
        // screen never registers a hit. Example at density 3: left 100 and width 390 px accept x
        // strictly between 100 and 490.
        int width = SizeUtils.dp2px(hideWidth);
        int height = SizeUtils.dp2px(hideHeight);
        int[] loc = new int[2];
        hideContent.getLocationOnScreen(loc);
        int left = loc[0], top = loc[1];
        return left != 0 && top != 0 && rawX > left && rawX < left + width && rawY > top && rawY < top + height;
    }

    /**
     * Runs on the main thread, as the Main mode requests. Type 2 shows the ball, type 3 hides it,
     * and any other type is ignored.
     */
    @BusReceiver(mode = Bus.EventMode.Main)
    public void onAccountEvent(ProgressEvent event) {
        log.print("handleTNBallEv" + event.getType());
        switch (event.getType()) {
            case 2:
                showFloatWindow();
                break;
            case 3:
                hideFloatWindow();
                break;
        }
    }

    @BusReceiver(mode = Bus.EventMode.Main)
    public void onBindResult(BindResult result) {
        // Only an RET_OK result with non-empty bind info refreshes anything.
        if (result.getRet() == BindResult.RET_OK && !TextUtils.isEmpty(result.getBindInfo())) {
            try {
                // The parsed object is not used further. A malformed payload throws, and the catch
                // skips the whole refresh.
                JSONObject bindJson = new JSONObject(result.getBindInfo());
                // The cache is cleared so loadUserCenter fetches instead of reusing stale data,
                // now or when the panel opens next.
                SDKData.userCenterDataJson = null;
                if (halfOverlayView != null && ViewCompat.isAttachedToWindow(halfOverlayView)) {
                    // The right container is tried when the left one is missing or hidden.
                    View left = halfOverlayView.findViewById(ResUtil.getID("zdzq_uc_container_left", activity));
                    if (left == null || left.getVisibility() != View.VISIBLE)
                        left = halfOverlayView.findViewById(ResUtil.getID("zdzq_uc_container_right", activity));
                    if (left != null && left.getVisibility() == View.VISIBLE) {
                        loadUserCenter(left);
                    }
                } else {
                    // With no panel open, only the red marker is updated, from SDKData's user as
                    // it stands, without a fetch.
                    refreshBallState();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Shows the red marker for a stored user with neither bound accounts nor an invite code. With
     * no stored user the marker is hidden. Any exception is swallowed.
     */
    public void refreshBallState() {
        try {
            UserInfo user = SDKData.getSdkUser();
            boolean isTourist = user != null && !user.hasBoundList() && !user.hasInvitedCode();
            if (floatBall != null) floatBall.setRedViewVisible(isTourist);
        } catch (Exception e) {
        }
    }

    /**
     * Sends the sign request. On success it clears the stored user data and login flags, turns the
     * ball's switch off, stops polling, posts the logout progress event, closes the panel and
     * docks the ball before showing a tip. An ApiException shows the server's message, and any
     * other error shows the generic network tip.
     */
    final void logout() {
        if (activity == null || SDKData.getSdkUser() == null) return;
        UserSignRequest logoutParam = new UserSignRequest();
        x.http().post(logoutParam, new Callback.CommonCallback<ZdzqResponse>() {
            @Override
            public void onSuccess(ZdzqResponse result) {
                SDKData.cleanUserData();
                SDKData.setUserLastLogin("");
                SDKData.setVisitor("");
                SDKData.setIsDoLogout(true);
                SdkImpl.setLoggedIn(false);
                SDKData.setFwSwitchStatus(false);
                PollingController.getInstance().stop();
                Bus.getDefault().post(ProgressEvent.ofLogout());
                if (rootLayout != null && halfOverlayView != null && ViewCompat.isAttachedToWindow(halfOverlayView))
                    rootLayout.removeView(halfOverlayView);
                halfOverlayView = null;
                // The ball may already be gone if the logout event hid it, hence the null check.
                if (floatBall != null) floatBall.dock();
                ViewUtils.sdkShowTips(activity, ResUtil.getString("logout_successful", activity));
                SDKData.setPendingLogoutReason(ZdzqConstants.LogoutReason.ACCOUNT_DELETED);
                Bus.getDefault().post(new EmptyResult());
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (ex instanceof ApiException) {
                    ViewUtils.sdkShowTips(activity, ((ApiException) ex).getErrorMessage());
                } else {
                    ViewUtils.sdkShowTips(activity, ResUtil.getString("network_error", activity));
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    @Override
    public void onComplete() {
        // A tap on the ball opens the half panel.
        showHalfOverlay();
    }

    /**
     * Public entry point for opening the panel; every call rebuilds it through setupHalfOverlay.
     */
    public void showHalfOverlay() {
        setupHalfOverlay();
    }

    public void onBallHidden() {
        hideFloatWindow();
    }

    public void onBallShown() {
        showFloatWindow();
    }

    /**
     * Repeats loadUserCenter's request without touching any panel. It refreshes the cache and the
     * stored user's bound list and invite code. Only a stored user is required, not the logged-in
     * flag. The red marker is refreshed only while the ball is attached.
     */
    public void fetchUserCenterData() {
        if (activity == null || SDKData.getSdkUser() == null) return;
        SdkUserInfoParam param = new SdkUserInfoParam();
        x.http().post(param, new Callback.CommonCallback<ZdzqResponse>() {
            @Override
            public void onSuccess(ZdzqResponse result) {
                if (result == null) return;
                // Cached before parsing, so the next panel open takes the cached path even if
                // parsing below fails.
                SDKData.userCenterDataJson = result.data;
                try {
                    JSONObject json = new JSONObject(result.data);
                    if (json.has("dak__xq") && json.optJSONArray("dak__xq") != null) {
                        UserInfo user = SDKData.getSdkUser();
                        if (user != null) {
                            user.setBoundList(json.optJSONArray("dak__xq"));
                            SDKData.setSdkUser(user);
                        }
                    }
                    if (json.has("ici")) {
                        UserInfo user = SDKData.getSdkUser();
                        if (user != null) {
                            user.setInvitedCode(json.optString("ici", ""));
                            SDKData.setSdkUser(user);
                        }
                    }
                    if (floatBall != null && ViewCompat.isAttachedToWindow(floatBall))
                        refreshBallState();
                } catch (Exception e) {
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Only the hide label is relabeled. An open panel keeps its old strings until it is next
     * rebuilt.
     */
    @BusReceiver(mode = Bus.EventMode.Main)
    public void onLanguageChanged(StatusResult result) {
        log.print("handleEvLanguageChanged: " + result.getMessage());
        refreshHideText();
    }

    /**
     * Does nothing when the hide strip has never been built.
     */
    private void refreshHideText() {
        if (hideText != null)
            hideText.setText(ResUtil.getString("drag_to_hide", activity));
    }

    /**
     * In Arabic UI, shrinks the text of every TextView child
     * of the listed rows to 80% of its current size.
     */
    private void adjustTextSizes(View left) {
        if (left == null || !SdkLocaleHelper.isArabicUi()) return;
        // Only direct TextView children of these rows shrink; text nested deeper inside a row
        // keeps its size.
        int[] rowIds = {
                ResUtil.getID("zdzq_uc_bind_google", activity),
                ResUtil.getID("zdzq_uc_bind_facebook", activity),
                ResUtil.getID("zdzq_uc_bind_snapchat", activity),
                ResUtil.getID("zdzq_uc_bind_tiktok", activity),
                ResUtil.getID("zdzq_uc_bind_whatsapp", activity),
                ResUtil.getID("zdzq_uc_bind_phone", activity),
                ResUtil.getID("zdzq_invite_code", activity),
                ResUtil.getID("zdzq_uc_account_delete", activity),
                ResUtil.getID("zdzq_uc_notify_row", activity)
        };
        for (int id : rowIds) {
            View row = left.findViewById(id);
            // A missing row or one that is not a ViewGroup is skipped, so layouts without some
            // rows still work.
            if (row == null || !(row instanceof ViewGroup)) continue;
            ViewGroup ll = (ViewGroup) row;
            for (int i = 0; i < ll.getChildCount(); i++) {
                View child = ll.getChildAt(i);
                if (child instanceof TextView) {
                    TextView tv = (TextView) child;
                    float size = tv.getTextSize();
                    // The unit is pixels, matching the pixel value returned by getTextSize, so 15 px
                    // becomes 12 px. Each call acts on freshly inflated views from
                    // setupHalfOverlay, so the shrink does not compound.
                    if (size > 0) tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, size * 0.8f);
                }
            }
        }
    }
}
