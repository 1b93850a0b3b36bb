/*
 * Shows a full-width dialog of filter buttons anchored to the bottom of the screen, and passes
 * every button tap to the BasicDialogListener given at construction. Callers construct it and then
 * call showDialog, which sets the window's position and animation before show(). The first show
 * runs onCreate, which inflates the layout and wires each button to onClick. Apart from presetting
 * the two "all" buttons, this class never changes a button's selected state; the public button
 * fields let other code read or change them.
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

import cn.drabefen.beautychat.R;
import cn.drabefen.beautychat.interfaces.BasicDialogListener;

public class PeopleFilterDialog extends Dialog implements View.OnClickListener {

    /**
     * Public, so code holding the dialog can compare the View passed to the listener with these
     * buttons and update their states.
     */
    public Button np_sex_boy, np_sex_girl, np_sex_all, np_period_all, np_period_day,
            np_period_week,np_cancel,np_confirm;
    
    private Context context;
    private BasicDialogListener listener;
    private int resid;
    private Window window = null;

    /**
     * attrs is passed to Dialog as the theme resource id. The listener must not be null, since
     * onClick calls it directly.
     */
    public PeopleFilterDialog(Context context, int attrs,
                              BasicDialogListener baseDialoglistener) {
        super(context, attrs);
        this.context = context;
        listener = baseDialoglistener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.filter_people_dialog);
        initViews();
    }

    private void initViews() {
        np_sex_boy = (Button) findViewById(R.id.filter_np_sex_boy);
        np_sex_boy.setOnClickListener(this);

        np_sex_girl = (Button) findViewById(R.id.filter_np_sex_girl);
        np_sex_girl.setOnClickListener(this);

        np_sex_all = (Button) findViewById(R.id.filter_np_sex_all);
        np_sex_all.setOnClickListener(this);
        // The "all" option of the sex group and of the period group start selected whenever the
        // views are created.
        np_sex_all.setSelected(true);

        np_period_all = (Button) findViewById(R.id.filter_np_period_all);
        np_period_all.setOnClickListener(this);
        np_period_all.setSelected(true);

        np_period_day = (Button) findViewById(R.id.filter_np_period_day);
        np_period_day.setOnClickListener(this);

        np_period_week = (Button) findViewById(R.id.filter_np_period_week);
        np_period_week.setOnClickListener(this);

        np_cancel = (Button) findViewById(R.id.filter_np_cancel);
        np_cancel.setOnClickListener(this);

        np_confirm = (Button) findViewById(R.id.filter_np_confirm);
        np_confirm.setOnClickListener(this);
        
    }

    @Override
    public void onClick(View v) {
        listener.onDialogItemClick(v);
    }

    /**
     * The window is configured before show(), and setCanceledOnTouchOutside lets a tap outside the
     * dialog dismiss it.
     */
    public void showDialog(int x, int y) {
        windowDeploy(x, y);
        setCanceledOnTouchOutside(true);
        show();
    }

    public void windowDeploy(int x, int y) {
        window = getWindow(); //得到dialog的窗体
        window.setWindowAnimations(R.style.BaseDialogAnimation);

        WindowManager.LayoutParams wlParams = window.getAttributes();
        wlParams.x = x;
        wlParams.y = y;
        // With BOTTOM gravity, y offsets the dialog up from the bottom edge. FILL_HORIZONTAL
        // stretches it to the full screen width.
        wlParams.gravity = Gravity.BOTTOM | Gravity.FILL_HORIZONTAL;
        window.setAttributes(wlParams);
    }
}
