/*
 * Holds one schedule entry as mutable, mostly nullable properties. Its isHeader flag marks the
 * entry as either a section header or an ordinary row, so a sectioned list built on JSectionEntity
 * can mix both kinds. It declares no methods, so callers read and set the fields directly.
 */
package com.mitalia.classx.schedule.bean

import com.mitalia.classx.course.bean.Review
import com.chad.library.adapter.base.entity.JSectionEntity

/**
 * Every parameter has a default, so an entry can be created empty and filled in field by field. A
 * null value means the field was not given. The exceptions are isTop, isCancelReservation,
 * isMatchTeacher and isHeader, which default to false. An entry built without isHeader = true is
 * therefore a plain row, not a header.
 */
class ResultData constructor(
        /**
         * 课程开始时间
         */
        var beginTime: String? = null,

        /**
         * 课程表ID
         */
        var classScheduleId: Int? = null,

        /**
         * 课程分类ID
         */
        var courseCategoryId: Int? = null,

        /**
         * 课程结束时间
         */
        var endTime: String? = null,

        /**
         * 是否延时开课
         */
        var isDelay: Boolean? = null,

        /**
         * 是否需要口令
         */
        var isNeedPassword: Boolean? = null,

        /**
         * 是否置顶课程
         */
        var isTop: Boolean = false,

        /**
         * 是否开放评价
         */
        var isOpenReviewSwitch: Boolean? = null,

        /**
         * 课程状态
         */
        var liveLessonStatus: Int? = null,

        /**
         * 课程名称
         */
        var name: String? = null,

        /**
         * 上课房间id
         */
        var roomId: String? = null,

        /**
         * 课程评价数据
         */
        var scheduleReviews: List<Review>? = null,

        /**
         * 课类型
         */
        var scheduleType: Int? = null,

        /**
         * 课程角色
         */
        var scheduleUserRole: Int? = null,

        /**
         * 老师userId
         */
        var teacherId: String? = null,

        /**
         * 老师名称
         */
        var teacherNickName: String? = null,

        /**
         * 课程名字, 默认null
         */
        var customTitle: String? = null,

        /**
         * 课程id
         */
        var courseId: String? = null,
        /**
         * 课节id
         */
        var lessonId: String? = null,

        /**
         * 是否约课取消(true: 约课取消)
         */
        var isCancelReservation: Boolean = false,
        var isMatchTeacher: Boolean = false,

        override var isHeader: Boolean = false
) : JSectionEntity()
