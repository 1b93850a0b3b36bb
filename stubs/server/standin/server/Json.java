// Stand-in for the app's backend server: the one Gson it writes and reads JSON with.
package standin.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public final class Json {

    /** No HTML escaping: Base64's '=' and '+' stay as they are. */
    public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private Json() {
    }
}
