// Stand-in for the app's backend server: the home lists, ranks and search (issue 10).
package standin.server;

class HomeHandlers implements Module {
    private final Backend backend;
    private final Store store;

    HomeHandlers(Backend backend) {
        this.backend = backend;
        this.store = backend.store;
    }

    @Override
    public void register(Routes routes) {
    }
}
