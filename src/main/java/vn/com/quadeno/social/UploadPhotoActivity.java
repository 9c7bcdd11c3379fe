/*
 * Shows a dialog-sized screen where the user picks a photo, types a message and uploads the photo
 * through ZLSocialManagement, then continues with the flow named in the launching intent. onCreate
 * reads the intent extras, decodes the given image or notes that the path is a folder, and wires
 * three buttons: the picker, the upload and the close. The photo can be replaced later through
 * onActivityResult, which updates the shared bitmap and sizeofphoto fields that the upload button
 * checks. Results and cancellations reach the caller through the static listener
 * ZLSocialManagement.socialzalotaskcomplete, and the static loading dialog is shown during network
 * calls and dismissed in their callbacks.
 */
package vn.com.quadeno.social;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.m6.guestlogin.helper.LoadingDialog;
import com.android.m6.guestlogin.listener.M6_HTTPListener;
import com.android.m6.guestlogin.model.M6_HTTPModel;
import com.android.m6.guestlogin.utils.Debug;
import com.android.m6.guestlogin.utils.Item;
import com.android.m6.guestlogin.utils.Utilities;
import com.quadeno.mb.sdk.R;

import cz.msebera.android.httpclient.Header;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import vn.com.quadeno.entity.enums.EFriendsType;

public class UploadPhotoActivity extends Activity {
    String SCAN_PATH;
    File[] allFiles;
    private ImageView imageView;

    /**
     * Request code for the system image chooser. PhotoFolderActivity is started with request code
     * 2, but onActivityResult recognises its result by the result code instead.
     */
    private static int RESULT_LOAD_IMAGE = 1;
    private ImageView buttonLoadImage;
    private Button btnNextStep;
    private Bitmap bitmap;
    private EditText etmgs;
    private ImageView btnclose;
    /**
     * Size in whole kilobytes of the current bitmap re-encoded as JPEG at quality 100, not of the
     * file on disk; the upload button refuses values of 1024 and above.
     */
    private long sizeofphoto = 0;
    /**
     * Path of a single image file or of a folder of images. onCreate and the picker button choose
     * their behaviour by which of the two it is, and onSaveInstanceState keeps it across
     * recreation.
     */
    private String imagepath = "";
    private String message = "";
    private static final String IMAGEPATH = "imagepath";
    private String flow;
    private String userID;
    private String accessToken;

    private String ZaloAppID;
    /**
     * Static, so it is shared by every instance of this activity; onCreate replaces it with a new
     * dialog for the current instance, and the upload callbacks dismiss it.
     */
    private static LoadingDialog loading = null;


    /**
     * Passed to both friend-list requests and forwarded by its enum name to the invite screen.
     */
    private EFriendsType eFriendsType = null;
    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Phone portrait size is 92% of the width by 60% of the height; the casts truncate, so a
        // 1080 by 1920 screen gives 993 by 1152 pixels.
        int screenWidth = (int) (metrics.widthPixels * 0.92);
        int screenHeight = (int) (metrics.heightPixels * 0.6);

        setContentView(R.layout.activity_upload_photo);

        int screenOrientation = Utilities.getScreenOrientation(this);

        boolean isTablet = getResources().getBoolean(R.bool.isTablet);
        // The window size depends on orientation and the isTablet resource: portrait tablets get
        // 90% by 60%, landscape tablets 50% by 90%, and landscape phones 57% of the width at full
        // height.
        if (screenOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ||
                screenOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
            if (isTablet) {
                getWindow().setLayout((int) (metrics.widthPixels*0.9), (int) (metrics.heightPixels*0.6));
            } else {
                getWindow().setLayout(screenWidth, screenHeight);
            }
        } else {
            if (isTablet) {
                getWindow().setLayout((int)(metrics.widthPixels*0.5), (int)(metrics.heightPixels*0.9));
            } else {
                getWindow().setLayout((int)(metrics.widthPixels*0.57), LayoutParams.MATCH_PARENT);
            }

        }

        overridePendingTransition(R.anim.abc_slide_in_top, R.anim.abc_slide_out_bottom);


        etmgs = (EditText) findViewById(R.id.etmgs);
        // Keeps the message field inside the layout instead of the full-screen extract editor that
        // the keyboard would otherwise use in landscape.
        etmgs.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        imageView = (ImageView) findViewById(R.id.ivphoto);
        btnNextStep = (Button) findViewById(R.id.btnUploadphoto);
        buttonLoadImage = (ImageView) findViewById(R.id.btnloadphoto);
        // Touches outside the window do not close it, so the user leaves only through the close
        // button, back, or a finished flow; the first two report code -100 to the listener.
        setFinishOnTouchOutside(false);

        // Every extra is read from the launching intent's bundle; a key that is absent yields
        // null.
        userID = getIntent().getExtras().getString("userID");
        accessToken = getIntent().getExtras().getString("accessToken");
        ZaloAppID = getIntent().getExtras().getString("zaloAppID");
        imagepath = getIntent().getExtras().getString("imagepath");
        message = getIntent().getExtras().getString("mgs");
        flow = getIntent().getExtras().getString("ischeck");
        // ischeck selects the flow after upload: "invite", "sharefeed" or "sendimagemgs".
        // The friend lists of "invite" and "sendimagemgs" use eFriendsType; without the extra it is
        // APP_USERS.
        if("user_not_used_app".equalsIgnoreCase(getIntent().getExtras().getString("efriendstype")))
            eFriendsType = EFriendsType.APP_NON_USERS;
        else
            eFriendsType = EFriendsType.APP_USERS;

        // A path saved by onSaveInstanceState wins over the intent's path, so a photo picked
        // before recreation is decoded again below instead of the original one.
        if (savedInstanceState != null) {

            imagepath = savedInstanceState.getString(IMAGEPATH);
        }

        System.out.println("image path from game: " + imagepath);
        // The message field starts with the mgs extra, and the upload button requires it to be
        // non-empty.
        etmgs.setText(message);


        // The path may be a folder, a file, or absent. Only the file case sets bitmap, so in the
        // other two cases the upload button keeps asking for a photo until one is picked.
        File directory = new File(imagepath);
        if (directory.exists()) {
            if (directory.isDirectory()) {
                // listFiles returns null on an I/O error, so it is replaced with an empty array
                // before the name and path arrays are sized from it.
                listFile = directory.listFiles();
                if (listFile == null)
                    listFile = new File[0];

                FilePathStrings = new String[listFile.length];
                FileNameStrings = new String[listFile.length];


                for (int i = 0; i < listFile.length; i++) {


                    FilePathStrings[i] = listFile[i].getAbsolutePath();
                    FileNameStrings[i] = listFile[i].getName();

                }

            } else {

                // The picker button is shown here and is hidden only after a bitmap has been
                // decoded below.
                buttonLoadImage.setVisibility(View.VISIBLE);

                imageView.setImageBitmap(BitmapFactory.decodeFile(imagepath));
                bitmap = null;
                bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
                // The preview shows the full-resolution decode. The bitmap that is measured and
                // uploaded is the downsampled one from decodeFile, which replaces the drawable's
                // bitmap. A file that is no image leaves it null and the picker shown.
                bitmap = decodeFile(new File(imagepath));
                if (bitmap != null) {
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    // The size is measured on a fresh JPEG encoding at full quality, so it can
                    // differ from the file's own size.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                    byte[] imageInByte = stream.toByteArray();
                    // Integer division yields whole kilobytes: 1,048,575 bytes gives 1023 and
                    // passes the upload check, while 1,100,000 bytes gives 1074 and is refused.
                    sizeofphoto = imageInByte.length / 1024;
                    System.out.println("Image size: " + sizeofphoto);
                    buttonLoadImage.setVisibility(View.GONE);
                }
            }
        } else
            Debug.showWarningMgs(UploadPhotoActivity.this, "Your image not found!");


        // Created before any click can happen, since the upload button calls show on it.
        loading = new LoadingDialog(UploadPhotoActivity.this, false, false);
        buttonLoadImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                File f = new File(imagepath);
                // The path is checked again at click time. A folder opens PhotoFolderActivity with
                // request code 2, and anything else opens the system chooser for image types. Once
                // a file from the folder has been chosen, imagepath names that file, so later
                // clicks open the system chooser instead.
                if (f.isDirectory()) {
                    Intent intent = new Intent(UploadPhotoActivity.this, PhotoFolderActivity.class);
                    intent.putExtra("imagepath", imagepath);
                    startActivityForResult(intent, 2);
                } else {
                    Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                    i.setType("image/*");
                    // Always show the chooser (if there are multiple options available)
                    UploadPhotoActivity.this.startActivityForResult(Intent.createChooser(i, "Select Picture"), RESULT_LOAD_IMAGE);
                }
            }
        });

        btnNextStep.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The checks run in this order and stop at the first failure: empty message, no
                // bitmap, then a size of 1024 KB or more. When userID or accessToken is null, the
                // click does nothing.
                if (etmgs.getText().toString().length() == 0)
                    etmgs.setError("This field cannot empty!");
                else if (bitmap == null)
                    Toast.makeText(UploadPhotoActivity.this, "Please choose photo from your device!", Toast.LENGTH_LONG).show();
                else if (sizeofphoto >= 1024)
                    Toast.makeText(UploadPhotoActivity.this, "Size of photo must be less than 1MB.Please choose another photo!", Toast.LENGTH_LONG).show();
                else if (bitmap != null && userID != null && accessToken != null) {
                    if (loading == null || !loading.isShowing()) {
                        loading.show();
                    }

                   // A new manager is made for each click, and the same instance is reused for the
                   // friend-list request inside the callback.
                   final ZLSocialManagement social = new ZLSocialManagement();
                    try {
                        // The upload callback sends the result down one of three branches, chosen
                        // by flow.
                        social.UploadPhotoToZalo(ZaloAppID, accessToken, bitmap,
                                UploadPhotoActivity.this, new ZLSocialManagement.onUploadPhotoCompleted() {

                                    // jsondata is the upload response and _accesstoken the token
                                    // handed back with it. The next screens receive this token,
                                    // not the field accessToken.
                                    @Override
                                    public void onComplete(JSONObject jsondata, final String _accesstoken) {
                                        // flow is compared without regard to case against the
                                        // three flow names.
                                        if(flow.equalsIgnoreCase("invite")) {



                                            try {
                                                // The upload response carries its status in the
                                                // string field error. Only 0 counts as success; any
                                                // other value shows the whole response in an error
                                                // message.
                                                int errorcode = Integer.parseInt(jsondata.getString("error"));
                                                if (errorcode == 0) {
                                                    // result holds the uploaded photo's ID, which the
                                                    // next screen receives as photoID.
                                                    final String photoID = jsondata.getString("result");


                                                    // The list is requested with the strings 0 and 10,
                                                    // where the send-image flow passes 0 and 50, and
                                                    // with the field accessToken.
                                                    social.GetZLFriendList(eFriendsType,ZaloAppID, UploadPhotoActivity.this, "0", "10", accessToken,
                                                            new ZLSocialManagement.onGetFriendListCompleted() {

                                                                @Override
                                                                public void onComplete(ArrayList<Item> list, int count, boolean isLastPage) {
                                                                    if (loading != null || loading.isShowing()) {
                                                                        loading.dismiss();
                                                                    }
                                                                    // The invite screen gets the list, count and
                                                                    // isLastPage as strings, the typed message, the
                                                                    // returned token and the friends type.
                                                                    Intent intent = new Intent(UploadPhotoActivity.this, ZaloInviteFriendActivity.class);
                                                                    intent.putParcelableArrayListExtra("friendlist", list);
                                                                    intent.putExtra("photoID", photoID);
                                                                    intent.putExtra("mgs", etmgs.getText().toString());
                                                                    intent.putExtra("ZaloAppID", ZaloAppID);
                                                                    intent.putExtra("userID", userID);
                                                                    intent.putExtra("accessToken", _accesstoken);
                                                                    intent.putExtra("count", String.valueOf(count));
                                                                    intent.putExtra("islatestitem", String.valueOf(isLastPage));
                                                                    intent.putExtra("efriendstype", eFriendsType.toString());
                                                                    startActivity(intent);
                                                                    // Finishing after startActivity removes this screen
                                                                    // from the back stack, so pressing back on the
                                                                    // invite screen does not return here.
                                                                    finish();

                                                                }

                                                                @Override
                                                                public void onFailure() {
                                                                    friendListFailed();
                                                                }
                                                            });
                                                } else {
                                                    Debug.showErrorMgs(UploadPhotoActivity.this, "Error: " + jsondata.toString());
                                                    if (loading != null || loading.isShowing()) {
                                                        loading.dismiss();
                                                    }
                                                }

                                            } catch (JSONException e) {
                                                e.printStackTrace();

                                                if (loading != null || loading.isShowing()) {
                                                    loading.dismiss();
                                                }
                                            }


                                        } else if(flow.equalsIgnoreCase("sharefeed")) {

                                            // Unlike the invite flow, this flow does not read the
                                            // upload's error field. A missing result field throws
                                            // JSONException, which only dismisses the dialog.
                                            try {
                                                String mgs = etmgs.getText().toString();
                                                String photoID = jsondata.getString("result");
                                                // Builds a GET request that posts the message and
                                                // photo to the user's own feed, since fromuid and
                                                // touid are both userID; only the message is
                                                // URL-encoded.
                                                String url = "https://openapi.zaloapp.com/social?act=pushfeed&appid="
                                                        + ZaloAppID
                                                        + "&accessTok="
                                                        + accessToken
                                                        + "&fromuid="
                                                        + userID
                                                        + "&touid="
                                                        + userID
                                                        + "&message="
                                                        + URLEncoder.encode(mgs)
                                                        + "&image="
                                                        + photoID
                                                        + "&version=2";
                                                // The HTTP result arrives asynchronously. Every
                                                // outcome below finishes the activity except a
                                                // transport failure, which only dismisses the dialog
                                                // and leaves the screen open for another try.
                                                M6_HTTPModel.doGet(url, new M6_HTTPListener() {

                                                    @Override
                                                    public void onSuccess(int statusCode,
                                                                          Header[] headers, byte[] response) {
                                                        try {
                                                            // The body is decoded with the platform default
                                                            // charset, and its error field decides success in
                                                            // the same way as the upload response.
                                                            JSONObject jsondata = new JSONObject(new String(response));
                                                            int errorcode = Integer
                                                                    .parseInt(jsondata
                                                                            .getString("error"));
                                                            if (errorcode == 0) {
                                                                // Only a success reaches the static listener; a
                                                                // share error or an unparsable reply closes the
                                                                // screen without notifying it.
                                                                if (ZLSocialManagement.socialzalotaskcomplete != null)
                                                                    ZLSocialManagement.socialzalotaskcomplete.onComplete(jsondata);
                                                                finish();
                                                            } else {
                                                                Toast.makeText(
                                                                        UploadPhotoActivity.this,
                                                                        "Error occured in zalo share feed!", Toast.LENGTH_SHORT)
                                                                        .show();
                                                                System.out.println("Error occured in zalo share feed: "
                                                                        + jsondata);
                                                                finish();
                                                            }
                                                            if (loading != null
                                                                    || loading.isShowing()) {
                                                                loading.dismiss();
                                                            }

                                                        } catch (JSONException e) {
                                                            System.out.println("Error occured in zalo share feed: " + e.getMessage());
                                                            if (loading != null
                                                                    || loading.isShowing()) {
                                                                loading.dismiss();
                                                            }
                                                            finish();
                                                        }

                                                    }

                                                    @Override
                                                    public void onFailure(int statusCode,
                                                                          Header[] headers, byte[] response,
                                                                          Throwable error) {

                                                        if (loading != null
                                                                || loading.isShowing()) {
                                                            loading.dismiss();
                                                        }
                                                    }
                                                });
                                            } catch (JSONException e) {
                                                e.printStackTrace();

                                                if (loading != null
                                                        || loading.isShowing()) {
                                                    loading.dismiss();
                                                }
                                            }

                                        } else if (flow.equalsIgnoreCase("sendimagemgs")) {

                                            try {
                                                // This flow also skips the error check and reads
                                                // result directly, then asks for a larger friend
                                                // list than the invite flow.
                                                final String photoID = jsondata.getString("result");
                                                social.GetZLFriendList(eFriendsType,ZaloAppID, UploadPhotoActivity.this, "0", "50", accessToken,
                                                        new ZLSocialManagement.onGetFriendListCompleted() {

                                                            @Override
                                                            public void onComplete(ArrayList<Item> list, int count, boolean isLastPage) {
                                                                if (loading != null || loading.isShowing()) {
                                                                    loading.dismiss();
                                                                }
                                                                // The send-image screen gets the same extras as the
                                                                // invite screen except the friends type.
                                                                Intent intent = new Intent(UploadPhotoActivity.this, ZaloSendImageMgsActivity.class);
                                                                intent.putParcelableArrayListExtra("friendlist", list);
                                                                intent.putExtra("photoID", photoID);
                                                                intent.putExtra("mgs", etmgs.getText().toString());
                                                                intent.putExtra("ZaloAppID", ZaloAppID);
                                                                intent.putExtra("userID", userID);
                                                                intent.putExtra("accessToken", _accesstoken);
                                                                intent.putExtra("count", String.valueOf(count));
                                                                intent.putExtra("islatestitem", String.valueOf(isLastPage));
                                                                startActivity(intent);
                                                                finish();

                                                            }

                                                            @Override
                                                            public void onFailure() {
                                                                friendListFailed();
                                                            }
                                                        });

                                            } catch (JSONException e) {
                                                e.printStackTrace();

                                                if (loading != null || loading.isShowing()) {
                                                    loading.dismiss();
                                                }
                                            }
                                        }


                                    }

                                    @Override
                                    public void onFailure() {
                                        // An upload failure only dismisses the dialog; the screen
                                        // stays open with the same photo and message.
                                        if (loading != null || loading.isShowing()) {
                                            loading.dismiss();
                                        }
                                    }
                                });
                    } catch (Exception e) {
                        // An exception thrown while starting the upload is handled like an upload
                        // failure.
                        e.printStackTrace();

                        if (loading != null || loading.isShowing()) {
                            loading.dismiss();
                        }
                    }

                }

            }
        });

        btnclose = (ImageView) findViewById(R.id.ivclose);
        btnclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Code -100 marks a user cancel, the same code that onBackPressed sends.
                if (ZLSocialManagement.socialzalotaskcomplete != null)
                    ZLSocialManagement.socialzalotaskcomplete.onFailure("-100", "User cancels to share photo");
                finish();
            }
        });
    }

    /**
     * Filled in onCreate when imagepath is a folder, with one entry per folder member, alongside
     * the absolute paths and names below.
     */
    private File[] listFile;

    // Array of String to store Names
    private String[] FileNameStrings;

    // Array of String to store path of the folder
    private String[] FilePathStrings;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any exception lands in the catch below. When decodeFile returns null, compress throws,
        // bitmap stays null, and the upload button asks for a photo again.
        try {

            // Result code returned by PhotoFolderActivity with the selected image path
            if (resultCode == 7591) {
                // This branch is chosen by the result code alone, whatever the request code. The
                // new path replaces imagepath, so it is also the path that onSaveInstanceState
                // keeps.
                imagepath = data.getStringExtra("IMAGEPATH_SELECTED");
                imageView.setImageBitmap(BitmapFactory.decodeFile(imagepath));
                System.out.println("Image path selected:" + imagepath);
                bitmap = null;
                bitmap = decodeFile(new File(imagepath));
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                byte[] imageInByte = stream.toByteArray();
                // Recomputed from the new bitmap with the same whole-kilobyte measure that
                // onCreate uses.
                sizeofphoto = 0;
                sizeofphoto = imageInByte.length / 1024;
                System.out.println("Image size: " + sizeofphoto);


            } else if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK && null != data) {

                // The chooser returns a content URI, which the RealPathUtil method for the running
                // API level turns into a file path for decodeFile. This path is not stored in
                // imagepath, so a recreated screen shows the earlier path again.
                String realPath;

                // SDK < API11

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)

                    realPath = RealPathUtil.getRealPathFromURI_BelowAPI11(this, data.getData());


                // SDK >= 11 && SDK < 19

                else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)

                    realPath = RealPathUtil.getRealPathFromURI_API11to18(this, data.getData());


                // SDK >= 19 (Android 4.4)

                else

                    realPath = RealPathUtil.getRealPathFromURI_API19(this, data.getData());
                imageView.setImageBitmap(BitmapFactory.decodeFile(realPath));
                System.out.println("RealPath:" + realPath);
                bitmap = null;

                bitmap = decodeFile(new File(realPath));
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                byte[] imageInByte = stream.toByteArray();
                sizeofphoto = 0;
                sizeofphoto = imageInByte.length / 1024;
                System.out.println("Image size: " + sizeofphoto);
            } else {
                // Reached when the chooser is cancelled or returns no data, or when any other
                // request finishes without the folder result code.
                Toast.makeText(this, "You haven't picked Image", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            Toast.makeText(this, "Something went wrong! ERROR: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Returns a bitmap subsampled by a power of two, or null when the file cannot be opened or
     * decoded.
     */
    private Bitmap decodeFile(File f) {
        // Stays null when opening or reading throws an IOException, which is swallowed, or when
        // the second decode fails.
        Bitmap decoded = null;
        try {
            // Decode image size
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            // The first pass reads only the image's width and height into bounds, allocating no
            // pixels.
            bounds.inJustDecodeBounds = true;


            FileInputStream in = new FileInputStream(f);
            BitmapFactory.decodeStream(in, null, bounds);
            in.close();


            // scale doubles while halving once more still leaves both sides at 450 or more. A 2000
            // by 1500 image stops at scale 2 because the next check gives 500 by 375, so it
            // decodes to about 1000 by 750; an 800 by 600 image stays at scale 1.
            int scale = 1;
            while (bounds.outWidth / scale / 2 >= 450 && bounds.outHeight / scale / 2 >= 450)
                scale *= 2;


            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = scale;
            in = new FileInputStream(f);
            decoded = BitmapFactory.decodeStream(in, null, options);
            in.close();
        } catch (IOException e) {
        }
        return decoded;
    }


    /**
     * Only imagepath is saved; onCreate decodes the bitmap and its size again from that path.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {

        // Save UI state changes to the savedInstanceState.

        // This bundle will be passed to onCreate if the process is

        // killed and restarted.


        savedInstanceState.putString(IMAGEPATH, imagepath);

        super.onSaveInstanceState(savedInstanceState);

    }


    /**
     * Scans one file into the media store. The constructor connects, the connection callback
     * starts the scan, and the completion callback opens the resulting URI for viewing and then
     * disconnects.
     */
    public class SingleMediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {

        private MediaScannerConnection mConnection;
        private File mFile;

        public SingleMediaScanner(Context context, File f) {
            mFile = f;
            mConnection = new MediaScannerConnection(context, this);
            mConnection.connect();
        }

        @Override
        public void onMediaScannerConnected() {
            // A null MIME type lets the scanner infer the type from the file extension.
            mConnection.scanFile(mFile.getAbsolutePath(), null);
        }

        @Override
        public void onScanCompleted(String path, Uri uri) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(uri);
            // startActivity here belongs to the enclosing activity, so a scanner can only be
            // created from a live UploadPhotoActivity instance.
            startActivity(intent);
            mConnection.disconnect();
        }

    }

    /** A friend list that fails after the upload: the listener hears it and the screen closes. */
    private void friendListFailed() {
        if (loading != null && loading.isShowing())
            loading.dismiss();
        // Code -1 separates a failed friend list from the -100 user cancel.
        if (ZLSocialManagement.socialzalotaskcomplete != null)
            ZLSocialManagement.socialzalotaskcomplete.onFailure("-1", "Error in get zalo friends list");
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back reports a user cancel with code -100 before the default handling finishes the
        // activity.
        if (ZLSocialManagement.socialzalotaskcomplete != null)
            ZLSocialManagement.socialzalotaskcomplete.onFailure("-100", "User cancels to share photo");
        super.onBackPressed();
    }


}
