package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The stand-in server's data, in memory: the tables of data.json (users, mall, courses with units
 * and lessons, schedules, reservations, tickets, widgets, files, and the route groups' own tables) and
 * what the endpoints keep (tokens, SMS codes, study records, committed surveys).
 */
public final class Store {

    /** Time and date forms of the app (app.calendar.DateUtils). */
    public static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    public static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd");

    /** Reservation answers the app's ChooseCourseDateActivity / ChooseLiveCourseActivity tell apart. */
    public static final int RESERVED = 0;
    public static final int SLOT_GONE = -20000140;
    public static final int NO_TICKET = -20000141;
    public static final int ALREADY_RESERVED = -20000142;
    public static final int COURSE_EXPIRED = -20000135;

    /** Live statuses as the app's lists show them. */
    public static final int LIVE_UNSCHEDULED = 0, LIVE_NOT_STARTED = 1, LIVE_SOON = 2, LIVE_ON = 3,
            LIVE_OVER_NO_REVIEW = 4, LIVE_OVER_REVIEW = 5;

    /** A live lesson can be entered this many minutes before it begins. */
    public static final int ENTRY_MINUTES = 15;

    public static final int TOKEN_SECONDS = 7200;

    private final JsonObject data;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String[]> accessTokens = new HashMap<>();
    private final Map<String, String> refreshTokens = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, JsonObject> studyRecords = new HashMap<>();
    private final Set<String> committedSurveys = new HashSet<>();
    private final Map<String, String[]> userSigns = new HashMap<>();
    private String lastSmsCode;
    private String baseUrl = "";

    public Store(JsonObject data) {
        this.data = data;
        LocalDateTime start = LocalDateTime.now().truncatedTo(ChronoUnit.MINUTES);
        for (JsonObject schedule : rows("schedules")) {
            LocalDateTime begin = schedule.has("startsIn")
                    ? start.plusMinutes(schedule.get("startsIn").getAsInt())
                    : LocalDate.now().plusDays(schedule.get("day").getAsInt())
                    .atTime(LocalTime.parse(schedule.get("begin").getAsString()));
            // a class started before the server stays on today (begun at 00:00 at the earliest)
            if (schedule.has("startsIn") && begin.isBefore(start.toLocalDate().atStartOfDay())) {
                begin = start.toLocalDate().atStartOfDay();
            }
            schedule.addProperty("beginTime", TIME.format(begin));
            schedule.addProperty("endTime", TIME.format(begin.plusMinutes(schedule.get("minutes").getAsInt())));
        }
    }

    /** The data file: the system property stubserver.data, else stubs/server/data.json. */
    public static Store load() {
        String path = System.getProperty("stubserver.data", "stubs/server/data.json");
        try {
            String text = new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
            return new Store(JsonParser.parseString(text).getAsJsonObject());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /** A URL on this server for a path under its base URL. */
    public String url(String path) {
        return baseUrl + path;
    }

    /** A table of the data file, made empty when absent. */
    public synchronized JsonArray table(String name) {
        if (!data.has(name)) {
            data.add(name, new JsonArray());
        }
        return data.getAsJsonArray(name);
    }

    public synchronized List<JsonObject> rows(String table) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement row : table(table)) {
            rows.add(row.getAsJsonObject());
        }
        return rows;
    }

    /** The first row of a table whose field has the value (compared as text), or null. */
    public synchronized JsonObject find(String table, String field, String value) {
        for (JsonObject row : rows(table)) {
            if (row.has(field) && !row.get(field).isJsonNull() && row.get(field).getAsString().equals(value)) {
                return row;
            }
        }
        return null;
    }

    /** The file kept at a path under the base URL (no leading "/"), or null. */
    public synchronized JsonObject file(String path) {
        return find("files", "path", path.startsWith("/") ? path.substring(1) : path);
    }

    public synchronized byte[] fileBytes(JsonObject file) {
        return file.has("base64") ? Base64.getDecoder().decode(file.get("base64").getAsString())
                : file.get("text").getAsString().getBytes(StandardCharsets.UTF_8);
    }

    /** Keeps a file (an upload), served by GET at its path; replaces one kept there. */
    public synchronized JsonObject putFile(String path, String contentType, byte[] bytes) {
        JsonObject old = file(path);
        if (old != null) {
            table("files").remove(old);
        }
        JsonObject file = new JsonObject();
        file.addProperty("path", path.startsWith("/") ? path.substring(1) : path);
        file.addProperty("contentType", contentType);
        file.addProperty("base64", Base64.getEncoder().encodeToString(bytes));
        table("files").add(file);
        return file;
    }

    // ---- accounts ----

    public synchronized JsonObject user(String userId) {
        return userId == null ? null : find("users", "userId", userId);
    }

    /** Keeps an account; gives it a userId when it has none. */
    public synchronized JsonObject addUser(JsonObject user) {
        if (!user.has("userId")) {
            user.addProperty("userId", String.valueOf(30001 + table("users").size()));
        }
        if (!user.has("courses")) {
            user.add("courses", new JsonArray());
        }
        table("users").add(user);
        return user;
    }

    /** Sets the given fields of an account; returns it, or null when there is no such user. */
    public synchronized JsonObject updateUser(String userId, JsonObject changes) {
        JsonObject user = user(userId);
        if (user != null) {
            for (Map.Entry<String, JsonElement> change : changes.entrySet()) {
                if (!change.getKey().equals("userId")) {
                    user.add(change.getKey(), change.getValue());
                }
            }
        }
        return user;
    }

    /** Tokens for the account with this user name (or mobile) and password, or null. */
    public synchronized JsonObject signIn(String account, String password) {
        JsonObject user = find("users", "userName", account);
        if (user == null) {
            user = find("users", "mobile", account);
        }
        if (user == null || !user.get("password").getAsString().equals(password)) {
            return null;
        }
        return issueTokens(user.get("userId").getAsString());
    }

    /** A new token pair: {user_id, access_token, refresh_token, expire_in}. */
    public synchronized JsonObject issueTokens(String userId) {
        String access = newToken();
        String refresh = newToken();
        long expiresAt = System.currentTimeMillis() + TOKEN_SECONDS * 1000L;
        accessTokens.put(access, new String[]{userId, String.valueOf(expiresAt)});
        refreshTokens.put(refresh, userId);
        JsonObject tokens = new JsonObject();
        tokens.addProperty("user_id", userId);
        tokens.addProperty("access_token", access);
        tokens.addProperty("refresh_token", refresh);
        tokens.addProperty("expire_in", TOKEN_SECONDS);
        return tokens;
    }

    /** The user of a live access token, or null. */
    public synchronized JsonObject userForToken(String accessToken) {
        String[] entry = accessToken == null ? null : accessTokens.get(accessToken);
        if (entry == null || Long.parseLong(entry[1]) < System.currentTimeMillis()) {
            return null;
        }
        return user(entry[0]);
    }

    /**
     * A new token pair for a refresh token, which is spent; null when it is unknown. The old access
     * token stays good until it runs out, so calls already under way still pass.
     */
    public synchronized JsonObject refresh(String refreshToken) {
        String userId = refreshToken == null ? null : refreshTokens.remove(refreshToken);
        return userId == null ? null : issueTokens(userId);
    }

    public synchronized void revoke(String accessToken) {
        accessTokens.remove(accessToken);
    }

    /** Makes a six-digit code for a mobile number and keeps it. */
    public synchronized String sendSmsCode(String mobile) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(mobile, code);
        lastSmsCode = code;
        return code;
    }

    /** True when the code is the one sent to the mobile number; a good code is spent. */
    public synchronized boolean checkSmsCode(String mobile, String code) {
        if (code == null || !code.equals(smsCodes.get(mobile))) {
            return false;
        }
        smsCodes.remove(mobile);
        return true;
    }

    public synchronized String lastSmsCode() {
        return lastSmsCode;
    }

    private String newToken() {
        return Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
    }

    // ---- courses ----

    public synchronized JsonObject course(int courseId) {
        return find("courses", "courseId", String.valueOf(courseId));
    }

    /** The courses the user has, in the data file's order. */
    public synchronized List<JsonObject> coursesOf(JsonObject user) {
        List<JsonObject> courses = new ArrayList<>();
        for (JsonElement id : user.getAsJsonArray("courses")) {
            JsonObject course = course(id.getAsInt());
            if (course != null) {
                courses.add(course);
            }
        }
        return courses;
    }

    public synchronized boolean hasCourse(JsonObject user, int courseId) {
        for (JsonElement id : user.getAsJsonArray("courses")) {
            if (id.getAsInt() == courseId) return true;
        }
        return false;
    }

    public synchronized List<JsonObject> lessonsOf(JsonObject course) {
        List<JsonObject> lessons = new ArrayList<>();
        for (JsonElement unit : course.getAsJsonArray("units")) {
            for (JsonElement lesson : unit.getAsJsonObject().getAsJsonArray("lessons")) {
                lessons.add(lesson.getAsJsonObject());
            }
        }
        return lessons;
    }

    /** The lesson with this id, or null; its course is in {@link #courseOfLesson}. */
    public synchronized JsonObject lesson(int lessonId) {
        for (JsonObject course : rows("courses")) {
            for (JsonObject lesson : lessonsOf(course)) {
                if (lesson.get("lessonId").getAsInt() == lessonId) return lesson;
            }
        }
        return null;
    }

    public synchronized JsonObject courseOfLesson(int lessonId) {
        for (JsonObject course : rows("courses")) {
            for (JsonObject lesson : lessonsOf(course)) {
                if (lesson.get("lessonId").getAsInt() == lessonId) return course;
            }
        }
        return null;
    }

    public LocalDate beginDate(JsonObject course) {
        return LocalDate.now().plusDays(course.get("beginDays").getAsInt());
    }

    public LocalDate expiredDate(JsonObject course) {
        return LocalDate.now().plusDays(course.get("expiredDays").getAsInt());
    }

    public boolean expired(JsonObject course) {
        return expiredDate(course).isBefore(LocalDate.now());
    }

    /** Lessons the user has done: courseware studied to the end, live lessons over. */
    public synchronized int learnedCount(JsonObject user, JsonObject course) {
        int learned = 0;
        for (JsonObject lesson : lessonsOf(course)) {
            if (learned(user, lesson)) learned++;
        }
        return learned;
    }

    public synchronized boolean learned(JsonObject user, JsonObject lesson) {
        if (lesson.get("lessonType").getAsInt() == 1) {
            JsonObject record = studyRecord(userId(user), lesson.get("lessonId").getAsInt());
            return record != null && record.get("learnStatus").getAsInt() == 2;
        }
        JsonObject schedule = scheduleOfLesson(user, lesson.get("lessonId").getAsInt());
        return schedule != null && liveStatus(schedule) >= LIVE_OVER_NO_REVIEW;
    }

    // ---- study records ----

    /**
     * Keeps a study record (the app's StudyRecordBean) as the user's state of that lesson:
     * learnStatus 1 while learning, 2 once the results page is reached or played to the end.
     */
    public synchronized JsonObject saveStudyRecord(String userId, JsonObject record) {
        int lessonId = record.get("lessonId").getAsInt();
        JsonObject kept = studyRecords.get(userId + "/" + lessonId);
        int position = intOf(record, "playPosition");
        int total = intOf(record, "totalTime");
        boolean done = record.has("arriveResultsPage") && record.get("arriveResultsPage").getAsBoolean()
                || total > 0 && position >= total;
        int status = done || kept != null && kept.get("learnStatus").getAsInt() == 2 ? 2 : 1;
        JsonObject state = new JsonObject();
        state.addProperty("lessonId", lessonId);
        state.addProperty("courseId", intOf(record, "courseId"));
        state.addProperty("ocsId", record.has("ocsId") ? record.get("ocsId").getAsString() : "");
        state.addProperty("learnStatus", status);
        state.addProperty("lastPlayPosition", position);
        state.addProperty("totalTime", total);
        state.addProperty("totalStudyDuration",
                intOf(record, "studyDuration") + (kept == null ? 0 : kept.get("totalStudyDuration").getAsInt()));
        state.addProperty("savedAt", System.nanoTime());
        studyRecords.put(userId + "/" + lessonId, state);
        return state;
    }

    public synchronized JsonObject studyRecord(String userId, int lessonId) {
        return studyRecords.get(userId + "/" + lessonId);
    }

    /** The courseware lesson of the course the user studied last, or null. */
    public synchronized JsonObject lastStudied(JsonObject user, JsonObject course) {
        JsonObject last = null;
        long lastAt = Long.MIN_VALUE;
        for (JsonObject lesson : lessonsOf(course)) {
            JsonObject record = studyRecord(userId(user), lesson.get("lessonId").getAsInt());
            if (record != null && record.get("savedAt").getAsLong() > lastAt) {
                lastAt = record.get("savedAt").getAsLong();
                last = lesson;
            }
        }
        return last;
    }

    // ---- schedules, tickets, reservations ----

    public synchronized JsonObject schedule(int classScheduleId) {
        return find("schedules", "classScheduleId", String.valueOf(classScheduleId));
    }

    public LocalDateTime begin(JsonObject schedule) {
        return LocalDateTime.parse(schedule.get("beginTime").getAsString(), TIME);
    }

    public LocalDateTime end(JsonObject schedule) {
        return LocalDateTime.parse(schedule.get("endTime").getAsString(), TIME);
    }

    /** A time as "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd HH:mm"; null if none. */
    public static LocalDateTime parseTime(String text) {
        if (text == null || text.trim().length() < 16) return null;
        String time = text.trim().replace(' ', 'T');
        return LocalDateTime.parse(time.length() == 16 ? time + ":00" : time, TIME);
    }

    public int liveStatus(JsonObject schedule) {
        LocalDateTime now = LocalDateTime.now();
        if (now.isBefore(begin(schedule).minusMinutes(ENTRY_MINUTES))) return LIVE_NOT_STARTED;
        if (now.isBefore(begin(schedule))) return LIVE_SOON;
        if (now.isBefore(end(schedule))) return LIVE_ON;
        return schedule.has("reviews") && schedule.getAsJsonArray("reviews").size() > 0
                ? LIVE_OVER_REVIEW : LIVE_OVER_NO_REVIEW;
    }

    public synchronized boolean reservedBy(String userId, int classScheduleId) {
        for (JsonObject reservation : rows("reservations")) {
            if (reservation.get("userId").getAsString().equals(userId)
                    && reservation.get("classScheduleId").getAsInt() == classScheduleId) return true;
        }
        return false;
    }

    public synchronized boolean reservedByAnyone(int classScheduleId) {
        return find("reservations", "classScheduleId", String.valueOf(classScheduleId)) != null;
    }

    /**
     * The user's classes, by begin time: those reserved, the open (scheduleType 2) classes of the
     * user's courses and those the user teaches.
     */
    public synchronized List<JsonObject> schedulesOf(JsonObject user) {
        String userId = userId(user);
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject schedule : rows("schedules")) {
            int id = schedule.get("classScheduleId").getAsInt();
            boolean open = schedule.get("scheduleType").getAsInt() == 2
                    && hasCourse(user, schedule.get("courseId").getAsInt());
            if (open || reservedBy(userId, id) || userId.equals(schedule.get("teacherId").getAsString())) {
                mine.add(schedule);
            }
        }
        mine.sort(Comparator.comparing(s -> s.get("beginTime").getAsString()));
        return mine;
    }

    /** The user's class of a lesson: the next one not over, else the last one; null if none. */
    public synchronized JsonObject scheduleOfLesson(JsonObject user, int lessonId) {
        JsonObject last = null;
        for (JsonObject schedule : schedulesOf(user)) {
            if (schedule.get("lessonId").getAsInt() != lessonId) continue;
            if (liveStatus(schedule) < LIVE_OVER_NO_REVIEW) return schedule;
            last = schedule;
        }
        return last;
    }

    public synchronized int tickets(String userId, int courseId) {
        JsonObject row = ticketRow(userId, courseId);
        return row == null ? 0 : row.get("count").getAsInt();
    }

    /**
     * Reserves the free class of the lesson that begins at beginTime, for one of the user's
     * tickets of the course (the lesson's costCouponNum). Answers RESERVED or the failure's code.
     */
    public synchronized int reserve(String userId, int courseId, int lessonId, String beginTime) {
        JsonObject course = course(courseId);
        if (course == null || expired(course)) return COURSE_EXPIRED;
        for (JsonObject schedule : rows("schedules")) {
            if (schedule.get("lessonId").getAsInt() == lessonId
                    && reservedBy(userId, schedule.get("classScheduleId").getAsInt())
                    && liveStatus(schedule) < LIVE_OVER_NO_REVIEW) return ALREADY_RESERVED;
        }
        JsonObject slot = null;
        for (JsonObject schedule : rows("schedules")) {
            if (schedule.get("lessonId").getAsInt() == lessonId && schedule.get("scheduleType").getAsInt() == 1
                    && begin(schedule).equals(parseTime(beginTime))
                    && !reservedByAnyone(schedule.get("classScheduleId").getAsInt())
                    && liveStatus(schedule) == LIVE_NOT_STARTED) {
                slot = schedule;
            }
        }
        if (slot == null) return SLOT_GONE;
        int cost = cost(lessonId);
        if (tickets(userId, courseId) < cost) return NO_TICKET;
        ticketRow(userId, courseId).addProperty("count", tickets(userId, courseId) - cost);
        JsonObject reservation = new JsonObject();
        reservation.addProperty("userId", userId);
        reservation.add("classScheduleId", slot.get("classScheduleId"));
        table("reservations").add(reservation);
        return RESERVED;
    }

    /** Cancels the user's reservation of a class not yet begun and gives the ticket back. */
    public synchronized boolean cancel(String userId, int classScheduleId) {
        JsonObject schedule = schedule(classScheduleId);
        if (schedule == null || !reservedBy(userId, classScheduleId) || liveStatus(schedule) != LIVE_NOT_STARTED) {
            return false;
        }
        JsonArray reservations = table("reservations");
        for (int i = 0; i < reservations.size(); i++) {
            JsonObject reservation = reservations.get(i).getAsJsonObject();
            if (reservation.get("userId").getAsString().equals(userId)
                    && reservation.get("classScheduleId").getAsInt() == classScheduleId) {
                reservations.remove(i);
                break;
            }
        }
        int courseId = schedule.get("courseId").getAsInt();
        JsonObject row = ticketRow(userId, courseId);
        if (row == null) {
            row = new JsonObject();
            row.addProperty("userId", userId);
            row.addProperty("courseId", courseId);
            row.addProperty("count", 0);
            table("tickets").add(row);
        }
        row.addProperty("count", row.get("count").getAsInt() + cost(schedule.get("lessonId").getAsInt()));
        return true;
    }

    private int cost(int lessonId) {
        JsonObject lesson = lesson(lessonId);
        return lesson != null && lesson.has("costCouponNum") ? lesson.get("costCouponNum").getAsInt() : 1;
    }

    private JsonObject ticketRow(String userId, int courseId) {
        for (JsonObject row : rows("tickets")) {
            if (row.get("userId").getAsString().equals(userId) && row.get("courseId").getAsInt() == courseId) {
                return row;
            }
        }
        return null;
    }

    // ---- courseware ----

    /** True when a lesson's ocsId or a class recording's ocsId is this id. */
    public synchronized boolean coursewareExists(String coursewareId) {
        for (JsonObject course : rows("courses")) {
            for (JsonObject lesson : lessonsOf(course)) {
                if (lesson.has("ocsId") && lesson.get("ocsId").getAsString().equals(coursewareId)) return true;
            }
        }
        for (JsonObject schedule : rows("schedules")) {
            if (!schedule.has("reviews")) continue;
            for (JsonElement review : schedule.getAsJsonArray("reviews")) {
                if (review.getAsJsonObject().get("ocsId").getAsString().equals(coursewareId)) return true;
            }
        }
        return false;
    }

    /** A sign that lets the user open the courseware in the player. */
    public synchronized String issueUserSign(String userId, String coursewareId) {
        String sign = newToken();
        userSigns.put(sign, new String[]{userId, coursewareId});
        return sign;
    }

    /** The user a sign was issued to for this courseware, or null. */
    public synchronized String userOfSign(String sign, String coursewareId) {
        String[] entry = sign == null ? null : userSigns.get(sign);
        return entry != null && entry[1].equals(coursewareId) ? entry[0] : null;
    }

    // ---- surveys ----

    public synchronized void commitSurvey(String userId, String referenceId) {
        committedSurveys.add(userId + "/" + referenceId);
    }

    public synchronized boolean surveyCommitted(String userId, String referenceId) {
        return committedSurveys.contains(userId + "/" + referenceId);
    }

    public static String userId(JsonObject user) {
        return user.get("userId").getAsString();
    }

    private static int intOf(JsonObject object, String field) {
        return object.has(field) && !object.get(field).isJsonNull() ? object.get(field).getAsInt() : 0;
    }
}
