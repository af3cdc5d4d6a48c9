package stubserver;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Part 7 (downloads): the media host's download files ("media/dl/{name}"), kept in the store's
 * files table at that path, served with byte ranges: "Range: bytes=N-" answers 206 with the bytes
 * from N on and Content-Range, a start at or past the end 416, no range (or N = 0) the whole file.
 */
final class Part7Routes implements StubServer.RouteGroup {

    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-");

    @Override
    public void register(StubServer.Router router) {
        router.get("media/dl/{name}", this::download);
    }

    private void download(Req req) throws Exception {
        JsonObject file = req.store().file("media/dl/" + req.param("name"));
        if (file == null) {
            req.send(404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] bytes = req.store().fileBytes(file);
        String type = file.has("contentType") ? file.get("contentType").getAsString() : "application/octet-stream";
        String range = req.header("Range");
        Matcher m = range == null ? null : RANGE.matcher(range.trim());
        long start = m != null && m.matches() ? Long.parseLong(m.group(1)) : 0;
        if (start == 0) {
            req.send(200, type, bytes);
        } else if (start >= bytes.length) {
            req.setHeader("Content-Range", "bytes */" + bytes.length);
            req.send(416, "text/plain", new byte[0]);
        } else {
            req.setHeader("Content-Range", "bytes " + start + "-" + (bytes.length - 1) + "/" + bytes.length);
            req.send(206, type, Arrays.copyOfRange(bytes, (int) start, bytes.length));
        }
    }
}
