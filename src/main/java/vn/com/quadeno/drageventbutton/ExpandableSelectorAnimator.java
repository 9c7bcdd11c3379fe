package vn.com.quadeno.drageventbutton;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;

import java.util.List;

/**
 * Fans the buttons of an ExpandableSelector out along a row (button i moves i steps from the
 * first one) and brings them back, then tells its Listener.
 */
public class ExpandableSelectorAnimator {

	public interface Listener {
		void onAnimationFinished();
	}

	private static final long DURATION = 300;

	private final List<? extends View> buttons;
	private final float step;
	private ValueAnimator running;

	/**
	 * step is the signed distance in px between two neighbouring buttons.
	 */
	public ExpandableSelectorAnimator(List<? extends View> buttons, float step) {
		this.buttons = buttons;
		this.step = step;
	}

	public void expand(Listener listener) {
		animate(1f, listener);
	}

	public void collapse(Listener listener) {
		animate(0f, listener);
	}

	private void animate(float to, final Listener listener) {
		if (running != null) {
			// a collapse during an expand (or the reverse) takes over from where the buttons are
			running.removeAllListeners();
			running.cancel();
		}
		float from = buttons.size() > 1 ? buttons.get(1).getTranslationX() / step : 0f;
		ValueAnimator animator = ValueAnimator.ofFloat(from, to);
		animator.setDuration(DURATION);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float fraction = (Float) animation.getAnimatedValue();
				for (int i = 0; i < buttons.size(); i++) {
					buttons.get(i).setTranslationX(i * step * fraction);
				}
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				if (listener != null) {
					listener.onAnimationFinished();
				}
			}
		});
		running = animator;
		animator.start();
	}
}
