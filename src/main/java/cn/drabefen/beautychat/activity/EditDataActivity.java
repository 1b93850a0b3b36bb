/*
 * Loads my data, first the kept copy and then POST_USER_INFO, shows it, and lets each row open an
 * edit screen whose result comes back through onActivityResult. saveField and the birthday branch
 * pass only changed values to updateInfo. updateInfo posts them and, on state 1, writes them into
 * userData through applyChange, stores the copy and sets the result for the caller; any other
 * outcome calls refreshUI to show the old values again. Photos live in imgs: the grid and the
 * image dialog edit that list, a taken or picked image is uploaded and put in place, and saveImgs
 * sends the list joined by commas. The video is picked, deleted, or reloaded when the uploader
 * posts its event.
 */
package cn.drabefen.beautychat.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.drabefen.beautychat.R;
import cn.drabefen.beautychat.base.TakePhotoBaseActivity;
import cn.drabefen.beautychat.adapter.PhotoGridAdapter;
import cn.drabefen.beautychat.bean.event.WeiboVerifySucessfulBean;
import cn.drabefen.beautychat.config.Constants;
import cn.drabefen.beautychat.config.ResultCode;
import cn.drabefen.beautychat.config.UrlConstants;
import cn.drabefen.beautychat.data.UserData;
import cn.drabefen.beautychat.util.AlbumImageUtil;
import cn.drabefen.beautychat.util.AppManager;
import cn.drabefen.beautychat.util.CommonUtils;
import cn.drabefen.beautychat.util.ConstellationUtil;
import cn.drabefen.beautychat.util.HttpUtil;
import cn.drabefen.beautychat.util.LoadingDialogUtil;
import cn.drabefen.beautychat.util.ParamsUtil;
import cn.drabefen.beautychat.util.PreferencesUtils;
import cn.drabefen.beautychat.util.ResponseUtil;
import cn.drabefen.beautychat.util.ServerImgOption;
import cn.drabefen.beautychat.util.StringUtils;
import cn.drabefen.beautychat.util.ToastUtils;
import cn.drabefen.beautychat.util.UnusuallyStateUtil;
import cn.drabefen.beautychat.util.UplaodVideoUtil;
import cn.drabefen.beautychat.util.UploadImagesUtil;
import cn.drabefen.beautychat.view.EditImgsDialog;
import cn.drabefen.beautychat.view.EditVideoDialog;

import com.google.gson.Gson;
import com.jph.takephoto.model.TResult;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编辑资料: shows my data, opens the matching edit screen for each field and sends what comes back
 * to the server (POST_UPDATE_INFO) under the field names of UserData. Photos (at most 8, kept as
 * the comma-separated imgList) and the video are changed here too. Leaving after a saved change
 * returns ResultCode.EDITDATA_TO_MYDATA.
 */
public class EditDataActivity extends TakePhotoBaseActivity implements View.OnClickListener {

    /**
     * Request codes for startActivityForResult. Only REQUEST_PICK_VIDEO is checked in
     * onActivityResult; the edit screens are told apart by their result codes.
     */
    private static final int REQUEST_EDIT_INPUT = 1;
    private static final int REQUEST_EDIT_SELECTION = 2;
    private static final int REQUEST_EDIT_BIRTH = 3;
    private static final int REQUEST_EDIT_STYLE = 4;
    private static final int REQUEST_PICK_VIDEO = 5;

    private RelativeLayout rlNickname, rlBirthday, rlCity, rlJob, rlStyle, rlIntroduction, rlVideo;
    private TextView tvNickname, tvBirthday, tvCity, tvJob, tvStyle, tvIntroduction, tvVideo;
    private TextView tvAddPhoto;
    private GridView photoGrid;

    private String userID;
    private UserData userData;
    /**
     * Shared by the grid adapter, the image dialog and saveImgs. refreshUI rebuilds it from
     * userData's imgList, and that is how a photo change the server refused is undone.
     */
    private List<String> imgs = new ArrayList<String>();
    private PhotoGridAdapter photoAdapter;
    /** The photo the image dialog works on; -1 for a new one. */
    private int editingPhoto = -1;
    private EditImgsDialog imgsDialog;
    private EditVideoDialog videoDialog;
    /** The "birth" the birthday screen was opened with. */
    private String openedBirth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_data);
        AppManager.getInstance().addActivity(this);
        // Registered for the video uploader's event and unregistered in onDestroy.
        EventBus.getDefault().register(this);
        initViews();
        userID = PreferencesUtils.getString(this, "userID");
        // The kept copy shows at once; the server's copy replaces it when it comes.
        userData = Constants.getUserData(this);
        if (userData != null) {
            refreshUI();
        }
        getUserData();
    }

    private void initViews() {
        setGlobalTitle("编辑资料");
        rlNickname = (RelativeLayout) findViewById(R.id.rlNickname);
        rlBirthday = (RelativeLayout) findViewById(R.id.rlBirthday);
        rlCity = (RelativeLayout) findViewById(R.id.rlCity);
        rlJob = (RelativeLayout) findViewById(R.id.rlJob);
        rlStyle = (RelativeLayout) findViewById(R.id.rlStyle);
        rlIntroduction = (RelativeLayout) findViewById(R.id.rlIntroduction);
        rlVideo = (RelativeLayout) findViewById(R.id.rlVideo);
        tvNickname = (TextView) findViewById(R.id.tvNickname);
        tvBirthday = (TextView) findViewById(R.id.tvBirthday);
        tvCity = (TextView) findViewById(R.id.tvCity);
        tvJob = (TextView) findViewById(R.id.tvJob);
        tvStyle = (TextView) findViewById(R.id.tvStyle);
        tvIntroduction = (TextView) findViewById(R.id.tvIntroduction);
        tvVideo = (TextView) findViewById(R.id.tvVideo);
        tvAddPhoto = (TextView) findViewById(R.id.tvAddPhoto);
        photoGrid = (GridView) findViewById(R.id.photoGrid);

        rlNickname.setOnClickListener(this);
        rlBirthday.setOnClickListener(this);
        rlCity.setOnClickListener(this);
        rlJob.setOnClickListener(this);
        rlStyle.setOnClickListener(this);
        rlIntroduction.setOnClickListener(this);
        rlVideo.setOnClickListener(this);
        tvAddPhoto.setOnClickListener(this);

        photoAdapter = new PhotoGridAdapter(this, this, imgs, true);
        photoGrid.setAdapter(photoAdapter);
        // Tapping a photo edits it. A position at or past imgs.size() is treated as adding: with 3
        // photos, position 3 opens the dialog for a new one.
        photoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cell after the photos is the add cell.
                showImgsDialog(position < imgs.size() ? position : -1);
            }
        });
    }

    /**
     * 获取我的资料
     */
    private void getUserData() {
        LoadingDialogUtil.showLoadingDialog(this, "获取数据中...");
        RequestParams params = ParamsUtil.getParams(this);
        params.put("userID", userID);
        ParamsUtil.reinforceParams(this, params);
        HttpUtil.post(UrlConstants.POST_USER_INFO, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                LoadingDialogUtil.dismissDialog();
                String json = ResponseUtil.parseData(responseBody);
                KLog.json(json);
                if (StringUtils.isEmpty(json) || json.equals("{}")) {
                    return;
                }
                if (UnusuallyStateUtil.isUnusuallyState(json)) {
                    UnusuallyStateUtil.reLogin(EditDataActivity.this, json);
                    return;
                }
                // The server's data replaces userData and the kept copy before the screen is
                // redrawn.
                userData = new Gson().fromJson(json, UserData.class);
                Constants.setUserData(userData);
                refreshUI();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                LoadingDialogUtil.dismissDialog();
                CommonUtils.showToast(EditDataActivity.this, "网络请求失败，请稍后重试！");
            }
        });
    }

    /** Shows userData; a change the server refused is shown back as it was. */
    private void refreshUI() {
        if (userData == null) {
            return;
        }
        tvNickname.setText(userData.getNickname());
        // The int age is turned into text, and a null constellation shows as nothing; age 25 with
        // no constellation gives "25岁  ".
        tvBirthday.setText(birthdayText(userData.getAge() + "", userData.getAndromeda()));
        tvCity.setText(userData.getCityName());
        tvJob.setText(userData.getJob());
        tvStyle.setText(userData.getStyle());
        tvIntroduction.setText(userData.getIntroduction());
        imgs.clear();
        // imgList is split on commas and empty pieces are dropped, so "a,,b," gives two photos.
        if (!StringUtils.isEmpty(userData.getImgList())) {
            String[] urls = userData.getImgList().split(",");
            for (int i = 0; i < urls.length; i++) {
                if (!StringUtils.isEmpty(urls[i])) {
                    imgs.add(urls[i]);
                }
            }
        }
        refreshPhotos();
        tvVideo.setText(StringUtils.isEmpty(userData.getVideo()) ? "未上传" : "已上传");
    }

    private String birthdayText(String age, String andromeda) {
        return age + "岁  " + (andromeda == null ? "" : andromeda);
    }

    /**
     * The grid sits in a scroll view, which would show one row only, so its height is set to all
     * rows, of the cell height that PhotoGridAdapter gives.
     */
    private void refreshPhotos() {
        photoAdapter.notifyDataSetChanged();
        // The add text shows only while there are no photos.
        tvAddPhoto.setVisibility(imgs.isEmpty() ? View.VISIBLE : View.GONE);
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        // Cell height is the screen width less 15dp (densityDpi*15/160 px), divided over 4
        // columns, plus 4dp. For example, 1080 px wide at 480 dpi gives (1080-45)/4 = 258, plus 12
        // px, which is 270.
        int cell = (metric.widthPixels - metric.densityDpi * 15 / 160) / 4 + CommonUtils.dip2px(this, 4);
        // Rows round up over 4 columns: 5 cells give (5+3)/4 = 2 rows, and 0 cells give 0 rows, so
        // the grid collapses.
        int rows = (photoAdapter.getCount() + 3) / 4;
        ViewGroup.LayoutParams lp = photoGrid.getLayoutParams();
        lp.height = rows * cell;
        photoGrid.setLayoutParams(lp);
    }

    @Override
    public void onClick(View v) {
        if (userData == null && v.getId() != R.id.base_back_lay) {
            // Nothing to edit before my data has come.
            return;
        }
        Intent intent;
        switch (v.getId()) {
            case R.id.base_back_lay:
                // Leaving here keeps whatever result an earlier saved change set.
                AppManager.getInstance().removeFromStask(this);
                finish();
                break;
            case R.id.rlNickname:
                intent = new Intent(this, EditInputActivity.class);
                intent.putExtra("title", "昵称");
                intent.putExtra("content", userData.getNickname());
                startActivityForResult(intent, REQUEST_EDIT_INPUT);
                break;
            case R.id.rlIntroduction:
                intent = new Intent(this, EditInputActivity.class);
                intent.putExtra("title", "个性签名");
                intent.putExtra("content", userData.getIntroduction());
                startActivityForResult(intent, REQUEST_EDIT_INPUT);
                break;
            case R.id.rlBirthday:
                startBirthDay();
                break;
            case R.id.rlCity:
                // onActivityResult reads a returned type of 1 as the job and 2 as the city,
                // matching the type extras passed here.
                startActivityForResult(new Intent(this, EditSelectionActivity.class).putExtra("type", 2),
                        REQUEST_EDIT_SELECTION);
                break;
            case R.id.rlJob:
                startActivityForResult(new Intent(this, EditSelectionActivity.class).putExtra("type", 1),
                        REQUEST_EDIT_SELECTION);
                break;
            case R.id.rlStyle:
                // EditStyleActivity splits the extra, so it gets "" rather than null.
                startActivityForResult(new Intent(this, EditStyleActivity.class)
                        .putExtra("style", userData.getStyle() == null ? "" : userData.getStyle()), REQUEST_EDIT_STYLE);
                break;
            case R.id.tvAddPhoto:
                showImgsDialog(-1);
                break;
            case R.id.rlVideo:
                // An empty video means none is bound, so picking starts directly; otherwise the
                // dialog offers delete or replace.
                if (StringUtils.isEmpty(userData.getVideo())) {
                    pickVideo();
                } else {
                    showVideoDialog();
                }
                break;
            default:
                break;
        }
    }

    /**
     * EditBirthDayActivity places its year wheel by the age, which must lie in 12..80, and reads
     * month and day from "birth"; without a kept birthday it starts on the first day of my
     * constellation (or on the 1st of January) in the year the age gives.
     */
    private void startBirthDay() {
        // Clamping examples: an age of 8 opens at 12, and an age of 95 opens at 80.
        int age = userData.getAge();
        if (age < 12) {
            age = 12;
        } else if (age > 80) {
            age = 80;
        }
        String birth = userData.getBirthday();
        // A kept birthday shorter than 10 characters cannot hold a full year-month-day date, so
        // one is built instead.
        if (StringUtils.isEmpty(birth) || birth.length() < 10) {
            int month = 1;
            int day = 1;
            if (!StringUtils.isEmpty(userData.getAndromeda())) {
                // Days 1 to 28 of each month are tried in order, and the first one
                // ConstellationUtil maps to my constellation wins. If none matches, January 1
                // stays.
                search:
                for (int m = 1; m <= 12; m++) {
                    for (int d = 1; d <= 28; d++) {
                        if (userData.getAndromeda().equals(ConstellationUtil.chargeCostell(m, d))) {
                            month = m;
                            day = d;
                            break search;
                        }
                    }
                }
            }
            // The year is this year minus the clamped age, and month and day are padded to two
            // digits; an age of 30 and March 5 give "(this year - 30)-03-05T00:00:00".
            birth = (Calendar.getInstance().get(Calendar.YEAR) - age) + "-" + String.format("%02d", month) + "-"
                    + String.format("%02d", day) + "T00:00:00";
        }
        // Kept so that the returned birth is compared with what was offered, not with the stored
        // birthday, which may be empty. Otherwise a built date the user left as it was would count
        // as a change.
        openedBirth = birth;
        Intent intent = new Intent(this, EditBirthDayActivity.class);
        intent.putExtra("age", age + "");
        intent.putExtra("andromeda", userData.getAndromeda());
        intent.putExtra("birth", birth);
        startActivityForResult(intent, REQUEST_EDIT_BIRTH);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The video pick is matched by request code before the data check below, because its
        // result code is RESULT_OK, not one of the ResultCode values.
        if (requestCode == REQUEST_PICK_VIDEO) {
            if (resultCode == RESULT_OK && data != null) {
                String path = AlbumImageUtil.getImageAbsolutePath(this, data.getData());
                if (!StringUtils.isEmpty(path)) {
                    // Progress, binding the video to me and the event that reloads my data are
                    // the uploader's.
                    UplaodVideoUtil.getInstance(this).resumeVideoInfo(path);
                } else {
                    ToastUtils.showToast(this, "无法加载视频");
                }
            }
            return;
        }
        // Edit screens closed without a result carry no data and end here, and so does any result
        // that arrives before my data has loaded.
        if (data == null || userData == null) {
            return;
        }
        switch (resultCode) {
            case ResultCode.EDITINPUT_TO_EDITDATA:
                // EditInputActivity's type names the field: 0 is the nickname and 2 the
                // introduction. Other types are ignored.
                int inputType = data.getIntExtra("type", -1);
                if (inputType == 0) {
                    saveField("nickname", data.getStringExtra("content"), userData.getNickname(), tvNickname);
                } else if (inputType == 2) {
                    saveField("introduction", data.getStringExtra("content"), userData.getIntroduction(), tvIntroduction);
                }
                break;
            case ResultCode.EDITSELECTION_TO_EDITDATA:
                int selectionType = data.getIntExtra("type", -1);
                if (selectionType == 1) {
                    saveField("job", data.getStringExtra("content"), userData.getJob(), tvJob);
                } else if (selectionType == 2) {
                    saveField("cityName", data.getStringExtra("content"), userData.getCityName(), tvCity);
                }
                break;
            case ResultCode.EDITSTYLE_TO_EDITDATA:
                // No content: every style was taken off.
                String style = data.getStringExtra("content");
                saveField("style", style == null ? "" : style, userData.getStyle(), tvStyle);
                break;
            case ResultCode.EDITBIRTH_TO_EDITDATA:
                String age = data.getStringExtra("age");
                String andromeda = data.getStringExtra("andromeda");
                String birth = data.getStringExtra("birth");
                // Sent when any of age, constellation or birth differs, all three in one request.
                // The comparison is by text, so a stored age of 25 and a returned "25" count as
                // equal.
                if (!(userData.getAge() + "").equals(age) || !equalsText(andromeda, userData.getAndromeda())
                        || !equalsText(birth, openedBirth)) {
                    // Shown at once; a refused or failed save redraws the stored values through
                    // refreshUI.
                    tvBirthday.setText(birthdayText(age, andromeda));
                    Map<String, String> changes = new LinkedHashMap<String, String>();
                    changes.put("age", age);
                    changes.put("andromeda", andromeda);
                    changes.put("birthday", birth);
                    updateInfo(changes, null);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Null counts as empty, so null and "" compare equal.
     */
    private boolean equalsText(String a, String b) {
        return (a == null ? "" : a).equals(b == null ? "" : b);
    }

    /** Shows the new value and sends it, unless it is what I have already. */
    private void saveField(String key, String value, String oldValue, TextView shownIn) {
        // A null value, meaning no content came back, changes nothing, and an unchanged value
        // sends no request.
        if (value == null || equalsText(value, oldValue)) {
            return;
        }
        shownIn.setText(value);
        Map<String, String> changes = new LinkedHashMap<String, String>();
        changes.put(key, value);
        updateInfo(changes, null);
    }

    /**
     * Sends the changed fields of my data. State 1 keeps them in userData (and in the kept copy);
     * any other answer shows my data as it was. removedImg, a photo no longer in imgList, is
     * deleted from the server once the list is saved.
     */
    private void updateInfo(final Map<String, String> changes, final String removedImg) {
        LoadingDialogUtil.showLoadingDialog(this, "保存中...");
        RequestParams params = ParamsUtil.getParams(this);
        params.put("userID", userID);
        // Each change goes in as its own param under the UserData field name, in the order the
        // LinkedHashMap was filled.
        for (Map.Entry<String, String> change : changes.entrySet()) {
            params.put(change.getKey(), change.getValue());
        }
        ParamsUtil.reinforceParams(this, params);
        HttpUtil.post(UrlConstants.POST_UPDATE_INFO, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                LoadingDialogUtil.dismissDialog();
                String json = ResponseUtil.parseData(responseBody);
                KLog.json(json);
                // An empty answer is treated as not saved, and the old values are shown again.
                if (StringUtils.isEmpty(json) || json.equals("{}")) {
                    refreshUI();
                    return;
                }
                if (UnusuallyStateUtil.isUnusuallyState(json)) {
                    UnusuallyStateUtil.reLogin(EditDataActivity.this, json);
                    return;
                }
                try {
                    JSONObject jo = new JSONObject(json);
                    if (jo.getInt("state") == 1) {
                        // The values are written into userData only after state 1, so userData
                        // holds only what the server accepted.
                        for (Map.Entry<String, String> change : changes.entrySet()) {
                            applyChange(change.getKey(), change.getValue());
                        }
                        Constants.setUserData(userData);
                        // Tells the caller that something changed; the result stays set even if a
                        // later save fails.
                        setResult(ResultCode.EDITDATA_TO_MYDATA);
                        refreshUI();
                        // When a photo was removed or replaced, the old image is deleted on the
                        // server, and the success toast is left out.
                        if (removedImg != null) {
                            ServerImgOption.deleteImg(EditDataActivity.this, removedImg, "");
                        } else {
                            ToastUtils.showToast(EditDataActivity.this, "修改成功");
                        }
                    } else {
                        refreshUI();
                        ToastUtils.showToast(EditDataActivity.this, "修改失败，请稍后重试！");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    refreshUI();
                    ToastUtils.showToast(EditDataActivity.this, "修改失败，请稍后重试！");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                LoadingDialogUtil.dismissDialog();
                refreshUI();
                ToastUtils.showToast(EditDataActivity.this, "网络请求失败，请稍后重试！");
            }
        });
    }

    /**
     * Maps each sent key back onto userData; the nickname and age are also written to preferences
     * as nickName and userAge. The age goes through Integer.parseInt, so the birthday screen's age
     * must be digits.
     */
    private void applyChange(String key, String value) {
        if (key.equals("nickname")) {
            userData.setNickname(value);
            PreferencesUtils.putString(this, "nickName", value);
        } else if (key.equals("introduction")) {
            userData.setIntroduction(value);
        } else if (key.equals("job")) {
            userData.setJob(value);
        } else if (key.equals("cityName")) {
            userData.setCityName(value);
        } else if (key.equals("style")) {
            userData.setStyle(value);
        } else if (key.equals("age")) {
            userData.setAge(Integer.parseInt(value));
            PreferencesUtils.putInt(this, "userAge", userData.getAge());
        } else if (key.equals("andromeda")) {
            userData.setAndromeda(value);
        } else if (key.equals("birthday")) {
            userData.setBirthday(value);
        } else if (key.equals("imgList")) {
            userData.setImgList(value);
        }
    }

    /**
     * 相册: delete, replace (album or camera) the photo at index, or add one when index is -1.
     */
    private void showImgsDialog(int index) {
        // Stored before the dialog opens because the dialog's listener and the later upload
        // callback both read it. The listener is built only once, so it must read this field, not
        // the index it was first built with.
        editingPhoto = index;
        if (imgsDialog == null) {
            imgsDialog = new EditImgsDialog(this, R.style.BaseDialogTheme1, new EditImgsDialog.EditImgsDialoglistener() {
                @Override
                public void onClick(View view) {
                    imgsDialog.dismiss();
                    switch (view.getId()) {
                        case R.id.editimgs_delete:
                            if (editingPhoto >= 0 && editingPhoto < imgs.size()) {
                                String removed = imgs.remove(editingPhoto);
                                refreshPhotos();
                                saveImgs(removed);
                            }
                            break;
                        case R.id.editimgs_album:
                            getTakePhoto().onPickFromGallery();
                            break;
                        case R.id.editimgs_camera:
                            UploadImagesUtil.capture(getTakePhoto());
                            break;
                        default:
                            break;
                    }
                }
            });
        }
        // The delete entry is set after showDialog on every call, because the same dialog serves
        // both editing and adding.
        imgsDialog.showDialog(0, 0);
        // A new photo has nothing to delete.
        imgsDialog.findViewById(R.id.editimgs_delete).setVisibility(index >= 0 ? View.VISIBLE : View.GONE);
    }

    /** Sends imgList as the photos stand now. */
    private void saveImgs(String removedImg) {
        // Joined by commas with no trailing one, the form refreshUI splits again; an empty list
        // sends "".
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < imgs.size(); i++) {
            if (i > 0) {
                sb.append(",");
            }
            sb.append(imgs.get(i));
        }
        Map<String, String> changes = new LinkedHashMap<String, String>();
        changes.put("imgList", sb.toString());
        updateInfo(changes, removedImg);
    }

    @Override
    public void takeSuccess(TResult result) {
        uploadPhoto(result.getImage().getOriginalPath());
    }

    /**
     * 上传照片, then puts it in place of the photo worked on, or after the others.
     */
    private void uploadPhoto(String path) {
        // editingPhoto is read when the upload finishes, not when the photo was taken.
        UploadImagesUtil.upload(this, userID, path, "1", new UploadImagesUtil.OnUploaded() {
            @Override
            public void onUploaded(String src) {
                String removed = null;
                if (editingPhoto >= 0 && editingPhoto < imgs.size()) {
                    // Replacing keeps the photo's place and passes the old address to saveImgs,
                    // which deletes it once the list is saved. Adding leaves removed null.
                    removed = imgs.set(editingPhoto, src);
                } else {
                    imgs.add(src);
                }
                refreshPhotos();
                saveImgs(removed);
            }
        });
    }

    private void pickVideo() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/*");
        // ActivityNotFoundException is caught for devices that have no app able to pick a video.
        try {
            startActivityForResult(intent, REQUEST_PICK_VIDEO);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showToast(this, "无法打开相册");
        }
    }

    private void showVideoDialog() {
        if (videoDialog == null) {
            videoDialog = new EditVideoDialog(this, R.style.BaseDialogTheme1, new EditVideoDialog.EditImgsDialoglistener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.tvDelete:
                            deleteVideo();
                            break;
                        case R.id.tvReplace:
                            pickVideo();
                            break;
                        default:
                            break;
                    }
                }
            });
        }
        videoDialog.showDialog(0, 0);
    }

    /**
     * 删除视频: binds no video to me.
     */
    private void deleteVideo() {
        RequestParams params = ParamsUtil.getParams(this);
        params.put("userID", userID);
        // An empty video param unbinds the video. No loading dialog is shown for this request.
        params.put("video", "");
        ParamsUtil.reinforceParams(this, params);
        HttpUtil.post(UrlConstants.POST_UPDATE_VIDEO, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String json = ResponseUtil.parseData(responseBody);
                if (StringUtils.isEmpty(json) || json.equals("{}")) {
                    return;
                }
                if (UnusuallyStateUtil.isUnusuallyState(json)) {
                    UnusuallyStateUtil.reLogin(EditDataActivity.this, json);
                    return;
                }
                try {
                    JSONObject object = new JSONObject(json);
                    if (object.getInt("state") == 1) {
                        // The local video is cleared only after state 1, which turns the row back
                        // to 未上传.
                        userData.setVideo("");
                        Constants.setUserData(userData);
                        setResult(ResultCode.EDITDATA_TO_MYDATA);
                        refreshUI();
                        ToastUtils.showToast(EditDataActivity.this, "视频已删除");
                    } else {
                        ToastUtils.showToast(EditDataActivity.this, "删除失败，请稍后重试！");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                ToastUtils.showToast(EditDataActivity.this, "网络请求失败，请稍后重试！");
            }
        });
    }

    /**
     * The video uploader posts this once the video is bound to me: my data is read again.
     */
    @Subscribe
    public void onEventMainThread(WeiboVerifySucessfulBean event) {
        // The result is set before the reload, so the caller is told of the change even if the
        // reload fails.
        setResult(ResultCode.EDITDATA_TO_MYDATA);
        getUserData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate.
        EventBus.getDefault().unregister(this);
        AppManager.getInstance().removeFromStask(this);
    }
}
