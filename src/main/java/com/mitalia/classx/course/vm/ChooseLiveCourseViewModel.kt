/*
 * Loads the live lessons of one course. findCourseLessonByCourseId gives the repository the
 * private holder, and observers of liveClassData get the Response2 wrapper rather than bare
 * LiveClassData.
 */
package com.mitalia.classx.course.vm

import androidx.hilt.lifecycle.ViewModelInject
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.course.provider.LiveClassRepository
import network.call.Response2
import com.mitalia.classx.schedule.bean.LiveClassData

class ChooseLiveCourseViewModel @ViewModelInject constructor(
    val model: LiveClassRepository
) : ViewModel() {

    private val liveData = MutableLiveData<Response2<LiveClassData>>()

    fun findCourseLessonByCourseId(courseId:String){
        model.loadLiveClass(courseId,liveData)
    }

    val liveClassData: LiveData<Response2<LiveClassData>> = liveData
}
