// Stand-in for the app's backend server: my page and my data (issue 12).
package standin.server;

class ProfileHandlers implements Module {
    private final Backend backend;
    private final Store store;

    ProfileHandlers(Backend backend) {
        this.backend = backend;
        this.store = backend.store;
    }

    @Override
    public void register(Routes routes) {
    }
}
