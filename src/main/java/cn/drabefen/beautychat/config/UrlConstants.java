/*
 * Builds endpoint address strings in three layers: a base address read once from the
 * beautychat.base.url system property (with a built-in default), private module prefixes that each
 * append one path segment and a slash to that base, and public endpoint fields that append an
 * action name to a prefix. All of these are computed in textual order when the class is
 * initialized, which reading any non-constant field of it triggers, so the property must be set
 * before that point; setting it later changes nothing. The public endpoint fields are static but
 * not final, so code elsewhere can overwrite one at runtime and every later reader in the process
 * sees the new value. SERVICE_VERSION and ENTRY_KEY_ORIGINAL are compile-time constants, so
 * reading them does not start that initialization.
 */
package cn.drabefen.beautychat.config;

/**
 * 定义接口地址和版本
 */
public class UrlConstants {

    /**
     * define service basic info 定义服务接口基本信息
     */
    private static final String BASE_URL=System.getProperty("beautychat.base.url", "http://203.0.113.10:8082/api/v1/");
    /**
     * A plain string literal, so the compiler inlines it into any class that reads it. The base
     * address does not read this field, so editing it leaves every composed endpoint path as it
     * was.
     */
    public static final String SERVICE_VERSION="v1";

    /**
     * define user module 定义用户接口模块
     */
    private static final String USER_MODULE=BASE_URL+"user/";

    /**
     * define file module 定义文件接口模块
     */
    private static final String FILE_MODULE=BASE_URL+"file/";


    /**
     * define vip module 定义VIP接口模块
     */
    private static final String VIP_MODULE=BASE_URL+"vip/";


    /**
     * define pocket module 定义钱包接口模块
     */
    private static final String POCKET_MOUDLE=BASE_URL+"pocket/";


    /**
     * define attention module 定义关注接口模块
     */
    private static final String ATTENTION_MODULE=BASE_URL+"attention/";


    /**
     * define wish module 定义愿望接口模块
     */
    private static final String WISH_MOUDLE=BASE_URL+"wish/";

    /**
     * define auxiliary module 定义AUXILIARY接口模块
     */
    private static final String AUXILIARY_MODULE=BASE_URL+"auxiliary/";

    /**
     * define sound module 定义声音接口模块
     */
    private static final String SOUND_MODULE=BASE_URL+"sound/";


    /**
     * define live record module 定义直播录制模块
     */
    private static final String LIVE_RECORD_MODULE=BASE_URL+"live_record/";

    /**
     * define wish_play module 定义流星模块
     */
    private static final String WISH_PLAY_MODULE=BASE_URL+"wish_play/";

    /**
     * define wish_play_room module 定义流星房间模块
     */
    private static final String WISH_PLAY_ROOM_MODULE=BASE_URL+"wish_play_room/";

    /**
     * define danmaku module 定义信道弹幕模块
     */
    private static final String BARRAGE_MODULE=BASE_URL+"barrage/";

    /**
     * define review module 定义内容审核模块
     */
    private static final String REVIEW_MODULE=BASE_URL+"review/";

    /**
     * define anchor type moudle  主播等级模块
     */
    private static final String ANCHOR_MODULE=BASE_URL+"anchor_type/";


    /**
     * define prosecution module  检举功能模块
     */
    private static final String PROSECUTION_MODULE=BASE_URL+"prosecution/";


    /**
     * define advert module  广告功能
     */
    private static final String ADVERT_MODULE = BASE_URL+"advert/";


    /**
     * define sensitive_word module  敏感词
     */
    private static final String SENSITIVE_WORRD_MODULE = BASE_URL+"sensitive_word/";

    /**
     * 自动评论评论词语
     */
    private static final String AUTO_COMMENT_MODULE = BASE_URL+"comment_store/";



    /**
     * define chat module 定义聊天模块
     */
    private static final String CHAT_MODULE=BASE_URL+"chat/";



    /**
     * define live_one module 定义视频聊天记录模块
     */
    private static final String LIVE_ONE_MODULE=BASE_URL+"live_one/";


    /**
     * define live task module 定义直播预约模块
     */
    private static final String LIVE_TASK_MODULE=BASE_URL+"live_task/";



    /**
     * define live task store module 定义直播预约库模块
     */
    private static final String LIVE_TASK_STORE_MODULE=BASE_URL+"live_task_store/";


    /**
     * define version module 版本更新 后台配置  模块
     */
    private static final String VERSION_MODULE=BASE_URL+"version/";


    /**
     * define table gift module 礼物功能
     */
    private static final String GIFT_MODULE = BASE_URL + "gift/";

    /**
     * define blog module 博客功能
     */
    private static final String MOUDLE_BLOG= BASE_URL + "blog/";

    /**
     * define recommend module 推荐功能
     */
    private static final String MOUDLE_RECOMMEND= BASE_URL + "recommend/";

    /**
     * define blog comment module 博客评论功能
     */
    private static final String MOUDLE_BLOG_COMMENT= BASE_URL + "blog_comment/";

    /**
     * define table LIVE_SUMMON_MOUDLE 定义召唤模块
     */
    private static final String LIVE_SUMMON_MOUDLE= BASE_URL + "live_summon/";


    /**
     * define wish comment module 定义心愿评论模块
     */
    private static final String MOUDLE_WISH_COMMENT= BASE_URL + "wish_comment/";



    /**
     * define table MOUDLE_LIVE_ENGINE 小视频引擎申请 模块
     */
    private static final String MOUDLE_LIVE_ENGINE= BASE_URL + "live_engine/";

    /**
     * define message engine module 消息引擎 模块
     */
    private static  final String MOUDLE_MSG_ENGINE= BASE_URL + "message_engine/";




    /**
     * A compile-time constant like SERVICE_VERSION: readers get the literal inlined, so changing
     * it means recompiling those readers, not just this class.
     */
    public static final String ENTRY_KEY_ORIGINAL = "Mll";


    /**
     * 接入秘钥
     */
    public static String EntrySecretFromService ="";


    /**
     * define sound list interface
     */
    public static String POST_SOUND_LIST=SOUND_MODULE+"list";


    /**
     * define  POST_REVIEW_IS_ACTIVATED 查询内容模块  是否审核
     */
    public static String POST_REVIEW_IS_ACTIVATED=REVIEW_MODULE+"is_activated";

    /**
     * define  POST_ADD_REVIEW 添加一个一条审核信息
     */
    public static String POST_ADD_REVIEW=REVIEW_MODULE+"add";


    /**
     * define 添加一个正在直播的音视频地址
     */
    public static String POST_ADD_LIVE_RECORD_FILE= LIVE_RECORD_MODULE+"add";




    /**
     * define 移除一条直播  by recordId
     */
    public static String POST_DELETE_LIVE_RECORD= LIVE_RECORD_MODULE+"delete";


    /**
     * define 添加直播记录( 防止双开)
     */
    public static String POST_ADD_CHECK_LIVE_RECORD= LIVE_RECORD_MODULE+"add_check";


    /**
     *  define LIVING_RECORD_LIST 查询直播录制地址集合list
     */
    public static String LIVING_RECORD_LIST=LIVE_RECORD_MODULE+"list";

    /**
     * define 查询召唤是否存在 exists/not exists
     */
    public static String SUMMON_EXISTS= LIVE_SUMMON_MOUDLE+"exist";


    /**
     * define 添加召唤
     */
    public static String SUMMON= LIVE_SUMMON_MOUDLE+"summon";


    /**
     * define 我接受的邀请
     */
    public static String LIVE_TASK_LIST= LIVE_TASK_MODULE+"list_to";


    /**
     * define 我发起的邀请
     */
    public static String LIVE_FROM_TASK_LIST= LIVE_TASK_MODULE+"list_from";


    /**
     * define 获取心愿列表
     */
    public static String WISH_LIST= WISH_MOUDLE+"list";

    /**
     * define 女神自己选定的心愿
     */
    public static String WISH_LIST_ACTIVE= WISH_MOUDLE+"list_active";

    /**
     * define 新人心愿列表
     */
    public static String WISH_NEWMAN= WISH_MOUDLE+"list_newman";

    /**
     * define 关注的WISH
     */
    public static String WISH_ADDENTION_LIST= WISH_MOUDLE+"list_of_attention";

    /**
     * define   我的领域的心愿
     */
    public static String WISH_VIP_LIST= WISH_MOUDLE+"list_vip_domain";


    /**
     * define   获取  和用户id  对应的楼层
     */
    public static String POST_WISH_ID= WISH_MOUDLE+"wish_id_of_user";




    /**
     * define POCKET_LOG_LIST 获取 流水信息列表
     */
    public static String POCKET_LOG_LIST= POCKET_MOUDLE+"log_list";


    /**
     * define 获取后台  充值卡信息列表
     */
    public static String POCKET_CARD_LIST= POCKET_MOUDLE+"recharge_card_list";


    /**
     * define  生成充值订单
     */
    public static String  POCKET_ADD_RECHARGE_ODER =POCKET_MOUDLE + "recharge_order_add";


    /**
     * define 生产微信统一下单订单信息  调起微信APP
     */
    public static String POCKET_WECHAT_RECHARGE_ODER_INFO =POCKET_MOUDLE+"recharge_order_unified_wechat";




    /**
     * define  查找梦想库下方所有人
     */
    public static String POST_ALL_TASK_STORE_LIST=LIVE_TASK_STORE_MODULE + "list_all";

    /**
     * define  添加预约
     */
    public static String POST_ADD_LIVE_TASK=LIVE_TASK_MODULE + "add";


    /**
     * define  查找是否预约过
     */
    public static String POST_LIVE_TASK_ALL=LIVE_TASK_MODULE + "list_to_live_all";

    /**
     * define  我接受的邀请，点击同意了
     */
    public static String POST_AGREE_LIVE_TASK=LIVE_TASK_MODULE + "agree";


    /**
     * define  我接受的邀请，点击拒绝了
     */
    public static String POST_REFUSE_LIVE_TASK=LIVE_TASK_MODULE + "refuse";

    /**
     * define  POST_PAY_BARRAGE 支付弹幕
     */
    public static String POST_PAY_BARRAGE=BARRAGE_MODULE + "pay_barrage";


    /**
     * 消息列表tab
     */
    //添加1条聊天记录    记录id、主播id、观看者我的id、已付小细胞
    public static String POST_ADD_CHAT_RECORD= CHAT_MODULE + "add";
    //检查是否支付    我的id、聊天对象的id
    public static String POST_IS_PAY_CHAT= CHAT_MODULE + "is_pay";
    //获取是否我已支付过此直播 查询直播记录封面图  用来盖住直播
    public static String POST_GET_IS_MIRROR= WISH_PLAY_MODULE + "is_mirrored";

    /**
     * 更新直播记录的用户图片
     */
    public static String POST_UPDATE_MIRROR= WISH_PLAY_MODULE + "update_mirrored";


    /**
     *   查询用户的  关注数、用户获得的礼物数
     */
    public static String POST_AMOUNT_GT= USER_MODULE + "amount_of_attention_and_gift";
    //点击播放后更新
    public static String POST_SET_PLAY_ON= WISH_PLAY_MODULE + "set_state_on";
    //榜单 富豪榜 收到的礼物 接口
    public static String POST_GUARD_TOP= USER_MODULE + "guard_top";


    //添加我的标签
    public static String POST_STYLE_LIST= USER_MODULE + "style_list";


    /**
     * 购买VIP
     */
    public static String POST_VIP_BUY= VIP_MODULE + "buy_vip";


    /**
     * vip card list
     */
    public static String POST_VIP_CARD_LIST= VIP_MODULE + "vip_card_list";


    /**
     * vip time
     */
    public static String POSTVIP_TIME= VIP_MODULE + "vip_time";


    /**
     * 正在直播观众的  各个列表
     */
    public static String POST_AUDIEANCE_LIST= WISH_PLAY_ROOM_MODULE + "user_list";


    /**
     * 开启直播信息
     */
    public static String POST_PLAY_ON= WISH_PLAY_MODULE + "set_state_on";


    /**
     * 关闭直播信息  set_state_off
     */
    public static String POST_PLAY_OFF= WISH_PLAY_MODULE + "set_state_off";

    //微博认证
    public static String POST_WEIBO_VERIFY= USER_MODULE + "update_weibo";


    //更新用户是否听直播电话
    public static String POST_UPDATE_ORDER_IS_AVALAIBLE= USER_MODULE + "update_is_accept_order";


    //检查密码是否已经设置过
    public static String POST_CHECK_PASSWORDSTATE= USER_MODULE + "check_passwordstate";

    //查询我的  访客列表
    public static String POST_VISITOR_LIST= USER_MODULE + "list_visitor";


    //用户请求 用访客记录 比较有没有  有的话不加 没的话添加 visit 参数 user_id  和   visitor_id
    public static String POST_VISIT= USER_MODULE + "visit";

    //获取广告列表
    public static String POST_ADVERT_LIST= ADVERT_MODULE + "list";

    //获取启动广告图片
    public static String POST_START_ADVERT_IMG= ADVERT_MODULE + "appstart";


    //是否需要更新敏感词
    public static String POST_IS_NEED_UPDATE_SENSITIVE_WORD = SENSITIVE_WORRD_MODULE + "change";

    //加载敏感词列表
    public static String POST_SENSITIVE_WORD_LIST=SENSITIVE_WORRD_MODULE + "list";


    //加载自动评论列表
    public static String POST_AUTO_COMMENT_LIST=AUTO_COMMENT_MODULE + "list";


    //是否需要更新自动评论
    public static String POST_IS_NEED_UPDATE_AUTO_COMMENT = AUTO_COMMENT_MODULE + "change";

    //获取礼物列表
    public static String POST_GET_GIFT_STORE_LIST = GIFT_MODULE + "gift_store_list_all";

    //发送礼物
    public static String POST_SEND_GIFT = GIFT_MODULE + "send";

      //一场直播中获得的礼物数
    public static String POST_GET_GIFT_AMOUNT_IN_LIVE = GIFT_MODULE + "amount_get_in_a_live";

    /**
     * Uses the same gift/ prefix as the in-live count above, with the action
     * amount_cost_in_a_live; for a base B ending in a slash this resolves to B +
     * "gift/amount_cost_in_a_live".
     */
    public static String POST_GET_COST_GIFT_AMOUNT_IN_LIVE = GIFT_MODULE + "amount_cost_in_a_live";

    /**
     * The gift send fields differ only in their final segment: send, send_for_blog, send_for_chat
     * and send_for_chat_en, all appended to the one gift/ prefix.
     */
    public static String POST_SEND_GIFT_TO_BLOG = GIFT_MODULE + "send_for_blog";

    /**
     * Resolves to the base plus gift/send_for_chat; the next field's path is this one with _en
     * appended.
     */
    public static String POST_SEND_GIFT_TO_CHAT = GIFT_MODULE + "send_for_chat";

    /**
     * The path is exactly the previous field's plus the suffix _en; the same suffix pattern recurs
     * further down for balance, pay_chat and upgrade_version_android.
     */
    public static String POST_SEND_GIFT_TO_CHAT_EN = GIFT_MODULE + "send_for_chat_en";

    /**
     * gift/amount_get has no further qualifier, unlike amount_get_in_a_live above, which shares
     * its first two words; they are separate fields, so reassigning one at runtime does not affect
     * the other.
     */
    public static String POST_GET_AMOUNT = GIFT_MODULE + "amount_get";


    //根据useR_ID 获取愿望
    public static String POST_WISH_INFO = WISH_MOUDLE + "info";


    //获取用户信息
    public static String POST_USER_INFO = USER_MODULE + "info";


    //获取用户关系
    public static String POST_USER_RELATION = ATTENTION_MODULE + "relation";


    //举报 检举用户
    public static String POST_PROSECUTION = PROSECUTION_MODULE + "add";

    //举报 检举用户 附图片
    public static String POST_PROSECUTION_BY_IMG = PROSECUTION_MODULE + "add_img";

    //用户注册
    public static String POST_REGISTER = USER_MODULE + "register_mobile";

    //用户登录
    public static String POST_LOGIN_BY_MOBILE = USER_MODULE + "login_mobile";

    //用户退出
    public static String POST_LOGOUT = USER_MODULE + "logout";

    //第三方登录
    public static String POST_LOGIN_BY_WEIBO = USER_MODULE + "login_weibo";

    //第三方登录
    public static String POST_LOGIN_BY_WECHAT = USER_MODULE + "login_wechat";

    //第三方登录
    public static String POST_LOGIN_BY_QQ = USER_MODULE + "login_qq";

    //第三方检测是否注册
    public static String POST_IS_REGISTER_QQ = USER_MODULE + "is_registered_qq";

    //第三方检测是否注册
    public static String POST_IS_REGISTER_WECHAT = USER_MODULE + "is_registered_wechat";

    //第三方检测是否注册
    public static String POST_IS_REGISTER_WEIBO = USER_MODULE + "is_registered_weibo";

    //web 提现  withdraw
    public static String POST_WITHDRAW = POCKET_MOUDLE + "withdrawals";

    //upadte_loaction
    public static String POST_UPDATE_LOACTION = USER_MODULE + "update_longitude_latitude";

    //更新登录日志
    public static String POST_UPDATE_TIME = USER_MODULE + "update_logintime";

    //根据name  查id
    public static String POST_SEARCH_USER = USER_MODULE + "search";


    //添加关注
    public static String POST_ADD_ATTENTION = ATTENTION_MODULE + "attention_add";


    //添加到黑名单
    public static String POST_ADD_BLACK = ATTENTION_MODULE + "black_add";


    //黑名单列表
    public static String POST_BLACK_LIST = ATTENTION_MODULE + "black_list";


    //移出黑名单
    public static String POST_FREE_FROM_BLACKLIST = ATTENTION_MODULE + "black_cancel";


    //关注列表集合
    public static String POST_ATTENTION_LIST = ATTENTION_MODULE + "attention_list";


    //粉丝列表集合
    public static String POST_FANS_LIST = ATTENTION_MODULE + "fans_list";


    //取消关注
    public static String POST_CANCEL_ATTENTION = ATTENTION_MODULE + "attention_cancel";


    //用户更新信息
    public static String POST_UPDATE_INFO = USER_MODULE + "update_info";


    //获取验证码
    public static String POST_GET_MOBILE_VERIFICATION_CODE = USER_MODULE + "mobile_verification_code";


    //验证手机号码是否存在
    public static String POST_IS_ACCOUNT_EXIST = USER_MODULE + "mobile_exist";


    //通过手机号修改密码，无需旧密码
    public static String POST_MODIFY_PWD_BY_MOBILE = USER_MODULE + "update_passwords_by_mobile_withoutold";


    //通过用户id修改密码，无需旧密码
    public static String POST_MODIFY_PWD_WITHOUT_OLD = USER_MODULE + "update_password_by_id_withoutold";

    //获取我的邀请码
    public static String POST_RECOMMEND_CODE =  MOUDLE_RECOMMEND+"code";

    //根据邀请码获取推荐人
    public static String POST_RECOMMENDER =  MOUDLE_RECOMMEND+"recommender";

    /**
     * The segment code_and_recommender contains both action names of the two fields just above
     * (code and recommender), and each of those is still kept as its own field.
     */
    public static String POST_RECOMMENDER_CODE =  MOUDLE_RECOMMEND+"code_and_recommender";

    /**
     * Appends list_user to the recommend/ prefix; like every module prefix here, that prefix
     * already ends in a slash, so the action is written without a leading one.
     */
    public static String POST_RECOMMENDER_LIST_USER =  MOUDLE_RECOMMEND+"list_user";

    /**
     * Differs from POST_WISH_ID's wish_id_of_user only by the trailing 2; both are appended to the
     * same wish/ prefix.
     */
    public static String POST_OTHER_WISH_ID= WISH_MOUDLE + "wish_id_of_user2";

    /**
     * Another wish/ action: with a base B it becomes B + "wish/wish_id_and_live_record_now_id",
     * with no separator added beyond the slash the prefix already carries.
     */
    public static String POST_WISH_AND_LIVE_RECORD_NOW_ID= WISH_MOUDLE + "wish_id_and_live_record_now_id";


    /**
     *  设置兑换码的兑换情况   充值
     */
    public static String POST_RECHARGE_BY_CODE =   POCKET_MOUDLE + "recharge_code";


    /**
     *  获取 大象币 当前金额
     */
    public static String POST_GET_BALANCE_ACCOUNT =   POCKET_MOUDLE + "balance";

    /**
     * balance_en is the balance action with _en appended. Concatenation adds no slashes of its
     * own, so a property value without a trailing slash would turn B + "pocket/balance_en" into
     * one run-on segment such as "v1pocket/balance_en".
     */
    public static String POST_GET_BALANCE_ACCOUNT_EN =   POCKET_MOUDLE + "balance_en";



    /**
     * 提现金额
     */
    public static String POST_GET_BALANCE_WITHDRAWS_ACCOUNT =   POCKET_MOUDLE + "balance_withdrawals";


    /**
     * 获取账户金额
     */
    public static String POST_GET_BOTH_ACCOUNT =   POCKET_MOUDLE + "info";


    /**
     * 获取提现费率
     */
    public static String POST_GET_WITHDRAWS_RATE = POCKET_MOUDLE + "withdrawals_rate";



     // 客户端是否提现按钮不显示
    public static String POST_IS_SHOW_WITHDRAW_BTN = VERSION_MODULE + "withdrawals_show_android";


     // 客户端是否限制聊天相关
    public static String POST_IS_CHAT_LIMIT= VERSION_MODULE + "chat_limit";


    // 客户端是限免直播相关
    public static String POST_IS_LIVE_FREE =  VERSION_MODULE + "live_free";

    /**
     * 获取用户主播等级
     */
    public static String POST_GET_ANCHOR_TYPE_OF_USER= ANCHOR_MODULE + "anchor_type_of_user";


    /**
     * 上传图片(base64)
     */
    public static String POST_UPLOAD_IMAGE = FILE_MODULE + "upload_image_base64";

    /**
     * Pairs with POST_UPLOAD_IMAGE under the same file/ prefix; both take FILE_MODULE's value at
     * class initialization, so both follow the same base.
     */
    public static String POST_DELETE_IMAGE= FILE_MODULE + "delete_image";



    /**
     *获取roomId create_liveone
     */
    public static String POST_GET_ROOMID = LIVE_ONE_MODULE + "get_roomid_and_create_live_one";

    /**
     *用户同意通话请求
     */
    public static String POST_AGREE_CALL = LIVE_ONE_MODULE + "agree";


    /**
     *用户拒绝通话请求
     */
    public static String POST_REFUSE_CALL = LIVE_ONE_MODULE + "refuse";

    /**
     *用户取消通话请求
     */
    public static String POST_CANCEL_CALL = LIVE_ONE_MODULE + "cancel";

    /**
     *通话接听率
     */
    public static String POST_ANSWER_RATE = LIVE_ONE_MODULE + "answer_rate";


    /**
     * 查询视频聊天记录
     */
    public static String POST_CALL_RECORDS_LIST = LIVE_ONE_MODULE + "list";


    /**
     * 调用进直播间接口并修改连线时间
     */
    public static String POST_UPDATE_CONNECT_TIME_BY_CALLER = LIVE_ONE_MODULE + "update_connect_time";


    /**
     * 根据 from id 删除
     */
    public static String POST_DELETE_RECORD_FROM =  LIVE_ONE_MODULE + "delete_by_from";

    /**
     * 根据 to id 删除
     */
    public static String POST_DELETE_RECORD_TO =  LIVE_ONE_MODULE + "delete_by_to";


    /**
     * 根据 to_id and from_id   删除
     */
    public static String POST_DELETE_RECORD_ALL =  LIVE_ONE_MODULE + "delete_all";


    /**
     * 主叫方进入视频聊天直播间
     */
    public static String  POST_CALLER_ENTER_CALL =  WISH_PLAY_ROOM_MODULE + "go_in";


    /**
     * 主叫方退出视频聊天直播间
     */
    public static String  POST_CALLER_EXIST_CALL =  WISH_PLAY_ROOM_MODULE + "go_out";


    /**
     * 支付聊天接口
     */
    public static String  POST_PAY_CHAT =  CHAT_MODULE + "pay_chat";
    /**
     * pay_chat_en follows the _en suffix pattern, here on the chat/ prefix next to pay_chat.
     */
    public static String  POST_PAY_CHAT_EN =  CHAT_MODULE + "pay_chat_en";

    /**
     * The blog endpoints below are built from MOUDLE_BLOG or MOUDLE_BLOG_COMMENT, and new entries
     * must use those names exactly as declared above, since the compiler resolves the field by
     * that spelling.
     */
    public static String  POST_BLOG_LIST =  MOUDLE_BLOG + "list";

    /**
     * list_by_user and the next field's list_by_user_other differ only by the _other suffix, a
     * pattern repeated by the exist_by_user pair below.
     */
    public static String  POST_BLOG_LIST_BY_USER =  MOUDLE_BLOG + "list_by_user";

    /**
     * Resolves to the base plus blog/list_by_user_other.
     */
    public static String  POST_OTHER_BLOG_LIST =  MOUDLE_BLOG + "list_by_user_other";
    //查询其他用户是否有博客
    public static String  POST_IS_OTHER_EXIST_BLOG =  MOUDLE_BLOG + "exist_by_user_other";

    //获取是否有博客
    public static String  POST_IS_EXIST_BLOG =  MOUDLE_BLOG + "exist_by_user";


    /**
     * blog/add and the add_check action a few lines below are separate paths; this class only
     * supplies the strings and sets no order between calling them.
     */
    public static String  POST_BLOG_ADD =  MOUDLE_BLOG + "add";
    /**
     * The info action also appears under the user, wish and pocket modules; only the module prefix
     * tells blog/info apart from user/info, wish/info and pocket/info.
     */
    public static String  POST_BLOG_INFO =  MOUDLE_BLOG + "info";
    //发布博客前检查
    public static String  POST_BLOG_ADD_CHECK =  MOUDLE_BLOG + "add_check";

    //判断是否支付评论
    public static String  POST_BLOG_PAY_CHECK =  MOUDLE_BLOG + "pay_check";


    //博客评论列表
    public static String  POST_BLOG_COMMENT_LIST =  MOUDLE_BLOG_COMMENT + "list";
    //查看用户的评论
    public static String  POST_BLOG_COMMENT_LIST_USER =  MOUDLE_BLOG_COMMENT + "list_by_user";

    //添加博客评论
    public static String  POST_BLOG_COMMENT_ADD =  MOUDLE_BLOG_COMMENT + "add";

    //博客点赞
    public static String  POST_BLOG_COMMENT_ADD_LIKE =  MOUDLE_BLOG + "add_like";

    /**
     * code_check, recommender_binding, code, recommender, code_and_recommender and list_user all
     * share MOUDLE_RECOMMEND, so changing that prefix moves all of them together.
     */
    public static String POST_CHECK_INVITE_CODE = MOUDLE_RECOMMEND + "code_check";

    /**
     * Resolves to the base plus recommend/recommender_binding.
     */
    public static String POST_BINDE_RECOMMEND_CODE = MOUDLE_RECOMMEND + "recommender_binding";

    /**
     * 查询上传过程中保存的封面地址  音频地址  视频地址
     */
    public static String POST_RESUME_VIDEO_INFO = FILE_MODULE + "resume_video_info";

    /**
     * 根据类型保存上传过程中封面地址    音频地址  视频地址
     */
    public static String POST_RESUME_VIDEO_SAVE = FILE_MODULE + "resume_video_save";


    /**
     * 更新该用户视频地址
     */
    public static String POST_UPDATE_VIDEO = USER_MODULE + "update_video";

    /**
     * 通过id修改该用户 主播类型
     */
    public static String POST_UPDATE_COST_FOR_LIVE = ANCHOR_MODULE + "update_cost_for_live";

    /**
     * 获取该用户相关主播类型
     */
    public static String POST_UPDATE_COST_FOR_LIVE_LIST = ANCHOR_MODULE + "anchor_type_cost_for_live_list";


    /**
     * Builds the same string as POST_GET_ANCHOR_TYPE_OF_USER, anchor_type/anchor_type_of_user. The
     * two are independent fields: both must be edited if that path changes, and reassigning one at
     * runtime leaves the other untouched.
     */
    public static String POST_UPDATE_ANCHOR_TYPE=ANCHOR_MODULE + "anchor_type_of_user";


    /**
     * The three ranking endpoints share the user/ prefix and the list_ranking_ stem, ending in
     * popularity, rich and recharge respectively.
     */
    public static String POST_LIST_RANKING_POPULARITY=USER_MODULE + "list_ranking_popularity";


    /**
     * The field name says TUHAO, but the path segment is list_ranking_rich; only the string value
     * reaches the request.
     */
    public static String POST_LIST_RANKING_TUHAO=USER_MODULE + "list_ranking_rich";


    /**
     * Resolves to the base plus user/list_ranking_recharge.
     */
    public static String POST_LIST_RANKING_TRECHARGE=USER_MODULE + "list_ranking_recharge";


    /**
     * Adds a viewer suffix to the wish/list_newman stem that WISH_NEWMAN uses bare; the next line
     * does the same with anchor.
     */
    public static String POST_LIST_NEWMAN_VIEWER=WISH_MOUDLE + "list_newman_viewer";
    /**
     * Resolves to the base plus wish/list_newman_anchor.
     */
    public static String POST_LIST_NEWMAN_ANCHOR=WISH_MOUDLE + "list_newman_anchor";


    /**
     * Resolves to the base plus wish/list_live_type.
     */
    public static String POST_LIST_LIVE_TYPE=WISH_MOUDLE + "list_live_type";


    /**
     * 获取博客收费列表
     */
    public static String POST_BLOG_CHARGE_LIST=MOUDLE_BLOG + "charge_list";


    /**
     *  获取消息引擎token
     */
    public static String POST_MSG_TOKEN=MOUDLE_MSG_ENGINE + "token";

    /**
     * Resolves to the base plus user/update_mobile.
     */
    public static String POST_UPDATE_MOBILE =USER_MODULE + "update_mobile";


    /**
     * The three wish comment fields share MOUDLE_WISH_COMMENT (wish_comment/) and end in
     * list_by_wishid, delete and add.
     */
    public static String POST_WISH_COMMENT_LIST =MOUDLE_WISH_COMMENT + "list_by_wishid";


    /**
     * Resolves to the base plus wish_comment/delete.
     */
    public static String POST_DELETE_WISH_COMMENT = MOUDLE_WISH_COMMENT + "delete";


    /**
     * Resolves to the base plus wish_comment/add.
     */
    public static String POST_ADD_WISH_COMMENT = MOUDLE_WISH_COMMENT + "add";



    /**
     * wish_play_room/room_id is a different path from POST_GET_ROOMID's
     * live_one/get_roomid_and_create_live_one, although the two field names differ only by an
     * underscore.
     */
    public static String POST_GET_ROOM_ID = WISH_PLAY_ROOM_MODULE + "room_id";


    /**
     * Resolves to the base plus wish_play_room/is_limited.
     */
    public static String POST_IS_LIMITED_TO_PLAY = WISH_PLAY_ROOM_MODULE + "is_limited";


    /**
     * Shares the message_engine/ prefix with POST_MSG_TOKEN and ends in send_system_msg.
     */
    public static String POST_SEND_SYSTEM_MSG =  MOUDLE_MSG_ENGINE + "send_system_msg";


    /**
     * The only field built from MOUDLE_LIVE_ENGINE; its action segment is sig.
     */
    public static String POST_GET_LIVE_SIGN = MOUDLE_LIVE_ENGINE + "sig";


    /**
     * Both this action, upgrade_version_android, and its _en variant on the next line use the
     * version/ prefix, which also carries the withdrawals_show_android, chat_limit and live_free
     * paths above.
     */
    public static String POST_IS_NEED_UPGRADE = VERSION_MODULE + "upgrade_version_android";
    /**
     * Same path as the previous field with _en appended.
     */
    public static String POST_IS_NEED_UPGRADE_EN = VERSION_MODULE + "upgrade_version_android_en";


    /**
     * Same string as POST_AMOUNT_GT, user/amount_of_attention_and_gift; each of the two fields is
     * set separately from USER_MODULE.
     */
    public static String POST_AMOUNT_OF_ATTENTION_GIFT = USER_MODULE + "amount_of_attention_and_gift";


    /**
     * A bare list action on the user/ prefix, giving B + "user/list" for a base B.
     */
    public static String POST_GET_USER_LIST = USER_MODULE + "list";


    /**
     * Appends _check to the mobile_verification_code action that POST_GET_MOBILE_VERIFICATION_CODE
     * uses, under the same user/ prefix.
     */
    public static String POST_CHECK_MOBILE_CODE = USER_MODULE + "mobile_verification_code_check";


    /**
     * Resolves to the base plus user/mobile_is_binding.
     */
    public static String POST_IS_BINDING_PHONE = USER_MODULE + "mobile_is_binding";
    /**
     * Ends in update_connect_time like POST_UPDATE_CONNECT_TIME_BY_CALLER, but under wish_play/
     * instead of live_one/, so the two fields resolve to different URLs.
     */
    public static String POST_UPDATE_CONNECT_TIME = WISH_PLAY_MODULE + "update_connect_time";


    /**
     * This field and POST_IMG_OF_SQUARE below are the two built from AUXILIARY_MODULE, both
     * resolving under auxiliary/.
     */
    public static String POST_IS_SERVER_UPDATING = AUXILIARY_MODULE + "is_server_updating";

//    获取广场封皮
    public static String POST_IMG_OF_SQUARE=AUXILIARY_MODULE + "img_of_square";

}
