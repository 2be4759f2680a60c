/*
 * Pages a ViewPager through a fixed list of prebuilt views, adding each one to the container when
 * it is shown and removing it when it is destroyed.
 */
package com.telmelor.aosm.app.patent.patentdetials;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

public class ComparedImageAdapter extends PagerAdapter {
    private ArrayList<View> images;
 
    public ComparedImageAdapter(ArrayList<View> images) {
    	this.images = images;
    }
    
    @Override
    public int getCount() {
    	return images.size();
    }
    
    @Override
    public boolean isViewFromObject(View view, Object obj) {
    	return view == obj;
    }
    
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        //Warning：不要在这里调用removeView
    	View view = images.get(position);
        // A view can have only one parent, so it must be out of any container before it is added
        // here.
        container.addView(view);
    	return  view;
    }
 
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Every page object must be an ImageView, or this cast throws.
        container.removeView((ImageView)object);
    }
}
