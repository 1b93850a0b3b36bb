// Stand-in for the app's backend server: handlers by path.
package standin.server;

import java.util.HashMap;
import java.util.Map;

public class Routes {
    private final Map<String, Handler> handlers = new HashMap<>();

    public void add(String path, Handler handler) {
        if (handlers.put(path, handler) != null) {
            throw new IllegalStateException("two handlers for " + path);
        }
    }

    Handler get(String path) {
        return handlers.get(path);
    }
}
