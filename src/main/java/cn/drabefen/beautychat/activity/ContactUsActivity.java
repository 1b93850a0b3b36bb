/*
 * Shows a static contact page titled "联系我们" and tracks it in AppManager so back can remove it
 * before finishing.
 */
package cn.drabefen.beautychat.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import cn.drabefen.beautychat.R;
import cn.drabefen.beautychat.base.BaseActivity;
import cn.drabefen.beautychat.util.AppManager;

public class ContactUsActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contactus);
		setGlobalTitle("联系我们");

		AppManager.getInstance().addActivity(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;

		switch (keyCode) {
			// Back is consumed and returns true. Other keys return false without reaching
			// super.onKeyDown.
			case KeyEvent.KEYCODE_BACK:
				AppManager.getInstance().removeFromStask(this);
				finish();

				result = true;

				break;

			default:
				break;
		}
		return result;
	}

}
