package com.mitalia.classx.framework.view.indicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 横向滚动的标签指示器: one tab view a data item, made by the subclass; the selected tab is active
 * and scrolled into sight.
 */
public abstract class BaseTabIndicator<T> extends HorizontalScrollView {

    /**
     * fromUser is what selectTab was given; a tap on a tab selects it with false.
     */
    public interface TabSelectedListener {
        void onTabSelected(int position, boolean fromUser);
    }

    private final LinearLayout tabContainer;
    private final List<TabItemtView<T>> tabViews = new ArrayList<>();
    private TabSelectedListener tabSelectedListener;
    private int selectedIndex = -1;

    public BaseTabIndicator(Context context) {
        this(context, null);
    }

    public BaseTabIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        tabContainer = new LinearLayout(context);
        tabContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public abstract TabItemtView<T> createTabItemView(int index, int yOffset, T tabData);

    public void setTabSelectedListener(TabSelectedListener listener) {
        this.tabSelectedListener = listener;
    }

    /**
     * Rebuilds the tabs; the one selected before stays selected while it still exists, else the
     * first.
     */
    public void setTabDataList(List<T> dataList) {
        tabContainer.removeAllViews();
        tabViews.clear();
        for (int i = 0; i < dataList.size(); i++) {
            final int index = i;
            TabItemtView<T> tab = createTabItemView(i, 0, dataList.get(i));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(index, false);
                }
            });
            tabViews.add(tab);
            tabContainer.addView(tab, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        int index = selectedIndex >= 0 && selectedIndex < tabViews.size() ? selectedIndex : 0;
        selectedIndex = -1;
        if (!tabViews.isEmpty()) {
            markSelected(index);
        }
    }

    public void selectTab(int position, boolean fromUser) {
        if (position < 0 || position >= tabViews.size()) {
            return;
        }
        markSelected(position);
        if (tabSelectedListener != null) {
            tabSelectedListener.onTabSelected(position, fromUser);
        }
    }

    private void markSelected(int position) {
        selectedIndex = position;
        for (TabItemtView<T> tab : tabViews) {
            tab.setActive(tab.getIndex() == position);
        }
        final View tab = tabViews.get(position);
        post(new Runnable() {
            @Override
            public void run() {
                smoothScrollTo(Math.max(0, tab.getLeft() - (getWidth() - tab.getWidth()) / 2), 0);
            }
        });
    }

    /**
     * One tab: its index among the tabs and its data; the subclass draws the active and inactive
     * looks.
     */
    public abstract static class TabItemtView<T> extends FrameLayout {
        protected int index;
        protected T tabData;

        public TabItemtView(Context context) {
            super(context);
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public void setTabData(T tabData) {
            this.tabData = tabData;
        }

        public abstract void setActive(boolean isActive);
    }
}
