/*
 * Links an operator id to a widget key.
 */
package app.model

data class OperatorWidget(
        val operatorId: String,
        val widgetKey: String
) {
        /**
         * Prints under the label Widget.
         */
        override fun toString(): String =
                "Widget(operatorId=$operatorId, widgetKey=$widgetKey)"
}
