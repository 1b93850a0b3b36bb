// Stand-in for the app's backend server: my page and my data.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * My data and its edits, counts and top guards of my page, the order switch, anchor authentication,
 * the charge standard (anchor types and their charge tiers), photo deletion and the resumable
 * video upload.
 */
class ProfileHandlers implements Module {
    /** Photos a user may have, as EditDataActivity and PhotoGridAdapter allow. */
    static final int MAX_PHOTOS = 8;

    /** A video upload in chunks, known by the whole file's MD5; name is set once it is whole. */
    static class VideoUpload {
        String md5;
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        String name = "";
    }

    private final Backend backend;
    private final Store store;

    ProfileHandlers(Backend backend) {
        this.backend = backend;
        this.store = backend.store;
    }

    @Override
    public void register(Routes routes) {
        routes.add("user/update_info", this::updateInfo);
        routes.add("user/amount_of_attention_and_gift", this::amounts);
        routes.add("user/guard_top", this::guardTop);
        routes.add("user/update_is_accept_order", this::acceptOrder);
        routes.add("user/style_list", req -> backend.seed.list("styles"));
        routes.add("user/update_video", this::updateVideo);
        routes.add("version/live_free", req -> UserHandlers.state(seedFlag("liveFree", "free") ? 1 : 0));
        routes.add("review/is_activated", req -> UserHandlers.state(seedFlag("review", "activated") ? 1 : 0));
        routes.add("review/add", this::addReview);
        routes.add("anchor_type/anchor_type_of_user", this::anchorTypeOfUser);
        routes.add("anchor_type/anchor_type_cost_for_live_list", this::costList);
        routes.add("anchor_type/update_cost_for_live", this::updateCost);
        routes.add("file/delete_image", this::deleteImage);
        routes.add("file/resume_video_info", this::resumeVideoInfo);
        routes.add("file/resume_video_save", this::resumeVideoSave);
    }

    /**
     * userID and the changed fields of data.UserData: nickname, introduction, job, cityName, style,
     * andromeda, birthday ("yyyy-MM-dd..."; the age follows from it), imgList (comma-separated, at
     * most 8). State 1 when all are saved; 0, and nothing saved, when the nickname is empty, there
     * are too many photos or the birthday is no date.
     */
    Object updateInfo(Request req) {
        User u = backend.caller(req);
        String nickname = req.param("nickname");
        if (nickname != null && nickname.trim().isEmpty()) {
            return UserHandlers.state(0);
        }
        List<String> photos = null;
        if (req.param("imgList") != null) {
            photos = new ArrayList<>();
            for (String url : req.param("imgList").split(",")) {
                if (!url.trim().isEmpty()) {
                    photos.add(url.trim());
                }
            }
            if (photos.size() > MAX_PHOTOS) {
                return UserHandlers.state(0);
            }
        }
        String birthday = req.param("birthday");
        if (birthday != null) {
            try {
                birthday = LocalDate.parse(birthday.length() > 10 ? birthday.substring(0, 10) : birthday).toString();
            } catch (DateTimeParseException e) {
                return UserHandlers.state(0);
            }
        }
        if (nickname != null) u.nickname = nickname;
        if (req.param("introduction") != null) u.introduction = req.param("introduction");
        if (req.param("job") != null) u.job = req.param("job");
        if (req.param("cityName") != null) u.cityName = req.param("cityName");
        if (req.param("style") != null) u.style = req.param("style");
        if (req.param("andromeda") != null) u.andromeda = req.param("andromeda");
        if (birthday != null) u.birthday = birthday;
        if (photos != null) {
            u.photos.clear();
            u.photos.addAll(photos);
        }
        return UserHandlers.state(1);
    }

    /**
     * userID: my page's data (bean.AccountAGBean, every value a string): number, nickname, gender,
     * age, avatar, how many I follow and how many follow me, and what I gave and got in gifts.
     */
    Object amounts(Request req) {
        User u = backend.caller(req);
        double gave = 0;
        double got = 0;
        for (Wallets.Entry e : backend.wallets.ledger(u.id)) {
            if ("gift".equals(e.kind)) {
                if (e.amount < 0) {
                    gave -= e.amount;
                } else {
                    got += e.amount;
                }
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("User_no", String.valueOf(u.no));
        o.addProperty("User_nickname", u.nickname);
        o.addProperty("User_gender", u.gender);
        o.addProperty("User_age", String.valueOf(UserJson.age(u.birthday)));
        o.addProperty("User_avatar", u.avatar);
        o.addProperty("AmountOfAttention", String.valueOf(backend.relations.following(u.id).size()));
        o.addProperty("AmountOfFans", String.valueOf(backend.relations.followers(u.id).size()));
        o.addProperty("AmountOfCost", amount(gave));
        o.addProperty("AmountOfGet", amount(got));
        return o;
    }

    /** userID: the (at most) three users who gave me the most in gifts, most first (bean.TopGuardBean). */
    Object guardTop(Request req) {
        User u = backend.caller(req);
        Map<Long, Double> given = new LinkedHashMap<>();
        for (Wallets.Entry e : backend.wallets.ledger(u.id)) {
            if ("gift".equals(e.kind) && e.amount > 0 && store.users.get(e.otherUserId) != null) {
                given.merge(e.otherUserId, e.amount, Double::sum);
            }
        }
        List<Map.Entry<Long, Double>> ranked = new ArrayList<>(given.entrySet());
        ranked.sort((a, b) -> Double.compare(b.getValue(), a.getValue()));
        JsonArray out = new JsonArray();
        for (Map.Entry<Long, Double> e : ranked.subList(0, Math.min(3, ranked.size()))) {
            JsonObject g = new JsonObject();
            g.addProperty("userID", String.valueOf(e.getKey()));
            g.addProperty("avatar", store.users.get(e.getKey()).avatar);
            out.add(g);
        }
        return out;
    }

    /** userID, isAcceptOrder (1 accept calls, 0 do not disturb). Only an approved anchor (review state 0) may accept: else state 0. */
    Object acceptOrder(Request req) {
        User u = backend.caller(req);
        boolean accept = req.intParam("isAcceptOrder", 0) == 1;
        if (accept && u.reviewState != 0) {
            return UserHandlers.state(0);
        }
        u.acceptOrder = accept;
        return UserHandlers.state(1);
    }

    /**
     * userID, realName, idCard (15 or 18 characters), img (the uploaded photo): the request goes
     * under review (review state 2), state 1. State 0 when a field is missing, recruiting is closed,
     * or the user is already approved or under review.
     */
    Object addReview(Request req) {
        User u = backend.caller(req);
        String realName = req.param("realName", "").trim();
        String idCard = req.param("idCard", "").trim();
        String img = req.param("img", "");
        if (realName.isEmpty() || (idCard.length() != 15 && idCard.length() != 18) || img.isEmpty()
                || !seedFlag("review", "activated") || u.reviewState == 0 || u.reviewState == 2) {
            return UserHandlers.state(0);
        }
        u.reviewState = 2;
        return UserHandlers.state(1);
    }

    /**
     * userID (any user): that user's anchor type, as bean.AnchortypeBean and data.AnchorTypeData
     * read it: no, name, and the user's own charge per minute; "{}" for an unknown user or type.
     */
    Object anchorTypeOfUser(Request req) {
        User u = store.user(req.userId());
        JsonObject type = u == null ? null : backend.seed.find("anchorTypes", "no", String.valueOf(u.anchorType));
        JsonObject o = new JsonObject();
        if (type != null) {
            o.addProperty("no", String.valueOf(u.anchorType));
            o.addProperty("name", type.get("name").getAsString());
            o.add("costAmountForLive", number(u.costAmountForLive));
        }
        return o;
    }

    /** anchorType: that type's charge tiers, from the seed's chargeLists.costForLive (bean.AnchorCostBean: id, costAmount). */
    Object costList(Request req) {
        String anchorType = req.param("anchorType", "");
        JsonArray out = new JsonArray();
        for (JsonElement e : costTiers()) {
            JsonObject tier = e.getAsJsonObject();
            if (tier.get("anchorType").getAsString().equals(anchorType)) {
                JsonObject o = new JsonObject();
                o.addProperty("id", tier.get("id").getAsString());
                o.add("costAmount", tier.get("costAmount"));
                out.add(o);
            }
        }
        return out;
    }

    /**
     * userID, anchorTypeCostForLiveID: makes the tier's amount the user's charge per minute of a
     * call (User.costAmountForLive), state 1. State 0 when no tier of the user's anchor type has that
     * id; 2 when the user is no approved anchor.
     */
    Object updateCost(Request req) {
        User u = backend.caller(req);
        String id = req.param("anchorTypeCostForLiveID", "");
        for (JsonElement e : costTiers()) {
            JsonObject tier = e.getAsJsonObject();
            if (tier.get("id").getAsString().equals(id)
                    && tier.get("anchorType").getAsString().equals(String.valueOf(u.anchorType))) {
                if (u.reviewState != 0) {
                    return UserHandlers.state(2);
                }
                u.costAmountForLive = tier.get("costAmount").getAsDouble();
                return UserHandlers.state(1);
            }
        }
        return UserHandlers.state(0);
    }

    /**
     * filename: the address of an uploaded image (the app sends no userID). The file goes once no
     * user has it as a photo, avatar or video any more: state 1; state 0 when it is unknown or
     * still in use.
     */
    Object deleteImage(Request req) {
        String url = req.param("filename", "");
        String name = url.substring(url.lastIndexOf('/') + 1);
        if (name.isEmpty() || backend.files.get(name) == null) {
            return UserHandlers.state(0);
        }
        String served = backend.fileUrl(name);
        for (User u : store.users.all()) {
            if (u.photos.contains(served) || served.equals(u.avatar) || served.equals(u.video)) {
                return UserHandlers.state(0);
            }
        }
        backend.files.remove(name);
        return UserHandlers.state(1);
    }

    /** userID, video: the name resume_video_save gave, or "" for none. State 1 once it is my video; 0 for an unknown file. */
    Object updateVideo(Request req) {
        User u = backend.caller(req);
        String name = req.param("video", "");
        if (name.isEmpty()) {
            u.video = "";
            return UserHandlers.state(1);
        }
        if (backend.files.get(name) == null) {
            return UserHandlers.state(0);
        }
        u.video = backend.fileUrl(name);
        return UserHandlers.state(1);
    }

    /**
     * md5str (of the whole file): state 1 with length (bytes held so far) and filename (its stored
     * name once whole, else ""); state 0 when none of it is here.
     */
    Object resumeVideoInfo(Request req) {
        VideoUpload up = upload(req.param("md5str", ""));
        JsonObject o = UserHandlers.state(up == null ? 0 : 1);
        if (up != null) {
            o.addProperty("length", up.bytes.size());
            o.addProperty("filename", up.name);
        }
        return o;
    }

    /**
     * userID, filename, md5str, startPosition, base64str (the chunk; endPosition is not relied on,
     * the app sends start + 1 MiB for the last chunk too), useWay. A chunk that starts where the
     * bytes held end is added: state 1 with filename, the stored name once the bytes have the
     * file's MD5, else "". State 0 for a chunk out of place or a file already whole.
     */
    Object resumeVideoSave(Request req) {
        User u = backend.caller(req);
        String md5 = req.require("md5str");
        VideoUpload up = upload(md5);
        if (up == null) {
            up = new VideoUpload();
            up.md5 = md5;
            store.<VideoUpload>table("videoUploads").add(up);
        }
        long start = Long.parseLong(req.param("startPosition", "-1").trim());
        byte[] chunk = Base64.getMimeDecoder().decode(req.param("base64str", ""));
        if (!up.name.isEmpty() || start != up.bytes.size() || chunk.length == 0) {
            return UserHandlers.state(0);
        }
        up.bytes.write(chunk, 0, chunk.length);
        byte[] all = up.bytes.toByteArray();
        if (md5Hex(all).equals(md5)) {
            up.name = backend.files.put(req.param("filename", ""), all, String.valueOf(u.id), req.param("useWay", ""));
        }
        JsonObject o = UserHandlers.state(1);
        o.addProperty("filename", up.name);
        return o;
    }

    // ---- shared ----

    private VideoUpload upload(String md5) {
        List<VideoUpload> found = store.<VideoUpload>table("videoUploads").where(v -> v.md5.equals(md5));
        return found.isEmpty() ? null : found.get(0);
    }

    private JsonArray costTiers() {
        JsonObject lists = backend.seed.object("chargeLists");
        return lists.has("costForLive") ? lists.getAsJsonArray("costForLive") : new JsonArray();
    }

    /** The boolean field of a seed object section; false when it is not there. */
    private boolean seedFlag(String section, String field) {
        JsonElement v = backend.seed.object(section).get(field);
        return v != null && v.getAsBoolean();
    }

    /** A whole amount without a fraction ("30", not "30.0"), as the app's int fields and texts want it. */
    static String amount(double d) {
        return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
    }

    private static JsonElement number(double d) {
        return d == Math.rint(d) ? new JsonPrimitive((long) d) : new JsonPrimitive(d);
    }

    private static String md5Hex(byte[] bytes) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
