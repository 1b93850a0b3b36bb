// Stand-in for the app's backend server: one-to-one calls and their records (issue 19).
package standin.server;

class CallHandlers implements Module {
    private final Backend backend;
    private final Store store;

    CallHandlers(Backend backend) {
        this.backend = backend;
        this.store = backend.store;
    }

    @Override
    public void register(Routes routes) {
    }
}
