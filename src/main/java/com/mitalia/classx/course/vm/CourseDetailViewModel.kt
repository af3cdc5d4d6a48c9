/*
 * Fetches one course's detail by integer id. getCourseDetail hands the private holder to
 * CourseRepository, the only writer, and courseDetailLiveData is the same object typed read-only.
 */
package com.mitalia.classx.course.vm

import androidx.hilt.lifecycle.ViewModelInject
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.course.provider.CourseRepository
import com.mitalia.classx.course.bean.CourseDetail

class CourseDetailViewModel @ViewModelInject constructor(
    val model: CourseRepository
) : ViewModel() {

    private val liveDataDetail = MutableLiveData<CourseDetail>()


    fun getCourseDetail(courseId: Int) {
        model.loadCourseDetail(courseId, liveDataDetail)
    }

    val courseDetailLiveData: LiveData<CourseDetail> = liveDataDetail
}
