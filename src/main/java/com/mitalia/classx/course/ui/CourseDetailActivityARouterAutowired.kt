package com.mitalia.classx.course.ui

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `CourseDetailActivity$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null

  override fun inject(`object`: Any) {
    serializationService =
        ARouter.getInstance().navigation(SerializationService::class.java)
    val target = `object` as CourseDetailActivity
    // Keeps the field's current value when the extra is absent.
    target.courseId = target.intent.getIntExtra("courseId", target.courseId)
    target.courseTitle = target.intent.getStringExtra("courseTitle") ?: target.courseTitle
    target.courseSubtitle = target.intent.getStringExtra("courseSubtitle") ?: target.courseSubtitle
    target.courseImgUrl = target.intent.getStringExtra("courseImgUrl") ?: target.courseImgUrl
  }
}
