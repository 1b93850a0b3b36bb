/*
 * Keeps one shared, non-cancelable loading dialog in a static field. showLoadingDialog builds it
 * only when none exists, and dismissDialog closes it and clears the field, so the next show builds
 * a new one.
 */
package cn.drabefen.beautychat.util;

import android.content.Context;

import cn.drabefen.beautychat.R;
import cn.drabefen.beautychat.view.LoadingDialog;

public class LoadingDialogUtil {
    private static LoadingDialog dialog;

    //显示数据加载进度
    public static void showLoadingDialog(Context context,String content) {
        // An existing dialog is reused as is, so a new context or content takes effect only after
        // dismissal.
        if (dialog == null) {
            dialog = new LoadingDialog(context, R.style.BaseDialogTheme2,content);
            dialog.setCancelable(false);
        }

        // Errors from show() are printed, and the dialog is cleared so the next call builds a new one.
        try {
            dialog.getOwnerActivity();
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            dialog = null;
        }
    }

    public static void dismissDialog() {
        if (dialog != null && dialog.isShowing() == true) {
            try {
                dialog.dismiss();
                dialog.cancelCoordinate(dialog.loadingIv);
            } catch (Exception e) {
                e.printStackTrace();
            }finally {
                dialog = null;
            }
        }
    }

}
