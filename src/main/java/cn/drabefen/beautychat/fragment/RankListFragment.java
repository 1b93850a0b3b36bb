/*
 * Shows a three-tab ranking screen inside rank_container. Each tab click sets the shared tab tag
 * and a matching rank-type string. switchFragment then underlines the chosen tab and asks fmHelper
 * to show the child fragment for that tag, passing the type in an intent extra. onViewCreated
 * binds the views and builds fmHelper before the first switch, because switchFragment uses both.
 * It always opens TAB_1 with type "1", even when state is restored.
 */
package cn.drabefen.beautychat.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.drabefen.beautychat.R;
import cn.drabefen.beautychat.base.BaseFragment;

public class RankListFragment extends BaseFragment implements View.OnClickListener {


    private static final String TAB_0 = "cn.aiai.meiliao.fragment.RankFragment0";
    private static final String TAB_1 = "cn.aiai.meiliao.fragment.RankFragment1";
    private static final String TAB_2 = "cn.aiai.meiliao.fragment.RankFragment2";

    private FragmentHelper fmHelper;
    /**
     * Static, so every instance of this fragment shares the selected tag; it starts empty and is
     * set before switchFragment first runs.
     */
    private static String CURRENT_TAB = "";

    private TextView rankTuHao, rankPopularity, rankRecharge;
    private View tuHaoLine, popularityLine, rechargeLine;

    /**
     * Kept in step with CURRENT_TAB, so TAB_0, TAB_1 and TAB_2 pair with "0", "1" and "2"; it is
     * sent as the rank_type extra.
     */
    private String rankType = "1";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_rank, null);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("TAB_0", TAB_0);
        outState.putString("TAB_1", TAB_1);
        outState.putString("TAB_2", TAB_2);
        // fmHelper writes its own state into the same bundle that onViewCreated later passes to
        // restoreFromBundle.
        fmHelper.saveState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        // Built after initView and before switchFragment, which needs both the line views and this
        // helper.
        fmHelper = new FragmentHelper(getActivity(), getChildFragmentManager(), R.id.rank_container);
        if (savedInstanceState != null) {
            fmHelper.restoreFromBundle(savedInstanceState);
        }
        // The selection resets to the popularity tab on every view creation, whatever the saved
        // bundle held.
        CURRENT_TAB = TAB_1;
        rankType = "1";
        switchFragment();
    }

    private void switchFragment() {
        // Only one underline is visible at a time; any tag other than TAB_0 or TAB_1 falls through
        // to the recharge underline.
        if (CURRENT_TAB.equals(TAB_0)) {
            tuHaoLine.setVisibility(View.VISIBLE);
            popularityLine.setVisibility(View.INVISIBLE);
            rechargeLine.setVisibility(View.INVISIBLE);
        } else if (CURRENT_TAB.equals(TAB_1)) {
            tuHaoLine.setVisibility(View.INVISIBLE);
            popularityLine.setVisibility(View.VISIBLE);
            rechargeLine.setVisibility(View.INVISIBLE);
        } else {
            tuHaoLine.setVisibility(View.INVISIBLE);
            popularityLine.setVisibility(View.INVISIBLE);
            rechargeLine.setVisibility(View.VISIBLE);
        }

        Intent intent = new Intent(getActivity(), RankFragment.class);
        intent.putExtra("rank_type", rankType);
        if (intent != null) {
            // The tag names the child fragment to fmHelper, and the intent carries the current
            // rankType to it.
            fmHelper.switchFragment(CURRENT_TAB, intent, 4099);
        }
    }

    private void initView(View view) {
        rankTuHao = (TextView) view.findViewById(R.id.rankTuHao);
        rankPopularity = (TextView) view.findViewById(R.id.rankPopularity);
        rankRecharge = (TextView) view.findViewById(R.id.rankRecharge);

        rankTuHao.setOnClickListener(this);
        rankPopularity.setOnClickListener(this);
        rankRecharge.setOnClickListener(this);

        tuHaoLine = view.findViewById(R.id.tuHaoLine);
        popularityLine = view.findViewById(R.id.popularityLine);
        rechargeLine = view.findViewById(R.id.rechargeLine);
    }

    @Override
    public void onClick(View v) {
        // A click from any other view leaves the tag and type unchanged, but switchFragment still
        // runs again.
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
        }
        switchFragment();
    }

}
