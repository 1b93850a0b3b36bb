/*
 * Uploads a video file to the server in resumable 1 MiB chunks, then records it as the user's
 * video. resumeVideoInfo asks the server, by the file's MD5, how many bytes it already holds. If
 * the server has all of them, it goes straight to updateUserVideo; otherwise it starts a worker
 * thread that runs outPutData from that offset. outPutData reads chunks with RandomAccessFile and
 * sends each through upload, and it stops at the first chunk that reports failure. Progress and
 * completion are posted to mHandler, which drives the progress dialog and, once every chunk is
 * sent, calls updateUserVideo with videoSrc.
 */
package cn.drabefen.beautychat.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.drabefen.beautychat.bean.UpdateInfo;
import cn.drabefen.beautychat.bean.event.WeiboVerifySucessfulBean;
import cn.drabefen.beautychat.config.UrlConstants;
import cn.drabefen.beautychat.view.UploadProcessDialog;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.socks.library.KLog;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class UplaodVideoUtil {
    private Context mContext;
    private static UplaodVideoUtil instance;
    private String userID;
    /**
     * Byte offset the server reports as already received; set in resumeVideoInfo and read as the
     * start position by the worker thread.
     */
    private long oldLength = 0;
    /**
     * Starts as an unstarted Thread, so isAlive() is false before any upload; each new worker
     * replaces it and is checked to refuse a second concurrent upload.
     */
    private Thread mThread;
    /**
     * Result of the most recent chunk request, written by upload's response callbacks and returned
     * by upload.
     */
    private boolean uploadSuccess = true;
    private UploadProcessDialog mProcessDialog;
    /**
     * Server-side filename for the video, taken from the info or chunk responses and passed to
     * updateUserVideo after the last chunk.
     */
    private String videoSrc;

    /**
     * The latest Context passed is kept, with a dialog bound to it. userID is read again on each
     * call, so a later login is picked up.
     */
    public static UplaodVideoUtil getInstance(Context context) {
        if (instance == null) {
            instance = new UplaodVideoUtil(context);
        } else {
            // Compares by reference, so the same Activity instance keeps its existing dialog and
            // its shown state.
            if (instance.mContext != context) {
                instance.mContext = context;
                instance.mProcessDialog = new UploadProcessDialog(context);
            }
            instance.userID = PreferencesUtils.getString(context, "userID");
        }
        return instance;
    }

    private UplaodVideoUtil(Context context) {
        this.mContext = context;
        userID = PreferencesUtils.getString(mContext, "userID");
        mThread = new Thread();
        mProcessDialog = new UploadProcessDialog(mContext);
    }

    /**
     * Runs on the worker thread. fileSize sets the chunk count and the final remainder, while
     * fileLength read from disk is only the progress total. It returns early without the
     * completion message when a chunk fails, leaving the dialog to upload's failure callbacks.
     */
    private void outPutData(long fileSize, long startPosition, String filePath) throws IOException {
        long fileLength = new File(filePath).length();
        long currentPosition = 0;
        KLog.e("uploader", "文件总大小" + fileLength);
        currentPosition = startPosition;
        int bufferLen = 1024 * 1024;

        RandomAccessFile randomAccessFile = new RandomAccessFile(filePath, "r");
        try {
        //seek  设置起始位置
        randomAccessFile.seek(startPosition);
        byte buffer[] = new byte[bufferLen];
        //需要多少次
        int index = (int) ((fileSize - startPosition) / bufferLen);
        //发送刷新进度 0%
        sendMessage(fileLength, currentPosition);
        // Example: a 2,621,440-byte file from offset 0 gives index 2, so two full 1,048,576-byte
        // chunks go here and 524,288 bytes remain for the tail; resuming from 1,048,576 gives
        // index 1 (1.5 truncated) with the same tail.
        for (int i = 0; i < index; i++) {
            randomAccessFile.read(buffer, 0, bufferLen);
            boolean isOk = upload(filePath, currentPosition, currentPosition + bufferLen, buffer);
            if (isOk) {
                // Advanced only after a chunk succeeds, so currentPosition marks the bytes
                // confirmed so far.
                currentPosition += bufferLen;
                //这里就是发送当前的一个进度
                sendMessage(fileLength, currentPosition);
                KLog.e("uploader", "已经完成:" + currentPosition);
            } else {
                //上传出现异常
                return;
            }
        }
        // Whatever is left after the full chunks, less than one buffer; zero when the remaining
        // size is an exact multiple of 1 MiB, in which case no tail is sent.
        int lastBuffer = (int) (fileSize - currentPosition);
        if (lastBuffer > 0) {
            byte lastByte[] = new byte[lastBuffer];
            randomAccessFile.read(lastByte, 0, lastBuffer);
            if (upload(filePath, currentPosition, (currentPosition + bufferLen), lastByte)) {
                currentPosition += lastBuffer;
                //发送刷新进度 100%这里一定是要发送的，充值进度条
                sendMessage(fileLength, currentPosition);
            } else {
                //上传出现异常
                return;
            }
        }
        // Sends current equal to total so the handler dismisses the dialog, then message 1
        // triggers updateUserVideo on the handler's thread.
        sendMessage(fileLength, fileLength);
        mHandler.sendEmptyMessage(1);
        } finally {
            // Closes the file on every exit path, including the early returns after a failed
            // chunk.
            randomAccessFile.close();
        }
    }

    //这个是发送文件的方法
    public boolean upload(String filePath, long startPosition, long endPosition, byte[] bytesInput) {
        RequestParams params = ParamsUtil.getParams(mContext);
        params.put("userID", userID);
        params.put("filename", new File(filePath).getName());
        // 该文件的MD5值
        params.put("md5str", MD5Util.filePhthToMf5(filePath));

        params.put("startPosition", startPosition);// 开始位置
        params.put("endPosition", endPosition);// 结束位置
        // DEFAULT flags add line breaks to the encoded text; a 1,048,576-byte chunk becomes about
        // 1,398,102 Base64 characters before those breaks.
        params.put("base64str", android.util.Base64.encodeToString(bytesInput, android.util.Base64.DEFAULT));// 字节数组（如：data=a,a的被base64加密的文件）

        params.put("useWay", "0");
        // Applied after every field is added, so it works on the complete parameter set.
        ParamsUtil.reinforceParams(mContext, params);
        HttpUtil.postSync(UrlConstants.POST_RESUME_VIDEO_SAVE, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String json = ResponseUtil.parseData(bytes);
                KLog.json(json);
                try {
                    JSONObject object = new JSONObject(json);
                    int state = object.getInt("state");
                    // State 1 marks an accepted chunk, and the server's filename is kept for the
                    // final updateUserVideo call.
                    if (state == 1) {
                        uploadSuccess = true;
                        videoSrc = object.getString("filename");
                    } else {
                        uploadSuccess = false;
                        ToastUtils.showToast(mContext, "上传失败失败，请稍后重试！");
                        if (mProcessDialog != null) {
                            if (mProcessDialog.isShowing()) {
                                mProcessDialog.dismiss();
                            }
                        }
                    }
                } catch (JSONException e) {
                    // A body that is not valid JSON, or that lacks state or filename, counts as a
                    // failed chunk without a toast.
                    uploadSuccess = false;
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                ToastUtils.showToast(mContext, "上传失败失败，请稍后重试！");
                uploadSuccess = false;
                if (mProcessDialog != null) {
                    if (mProcessDialog.isShowing()) {
                        mProcessDialog.dismiss();
                    }
                }
            }
        });
        return uploadSuccess;
    }

    /**
     * Entry point for an upload: it looks up the server's progress for this file by MD5 alone and
     * shows a loading dialog for the duration of the request.
     */
    public void resumeVideoInfo(final String videoPath) {
        String md55 = MD5Util.filePhthToMf5(videoPath);
        RequestParams params = ParamsUtil.getParams(mContext);
        params.put("md5str", md55);
        ParamsUtil.reinforceParams(mContext, params);
        HttpUtil.post(UrlConstants.POST_RESUME_VIDEO_INFO, params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                LoadingDialogUtil.showLoadingDialog(mContext, "正在加载");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                LoadingDialogUtil.dismissDialog();
            }

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String json = ResponseUtil.parseData(bytes);
                KLog.json(json);
                try {
                    JSONObject object = new JSONObject(json);
                    int state = object.getInt("state");
                    if (state == 1) {
                        // 已上传的字节数
                        oldLength = object.getLong("length");
                        videoSrc = object.getString("filename");
                        // Example: a server length of 2,621,440 for a 2,621,440-byte file leaves
                        // nothing to send, so only the video record is updated and no thread
                        // starts.
                        if (oldLength == (new File(videoPath).length())) {
                            updateUserVideo(object.getString("filename"));
                            return;
                        }
                    } else {
                        // Any state other than 1 restarts the upload from byte 0 with no known
                        // server filename.
                        oldLength = 0;
                        videoSrc = "";
                    }
                    // The dialog total is in KB: 2,621,440 bytes gives 2560.
                    mProcessDialog.setTotalLength((int) (new File(videoPath).length() / 1024));
                    // Only one worker runs at a time; a request made while one is alive is refused
                    // with a toast rather than queued.
                    if (mThread != null && mThread.isAlive()) {
                        ToastUtils.showToast(mContext, "有文件正在上传中，请稍后重试");
                    } else {
                        mThread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // An IOException while reading ends the thread without the
                                    // completion message, so updateUserVideo is not called.
                                    outPutData(new File(videoPath).length(), oldLength, videoPath);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        mThread.start();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                ToastUtils.showToast(mContext, "网络请求失败，请稍后重试！");
            }
        });
    }

    /**
     * Registers the uploaded file name as the user's video; on state 1 it posts a
     * WeiboVerifySucessfulBean on the default EventBus for subscribers.
     */
    private void updateUserVideo(String s) {
        RequestParams params = ParamsUtil.getParams(mContext);
        params.put("userID", userID);
        params.put("video", s);
        ParamsUtil.reinforceParams(mContext, params);
        HttpUtil.post(UrlConstants.POST_UPDATE_VIDEO, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String json = ResponseUtil.parseData(bytes);
                // An empty body or an empty JSON object is ignored with no toast.
                if (TextUtils.isEmpty(json) || json.equals("{}")) {
                    return;
                }
                try {
                    JSONObject object = new JSONObject(json);
                    int state = object.getInt("state");
                    if (state == 1) {
                        EventBus.getDefault().post(new WeiboVerifySucessfulBean());
                        ToastUtils.showToast(mContext, "上传完成");
                    } else {
                        ToastUtils.showToast(mContext, "上传失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                ToastUtils.showToast(mContext, "上传失败失败，请稍后重试！");
            }
        });
    }

    /**
     * Bound to the Looper of the thread that first calls getInstance; what 1 means all chunks are
     * sent, and what 2 carries an UpdateInfo progress value.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    //上传完毕后，更新数据
                    updateUserVideo(videoSrc);
                    break;
                case 2:
                    UpdateInfo info = (UpdateInfo) msg.obj;
                    if (!mProcessDialog.isShowing()) {
                        mProcessDialog.showDialog();
                    }
                    // The first argument is a percent and the second is KB sent: current 1,048,576
                    // of 2,621,440 gives 40 and 1024. Multiplying before dividing keeps the
                    // percent from truncating to 0.
                    mProcessDialog.setCurrentLength((int) (info.getCurrent() * 100 / info.getTotal()), (int) (info.getCurrent() / 1024));
                    // Dismissed once current reaches total, which the final sendMessage in
                    // outPutData provides after a successful upload.
                    if (info.getCurrent() == info.getTotal()) {
                        mProcessDialog.dismiss();
                    }
                    break;
            }
        }
    };

    /**
     * Called from the worker thread; posting through mHandler moves the dialog updates onto the
     * handler's thread.
     */
    private void sendMessage(long fileLength, long currentPosition) {
        //发送消息
        Message message = mHandler.obtainMessage();
        message.what = 2;
        message.obj = new UpdateInfo(fileLength, currentPosition, true);
        mHandler.sendMessage(message);
    }
}
