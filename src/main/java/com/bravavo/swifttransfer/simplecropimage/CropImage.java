/*
 * Activity with no UI: onCreate does the work and finishes at once, with RESULT_OK after the PNG
 * is written or RESULT_CANCELED on any exception. The image is decoded twice, bounds first to pick
 * a power-of-two sample size, then the pixels.
 */
package com.bravavo.swifttransfer.simplecropimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Crops the centred region of the given aspect out of the image at "image-path" (a file:// or
 * content:// URI), scales it to outputX x outputY and writes it as the avatar, getFilesDir()/avatar.png.
 */
public class CropImage extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		try {
			Bitmap bitmap = crop(Uri.parse(intent.getStringExtra("image-path")), intent.getIntExtra("aspectX", 1),
					intent.getIntExtra("aspectY", 1), intent.getIntExtra("outputX", 0), intent.getIntExtra("outputY", 0),
					intent.getBooleanExtra("scale", true));
			FileOutputStream out = new FileOutputStream(new File(getFilesDir(), "avatar.png"));
			try {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			} finally {
				out.close();
			}
			setResult(RESULT_OK, new Intent());
		} catch (Exception e) {
			e.printStackTrace();
			setResult(RESULT_CANCELED);
		}
		finish();
	}

	private Bitmap crop(Uri uri, int aspectX, int aspectY, int outputX, int outputY, boolean scale) throws IOException {
		// a large photo is decoded at a fraction of its size that still covers the output
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		decode(uri, options);
		options.inJustDecodeBounds = false;
		options.inSampleSize = 1;
		int side = Math.min(options.outWidth, options.outHeight);
		int output = Math.max(outputX, outputY);
		// With a short side of 4000 and output 500, the size goes 2, 4, 8 and stops before 16 (250
		// < 500). Output 0 keeps 1.
		while (output > 0 && side / (options.inSampleSize * 2) >= output) {
			options.inSampleSize *= 2;
		}
		Bitmap source = decode(uri, options);
		if (source == null) {
			throw new IOException("not an image: " + uri);
		}
		int width = source.getWidth();
		int height = source.getHeight();
		if (aspectX > 0 && aspectY > 0) {
			// Long products avoid int overflow. For 800x600 at 1:1, 800 > 600, so width becomes
			// 600.
			if ((long) width * aspectY > (long) height * aspectX) {
				width = height * aspectX / aspectY;
			} else {
				height = width * aspectY / aspectX;
			}
		}
		// Halving the leftover on each axis centres the crop.
		Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - width) / 2, (source.getHeight() - height) / 2, width, height);
		// If scale is false or either output is missing, the crop keeps its decoded size.
		if (scale && outputX > 0 && outputY > 0) {
			cropped = Bitmap.createScaledBitmap(cropped, outputX, outputY, true);
		}
		return cropped;
	}

	private Bitmap decode(Uri uri, BitmapFactory.Options options) throws IOException {
		InputStream in = getContentResolver().openInputStream(uri);
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
	}
}
