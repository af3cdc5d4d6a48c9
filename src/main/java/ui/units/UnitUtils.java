/*
 * Converts dimension values to pixels, then applies a screen scale depending on the player's
 * lesson state.
 */
package ui.units;

import app.player2.PlayerBusiness;
import app.ui.ScreenScaler;
import app.config.LessonItem;
import app.player.trigger.ScreenAdapter;

public class UnitUtils {


    /**
     * Converts a value in the given unit to pixels, scaled to the screen once lesson info is available.
     */
    public static int toPixels(float pValue, Dimension.UnitType type) {

        if (type == Dimension.UnitType.PX) {
            pValue *= 1;
        } else if (type == Dimension.UnitType.PT) {
            // Points to pixels at 4/3: 12pt becomes 16.
            pValue = pValue * 4.0f / 3.0f;
        } else if (type == Dimension.UnitType.EM) {
            // One em is taken as 16 pixels: 2em becomes 32.
            pValue *= 16;
        } else if (type == Dimension.UnitType.PERCENTAGE) {
            // Percentages skip screen scaling and are returned truncated.
            return (int) pValue;
        }
        // Without lesson info the converted value is truncated, not rounded or scaled.
        if (PlayerBusiness.getInstance().getLessonInfo() == null) {
            return (int) pValue;
        }
        return Math.round(pValue * ScreenAdapter.getScale());

    }

    public static int scaleByDensity(int pixels) {
        LessonItem lesson = PlayerBusiness.getInstance().getCurrentLesson();
        // Only version "3" lessons without mCompulsoryFivePlay are scaled; all others keep their
        // pixel value.
        if (lesson != null && "3".equals(lesson.mVersion)
                && !lesson.mCompulsoryFivePlay) {
            return Math.round(pixels * ScreenScaler.getScale());
        }
        return pixels;
    }

}
