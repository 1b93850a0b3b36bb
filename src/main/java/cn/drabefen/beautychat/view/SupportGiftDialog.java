/*
 * Bottom-anchored gift dialog holding a ViewPager, a balance text, a send button and a nav layout,
 * exposed as public fields for the caller to fill. Clicks on the send button and the balance text
 * go to the listener passed to the constructor. showDialog positions the window and then shows it;
 * the public view fields stay null until that first show runs onCreate.
 */
package cn.drabefen.beautychat.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.drabefen.beautychat.R;
import cn.drabefen.beautychat.interfaces.BasicDialogListener;

public class SupportGiftDialog extends Dialog implements View.OnClickListener {

	private Context context;
	private BasicDialogListener listener;
	private Window window = null;
	public ViewPager giftVp;
	public TextView accountTv;
	public Button sendBtn;
	public LinearLayout navLay;

	public SupportGiftDialog(Context context, int theme, BasicDialogListener baseDialoglistener) {
		super(context, theme);
		this.context = context;
		this.listener = baseDialoglistener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gift_dialog_viewpager);

		initViews();
	}

	private void initViews() {
		giftVp = (ViewPager) findViewById(R.id.gift_vp);
		sendBtn = (Button) findViewById(R.id.gift_send_btn);
		sendBtn.setOnClickListener(this);
		accountTv = (TextView) findViewById(R.id.gift_remainder);
		navLay = (LinearLayout) findViewById(R.id.gift_navLayout);
		accountTv.setOnClickListener(this);
	}



	/**
	 * listener is not null-checked, so the constructor must receive a non-null listener before any
	 * click arrives.
	 */
	@Override
	public void onClick(View v) {
			listener.onDialogItemClick(v);
	}

	public void showDialog(int x, int y) {
		windowDeploy(x, y);
		show();
	}

	/**
	 * With BOTTOM gravity, y is measured up from the bottom edge, and FILL_HORIZONTAL stretches
	 * the dialog to full width. The window is re-read on every call.
	 */
	public void windowDeploy(int x, int y) {
		window = getWindow();
		// The animation style is applied each time the window is positioned, before the dialog is
		// shown.
		window.setWindowAnimations(R.style.BaseDialogAnimation);

		android.view.WindowManager.LayoutParams wlParams = window
				.getAttributes();

		wlParams.x = x;
		wlParams.y = y;

		wlParams.gravity = Gravity.BOTTOM | Gravity.FILL_HORIZONTAL;
		window.setAttributes(wlParams);
	}

}
