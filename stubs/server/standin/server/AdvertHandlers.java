// Stand-in for the app's backend server: the advert module (UrlConstants ADVERT_MODULE, "advert/...").
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/** The start advert from the seed's "startAdverts" section. */
public class AdvertHandlers implements Module {

    private final Backend backend;

    public AdvertHandlers(Backend backend) {
        this.backend = backend;
    }

    @Override
    public void register(Routes routes) {
        routes.add("advert/appstart", this::appStart);
    }

    /**
     * The first start advert: state 1 with imgSrc and htmlSrc (opened on a tap when not empty), a
     * seed path beginning with "/" being on this server; state 0 when the seed has none.
     */
    Object appStart(Request req) {
        JsonArray adverts = backend.seed.list("startAdverts");
        JsonObject o = new JsonObject();
        if (adverts.size() == 0) {
            o.addProperty("state", 0);
            return o;
        }
        JsonObject ad = adverts.get(0).getAsJsonObject();
        o.addProperty("state", 1);
        o.addProperty("imgSrc", backend.absolute(ad.has("imgSrc") ? ad.get("imgSrc").getAsString() : ""));
        o.addProperty("htmlSrc", backend.absolute(ad.has("htmlSrc") ? ad.get("htmlSrc").getAsString() : ""));
        return o;
    }
}
