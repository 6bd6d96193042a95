/*
 * Feeds the image-search grid: each cell is a square RoundedImageView that Universal Image Loader
 * fills from a URL string in the list, with one placeholder drawable shown while loading, for an
 * empty URL and on failure. The URL is also stored as the cell's tag, and SearchActivity reads
 * that tag when the cell is tapped.
 */
package com.mg.verbalizer.adfree.helpers;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.mg.verbalizer.adfree.MainApplication;
import com.makeramen.RoundedImageView;
import com.mg.verbalizer.adfree.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class GridViewImageAdapter extends BaseAdapter {
     
    private Activity activity;
    /**
     * URL strings that getView casts back to String; the list may be null.
     */
    public ArrayList<Object> listImages;
    private static LayoutInflater inflater = null;
    DisplayImageOptions options;
     
    public GridViewImageAdapter(Activity a,ArrayList<Object> listURLs) {
        activity = a;
        listImages = listURLs;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Downloads go to the disk cache only, so repeated searches reuse files without keeping
        // bitmaps in memory.
        options = new DisplayImageOptions.Builder()
        .cacheInMemory(false)
		.cacheOnDisk(true)
		.showImageForEmptyUri(R.drawable.image_loading)
		.showImageOnFail(R.drawable.image_loading)
		.showImageOnLoading(R.drawable.image_loading)
		.build();
    }
 
    @Override
    public int getCount() {
        // a null list (failed parse) shows an empty grid
        return listImages == null ? 0 : listImages.size();
    }
 
    @Override
    public Object getItem(int position) {
        // Would throw on a null list, but a count of zero means the grid does not ask.
        return listImages.get(position);
    }
 
    @Override
    public long getItemId(int position) {
        return position;
    }
     
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
         
    	View vi = convertView;
    	
    	// A cell is built only when no recycled view is given; a recycled cell keeps its styling
    	// and only gets a new URL and image.
    	if(convertView == null){

    		vi = new RoundedImageView(activity);
    		RoundedImageView imgView = (RoundedImageView)vi;
    		imgView.setImageResource(R.drawable.image_loading);
    		imgView.setScaleType(ImageView.ScaleType.FIT_CENTER);
    		imgView.setCornerRadius(10f);
    		imgView.setBorderWidth(10f);
    		imgView.setBorderColor(Color.parseColor("#f4bb40"));
    		// Each cell is half the display width minus 32 pixels in both directions, so a
    		// 1080-pixel-wide display gives 508 by 508.
    		AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
    				((MainApplication) activity.getApplication()).getDisplayWidth()/2 - 32,
    				((MainApplication) activity.getApplication()).getDisplayWidth()/2 - 32);
    		
    		imgView.setLayoutParams(layoutParams);
        }
    	
		String imageURL = (String)listImages.get(position);
		// The tag is set on every bind, recycled or new, so it always matches the position shown.
		vi.setTag(imageURL);
		ImageLoader.getInstance().displayImage(
				imageURL, 
				(RoundedImageView)vi,
				options);
    	
        return vi;
    }
 
}
