/*
 * Builds one player page as a RelativeLayout from a PageInfo. The page holds a scaled background
 * image at the bottom, then the element or question views chosen by the page type, and, for pages
 * that are not extension pages, a top-right watermark strip. The page sizes itself to the design
 * resolution scaled to the screen. Its extension pages are nested BasePageView instances that
 * cover it and are cached by page id. A single static listener is shared by every page; it is
 * handed to child views at construction and fired on a single tap, while start, stop, release,
 * updateState and refresh drive the child views through the page's lifecycle.
 */
package com.quavivik.ocs.player.ui.page;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.view.GestureDetectorCompat;

import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.activity.OCSPlayerActivity;
import com.quavivik.ocs.player.djinni.AudioElementInfo;
import com.quavivik.ocs.player.djinni.EffectInfo;
import com.quavivik.ocs.player.djinni.ElementInfo;
import com.quavivik.ocs.player.djinni.ImageElementInfo;
import com.quavivik.ocs.player.djinni.LayoutAttributes;
import com.quavivik.ocs.player.djinni.PageInfo;
import com.quavivik.ocs.player.djinni.PageType;
import com.quavivik.ocs.player.djinni.QuestionElementInfo;
import com.quavivik.ocs.player.djinni.SlideLayerInfo;
import com.quavivik.ocs.player.djinni.TxtElementInfo;
import com.quavivik.ocs.player.djinni.VideoElementInfo;
import com.quavivik.ocs.player.ui.ele.AudioVideoView;
import com.quavivik.ocs.player.ui.ele.EleAudioView;
import com.quavivik.ocs.player.ui.ele.ElePicView;
import com.quavivik.ocs.player.ui.ele.EleQuestionChoiceView;
import com.quavivik.ocs.player.ui.ele.EleQuestionFillView;
import com.quavivik.ocs.player.ui.ele.EleQuestionNoSupportView;
import com.quavivik.ocs.player.ui.ele.EleSummaryPageView;
import com.quavivik.ocs.player.ui.ele.EleTextAreaView;
import com.quavivik.ocs.player.ui.ele.EleTextView;
import com.quavivik.ocs.player.ui.ele.EleVideoMarkView;
import com.quavivik.ocs.player.ui.ele.EleVideoView;

import app.player2.PlayerBusiness;
import app.config.LessonItem;
import app.player.dialog.Permissions;
import ui.listener.PageEvents;
import app.ui.WatermarkLoader;
import app.ui.BitmapUtils;
import app.ui.OcsPlayerUtils;
import app.ui.TimeStringUtils;
import app.ui.ScreenScaler;
import i.l.image.ImageLoaderHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 内页
 */
@SuppressLint("ViewConstructor")
public class BasePageView extends RelativeLayout {
    /**
     * Kept as the construction context. The close button and audio start handlers cast it to
     * OCSPlayerActivity without a check, so those pages expect to be hosted by that activity.
     */
    private Context hostContext;
    /**
     * Created lazily by addBackgroundImage and stays null when the page has no background URL.
     */
    private ImageView backgroundView = null;
    private PageInfo pageInfo;
    /**
     * Extension pages already built by showExtendPage, each tagged with its page id. They are
     * hidden rather than removed, so a later request for the same id reuses them.
     */
    private List<View> extendPageViews = new ArrayList<>();
    /**
     * Set from the page info in addContentByType and stays null when the page info is null.
     */
    public PageType pageType;
    private GestureDetectorCompat gestureDetector;
    public boolean isExtend;// 是否是扩展页，扩展页没有水印
    /**
     * Static, so one listener serves all pages. Child views receive the value current when the
     * page is constructed, so setNotifyCommandListener has to be called before pages are built for
     * those children to see it. The tap handler reads it at tap time instead.
     */
    private static Permissions.PermissionResultListener notifyCommandListener;
    /**
     * Watermark image loaded asynchronously for the lesson and inserted at the start of
     * topRightLayout.
     */
    private ImageView lessonWatermarkView = null;
    /**
     * Horizontal strip pinned to the top-right corner that holds both watermark images; created at
     * most once by addTopRightLayout.
     */
    private LinearLayout topRightLayout = null;
    /**
     * Watermark drawn from the lesson's resource id, shown only when that id is positive.
     */
    private ImageView watermarkView;

    /**
     * Equivalent to passing null attributes and isExtend false.
     */
    public BasePageView(Context context, PageInfo pageInfo) {
        this(context, null, pageInfo);
    }

    /**
     * Used by showExtendPage to build extension pages without attributes.
     */
    public BasePageView(Context context, PageInfo pageInfo, boolean isExtend) {
        this(context, null, 0, pageInfo, isExtend);
    }

    public BasePageView(Context context, AttributeSet attrs, PageInfo pageInfo) {
        this(context, attrs, 0, pageInfo, false);
    }

    /**
     * The steps run in add order, so the background is the first child and draws beneath the
     * content views. The close button and watermark strip come later and draw above them.
     */
    public BasePageView(Context context, AttributeSet attrs, int defStyleAttr, PageInfo pageInfo, boolean isExtend) {
        super(context, attrs, defStyleAttr);
        this.hostContext = context;
        this.pageInfo = pageInfo;
        this.isExtend = isExtend;
        addBackgroundImage();
        addContentByType();
        // Position (0, 0) and the full design width and height are scaled to screen pixels, so the
        // page fills the scaled design area from the parent's top-left corner.
        applyScreenLayout(0, 0, ScreenScaler.getInstance(getContext()).getDesignWidth(), ScreenScaler.getInstance(getContext()).getDesignHeight());
        // The detector is built after content is added. onTouchEvent depends on it, and it only
        // receives touches that no child consumed.
        gestureDetector = new GestureDetectorCompat(getContext(), new PageGestureListener());
        // Extension pages skip the watermark entirely; loadLessonWatermark also checks the EXTEND
        // page type on its own.
        if (!isExtend) {
            loadLessonWatermark();
        }
    }

    /**
     * Turns a single tap on the page into command 1000 on the shared static listener.
     */
    public class PageGestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * Returning true claims the gesture at ACTION_DOWN. Without it, onTouchEvent would return
         * false and the later events of the tap would not reach this page.
         */
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (notifyCommandListener != null) {
                // Only the code 1000 is passed, with both other arguments null. If no listener has
                // been set, the tap does nothing.
                notifyCommandListener.onPermissionResult(1000, null, null);
            }
            return super.onSingleTapUp(e);
        }
    }

    /**
     * 根据左边和顶部来构建一个布局
     */
    public static RelativeLayout.LayoutParams createLayoutParams(int leftMargin, int topMargin, int width, int height) {

        // Width and height are set directly, and the margins offset the view from the parent's
        // left and top edges because no alignment rule is added. For example, (10, 20, 300, 200)
        // yields a 300 by 200 view whose top-left corner sits 10 px right and 20 px down.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        layoutParams.leftMargin = leftMargin;
        layoutParams.topMargin = topMargin;
        return layoutParams;
    }

    /**
     * 填充背景图片
     */
    private boolean addBackgroundImage() {
        // Returns false when there is no page or the background URL is blank. Otherwise it returns
        // true, even when no local path could be built and nothing was added.
        if (pageInfo == null) {
            return false;
        }
        String backgroundUrl = null;
        if (pageInfo.getBackground() != null) {
            backgroundUrl = pageInfo.getBackground().getUrl();
        }
        // 没有背景图片
        if (TimeStringUtils.isBlank(backgroundUrl)) {
            return false;
        }

        // 根据比例大小宽高获取真实的宽高
        int designWidth = ScreenScaler.getInstance(hostContext).getDesignWidth();
        int designHeight = ScreenScaler.getInstance(hostContext).getDesignHeight();
        int viewWidth = ScreenScaler.getInstance(hostContext).scaleWidth(designWidth);
        int viewHeight = ScreenScaler.getInstance(hostContext).scaleHeight(designHeight);
        if (backgroundView == null) {
            backgroundView = new ImageView(getContext());
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(viewWidth, viewHeight);
            // The background is centered horizontally, and FIT_XY below stretches the image to
            // that exact size regardless of its aspect ratio.
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            backgroundView.setLayoutParams(layoutParams);
            backgroundView.setScaleType(ImageView.ScaleType.FIT_XY);
        }
        // The prefix test is case-insensitive, so a URL beginning with "HTTPS" is loaded remotely
        // too. Any other value is treated as a path relative to the current lesson's media folder.
        if (backgroundUrl.toLowerCase(Locale.getDefault()).startsWith("http")) {
            OcsPlayerUtils.loadImage(backgroundUrl, backgroundView);
            addView(backgroundView);
        } else {
            // Without a current lesson or a media path, the background view is built but never
            // attached.
            String bundlePath = "";
            LessonItem item = PlayerBusiness.getInstance().getCurrentLesson();
            if (item != null) {
                bundlePath = item.mMediaPath;
            }
            if (!TextUtils.isEmpty(bundlePath)) {
                // The scaled view size is passed as the target size. The path is the media folder,
                // a slash, then the background value.
                Bitmap bitmap = BitmapUtils.decodeSampledFile(bundlePath + "/" + backgroundUrl, viewWidth, viewHeight);
                backgroundView.setImageBitmap(bitmap);
                addView(backgroundView);
            }
        }
        return true;
    }

    /**
     * Chooses the content builder from the page type and records that type in pageType. NORMAL and
     * EXTEND pages get element views, QUESTION pages get a question view, and SUMMARY pages get
     * one summary view bound to the static listener. INTRO, UNKNOWN and any other type get no
     * content, leaving only the background and watermark.
     */
    private void addContentByType() {
        if (pageInfo == null) {
            return;
        }
        pageType = pageInfo.getType();
        if (PageType.NORMAL == pageInfo.getType()) {
            addNormalElements();
        } else if (PageType.QUESTION == pageInfo.getType()) {
            addQuestionElements();
        } else if (PageType.SUMMARY == pageInfo.getType()) {
            addView(new EleSummaryPageView(hostContext, notifyCommandListener));
        } else if (PageType.INTRO == pageInfo.getType()) {
        } else if (PageType.EXTEND == pageInfo.getType()) {
            addNormalElements();
        } else {
            if (PageType.UNKNOWN == pageInfo.getType()) {
                // 不显示
            }
        }
    }

    /**
     * Only the first call creates and attaches the strip; later calls return at once. This lets
     * both the synchronous watermark and the async callback call it without adding a second strip.
     */
    private void addTopRightLayout() {
        if (topRightLayout != null) {
            return;
        }
        int margin = 0;
        topRightLayout = new LinearLayout(getContext());
        // All margins are zero, so the strip sits flush against the top-right corner; the child
        // images get their own spacing from buildWatermarkView.
        MarginLayoutParams marginLayoutParams = new MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        marginLayoutParams.setMargins(margin, margin, margin, margin);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(marginLayoutParams);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        topRightLayout.setLayoutParams(layoutParams);
        topRightLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(topRightLayout);
    }

    /**
     * Shows up to two watermarks in the top-right strip: a resource image taken from the current
     * lesson at once, and an image whose URL WatermarkLoader returns for the lesson id. Nothing is
     * shown when there is no current lesson or the page type is EXTEND.
     */
    private void loadLessonWatermark() {
        LessonItem lessonItem = PlayerBusiness.getInstance().getCurrentLesson();
        if (lessonItem == null) {
            return;
        }
        // Concatenation turns the lesson id into its string form for the loader.
        String lessonID = "" + lessonItem.mLessonID;
        if (pageInfo != null && PageType.EXTEND == pageInfo.getType()) {
            return;
        }
        // A positive value is used as a drawable resource id; zero or a negative value skips the
        // static watermark.
        if (lessonItem.mPageWatermark > 0) {
            addTopRightLayout();
            int w = getResources().getDimensionPixelSize(R.dimen.ocs_watermark_width2);
            if (watermarkView == null) {
                // Width and height both come from the same dimension here, giving a square slot.
                watermarkView = buildWatermarkView(w);
                watermarkView.setImageResource(lessonItem.mPageWatermark);
                topRightLayout.addView(watermarkView);
            }
        }
        WatermarkLoader.loadWatermark(hostContext, lessonID, new WatermarkLoader.WatermarkCallback() {

            @Override
            public void onSuccess(String imgUrl) {
                // The strip is created even when the URL is empty, so an empty result still leaves
                // an empty strip attached.
                addTopRightLayout();
                if (TextUtils.isEmpty(imgUrl)) {
                    return;
                }
                if (lessonWatermarkView == null) {
                    // The width follows the image through WRAP_CONTENT and adjustViewBounds, while
                    // buildWatermarkView fixes the height.
                    lessonWatermarkView = buildWatermarkView(LinearLayout.LayoutParams.WRAP_CONTENT);
                    ImageLoaderHelper.displayImage(imgUrl, lessonWatermarkView);
                    // Index 0 puts the loaded image to the left of the resource watermark; with
                    // both present, the strip shows the lesson image, then the resource image. The
                    // null check keeps a repeated callback from adding a second copy.
                    topRightLayout.addView(lessonWatermarkView, 0);
                }
            }

            @Override
            public void onFail(int code, String msg) {

            }
        });
    }

    /**
     * Only extension pages get this button. It is added after the element views, so it draws above
     * them, and the white background lets the extension page hide the page beneath it.
     */
    private void addExtendCloseButton() {
        if (isExtend) {
            ImageView closeView = new ImageView(hostContext);
            int defaultWH = getResources().getDimensionPixelSize(R.dimen.ocs_watermark_width);// 寬高
            int padding = getResources().getDimensionPixelSize(R.dimen.ocs_watermark_paddding);

            MarginLayoutParams marginLayoutParams = new MarginLayoutParams(defaultWH, defaultWH);
            // The button is offset by the watermark padding from the top and by 20 px from the
            // right edge.
            marginLayoutParams.setMargins(0, padding, 20, 0);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(marginLayoutParams);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);


            closeView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            closeView.setLayoutParams(layoutParams);
            closeView.setImageResource(R.drawable.ocs_btn_close_expand_selector);
            closeView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closing only hides this extension page, which stays in the parent's
                    // extendPageViews cache; the activity is then told to refresh its page
                    // controls.
                    setVisibility(View.GONE);
                    ((OCSPlayerActivity) hostContext).refreshPageControllers();
                }
            });
            addView(closeView);
            setBackgroundColor(Color.WHITE);
        }
    }

    /**
     * 填充普通页面元素
     */
    private void addNormalElements() {
        // Only the first slide layer is rendered and any further layers are ignored. Element views
        // are added in list order, so later elements draw above earlier ones.
        ArrayList<SlideLayerInfo> slideInfos = pageInfo.getSlideListInfo();
        SlideLayerInfo slideLayerInfo = null;
        if (slideInfos != null && slideInfos.size() > 0) {
            slideLayerInfo = slideInfos.get(0);
        }
        if (slideLayerInfo != null) {
            ArrayList<ElementInfo> elementInfos = slideLayerInfo.getElementListInfo();
            if (elementInfos != null) {
                for (int i = 0; i < elementInfos.size(); i++) {
                    ElementInfo elementInfo = elementInfos.get(i);
                    if (elementInfo != null) {
                        LayoutAttributes layoutInfo = elementInfo.getStyle();
                        // Effects are read from the element's style and stay null when the element
                        // has no style; each view receives both values.
                        ArrayList<EffectInfo> effectInfos = null;
                        if (layoutInfo != null) {
                            effectInfos = layoutInfo.getEffects();
                        }
                        String type = elementInfo.getElementType();

                        // Dispatches on the element type string. "text" and "txt" share the text
                        // view, "pic" and "wordart" both use the picture view, and "swf" and
                        // "timer" add nothing.
                        switch (type) {
                            case "video":
                                VideoElementInfo videoInfo = elementInfo.getVideo();
                                EleVideoView videoView = new EleVideoView(hostContext, videoInfo, layoutInfo, effectInfos, notifyCommandListener);
                                // Both callbacks toggle every direct child of this page that is
                                // not a video view, including the background and watermark strip.
                                // pause shows them; play makes them INVISIBLE, which hides them
                                // but keeps their layout space.
                                videoView.setOnVideoDoubleTouchListener(new EleVideoView.PlaybackControl() {
                                    @Override
                                    public void pause() {
                                        int ccount = getChildCount();
                                        for (int i = 0; i < ccount; i++) {
                                            View vv = getChildAt(i);
                                            if (!(vv instanceof EleVideoView)) {
                                                vv.setVisibility(View.VISIBLE);
                                            }
                                        }
                                    }

                                    @Override
                                    public void play() {
                                        int ccount = getChildCount();
                                        for (int i = 0; i < ccount; i++) {
                                            View vv = getChildAt(i);
                                            if (!(vv instanceof EleVideoView)) {
                                                vv.setVisibility(View.INVISIBLE);
                                            }
                                        }
                                    }
                                });
                                // Each video view is registered with the shared player callback's
                                // view list, as is each audio view below.
                                PlayerBusiness.getInstance().getCallback().getViews().add(videoView);
                                addView(videoView);
                                break;
                            case "videoSurface":
                                VideoElementInfo videoMarkInfo = elementInfo.getVideo();
                                EleVideoMarkView eleVideoMark = new EleVideoMarkView(hostContext, videoMarkInfo, layoutInfo, effectInfos, notifyCommandListener);
                                addView(eleVideoMark);
                                break;
                            case "audio":
                                AudioElementInfo audioInfo = elementInfo.getAudio();
                                // The listener is attached after the view is added. Starting audio
                                // calls pausePlayback on the host activity, while pause and
                                // completion do nothing.
                                EleAudioView audioView = new EleAudioView(hostContext, audioInfo, layoutInfo, effectInfos);
                                addView(audioView);
                                audioView.setOnAudioViewListener(new AudioVideoView.OnAudioViewListener() {
                                    @Override
                                    public void onStart() {
                                        // 音频开始，要暂停视频
                                        ((OCSPlayerActivity) hostContext).pausePlayback();
                                    }

                                    @Override
                                    public void onPause() {
                                    }

                                    @Override
                                    public void onCompletion() {
                                    }
                                });
                                PlayerBusiness.getInstance().getCallback().getViews().add(audioView);
                                break;
                            case "text":
                            case "txt":
                                TxtElementInfo txtInfo = elementInfo.getTxt();
                                EleTextView eleTextView = new EleTextView(hostContext, txtInfo, layoutInfo, effectInfos);
                                addView(eleTextView);
                                break;
                            case "pic":
                                ImageElementInfo imgInfo = elementInfo.getImage();
                                ElePicView elePicView = new ElePicView(hostContext, imgInfo, layoutInfo, effectInfos);
                                addView(elePicView);
                                break;
                            case "swf":
                            case "timer":
                                break;
                            case "wordart":
                                ImageElementInfo wordArtInfo = elementInfo.getImage();
                                ElePicView wordArtView = new ElePicView(hostContext, wordArtInfo, layoutInfo, effectInfos);
                                addView(wordArtView);
                                break;
                            case "textarea":
                                TxtElementInfo textAreaInfo = elementInfo.getTxt();
                                EleTextAreaView elementView = new EleTextAreaView(hostContext, textAreaInfo, layoutInfo, effectInfos);
                                addView(elementView);
                                break;

                            default:
                                // Unknown types fall back to a picture view when the element
                                // carries image data; otherwise they are skipped.
                                ImageElementInfo fallbackImgInfo = elementInfo.getImage();
                                if (fallbackImgInfo != null) {
                                    ElePicView fallbackPicView = new ElePicView(hostContext, fallbackImgInfo, layoutInfo, effectInfos);
                                    addView(fallbackPicView);
                                }
                                break;
                        }
                    }
                }
            }
        }
        // Runs for every page that builds normal elements; the method itself decides whether to
        // add the button.
        addExtendCloseButton();
    }

    /**
     * 加载题目页面布局
     */
    private void addQuestionElements() {
        // Uses the question info of the first slide layer only and adds at most one view. Mode 1
        // or 3 yields the choice view, mode 2 the fill view, and every other mode, such as 4 or 9,
        // the not-supported view. No view is added when the question data is missing.
        ArrayList<SlideLayerInfo> slideInfos = pageInfo.getSlideListInfo();
        SlideLayerInfo slideLayerInfo = null;
        if (slideInfos != null && slideInfos.size() > 0) {
            slideLayerInfo = slideInfos.get(0);
        }
        QuestionElementInfo ocs3QuesInfo = null;
        if (slideLayerInfo != null && slideLayerInfo.getQuestionInfo() != null) {
            ocs3QuesInfo = slideLayerInfo.getQuestionInfo().getOcs3Info();
        }
        if (ocs3QuesInfo != null) {
            short quesMode = ocs3QuesInfo.getMode();
            switch (quesMode) {
                case 1:
                case 3:
                    addView(new EleQuestionChoiceView(hostContext, ocs3QuesInfo, notifyCommandListener));
                    break;

                case 2:
                    addView(new EleQuestionFillView(hostContext, ocs3QuesInfo, notifyCommandListener));
                    break;

                case 9:
                default:
                    addView(new EleQuestionNoSupportView(hostContext, ocs3QuesInfo, notifyCommandListener));
                    break;
            }
        }

    }

    /**
     * Being static, this setter affects the tap handler of every page at once, but only the
     * children of pages built afterwards.
     */
    public static void setNotifyCommandListener(Permissions.PermissionResultListener notifyCommandListener) {
        BasePageView.notifyCommandListener = notifyCommandListener;
    }

    @Override
    public boolean onInterceptHoverEvent(MotionEvent event) {
        // Simply defers to RelativeLayout.
        return super.onInterceptHoverEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // All touches that reach the page go to the gesture detector, and its result decides
        // whether the page keeps receiving the gesture.
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * Builds an image slot of the given width and a fixed height from the watermark dimension,
     * with top and right margins equal to the watermark padding. FIT_CENTER with adjustViewBounds
     * keeps the image's aspect ratio inside that slot.
     */
    private ImageView buildWatermarkView(int viewWidth) {
        ImageView markView = new ImageView(getContext());

        int padding = getResources().getDimensionPixelSize(R.dimen.ocs_watermark_paddding);
        int defaultHW = getResources().getDimensionPixelSize(R.dimen.ocs_watermark_width2);// 寬高
        MarginLayoutParams marginLayoutParams = new MarginLayoutParams(viewWidth, defaultHW);
        marginLayoutParams.setMargins(0, padding, padding, 0);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(marginLayoutParams);

        markView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        markView.setLayoutParams(layoutParams);
        markView.setAdjustViewBounds(true);
        return markView;
    }

    /**
     * Walks the tree from the last child to the first, resetting every audio view it meets. A view
     * that implements PageEventListener gets onPlaybackEnd and is not descended into; any other
     * ViewGroup is searched recursively.
     */
    private void pauseAudioRecursively(ViewGroup rootView) {
        if (rootView == null) {
            return;
        }
        for (int i = rootView.getChildCount() - 1; i >= 0; i--) {
            View view = rootView.getChildAt(i);
            if (view instanceof EleAudioView) {
                EleAudioView audioView = (EleAudioView) view;
                audioView.reset();
            }
            if (view instanceof PageEvents.PageEventListener) {
                ((PageEvents.PageEventListener) view).onPlaybackEnd();
            } else if (view instanceof ViewGroup) {
                pauseAudioRecursively((ViewGroup) view);
            }
        }
    }

    /**
     * Walks the tree backwards. A video mark view gets sendVideoMarkCommand and its own children
     * are skipped. Other ViewGroups are descended, and summary views are refreshed after their
     * subtrees have been walked.
     */
    private void recycleViewsRecursively(ViewGroup rootView) {
        if (rootView == null) {
            return;
        }

        for (int i = rootView.getChildCount() - 1; i >= 0; i--) {
            View view = rootView.getChildAt(i);
            if (view instanceof EleVideoMarkView) {
                EleVideoMarkView videoMarkView = (EleVideoMarkView) view;
                videoMarkView.sendVideoMarkCommand();
            } else {
                if (view instanceof ViewGroup) {
                    recycleViewsRecursively((ViewGroup) view);
                }
                if (view instanceof EleSummaryPageView) {
                    ((EleSummaryPageView) view).refresh();
                }
            }
        }
    }

    /**
     * Null until addContentByType has run with a non-null page.
     */
    public PageType getPageType() {
        return pageType;
    }

    /**
     * Only direct children are notified, unlike stop and start, which walk the whole tree.
     */
    public void updateState(int currentIndex) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            if (view instanceof PageEvents.PageEventListener) {
                ((PageEvents.PageEventListener) view).onPageChanged(currentIndex);
            }
        }
    }

    /**
     * Converts a rectangle given in design resolution into screen pixels and applies it as this
     * page's own layout params.
     */
    private void applyScreenLayout(int xInDesignRes, int yInDesignRes, int widthInDesignRes, int heightInDesignRes) {
        int x = ScreenScaler.getInstance(getContext()).scaleX(xInDesignRes);
        int y = ScreenScaler.getInstance(getContext()).scaleY(yInDesignRes);
        int width = ScreenScaler.getInstance(getContext()).scaleWidth(widthInDesignRes);
        int height = ScreenScaler.getInstance(getContext()).scaleHeight(heightInDesignRes);
        this.setLayoutParams(createLayoutParams(x, y, width, height));
    }

    /**
     * Pauses playback and refreshes the host's controls first. Any exception there, including a
     * host that is not OCSPlayerActivity, is printed and the method goes on.
     */
    public void showExtendPage(String pageId) {
        try {
            ((OCSPlayerActivity) hostContext).pausePlayback();
            ((OCSPlayerActivity) hostContext).refreshPageControllers();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Each cached view's tag is compared with the id. Every cached view gets its tag when
        // built below, so a match just makes that view visible again.
        boolean gotThis = false;
        for (View v : extendPageViews) {
            if (pageId.equals(v.getTag().toString())) {
                v.setVisibility(View.VISIBLE);
                gotThis = true;
            }
        }

        if (!gotThis) {
            try {
                if (pageInfo.getExtendPageMapInfo() == null) {
                    return;
                }
                // The first page listed for the id is used. Any exception while looking it up or
                // building the page is caught and printed, and nothing is added.
                List<PageInfo> exts = pageInfo.getExtendPageMapInfo().get(pageId);
                PageInfo info = exts.get(0);
                if (info != null) {
                    // Built as an extension page, so it gets a close button and a white background
                    // and no watermark.
                    BasePageView pageView = new BasePageView(getContext(), info, true);
                    pageView.setTag(pageId);
                    // Reusing this page's layout params gives the extension the same scaled size
                    // and margins as the page it covers. It is added last, so it draws on top.
                    addView(pageView, getLayoutParams());
                    pageView.setVisibility(VISIBLE);
                    extendPageViews.add(pageView);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Hides every cached extension page without removing it, so showExtendPage can show it again
     * for the same id.
     */
    public void refresh() {
        for (View view : extendPageViews) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Checks only direct children, so a video mark view nested inside another group is not
     * detected.
     */
    public boolean isVideoPage() {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            if (view instanceof EleVideoMarkView) {
                return true;
            }
        }
        return false;
    }

    /**
     * 执行暂停音频
     */
    public void stop() {
        // Covers the whole view tree, including any open extension pages, since they are child
        // ViewGroups of this page.
        pauseAudioRecursively(this);
    }

    /**
     * 执行暂停音频
     */
    public void release() {
        // Direct children are processed from last to first: audio views are reset, picture views
        // are recycled, and every ViewGroup child is searched by pauseAudioRecursively. This loop
        // does not recycle pictures nested deeper.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View view = getChildAt(i);
            if (view instanceof EleAudioView) {
                EleAudioView audioView = (EleAudioView) view;
                audioView.reset();
            }

            if (view instanceof ElePicView) {
                ElePicView elePicView = (ElePicView) view;
                elePicView.recycle();
            }

            if (view instanceof ViewGroup) {
                pauseAudioRecursively((ViewGroup) view);
            }
        }
    }


    /**
     * Runs the tree walk that sends video mark commands and refreshes summary views across the
     * whole page, including open extension pages.
     */
    public void start() {
        recycleViewsRecursively(this);
    }
}
