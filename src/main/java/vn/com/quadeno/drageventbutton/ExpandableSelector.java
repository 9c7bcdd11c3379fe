package vn.com.quadeno.drageventbutton;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import vn.com.quadeno.common.ImageLoader;

/**
 * A group of round event buttons stacked at one edge of the screen. Item 0 is the toggle, drawn on
 * top: a tap on it while collapsed expands the group, the others fanning out in a row (to the
 * right in mode 1, to the left in mode 2). While expanded, a tap on any item goes to the
 * OnExpandableItemClickListener with the item's position in the list.
 */
public class ExpandableSelector extends FrameLayout {
	private static final int ITEM_SIZE_DP = 48;
	private static final int SPACING_DP = 8;

	private final List<ImageButton> buttons = new ArrayList<ImageButton>();
	private List<ExpandableItem> items = new ArrayList<ExpandableItem>();
	private final ImageLoader imageLoader;
	private ExpandableSelectorAnimator animator;
	private OnExpandableItemClickListener clickListener;
	private ExpandableSelectorListener selectorListener;
	private boolean expanded = false;

	public ExpandableSelector(Context context) {
		super(context);
		imageLoader = new ImageLoader(context);
	}

	/**
	 * firstTime builds the buttons at gravity; otherwise the images of the existing buttons are
	 * redrawn in place.
	 */
	public void showExpandableItems(List<ExpandableItem> expandableItems, int gravity, int mode, boolean firstTime) {
		items = expandableItems;
		if (firstTime || buttons.size() != items.size()) {
			build(gravity, mode);
		}
		for (int i = 0; i < buttons.size(); i++) {
			bind(buttons.get(i), items.get(i));
		}
	}

	private void build(int gravity, int mode) {
		removeAllViews();
		buttons.clear();
		expanded = false;
		float density = getResources().getDisplayMetrics().density;
		int size = (int) (ITEM_SIZE_DP * density);
		int margin = (int) (SPACING_DP * density);
		for (int i = 0; i < items.size(); i++) {
			final int position = i;
			ImageButton button = new ImageButton(getContext());
			button.setBackgroundColor(Color.TRANSPARENT);
			button.setPadding(0, 0, 0, 0);
			button.setScaleType(ImageView.ScaleType.FIT_CENTER);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size, gravity);
			params.setMargins(margin, margin, margin, margin);
			button.setLayoutParams(params);
			button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (expanded) {
						if (clickListener != null) {
							clickListener.onExpandableItemClickListener(position, v, (FrameLayout.LayoutParams) v.getLayoutParams());
						}
					} else if (position == 0) {
						expand();
					}
				}
			});
			buttons.add(button);
		}
		// the toggle (item 0) is added last so that it covers the others while collapsed
		for (int i = buttons.size() - 1; i >= 0; i--) {
			addView(buttons.get(i));
		}
		animator = new ExpandableSelectorAnimator(buttons, (mode == 2 ? -1 : 1) * (size + margin));
	}

	private void bind(ImageButton button, ExpandableItem item) {
		button.setImageResource(item.getBackgroundId());
		button.setTag(null);
		if (item.getImageUrl() != null) {
			imageLoader.DisplayImage(item.getImageUrl(), button);
		}
	}

	public void setOnExpandableItemClickListener(OnExpandableItemClickListener listener) {
		clickListener = listener;
	}

	public void setExpandableSelectorListener(ExpandableSelectorListener listener) {
		selectorListener = listener;
	}

	public boolean isExpanded() {
		return expanded;
	}

	private void expand() {
		expanded = true;
		if (selectorListener != null) {
			selectorListener.onExpand();
		}
		animator.expand(new ExpandableSelectorAnimator.Listener() {
			@Override
			public void onAnimationFinished() {
				if (selectorListener != null) {
					selectorListener.onExpanded();
				}
			}
		});
	}

	public void collapse() {
		if (!expanded) {
			return;
		}
		expanded = false;
		if (selectorListener != null) {
			selectorListener.onCollapse();
		}
		animator.collapse(new ExpandableSelectorAnimator.Listener() {
			@Override
			public void onAnimationFinished() {
				if (selectorListener != null) {
					selectorListener.onCollapsed();
				}
			}
		});
	}

	/**
	 * Hides every item but the first, which stays half transparent so that it can still be tapped.
	 */
	public void ExpandableItemInVisible() {
		for (int i = 0; i < buttons.size(); i++) {
			if (items.get(i).isFirst()) {
				buttons.get(i).setAlpha(0.5f);
			} else {
				buttons.get(i).setVisibility(View.INVISIBLE);
			}
		}
	}

	public void ExpandableItemVisible() {
		for (ImageButton button : buttons) {
			button.setAlpha(1f);
			button.setVisibility(View.VISIBLE);
		}
	}
}
