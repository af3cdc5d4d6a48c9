package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * Endpoints of the reservation service (reservation/api/v1/front_end/): a course's live
 * lessons with the user's tickets, a lesson's reservation calendar (days and time slots with a
 * free class of it), reserve and cancel, over Store.reserve/cancel; whether a class's survey is still due;
 * a live room's streamer password for its teacher.
 */
public final class ReservationRoutes implements StubServer.RouteGroup {

    private static final String API = "/reservation/api/v1/front_end/";

    /** LessonDetail.liveReserveState: free to reserve, reserved, class over. */
    static final int FREE = 0, RESERVED = 1, LEARNED = 2;

    @Override
    public void register(StubServer.Router router) {
        router.get(API + "findCourseLessonByCourseId/{courseId}", ReservationRoutes::liveLessons);
        router.get(API + "reservation/calendar", ReservationRoutes::calendar);
        router.post(API + "user/reserve/schedule", ReservationRoutes::reserve);
        router.post(API + "user/cancel/schedule", ReservationRoutes::cancel);
        router.post("/surveySoa/api/survey/alreadyCommitted", ReservationRoutes::surveyDue);
        router.get(API + "teacher/pwd/room_id/{room_id}", ReservationRoutes::roomPassword);
    }

    /** LiveClassData: the user's tickets of the course and its live lessons with their state. */
    private static void liveLessons(Req req) throws Exception {
        JsonObject user = req.requireUser();
        if (user == null) return;
        Store store = req.store();
        JsonObject course = course(req, req.param("courseId"));
        if (course == null) return;
        String userId = Store.userId(user);
        JsonArray lessons = new JsonArray();
        for (JsonObject unit : rows(course.getAsJsonArray("units"))) {
            for (JsonObject lesson : rows(unit.getAsJsonArray("lessons"))) {
                if (lesson.get("lessonType").getAsInt() != 2) continue;
                JsonObject schedule = store.scheduleOfLesson(user, lesson.get("lessonId").getAsInt());
                boolean mine = schedule != null && store.reservedBy(userId, schedule.get("classScheduleId").getAsInt());
                JsonObject row = new JsonObject();
                row.addProperty("lessonId", lesson.get("lessonId").getAsString());
                row.add("lessonName", lesson.get("name"));
                row.add("lessonType", lesson.get("lessonType"));
                row.addProperty("costCouponNum", lesson.has("costCouponNum") ? lesson.get("costCouponNum").getAsInt() : 1);
                row.addProperty("unitId", unit.get("unitId").getAsString());
                row.addProperty("scheduleId", mine ? schedule.get("classScheduleId").getAsInt() : 0);
                row.addProperty("beginTime", mine ? schedule.get("beginTime").getAsString() : "");
                row.addProperty("endTime", mine ? schedule.get("endTime").getAsString() : "");
                row.addProperty("liveReserveState", !mine ? FREE
                        : store.liveStatus(schedule) >= Store.LIVE_OVER_NO_REVIEW ? LEARNED : RESERVED);
                lessons.add(row);
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("couponNum", store.tickets(userId, course.get("courseId").getAsInt()));
        data.add("lessonDetail", lessons);
        req.ok(data);
    }

    /**
     * ReserveData of a course's lesson (lessonId): every day with a free class of the lesson to
     * reserve (reserveDateList) and its time slots of queryDay, today when queryDay is empty; a slot
     * taken by someone else is listed with canReserve false.
     */
    private static void calendar(Req req) throws Exception {
        JsonObject user = req.requireUser();
        if (user == null) return;
        Store store = req.store();
        JsonObject course = course(req, req.param("courseId"));
        if (course == null) return;
        String queryDay = req.param("queryDay");
        LocalDate day = queryDay == null || queryDay.trim().isEmpty()
                ? LocalDate.now() : LocalDate.parse(queryDay.trim().substring(0, 10), Store.DATE);
        TreeSet<String> days = new TreeSet<>();
        JsonArray slots = new JsonArray();
        List<String> listed = new ArrayList<>();
        for (JsonObject schedule : store.rows("schedules")) {
            if (schedule.get("courseId").getAsInt() != course.get("courseId").getAsInt()
                    || !schedule.get("lessonId").getAsString().equals(req.param("lessonId"))
                    || schedule.get("scheduleType").getAsInt() != 1
                    || store.liveStatus(schedule) != Store.LIVE_NOT_STARTED) continue;
            boolean free = !store.reservedByAnyone(schedule.get("classScheduleId").getAsInt());
            LocalDateTime begin = store.begin(schedule);
            if (free) days.add(Store.DATE.format(begin.toLocalDate()));
            String key = schedule.get("beginTime").getAsString() + schedule.get("endTime").getAsString();
            if (begin.toLocalDate().equals(day) && !listed.contains(key)) {
                listed.add(key);
                JsonObject slot = new JsonObject();
                slot.addProperty("canReserve", free);
                slot.add("startTime", schedule.get("beginTime"));
                slot.add("endTime", schedule.get("endTime"));
                slots.add(slot);
            }
        }
        JsonObject data = new JsonObject();
        data.add("reserveDateList", new com.google.gson.Gson().toJsonTree(new ArrayList<>(days)));
        data.add("reserveDateTimeDetailList", slots);
        req.ok(data);
    }

    /** ReserveRequestBean {lessonId, courseId, beginTime, endTime}; the reply's status is the result code. */
    private static void reserve(Req req) throws Exception {
        JsonObject user = req.requireUser();
        if (user == null) return;
        JsonObject body = req.json();
        int code = req.store().reserve(Store.userId(user), intOf(body, "courseId"), intOf(body, "lessonId"),
                body.has("beginTime") && !body.get("beginTime").isJsonNull() ? body.get("beginTime").getAsString() : null);
        if (code == Store.RESERVED) {
            req.ok("0");
        } else {
            req.fail(code, "reservation failed");
        }
    }

    /** CancelScheduleRequestParamData {scheduleId}: gives the ticket back while the class is to come. */
    private static void cancel(Req req) throws Exception {
        JsonObject user = req.requireUser();
        if (user == null) return;
        int scheduleId = intOf(req.json(), "scheduleId");
        if (req.store().cancel(Store.userId(user), scheduleId)) {
            req.ok(0);
        } else {
            req.fail(-20000138, "not cancellable");
        }
    }

    /**
     * CommittedRequestBean {classId, referenceId (the class), surveyType}: data true while the
     * user still owes the survey of a class begun that he attended, which is when the app offers
     * the evaluation page.
     */
    private static void surveyDue(Req req) throws Exception {
        JsonObject user = req.requireUser();
        if (user == null) return;
        Store store = req.store();
        int classId = intOf(req.json(), "referenceId");
        JsonObject schedule = store.schedule(classId);
        boolean attended = schedule != null && (store.reservedBy(Store.userId(user), classId)
                || store.schedulesOf(user).contains(schedule))
                && !Store.userId(user).equals(schedule.get("teacherId").getAsString());
        req.ok(attended && store.liveStatus(schedule) >= Store.LIVE_ON
                && !store.surveyCommitted(Store.userId(user), String.valueOf(classId)));
    }

    /**
     * The streamer password of a live room (roomPasswords) for its class's teacher: data is the
     * password as a string; a room without one is unknown (404), another user is refused (403).
     */
    private static void roomPassword(Req req) throws Exception {
        JsonObject user = req.requireUser();
        if (user == null) return;
        Store store = req.store();
        String roomId = req.param("room_id");
        JsonObject room = store.find("roomPasswords", "roomId", roomId);
        if (room == null) {
            req.fail(404, "no such room");
            return;
        }
        for (JsonObject schedule : store.rows("schedules")) {
            if (schedule.get("roomId").getAsString().equals(roomId)
                    && Store.userId(user).equals(schedule.get("teacherId").getAsString())) {
                req.ok(room.get("password").getAsString());
                return;
            }
        }
        req.fail(403, "not the teacher of this room");
    }

    /** The course of the id, or null after answering: unknown, or COURSE_EXPIRED once it ran out. */
    private static JsonObject course(Req req, String id) throws Exception {
        JsonObject course = id == null || !id.trim().matches("\\d+") ? null : req.store().course(Integer.parseInt(id.trim()));
        if (course == null) {
            req.fail(404, "no such course");
            return null;
        }
        if (req.store().expired(course)) {
            req.fail(Store.COURSE_EXPIRED, "course expired");
            return null;
        }
        return course;
    }

    private static List<JsonObject> rows(JsonArray array) {
        List<JsonObject> rows = new ArrayList<>();
        array.forEach(e -> rows.add(e.getAsJsonObject()));
        return rows;
    }

    private static int intOf(JsonObject object, String field) {
        return object.has(field) && !object.get(field).isJsonNull() && object.get(field).getAsString().trim().matches("-?\\d+")
                ? Integer.parseInt(object.get(field).getAsString().trim()) : -1;
    }
}
