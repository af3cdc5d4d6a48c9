/*
 * Keeps the interactive state of each page in memory, keyed by page id, so a page can be rebuilt
 * as the user left it. It also saves that state to CacheUtil as JSON and loads it back.
 * savePageState and saveLayerState read views into OCSElementAttributes in page units, and
 * applyPageState and applyElementState write them back scaled to the current screen. persist
 * writes the whole map under PlayerBusiness's page-state key, and restore replaces the map from
 * that key. Styled text goes through SpannableJsonCodec both ways. After a restore, each page's
 * evaluation data goes to BarrageManager, and pages not marked as skip-prohibited are removed from
 * the current story in PlayerBusiness.
 */
package app.player3;

import android.os.Build;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.reflect.TypeToken;
import com.quavivik.htmlparse.spans.FontFamilySpan;
import com.quavivik.htmlparse.spans.LineHeightSpan;
import com.quavivik.ocs.playv5.model.EleLayoutAttributes;
import com.quavivik.ocs.playv5.model.OCSElementAttributes;
import com.quavivik.ocs.playv5.model.OCSEvaluationData;
import com.quavivik.ocs.playv5.model.OCSPageState;
import com.quavivik.ocs.playv5.ui.ele.EleCheckBox;
import com.quavivik.ocs.playv5.ui.ele.EleDragDropLayout;
import com.quavivik.ocs.playv5.ui.ele.EleDynamicPanelView;
import com.quavivik.ocs.playv5.ui.ele.EleEvaluate;
import com.quavivik.ocs.playv5.ui.ele.EleRadioButton;
import com.quavivik.ocs.playv5.ui.ele.EleTextView;
import com.quavivik.ocs.playv5.ui.page.OCSLayerView;

import app.dragdrop.DragDropController;
import app.lib.player.module.ui.element.ElementContract.AnimatedElement;
import app.lib.player.module.ui.element.ElementContract.ElementView;
import app.lib.player.module.ui.element.ElementContract.IdentifiableView;
import app.util.Logger;
import app.player.listener.TextListener;
import app.player.trigger.BarrageManager;
import app.player.trigger.CacheUtil;
import app.player.trigger.DeviceUtils2;
import app.player.trigger.ScreenAdapter;
import app.player.trigger.SpannableJsonCodec;
import app.player2.PlayerBusiness;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A single shared instance is reached through getInstance, and every method works on the one pages
 * map it holds.
 */
public class PageStateCache {

    /**
     * Maps page id to saved state. Only restore replaces the map; the clear methods empty it
     * instead of dropping it.
     */
    private Map<String, OCSPageState> pages = new HashMap<>();
    private static PageStateCache instance;

    private PageStateCache() {
    }

    /**
     * Reports whether set holds another span object, not equal to span, of exactly the same class
     * over the same start and end with the same flags. Both objects are looked up in the same
     * spanned text, so both must be attached to it.
     */
    private boolean hasSameSpan(Spanned spanned, List set, Object span) {
        boolean has = false;
        for (int i = 0; i < set.size(); i++) {
            Object object = set.get(i);
            int start = spanned.getSpanStart(object);
            int end = spanned.getSpanEnd(object);
            int flags = spanned.getSpanFlags(object);
            int myStart = spanned.getSpanStart(span);
            int myEnd = spanned.getSpanEnd(span);
            int myFlag = spanned.getSpanFlags(span);
            if (!span.equals(object) && object.getClass().equals(span.getClass()) && start == myStart && end == myEnd && flags == myFlag) {
                has = true;
                break;
            }
        }
        return has;
    }

    /**
     * Walks the spans from last to first and keeps one only if no kept span already matches it. So
     * of two AbsoluteSizeSpans both on 0..5 with equal flags, the one later in getSpans order
     * survives. The first span checked always finds the kept list empty, so any text with at least
     * one span comes back as a new SpannableStringBuilder. Plain text and text without spans are
     * returned as given.
     */
    private CharSequence dedupeSpans(CharSequence spanned) {
        if (spanned instanceof Spanned) {
            List spans = new ArrayList();
            Object[] spanObjs = ((Spanned) spanned).getSpans(0, spanned.length(), Object.class);
            for (int i = spanObjs.length - 1; i >= 0; i--) {
                if (!hasSameSpan((Spanned) spanned, spans, spanObjs[i])) {
                    spans.add(spanObjs[i]);
                }
            }
            if (spans.size() > 0) {
                SpannableStringBuilder b = new SpannableStringBuilder(spanned);
                b.clearSpans();
                // The kept list is in reverse order, so adding from its end puts spans back in
                // their getSpans order. Their ranges and flags are read from the source text.
                for (int i = spans.size() - 1; i >= 0; i--) {
                    Object span = spans.get(i);
                    b.setSpan(span, ((Spanned) spanned).getSpanStart(span), ((Spanned) spanned).getSpanEnd(span), ((Spanned) spanned).getSpanFlags(span));
                }
                return b;
            }
        }
        return spanned;
    }

    /**
     * Created lazily on the first call; later calls return the same object.
     */
    public static PageStateCache getInstance() {
        if (instance == null) {
            instance = new PageStateCache();
        }
        return instance;
    }

    public void clearCache() {
        if (pages != null) {
            pages.clear();
        }
    }

    /**
     * Drops the stored JSON under the current page-state key and every page held in memory.
     */
    public void clearPersistent() {
        CacheUtil.remove(PlayerBusiness.getInstance().getPageStateKey());
        if (pages != null) {
            pages.clear();
        }
    }

    public void clearPersistentFor(String storyId, String pageId) {
        // The key is the prefix followed directly by storyId and pageId, with no separator. The
        // whole in-memory map is then cleared, not only that page.
        CacheUtil.remove("com.quavivik.ocs.pagestates" + storyId + pageId);
        if (pages != null) {
            pages.clear();
        }
    }

    public OCSPageState getPageState(String pageId) {
        return pages.get(pageId);
    }

    public OCSElementAttributes getElementAttributes(String pageId, String elementId) {
        OCSPageState state = pages.get(pageId);
        return state != null ? state.get(elementId) : null;
    }

    public boolean hasPageState(String pageId) {
        return pages.get(pageId) != null;
    }

    public void restore() {
        // Nothing happens when no JSON is stored under the current key.
        String pageStateJson = CacheUtil.getString(PlayerBusiness.getInstance().getPageStateKey(), "");
        if (!TextUtils.isEmpty(pageStateJson)) {
            Type type = new TypeToken<HashMap<String, OCSPageState>>() {
            }.getType();
            // A JSON string becomes a plain CharSequence, and a JSON object is rebuilt into styled
            // text by SpannableJsonCodec. This matches what persist writes for Spanned values.
            Gson gson = new GsonBuilder().
                    registerTypeAdapter(CharSequence.class, new JsonDeserializer<CharSequence>() {
                        @Override
                        public CharSequence deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
                            if (!json.isJsonObject()) {
                                return json.getAsString();
                            } else {
                                return SpannableJsonCodec.toSpannableString(json);
                            }
                        }
                    }).create();
            try {

                HashMap<String, OCSPageState> pages = gson.fromJson(pageStateJson, type);
                // If parsing throws or yields null, the current map is kept, and the two follow-up
                // steps below still run on it.
                if (pages != null) {
                    this.pages = pages;
                }
            } catch (Exception e) {
                Logger.error(e.getMessage());
            }
            saveEvaluationData();
            syncPageProgress();
        }
    }

    public void removePage(String pageId) {
        if (pages != null) {
            pages.remove(pageId);
        }
    }

    /**
     * Merges one layer's attributes into the page's state, creating the state if the page has
     * none. It stores the state back, so later calls for the same page add to it.
     */
    public void saveLayerState(String pageId, OCSLayerView layerView) {

        OCSPageState state = pages.get(pageId);

        if (state == null) {
            state = new OCSPageState();
        }

        // The view is read only after endAnimation returns, so whatever state endAnimation leaves
        // is what gets saved.
        layerView.endAnimation();

        OCSElementAttributes attributes = captureViewAttributes(layerView);
        EleLayoutAttributes layoutAttributes = layerView.getLayoutAttributes();
        // Drag and drop flags come from the layout attributes, since captureViewAttributes does
        // not read them.
        attributes.dragEnable = layoutAttributes.dragEnable;
        attributes.dropEnable = layoutAttributes.dropEnable;
        state.put(layerView.getViewId(), attributes);

        pages.put(pageId, state);

    }

    /**
     * Every ElementView must also be a View, because each is cast to one. Attributes go under the
     * map key, while applyElementState looks them up by getViewId(), so restoring relies on the
     * two matching.
     */
    public void savePageState(String pageId, LinkedHashMap<String, ElementView> viewMap, DragDropController dragDrop) {

        OCSPageState state = pages.get(pageId);

        if (state == null) {
            state = new OCSPageState();
        }

        for (String id : viewMap.keySet()) {

            ElementView view = viewMap.get(id);

            if (view instanceof AnimatedElement) {
                ((AnimatedElement) view).endAnimation();
            }

            OCSElementAttributes attributes = captureQuestionAttributes((View) view, dragDrop);

            OCSEvaluationData data = getEvaluationData((View) view);

            EleLayoutAttributes layoutAttributes = view.getLayoutAttributes();
            attributes.dragEnable = layoutAttributes.dragEnable;
            attributes.dropEnable = layoutAttributes.dropEnable;
            state.put(id, attributes);

            // When the view is an EleEvaluate that returns data, that data shares the page state
            // under its own key, next to the element attributes.
            if (data != null) {
                state.put(data.getKey(), data);
            }
        }

        pages.put(pageId, state);

    }

    public void persist() {
        // Writes nothing when the map is empty, so the JSON already stored under the key stays as
        // it was.
        if (pages != null && pages.size() > 0) {
            String jsonKey = PlayerBusiness.getInstance().getPageStateKey();

            // Spanned values at any depth of the map are copied into a SpannableStringBuilder and
            // written through SpannableJsonCodec. The CharSequence adapter in restore reads them
            // back.
            JsonSerializer<Spanned> ser = new JsonSerializer<Spanned>() {
                @Override
                public JsonElement serialize(Spanned src, Type typeOfSrc, JsonSerializationContext context) {
                    SpannableStringBuilder spanned = new SpannableStringBuilder(src);
                    return SpannableJsonCodec.toJson(spanned);
                }
            };
            Gson gson = new GsonBuilder()
                    .registerTypeHierarchyAdapter(Spanned.class, ser)
                    .create();
            // Skip flags are refreshed first, so the JSON carries the current prohibitSkipPage for
            // each page. syncPageProgress reads that flag after the next restore.
            refreshSkipState();
            String pageStateJson = gson.toJson(pages);
            CacheUtil.putString(jsonKey, pageStateJson);
        }
    }

    private OCSEvaluationData getEvaluationData(View view) {
        OCSEvaluationData data = null;
        if (view instanceof EleEvaluate) {
            data = ((EleEvaluate) view).getEvaluationData();
        }
        return data;
    }

    /**
     * Hands each page's evaluationDatas to BarrageManager keyed by page id; pages whose state is
     * null are skipped.
     */
    private void saveEvaluationData() {
        if (pages != null && !pages.isEmpty()) {
            for (Map.Entry<String, OCSPageState> entry : pages.entrySet()) {
                OCSPageState state = entry.getValue();
                if (state != null) {
                    BarrageManager.getInstance().putEvaluationData(entry.getKey(), state.evaluationDatas);
                }
            }
        }
    }

    /**
     * For every page whose state is present and not marked prohibitSkipPage, removes the page at
     * that page's index from the current story through PlayerBusiness.
     */
    private void syncPageProgress() {
        for (Map.Entry<String, OCSPageState> entry : pages.entrySet()) {
            OCSPageState state = entry.getValue();
            if (state != null && !state.prohibitSkipPage) {
                String storyId = StoryNavigator.getInstance().getCurrentStory().storyId;
                int pageIndex = PlayerBusiness.getInstance().getPageIndexById(entry.getKey());
                PlayerBusiness.getInstance().removeStoryPage(storyId, pageIndex);
            }
        }
    }


    /**
     * Each page's flag is taken from PlayerBusiness by the page's index, overwriting whatever
     * value was stored.
     */
    private void refreshSkipState() {
        for (Map.Entry<String, OCSPageState> entry : pages.entrySet()) {
            OCSPageState state = entry.getValue();
            int pageIndex = PlayerBusiness.getInstance().getPageIndexById(entry.getKey());
            state.prohibitSkipPage = PlayerBusiness.getInstance().isSkipProhibited(pageIndex);
        }
    }

    /**
     * Returns null for empty text. Each AbsoluteSizeSpan and LineHeightSpan is replaced by one
     * scaled by the current screen scale over the saved pageScale. For example, a size of 20 saved
     * at scale 2.0 and shown at 1.5 becomes round(1.5 * 20 / 2.0) = 15. Other spans are copied
     * unchanged.
     */
    private SpannableString buildScaledText(OCSElementAttributes attributes) {
        SpannableString spannableString = null;
        CharSequence text = attributes.text;
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        float PageScale = attributes.pageScale;
        Object[] spans;
        if (text instanceof Spanned) {
            Spanned spanned = (Spanned) text;
            spannableString = new SpannableString(text);
            // Spans are read from the original text, so removing them from the copy does not
            // disturb the loop. Each replacement keeps the old span's range and flags.
            spans = (spanned).getSpans(0, spanned.length(), Object.class);
            for (int i = 0; i < spans.length; i++) {
                Object span = spans[i];
                int start = spanned.getSpanStart(span);
                int end = spanned.getSpanEnd(span);
                int flags = spanned.getSpanFlags(span);

                Object scaledSpan = null;
                if (span instanceof AbsoluteSizeSpan) {
                    int size = ((AbsoluteSizeSpan) span).getSize();
                    int deviceSize = Math.round(ScreenAdapter.getScale() * size / PageScale);
                    scaledSpan = new AbsoluteSizeSpan(deviceSize);
                    spannableString.removeSpan(span);
                }
                if (span instanceof LineHeightSpan) {
                    int height = ((LineHeightSpan) span).getHeight();
                    int deviceHeight = Math.round(ScreenAdapter.getScale() * height / PageScale);
                    scaledSpan = new LineHeightSpan(deviceHeight);
                    spannableString.removeSpan(span);
                }
                if (scaledSpan != null) {
                    spannableString.setSpan(scaledSpan, start, end, flags);
                }
            }
        } else {
            spannableString = new SpannableString(attributes.text);
        }
        return spannableString;
    }

    /**
     * Does nothing when the page, or this view id, has no saved attributes. Saved page units are
     * turned back into pixels through ScreenAdapter. Then type-specific state is restored: checked
     * state for radio buttons and check boxes, rescaled text for EleTextView, and status for
     * EleDynamicPanelView.
     */
    public void applyElementState(final String pageId, final ElementView elementView) {
        OCSPageState state = pages.get(pageId);
        if (state == null) {
            return;
        }
        final View view = (View) elementView;
        OCSElementAttributes attributes = state.get(elementView.getViewId());
        if (attributes == null)
            return;
        view.setAlpha(attributes.alpha);

        view.setVisibility(attributes.visibility);

        // A child of an EleDragDropLayout gets a zero left and top, so only its size is restored
        // from the saved values.
        boolean isLayoutCtrl = view.getParent() instanceof EleDragDropLayout;
        int left = isLayoutCtrl ? 0 : ScreenAdapter.getInstance().scaleFloatToPx(attributes.x);
        int top = isLayoutCtrl ? 0 : ScreenAdapter.getInstance().scaleFloatToPxCeil(attributes.y);
        int width = ScreenAdapter.getInstance().scaleFloatToPx(attributes.width);
        int height = ScreenAdapter.getInstance().scaleFloatToPxCeil(attributes.height);

        view.setLayoutParams(DeviceUtils2.createLayoutParams(left, top, width, height));

        view.setRotation(attributes.rotation);
        view.setScaleX(attributes.scaleX);
        view.setScaleY(attributes.scaleY);
        // setClipBounds exists from API 18 on. Passing null removes any clip rectangle left on the
        // view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            view.setClipBounds(null);
        }
        view.setTranslationX(ScreenAdapter.getInstance().scaleFloatToPx(attributes.translationX));
        view.setTranslationY(ScreenAdapter.getInstance().scaleFloatToPxCeil(attributes.translationY));
        if (view instanceof EleRadioButton || view instanceof EleCheckBox) {
            ((CompoundButton) view).setChecked(attributes.isChecked);
        } else {
            if (view instanceof EleTextView) {
                EleTextView textView = (EleTextView) view;
                CharSequence oldText = textView.getText();
                final SpannableString spanned = buildScaledText(attributes);
                // A null result from buildScaledText is set directly, which TextView shows as
                // empty text.
                if (TextUtils.isEmpty(spanned)) {
                    textView.setText(spanned);
                } else {
                    // When the view has no text yet, the restored text is shown now, and a
                    // one-shot callback waits for the view's own text. The callback removes
                    // itself, then spreads that text's last FontFamilySpan over the whole restored
                    // text and sets it again. Text that is not Spanned, or has no FontFamilySpan,
                    // leaves the restored text as it is.
                    if (TextUtils.isEmpty(oldText)) {
                        textView.setText(spanned);
                        textView.setTextLoadedCallback(new TextListener() {
                            @Override
                            public void onText(CharSequence text) {
                                ((EleTextView) view).setTextLoadedCallback(null);
                                if (!(text instanceof Spanned)) {
                                    return;
                                }
                                FontFamilySpan[] spans = ((Spanned) text).getSpans(0, text.length(), FontFamilySpan.class);
                                if (spans != null && spans.length > 0) {
                                    spanned.setSpan(spans[spans.length - 1], 0, spanned.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    ((EleTextView) view).setText(spanned);
                                }
                            }
                        });
                    } else {
                        // When text is already present, its last FontFamilySpan is laid over the
                        // whole restored text right away, so the restored text keeps the view's
                        // font.
                        if (oldText instanceof Spanned) {
                            FontFamilySpan[] spans = ((Spanned) oldText).getSpans(0, oldText.length(), FontFamilySpan.class);
                            if (spans != null && spans.length > 0) {
                                spanned.setSpan(spans[spans.length - 1], 0, spanned.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        }
                        textView.setText(spanned);
                    }
                    textView.updateWidthForLines(spanned);
                }
            } else if (view instanceof EleDynamicPanelView) {
                ((EleDynamicPanelView) view).changeStatus(attributes.status);
            }
        }
    }

    /**
     * Does nothing when the page has no saved state. Otherwise it restores every view in viewMap.
     * Then, when a controller is given and the view has saved attributes, it restores that view's
     * drag and drop state.
     */
    public void applyPageState(String pageId, LinkedHashMap<String, ElementView> viewMap, DragDropController dragDrop) {

        OCSPageState state = pages.get(pageId);

        if (state == null) {
            return;
        }
        Iterator<String> it = viewMap.keySet().iterator();
        while (it.hasNext()) {
            String key = it.next();
            ElementView elementView = viewMap.get(key);
            View view = (View) elementView;
            String viewId = elementView.getViewId();
            OCSElementAttributes attributes = state.get(viewId);
            applyElementState(pageId, elementView);
            if (dragDrop != null && attributes != null) {
                // A saved draggable view loses its touch listener while the controller is
                // disabled.
                if (attributes.dragEnable && !dragDrop.isEnabled()) {
                    view.setOnTouchListener(null);
                }
                // For a saved drop target, the controller gets the view map and the saved enabled
                // flag. The drop layout is then emptied, and the saved child ids are attached
                // again in their saved order.
                if (attributes.dropEnable) {
                    dragDrop.setViewMap(viewMap);
                    dragDrop.setEnabled(attributes.questionEnable);
                    List<String> ids = attributes.questionInputIds;
                    if (ids != null) {
                        EleDragDropLayout dropView = dragDrop.findLayout(viewId);
                        if (dropView != null) {
                            dropView.removeAllViews();
                            for (int i = 0; i < ids.size(); i++) {

                                dragDrop.attachElement(dropView, ids.get(i));
                            }

                        }
                    }
                    // The flag is applied both before and after the children are attached, so the
                    // controller ends with the saved value.
                    dragDrop.setEnabled(attributes.questionEnable);
                }
            }

        }
    }

    // Positions and sizes are stored in page units, i.e. divided by the current screen scale.
    private OCSElementAttributes captureViewAttributes(View view) {
        OCSElementAttributes attributes = new OCSElementAttributes();
        float translationX = view.getTranslationX();
        float translationY = view.getTranslationY();
        float scale = ScreenAdapter.getScale();
        attributes.alpha = view.getAlpha();
        // getX includes the translation, so the translation is subtracted and stored separately.
        // At scale 1.5, a view laid out at 300 px with translationX 60 has getX 360, giving x =
        // (360 - 60) / 1.5 = 200 and translationX = 40.
        attributes.x = (view.getX() - translationX) / scale;
        attributes.y = (view.getY() - translationY) / scale;
        // Width and height are rounded to whole page units, while x, y and the translations keep
        // their fractions.
        attributes.width = Math.round(view.getWidth() / scale);
        attributes.height = Math.round(view.getHeight() / scale);
        attributes.rotation = view.getRotation();
        attributes.scaleX = view.getScaleX();
        attributes.scaleY = view.getScaleY();
        attributes.pageScale = ScreenAdapter.getScale();
        attributes.translationX = translationX / scale;
        attributes.translationY = translationY / scale;
        attributes.pageScale = scale;
        attributes.visibility = view.getVisibility();
        // Only one kind of content is captured: checked state for radio buttons and check boxes,
        // deduplicated text for any other TextView, or the current status for an
        // EleDynamicPanelView.
        if (view instanceof EleRadioButton || view instanceof EleCheckBox) {
            attributes.isChecked = ((CompoundButton) view).isChecked();
        } else if (view instanceof TextView) {
            attributes.text = dedupeSpans(((TextView) view).getText());
        } else if (view instanceof EleDynamicPanelView) {
            attributes.status = ((EleDynamicPanelView) view).getCurrentStatus();
        }
        return attributes;
    }

    /**
     * Adds drag and drop state to the plain capture when a controller is given. It records the ids
     * of the drop layout's children in child order, or an empty list when the view has no drop
     * layout, plus the controller's enabled flag. Each child must be an IdentifiableView.
     */
    private OCSElementAttributes captureQuestionAttributes(View view, DragDropController dragDrop) {

        OCSElementAttributes attributes = captureViewAttributes(view);

        if (dragDrop != null) {
            EleDragDropLayout dropView = dragDrop.findLayout(((IdentifiableView) view).getViewId());
            int childCount = dropView == null ? 0 : dropView.getChildCount();
            List<String> ids = new ArrayList<>();
            for (int i = 0; i < childCount; i++) {
                ids.add(((IdentifiableView) dropView.getChildAt(i)).getViewId());
            }
            attributes.questionInputIds = ids;

            attributes.questionEnable = dragDrop.isEnabled();
        }

        return attributes;
    }

}
