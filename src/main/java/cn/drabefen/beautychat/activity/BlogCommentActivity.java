/*
 * Lets the user write a comment on the blog post passed in as "blogBean" and post it to the
 * server. Tapping the title bar's right image calls sendComment, which filters sensitive words,
 * rejects empty text and sends the request. The response callback then does one of three things:
 * it returns the comment text to the caller through setResult and closes, it opens a recharge
 * dialog, or it shows a failure toast.
 */
package cn.drabefen.beautychat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.drabefen.beautychat.R;
import cn.drabefen.beautychat.base.BaseActivity;
import cn.drabefen.beautychat.bean.BlogDataBean;
import cn.drabefen.beautychat.config.UrlConstants;
import cn.drabefen.beautychat.util.HttpUtil;
import cn.drabefen.beautychat.util.ParamsUtil;
import cn.drabefen.beautychat.util.PreferencesUtils;
import cn.drabefen.beautychat.util.ResponseUtil;
import cn.drabefen.beautychat.util.SensitiveWordsUtil;
import cn.drabefen.beautychat.util.ToastUtils;
import cn.drabefen.beautychat.util.liveutil.WarningTipUtil;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.socks.library.KLog;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity 个人动态-评论
 * 
 */
public class BlogCommentActivity extends BaseActivity{

	/**
	 * Current user's id, read from preferences in onCreate and sent as the commenter.
	 */
	private String userId;
	
	BlogDataBean blogCommentBean;
	private EditText edtContent;
	
	/**
	 * contents keeps the filtered text of the last send so the success callback can hand it back;
	 * imgs stays empty, so comments go out without images.
	 */
	private String contents,imgs = "";
	private SensitiveWordsUtil sensitiveWordsUtil;
	
	private WarningTipUtil warningTipUtil;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_blog_comment);
		setGlobalTitle("评论");
		setGlobalRightImageBtnImgRes(R.drawable.send_comment);
		
		edtContent = (EditText)findViewById(R.id.edtContent);
		// The post being commented on; sendComment reads its id and its author's id, so the
		// activity must be started with this extra.
		blogCommentBean = (BlogDataBean) this.getIntent().getSerializableExtra("blogBean");
		userId = PreferencesUtils.getString(this, "userID");
		
		rightIv.setOnClickListener(this);
		sensitiveWordsUtil = new SensitiveWordsUtil(this);
		// Users with a nonzero review state who are not VIP see a hint that each comment costs a
		// fee.
		if(PreferencesUtils.getInt(this, "reviewState") != 0 && !PreferencesUtils.getBoolean(this, "isVip", false)){
			edtContent.setHint("写评论...(1聊币/条)");
		}
	}

	private void sendComment(){
		
		contents = edtContent.getText().toString().trim();

		// Filtering runs before the emptiness check, so the check sees the filtered text rather
		// than the raw input.
		contents = sensitiveWordsUtil.filterBadWord(contents);
		if(TextUtils.isEmpty(contents)){
			ToastUtils.showToast(this, "评论内容不能为空");
			return;
		}
		
		RequestParams params = ParamsUtil.getParams(this);
		params.put("userID", userId);
		params.put("blogID", blogCommentBean.getId());
		params.put("toUserID", blogCommentBean.getUserInfo().getId());
		params.put("contents", contents);
		params.put("imgs", imgs);
		params.put("type", 0);
		ParamsUtil.reinforceParams(this, params);
		
		HttpUtil.post(UrlConstants.POST_BLOG_COMMENT_ADD, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						String content = ResponseUtil.parseData(arg2);
						KLog.json(content);
						// An empty body or "{}" is ignored with no message to the user, and the
						// screen stays open.
						if(!TextUtils.isEmpty(content) && !content.equals("{}")) {
							try {
								JSONObject object = new JSONObject(content);
								String state = object.getString("state");
								// State "1" returns result code 10 with the comment text under
								// "content" and closes. State "2" opens the recharge dialog, which
								// is created on first need and reused afterwards. Any other state
								// shows a retry toast.
								if(state.equals("1")){
									setResult(10,new Intent().putExtra("content",contents));
									finish();
								}else if(state.equals("2")){
									if(warningTipUtil == null){
										warningTipUtil = new WarningTipUtil(BlogCommentActivity.this);
									}
									warningTipUtil.showRechargeDialog(0.0);
								}else{
									ToastUtils.showToast(BlogCommentActivity.this,"评论失败，请稍后重试");
									
								}
								
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						// no response body when the connection itself failed
						if (arg2 != null) {
							KLog.e(new String(arg2));
						}
					}
				});

	}
	
	/*
	 * 监听按钮点击事件
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
		
		// Only the title bar's right image sends; the base class handles the click first.
		case R.id.base_right_img:
			sendComment();

			break;
		}
	}
}
