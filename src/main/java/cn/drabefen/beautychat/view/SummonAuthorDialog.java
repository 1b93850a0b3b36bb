/*
 * Shows a themed dialog with one image and two image buttons (sure and cancel), and passes both
 * button clicks to a single BasicDialogListener. The views are looked up only in onCreate, which
 * runs when the dialog is first shown, so setSummonImageRes must be called after that.
 */
package cn.drabefen.beautychat.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.drabefen.beautychat.R;
import cn.drabefen.beautychat.interfaces.BasicDialogListener;

public class SummonAuthorDialog extends Dialog implements View.OnClickListener {

	private ImageView summonIv;
	private BasicDialogListener mListener;

	public SummonAuthorDialog(Context context, int theme) {
		super(context, theme);
	}

	protected SummonAuthorDialog(Context context, boolean cancelable,
								 DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public SummonAuthorDialog(Context context) {
		super(context, R.style.BaseDialogTheme1);

		// Only an Activity context becomes the owner activity; any other context leaves the owner
		// unset.
		if(context instanceof Activity)
		{
			this.setOwnerActivity((Activity)context);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dialog_summon_author);
		summonIv = (ImageView) findViewById(R.id.imgMF);

		ImageView imgSure = (ImageView) findViewById(R.id.imgSure);
		imgSure.setOnClickListener(this);
		ImageView imgCancle = (ImageView) findViewById(R.id.imgCancle);
		imgCancle.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// With no listener set, clicks do nothing, and the dialog never dismisses itself; closing
		// it is up to the listener.
		if (mListener != null) {
			mListener.onDialogItemClick(v);
		}

	}

	public void setOnClickLIstener(BasicDialogListener lIstener) {
		this.mListener = lIstener;
	}

	/**
	 * summonIv is assigned in onCreate, so this needs the dialog to have been created, usually by
	 * an earlier show().
	 */
	public void setSummonImageRes(int resId) {
		summonIv.setImageResource(resId);
	}
}
