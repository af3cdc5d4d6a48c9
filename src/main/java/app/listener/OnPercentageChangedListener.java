/*
 * Callback passing a PercentageViewBehavior together with the percent value it reports.
 */
package app.listener;

import com.mitalia.classx.framework.view.behavior.PercentageViewBehavior;

public interface OnPercentageChangedListener {
    void onPercentageChanged(PercentageViewBehavior behavior, float percent);
}
