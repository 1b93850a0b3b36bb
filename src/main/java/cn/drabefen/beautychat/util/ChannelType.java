/*
 * Turns a numeric distribution-channel code into the channel's display name. Codes 1 to 18 each
 * have their own string. Any other value falls back to the same string as code 17.
 */
package cn.drabefen.beautychat.util;

public class ChannelType {

    public static String getChannel(int type) {
        String channel;
        // Codes outside 1 to 18, including 0 and negatives, reach the default. The default returns
        // "官网", exactly as code 17 does, so the caller cannot tell the two apart.
        switch (type) {
            case 1:
                channel = "联想开放平台";
                break;
            case 2:
                channel = "魅族应用商城";
                break;
            case 3:
                channel = "应用汇";
                break;
            case 4:
                channel = "应用宝";
                break;
            case 5:
                channel = "MM应用商城";
                break;
            case 6:
                channel = "小米应用";
                break;
            case 7:
                channel = "豌豆荚";
                break;
            case 8:
                channel = "搜狗手机助手";
                break;
            case 9:
                channel = "联通沃商店";
                break;
            case 10:
                channel = "华为";
                break;
            case 11:
                channel = "百度开放云";
                break;
            case 12:
                channel = "安卓市场";
                break;
            case 13:
                channel = "安智市场";
                break;
            case 14:
                channel = "91助手";
                break;
            case 15:
                channel = "UC商城";
                break;
            case 16:
                channel = "360助手";
                break;
            case 17:
                channel = "官网";
                break;
            case 18:
                channel = "xyz";
                break;
            default:
                channel = "官网";
                break;
        }
        return channel;


    }
}
