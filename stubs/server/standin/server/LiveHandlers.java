// Stand-in for the app's backend server: live rooms, gifts, tasks, summons and records (issue 18).
package standin.server;

class LiveHandlers implements Module {
    private final Backend backend;
    private final Store store;

    LiveHandlers(Backend backend) {
        this.backend = backend;
        this.store = backend.store;
    }

    @Override
    public void register(Routes routes) {
    }
}
