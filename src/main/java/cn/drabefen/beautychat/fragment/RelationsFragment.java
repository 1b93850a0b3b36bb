/*
 * Shows a paged, pull-to-refresh list of users for one relation list, chosen by the public index
 * field. Index 0 loads the attention list, 3 loads the fans list, and other values load nothing.
 * index must be set before onViewCreated, because it picks the first request, the refresh request
 * and the click offsets. Each load posts pageIndex and pageSize, clears pDatas on page 1, appends
 * the parsed users and refreshes the adapter. An empty or failed later page steps pageIndex back.
 * Returning from a user page with changeFocus set reloads the attention list from page 1.
 */
package cn.drabefen.beautychat.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.drabefen.beautychat.R;
import cn.drabefen.beautychat.activity.UserDataActivity;
import cn.drabefen.beautychat.adapter.NearPeopleAdapter;
import cn.drabefen.beautychat.config.RequestCode;
import cn.drabefen.beautychat.config.ResultCode;
import cn.drabefen.beautychat.config.UrlConstants;
import cn.drabefen.beautychat.data.UserData;
import cn.drabefen.beautychat.util.CommonUtils;
import cn.drabefen.beautychat.util.HttpUtil;
import cn.drabefen.beautychat.util.LoadingDialogUtil;
import cn.drabefen.beautychat.util.ParamsUtil;
import cn.drabefen.beautychat.util.PreferencesUtils;
import cn.drabefen.beautychat.util.ResponseUtil;
import cn.drabefen.beautychat.util.ToastUtils;
import cn.drabefen.beautychat.util.UnusuallyStateUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.refresh.library.PullToRefreshBase;
import com.refresh.library.PullToRefreshListView;
import com.socks.library.KLog;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.CSCustomServiceInfo;

import java.util.ArrayList;

import org.apache.http.Header;

public class RelationsFragment extends Fragment {
    private PullToRefreshListView ptrList;

    private ArrayList<UserData> pDatas;
    private NearPeopleAdapter rAdapter;

    private String TAG = getClass().getSimpleName();
    /**
     * Number of rows asked for in each request.
     */
    private int pageSize = 15;
    /**
     * 1-based page number sent to the server. Each pull raises it first, and it is lowered again
     * when that page fails or comes back empty, so the next pull asks for the same page.
     */
    public int pageIndex = 1;

    public int index;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ptrlist, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ptrList = (PullToRefreshListView) view.findViewById(R.id.ptr_list);
        pDatas = new ArrayList<UserData>();

        // The optional header is added before setAdapter, so the adapter rows start after it.
        if (getArguments() != null && getArguments().getBoolean("hasHead")) {
            View headView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_focus_head, null);
            ptrList.getRefreshableView().addHeaderView(headView);
        }

        rAdapter = new NearPeopleAdapter(getActivity(), pDatas);
        ptrList.setAdapter(rAdapter);
        ptrList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long rowId) {
                // For index 0, position 1 opens the customer-service chat and users start at
                // position 2, so position 2 maps to pDatas index 0. For any other index, users
                // start at position 1.
                if (index == 0 && position == 1) {
                    // 美丽聊–客服
                    String robotId = "KEFU151427146958683";
                    CSCustomServiceInfo csInfo = new CSCustomServiceInfo.Builder()
                            .nickName("美丽聊客服").build();
                    RongIM.getInstance().startCustomerServiceChat(getActivity(), robotId, "美丽聊客服", csInfo);
                } else if (index == 0) {
                    long id = pDatas.get(position - 2).getId();
                    Intent intent = new Intent(getActivity(), UserDataActivity.class);
                    intent.putExtra("id", id);
                    // This request code lets the returning page's result reach onActivityResult.
                    startActivityForResult(intent, RequestCode.RELATIONSLIST_TO_OTHERDATA);
                } else {
                    long id = pDatas.get(position - 1).getId();
                    Intent intent = new Intent(getActivity(), UserDataActivity.class);
                    intent.putExtra("id", id);
                    startActivityForResult(intent, RequestCode.RELATIONSLIST_TO_OTHERDATA);
                }
            }
        });
        ptrList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Each pull asks for the next page; the reply is appended, not replaced, because
                // pageIndex is then above 1.
                pageIndex++;
                switch (index) {
                    case 0:
                        getAttentionList();
                        break;
                    case 3:
                        getFansList();
                        break;
                }
            }
        });

        // First load, at pageIndex 1.
        switch (index) {
            case 0:
                getAttentionList();
                break;
            case 3:
                getFansList();
                break;
        }
    }

    public void getAttentionList() {
        LoadingDialogUtil.showLoadingDialog(getActivity(), "获取数据中...");
        RequestParams params = ParamsUtil.getParams(getActivity());
        params.put("userID", PreferencesUtils.getString(getActivity(), "userID"));
        params.put("pageIndex", pageIndex);
        params.put("pageSize", pageSize);
        // Called after every field has been put, so it sees the complete parameter set.
        ParamsUtil.reinforceParams(getActivity(), params);

        HttpUtil.post(UrlConstants.POST_ATTENTION_LIST, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                LoadingDialogUtil.dismissDialog();
                ptrList.onRefreshComplete();
                String result = ResponseUtil.parseData(responseBody);
                KLog.json(result);

                // An empty body or "{}" means no rows. On page 1 the list is emptied; on a later
                // page a toast is shown and pageIndex steps back.
                if (result.equals("") || result.equals("{}")) {
                    if (pageIndex == 1) {
                        pDatas.clear();
                        rAdapter.notifyDataSetChanged();
                    } else {
                        ToastUtils.showToast(getActivity(), "没有更多啦~");
                        pageIndex--;
                    }
                } else {
                    // A result flagged by isUnusuallyState goes to reLogin instead of being
                    // parsed, and the list is left as it is.
                    if (UnusuallyStateUtil.isUnusuallyState(result)) {
                        UnusuallyStateUtil.reLogin(getActivity(), result);
                    } else {
                        Gson gson = new Gson();
                        ArrayList<UserData> datas = gson.fromJson(result, new TypeToken<ArrayList<UserData>>() {
                        }.getType());
                        // Each attention-list user is marked with relation 1 before being shown;
                        // the fans list skips this step.
                        for (int i = 0; i < datas.size(); i++) {
                            datas.get(i).setRelationToSearchUser(1);
                        }

                        // Page 1 replaces the list, and later pages append to it. For example, a
                        // full page 2 of 15 rows brings pDatas from 15 to 30.
                        if (pageIndex == 1) pDatas.clear();
                        pDatas.addAll(datas);
                        rAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                LoadingDialogUtil.dismissDialog();
                ptrList.onRefreshComplete();
                CommonUtils.showToast(getActivity(), "网络请求失败，请稍后重试！");
                // This undoes the increment made by the pull, so the failed page is asked for
                // again next time.
                pageIndex--;
            }
        });
    }

    /**
     * Follows the same request and paging flow as getAttentionList, but posts to POST_FANS_LIST
     * and sets no relation marker.
     */
    public void getFansList() {
        LoadingDialogUtil.showLoadingDialog(getActivity(), "获取数据中...");
        RequestParams params = ParamsUtil.getParams(getActivity());
        params.put("userID", PreferencesUtils.getString(getActivity(), "userID"));
        params.put("pageIndex", pageIndex);
        params.put("pageSize", pageSize);
        ParamsUtil.reinforceParams(getActivity(), params);

        HttpUtil.post(UrlConstants.POST_FANS_LIST, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                LoadingDialogUtil.dismissDialog();
                ptrList.onRefreshComplete();
                String result = ResponseUtil.parseData(responseBody);
                KLog.json(result);

                if (result.equals("") || result.equals("{}")) {
                    if (pageIndex == 1) {
                        pDatas.clear();
                        rAdapter.notifyDataSetChanged();
                    } else {
                        CommonUtils.showToast(getActivity(), "没有更多啦~");
                        pageIndex--;
                    }
                } else {
                    if (UnusuallyStateUtil.isUnusuallyState(result)) {
                        UnusuallyStateUtil.reLogin(getActivity(), result);
                    } else {
                        Gson gson = new Gson();
                        ArrayList<UserData> datas = gson.fromJson(result, new TypeToken<ArrayList<UserData>>() {
                        }.getType());
                        if (pageIndex == 1) pDatas.clear();
                        pDatas.addAll(datas);
                        rAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                LoadingDialogUtil.dismissDialog();
                ptrList.onRefreshComplete();
                CommonUtils.showToast(getActivity(), "网络请求失败，请稍后重试！");
                pageIndex--;
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only these two result codes, with changeFocus true, trigger a reload. For the attention
        // list, pageIndex resets to 1 and the reload replaces pDatas; the fans list is not
        // reloaded.
        if (resultCode == ResultCode.SEARCHUSER_TO_RELATIONSLIST || resultCode == ResultCode.OTHERDATA_TO_SEARCHUSER) {
            if (data != null && data.getBooleanExtra("changeFocus", false)) {
                if (index == 0) {
                    pageIndex = 1;
                    getAttentionList();
                }
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
