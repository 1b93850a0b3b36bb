// Stand-in for the app's backend server: the version module (UrlConstants VERSION_MODULE, "version/...").
package standin.server;

import com.google.gson.JsonObject;

/** The upgrade check against the seed's "version" section. */
public class VersionHandlers implements Module {

    private final Backend backend;

    public VersionHandlers(Backend backend) {
        this.backend = backend;
    }

    @Override
    public void register(Routes routes) {
        routes.add("version/upgrade_version_android", this::upgrade);
    }

    /**
     * version (the app's version name): latestVersion is the seed's; state 1 when the sent version is
     * below the seed's minVersion, so the upgrade cannot be skipped, else 0; apkUrl is where this
     * server serves the seed's apk file (a seed file), "" when the seed names none.
     */
    Object upgrade(Request req) {
        JsonObject v = backend.seed.object("version");
        String latest = v.has("latestVersion") ? v.get("latestVersion").getAsString() : "";
        String min = v.has("minVersion") ? v.get("minVersion").getAsString() : "";
        String sent = req.param("version", "");
        JsonObject o = new JsonObject();
        o.addProperty("state", !min.isEmpty() && compare(sent, min) < 0 ? 1 : 0);
        o.addProperty("latestVersion", latest);
        o.addProperty("apkUrl", v.has("apk") ? backend.fileUrl(v.get("apk").getAsString()) : "");
        return o;
    }

    /** Compares dotted version names part by part, as numbers. */
    static int compare(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Integer.compare(part(x, i), part(y, i));
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    private static int part(String[] parts, int i) {
        if (i >= parts.length) {
            return 0;
        }
        try {
            return Integer.parseInt(parts[i].trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
