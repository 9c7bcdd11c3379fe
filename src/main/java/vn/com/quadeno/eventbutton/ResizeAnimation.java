/*
 * Interpolates width and height linearly from the view's size at construction to the target. On
 * each frame it writes the layout params and requests a layout.
 */
package vn.com.quadeno.eventbutton;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Animates a view's layout size from its current width and height to the given ones.
 */
public class ResizeAnimation extends Animation {
	private final View view;
	private final float toWidth;
	private final float toHeight;
	private final float fromWidth;
	private final float fromHeight;

	public ResizeAnimation(View view, float toWidth, float toHeight) {
		this.view = view;
		this.toWidth = toWidth;
		this.toHeight = toHeight;
		// The start size is captured here; a view not yet laid out reports 0 and grows from
		// nothing.
		this.fromWidth = view.getWidth();
		this.fromHeight = view.getHeight();
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		// The cast truncates: going from 100 to 200, time 0.333 gives 133.
		params.width = (int) (fromWidth + (toWidth - fromWidth) * interpolatedTime);
		params.height = (int) (fromHeight + (toHeight - fromHeight) * interpolatedTime);
		view.requestLayout();
	}

	@Override
	public boolean willChangeBounds() {
		return true;
	}
}
