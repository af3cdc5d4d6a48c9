/*
 * Shows the user agreement in one of four variants chosen by dialogType: first launch, settings,
 * version update or refusal confirmation. The constructor inflates the variant's layout and wires
 * the buttons at once. Clicks only reach the library's ListenerDelegate after loadAgreementContent
 * stores it, so that call must follow construction. The first-launch and settings variants show
 * HTML agreement text in a WebView. The update and refusal variants show a tip in which the
 * agreement name is a link that calls onReshow.
 */
package app.privacy

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.quavivik.browser.ActionBarOptions
import com.quavivik.browser.X5WebBrowserOptions
import com.quavivik.browser.view.X5HJWebViewActivity
import com.quavivik.privacypolicy.process.PrivacyDialogFactory
import com.mitalia.classx.R
import privacy.policy2.PolicyDialogData

/**
 * dialogType should be one of the TYPE_ constants; any other value gets the default layout but
 * none of the variant-specific setup.
 */
class UserAgreementDialog(context: Context, private val dialogType: Int) : Dialog(context) {

    companion object {
        private const val TAG = "UserAgreementDialog"

        /**
         * Shows the WebView with the line and btnView visible and the close button hidden.
         */
        const val TYPE_FIRST_LAUNCH = 1

        /**
         * Shows the WebView with the close button, hiding the line and btnView.
         */
        const val TYPE_SETTINGS = 2

        /** 版本更新 */
        const val TYPE_UPDATE = 3

        /** 拒绝确认弹窗 */
        const val TYPE_REFUSE_CONFIRM = 4
    }

    /**
     * These are assigned in initViews for every type, so all three layouts must contain these ids.
     */
    private lateinit var btnNo: Button
    private lateinit var btnOk: Button
    /**
     * These stay null except for the dialogType that uses them.
     */
    private var updateTipView: TextView? = null
    private var refuseTipView: TextView? = null
    private lateinit var btnLine: View
    private lateinit var btnView: View
    private var webView: WebView? = null
    private var closeButton: ImageView? = null

    /**
     * This is null until loadAgreementContent runs; every handler uses a safe call, so earlier
     * clicks do nothing.
     */
    private var actionListener: PrivacyDialogFactory.ListenerDelegate? = null

    init {
        // Runs during construction, after dialogType is already set.
        initViews()
    }

    /**
     * 拒绝二次确认弹窗的内容
     */
    private fun buildRefuseTipSpan(): SpannableString {
        val agreement = context.getString(R.string.classx_app_user_agreement_name)
        val tips = String.format(
            context.getString(R.string.classx_app_user_agreement_refuse_tip1),
            agreement
        )
        // start and end bound the first occurrence of the agreement name, which the formatted tip
        // is expected to contain.
        val start = tips.indexOf(agreement)
        val end = start + agreement.length
        val spannable = SpannableString(tips)
        // The whole text gets the base colour first; the link span below then recolours and
        // underlines just the name.
        spannable.setSpan(
            ForegroundColorSpan(Color.parseColor("#333333")),
            0,
            tips.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannable.setSpan(
            LinkSpan(Color.parseColor("#F85146")) {
                // Tapping the name asks the library to show the agreement dialog again.
                actionListener?.onReshow()
            },
            start, end,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return spannable
    }

    /**
     * 版本更新弹窗的内容
     */
    private fun buildUpdateTipSpan(): SpannableString {
        val agreement = context.getString(R.string.classx_app_user_agreement_name)
        val tips = String.format(
            context.getString(R.string.classx_app_user_agreement_update_tip),
            agreement
        )
        val start = tips.indexOf(agreement)
        val end = start + agreement.length
        val spannable = SpannableString(tips)
        // Built the same way as buildRefuseTipSpan, with a lighter base colour.
        spannable.setSpan(
            ForegroundColorSpan(Color.parseColor("#666666")),
            0,
            tips.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannable.setSpan(
            LinkSpan(Color.parseColor("#F85146")) {
                actionListener?.onReshow()
            },
            start, end,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return spannable
    }

    /**
     * 初始化界面
     */
    private fun initViews() {
        val layoutResId = when (dialogType) {
            TYPE_REFUSE_CONFIRM -> R.layout.classx_app_dialog_user_agreement_refuse_confirm
            TYPE_UPDATE -> R.layout.classx_app_dialog_user_agreement_update
            TYPE_FIRST_LAUNCH, TYPE_SETTINGS -> R.layout.classx_app_dialog_user_agreement
            else -> R.layout.classx_app_dialog_user_agreement
        }
        setContentView(layoutResId)
        btnNo = findViewById(R.id.btn_no)
        btnOk = findViewById(R.id.btn_ok)
        btnLine = findViewById(R.id.user_agreement_line)
        btnView = findViewById(R.id.btn_view)
        // Both buttons forward to the delegate; the library decides what agree or disagree does
        // next.
        btnOk.setOnClickListener { actionListener?.onAgree() }
        btnNo.setOnClickListener { actionListener?.onDisagree() }

        when (dialogType) {
            TYPE_UPDATE -> {
                updateTipView = findViewById(R.id.user_agreement_update_tip)
                updateTipView?.text = buildUpdateTipSpan()
                // ClickableSpan only receives taps with LinkMovementMethod, and the transparent
                // highlight hides the pressed background.
                updateTipView?.movementMethod = LinkMovementMethod.getInstance()
                updateTipView?.highlightColor =
                    context.resources.getColor(android.R.color.transparent)
            }

            TYPE_REFUSE_CONFIRM -> {
                refuseTipView = findViewById(R.id.user_agreement_refuse_tip)
                refuseTipView?.text = buildRefuseTipSpan()
                refuseTipView?.movementMethod = LinkMovementMethod.getInstance()
                refuseTipView?.highlightColor =
                    context.resources.getColor(android.R.color.transparent)
            }

            TYPE_FIRST_LAUNCH, TYPE_SETTINGS -> {
                webView = findViewById(R.id.user_agreement_webview)
                closeButton = findViewById(R.id.btn_close)
                // Close reports onDismiss, which is separate from disagree.
                closeButton?.setOnClickListener { actionListener?.onDismiss() }
                // Only first launch shows the line and btnView, and only settings shows the close
                // button.
                btnLine.visibility = when (dialogType) {
                    TYPE_FIRST_LAUNCH -> View.VISIBLE
                    else -> View.GONE
                }
                btnView.visibility = when (dialogType) {
                    TYPE_FIRST_LAUNCH -> View.VISIBLE
                    else -> View.GONE
                }
                closeButton?.visibility =
                    if (dialogType == TYPE_SETTINGS) View.VISIBLE else View.GONE
            }
        }
        // Tapping outside does not close the dialog, so the user must choose through its buttons.
        setCanceledOnTouchOutside(false)
    }

    /**
     * 加载协议文本内容
     */
    fun loadAgreementContent(
        data: PolicyDialogData?,
        dialogAction: PrivacyDialogFactory.ListenerDelegate?
    ) {
        // The delegate is stored before the early returns, so buttons work in every variant even
        // without content.
        actionListener = dialogAction

        // Only the WebView variants load text, and only if their layout provided a WebView.
        if (dialogType != TYPE_FIRST_LAUNCH && dialogType != TYPE_SETTINGS) return
        if (webView == null) return

        val content = data?.content ?: ""
        // Null data or empty content leaves the WebView blank and without the custom client.
        if (TextUtils.isEmpty(content)) return

        // Loads the HTML string as UTF-8 with empty base and history URLs.
        webView?.loadDataWithBaseURL("", content, "text/html", "UTF-8", "")

        webView?.webViewClient = object : WebViewClient() {
            // Every link tap opens in X5HJWebViewActivity with a white bar; returning true keeps
            // this WebView on the agreement text.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                val options =
                    X5WebBrowserOptions.X5WebBrowserOptionsBuilder()
                        .setIsShareDefaultMenu(false)
                        .setActionBarOptions(
                            ActionBarOptions.ActionBarOptionsBuilder()
                                .setHeight(48)
                                .setBackgroundColor(Color.WHITE)
                                .setIconColor(Color.BLACK)
                                .setTitleColor(Color.BLACK)
                                .build()
                        )
                        .build()
                X5HJWebViewActivity.start(context, url, options)
                return true
            }
        }
    }

    /**
     * 可点击的超链接 Span
     */
    internal inner class LinkSpan(
        private val linkColor: Int,
        private val clickListener: View.OnClickListener?
    ) : ClickableSpan() {

        override fun onClick(v: View) {
            clickListener?.onClick(v)
        }

        override fun updateDrawState(ds: TextPaint) {
            // Gives the link its own colour and an underline, overriding the foreground span
            // beneath it.
            ds.color = linkColor
            ds.isUnderlineText = true
        }
    }
}
