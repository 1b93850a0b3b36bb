package cn.drabefen.beautychat.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.drabefen.beautychat.R;

/**
 * Shows how far a video upload has come: a bar with the percentage and the uploaded and total
 * sizes in KB. Touching outside does not close it; the uploader dismisses it when done.
 */
public class UploadProcessDialog extends Dialog {

    private final ProgressBar mProgressBar;
    private final TextView mPercentTv;
    private final TextView mSizeTv;
    private int mTotalLength;

    public UploadProcessDialog(Context context) {
        super(context, R.style.BaseDialogTheme1);
        setContentView(R.layout.dialog_upload_process);
        setCanceledOnTouchOutside(false);
        mProgressBar = (ProgressBar) findViewById(R.id.upload_process_bar);
        mPercentTv = (TextView) findViewById(R.id.upload_process_percent_tv);
        mSizeTv = (TextView) findViewById(R.id.upload_process_size_tv);
        mProgressBar.setMax(100);
        setCurrentLength(0, 0);
    }

    public void showDialog() {
        show();
    }

    /** The size of the whole file, in KB. */
    public void setTotalLength(int totalLength) {
        mTotalLength = totalLength;
        setCurrentLength(mProgressBar.getProgress(), 0);
    }

    /** percent is 0 to 100; currentLength is what has been uploaded, in KB. */
    public void setCurrentLength(int percent, int currentLength) {
        mProgressBar.setProgress(percent);
        mPercentTv.setText(percent + "%");
        mSizeTv.setText(currentLength + "KB/" + mTotalLength + "KB");
    }
}
