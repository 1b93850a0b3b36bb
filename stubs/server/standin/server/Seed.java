// Stand-in for the app's backend server: what an operator configures, read from seed.json beside it.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

/** The sections of standin/server/seed.json (a class-path resource). */
public class Seed {

    public static final String RESOURCE = "/standin/server/seed.json";

    private final JsonObject root;

    Seed(JsonObject root) {
        this.root = root;
    }

    static Seed load() {
        try (InputStream in = Seed.class.getResourceAsStream(RESOURCE)) {
            if (in == null) {
                throw new IllegalStateException("seed data not on the class path: " + RESOURCE);
            }
            try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                return new Seed(JsonParser.parseReader(reader).getAsJsonObject());
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + RESOURCE, e);
        }
    }

    /** The object section {@code name}, or an empty object. */
    public JsonObject object(String name) {
        JsonElement e = root.get(name);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    /** The list section {@code name}, or an empty list. */
    public JsonArray list(String name) {
        JsonElement e = root.get(name);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    /** The first object in the list section {@code name} whose field {@code key} equals {@code value}. */
    public JsonObject find(String name, String key, String value) {
        for (JsonElement e : list(name)) {
            if (e.isJsonObject()) {
                JsonElement v = e.getAsJsonObject().get(key);
                if (v != null && !v.isJsonNull() && v.getAsString().equals(value)) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }
}
