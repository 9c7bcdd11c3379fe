/*
 * Narrows the width a parent offers before the RelativeLayout measures its children. It picks a
 * fraction of the screen's pixel width from the isTablet resource and from whether the offered
 * width is smaller than the offered height. The narrowed spec keeps the parent's mode, and the
 * height spec passes through unchanged. Each measure pass works out the bound again from the
 * current display metrics.
 */
package com.android.m6.guestlogin.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.quadeno.mb.sdk.R;

/**
 * RelativeLayout whose measured size is bounded to a fraction of the screen width:
 * 40% on tablets, 87% on phones in portrait and 55% on phones in landscape.
 */
public class DynamicLayout extends RelativeLayout {
	/**
	 * Set only by the one-argument constructor, which needs an Activity context; the inflation
	 * constructor leaves it null.
	 */
	Activity act=null;
	public DynamicLayout(Context context) {
		super(context);
		act=(Activity)context;		
	}

	int boundedWidthSpec;

	public DynamicLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Overwritten on every measure pass before it is read, so this default never reaches the spec.
	 */
	int mBoundedWidth = 900;// default

	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Starts as the parent's spec, so it passes through unchanged when the bound is not
		// smaller.
		boundedWidthSpec = widthMeasureSpec;
		boolean tabletSize = (getResources()
				.getBoolean(R.bool.isTablet));
		if (tabletSize) {
			int screenWidth,screenHeight;
			WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
				Point size = new Point();
				display.getSize(size);
				screenWidth=size.x;
				screenHeight=size.y;
				
			} else {
				screenWidth = display.getWidth(); // deprecated
				screenHeight = display.getHeight(); // deprecated
			}
			
			// Both branches use 40%: a 1600-pixel-wide screen gives 640, so an offered width of
			// 1600 becomes 640 in the same mode.
			if (MeasureSpec.getSize(widthMeasureSpec) < MeasureSpec.getSize(heightMeasureSpec)) {
		    	mBoundedWidth=(int) (getResources().getDisplayMetrics().widthPixels* 0.4F);
			} else {
		    	mBoundedWidth=(int) (getResources().getDisplayMetrics().widthPixels* 0.4F);
			}
			// This only narrows the spec. If the bound isn't smaller, the offered width stays.
			if (mBoundedWidth < MeasureSpec.getSize(widthMeasureSpec)) {
				int measureMode = MeasureSpec.getMode(widthMeasureSpec);					
				boundedWidthSpec = MeasureSpec.makeMeasureSpec(mBoundedWidth, measureMode);
			} 
			
		} 
		// On phones the bound depends on the orientation.
		else 
		{
			// Portrait is judged by the offered width being under the offered height, not by the
			// device configuration. The inner test repeats this, so the branch always uses 87%:
			// for example 1080 * 0.87 = 939.6, truncated to 939.
			if (MeasureSpec.getSize(widthMeasureSpec) < MeasureSpec
				.getSize(heightMeasureSpec)) {
				if (MeasureSpec.getSize(widthMeasureSpec) < MeasureSpec
					.getSize(heightMeasureSpec)) {
					mBoundedWidth=(int) (getResources().getDisplayMetrics().widthPixels* 0.87F);
				}  else {
					mBoundedWidth=(int) (getResources().getDisplayMetrics().widthPixels* 0.87F);
				}
				
				if (mBoundedWidth < MeasureSpec.getSize(widthMeasureSpec)) {
					final int measureMode = MeasureSpec.getMode(widthMeasureSpec);					
					boundedWidthSpec = MeasureSpec.makeMeasureSpec(mBoundedWidth, measureMode);
				}
			}
			else {
				 // In this landscape path the inner test is always false, so the bound is 55%: for
				 // example 1920 * 0.55 = 1056.
				 if (MeasureSpec.getSize(widthMeasureSpec) < MeasureSpec
					.getSize(heightMeasureSpec)) {					
					mBoundedWidth=(int) (getResources().getDisplayMetrics().widthPixels* 0.55F);
				} else {
					mBoundedWidth=(int) (getResources().getDisplayMetrics().widthPixels* 0.55F);
				}
				if (mBoundedWidth < MeasureSpec.getSize(widthMeasureSpec)) {
					final int measureMode = MeasureSpec.getMode(widthMeasureSpec);					
					boundedWidthSpec = MeasureSpec.makeMeasureSpec(mBoundedWidth, measureMode);
				} 
			}			
				
			
		}
		super.onMeasure(boundedWidthSpec, heightMeasureSpec);

	}
}
