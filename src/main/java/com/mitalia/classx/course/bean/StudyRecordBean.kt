/*
 * Mutable holder for one study record: course, class and lesson ids, user and org ids, play
 * position, time spent, page and question counts, and status. Every field is nullable and starts
 * as null, so any field the caller never sets stays null. A numeric field reads as null, never 0,
 * when it was not filled in.
 */
package com.mitalia.classx.course.bean

class StudyRecordBean {

    var arriveResultsPage: Boolean? = null
    var classId: Int? = null
    var courseId: Int? = null
    var deviceMessage: String? = null
    var externalUserId: String? = null
    var learningPlatform: Int? = null
    var lessonId: Int? = null
    var menteeId: String? = null
    var ocsId: String? = null
    var orgCode: String? = null
    var playPosition: Int? = null
    var realStudyTime: Int? = null
    var rightQuestionNum: Int? = null
    var status: Int? = null
    var studyDuration: Int? = null
    var studyPageNum: Int? = null
    var totalPageNum: Int? = null
    var totalQuestionNum: Int? = null
    var totalTime: Int? = null

    /**
     * Prints the fields as name=value pairs under the label StudyRecordSave.
     */
    override fun toString(): String {
        return "StudyRecordSave(arriveResultsPage=$arriveResultsPage, classId=$classId, deviceMessage=$deviceMessage, externalUserId=$externalUserId, learningPlatform=$learningPlatform, lessonId=$lessonId, menteeId=$menteeId, ocsId=$ocsId, orgCode=$orgCode, playPosition=$playPosition, realStudyTime=$realStudyTime, rightQuestionNum=$rightQuestionNum, status=$status, studyDuration=$studyDuration, studyPageNum=$studyPageNum, totalPageNum=$totalPageNum, totalQuestionNum=$totalQuestionNum, totalTime=$totalTime)"
    }


}
