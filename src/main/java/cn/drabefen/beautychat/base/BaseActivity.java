/*
 * Wraps each subclass screen in a shared layout made of a title bar and a content frame. The title
 * bar has a back area, title text, a right image and button area, and a withdrawals text. onCreate
 * inflates the base layout and looks up its views. The overridden setContentView then inflates the
 * subclass layout into the content frame and tints the status bar. Subclasses adjust the bar
 * through the public setters. Clicks on the back area, and on the right area once enabled, go to
 * onClick. Resume and pause are reported to MobclickAgent.
 */
package cn.drabefen.beautychat.base;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.drabefen.beautychat.R;
import cn.drabefen.beautychat.bean.event.SummonBean;
import cn.drabefen.beautychat.interfaces.BasicDialogListener;
import cn.drabefen.beautychat.util.AppManager;
import cn.drabefen.beautychat.util.LiveCotroller;
import cn.drabefen.beautychat.util.LoadingDialogUtil;
import cn.drabefen.beautychat.view.SummonAuthorDialog;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.socks.library.KLog;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.Subscribe;

/**
 * 父类activity
 */
public class BaseActivity extends AppCompatActivity implements View.OnClickListener {
    private RelativeLayout titleLay;
    private RelativeLayout backLay;
    private FrameLayout contentlay;
    private TextView tvWithDrawals;
    private TextView titleTv;
    public ImageView rightIv;
    public Button rightBtn;
    private RelativeLayout rightLay;
    private final String TAG = getClass().getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置布局内容
        super.setContentView(R.layout.activity_base);
        // Has to run after the base layout is set so findViewById can find its views; subclasses
        // must call setContentView(int) after super.onCreate or contentlay is still null.
        initBaseView();
    }


    @Override
    public void setContentView(int layoutResID) {
        LayoutInflater factory = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null parent drops the layout params of the XML root, so MATCH_PARENT
        // params are set in their place on the next lines.
        View view = factory.inflate(layoutResID, null);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(layoutParams);
        // Removes the inflated root's background so the content frame's background, set through
        // setConttentBg, shows through.
        view.setBackgroundDrawable(null);
        // When setContentView runs before initBaseView, the inflated view is silently dropped
        // here, but the status bar is still tinted.
        if (contentlay != null) {
            contentlay.addView(view);
        }
        //初始化状态栏背景色
        setLopStatBar(BaseActivity.this, R.color.color_807c40fd);
    }


    /**
     * 加载基础布局文件
     */
    private void initBaseView() {
        titleLay = (RelativeLayout) findViewById(R.id.base_title_lay);
        contentlay = (FrameLayout) findViewById(R.id.base_content_lay);
        backLay = (RelativeLayout) findViewById(R.id.base_back_lay);
        titleTv = (TextView) findViewById(R.id.base_title_tv);
        tvWithDrawals = (TextView) findViewById(R.id.tvWithDrawals);
        // Only the back area gets a listener at this point; the right area is wired later through
        // setGlobalRightLayClickable.
        backLay.setOnClickListener(this);
        rightIv = (ImageView) findViewById(R.id.base_right_img);
        rightBtn = (Button) findViewById(R.id.base_right_btn);
        rightLay = (RelativeLayout) findViewById(R.id.base_right_lay);
        init();
    }

    private void init() {

    }


    public void setConttentBg(int resId) {
        contentlay.setBackgroundResource(resId);
    }

    /**
     * 设置标题栏背景色
     */
    public void setGlobalTitleLayColor(int resId) {
        // resId is a color resource id resolved through getResources(), unlike
        // setGlobalTitleColor, which takes an already resolved color int.
        titleLay.setBackgroundColor(getResources().getColor(resId));
    }

    /**
     * 设置标题栏是否显示
     */
    public void showTitleBar(boolean isShow) {
        if (isShow) {
            titleLay.setVisibility(View.VISIBLE);
        } else {
            titleLay.setVisibility(View.GONE);

        }
    }

    /**
     * 设置标题显示内容
     */
    public void setGlobalTitle(String text) {
        titleTv.setText(text);
    }
    /**
     * 设置标题颜色
     */
    public void setGlobalTitleColor(int color) {
        titleTv.setTextColor(color);
    }

    /**
     * 设置标题栏右键button显示内容
     */

    public void setGlobalRightBtnText(String text) {
        // Showing the text also makes the right area clickable and sends its taps to onClick.
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setText(text);
        setGlobalRightLayClickable(true);
    }

    /**
     * 设置标题栏
     */
    public void initGlobalTitleLay(String text, int resId) {
        titleTv.setText(text);
        titleLay.setBackgroundColor(getResources().getColor(resId));
    }

    /**
     * 获得提现按钮
     */

    public TextView getWithDrawalsBtn() {
        return tvWithDrawals;
    }

    /**
     * 隐藏左键显示
     */

    public void setGlobalBackLayInvisible() {
        backLay.setVisibility(View.GONE);

    }

    /**
     * 隐藏标题显示
     */

    public void setGlobalTitleLayInvisible() {
        titleLay.setVisibility(View.GONE);
    }

    /**
     * 显示标题栏右键imgbutton
     */

    public void setGlobalRightImageBtnVisible() {
        rightIv.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏标题栏右键imgbutton
     */

    public void setGlobalRightImageBtnInvisible() {
        rightIv.setVisibility(View.GONE);
        // Only clears the clickable flag, and the listener set earlier stays attached, so a later
        // call that shows the image or button turns clicks back on.
        setGlobalRightLayClickable(false);
    }

    /**
     * 设置标题栏右键button图片
     */

    public void setGlobalRightImageBtnImgRes(int resId) {
        // Makes the image visible and the right area clickable in one step, so callers do not need
        // setGlobalRightImageBtnVisible as well.
        rightIv.setVisibility(View.VISIBLE);
        rightIv.setImageDrawable(getResources().getDrawable(resId));
        setGlobalRightLayClickable(true);

    }

    //设置右键是否可点击
    private void setGlobalRightLayClickable(boolean isClickable) {
        rightLay.setClickable(isClickable);
        // setOnClickListener also marks the view clickable, so the false branch only has to clear
        // the flag and leaves the listener in place.
        if (isClickable) {
            rightLay.setOnClickListener(this);
        }

    }

    /**
     * 调用loading框
     */

    public void showLoadingDialog() {
        // The message text is fixed. Show and dismiss both go through static LoadingDialogUtil
        // calls, and no dialog handle is kept in this activity.
        LoadingDialogUtil.showLoadingDialog(this, "获取数据中...");
    }

    /**
     * 关闭loading框
     */
    public void dissMissLoadingDialog() {
        LoadingDialogUtil.dismissDialog();
    }


    @Override
    public void onClick(View v) {
        // Only the back area is handled, by finishing the activity. Taps on the right area fall to
        // default, so a subclass that enables that area overrides this method to react to it.
        switch (v.getId()) {
            case R.id.base_back_lay:
                finish();
                break;
            default:
                break;
        }
    }

    public RelativeLayout getGlobalTitleLay() {
        return titleLay;
    }

    /**
     * 获得右lay
     */

    public RelativeLayout getGlobalRightLay() {
        return rightLay;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause in onPause, so each activity reports a resume and
        // pause for every time it is in the foreground.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 接收召唤事件
     */
    @Subscribe
    public void onEventMainThread(SummonBean eventBean) {

    }

    private SummonAuthorDialog summonDialog;

    private void showSummonResponseDialog(final String wishId) {
        if (summonDialog == null) {
            summonDialog = new SummonAuthorDialog(this);
            summonDialog.setOnClickLIstener(new BasicDialogListener() {
                @Override
                public void onDialogItemClick(View view) {
                    summonDialog.dismiss();
                    switch (view.getId()) {
                        case R.id.imgSure:
                            LiveCotroller liveCotroller = new LiveCotroller(BaseActivity.this);
                            liveCotroller.startLiveActivity(wishId);
                            break;
                        default:
                            break;
                    }
                }
            });
        }
        if (summonDialog.getOwnerActivity().equals(AppManager.getInstance().getTopActivity())) {
            summonDialog.show();
            summonDialog.setSummonImageRes(R.drawable.response_summon_img);
            KLog.v("TAG", "summonDialog---" + summonDialog.getOwnerActivity());
        }

    }

    /**
     * 设置沉侵式状态栏
     */
    public static void setLopStatBar(Activity activity, int color) {

        // On Lollipop and later the window draws the status bar background itself; older versions
        // take the SystemBarTintManager path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window w = activity.getWindow();

            // Clears translucent status first, since setStatusBarColor has no effect while
            // FLAG_TRANSLUCENT_STATUS is set; translucent navigation is added back below.
            w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            View decorView = w.getDecorView();
            // Lets content lay out behind the navigation bar, using stable insets so the layout
            // does not jump when system bars change.
            int option = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            // color is a resource id here, resolved through the activity's resources.
            w.setStatusBarColor(activity.getResources().getColor(color));
        } else {
            initSystemBar(activity, color);
        }
    }

    public static void initSystemBar(Activity activity, int color) {
        // On API 19 and later the status bar is made translucent first, so the tint view drawn by
        // SystemBarTintManager shows through it.
        if (Build.VERSION.SDK_INT >= 19) {
            setTranslucentStatus(activity, true);
        }
        SystemBarTintManager tintManager = new SystemBarTintManager(activity);
        tintManager.setStatusBarTintEnabled(true);
        // Takes the same color resource id that setLopStatBar received.
        tintManager.setStatusBarTintResource(color);// 通知栏所需颜色
    }

    /**
     * 状态栏透明化
     */
    @TargetApi(19)
    private static void setTranslucentStatus(Activity activity, boolean on) {
        Window win = activity.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            // Sets only the translucent status bit and leaves all other window flags as they were;
            // the else branch clears just that bit.
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }


}
