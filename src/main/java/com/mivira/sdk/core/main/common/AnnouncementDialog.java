/*
 * Shows an announcement dialog in one of two modes, chosen by which constructor is used. In plain
 * mode the close area and the confirm button both dismiss the dialog and then call the
 * ConfirmListener. In URL mode the message is rendered as HTML with clickable links, the close
 * area follows the closable flag, and the confirm button opens linkUrl without dismissing.
 * BaseDialog drives the order: onCreateView inflates the layout, then setUiBeforeShow binds views
 * from that layout before the dialog appears, and the dismiss override adds a one-time
 * dismissCallback for URL mode.
 */
package com.mivira.sdk.core.main.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivira.sdk.framework.common.ResUtil;
import com.mivira.sdk.framework.view.dialog.BaseDialog;

/**
 *
 * 通用版本公告弹框
 * 从构造参数传递title和message
 *
 *
 */
public class AnnouncementDialog extends BaseDialog<AnnouncementDialog> {
    private String title;
    private String message;
    private TextView titleTv, messageTv;
    private RelativeLayout closeLayout;
    private Button confirmBtn;
    private ConfirmListener confirmListener;

    // URL模式的配置
    private final boolean urlMode;
    /**
     * In URL mode this one flag controls back-key cancel, outside-touch cancel and whether the
     * close area is visible. The plain constructor sets it to true, but plain mode never reads it
     * when binding views.
     */
    private final boolean closable;
    private final String confirmText;
    private final String linkUrl;
    private final Runnable dismissCallback;
    /**
     * Set the first time dismiss runs the callback, so repeated dismiss calls run dismissCallback
     * at most once.
     */
    private boolean dismissed;

    /**
     * Plain mode with no title. The title view keeps its layout text because setUiBeforeShow skips
     * an empty title.
     */
    public AnnouncementDialog(Context context, String message, ConfirmListener confirmListener) {
        this(context, null, message, confirmListener);
    }

    public AnnouncementDialog(Context context, String title, String message, ConfirmListener confirmListener) {
        super(context, false);
        this.title = title;
        this.message = message;
        this.confirmListener = confirmListener;
        this.urlMode = false;
        this.closable = true;
        this.confirmText = null;
        this.linkUrl = null;
        this.dismissCallback = null;
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }

    /**
     * URL mode. With closable false there is no back-key cancel, no outside-touch cancel and no
     * visible close area, and the confirm button does not dismiss here, so only a dismiss call
     * from code closes the dialog.
     */
    public AnnouncementDialog(Context context, String title, String message,
                              boolean closable, String confirmText, String linkUrl,
                              Runnable dismissCallback) {
        super(context, false);
        this.title = title;
        this.message = message;
        this.confirmListener = null;
        this.urlMode = true;
        this.closable = closable;
        this.confirmText = confirmText;
        this.linkUrl = linkUrl;
        this.dismissCallback = dismissCallback;
        setCancelable(closable);
        setCanceledOnTouchOutside(closable);
    }

    @Override
    public void dismiss() {
        // The callback runs after super.dismiss, so it sees the dialog already closed. Plain mode
        // never runs it.
        super.dismiss();
        if (urlMode && dismissCallback != null && !dismissed) {
            dismissed = true;
            dismissCallback.run();
        }
    }

    @Override
    public View onCreateView() {
        return ResUtil.getInflater(mContext).inflate(ResUtil.getLayoutID("announcement_dialog", mContext), null);
    }

    @Override
    public void setUiBeforeShow() {
        View createView = getCreateView();
        // Any of these views may be absent from the layout, so every use below checks for null
        // first.
        titleTv = createView.findViewById(ResUtil.getID("zdzq_announcement_title_tv", mContext));
        messageTv = createView.findViewById(ResUtil.getID("zdzq_announcement_message_tv", mContext));
        closeLayout = createView.findViewById(ResUtil.getID("announcement_ova_close_rl", mContext));
        confirmBtn = createView.findViewById(ResUtil.getID("zdzq_announcement_confirm_btn", mContext));

        // An empty title or message leaves whatever text the layout already holds.
        if (titleTv != null && !TextUtils.isEmpty(title)) {
            titleTv.setText(title);
        }
        if (messageTv != null && !TextUtils.isEmpty(message)) {
            if (urlMode) {
                // URL模式支持HTML内容
                messageTv.setMovementMethod(LinkMovementMethod.getInstance());
                messageTv.setText(Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY));
            } else {
                messageTv.setText(message);
            }
        }

        if (urlMode) {
            // URL模式：使用关闭和确认按钮
            if (closeLayout != null) {
                closeLayout.setVisibility(closable ? View.VISIBLE : View.GONE);
                // The listener is attached even when the area is hidden. GONE keeps it from
                // receiving clicks.
                closeLayout.setOnClickListener(v -> dismiss());
            }
            if (confirmBtn != null) {
                if (!TextUtils.isEmpty(confirmText)) {
                    confirmBtn.setText(confirmText);
                }
                // Confirm never dismisses in this mode, and an empty linkUrl makes the click do
                // nothing. If startActivity fails, for example when no app can handle the URI, the
                // error is only printed.
                confirmBtn.setOnClickListener(v -> {
                    if (!TextUtils.isEmpty(linkUrl)) {
                        try {
                            mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(linkUrl)));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } else {
            // 普通模式：关闭和确认按钮都关闭弹框并回调确认
            View.OnClickListener okListener = v -> {
                // dismiss runs before onConfirm, so the listener runs with the dialog already
                // closed.
                dismiss();
                if (confirmListener != null) {
                    confirmListener.onConfirm();
                }
            };
            if (closeLayout != null) {
                closeLayout.setOnClickListener(okListener);
            }
            if (confirmBtn != null) {
                confirmBtn.setOnClickListener(okListener);
            }
        }
    }

    /**
     * Used only in plain mode, where it fires after either button has dismissed the dialog.
     */
    public interface ConfirmListener {
        void onConfirm();
    }
}
