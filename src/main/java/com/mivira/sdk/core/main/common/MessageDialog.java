/*
 * Builds a BaseDialog from the message_dialog layout and fills it in setUiBeforeShow from the
 * title, content and listener fixed at construction. The content picks the body: a URL goes into a
 * web view holder made during setUiBeforeShow and destroyed in dismiss, and any other string goes
 * into the text view. The header shows when there is a title, or when setLockHeaderAndChrome(true)
 * was called before show. OK and close share one click handler, so both end in the same
 * dismiss-then-confirm sequence.
 */
package com.mivira.sdk.core.main.common;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.mivira.sdk.framework.common.ResUtil;
import com.mivira.sdk.framework.view.dialog.BaseDialog;
import com.mivira.sdk.framework.webview.SdkWebViewHolder;

/**
 * Shows a message. Content starting with http:// or https:// is loaded as a web page, such as an
 * agreement page; other content is shown as text with an OK button. OK and close dismiss the
 * dialog and then call the listener, when there is one; the back key only dismisses.
 */
public class MessageDialog extends BaseDialog<MessageDialog> {

    private final String title;
    private final String content;
    private final ContentDialogListener listener;
    /**
     * Keeps the header with its close button even without a title.
     */
    private boolean lockHeaderAndChrome = false;
    private SdkWebViewHolder webViewHolder;

    public MessageDialog(Activity activity, String content, ContentDialogListener listener) {
        // Delegates with a null title, so the header shows only after
        // setLockHeaderAndChrome(true).
        this(activity, null, content, true, listener);
    }

    public MessageDialog(Activity activity, String title, String messages, boolean cancelable, ContentDialogListener listener) {
        super(activity, false);
        this.title = title;
        this.content = messages;
        this.listener = listener;
        setCancelable(cancelable);
        // The back key follows cancelable, but a touch outside never closes this dialog.
        setCanceledOnTouchOutside(false);
    }

    /**
     * Set before show. True keeps the header and close button even without a title, so a web
     * page can always be closed.
     */
    public void setLockHeaderAndChrome(boolean lock) {
        this.lockHeaderAndChrome = lock;
    }

    @Override
    public void dismiss() {
        // The holder is destroyed after the dialog is gone and the field is cleared, so a second
        // dismiss finds null and skips the destroy.
        super.dismiss();
        if (webViewHolder != null) {
            webViewHolder.destroy();
            webViewHolder = null;
        }
    }

    @Override
    public View onCreateView() {
        return ResUtil.getInflater(mContext).inflate(ResUtil.getLayoutID("message_dialog", mContext), null);
    }

    @Override
    public void setUiBeforeShow() {
        View root = getCreateView();
        View header = root.findViewById(ResUtil.getID("message_header_rl", mContext));
        TextView titleView = root.findViewById(ResUtil.getID("zdzq_message_title_tv", mContext));
        View closeLayout = root.findViewById(ResUtil.getID("message_close_rl", mContext));
        TextView messageView = root.findViewById(ResUtil.getID("zdzq_message_tv", mContext));
        ViewGroup webLayout = root.findViewById(ResUtil.getID("message_web_fl", mContext));
        Button confirmButton = root.findViewById(ResUtil.getID("zdzq_message_confirm_btn", mContext));

        titleView.setText(title);
        // Example: with a null title and lock false, the header is hidden along with its close
        // button, so text content closes only through OK.
        header.setVisibility(lockHeaderAndChrome || !TextUtils.isEmpty(title) ? View.VISIBLE : View.GONE);
        if (content != null && (content.startsWith("http://") || content.startsWith("https://"))) {
            // A web page gets the fixed-height area and no OK button; it closes from the header.
            webViewHolder = new SdkWebViewHolder((Activity) mContext, false);
            webLayout.addView(webViewHolder.getHolderView());
            webLayout.setVisibility(View.VISIBLE);
            confirmButton.setVisibility(View.GONE);
            webViewHolder.loadUrl(content);
        } else {
            messageView.setText(content);
        }

        // Dismiss runs before onConfirm, so the listener sees the dialog already closed and, for a
        // web page, its holder destroyed.
        View.OnClickListener okListener = v -> {
            dismiss();
            if (listener != null) {
                listener.onConfirm();
            }
        };
        closeLayout.setOnClickListener(okListener);
        confirmButton.setOnClickListener(okListener);
    }

    public interface ContentDialogListener {
        void onConfirm();
    }
}
