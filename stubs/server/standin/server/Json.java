// Stand-in for the app's backend server: the one Gson it writes and reads JSON with, and the time
// text the app's data classes read.
package standin.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

public final class Json {

    /** No HTML escaping: Base64's '=' and '+' stay as they are. */
    public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

    private Json() {
    }

    /** A time as the app's data classes read it, e.g. "2024-06-01T08:00:00", in this machine's zone. */
    static String time(long millis) {
        return TIME.format(Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()));
    }
}
