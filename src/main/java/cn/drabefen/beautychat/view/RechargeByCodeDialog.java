/*
 * Shows a centred, full-width dialog where the user types a code into codeEt and taps confirm. The
 * tap goes to a BasicDialogListener, which can read the public codeEt itself. The listener comes
 * from the three-argument constructor or from setListener; while none is set, taps are ignored.
 */
package cn.drabefen.beautychat.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import cn.drabefen.beautychat.R;
import cn.drabefen.beautychat.interfaces.BasicDialogListener;

public class RechargeByCodeDialog extends Dialog implements View.OnClickListener{

	private Context context;
	private BasicDialogListener listener;
	
	private Button confirmBtn;  //充值的按钮
	
	private Window window = null;
	
	public EditText codeEt; //充值的密码
	
	/**
	 * Uses a fixed theme and leaves the listener null until setListener is called.
	 */
	public RechargeByCodeDialog(Context context){ 
		super(context, R.style.BaseDialogTheme1);
		this.context = context;
	}
	
	public RechargeByCodeDialog(Context context,int attrs,BasicDialogListener baseDialoglistener) {
		super(context,attrs);
		this.context = context;
		listener = baseDialoglistener;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.dialog_recharge_by_code);
		
		initViews();
	}

	private void initViews() {
		confirmBtn = (Button)findViewById(R.id.confirm);
		confirmBtn.setOnClickListener(this);
		
		codeEt = (EditText)findViewById(R.id.recharge_code_et);
	}

	@Override
	public void onClick(View v) {
		// The one-argument constructor sets no listener, so this check keeps taps harmless in that
		// case.
		if(listener != null){
			listener.onDialogItemClick(v);
		}
	}

	public void showDialog(int x,int y){
		windowDeploy(x, y);
		show();
	}
	
	public void setListener(BasicDialogListener listene) {
		listener = listene;
	}

	public void windowDeploy(int x,int y){
	    window = getWindow(); //得到dialog的窗体

		WindowManager.LayoutParams wlParams = window.getAttributes();
	    
		wlParams.x = x;
		wlParams.y = y;
		// CENTER_VERTICAL places the dialog mid-screen, so y shifts it away from the vertical
		// centre.
		wlParams.gravity = Gravity.CENTER_VERTICAL | Gravity.FILL_HORIZONTAL;
	    
	    window.setAttributes(wlParams);
	}
	
}
