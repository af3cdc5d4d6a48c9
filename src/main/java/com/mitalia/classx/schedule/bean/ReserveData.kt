/*
 * Holds two mutable lists: reservation date strings and per-slot time details.
 */
package com.mitalia.classx.schedule.bean

data class ReserveData (val reserveDateList: MutableList<String>,val reserveDateTimeDetailList:MutableList<ReserveDateTimeDetail>){

}
