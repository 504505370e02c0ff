// Stand-in for the app's backend (not the real server): SMS codes, photo upload and download, the update check.
package stubserver;

import stubserver.BackendServer.ApiError;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.regex.Pattern;

class FileApi {

    static void register(BackendServer server) {
        server.on("/sendSMS", FileApi::sendSms);
        server.on("/upload", FileApi::upload);
        server.on("/api/getVersion", FileApi::version);
        server.onPrefix("/uploads/", FileApi::uploaded);
        server.onPrefix("/download/", FileApi::download);
    }

    /** phone -> a new random 6-digit code (printed, kept); 30006 when asked again too soon. */
    static Object sendSms(ApiCall c) {
        if (c.store.sendCode(c.need("phone")) == null) {
            throw new ApiError("30006");
        }
        return null;
    }

    /** multipart: "description" = "image", file part "files" -> ["/uploads/<name>"]. */
    static Object upload(ApiCall c) {
        int boundaryAt = c.contentType.indexOf("boundary=");
        if (boundaryAt < 0) {
            throw new ApiError("10002");
        }
        String boundary = "--" + c.contentType.substring(boundaryAt + 9).replace("\"", "").split(";")[0].trim();
        // ISO-8859-1 keeps one char per byte, so the file's bytes survive the split.
        String body = new String(c.body, StandardCharsets.ISO_8859_1);
        for (String part : body.split(Pattern.quote(boundary))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0 || !part.substring(0, headEnd).contains("name=\"files\"")) {
                continue;
            }
            String head = part.substring(0, headEnd);
            int fileNameAt = head.indexOf("filename=\"");
            String fileName = fileNameAt < 0 ? "file" : head.substring(fileNameAt + 10, head.indexOf('"', fileNameAt + 10));
            String data = part.substring(headEnd + 4, part.length() - 2);
            String name = c.store.nextId() + "_" + fileName.replaceAll("[^A-Za-z0-9._-]", "_");
            c.store.uploads.put(name, data.getBytes(StandardCharsets.ISO_8859_1));
            return Collections.singletonList("/uploads/" + name);
        }
        throw new ApiError("10002");
    }

    /** GET /uploads/<name> -> the stored bytes. */
    static void uploaded(ApiCall c) throws Exception {
        String name = c.path.substring("/uploads/".length());
        byte[] bytes = c.store.uploads.get(name);
        if (bytes == null) {
            c.send(404, "text/plain", new byte[0]);
        } else {
            c.send(200, name.toLowerCase().endsWith(".png") ? "image/png" : "image/jpeg", bytes);
        }
    }

    /** -> the latest version: versionCode, versionName, content (html notes), url. */
    static Object version(ApiCall c) {
        return c.store.version;
    }

    /** GET /download/<file> -> the update's apk bytes (a stand-in package). */
    static void download(ApiCall c) throws Exception {
        if (!c.path.equals(c.store.version.url)) {
            c.send(404, "text/plain", new byte[0]);
            return;
        }
        byte[] apk = ("stand-in update package " + c.store.version.versionName).getBytes(StandardCharsets.UTF_8);
        c.send(200, "application/vnd.android.package-archive", apk);
    }
}
