// Stand-in for the app's backend server: one request's fields, from its query string and its
// form-urlencoded body (the app puts only strings, so loopj never sends it multipart).
package standin.server;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Request {

    /** The path after the API base, e.g. "user/info". */
    public final String path;
    private final Map<String, String> params = new LinkedHashMap<>();

    private Request(String path) {
        this.path = path;
    }

    /** The field's value, or null when it was not sent. */
    public String param(String name) {
        return params.get(name);
    }

    /** The field's value, or {@code def} when it was not sent or is empty. */
    public String param(String name, String def) {
        String v = params.get(name);
        return v == null || v.isEmpty() ? def : v;
    }

    /** The field's value; a request without it (or with it empty) is answered with code 1001. */
    public String require(String name) {
        String v = params.get(name);
        if (v == null || v.isEmpty()) {
            throw new AbnormalState(AbnormalState.BAD_REQUEST, "missing field " + name);
        }
        return v;
    }

    public int intParam(String name, int def) {
        try {
            return Integer.parseInt(param(name, "").trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** The rows of page pageIndex (from 1) of pageSize rows (defaultSize when not sent); none past the end. */
    public <T> List<T> page(List<T> rows, int defaultSize) {
        int size = Math.max(1, intParam("pageSize", defaultSize));
        int from = (Math.max(1, intParam("pageIndex", 1)) - 1) * size;
        return from >= rows.size() ? new ArrayList<>() : new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + size)));
    }

    public double doubleParam(String name, double def) {
        try {
            return Double.parseDouble(param(name, "").trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** The field "userID" that the app sends: the signed-in user, or the user a request is about. */
    public String userId() {
        return param("userID", "");
    }

    // ---- parsing ----

    static Request parse(String path, String query, InputStream body) throws IOException {
        Request r = new Request(path);
        if (query != null) {
            r.parseForm(query);
        }
        r.parseForm(new String(body.readAllBytes(), StandardCharsets.UTF_8));
        return r;
    }

    private void parseForm(String form) {
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }
}
