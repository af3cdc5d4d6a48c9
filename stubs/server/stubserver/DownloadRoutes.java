package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Downloads: the media host's download files ("media/dl/{name}"), kept in the store's
 * files table at that path, served with byte ranges: "Range: bytes=N-" answers 206 with the bytes
 * from N on and Content-Range, a start at or past the end 416, no range (or N = 0) the whole file.
 *
 * <p>A courseware's offline package (CoursewareRoutes' courseware answer carries it, see addOfflinePackage):
 * the lesson's zip kept at "media/dl/ocs-{coursewareId}.zip" is its offlineUrl, its slice index
 * kept at "media/dl/ocs-{coursewareId}.idx" its one resource (resourceUri); what the store lacks
 * stays out of the answer.
 */
final class DownloadRoutes implements StubServer.RouteGroup {

    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-");

    @Override
    public void register(StubServer.Router router) {
        router.get("media/dl/{name}", this::download);
    }

    /** Adds the courseware's name and, where the store keeps them, its offline zip and slice index. */
    static void addOfflinePackage(Store store, String coursewareId, JsonObject lesson, JsonObject courseware) {
        courseware.addProperty("coursewareName", lesson.get("name").getAsString());
        String zip = "media/dl/ocs-" + coursewareId + ".zip";
        if (store.file(zip) != null) {
            courseware.addProperty("offlineUrl", store.url(zip));
        }
        String index = "media/dl/ocs-" + coursewareId + ".idx";
        if (store.file(index) != null) {
            JsonObject resource = new JsonObject();
            resource.addProperty("resourceUri", store.url(index));
            JsonArray resources = new JsonArray();
            resources.add(resource);
            courseware.add("resourceUri", resources);
        }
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
