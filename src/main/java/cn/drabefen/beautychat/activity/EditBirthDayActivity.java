/*
 * Lets the user pick a birth date on three cyclic wheels (month, day, year) and returns it to the
 * caller along with an age and a constellation text. initViews reads the incoming age,
 * constellation and birth extras, builds the year, month and day lists, and positions each wheel.
 * The day list is one shared list that changeDays refills whenever the year or month wheel moves,
 * so its adapter sees the new day count. Each selection listener restyles the chosen row and its
 * neighbours through changeType, then updates the finalyear/finalmonth/finalday strings and the
 * age or constellation label. The back button and the hardware back key both package these into a
 * result Intent and finish.
 */
package cn.drabefen.beautychat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.drabefen.beautychat.R;
import cn.drabefen.beautychat.base.BaseActivity;
import cn.drabefen.beautychat.config.ResultCode;
import cn.drabefen.beautychat.util.AppManager;
import cn.drabefen.beautychat.util.CommonUtils;
import cn.drabefen.beautychat.util.ConstellationUtil;
import cn.drabefen.beautychat.util.StringUtils;
import cn.drabefen.beautychat.util.WheelViewUtil;
import cn.drabefen.beautychat.view.TosAdapterView;
import cn.drabefen.beautychat.view.TosGallery;
import cn.drabefen.beautychat.view.WheelTextView;
import cn.drabefen.beautychat.view.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class EditBirthDayActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Backing list for the day wheel; dayAdapter holds this same instance, so changeDays clears
	 * and refills it in place instead of replacing it.
	 */
	private List<String> days = new ArrayList<String>();
	private List<String> years = new ArrayList<String>();
	
	private String[] tmpMonths = {"一月","二月","三月","四月","五月","六月","七月","八月","九月","十月","十一月","十二月"};
	private List<String> months = new ArrayList<String>();
	
	private Calendar calendar;
	private int currentYear;
	
	private WheelView mdays = null;
	private WheelView myears = null;
	private WheelView mMonth = null;
	private NumberAdapter  dayAdapter, yearAdapter;
	private NumberAdapter mMonthAdapter;
	
	private TextView back;
	private TextView eConstellation;
	private TextView eAge;
	private String andromedaStr;
	private String ageStr;
	
	/**
	 * Year and 1-based month and day as decimal strings without zero padding; the result Intent's
	 * birth value is built from these three.
	 */
	private String finalyear;
	private String finalmonth;
	private String finalday;
	
	private String birthday = "";
	/**
	 * Zero-based wheel positions; yearPos indexes years and is also what changeDays reads to
	 * choose the year.
	 */
	private int yearPos = 0;
	private int monthPos = 0;
	private int dayPos = 0;
	/**
	 * 1-based month and day fed to ConstellationUtil; tmpDayPos stays 0 until the day listener
	 * first runs.
	 */
	private int tmpMonthPos = 0;
	private int tmpDayPos = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_birth);
		AppManager.getInstance().addActivity(this);
		
		initViews();
	}

	private void initViews() {
		setGlobalTitle("生日");
		
		Calendar c = Calendar.getInstance();
		currentYear = c.get(Calendar.YEAR);   //每次打开日期界面初始化 今年
		
		mMonth = (WheelView) findViewById(R.id.edit_wheel1);
		mdays = (WheelView) findViewById(R.id.edit_wheel2);
		myears = (WheelView) findViewById(R.id.edit_wheel3);
		
		eConstellation = (TextView) findViewById(R.id.edit_acconstell);
		eAge = (TextView) findViewById(R.id.edit_acage);
		
		//获取传递过来的生日字段
		ageStr = getIntent().getStringExtra("age");
		andromedaStr = getIntent().getStringExtra("andromeda");
		birthday = getIntent().getStringExtra("birth");
		// Birth is read as fixed-position yyyy-MM-dd text: for example, month characters "03" give
		// monthPos 2 and finalmonth "3", and day "07" gives dayPos 6 and finalday "7".
		if (!StringUtils.isEmpty(birthday)) {
			finalyear = Integer.parseInt(birthday.substring(0, 4))+"";
			monthPos = Integer.parseInt(birthday.substring(5, 7))-1;
			finalmonth = (Integer.parseInt(birthday.substring(5, 7))-1)+1+"";
			dayPos = Integer.parseInt(birthday.substring(8, 10))-1;
			finalday = (Integer.parseInt(birthday.substring(8, 10))-1)+1+"";
		}
		eAge.setText(ageStr+"岁");
		eConstellation.setText(andromedaStr);
		
		// Age maps onto the year list, whose first entry is currentYear-80: age 25 gives yearPos
		// 55, the entry for currentYear-25. finalyear is then taken from that entry, overriding
		// the year parsed from birth.
		yearPos = 80 - Integer.parseInt(ageStr); //选中的position
		
		calendar = Calendar.getInstance();
		
		// Produces 69 entries, from currentYear-80 up to currentYear-12 inclusive.
		for (int i = currentYear - 80; i < currentYear-11; i++) {  //年份从 今年-80 到 今年-12
			
			years.add(i + "");
		}
		finalyear = years.get(yearPos);
		
		
		for (int i = 0; i < tmpMonths.length; i++) {
			
			months.add(tmpMonths[i]);
		}
		// Fills days before dayAdapter exists, so type 0 skips the notify that would otherwise run
		// on a null adapter.
		changeDays(0);
		
		dayAdapter = new NumberAdapter(days);
		yearAdapter = new NumberAdapter(years);
		mMonthAdapter = new NumberAdapter(months);
		
		mdays.setScrollCycle(true);
		myears.setScrollCycle(true);
		mMonth.setScrollCycle(true);
		
		myears.setAdapter(yearAdapter);
		mMonth.setAdapter(mMonthAdapter);
		mdays.setAdapter(dayAdapter);
		
		// Wheels are positioned before the selection listeners below are attached.
		myears.setSelection(yearPos, true);
		mMonth.setSelection(monthPos, true);
		mdays.setSelection(dayPos, true);
		
		// Replaces the constellation text passed in with one computed from the parsed month and
		// day.
		eConstellation.setText(ConstellationUtil.chargeCostell(monthPos+1, dayPos+1));
		tmpMonthPos = monthPos+1;
		
		//set first item textsize;
		((WheelTextView)myears.getSelectedView()).setTextSize(25);
	    ((WheelTextView)myears.getSelectedView()).setTextColor(getResources().getColor(R.color.color_7c40fd));
		((WheelTextView)mMonth.getSelectedView()).setTextSize(25);
		((WheelTextView)mMonth.getSelectedView()).setTextColor(getResources().getColor(R.color.color_7c40fd));
		((WheelTextView)mdays.getSelectedView()).setTextSize(25);
		((WheelTextView)mdays.getSelectedView()).setTextColor(getResources().getColor(R.color.color_7c40fd));


		mdays.setOnItemSelectedListener(new TosAdapterView.OnItemSelectedListener() {
			
			@Override
			public void onNothingSelected(TosAdapterView<?> parent) {
				
			}
			
			@Override
			public void onItemSelected(TosAdapterView<?> parent, View view,
                                       int position, long id) {
				changeType(parent, view);
				// Stored 1-based so the constellation lookup gets a calendar day.
				tmpDayPos = position+1;
				eConstellation.setText(ConstellationUtil.chargeCostell(tmpMonthPos, tmpDayPos));
				finalday = (position + 1)+"";
			}
		});
		
		myears.setOnItemSelectedListener(new TosAdapterView.OnItemSelectedListener() {
			
			@Override
			public void onNothingSelected(TosAdapterView<?> parent) {
				
			}
			
			@Override
			public void onItemSelected(TosAdapterView<?> parent, View view,
                                       int position, long id) {
				changeType(parent, view);
				yearPos = position;
				// The day count depends on the year through February in leap years; changeDays
				// reads yearPos, so yearPos must be assigned first.
				changeDays(1);
				// Age is currentYear minus the selected year, e.g. the entry currentYear-30 gives
				// "30".
				ageStr = (currentYear - Integer.parseInt((String)years.get(position)))+"";
				eAge.setText(ageStr+"岁");
				finalyear = (String) years.get(position);
			}
		});

		mMonth.setOnItemSelectedListener(new TosAdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(TosAdapterView<?> parent, View view, int position, long id) {
				CommonUtils.LD("TAG","------text-->"+((WheelTextView) view).getText().toString()+"------pos-->"+position);
				changeType(parent, view);
				// changeDays reads the month from mMonth's selected position itself, so it can run
				// before tmpMonthPos is updated; for example, the second month in a leap year
				// yields 29 days.
				changeDays(1);
				tmpMonthPos = position + 1;
				eConstellation.setText(ConstellationUtil.chargeCostell(tmpMonthPos, tmpDayPos));
				finalmonth = (position + 1) + "";
			}

			@Override
			public void onNothingSelected(TosAdapterView<?> parent) {

			}
		});
		
		mdays.setUnselectedAlpha(0.4f);
		myears.setUnselectedAlpha(0.4f);
		mMonth.setUnselectedAlpha(0.4f);
	}

	/**
	 * Highlights the chosen row at size 24 and full opacity. It then uses the row's tag as its
	 * child index to shrink and fade the rows one away (size 22, alpha 0.6) and two away (size 20,
	 * alpha 0.2). getChildAt returns null past either end, which the checks skip.
	 */
	private void changeType(TosAdapterView<?> parent, View view) {
		((WheelTextView) view).setTextSize(24);
		((WheelTextView) view).setTextColor(getResources().getColor(R.color.color_7c40fd));
		((WheelTextView) view).setAlpha(1.0f);
		
		int index = Integer.parseInt(view.getTag().toString());
		if (parent.getChildAt(index + 2) != null) {
			
			farChange((WheelTextView) parent.getChildAt(index + 2));
		}
		if (parent.getChildAt(index - 2) != null) {
			
			farChange((WheelTextView) parent.getChildAt(index - 2));
		}
		if (parent.getChildAt(index + 1) != null) {

			closeChange((WheelTextView) parent.getChildAt(index + 1));
		}
		if (parent.getChildAt(index - 1) != null) {

			closeChange((WheelTextView) parent.getChildAt(index - 1));
		}
	}

	private void closeChange(WheelTextView childAt) {
		childAt.setTextSize(22);
		childAt.setAlpha(0.6f);
	}

	private void farChange(WheelTextView childAt) {
		
		childAt.setTextSize(20);
		childAt.setAlpha(0.2f);
	}
	
	//动态改变天数
	private void changeDays(int type /*0:不刷新   1:刷新*/) {
		
		// Starts from the current date and overrides year and month with the selected ones;
		// getActualMaximum then gives that month's length, 28 to 31.
		Calendar calendar = Calendar.getInstance();
		int get = calendar.get(Calendar.YEAR);
		calendar.set(Calendar.YEAR, Integer.parseInt(years.get(yearPos)));
		calendar.set(Calendar.MONTH, mMonth.getSelectedItemPosition());
		int maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		
		Log.v("Days", maxDays+"");
		// Refilled from 1 up to maxDays, so the day wheel always offers exactly that month's days.
		days.clear();
		for (int i = 1; i <= maxDays; i++) {
			
			days.add(i+"");
		}
		if (type == 1) {
			
			dayAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 适配器
	 */
	private class NumberAdapter extends BaseAdapter {  //可在外面自定义数据
		
		/**
		 * Row height of 45 dp, converted to pixels once in the constructor.
		 */
		int mHeight = 45;
		List<String> mData = null;
		
		public NumberAdapter(List<String> data) {
			super();
			mHeight = WheelViewUtil.dipToPx(EditBirthDayActivity.this, mHeight);
			mData = data;
		}
		
		@Override
		public int getCount() {
			return mData != null ? mData.size() : 0;
		}
		
		@Override
		public View getItem(int position) {
			// Builds a new detached row view for the position instead of returning the data
			// string.
			return getView(position, null, null);
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		//获得当前View (这里都是WheelTextView) 对象 需要转换成WheelTextView
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			WheelTextView view = null;
			// A new row is created only when nothing is recycled. Either way the text, size 22 and
			// colour are reset, so a recycled row loses any highlight changeType gave it.
			if (convertView == null) {
				convertView = new WheelTextView(EditBirthDayActivity.this);
				convertView.setLayoutParams(new TosGallery.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, mHeight));
				view = (WheelTextView) convertView;
			}
			if (view == null) {
				view = (WheelTextView) convertView; //转换
			}
			String text = mData.get(position);   //设置文字
			WheelTextView textView = (WheelTextView) convertView;
			textView.setGravity(Gravity.CENTER);
			textView.setTextSize(22);
			textView.setTextColor(getResources().getColor(R.color.color_7c40fd));
			textView.setText(text);
			return convertView;
		}
		
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		// Both on-screen back controls return the same result as the hardware back key in
		// onKeyDown.
		case R.id.back_btn:
		case R.id.base_back_lay:
			intent = new Intent();
			intent.putExtra("age", ageStr);
			andromedaStr = eConstellation.getText().toString();
			intent.putExtra("andromeda", andromedaStr);
			// Month and day are zero-padded: finalmonth "3" and finalday "7" yield
			// "-03-07T00:00:00" after the year.
			intent.putExtra("birth", finalyear + "-" + String.format("%02d", Integer.parseInt(finalmonth)) + "-"
					+ String.format("%02d", Integer.parseInt(finalday)) + "T00:00:00");
			CommonUtils.LD("TAG", finalyear + "-" + finalmonth + "-" + finalday + "T00:00:00");
			setResult(ResultCode.EDITBIRTH_TO_EDITDATA, intent);
			// Undoes the AppManager registration made in onCreate before the activity finishes.
			AppManager.getInstance().removeFromStask(this);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		Intent intent = null;
		switch (keyCode) {
		// The back key is handled entirely here, and result stays false; every other key goes to
		// the superclass.
		case KeyEvent.KEYCODE_BACK:  //返回
			intent = new Intent();
			intent.putExtra("age", ageStr);
			andromedaStr = eConstellation.getText().toString();
			intent.putExtra("andromeda", andromedaStr);
			intent.putExtra("birth", finalyear + "-" + String.format("%02d", Integer.parseInt(finalmonth)) + "-"
					+ String.format("%02d", Integer.parseInt(finalday)) + "T00:00:00");
			setResult(ResultCode.EDITBIRTH_TO_EDITDATA, intent);
			AppManager.getInstance().removeFromStask(this);
			finish();
			break;

		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}
}
