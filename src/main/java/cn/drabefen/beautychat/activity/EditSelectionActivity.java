/*
 * Shows a fixed list of choices selected by the integer "type" extra (0 性格, 1 职业, 2 城市, 3 外形, 4
 * 星座) and returns the chosen string to the caller. init copies the matching array into listDatas,
 * which SelectionAdapter renders and the click handlers read from. Tapping a row returns that row.
 * The title-bar back view and the back key instead return the first entry of the list, so leaving
 * by either route still produces a result with the same type code.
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
import android.widget.ListView;
import android.widget.TextView;

import cn.drabefen.beautychat.R;
import cn.drabefen.beautychat.base.BaseActivity;
import cn.drabefen.beautychat.config.ResultCode;
import cn.drabefen.beautychat.util.AppManager;

import java.util.ArrayList;

/**
 * 
 * @ClassName: EditSelectionActivity
 * @Description: 从列表中选择
 * 
 */
public class EditSelectionActivity extends BaseActivity implements
		View.OnClickListener {
	private ListView simpleList;
	/**
	 * Backing list for the adapter and for the result lookups; in this class it is filled only in
	 * init.
	 */
	private ArrayList<String> listDatas;
	private SelectionAdapter adapter;
	/**
	 * Selection type from the intent, echoed back in each result so the caller knows which field
	 * changed.
	 */
	private int type;
	/**
	 * Choice arrays; index 0 of the selected array is what back navigation returns, for example
	 * "路人一枚" for type 0.
	 */
	private String[] characterDatas = new String[] { "路人一枚", "阳光灿烂", "单细胞生物", "成熟稳重",
			"搞笑达人", "温柔体贴", "霸气侧漏", "做好事不留名的雷锋", "浪漫幻想派", "享受生活", "二次聊币命", "内向的阿宅",
			"很好说话", "孤独浪人", "小贱人，嘿嘿嘿", "很害羞。。。", "到处交朋友 " };
	private String[] outLookDatas = new String[] { "标准身材", "纤瘦高挑", "熊壮威武",
			"八块腹肌", "有点婴儿肥", "只是脂肪多了点", "营养不良", "以啤酒肚自豪", "人鱼马甲线", "小巧玲珑",
			"模特身材" };
	private String[] citiesDatas = new String[] { "外星", "河北", "山西", "辽宁", "吉林",
			"黑龙江", "江苏", "浙江", "安徽", "福建", "江西", "山东", "河南", "湖北", "湖南", "广东",
			"海南", "四川", "贵州", "云南", "陕西", "甘肃", "青海", "台湾", "北京", "天津", "上海", "重庆",
			"广西", "内蒙", "西藏", "宁夏", "新疆", "香港", "澳门" };
	private String[] jobsDatas = new String[] { "无", "科技新贵", "IT 码农", "脑洞广告创意人",
			"尊敬的老师", "慈祥的白衣天使", "天天向上的学生", "混娱乐圈的", "华尔街数钱的", "你不懂的艺术家", "苦逼创业狗",
			"幸福富二代", "体制内的", "土豪大地主", "平凡上班族", "朴实实业家", "投资大神", "街边摆摊的",
			"家庭主妇", "退休老人" };
	private String[] constellationDatas = new String[] { "白羊座", "金牛座", "双子座",
			"巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座", "水瓶座", "双鱼座" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_selection);
		// Registered with AppManager so the back handlers can remove it from that stack before
		// finishing.
		AppManager.getInstance().addActivity(this);
		init();
	}

	private void init() {
		setConttentBg(R.color.white);
		simpleList = (ListView) findViewById(R.id.edit_selection_listview);
		listDatas = new ArrayList<String>();
		// Defaults to -1 when the extra is absent; a value outside 0 to 4 matches no case, so no
		// title is set and the list stays empty.
		type = getIntent().getIntExtra("type", -1);
		switch (type) {
		case 0:
			setGlobalTitle("性格");
			for (int i = 0; i < characterDatas.length; i++) {
				listDatas.add(characterDatas[i]);
			}
			break;
		case 1:
			setGlobalTitle("职业");
			for (int i = 0; i < jobsDatas.length; i++) {
				listDatas.add(jobsDatas[i]);
			}
			break;
		case 2:
			setGlobalTitle("城市");
			for (int i = 0; i < citiesDatas.length; i++) {
				listDatas.add(citiesDatas[i]);
			}
			break;
		case 3:
			setGlobalTitle("外形");
			for (int i = 0; i < outLookDatas.length; i++) {
				listDatas.add(outLookDatas[i]);
			}
			break;
		case 4:
			setGlobalTitle("星座");
			for (int i = 0; i < constellationDatas.length; i++) {
				listDatas.add(constellationDatas[i]);
			}
			break;
		}

		adapter = new SelectionAdapter();
		simpleList.setAdapter(adapter);
		simpleList
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The clicked position indexes straight into listDatas, because the
						// adapter renders that list in order.
						Intent data = new Intent();
						data.putExtra("type", type);
						data.putExtra("content", listDatas.get(position));
						setResult(ResultCode.EDITSELECTION_TO_EDITDATA, data);
						finish();
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.base_back_lay:
			Intent data = new Intent();
			data.putExtra("type", type);
			// Back returns the first option, for example "无" for 职业, instead of finishing without
			// a result.
			data.putExtra("content", listDatas.get(0));
			setResult(ResultCode.EDITSELECTION_TO_EDITDATA, data);
			AppManager.getInstance().removeFromStask(this);
			finish();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Mirrors the back view by returning the first option; returning false without calling
		// super means the default back handling does not run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent data = new Intent();
			data.putExtra("type", type);
			data.putExtra("content", listDatas.get(0));
			setResult(ResultCode.EDITSELECTION_TO_EDITDATA, data);
			AppManager.getInstance().removeFromStask(this);
			finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Adapter over listDatas with text-only rows; the click handlers read listDatas directly
	 * instead of calling getItem.
	 */
	public class SelectionAdapter extends BaseAdapter {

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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			LayoutInflater inflater = null;
			ViewHolder viewHolder;
			// A row is inflated only when no recycled view is offered, and its TextView is kept in
			// a ViewHolder tag so reused rows skip findViewById.
			if (convertView == null) {
				if (inflater == null) {
					inflater = LayoutInflater
							.from(EditSelectionActivity.this);
				}
				convertView = inflater.inflate(
						R.layout.selection_simple_text_item, null, false);
				viewHolder = new ViewHolder();
				viewHolder.content = (TextView) convertView
						.findViewById(R.id.simple_text);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Text is rebound on every call because a recycled row still shows the text of its
			// previous position.
			viewHolder.content.setText(listDatas.get(position));
			return convertView;
		}

		class ViewHolder {
			TextView content;
		}
	}
}
