/*
 * Backs the course list screen with three independent request and result pairs: a paged course
 * list, the recent live class and a commit check. Each call hands its own private MutableLiveData
 * to CourseRepository, so the results never share a holder and may arrive in any order.
 */
package com.mitalia.classx.course.vm

import androidx.hilt.lifecycle.ViewModelInject
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.course.provider.CourseRepository
import com.mitalia.classx.course.bean.CourseUserByPage
import com.mitalia.classx.course.bean.RecentLiveClass
import com.mitalia.classx.survey.bean.CommittedRequestBean

class CourseViewModel @ViewModelInject constructor(
    val model: CourseRepository
) : ViewModel() {

    private val liveData = MutableLiveData<CourseUserByPage>()

    private val recentLiveClassLiveData = MutableLiveData<RecentLiveClass>()

    private val checkCommitLiveData = MutableLiveData<Boolean>()


    fun checkCommit(committedRequestBean: CommittedRequestBean) {
        model.submitCommit(committedRequestBean, checkCommitLiveData)
    }

    fun getCheckCommitLiveData(): LiveData<Boolean> = checkCommitLiveData


    /**
     * pageNum and the two cache flags reach loadCourseUserPage unchanged, with the holder placed
     * second, right after pageNum.
     */
    fun getCourse(
        pageNum: Int,
        cacheLoadStrategy: Int,
        cacheSaveStrategy: Boolean
    ) {
        model.loadCourseUserPage(pageNum, liveData, cacheLoadStrategy, cacheSaveStrategy)
    }

    val courseLiveData: LiveData<CourseUserByPage> = liveData


    fun getRecentLiveClass() {
        model.loadRecentLiveClass(recentLiveClassLiveData)
    }

    fun getRecentLiveClassLiveData(): LiveData<RecentLiveClass> = recentLiveClassLiveData


}
