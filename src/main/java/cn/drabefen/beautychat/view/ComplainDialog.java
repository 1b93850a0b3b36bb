/*
 * Complaint form dialog with a reason field, a complaint-type selector, and confirm and cancel
 * buttons. Clicks on the selector and both buttons go to an optional BasicDialogListener set
 * through setOnClickLIstener. The getters expose the selector layout, the type label and the typed
 * reason, so the listener can update the type and read the reason. showDialog positions the
 * window, with no custom window animation.
 */
package cn.drabefen.beautychat.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.drabefen.beautychat.R;
import cn.drabefen.beautychat.interfaces.BasicDialogListener;

public class ComplainDialog extends Dialog implements View.OnClickListener {

    private BasicDialogListener mListener;
    private EditText reasonEt;
    private Button confirmBtn, cancelBtn;
    private TextView typeTv;

    private RelativeLayout selectTypeLay;

    private Window window = null;

    /**
     * No constructor takes a listener, so clicks are dropped until setOnClickLIstener is called.
     */
    public ComplainDialog(Context context) {
        super(context, R.style.BaseDialogTheme1);
    }

    public ComplainDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected ComplainDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_complain);
        reasonEt = (EditText) findViewById(R.id.complain_reason_et);
        confirmBtn = (Button) findViewById(R.id.complain_confirm_btn);
        cancelBtn = (Button) findViewById(R.id.complain_cancel_btn);
        typeTv = (TextView) findViewById(R.id.complain_type_selected_tv);
        selectTypeLay = (RelativeLayout) findViewById(R.id.complain_type_selector_lay);
        // The type selector is a clickable layout, so the listener sees it as a view like the two
        // buttons.
        selectTypeLay.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Clicks made before a listener is set are ignored instead of failing.
        if (mListener != null) {
            mListener.onDialogItemClick(view);
        }
    }

    public void setOnClickLIstener(BasicDialogListener listener) {
        this.mListener = listener;
    }

    /**
     * @Summary 确认框
     * @param x x轴偏移量
     * @param y y轴偏移量
     */
    public void showDialog(int x, int y) {
        windowDeploy(x, y);
        setCanceledOnTouchOutside(true);
        show();
    }

    /**
     * @Summary 设置窗口显示
     */
    public void windowDeploy(int x, int y) {
        window = getWindow(); // 得到对话框
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = x; // 这两句设置了对话框的位置.0为中间
        wl.y = y;
        // Only horizontal centring is set, so the vertical position comes from the window's
        // default and the y offset.
        wl.gravity = Gravity.CENTER_HORIZONTAL;
        window.setAttributes(wl);
    }

    public RelativeLayout getSelectTypeLay() {
        return selectTypeLay;
    }

    /**
     * Reads the current text of the reason field; it needs onCreate to have run, since reasonEt is
     * assigned there.
     */
    public String getReason() {
        return reasonEt.getText().toString();
    }


    /**
     * Returned so the listener can show the chosen complaint type after the selector is clicked.
     */
    public TextView getTypeTv() {
        return typeTv;
    }
}
