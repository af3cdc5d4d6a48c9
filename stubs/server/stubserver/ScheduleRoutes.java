package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;

/**
 * The schedule tab and lists of the reservation service (reservation/api/): the days with
 * classes, a day's classes, a course's classes by state, the class live now. Reserve, cancel and
 * the reservation calendar are ReservationRoutes', over Store.reserve/cancel.
 */
final class ScheduleRoutes implements StubServer.RouteGroup {

    private static final String API = "/reservation/api/v1/front_end/";

    /** scheduleTimeType of the course lists: classes to come, classes over, classes to evaluate. */
    static final int WAITING = 3, OVER = 1, TO_EVALUATE = 4;

    @Override
    public void register(StubServer.Router router) {
        router.get(API + "user/schedule_date/begin_date/{beginDate}/end_date/{endDate}", ScheduleRoutes::dates);
        router.get(API + "user/schedule_list/begin_date/{beginDate}/end_date/{endDate}", ScheduleRoutes::dayList);
        router.post(API + "course/schedule_list", ScheduleRoutes::courseList);
        router.get(API + "user/current/schedule/live", ScheduleRoutes::currentLive);
    }

    /** The days (yyyy-MM-dd) from beginDate to endDate, both included, on which the user has a class. */
    private static void dates(Req req) throws Exception {
        JsonObject user = req.requireUser();
        if (user == null) return;
        LocalDate begin = date(req.param("beginDate"));
        LocalDate end = date(req.param("endDate"));
        TreeSet<String> days = new TreeSet<>();
        for (JsonObject schedule : req.store().schedulesOf(user)) {
            LocalDate day = req.store().begin(schedule).toLocalDate();
            if (!day.isBefore(begin) && !day.isAfter(end)) {
                days.add(Store.DATE.format(day));
            }
        }
        req.ok(new ArrayList<>(days));
    }

    /**
     * The user's classes beginning from beginDate up to endDate (excluded; the day itself when the
     * two are equal). With istop=true the first class not over is put first and marked isTop.
     */
    private static void dayList(Req req) throws Exception {
        JsonObject user = req.requireUser();
        if (user == null) return;
        LocalDate begin = date(req.param("beginDate"));
        LocalDate end = date(req.param("endDate"));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject schedule : req.store().schedulesOf(user)) {
            LocalDate day = req.store().begin(schedule).toLocalDate();
            if (!day.isBefore(begin) && (day.isBefore(end) || day.equals(begin))) {
                rows.add(row(req.store(), user, schedule));
            }
        }
        if (Boolean.parseBoolean(req.param("istop"))) {
            markTop(rows);
        }
        req.ok(rows);
    }

    /**
     * A course's classes of the user, a page at a time: paramData {courseId, scheduleTimeType,
     * surveySubmitType}, pageNum (from 1), pageSize. Classes to come go soonest first, the others
     * latest first; "to evaluate" are those over whose survey the user hasn't sent.
     */
    private static void courseList(Req req) throws Exception {
        JsonObject user = req.requireUser();
        if (user == null) return;
        Store store = req.store();
        JsonObject body = req.json();
        JsonObject filter = body.has("paramData") && body.get("paramData").isJsonObject()
                ? body.getAsJsonObject("paramData") : new JsonObject();
        String courseId = text(filter, "courseId");
        int type = filter.has("scheduleTimeType") ? filter.get("scheduleTimeType").getAsInt() : WAITING;
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject schedule : store.schedulesOf(user)) {
            if (courseId != null && !courseId.isEmpty() && !courseId.equals(schedule.get("courseId").getAsString())) {
                continue;
            }
            boolean over = store.liveStatus(schedule) >= Store.LIVE_OVER_NO_REVIEW;
            boolean keep = type == WAITING ? !over
                    : type == TO_EVALUATE ? over && !store.surveyCommitted(Store.userId(user),
                    schedule.get("classScheduleId").getAsString())
                    : over;
            if (keep) {
                rows.add(row(store, user, schedule));
            }
        }
        if (type == WAITING) {
            markTop(rows);
        } else {
            Collections.reverse(rows);
        }
        req.okPage(rows);
    }

    /** The user's class about to begin or on now (RecentLiveClass); data null when none. */
    private static void currentLive(Req req) throws Exception {
        JsonObject user = req.requireUser();
        if (user == null) return;
        Store store = req.store();
        for (JsonObject schedule : store.schedulesOf(user)) {
            int status = store.liveStatus(schedule);
            if (status == Store.LIVE_SOON || status == Store.LIVE_ON) {
                JsonObject row = row(store, user, schedule);
                JsonObject teacher = store.user(schedule.get("teacherId").getAsString());
                row.addProperty("liveStatus", status);
                row.addProperty("isScheduled", true);
                row.add("nickName", user.get("nickName"));
                row.add("orgCode", user.get("orgCode"));
                row.add("orgId", user.get("orgId"));
                row.add("teacherName", teacher == null ? null : teacher.get("nickName"));
                req.ok(row);
                return;
            }
        }
        req.ok(null);
    }

    /** A class as the app's list rows read it (ScheduleList / ResultData). */
    static JsonObject row(Store store, JsonObject user, JsonObject schedule) {
        JsonObject lesson = store.lesson(schedule.get("lessonId").getAsInt());
        JsonObject teacher = store.user(schedule.get("teacherId").getAsString());
        boolean teaching = Store.userId(user).equals(schedule.get("teacherId").getAsString());
        int status = store.liveStatus(schedule);
        JsonObject row = new JsonObject();
        row.add("classScheduleId", schedule.get("classScheduleId"));
        row.add("courseId", schedule.get("courseId"));
        row.add("lessonId", schedule.get("lessonId"));
        row.add("name", lesson == null ? null : lesson.get("name"));
        row.add("beginTime", schedule.get("beginTime"));
        row.add("endTime", schedule.get("endTime"));
        row.add("roomId", schedule.get("roomId"));
        row.add("scheduleType", schedule.get("scheduleType"));
        row.addProperty("courseCategoryId", schedule.has("courseCategoryId") ? schedule.get("courseCategoryId").getAsInt() : 1);
        row.add("teacherId", schedule.get("teacherId"));
        row.add("teacherNickName", teacher == null ? null : teacher.get("nickName"));
        row.addProperty("isNeedPassword", schedule.has("isNeedPassword") && schedule.get("isNeedPassword").getAsBoolean());
        row.addProperty("isTop", false);
        row.addProperty("isDelay", false);
        row.addProperty("isOpenReviewSwitch", true);
        row.addProperty("liveLessonStatus", status);
        row.addProperty("scheduleUserRole", teaching ? 2 : 1);
        row.addProperty("isMatchTeacher", teacher != null);
        row.addProperty("isCancelReservation", schedule.get("scheduleType").getAsInt() == 1
                && status == Store.LIVE_NOT_STARTED
                && store.reservedBy(Store.userId(user), schedule.get("classScheduleId").getAsInt()));
        row.add("scheduleReviews", reviews(store, schedule));
        return row;
    }

    /** A class's recordings (Review), once it is over. */
    static JsonArray reviews(Store store, JsonObject schedule) {
        JsonArray reviews = new JsonArray();
        if (store.liveStatus(schedule) < Store.LIVE_OVER_NO_REVIEW || !schedule.has("reviews")) {
            return reviews;
        }
        for (JsonElement element : schedule.getAsJsonArray("reviews")) {
            JsonObject review = element.getAsJsonObject().deepCopy();
            review.addProperty("scheduleId", schedule.get("classScheduleId").getAsString());
            review.add("scheduleType", schedule.get("scheduleType"));
            review.add("beginTime", schedule.get("beginTime"));
            review.add("endTime", schedule.get("endTime"));
            reviews.add(review);
        }
        return reviews;
    }

    private static void markTop(List<JsonObject> rows) {
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).get("liveLessonStatus").getAsInt() < Store.LIVE_OVER_NO_REVIEW) {
                JsonObject top = rows.remove(i);
                top.addProperty("isTop", true);
                rows.add(0, top);
                return;
            }
        }
    }

    /** The date of a "yyyy-MM-dd..." text. */
    private static LocalDate date(String text) {
        return LocalDate.parse(text.trim().substring(0, 10), Store.DATE);
    }

    private static String text(JsonObject object, String field) {
        return object.has(field) && !object.get(field).isJsonNull() ? object.get(field).getAsString() : null;
    }
}
