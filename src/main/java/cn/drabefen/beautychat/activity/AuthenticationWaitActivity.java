package cn.drabefen.beautychat.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.drabefen.beautychat.R;
import cn.drabefen.beautychat.base.BaseActivity;
import cn.drabefen.beautychat.util.AppManager;

/**
 * 等待审核: the anchor authentication request is in and waits for its review (review state 2).
 */
public class AuthenticationWaitActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvWaitState;
    private Button btnKnow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authentication_wait);
        AppManager.getInstance().addActivity(this);
        setGlobalTitle("主播认证");
        tvWaitState = (TextView) findViewById(R.id.tvWaitState);
        btnKnow = (Button) findViewById(R.id.btnKnow);
        btnKnow.setOnClickListener(this);
        // Opened in review state 2 (审核中) only, by the callers and after a request went in.
        tvWaitState.setText("认证资料已提交，正在审核中，请耐心等待~");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.base_back_lay:
            case R.id.btnKnow:
                close();
                break;
            default:
                break;
        }
    }

    /** Leaves the way MainActivity brings it in, sliding down. */
    private void close() {
        AppManager.getInstance().removeFromStask(this);
        finish();
        overridePendingTransition(0, R.anim.activity_out_from_bottom);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            close();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
