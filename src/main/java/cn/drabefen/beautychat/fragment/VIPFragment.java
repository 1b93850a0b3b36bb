/*
 * Hosts one NearWishesFragment child, tagged "vipWishesFragment" inside vip_container, with its
 * flag set to 3.
 */
package cn.drabefen.beautychat.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.drabefen.beautychat.R;
import cn.drabefen.beautychat.base.BaseFragment;

public class VIPFragment extends BaseFragment {
	private NearWishesFragment vipWishesFragment;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_vip, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
		vipWishesFragment = (NearWishesFragment) getChildFragmentManager()
				.findFragmentByTag("vipWishesFragment");
		// If the child manager already holds the tag, as after a restore, the existing child is
		// reused and only its flag is set, so no duplicate is added.
		if (vipWishesFragment != null) {
			vipWishesFragment.flag = 3;
			return;
		}
		vipWishesFragment = new NearWishesFragment();
		vipWishesFragment.flag = 3;
		getChildFragmentManager()
				.beginTransaction()
				.add(R.id.vip_container, vipWishesFragment, "vipWishesFragment")
				.show(vipWishesFragment).commit();
	}

	private void initView(View view) {
	}

}
