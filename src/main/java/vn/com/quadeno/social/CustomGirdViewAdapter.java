/*
 * Shows each entry of a directory as a grid cell with its name and, when the file exists, its
 * image loaded through ImageLoader. The path and name arrays are parallel and indexed by adapter
 * position. Tapping a cell passes that cell's path to the listener held in PhotoFolderActivity's
 * static field.
 */
package vn.com.quadeno.social;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.m6.guestlogin.utils.Debug;
import com.quadeno.mb.sdk.R;

import java.io.File;

import vn.com.quadeno.common.ImageLoader;

public class CustomGirdViewAdapter extends BaseAdapter {
    String[] imagePaths;
    Context context;
    String[] imageNames;
    /**
     * Static, so each new adapter replaces the inflater used by every instance.
     */
    private static LayoutInflater inflater = null;
    public ImageLoader imageLoader;

    public CustomGirdViewAdapter(Activity activity, String[] paths, String[] names) {
        imagePaths = paths;
        context = activity;
        imageNames = names;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = new ImageLoader(context);
    }

    @Override
    public int getCount() {
        // The count comes from imagePaths alone, so imageNames must be at least as long or getView
        // goes out of bounds.
        return imagePaths.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the path at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class Holder {
        TextView tv;
        ImageView img;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder = new Holder();
        View rowView;
        // Each call inflates a new row, and the Holder is only used within this call.
        rowView = inflater.inflate(R.layout.item_girdview, null);
        holder.tv = (TextView) rowView.findViewById(R.id.textView1);
        holder.img = (ImageView) rowView.findViewById(R.id.imageView1);
        holder.tv.setText(imageNames[position]);

        File file = new File(imagePaths[position]);
        // A missing file shows a warning, and the ImageView keeps whatever the layout gives it.
        if (file.exists()) {
            imageLoader.DisplayImage(imagePaths[position], holder.img);
        } else {
            Debug.showWarningMgs(context, "Your image path is not exist");
        }
        rowView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reads the static listener at click time; PhotoFolderActivity sets it at the end
                // of onCreate, before any click can arrive.
                PhotoFolderActivity.listener
                        .onSelected(imagePaths[position]);
            }
        });
        return rowView;
    }
}
