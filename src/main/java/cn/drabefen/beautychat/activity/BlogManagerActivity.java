/*
 * Shows a two-tab screen for the user's own blog posts and the comments received on them, swapping
 * fragments inside flContainer through FragmentHelper. The selected tab lives in the static
 * CURRENT_TAB, which initView sets to the post tab and onClick changes before each call to
 * switchFragment. The view1/view2 indicators and the new-comment badge follow the selected tab.
 */
package cn.drabefen.beautychat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.drabefen.beautychat.R;
import cn.drabefen.beautychat.base.BaseActivity;
import cn.drabefen.beautychat.fragment.BlogMyPostFragment;
import cn.drabefen.beautychat.fragment.BlogMyReceiverFragment;
import cn.drabefen.beautychat.fragment.FragmentHelper;

/**
 * 帖子管理：我发布的帖子 / 我收到的评论
 * 
 */
public class BlogManagerActivity extends BaseActivity{

	/**
	 * Tab keys are the fragments' full class names and are passed to FragmentHelper as the key of
	 * the fragment to show.
	 */
	private static final String RECEIVER_TAB = "cn.drabefen.beautychat.fragment.BlogMyReceiverFragment";
	private static final String POST_TAB = "cn.drabefen.beautychat.fragment.BlogMyPostFragment";
	/**
	 * Static, so the value is shared by every instance of this activity; initView resets it to the
	 * post tab on each creation.
	 */
	private static String CURRENT_TAB="";
	
	private RelativeLayout rlPost,rlReceiver;
	private View view1,view2;
	private FragmentHelper fmHelper;
	
	private ImageView newBlogCommentIcon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_blog_manager);
		fmHelper=new FragmentHelper(this, getSupportFragmentManager(), R.id.flContainer);
		
		initView();
	}

	private void initView() {
		setGlobalTitle("帖子管理");
		
		view1 = findViewById(R.id.view1);
		view2 = findViewById(R.id.view2);
		newBlogCommentIcon = (ImageView)findViewById(R.id.new_blog_comment_icon);
		rlReceiver = (RelativeLayout)findViewById(R.id.rlReceiver);
		rlPost = (RelativeLayout)findViewById(R.id.rlPost);
		rlReceiver.setOnClickListener(this);
		rlPost.setOnClickListener(this);
		// The badge starts visible only when the launching intent sets "hasNewComment" to true.
		if(getIntent().getBooleanExtra("hasNewComment", false)){
			newBlogCommentIcon.setVisibility(View.VISIBLE);
		}else{
			newBlogCommentIcon.setVisibility(View.GONE);
		}
		
		CURRENT_TAB = POST_TAB;
		switchFragment();
	}
	
	private void switchFragment() {
		Intent intent = null;
		// A key matching neither tab leaves intent null, and no switch is made.
		if (CURRENT_TAB.equals(POST_TAB)) {
			intent = new Intent(BlogManagerActivity.this, BlogMyPostFragment.class);
		} else if (CURRENT_TAB.equals(RECEIVER_TAB)) {
			intent = new Intent(BlogManagerActivity.this, BlogMyReceiverFragment.class);
		}
		if (intent != null) {
			// 4099: fade transition
			fmHelper.switchFragment(CURRENT_TAB, intent, 4099);
		}
	}

	/*
	 * 监听按钮点击事件
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
		case R.id.rlPost:
			CURRENT_TAB = POST_TAB;
			view2.setVisibility(View.GONE);
			view1.setVisibility(View.VISIBLE);
			switchFragment();
			break;
		case R.id.rlReceiver:
			CURRENT_TAB = RECEIVER_TAB;
			view2.setVisibility(View.VISIBLE);
			view1.setVisibility(View.GONE);
			// Opening the received-comments tab clears the new-comment badge.
			newBlogCommentIcon.setVisibility(View.GONE);
			switchFragment();
			break;

		}
	}
	
	/**
	 * Public so other code can toggle the badge: true makes it visible, false removes it from the
	 * layout.
	 */
	public void refreshComment(boolean isShow){
		if(isShow){
			newBlogCommentIcon.setVisibility(View.VISIBLE);
		}else{
			newBlogCommentIcon.setVisibility(View.GONE);
		}
	}
}
