/*
 * Bottom-sheet dialog with three text options, whose ids are take_pic, choose_pic and cancel.
 * Every click goes to a BasicDialogListener, which decides what happens by the clicked view.
 * showDialog places the window before showing it.
 */
package cn.drabefen.beautychat.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.drabefen.beautychat.R;
import cn.drabefen.beautychat.interfaces.BasicDialogListener;

/**
 *@ClassName 拍照/选择图片的dialog
 */
public class BaseDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private BasicDialogListener listener;
    private TextView take_pic, choose_pic, cancle;
    private Window window = null;

    /**
     * The listener must not be null, because onClick calls it without a check.
     */
    public BaseDialog(Context context, int theme, BasicDialogListener baseDialoglistener) {
        super(context, theme);
        this.context = context;
        listener = baseDialoglistener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.addimage_dialog);
        initViews();
    }

    /**
     *@Tittle 初始化
     */
    private void initViews() {
        take_pic = (TextView) findViewById(R.id.take_pic);
        take_pic.setOnClickListener(this);
        choose_pic = (TextView) findViewById(R.id.choose_pic);
        choose_pic.setOnClickListener(this);
        cancle = (TextView) findViewById(R.id.cancel);
        cancle.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The dialog does not dismiss itself on a click, so closing it is left to the listener.
        listener.onDialogItemClick(v);
    }

    /**
     * @Summary 确认框
     * @param x x轴偏移量
     * @param y y轴偏移量
     */
    public void showDialog(int x, int y) {
        windowDeploy(x, y);
        setCanceledOnTouchOutside(true);
        show();
    }

    /**
     * @Summary 设置窗口显示
     */
    public void windowDeploy(int x, int y) {
        window = getWindow(); // 得到对话框
        // 设置窗口弹出动画
        window.setWindowAnimations(R.style.BaseDialogAnimation);
        WindowManager.LayoutParams wl = window.getAttributes();
        // These offsets are relative to the gravity set below, so 0,0 sits flush at the bottom.
        wl.x = x; // 这两句设置了对话框的位置.0为中间
        wl.y = y;
        // Anchors the window to the bottom edge and stretches it across the full width.
        wl.gravity = Gravity.BOTTOM | Gravity.FILL_HORIZONTAL;
        window.setAttributes(wl);
    }

}
