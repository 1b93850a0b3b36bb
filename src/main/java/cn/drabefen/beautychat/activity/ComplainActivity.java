/*
 * Shows the complaint layout as a plain Activity and tracks it in AppManager. Back removes it from
 * that list and finishes it.
 */
package cn.drabefen.beautychat.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;

import cn.drabefen.beautychat.R;
import cn.drabefen.beautychat.util.AppManager;

public class ComplainActivity extends Activity {

	public static String TAG = "ComplainActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dialog_complain);

		AppManager.getInstance().addActivity(this);

		ctx = this;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;

		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				AppManager.getInstance().removeFromStask(this);
				finish();
				// result stays false here, so back reports the event as not handled even after
				// finishing.
				break;

			default:
				// Keys other than back fall through to the framework's default handling.
				result = super.onKeyDown(keyCode, event);

				break;
		}
		return result;
	}

	private Context ctx;

}
