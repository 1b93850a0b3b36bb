/*
 * Shows the user agreement layout under the title 用户协议 and closes on Back.
 */
package cn.drabefen.beautychat.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import cn.drabefen.beautychat.R;
import cn.drabefen.beautychat.base.BaseActivity;
import cn.drabefen.beautychat.util.AppManager;

public class UseAgreementActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_agreement);
		AppManager.getInstance().addActivity(this);
		setGlobalTitle("用户协议");
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isconsumed = false;
		// Back removes the screen from AppManager and finishes it. Every other key returns false
		// without the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AppManager.getInstance().removeFromStask(this);
			finish();
			isconsumed = true;
		} 
		return isconsumed;
	}
}
