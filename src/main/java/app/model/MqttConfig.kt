/*
 * Immutable bundle of an HxUser, a topic, an app id and REST and connection hosts.
 */
package app.model

data class MqttConfig(
    val hxUser: HxUser,
    val topic: String,
    val appId: String,
    val restHost: String,
    val connectionHost: String
) {
    /**
     * Prints under the label Mqtt, embedding hxUser's own string form.
     */
    override fun toString(): String =
        "Mqtt(hxUser=$hxUser, topic=$topic, appId=$appId, restHost=$restHost, connectionHost=$connectionHost)"
}
