/*
 * Loading dialog that sets its layout in the constructor, so loadingIv can be used right after
 * construction rather than only after show. rotateOnYCoordinate spins a view about its Y axis from
 * 0 to 180 degrees each second, repeating until cancelCoordinate clears it. When the context is an
 * Activity, that Activity becomes the owner activity.
 */
package cn.drabefen.beautychat.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import cn.drabefen.beautychat.R;
import cn.drabefen.beautychat.util.Rotate3dAnimation;

import com.socks.library.KLog;

/**
 * @类功能： 加载对话框
 */
	
public class LoadingDialog extends Dialog {
	public ImageView loadingIv; 

	private String str;

	private TextView tv;

	public LoadingDialog(Context context,String str) {
		super(context);
		this.str = str;
		init();
		if (context instanceof Activity) {
			setOwnerActivity((Activity) context);
		}
	}

	public LoadingDialog(Context context, int theme,String str) {
		super(context, theme);
		this.str = str;
		init();
		if (context instanceof Activity) {
			setOwnerActivity((Activity) context);
		}
	}

	private void init() {
		setContentView(R.layout.loading_dialog);
		loadingIv=(ImageView) findViewById(R.id.loading_iv);
	}
	
	Rotate3dAnimation rotate3dAnimationY;
	
    public void rotateOnYCoordinate(View v) {
        // Find the center of image  
        final float centerX = v.getWidth() / 2.0f;  
        KLog.v("TAG","centerX"+centerX);
        final float centerY = v.getHeight() / 2.0f;  
        KLog.v("TAG","centerY"+centerY);
        // Create a new 3D rotation with the supplied parameter  
        final float centerZ = 0;  
        // Built once, with the pivot taken from the first view passed: an 80 by 60 px view gives
        // 40, 30. Later calls reuse that pivot whatever view they get.
        if(rotate3dAnimationY==null){
        	rotate3dAnimationY = new Rotate3dAnimation(0, 180, centerX, centerY,  
                    centerZ, Rotate3dAnimation.ROTATE_Y_AXIS, true);  
        }
        rotate3dAnimationY.setDuration(1000);  
        rotate3dAnimationY.setRepeatCount(Animation.INFINITE);  
        //这个动画是针对于当前视图的 x,y轴匹配的中心点动画
        
        v.startAnimation(rotate3dAnimationY);  
    } 
    
    
    public void cancelCoordinate(View v){
    	v.clearAnimation();
    }
	 
	
}
