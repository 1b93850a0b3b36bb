// Stand-in for the app's backend server: wallet, recharge, withdrawal and VIP (issue 16).
package standin.server;

class WalletHandlers implements Module {
    private final Backend backend;
    private final Store store;

    WalletHandlers(Backend backend) {
        this.backend = backend;
        this.store = backend.store;
    }

    @Override
    public void register(Routes routes) {
    }
}
