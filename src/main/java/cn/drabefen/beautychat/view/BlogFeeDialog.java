/*
 * Bottom dialog offering fee and no-fee choices plus a cancel option, with a fixed theme. Clicks
 * on the three text views go to a BasicDialogListener. The dialog then closes itself. showDialog
 * positions the window and dims the content behind it before showing.
 */
package cn.drabefen.beautychat.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.drabefen.beautychat.R;
import cn.drabefen.beautychat.interfaces.BasicDialogListener;

public class BlogFeeDialog extends Dialog implements View.OnClickListener {

    private BasicDialogListener mListener;
    /**
     * Public so callers can change their text or state, but they are null until onCreate has run,
     * which happens when the dialog is first shown.
     */
    public TextView tvFee ,tvNoFee;
    private TextView tvCancle;
    private Window window = null;
    private Context mContext;

    public BlogFeeDialog(Context context,BasicDialogListener listener) {
        super(context, R.style.BaseDialogTheme2);
        mListener = listener;
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_blog_fee);

        tvFee = (TextView) findViewById(R.id.tvFee);
        tvFee.setOnClickListener(this);
        tvNoFee = (TextView) findViewById(R.id.tvNoFee);
        tvNoFee.setOnClickListener(this);
        tvCancle = (TextView) findViewById(R.id.tvCancle);
        tvCancle.setOnClickListener(this);
    }

    /**
     *@Summary 确认框
     * @param x x轴偏移量
     * @param y y轴偏移量
     */
    public void showDialog(int x, int y) {
        windowDeploy(x, y);
        setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        // Dims what lies behind the dialog to 30% while it is shown.
        lp.dimAmount = 0.3f;
        this.getWindow().setAttributes(lp);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        show();
    }

    /**
     *@Summary 设置窗口显示
     */
    public void windowDeploy(int x, int y) {
        window = getWindow(); // 得到对话框
        // 设置窗口弹出动画
        window.setWindowAnimations(R.style.BaseDialogAnimation);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = x; // 这两句设置了对话框的位置.0为中间
        wl.y = y;
        // The window sits at the bottom and spans the full width; x and y are offsets from that
        // anchor.
        wl.gravity = Gravity.BOTTOM | Gravity.FILL_HORIZONTAL;
        window.setAttributes(wl);

    }

    @Override
    public void onClick(View view) {
        // The listener runs before dismiss, so it can still read the dialog's views when it
        // handles the click.
        mListener.onDialogItemClick(view);
        dismiss();
    }
}
