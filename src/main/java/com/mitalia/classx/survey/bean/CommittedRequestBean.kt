package com.mitalia.classx.survey.bean

/**
 * Request fields for a commit check; any of them may stay null.
 */
class CommittedRequestBean {

    var classId: String? = null
    var referenceId: String? = null
    var surveyType: Int? = null
}
