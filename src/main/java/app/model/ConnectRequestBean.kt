/*
 * Holds operator id, mutable recipient list, topic and widget key.
 */
package app.model

data class ConnectRequestBean(
    val operatorId: String,
    val toUsers : MutableList<String>,
    val topic :  String,
    val widgetKey :  String
)
