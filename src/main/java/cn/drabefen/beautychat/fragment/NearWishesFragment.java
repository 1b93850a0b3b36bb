/*
 * Shows a pull-to-refresh list of users' wishes in one of four modes chosen by flag, loads it page
 * by page from the server, and starts paid one-to-one video calls from buttons in the list rows.
 * onViewCreated picks the first request, an optional ad banner and the adapter from flag and the
 * stored review state. Pull gestures, EventBus FilterBean and PreLoadBean events and activity
 * results all lead into the same three loaders, which merge each page into the datas list shared
 * by both adapters. The call path runs onButtonsClick, getAnchorData, a permission check, the cost
 * dialog, call, createCall and then makeCall, which opens CallActivity. All loaders share
 * pageIndex, and it is rolled back when a later page comes back empty or the request fails.
 */
package cn.drabefen.beautychat.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.drabefen.beautychat.R;
import cn.drabefen.beautychat.activity.CallActivity;
import cn.drabefen.beautychat.activity.UserDataActivity;
import cn.drabefen.beautychat.activity.WebActivity;
import cn.drabefen.beautychat.adapter.HotAdapter;
import cn.drabefen.beautychat.adapter.NearWishesAdapter;
import cn.drabefen.beautychat.bean.event.FilterBean;
import cn.drabefen.beautychat.bean.event.PreLoadBean;
import cn.drabefen.beautychat.config.Constants;
import cn.drabefen.beautychat.config.ResultCode;
import cn.drabefen.beautychat.config.UrlConstants;
import cn.drabefen.beautychat.data.ADData;
import cn.drabefen.beautychat.data.AnchorTypeData;
import cn.drabefen.beautychat.data.UserData;
import cn.drabefen.beautychat.data.WishesData;
import cn.drabefen.beautychat.interfaces.BasicDialogListener;
import cn.drabefen.beautychat.tencent.model.MySelfInfo;
import cn.drabefen.beautychat.util.CommonUtils;
import cn.drabefen.beautychat.util.HttpUtil;
import cn.drabefen.beautychat.util.LoadingDialogUtil;
import cn.drabefen.beautychat.util.ParamsUtil;
import cn.drabefen.beautychat.util.PreferencesUtils;
import cn.drabefen.beautychat.util.ResponseUtil;
import cn.drabefen.beautychat.util.StringUtils;
import cn.drabefen.beautychat.util.TimeAndLoactionUtil;
import cn.drabefen.beautychat.util.ToastUtils;
import cn.drabefen.beautychat.util.UnusuallyStateUtil;
import cn.drabefen.beautychat.util.liveutil.WarningTipUtil;
import cn.drabefen.beautychat.view.WarningDialog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.recker.flybanner.FlyBanner;
import com.refresh.library.PullToRefreshBase;
import com.refresh.library.PullToRefreshListView;
import com.socks.library.KLog;
import com.tencent.ilivesdk.core.ILiveLoginManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the HotAdapter button listener, so only clicks passed in by HotAdapter reach
 * onButtonsClick; NearWishesAdapter is built without this callback.
 */
public class NearWishesFragment extends Fragment implements HotAdapter.OnItemButtonsClickListner{

	private String TAG=this.getClass().getSimpleName();

	/**
	 * Backing list for both nwadapter and mHotAdapter, so switching adapters needs no copying; the
	 * loaders change it in place and then notify whichever adapter is attached.
	 */
	private ArrayList<WishesData> datas = new ArrayList<WishesData>();

	private PullToRefreshListView wishesList;
	private NearWishesAdapter nwadapter;
    private HotAdapter mHotAdapter;
	/**
	 * Set from the tapped row in the item click listener; wishId is later forwarded to
	 * CallActivity as HostWishId.
	 */
	private String userId;
	private String wishId;

	/**
	 * Publisher of the row whose call button was pressed last; the cost dialog's confirm handler
	 * reads this field when it is clicked, not when it was built.
	 */
	private UserData curCallData;
	
	/**
	 * The four modes below pick the loader (getWishes for LIVE and NOT_LIVE, getAttentionWishes,
	 * getVipWishes), whether the banner is added, and which adapter is used.
	 */
	private final int FLAG_LIVE = 0; //当前视频
	private final int FLAG_ATTENTION = 1; //关注
	private final int FLAG_NOT_LIVE = 2; //不限
	private final int FLAG_VIP = 3; //VIP
    /**
     * Kept across recreation through onSaveInstanceState and read back at the start of
     * onViewCreated, before any request is sent.
     */
    public int flag = FLAG_LIVE ; //0 视频;1 关注; 2 不限

	/**
	 * One-based page number shared by all three loaders; their callbacks read this field rather
	 * than the page argument they were called with.
	 */
	private int pageIndex = 1;
	private int pageSize = 20;
	/**
	 * Sent as the sort parameter by getWishes only when revewdState is not 0; replaced by each
	 * FilterBean event.
	 */
	private String sort="a";
	private String state="a";
	/**
	 * Read from preferences with -1 as the default, so only a stored 0 takes the 0 branches; any
	 * other value, including a missing one, takes the other branches.
	 */
	private int revewdState = 1;
	private ListView mlistView;
	private FlyBanner mBanner;
	private List<ADData> adDatas= new ArrayList<>();
	private List<String> imagAds = new ArrayList<>();
	private View mHeadView;

    private WarningDialog costWarningDialog;
    private WarningTipUtil warningTipUtil;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Registration happens every time the view is created and is matched by the unregister in
		// onDestroyView, so the subscribers only fire while a view exists.
		EventBus.getDefault().register(this);
		return inflater.inflate(R.layout.fragment_near_wishes, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (savedInstanceState != null) {
			flag = savedInstanceState.getInt("flag");
		}
		// Loaded before the first request because getWishes, getVipWishes and getADList all branch
		// on it.
		revewdState = PreferencesUtils.getInt(getActivity(), "reviewState", -1);
		wishesList = (PullToRefreshListView) view
				.findViewById(R.id.nw_listview);
		nwadapter = new NearWishesAdapter(getActivity(), datas);
		mHotAdapter = new HotAdapter(getActivity(), datas, this);
		// The first page is requested before the list adapter is attached; the callbacks notify
		// whichever adapter is attached by the time they run.
		if( flag == FLAG_ATTENTION ){
			getAttentionWishes(pageIndex, pageSize);
		} else if(flag == FLAG_VIP ){
            getVipWishes(pageIndex, pageSize);
        } else {
			getWishes(pageIndex, pageSize);
		}
		// Only the LIVE and NOT_LIVE modes get the banner header, so mHeadView, mlistView and
		// mBanner stay null in the ATTENTION and VIP modes; getADList is only called from inside
		// this branch.
		if(flag!=FLAG_ATTENTION && flag!=FLAG_VIP){
			mHeadView = LayoutInflater.from(getContext()).inflate(R.layout.layout_banner, null);
			mlistView = wishesList.getRefreshableView();
			// Added as a non-selectable header, which shifts list positions; the item click
			// listener subtracts the header count to index datas.
			mlistView.addHeaderView(mHeadView,null,false);
			mlistView.setHeaderDividersEnabled(false);
			mBanner = (FlyBanner) mHeadView.findViewById(R.id.banner);
			mBanner.setPoinstPosition(0);
			mBanner.setPointsIsVisible(true);
			mBanner.setOnItemClickListener(new FlyBanner.OnItemClickListener() {
				@Override
				public void onItemClick(int position) {
					// Indexes adDatas by banner position, so it relies on the banner images having
					// been set from that same list in getADList; ads with an empty link do
					// nothing.
					if (!TextUtils.isEmpty(adDatas.get(position).getHtmlSrc())) {
						Intent intent = new Intent(getActivity(), WebActivity.class);
						intent.putExtra("url", adDatas.get(position).getHtmlSrc());
						startActivity(intent);
					}
				}
			});
			// A review state of 0 asks for ads with userType 1, anything else with userType 2.
			if (revewdState == 0) {
				getADList(1);
			} else {
				getADList(2);
			}
		}

		addListener();

		// Every mode except ATTENTION shows HotAdapter, with flag 0 or 1 taken from the review
		// state; ATTENTION uses HotAdapter only for review state 0 and otherwise
		// NearWishesAdapter, which matches the adapter that getAttentionWishes notifies.
		if (flag != FLAG_ATTENTION) {
			if (revewdState == 0) {
				mHotAdapter.setFlag(0);
			} else {
				mHotAdapter.setFlag(1);
			}
			wishesList.setAdapter(mHotAdapter);
		} else {
			if (revewdState == 0) {
				wishesList.setAdapter(mHotAdapter);
			} else {
				wishesList.setAdapter(nwadapter);
			}
		}
	}

	private void addListener() {
		wishesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				KLog.v("TAG", TAG+"------onItemClick----");
				// List positions include header views (the banner plus any the pull-to-refresh
				// list adds), so with one header a tap at position 1 maps to datas index 0.
				WishesData wishData = datas.get(position-wishesList.getRefreshableView().getHeaderViewsCount());
				userId = wishData.getPublishUser().getId() + "";
				wishId = wishData.getId();
                Intent intent=new Intent(getActivity(), UserDataActivity.class);
                intent.putExtra("id", wishData.getPublishUser().getId());
                startActivity(intent);
			}
		});
		// Pull down restarts at page 1 through refresh; pull up first increments pageIndex, so the
		// callbacks see the new page, and they undo the increment if it comes back empty or fails.
		wishesList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				refresh();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				pageIndex++;
				if( flag == FLAG_ATTENTION ){
					getAttentionWishes(pageIndex, pageSize);
				} else if(flag==FLAG_VIP){
                    getVipWishes(pageIndex,pageSize);
                } else {
					getWishes(pageIndex, pageSize);
				}
			}
		});
		wishesList.getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Direction is only tracked while a finger drags the list; flings and idle
				// scrolling leave isScrollDown unchanged.
				if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
					scrollFlag = true;
				} else {
					scrollFlag = false;
				}
			}

			@Override
			public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// 记录滑动方向
				if (scrollFlag) {
					// A growing first visible index means the list is moving towards later rows,
					// which sets isScrollDown; that flag lets a PreLoadBean event fetch the next
					// page.
					if(firstVisibleItem> lastVisibleItemPosition){
						KLog.d("devuser", "上滑");
						isScrollDown=true;
					}
					if(firstVisibleItem< lastVisibleItemPosition){
						KLog.d("devuser", "下滑");
						isScrollDown=false;
					}

					// The position is stored only when it changes, so the next onScroll compares
					// against the last distinct first row.
					if ( firstVisibleItem != lastVisibleItemPosition ) {
						lastVisibleItemPosition = firstVisibleItem;
					}
				}

			}
		});
	}
	
	private int lastVisibleItemPosition;
	private boolean scrollFlag = false;// 标记是否滑动
	private boolean isScrollDown = false;
	
	/**
	 * Loads the banner ads; an empty reply ("", "{}" or "[]") or a failed request removes the
	 * banner header so the list starts with the first row.
	 */
	private void getADList(int userType) {
		RequestParams params = ParamsUtil.getParams(getActivity());
		params.put("deviceType", 1);
		params.put("userType", userType);
		ParamsUtil.reinforceParams(getActivity(), params);
		HttpUtil.post(UrlConstants.POST_ADVERT_LIST, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
								  byte[] responseBody) {
				String json = ResponseUtil.parseData(responseBody);
				KLog.json(json);
				if (!json.equals("")&&!json.equals("{}")&&!json.equals("[]")) {//数据不为空再执行
					// A server error state hands control to reLogin and leaves the banner
					// unchanged.
					if (UnusuallyStateUtil.isUnusuallyState(json)){//判断错误反馈
						UnusuallyStateUtil.reLogin(getActivity(), json);
					}else {
						Gson gson = new Gson();
						// Replaces adDatas rather than filling it, and rebuilds imagAds in the
						// same order, so banner index i and adDatas index i always describe the
						// same ad.
						adDatas = gson.fromJson(json, new TypeToken<ArrayList<ADData>>() {
						}.getType());
						imagAds.clear();
						for (int i = 0; i < adDatas.size(); i++) {
							imagAds.add(adDatas.get(i).getImgSrc());
						}
						mBanner.setImagesUrl(imagAds);
					}
				} else {
					mlistView.removeHeaderView(mHeadView);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				mlistView.removeHeaderView(mHeadView);
			}
		});
	}
	/***************************获取数据*************************************/
	private void refresh() {
		//纬度，经度
		TimeAndLoactionUtil.getLocation(getActivity());
		pageIndex = 1;
		if( flag == FLAG_ATTENTION ){
			getAttentionWishes(pageIndex, pageSize);
		} else if(flag == FLAG_VIP ){
            getVipWishes(pageIndex, pageSize);
        } else {
			getWishes(pageIndex, pageSize);
		}
	}

	/**
	 * Loads one page for the LIVE and NOT_LIVE modes and merges it into datas; onFinish ends the
	 * pull-to-refresh animation after either success or failure.
	 */
	public void getWishes(int mpageIndex, int mpageSize) {
		String url = UrlConstants.WISH_LIST;
		// The URL stays WISH_LIST except in LIVE mode with review state 0, which uses
		// WISH_LIST_ACTIVE.
		if (flag==FLAG_NOT_LIVE) {
			url = UrlConstants.WISH_LIST;
		}else if (flag == FLAG_LIVE) {
			if (revewdState == 0) {
				url = UrlConstants.WISH_LIST_ACTIVE;
			}
		}

		RequestParams params = ParamsUtil.getParams(getActivity());
		params.put("userID", PreferencesUtils.getString(getActivity(), "userID"));
		params.put("pageIndex", mpageIndex);
		params.put("pageSize", mpageSize);
		params.put("gender", "all");
		if (revewdState == 0) {
		} else {
			params.put("sort", sort);
		}
		params.put("playingState", "a");
		params.put("latitude", Constants.Location.lat);
		params.put("longitude", Constants.Location.lng);
		params.put("deviceType", 1);
		params.put("version", CommonUtils.getSysVersionName(getActivity()));
		ParamsUtil.reinforceParams(getActivity(), params);

		HttpUtil.post(url, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onFinish() {
						super.onFinish();
						wishesList.onRefreshComplete();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  byte[] responseBody) {
                        String json = ResponseUtil.parseData(responseBody);
						KLog.json(TAG,json);
						// "", "{}" and "[]" all count as no data: on page 1 the list is cleared,
						// and on a later page the increment is undone, so page 3 returning empty
						// puts pageIndex back to 2.
						if (!json.equals("")&&!json.equals("{}")&&!json.equals("[]")) {//数据不为空再执行
							if (UnusuallyStateUtil.isUnusuallyState(json)){//判断错误反馈
								UnusuallyStateUtil.reLogin(getActivity(), json);
							}else {
									Gson gson = new Gson();
									ArrayList<WishesData> tmpdatas = gson
											.fromJson(
													json,
													new TypeToken<ArrayList<WishesData>>() {
													}.getType());
									// Page 1 replaces the list, so the merge below only dedupes
									// when a later page is appended.
									if (pageIndex == 1) {
										datas.clear();
									}
									// Each incoming wish replaces the existing entry with the same
									// publisher id in place, and otherwise is appended. Because
									// appended items become part of datas, two wishes by one
									// publisher in the same page end up as a single entry holding
									// the later one.
									if (datas.size() > 0) {
										boolean isExist = false;
										int index = 0;
										for (int i = 0; i < tmpdatas.size(); i++) {
											for (int j = 0; j < datas.size(); j++) {
												if (tmpdatas.get(i).getPublishUser().getId() == datas
														.get(j).getPublishUser()
														.getId()) {
													isExist = true;
													index = j;
													break;
												} else {
													isExist = false;
												}
											}
											if (isExist) {
												datas.set(index, tmpdatas.get(i));
											} else {
												datas.add(tmpdatas.get(i));
											}
										}
									} else {
										datas.addAll(tmpdatas);
									}
									// Notifies the adapter that onViewCreated attached for this
									// flag; the banner header is managed separately and is not
									// touched here.
									if( flag != FLAG_ATTENTION ){
										mHotAdapter.notifyDataSetChanged();
									}else{
										nwadapter.notifyDataSetChanged();
									}
								}
                            // Only the LIVE mode makes the list visible here, and only after a
                            // non-empty reply.
                            if (flag == FLAG_LIVE) {
                                wishesList.setVisibility(View.VISIBLE);
                            }
						} else {
							if (pageIndex == 1) {
								datas.clear();
								if( flag != FLAG_ATTENTION ){
									mHotAdapter.notifyDataSetChanged();
								}else{
									nwadapter.notifyDataSetChanged();
								}
							}else {
								pageIndex -= 1;
								if (revewdState == 0) {
                                    //暂不提示
								} else {
								}
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
										  byte[] responseBody, Throwable error) {
						// Page 1 is never decremented, so pageIndex does not fall below 1 after a
						// failed reload.
						if (pageIndex>1) {
							pageIndex--;
						}
						ToastUtils.showToast(getActivity(), "网络请求失败，请稍后重试！");
					}
				});
	}

	/**
	 * Same paging and merge as getWishes for the ATTENTION mode, but it marks the list as
	 * refreshing in onStart and shows a "no more" toast when a later page comes back empty.
	 */
	public void getAttentionWishes(int mpageIndex, int mpageSize) {
		RequestParams params = ParamsUtil.getParams(getActivity());
		params.put("userID", PreferencesUtils.getString(getActivity(), "userID"));
		params.put("pageIndex", mpageIndex);
		params.put("pageSize", mpageSize);
		params.put("gender", "all");
		params.put("playingState", "a");
		params.put("latitude", Constants.Location.lat);
		params.put("longitude", Constants.Location.lng);
		ParamsUtil.reinforceParams(getActivity(), params);

		HttpUtil.post(UrlConstants.WISH_ADDENTION_LIST, params,
				new AsyncHttpResponseHandler(){
					@Override
					public void onStart() {
						super.onStart();
						wishesList.onRefreshStart();
					}
					
					@Override
					public void onFinish() {
						super.onFinish();
						wishesList.onRefreshComplete();
					}
					
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody){
                        String json = ResponseUtil.parseData(responseBody);
						KLog.json(json);
						if (!json.equals("")&&!json.equals("{}")&&!json.equals("[]")) {//数据不为空再执行
							if (UnusuallyStateUtil.isUnusuallyState(json)){//判断错误反馈
								UnusuallyStateUtil.reLogin(getActivity(), json);
							}else {
									Gson gson = new Gson();
									ArrayList<WishesData> tmpdatas = gson
											.fromJson(
													json,
													new TypeToken<ArrayList<WishesData>>() {
													}.getType());
									if (pageIndex == 1) {
										datas.clear();
									}
									if (datas.size() > 0) {
										boolean isExist = false;
										int index = 0;
										for (int i = 0; i < tmpdatas.size(); i++) {
											for (int j = 0; j < datas.size(); j++) {
												if (tmpdatas.get(i).getPublishUser().getId() == datas
														.get(j).getPublishUser()
														.getId()) {
													isExist = true;
													index = j;
													break;
												} else {
													isExist = false;
												}
											}
											if (isExist) {
												datas.set(index, tmpdatas.get(i));
											} else {
												datas.add(tmpdatas.get(i));
											}
										}
									} else {
										datas.addAll(tmpdatas);
									}
									// Picks the adapter the same way onViewCreated does for
									// ATTENTION: NearWishesAdapter unless the review state is 0.
									if (revewdState != 0) {
										nwadapter.notifyDataSetChanged();
									}else {
										mHotAdapter.notifyDataSetChanged();
									}
								}
						} else {
							if (pageIndex == 1) {
								datas.clear();
								if (revewdState != 0) {
									nwadapter.notifyDataSetChanged();
								}else {
									mHotAdapter.notifyDataSetChanged();
								}
							} else {
								pageIndex -= 1;
								if (revewdState == 0) {
									// The empty-page message changes with the review state, saying
									// there are no more viewers for 0 and no more hosts otherwise.
									CommonUtils.showToast(getActivity(),
											"没有更多观众了呢>_<");
								} else {
									CommonUtils.showToast(getActivity(),
                                            "没有更多主播了呢>_<");
								}
							}
						}
					}
					
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						if (pageIndex>1) {
							pageIndex--;
						}
						CommonUtils.showToast(getActivity(), "网络请求失败，请稍后重试！");
					}
				});
	}

    /**
     * VIP-mode loader; userType is 1 when the review state is 0 and 2 otherwise, and results
     * always go to mHotAdapter because VIP mode always shows it.
     */
    public void getVipWishes(int mpageIndex, int mpageSize) {
        RequestParams params = ParamsUtil.getParams(getActivity());
        params.put("userID", PreferencesUtils.getString(getActivity(), "userID"));
        params.put("pageIndex", mpageIndex);
        params.put("pageSize", mpageSize);
        params.put("gender", "all");
        params.put("playingState", "a");
        params.put("latitude", Constants.Location.lat);
        params.put("longitude", Constants.Location.lng);
        if (revewdState == 0) {
            params.put("userType", 1);
        } else {
            params.put("userType", 2);
        }
        ParamsUtil.reinforceParams(getActivity(), params);

        HttpUtil.post(UrlConstants.WISH_VIP_LIST, params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        wishesList.onRefreshStart();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        wishesList.onRefreshComplete();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody){
                        String json = ResponseUtil.parseData(responseBody);
                        KLog.json(json);
						if (!json.equals("")&&!json.equals("{}")&&!json.equals("[]")) {//数据不为空再执行
							if (UnusuallyStateUtil.isUnusuallyState(json)){//判断错误反馈
								UnusuallyStateUtil.reLogin(getActivity(), json);
							}else {
									Gson gson = new Gson();
									ArrayList<WishesData> tmpdatas = gson
											.fromJson(
													json,
													new TypeToken<ArrayList<WishesData>>() {
													}.getType());
									if (pageIndex == 1) {
										datas.clear();
									}
									if (datas.size() > 0) {
										boolean isExist = false;
										int index = 0;
										for (int i = 0; i < tmpdatas.size(); i++) {
											for (int j = 0; j < datas.size(); j++) {
												if (tmpdatas.get(i).getPublishUser().getId() == datas
														.get(j).getPublishUser()
														.getId()) {
													isExist = true;
													index = j;
													break;
												} else {
													isExist = false;
												}
											}
											if (isExist) {
												datas.set(index, tmpdatas.get(i));
											} else {
												datas.add(tmpdatas.get(i));
											}
										}
									} else {
										datas.addAll(tmpdatas);
									}
                                    mHotAdapter.notifyDataSetChanged();
								}
						} else {
							if (pageIndex == 1) {
								datas.clear();
								mHotAdapter.notifyDataSetChanged();
							} else {
								pageIndex -= 1;
								if (revewdState == 0) {
									CommonUtils.showToast(getActivity(),
											"没有更多观众了呢>_<");
								} else {
									CommonUtils.showToast(getActivity(),
											"没有更多主播了呢>_<");
								}
							}
						}
                    }
                    
                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                        if (pageIndex>1) {
                            pageIndex--;
                        }
                        CommonUtils.showToast(getActivity(), "网络请求失败，请稍后重试！");
                    }
                });
    }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A WISHDETAIL_TO_NEARWISHES result reads the flag and takes no action on it.
		if (resultCode == ResultCode.WISHDETAIL_TO_NEARWISHES) {
            boolean isOperated = data.getBooleanExtra("isChecked", false);
			if (isOperated) {
			}
		} else if (resultCode == ResultCode.PUBLISH_TO_NEARWISHES){
			pageIndex = 1;
			if (flag == 0 || flag == 2) {
				getWishes(pageIndex,pageSize);
			}else if (flag == 1) {
				getAttentionWishes(pageIndex,pageSize);
			}else if (flag == 3) {
				getVipWishes(pageIndex, pageSize);
			}
		}
	}

	@Subscribe
	public void onEventMainThread(FilterBean eventBean) {
		// A filter change reloads page 1 of the list this fragment shows.
		sort = eventBean.mSort;
		refresh();
	}

	@Subscribe
	public void onEventMainThread(PreLoadBean event){
		// Preloading only fetches the next page after a downward drag was last recorded, so an
		// event received while the user scrolls back up is ignored.
		if (isScrollDown) {
			pageIndex++;
			if( flag == FLAG_ATTENTION ){
				getAttentionWishes(pageIndex, pageSize);
			} else if(flag == FLAG_VIP){
				getVipWishes(pageIndex,pageSize);
			}else {
				getWishes(pageIndex, pageSize);
			}
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		EventBus.getDefault().unregister(this);
	}

	/**************************************************************************
     * Starting call, get the AnchorType data
     *************************************************************************/
	private void getAnchorData (int position){
        curCallData = datas.get(position).getPublishUser();
        RequestParams params = ParamsUtil.getParams(getActivity());
        params.put("userID", ""+curCallData.getId());
        ParamsUtil.reinforceParams(getActivity(),params);
        HttpUtil.post(UrlConstants.POST_GET_ANCHOR_TYPE_OF_USER, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                LoadingDialogUtil.dismissDialog();
                String json = ResponseUtil.parseData(responseBody);
                // An empty or "{}" reply, or a server error state, stops the flow here and no
                // dialog is shown.
                if (!StringUtils.isEmpty(json) && !json.equals("{}")) {
                    if (UnusuallyStateUtil.isUnusuallyState(json)) {//判断错误反馈
                        UnusuallyStateUtil.reLogin(getActivity(), json);
                    } else {
                        Gson gson = new Gson();
                        AnchorTypeData typeData = gson.fromJson(json, AnchorTypeData.class);
                        curCallData.setAnchorTypeInfo(typeData);

                        // When permissions are missing they are requested here, and
                        // onRequestPermissionsResult opens the dialog once camera and microphone
                        // are granted.
                        if (checkCameraPermission()) {
                            showCostWarning();
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
            	LoadingDialogUtil.dismissDialog();
                CommonUtils.showToast(getActivity(), "网络请求失败，请稍后重试！");
            }
        });
    }


    /**
     * Builds the dialog only once and reuses it; if it is already showing it is closed and shown
     * again so the text is refreshed for the current curCallData.
     */
    private void showCostWarning(){
        if( costWarningDialog == null ){
            costWarningDialog = new WarningDialog(getActivity(), R.style.BaseDialogTheme1, new BasicDialogListener() {
                @Override
                public void onDialogItemClick(View v) {
                    costWarningDialog.dismiss();
                    if(v.getId() == R.id.confirm ){
                        // Confirming calls call with whatever curCallData is set when the button
                        // is pressed; cancel only closes the dialog.
                        call(curCallData);
                    } else if(v.getId() == R.id.cancel){
                    }
                }
            });
            costWarningDialog.setCanceledOnTouchOutside(false);
        }
        if( costWarningDialog!=null && costWarningDialog.isShowing() ){
            costWarningDialog.dismiss();
        }

        costWarningDialog.show();
        // Per-minute cost from the anchor type, with the fraction cut off by the int cast, so 12.9
        // is shown as 12.
        costWarningDialog.tip.setText("通话连接后，将以"+(int)curCallData.getAnchorTypeInfo().getCostAmountForLive()+"聊币/每分钟收费哦~");
        costWarningDialog.confirm.setText("好的");
        costWarningDialog.cancel.setText("取消");
    }

    /**
     * Packs the callee details into extras for CallActivity and marks MySelfInfo with id status 2
     * before launching; CallId is always 0 and the caller id comes from the ILive login manager.
     */
    private void makeCall (int roomId, String liveOneId, String hostId, String calledNickName, String calledAvatar, String gender, String age, String isWeiboVerified, String userLevel, int callType, ArrayList<String> nums){
        Intent intent = new Intent();
        intent.setClass(getActivity(), CallActivity.class);
        MySelfInfo.getInstance().setIdStatus(2);
        intent.putExtra("roomId", (int)roomId);
        intent.putExtra("liveOneId", liveOneId);
        intent.putExtra("HostId", hostId);
        intent.putExtra("HostWishId",wishId);
        intent.putExtra("HostNickName", calledNickName);
        intent.putExtra("HostAvatar", calledAvatar);
        intent.putExtra("HostAge", age);
        intent.putExtra("HostGender", gender);
        intent.putExtra("HostIsWeiboVerified", isWeiboVerified);
        intent.putExtra("HostLv", userLevel);
        intent.putExtra("CallerId", ILiveLoginManager.getInstance().getMyUserId());
        intent.putExtra("CallId", 0);
        intent.putExtra("CallType", callType);
        intent.putStringArrayListExtra("CallNumbers",nums);
        startActivity(intent);
    }
    /*******************************************************************
     * 拨打网络电话并获取房间号
     *******************************************************************/
    private void createCall(String userID, UserData userData) {

		RequestParams params = ParamsUtil.getParams(getActivity());
        params.put("userID", userID);
        params.put("toUserID", userData.getId());

        ParamsUtil.reinforceParams(getActivity(),params);

        HttpUtil.post(UrlConstants.POST_GET_ROOMID, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String json = ResponseUtil.parseData(responseBody);
				KLog.v("TAG", "POST_GET_ROOMID----" + json);
				if (!json.equals("") && !json.equals("{}")) {// 数据不为空再执行
					if (UnusuallyStateUtil.isUnusuallyState(json)) {// 判断错误反馈
						UnusuallyStateUtil.reLogin(getActivity(), json);
					} else {
						try {
							JSONObject jo = new JSONObject(json);
							int state = jo.getInt("state");
							switch (state) {
							case 0:
								// State 0 means the balance is too low: a toast appears and a
								// recharge dialog opens with 0.0; the WarningTipUtil is created on
								// first use and reused after that.
								ToastUtils.showToast(getActivity(),
										"余额不足，无法进行呼叫哦");
                                if (warningTipUtil == null){
									warningTipUtil = new WarningTipUtil(getActivity());
                                }
                                warningTipUtil.showRechargeDialog(0.0);
								break;
							case 1:
								int roomId = jo.getInt("roomID");
                                // The room id passed on is the current time in whole seconds
                                // (milliseconds divided by 1000), not the roomID field read on the
                                // line before; the callee id is the only entry in the number list.
                                roomId = (int) (System.currentTimeMillis() / 1000);
                                KLog.v("TAG", "roomId--------" + roomId);
                                String liveOneId = jo.getString("liveOneToOneID");
                                ArrayList<String> nums = new ArrayList<String>();
                                nums.add(userData.getId() + "");
                                makeCall(roomId, liveOneId, userData.getId() + "", userData.getNickname(), userData.getAvatar(), userData.getGender(), userData.getAge() + "", userData.isWeiboIsVerified() + "", userData.getUserLevel() + "", 2, nums);
								break;
							// States 2, 3 and 4 report that the callee is busy, VIP-only or the
							// feature is off; -1 and any unknown code show a generic failure.
							case 2:
								ToastUtils.showToast(getActivity(),
										"TA现在暂时不方便，晚点再打给TA吧~~");
								break;
							case 3:
								ToastUtils.showToast(getActivity(),
										"当前主播仅限VIP用户可以呼叫");
								break;
							case 4:
								ToastUtils.showToast(getActivity(),
										"该功能未开启");
								break;
							case -1:
							default:
								ToastUtils.showToast(getActivity(),
										"呼叫失败，请稍后重试！");
								break;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				ToastUtils.showToast(getActivity(), "网络请求失败，请稍后重试！");
            }
        });
    }

    /*********************************************************************************************
	 * 权限检查
	 **********************************************************************************************/
	private boolean checkCameraPermission (){
		boolean isCamera = true;
		// Below API 23 permissions are granted at install, so the check always passes there.
		if(Build.VERSION.SDK_INT>=23){
			List<String> permissionsList = new ArrayList<String>();
			if(getActivity().checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED){
				permissionsList.add(Manifest.permission.CAMERA);
			}
			if(getActivity().checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED){
				permissionsList.add(Manifest.permission.RECORD_AUDIO);
			}
			if(getActivity().checkSelfPermission(Manifest.permission.WAKE_LOCK) != PackageManager.PERMISSION_GRANTED){
				permissionsList.add(Manifest.permission.WAKE_LOCK);
			}
			if(getActivity().checkSelfPermission(Manifest.permission.MODIFY_AUDIO_SETTINGS) != PackageManager.PERMISSION_GRANTED){
				permissionsList.add(Manifest.permission.MODIFY_AUDIO_SETTINGS);
			}
			// Returns false whenever anything is missing and requests it with request code 0; the
			// cost dialog is then opened from onRequestPermissionsResult, not by the caller.
			if(permissionsList.size() != 0){
				requestPermissions(permissionsList.toArray(new String[permissionsList.size()]),0);
				isCamera = false;
			}
		}
		return isCamera;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only CAMERA and RECORD_AUDIO can block the call; a refused WAKE_LOCK or
		// MODIFY_AUDIO_SETTINGS still leads to the cost dialog.
		if(requestCode == 0 && grantResults.length > 0 ){
			boolean hasAllPer = true;
			for(int i = 0; i < grantResults.length; i++ ){
				if(grantResults[i] != PackageManager.PERMISSION_GRANTED ){
					if(permissions[i].equals(Manifest.permission.CAMERA) || permissions[i].equals(Manifest.permission.RECORD_AUDIO)){
						hasAllPer = false;
					}
				}
			}
			if(hasAllPer){
				showCostWarning();
			} else {
				ToastUtils.showToast(getActivity(), "相机或者麦克风权限未开启，无法进行呼叫。");
			}
		}
	}

	/**
	 * A user not accepting orders gets the same busy message as server state 2, without any
	 * request being sent.
	 */
	private void call(UserData userData) {
		if (userData.isAcceptOrder() == true) {
			createCall(PreferencesUtils.getString(getActivity(), "userID"),
					userData);
		}else {
			ToastUtils.showToast(getActivity(),
					"TA现在暂时不方便，晚点再打给TA吧~~");
		}
	}

	@Override
	public void onButtonsClick(View v, int postion) {
		// Only the video call button is handled; clicks on other row buttons are ignored.
		switch (v.getId()) {
		case R.id.video_call_ib:
			getAnchorData(postion);
			break;
		default:
			break;
		}
	}

	/**
	 * @explain 开始刷新
	 */
	public void startRefresh() {
		if (wishesList != null) {
			pageIndex=1;
			wishesList.onRefreshStart();
		}
	}

	/**
	 * Rereads the review state and attaches a newly built adapter over the same datas list,
	 * following the same rules as onViewCreated. Requires onViewCreated to have run, since
	 * wishesList is used directly. The banner header and the ad request are not updated.
	 */
	public void changeState() {
		revewdState = PreferencesUtils.getInt(getActivity(), "reviewState", -1);
		if (flag != FLAG_ATTENTION) {
			mHotAdapter = null;
			mHotAdapter = new HotAdapter(getActivity(), datas, this);
			if (revewdState == 0) {
				mHotAdapter.setFlag(0);
			} else {
				mHotAdapter.setFlag(1);
			}
			wishesList.setAdapter(mHotAdapter);
		} else {
			if (revewdState == 0) {
				mHotAdapter = null;
				mHotAdapter = new HotAdapter(getActivity(), datas, this);
				wishesList.setAdapter(mHotAdapter);
			} else {
				nwadapter = null;
				nwadapter = new NearWishesAdapter(getActivity(), datas);
				wishesList.setAdapter(nwadapter);
			}
		}
		startRefresh();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		KLog.d(TAG, "onSaveInstanceState");
		super.onSaveInstanceState(outState);
		// Pairs with the read at the start of onViewCreated so a recreated fragment keeps its
		// mode.
		outState.putInt("flag", flag);
	}
}
