/*
 * Runs the picture flow as a chain of activity results. onCreate starts the camera, which writes
 * to a fixed cache file, or the gallery picker. onActivityResult takes the picture's uri and calls
 * cropPicture, which starts the only crop app or lists several to choose from. The crop result
 * comes back to onActivityResult and is stored by saveCroppedPicture. imageUri is the state
 * carried from step to step, and the static accessors let the dialog listeners read and set it;
 * any result other than OK ends the activity.
 */
package com.priroto.adaptxt.premium.customisation;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;

import com.priroto.adaptxt.premium.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import app.core.PhotoCancelListener;
import app.core.PhotoSourceDialogListener;

/**
 * Takes a picture with the camera or picks one from the gallery (extra option_selected "camera"
 * or "gallery"), has it cropped, and hands the cropped picture's path back to the customization
 * screen in the default preferences: croppicturepath, with orientation ("landscape" or
 * "portrait", the extra of that name). Cancelling anywhere finishes without a picture.
 */
public class KPTPhotoActivity extends Activity {

	/**
	 * Camera and gallery results both lead to cropping; they differ only in where imageUri comes
	 * from.
	 */
	static final int REQUEST_CAMERA = 0;
	static final int REQUEST_GALLERY = 1;
	/** The crop result (PhotoSourceDialogListener starts the chosen crop app with it). */
	static final int REQUEST_CROP = 2;

	/**
	 * The picture to crop: the camera's target file, or the uri the gallery returned; null means
	 * there is nothing to crop.
	 */
	private Uri imageUri;
	/**
	 * Taken from the starting intent and used as the saved file's prefix, so a missing extra gives
	 * a name that begins with null_.
	 */
	private String orientation;

	/** A crop app that can crop the picture: its name, icon and the intent that starts it. */
	public static class CropAppInfo {
		public CharSequence title;
		public Drawable icon;
		public Intent intent;
	}

	public static Object getImageUri(KPTPhotoActivity activity) {
		return activity.imageUri;
	}

	public static void setImageUri(KPTPhotoActivity activity, Uri uri) {
		activity.imageUri = uri;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		orientation = getIntent().getStringExtra("orientation");
		// Any other value, and no value at all, goes to the gallery.
		if ("camera".equals(getIntent().getStringExtra("option_selected"))) {
			// The camera writes the full picture to this file instead of returning it, so imageUri
			// is already set when its result arrives.
			imageUri = Uri.fromFile(new File(getCacheDir(), "camera_picture.jpg"));
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			startActivityForResult(intent, REQUEST_CAMERA);
		} else {
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setType("image/*");
			startActivityForResult(intent, REQUEST_GALLERY);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != RESULT_OK) {
			finish();
			return;
		}
		if (requestCode == REQUEST_GALLERY) {
			// Only the gallery replaces imageUri, with the picked uri or with null when the result
			// carries no data.
			imageUri = data == null ? null : data.getData();
		}
		if (requestCode == REQUEST_CROP) {
			saveCroppedPicture(data);
			finish();
		} else if (imageUri == null) {
			finish();
		} else {
			cropPicture();
		}
	}

	/** Offers the crop apps for the picture: one starts at once, several are listed to choose. */
	private void cropPicture() {
		Intent crop = new Intent("com.android.camera.action.CROP");
		crop.setDataAndType(imageUri, "image/*");
		crop.putExtra("crop", "true");
		// return-data asks the crop app to return the bitmap in the result's extras;
		// saveCroppedPicture falls back to a uri when no bitmap is there.
		crop.putExtra("return-data", true);
		PackageManager pm = getPackageManager();
		List<ResolveInfo> apps = pm.queryIntentActivities(crop, 0);
		if (apps.isEmpty()) {
			finish();
			return;
		}
		ArrayList<CropAppInfo> items = new ArrayList<CropAppInfo>();
		CharSequence[] titles = new CharSequence[apps.size()];
		for (ResolveInfo app : apps) {
			CropAppInfo info = new CropAppInfo();
			info.title = app.loadLabel(pm);
			info.icon = app.loadIcon(pm);
			info.intent = new Intent(crop).setClassName(app.activityInfo.packageName, app.activityInfo.name);
			// titles is filled in step with items, so choice i in the dialog is items.get(i).
			titles[items.size()] = info.title;
			items.add(info);
		}
		if (items.size() == 1) {
			startActivityForResult(items.get(0).intent, REQUEST_CROP);
			return;
		}
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle(R.string.themes_crop_with)
				.setItems(titles, new PhotoSourceDialogListener(this, items)).create();
		// Dismissing the list without a choice goes to PhotoCancelListener, not to the item
		// listener.
		dialog.setOnCancelListener(new PhotoCancelListener(this));
		dialog.show();
	}

	/** Keeps the cropped picture (returned as data, or at the result's uri) in a file of its own. */
	private void saveCroppedPicture(Intent data) {
		// The name is the orientation, an underscore, the current milliseconds and .png, so every
		// crop gets a new file.
		File file = new File(getFilesDir(), orientation + "_" + System.currentTimeMillis() + ".png");
		Bitmap bitmap = data == null || data.getExtras() == null ? null : (Bitmap) data.getExtras().getParcelable("data");
		try {
			OutputStream out = new FileOutputStream(file);
			try {
				if (bitmap != null) {
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				} else {
					// With no bitmap, the bytes come from the uri named in the crop result, or
					// else from the original picture.
					InputStream in = getContentResolver().openInputStream(data != null && data.getData() != null ? data.getData() : imageUri);
					byte[] buffer = new byte[4096];
					for (int n; (n = in.read(buffer)) > 0;) {
						out.write(buffer, 0, n);
					}
					in.close();
				}
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			// On failure nothing is written to the preferences, so the customization screen sees
			// no new path.
			return;
		}
		PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit()
				.putString("croppicturepath", file.getAbsolutePath()).putString("orientation", orientation).commit();
	}
}
