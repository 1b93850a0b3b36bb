// Stand-in for the app's backend server: chat, gifts in chat, system messages, sensitive words (issue 17).
package standin.server;

class ChatHandlers implements Module {
    private final Backend backend;
    private final Store store;

    ChatHandlers(Backend backend) {
        this.backend = backend;
        this.store = backend.store;
    }

    @Override
    public void register(Routes routes) {
    }
}
