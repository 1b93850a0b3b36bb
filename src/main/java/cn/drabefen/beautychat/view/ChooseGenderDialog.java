/*
 * Centred dialog for picking a gender. Two image buttons per gender, a cancel area and a confirm
 * button all pass their clicks to a ChooseGenderDialoglistener. The listener tells the views apart
 * and can change the public boyBtn and girlBtn, for example to mark the current choice. showDialog
 * sets the window position and animation, then shows the dialog.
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
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import cn.drabefen.beautychat.R;

public class ChooseGenderDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private ChooseGenderDialoglistener listener;
    private ImageButton boyImgBtn, girlImgBtn;
    /**
     * Public so the listener can update them; they are assigned only in initViews, when the dialog
     * is first shown.
     */
    public ImageButton boyBtn, girlBtn;
    private RelativeLayout cancelRl;
    private Button confirmBtn;
    private Window window = null;

    /**
     * The listener must not be null, because onClick calls it without a check.
     */
    public ChooseGenderDialog(Context context, int theme, ChooseGenderDialoglistener listener) {
        super(context, theme);
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_choose_gender);
        initViews();
    }

    /**
     * @Summary 初始化
     */
    @SuppressLint("NewApi")
	private void initViews() {
        // 寻找控件
    	boyImgBtn = (ImageButton) findViewById(R.id.boy_img_btn);
        // All six views below share this dialog as their click handler, so each click reaches
        // onGenderClick with the view that was pressed.
        boyImgBtn.setOnClickListener(this);
        girlImgBtn = (ImageButton) findViewById(R.id.girl_img_btn);
        girlImgBtn.setOnClickListener(this);
        boyBtn = (ImageButton) findViewById(R.id.boy_btn);
        boyBtn.setOnClickListener(this);

        girlBtn = (ImageButton) findViewById(R.id.girl_btn);
        girlBtn.setOnClickListener(this);
        cancelRl = (RelativeLayout)findViewById(R.id.cancel_rl);
        cancelRl.setOnClickListener(this);
        confirmBtn = (Button) findViewById(R.id.ia_confirm_btn);
        confirmBtn.setOnClickListener(this);

    }

    /**
     * @param x x轴偏移量
     * @param y y轴偏移量
     * @Summary 确认框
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
        // With centre gravity on both axes, x and y shift the window from the middle of the
        // screen.
        wl.x = x; // 这两句设置了对话框的位置.0为中间
        wl.y = y;
        wl.gravity = Gravity.CENTER_HORIZONTAL
                | Gravity.CENTER_VERTICAL;
        window.setAttributes(wl);
    }


    @Override
    public void onClick(View v) {
        // The dialog never dismisses itself here, so the listener must close it, including for the
        // cancel area.
        listener.onGenderClick(v);
    }


    /**
     * Single callback that gets whichever of the six views was clicked.
     */
    public interface ChooseGenderDialoglistener {
        void onGenderClick(View view);
    }

}
