/*
 * A cancelable prompt dialog that shows an optional title and a message, with close, cancel and
 * confirm controls. The constructors store the texts and the callback. onCreateView inflates the
 * tip_dialog layout, and setUiBeforeShow finds its views by resource name, fills in the text and
 * wires the click handlers. Every control dismisses the dialog, and only the confirm button then
 * runs the callback.
 */
package com.mivira.sdk.framework.view.common;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivira.sdk.framework.common.ResUtil;
import com.mivira.sdk.framework.view.dialog.BaseDialog;

/**
 * 询问对话框
 */
public class ZdzqTipDialog extends BaseDialog<ZdzqTipDialog> {

    private RelativeLayout closeArea;  // 关闭窗口区域
    private Button confirmButton; // 确认按钮
    private Button cancelButton; // 取消按钮
    private TextView messageView; // 消息内容
    private TextView titleView; // Title文本内容
    private String message;
    private String title;
    /**
     * Runs after dismissal when confirm is pressed; it may be null, in which case confirm only
     * dismisses.
     */
    private TipsDialog.TipsConfirmCallback confirmCallback;


    /**
     * 默认显示
     *
     * @param context         上下文
     * @param message         提示的消息
     * @param confirmCallback 回调
     */
    public ZdzqTipDialog(Context context, String message, final TipsDialog.TipsConfirmCallback confirmCallback) {
        // Passes a null title, so the title text that the layout defines stays in place.
        this(context, null, message, confirmCallback);
    }


    /**
     * 指定提示消息
     *
     * @param context         上下文
     * @param title           提示的标题
     * @param message         提示的消息
     * @param confirmCallback 回调
     */
    public ZdzqTipDialog(Context context, String title, String message, final TipsDialog.TipsConfirmCallback confirmCallback) {
        super(context, false);
        this.title = title;
        this.message = message;
        this.confirmCallback = confirmCallback;
        // The back key may dismiss the dialog, but taps outside it do not; neither path runs the
        // confirm callback.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public View onCreateView() {
        return ResUtil.getInflater(mContext).inflate(ResUtil.getLayoutID("tip_dialog", mContext), null);
    }

    @Override
    public void setUiBeforeShow() {
        View root = getCreateView();
        // findViewById returns null when the layout lacks that id, which is why every later use is
        // null-checked.
        titleView = root.findViewById(ResUtil.getID("zdzq_tip_title_tv", mContext));
        messageView = root.findViewById(ResUtil.getID("zdzq_tip_message_tv", mContext));
        closeArea = root.findViewById(ResUtil.getID("tip_ova_close_rl", mContext));
        confirmButton = root.findViewById(ResUtil.getID("zdzq_tip_confirm_btn", mContext));
        cancelButton = root.findViewById(ResUtil.getID("zdzq_tip_cancel_btn", mContext));
        // Null or empty texts are skipped rather than set, which leaves the layout's own text
        // showing.
        if (titleView != null && !TextUtils.isEmpty(title)){
            titleView.setText(title);
        }
        if (messageView != null && !TextUtils.isEmpty(message)){
            messageView.setText(message);
        }

        // 区域取消点击关闭处理
        if (closeArea != null) {
            closeArea.setOnClickListener(v ->
                dismiss()
            );
        }
        // 取消按钮事件
        if (cancelButton != null) {
            cancelButton.setOnClickListener(v ->
                dismiss()
            );
        }
        // 确认按钮事件
        if (confirmButton != null) {
            confirmButton.setOnClickListener(v -> {
                // Dismisses before calling back, so the callback runs with this dialog already
                // dismissed.
                dismiss();
                if (confirmCallback != null){
                    confirmCallback.onConfirm();
                }
            });
        }
    }
}
