/*
 * Centered dialog showing one user's profile in a live room. Its text and image views are public
 * but are only looked up in onCreate, which Dialog runs when first shown, so a caller fills them
 * after showDialog. Taps on the focus and detail text, the close icon and the black-list row all
 * go to the listener, and the dialog never dismisses itself. userId and relationType are plain
 * holders the caller sets so its listener can read them back.
 */
package cn.drabefen.beautychat.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.drabefen.beautychat.R;

/**
 * @description: 直播下 查看用户的简单信息 dialog
 */
public class LiveUserDataDialog extends Dialog implements View.OnClickListener {

	/**
	 * Set through setLiveDataDialoglistener before any tap, since onClick calls it without a null
	 * check.
	 */
	private LiveDataDialoglistener listener;
	private Context context;

	public LinearLayout addToBlackListLay;
	public TextView sendNumTv, getNumTv, nameTv, ageTv, noTv, followsNumTv,
			focusNumTv, focusTv, detailTv;
	public CircleImageView avatarIv;// 头像
	public ImageView sexIv, constellationIv;// 性别,星座
	private ImageView closeIv;// 关闭
	public View tipLine;// 加粗线
    private String userId;
    /**
     * Stored for the caller only; the dialog itself never interprets it.
     */
    private int relationType;//用户与我的关系
	public LiveUserDataDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_live_userdata);
		initViews();
	}

	@SuppressLint("NewApi")
	private void initViews() {
		// Only these four views get click handling; the rest are display-only.
		focusTv = (TextView) findViewById(R.id.live_userdata_focus_tv);
		focusTv.setOnClickListener(this);

		detailTv = (TextView) findViewById(R.id.live_userdata_detail_tv);
		detailTv.setOnClickListener(this);

		closeIv = (ImageView) findViewById(R.id.live_userdata_close_iv);
		closeIv.setOnClickListener(this);
		
		addToBlackListLay = (LinearLayout) findViewById(R.id.add_to_black_lay);
		addToBlackListLay.setOnClickListener(this);

		nameTv = (TextView) findViewById(R.id.live_userdata_name_tv);
		ageTv = (TextView) findViewById(R.id.live_userdata_sex_age_tv);

		noTv = (TextView) findViewById(R.id.live_userdata_no_tv);

		focusNumTv = (TextView) findViewById(R.id.live_userdata_focus_num_tv);
		followsNumTv = (TextView) findViewById(R.id.live_userdata_follows_num_tv);
		sendNumTv = (TextView) findViewById(R.id.live_userdata_send_num_tv);
		getNumTv = (TextView) findViewById(R.id.live_userdata_get_num_tv);

		avatarIv = (CircleImageView) findViewById(R.id.live_userdata_avatar_iv);
		sexIv = (ImageView) findViewById(R.id.live_userdata_sex_iv);
		constellationIv = (ImageView) findViewById(R.id.live_userdata_constellation_iv);

		tipLine = findViewById(R.id.live_userdata_tip_line);
	}

	public void showDialog(int x, int y) {
		windowDeploy(x, y);
		// Unlike the bottom dialogs' showDialog, no dim amount is set here, so the theme's own dim
		// settings apply.
		setCanceledOnTouchOutside(true); // 设置窗口外点击无效（true可取消）
		show();
	}

	private Window window = null;

	/**
	 * @描述： 设置窗口的动画、偏移和位置
	 */
	public void windowDeploy(int x, int y) {

		window = getWindow(); // 获取dialog对应的窗口以便于对其操作
		window.setWindowAnimations(R.style.BaseDialogAnimation); // 设置窗口弹出动画
		WindowManager.LayoutParams wlParams = window.getAttributes(); // 窗口显示的参数值
		wlParams.x = x; // 设置x轴方向的偏移量
		wlParams.y = y; // 设置y轴定位
		// With CENTER gravity, x and y shift the dialog away from the screen center; 0, 0 centers
		// it.
		wlParams.gravity = Gravity.CENTER;
		window.setAttributes(wlParams);
	}

	@Override
	public void onClick(View v) {
		listener.onLiveDataButtonClick(v);
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public int getRelationType() {
		return relationType;
	}

	public void setRelationType(int relationType) {
		this.relationType = relationType;
	}

	public void setLiveDataDialoglistener(LiveDataDialoglistener listener) {
		this.listener = listener;
	}

	public interface LiveDataDialoglistener {
		void onLiveDataButtonClick(View v);
	}
}
