/*
 * Bottom-sheet filter chooser with popularity, active and cancel entries, always using the
 * BaseDialogTheme2 style. Any tap hands the tapped view to the BasicDialogListener first and then
 * dismisses the dialog, so the listener runs while the dialog is still showing. showDialog
 * animates and offsets the window via windowDeploy, dims the background to 0.3 and shows it.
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

public class MainFilterDialog extends Dialog implements View.OnClickListener {

    public TextView tvPopularity, tvActive;
    private TextView tvCancle;
    /**
     * Public selection index for the caller; it starts at 0 and is never changed inside this
     * class.
     */
    public  int curIndex = 0;

    private BasicDialogListener mListener;
    private Context mContext;

    /**
     * listener must be non-null, because onClick calls it without a check.
     */
    public MainFilterDialog(Context context, BasicDialogListener listener) {
        super(context, R.style.BaseDialogTheme2);
        this.mListener = listener;
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_filter_main);

        tvPopularity = (TextView) findViewById(R.id.tvPopularity);
        tvActive = (TextView) findViewById(R.id.tvActive);
        tvCancle = (TextView) findViewById(R.id.tvCancle);

        tvPopularity.setOnClickListener(this);
        tvActive.setOnClickListener(this);
        tvCancle.setOnClickListener(this);

    }


    private Window window = null;

    /**
     * @描述：设置dialog的显示位置
     */
    public void showDialog(int x, int y) {
        windowDeploy(x, y);
        setCanceledOnTouchOutside(true); // 设置窗口外点击无效（true可取消）
        WindowManager.LayoutParams lp = getWindow().getAttributes(); // 设置窗口其他地方变成暗色
        lp.dimAmount = 0.3f;
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        show();
    }

    /**
     * @描述： 设置窗口的动画、偏移和位置
     */
    public void windowDeploy(int x, int y) {

        window = getWindow(); // 获取dialog对应的窗口以便于对其操作
        window.setWindowAnimations(R.style.BaseDialogAnimation); // 设置窗口弹出动画
        WindowManager.LayoutParams wlParams = window.getAttributes(); // 窗口显示的参数值
        wlParams.x = x; // 设置x轴方向的偏移量
        wlParams.y = y; // 设置y轴定位
        // FILL_HORIZONTAL | BOTTOM gives a full-width sheet, with y measured up from the bottom
        // edge.
        wlParams.gravity = Gravity.FILL_HORIZONTAL | Gravity.BOTTOM;
        window.setAttributes(wlParams);

    }

    @Override
    public void onClick(View view) {
        mListener.onDialogItemClick(view);
        dismiss();
    }
}
