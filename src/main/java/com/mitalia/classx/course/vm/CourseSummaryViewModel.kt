/*
 * Fetches a course overview by integer id. getCourseSummary lends the private holder to
 * CourseOverviewRepository, which alone can fill it, and courseSummaryLiveData exposes that same
 * object read-only.
 */
package com.mitalia.classx.course.vm

import androidx.hilt.lifecycle.ViewModelInject
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.course.provider.CourseOverviewRepository
import com.mitalia.classx.course.bean.CourseOverview

class CourseSummaryViewModel @ViewModelInject constructor(
    val model: CourseOverviewRepository
) : ViewModel() {

    private val liveDataSummary = MutableLiveData<CourseOverview>()


    fun getCourseSummary(courseId: Int) {
        model.loadCourseOverview(courseId, liveDataSummary)
    }

    val courseSummaryLiveData: LiveData<CourseOverview> = liveDataSummary
}
