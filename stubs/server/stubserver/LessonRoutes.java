package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;

/**
 * The courseware player v5's lesson endpoints: the lesson satisfaction check (SatisfactionApi), the lesson
 * watermark images (WatermarkLoader) and the oral evaluation score (EleEvaluate's multipart
 * upload, signed with a user sign the OCS user-sign route issued). The courseware contents are
 * CoursewareRoutes'. Data: data.json's "satisfactions" and "watermarks" tables.
 */
final class LessonRoutes implements StubServer.RouteGroup {

    /** The player reads this status as "user sign invalid". */
    static final int SIGN_INVALID = -888;

    /** Bytes of a recording per word of the reference text that count as a full answer. */
    static final int BYTES_PER_WORD = 8000;

    @Override
    public void register(StubServer.Router router) {
        router.post("/lessons-api/webapi/v1/satisfaction/check/menteeEvaluate", req -> {
            JsonObject body = req.json();
            if (body == null || !body.has("userId") || !body.has("classId") || !body.has("lessonId")) {
                req.fail(400, "userId, classId and lessonId are required");
                return;
            }
            boolean evaluated = false;
            for (JsonObject row : req.store().rows("satisfactions")) {
                if (same(row, body, "userId") && same(row, body, "classId") && same(row, body, "lessonId")) {
                    evaluated = true;
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("result", evaluated);
            req.ok(data);
        });

        router.get("/assets-api/v1/api/coursewares/images/lessonId/{lessonId}", req -> {
            JsonArray images = new JsonArray();
            for (JsonObject row : req.store().rows("watermarks")) {
                if (row.get("lessonId").getAsString().equals(req.param("lessonId"))) {
                    JsonObject image = new JsonObject();
                    image.addProperty("imageUrl", req.store().url(row.get("path").getAsString()));
                    images.add(image);
                }
            }
            req.ok(images);
        });

        router.post("/evaluate/v1/form/score", req -> {
            String coursewareId = signedCourseware(req);
            if (coursewareId == null) return;
            byte[] media = req.file("media");
            String text = req.param("text");
            if (media == null || media.length == 0 || text == null || text.trim().isEmpty()) {
                req.fail(400, "media and text are required");
                return;
            }
            req.ok(score(req, media, text.trim()));
        });
    }

    /**
     * The lesson courseware the request's user sign was issued for, checked against the tenant the
     * app sends (its UserManager.getUserId(), the user's organisation code); without one, answers
     * SIGN_INVALID and returns null.
     */
    private static String signedCourseware(Req req) throws IOException {
        String sign = req.header("X-User-Sign");
        for (JsonObject course : req.store().rows("courses")) {
            for (JsonObject lesson : req.store().lessonsOf(course)) {
                if (!lesson.has("ocsId")) continue;
                String coursewareId = lesson.get("ocsId").getAsString();
                String userId = req.store().userOfSign(sign, coursewareId);
                if (userId != null && tenantOf(req, userId).equals(req.header("X-Tenant-ID"))) {
                    return coursewareId;
                }
            }
        }
        req.fail(SIGN_INVALID, "user sign invalid");
        return null;
    }

    private static String tenantOf(Req req, String userId) {
        JsonObject user = req.store().user(userId);
        return user != null && user.has("orgCode") ? user.get("orgCode").getAsString() : "";
    }

    private static boolean same(JsonObject row, JsonObject body, String field) {
        return row.get(field).getAsString().equals(body.get(field).getAsString());
    }

    /**
     * Integrity: how much of the reference text the recording's length covers. Fluency: how
     * evenly the recording's bytes vary (a silent or constant recording scores low).
     * Pronunciation: the mean of the two, scaled by the difficulty coefficient. The score weights
     * them 4:3:3. The recording is kept and its path returned as recordFileKey.
     */
    /**
     * Each word gets an even slice of the recording and a score out of 10: how much its slice
     * varies. Punctuation-only tokens are charType 1.
     */
    private static JsonObject words(byte[] media, String text) {
        String[] tokens = text.split("\\s+");
        JsonArray words = new JsonArray();
        int slice = Math.max(1, media.length / tokens.length);
        for (int w = 0; w < tokens.length; w++) {
            int from = Math.min(media.length, w * slice);
            int to = Math.min(media.length, from + slice);
            int changes = 0;
            for (int i = from + 1; i < to; i++) {
                if (media[i] != media[i - 1]) changes++;
            }
            JsonObject word = new JsonObject();
            word.addProperty("text", tokens[w]);
            word.addProperty("charType", tokens[w].matches("\\p{Punct}+") ? 1 : 0);
            word.addProperty("score", to - from > 1 ? Math.round(100.0 * changes / (to - from - 1)) / 10.0 : 0);
            words.add(word);
        }
        JsonObject source = new JsonObject();
        source.add("words", words);
        return source;
    }

    private static JsonObject score(Req req, byte[] media, String text) {
        int words = text.split("\\s+").length;
        double integrity = Math.min(100.0, 100.0 * media.length / (words * (double) BYTES_PER_WORD));
        int changes = 0;
        for (int i = 1; i < media.length; i++) {
            if (media[i] != media[i - 1]) changes++;
        }
        double fluency = media.length > 1 ? 100.0 * changes / (media.length - 1) : 0;
        double coef = 1.0;
        try {
            coef = Double.parseDouble(req.param("coef"));
        } catch (NumberFormatException | NullPointerException e) {
            // no coefficient sent: 1
        }
        double pronunciation = Math.min(100.0, (integrity + fluency) / 2 * coef);
        double score = Math.round((0.4 * pronunciation + 0.3 * fluency + 0.3 * integrity) * 10) / 10.0;
        String key = req.param("cId");
        String path = "evaluate/records/" + key + "-" + System.nanoTime();
        req.store().putFile(path, "application/octet-stream", media);

        JsonObject data = new JsonObject();
        data.addProperty("score", score);
        data.addProperty("fluency", Math.round(fluency * 10) / 10.0);
        data.addProperty("integrity", Math.round(integrity * 10) / 10.0);
        data.addProperty("pronuciation", Math.round(pronunciation * 10) / 10.0);
        data.addProperty("text", text);
        data.addProperty("key", key);
        data.addProperty("recordFileKey", req.store().url(path));
        data.add("source", words(media, text));
        return data;
    }
}
