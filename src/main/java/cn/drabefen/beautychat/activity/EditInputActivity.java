/*
 * Lets the user edit one profile text field, chosen by the "title" extra, and hands the filtered
 * text back to the caller. initViews fills the EditText from the "content" extra, caps the length
 * for nickname and signature, and opens the keyboard after a delay. Enter, the back key and the
 * save or back views all lead into editBack. editBack replaces sensitive words, attaches a numeric
 * "type" derived from the title and sets the result. It finishes only when the field's checks
 * pass, so an invalid entry keeps the screen open with a toast.
 */
package cn.drabefen.beautychat.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.drabefen.beautychat.R;
import cn.drabefen.beautychat.base.BaseActivity;
import cn.drabefen.beautychat.config.ResultCode;
import cn.drabefen.beautychat.util.AppManager;
import cn.drabefen.beautychat.util.CommonUtils;
import cn.drabefen.beautychat.util.SensitiveWordsUtil;
import cn.drabefen.beautychat.util.ToastUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 
 * @ClassName: EditInputActivity
 * @Description: 编辑输入内容
 * 
 */
public class EditInputActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * initViews and editBack branch on exact matches of this string against the expected labels.
	 */
	private String title = "";
	private String content = "";
	private String tip = "";
	/**
	 * Trimmed text kept by editBack for the height and weight range checks.
	 */
	private String heightStr = "";
	private String weightStr = "";
	private EditText contentEt;
	private TextView tvSave;
	private InputMethodManager imm;
	private SensitiveWordsUtil sensitiveWordsUtil;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_input);
		initViews();
	}

	private void initViews() {
		sensitiveWordsUtil = new SensitiveWordsUtil(this);
		imm = (InputMethodManager) getSystemService(
				Context.INPUT_METHOD_SERVICE);
		contentEt = (EditText) findViewById(R.id.edit_input_content_et);
		title = getIntent().getStringExtra("title");
		content = getIntent().getStringExtra("content");
		tip = getIntent().getStringExtra("tip");
		contentEt.setText(tip);
		setGlobalTitle(title);
		contentEt.setText(content);
		// Length caps: 8 characters for the nickname, 140 for the signature; other titles get no
		// filter.
		if (title.equals("昵称")) {
			contentEt.setFilters(new InputFilter[] { new InputFilter.LengthFilter(8) });
		} else if (title.equals("个性签名")) {
			contentEt.setFilters(new InputFilter[] { new InputFilter.LengthFilter(140) });
		}
		contentEt.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Enter submits the field; returning false lets the key event continue to the
				// EditText's default handling.
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					editBack();
				}
				return false;
			}
		});

		// Focus is requested first so the keyboard shown 500 ms later on the Timer's thread
		// targets this field.
		contentEt.requestFocus();
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				imm.showSoftInput(contentEt, 0);
			}
		}, 500);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Save and the title-bar back area share one exit path, so both validate and return the
		// edited text.
		case R.id.tvSave:
		case R.id.base_back_lay:
			editBack();
			break;
		}
	}

	private void editBack() {
		Intent data = new Intent();
		// 替换敏感词
		String text = sensitiveWordsUtil.filterBadWord(contentEt.getText().toString());
		// The filtered text is what goes back, while the checks below still read the raw EditText
		// content.
		data.putExtra("content", text);
		// Type codes by title: 昵称 0, 专长 1, 个性签名 2, 身高 3, anything else 4 (体重 included). Nickname
		// and signature failures return before setResult is reached.
		if (title.equals("昵称")) {
			if (TextUtils.isEmpty(contentEt.getText().toString().trim())) {
				ToastUtils.showToast(EditInputActivity.this, "昵称不能为空");
				return;
			} else {
				data.putExtra("type", 0);
			}
		} else if (title.equals("专长")) {
			data.putExtra("type", 1);
		} else if (title.equals("个性签名")) {
			if (contentEt.getText().toString().trim().length() > 140) {
				ToastUtils.showToast(EditInputActivity.this, "个人介绍最多140个字");
				return;
			} else {
				data.putExtra("type", 2);
			}
		} else if (title.equals("身高")) {
			data.putExtra("type", 3);
		} else {
			data.putExtra("type", 4);
		}
		// The result is set before the height and weight checks, so those checks only decide
		// whether the screen finishes.
		setResult(ResultCode.EDITINPUT_TO_EDITDATA, data);
		if (title.equals("名字") && contentEt.getText().length() < 1) {
			CommonUtils.showToast(this, "昵称不能为空！");
		} else if (title.equals("身高")) {
			heightStr = contentEt.getText().toString().trim();
			if (contentEt.getText().length() < 1) {
				CommonUtils.showToast(this, "身高不能为空！");
			} else if(heightStr.matches("\\d{1,3}") && Integer.parseInt(heightStr) >= 100 && Integer.parseInt(heightStr) <= 240){
				AppManager.getInstance().removeFromStask(this);
				finish();
			}else{
				CommonUtils.showToast(this, "身高不能小于100cm或大于240cm哟~");
			}
		} else if (title.equals("体重")) {
			weightStr = contentEt.getText().toString().trim();
			if (contentEt.getText().length() < 1) {
				CommonUtils.showToast(this, "体重不能为空！");
			} else if (weightStr.matches("\\d{1,3}") && Integer.parseInt(weightStr) >= 30 && Integer.parseInt(weightStr) <= 240) {
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(contentEt.getWindowToken(), 0);
                }
				AppManager.getInstance().removeFromStask(this);
				finish();
			}else{
				CommonUtils.showToast(this, "体重不能小于30kg或大于200kg哟~");
			}
		} else {
			if (imm.isActive()) {
				imm.hideSoftInputFromWindow(contentEt.getWindowToken(), 0);
			}
			AppManager.getInstance().removeFromStask(this);
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through editBack and returns false, so the activity closes only if editBack
		// finishes it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			editBack();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
