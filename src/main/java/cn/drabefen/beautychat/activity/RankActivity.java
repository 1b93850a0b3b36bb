/*
 * Shows one of three rank lists in a shared container and switches between them with three tab
 * labels, each setting a tab tag and a rank type. Each switch updates the underline views and
 * hands FragmentHelper a RankFragment intent carrying rank_type, tagged by the tab constant.
 * FragmentHelper state is saved and restored across recreation, and the popularity tab (type "1")
 * is selected on every creation.
 */
package cn.drabefen.beautychat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import cn.drabefen.beautychat.R;
import cn.drabefen.beautychat.base.BaseActivity;
import cn.drabefen.beautychat.fragment.FragmentHelper;
import cn.drabefen.beautychat.fragment.RankFragment;

/**
 * @Description: 土豪、人气、投食
 * 			
 * 
 */
public class RankActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Tags passed to FragmentHelper; in onClick, tabs 0, 1 and 2 pair with rank types "0", "1" and
	 * "2".
	 */
	private static final String TAB_0 = "cn.aiai.meiliao.fragment.RankFragment0";
	private static final String TAB_1 = "cn.aiai.meiliao.fragment.RankFragment1";
	private static final String	TAB_2 = "cn.aiai.meiliao.fragment.RankFragment2";

	// 标记当前页
	private static String CURRENT_TAB = "";

	private FragmentHelper fmHelper;
	
	private TextView rankTuHao;
	private TextView rankPopularity;
	private TextView rankRecharge;
	
	private View tuHaoLine;
	private View popularityLine;
	private View rechargeLine;
	
	/**
	 * Sent as rank_type; its default "1" matches TAB_1, which initView selects.
	 */
	private String rankType = "1";		//1：人气，0：土豪，2：投食
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rank);
		
		setGlobalTitleLayInvisible();
		
		initView(savedInstanceState);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putString("TAB_0", TAB_0);
		outState.putString("TAB_1", TAB_1);
		outState.putString("TAB_2", TAB_2);

		fmHelper.saveState(outState);
	}
	
	private void initView(Bundle savedInstanceState){
		rankTuHao = (TextView)findViewById(R.id.rankTuHao);
		rankPopularity = (TextView)findViewById(R.id.rankPopularity);
		rankRecharge = (TextView)findViewById(R.id.rankRecharge);
		rankTuHao.setOnClickListener(this);
		rankPopularity.setOnClickListener(this);
		rankRecharge.setOnClickListener(this);
		
		tuHaoLine = findViewById(R.id.tuHaoLine);
		popularityLine = findViewById(R.id.popularityLine);
		rechargeLine = findViewById(R.id.rechargeLine);
		
		// FragmentHelper places every tab's fragment in R.id.rank_container.
		fmHelper = new FragmentHelper(this, getSupportFragmentManager(),R.id.rank_container);

		if (savedInstanceState != null) {
			fmHelper.restoreFromBundle(savedInstanceState);
		}
		
		// Set after restoring, so even a recreated activity comes back on the popularity tab.
		CURRENT_TAB = TAB_1;
		switchFragment();
	}

	private void switchFragment(){
		if (CURRENT_TAB.equals(TAB_0)) {
			tuHaoLine.setVisibility(View.VISIBLE);
			popularityLine.setVisibility(View.INVISIBLE);
			rechargeLine.setVisibility(View.INVISIBLE);
		}else if(CURRENT_TAB.equals(TAB_1)){
			tuHaoLine.setVisibility(View.INVISIBLE);
			popularityLine.setVisibility(View.VISIBLE);
			rechargeLine.setVisibility(View.INVISIBLE);
		}else {
			tuHaoLine.setVisibility(View.INVISIBLE);
			popularityLine.setVisibility(View.INVISIBLE);
			rechargeLine.setVisibility(View.VISIBLE);
		}

		// Carries the RankFragment class and the current rank_type to FragmentHelper with the tab
		// tag.
		Intent intent = new Intent(RankActivity.this, RankFragment.class);
		intent.putExtra("rank_type", rankType);
		if (null != intent) {
			fmHelper.switchFragment(CURRENT_TAB, intent,FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rankTuHao:
				CURRENT_TAB = TAB_0;
				rankType = "0";
				break;
			case R.id.rankPopularity:
				CURRENT_TAB = TAB_1;
				rankType = "1";
				break;
			case R.id.rankRecharge:
				CURRENT_TAB = TAB_2;
				rankType = "2";
				break;
			default:
				break;
		}
		// Runs for every click, so an unmatched view id switches to the current tab again with the
		// current rank type.
		switchFragment();
	}
}
