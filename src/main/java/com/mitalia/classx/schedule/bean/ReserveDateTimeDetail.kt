/*
 * Time slot with string bounds; canReserve and isCheck are mutable, and isCheck defaults to false.
 */
package com.mitalia.classx.schedule.bean

data class ReserveDateTimeDetail(

 var canReserve: Boolean,

 val endTime: String,

 val startTime: String,

var isCheck: Boolean = false

)
