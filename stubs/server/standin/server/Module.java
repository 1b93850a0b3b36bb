// Stand-in for the app's backend server: the handlers of one module (the path part after /api/v1/).
package standin.server;

public interface Module {
    /** Adds this module's handlers, each under its path after the API base, e.g. "user/info". */
    void register(Routes routes);
}
