/*
 * Lets the user pick a file from a directory named in the launching Intent and returns the chosen
 * path to the caller. onCreate lists the directory into parallel path and name arrays, shows them
 * through CustomGirdViewAdapter, and then installs the static listener that the grid rows call on
 * click. A selection finishes with result code 7591 and the path under "IMAGEPATH_SELECTED". The
 * close button finishes without setting a result.
 */
package vn.com.quadeno.social;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.m6.guestlogin.utils.Utilities;
import com.quadeno.mb.sdk.R;

import java.io.File;

public class PhotoFolderActivity extends Activity {
    private GridView gridView;
    private TextView nameoffolder;
    private ImageView ivclose;
    private File[] listFile;
    /**
     * Static and shared with CustomGirdViewAdapter; each onCreate replaces it with a listener
     * bound to that activity instance.
     */
    public static M6_SelectedPhotoListener listener = null;
    private String[] FileNameStrings;
    private String[] FilePathStrings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_folder);
        nameoffolder = (TextView) findViewById(R.id.tvfolder);
        ivclose = (ImageView) findViewById(R.id.ivclose);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // The window is sized to 95% of the screen; for example, a 1080-pixel width gives 1026.
        int screenWidth = (int) (metrics.widthPixels * 0.95);
        int screenHeight = (int) (metrics.heightPixels * 0.95);
        int orientation = Utilities.getScreenOrientation(this);
        boolean isTablet = getResources().getBoolean(R.bool.isTablet);
        // The window is resized only in portrait orientations. Both the tablet branch and the
        // phone branch apply the same size, and landscape keeps the layout's own size.
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT || orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
            if (isTablet) {
                getWindow().setLayout(screenWidth, screenHeight);
            } else {
                getWindow().setLayout(screenWidth, screenHeight);
            }
        }
        overridePendingTransition(R.anim.abc_slide_in_top, R.anim.abc_slide_out_bottom);
        Intent i = getIntent();
        // The caller must supply extras containing "imagepath"; if there are no extras, b is null
        // and the next line throws.
        Bundle b = i.getExtras();
        // The "imagepath" extra names a directory. Every entry it holds, subfolders included,
        // becomes a grid item; a path that cannot be listed gives an empty grid.
        String path = b.getString("imagepath");

        File folder = new File(path);
        listFile = folder.listFiles();
        if (listFile == null)
            listFile = new File[0];
        FilePathStrings = new String[listFile.length];
        FileNameStrings = new String[listFile.length];

        // A single index fills both arrays, so a name and its path share the same position.
        for (int h = 0; h < listFile.length; h++) {
            FilePathStrings[h] = listFile[h].getAbsolutePath();
            FileNameStrings[h] = listFile[h].getName();
        }

        gridView = (GridView) findViewById(R.id.gridView1);
        gridView.setAdapter(new CustomGirdViewAdapter(PhotoFolderActivity.this, FilePathStrings, FileNameStrings));
        ivclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhotoFolderActivity.this.finish();
            }
        });

        listener = new M6_SelectedPhotoListener() {
            @Override
            public void onSelected(String imagepath) {
                Intent data = new Intent();
                data.putExtra("IMAGEPATH_SELECTED", imagepath);
                // The caller must match this result code to read the selected path from the
                // returned Intent.
                setResult(7591, data);
                PhotoFolderActivity.this.finish();
            }
        };
    }

    public interface M6_SelectedPhotoListener {
        void onSelected(String imagepath);
    }
}
