/*
 * Lets the user set three photos, each stored as a PNG blob in the picture content provider under
 * row ids 1, 2 and 3, and shown with rounded corners in one of three image views. Gallery results
 * (request codes 1001–1003) are decoded and saved directly. Camera results (1004, 1006, 1008) go
 * to a crop activity whose result comes back as 1005, 1007 or 1009; with no capture URI, they are
 * scaled and saved inline instead. cameraImageUri is the state shared between starting a capture
 * and handling its result. onResume reloads the rows, or, on an empty table, inserts defaults with
 * row 1 seeded from the contact photo.
 */
package org.cybemex.MyDarling;

import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.google.android.gms.ads.AdView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import org.cybemex.MyDarling.db.MyDarlingProvider_Pic;

import unnamed.CalendarFactory;

public class MyDarlingPic extends MyDarlingBase {

	public ImageView firstImageView;
	public ImageView secondImageView;
	public ImageView thirdImageView;
	public Bitmap firstPhoto;
	public Bitmap secondPhoto;
	public Bitmap thirdPhoto;
	public TextView explainText;
	public Uri cameraImageUri; // 사진촬영 결과이미지 URI
	/**
	 * Side length in pixels used in three places: the square crop output size, the target for the
	 * sampling loop in getBitmapFromIntent, and the size the inline camera thumbnail is scaled to.
	 */
	public static final int ICON_SIZE = 180; // 사진 변환시 thumbnail size

	/**
	 * 앨범의 픽쳐이미지 선택
	 */
	public static Intent getPhotoPickIntent() {
		// Asks the picker to crop to an ICON_SIZE square and return it inline as the "data" extra;
		// getBitmapFromIntent reads that extra when no Uri comes back, and otherwise decodes the
		// file the Uri points to.
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", ICON_SIZE);
		intent.putExtra("outputY", ICON_SIZE);
		intent.putExtra("return-data", true);
		return intent;
	}

	public static Intent getPhotoTakeIntent() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		return intent;
	}

	/**
	 * Returns a bitmap for a pick result by one of two routes. If the result carries a Uri, the
	 * file path is looked up through the MediaStore DATA column and the file is decoded
	 * downsampled. Otherwise the inline "data" bitmap is used. Both routes fall back to the
	 * default contact picture when decoding yields null. Any exception on the Uri route leaves bm
	 * null, which saveAndShowPhoto then ignores.
	 */
	public final Bitmap getBitmapFromIntent(Intent data) {
		Bitmap bm = null;
		if (data.getData() != null) {
			// intent data가 전달된 경우 File Uri이다.
			Uri uri = data.getData();
			String[] proj = { MediaStore.Images.Media.DATA };
			Cursor cursor = null;
			try {
				cursor = getContentResolver().query(uri, proj, null, null, null);
				// An empty or null cursor makes the next line throw; the catch below then turns
				// that into a null return.
				cursor.moveToFirst();
				String path = cursor.getString(cursor.getColumnIndex(proj[0]));
				// 이미지 크기만 먼저 읽어 썸네일 크기에 맞는 샘플링 비율을 구한다.
				BitmapFactory.Options options = new BitmapFactory.Options();
				// A bounds-only decode fills outWidth and outHeight without allocating pixels, so
				// large files can be measured cheaply.
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(path, options);

				int picWidth = options.outWidth;
				int picHeight = options.outHeight;

				int sampleSize = 1;
				// Halves both sides while each half stays at least ICON_SIZE, doubling sampleSize
				// each time. Example: 1600x1200 gives 800x600 (2), then 400x300 (4); 300/2=150 is
				// below 180, so it stops with sampleSize 4 and a decode of about 400x300. Images
				// under 360 on either side keep sampleSize 1.
				while (true) {
					if ((picWidth / 2) >= ICON_SIZE && (picHeight / 2) >= ICON_SIZE) {
						picWidth = picWidth / 2;
						picHeight = picHeight / 2;
						sampleSize = sampleSize * 2;
					} else {
						break;
					}
				}

				BitmapFactory.Options newOptions = new BitmapFactory.Options();
				newOptions.inSampleSize = sampleSize;
				bm = BitmapFactory.decodeFile(path, newOptions);

				// Used when the file cannot be decoded, so callers still get a picture to store.
				if (bm == null) {
					bm = BitmapFactory.decodeResource(getResources(), R.drawable.ic_contact_picture);
				}
			} catch (Exception e) {
				// ignore
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		} else {
			// Uri가 아닌 Bitmap을 반환한 경우
			bm = (Bitmap) data.getParcelableExtra("data");
			if (bm == null) {
				bm = BitmapFactory.decodeResource(getResources(), R.drawable.ic_contact_picture);
			}
		}

		return bm;
	}

	/**
	 * 이미지를 지정한 크기로 자른다
	 */
	public final void startCropActivity(Uri data, int requestCode) {
		// A null Uri starts nothing, so no crop result (1005/1007/1009) will arrive.
		if (data == null) {
			return;
		}

		try {
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(data, "image/*");
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", ICON_SIZE);
			intent.putExtra("outputY", ICON_SIZE);
			intent.putExtra("return-data", true);
			// setFlags replaces any other flags; the read grant lets the crop app open a
			// FileProvider content Uri such as cameraImageUri.
			intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			// The cropped bitmap comes back inline in "data" because return-data is set;
			// onActivityResult reads it for the matching crop code.
			startActivityForResult(intent, requestCode);
		} catch (ActivityNotFoundException e) {
		}

	}

	/**
	 * Writes a bitmap into provider row idx and shows it in iv. A null bitmap returns before
	 * anything is written or shown. The PNG bytes replace the "image" column; the view then gets a
	 * rounded copy, and a widget refresh broadcast is sent.
	 */
	public final void saveAndShowPhoto(Bitmap bm, String idx, ImageView iv) {
		ContentValues values = new ContentValues();

		ByteArrayOutputStream bs = new ByteArrayOutputStream();

		if (bm == null)
			return;

		bm.compress(Bitmap.CompressFormat.PNG, 100, bs);

		// onResume later reads this blob back with cursor.getBlob(2).
		values.put("image", bs.toByteArray());

		getContentResolver().update(MyDarlingProvider_Pic.CONTENT_URI, values, "_id",
				new String[] { idx });

		// 이미지 변환 표시
		iv.setImageBitmap(getRoundedCornerBitmap(getApplicationContext(), bm, 7));

		// 위젯 업데이트
		Intent updateIntent = new Intent("org.cybemex.MyDaring.allupdatewidget");
		// Setting the package limits delivery to this app's receivers; newer Android versions only
		// deliver implicit broadcasts to manifest-declared receivers when they are targeted this
		// way.
		updateIntent.setPackage("org.cybemex.MyDarling");
		getApplicationContext().sendBroadcast(updateIntent);

	}

	/**
	 * 카메라로 사진을 촬영한다.
	 * 
	 * @param requestCode
	 */
	public void doPickPhotoFromCamera(int requestCode) {
		try {
			Intent intent = getPhotoTakeIntent();

			String CAPTURE_FILE_NAME = "imageFromCamera.jpg";
			// 절대 경로
			String capturePath = null;
			// Cleared first so onActivityResult cannot crop a Uri left over from an earlier
			// capture if this one fails before the new Uri is assigned.
			cameraImageUri = null;

			// From Android Q on, the app-specific external directory is used; older versions write
			// to the shared external storage root.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
				File mediaStorageDir = getExternalFilesDir(null);
				if (mediaStorageDir != null)
					capturePath = mediaStorageDir.getAbsolutePath();
			} else {
				File mediaStorageDir = Environment.getExternalStorageDirectory();
				if (mediaStorageDir != null)
					capturePath = mediaStorageDir.getAbsolutePath();
			}

			File saveFile = new File(capturePath, CAPTURE_FILE_NAME);

			try {
				// Returns false without error when the file already exists; an I/O failure is only
				// printed, and the capture still proceeds.
				saveFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}

			// The authority string must match the FileProvider declared for this app for
			// getUriForFile to resolve the file.
			cameraImageUri = FileProvider.getUriForFile(this, "org.cybemex.MyDarling.provider", saveFile);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);

			if (cameraImageUri != null) {
				startActivityForResult(intent, requestCode);
			} else {
				// 다른방법 선택.
				intent = getPhotoTakeIntent();
				// With no output Uri, the camera returns a small bitmap in "data";
				// onActivityResult handles that through its data != null branch.
				intent.putExtra("return-data", true);
				startActivityForResult(intent, requestCode);
			}
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "there is no photo picker", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 앨법에서 사진을 PICK 한다.
	 * 
	 * @param requestCode
	 */
	public void doPickPhotoFromGallery(int requestCode) {
		try {
			Intent intent = MyDarlingPic.getPhotoPickIntent();
			startActivityForResult(intent, requestCode);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "photo picker가 없습니다.", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Bitmap bm;

		// Gallery and crop cases check only that data is non-null, not resultCode; camera cases
		// also require RESULT_OK.
		switch (requestCode) {
			// 갤러리를 뒤졌을 당시
			case 1001:
				if (data != null) {
					bm = getBitmapFromIntent(data);
					saveAndShowPhoto(bm, "1", firstImageView);
				}
				break;
			case 1002:
				if (data != null) {
					bm = getBitmapFromIntent(data);
					saveAndShowPhoto(bm, "2", secondImageView);
				}
				break;
			case 1003:
				if (data != null) {
					bm = getBitmapFromIntent(data);
					saveAndShowPhoto(bm, "3", thirdImageView);
				}
				break;
			// 카메라를 클릭했을때.
			case 1004:
			case 1006:
			case 1008:
				if (resultCode == RESULT_OK) {
					if (cameraImageUri != null) {
						// Maps each camera code to its crop code by adding one; for example, 1006
						// becomes 1007, and the case for 1007 later saves row "2" into
						// secondImageView.
						int SELECT_TYPE = 0;
						switch (requestCode) {
							case 1004:
								SELECT_TYPE = 1005;
								break;
							case 1006:
								SELECT_TYPE = 1007;
								break;
							case 1008:
								SELECT_TYPE = 1009;
								break;
						}
						startCropActivity(cameraImageUri, SELECT_TYPE);
					} else if (data != null) {
						// uri가 전달되지 않아서 null 발생하는 경우 ..

						bm = (Bitmap) data.getParcelableExtra("data");
						if (bm != null)
							bm = Bitmap.createScaledBitmap(bm, ICON_SIZE, ICON_SIZE, true);

						switch (requestCode) {
							case 1004:
								saveAndShowPhoto(bm, "1", firstImageView);
								break;
							case 1006:
								saveAndShowPhoto(bm, "2", secondImageView);
								break;
							case 1008:
								saveAndShowPhoto(bm, "3", thirdImageView);
								break;
						}

					}
				}

				break;
			// 사진 크랍이 진행된 이후...
			case 1005:
				if (data != null) {
					bm = (Bitmap) data.getParcelableExtra("data");
					saveAndShowPhoto(bm, "1", firstImageView);
				}
				break;

			case 1007:
				if (data != null) {
					bm = (Bitmap) data.getParcelableExtra("data");
					saveAndShowPhoto(bm, "2", secondImageView);
				}
				break;
			case 1009:
				if (data != null) {
					bm = (Bitmap) data.getParcelableExtra("data");
					saveAndShowPhoto(bm, "3", thirdImageView);
				}
				break;
		}

		// The base class sees every result after this screen has handled its own codes.
		super.onActivityResult(requestCode, resultCode, data);

	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.picselector);

		LinearLayout headerView = (LinearLayout) findViewById(R.id.headerView);
		// Each theme chain's final else repeats the Theme1 values, so an unrecognised theme name
		// looks like Theme1.
		if (mCurTheme.equals("Theme1"))
			headerView.setBackgroundColor(Color.parseColor("#2a4348"));
		else if (mCurTheme.equals("Theme2"))
			headerView.setBackgroundColor(Color.parseColor("#fd6691"));
		else if (mCurTheme.equals("Theme3"))
			headerView.setBackgroundColor(Color.parseColor("#E8E8E8"));
		else
			headerView.setBackgroundColor(Color.parseColor("#2a4348"));

		LinearLayout mainLayout = (LinearLayout) findViewById(R.id.LinearLayoutMain);
		if (mCurTheme.equals("Theme1"))
			mainLayout.setBackgroundResource(R.drawable.t1_app_bg);
		else if (mCurTheme.equals("Theme2"))
			mainLayout.setBackgroundResource(R.drawable.t2_app_bg);
		else if (mCurTheme.equals("Theme3")) {
			// Math.random() lies in [0,1), so c is 0 or 1; Theme3 picks one of its two backgrounds
			// at random each time the screen is created.
			int c = (int) (Math.random() * 2);
			if (c == 0) {
				mainLayout.setBackgroundResource(R.drawable.t3_app_bg);
			} else {
				mainLayout.setBackgroundResource(R.drawable.t3_app_bg2);
			}
		} else
			mainLayout.setBackgroundResource(R.drawable.t1_app_bg);

		ImageView icon1 = (ImageView) MyDarlingPic.this.findViewById(R.id.ImageView01);
		ImageView icon2 = (ImageView) MyDarlingPic.this.findViewById(R.id.ImageView03);
		ImageView icon3 = (ImageView) MyDarlingPic.this.findViewById(R.id.ImageView05);

		if (mCurTheme.equals("Theme1")) {
			icon1.setBackgroundResource(R.drawable.t1_pic_icon);
			icon2.setBackgroundResource(R.drawable.t1_pic_icon);
			icon3.setBackgroundResource(R.drawable.t1_pic_icon);
		} else if (mCurTheme.equals("Theme2")) {
			icon1.setBackgroundResource(R.drawable.t2_pic_icon);
			icon2.setBackgroundResource(R.drawable.t2_pic_icon);
			icon3.setBackgroundResource(R.drawable.t2_pic_icon);
		} else if (mCurTheme.equals("Theme3")) {
			icon1.setBackgroundResource(R.drawable.t3_pic_icon);
			icon2.setBackgroundResource(R.drawable.t3_pic_icon);
			icon3.setBackgroundResource(R.drawable.t3_pic_icon);
		} else {
			icon1.setBackgroundResource(R.drawable.t1_pic_icon);
			icon2.setBackgroundResource(R.drawable.t1_pic_icon);
			icon3.setBackgroundResource(R.drawable.t1_pic_icon);
		}

		ImageButton RecycleBtn1 = (ImageButton) MyDarlingPic.this.findViewById(R.id.ImageButton01);
		ImageButton RecycleBtn2 = (ImageButton) MyDarlingPic.this.findViewById(R.id.ImageButton02);
		ImageButton RecycleBtn3 = (ImageButton) MyDarlingPic.this.findViewById(R.id.ImageButton03);

		if (mCurTheme.equals("Theme1")) {
			RecycleBtn1.setBackgroundResource(R.drawable.t1_pic_recycle);
			RecycleBtn2.setBackgroundResource(R.drawable.t1_pic_recycle);
			RecycleBtn3.setBackgroundResource(R.drawable.t1_pic_recycle);
		} else if (mCurTheme.equals("Theme2")) {
			RecycleBtn1.setBackgroundResource(R.drawable.t2_pic_recycle);
			RecycleBtn2.setBackgroundResource(R.drawable.t2_pic_recycle);
			RecycleBtn3.setBackgroundResource(R.drawable.t2_pic_recycle);
		} else if (mCurTheme.equals("Theme3")) {
			RecycleBtn1.setBackgroundResource(R.drawable.t3_pic_recycle);
			RecycleBtn2.setBackgroundResource(R.drawable.t3_pic_recycle);
			RecycleBtn3.setBackgroundResource(R.drawable.t3_pic_recycle);
		} else {
			RecycleBtn1.setBackgroundResource(R.drawable.t1_pic_recycle);
			RecycleBtn2.setBackgroundResource(R.drawable.t1_pic_recycle);
			RecycleBtn3.setBackgroundResource(R.drawable.t1_pic_recycle);
		}

		final TextView menuText = (TextView) findViewById(R.id.menuText);
		menuText.setText(R.string.picturechange_select);
		if (mCurTheme.equals("Theme1"))
			menuText.setTextColor(Color.parseColor("#ffffff"));
		else if (mCurTheme.equals("Theme2"))
			menuText.setTextColor(Color.parseColor("#ffffff"));
		else if (mCurTheme.equals("Theme3"))
			menuText.setTextColor(Color.parseColor("#2B3468"));
		else
			menuText.setTextColor(Color.parseColor("#ffffff"));

		mBtnMenu = (ImageView) findViewById(R.id.menuBtn);
		if (mCurTheme.equals("Theme1"))
			mBtnMenu.setBackgroundResource(R.drawable.t1_title_icon);
		else if (mCurTheme.equals("Theme2"))
			mBtnMenu.setBackgroundResource(R.drawable.t2_title_icon);
		else if (mCurTheme.equals("Theme3"))
			mBtnMenu.setBackgroundResource(R.drawable.t3_title_icon);
		else
			mBtnMenu.setBackgroundResource(R.drawable.t1_title_icon);

		mBtnMenu.setOnClickListener(new PicMenuClickListener(this));

		explainText = (TextView) findViewById(R.id.explaintext);
		if (mCurTheme.equals("Theme1"))
			explainText.setTextColor(Color.parseColor("#2a4348"));
		else if (mCurTheme.equals("Theme2"))
			explainText.setTextColor(Color.parseColor("#65352e"));
		else if (mCurTheme.equals("Theme3"))
			explainText.setTextColor(Color.parseColor("#2B3468"));
		else
			explainText.setTextColor(Color.parseColor("#2a4348"));

		explainText.setText(R.string.picturechange_explaination);
		CalendarFactory.setupTextView(explainText);
		// use ellipsize to scroll text in textview
		explainText.setSelected(true);

		// These three views are the targets that saveAndShowPhoto and onResume use for rows 1, 2
		// and 3. Each gets its own listener class built with this activity.
		firstImageView = (ImageView) findViewById(R.id.ImageView02);
		firstImageView.setOnClickListener(new PicSourceClickListener(this));

		secondImageView = (ImageView) findViewById(R.id.ImageView04);
		secondImageView.setOnClickListener(new PicSourceDialogListener(this));

		thirdImageView = (ImageView) findViewById(R.id.ImageView06);
		thirdImageView.setOnClickListener(new PicSourceChoiceListener(this));

		ImageButton btnRecycle1 = (ImageButton) findViewById(R.id.ImageButton01);
		// Each reset button gets a separate listener class built with this activity.
		btnRecycle1.setOnClickListener(new PicResetListener(this));

		ImageButton btnRecycle2 = (ImageButton) findViewById(R.id.ImageButton02);
		btnRecycle2.setOnClickListener(new PicDefault2ClickListener(this));

		ImageButton btnRecycle3 = (ImageButton) findViewById(R.id.ImageButton03);
		btnRecycle3.setOnClickListener(new PicDefault3ClickListener(this));

        /* 광고뷰 가져오기 */
		mGAdView = (AdView) findViewById(R.id.gadView);
		MyDarlingCommon.loadAds(this, mGAdView);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();

		// This must run before the check below, since the check relies on mPhoneNumber and
		// mContactId.
		MyDarlingCommon.receiveBasicInfo(getApplicationContext(), this);

		// With no phone number or contact, the screen sends the user to MyDarlingMain and closes
		// instead of loading photos.
		if (mPhoneNumber == null || mContactId == -1) {
			Toast.makeText(this, R.string.noti_contact_error, Toast.LENGTH_LONG).show();
			Intent intent = new Intent(this, MyDarlingMain.class);
			startActivity(intent);
			finish();

		} else {
			// 메뉴 버튼 프로필 업데이트
			updateMenuProfile();

			ContentResolver cr = getContentResolver();
			// Queries all rows with no sort order; rows are taken in cursor order for the first,
			// second and third views.
			Cursor cursor = cr.query(MyDarlingProvider_Pic.CONTENT_URI,
					null,
					null,
					null,
					null);

			try {
				if (cursor == null || !cursor.moveToFirst()) {
					// 새로운 값 지정

					// setting기본 이미지 넣기
					if (mContactId != -1) {

						// 사진 이미지 넣기.
						byte[] image = MyDarlingCommon.getContactPhoto(getApplicationContext(), mContactId);
						if (image != null) {
							// Row 1 is seeded from the contact's photo bytes; undecodable or
							// missing bytes fall back to the default picture.
							firstPhoto = BitmapFactory.decodeByteArray(image, 0, image.length);
							if (firstPhoto == null) {
								firstPhoto = BitmapFactory.decodeResource(getResources(),
										R.drawable.ic_contact_picture);
							}
						} else {
							firstPhoto = BitmapFactory.decodeResource(getResources(),
									R.drawable.ic_contact_picture);
						}
					} else {
						firstPhoto = BitmapFactory.decodeResource(getResources(), R.drawable.ic_contact_picture);
					}

					secondPhoto = BitmapFactory.decodeResource(getResources(), R.drawable.ic_contact_picture);
					thirdPhoto = BitmapFactory.decodeResource(getResources(), R.drawable.ic_contact_picture);

					ContentValues values = new ContentValues();
					ByteArrayOutputStream bs = new ByteArrayOutputStream();

					firstPhoto.compress(Bitmap.CompressFormat.PNG, 100, bs);
					byte[] pic = bs.toByteArray();

					// Each inserted row sets _id explicitly (1, 2, 3) so saveAndShowPhoto can
					// update it later by index.
					values.put("_id", 1);
					values.put("phonenumber", mPhoneNumber);
					values.put("image", pic);
					cr.insert(MyDarlingProvider_Pic.CONTENT_URI, values);
					firstImageView.setImageBitmap(getRoundedCornerBitmap(getApplicationContext(), firstPhoto, 7));

					ContentValues values2 = new ContentValues();
					ByteArrayOutputStream bs2 = new ByteArrayOutputStream();
					secondPhoto.compress(Bitmap.CompressFormat.PNG, 100, bs2);
					byte[] pic2 = bs2.toByteArray();
					values2.put("_id", 2);
					values2.put("phonenumber", mPhoneNumber);
					values2.put("image", pic2);
					cr.insert(MyDarlingProvider_Pic.CONTENT_URI, values2);
					secondImageView.setImageBitmap(getRoundedCornerBitmap(getApplicationContext(), secondPhoto, 7));

					ContentValues values3 = new ContentValues();
					ByteArrayOutputStream bs3 = new ByteArrayOutputStream();
					thirdPhoto.compress(Bitmap.CompressFormat.PNG, 100, bs3);
					byte[] pic3 = bs3.toByteArray();
					values3.put("_id", 3);
					values3.put("phonenumber", mPhoneNumber);
					values3.put("image", pic3);
					cr.insert(MyDarlingProvider_Pic.CONTENT_URI, values3);
					thirdImageView.setImageBitmap(getRoundedCornerBitmap(getApplicationContext(), thirdPhoto, 7));

				} else {

					// Reads the third column as the image. A null blob makes image.length throw;
					// the catch below then leaves the remaining views unchanged.
					byte[] image = cursor.getBlob(2);
					Bitmap bmp = BitmapFactory.decodeByteArray(image, 0, image.length);

					firstImageView.setImageBitmap(getRoundedCornerBitmap(getApplicationContext(), bmp, 7));

					if (cursor.moveToNext()) {
						image = cursor.getBlob(2);
						bmp = BitmapFactory.decodeByteArray(image, 0, image.length);
						secondImageView.setImageBitmap(getRoundedCornerBitmap(getApplicationContext(), bmp, 7));
					} else {
						// A missing row shows the default picture but is not inserted; the row
						// appears only through a later save.
						bmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_contact_picture);
						secondImageView.setImageBitmap(getRoundedCornerBitmap(getApplicationContext(), bmp, 7));
					}

					if (cursor.moveToNext()) {
						image = cursor.getBlob(2);
						bmp = BitmapFactory.decodeByteArray(image, 0, image.length);
						thirdImageView.setImageBitmap(getRoundedCornerBitmap(getApplicationContext(), bmp, 7));
					} else {
						bmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_contact_picture);
						thirdImageView.setImageBitmap(getRoundedCornerBitmap(getApplicationContext(), bmp, 7));
					}

				}
			} catch (Exception ex) {
				// ignore
			} finally {
				if (cursor != null)
					cursor.close();
			}
		}

	}

}
