/*
 * Lets the user write a post with text and up to six images. When the launch intent's "type" is
 * nonzero, the user also picks a price from a list fetched from the server. Adding an image runs
 * as a chain: a tap on the trailing grid slot checks storage permission and picks one image
 * through TakePhoto, takeSuccess hands its path to lubanImages, and a worker thread compresses it
 * into imgFile. The main-thread handler then uploads that file as Base64, and the returned URL is
 * appended to mDatasPhoto, which the grid adapter shows. The send button is gated by isPosting.
 * postBlog joins the image URLs with commas, validates the input, and submits it, and every
 * outcome clears the flag.
 */
package cn.drabefen.beautychat.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.drabefen.beautychat.R;
import cn.drabefen.beautychat.adapter.BlogImgGridAdapter;
import cn.drabefen.beautychat.adapter.WheelNumAdapter;
import cn.drabefen.beautychat.base.BaseActivity;
import cn.drabefen.beautychat.bean.AnchorCostBean;
import cn.drabefen.beautychat.bean.event.SquareBlogResult;
import cn.drabefen.beautychat.config.UrlConstants;
import cn.drabefen.beautychat.util.CommonUtils;
import cn.drabefen.beautychat.util.CompressImgUtils;
import cn.drabefen.beautychat.util.HttpUtil;
import cn.drabefen.beautychat.util.ParamsUtil;
import cn.drabefen.beautychat.util.PreferencesUtils;
import cn.drabefen.beautychat.util.ResponseUtil;
import cn.drabefen.beautychat.util.SensitiveWordsUtil;
import cn.drabefen.beautychat.util.ToastUtils;
import cn.drabefen.beautychat.view.TosAdapterView;
import cn.drabefen.beautychat.view.WheelTextView;
import cn.drabefen.beautychat.view.WheelView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoImpl;
import com.jph.takephoto.model.InvokeParam;
import com.jph.takephoto.model.TContextWrap;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.model.TakePhotoOptions;
import com.jph.takephoto.permission.InvokeListener;
import com.jph.takephoto.permission.PermissionManager;
import com.jph.takephoto.permission.TakePhotoInvocationHandler;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.socks.library.KLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发表博客(Blog)
 */

public class PostBlogActivity extends BaseActivity implements AdapterView.OnItemClickListener, TakePhoto.TakeResultListener, InvokeListener {
    private BlogImgGridAdapter mAdapter;
    private GridView gridView;
    private EditText edtBlog;
    private List<String> mDatasPhoto = new ArrayList<>();

    private String userID;
    private TakePhoto takePhoto;
    private InvokeParam invokeParam;
    private boolean isPosting = false;//是否正在发表
    private int type = 0;//默认0不需要费用
    private RelativeLayout rlPrice;
    private WheelView editWheel;
    private TextView tipTv;
    private TextView tvPrice;
    private List<AnchorCostBean> anchorBeans;
    private String blogChargeID = "";//默认聊币ID(type=1的时候才有效)

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The TakePhoto instance is created and restored from savedInstanceState before
        // super.onCreate, so it exists before any view or listener can use it.
        getTakePhoto().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
        // 0 means a free post. Any nonzero value shows the price controls, but only 1 also
        // requires an image in postBlog.
        type = getIntent().getIntExtra("type", 0);
        setContentView(R.layout.activity_post_blog);
        setGlobalTitle("发帖");
        setGlobalRightImageBtnImgRes(R.drawable.send_comment);
        userID = PreferencesUtils.getString(this, "userID");
        initView();
        rightIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isPosting is cleared on both validation failures and in both network callbacks.
                // A second tap while a request is in flight only shows a toast.
                if (!isPosting) {
                    isPosting = true;
                    postBlog();//发表帖子
                } else {
                    CommonUtils.showToast(PostBlogActivity.this, "发帖中...");
                }
            }
        });
        // The filter is assigned at the end of onCreate. It is read only in postBlog, which runs
        // only after a button tap.
        sensitiveWordsUtil = new SensitiveWordsUtil(this);
    }

    /**
     * Built lazily. Binding through TakePhotoInvocationHandler routes TakePhoto calls through
     * invoke below for permission checks. The options choose the library's own gallery and turn
     * off image correction.
     */
    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));

            TakePhotoOptions.Builder builder = new TakePhotoOptions.Builder();
            builder.setWithOwnGallery(true);
            builder.setCorrectImage(false);
            takePhoto.setTakePhotoOptions(builder.create());
        }
        return takePhoto;
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        // Both save overloads forward the state to TakePhoto so a pick in progress can be restored
        // in onCreate.
        getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState, outPersistentState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    private void initView() {
        edtBlog = (EditText) findViewById(R.id.edtBlog);
        gridView = (GridView) findViewById(R.id.gridView);
        rlPrice = (RelativeLayout) findViewById(R.id.rlPrice);
        editWheel = (WheelView) findViewById(R.id.editWheel);
        tipTv = (TextView) findViewById(R.id.price_tip);
        mAdapter = new BlogImgGridAdapter(this, mDatasPhoto);
        tvPrice = (TextView) findViewById(R.id.tvPrice);
        gridView.setAdapter(mAdapter);
        gridView.setOnItemClickListener(this);
        /**需要费用*/
        if (type != 0) {
            rlPrice.setVisibility(View.VISIBLE);
            tipTv.setVisibility(View.VISIBLE);
            editWheel.setVisibility(View.VISIBLE);
            editWheel.setOnItemSelectedListener(new TosAdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(TosAdapterView<?> parent, View view, int position, long id) {
                    // anchorBeans is set only when getFeeList succeeds, and the chosen item's id
                    // becomes blogChargeID for the post request.
                    tvPrice.setText(anchorBeans.get(position).getCostAmount() + "聊币");
                    /**选中聊币价格得到ID*/
                    blogChargeID = anchorBeans.get(position).getId();
                }

                @Override
                public void onNothingSelected(TosAdapterView<?> parent) {

                }
            });
            getFeeList();
        }
    }

    /**
     * 发表帖子
     */
    private void postBlog() {
        String contents = edtBlog.getText().toString().trim();
        /**敏感字过滤*/
        contents = sensitiveWordsUtil.filterBadWord(contents);
        String imgs = "";
        // Joins the URLs with commas and no trailing comma: ["a","b"] gives "a,b", and an empty
        // list gives "".
        for (int i = 0; i < mAdapter.getDatas().size(); i++) {
            if (i == mAdapter.getDatas().size() - 1) {
                imgs += mAdapter.getDatas().get(i);
            } else {
                imgs += mAdapter.getDatas().get(i) + ",";
            }
        }
        // The check runs after the sensitive-word filter, so text that the filter reduces to empty
        // counts as no text.
        if (TextUtils.isEmpty(contents) && TextUtils.isEmpty(imgs)) {
            ToastUtils.showToast(this, "不可为空哦~");
            isPosting = false;
        } else if (type == 1 && TextUtils.isEmpty(imgs)) {
            ToastUtils.showToast(this, "付费帖子至少选择一张图片");
            isPosting = false;
        } else {
            RequestParams params = ParamsUtil.getParams(this);
            params.put("userID", userID);
            params.put("contents", contents);
            params.put("imgs", imgs);
            // Sends type as it is, with 0 for free. blogChargeID stays "" unless a price was
            // selected.
            params.put("isNeedToPay", type);//是否需要金币：0不需要(默认)，1需要
            params.put("blogChargeID", blogChargeID);//付费帖子聊币ID（type=1的时候，此参数有效），默认聊币ID
            ParamsUtil.reinforceParams(this, params);
            HttpUtil.post(UrlConstants.POST_BLOG_ADD, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    isPosting = false;
                    String json = ResponseUtil.parseData(responseBody);
                    KLog.json(json);
                    if (!TextUtils.isEmpty(json)) {
                        // A "{}" body or an empty parsed result ends silently; isPosting was
                        // already cleared above.
                        boolean isEmptyObject = json.equals("{}");
                        try {
                            if (!isEmptyObject) {
                                JSONObject jsonObject = new JSONObject(json);
                                int state = jsonObject.getInt("state");
                                // state 1: success, pending review. 2: posting too often. 3:
                                // invalid charge amount. Any other value: generic failure.
                                if (state == 1) {
                                    // After finish, the toast still shows and a SquareBlogResult
                                    // event is posted for EventBus subscribers.
                                    finish();
                                    CommonUtils.showToast(PostBlogActivity.this, "发布完成，等待审核");
                                    EventBus.getDefault().post(new SquareBlogResult());//发布成功后发送通知
                                } else if (state == 2) {
                                    ToastUtils.showToast(PostBlogActivity.this, "10分钟内只能发帖1次哦！请稍后再发");
                                } else if (state == 3) {
                                    ToastUtils.showToast(PostBlogActivity.this, "发帖失败，收费金额无效,请重试");
                                } else {
                                    ToastUtils.showToast(PostBlogActivity.this, "发布失败");
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable throwable) {
                    isPosting = false;
                    ToastUtils.showToast(PostBlogActivity.this, "网络请求失败，请稍后重试！");
                }
            });
        }
    }

    /**
     * 获取收费列表
     */
    private void getFeeList() {
        RequestParams params = ParamsUtil.getParams(this);
        ParamsUtil.reinforceParams(this, params);
        HttpUtil.post(UrlConstants.POST_BLOG_CHARGE_LIST, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String json = ResponseUtil.parseData(responseBody);
                KLog.json(json);
                // A "[]" body skips this block, so the price views stay as initView set them.
                if (!TextUtils.isEmpty(json) && !json.equals("[]")) {
                    anchorBeans = new Gson().fromJson(json, new TypeToken<ArrayList<AnchorCostBean>>() {
                    }.getType());
                    if (anchorBeans.size() == 0) {
                        rlPrice.setVisibility(View.GONE);
                    } else {
                        editWheel.setAdapter(new WheelNumAdapter(PostBlogActivity.this, anchorBeans));
                        // Selects the first price. Its amount is shown in tvPrice a few lines
                        // below.
                        editWheel.setSelection(0, true);
                        editWheel.setUnselectedAlpha(0.4f);//设置透明度
                        /**为了改变选中项即滚轮中间项的颜色,同时不改变其它项颜色 */
                        WheelTextView selectedView = (WheelTextView) editWheel.getSelectedView();
                        selectedView.setTextColor(PostBlogActivity.this.getResources().getColor(R.color.color_7c40fd));
                        tvPrice.setText(anchorBeans.get(0).getCostAmount() + "聊币");
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                ToastUtils.showToast(PostBlogActivity.this, "网络请求失败，请稍后重试！");
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The grid has one slot past the last photo for adding. With 2 photos, positions 0 and 1
        // are images and position 2 adds. Once 6 photos exist, no position matches.
        if (position == mDatasPhoto.size() && mDatasPhoto.size() != 6) {
            if (Build.VERSION.SDK_INT >= 23 && ContextCompat.checkSelfPermission(PostBlogActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // On API 23 and up, the permission is requested with code 0 instead of opening the
                // picker. The answer arrives in onRequestPermissionsResult.
                ActivityCompat.requestPermissions(PostBlogActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
            } else {
                getImageFromAlbum();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Uses the invokeParam saved by invoke when a check returned WAIT.
        PermissionManager.handlePermissionsResult(this, type, invokeParam, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards the result so TakePhoto can deliver the picked image to takeSuccess.
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    protected void getImageFromAlbum() {
        // Reads the field directly, which relies on getTakePhoto having run in onCreate. Each pick
        // returns one image.
        takePhoto.onPickMultiple(1);
    }

    //压缩图片
    private void lubanImages(String str) {
        // The dialog shown here is dismissed in handler after compression.
        showLoadingDialog();
        final File file = new File(str);
        KLog.e("debugtag", file.length() / 1024 + "k");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Compression runs off the main thread. The thread writes imgFile before sending
                // message 0, so handler sees the compressed file.
                imgFile = CompressImgUtils.get(PostBlogActivity.this).thirdCompress(file);
                handler.sendEmptyMessage(0);
            }
        }).start();
    }

    private File imgFile;
    /**
     * Created during activity construction on the main thread, so handleMessage runs there and can
     * touch the dialog and adapter. It handles every message the same way.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dissMissLoadingDialog();
            KLog.e("debugtag", imgFile.length() / 1024 + "k");
            // The file is read and Base64-encoded inside uploadImage before the request is sent,
            // all on this thread.
            uploadImage(imgFile);
        }
    };

    private void uploadImage(File file) {
        RequestParams params = ParamsUtil.getParams(this);
        params.put("userID", userID);
        // Adds an "android_" prefix to the compressed file's own name.
        params.put("filename", "android_" + file.getName());
        params.put("useWay", "2");
        params.put("base64str", getInputStream(file));
        KLog.v("TAG", "POST_UPLOAD_IMAGE-" + params.toString());
        ParamsUtil.reinforceParams(this, params);
        HttpUtil.post(UrlConstants.POST_UPLOAD_IMAGE, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String json = ResponseUtil.parseData(responseBody);
                KLog.json(json);
                // A "{}" body is ignored without a toast. A missing "src" key raises JSONException
                // and shows the failure toast.
                if (!TextUtils.isEmpty(json) && !json.equals("{}")) {
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        String imgurl = jsonObject.getString("src");
                        if (!TextUtils.isEmpty(imgurl)) {
                            // Appending grows the grid by one and moves the add slot one position
                            // right.
                            mDatasPhoto.add(imgurl);
                            mAdapter.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtils.showToast(PostBlogActivity.this, "图片上传失败，请稍后重试！");
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable throwable) {
                ToastUtils.showToast(PostBlogActivity.this, "网络请求失败，请稍后重试！");
            }
        });
    }

    /**
     * Convert image to base64
     */
    private String getInputStream(File file) {
        FileInputStream inputFile = null;
        try {
            inputFile = new FileInputStream(file);
            // The buffer is sized to the whole file and filled by one read call.
            byte[] buffer = new byte[(int) file.length()];
            inputFile.read(buffer);
            inputFile.close();
            return Base64.encodeToString(buffer, Base64.DEFAULT); // 将图片流以字符串形式存储下来
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached only after an exception; the request then carries "" as base64str.
        return "";
    }

    @Override
    public void takeSuccess(TResult result) {
        // The original path is compressed first. Compression and upload continue in lubanImages.
        lubanImages(result.getImage().getOriginalPath());//压缩之前的原图，先压缩后上传
    }

    @Override
    public void takeFail(TResult result, String msg) {
    }

    @Override
    public void takeCancel() {
    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        // WAIT means the permission is still being requested, so invokeParam is kept for
        // onRequestPermissionsResult to resume. Other results are only returned.
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }

    private SensitiveWordsUtil sensitiveWordsUtil;

}
