/*
 * Shows a two-tab screen that switches between a following list and a fans list, each a
 * RelationsFragment hosted in relations_container. The starting tab comes from the "index" extra.
 * Taps move the underline drawable and the selected state between the two tab TextViews, and hide
 * or show fragments, adding one the first time it is needed. currentTabIndex is the tab on screen
 * and index is the tab requested; both address the fragments and btns arrays. A result reporting a
 * follow change reloads the following list from its first page.
 */
package cn.drabefen.beautychat.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.drabefen.beautychat.R;
import cn.drabefen.beautychat.base.BaseActivity;
import cn.drabefen.beautychat.config.ResultCode;
import cn.drabefen.beautychat.fragment.RelationsFragment;
import cn.drabefen.beautychat.util.AppManager;

/**
 * 关注和粉丝Activity
 * 0 - 关注   1 - 粉丝
 */
public class RelationsActivity extends BaseActivity implements View.OnClickListener {

	private TextView focus;// 关注
	private TextView fansBtn;// 粉丝
	private FragmentManager manager;

	/**
	 * Tab indexes here are 0 for following and 1 for fans.
	 */
	private int index = 0;
	private int currentTabIndex;

	private RelationsFragment focusFrag;// 关注
	private RelationsFragment fansFrag;// 粉丝

	private Fragment[] fragments;
	private TextView[] btns;
	private ImageView imgSearch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_relations);
		AppManager.getInstance().addActivity(this);
		init();
	}

	private void init() {
		index = getIntent().getIntExtra("index", 0);
		imgSearch = (ImageView) findViewById(R.id.imgSearch);
		imgSearch.setOnClickListener(this);
		showTitleBar(false);
		focus = (TextView) findViewById(R.id.focus_btn);
		focus.setOnClickListener(this);
		fansBtn = (TextView) findViewById(R.id.fans_btn);
		fansBtn.setOnClickListener(this);
		focusFrag = new RelationsFragment();
		Bundle bundle = new Bundle();
		// Only the following fragment receives the hasHead argument.
		bundle.putBoolean("hasHead", true);
		focusFrag.setArguments(bundle);
		focusFrag.index = 0;
		fansFrag = new RelationsFragment();
		// The fragments' own index fields are 0 and 3, which differ from this activity's tab
		// indexes 0 and 1.
		fansFrag.index = 3;
		manager = getSupportFragmentManager();
		if (index == 1) {
			manager.beginTransaction().add(R.id.relations_container, fansFrag).show(focusFrag).commit();
			// The underline is follow_icon_new set as a bottom compound drawable. setBounds is
			// required because setCompoundDrawables draws using the drawable's existing bounds.
			Drawable d = getResources().getDrawable(R.drawable.follow_icon_new);
			d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
			focus.setCompoundDrawables(null, null, null, null);
			fansBtn.setCompoundDrawables(null, null, null, d);
			currentTabIndex = 1;
		} else {
			currentTabIndex = 0;
			manager.beginTransaction().add(R.id.relations_container, focusFrag).show(focusFrag).commit();
		}
		(currentTabIndex == 1 ? fansBtn : focus).setSelected(true);
		// The array order makes tab 0 map to focusFrag and focus, and tab 1 map to fansFrag and
		// fansBtn.
		fragments = new Fragment[] { focusFrag, fansFrag };
		btns = new TextView[] { focus, fansBtn };
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgSearch:
			// After finish, the method still runs its tail with index unchanged, which only
			// re-selects the current tab.
			AppManager.getInstance().removeFromStask(this);
			finish();
			break;
		case R.id.focus_btn:
			Drawable d = getResources().getDrawable(R.drawable.follow_icon_new);
			d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
			focus.setCompoundDrawables(null, null, null, d);
			fansBtn.setCompoundDrawables(null, null, null, null);
			index = 0;
			break;
		case R.id.fans_btn:
			Drawable p = getResources().getDrawable(R.drawable.follow_icon_new);

			p.setBounds(0, 0, p.getMinimumWidth(), p.getMinimumHeight());
			focus.setCompoundDrawables(null, null, null, null);
			fansBtn.setCompoundDrawables(null, null, null, p);
			index = 1;
			break;
		}
		// Trace: starting on tab 0 and tapping fans sets index to 1. The code deselects btns[0],
		// hides focusFrag, adds fansFrag because it was never added, shows it, selects btns[1] and
		// stores 1 in currentTabIndex.
		if (currentTabIndex != index) {
			btns[currentTabIndex].setSelected(false);
			FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
			trx.hide(fragments[currentTabIndex]);
			if (!fragments[index].isAdded()) {
				trx.add(R.id.relations_container, fragments[index]);
			}
			trx.show(fragments[index]).commit();
		} else {
			if (index == 0) {
				if (currentTabIndex == index) {
				}
			}
		}
		btns[index].setSelected(true);
		currentTabIndex = index;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A reload happens only for these two result codes, when changeFocus is true and the
		// following tab is the requested one. It resets pageIndex to 1 before getAttentionList so
		// the list refetches from the start.
		if (resultCode == ResultCode.SEARCHUSER_TO_RELATIONSLIST || resultCode == ResultCode.OTHERDATA_TO_SEARCHUSER) {
			if (data != null) {
				boolean changeFocus = data.getBooleanExtra("changeFocus", false);
				if (changeFocus) {
					if (index == 0) {
						focusFrag.pageIndex = 1;
						focusFrag.getAttentionList();
					}
					super.onActivityResult(requestCode, resultCode, data);
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back removes the activity from AppManager's stack before finishing, the same way the
			// imgSearch tap does.
			AppManager.getInstance().removeFromStask(this);
			finish();
			result = true;
		}
		return result;
	}
}
