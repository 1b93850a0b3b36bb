// Stand-in for the app's backend server: the one place where every module's handlers are registered.
package standin.server;

import java.util.Arrays;
import java.util.List;

final class Modules {

    private Modules() {
    }

    /** Every module; a new module is one more line here and a class of its own. */
    static List<Module> all(Backend backend) {
        return Arrays.asList(
                new UserHandlers(backend),
                new FileHandlers(backend),
                new VersionHandlers(backend),
                new AdvertHandlers(backend),
                new AccountHandlers(backend),
                new HomeHandlers(backend),
                new RelationHandlers(backend),
                new ProfileHandlers(backend),
                new BlogHandlers(backend),
                new WishHandlers(backend),
                new WalletHandlers(backend),
                new ChatHandlers(backend),
                new LiveHandlers(backend),
                new CallHandlers(backend));
    }
}
