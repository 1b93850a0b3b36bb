/*
 * Hosts four list tabs in one child container and switches between them by hiding and showing
 * child fragments, so each tab keeps its own state. currentIndex drives the underline in
 * tabSelection, the transaction in fragmentSelection, the list that goTop refreshes and the filter
 * events the dialog sends. Filter choices are published as EventBus beans, with one bean type for
 * each of the first three tabs. On a fresh start only the hot tab is added, and the other tabs are
 * added the first time they are selected. After recreation, onViewStateRestored finds the children
 * by tag and rebuilds the array.
 */
package cn.drabefen.beautychat.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.drabefen.beautychat.R;
import cn.drabefen.beautychat.activity.MessageActivity;
import cn.drabefen.beautychat.activity.SearchUsersActivity;
import cn.drabefen.beautychat.bean.event.FilterBean;
import cn.drabefen.beautychat.bean.event.FilterNewAuthorBean;
import cn.drabefen.beautychat.bean.event.FilterNewPeopleBean;
import cn.drabefen.beautychat.config.Constants;
import cn.drabefen.beautychat.config.ResultCode;
import cn.drabefen.beautychat.config.UrlConstants;
import cn.drabefen.beautychat.interfaces.BasicDialogListener;
import cn.drabefen.beautychat.util.PreferencesUtils;
import cn.drabefen.beautychat.util.StringUtils;
import cn.drabefen.beautychat.util.TimeAndLoactionUtil;
import cn.drabefen.beautychat.view.MainFilterDialog;

import com.socks.library.KLog;

import org.greenrobot.eventbus.EventBus;

public class NearFragment extends Fragment implements View.OnClickListener, BasicDialogListener {

    private ImageView imgSearch;
    /**
     * btns and lines are parallel arrays indexed 0 to 3 in the same order as fragments and
     * FRAGEMENT_TAGS: hot, follow, anchor, VIP.
     */
    private TextView[] btns;
    private View lines[];
    private FragmentManager manager;
    private MainFilterDialog mFilterDialog;

    /**
     * Index of the visible tab, from 0 to 3. It is saved in onSaveInstanceState and read back in
     * onViewStateRestored.
     */
    private int currentIndex;
    private ImageView imgFilter;

    private int revewdState;
    private Fragment fragments[];

    private NewPeopleListFragment anchorFragment;
    private NearWishesFragment vipWishesFragment;
    private HotFragment nwFragment;
    private NewestPeopleFragment newstPeopleFragment;
    private ImageView imgMsg;
    private String TAG = getClass().getSimpleName();

    /**
     * Tags are looked up by index, so restoring by tag depends on each child having been added
     * under the tag at its own array index.
     */
    private final String[] FRAGEMENT_TAGS = {"nwFragment", "attentionFragment", "anchorFragment", "vipFragment"};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        KLog.d(TAG, "onCreateView");
        return inflater.inflate(R.layout.fragment_near, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        KLog.d(TAG, "onViewCreated");
        super.onViewCreated(view, savedInstanceState);
        imgSearch = (ImageView) view.findViewById(R.id.imgSearch);
        imgFilter = (ImageView) view.findViewById(R.id.imgFilter);
        btns = new TextView[4];
        lines = new View[4];
        btns[0] = (TextView) view.findViewById(R.id.tvHot);
        lines[0] = view.findViewById(R.id.tvHotLine);
        btns[1] = (TextView) view.findViewById(R.id.tvFollow);
        lines[1] = view.findViewById(R.id.tvFollowLine);
        btns[2] = (TextView) view.findViewById(R.id.tvAnchor);
        lines[2] = view.findViewById(R.id.tvAnchorLine);
        btns[3] = (TextView) view.findViewById(R.id.tvVIP);
        lines[3] = view.findViewById(R.id.tvVIPLine);
        for (int i = 0; i < btns.length; i++) {
            btns[i].setOnClickListener(this);
        }

        imgSearch.setOnClickListener(this);
        imgFilter.setOnClickListener(this);
        manager = getChildFragmentManager();
        // The in-memory entry secret is filled from preferences only when it is empty, and both
        // the Constants and UrlConstants copies get the same stored value.
        if (StringUtils.isEmpty(Constants.entrySecretFromService)) {
            Constants.entrySecretFromService = PreferencesUtils.getString(getActivity(), "entrySecret");
            UrlConstants.EntrySecretFromService = PreferencesUtils.getString(getActivity(), "entrySecret");
        }
        // A location of exactly 0.0, 0.0 is treated as unknown and triggers a location request.
        if (Constants.Location.lat == 0.0 && Constants.Location.lng == 0.0)
            TimeAndLoactionUtil.getLocation(getActivity());
        // On a fresh start all four children are created but only the hot one is added. A restored
        // instance skips this block and is rebuilt in onViewStateRestored, which runs after
        // onViewCreated.
        if (savedInstanceState == null) {
            nwFragment = new HotFragment();
            newstPeopleFragment = new NewestPeopleFragment();
            vipWishesFragment = new NearWishesFragment();
            anchorFragment = new NewPeopleListFragment();
            // flag 3 is set on this child on both creation paths, here and in onViewStateRestored.
            vipWishesFragment.flag = 3;
            fragments = new Fragment[4];
            fragments[0] = nwFragment;
            fragments[1] = newstPeopleFragment;
            fragments[2] = anchorFragment;
            fragments[3] = vipWishesFragment;
            manager.beginTransaction().add(R.id.near_container, nwFragment, FRAGEMENT_TAGS[0]).show(nwFragment).commit();
            currentIndex = 0;
            tabSelection(btns, currentIndex);
        }

        revewdState = PreferencesUtils.getInt(getActivity(), "reviewState", -1);
        // The dialog gets this fragment as its listener, so its item taps come back through
        // onDialogItemClick.
        mFilterDialog = new MainFilterDialog(getActivity(), this);
    }

    /**
     * Only the underline views change. The loop takes its count from buttons, so buttons and lines
     * must have the same length.
     */
    private void tabSelection(TextView[] buttons, int position) {
        for (int i = 0; i < buttons.length; i++) {
            if (i == position) {// 选中
                lines[i].setVisibility(View.VISIBLE);
            } else {
                lines[i].setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Nothing happens when pos equals curpos. Otherwise a single transaction hides the current
     * child, adds the target under its tag if it hasn't been added yet, and shows it. For example,
     * the first switch from 0 to 3 adds the VIP list, and later switches to 3 only show it.
     */
    private void fragmentSelection(Fragment[] frags, int pos, int curpos) {
        if (curpos != pos) {
            FragmentTransaction trx = getChildFragmentManager().beginTransaction();
            trx.hide(frags[curpos]);

            if (!frags[pos].isAdded())
                trx.add(R.id.near_container, frags[pos], FRAGEMENT_TAGS[pos]);
            trx.show(frags[pos]).commit();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imgSearch) {
            startActivity(new Intent(getActivity(), SearchUsersActivity.class));
        } else if (v.getId() == R.id.imgFilter) {
            showFilterDialog(currentIndex);
        } else if (v.getId() == R.id.imgMsg) {
            startActivity(new Intent(getActivity(), MessageActivity.class));
        } else {
            // Starts from currentIndex, so an id that matches no tab leaves the index unchanged
            // and fragmentSelection returns without a transaction.
            int index = currentIndex;
            switch (v.getId()) {
                case R.id.tvAnchor:
                    index = 2;
                    break;
                case R.id.tvFollow:
                    index = 1;
                    break;
                case R.id.tvHot:
                    index = 0;
                    break;
                case R.id.tvVIP:
                    index = 3;
                    break;
            }
            tabSelection(btns, index);
            fragmentSelection(fragments, index, currentIndex);
            // Assigned only after the switch, because fragmentSelection needs the old index to
            // know which child to hide.
            currentIndex = index;
        }
    }

    /**
     * Shows the dialog, then relabels its two entries only when the tab differs from the one the
     * labels were last set for. Tab 0 gets one label pair and tabs 1 and 2 share another. Tab 3
     * keeps the existing labels but still updates curIndex.
     */
    private void showFilterDialog(int position) {
        mFilterDialog.showDialog(0, 0);
        if (position != mFilterDialog.curIndex) {
            switch (position) {
                case 0:
                    mFilterDialog.tvActive.setText("活跃");
                    mFilterDialog.tvPopularity.setText("人气");
                    break;
                case 1:
                    mFilterDialog.tvActive.setText("活跃");
                    mFilterDialog.tvPopularity.setText("最新");
                    break;
                case 2:
                    mFilterDialog.tvActive.setText("活跃");
                    mFilterDialog.tvPopularity.setText("最新");
                    break;
            }
            mFilterDialog.curIndex = position;
        }
    }

    @Override
    public void onDialogItemClick(View view) {
        switch (view.getId()) {
            case R.id.tvPopularity:
                filter(currentIndex, 0);
                break;
            case R.id.tvActive:
                filter(currentIndex, 1);
                break;
        }
    }

    /**
     * Tab 0 posts FilterBean "a" for type 0 and "b" for type 1. Tabs 1 and 2 post their own bean
     * types with the letters swapped, so tapping tvPopularity on tab 1 posts
     * FilterNewPeopleBean("b"). Tab 3 posts nothing.
     */
    private void filter(int position, int type) {
        switch (position) {
            case 0:
                if (type == 0) {
                    EventBus.getDefault().post(new FilterBean("a"));
                } else {
                    EventBus.getDefault().post(new FilterBean("b"));
                }
                break;
            case 1:
            /*** 个人 新人的热门 和最新数据需要调换 */
                if (type == 0) {
                    EventBus.getDefault().post(new FilterNewPeopleBean("b"));
                } else {
                    EventBus.getDefault().post(new FilterNewPeopleBean("a"));
                }
                break;
            case 2:
                /*** 个人 新人的热门 和最新数据需要调换 */
                if (type == 0) {
                    EventBus.getDefault().post(new FilterNewAuthorBean("b"));
                } else {
                    EventBus.getDefault().post(new FilterNewAuthorBean("a"));
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only these three result codes are forwarded, and always to the hot list, whichever tab
        // is visible.
        if (resultCode == ResultCode.WISHDETAIL_TO_NEARWISHES || resultCode == ResultCode.PUBLISHEDWISH_TO_MAIN
                || resultCode == ResultCode.PUBLISH_TO_NEARWISHES) {
            nwFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        KLog.d(TAG, "onSaveInstanceState");
        super.onSaveInstanceState(outState);
        // Saved so that onViewStateRestored can bring back the same visible tab.
        outState.putInt("currentIndex", currentIndex);
    }

    /**
     * Refreshes only the visible child. The anchor list is refreshed through refreshStart and the
     * other three through startRefresh.
     */
    public void goTop() {
        if (currentIndex == 0) {
            nwFragment.startRefresh();
        } else if (currentIndex == 1) {
            newstPeopleFragment.startRefresh();
        } else if (currentIndex == 2) {
            anchorFragment.refreshStart();
        } else if (currentIndex == 3) {
            vipWishesFragment.startRefresh();
        }
    }

    public void changeState() {
        if (nwFragment != null && nwFragment.isAdded()) {
        }
        if (newstPeopleFragment != null && newstPeopleFragment.isAdded()) {
        }

        if (anchorFragment != null && anchorFragment.isAdded()) {
        }

        if (vipWishesFragment != null && vipWishesFragment.isAdded()) {
        }
    }

    // 重写方法防止Fragment重叠，根据保存的标记恢复当前Fragment
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // This runs after onViewCreated, so btns and manager are already set. Children that
        // survived recreation are found by tag, and missing ones are created fresh, to be added
        // only if they are the current tab.
        if (savedInstanceState != null) {
            currentIndex = savedInstanceState.getInt("currentIndex");
            nwFragment = (HotFragment) getChildFragmentManager().findFragmentByTag(FRAGEMENT_TAGS[0]);
            if (nwFragment == null) {
                nwFragment = new HotFragment();
            }

            newstPeopleFragment = (NewestPeopleFragment) getChildFragmentManager().findFragmentByTag(FRAGEMENT_TAGS[1]);
            if (newstPeopleFragment == null) {
                newstPeopleFragment = new NewestPeopleFragment();
            }

            anchorFragment = (NewPeopleListFragment) getChildFragmentManager().findFragmentByTag(FRAGEMENT_TAGS[2]);
            if (anchorFragment == null) {
                anchorFragment = new NewPeopleListFragment();
            }

            vipWishesFragment = (NearWishesFragment) getChildFragmentManager().findFragmentByTag(FRAGEMENT_TAGS[3]);
            if (vipWishesFragment == null) {
                vipWishesFragment = new NearWishesFragment();
            }
            vipWishesFragment.flag = 3;

            if (fragments == null)
                fragments = new Fragment[4];
            fragments[0] = nwFragment;
            fragments[1] = newstPeopleFragment;
            fragments[2] = anchorFragment;
            fragments[3] = vipWishesFragment;

            // Every added child other than the current one is hidden, each in its own transaction,
            // so restored children don't stay visible on top of the current tab.
            for (int i = 0; i < fragments.length; i++) {
                if (i != currentIndex) {
                    if (fragments[i] != null && fragments[i].isAdded())
                        manager.beginTransaction().hide(fragments[i]).commit();
                }
            }

            tabSelection(btns, currentIndex);
            // The current child is added under its tag if it wasn't restored. The show that
            // follows applies whether it was added just now or earlier.
            if (!fragments[currentIndex].isAdded())
                manager.beginTransaction().add(R.id.near_container, fragments[currentIndex], FRAGEMENT_TAGS[currentIndex]).show(fragments[currentIndex]).commit();
            manager.beginTransaction().show(fragments[currentIndex]).commit();
        }
    }
}
