/*
 * On player close, builds a StudyRecordBean from the close arguments, the launcher's current user
 * play data, session values and PlayerBusiness's question map, then enqueues one save through the
 * study-record client. Nothing waits for the reply: UploadCallback only posts a flag when it
 * arrives.
 */
package app.course.upload

import app.course.api.StudyRecordApi
import app.course.api.StudyRecordApiClient
import app.config.LessonItem
import app.player2.OcsPlayerListener
import app.player2.OcsPlayerLauncher
import app.player2.PlayerBusiness
import app.session.UserManager
import com.mitalia.classx.course.bean.StudyRecordBean

/**
 * Uploads a study record for the lesson when the OCS player is closed.
 */
class StudyRecordUploader(private val lessonId: Int,
                          private val ocsId: String,
                          private val courseId: Int,
                          private val learnStatus: Int? = null
) : OcsPlayerListener() {

    override fun onClose(curOCSItem: LessonItem?, durationInMills: Int, currentProgress: Int, realPlayTime: Int, userPlayTime: Int) {
        super.onClose(curOCSItem, durationInMills, currentProgress, realPlayTime, userPlayTime)
        // Without current play data nothing is uploaded; the super call has already run by then.
        val userPlayData = OcsPlayerLauncher.getInstance().currentUserPlayData ?: return
        val studyRecord = StudyRecordBean().apply {
            arriveResultsPage = userPlayData.isStudyCompleted
            // courseId fills both courseId and classId.
            this.courseId = this@StudyRecordUploader.courseId
            classId = this@StudyRecordUploader.courseId
            deviceMessage = "android"
            // Both user-id fields get the login time as text, while orgCode gets
            // UserManager.userId.
            externalUserId = UserManager.loginTime.toString()
            menteeId = UserManager.loginTime.toString()
            orgCode = UserManager.userId
            learningPlatform = 1
            this.lessonId = this@StudyRecordUploader.lessonId
            this.ocsId = this@StudyRecordUploader.ocsId
            // Millisecond values become whole seconds by integer division: 90500 ms gives 90, and
            // anything under 1000 ms gives 0.
            playPosition = userPlayData.exitTimeInMills / 1000
            // realPlayTime and userPlayTime from the close call are converted the same way, so
            // 2999 ms of play records as 2 seconds.
            realStudyTime = realPlayTime / 1000
            rightQuestionNum = userPlayData.correctQuestionCount
            status = 1
            studyDuration = userPlayTime / 1000
            studyPageNum = userPlayData.exitPageNO
            // The total page number comes from the launcher's playDuration, and the question total
            // is the number of entries in the question map.
            totalPageNum = OcsPlayerLauncher.getInstance().playDuration
            totalQuestionNum = PlayerBusiness.getInstance().questionMap.size
            totalTime = durationInMills / 1000
        }
        StudyRecordApiClient.instance
                .createService(StudyRecordApi::class.java)
                .saveStudyRecord(studyRecord)
                .enqueue(UploadCallback())
    }
}
