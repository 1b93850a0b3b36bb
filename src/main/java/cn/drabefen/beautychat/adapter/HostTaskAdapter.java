/*
 * Renders a host's incoming live-task requests and lets the host accept or refuse each one.
 * getView binds each LiveTaskData and its UserData into a recycled row, and the row's two buttons
 * call agreeTask or refuseTask, which post the current user's id and the task id to the server. A
 * confirmed reply writes TASK_AGREE or TASK_REFUSE into the list item and posts a TaskDealBean on
 * the default EventBus, with 0 for accepted and 1 for refused. It then calls notifyDataSetChanged,
 * so the next getView pass redraws the buttons from the item's new state. The list is held by
 * reference, so the caller and the adapter work on the same items.
 */
package cn.drabefen.beautychat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.drabefen.beautychat.R;
import cn.drabefen.beautychat.bean.event.TaskDealBean;
import cn.drabefen.beautychat.config.UrlConstants;
import cn.drabefen.beautychat.data.LiveTaskData;
import cn.drabefen.beautychat.data.UserData;
import cn.drabefen.beautychat.tencent.model.MySelfInfo;
import cn.drabefen.beautychat.util.HttpUtil;
import cn.drabefen.beautychat.util.ImageLoaderUtils;
import cn.drabefen.beautychat.util.LoadingDialogUtil;
import cn.drabefen.beautychat.util.ParamsUtil;
import cn.drabefen.beautychat.util.ResponseUtil;
import cn.drabefen.beautychat.util.ToastUtils;
import cn.drabefen.beautychat.util.UnusuallyStateUtil;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.socks.library.KLog;

import java.util.List;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class HostTaskAdapter extends BaseAdapter{
    private Context context;
    private LayoutInflater inflater;
    private List<LiveTaskData> listData;

    /**
     * Task states read by getView, where 0 is the pending state; these three values are written
     * from the server replies handled in agreeTask and refuseTask.
     */
    static final int TASK_AGREE  = 1;
    static final int TASK_REFUSE = 2;
    static final int TASK_INVALID= 3;

    /**
     * Keeps the given list itself rather than a copy, so state written here lands in the caller's
     * items, and the caller's changes to the list appear after notifyDataSetChanged.
     */
    public HostTaskAdapter(Context context, List<LiveTaskData> data){
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.listData = data;
    }
    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vHolder;
        // Child views are looked up and cached in a ViewHolder only for a freshly inflated row;
        // recycled rows reuse the holder stored as the view's tag.
        if(convertView == null){
            if(inflater == null){
                inflater = LayoutInflater.from(context);
            }
            vHolder  = new ViewHolder();
            convertView = inflater.inflate(R.layout.layout_host_task_item,null);
            //用户头像
            vHolder.avatarIv  = (ImageView) convertView.findViewById(R.id.task_user_avatar_img);
            //用户名称
            vHolder.nameTv    = (TextView) convertView.findViewById(R.id.task_user_name);
            //认证图标
            vHolder.vIconIv   = (ImageView) convertView.findViewById(R.id.weibo_verify_icon);
            //用户性别图标
            vHolder.imgHeadSex= (ImageView) convertView.findViewById(R.id.task_user_imgHeadSex);
            //用户等级
            vHolder.userLevel = (TextView) convertView.findViewById(R.id.task_user_Level);
            //添加时间
            vHolder.timeTv    = (TextView) convertView.findViewById(R.id.task_add_time_tv);
            //任务内容
            vHolder.taskContentTv= (TextView) convertView.findViewById(R.id.task_content_tv);
            //付费信息
            vHolder.taskCostTv= (TextView) convertView.findViewById(R.id.task_cost_tv);
            //接受任务按钮
            vHolder.acceptBtn = (Button) convertView.findViewById(R.id.task_accept_btn);
            //拒绝任务按钮
            vHolder.refuseBtn = (Button) convertView.findViewById(R.id.task_refuse_btn);
            convertView.setTag(vHolder);
        }
        else{
            vHolder  = (ViewHolder) convertView.getTag();
        }

        LiveTaskData taskData = listData.get(position);
        String addtime = taskData.getAddTime();
        // Keeps the text between the first "T" and the last ":", so a value ending in "T14:05:30"
        // shows "14:05". Without a "T" the start index becomes 0, and without any ":" the end
        // index is -1 and substring throws.
        vHolder.timeTv.setText(addtime.substring(addtime.indexOf("T")+1,addtime.lastIndexOf(":")));
        vHolder.taskContentTv.setText(taskData.getName());
        // The cast drops the fraction before display, so an amount of 9.8 shows as "9".
        vHolder.taskCostTv.setText((int) taskData.getGetAmount()+"");

        UserData userData = taskData.getUserInfo();
        ImageLoaderUtils.loadIamgeUrlEmptyPlace(context, userData.getAvatar(),vHolder.avatarIv);
        vHolder.nameTv.setText(userData.getNickname());
        vHolder.userLevel.setText("Lv"+userData.getUserLevel());
        // Only the exact value "f" picks the female icon; every other value gets the male icon.
        if(userData.getGender().equals("f"))
        {
            vHolder.imgHeadSex.setImageResource(R.drawable.girl_head_icon);
        }
        else
        {
            vHolder.imgHeadSex.setImageResource(R.drawable.man_headicon);
        }

        // The listener reads listData by the captured position when tapped, so it acts on whatever
        // item sits at that index then. Listeners are replaced on every bind, so a recycled row
        // never keeps an earlier row's position.
        vHolder.acceptBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //同意请求
                agreeTask(listData.get(position));
            }
        });

        vHolder.refuseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refuseTask(listData.get(position));
            }
        });

        KLog.v("TAG", "state----------" + taskData.getState());
        // A recycled row may still carry visibility, clickable and selected flags from an earlier
        // item, so all of them are reset to the pending look before the state branches below
        // adjust them.
        vHolder.acceptBtn.setVisibility(View.VISIBLE);
        vHolder.refuseBtn.setVisibility(View.VISIBLE);
        vHolder.acceptBtn.setClickable(true);
        vHolder.refuseBtn.setClickable(true);
        vHolder.acceptBtn.setSelected(false);
        vHolder.refuseBtn.setSelected(false);
        if( taskData.getState() == 0 ){
            vHolder.acceptBtn.setEnabled(true);
            vHolder.refuseBtn.setEnabled(true);
        }
        else if(taskData.getState() == TASK_AGREE){
            vHolder.acceptBtn.setClickable(false);
            vHolder.acceptBtn.setSelected(true);
            vHolder.refuseBtn.setVisibility(View.INVISIBLE);
        }
        else if(taskData.getState() == TASK_REFUSE){
            vHolder.refuseBtn.setClickable(false);
            vHolder.refuseBtn.setSelected(true);
            vHolder.acceptBtn.setVisibility(View.INVISIBLE);
        }
        else{
            vHolder.acceptBtn.setVisibility(View.INVISIBLE);
            vHolder.refuseBtn.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    //同意请求
    private void agreeTask(final LiveTaskData taskData){
        LoadingDialogUtil.showLoadingDialog(context,"添加关注中...");
        RequestParams params = ParamsUtil.getParams(context);
        params.put("userID",MySelfInfo.getInstance().getId());
        params.put("liveTaskID",taskData.getId());
        // Runs after both puts, so it receives the complete parameter set.
        ParamsUtil.reinforceParams(context, params);

        HttpUtil.post(UrlConstants.POST_AGREE_LIVE_TASK, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                LoadingDialogUtil.dismissDialog();
                String json = ResponseUtil.parseData(responseBody);
                // An empty body or "{}" ends the callback with no toast and no redraw, so the row
                // stays in its pending look.
                if(!json.equals("") && !json.equals("{}")){
                    // Replies that UnusuallyStateUtil flags go to the re-login flow instead of
                    // being read as a task result.
                    if(UnusuallyStateUtil.isUnusuallyState(json)){
                        //重新登录
                        UnusuallyStateUtil.reLogin(context, json);
                    }else {
                        try {
                            JSONObject jo = new JSONObject(json);
                            // A state of 1 means accepted and 0 means the task is no longer valid;
                            // any other value only shows a failure toast and leaves the item's
                            // state unchanged.
                            if(jo.getInt("state")==1){
                                taskData.setState(TASK_AGREE);
                                // Subscribers receive type 0 together with the requester's
                                // nickname and avatar and the task name.
                                EventBus.getDefault().post(new TaskDealBean(0, taskData.getUserInfo().getNickname(), taskData.getName(), taskData.getUserInfo().getAvatar())); //任务已接受啦
                            } else if(jo.getInt("state")==0){
                                ToastUtils.showToast(context, "任务已经失效啦~");  //0代表任务已经无效
                                taskData.setState(TASK_INVALID);
                            } else
                                ToastUtils.showToast(context, "接受任务失败，请稍后重试！");
                            // Runs after all three outcomes, so the row redraws its buttons from
                            // the item's current state.
                            notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                LoadingDialogUtil.dismissDialog();
                ToastUtils.showToast(context, "网络请求失败，请稍后重试！");
            }
        });
    }
    //拒绝请求
    private void refuseTask(final LiveTaskData taskData){
        LoadingDialogUtil.showLoadingDialog(context, "添加关注中...");
        RequestParams params = ParamsUtil.getParams(context);
        params.put("userID",MySelfInfo.getInstance().getId());
        params.put("liveTaskID",taskData.getId());
        ParamsUtil.reinforceParams(context, params);
        HttpUtil.post(UrlConstants.POST_REFUSE_LIVE_TASK, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                LoadingDialogUtil.dismissDialog();
                String json = ResponseUtil.parseData(responseBody);
                if (!json.equals("") && !json.equals("{}")) {
                    if (UnusuallyStateUtil.isUnusuallyState(json)) {
                        //重新登录
                        UnusuallyStateUtil.reLogin(context, json);
                    } else {
                        try {
                            JSONObject jo = new JSONObject(json);
                            if(jo.getInt("state")==1){
                                taskData.setState(TASK_REFUSE);
                                EventBus.getDefault().post(new TaskDealBean(1, taskData.getUserInfo().getNickname(), taskData.getName(), taskData.getUserInfo().getAvatar()));
                            } else if(jo.getInt("state")==0){
                                ToastUtils.showToast(context, "任务已经失效啦~");
                                taskData.setState(TASK_INVALID);
                            }else
                                ToastUtils.showToast(context, "拒绝任务失败，请稍后重试！");
                            notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                LoadingDialogUtil.dismissDialog();
                ToastUtils.showToast(context, "网络请求失败，请稍后重试！");
            }
        });
    }


    /**
     * Caches a row's child views, so findViewById runs only once per inflated row.
     */
    class ViewHolder{
        ImageView avatarIv;
        ImageView vIconIv;
        ImageView imgHeadSex;
        TextView  nameTv;
        TextView  timeTv;
        TextView  taskContentTv;
        TextView  taskCostTv;
        TextView  userLevel;
        Button    acceptBtn;
        Button    refuseBtn;

    }

}
