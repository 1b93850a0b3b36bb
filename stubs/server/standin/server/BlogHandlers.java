// Stand-in for the app's backend server: blogs and their comments (issue 13).
package standin.server;

class BlogHandlers implements Module {
    private final Backend backend;
    private final Store store;

    BlogHandlers(Backend backend) {
        this.backend = backend;
        this.store = backend.store;
    }

    @Override
    public void register(Routes routes) {
    }
}
