/*
 * Shows one lesson text element directly as a selectable text view, positioned by scaled layout
 * attributes. All of the work happens during construction. initialize copies the layout numbers,
 * builds the effect animator and calls renderContent. renderContent rewrites the markup, sets
 * spacing, gravity and layout params, starts HTML parsing on a worker thread, and wires a click to
 * the element's extend page when it has one. The parsed Spannable returns through handler to
 * handleMessage, which replaces links with HJURLSpan and drops fixed text sizes when links exist.
 * Page events move the effect alpha.
 */
package com.quavivik.ocs.player.ui.ele;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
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
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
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

public class EleTextView extends OCSSelectableTextView implements PageEvents.PageEventListener , Handler.Callback {
	
	private int left = 0 ;
	
	private int top = 0 ;
	
	private int width = 0 ;
	
	private int height = 0 ;
	
	private String pageId;
	
	/**
	 * Static: overwritten by each new instance; holds the application context.
	 */
	private static Context appContext;
	
	private TxtElementInfo elementInfo ;
	private LayoutAttributes layoutAttributes ;
	
	private EffectAnimator effectHelper ;
	
	private List<EffectInfo> effects;
	
	/**
	 * Created before initialize runs, so the parse thread started there always has a handler to
	 * post to.
	 */
	private Handler handler ;

	public EleTextView(Context context, TxtElementInfo elementInfo,LayoutAttributes layoutAttributes ,List<EffectInfo> effects) {
		// Both shorter constructors chain to the full one, with null attributes and style 0.
		this(context, null, elementInfo, layoutAttributes, effects);
	}
	
	public EleTextView(Context context, AttributeSet attrs, TxtElementInfo elementInfo,
			LayoutAttributes layoutAttributes ,List<EffectInfo> effects) {
		this(context, attrs, 0, elementInfo, layoutAttributes,effects);
	}
	
	public EleTextView(Context context, AttributeSet attrs, int defStyleAttr,TxtElementInfo elementInfo,
			LayoutAttributes layoutAttributes ,List<EffectInfo> effects)
	{
		super(context,attrs,defStyleAttr);
		this.elementInfo = elementInfo;
		this.layoutAttributes = layoutAttributes;
		this.effects = effects;
		handler = new Handler(this);

		appContext = context.getApplicationContext();
		initialize();
	}
	
	private void initialize() {
		try {
			// The cast truncates fractions, so 40.9 becomes 40.
			this.left = (int) layoutAttributes.getX();
			this.top = (int) layoutAttributes.getY();
			this.width = (int) layoutAttributes.getWidth();
			this.height = (int) layoutAttributes.getHeight();
			//高度加20
			this.height = height + 20;
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		
		pageId = PlayerBusiness.getInstance().getXmlVersion();
		// An animator is built only for at least one effect and starts from its reset alpha; the
		// page-event methods skip it when it is null.
		if (this.effects != null && this.effects.size() > 0 ) {
			effectHelper = new EffectAnimator(this, this.effects);
			effectHelper.resetAlpha();
		}
				
		// Runs last, after left, top, width, height and handler are set.
		renderContent();
	}

	private void renderContent() {
		String text = elementInfo.getContent();
		// Blank content returns early, so neither layout params nor a click handler are set.
		if (TimeStringUtils.isBlank(text)) {
			return;
		}
		
		text = TimeStringUtils.trimToNull(text);
		
		//返回当前课程对象
		final LessonItem lessonItem = PlayerBusiness.getInstance().getCurrentLesson();
		//{user}替换为用户名
		text = text.replace("{user}", lessonItem.mUserName);
		//paragraph替换为d
		text = text.replace("<P", "<d").replace("</P>", "</d><br/>");
		
		// Only the first LEADING value counts, so LEADING="6" gives 6.0 extra pixels per line;
		// without the tag the default is 2.0.
		Matcher m = Pattern.compile("<TEXTFORMAT LEADING=\"(\\d+)\">").matcher(text);
		float leading = 2.0F;
		if (m.find()) {
			leading = Float.parseFloat(m.group(1));
		}
		
		//判断HTML有么有合法的闭合标签
		final String html = TextHelper.fixClosingTags(text);		
		// A null html is matched as an empty string, so alignment falls back to "left", which
		// still adds 20 to the width.
		m = Pattern.compile("<d ALIGN=\"(LEFT|CENTER|RIGHT)\">").matcher(html != null ? html : "");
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
		} else {
			align = 0;
		}
		
		// Null HTML still yields a placed and sized view, but with no text and no extend-page
		// click.
		if (html == null) {
			applyLayoutParams(left, top, width, height);
			return;
		}
		// The multiplier is fixed at 1.0, so only the leading adds space.
		setLineSpacing(leading, 1.0F);
		// Parsing runs off the constructing thread; gravity, layout params and the click handler
		// are set now, before the text arrives.
		new Thread(new Runnable() {
			@Override
			public void run() {

				Spannable spannable = new HtmlSpannableParser().parse(html);
				Message msg = EleTextView.getHandler(EleTextView.this).obtainMessage();
				msg.obj = spannable;
				EleTextView.getHandler(EleTextView.this).sendMessage(msg);
			}
		}).start();
		
		setGravity(align);
		applyLayoutParams(left, top, width, height);
		
		// Only elements with a non-empty extend page id become clickable; the id is read again
		// from elementInfo at click time.
		if (!TextUtils.isEmpty(elementInfo.getExtendPageId())) {
			setClickable(true);
			setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					openExtendPage(
							EleTextView.this,
							EleTextView
									.getElementInfo(EleTextView.this).getExtendPageId());
				}
			});
		}
	}
	
	/**
	 * Acts only when the direct parent is a BasePageView; otherwise the click does nothing.
	 */
	private void openExtendPage(String pageIndex) {
		if (getParent() instanceof BasePageView) {
			((BasePageView)getParent()).showExtendPage(pageIndex);
		}
	}
	
	/**
	 * Scales design units to screen pixels with ScreenScaler before building BasePageView's layout
	 * params.
	 */
	private void applyLayoutParams(int x, int y, int width, int height) {
		setLayoutParams(BasePageView.createLayoutParams(
				ScreenScaler.getInstance(getContext()).scaleX(x),
				ScreenScaler.getInstance(getContext()).scaleY(y),
				ScreenScaler.getInstance(getContext()).scaleWidth(width),
				ScreenScaler.getInstance(getContext()).scaleHeight(height)));
	}
	
	/**
	 * Gives the parse thread this instance's handler.
	 */
	public static Handler getHandler(EleTextView textView){
		return textView.handler;
	}
	
	/**
	 * @return 获取Context
	 */
	public static Context getAppContext() {
		return appContext;
	}
	
	public static TxtElementInfo getElementInfo(EleTextView view)
	{
		return view.elementInfo;
	}
	

	/**
	 * Static entry the click listener uses to reach the private openExtendPage.
	 */
	public static void openExtendPage(EleTextView view,String extendPageId)
	{
		view.openExtendPage(extendPageId);
	}
	/**
	 * 文本超链接处理类
	 */
	@SuppressLint("ParcelCreator")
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
		public void onClick(View widget) 
		{
			// Splits on "||". The note test comes first, then an http or https prefix on the whole
			// url, then event:show; any other url is ignored.
			String [] str = url.split("\\|\\|");
			//笔记处理
			if (str[0].equals("event:note")) 
			{
				// The third part is rendered as HTML and flattened to plain text, so tags vanish
				// while the <br/> made from each &#xD; survives as a line break; with fewer than
				// three parts the note is empty.
				String note = Html.fromHtml((str.length > 2 ? str[2] : "").replaceAll("&#xD;", "<br/>")).toString();
				Dialog dialog = new AlertDialog.Builder(widget.getContext()).setMessage(note).create();
				dialog.setCanceledOnTouchOutside(true);
				dialog.show();
			}
			//超级链接
			else if (url.startsWith("http://") || url.startsWith("https://")) 
			{
				try 
				{
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(url));
					// Failures, such as no app handling ACTION_VIEW, are printed and dropped.
					widget.getContext().startActivity(intent);
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
				}
			}
			//图片
			else if (str[0].equals("event:show")) {
				
				final LessonItem lessonItem = PlayerBusiness.getInstance().getCurrentLesson();
				String mediapath = lessonItem != null ? lessonItem.mMediaPath : "";
				// A missing lesson or an empty media path means no dialog; mediapath "/m" with
				// "event:show||a.png" decodes "/m/a.png".
				if(!mediapath.equals("")){
					ImageView imageView = new ImageView(widget.getContext());
					imageView.setImageBitmap(BitmapFactory.decodeFile(mediapath + "/" + str[1]));
					Dialog dialog = new AlertDialog.Builder(widget.getContext()).setView(imageView).create();
					dialog.setCanceledOnTouchOutside(true);
					dialog.show();
				}			
			}
		}
	}
	

	public void setTextWithLinks(TextView textview, CharSequence text, final TextView.BufferType type) {
		// Non-Spannable text is ignored and leaves the view unchanged.
		if (text instanceof Spannable) {
			int end = text.length();
			Spannable sp = (Spannable)text;
			URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
			// A copy is edited, so start and end offsets come from the untouched original.
			SpannableStringBuilder style = new SpannableStringBuilder(text);
			if(urls.length > 0) {
				textview.setMovementMethod(LinkMovementMethod.getInstance());
				//删除文本字号设置
				AbsoluteSizeSpan[] absoluteSizeSpans = sp.getSpans(0, end, AbsoluteSizeSpan.class);
				if(absoluteSizeSpans.length > 0){
					for (AbsoluteSizeSpan absoluteSizeSpan : absoluteSizeSpans) {
						style.removeSpan(absoluteSizeSpan);
					}
				}				
				for (URLSpan span : urls) {			
					HJURLSpan urlSpan = new HJURLSpan(textview,span.getURL());
					final int start = sp.getSpanStart(span);
					final int spanEnd = sp.getSpanEnd(span);
					// 删除掉项目中URLSpan的处理类，用自定义的span替换。
					style.removeSpan(span);
					// EXCLUSIVE_INCLUSIVE lets text inserted at a link's end extend that link.
					style.setSpan(urlSpan, start, spanEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
				}
				
				
			}
			textview.setText(style, type);
			// Word selection is enabled only when no links were found, and it is set on this view
			// rather than on the textview argument.
			setWordEnable(urls.length == 0);
		}
	}
	@Override
	public boolean handleMessage(Message msg) {
		// msg.obj holds the Spannable from renderContent's worker thread; returning true marks the
		// message as handled.
		Spanned spanned = (Spanned)msg.obj;
		setTextWithLinks(EleTextView.this,spanned,BufferType.SPANNABLE);
		return true;
	}
	
	/**
	 * 动作监听
	 * 
	 */
	@Override 
	public void onPageChanged(int index) {
		// Forwards the page index so the animator can set this view's alpha.
		if (effectHelper != null) {
			effectHelper.updateAlpha(index);
		}
	}
	
	/**
	 * 此为模拟时间线重置时效果
	 */
	@Override
	public void onPlaybackEnd() {
		if (effectHelper == null) {
			return;
		}
		
		// Stops a running animation before restoring the starting alpha; without effects nothing
		// happens.
		clearAnimation();
		effectHelper.resetAlpha();
	}

}
