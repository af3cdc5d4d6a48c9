/*
 * Feeds a ViewPager a fixed number of page views. Each page is built from the data PlayerBusiness
 * holds for its position and gets its own AudioVideoViewGroup controller. instantiateItem creates
 * a page, but mPages records it only once setPrimaryItem makes it primary, and destroyItem removes
 * it again. setPrimaryItem stops the previous page, starts the new one and points the
 * PlayerBusiness callback at that position's controller. destroyItem detaches the view, releases
 * it if it is a page, and drops both map entries.
 */
package com.quavivik.ocs.player.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.collection.ArrayMap;
import androidx.viewpager.widget.PagerAdapter;

import com.quavivik.ocs.player.ui.page.BasePageView;

import app.player2.PlayerBusiness;
import app.player.group.AudioVideoViewGroup;

import java.util.Map;

public class OCSPagerAdapter extends PagerAdapter {
	
	private Activity mActivity;
	private String mContentId;	
	private ArrayMap<Integer,BasePageView> mPages = new ArrayMap<Integer,BasePageView>();
	private ArrayMap<Integer,AudioVideoViewGroup> mControllers = new ArrayMap<Integer,AudioVideoViewGroup>();
	
	private int mPageCount;
	/**
	 * -1 means no page is primary; this holds at start and again after the primary page is
	 * destroyed.
	 */
	private int mCurrentPosition = -1;
	
	/**
	 * How many more getItemPosition calls should answer POSITION_NONE.
	 */
	private int mSkipCount = 0;

	public OCSPagerAdapter(Activity mActivity,int count,String contentId) 
	{		
		mContentId = contentId;
		this.mActivity = mActivity;		
		mPageCount = count;
	}
	
	public ArrayMap<Integer,BasePageView> getPageViews()
	{
		return this.mPages;
	}	
	
    public void updateCurrentPage(int state)
    {        
    	BasePageView basePageView = getPage(mCurrentPosition);
    	if(basePageView != null)
    	{
    		basePageView.updateState(state);  
    	}       	
    }
    
    public BasePageView getCurrentPage()
    {
    	return getPage(mCurrentPosition);
    }	

    public BasePageView getPage(int position)
    {
    	return mPages.get(position);
    }

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) 
	{		
		if(object != null)
		{				
			if(object instanceof BasePageView)
			{
				BasePageView pageView = (BasePageView)object;
				container.removeView(pageView);	
				mPages.remove(position);
				pageView.release();
			}
			else
			{
				container.removeView((View)object);	
			}
			
			// The controller entry is dropped whether or not the object was a page view.
			mControllers.remove(position);			
		}
		
		if(mCurrentPosition == position)
		{
			mCurrentPosition = -1;
		}
	}
	
    public void releasePages()
    {
    	if(mPages != null)
    	{
    		// Only pages recorded by setPrimaryItem are released here; mControllers is left as it
    		// is.
    		for(BasePageView view : mPages.values())
    		{
    			if(view != null)
    			{
    				view.release();
    			}
    		}
    		
    		mPages.clear();
    	}    	
    }	
    
    public void refreshAllControllers()
    {
    	for(Map.Entry<Integer, AudioVideoViewGroup> entry : mControllers.entrySet())
    	{
    		if(entry != null)
    		{
    			// Pauses playback in every controller, including those of pages that are not
    			// primary.
    			entry.getValue().pauseAll();
    		}
    	}
    }
	
	@Override
	public int getCount() 
	{		
		return mPageCount;
	}
	
    @Override
    public int getItemPosition(Object object) 
    {
        // With 5 pages, notifyDataSetChanged sets this to 5, and each of the next 5 queries
        // returns NONE, so the pager drops and rebuilds its attached pages instead of keeping
        // them.
        if (mSkipCount > 0) 
        {
        	mSkipCount--;
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

	@Override
	public Object instantiateItem(ViewGroup container, int position) 
	{		
		AudioVideoViewGroup controller = new AudioVideoViewGroup();	
		// The newest controller briefly becomes the callback; setPrimaryItem later resets it to
		// the primary position's controller.
		PlayerBusiness.getInstance().setCallback(controller);
		mControllers.put(position, controller);
		
		BasePageView pageView = new BasePageView(mActivity,PlayerBusiness.getInstance().getPage(position));		
		container.addView(pageView);		

		return pageView;
	}
	
	@Override
	public void notifyDataSetChanged()
	{
		mSkipCount = getCount();
		super.notifyDataSetChanged();
	}
	
	@Override
    public void setPrimaryItem(ViewGroup container, int position, Object object)
	{
		// Repeat calls for the same position return here, so a page is not restarted on every
		// layout pass.
		if(mCurrentPosition == position)
			return;
		
		BasePageView activePageView = getPage(mCurrentPosition);
		if(activePageView != null)
		{
			activePageView.stop();
		}
		
		mCurrentPosition = position;

		if(activePageView != object)
		{
			BasePageView pageView = (BasePageView)object;
			mPages.put(position, pageView);
			// A newly primary page is recorded, then stopped before start so it always begins from
			// a stopped state.
			pageView.stop();
			pageView.start();
		}		

		PlayerBusiness.getInstance().setCallback(mControllers.get(position));
	}

	@Override
	public boolean isViewFromObject(View view, Object object) 
	{	
		return view == object;
	}
}
