/*
 * Pairs a save call's success flag with a returned status code.
 */
package com.mitalia.classx.course.bean

data class StudySaveProgress(val isSuccess: Boolean, val status: Int)
