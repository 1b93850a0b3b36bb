/*
 * Hosts three tabs, A, B and C, that set the period to "a", "b" and "c". Each one shows a
 * RankFragmentChild in flContainer through FragmentHelper. A tap stores the chosen tab and period,
 * then switchFragment restyles the labels and underlines and has the helper show the child with
 * this fragment's "rank_type" argument and the period. The helper's state is saved in
 * onSaveInstanceState and restored in onViewCreated before the first switch, which always selects
 * tab A.
 */
package cn.drabefen.beautychat.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.drabefen.beautychat.R;
import cn.drabefen.beautychat.util.PreferencesUtils;

public class RankFragment extends Fragment implements View.OnClickListener {
    /**
     * Set from the runtime class name, so a subclass gets its own tag.
     */
    protected String TAG = this.getClass().getSimpleName();
    private TextView tvA, tvB, tvC;
    private View lineA, lineB, lineC;

    private FragmentHelper fmHelper;
    /**
     * Tags that FragmentHelper uses as keys, one per tab.
     */
    private static final String A_TAB = "cn.aiai.meiliao.fragment.RankFragmentChildA";
    private static final String B_TAB = "cn.aiai.meiliao.fragment.RankFragmentChildB";
    private static final String C_TAB = "cn.aiai.meiliao.fragment.RankFragmentChildC";
    /**
     * Static, so every RankFragment instance shares it. Both onViewCreated and onClick set it
     * before switchFragment reads it.
     */
    private static String CURRENT_TAB = "";
    /**
     * Read from the "rank_type" argument and passed on to each child.
     */
    private String rankType;
    private String userId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_rank, null);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("A_TAB", A_TAB);
        outState.putString("B_TAB", B_TAB);
        outState.putString("C_TAB", C_TAB);
        // Relies on fmHelper, which is created in onViewCreated.
        fmHelper.saveState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        userId = PreferencesUtils.getString(getActivity(), "userID","");
        // The arguments must carry "rank_type", which is forwarded unchanged to the child.
        rankType = getArguments().getString("rank_type");
        lineA = view.findViewById(R.id.lineA);
        lineB = view.findViewById(R.id.lineB);
        lineC = view.findViewById(R.id.lineC);
        tvA = (TextView) view.findViewById(R.id.tvA);
        tvB = (TextView) view.findViewById(R.id.tvB);
        tvC = (TextView) view.findViewById(R.id.tvC);
        tvA.setOnClickListener(this);
        tvB.setOnClickListener(this);
        tvC.setOnClickListener(this);
        // Uses the child fragment manager, so the tab fragments belong to this fragment and are
        // placed in flContainer.
        fmHelper = new FragmentHelper(getActivity(), getChildFragmentManager(), R.id.flContainer);
        if (savedInstanceState != null) {
            // Restored before switchFragment, so the helper knows which tab fragments already
            // exist.
            fmHelper.restoreFromBundle(savedInstanceState);
        }
        // Each view creation starts on tab A with period "a", even after a restore.
        CURRENT_TAB = A_TAB;
        period = "a";
        switchFragment();
    }

    private void switchFragment() {
        // The selected tab gets color_555555 text and a visible underline, and the other tabs get
        // color_888888 with hidden underlines. The last branch handles C and any other value.
        if (CURRENT_TAB.equals(A_TAB)) {
            tvA.setTextColor(getResources().getColor(R.color.color_555555));
            tvB.setTextColor(getResources().getColor(R.color.color_888888));
            tvC.setTextColor(getResources().getColor(R.color.color_888888));
            lineA.setVisibility(View.VISIBLE);
            lineB.setVisibility(View.INVISIBLE);
            lineC.setVisibility(View.INVISIBLE);
        } else if (CURRENT_TAB.equals(B_TAB)) {
            tvA.setTextColor(getResources().getColor(R.color.color_888888));
            tvB.setTextColor(getResources().getColor(R.color.color_555555));
            tvC.setTextColor(getResources().getColor(R.color.color_888888));
            lineA.setVisibility(View.INVISIBLE);
            lineB.setVisibility(View.VISIBLE);
            lineC.setVisibility(View.INVISIBLE);
        } else {
            tvA.setTextColor(getResources().getColor(R.color.color_888888));
            tvB.setTextColor(getResources().getColor(R.color.color_888888));
            tvC.setTextColor(getResources().getColor(R.color.color_555555));
            lineA.setVisibility(View.INVISIBLE);
            lineB.setVisibility(View.INVISIBLE);
            lineC.setVisibility(View.VISIBLE);
        }
        Intent intent = new Intent(getActivity(), RankFragmentChild.class);
        intent.putExtra("rank_type", rankType);
        // The key "peroid" is spelled exactly as RankFragmentChild reads it from its arguments.
        intent.putExtra("peroid", period);
        if (null != intent) {
            fmHelper.switchFragment(CURRENT_TAB, intent, FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        }
    }

    /**
     * Follows the selected tab ("a", "b" or "c") and is sent to the child as "peroid".
     */
    private String period = "a";

    @Override
    public void onClick(View v) {
        // A click from any other view leaves the tab and period unchanged, but switchFragment
        // still runs.
        switch (v.getId()) {
            case R.id.tvA:
                CURRENT_TAB = A_TAB;
                period = "a";
                break;
            case R.id.tvB:
                CURRENT_TAB = B_TAB;
                period = "b";
                break;
            case R.id.tvC:
                CURRENT_TAB = C_TAB;
                period = "c";
                break;
        }
        switchFragment();
    }


}
