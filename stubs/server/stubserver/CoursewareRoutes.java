package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The player core's endpoints: the courseware contents host ("courseware/") and the lesson playlists on
 * the file host ("files/").
 *
 * <p>GET courseware/v5.3/courseware_contents/{id}?key=PUBLIC_KEY with X-User-Sign (a sign the
 * lessons host issued for this courseware) answers {status 0, data} where data is the
 * courseware encrypted for that key (the player's decrypt scheme: a random AES-128 key wrapped
 * with the RSA public key, Base64, in the cipherKey header; the payload AES/CBC/PKCS5, Base64 of
 * IV + ciphertext; header encrypted: true) and Last-Modified; HEAD answers the Last-Modified
 * alone. The courseware is the lesson's: its document (files/lesson-ID.json, else one page with
 * the lesson's name), one playlist of its totalTime, the lesson's watermark image and the
 * user and lesson as the business data, with the offline expiry of the lesson's course.
 *
 * <p>barrages/v1/barrages/{id} (id: the courseware) with X-User-Sign: GET answers the stored
 * barrages as the list XML ({@code <i><d p="seconds,mode,fontSize,color,createdAt,0,userId,id">
 * text</d></i>}), sorted by sort (appearanceAt, the default, or createAt), after startId when
 * given; POST stores one (appearanceAt ms, content, color, fontSize, userId) and answers it, or
 * SENSITIVE_WORD when the content holds a word of SENSITIVE_WORDS. Table "barrages".
 *
 * <p>POST editor/ocs_feedback/{tenant}/snapshot/{lesson}/{name} with X-User-Sign (a sign for the
 * lesson) and a multipart "file": the evaluation page's snapshot, kept at that path on the editor
 * host and answered as {data {filePath}} (the path under that host); NOT_SIGNED or BAD_KEY (no file).
 */
final class CoursewareRoutes implements StubServer.RouteGroup {
    static final int NOT_SIGNED = -401;
    static final int NO_COURSEWARE = -404;
    static final int BAD_KEY = -400;
    static final int SEGMENT_SECONDS = 10;
    static final int SENSITIVE_WORD = -2127560592;
    static final String[] SENSITIVE_WORDS = {"cheat", "spam"};

    /** The coursewares have not changed since the server was first loaded (one value for every start). */
    private static final String lastModified =
            DateTimeFormatter.RFC_1123_DATE_TIME.format(ZonedDateTime.now(ZoneOffset.UTC).withNano(0));

    @Override
    public void register(StubServer.Router router) {
        router.get("/courseware/v5.3/courseware_contents/{id}", req -> {
            String id = req.param("id");
            String userId = req.store().userOfSign(req.header("X-User-Sign"), id);
            if (userId == null) {
                req.fail(NOT_SIGNED, "no valid user sign for this courseware");
                return;
            }
            JsonObject lesson = lessonOf(req.store(), id);
            if (lesson == null) {
                req.fail(NO_COURSEWARE, "no such courseware");
                return;
            }
            PublicKey publicKey;
            try {
                publicKey = KeyFactory.getInstance("RSA")
                        .generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(req.param("key"))));
            } catch (Exception e) {
                req.fail(BAD_KEY, "no usable public key");
                return;
            }
            byte[] plain = courseware(req.store(), id, lesson, req.store().user(userId)).toString()
                    .getBytes(StandardCharsets.UTF_8);
            try {
                byte[] contentKey = new byte[16];
                byte[] iv = new byte[16];
                SecureRandom random = new SecureRandom();
                random.nextBytes(contentKey);
                random.nextBytes(iv);
                Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
                aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(contentKey, "AES"), new IvParameterSpec(iv));
                byte[] sealed = aes.doFinal(plain);
                byte[] payload = new byte[iv.length + sealed.length];
                System.arraycopy(iv, 0, payload, 0, iv.length);
                System.arraycopy(sealed, 0, payload, iv.length, sealed.length);
                Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                rsa.init(Cipher.ENCRYPT_MODE, publicKey);
                req.setHeader("cipherKey", Base64.getEncoder().encodeToString(rsa.doFinal(contentKey)));
                req.setHeader("encrypted", "true");
                req.setHeader("Last-Modified", lastModified);
                req.ok(Base64.getEncoder().encodeToString(payload));
            } catch (Exception e) {
                req.fail(BAD_KEY, "cannot encrypt for this key");
            }
        });
        router.add("HEAD", "/courseware/v5.3/courseware_contents/{id}", req -> {
            String id = req.param("id");
            boolean found = req.store().userOfSign(req.header("X-User-Sign"), id) != null
                    && lessonOf(req.store(), id) != null;
            if (found) {
                req.setHeader("Last-Modified", lastModified);
            }
            req.send(found ? 200 : 404, "application/json", new byte[0]);
        });
        router.get("/barrages/v1/barrages/{id}", req -> {
            String id = req.param("id");
            if (req.store().userOfSign(req.header("X-User-Sign"), id) == null) {
                req.send(403, "text/plain", new byte[0]);
                return;
            }
            long startId = req.param("startId") == null ? 0 : Long.parseLong(req.param("startId"));
            String sortField = "createAt".equals(req.param("sort")) ? "createdAt" : "appearanceAt";
            java.util.List<JsonObject> rows = new java.util.ArrayList<>();
            for (JsonObject row : req.store().rows("barrages")) {
                if (row.get("barrageId").getAsString().equals(id) && row.get("id").getAsLong() > startId) {
                    rows.add(row);
                }
            }
            rows.sort(java.util.Comparator.comparingLong(r -> r.get(sortField).getAsLong()));
            StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><i>");
            for (JsonObject row : rows) {
                xml.append("<d p=\"").append(row.get("appearanceAt").getAsLong() / 1000.0).append(",1,")
                        .append(row.get("fontSize").getAsInt()).append(',').append(row.get("color").getAsLong())
                        .append(',').append(row.get("createdAt").getAsLong()).append(",0,")
                        .append(row.get("userId").getAsString()).append(',').append(row.get("id").getAsLong())
                        .append("\">").append(escape(row.get("content").getAsString())).append("</d>");
            }
            req.send(200, "text/xml;charset=utf-8", xml.append("</i>").toString().getBytes(StandardCharsets.UTF_8));
        });
        router.post("/barrages/v1/barrages/{id}", req -> {
            String id = req.param("id");
            String userId = req.store().userOfSign(req.header("X-User-Sign"), id);
            if (userId == null) {
                req.fail(NOT_SIGNED, "no valid user sign for this courseware");
                return;
            }
            String content = req.param("content");
            if (content == null || content.trim().isEmpty()) {
                req.fail(BAD_KEY, "empty barrage");
                return;
            }
            for (String word : SENSITIVE_WORDS) {
                if (content.toLowerCase(java.util.Locale.ROOT).contains(word)) {
                    req.fail(SENSITIVE_WORD, "sensitive word");
                    return;
                }
            }
            com.google.gson.JsonArray table = req.store().table("barrages");
            JsonObject row = new JsonObject();
            row.addProperty("id", table.size() + 1L);
            row.addProperty("barrageId", id);
            row.addProperty("userId", userId);
            row.addProperty("appearanceAt", req.param("appearanceAt") == null ? 0 : Long.parseLong(req.param("appearanceAt")));
            row.addProperty("createdAt", System.currentTimeMillis() / 1000);
            row.addProperty("content", content.trim());
            row.addProperty("color", req.param("color") == null ? 0xFFFFFFL : Long.parseLong(req.param("color")));
            row.addProperty("fontSize", req.intParam("fontSize", 25));
            synchronized (req.store()) {
                table.add(row);
            }
            req.ok(row);
        });
        router.post("/editor/ocs_feedback/{tenant}/snapshot/{lesson}/{name}", req -> {
            if (req.store().userOfSign(req.header("X-User-Sign"), req.param("lesson")) == null) {
                req.fail(NOT_SIGNED, "no valid user sign for this lesson");
                return;
            }
            byte[] file = req.file("file");
            if (file == null) {
                req.fail(BAD_KEY, "no file");
                return;
            }
            String path = "/ocs_feedback/" + req.param("tenant") + "/snapshot/" + req.param("lesson") + "/"
                    + req.param("name").replaceAll("[^A-Za-z0-9._-]", "_");
            req.store().putFile("editor" + path, "image/jpeg", file);
            JsonObject kept = new JsonObject();
            kept.addProperty("filePath", path);
            req.ok(kept);
        });
        router.get("/files/ocs-m3u8/{id}/main.m3u8", req -> {
            JsonObject lesson = lessonOf(req.store(), req.param("id"));
            if (lesson == null) {
                req.send(404, "text/plain", new byte[0]);
                return;
            }
            req.send(200, "application/vnd.apple.mpegurl",
                    playlist(lesson.get("totalTime").getAsInt()).getBytes(StandardCharsets.UTF_8));
        });
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static JsonObject lessonOf(Store store, String ocsId) {
        for (JsonObject course : store.rows("courses")) {
            for (JsonObject lesson : store.lessonsOf(course)) {
                if (lesson.has("ocsId") && lesson.get("ocsId").getAsString().equals(ocsId)) {
                    return lesson;
                }
            }
        }
        return null;
    }

    static JsonObject courseware(Store store, String id, JsonObject lesson, JsonObject user) {
        JsonObject file = store.file("files/lesson-" + id + ".json");
        String content;
        if (file != null) {
            content = new String(store.fileBytes(file), StandardCharsets.UTF_8);
        } else {
            JsonObject doc = new JsonObject();
            doc.addProperty("lessonId", Long.parseLong(id));
            doc.addProperty("title", lesson.get("name").getAsString());
            content = doc.toString();
        }
        JsonObject m3u8 = new JsonObject();
        m3u8.addProperty("resourceId", "main");
        m3u8.addProperty("url", store.url("files/ocs-m3u8/" + id + "/main.m3u8"));
        JsonArray m3u8s = new JsonArray();
        m3u8s.add(m3u8);
        JsonObject biz = new JsonObject();
        biz.addProperty("userId", user == null ? "" : Store.userId(user));
        biz.addProperty("lessonId", lesson.get("lessonId").getAsLong());
        JsonObject sign = new JsonObject();
        sign.addProperty("bizData", biz.toString());
        sign.addProperty("encrypt", false);
        // offline rights end with the lesson's course (the end of its last day, in seconds)
        JsonObject course = store.courseOfLesson(lesson.get("lessonId").getAsInt());
        sign.addProperty("offlineExpired", String.valueOf(store.expiredDate(course).plusDays(1)
                .atStartOfDay(java.time.ZoneId.systemDefault()).toEpochSecond()));
        JsonObject courseware = new JsonObject();
        courseware.addProperty("coursewareId", Long.parseLong(id));
        courseware.addProperty("content", content);
        courseware.add("m3u8s", m3u8s);
        courseware.addProperty("ttl", 0);
        // the player loads it as the lesson's watermark image: the "watermarks" table's, if any
        JsonObject watermark = store.find("watermarks", "lessonId", lesson.get("lessonId").getAsString());
        courseware.addProperty("copyrightWatermark", watermark == null ? "" : store.url(watermark.get("path").getAsString()));
        courseware.add("userSign", sign);
        DownloadRoutes.addOfflinePackage(store, id, lesson, courseware);
        return courseware;
    }

    /** A VOD playlist of SEGMENT_SECONDS segments covering the lesson's seconds. */
    static String playlist(int totalSeconds) {
        StringBuilder m3u8 = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:")
                .append(SEGMENT_SECONDS).append("\n#EXT-X-MEDIA-SEQUENCE:0\n");
        for (int start = 0, n = 0; start < totalSeconds; start += SEGMENT_SECONDS, n++) {
            m3u8.append("#EXTINF:").append(Math.min(SEGMENT_SECONDS, totalSeconds - start)).append(".0,\n")
                    .append("seg-").append(n).append(".ts\n");
        }
        return m3u8.append("#EXT-X-ENDLIST\n").toString();
    }
}
