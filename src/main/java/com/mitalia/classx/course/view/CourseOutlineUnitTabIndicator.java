/*
 * Draws a tab strip whose tabs each show a text label above an underline view. The indicator
 * builds one UnitTabItem per tab, and each item inflates its own layout. Calling setActive on an
 * item refreshes its label, switches the label between a dark and a light grey, and shows or hides
 * the underline.
 */
package com.mitalia.classx.course.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.mitalia.classx.R;
import com.mitalia.classx.framework.view.indicator.BaseTabIndicator;

public class CourseOutlineUnitTabIndicator extends BaseTabIndicator<String> {

    public CourseOutlineUnitTabIndicator(Context context) {
        this(context, null);
    }

    public CourseOutlineUnitTabIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public TabItemtView<String> createTabItemView(int index, int yOffset, String tabData) {
        return new UnitTabItem(getContext(), index, yOffset, tabData);
    }

    public class UnitTabItem extends TabItemtView<String> {
        private TextView titleView;

        private View indicatorView;
        private View rootView;

        public UnitTabItem(Context context, int index, int yOffset, String tabData) {
            super(context);
            // Index and label must be set before initView, because initView calls setActive, which
            // writes tabData into the title.
            this.setIndex(index);
            this.setTabData(tabData);

            initView();
        }

        private void initView() {
            // The layout is inflated with a null parent, so its root layout_* attributes are not
            // applied; the next lines attach it with addView.
            rootView = LayoutInflater.from(getContext()).inflate(R.layout.classx_framework_indaicator_layout_home_page_unit_tab, null);
            titleView = rootView.findViewById(R.id.tab_name);
            indicatorView = rootView.findViewById(R.id.tab_indicator);

            // Each tab starts inactive.
            this.setActive(false);
            addView(rootView);
        }

        @Override
        public void setActive(boolean isActive) {
            titleView.setText(tabData);
            titleView.setTextColor(Color.parseColor(isActive ? "#333D48" : "#B4B9BF"));
            // INVISIBLE rather than GONE keeps the underline's space, so a tab keeps its height
            // when it changes state.
            indicatorView.setVisibility(isActive ? VISIBLE : INVISIBLE);
        }
    }
}
