package cn.drabefen.beautychat.activity;

import android.os.Bundle;

import cn.drabefen.beautychat.R;
import cn.drabefen.beautychat.base.BaseActivity;

/**
 * 免责声明: a page of text (string resource "disclaimer"), opened from the settings.
 */
public class DisclaimerActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_disclaimer);
		setGlobalTitle("免责声明");
	}
}
