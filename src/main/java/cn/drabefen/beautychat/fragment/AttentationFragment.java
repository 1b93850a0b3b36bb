/*
 * Hosts one NearWishesFragment child in near_container with its flag set to 1. It first looks the
 * child up by tag; if the child fragment manager has restored it, only the flag is reset, so no
 * second copy is added. Otherwise a new child is created, flagged and added.
 */
package cn.drabefen.beautychat.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.drabefen.beautychat.R;
import cn.drabefen.beautychat.base.BaseFragment;

public class AttentationFragment extends BaseFragment {
    private NearWishesFragment attentionFragment;
    private FragmentManager manager;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_attentation, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        manager = getChildFragmentManager();
        attentionFragment = (NearWishesFragment) manager.findFragmentByTag("attentionFragment");
        if (attentionFragment != null) {
            attentionFragment.flag = 1;
            return;
        }
        attentionFragment = new NearWishesFragment();
        // The flag is set before the commit, which runs later, so it is in place before the
        // child's own lifecycle starts.
        attentionFragment.flag = 1;
        manager.beginTransaction().add(R.id.near_container, attentionFragment, "attentionFragment").show(attentionFragment).commit();
    }
}
