/*
 * Lets the user pick up to three style tags from a list fetched from the server, preselecting
 * those passed in as a comma-separated "style" extra, and returns the choice to the calling
 * screen. init sets up the list and its adapter and starts getStyleList. The response handler
 * fills listDatas, allocates checks in parallel with it and marks the old tags. The click
 * listener, the adapter and that handler all share listDatas, chosenData and checks. Confirming
 * returns the joined chosen names under "content", while either back path returns oldStyle
 * unchanged.
 */
package cn.drabefen.beautychat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import cn.drabefen.beautychat.R;
import cn.drabefen.beautychat.base.BaseActivity;
import cn.drabefen.beautychat.config.ResultCode;
import cn.drabefen.beautychat.config.UrlConstants;
import cn.drabefen.beautychat.data.StyleData;
import cn.drabefen.beautychat.util.AppManager;
import cn.drabefen.beautychat.util.CommonUtils;
import cn.drabefen.beautychat.util.HttpUtil;
import cn.drabefen.beautychat.util.LoadingDialogUtil;
import cn.drabefen.beautychat.util.ParamsUtil;
import cn.drabefen.beautychat.util.ResponseUtil;
import cn.drabefen.beautychat.util.UnusuallyStateUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.apache.http.Header;

public class EditStyleActivity extends BaseActivity implements View.OnClickListener {

	private String TAG = this.getClass().getSimpleName();

	private ListView simpleList;
	private SelectionStyleAdapter adapter;

	/**
	 * Tag names in server order; an index here matches the list row and the same index in checks.
	 */
	private ArrayList<String> listDatas;
	/**
	 * Selected names in the order they were picked; the click listener only adds while fewer than
	 * three are held.
	 */
	private ArrayList<String> chosenData;
	/**
	 * Parallel to listDatas, one flag per row, allocated only once the server response has been
	 * parsed.
	 */
	private boolean[] checks;
	private String oldStyle;
	private String[] oldStyles;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_selection);
		AppManager.getInstance().addActivity(this);
		init();
	}

	private void init() {
		setGlobalTitle("个性标签");
		setGlobalRightBtnText("确定");

		simpleList = (ListView) findViewById(R.id.edit_selection_listview);

		listDatas = new ArrayList<String>();
		chosenData = new ArrayList<String>();

		// Previous selection as a comma-separated string; it is handed back as-is if the user
		// leaves without confirming.
		oldStyle = getIntent().getStringExtra("style");
		getStyleList();

		adapter = new SelectionStyleAdapter();
		simpleList.setAdapter(adapter);
		simpleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// An unchecked row is added only below three picks, so with three chosen a fourth
				// tap just shows a toast. A checked row is removed from chosenData by value and
				// its flag is cleared.
				if (!checks[position]) {
					if (chosenData.size() < 3) {
						chosenData.add(listDatas.get(position));
						checks[position] = true;
						adapter.notifyDataSetChanged();
					} else {
						CommonUtils.showToast(EditStyleActivity.this, "最多只能选三个哦~");
					}
				} else if (chosenData.indexOf(listDatas.get(position)) != -1) {
					chosenData.remove(listDatas.get(position));
					checks[position] = false;
					adapter.notifyDataSetChanged();
				}

			}
		});

	}

	private void getStyleList() {
		LoadingDialogUtil.showLoadingDialog(this, "获取数据中...");
		RequestParams params = ParamsUtil.getParams(this);
		ParamsUtil.reinforceParams(this, params);
		HttpUtil.post(UrlConstants.POST_STYLE_LIST, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						LoadingDialogUtil.dismissDialog();
						CommonUtils.showToast(EditStyleActivity.this, "网络请求失败，请稍后重试！");
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						LoadingDialogUtil.dismissDialog();
						String json = ResponseUtil.parseData(responseBody);
						// An empty body or "{}" is treated as having no styles to offer.
						if (!json.equals("") && !json.equals("{}")) {
							if (UnusuallyStateUtil.isUnusuallyState(json)) {
								UnusuallyStateUtil.reLogin(
										EditStyleActivity.this, json);
							} else {
								Gson gson = new Gson();
								ArrayList<StyleData> tmpdatas = gson
										.fromJson(
												json,
												new TypeToken<ArrayList<StyleData>>() {
												}.getType());
								// Only each StyleData's name is kept; the rest of the object is
								// dropped.
								for (int i = 0; i < tmpdatas.size(); i++) {
									listDatas.add(tmpdatas.get(i).getName());
								}
								adapter.notifyDataSetChanged();
								// 初始化checks
								checks = new boolean[listDatas.size()];
								for (int i = 0; i < listDatas.size(); i++) {
									checks[i] = false;
								}
								// For example "a,b" splits into ["a","b"], and each part is
								// matched by exact equality against every listed name. Old tags
								// that are not in the fetched list are ignored.
								oldStyles = oldStyle.split(",");
								if (oldStyles.length > 0) {
									for (int i = 0; i < oldStyles.length; i++) {
										for (int j = 0; j < listDatas.size(); j++) {
											if (listDatas.get(j).equals(
													oldStyles[i])) {
												checks[j] = true;
												chosenData
														.add(oldStyles[i]);
											}
										}
									}
									adapter.notifyDataSetChanged();
								}

							}
						} else {
							CommonUtils.showToast(EditStyleActivity.this,
									"居然可选择的风格呢~");
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.base_back_lay:
			// 返回键回传记录
			Intent back = new Intent();
			back.putExtra("content", oldStyle);
			setResult(ResultCode.EDITSTYLE_TO_EDITDATA, back);
			AppManager.getInstance().removeFromStask(this);
			finish();
			break;

		case R.id.base_right_lay:
			// 确定
			Intent oks = new Intent();
			// 业务逻辑，获取所有选择
			if (chosenData.size() > 0) {
				// ArrayList.toString gives "[a, b]"; cutting between the leading bracket and the
				// first "]" and then stripping spaces yields "a,b". Spaces inside names are
				// removed too.
				oks.putExtra(
						"content",
						chosenData.toString()
								.substring(1,
										chosenData.toString().indexOf("]"))
								.replaceAll(" ", ""));
			}
			// With nothing chosen the intent carries no "content" extra, so the caller reads it as
			// absent.
			setResult(ResultCode.EDITSTYLE_TO_EDITDATA, oks);
			AppManager.getInstance().removeFromStask(this);
			finish();
			break;

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		// Mirrors the title back button: it returns the original oldStyle and finishes. Returning
		// false means the key is not passed on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 返回键回传记录
			Intent back = new Intent();
			back.putExtra("content", oldStyle);
			setResult(ResultCode.EDITSTYLE_TO_EDITDATA, back);
			AppManager.getInstance().removeFromStask(this);
			finish();
			flag = false;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	/**
	 * Reads listDatas and checks straight from the activity; getItem returns null, so rows are
	 * identified only by position.
	 */
	public class SelectionStyleAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return listDatas.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int index, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// New rows are inflated once and cache their views in a ViewHolder tag, while recycled
			// rows reuse the cached views.
			if (convertView == null) {
				LayoutInflater in = null;
				if (in == null)
					in = LayoutInflater.from(EditStyleActivity.this);
				convertView = in.inflate(R.layout.selection_style_item, null,
						false);

				viewHolder = new ViewHolder();
				viewHolder.contentTv = (TextView) convertView
						.findViewById(R.id.simple_text);
				viewHolder.chooseCb = (CheckBox) convertView
						.findViewById(R.id.selection_check);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.contentTv.setText(listDatas.get(index));
			// The checkbox only displays the stored flag; state changes come from the row click
			// listener and a refresh.
			viewHolder.chooseCb.setChecked(checks[index]);
			return convertView;
		}

		class ViewHolder {
			TextView contentTv;
			CheckBox chooseCb;
		}
	}
}
