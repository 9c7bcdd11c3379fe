/*
 * Backs a list of Friends that shows a name and avatar per row and offers a case-insensitive name
 * filter. getCount and getView read shownList. Tapping a row flips that Friend's selected flag and
 * redraws the list. The Filter searches a snapshot taken on its first run and publishes the match
 * as the new shownList. getSelectedFriends hands back the constructor's list, whose Friends
 * objects carry the flags, so callers test isSelected themselves.
 */
package vn.com.quadeno.zalosocial.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.m6.guestlogin.helper.Constants;
import com.quadeno.mb.sdk.R;

import java.util.ArrayList;
import java.util.List;

import vn.com.quadeno.common.ImageLoader;
import vn.com.quadeno.zalosocial.newspiner.Friends;

public class CustomAdapter extends BaseAdapter implements Filterable{

	private Context context;
	private List<Friends> fullList = new ArrayList<Friends>();
	List<Friends> shownList;
	LayoutInflater inflater;
	ImageLoader imageLoader = null;

	public CustomAdapter(Context context, List<Friends> friends) {
		// fullList keeps the list passed in, even after filtering replaces shownList. Filtered lists
		// hold the same Friends objects, so selections made while filtered still show up here.
		fullList = friends;
		this.context = context;
		this.shownList = friends;
		inflater = LayoutInflater.from(context);
		imageLoader = new ImageLoader(context);
	}

	@Override
	public int getCount() {
		return shownList.size();
	}

	/**
	 * Returns the position, not the Friends object; rows are read from shownList by index.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private class ViewHolder {
		TextView textView;
		CheckBox checkBox;
		ImageView imageView;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Log.i(Constants.VNG_LOG, "getView() enter");
		ViewHolder holder;

		// A row is inflated once and its child views are cached in the tag. Recycled rows reuse
		// that holder instead of calling findViewById again.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_listview, parent,
					false);

			holder.textView = (TextView) convertView.findViewById(R.id.tvName);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.tick);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.ivAvatar);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Alternate row background colors
		int color = R.color.list_odd;
		// The stripe is set again on every bind because a recycled row may still carry another
		// row's selected color. For example, position 0 gets list_even and position 3 gets
		// list_odd.
		if (position % 2 == 0)
			color = R.color.list_even;

		convertView.setBackgroundColor(ContextCompat.getColor(context,color));

		holder.textView.setText(shownList.get(position).getName());

		if (imageLoader != null) {
			imageLoader.DisplayImage(shownList.get(position).getAvatar(), holder.imageView);
		}

		// The listener is set again on each bind so that the captured position matches the row now
		// shown. The flag lives on the Friends object itself, so a choice made while filtered
		// survives clearing the search.
		convertView.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				shownList.get(position).setSelected(!shownList.get(position).isSelected());
				notifyDataSetChanged();
			}
		});

		// Set background ConvertView
		if (shownList.get(position).isSelected()) {
			// The selected color replaces the stripe color set above.
			convertView.setBackgroundColor(ContextCompat.getColor(context,R.color.list_selected));
		}

		// Selection is shown only by the row color; the checkbox just receives the holder as its
		// tag.
		holder.checkBox.setTag(holder);

		return convertView;
	}

	@SuppressLint("DefaultLocale")
	@Override
	public Filter getFilter() {
		return new Filter() {

			@Override
			protected void publishResults(CharSequence constraint,
					FilterResults results) {

				// The published list becomes shownList, which getCount and getView read from.
				shownList = (List<Friends>) results.values;
				notifyDataSetChanged();

			}

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults results = new FilterResults();
				List<Friends> filteredList = new ArrayList<Friends>();

				// The snapshot is taken on the first filter, while shownList is still the full
				// list. Later filters always search this snapshot, not the narrowed result.
				if (mOriginalValues == null) {
					mOriginalValues = new ArrayList<Friends>(shownList); // saves copy
				}

				// A null or empty query restores the whole snapshot, so clearing the search box
				// shows every friend again.
				if (constraint == null || constraint.length() == 0) {

					
					results.count = mOriginalValues.size();
					results.values = mOriginalValues;
				} else {
					
					// Both sides are lowercased, so the query "an" matches "Lan" and "ANH".
					constraint = constraint.toString().toLowerCase();
					for (int i = 0; i < mOriginalValues.size(); i++) {
						Log.i(Constants.VNG_LOG,"Filter : " + mOriginalValues.get(i).getName() + " -> " + mOriginalValues.get(i).isSelected());
						String name = mOriginalValues.get(i).getName();

						if (name.toLowerCase().contains(constraint.toString())) {
							filteredList.add(mOriginalValues.get(i));
						}
					}
					// set the Filtered result to return
					results.count = filteredList.size();
					results.values = filteredList;
				}
				return results;
			}
		};
	}

	/**
	 * Stays null until the first performFiltering call, then holds the unfiltered list for every
	 * later query.
	 */
	List<Friends> mOriginalValues;

	public interface ISelectedFriends {
		public void onComplete(List<Friends> friends);
	}
	/**
	 * Calls back at once with the full unfiltered list, unselected friends included.
	 */
	public void getSelectedFriends(final ISelectedFriends listener) {
		listener.onComplete(fullList);

	}

}
