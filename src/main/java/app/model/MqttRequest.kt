/*
 * Request data pairing group and device ids with an optional user and untyped widget key.
 */
package app.model

data class MqttRequest(
    val groupId: String,
    val deviceId: String,
    val user: ChatUser?,
    val widgetKey: Any?
) {
    /**
     * A null user or widgetKey prints as null.
     */
    override fun toString(): String =
        "MqttRequestBean(groupId=$groupId, deviceId=$deviceId, user=$user, widgetKey=$widgetKey)"
}
