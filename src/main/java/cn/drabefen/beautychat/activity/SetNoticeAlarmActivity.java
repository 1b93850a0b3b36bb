/*
 * Two toggles control whether notices play a sound and vibrate, and each choice is stored as a
 * preference that defaults to on. Turning a toggle on also previews the effect, either playing
 * msg.wav from the assets or vibrating once; turning it off only saves the choice.
 */
package cn.drabefen.beautychat.activity;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import cn.drabefen.beautychat.R;
import cn.drabefen.beautychat.base.BaseActivity;
import cn.drabefen.beautychat.util.AppManager;
import cn.drabefen.beautychat.util.PreferencesUtils;

import java.io.IOException;

public class SetNoticeAlarmActivity extends BaseActivity {

	private Context mContext;
	private ToggleButton voiceSetBtn;
	private ToggleButton shakeSetBtn;
	private String TAG = getClass().getSimpleName();
	private Vibrator vibrator;
	/**
	 * A new player is made for each preview, and it releases itself when playback ends.
	 */
	private MediaPlayer mp;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_notice_alarm);
		AppManager.getInstance().addActivity(this);
		mContext = this;
		init();
	}

	private void init() {
		setGlobalTitle("声音和震动");
		voiceSetBtn = (ToggleButton) findViewById(R.id.voice_set_btn);
		shakeSetBtn = (ToggleButton) findViewById(R.id.shake_set_btn);
		// Initial states are set before the listeners are attached, so opening the screen neither
		// plays the sound nor vibrates.
		voiceSetBtn.setChecked(PreferencesUtils.getBoolean(this, "isPlayVoice", true));
		shakeSetBtn.setChecked(PreferencesUtils.getBoolean(this, "isVibrate", true));
		voiceSetBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					// 打开
					AssetManager assetManager = getAssets();
					AssetFileDescriptor fileDescriptor;
					try {
						mp = new MediaPlayer();
						fileDescriptor = assetManager.openFd("msg.wav");
						mp.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(), fileDescriptor.getLength());
						// The player no longer needs the descriptor once setDataSource returns, so
						// it is closed before prepare.
						fileDescriptor.close();
						// Synchronous prepare loads the short clip before start is called.
						mp.prepare();
						mp.start();
						// Releasing on completion frees the player without the activity keeping
						// track of it.
						mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
	                        @Override
	                        public void onCompletion(MediaPlayer mediaPlayer) {
	                            mediaPlayer.stop();
	                            mediaPlayer.release();
	                        }
	                    });
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				// The choice is saved whether or not the preview played, since an IOException is
				// only logged.
				setIsPlayVoice(isChecked);
			}
		});
		shakeSetBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					// 开始震动
					vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);                            
			        //第一个｛｝里面是节奏数组， 第二个参数是重复的起始下标，-1为不重复，0为一直震动  
			        long[] pattern = {100,500};  
			        // Waits 100 ms, vibrates for 500 ms, and with -1 does this only once.
			        vibrator.vibrate(pattern,-1);
				}
				setIsVibrate(isChecked);
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			AppManager.getInstance().removeFromStask(SetNoticeAlarmActivity.this);
			finish();
			// Back removes this screen from AppManager and finishes; other keys return false
			// without reaching the base class.
			return true;
		}
		return false;
	}
	
	/**
	 * 设置是否播放声音
	 * @param isPlay
	 */
	private void setIsPlayVoice(boolean isPlay) {
		// init reads the same key with a default of true, so until the first toggle the setting
		// counts as on.
		PreferencesUtils.putBoolean(mContext, "isPlayVoice", isPlay);
	}
	
	/**
	 * 设置是否震动
	 * @param isVibrate
	 */
	private void setIsVibrate(boolean isVibrate) {
		// Same key and default as the shake toggle's initial state in init.
		PreferencesUtils.putBoolean(mContext, "isVibrate", isVibrate);
	}
}
