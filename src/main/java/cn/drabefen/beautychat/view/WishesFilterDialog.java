/*
 * Top-anchored filter dialog with sex buttons (boy, girl, all) and state buttons (on, all),
 * exposed publicly so the caller can change their selected state. Each click only forwards the
 * view to the listener, which handles the selection logic and dismissal. At creation, only the
 * "all" sex button is selected, and neither state button is.
 */
package cn.drabefen.beautychat.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import cn.drabefen.beautychat.R;
import cn.drabefen.beautychat.interfaces.BasicDialogListener;

public class WishesFilterDialog extends Dialog implements View.OnClickListener {

	private Context context;
	private BasicDialogListener listener;
	private Window window = null;
	public Button nw_sex_boy;
	public Button nw_sex_girl;
	public Button nw_sex_all;
	public Button nw_state_on;
	public Button nw_state_all;
	private int resid;

	public WishesFilterDialog(Context context, int theme, BasicDialogListener baseDialoglistener) {
		super(context, theme);
		this.context = context;
		this.listener = baseDialoglistener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_filter_wishes_dialog);

		initViews();
	}

	private void initViews() {
		nw_sex_boy = (Button) findViewById(R.id.filter_nw_sex_boy);
		nw_sex_boy.setOnClickListener(this);
		nw_sex_girl = (Button) findViewById(R.id.filter_nw_sex_girl);
		nw_sex_girl.setOnClickListener(this);
		nw_sex_all = (Button) findViewById(R.id.filter_nw_sex_all);
		nw_sex_all.setOnClickListener(this);
		nw_sex_all.setSelected(true);
		nw_state_on = (Button) findViewById(R.id.filter_nw_on);
		nw_state_on.setOnClickListener(this);
		nw_state_all = (Button) findViewById(R.id.filter_nw_all);
		nw_state_all.setOnClickListener(this);
	}



	/**
	 * listener is used without a null check, so the constructor must be given a non-null listener.
	 */
	@Override
	public void onClick(View v) {
		listener.onDialogItemClick(v);
	}

	public void showDialog(int x, int y) {
		windowDeploy(x, y);
		// A touch outside the window cancels the dialog, which gives the user a way to close it
		// without picking.
		setCanceledOnTouchOutside(true);
		show();
	}

	/**
	 * With TOP gravity, y is measured down from the top edge, and FILL_HORIZONTAL gives the dialog
	 * full width.
	 */
	public void windowDeploy(int x, int y) {
		window = getWindow();

		android.view.WindowManager.LayoutParams wlParams = window
				.getAttributes();
		
		wlParams.x = x;
		wlParams.y = y;

		wlParams.gravity = Gravity.TOP | Gravity.FILL_HORIZONTAL;
		window.setAttributes(wlParams);
	}

}
