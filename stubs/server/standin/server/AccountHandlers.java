// Stand-in for the app's backend server: sign-up, sign-in and account addresses beyond the start's.
package standin.server;

import com.google.gson.JsonObject;

import io.rong.imlib.RongIMClient;

import java.util.function.Function;

/**
 * Sign-in through QQ, WeChat and Weibo, invite codes, the IM token, location and login time,
 * password reset and change, binding a mobile, and signing out.
 */
class AccountHandlers implements Module {
    private final Backend backend;
    private final Store store;

    AccountHandlers(Backend backend) {
        this.backend = backend;
        this.store = backend.store;
    }

    @Override
    public void register(Routes routes) {
        routes.add("user/is_registered_qq", req -> registered(u -> u.qqOpenId, req.param("openID", "")));
        routes.add("user/is_registered_wechat", req -> registered(u -> u.wechatUnionId, req.param("unionID", "")));
        routes.add("user/is_registered_weibo", req -> registered(u -> u.weiboId, req.param("weiboID", "")));
        routes.add("user/login_qq", req -> loginByThird(req, u -> u.qqOpenId, req.param("openID", "")));
        routes.add("user/login_wechat", req -> loginByThird(req, u -> u.wechatUnionId, req.param("unionID", "")));
        routes.add("user/login_weibo", req -> loginByThird(req, u -> u.weiboId, req.param("weiboID", "")));
        routes.add("user/update_weibo", this::updateWeibo);
        routes.add("recommend/code_check", this::checkInviteCode);
        routes.add("recommend/recommender_binding", this::bindInviteCode);
        routes.add("message_engine/token", this::imToken);
        routes.add("user/update_longitude_latitude", this::updateLocation);
        routes.add("user/update_logintime", this::updateLoginTime);
        routes.add("user/update_passwords_by_mobile_withoutold", this::resetPassword);
        routes.add("user/update_password_by_id_withoutold", this::setPassword);
        routes.add("user/update_mobile", this::updateMobile);
        routes.add("user/logout", this::logout);
    }

    /** The account whose platform id (read by {@code id}) is {@code value}, or null. */
    private User byPlatformId(Function<User, String> id, String value) {
        if (value.isEmpty()) {
            return null;
        }
        for (User u : store.users.all()) {
            if (value.equals(id.apply(u))) {
                return u;
            }
        }
        return null;
    }

    /** openID (QQ), unionID (WeChat) or weiboID: state 1 when an account signs in with it, else 0. */
    private Object registered(Function<User, String> id, String value) {
        return UserHandlers.state(byPlatformId(id, value) != null ? 1 : 0);
    }

    /**
     * openID (+ unionID for WeChat) or weiboID, gender ("m", "f", "n"), nickname, avatar, latitude,
     * longitude, channel; Weibo also weiboIsVerified (0/1) and weiboVerification. Signs in the account
     * with that platform id (isRegister 0), or opens one with the profile sent (isRegister 1: the app
     * asks for an invite code next). state 1 with userID, passwordState, EntrySecret; -1 no id; 3 banned.
     */
    private Object loginByThird(Request req, Function<User, String> id, String value) {
        if (value.isEmpty()) {
            return UserHandlers.state(-1);
        }
        User u = byPlatformId(id, value);
        boolean isNew = u == null;
        if (isNew) {
            u = backend.newAccount("", "");
            UserHandlers.takeSignUpFields(u, req);
            switch (req.path) {
                case "user/login_qq":
                    u.qqOpenId = value;
                    break;
                case "user/login_wechat":
                    u.wechatUnionId = value;
                    break;
                default:
                    u.weiboId = value;
                    u.weiboIsVerified = req.intParam("weiboIsVerified", 0) == 1;
                    u.weiboVerification = req.param("weiboVerification", "");
                    break;
            }
        }
        JsonObject o = UserHandlers.signedIn(u);
        o.addProperty("isRegister", isNew ? 1 : 0);
        return o;
    }

    /**
     * userID, weiboID, weiboIsVerified, weiboVerification: binds the Weibo account to the caller.
     * state 1 bound; 0 another account has that Weibo account.
     */
    private Object updateWeibo(Request req) {
        User u = backend.caller(req);
        String weiboId = req.param("weiboID", "");
        User holder = byPlatformId(x -> x.weiboId, weiboId);
        if (holder != null && holder != u) {
            return UserHandlers.state(0);
        }
        u.weiboId = weiboId;
        u.weiboIsVerified = req.intParam("weiboIsVerified", 0) == 1;
        u.weiboVerification = req.param("weiboVerification", "");
        return UserHandlers.state(1);
    }

    /** recommendCode: state 1 when it is an account's invite code, else 0. */
    private Object checkInviteCode(Request req) {
        return UserHandlers.state(store.userByRecommendCode(req.param("recommendCode", "").trim()) != null ? 1 : 0);
    }

    /**
     * userID, recommendCode: makes the code's owner the caller's recommender. state 1 bound; 0 the
     * caller has one already; 2 no account has the code; -1 it is the caller's own code.
     */
    private Object bindInviteCode(Request req) {
        User u = backend.caller(req);
        User recommender = store.userByRecommendCode(req.param("recommendCode", "").trim());
        if (recommender == null) {
            return UserHandlers.state(2);
        }
        if (recommender == u) {
            return UserHandlers.state(-1);
        }
        if (u.recommenderId != 0) {
            return UserHandlers.state(0);
        }
        u.recommenderId = recommender.id;
        return UserHandlers.state(1);
    }

    /**
     * userID: a new IM token for the caller, registered with the IM service (as its token issuer
     * would) so that connecting with it signs the caller in; code 200 with token.
     */
    private Object imToken(Request req) {
        User u = backend.caller(req);
        String token = UserHandlers.token();
        RongIMClient.registerToken(token, String.valueOf(u.id));
        JsonObject o = new JsonObject();
        o.addProperty("code", 200);
        o.addProperty("token", token);
        return o;
    }

    /** userID, latitude, longitude: the caller's place; state 1. */
    private Object updateLocation(Request req) {
        User u = backend.caller(req);
        u.latitude = req.doubleParam("latitude", 0);
        u.longitude = req.doubleParam("longitude", 0);
        return UserHandlers.state(1);
    }

    /** userID: the caller was here now; state 1. */
    private Object updateLoginTime(Request req) {
        User u = backend.caller(req);
        u.lastLoginTime = System.currentTimeMillis();
        return UserHandlers.state(1);
    }

    /**
     * mobile, verificationCode (made for a reset), newPassword: state 1 set, with a new passwordState
     * (kept devices must sign in again); 0 no account has the mobile; 2 wrong code; -1 no password.
     */
    private Object resetPassword(Request req) {
        String mobile = req.param("mobile", "").trim();
        User u = store.userByMobile(mobile);
        if (u == null) {
            return UserHandlers.state(0);
        }
        if (!UserHandlers.codeMatches(store, mobile, req.param("verificationCode", ""))) {
            return UserHandlers.state(2);
        }
        String password = req.param("newPassword", "");
        if (password.isEmpty()) {
            return UserHandlers.state(-1);
        }
        store.verificationCodes.remove(mobile);
        u.password = password;
        u.passwordState = UserHandlers.token();
        return UserHandlers.state(1);
    }

    /** userID, newPassword: state 1 with the new passwordState; 0 no password. */
    private Object setPassword(Request req) {
        User u = backend.caller(req);
        String password = req.param("newPassword", "");
        if (password.isEmpty()) {
            return UserHandlers.state(0);
        }
        u.password = password;
        u.passwordState = UserHandlers.token();
        JsonObject o = UserHandlers.state(1);
        o.addProperty("passwordState", u.passwordState);
        return o;
    }

    /**
     * mobile, verificationCode (made for binding), userID: the caller's mobile becomes that one.
     * state 1 bound; 3 another account has the mobile; 2 wrong code.
     */
    private Object updateMobile(Request req) {
        User u = backend.caller(req);
        String mobile = req.param("mobile", "").trim();
        User holder = store.userByMobile(mobile);
        if (holder != null && holder != u) {
            return UserHandlers.state(3);
        }
        if (!UserHandlers.codeMatches(store, mobile, req.param("verificationCode", ""))) {
            return UserHandlers.state(2);
        }
        store.verificationCodes.remove(mobile);
        u.mobile = mobile;
        return UserHandlers.state(1);
    }

    /** userID: ends the caller's session (the EntrySecret issued at sign-in); state 1. */
    private Object logout(Request req) {
        User u = backend.caller(req);
        u.entrySecret = "";
        return UserHandlers.state(1);
    }
}
