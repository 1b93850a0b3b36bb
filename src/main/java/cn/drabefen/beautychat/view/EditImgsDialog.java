/*
 * Bottom-sheet dialog with delete, album, camera and cancel options for editing pictures. The four
 * text views pass each click to the EditImgsDialoglistener given at construction. The dialog does
 * not close itself, so the listener does that. showDialog dims the background to 30%, while
 * registering a dismiss listener switches the dim to full.
 */
package cn.drabefen.beautychat.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.drabefen.beautychat.R;

public class EditImgsDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private EditImgsDialoglistener listener;
    private Window window = null;

    /**
     * The listener must not be null, because onClick forwards to it without a check.
     */
    public EditImgsDialog(Context context, int theme,
                          EditImgsDialoglistener listener) {
        super(context, theme);
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.editimgs_dialog);
        initViews();
    }

    @SuppressLint("NewApi")
    private void initViews() {

        // The four views are local only; the listener tells them apart by id, as none is kept as a
        // field.
        TextView delete = (TextView) findViewById(R.id.editimgs_delete);
        delete.setOnClickListener(this);
        TextView album = (TextView) findViewById(R.id.editimgs_album);
        album.setOnClickListener(this);
        TextView camera = (TextView) findViewById(R.id.editimgs_camera);
        camera.setOnClickListener(this);
        TextView cancel = (TextView) findViewById(R.id.editimgs_cancel);
        cancel.setOnClickListener(this);
    }

    @Override
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        super.setOnDismissListener(listener);
        // Registering a dismiss listener also sets full dimming; calling this after showDialog
        // replaces the 0.3 dim it set.
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.dimAmount = 1.0f;
        this.getWindow().setAttributes(lp);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    public void showDialog(int x, int y) {
        windowDeploy(x, y);
        setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        // Sets 30% dimming behind the dialog; this runs on every showDialog, so it undoes full dim
        // left by setOnDismissListener.
        lp.dimAmount = 0.3f;
        this.getWindow().setAttributes(lp);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        show();
    }

    public void windowDeploy(int x, int y) {
        window = getWindow();
        // 设置窗口弹出动画
        window.setWindowAnimations(R.style.BaseDialogAnimation);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = x; // 这两句设置了对话框的位置.0为中间
        wl.y = y;
        // The window sits on the bottom edge and spans the full width; x and y shift it from
        // there.
        wl.gravity = Gravity.BOTTOM | Gravity.FILL_HORIZONTAL;
        window.setAttributes(wl);
    }

    @Override
    public void onClick(View v) {
        listener.onClick(v);
    }

    /**
     * Own callback type, taking the clicked view, that is used instead of BasicDialogListener.
     */
    public interface EditImgsDialoglistener {
        void onClick(View view);
    }
}
