/*
 * Callback for a click on a dialog item, passing the clicked view.
 */
package cn.drabefen.beautychat.interfaces;

import android.view.View;

public interface BasicDialogListener {
    void onDialogItemClick(View v);
}
