/*
 * Two-button confirmation dialog. onCreate inflates the layout and routes both buttons to onClick,
 * which calls sure() or cancle() on the listener according to the tapped view's id. The listener
 * is optional and may be set at any time through setmListener; without one, taps do nothing.
 * Neither button closes the dialog, so the listener must dismiss it if needed.
 */
package cn.drabefen.beautychat.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.drabefen.beautychat.R;

/** 
 * @description: 查看免费 从黑名单中移除窗口
 */
public class FreeFromBlackDialog extends Dialog implements View.OnClickListener{

    private ClickFreeListener mListener;
    private TextView tvCancle,tvSure;
    
    public FreeFromBlackDialog(Context context) {
        super(context);
    }

    public FreeFromBlackDialog(Context context, int theme) {
        super(context, theme);
    }

    protected FreeFromBlackDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }
 
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_freeb_lack);
        tvSure = (TextView) findViewById(R.id.tvSure);
        tvCancle = (TextView) findViewById(R.id.tvCancle);
        tvSure.setOnClickListener(this);
        tvCancle.setOnClickListener(this);
        
        
    }
    
    /**
     * Replaces any earlier listener; passing null turns both taps into no-ops.
     */
    public void setmListener(ClickFreeListener mListener){
        this.mListener = mListener;
    }
    
    
    public interface ClickFreeListener{
        void cancle();
        void sure();
    }

    @Override
    public void onClick(View view) {
        // Only the two buttons are registered in onCreate, so any other id never reaches here and
        // would simply fall through.
        switch (view.getId()) {
        case R.id.tvCancle:
            if(mListener != null){
                mListener.cancle();
            }
            break;

        case R.id.tvSure:
            if(mListener != null){
                mListener.sure();
            }
            break;
        }
        
    }
    
}
