/*
 * Declares the callback type that ViewUtils passes to ZdzqTipDialog for the confirm button; the
 * class itself cannot be instantiated.
 */
package com.mivira.sdk.framework.view.common;

/**
 * Holds the confirm callback of the tip dialogs shown through ViewUtils (ZdzqTipDialog).
 */
public final class TipsDialog {

    private TipsDialog() {
    }

    /**
     * Called when the user confirms, after the dialog is dismissed.
     */
    public interface TipsConfirmCallback {
        void onConfirm();
    }
}
