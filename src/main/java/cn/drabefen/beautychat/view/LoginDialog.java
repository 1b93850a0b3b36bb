/*
 * Login dialog whose layout holds name and password fields, login, register, forgot-password and
 * back controls, and three social-login buttons. Each control forwards its tap unchanged to the
 * constructor's listener, which tells them apart by view id and reads login_name and login_pwd
 * directly, since both are public. showDialog applies animation, full-width gravity and offsets
 * via windowDeploy, allows cancel on outside touch, and shows the dialog.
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
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import cn.drabefen.beautychat.R;
import cn.drabefen.beautychat.util.EditTextUtils;

/**
 * @CalssName LoginDialog.java
 * @description:自定义登录弹窗
 */
public class LoginDialog extends Dialog implements View.OnClickListener, View.OnFocusChangeListener {
    public EditText login_name, login_pwd;
    private  Button login_btn, forgetpw_btn, register_btn;
    private Context context;
    private Animation slideAnim;
    private RelativeLayout backLay;
    private RelativeLayout login_lay;
    private ScrollView loginScroll;
    private ImageButton sinaBtn, qqBtn, wechatBtn;
    /**
     * Must be non-null: onClick passes every tap to it without a check, and the dialog never
     * dismisses itself.
     */
    private LoginDialoglistener listener;

    public LoginDialog(Context context, int attrs, LoginDialoglistener listener) {
        super(context, attrs);
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views exist only after this runs, so the public fields stay null until the dialog has
        // been shown once.
        setContentView(R.layout.dialog_login);

        initViews();
    }
    
    @SuppressLint("NewApi")
    private void initViews() {
        loginScroll = (ScrollView) findViewById(R.id.login_scrollView);
        login_lay = (RelativeLayout) findViewById(R.id.login_lay);

        login_btn = (Button) findViewById(R.id.login_btn);
        login_btn.setOnClickListener(this);

        backLay = (RelativeLayout) findViewById(R.id.base_back_lay);
        backLay.setOnClickListener(this);

        register_btn = (Button) findViewById(R.id.login_register);
        register_btn.setOnClickListener(this);

        forgetpw_btn = (Button) findViewById(R.id.login_forget_pw);
        forgetpw_btn.setOnClickListener(this);

        login_name = (EditText) findViewById(R.id.login_name_et);
        login_pwd = (EditText) findViewById(R.id.login_pw_et);

        // Both fields need a hint in the layout, since getHint() is turned into a string here;
        // that hint text is what EditTextUtils receives.
        EditTextUtils.initEditText(login_name, login_name.getHint().toString());
        EditTextUtils.initEditText(login_pwd, login_pwd.getHint().toString());

        qqBtn = (ImageButton) findViewById(R.id.login_qq_btn);
        qqBtn.setOnClickListener(this);

        wechatBtn = (ImageButton) findViewById(R.id.login_wechat_btn);
        wechatBtn.setOnClickListener(this);

        sinaBtn = (ImageButton) findViewById(R.id.login_sina_btn);
        sinaBtn.setOnClickListener(this);

        // Focus changes on the password field reach onFocusChange, whose body is empty, so they
        // have no effect.
        login_pwd.setOnFocusChangeListener(this);

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
    }

    private Window window = null;

    /**
     * @描述：设置dialog的显示位置
     */
    public void showDialog(int x, int y) {
        windowDeploy(x, y);
        setCanceledOnTouchOutside(true); // 设置窗口外点击无效（true可取消）
        show();
    }

    /**
     * @描述： 设置窗口的动画、偏移和位置
     */
    public void windowDeploy(int x, int y) {

        window = getWindow(); // 获取dialog对应的窗口以便于对其操作
        window.setWindowAnimations(R.style.BaseDialogAnimation); // 设置窗口弹出动画
        WindowManager.LayoutParams wlParams = window.getAttributes(); // 窗口显示的参数值
        wlParams.x = x; // 设置x轴方向的偏移量
        wlParams.y = y; // 设置y轴定位
        // FILL_HORIZONTAL stretches the dialog to the screen width; only horizontal gravity is set
        // here.
        wlParams.gravity = Gravity.FILL_HORIZONTAL;
        window.setAttributes(wlParams);

    }

    @Override
    public void onClick(View v) {
        listener.onClick(v);
    }

    /**
     * @CalssName LoginDialoglistener
     * @description 弹窗对外的接口，因为有些控件是在当前activity下的的诸如login_btn，注册按钮等都在当前
     * 所在的activity下，属于当前activity的控件
     */
    public interface LoginDialoglistener {
        void onClick(View v);
    }

}
