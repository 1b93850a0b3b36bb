/*
 * Shows the end-of-call screen: the call duration in seconds from the callContinuousTime extra,
 * formatted as hh:mm:ss, over the HostAvatar image blurred through glassView. Extras are read
 * again in onNewIntent so a reused instance shows the latest call. Both the return button and Back
 * remove the screen from AppManager and finish it.
 */
package cn.drabefen.beautychat.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.drabefen.beautychat.R;
import cn.drabefen.beautychat.base.BaseActivity;
import cn.drabefen.beautychat.util.AppManager;
import cn.drabefen.beautychat.util.Fglass;
import cn.drabefen.beautychat.util.ImageLoaderUtils;

public class StopLiveActivity extends BaseActivity {

	private long viewercount = 0;
    private long time = 0;
	private TextView mViewerCountTextView;
	public static final int ERROR_INTERNET = 0;
    public static final int SHOW_LIVE_INFO = 1;
    private Button backToMainBtn;
	private boolean hostleave=false;
	private ImageView bgIv;
	private View glassView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setGlobalTitleLayInvisible();
		setContentView(R.layout.activity_game_over);
		AppManager.getInstance().addActivity(this);
		ctx = this;
		mViewerCountTextView = (TextView) findViewById(R.id.viewercount);
		bgIv = (ImageView) findViewById(R.id.call_bg_iv);
		glassView = findViewById(R.id.call_bg_glass);
		backToMainBtn = (Button) findViewById(R.id.return_main);
		TextView view=(TextView) findViewById(R.id.title);
		time = getIntent().getLongExtra("callContinuousTime",0);
		// A zero or missing duration leaves the text view as the layout sets it.
		if(time>0){
            mViewerCountTextView.setText(timeParse(time));
        }
		hostleave=getIntent().getBooleanExtra("ishost", false);
		ImageLoaderUtils.loadIamgeUrl(this, getIntent().getStringExtra("HostAvatar"), bgIv, 0);

		backToMainBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppManager.getInstance().removeFromStask(StopLiveActivity.this);
				finish();
			}
		});
		
		
		// The blur is reapplied whenever the background image view's layout changes, so it follows
		// the view's current bounds.
		bgIv.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
					int oldRight, int oldBottom) {
				Fglass.applyBlur(StopLiveActivity.this, bgIv, glassView, 3, 10);
			}
		});
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		time = getIntent().getLongExtra("callContinuousTime",0);
        if(time>0){
            mViewerCountTextView.setText(timeParse(time));
        }
		hostleave=getIntent().getBooleanExtra("ishost", false);
		
		ImageLoaderUtils.loadIamgeUrl(this, getIntent().getStringExtra("HostAvatar"), bgIv, 0);
	}

	public static String TAG = "GameOverActivity";
	private Context ctx;
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isConsumed = false;
		// Back is handled here and returns false; other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AppManager.getInstance().removeFromStask(this);
			finish();
		} else {
			isConsumed = super.onKeyDown(keyCode, event);
		}
		return isConsumed;
	}
	 @Override
	protected void onResume() {
		super.onResume();
		
	}

    /**
     * Formats seconds as hh:mm:ss with two-digit fields. For example, 3725 gives hour 1, then the
     * remaining 125 s split into 2 minutes and 5 seconds, giving 01:02:05. From 86400 upward the
     * hour exceeds 23, and the text 超出24小时 is returned instead.
     */
    private String timeParse(long duration){

        StringBuilder timebuilder = new StringBuilder("");

        long hour = 0;
        if(duration>=3600){
            hour = duration / 3600 ;
        }
        if (hour>23){
            timebuilder.append("超出24小时");
        }else {
            if (hour<10) timebuilder.append("0");
            timebuilder.append(hour).append(":");
            duration = duration % 3600;
            long minute = duration / 60;
            long second = duration % 60;
            if (minute<10) timebuilder.append("0");
            timebuilder.append(minute).append(":");

            if (second<10) timebuilder.append("0");
            timebuilder.append(second);
        }
        return timebuilder.toString();
    }
}
