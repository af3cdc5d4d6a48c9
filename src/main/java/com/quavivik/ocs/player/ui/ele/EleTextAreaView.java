/*
 * Shows one lesson text element as a grey, non-overscrolling scroll area whose single child row
 * holds a selectable text view. The constructor first copies the layout numbers and builds the
 * effect animator, then builds the view tree, and then calls renderText. renderText rewrites the
 * element's markup, sets line spacing, gravity and scaled layout params, and parses the HTML on a
 * worker thread. The parsed Spannable comes back through handler to handleMessage, which swaps
 * each link for an HJURLSpan before setting the text. Page events drive the effect animator's
 * alpha, and HJURLSpan turns link taps into note dialogs, browser intents or image dialogs.
 */
package com.quavivik.ocs.player.ui.ele;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quavivik.ocs.player.djinni.EffectInfo;
import com.quavivik.ocs.player.djinni.LayoutAttributes;
import com.quavivik.ocs.player.djinni.TxtElementInfo;
import com.quavivik.ocs.player.ui.OCSSelectableTextView;
import com.quavivik.ocs.player.ui.page.BasePageView;

import app.player2.PlayerBusiness;
import app.config.LessonItem;
import app.effect.EffectAnimator;
import app.ui.ScreenScaler;
import app.ui.TimeStringUtils;
import app.player.core.common.util.TextHelper;
import ui.listener.PageEvents;
import app.player.html.HtmlSpannableParser;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 文本显示区域，可支持含有HTML样式的文本（滚动）
 */
public class EleTextAreaView extends ScrollView implements PageEvents.PageEventListener , Handler.Callback {
	
	/**
	 * Child that receives the parsed text; its word selection is switched on or off depending on
	 * whether the text has links.
	 */
	private OCSSelectableTextView textView = null ;
	
	private int left = 0 ;
	
	private int top = 0 ;
	
	/**
	 * Unscaled width; renderText adds 20 to it for left alignment before it is scaled.
	 */
	private int width = 0 ;
	
	/**
	 * Unscaled height, stored 20 above the layout attribute value by initAttributes.
	 */
	private int height = 0 ;
	
	/**
	 * Static, so every new instance overwrites it; holds the application context. The link dialogs
	 * use the context of the view that was tapped.
	 */
	private static Context appContext;
	
	private TxtElementInfo elementInfo ;
	
	private LayoutAttributes layoutAttributes ;
	
	private List<EffectInfo> effects;
	
	private EffectAnimator effectHelper ;
	
	/**
	 * Created in the constructor before renderText starts the parse thread, so that thread always
	 * finds it; it carries the parsed Spannable back to handleMessage.
	 */
	private Handler handler ;

	public EleTextAreaView(Context context , TxtElementInfo elementInfo,LayoutAttributes layoutAttributes ,List<EffectInfo> effects) 
	{
		super(context);
		this.elementInfo = elementInfo;
		this.layoutAttributes = layoutAttributes;
		this.effects = effects;

		handler = new Handler(this);
		// Must run before renderText, which reads left, top, width and height.
		initAttributes();
		setBackgroundColor(0xffeeeeee);
		//为ScrollView设置模式为OVER_SCROLL_NEVER，即不显示越界滚动效果
		setOverScrollMode(OVER_SCROLL_NEVER);

		appContext = context.getApplicationContext();
		textView = new OCSSelectableTextView(context); 
		LinearLayout linearlayout = new LinearLayout(context);
		// Requests the full width and height of the scroll area for the row holding the text.
		LinearLayout.LayoutParams linearLayoutparam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		linearlayout.addView(textView);
		
		linearlayout.setLayoutParams(linearLayoutparam);

		addView(linearlayout);
		renderText();
	}
	
	/**
	 * Callers pass design units; ScreenScaler turns them into screen pixels before BasePageView
	 * builds the layout params.
	 */
	private void applyLayoutParams(int x, int y, int width, int height) {
		setLayoutParams(BasePageView.createLayoutParams(
				ScreenScaler.getInstance(getContext()).scaleX(x),
				ScreenScaler.getInstance(getContext()).scaleY(y),
				ScreenScaler.getInstance(getContext()).scaleWidth(width),
				ScreenScaler.getInstance(getContext()).scaleHeight(height)));
	}
	
	/**
	 * 此为模拟时间线重置时效果
	 */
	@Override
	public void onPlaybackEnd() {
		// Without effects there is no animator and nothing to reset.
		if (effectHelper == null) {
			return;
		}
		// Stops any running animation before the animator restores the starting alpha.
		clearAnimation();
		effectHelper.resetAlpha();
	}
	

	/**
	 * 动作监听
	 * 
	 */
	@Override 
	public void onPageChanged(int index) {
		if (effectHelper != null) {
			// Passes the new page index so the animator can set this view's alpha for that page.
			effectHelper.updateAlpha(index);
		}
	}
	
	/**
	 * 加载数据
	 */
	private void initAttributes() {
		try {
			// The int cast truncates fractions, so an x of 12.7 becomes 12.
			this.left = (int) layoutAttributes.getX();
			this.top = (int) layoutAttributes.getY();
			this.width = (int) layoutAttributes.getWidth();
			this.height = (int) layoutAttributes.getHeight();
			//高度加20
			this.height = height + 20;
			
			// An animator exists only when at least one effect is given, and it starts from its
			// reset alpha; the page-event methods check it for null.
			if (this.effects != null && this.effects.size() > 0 ) {
				effectHelper = new EffectAnimator(this, this.effects);
				effectHelper.resetAlpha();
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 渲染内容
	 */
	private void renderText() {
		String text = elementInfo.getContent();
		
		// Blank content returns before applyLayoutParams, so the element gets no position or size
		// from this view.
		if (TimeStringUtils.isBlank(text)) {
			return;
		}
		
		text = TimeStringUtils.trimToNull(text);
		
		//{user}替换为用户名
		final LessonItem lessonItem = PlayerBusiness.getInstance().getCurrentLesson();
		// Needs a current lesson, because getCurrentLesson's result is dereferenced directly.
		text = text.replace("{user}", lessonItem.mUserName);
		// Turns paragraphs into d tags ending in a line break, so <P ALIGN="CENTER">Hi</P> becomes
		// <d ALIGN="CENTER">Hi</d><br/>, which is the form the alignment pattern below matches.
		text = text.replace("<P", "<d").replace("</P>", "</d><br/>");
		// Replaces every case-sensitive SIZE, so SIZE="14" becomes font-size="14".
		text = text.replace("SIZE", "font-size");
		
		// Only the first LEADING value counts: LEADING="4" gives 4.0 extra pixels per line, and
		// without the tag the extra spacing stays at 2.0.
		Matcher m = Pattern.compile("<TEXTFORMAT LEADING=\"(\\d+)\">").matcher(text);
		float leading = 2.0F;
		if (m.find()) {
			leading = Float.parseFloat(m.group(1));
		}
		//判断HTML有么有合法的闭合标签
		final String html = TextHelper.fixClosingTags(text);
		m = Pattern.compile("<d ALIGN=\"(LEFT|CENTER|RIGHT)\">").matcher(html);
		// Only the first aligned paragraph decides. Without one, the default "left" takes the LEFT
		// branch, so the width still grows by 20.
		String aline = "left";
		if (m.find()) {
			aline = m.group(1);
		}
		int align;
		if (aline.equalsIgnoreCase("LEFT")) {
			align = Gravity.LEFT;
			//LEFT对齐时宽度加20
			width = width + 20;
		} else if (aline.equalsIgnoreCase("CENTER")) {
			align = Gravity.CENTER;
		} else if (aline.equalsIgnoreCase("RIGHT")) {
			align = Gravity.RIGHT;
			// The RIGHT width is scaled once, in applyLayoutParams.
		} else {
			align = 0;
		}
		
		// With no HTML the view is still placed and sized, but it gets no text.
		if(html == null){
			applyLayoutParams(left, top, width, height);
			return;
		}
		// The extra spacing is the leading; the multiplier comes from TextHelper and depends on
		// the screen height.
		textView.setLineSpacing(leading, TextHelper.getLineSpacingMultiplier(ScreenScaler.getInstance(getContext()).getScreenHeight()));
		// Parsing runs off this thread, while gravity and layout params below are applied at once,
		// before the text arrives.
		new Thread(new Runnable() {
			@Override
			public void run() {
				HtmlSpannableParser htmlToSpannableTool = new HtmlSpannableParser();
				Spannable spannable = htmlToSpannableTool.parse(html);
				Message msg = EleTextAreaView.getHandler(EleTextAreaView.this).obtainMessage();
				msg.obj = spannable;
				EleTextAreaView.getHandler(EleTextAreaView.this).sendMessage(msg);
			}
		}).start();
		textView.setGravity(align);
		applyLayoutParams(left, top, width, height);
		
	}
	
	
	/**
	 * Lets the parse thread reach this instance's handler.
	 */
	public static Handler getHandler(EleTextAreaView textArea){
		return textArea.handler;
	}
	
	/**
	 * @return 获取Context
	 */
	public static Context getAppContext() {
		return appContext;
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		// msg.obj holds the Spannable posted by renderText's worker thread; returning true marks
		// the message as handled.
		Spanned spanned = (Spanned)msg.obj;
		setTextWithLinks(textView,spanned,TextView.BufferType.SPANNABLE);
		return true;
	}

	/**
	 * 用自定义的HJURLSpan替换文本中的链接
	 */
	public void setTextWithLinks(TextView textview, CharSequence text, final TextView.BufferType type)
	{
		// Text that is not Spannable is ignored, and the view's text stays unchanged.
		if (text instanceof Spannable) 
		{
			int end = text.length();
			Spannable sp = (Spannable)text;
			URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
			// Works on a copy, so span offsets read from the original stay valid while the spans
			// on the copy are swapped.
			SpannableStringBuilder style = new SpannableStringBuilder(text);
			if(urls.length > 0) {
				// LinkMovementMethod is what delivers taps to the spans' onClick.
				textview.setMovementMethod(LinkMovementMethod.getInstance());
				for (URLSpan span : urls){
					HJURLSpan urlSpan = new HJURLSpan(textview,span.getURL());
					style.removeSpan(span);
					// EXCLUSIVE_INCLUSIVE lets text inserted at a link's end join that link.
					style.setSpan(urlSpan, sp.getSpanStart(span), sp.getSpanEnd(span), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
				}
			}
			// Word selection is allowed only when there are no links. The flag goes to the field
			// textView, which is the same view handleMessage passes in.
			if(urls.length == 0){
				textView.setWordEnable(true);
			}else{
				textView.setWordEnable(false);
			}
			textview.setText(style, type);
		}
	}
	
	
	/**
	 * a标签处理类 
	 */
	public static class HJURLSpan extends URLSpan {
		private String url = null;
		private View view = null;
		public HJURLSpan(View view,String url) {
			super(url);
			this.view = view;
			this.url = url;
		}

		/* 
		 * 实现方式:
		 * 1.作图片链接的时候：<a hef= 'event:show||filename'>name<a/>
		 * name作为链接显示。点击会弹出filename所指的图片。图片所在路径为mediapath
		 * 
		 * 2.做笔记的时候： <a hef= 'event:note||title||content'>name<a/>
		 * name作为链接显示。点击会弹出内容为content的笔记。
		 * 
		 * 3.做平台链接的时候： <a hef= 'http://www.site.example/'>name<a/>
		 */
		@Override
		public void onClick(View widget) {
			
			// Splits on "||", so "event:note||Tip||a&#xD;b" gives three parts. The note branch is
			// tested first, then an http or https prefix on the whole url, then the image branch;
			// any other url does nothing.
			String [] str = url.split("\\|\\|");
			//笔记处理
			if (str[0].equals("event:note")) {
				// Only the third part is shown, rendered as HTML; with fewer than three parts the
				// dialog is empty.
				AlertDialog.Builder builder = new AlertDialog.Builder(widget.getContext());
				// "&#xD;" entities become <br/> before Html.fromHtml, so they show as line breaks.
				builder.setMessage(Html.fromHtml((str.length > 2 ? str[2] : "").replaceAll("&#xD;", "<br/>")));
				builder.create().show();
			}
			//超级链接
			else if (url.startsWith("http://") || url.startsWith("https://")) {
				try {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(url));
					// Opens the link in an app that handles ACTION_VIEW; failures, such as no app
					// being found, are printed and dropped.
					widget.getContext().startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			//图片
			else if (str[0].equals("event:show")) {
				
				final LessonItem lessonItem = PlayerBusiness.getInstance().getCurrentLesson();
				String mediapath = lessonItem != null ? lessonItem.mMediaPath : "";
				// Without a lesson or media path no dialog opens; otherwise mediapath "/m" with
				// part "a.png" loads "/m/a.png".
				if(!mediapath.equals("")){
					AlertDialog.Builder builder = new AlertDialog.Builder(widget.getContext());
					ImageView imageView = new ImageView(widget.getContext());
					imageView.setImageBitmap(BitmapFactory.decodeFile(mediapath + "/" + str[1]));
					builder.setView(imageView);
					builder.create().show();
				}			
			}
		}
	}
}
