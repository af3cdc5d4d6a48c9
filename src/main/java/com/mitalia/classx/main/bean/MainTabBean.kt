/*
 * Immutable value carrying tab bar lists, an enabled flag, link and org fields.
 */
package com.mitalia.classx.main.bean

data class MainTabBean(
    val appTabBarCodes: List<Any>,
    val appTabBarEnabled: Boolean,
    val linkUrl: String?,
    val appTabBars: List<Any>,
    val orgCode: Any,
    val orgId: Any
)
