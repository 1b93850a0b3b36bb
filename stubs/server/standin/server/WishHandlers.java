// Stand-in for the app's backend server: wishes and their comments (issue 14).
package standin.server;

class WishHandlers implements Module {
    private final Backend backend;
    private final Store store;

    WishHandlers(Backend backend) {
        this.backend = backend;
        this.store = backend.store;
    }

    @Override
    public void register(Routes routes) {
    }
}
