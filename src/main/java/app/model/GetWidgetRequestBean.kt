/*
 * JSON body that ApiService.fetchEntryPage POSTs to widget/entry_page via Gson.
 */
package app.model

data class GetWidgetRequestBean(
    val deviceId : String,
    val groupId : String,
    val operatorId : String,
    val widgetKey : String

)
