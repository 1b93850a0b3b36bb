/*
 * Shows a full-width, bottom-anchored dialog with delete, replace and cancel entries. A tap on any
 * of them closes the dialog and hands the tapped view to the listener given at construction, which
 * tells the entries apart by view id. showDialog first runs windowDeploy for animation and offset,
 * then enables cancel-on-outside-touch, dims the screen behind to 0.3 and shows the window.
 */
package cn.drabefen.beautychat.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.drabefen.beautychat.R;

/**
 * @类功能： 编辑相册   
 */
public class EditVideoDialog extends Dialog implements android.view.View.OnClickListener{
	
	 
	private Window window = null;
	/**
	 * Must be non-null, since onClick calls it without a check.
	 */
	private EditImgsDialoglistener listener;
	private Context context;
	
	public EditVideoDialog(Context context, int theme,EditImgsDialoglistener listener) {
		super(context,theme);
		this.context=context; 
		this.listener=listener;
	}  
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.editvideo_dialog);
		initViews();
	}

	@SuppressLint("NewApi")
	private void initViews(){
		TextView tvDelete=(TextView) findViewById(R.id.tvDelete);
		TextView tvReplace=(TextView) findViewById(R.id.tvReplace);
		TextView tvCancle=(TextView) findViewById(R.id.tvCancle);
		tvCancle.setOnClickListener(this);
		tvReplace.setOnClickListener(this);
		tvDelete.setOnClickListener(this);
	}
	 
	
	@Override
	public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
		super.setOnDismissListener(listener);
		// Registering a dismiss listener also turns the dim behind the window to full strength,
		// 1.0. Whichever of this and showDialog runs last decides the dim amount.
		WindowManager.LayoutParams lp = getWindow().getAttributes(); 		//弹窗其他地方变成暗色
		lp.dimAmount = 1.0f;
		getWindow().setAttributes(lp);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	}

	
	/** 
	 * @描述：设置dialog的显示位置
	 */
	public void showDialog(int x,int y){
		windowDeploy(x,y);
		setCanceledOnTouchOutside(true);  										  //设置窗口外点击无效（true可取消）
		WindowManager.LayoutParams lp = getWindow().getAttributes(); 		//设置窗口其他地方变成暗色
		lp.dimAmount = 0.3f;
		getWindow().setAttributes(lp);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		show();
	}
	
	/** 
	 * @描述：设置窗口的动画、偏移和位置
	 */
	public void windowDeploy(int x, int y) {
		
		window = getWindow(); 									//获取dialog对应的窗口以便于对其操作  
		window.setWindowAnimations(R.style.BaseDialogAnimation); //设置窗口弹出动画
		WindowManager.LayoutParams wlParams = window.getAttributes(); 		 //窗口显示的参数值
		wlParams.x = x;  														//设置x轴方向的偏移量
		wlParams.y = y;								//设置y轴定位
		// With BOTTOM gravity, y counts up from the screen's bottom edge, so y = 0 sits the dialog
		// flush on the bottom.
		wlParams.gravity=Gravity.FILL_HORIZONTAL|Gravity.BOTTOM;
		window.setAttributes(wlParams);  
	   
	}   
	 
	 
	@Override
	public void onClick(View v) {
		// Dismissal comes before the callback, so the listener always sees the dialog already
		// closing and may open another one.
		dismiss();
		listener.onClick(v);
	}
	
	public  interface EditImgsDialoglistener{
		void onClick(View v);
	}
  
}
