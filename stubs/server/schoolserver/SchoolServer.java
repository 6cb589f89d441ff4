/*
 * A stand-in for the school's web server (not the real one): a small local server that answers
 * every call the app makes (see SERVER.md) from the data in seed.json and from what the app posted
 * before. The SMS gateway is stood in for by printing "SMS to <mobile>: Your OTP is <otp>".
 */
package schoolserver;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Listens on localhost port 8089 (system property school.port). Files come from the folder in
 * system property school.dir (default stubs/server): seed.json, and files/... served as
 * URL_PART + "files/...". Uploaded photos go to a temporary folder, served as "uploads/...".
 */
public class SchoolServer {
    private static final Pattern NAME = Pattern.compile("\\bname=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");
    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");
    private static SchoolServer running;

    private final int port;
    private final Path dir;
    private final Path uploads;
    private final School school;

    private SchoolServer(int port, Path dir) throws IOException {
        this.port = port;
        this.dir = dir;
        this.uploads = Files.createTempDirectory("school-uploads");
        this.school = new School(dir.resolve("seed.json"), uploads);
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts the server once per JVM and returns it; later calls return the running one. */
    public static synchronized SchoolServer start() {
        if (running == null) {
            Path dir = Paths.get(System.getProperty("school.dir", "stubs/server")).toAbsolutePath().normalize();
            try {
                running = new SchoolServer(Integer.getInteger("school.port", 8089), dir);
            } catch (IOException e) {
                throw new IllegalStateException("School server stand-in could not start", e);
            }
        }
        return running;
    }

    public static void main(String[] args) {
        SchoolServer server = start();
        System.out.println("School server stand-in listening on http://localhost:" + server.port + "/");
    }

    /** Reloads the seed data, dropping everything posted since (OTPs, leaves, payments...). */
    public void reset() {
        school.reset();
    }

    /** The live data model (seed keys plus otps, sms, tokens, appFeedback, orders); reset() restores it. */
    public JsonObject data() {
        return school.data();
    }

    /** The OTP last "sent by SMS" to this mobile, or null. */
    public String lastOtp(String mobile) {
        return school.lastOtp(mobile);
    }

    public int port() {
        return port;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            if (path.startsWith("files/") || path.startsWith("uploads/")) {
                serveFile(ex, path);
                return;
            }
            Map<String, String> params = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            parseForm(ex.getRequestURI().getRawQuery(), params);
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            Upload photo = new Upload();
            if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
                Matcher b = BOUNDARY.matcher(type);
                if (b.find()) parseMultipart(body, b.group(1), params, photo);
            } else {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            }
            boolean needsPassword = path.startsWith("service.asmx/") || path.equalsIgnoreCase("attendancelistapi.aspx");
            if (needsPassword && !school.password().equals(params.get("passwd"))) {
                send(ex, 403, "{\"status\":false,\"Data\":\"Invalid password\"}", "application/json");
                return;
            }
            Object answer = school.answer(path, params, photo.bytes, photo.name);
            if (answer == null) {
                send(ex, 404, "Not found: " + path, "text/plain");
            } else if (answer instanceof JsonElement) {
                send(ex, 200, new GsonBuilder().disableHtmlEscaping().create().toJson((JsonElement) answer),
                        "application/json");
            } else {
                send(ex, 200, answer.toString(), "text/plain");
            }
        } catch (RuntimeException | IOException e) {
            send(ex, 400, "Bad request: " + e, "text/plain");
        }
    }

    private void serveFile(HttpExchange ex, String path) throws IOException {
        Path base = path.startsWith("uploads/") ? uploads : dir.resolve("files");
        Path file = (path.startsWith("uploads/") ? uploads.resolve(path.substring(8)) : dir.resolve(path)).normalize();
        if (!file.startsWith(base) || !Files.isRegularFile(file)) {
            send(ex, 404, "Not found: " + path, "text/plain");
            return;
        }
        String name = file.getFileName().toString().toLowerCase();
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".jpg") || name.endsWith(".jpeg")
                ? "image/jpeg" : name.endsWith(".wav") ? "audio/wav" : name.endsWith(".mp4") ? "video/mp4"
                : "application/octet-stream";
        byte[] bytes = Files.readAllBytes(file);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void send(HttpExchange ex, int code, String text, String type) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Adds the pairs of a query string or an application/x-www-form-urlencoded body. */
    private static void parseForm(String form, Map<String, String> params) throws UnsupportedEncodingException {
        if (form == null) return;
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    /** multipart/form-data: text parts go to params, the file part "profilephoto" to photo. */
    private static void parseMultipart(byte[] body, String boundary, Map<String, String> params, Upload photo) {
        // ISO-8859-1 maps each byte to one char and back, so file bytes survive the round trip.
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split(Pattern.quote("--" + boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = part.substring(0, split);
            String value = part.substring(split + 4);
            if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
            Matcher name = NAME.matcher(head);
            if (!name.find()) continue;
            byte[] bytes = value.getBytes(StandardCharsets.ISO_8859_1);
            Matcher file = FILENAME.matcher(head);
            if (!file.find()) {
                params.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
            } else if (name.group(1).equals("profilephoto")) {
                photo.name = file.group(1);
                photo.bytes = bytes;
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static class Upload {
        byte[] bytes;
        String name;
    }
}
