package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The course pages of the main host: course-user (courseuser/api/: page list, overview, units and
 * lessons), course (course/api/: detail) and study record (study_record/api/) services.
 */
final class CourseRoutes implements StubServer.RouteGroup {

    @Override
    public void register(StubServer.Router router) {
        router.post("/courseuser/api/CourseUser/queryCourseUserByPage", CourseRoutes::coursePage);
        router.post("/courseuser/api/CourseUser/courseOverview", CourseRoutes::overview);
        router.get("/courseuser/api/CourseUser/standSchedule", CourseRoutes::units);
        router.get("/course/api/front/courseDetail/{courseId}", CourseRoutes::detail);
        router.post("/study_record/api/ocs_study_record/save", CourseRoutes::saveStudyRecord);
    }

    /** The user's courses, a page at a time (pageNum from 1). */
    private static void coursePage(Req req) throws Exception {
        JsonObject user = req.requireUser();
        if (user == null) return;
        Store store = req.store();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject course : store.coursesOf(user)) {
            int lessons = store.lessonsOf(course).size();
            int learned = store.learnedCount(user, course);
            JsonObject row = new JsonObject();
            row.add("courseId", course.get("courseId"));
            row.add("courseName", course.get("courseName"));
            row.add("subtitle", course.get("subtitle"));
            row.addProperty("courseCoverUrl", store.url(course.get("coverPath").getAsString()));
            row.addProperty("courseLessonNum", lessons);
            row.addProperty("courseLessonLearnedNum", learned);
            row.addProperty("lessonLearningRate", rate(learned, lessons));
            row.addProperty("expiredDate", expiredTime(store, course));
            rows.add(row);
        }
        req.okPage(rows);
    }

    private static void overview(Req req) throws Exception {
        JsonObject user = req.requireUser();
        if (user == null) return;
        Store store = req.store();
        JsonObject course = ownCourse(req, user);
        if (course == null) return;
        int lessons = store.lessonsOf(course).size();
        int learned = store.learnedCount(user, course);
        JsonObject view = new JsonObject();
        view.add("courseId", course.get("courseId"));
        view.add("courseFrontName", course.get("courseName"));
        view.addProperty("bigImage", store.url(course.get("coverPath").getAsString()));
        view.addProperty("mediumImage", store.url(course.get("coverPath").getAsString()));
        view.addProperty("beginDate", Store.TIME.format(store.beginDate(course).atStartOfDay()));
        view.addProperty("expiredDate", expiredTime(store, course));
        view.addProperty("courseLearningRate", rate(learned, lessons));
        view.addProperty("lessonLearningRate", rate(learned, lessons));
        boolean courseware = false;
        boolean live = false;
        JsonObject first = null;
        for (JsonObject lesson : store.lessonsOf(course)) {
            boolean isCourseware = lesson.get("lessonType").getAsInt() == 1;
            courseware |= isCourseware;
            live |= !isCourseware;
            if (isCourseware && first == null) first = lesson;
        }
        view.addProperty("hasCourseWare", courseware);
        view.addProperty("hasLive", live);
        if (first != null) {
            view.add("firstLessonId", first.get("lessonId"));
            view.add("firstOcsId", first.get("ocsId"));
            view.add("firstLessonName", first.get("name"));
        }
        JsonObject last = store.lastStudied(user, course);
        if (last != null) {
            view.add("lastStudyLessonId", last.get("lessonId"));
            view.add("lastStudyOcsId", last.get("ocsId"));
            view.add("lessonName", last.get("name"));
        }
        view.add("qrCode", course.get("qrCode"));
        view.add("richText", course.get("richText"));
        view.add("lang", course.get("lang"));
        req.ok(view);
    }

    /** The course's units and lessons with the user's state of each (courseQueryType 1: all). */
    private static void units(Req req) throws Exception {
        JsonObject user = req.requireUser();
        if (user == null) return;
        Store store = req.store();
        JsonObject course = ownCourse(req, user);
        if (course == null) return;
        JsonObject last = store.lastStudied(user, course);
        JsonArray units = new JsonArray();
        for (JsonElement unitElement : course.getAsJsonArray("units")) {
            JsonObject unit = unitElement.getAsJsonObject();
            JsonArray lessons = new JsonArray();
            for (JsonElement lesson : unit.getAsJsonArray("lessons")) {
                lessons.add(lessonView(store, user, lesson.getAsJsonObject(), last));
            }
            JsonObject view = new JsonObject();
            view.add("unitId", unit.get("unitId"));
            view.add("name", unit.get("name"));
            view.add("lessonList", lessons);
            units.add(view);
        }
        JsonObject detail = new JsonObject();
        detail.add("courseId", course.get("courseId"));
        detail.add("courseFrontName", course.get("courseName"));
        detail.addProperty("courseLessonLearnedNum", store.learnedCount(user, course));
        detail.addProperty("lessonCount", store.lessonsOf(course).size());
        detail.add("qrCode", course.get("qrCode"));
        detail.add("lang", course.get("lang"));
        detail.add("unitList", units);
        req.ok(detail);
    }

    private static JsonObject lessonView(Store store, JsonObject user, JsonObject lesson, JsonObject last) {
        int lessonId = lesson.get("lessonId").getAsInt();
        JsonObject view = new JsonObject();
        view.addProperty("lessonId", lessonId);
        view.add("lessonType", lesson.get("lessonType"));
        view.add("name", lesson.get("name"));
        view.add("ocsId", lesson.get("ocsId"));
        view.addProperty("isLastLearnedLesson", lesson == last);
        JsonObject record = store.studyRecord(Store.userId(user), lessonId);
        view.addProperty("learnStatus", record == null ? 0 : record.get("learnStatus").getAsInt());
        view.addProperty("lastPlayPosition", record == null ? 0 : record.get("lastPlayPosition").getAsInt());
        view.addProperty("totalStudyDuration", record == null ? 0 : record.get("totalStudyDuration").getAsInt());
        view.addProperty("totalTime", record != null && record.get("totalTime").getAsInt() > 0
                ? record.get("totalTime").getAsInt() : lesson.has("totalTime") ? lesson.get("totalTime").getAsInt() : 0);
        JsonObject schedule = lesson.get("lessonType").getAsInt() == 2 ? store.scheduleOfLesson(user, lessonId) : null;
        if (schedule == null) {
            view.addProperty("liveLessonStatus", Store.LIVE_UNSCHEDULED);
            view.addProperty("roomId", "");
            view.add("scheduleReviews", new JsonArray());
        } else {
            view.addProperty("liveLessonStatus", store.liveStatus(schedule));
            view.add("liveLessonStartTime", schedule.get("beginTime"));
            view.add("liveLessonEndTime", schedule.get("endTime"));
            view.addProperty("roomId", schedule.get("roomId").getAsString());
            view.add("scheduleReviews", ScheduleRoutes.reviews(store, schedule));
        }
        return view;
    }

    /** Whether the course page offers reserving live lessons. */
    private static void detail(Req req) throws Exception {
        JsonObject user = req.requireUser();
        if (user == null) return;
        JsonObject course = ownCourse(req, user);
        if (course == null) return;
        JsonObject view = new JsonObject();
        view.add("allowReservationLive", course.get("allowReservationLive"));
        req.ok(view);
    }

    /** Keeps a StudyRecordBean; answers StudySaveProgress {isSuccess, status (the learnStatus)}. */
    private static void saveStudyRecord(Req req) throws Exception {
        JsonObject user = req.requireUser();
        if (user == null) return;
        JsonObject record = req.json();
        if (!record.has("lessonId") || req.store().lesson(record.get("lessonId").getAsInt()) == null) {
            req.fail(404, "no such lesson");
            return;
        }
        JsonObject state = req.store().saveStudyRecord(Store.userId(user), record);
        JsonObject progress = new JsonObject();
        progress.addProperty("isSuccess", true);
        progress.add("status", state.get("learnStatus"));
        req.ok(progress);
    }

    /** The course named by the courseId parameter if the user has it; else answers 404. */
    private static JsonObject ownCourse(Req req, JsonObject user) throws Exception {
        String id = req.param("courseId");
        JsonObject course = id == null ? null : req.store().course(Integer.parseInt(id.trim()));
        if (course == null || !req.store().hasCourse(user, course.get("courseId").getAsInt())) {
            req.fail(404, "no such course");
            return null;
        }
        return course;
    }

    private static String expiredTime(Store store, JsonObject course) {
        return Store.TIME.format(store.expiredDate(course).atTime(23, 59, 59));
    }

    private static int rate(int part, int whole) {
        return whole == 0 ? 0 : part * 100 / whole;
    }
}
