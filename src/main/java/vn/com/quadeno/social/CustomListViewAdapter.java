package vn.com.quadeno.social;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.m6.guestlogin.utils.Item;
import com.quadeno.mb.sdk.R;

import java.util.ArrayList;
import java.util.List;

import vn.com.quadeno.common.ImageLoader;

/**
 * Friend list of the Zalo pickers: name and avatar per row, tap to select, filter by name. It keeps
 * the list it is given, so friends the caller appends show after addMoreItems, and a selection made
 * while the list is filtered stays on the shared Item.
 */
public class CustomListViewAdapter extends BaseAdapter implements Filterable {

	public interface ongetSelectedFriend {
		void onComplete(ArrayList<Item> data);
	}

	private final Context context;
	private final ArrayList<Item> items;
	private List<Item> shown;
	private CharSequence filterText = "";
	private final LayoutInflater inflater;
	private final ImageLoader imageLoader;

	public CustomListViewAdapter(Context context, ArrayList<Item> items) {
		this.context = context;
		this.items = items;
		this.shown = items;
		inflater = LayoutInflater.from(context);
		imageLoader = new ImageLoader(context);
	}

	@Override
	public int getCount() {
		return shown.size();
	}

	@Override
	public Item getItem(int position) {
		return shown.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_listview, parent, false);
		}
		final Item item = shown.get(position);
		int color = item.isSelected() ? R.color.list_selected : position % 2 == 0 ? R.color.list_even : R.color.list_odd;
		convertView.setBackgroundColor(ContextCompat.getColor(context, color));
		((TextView) convertView.findViewById(R.id.tvName)).setText(item.getDisplayName());
		((CheckBox) convertView.findViewById(R.id.tick)).setChecked(item.isSelected());
		imageLoader.DisplayImage(item.getAvatar(), (ImageView) convertView.findViewById(R.id.ivAvatar));
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				item.setSelected(!item.isSelected());
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	/**
	 * Hands over the whole list, filtered or not; the caller checks isSelected itself.
	 */
	public void getselectedfriend(ongetSelectedFriend listener) {
		listener.onComplete(items);
	}

	/**
	 * Shows the friends that the caller appended to the list; count is the size of the page asked for.
	 */
	public void addMoreItems(int count) {
		if (filterText.length() > 0) {
			getFilter().filter(filterText);
		} else {
			notifyDataSetChanged();
		}
	}

	@Override
	public Filter getFilter() {
		return new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults results = new FilterResults();
				String text = constraint == null ? "" : constraint.toString().toLowerCase();
				List<Item> found = items;
				if (text.length() > 0) {
					found = new ArrayList<Item>();
					for (Item item : new ArrayList<Item>(items)) {
						if (item.getDisplayName() != null && item.getDisplayName().toLowerCase().contains(text)) {
							found.add(item);
						}
					}
				}
				results.values = found;
				results.count = found.size();
				return results;
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				filterText = constraint == null ? "" : constraint;
				shown = (List<Item>) results.values;
				notifyDataSetChanged();
			}
		};
	}
}
