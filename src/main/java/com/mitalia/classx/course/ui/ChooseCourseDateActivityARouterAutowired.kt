/*
 * Copies the route extras from the launching intent into ChooseCourseDateActivity when ARouter
 * inject is called on it. title and ticketCount keep their current values when their extra is
 * missing, while courseId and lessonId become null.
 */
package com.mitalia.classx.course.ui

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `ChooseCourseDateActivity$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null

  override fun inject(`object`: Any) {
    serializationService =
        ARouter.getInstance().navigation(SerializationService::class.java)
    val target = `object` as ChooseCourseDateActivity
    target.title = target.intent.getStringExtra("title") ?: target.title
    target.ticketCount = target.intent.getIntExtra("ticketCount", target.ticketCount)
    target.courseId = target.intent.getStringExtra("courseId")
    target.lessonId = target.intent.getStringExtra("lessonId")
  }
}
