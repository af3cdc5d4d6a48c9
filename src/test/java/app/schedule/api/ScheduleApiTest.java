package app.schedule.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mitalia.classx.schedule.bean.CancelScheduleRequestParamData;
import com.mitalia.classx.schedule.bean.LessonDetail;
import com.mitalia.classx.schedule.bean.LiveClassData;
import com.mitalia.classx.schedule.bean.ReserveData;
import com.mitalia.classx.schedule.bean.ReserveDateTimeDetail;
import com.mitalia.classx.schedule.bean.ReserveRequestBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;

import app.network.RetrofitHttpService;
import app.survey.api.SurveyApi;
import com.mitalia.classx.survey.bean.CommittedRequestBean;
import network.call.Response2;
import network.call.RestClient;
import stubserver.Store;
import stubserver.StubServer;

/** The reservation calls of ScheduleApi (live lessons, calendar, reserve, cancel) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScheduleApiTest {
    private StubServer server;

    private ScheduleApi api(Store store, String userId) throws Exception {
        return client(store, userId, "reservation/api/").create(ScheduleApi.class);
    }

    private RestClient client(Store store, String userId, String path) throws Exception {
        if (server == null) server = new StubServer(store);
        String base = (server.baseUrl() == null ? server.start() : server.baseUrl()) + path;
        String token = store.issueTokens(userId).get("access_token").getAsString();
        RestClient client = new RestClient(base, new RetrofitHttpService(base));
        client.addInterceptor(chain -> {
            if (chain.isBeforeResponse()) chain.request().addHeader("access_token", token);
            return false;
        });
        return client;
    }

    @After
    public void tearDown() {
        if (server != null) server.stop();
    }

    private static ReserveRequestBean request(String lessonId, String begin, String end) {
        ReserveRequestBean bean = new ReserveRequestBean();
        bean.setCourseId("101");
        bean.setLessonId(lessonId);
        bean.setBeginTime(begin);
        bean.setEndTime(end);
        return bean;
    }

    @Test
    public void reservingASlotSpendsATicketAndCancellingGivesItBack() throws Exception {
        ScheduleApi api = api(Store.load(), "10001");
        LiveClassData lessons = api.getCourseLessons("101").execute().getBody();
        assertEquals(1, lessons.getCouponNum());
        LessonDetail free = lessons.getLessonDetail().get(1);
        assertEquals("10122", free.getLessonId());
        assertEquals(0, free.getLiveReserveState());
        assertEquals(1, lessons.getLessonDetail().get(2).getLiveReserveState());

        String day = LocalDate.now().plusDays(9).toString();
        ReserveData first = api.getReservationCalendar("101", "10122", "", 0).execute().getBody();
        assertTrue(first.getReserveDateList().contains(day));
        assertFalse(first.getReserveDateList().contains(LocalDate.now().plusDays(2).toString()));
        ReserveDateTimeDetail slot = api.getReservationCalendar("101", "10122", day, 2).execute().getBody()
                .getReserveDateTimeDetailList().get(0);
        assertTrue(slot.getCanReserve());

        Response2<String> reserved = api.reserveSchedule(request("10122", slot.getStartTime(), slot.getEndTime())).execute();
        assertEquals(0, reserved.getCode());
        assertEquals(0, api.getCourseLessons("101").execute().getBody().getCouponNum());
        assertFalse(api.getReservationCalendar("101", "10122", "", 0).execute().getBody().getReserveDateList().contains(day));

        CancelScheduleRequestParamData cancel = new CancelScheduleRequestParamData();
        cancel.setScheduleId("9005");
        assertEquals(0, api.cancelSchedule(cancel).execute().getCode());
        assertEquals(1, api.getCourseLessons("101").execute().getBody().getCouponNum());
        assertEquals(-20000138, api.cancelSchedule(cancel).execute().getCode());
    }

    @Test
    public void reserveAnswersEachFailureWithItsCode() throws Exception {
        ScheduleApi api = api(Store.load(), "10001");
        String day3 = LocalDate.now().plusDays(3) + "T20:00:00";
        // lesson 10123 is already reserved (class 9003)
        assertEquals(-20000142, api.reserveSchedule(request("10123", day3, day3)).execute().getCode());
        String day9 = LocalDate.now().plusDays(9) + "T19:00:00";
        assertEquals(0, api.reserveSchedule(request("10122", day9, day9)).execute().getCode());
        // no time slot of the lesson at that time
        assertEquals(-20000140, api.reserveSchedule(request("10113", day9, day9)).execute().getCode());
        // the one ticket is spent
        String day16 = LocalDate.now().plusDays(16) + "T19:00:00";
        assertEquals(-20000141, api.reserveSchedule(request("10113", day16, day16)).execute().getCode());
    }

    @Test
    public void theSurveyIsDueForAClassBegunThatTheUserAttendedAndNotForTheTeacher() throws Exception {
        Store store = Store.load();
        SurveyApi student = client(store, "10001", "surveySoa/api/").create(SurveyApi.class);
        assertTrue(student.checkAlreadyCommitted(survey("9001")).execute().getBody());
        assertFalse(student.checkAlreadyCommitted(survey("9003")).execute().getBody());
        store.commitSurvey("10001", "9001");
        assertFalse(student.checkAlreadyCommitted(survey("9001")).execute().getBody());
        SurveyApi teacher = client(store, "20001", "surveySoa/api/").create(SurveyApi.class);
        assertFalse(teacher.checkAlreadyCommitted(survey("9002")).execute().getBody());
    }

    private static CommittedRequestBean survey(String classScheduleId) {
        CommittedRequestBean bean = new CommittedRequestBean();
        bean.setSurveyType(1);
        bean.setClassId("101");
        bean.setReferenceId(classScheduleId);
        return bean;
    }

    @Test
    public void anExpiredCourseAnswersItsCode() throws Exception {
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), "UTF-8"))
                .getAsJsonObject();
        data.getAsJsonArray("courses").get(0).getAsJsonObject().addProperty("expiredDays", -1);
        Store store = new Store(data);
        assertEquals(-20000135, api(store, "10001").getCourseLessons("101").execute().getCode());
        assertEquals(50000, api(store, "nobody").getCourseLessons("101").execute().getCode());
    }
}
