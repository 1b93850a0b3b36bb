// Stand-in for the app's backend server: the file module (UrlConstants FILE_MODULE, "file/...").
package standin.server;

import com.google.gson.JsonObject;

import java.util.Base64;

/** Uploads, kept in the {@link FileStore} and served at /files/<name>. */
public class FileHandlers implements Module {

    private final Backend backend;

    public FileHandlers(Backend backend) {
        this.backend = backend;
    }

    @Override
    public void register(Routes routes) {
        routes.add("file/upload_image_base64", this::uploadImageBase64);
    }

    /**
     * base64str (the file's bytes; android.util.Base64.DEFAULT breaks its lines), filename, userID
     * (may be empty: an avatar before sign-up), useWay: src is the address the image is served at;
     * empty when no bytes came.
     */
    Object uploadImageBase64(Request req) {
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(req.param("base64str", ""));
        } catch (IllegalArgumentException e) {
            bytes = new byte[0];
        }
        JsonObject o = new JsonObject();
        if (bytes.length == 0) {
            o.addProperty("src", "");
            return o;
        }
        String name = backend.files.put(req.param("filename", ""), bytes, req.userId(), req.param("useWay", ""));
        o.addProperty("src", backend.fileUrl(name));
        return o;
    }
}
