/*
 * Lets the user set a new avatar by taking a camera photo into a fixed file in the avatar
 * directory or by picking an image from the media store, and then cropping it. Button clicks start
 * the camera or the picker for a result. onActivityResult stores the chosen URI in imageUri and
 * starts the crop screen; a crop that returns data posts an AvatarChangedEvent on the default
 * EventBus, and the chooser then closes. While resumed, the activity is registered as the
 * application's current activity.
 */
package com.bravavo.swifttransfer.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.bravavo.ilsalib.ilsautils.log.Logger;
import com.bravavo.swifttransfer.SwiftApplication;
import com.bravavo.swifttransfer.event.AvatarChangedEvent;
import com.bravavo.swifttransfer.simplecropimage.CropImage;
import com.bravavo.swifttransfer.util.AppPaths;
import com.toprankapps.wififiletransfer.R;
import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;

public class AvatarChoserActivity extends Activity implements View.OnClickListener{
	private static final String IMAGE_PATH = "image-path";
	private static final int REQUEST_CODE_CAMERA_PHOTO = 1;
	private static final int REQUEST_CODE_CROP_PHOTO = 2;
	private static final int REQUEST_CODE_CHOSE_PHOTO = 3;

	@InjectView(R.id.btn_take_photo) Button mBtnTakePhoto;
	@InjectView(R.id.btn_pick_photo) Button mBtnPickPhoto;
	@InjectView(R.id.btn_cancel)     Button mBtnCancel;

	/**
	 * Source image for the crop screen; startCrop reads it, so it must be set before each call.
	 */
	private Uri imageUri;

	private void initListeners() {
		mBtnTakePhoto.setOnClickListener(this);
		mBtnPickPhoto.setOnClickListener(this);
		mBtnCancel.setOnClickListener(this);
	}

	/**
	 * Sends the URI as a string under IMAGE_PATH, with extras asking for a 1:1 aspect and a 300 by
	 * 300 output.
	 */
	private void startCrop() {
		Intent cropIntent = new Intent(this, CropImage.class);
		cropIntent.putExtra(IMAGE_PATH, imageUri.toString());
		cropIntent.putExtra("scale", true);
		cropIntent.putExtra("aspectX", 1);
		cropIntent.putExtra("aspectY", 1);
		cropIntent.putExtra("outputX", 300);
		cropIntent.putExtra("outputY", 300);
		startActivityForResult(cropIntent, REQUEST_CODE_CROP_PHOTO);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger.debug("ImgUri request code: "+requestCode+"  result code: "+resultCode);
		// Any result other than RESULT_OK, such as a cancelled camera or picker, is ignored and
		// the chooser stays open.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case REQUEST_CODE_CAMERA_PHOTO:
					// Rebuilds the URI from the same path the camera was given as its output, so
					// this step does not depend on the value set in onClick.
					imageUri = Uri.fromFile(new File(AppPaths.avatarDir+"/avatar.png"));
					startCrop();
					break;
				case REQUEST_CODE_CHOSE_PHOTO:
					imageUri = data.getData();
					startCrop();
					break;
				case REQUEST_CODE_CROP_PHOTO:
					// A successful crop posts the change event only when it returns data, but the
					// chooser finishes in both cases.
					if (data != null) {
						EventBus.getDefault().post(new AvatarChangedEvent());
					}
					finish();
					break;
				default:
					break;
			}
		}
	}

	@Override
	public void onClick(View vid) {
		switch (vid.getId()) {
			case R.id.btn_take_photo:
				//open camera and get a pic and save it into the preset file
				Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				File tempFile= new File(AppPaths.avatarDir+"/avatar.png");

				// mkdirs creates the avatar directory if it is absent. An IOException here is only
				// printed, and the camera is still started with this file as its output.
				try {
					tempFile.getParentFile().mkdirs();
					tempFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}

				imageUri = Uri.fromFile(tempFile);
				cameraIntent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT,imageUri);
				startActivityForResult(cameraIntent, REQUEST_CODE_CAMERA_PHOTO);
				break;
			case R.id.btn_pick_photo:
				Intent mediaIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				mediaIntent.setType("image/*");
				startActivityForResult(mediaIntent, REQUEST_CODE_CHOSE_PHOTO);
				break;
			case R.id.btn_cancel:
				finish();
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chose_pic);
		ButterKnife.inject(this);
		initListeners();
	}

	@Override
	protected void onPause() {
		super.onPause();
		SwiftApplication.getInstance().setCurrentActivity(null);
	}

	/**
	 * Paired with onPause, which clears the registration again.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		SwiftApplication.getInstance().setCurrentActivity(this);
	}
}
