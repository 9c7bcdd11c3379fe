package vn.com.quadeno.eventbutton;

import android.view.animation.Animation;

/**
 * Animation listener with empty callbacks, so that users override only the ones they need.
 */
public abstract class AbstractAnimationListener implements Animation.AnimationListener {

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
