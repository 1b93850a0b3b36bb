/*
 * Shows a task record screen with a send tab and a receive tab, each a LiveTaskRecordFragment
 * placed in R.id.container through FragmentHelper. CURRENT_TAB holds the active tab tag. switchTo
 * shows the fragment for that tag and restyles the tab labels and underlines; each tab click sets
 * CURRENT_TAB, then calls switchTo. The send tab is shown first.
 */
package cn.drabefen.beautychat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import cn.drabefen.beautychat.R;
import cn.drabefen.beautychat.base.BaseActivity;
import cn.drabefen.beautychat.fragment.FragmentHelper;
import cn.drabefen.beautychat.fragment.LiveTaskRecordFragment;

public class LiveTaskRecordActivity extends BaseActivity implements
		OnClickListener {
	private FragmentHelper fmHelper;
	private TextView tvReceiver, tvSend;
	private View viewSend, viewReceiver;
	/**
	 * Tags that key each fragment in FragmentHelper and are passed as the "tab" extra; both tabs
	 * use LiveTaskRecordFragment and differ only by this value.
	 */
	public final static String RECEIVER_TAB = "receiver.FragmentRecommend";
	public final static String SEND_TAB = "send.LiveTaskRecordFragment";
	public String CURRENT_TAB;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_record);
		initView();
	}

	private void initView() {
		setGlobalTitle("任务记录");
		setConttentBg(R.color.white);
		tvReceiver = (TextView) findViewById(R.id.tvReceiver);
		tvSend = (TextView) findViewById(R.id.tvSend);
		viewSend = findViewById(R.id.viewSend);
		viewReceiver = findViewById(R.id.viewReceiver);
		tvReceiver.setOnClickListener(this);
		tvSend.setOnClickListener(this);
		CURRENT_TAB = SEND_TAB;
		fmHelper = new FragmentHelper(this, getSupportFragmentManager(),
				R.id.container);
		switchTo();
	}

	private void switchTo() {
		// This Intent is not started; it carries the fragment class and the "tab" extra into
		// switchFragment.
		Intent intent = new Intent(this,LiveTaskRecordFragment.class);
		intent.putExtra("tab", CURRENT_TAB);
		fmHelper.switchFragment(CURRENT_TAB, intent, FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		// The active tab gets the highlight color and a visible underline; the other gets gray and
		// INVISIBLE, so its underline keeps its space in the layout.
		if (CURRENT_TAB.equals(SEND_TAB)) {
			tvSend.setTextColor(getResources().getColor(R.color.color_f9d614));
			tvReceiver.setTextColor(getResources().getColor(R.color.color_b4b4b4));
			viewSend.setVisibility(View.VISIBLE);
			viewReceiver.setVisibility(View.INVISIBLE);
		} else {
			tvSend.setTextColor(getResources().getColor(R.color.color_b4b4b4));
			tvReceiver.setTextColor(getResources().getColor(R.color.color_f9d614));
			viewSend.setVisibility(View.INVISIBLE);
			viewReceiver.setVisibility(View.VISIBLE);
		}
	}


	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tvSend:
			CURRENT_TAB = SEND_TAB;
			switchTo();
			break;
		case R.id.tvReceiver:
			CURRENT_TAB = RECEIVER_TAB;
			switchTo();
			break;
		}
	}
}
