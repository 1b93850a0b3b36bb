/*
 * Callback through which a dialog asks its owner to dismiss it.
 */
package cn.drabefen.beautychat.interfaces;

public interface DialogDismissListener {
    /**
     * 确认dismiss对话框
     */
   void needDismiss();
}
