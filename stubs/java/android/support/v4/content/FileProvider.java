// Replacement for the support library's android.support.v4.content.FileProvider (served only as an AAR): a
// ContentProvider that shares files under the roots its meta-data android.support.FILE_PROVIDER_PATHS names
// (files-path, cache-path, external-path), as content://<authority>/<root name>/<path>.
package android.support.v4.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The support library's FileProvider checks in attachInfo that the provider is not exported and
 * grants URI permissions, and throws otherwise; this stub has no such check. It also reads the
 * paths XML again on every call instead of caching the roots per authority.
 */
public class FileProvider extends ContentProvider {
	private static final String META_DATA = "android.support.FILE_PROVIDER_PATHS";

	public static Uri getUriForFile(Context context, String authority, File file) {
		String path = canonical(file);
		Map.Entry<String, File> best = null;
		for (Map.Entry<String, File> root : roots(context, authority).entrySet()) {
			String rootPath = root.getValue().getPath();
			if ((path.equals(rootPath) || path.startsWith(rootPath + "/"))
					&& (best == null || rootPath.length() > best.getValue().getPath().length())) {
				best = root;
			}
		}
		if (best == null) {
			throw new IllegalArgumentException(path + " is under none of the roots that " + META_DATA + " names");
		}
		String rest = path.substring(Math.min(path.length(), best.getValue().getPath().length() + 1));
		return new Uri.Builder().scheme("content").authority(authority)
				.encodedPath(Uri.encode(best.getKey()) + "/" + Uri.encode(rest, "/")).build();
	}

	private static Map<String, File> roots(Context context, String authority) {
		ProviderInfo info = context.getPackageManager().resolveContentProvider(authority, PackageManager.GET_META_DATA);
		if (info == null) {
			throw new IllegalArgumentException("No provider in the manifest has the authority " + authority);
		}
		Map<String, File> roots = new LinkedHashMap<>();
		try (XmlResourceParser in = info.loadXmlMetaData(context.getPackageManager(), META_DATA)) {
			if (in == null) {
				throw new IllegalArgumentException("The provider has no " + META_DATA);
			}
			for (int type; (type = in.next()) != XmlPullParser.END_DOCUMENT; ) {
				if (type != XmlPullParser.START_TAG) continue;
				String tag = in.getName();
				// Tags other than these three are skipped here, while the support library also
				// knows external-files-path and external-cache-path.
				File base = "files-path".equals(tag) ? context.getFilesDir()
						: "cache-path".equals(tag) ? context.getCacheDir()
						: "external-path".equals(tag) ? Environment.getExternalStorageDirectory() : null;
				if (base != null) {
					String sub = in.getAttributeValue(null, "path");
					roots.put(in.getAttributeValue(null, "name"), new File(canonical(sub == null ? base : new File(base, sub))));
				}
			}
		} catch (IOException | org.xmlpull.v1.XmlPullParserException e) {
			throw new IllegalArgumentException("Can't read the roots of " + META_DATA, e);
		}
		return roots;
	}

	private static String canonical(File file) {
		try {
			return file.getCanonicalPath();
		} catch (IOException e) {
			throw new IllegalArgumentException("Can't resolve " + file, e);
		}
	}

	private File getFileForUri(Uri uri) {
		String name = uri.getPathSegments().isEmpty() ? null : uri.getPathSegments().get(0);
		File root = roots(getContext(), uri.getAuthority()).get(name);
		if (root == null) {
			throw new IllegalArgumentException("No root is named as the first segment of " + uri);
		}
		File file = new File(canonical(new File(root, uri.getPath().substring(Math.min(uri.getPath().length(), name.length() + 2)))));
		if (!file.equals(root) && !file.getPath().startsWith(root.getPath() + "/")) {
			throw new SecurityException(uri + " leaves its root");
		}
		return file;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		File file = getFileForUri(uri);
		// the answer holds only the openable columns that were asked for, and none that it doesn't know
		List<String> columns = new ArrayList<>();
		List<Object> row = new ArrayList<>();
		for (String column : projection != null ? projection : new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE}) {
			if (OpenableColumns.DISPLAY_NAME.equals(column) || OpenableColumns.SIZE.equals(column)) {
				columns.add(column);
				row.add(OpenableColumns.DISPLAY_NAME.equals(column) ? file.getName() : (Object) file.length());
			}
		}
		MatrixCursor cursor = new MatrixCursor(columns.toArray(new String[0]), 1);
		cursor.addRow(row);
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		String name = getFileForUri(uri).getName();
		// A name without a dot is looked up whole as an extension here, while the support library
		// returns application/octet-stream for it.
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(name.lastIndexOf('.') + 1));
		return type != null ? type : "application/octet-stream";
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		return ParcelFileDescriptor.open(getFileForUri(uri), ParcelFileDescriptor.parseMode(mode));
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException("A shared file can't be inserted");
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("A shared file can't be updated");
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return getFileForUri(uri).delete() ? 1 : 0;
	}
}
