/*
 * Confirm-or-cancel warning dialog whose title and tip texts are public, so the caller can set
 * them after creation. Clicks on confirm and cancel go to a BasicDialogListener, supplied either
 * to the constructor or through setListener; if none is set, an error is logged. showDialog places
 * the window at the bottom and then shows it, and the views exist only once onCreate has run.
 */
package cn.drabefen.beautychat.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.drabefen.beautychat.R;
import cn.drabefen.beautychat.interfaces.BasicDialogListener;

import com.socks.library.KLog;

public class WarningDialog extends Dialog implements View.OnClickListener {
	
	private Context context;
	private BasicDialogListener listener;
	private Window window = null;
	public TextView confirm;
	public TextView cancel;
	public TextView title;
	public TextView tip;
	
	/**
	 * This constructor leaves listener null, so unless setListener is called, clicks only log an
	 * error.
	 */
	public WarningDialog(Context context) {
		super(context, R.style.BaseDialogTheme1);
		this.context = context;
	}

	public WarningDialog(Context context, int theme, BasicDialogListener baseDialoglistener) {
		super(context, theme);
		this.context = context;
		this.listener = baseDialoglistener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.warning_alert_dialog);
		
		initViews();
	}

	private void initViews() {
		confirm = (TextView)findViewById(R.id.confirm);
		confirm.setOnClickListener(this);
		cancel = (TextView)findViewById(R.id.cancel);
		cancel.setOnClickListener(this);
		tip = (TextView)findViewById(R.id.tip_text);
		title = (TextView)findViewById(R.id.title_text);
	}

	/**
	 * The dialog does not dismiss itself; the listener tells the buttons apart by the clicked
	 * view's id and decides what happens.
	 */
	@Override
	public void onClick(View v) {
		if (listener != null){
			listener.onDialogItemClick(v);
		} else {
			KLog.e("WarningDialog","----------没有设置listener---------");
		}
	}
	
	public void showDialog(int x, int y) {
		windowDeploy(x,y);
		show();
	}

	public void setListener(BasicDialogListener listene) {
		this.listener = listene;
	}
	
	/**
	 * Anchors the dialog to the bottom at full width, with y counted up from the bottom edge.
	 * Unlike the gift dialog, it sets no window animation.
	 */
	public void windowDeploy(int x, int y) {
		window = getWindow();

		android.view.WindowManager.LayoutParams wlParams = window
				.getAttributes();
		
		wlParams.x = x;
		wlParams.y = y;

		wlParams.gravity = Gravity.BOTTOM | Gravity.FILL_HORIZONTAL;
		window.setAttributes(wlParams);
	}
}
