/*
 * Two-outcome callback for the agreement dialog's result.
 */
package app.privacy

interface AgreementListener {
    /**
     * 不同意协议
     */
    fun onDisagree()

    /**
     * 同意协议
     */
    fun onAgree()
}
