// Stand-in for the app's backend server: the user module (UrlConstants USER_MODULE, "user/...").
package standin.server;

import com.google.gson.JsonObject;

import java.security.SecureRandom;

/**
 * Sign-up by mobile with a verification code, sign-in by mobile and password, the start's
 * password-state check, and a user's data.
 */
public class UserHandlers implements Module {

    /** Verification code types, as the app's "type" field sends them. */
    static final int CODE_FOR_REGISTER = 0;
    static final int CODE_FOR_PASSWORD = 1;
    static final int CODE_FOR_BINDING = 2;
    /** A sign-in's answer for a banned user: a state the app shows as a failed sign-in. */
    static final int BANNED = 3;

    private static final SecureRandom RANDOM = new SecureRandom();

    private final Backend backend;
    private final Store store;

    public UserHandlers(Backend backend) {
        this.backend = backend;
        this.store = backend.store;
    }

    @Override
    public void register(Routes routes) {
        routes.add("user/check_passwordstate", this::checkPasswordState);
        routes.add("user/mobile_verification_code", this::verificationCode);
        routes.add("user/mobile_verification_code_check", this::checkVerificationCode);
        routes.add("user/mobile_exist", this::mobileExist);
        routes.add("user/register_mobile", this::registerByMobile);
        routes.add("user/login_mobile", this::loginByMobile);
        routes.add("user/info", this::info);
    }

    /**
     * userID, passwordState: state 1 while the password is still the one that state was issued for,
     * else 0; a userID that names no account is answered with code 1000 (sign in again).
     */
    Object checkPasswordState(Request req) {
        User u = backend.caller(req);
        String sent = req.param("passwordState", "");
        return state(!sent.isEmpty() && sent.equals(u.passwordState) ? 1 : 0);
    }

    /**
     * mobile, type (0 sign-up, 1 password reset, 2 binding a phone): makes a code and prints it, as
     * there is no SMS gateway. state 1 sent, 2 the mobile is already registered (sign-up, binding),
     * 3 the mobile is not registered (reset), 0 no mobile.
     */
    Object verificationCode(Request req) {
        String mobile = req.param("mobile", "").trim();
        if (mobile.isEmpty()) {
            return state(0);
        }
        int type = req.intParam("type", CODE_FOR_REGISTER);
        boolean registered = store.userByMobile(mobile) != null;
        if ((type == CODE_FOR_REGISTER || type == CODE_FOR_BINDING) && registered) {
            return state(2);
        }
        if (type == CODE_FOR_PASSWORD && !registered) {
            return state(3);
        }
        String code = String.format("%06d", RANDOM.nextInt(1_000_000));
        store.verificationCodes.put(mobile, code);
        System.out.println("verification code for " + mobile + ": " + code);
        return state(1);
    }

    /** mobile, verificationCode: state 1 when it is the last code made for that mobile. */
    Object checkVerificationCode(Request req) {
        return state(codeMatches(store, req.param("mobile", "").trim(), req.param("verificationCode", "")) ? 1 : 0);
    }

    /** mobile: state 1 when an account has it. */
    Object mobileExist(Request req) {
        return state(store.userByMobile(req.param("mobile", "").trim()) != null ? 1 : 0);
    }

    /**
     * mobile, password, verificationCode, recommendCode (optional), nickname, gender, avatar,
     * latitude, longitude, channel. state 1 with userID, passwordState, EntrySecret; 0 the mobile is
     * registered; 2 wrong code; 3 unknown invite code; -1 no mobile or password.
     */
    Object registerByMobile(Request req) {
        String mobile = req.param("mobile", "").trim();
        String password = req.param("password", "");
        if (mobile.isEmpty() || password.isEmpty()) {
            return state(-1);
        }
        if (store.userByMobile(mobile) != null) {
            return state(0);
        }
        if (!codeMatches(store, mobile, req.param("verificationCode", ""))) {
            return state(2);
        }
        String recommendCode = req.param("recommendCode", "").trim();
        User recommender = null;
        if (!recommendCode.isEmpty()) {
            recommender = store.userByRecommendCode(recommendCode);
            if (recommender == null) {
                return state(3);
            }
        }
        store.verificationCodes.remove(mobile);

        User u = backend.newAccount(mobile, password);
        takeSignUpFields(u, req);
        u.recommenderId = recommender == null ? 0 : recommender.id;
        return signedIn(u);
    }

    /**
     * mobile, password (as the app sends it, MD5Util.getMd5 of what was typed). state 1 with userID,
     * passwordState and the new EntrySecret; 0 no account has the mobile; 2 wrong password; 3 banned.
     */
    Object loginByMobile(Request req) {
        User u = store.userByMobile(req.param("mobile", "").trim());
        if (u == null) {
            return state(0);
        }
        if (!u.password.equals(req.param("password", ""))) {
            return state(2);
        }
        return signedIn(u);
    }

    /**
     * userID: that user's data (data.UserData); "{}" when no user has that id. An empty userID (no one
     * signed in) is answered with code 1000.
     */
    Object info(Request req) {
        if (req.userId().isEmpty()) {
            throw new AbnormalState(AbnormalState.NOT_SIGNED_IN, "not signed in");
        }
        User u = store.user(req.userId());
        return u == null ? new JsonObject() : UserJson.of(backend, u);
    }

    // ---- shared ----

    static boolean codeMatches(Store store, String mobile, String code) {
        String made = store.verificationCodes.get(mobile);
        return made != null && !code.isEmpty() && made.equals(code.trim());
    }

    /** Issues a new EntrySecret and answers state 1 with the account's userID and passwordState. */
    /** The profile fields a sign-up sends that the server keeps: nickname, gender, avatar, latitude, longitude. */
    static void takeSignUpFields(User u, Request req) {
        u.nickname = req.param("nickname", "");
        u.gender = req.param("gender", "");
        u.avatar = req.param("avatar", "");
        u.latitude = req.doubleParam("latitude", 0);
        u.longitude = req.doubleParam("longitude", 0);
    }

    /** state 1 with userID, passwordState and a new EntrySecret; BANNED for a banned user. */
    static JsonObject signedIn(User u) {
        if (u.banned) {
            return state(BANNED);
        }
        u.entrySecret = token();
        u.lastLoginTime = System.currentTimeMillis();
        JsonObject o = state(1);
        o.addProperty("userID", String.valueOf(u.id));
        o.addProperty("passwordState", u.passwordState);
        o.addProperty("EntrySecret", u.entrySecret);
        return o;
    }

    static JsonObject state(int state) {
        JsonObject o = new JsonObject();
        o.addProperty("state", state);
        return o;
    }

    /** 32 random hex digits. */
    static String token() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            sb.append(String.format("%02x", RANDOM.nextInt(256)));
        }
        return sb.toString();
    }
}
