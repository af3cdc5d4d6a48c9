/*
 * Body of the group/join reply, where initiator and users stay untyped Any.
 */
package app.model

data class JoinGroupResponseBean(
    val id: String,
    val initiator: Any,
    val mqtt: MqttConfig,
    val users: Any,
    val widgets: MutableList<OperatorWidget>
)
