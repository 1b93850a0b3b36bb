// Stand-in for the app's backend server: one request's fields, from its query string and its body
// (form-urlencoded, or multipart as loopj's AsyncHttpClient sends when a file or stream is put).
package standin.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class Request {

    /** A file (or stream) part of a multipart body. */
    public static final class Part {
        public final String filename;
        public final String contentType;
        public final byte[] bytes;

        Part(String filename, String contentType, byte[] bytes) {
            this.filename = filename;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    /** The path after the API base, e.g. "user/info". */
    public final String path;
    public final String method;
    private final Map<String, String> params = new LinkedHashMap<>();
    private final Map<String, Part> files = new LinkedHashMap<>();

    Request(String method, String path) {
        this.method = method;
        this.path = path;
    }

    /** The field's value, or null when it was not sent. */
    public String param(String name) {
        return params.get(name);
    }

    /** The field's value, or {@code def} when it was not sent or is empty. */
    public String param(String name, String def) {
        String v = params.get(name);
        return v == null || v.isEmpty() ? def : v;
    }

    /** The field's value; a request without it (or with it empty) is answered with code 1001. */
    public String require(String name) {
        String v = params.get(name);
        if (v == null || v.isEmpty()) {
            throw new AbnormalState(AbnormalState.BAD_REQUEST, "missing field " + name);
        }
        return v;
    }

    public int intParam(String name, int def) {
        try {
            return Integer.parseInt(param(name, "").trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** The rows of page pageIndex (from 1) of pageSize rows (defaultSize when not sent); none past the end. */
    public <T> List<T> page(List<T> rows, int defaultSize) {
        int size = Math.max(1, intParam("pageSize", defaultSize));
        int from = (Math.max(1, intParam("pageIndex", 1)) - 1) * size;
        return from >= rows.size() ? new ArrayList<>() : new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + size)));
    }

    public double doubleParam(String name, double def) {
        try {
            return Double.parseDouble(param(name, "").trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** The field "userID" that the app sends: the signed-in user, or the user a request is about. */
    public String userId() {
        return param("userID", "");
    }

    public Part file(String name) {
        return files.get(name);
    }

    public Map<String, String> params() {
        return Collections.unmodifiableMap(params);
    }

    public Map<String, Part> files() {
        return Collections.unmodifiableMap(files);
    }

    // ---- parsing ----

    static Request parse(String method, String path, String query, String contentType, InputStream body)
            throws IOException {
        Request r = new Request(method, path);
        if (query != null) {
            r.parseForm(query);
        }
        byte[] bytes = readAll(body);
        if (bytes.length == 0) {
            return r;
        }
        String ct = contentType == null ? "" : contentType.toLowerCase(Locale.ROOT);
        if (ct.startsWith("multipart/")) {
            String boundary = headerParam(contentType, "boundary");
            if (boundary != null) {
                r.parseMultipart(bytes, boundary);
            }
        } else {
            r.parseForm(new String(bytes, StandardCharsets.UTF_8));
        }
        return r;
    }

    private void parseForm(String form) {
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private void parseMultipart(byte[] body, String boundary) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break; // closing delimiter
            }
            start = skipLineBreak(body, start);
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                break;
            }
            int end = next;
            // the CRLF before the delimiter belongs to the delimiter
            if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n') {
                end -= 2;
            } else if (end >= 1 && body[end - 1] == '\n') {
                end -= 1;
            }
            readPart(body, start, end);
            pos = next;
        }
    }

    private void readPart(byte[] body, int start, int end) {
        byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int split = indexOf(body, headerEnd, start);
        int contentStart;
        if (split < 0 || split > end) {
            return;
        }
        contentStart = split + headerEnd.length;
        String headers = new String(body, start, split - start, StandardCharsets.UTF_8);
        String name = null;
        String filename = null;
        String partType = null;
        for (String line : headers.split("\r\n")) {
            int colon = line.indexOf(':');
            if (colon < 0) {
                continue;
            }
            String key = line.substring(0, colon).trim().toLowerCase(Locale.ROOT);
            String value = line.substring(colon + 1).trim();
            if (key.equals("content-disposition")) {
                name = headerParam(value, "name");
                filename = headerParam(value, "filename");
            } else if (key.equals("content-type")) {
                partType = value;
            }
        }
        if (name == null) {
            return;
        }
        byte[] content = new byte[Math.max(0, end - contentStart)];
        System.arraycopy(body, contentStart, content, 0, content.length);
        if (filename != null) {
            files.put(name, new Part(filename, partType, content));
        } else {
            params.put(name, new String(content, StandardCharsets.UTF_8));
        }
    }

    /** The value of {@code name=...} (quoted or not) in a header value such as Content-Type. */
    private static String headerParam(String header, String name) {
        for (String piece : header.split(";")) {
            String p = piece.trim();
            int eq = p.indexOf('=');
            if (eq > 0 && p.substring(0, eq).trim().equalsIgnoreCase(name)) {
                String v = p.substring(eq + 1).trim();
                if (v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"")) {
                    v = v.substring(1, v.length() - 1);
                }
                return v;
            }
        }
        return null;
    }

    private static int skipLineBreak(byte[] b, int i) {
        if (i < b.length && b[i] == '\r') {
            i++;
        }
        if (i < b.length && b[i] == '\n') {
            i++;
        }
        return i;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
