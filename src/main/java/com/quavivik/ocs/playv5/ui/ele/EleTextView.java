/*
 * Displays one text element of a player page: it fills placeholders in the element's HTML
 * template, turns the HTML into styled text and keeps that text sized to the current screen scale.
 * In third-version mode the HTML is parsed on a worker thread and handed to spannableHandler,
 * which rewraps links as HJURLSpan; otherwise HtmlTextLoader returns it through textListener,
 * which uses the per-line letter counts to insert line breaks, shift effect letter ranges and
 * widen the view through forcedWidth. updateLayout sizes and places the view, onReady rescales
 * spans and may start effects, and taps are reported through resultCallback. The constructor
 * registers with FontManager and release() unregisters.
 */
package com.quavivik.ocs.playv5.ui.ele;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.htmlparse.spans.FontFamilySpan;
import com.quavivik.htmlparse.spans.LineHeightSpan;
import com.quavivik.ocs.effect.span.AlphaSpan;
import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.djinni.ElementShapeLineType;
import com.quavivik.ocs.player.djinni.FontInfo;
import com.quavivik.ocs.player.djinni.LayoutAttributes;
import com.quavivik.ocs.player.djinni.Trigger;
import com.quavivik.ocs.player.djinni.TxtElementInfo;
import com.quavivik.ocs.playv5.model.EleLayoutAttributes;
import com.quavivik.ocs.playv5.model.OCSEffectInfo;
import com.quavivik.ocs.playv5.model.OCSEffectTextEffectInfo;
import com.quavivik.ocs.playv5.ui.page.OCSLayerView;
import com.quavivik.ocs.playv5.widget.EffectSelectableTextView;
import com.quavivik.supermenu.SuperMenuManager;

import app.player2.PlayerBusiness;
import app.player.html.HtmlSpannableParser;
import app.lib.player.model.html.HtmlFormatter;
import app.config.LessonItem;
import app.player.progress.PracticeProgress;
import app.player.listener2.FontListener;
import app.player.trigger.EffectPlayer;
import app.player.trigger.ScreenAdapter;
import app.lib.player.module.ui.element.ElementContract;
import app.lib.player.ui.element.contract.click.ClickableElement;
import app.lib.player.ui.element.drawable.ElementShapeDrawable;
import app.font.FontManager;
import app.player.listener.ItemCallback;
import app.player.listener.ReadyCallback;
import app.player.listener.ResultCallback;
import app.player.listener.TextListener;
import app.player3.PlaybackController;
import app.lib.text.HtmlTextLoader;
import app.lib.text.TypefaceInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 文字元素
 * */
public class EleTextView extends EffectSelectableTextView implements ElementContract.AnimatedElement, ReadyCallback, ElementContract.ElementView, FontListener, ClickableElement {

    // 文字内容
    private TxtElementInfo txtInfo;
    // html文字内容
    private String htmlText;
    // 布局
    private LayoutAttributes layoutAttributes;
    // 缩放比例
    private float scale = 1;// 默认为1
    /**
     * Starts at -1 so the first updateLayout(false) call passes its scale check unless the
     * relative scale is exactly -1.
     */
    private float lastScale = -1;
    // 动画效果
    public EffectPlayer effectPlayer;
    // 动画列表
    private List<OCSEffectInfo> effectInfos;
    // 文字是否加载完成
    private boolean textLoaded;
    // 是否已经添加超链接
    private boolean hasLinks;
    // 超链接是否被点击
    private boolean linkClicked;
    // 所在页码
    private int pageIndex;
    // 回调
    private ResultCallback resultCallback;
    // 文字加载完成监听者
    private TextListener textLoadedListener;
    // 是否进行了文字拆分
    private boolean lettersSplit;
    // 是否需要待填充文字数据
    private boolean pendingFill;
    // 强制宽度
    private int forcedWidth;
    // 触发
    private ItemCallback itemCallback;
    // 触发器
    private List<Trigger> triggers;
    // ID
    private String viewId;
    // 界面位置
    private int posX, posY, width, height;

    /**
     * Built in a field initializer, so the no-argument Handler binds to the looper of the thread
     * constructing the view; the worker thread in loadContent sends the parsed Spannable here so
     * the text is set on that thread.
     */
    private Handler spannableHandler = new Handler(){
        @Override
        public void handleMessage(Message message)
        {
            // Setting this before the text is applied lets seekAnimation pass seeks to the effect
            // player from now on.
            textLoaded  =true;
            Spanned spanned = (Spanned) message.obj;
            // Links are rewrapped and the text set in one step; this path never goes through
            // textListener, so letter splitting, width stretching and textLoadedListener are not
            // used in third-version mode.
            applyLinks(EleTextView.this,spanned,BufferType.SPANNABLE);
        }
    };

    // 文字加载监听
    private TextListener textListener = new TextListener() {

        // Called with the styled text built by HtmlTextLoader. Effect ranges are shifted first,
        // while the sequence still has no inserted line breaks, then the width is measured, and
        // only then is the text with breaks built and shown.
        @Override
        public void onText(CharSequence textSequence) {
            textLoaded = true;
            if (!TextUtils.isEmpty(textSequence)) {
                // 进行拆字
                splitLetterEffects(textSequence);
                // 拉长宽度
                updateWidthForLines(textSequence);
                // 进行段落分隔
                SpannableStringBuilder ssb = buildSpannable(textSequence);

                // Runs only after fillEmptyText has marked a fill and the template has no {empty}
                // placeholder; each FontFamilySpan is swapped for one using the default typeface,
                // keeping its range, flags and bold and italic settings.
                if (pendingFill && !txtInfo.getContent().contains("{empty}")) {
                    // 替换字体
                    Object[] spans = ssb.getSpans(0, ssb.length(), Object.class);

                    for (int i = 0; i < spans.length; i++) {
                        if (spans[i] instanceof FontFamilySpan) {
                            int start = ssb.getSpanStart(spans[i]);
                            int end = ssb.getSpanEnd(spans[i]);
                            int flag = ssb.getSpanFlags(spans[i]);
                            boolean isBold = ((FontFamilySpan) spans[i]).isBold();
                            boolean isItalic = ((FontFamilySpan) spans[i]).isItalic();
                            ssb.removeSpan(spans[i]);
                            spans[i] = new FontFamilySpan(new TypefaceInfo("default", Typeface.DEFAULT));
                            ((FontFamilySpan) spans[i]).setBold(isBold);
                            ((FontFamilySpan) spans[i]).setItalic(isItalic);
                            ssb.setSpan(spans[i], start, end, flag);
                        }
                    }
                }
                // The effect player is reset after the new text is set so that effects restart
                // against the text now shown.
                setText(ssb);
                if (effectPlayer != null) {
                    effectPlayer.reset();
                }
            } else {
                // Empty or null text is set directly, with no splitting, width change or line
                // breaks.
                setText(textSequence);
            }

            // The outside listener gets the original sequence, not the builder with inserted line
            // breaks.
            if (textLoadedListener != null) {
                textLoadedListener.onText(textSequence);
            }
        }
    };

    // 用户自定义超链接
    public class HJURLSpan extends URLSpan {
        private String url = null;
        private View view = null;

        public HJURLSpan(View view, String url) {
            super(url);
            this.view = view;
            this.url = url;
        }

        @Override
        public void onClick(View widget) {
            if (TextUtils.isEmpty(url)) {
                return;
            }
            // Set before any action so that onClick(View), which also runs for this tap, sees the
            // flag, clears it and skips its own report.
            linkClicked = true;
            String[] temp = url.split("\\|\\|");

            // A url made only of separators, such as "||", splits to an empty array because
            // trailing empty strings are dropped.
            if (temp.length == 0) {
                return;
            }

            // For "event:note", the third part is HTML. Its &#xD; marks become breaks, and its
            // plain text is sent with code 1020 and kind 1.
            if (temp[0].equals("event:note")) {
                // A note with fewer than three parts does nothing; Html.fromHtml turns each
                // inserted <br/> into a line break in the plain text.
                if (temp.length > 2) {
                    temp[2] = temp[2].replaceAll("&#xD;", "<br/>");
                    String text = Html.fromHtml(temp[2]).toString();
                    resultCallback.onPermissionResult(1020, new int[]{1}, text);
                }
            } else if (url.startsWith("http://") || url.startsWith("https://")) {
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri content_url = Uri.parse(url);
                    intent.setData(content_url);
                    widget.getContext().startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (temp[0].equals("event:show")) {
                // With no current lesson the prefix is empty and nothing is reported; a show link
                // also needs a second part to append after a slash.
                LessonItem lessonItem = PlayerBusiness.getInstance().getCurrentLesson();
                String prePath = lessonItem != null ? lessonItem.mMediaPath : "";
                if (!prePath.equals("") && temp.length > 1) {
                    resultCallback.onPermissionResult(1020, new int[]{2}, prePath + "/" + temp[1]);
                }
            }
        }
    }

    /**
     * 构造函数
     * */
    public EleTextView(Context context, TxtElementInfo txtInfo, LayoutAttributes layoutAttributes,
                       List<OCSEffectInfo> effects, ResultCallback resultCallback, int pageIndex) {
        // Delegates with no attribute set, so the view is built only from the element info and
        // layout attributes.
        this(context, null, txtInfo, layoutAttributes, effects, resultCallback, pageIndex);
    }

    public EleTextView(Context context, AttributeSet attrs, TxtElementInfo txtInfo, LayoutAttributes layoutAttributes,
                       List<OCSEffectInfo> effects, ResultCallback resultCallback, int pageIndex) {
        // All fields must be assigned before initFromAttributes, because it reads them and starts
        // loading the content.
        super(context, attrs, 0);
        this.txtInfo = txtInfo;
        this.layoutAttributes = layoutAttributes;
        this.effectInfos = effects;
        this.resultCallback = resultCallback;
        this.pageIndex = pageIndex;
        initFromAttributes();
        // Keeps the view notified of font changes until release() removes it.
        FontManager.getInstance().addListener(this);
        if(!PlayerBusiness.getInstance().isThirdVersion()){
            // Font padding is turned off only outside third-version mode, which also uses its own
            // padding in updateLayout.
            setIncludeFontPadding(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Value 0 is View.LAYOUT_DIRECTION_LTR; with the LTR text direction it keeps layout
            // and text left-to-right whatever the locale, and both calls need API 17.
            setLayoutDirection(0);
            setTextDirection(TEXT_DIRECTION_LTR);
        }
    }

    /**
     * Resets effects through clear(), stops font callbacks and drops any translation left by
     * effects or dragging.
     */
    public void release() {
        clear();
        FontManager.getInstance().removeListener(this);
        setTranslationX(0);
        setTranslationY(0);
    }

    /**
     * 刷新scrollBars
     * */
    public void refreshScrollBars() {
        // Shows the scroll bars briefly, as awakenScrollBars does, without changing the scroll
        // position.
        awakenScrollBars();
    }

    /**
     * 构建 Spannable对象
     * */
    private SpannableStringBuilder buildSpannable(CharSequence text) {
        // Each line count is raised by one to leave a slot for that line's break. For counts [3,4]
        // the ranges are [0,4) and [4,9); if [0,4) has no break, one is inserted at index 3, so
        // the next line still starts at 4. Without the extra slot each insertion would shift every
        // later line.
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);

        List<Integer> letterArr = txtInfo.getLineLetterNumList();
        if (letterArr == null || letterArr.size() == 0) {
            return ssb;
        }

        int[] letterNum = new int[letterArr.size()]; // 每一行字母的数量 +1
        for (int i = 0; i < letterArr.size(); i++) {
            letterNum[i] = letterArr.get(i) + 1;
        }
        int count = letterNum.length;

        for (int i = 0; i < count; i++) {
            int[] range = lineRange(letterNum, i, false);
            int start = range[0];
            int end = range[1];

            // The last line gets no break; hasNewlineIn reports false when the range runs past the
            // text, so an insertion is still tried as long as end - 1 is within the builder.
            if (!hasNewlineIn(ssb, start, end) && i != count - 1) {
                if (end - 1 <= ssb.length())
                    ssb.insert(end - 1, "\n");
            }

            // For each LineHeightSpan touching the line, a new span with the same height is added
            // over the line's letters only, leaving out the break slot; this is done only while
            // end lies inside the original text.
            LineHeightSpan[] spans = ssb.getSpans(start, end - 1,
                    LineHeightSpan.class);
            if (spans != null && spans.length > 0) {
                for (int j = 0; j < spans.length; j++) {
                    if (end < text.length()) {
                        ssb.setSpan(new LineHeightSpan(spans[j].getHeight()),
                                start, end - 1,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        }

        return ssb;
    }

    /**
     * Only Spannable text is handled; any other text is ignored and not shown. Each URLSpan is
     * replaced by an HJURLSpan over the same range, and LinkMovementMethod is installed only when
     * links exist.
     */
    private void applyLinks(TextView tv, CharSequence text, BufferType type)
    {
        if(text instanceof  Spannable)
        {
            int end = text.length();
            Spannable sp = (Spannable) text;
            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            if (urls.length > 0) {
                hasLinks = true;
                tv.setMovementMethod(LinkMovementMethod.getInstance());
                for (URLSpan span : urls) {
                    HJURLSpan urlSpan = new HJURLSpan(tv, span.getURL());
                    int start = sp.getSpanStart(span);
                    int spanEnd = sp.getSpanEnd(span);
                    style.removeSpan(span);
                    style.setSpan(urlSpan, start, spanEnd,
                            Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                }
            }
            tv.setText(style, type);
            // Word selection stays on only when the text has no links.
            setWordEnable(urls.length == 0);
        }
    }

    /**
     * 重新设置比例
     * */
    private void rescaleSpans() {
        // scale holds the factor that was current when the spans were built, so each size is
        // multiplied by the new factor and divided by the old one: size 20 built at 1.0 and shown
        // at 1.5 becomes round(1.5 * 20 / 1.0) = 30. onReady stores the new factor afterwards, so
        // the next call scales from there.
        CharSequence text = getText();
        if (text instanceof Spanned) {
            Spanned spanned = (Spanned) text;
            SpannableString ss = new SpannableString(spanned);
            Object[] spans = ss.getSpans(0, ss.length(), Object.class);
            for (int i = 0; i < spans.length; i++) {
                int start = ss.getSpanStart(spans[i]);
                int end = ss.getSpanEnd(spans[i]);
                int flag = ss.getSpanFlags(spans[i]);
                if (spans[i] instanceof AbsoluteSizeSpan) {
                    int size = ((AbsoluteSizeSpan) spans[i]).getSize();
                    ss.removeSpan(spans[i]);
                    spans[i] = new AbsoluteSizeSpan(Math.round(ScreenAdapter.getScale() * size / scale));
                    ss.setSpan(spans[i], start, end, flag);
                } else if (spans[i] instanceof LineHeightSpan) {
                    int height = ((LineHeightSpan) spans[i]).getHeight();
                    int heightScale = Math.round(ScreenAdapter.getScale() * height / scale);
                    ss.removeSpan(spans[i]);
                    spans[i] = new LineHeightSpan(heightScale);
                    ss.setSpan(spans[i], start, end, flag);
                }
            }
            setText(ss);
            // Width is measured again because the rescaled font sizes change how wide each line
            // is.
            updateWidthForLines(ss);
        }
    }

    /**
     * 检查是否包含换行符
     * */
    private boolean hasNewlineIn(CharSequence text, int begin, int end) {
        // A range running past the text counts as having no break, so callers may still insert
        // one; begin is not checked.
        if (end > text.length()) {
            return false;
        }
        CharSequence sub = text.subSequence(begin, end);
        return (sub.toString().indexOf('\n') >= 0);
    }

    /*
     * 构建文本输出
     */
    private String buildContent(String fillValue) {
        // With no current lesson the content is empty, so loadContent parses or loads an empty
        // string.
        if (PlayerBusiness.getInstance().getCurrentLesson() == null) {
            return "";
        }
        String userName = PlayerBusiness.getInstance().getCurrentLesson().mUserName;
        if (TextUtils.isEmpty(userName)) {
            userName = getResources().getString(R.string.ocs_null_username);
        }
        String text = txtInfo.getContent();
        if (fillValue == null) {
            fillValue = "";
        }
        // {user} becomes the lesson user name, or a resource string when it is empty; {accuracy}
        // becomes the score percent plus "%"; {empty} becomes the fill value, where null counts as
        // "".
        text = text.replace("{user}", userName)
                .replace("{accuracy}", PracticeProgress.getInstance().getScorePercent() + "%")
                .replace("{empty}", fillValue);
        return text;
    }

    /**
     * Cumulative sums of the line counts. For letterNum [4,5] and idx 1 it returns [4,9]; with
     * ignoreTail each break slot is removed, giving [3,7], the position of the same line in text
     * without breaks.
     */
    private int[] lineRange(int[] letterNum, int idx, boolean ignoreTail) {
        int[] range = new int[2];
        int start = 0;
        int end = 0;
        for (int j = 0; j <= idx; j++) {
            if (j != idx) {
                start += ignoreTail ? letterNum[j] - 1 : letterNum[j];
            }
            end += ignoreTail ? letterNum[j] - 1 : letterNum[j];
        }
        range[0] = start;
        range[1] = end;
        return range;
    }

    /**
     * 初始化
     * */
    private void initFromAttributes() {
        // Coordinates and size are truncated to int; they stay in unscaled units and are converted
        // to pixels in updateLayout and updateWidthForLines.
        try {
            posX = (int) layoutAttributes.getX();
            posY = (int) layoutAttributes.getY();
            width = (int) layoutAttributes.getWidth();
            height = (int) layoutAttributes.getHeight();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // Goes through the overridden setAlpha, so an alpha of 0 also starts the view as GONE.
        setAlpha(layoutAttributes.getAlpha());

        if (effectInfos != null && effectInfos.size() > 0) {
            // An effect player exists only when the element has effects; every animation method
            // checks for null because of this.
            effectPlayer = new EffectPlayer(this, effectInfos);
            effectPlayer.reset();
        }

        this.setVerticalScrollBarEnabled(txtInfo.getIsScroll());
        if (txtInfo.getIsScroll()) {
            // In non-third-version mode LinkMovementMethod may later replace this, and it is
            // itself a ScrollingMovementMethod.
            this.setMovementMethod(ScrollingMovementMethod.getInstance());
        }

        // Rotation is applied only when it is not a whole number of turns; for example 720 is
        // skipped.
        if (layoutAttributes.getRotation() % 360 != 0) {
            this.setRotation(layoutAttributes.getRotation());
        }

        setDragEnable(layoutAttributes.getDragEnabled());

        // Loading runs last because it needs the size, effect player and movement method set
        // above.
        loadContent();
    }

    /**
     * 重新加载文字内容
     * */
    public void loadContent() {
        // With no info or an empty template the method returns without changing the text or the
        // layout.
        if (txtInfo == null) {
            return;
        }

        String contents = txtInfo.getContent();

        if (TextUtils.isEmpty(contents))
            return;

        // Placeholders are filled with an empty fill value; fillEmptyText reloads with the real
        // value.
        htmlText = buildContent("");

        // Records the factor the spans are built at, which rescaleSpans divides by later.
        scale = ScreenAdapter.getInstance().getScale();
        // Seeks are ignored until the new text arrives.
        textLoaded = false;
        if(PlayerBusiness.getInstance().isThirdVersion()) {
            // Each <P tag is renamed to <d and each </P> is closed with a break, so the align
            // pattern below looks for <d tags after formatting.
            htmlText = htmlText.replace("<P","<d").replace("</P>","</d><br/>");
            // 行间距,默认2.0
            Pattern patternLineSpacing = Pattern.compile("<TEXTFORMAT LEADING=\"(\\d+)\">");
            Matcher matcherLineSpacing = patternLineSpacing.matcher(htmlText);
            float lineSpacing = 2.0f ;
            while (matcherLineSpacing.find()){
                String s = matcherLineSpacing.group(1);
                lineSpacing = Float.parseFloat(s);
                break;
            }
            htmlText = HtmlFormatter.format(htmlText);

            int gravity = 0;
            // Only the first ALIGN value counts and the default is "left", so one of the three
            // gravities is always chosen; left-aligned text also gets 20 extra unscaled width
            // units.
            Pattern pattern = Pattern.compile("<d ALIGN=\"(LEFT|CENTER|RIGHT)\">");
            Matcher matcher = pattern.matcher(htmlText);
            String align = "left";
            while (matcher.find()){
                align = matcher.group(1);
                break;
            }
            if (align.equalsIgnoreCase("LEFT")) {
                gravity = Gravity.LEFT;
                width = (int) layoutAttributes.getWidth() + 20;
            } else if (align.equalsIgnoreCase("CENTER")) {
                gravity = Gravity.CENTER;
            } else if (align.equalsIgnoreCase("RIGHT")) {
                gravity = Gravity.RIGHT;
            }

            setLineSpacing(lineSpacing,1);
            setGravity(gravity);

            // Parsing runs off the calling thread; the result reaches spannableHandler, which
            // shows it.
            new Thread(new Runnable() {

                @Override
                public void run() {
                    HtmlSpannableParser parser = new HtmlSpannableParser();
                    Spannable spannable = parser.parse(htmlText);
                    Message message = spannableHandler.obtainMessage();
                    message.obj = spannable;
                    spannableHandler.sendMessage(message);
                }
            }).start();
        }else{
            // Outside third-version mode, HtmlTextLoader gets this view, the HTML and textListener
            // as the callback that applies the result.
            HtmlTextLoader.getInstance().load(EleTextView.this, htmlText, textListener);
        }
        // Runs straight away without waiting for the text; it does nothing unless the relative
        // scale changed since the last layout.
        updateLayout(false);
    }

    /**
     * 拉长宽度
     * */
    public void updateWidthForLines(CharSequence textSequence) {
        // Makes forcedWidth wider than the scaled base width when a line needs more room, then
        // calls measure(0, 0) so onMeasure applies it. For a base of 200 px, line widths 150 and
        // 230 and 16 px of padding, the widest is 246, so forcedWidth becomes 246; widths at or
        // below 200 leave it unchanged.
        List<Integer> letterArr = txtInfo.getLineLetterNumList();
        if (letterArr == null || letterArr.size() == 0) {
            return;
        }
        int baseWidth = ScreenAdapter.getInstance().scaleFloatToPx(this.width);
        // With a single line the whole text is measured, and the loop below runs only when it fits
        // the base width.
        if (letterArr.size() == 1) {
            int singleLineWidth = (int) Layout.getDesiredWidth(textSequence, 0, textSequence.length(), getPaint());
            singleLineWidth = singleLineWidth + getPaddingLeft() + getPaddingRight();
            if (singleLineWidth > baseWidth) {
                forcedWidth = singleLineWidth;
                measure(0, 0);
                return;
            }
        }

        int[] letterNum = new int[letterArr.size()]; // 每一行字母的数量 +1
        for (int i = 0; i < letterArr.size(); i++) {
            letterNum[i] = letterArr.get(i) + 1;
        }
        int count = letterNum.length;

        SpannableStringBuilder ss = new SpannableStringBuilder(textSequence);
        int maxLineWidth = 0;
        for (int i = 0; i < count; i++) {
            int[] range = lineRange(letterNum, i, false);
            int start = range[0];
            int end = range[1];

            if (i != count - 1) {
                if (!hasNewlineIn(ss, start, end) && end - 1 <= ss.length()) {
                    ss.insert(end - 1, "\n");
                }
            }

            // Each line is measured on the original sequence over its range, which includes the
            // break slot; the last range can run past the text and is cut to its length.
            if (end > textSequence.length()) {
                end = textSequence.length();
            }
            int lineWidth = (int) Layout.getDesiredWidth(textSequence, start, end, getPaint());
            lineWidth = lineWidth + getPaddingLeft() + getPaddingRight();
            maxLineWidth = Math.max(maxLineWidth, lineWidth);
        }

        if (maxLineWidth > baseWidth) {
            forcedWidth = maxLineWidth;
            measure(0, 0);
        }
    }

    @Override
    public void setViewId(String id) {
        viewId = id;
    }

    @Override
    public String getViewId() {
        return viewId;
    }

    @Override
    public void setVisible(boolean visible) {
        // Hiding uses GONE, so the view also gives up its space in the layout.
        setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    public boolean isVisible() {
        // A view that is VISIBLE but fully transparent still counts as not visible.
        return getVisibility() == VISIBLE && getAlpha() > 0;
    }

    @Override
    public EleLayoutAttributes getLayoutAttributes() {
        // A new wrapper is built on each call from the stored layout attributes.
        return new EleLayoutAttributes(layoutAttributes);
    }

    @Override
    public void setTriggers(List<Trigger> triggers) {
        this.triggers = triggers;
    }

    @Override
    public List<Trigger> getTriggers() {
        return triggers;
    }

    @Override
    public void setTriggerListener(ItemCallback cb) {
        itemCallback = cb;
    }

    /**
     * Rebuilds from the template with {empty} replaced by an empty string; the flag is cleared
     * only after loadContent returns.
     */
    public void refreshIfPending() {
        if (pendingFill) {
            loadContent();
            pendingFill = false;
        }
    }

    @Override
    public void onReady() {
        // 重新设置比例
        updateLayout(false);
        // Spans are rescaled while scale still holds the old factor, and only then is the new
        // factor stored.
        rescaleSpans();
        scale = ScreenAdapter.getScale();
        refreshSelection();
        // Posting delays the start until the current message has finished, after the layout and
        // text changes above.
        post(new Runnable() {
            @Override
            public void run() {
                if (effectPlayer != null) {
                    int position = PlaybackController.getInstance().getCurrentPosition();
                    // Effects start here only when the page found at the playback position equals
                    // this view's pageIndex minus one.
                    if (PlayerBusiness.getInstance().getPageIndexAtTime(position) == pageIndex - 1) {
                        effectPlayer.prepare();
                        effectPlayer.play();
                    }
                }
            }
        });
    }

    @Override
    public void endAnimation() {
        if (effectPlayer != null) {
            effectPlayer.end();
        }
    }

    @Override
    public void pauseAnimation() {
        if (effectPlayer != null) {
            effectPlayer.pause();
        }
    }

    @Override
    public void seekAnimation(int progress) {
        // Seeks before the text has loaded are dropped, since effect ranges may still shift.
        if (effectPlayer != null && textLoaded) {
            effectPlayer.seekTo(progress);
        }
    }

    @Override
    public void clear() {
        // Does nothing for elements without effects; release() relies on this to reset effects.
        if (effectPlayer != null) {
            clearAnimation();
            effectPlayer.reset();
        }
    }

    @Override
    public void removeEffects(List<OCSEffectInfo> effects) {
        if (effectPlayer != null) {
            effectPlayer.removeEffects(effects);
        }
    }

    @Override
    public void addEffects(List<OCSEffectInfo> effects) {
        if (effectPlayer != null) {
            effectPlayer.addEffects(effects);
        }
    }

    /**
     * 页面切换
     * */
    public void onPageChanged() {
    }

    @Override
    public void onFontChanged(FontInfo fontInfo, String selectedName) {
        // 字体修改
        if (fontInfo != null && selectedName != null) {
            // Reloads the last built htmlText through HtmlTextLoader and textListener, whatever
            // the mode; nothing happens unless both arguments are non-null.
            HtmlTextLoader.getInstance().load(EleTextView.this, htmlText, textListener);
        }
    }

    @Override
    public void fillEmptyText(String fillText, TextListener listener) {
        // Set first so that textListener and refreshIfPending can see that a fill was requested.
        pendingFill = true;
        // A full reload happens only when no text is shown yet and the template has an {empty}
        // placeholder; otherwise the shown text is replaced in place.
        boolean needFill = (TextUtils.isEmpty(getText()) && txtInfo.getContent().contains("{empty}"));
        if (needFill) {// 未完成第一次的填充
            textLoaded = false;
            // Forced so the background and layout are rebuilt even when the scale has not changed.
            updateLayout(true);
            HtmlTextLoader.getInstance().load(EleTextView.this,
                    buildContent(fillText), new TextListener() {
                        @Override
                        public void onText(CharSequence text) {
                            // The internal listener sets the text before the caller's listener is
                            // told.
                            textListener.onText(text);
                            if (listener != null) {
                                listener.onText(text);
                            }
                        }
                    });
        } else {
            // The caller's listener gets the raw fill text, not the styled result.
            setTextKeepingSpans(fillText);
            if (listener != null) {
                listener.onText(fillText);
            }
        }
    }

    /**
     * 替换文字并保留原有span
     * */
    private void setTextKeepingSpans(CharSequence text) {
        // Copies every span of the shown text onto the new text. FontFamilySpans become
        // default-typeface spans keeping bold and italic, AlphaSpans keep their old range, and all
        // other spans cover the whole new text. For an AlphaSpan over 2..10 and a new text of
        // length 5, the range becomes 2..5; when start passes the cut end it is set equal to it.
        CharSequence oldText = getText();
        if (oldText instanceof Spanned) {
            Spanned spanned = (Spanned) oldText;
            SpannableString ss = new SpannableString(text);
            Object[] spans = spanned.getSpans(0, spanned.length(), Object.class);
            for (int i = 0; i < spans.length; i++) {
                int start = 0;
                int end = text.length();
                int flag = spanned.getSpanFlags(spans[i]);
                if (spans[i] instanceof FontFamilySpan) {
                    boolean isBold = ((FontFamilySpan) spans[i]).isBold();
                    boolean isItalic = ((FontFamilySpan) spans[i]).isItalic();
                    spans[i] = new FontFamilySpan(new TypefaceInfo("default", Typeface.DEFAULT));
                    ((FontFamilySpan) spans[i]).setBold(isBold);
                    ((FontFamilySpan) spans[i]).setItalic(isItalic);
                } else if (spans[i] instanceof AlphaSpan) {
                    start = spanned.getSpanStart(spans[i]);
                    end = spanned.getSpanEnd(spans[i]);
                }
                if (end > ss.length()) {
                    end = ss.length();
                }
                if (start > end) {
                    start = end;
                }
                ss.setSpan(spans[i], start, end, flag);
            }
            setText(ss);
        } else {
            // Text without spans is set plainly.
            setText(text);
        }
    }

    /**
     * 拆分动画
     * */
    private void splitLetterEffects(CharSequence sequence) {
        if (effectInfos != null && effectInfos.size() > 0) {
            if (lettersSplit) {
                return;
            }
            List<Integer> letterArr = txtInfo.getLineLetterNumList();
            if (letterArr == null || letterArr.size() == 0) {
                return;
            }
            lettersSplit = true;
            int[] letterNum = new int[letterArr.size()]; // 每一行字母的数量 +1
            for (int i = 0; i < letterArr.size(); i++) {
                letterNum[i] = letterArr.get(i) + 1;
            }
            int count = letterNum.length;
            for (int i = 0; i < effectInfos.size(); i++) {
                OCSEffectInfo effectInfo = effectInfos.get(i);
                OCSEffectTextEffectInfo textInfo = effectInfo.getTextInfo();
                // Effects without text info, or with both letters 0, cover no letter range and are
                // left unchanged.
                if (textInfo == null
                        || (textInfo.getStartLetter() == 0 && textInfo.getEndLetter() == 0)) {
                    continue;
                }
                int start = textInfo.getStartLetter();
                int end = textInfo.getEndLetter();
                int newStart = start;
                int newEnd = end;
                // A fresh builder per effect, so each effect sees the same break positions.
                SpannableStringBuilder ss = new SpannableStringBuilder(sequence);
                // 基准行
                int baseLine = -1;
                for (int j = 0; j < count; j++) {
                    int[] range = lineRange(letterNum, j, false);
                    int rangeStart = range[0];
                    int rangeEnd = range[1];

                    if (!hasNewlineIn(ss, rangeStart, rangeEnd) && j != count - 1) {
                        if (rangeEnd - 1 <= ss.length()) {
                            ss.insert(rangeEnd - 1, "\n");
                        }
                        // 计算在换行前的范围
                        int[] newRange = lineRange(letterNum, j, true);
                        int newRangeStart = newRange[0];
                        int newRangeEnd = newRange[1];
                        if (start >= newRangeEnd) {
                            newStart++;
                            newEnd++;
                        }
                        // 基准行寻找
                        if (start >= newRangeStart && start < newRangeEnd) {
                            baseLine = j;
                        }
                        // 若end在基准行以后,且当前行的结束位置在end的前面,即不包含end,则向后移一位
                        if (baseLine >= 0 && j >= baseLine && end >= newRangeEnd) {
                            newEnd++;
                        }
                    }
                }
                // The adjusted values are written back into the shared effect info, which is why
                // lettersSplit stops a second pass.
                textInfo.setStartLetter(newStart);
                textInfo.setEndLetter(newEnd);
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Outside third-version mode a non-zero forcedWidth is applied as an exact width;
        // scrolling text also gets an exact scaled height, while other text keeps the parent's
        // height spec.
        if (forcedWidth != 0 && !PlayerBusiness.getInstance().isThirdVersion()) {
            boolean isScroll = txtInfo.getIsScroll();
            if (isScroll) {
                int scaleHeight = ScreenAdapter.getInstance().scaleFloatToPxCeil(
                        height);
                super.onMeasure(MeasureSpec.makeMeasureSpec(forcedWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(scaleHeight, MeasureSpec.EXACTLY));
                return;
            }
            super.onMeasure(MeasureSpec.makeMeasureSpec(forcedWidth, MeasureSpec.EXACTLY),
                    heightMeasureSpec);
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (itemCallback != null) {
            // Reports visible only when the alpha is non-zero and the new visibility is VISIBLE.
            itemCallback.onItemChanged(EleTextView.this, getAlpha() != 0 && visibility == VISIBLE);
        }
    }

    @Override
    public boolean onClick() {
        // An extend-page id takes priority; opening it consumes the click and returns true,
        // otherwise code 1000 is reported and false is returned.
        if (!TextUtils.isEmpty(txtInfo.getExtendPageId())) {
            openExtendPage(txtInfo.getExtendPageId());
            return true;
        } else if (resultCallback != null) {
            resultCallback.onPermissionResult(1000, null, this);
        }
        return false;
    }

    @Override
    public boolean onLongClick(View v) {
        if (resultCallback != null) {
            // The report is made before the superclass decides whether the long click is consumed.
            resultCallback.onPermissionResult(1013, null, this);
        }
        return super.onLongClick(v);
    }

    @Override
    public void onZoomBack(View view) {
        super.onZoomBack(view);
        if (resultCallback != null) {
            resultCallback.onPermissionResult(1002, null, this);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        // A tap that hit a link has already been handled by HJURLSpan, so the flag is cleared and
        // nothing is reported.
        if (linkClicked) {
            linkClicked = false;
            return;
        }

        if (resultCallback != null) {
            resultCallback.onPermissionResult(1000, null, this);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = false;

        /*滑动事件拦截*/
        if(getAlpha() != 0 && !layoutAttributes.getDragEnabled()){
            ViewParent parentView = getParent();
            if(parentView != null && parentView instanceof ElementContract.IdentifiableView){
                EleLayoutAttributes identify = ((ElementContract.IdentifiableView)parentView).getLayoutAttributes();
                if (((ViewGroup)parentView).getAlpha() == 0 || identify.dragEnable) {
                    return false;
                }
            }
        }else{
            return false;
        }

        // The coordinates are stored in inherited fields before the event is handled.
        touchX = event.getX();
        touchY = event.getY();
        if (MotionEvent.ACTION_DOWN == event.getAction()) {
            SuperMenuManager.hideFloatWindow();
        }
        boolean isThird = PlayerBusiness.getInstance().isThirdVersion();
        // In third-version mode, text without links takes touches only when it scrolls; every
        // other case goes to the superclass.
        if(isThird&& !hasLinks){
            if(null != txtInfo && txtInfo.getIsScroll()){
                result = super.onTouchEvent(event);
            }else{
                result = false;
            }
        }else{
            result = super.onTouchEvent(event);
        }

        return result;
    }

    @Override
    public void setAlpha(float alpha) {
        // Alpha controls visibility: 0 makes the view GONE and any other value makes it VISIBLE,
        // overriding an earlier setVisible.
        super.setAlpha(alpha);
        if (alpha == 0) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
        }
    }

    /**
     * 设置文字加载监听
     * */
    public void setTextLoadedCallback(TextListener callback) {
        this.textLoadedListener = callback;
    }

    /**
     * 更新背景色
     * */
    private void updateBackground() {
        // Builds a background with a fill layer, when a fill color is set, under a border layer,
        // which needs a border color and a width above 0. Negative width and radius are raised to
        // 0 only when a fill is set, and Color.parseColor throws IllegalArgumentException on an
        // unknown color string.
        int borderWidth = ScreenAdapter.getInstance().scaleFloatToPx(txtInfo.getBorderWidth());
        float corner = ScreenAdapter.getInstance().scaleFloatToPx(txtInfo.getRoundRadius());
        List<Drawable> list = new ArrayList<Drawable>();

        ElementShapeDrawable fillDrawable = null;
        if (!TextUtils.isEmpty(txtInfo.getFillColor())) {
            int fillColor = Color.parseColor(txtInfo.getFillColor());

            // 填充背景
            if (borderWidth < 0) {
                borderWidth = 0;
            }
            if (corner < 0) {
                corner = 0;
            }
            fillDrawable = new ElementShapeDrawable(borderWidth, fillColor, fillColor, corner, ElementShapeLineType.SOLID);
        }

        if (fillDrawable != null) {
            list.add(fillDrawable);
        }

        // 添加外边框背景
        String bgBorderOutColor = txtInfo.getBorderColor();
        if (!TextUtils.isEmpty(bgBorderOutColor) && borderWidth > 0) {
            ElementShapeDrawable strokeDrawable = new ElementShapeDrawable(borderWidth,
                    Color.parseColor(bgBorderOutColor), Color.WHITE, corner,
                    txtInfo.getBorderStyle());
            list.add(strokeDrawable);
        }

        Drawable[] arrayDrawable = new Drawable[list.size()];
        for (int i = 0; i < list.size(); i++) {
            arrayDrawable[i] = list.get(i);
        }
        // With neither layer the LayerDrawable is empty, so no background is drawn.
        LayerDrawable layerDrawable = new LayerDrawable(arrayDrawable);
        setBackgroundDrawable(layerDrawable);
    }

    /**
     * 打开延展页
     * */
    private void openExtendPage(String pageId) {
        // The extend page opens only when the direct parent is an OCSLayerView; otherwise the
        // click does nothing more.
        if (getParent() instanceof OCSLayerView) {
            ((OCSLayerView) getParent()).onPageStatus(pageId);
        }
    }

    @Override
    public void updateLayout(boolean force) {
        // Work is skipped unless the relative scale changed since the last run or force is set.
        float scale = ScreenAdapter.getRelativeScale();
        if (lastScale != scale || force) {
            lastScale = scale;
            // 更新背景
            updateBackground();
            // Resets forcedWidth to the scaled base width, dropping any widening from
            // updateWidthForLines until it runs again, as it does through rescaleSpans in onReady.
            forcedWidth = ScreenAdapter.getInstance().scaleFloatToPx(width);
            boolean isScroll = txtInfo.getIsScroll();
            // Width is always the scaled width; height is fixed only for scrolling text and wraps
            // the content otherwise.
            ViewGroup.MarginLayoutParams layoutParams = new RelativeLayout.LayoutParams(ScreenAdapter.getInstance().scaleFloatToPx(width),
                    isScroll ? ScreenAdapter.getInstance().scaleFloatToPx(height) : ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = ScreenAdapter.getInstance().scaleFloatToPx(posX);
            // The top margin is rounded up while the left margin uses the plain conversion.
            layoutParams.topMargin = ScreenAdapter.getInstance().scaleFloatToPxCeil(posY);

            setLayoutParams(layoutParams);

            // The current translation is multiplied by the new relative scale.
            setTranslationX(getTranslationX() * lastScale);
            setTranslationY(getTranslationY() * lastScale);
            if(!PlayerBusiness.getInstance().isThirdVersion()) {
                // Outside third-version mode the padding is the border width plus 8 units on each
                // side, scaled, with vertical values rounded up; scrolling text also gets a 6-unit
                // scroll bar on API 16 and above.
                setPadding(ScreenAdapter.getInstance().scaleFloatToPx(txtInfo.getBorderWidth() + 8),
                        ScreenAdapter.getInstance().scaleFloatToPxCeil(txtInfo.getBorderWidth() + 8),
                        ScreenAdapter.getInstance().scaleFloatToPx(txtInfo.getBorderWidth() + 8),
                        ScreenAdapter.getInstance().scaleFloatToPxCeil(txtInfo.getBorderWidth() + 8));
                if (isScroll) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        setScrollBarSize(ScreenAdapter.getInstance().scaleFloatToPx(6));
                    }
                }
            }
        }
    }
}
