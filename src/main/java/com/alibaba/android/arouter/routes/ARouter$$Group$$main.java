/*
 * Fills the main route group: loadInto writes ten path-to-RouteMeta entries into the caller's
 * atlas map, five activities and five fragments. Each key repeats the path passed to
 * RouteMeta.build, and every group argument is main, the same name the root class uses to list
 * this group. Because Map.put replaces an existing key, a repeated path would keep only its last
 * entry.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.mitalia.classx.course.ui.ChooseCourseDateActivity;
import com.mitalia.classx.course.ui.ChooseLiveCourseActivity;
import com.mitalia.classx.course.ui.CourseDetailActivity;
import com.mitalia.classx.course.ui.CourseOutlineFragment;
import com.mitalia.classx.course.ui.CourseSummaryFragment;
import com.mitalia.classx.login.ui.LoginActivity;
import com.mitalia.classx.main.MainActivity;
import com.mitalia.classx.schedule.ui.CourseEvaluateChildListFragment;
import com.mitalia.classx.schedule.ui.CourseScheduleChildListFragment;
import com.mitalia.classx.schedule.ui.CourseScheduleListFragment;

import java.util.Map;

public class ARouter$$Group$$main implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Each anonymous HashMap subclass maps an extra's name to an integer code; this route declares
    // four extras, with ticketCount under code 3 and the other three under code 8.
    atlas.put("/main/course/choose_course_date", RouteMeta.build(RouteType.ACTIVITY, ChooseCourseDateActivity.class, "/main/course/choose_course_date", "main", new java.util.HashMap<String, Integer>(){{put("ticketCount", 3); put("lessonId", 8); put("title", 8); put("courseId", 8); }}, -1, -2147483648));
    // The last two arguments are the same on every entry in this group: -1 and -2147483648, which
    // equals Integer.MIN_VALUE.
    atlas.put("/main/course/choose_live_course", RouteMeta.build(RouteType.ACTIVITY, ChooseLiveCourseActivity.class, "/main/course/choose_live_course", "main", new java.util.HashMap<String, Integer>(){{put("courseId", 8); }}, -1, -2147483648));
    // Fragment routes pass null instead of a parameter map, so none of the five fragment entries
    // declares any extras.
    atlas.put("/main/course/course_evaluate", RouteMeta.build(RouteType.FRAGMENT, CourseEvaluateChildListFragment.class, "/main/course/course_evaluate", "main", null, -1, -2147483648));
    atlas.put("/main/course/course_list", RouteMeta.build(RouteType.FRAGMENT, CourseScheduleChildListFragment.class, "/main/course/course_list", "main", null, -1, -2147483648));
    atlas.put("/main/course/course_list_parent", RouteMeta.build(RouteType.FRAGMENT, CourseScheduleListFragment.class, "/main/course/course_list_parent", "main", null, -1, -2147483648));
    atlas.put("/main/course/outline", RouteMeta.build(RouteType.FRAGMENT, CourseOutlineFragment.class, "/main/course/outline", "main", null, -1, -2147483648));
    atlas.put("/main/course/summary", RouteMeta.build(RouteType.FRAGMENT, CourseSummaryFragment.class, "/main/course/summary", "main", null, -1, -2147483648));
    // Here courseId is declared with code 3, while both choose routes above declare courseId with
    // code 8, so one extra name is not tied to a single code across routes.
    atlas.put("/main/course_detail", RouteMeta.build(RouteType.ACTIVITY, CourseDetailActivity.class, "/main/course_detail", "main", new java.util.HashMap<String, Integer>(){{put("courseTitle", 8); put("courseImgUrl", 8); put("courseSubtitle", 8); put("courseId", 3); }}, -1, -2147483648));
    atlas.put("/main/home", RouteMeta.build(RouteType.ACTIVITY, MainActivity.class, "/main/home", "main", new java.util.HashMap<String, Integer>(){{put("url", 8); }}, -1, -2147483648));
    atlas.put("/main/login", RouteMeta.build(RouteType.ACTIVITY, LoginActivity.class, "/main/login", "main", new java.util.HashMap<String, Integer>(){{put("url", 8); }}, -1, -2147483648));
  }
}
