/*
 * Shared codes and keys for live-room messaging. The AVIMCMD values are the command codes that
 * sendGroupMessage stores under CMD_KEY, and that handleCustomMsg switches on, with CMD_PARAM
 * holding their argument. A separate small set of codes (HOST_LEAVE, SEND_GIFT and others, 1 to 9)
 * reuses numbers with different meanings; for example, SEND_GIFT is 5 while AVIMCMD_Send_Gift is
 * 6, so the two sets must not be mixed. The action name strings are built by prefixing PACKAGE.
 */
package cn.drabefen.beautychat.tencent.util;

public class TencentConstants {
    /**
     * Prefix for every ACTION_ name below.
     */
    private static final String PACKAGE = "cn.aiai.meiliao";

    // 主播退出
    public static final int HOST_LEAVE = 3;
    // 房主返回
    public static final int HOST_BACK = 4;
    // 送礼物
    public static final int SEND_GIFT = 5;
    // 点赞
    public static final int PRAISE = 6;
    // 关注
    public static final int FOCUS = 7;
    // 语音通话-任务
    public static final int TASK = 8;
    // 分享
    public static final int SHARE = 9;

    // 成员进入房间
    public static final int MEMBER_ENTER = 1;
    // 成员退出房间
    public static final int MEMBER_EXIT = 2;

    // 消息类型:文本类型
    public static final int TEXT_TYPE = 0;

    public static final String ID_STATUS = "id_status";

    //群组消息指令
    public static final int AVIMCMD_EnterLive = 1;//成员进入直播间
    /**
     * The AVIMCMD codes, starting with EnterLive = 1 just above, are plain ints, and a receiver
     * matches them exactly.
     */
    public static final int AVIMCMD_ExitLive = 2;//成员退出直播间
    public static final int AVIMCMD_Praise = 3;//点赞消息
    public static final int AVIMCMD_Host_Leave = 4;//主播暂时离开
    public static final int AVIMCMD_Host_Back = 5;//主播回来了
    public static final int AVIMCMD_Send_Gift = 6;//赠送礼物消息
    public static final int AVIMCMD_Fund = 7;//赠送资金等消息
    public static final int AVIMCMD_Switch_Camera = 8;//切换镜头消息
    public static final int AVIMCMD_Kick_out = 9;//踢人消息
    public static final int AVIMCMD_Focus = 10;//关注某人消息
    public static final int AVIMCMD_Virtual_Praise = 11;//虚拟点赞消息
    public static final int AVIMCMD_Danmuk = 12;//弹幕消息
    public static final int AVIMCMD_Set_Mirror = 13;//镜像消息
    public static final int AVIMCMD_Send_Task = 14;//发任务消息
    public static final int AVIMCMD_Accept_Task = 15;//同意任务消息
    public static final int AVIMCMD_Refuse_Task = 16;//拒绝任务消息
    public static final int AVIMCMD_Share = 17;//分享
    public static final int AVIMCMD_Virtual_Comment = 18;//虚拟评论
    public static final int AVIMCMD_Screenshot = 19;//截屏操作消息
    public static final int AVIMCMD_StopRecord = 20;//结束录播消息
    public static final int AVIMCMD_Text = -1;//普通文本消息
    public static final int AVIMCMD_None = 0;//不做任何处理，形参的意思是没有具体的类型
    /**
     * Base for the co-host (mic link) commands, which use 0x801 to 0x80B and are declared out of
     * numeric order.
     */
    public static final int AVIMCMD_MULTI = 0x800;

    //连麦消息
    public static final int AVIMCMD_MUlTI_HOST_INVITE = 0x801;//主播邀请观众连麦
    public static final int AVIMCMD_MUlTI_JOIN = 0x803;//观众同意连麦
    public static final int AVIMCMD_MUlTI_REFUSE = 0x804;//观众拒绝连麦
    public static final int AVIMCMD_MULTI_CANCEL_INTERACT = 0x802;//观众主动断开连麦
    public static final int AVIMCMD_MULTI_HOST_CANCELINVITE = 0x809;//主播取消连麦邀请
    public static final int AVIMCMD_MULTI_HOST_CONTROLL_MIC = 0x80B;//主播关闭观众麦克风
    public static final int AVIMCMD_MULTI_HOST_CONTROLL_CAMERA = 0x80A;//主播关闭观众摄像头
    public static final int AVIMCMD_Multi_Host_DisableInteractCamera = 0x808;//主播关闭连麦中画面
    public static final int AVIMCMD_Multi_Host_EnableInteractCamera = 0x807;//主播打开连麦中画面
    public static final int AVIMCMD_Multi_Host_DisableInteractMic = 0x806;//主播关闭连麦中声音
    public static final int AVIMCMD_Multi_Host_EnableInteractMic = 0x805;//主播打开连麦中声音
    /**
     * Together with CMD_PARAM, these are the two keys of the JSON object in every custom group
     * message; for gifts, the parameter is an '&'-separated string.
     */
    public static final String CMD_KEY = "userAction";//发送群组消息的动作key值
    public static final String CMD_PARAM = "actionParam";//发送群组消息的参数值key值

    //虚拟用户进入
    public static final String ACTION_EXTRA_VIRTUAL_MEMBER_IN = PACKAGE + ".ACTION_EXTRA_VIRTUAL_MEMBER_IN";
    //虚拟用户离开
    public static final String ACTION_EXTRA_VIRTUAL_MEMBER_OUT = PACKAGE + ".ACTION_EXTRA_VIRTUAL_MEMBER_OUT";

    /**
     * Each action name is PACKAGE followed by the constant's own name.
     */
    public static final String ACTION_EXTRA_MAIN_GET_TASKS = PACKAGE + ".ACTION_EXTRA_MAIN_GET_TASKS";

    public static final String ACTION_EXTRA_GET_TASKS = PACKAGE + ".ACTION_EXTRA_GET_TASKS";

    public static final String ACTION_EXTRA_STOP_LIVE = PACKAGE + ".ACTION_EXTRA_STOP_LIVE";

    public static final String ACTION_EXTRA_MAIN_GET_COMMENTS = PACKAGE + ".ACTION_EXTRA_MAIN_GET_COMMENTS";

    public static final String ACTION_EXTRA_PUBLISHED_GET_COMMENTS = PACKAGE + ".ACTION_EXTRA_PUBLISHED_GET_COMMENTS";

    public static final String ACTION_RESPONSE_LIVE_SUMMON = PACKAGE + ".ACTION_RESPONSE_LIVE_SUMMON";

    public static final String ACTION_EXTRA_AUTHENTICATION_NOTIFY = PACKAGE + ".ACTION_EXTRA_AUTHENTICATION_NOTIFY";


}
