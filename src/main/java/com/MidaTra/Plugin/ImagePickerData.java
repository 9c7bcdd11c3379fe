/*
 * Holds the settings for one image pick and moves them through an Intent. toExtras writes each
 * field as an extra and sends the MIME type through setType. fromExtras reads them back through
 * fromBundle and then normalize, which turns the null strings and bad sizes that fromBundle can
 * leave into usable defaults. fromExtras then writes the repaired type back, so the Intent and
 * this object agree afterwards.
 */
package com.MidaTra.Plugin;

import android.content.Intent;
import android.os.Bundle;

/**
 * Options for one image pick, carried between components as Intent extras. Each field uses one
 * "MidaTra.ImagePicker.*" key, and toExtras and fromBundle must agree on every key.
 */
public class ImagePickerData
{
	public boolean crop = false;
	public boolean bestFit = false;
	public boolean showCamera = false;
	public boolean removeReceived = false;
	public boolean useDefault = false;
	public boolean selectMultiple = false;
	public String gameobj;
	public String callback;
	public String callbackCancel;
	public String callbackVerbose;
	public String callbackWarning;
	public String callbackError;
	/**
	 * normalize turns a null or empty value into "/" and wraps any other value in leading and
	 * trailing slashes.
	 */
	public String fileSubDir = "/";
	public String fileName = null;
	/**
	 * Not sent as an extra: toExtras passes it through Intent.setType and fromExtras reads it back
	 * with getType.
	 */
	public String type = "image/*";
	public String dialog = "Open Image";
	/**
	 * Same 1024 default as fromBundle and normalize; normalize resets any value of zero or below
	 * to 1024.
	 */
	public int maxH = 1024;
	public int maxW = 1024;
	public int compression = 90;
	public int mode = 0;
	public int textureID = 0;
	/**
	 * Travels as a Parcelable extra; null means no crop rectangle, and normalize also drops it on
	 * platforms older than GINGERBREAD_MR1.
	 */
	public android.graphics.Rect cropRect = null;

	protected static final String SHOW_PICKER = "MidaTra.ImagePicker.Select";

	public void ClearCropRect()
	{
		cropRect = null;
	}

	public void SetCropRect(int left,int top,int right,int bottom)
	{
		// The arguments are edges, not sizes: SetCropRect(10,20,110,220) gives a rectangle 100
		// wide and 200 high.
		cropRect = new android.graphics.Rect(left,top,right,bottom);
	}

	protected void toExtras(Intent intent)
	{
		intent.putExtra("MidaTra.ImagePicker.Crop", this.crop);
		intent.putExtra("MidaTra.ImagePicker.BestFit", this.bestFit);
		intent.putExtra("MidaTra.ImagePicker.Camera", this.showCamera);
		intent.putExtra("MidaTra.ImagePicker.RemoveReceived", this.removeReceived);
		intent.putExtra("MidaTra.ImagePicker.UseDefault", this.useDefault);
		intent.putExtra("MidaTra.ImagePicker.MultipleSelect", this.selectMultiple);
		intent.putExtra("MidaTra.ImagePicker.Callback", this.callback);
		intent.putExtra("MidaTra.ImagePicker.Cancel", this.callbackCancel);
		intent.putExtra("MidaTra.ImagePicker.Verbose", this.callbackVerbose);
		intent.putExtra("MidaTra.ImagePicker.Warning", this.callbackWarning);
		intent.putExtra("MidaTra.ImagePicker.Error", this.callbackError);
		intent.putExtra("MidaTra.ImagePicker.Obj", this.gameobj);
		intent.putExtra("MidaTra.ImagePicker.MaxW", this.maxW);
		intent.putExtra("MidaTra.ImagePicker.MaxH", this.maxH);
		intent.putExtra("MidaTra.ImagePicker.FileSub", this.fileSubDir);
		intent.putExtra("MidaTra.ImagePicker.FileName", this.fileName);
		intent.putExtra("MidaTra.ImagePicker.COMPRESS", this.compression);
		intent.putExtra("MidaTra.ImagePicker.DIALOG", this.dialog);
		intent.putExtra("MidaTra.ImagePicker.Mode", this.mode);
		intent.putExtra("MidaTra.ImagePicker.TextureID", this.textureID);
		intent.putExtra("MidaTra.ImagePicker.CropSize", this.cropRect);
		intent.setType(this.type);
	}

	protected void fromExtras(Intent intent)
	{
		// The type is read before fromBundle because it lives on the Intent itself, not in the
		// extras bundle.
		this.type = intent.getType();
		fromBundle(intent.getExtras());
		normalize();
		intent.setType(this.type);
	}

	protected void fromBundle(Bundle bundle)
	{
		// Each key must match the one written in toExtras. A missing boolean or int falls back to
		// the field's own default, while missing strings and the rectangle come back null and are
		// left for normalize.
		this.crop = bundle.getBoolean("MidaTra.ImagePicker.Crop", false);
		this.bestFit = bundle.getBoolean("MidaTra.ImagePicker.BestFit", false);
		this.showCamera = bundle.getBoolean("MidaTra.ImagePicker.Camera", false);
		this.removeReceived = bundle.getBoolean("MidaTra.ImagePicker.RemoveReceived", false);
		this.useDefault = bundle.getBoolean("MidaTra.ImagePicker.UseDefault", false);
		this.selectMultiple = bundle.getBoolean("MidaTra.ImagePicker.MultipleSelect", false);
		this.maxH = bundle.getInt("MidaTra.ImagePicker.MaxH", 1024);
		this.maxW = bundle.getInt("MidaTra.ImagePicker.MaxW", 1024);
		this.compression = bundle.getInt("MidaTra.ImagePicker.COMPRESS", 90);
		this.mode = bundle.getInt("MidaTra.ImagePicker.Mode", 0);
		this.textureID = bundle.getInt("MidaTra.ImagePicker.TextureID", 0);
		this.cropRect = bundle.getParcelable("MidaTra.ImagePicker.CropSize");
		this.callback = bundle.getString("MidaTra.ImagePicker.Callback");
		this.callbackCancel = bundle.getString("MidaTra.ImagePicker.Cancel");
		this.callbackVerbose = bundle.getString("MidaTra.ImagePicker.Verbose");
		this.callbackWarning = bundle.getString("MidaTra.ImagePicker.Warning");
		this.callbackError = bundle.getString("MidaTra.ImagePicker.Error");
		this.gameobj = bundle.getString("MidaTra.ImagePicker.Obj");
		this.fileName = bundle.getString("MidaTra.ImagePicker.FileName");
		this.fileSubDir = bundle.getString("MidaTra.ImagePicker.FileSub");
		this.dialog = bundle.getString("MidaTra.ImagePicker.DIALOG");
	}

	/**
	 * Must run after fromBundle, which can leave dialog, fileSubDir and fileName null.
	 */
	final void normalize()
	{
		if (this.maxH <= 0)
			this.maxH = 1024;
		if (this.maxW <= 0)
			this.maxW = 1024;
		if (this.dialog == null)
			this.dialog = "Open Image";
		if (this.type == null)
			this.type = "image/*";

		// An empty file name is treated the same as none.
		if ((this.fileName != null) && (this.fileName.length() == 0))
			this.fileName = null;
		// Example: "photos\\2x" becomes "photos/2x", then "/photos/2x", then "/photos/2x/"; an
		// already wrapped "/a/" is unchanged.
		if ((this.fileSubDir != null) && (this.fileSubDir.length() > 0))
		{
			this.fileSubDir = this.fileSubDir.replace('\\', '/');
			if (!this.fileSubDir.startsWith("/"))
				this.fileSubDir = ("/" + this.fileSubDir);
			if (!this.fileSubDir.endsWith("/"))
				this.fileSubDir = (this.fileSubDir + "/");
		}
		else
		{
			this.fileSubDir = "/";
		}

		if ((android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.GINGERBREAD_MR1) && (this.cropRect != null))
			this.cropRect = null;
	}
}
