/*
 * Creates and tracks the BasePageView pages of a ViewPager, keyed by position, and passes time,
 * lock and gesture settings on to them. instantiateItem makes sure a page model exists in
 * PagePlayerManager, builds or reuses a view, and registers it with ProgressDispatcher;
 * destroyItem undoes these steps. After notifyDataSetChanged, getItemPosition, needsRecreate and
 * restoredPositions decide which views are rebuilt: the current page's view is detached and put
 * back as the same instance, while positions marked by markPagesForRestore get fresh views that
 * call restorePage. setPrimaryItem tracks the current position and enters newly shown pages.
 */
package com.quavivik.ocs.playv5.ui.page;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.collection.ArrayMap;
import androidx.viewpager.widget.PagerAdapter;

import com.quavivik.ocs.player.djinni.PageInfo;
import com.quavivik.ocs.playv5.model.OCSPageSaveModel;
import com.quavivik.ocs.playv5.model.PageViewModel;

import sdk.player.whiteboard.render.bitmap.SingleBitmapPool;
import app.player2.PlayerBusiness;
import app.player.listener2.ProgressDispatcher;
import app.player.listener.PlaybackControlListener;
import app.player.listener.ResultCallback;
import app.player3.PagePlayerManager;
import app.player.trigger.BarrageManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class OCSPagerAdapter extends PagerAdapter {

    private Context context;

    /**
     * Holds the views that are currently instantiated, keyed by pager position. The current page
     * is read from here through currentPosition.
     */
    private ArrayMap<Integer, BasePageView> pageViews = new ArrayMap<Integer, BasePageView>();

    /**
     * Holds the positions recorded by markPagesForRestore. Each one gets a new view on its next
     * instantiateItem and is then removed from the list. The entries are Integer positions, so
     * indexOf matches them by value.
     */
    private List restoredPositions;

    private int count;

    private boolean locked;

    /**
     * Stays -1 until the first setPrimaryItem, so getCurrentPageView returns null before then,
     * because no page is stored under -1.
     */
    private int currentPosition = -1;

    private ResultCallback notifyCommand;

    /**
     * setPrimaryItem sets this to -1 after using it, so its start-page handling runs only once.
     */
    private int startPosition;

    private SingleBitmapPool pool;

    /**
     * True from the moment getItemPosition drops the current page until the next setPrimaryItem.
     * While it is set, destroyItem only detaches views, and instantiateItem reuses the stored
     * view.
     */
    private boolean needsRecreate;

    private PlaybackControlListener gestureListener;



    public OCSPagerAdapter(Context context, int count, int startPosition, ResultCallback notifyCommand, SingleBitmapPool pool) {
        this.context = context;
        this.count = count;
        this.startPosition = startPosition;
        this.notifyCommand = notifyCommand;
        this.pool = pool;
    }

    public void iteratePages() {
        for (Map.Entry<Integer, BasePageView> pageItem : pageViews.entrySet()) {
            BasePageView page = pageItem.getValue();
        }
    }

    public BasePageView getCurrentPageView() {
        return getPageView(currentPosition);
    }

    public BasePageView getPageView(int position) {
        return pageViews.get(position);
    }

    /**
     * Only the current page gets the time, and the long is cut down to int.
     */
    public void setCurrentTime(long time) {
        BasePageView page = getPageView(currentPosition);
        if (page != null) {
            page.onTimeChanged((int) time);
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object != null) {
            if (object instanceof BasePageView) {
                BasePageView pageView = (BasePageView) object;
                PageInfo page = PlayerBusiness.getInstance().getPage(position);
                // When a view is being recreated, it stays in pageViews and stays registered,
                // because instantiateItem puts the same instance back.
                if (!needsRecreate) {
                    pageViews.remove(position);
                    pageView.leavePage();
                    if (page != null) {
                        PagePlayerManager.getInstance().removePreviousPage(page);
                    }
                    ProgressDispatcher.getInstance().removeObserver(pageView);
                }
            }
            container.removeView((View) object);
        }
    }

    /**
     * Resets the current page first, then calls leavePage on every stored page before the map is
     * emptied and the shared page models and barrage manager are released.
     */
    public void release() {
        BasePageView basePageView = getCurrentPageView();
        if (basePageView != null) {
            basePageView.resetPage();
        }
        if (pageViews != null) {
            for (Integer integer : pageViews.keySet()) {
                BasePageView page = pageViews.get(integer);
                page.leavePage();
            }
            pageViews.clear();
        }

        PagePlayerManager.getInstance().releaseAll();
        BarrageManager.getInstance().release();

    }

    /**
     * Records every stored position, then notifyDataSetChanged makes ViewPager call
     * getItemPosition, which returns POSITION_NONE for these views so each one is rebuilt and
     * restored. When no page is stored, nothing happens.
     */
    public void markPagesForRestore() {
        if (pageViews != null) {
            Set<Integer> integers = pageViews.keySet();
            if (integers != null && integers.size() > 0) {
                restoredPositions = new ArrayList();

                Iterator iterator = integers.iterator();
                while (iterator.hasNext())
                    restoredPositions.add((Integer) iterator.next());


                notifyDataSetChanged();
            }
        }
    }

    public void setGestureListener(PlaybackControlListener listener) {
        gestureListener = listener;
    }


    @Override
    public int getCount() {
        return count;
    }


    @Override
    public int getItemPosition(Object object) {
        if (restoredPositions != null && (object instanceof BasePageView)) {
            BasePageView pageView = (BasePageView) object;
            PageInfo page = pageView.getPageInfo();
            if (page != null) {
                // Page numbers start at 1, so page 3 matches the recorded position 2.
                int index = page.getPageNumber() - 1;
                if (restoredPositions.indexOf(index) >= 0) {
                    return POSITION_NONE;
                }
            }
        }

        // The current page's view also returns POSITION_NONE, with needsRecreate set. ViewPager
        // then removes it and adds it back, and destroyItem and instantiateItem keep the same
        // instance through that.
        BasePageView pageView = pageViews.get(currentPosition);
        if (pageView != null && pageView.equals(object)) {
            needsRecreate = true;
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    public void setLock(boolean locked) {
        // The flag is stored so that views created later get it in instantiateItem.
        this.locked = locked;

        for (Map.Entry<Integer, BasePageView> pageItem : pageViews.entrySet()) {
            BasePageView pageView = pageItem.getValue();
            if (pageView != null) {
                pageView.setLock(locked);
            }
        }
    }



    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PageInfo pageInfo = PlayerBusiness.getInstance().getPage(position);
        if (pageInfo != null) {
            // Each page index gets one page model, created the first time any position shows that
            // page; destroyItem later hands the page to removePreviousPage.
            int index = pageInfo.getPageNumber() - 1;
            //页面存储模型
            if (null == PagePlayerManager.getInstance().getPageByIndex(index)) {
                PageViewModel model = new PageViewModel();
                PagePlayerManager.getInstance().putPage(index, model);
            }
        }
        BasePageView basePageView = null;


        // -1 unless this position was marked by markPagesForRestore.
        int indexOfRestored = restoredPositions != null ? restoredPositions.indexOf(position) : -1;
        if (needsRecreate) {
            basePageView = pageViews.get(position);
        }

        // A new view is built when none is reused, or when the position is marked for restore,
        // even if a stored view exists.
        if (basePageView == null || indexOfRestored >= 0) {
            OCSPageSaveModel model = new OCSPageSaveModel();
            model.mPool = pool;
            basePageView = new BasePageView(context, pageInfo, notifyCommand, model);
            basePageView.setPagerAdapter(this);
            basePageView.setGestureListener(gestureListener);
        }
        if (container != null) {
            container.addView(basePageView);
            // Restoring happens only when the view is added to a container; removing the entry
            // means later instantiations of this position build normally.
            if (indexOfRestored >= 0) {
                basePageView.restorePage(true);
                restoredPositions.remove(indexOfRestored);
            }
        }
        pageViews.put(position, basePageView);
        // The view is registered with ProgressDispatcher each time it is instantiated; destroyItem
        // removes it, except while the view is being recreated.
        ProgressDispatcher.getInstance().addObserver(basePageView);
        basePageView.setLock(locked);
        return basePageView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // Clearing needsRecreate here ends the recreate window opened in getItemPosition, on every
        // call.
        needsRecreate = false;
        if (currentPosition == position) {
            return;
        }

        BasePageView oldPrimary = getPageView(currentPosition);
        currentPosition = position;

        // When the pager starts after the first page, the first call that reports position 0
        // records the position without entering that page, and sets startPosition to -1 so this
        // happens only once.
        if (position == 0 && startPosition > 0) {
            startPosition = -1;
            return;
        }

        // enterPage runs only when the primary object really changes. The cast relies on
        // instantiateItem returning BasePageView. A start at the first page gets no onPageSelected,
        // so its triggers start here, once.
        if (oldPrimary != object) {
            BasePageView pageView = (BasePageView) object;
            pageView.enterPage();
            if (position == 0 && startPosition == 0) {
                startPosition = -1;
                pageView.startTriggers();
            }
        }
    }


}
