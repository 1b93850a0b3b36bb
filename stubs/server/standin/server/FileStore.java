// Stand-in for the app's backend server: the files the app uploads (images, video), kept in memory
// and served back at <server>/files/<name>.
package standin.server;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class FileStore {

    /** Seed files (e.g. advert images) are class-path resources under this folder. */
    public static final String SEED_FILES = "/standin/server/files/";

    public static class StoredFile {
        public final String name;
        public final byte[] bytes;
        /** The uploader's id as sent, empty when the app sent none (e.g. an avatar before sign-up). */
        public final String ownerId;
        /** The app's "useWay" field as sent. */
        public final String useWay;

        StoredFile(String name, byte[] bytes, String ownerId, String useWay) {
            this.name = name;
            this.bytes = bytes;
            this.ownerId = ownerId;
            this.useWay = useWay;
        }
    }

    private final Map<String, StoredFile> files = new LinkedHashMap<>();

    /** Keeps the bytes under a new name that ends like {@code originalName}; returns that name. */
    public synchronized String put(String originalName, byte[] bytes, String ownerId, String useWay) {
        String name = UUID.randomUUID().toString().replace("-", "") + extension(originalName);
        putAs(name, bytes, ownerId, useWay);
        return name;
    }

    /** Keeps the bytes under {@code name} itself (a file named elsewhere, such as a call's recording). */
    public synchronized void putAs(String name, byte[] bytes, String ownerId, String useWay) {
        files.put(name, new StoredFile(name, bytes, ownerId, useWay));
    }

    public synchronized StoredFile get(String name) {
        return files.get(name);
    }

    /** The files {@code ownerId} uploaded with the useWay {@code useWay}, oldest first. */
    public synchronized List<StoredFile> ownedBy(String ownerId, String useWay) {
        List<StoredFile> out = new ArrayList<>();
        for (StoredFile f : files.values()) {
            if (f.ownerId.equals(ownerId) && f.useWay.equals(useWay)) {
                out.add(f);
            }
        }
        return out;
    }

    public synchronized StoredFile remove(String name) {
        return files.remove(name);
    }

    /** The bytes served at /files/{@code name}: an upload, else a seed file, else null. */
    byte[] read(String name) throws IOException {
        StoredFile f = get(name);
        if (f != null) {
            return f.bytes;
        }
        if (name.contains("/") || name.contains("..")) {
            return null;
        }
        try (InputStream in = FileStore.class.getResourceAsStream(SEED_FILES + name)) {
            return in == null ? null : in.readAllBytes();
        }
    }

    static String contentType(String name) {
        String n = name.toLowerCase(Locale.ROOT);
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".gif")) return "image/gif";
        if (n.endsWith(".webp")) return "image/webp";
        if (n.endsWith(".mp4")) return "video/mp4";
        if (n.endsWith(".3gp")) return "video/3gpp";
        if (n.endsWith(".apk")) return "application/vnd.android.package-archive";
        if (n.endsWith(".html")) return "text/html; charset=utf-8";
        return "application/octet-stream";
    }

    private static String extension(String originalName) {
        if (originalName == null) {
            return "";
        }
        int dot = originalName.lastIndexOf('.');
        if (dot < 0 || dot < originalName.lastIndexOf('/')) {
            return "";
        }
        String ext = originalName.substring(dot).toLowerCase(Locale.ROOT);
        return ext.matches("\\.[a-z0-9]{1,5}") ? ext : "";
    }
}
