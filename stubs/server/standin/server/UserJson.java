// Stand-in for the app's backend server: a user as the app's data.UserData reads it.
package standin.server;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeParseException;

/** The JSON of one user in the field names and types of the app's data.UserData. */
public final class UserJson {

    private UserJson() {
    }

    public static JsonObject of(Backend backend, User u) {
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        o.addProperty("no", u.no);
        o.addProperty("nickname", u.nickname);
        o.addProperty("avatar", u.avatar);
        o.addProperty("gender", u.gender);
        o.addProperty("age", age(u.birthday));
        o.addProperty("userLevel", level(u.score));
        o.addProperty("cityName", u.cityName);
        o.addProperty("introduction", u.introduction);
        o.addProperty("job", u.job);
        o.addProperty("andromeda", u.andromeda);
        o.addProperty("style", u.style);
        o.addProperty("imgList", String.join(",", u.photos));
        o.addProperty("video", u.video);
        o.addProperty("reviewState", u.reviewState);
        o.addProperty("isVIP", u.vipUntil > System.currentTimeMillis());
        o.addProperty("isAcceptOrder", u.acceptOrder);
        o.addProperty("weiboIsVerified", u.weiboIsVerified);
        o.addProperty("weiboVerification", u.weiboVerification);
        o.addProperty("anchorType", u.anchorType);
        JsonObject type = backend.seed.find("anchorTypes", "no", String.valueOf(u.anchorType));
        if (type != null) {
            JsonObject info = new JsonObject();
            info.addProperty("name", type.get("name").getAsString());
            info.addProperty("costAmountForLive", u.costAmountForLive);
            o.add("anchorTypeInfo", info);
        }
        // my data
        o.addProperty("birthday", u.birthday.isEmpty() ? "" : u.birthday + "T00:00:00");
        // fans and the answer rate
        o.addProperty("fansAmount", backend.relations.followers(u.id).size());
        o.addProperty("answerRate", answerRate(u));
        return o;
    }

    // a user as another sees it
    /** As {@link #of}, with relationToSearchUser: what the viewer is to the user (-1 blocks, 1 follows, 0 neither). */
    public static JsonObject of(Backend backend, User u, long viewerId) {
        JsonObject o = of(backend, u);
        o.addProperty("relationToSearchUser", backend.relations.relation(viewerId, u.id));
        return o;
    }

    /** The share of the calls placed to the user that were answered; 1 while none was placed. */
    static double answerRate(User u) {
        return u.callsReceived == 0 ? 1.0 : (double) u.callsAnswered / u.callsReceived;
    }

    /** Years since the birthday's year (yyyy-MM-dd), the app's own rule (EditBirthDayActivity); 0 when none is set. */
    static int age(String birthday) {
        if (birthday == null || birthday.isEmpty()) {
            return 0;
        }
        try {
            return Math.max(0, LocalDate.now().getYear() - LocalDate.parse(birthday).getYear());
        } catch (DateTimeParseException e) {
            return 0;
        }
    }

    /** The level that {@code score} points reach: the same rule as the app's util.ScoreToLvUtil. */
    static int level(long score) {
        int lv = 0;
        while (score >= scoreOfLevel(lv) && score >= scoreOfLevel(lv + 1)) {
            lv++;
        }
        return lv;
    }

    private static long scoreOfLevel(int lv) {
        long s = ((long) (lv - 1) * (lv - 1) * (lv - 1) + 60) / 5 * ((lv - 1) * 2L + 60) + 60;
        return s % 50 != 0 ? s / 50 * 50 : s;
    }
}
