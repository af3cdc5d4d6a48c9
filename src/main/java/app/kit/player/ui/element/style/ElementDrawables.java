package app.kit.player.ui.element.style;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

/**
 * Backgrounds of the choice options, built in code: a rounded box that turns blue when the option
 * is checked. A new drawable is returned on each call, as each option keeps its own state.
 */
public class ElementDrawables {

    private static final int NORMAL_FILL = Color.WHITE;
    private static final int NORMAL_STROKE = Color.parseColor("#CCCCCC");
    private static final int CHECKED_FILL = Color.parseColor("#DDEEFF");
    private static final int CHECKED_STROKE = Color.parseColor("#3A8EE6");

    public static Drawable getOptionBackground() {
        return createStateList(4);
    }

    /**
     * Options that hold an audio player are pill shaped, so the player sits in the round end.
     */
    public static Drawable getAudioOptionBackground() {
        return createStateList(24);
    }

    private static Drawable createStateList(int cornerDp) {
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_checked}, createBox(cornerDp, CHECKED_FILL, CHECKED_STROKE));
        states.addState(new int[]{}, createBox(cornerDp, NORMAL_FILL, NORMAL_STROKE));
        return states;
    }

    private static GradientDrawable createBox(int cornerDp, int fill, int stroke) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        GradientDrawable box = new GradientDrawable();
        box.setShape(GradientDrawable.RECTANGLE);
        box.setCornerRadius(cornerDp * density);
        box.setColor(fill);
        box.setStroke(Math.max(1, (int) density), stroke);
        return box;
    }
}
