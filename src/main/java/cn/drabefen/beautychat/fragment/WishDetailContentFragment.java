/*
 * Shows a wish's summary, read once from the arguments when the view is created: title, number of
 * people who joined, amount raised out of the total, and remaining time. It also keeps the userId
 * argument. A missing int key shows as 0, since Bundle.getInt returns 0 by default.
 */
package cn.drabefen.beautychat.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.drabefen.beautychat.R;
import cn.drabefen.beautychat.view.InnerScrollView;

/**
 * 愿望详情—简介
 */
public class WishDetailContentFragment extends Fragment implements
		View.OnClickListener {
	private String TAG = this.getClass().getSimpleName();
	private TextView titleTv, numOfPeopleTv, accountTv, remianTimeTv;
	private TextView activeValueTv, replyValueTv, reliabilityValueTv;
	private InnerScrollView inScrollView;
	private long userId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_wish_detail_contents, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		activeValueTv = (TextView) view.findViewById(R.id.active_value_tv);
		replyValueTv = (TextView) view.findViewById(R.id.reply_value_tv);
		reliabilityValueTv = (TextView) view
				.findViewById(R.id.reliability_value_tv);
		titleTv = (TextView) view.findViewById(R.id.wish_title_tv);
		numOfPeopleTv = (TextView) view.findViewById(R.id.wish_join_number_tv);
		accountTv = (TextView) view.findViewById(R.id.wish_account_tv);
		remianTimeTv = (TextView) view.findViewById(R.id.wish_remian_time_tv);
		inScrollView = (InnerScrollView) view.findViewById(R.id.innnerscroll);
		
		Bundle bundle =getArguments();

		userId = bundle.getLong("userId");
		titleTv.setText(bundle.getString("wishStoreTitle"));
		// With 30 raised and 100 in total, the account line reads "30/100" followed by the unit
		// suffix.
		numOfPeopleTv.setText(bundle.getInt("amountOfMan") + "人");
		accountTv.setText(bundle.getInt("amountOfMoneyRaise") + "/"
				+ bundle.getInt("amountOfMoneyTotal") + "聊币");
		remianTimeTv.setText(bundle.getString("restTime"));
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}
}
