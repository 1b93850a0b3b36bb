/*
 * Bottom, horizontally centred dialog for entering an account and an amount. Only the confirm
 * button reports clicks, to an optional BasicDialogListener; the listener reads the two public
 * EditText fields itself. The listener can come from the constructor or from setListener later.
 * Window dim is set when the dialog is shown and again when a dismiss listener is registered.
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

import cn.drabefen.beautychat.R;
import cn.drabefen.beautychat.interfaces.BasicDialogListener;

public class CashDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private BasicDialogListener listener;

    /**
     * Read by the listener on confirm; both are null until onCreate runs when the dialog is first
     * shown.
     */
    public EditText accountEt,amountEt;
    private Button confirmBtn;


    private Window window = null;

    /**
     * Leaves listener null, so clicks are ignored until setListener is called.
     */
    public CashDialog(Context context) {
        super(context, R.style.BaseDialogTheme1);
        this.context = context;
    }
    
    
    public CashDialog(Context context, int theme, BasicDialogListener baseDialoglistener) {
        super(context, theme);
        this.context = context;
        listener = baseDialoglistener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_wallet_cash);
        initViews();
    }

    /**
     * @Tittle 初始化
     */
    private void initViews() {

        // Only the confirm button is wired for clicks; the two text fields take input only.
        confirmBtn = (Button) findViewById(R.id.dialog_cash_confirm_btn);
        confirmBtn.setOnClickListener(this);

        accountEt = (EditText) findViewById(R.id.account_et);
        amountEt = (EditText) findViewById(R.id.amount_et);

    }

    @Override
    public void onClick(View v) {
        // The null check lets the one-argument constructor be used without a listener.
        if (listener != null){
            listener.onDialogItemClick(v);
        }
    }

    @Override
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        super.setOnDismissListener(listener);
        // Registering a dismiss listener also sets full dimming on the window; if this is called
        // after showDialog it replaces the 0.3 dim, and a later showDialog sets it back to 0.3.
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.dimAmount = 1.0f;
        this.getWindow().setAttributes(lp);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    /**
     * @param x x轴偏移量
     * @param y y轴偏移量
     * @Summary 确认框
     */
    public void showDialog(int x, int y) {
        // Unlike the other showDialog methods here, this one does not enable cancelling on outside
        // touches, so the Dialog default stays in effect.
        windowDeploy(x, y);
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.dimAmount = 0.3f;
        this.getWindow().setAttributes(lp);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        show();
    }
    
   public void setListener(BasicDialogListener listener){
    	this.listener = listener;
    }

    /**
     * @Summary 设置窗口显示
     */
    public void windowDeploy(int x, int y) {
        window = getWindow(); // 得到对话框
        // 设置窗口弹出动画
        window.setWindowAnimations(R.style.BaseDialogAnimation);
        WindowManager.LayoutParams wl = window.getAttributes();

        wl.x = x; // 这两句设置了对话框的位置.0为中间
        wl.y = y;
        // Centred horizontally at the bottom, so the window keeps its own width instead of filling
        // the screen.
        wl.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        window.setAttributes(wl);
    }

}
