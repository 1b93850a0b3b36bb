// Stand-in for the app's backend server: sign-up, sign-in and account addresses beyond the start's (issue 9).
package standin.server;

class AccountHandlers implements Module {
    private final Backend backend;
    private final Store store;

    AccountHandlers(Backend backend) {
        this.backend = backend;
        this.store = backend.store;
    }

    @Override
    public void register(Routes routes) {
    }
}
