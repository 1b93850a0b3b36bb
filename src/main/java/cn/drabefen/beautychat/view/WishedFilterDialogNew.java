/*
 * Top-anchored sort menu with three mutually exclusive buttons: distance, popularity and time. A
 * click marks only that button as selected, reports it to the listener, and dismisses the menu.
 * The buttons hold the selection state themselves; onCreate runs once per instance, so a reused
 * instance keeps the last choice across shows, and popularity is selected at the start.
 */
package cn.drabefen.beautychat.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import cn.drabefen.beautychat.R;
import cn.drabefen.beautychat.interfaces.BasicDialogListener;
import cn.drabefen.beautychat.util.CommonUtils;

public class WishedFilterDialogNew extends Dialog implements View.OnClickListener{
	
	private Context mContext;
	private BasicDialogListener mListener;
	/**
	 * Fetched on the first windowDeploy call and reused after that.
	 */
	private Window window = null;
	private Button btnPopularity;
	private Button btnTime;
	private Button btnDistance;
	
	public WishedFilterDialogNew(Context context, BasicDialogListener listener) {
		super(context, R.style.BaseDialogTheme2);
		mContext = context;
		mListener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_filter_wishes_dialog_new);
		
		initView();
	}

	private void initView() {
		btnDistance = (Button) findViewById(R.id.btnDistance);
		btnPopularity = (Button) findViewById(R.id.btnPopularity);
		btnTime = (Button) findViewById(R.id.btnTime);
		
		btnDistance.setOnClickListener(this);
		btnPopularity.setOnClickListener(this);
		btnTime.setOnClickListener(this);
		
		// Popularity is the default choice until the user picks another button.
		btnPopularity.setSelected(true);

	}
	
	public void showDialog() {
		if (!isShowing()) {
			// The isShowing guard makes a repeated call a no-op instead of repositioning an open
			// dialog. Here y is a 50dp offset down from the top edge, converted to pixels.
			windowDeploy(0,CommonUtils.dip2px(getContext(), 50.0F));
			setCanceledOnTouchOutside(true);
			show();				
		}
	}
	
	public void windowDeploy(int x, int y) {
		if (window == null) {
			window = getWindow();			
		}

		WindowManager.LayoutParams wlParams = window.getAttributes();
		
		wlParams.x = x;
		wlParams.y = y;

		wlParams.gravity = Gravity.TOP|Gravity.FILL_HORIZONTAL;
		window.setAttributes(wlParams);
	}

	@Override
	public void onClick(View v) {
		// The selection is updated before the listener is called, so the buttons already reflect
		// the new choice when it runs.
		switch(v.getId()){
		case R.id.btnDistance:
			btnDistance.setSelected(true);
			btnPopularity.setSelected(false);
			btnTime.setSelected(false);
			break;
		case R.id.btnPopularity:
			btnDistance.setSelected(false);
			btnPopularity.setSelected(true);
			btnTime.setSelected(false);
			break;
		case R.id.btnTime:
			btnDistance.setSelected(false);
			btnPopularity.setSelected(false);
			btnTime.setSelected(true);
			break;
		}
		// mListener is not null-checked, so the constructor must receive one. Any click, including
		// on the button already selected, notifies the listener and then closes the menu.
		mListener.onDialogItemClick(v);
		dismiss();
	}

}
