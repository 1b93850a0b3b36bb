/*
 * Shows a full-width sex-choice dialog at the bottom of the screen, with two choice views and a
 * cancel view. Each tap is handed to the listener given at construction, and this class never
 * dismisses itself on a tap. showDialog sets the window position, turns on cancel-on-outside-touch
 * and a 30% dim behind the dialog, then shows it. The views are looked up and wired in onCreate,
 * which runs on the first show.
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

/**
 * 性别选择
 */
public class SexSelectDialog extends Dialog implements View.OnClickListener{

	private Context mContext;
	private BasicDialogListener mListener;

  private Window window;

    private TextView sexMan;
    private TextView sexGirl;
    private TextView tvCancle;

    /**
     * The theme is fixed. The listener must be non-null, because onClick calls it directly.
     */
    public SexSelectDialog(Context context, BasicDialogListener listener) {
		super(context,R.style.BaseDialogTheme2);
		mContext = context;
		mListener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_sex_select);
        sexMan = (TextView) findViewById(R.id.sexMan);
        sexGirl = (TextView) findViewById(R.id.sexGirl);
        tvCancle = (TextView) findViewById(R.id.tvCancle);
        sexGirl.setOnClickListener(this);
        sexMan.setOnClickListener(this);
        tvCancle.setOnClickListener(this);
	}

	public void showDialog(int x, int y) {
    windowDeploy(x, y);
    setCanceledOnTouchOutside(true);

    // The attributes are read again after windowDeploy, so the dim amount is added on top of the
    // position and gravity already set there.
    WindowManager.LayoutParams lp = getWindow().getAttributes();

    // The dim only takes effect once FLAG_DIM_BEHIND is added below.
    lp.dimAmount = 0.3f;/*0~1,背景渐变度*/

    getWindow().setAttributes(lp);

    getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

    show();

}

    public void windowDeploy(int x, int y) {
        window = getWindow(); //得到dialog的窗体
        window.setWindowAnimations(R.style.BaseDialogAnimation);

        WindowManager.LayoutParams wlParams = window.getAttributes();
        wlParams.x = x;
        wlParams.y = y;
        // With BOTTOM gravity, y lifts the dialog up from the bottom edge.
        wlParams.gravity = Gravity.BOTTOM | Gravity.FILL_HORIZONTAL;
        window.setAttributes(wlParams);
    }

    @Override
	public void onClick(View v) {
		mListener.onDialogItemClick(v);
	}
	
}
