// Stand-in for the app's backend server: follows, blocks, visitors, reports and invitations (issues 11 and 15).
package standin.server;

class RelationHandlers implements Module {
    private final Backend backend;
    private final Store store;

    RelationHandlers(Backend backend) {
        this.backend = backend;
        this.store = backend.store;
    }

    @Override
    public void register(Routes routes) {
    }
}
