package vn.com.quadeno.social;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * Turns the Uri of a picked image into the path of its file, or null when the media store does not
 * know it. A file Uri already holds its path.
 */
public class RealPathUtil {

	@SuppressLint("NewApi")
	public static String getRealPathFromURI_API19(Context context, Uri uri) {
		if (DocumentsContract.isDocumentUri(context, uri)) {
			// A document id looks like "image:42"; the part after the colon is the media store id.
			String id = DocumentsContract.getDocumentId(uri);
			return query(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_id=?",
					new String[]{id.substring(id.indexOf(':') + 1)}, uri);
		}
		return query(context, uri, null, null, uri);
	}

	public static String getRealPathFromURI_API11to18(Context context, Uri uri) {
		return query(context, uri, null, null, uri);
	}

	public static String getRealPathFromURI_BelowAPI11(Context context, Uri uri) {
		return query(context, uri, null, null, uri);
	}

	private static String query(Context context, Uri table, String selection, String[] args, Uri picked) {
		if ("file".equals(picked.getScheme())) {
			return picked.getPath();
		}
		String[] column = {MediaStore.Images.Media.DATA};
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(table, column, selection, args, null);
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(cursor.getColumnIndexOrThrow(column[0]));
			}
		} catch (Exception e) {
			System.out.println("Error in reading the image path: " + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}
}
