package app.lib.text;

import android.graphics.Typeface;

import java.io.Serializable;

/** A font by its lesson name and the typeface loaded for it. */
public class TypefaceInfo implements Serializable {

    private final String name;
    private final transient Typeface typeface;

    public TypefaceInfo(String name, Typeface typeface) {
        this.name = name;
        this.typeface = typeface;
    }

    public String getName() {
        return name;
    }

    /** The loaded typeface; after the span was read back from JSON, the default one. */
    public Typeface getTypeface() {
        return typeface != null ? typeface : Typeface.DEFAULT;
    }
}
