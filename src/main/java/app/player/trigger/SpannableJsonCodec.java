/*
 * Converts a SpannableStringBuilder to a Gson JsonObject and back, carrying the text together with
 * its spans. toJson collects the builder's ParcelableSpans except FontFamilySpan and records each
 * span's start, end and flags in parallel arrays. It stores the span list and each array as JSON
 * text under a prefixed key. toSpannableString parses those strings again and reapplies span i
 * with start i, end i and flags i. Both directions share one lazily built Gson that knows the
 * concrete span classes.
 */
package app.player.trigger;

import android.text.ParcelableSpan;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;

import com.quavivik.htmlparse.spans.AlignNormalSpan;
import com.quavivik.htmlparse.spans.AlignOppositeSpan;
import com.quavivik.htmlparse.spans.BorderSpan;
import com.quavivik.htmlparse.spans.CenterSpan;
import com.quavivik.htmlparse.spans.FontFamilySpan;
import com.quavivik.htmlparse.spans.HJURLSpan;
import com.quavivik.htmlparse.spans.LineHeightSpan;
import com.quavivik.htmlparse.spans.ListItemSpan;
import com.quavivik.htmlparse.spans.SubscriptSpan;
import com.quavivik.htmlparse.spans.SuperscriptSpan;
import com.quavivik.ocs.effect.span.AlphaSpan;
import com.quavivik.ocs.effect.span.BlankFillSpan;
import com.quavivik.ocs.effect.span.FontStyleSpan;
import com.quavivik.ocs.effect.span.TypeSpan;

import app.util.Logger;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.List;

public class SpannableJsonCodec {
    /**
     * Every key shares this prefix, and the decoder looks up exactly these five names, so renaming
     * any of them makes JSON written earlier unreadable.
     */
    private static final String KEY_PREFIX = "OCS:SpannableStringBuilder:";
    private static final String KEY_STRING = KEY_PREFIX + "string";
    private static final String KEY_SPAN_OBJECTS = KEY_PREFIX + "spanObjects";
    private static final String KEY_SPAN_START = KEY_PREFIX + "spanStart";
    private static final String KEY_SPAN_END = KEY_PREFIX + "spanEnd";
    private static final String KEY_SPAN_FLAGS = KEY_PREFIX + "spanFlags";

    /**
     * Built on the first call to getGson and then reused by both directions.
     */
    private static Gson gson;

    private static Gson getGson() {
        if (gson == null) {
            // Registers each concrete span class under ParcelableSpan so an array typed as
            // ParcelableSpan[] can be written and read back as its real classes. Any span class
            // that toJson may meet needs an entry here for it to round-trip.
            RuntimeTypeAdapterFactory factory = RuntimeTypeAdapterFactory
                    .of(ParcelableSpan.class)
                    .registerSubtype(FontFamilySpan.class)
                    .registerSubtype(LineHeightSpan.class)
                    .registerSubtype(ForegroundColorSpan.class)
                    .registerSubtype(BackgroundColorSpan.class)
                    .registerSubtype(ListItemSpan.class)
                    .registerSubtype(HJURLSpan.class)
                    .registerSubtype(SubscriptSpan.class)
                    .registerSubtype(SuperscriptSpan.class)
                    .registerSubtype(CenterSpan.class)
                    .registerSubtype(BorderSpan.class)
                    .registerSubtype(AlignNormalSpan.class)
                    .registerSubtype(AlignOppositeSpan.class)
                    .registerSubtype(AbsoluteSizeSpan.class)
                    .registerSubtype(UnderlineSpan.class)
                    .registerSubtype(StrikethroughSpan.class)
                    .registerSubtype(BlankFillSpan.class)
                    .registerSubtype(FontStyleSpan.class)
                    .registerSubtype(TypeSpan.class)
                    .registerSubtype(AlphaSpan.class);

            gson = new GsonBuilder().registerTypeAdapterFactory(factory).create();
        }
        return gson;
    }

    /**
     * Any failure is caught, logged with its stack trace and turned into a null return instead of
     * an exception, so callers must check for null. Failures include a missing key, a value that
     * is not valid JSON, or offset arrays shorter than the span list.
     */
    public static SpannableString toSpannableString(JsonElement json) throws JsonParseException {
        try {
            JsonObject object = json.getAsJsonObject();
            Gson gson = getGson();

            SpannableString spannableString = new SpannableString(object.get(
                    KEY_STRING).getAsString());
            // Each value is itself JSON text stored as a string, so it is parsed a second time
            // here; for instance a span-start value of "[0,4]" becomes the int array {0, 4}.
            ParcelableSpan[] spanObjects = gson.fromJson(object.get(
                    KEY_SPAN_OBJECTS).getAsString(),
                    ParcelableSpan[].class);
            int[] spanStart = gson.fromJson(object.get(
                    KEY_SPAN_START).getAsString(),
                    int[].class);
            int[] spanEnd = gson.fromJson(object.get(
                    KEY_SPAN_END).getAsString(),
                    int[].class);
            int[] spanFlags = gson.fromJson(object.get(
                    KEY_SPAN_FLAGS).getAsString(), int[].class);
            // The loop runs over the span array, so the three int arrays must be at least as long.
            // setSpan also throws, and the whole result is discarded, when an end lies past the
            // text or before its start.
            for (int i = 0; i < spanObjects.length; i++) {
                spannableString.setSpan(spanObjects[i], spanStart[i], spanEnd[i],
                        spanFlags[i]);
            }

            return spannableString;
        } catch (Exception e) {
            Logger.error(Log.getStackTraceString(e));
        }

        return null;
    }

    public static JsonElement toJson(SpannableStringBuilder spannableStringBuilder) {
        // getSpans over the full length with ParcelableSpan.class returns every span of that type
        // attached to the builder.
        ParcelableSpan[] objects = spannableStringBuilder.getSpans(0,
                spannableStringBuilder.length(), ParcelableSpan.class);
        // FontFamilySpan is left out of the serialized spans
        List<ParcelableSpan> objectsList = new ArrayList<>();
        for (ParcelableSpan object : objects) {
            if (!(object instanceof FontFamilySpan)) {
                objectsList.add(object);
            }
        }
        // The rebuilt array holds only the kept spans, so index i in objects, starts, ends and
        // flags always names the same span.
        int length = objectsList.size();
        objects = new ParcelableSpan[length];
        objectsList.toArray(objects);

        int[] starts = new int[length];
        int[] ends = new int[length];
        int[] flags = new int[length];
        for (int i = 0; i < length; i++) {
            // Offsets are read from this builder, so they index into the same text written under
            // KEY_STRING, which toSpannableString relies on when reapplying them.
            starts[i] = spannableStringBuilder.getSpanStart(objects[i]);
            ends[i] = spannableStringBuilder.getSpanEnd(objects[i]);
            flags[i] = spannableStringBuilder.getSpanFlags(objects[i]);
        }

        JsonObject json = new JsonObject();
        Gson gson = getGson();

        // toString gives the plain characters without spans. For example, "Hi there" with an
        // UnderlineSpan over 0 to 2 yields the string "Hi there", a one-element span list, starts
        // "[0]" and ends "[2]".
        json.addProperty(
                KEY_STRING,
                spannableStringBuilder.toString());
        // Arrays are stored as string properties holding JSON text rather than as nested JSON
        // arrays, matching the getAsString calls in toSpannableString.
        json.addProperty(KEY_SPAN_OBJECTS,
                gson.toJson(objects, ParcelableSpan[].class));
        json.addProperty(KEY_SPAN_START, gson.toJson(starts, int[].class));
        json.addProperty(KEY_SPAN_END, gson.toJson(ends, int[].class));
        json.addProperty(KEY_SPAN_FLAGS, gson.toJson(flags, int[].class));

        return json;
    }
}
