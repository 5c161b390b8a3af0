/*
 * Runs the screen for writing a new diary entry or editing a stored one. onCreate reads the
 * intent's "Type" extra and either starts from defaults or loads the row named by "_id" from the
 * diary content provider. It then paints each widget from the current app theme and wires
 * listeners, each built with this activity, to the buttons, photo and star. Photo choices go out
 * through startActivityForResult, and onActivityResult decodes, scales or crops what comes back
 * into photoBitmap and photoView. Location search runs as a chain of messages on handler, and
 * spoken dates arrive as recognizer results parsed into datePicker.
 */
package org.cybemex.MyDarling;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.speech.RecognizerIntent;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.cybemex.MyDarling.db.MyDarlingProvider_Diary;

import unnamed.CancelClickListener;
import unnamed.ConfirmListener;
import unnamed.ClickListener;
import unnamed.KeyListener;
import unnamed.CalendarFactory;
import unnamed.LocationResultListener;

/**
 * Implements Handler.Callback so the handler built in onCreate on the main thread delivers the
 * location-search messages to handleMessage.
 */
public class DiaryEdit extends Activity implements Handler.Callback{
	public TextView explainText;
	public EditText bodyEdit;
	public EditText locationEdit;
	public String diaryType; //New Or Edit
	public Button doneButton;
	public Button cancelButton;
	public Button deleteButton;
	public String diaryId;
	public Button dateButton;
	/**
	 * Must be set before a speech result arrives, because onActivityResult calls setDate on it.
	 */
	public VoiceDatePicker datePicker;
	/**
	 * Entry time in epoch milliseconds; it is -1 until onCreate fills it from the intent or the
	 * stored row.
	 */
	public long dateMillis;
	public ImageView photoView;
	/**
	 * Starts null, becomes the default drawable for a new entry, and is replaced by each photo
	 * result; for an edited entry the stored photo is shown in photoView but not put here.
	 */
	public Bitmap photoBitmap;
	public ProgressDialog progressDialog;
	public TextView placeText;
	/**
	 * Holds "1" when the entry is starred and "0" for a new entry; any value other than "1" shows
	 * the off star.
	 */
	public String starFlag;
	public ImageButton starButton;
	public ImageView menuIcon;
	public String theme;
	/**
	 * Target photo size in pixels: the picker and crop requests ask for it, and gallery decoding
	 * stops subsampling near it.
	 */
	public static final int ICON_SIZE_X = 350;
	public static final int ICON_SIZE_Y = 260;
	public ImageButton searchButton;
	/**
	 * Content URI of the file the camera writes into; set by doPickPhotoFromCamera and read when
	 * request 1002 returns.
	 */
	public Uri cameraUri;
	public Handler handler;
	public Geocoder geocoder;
	/**
	 * Last location fix; both are set to -1 when a search starts, which marks no fix.
	 */
	public double longitude;
	public double latitude;
	public final DiarySpeechListener editCallback = new DiarySpeechListener(this);
	
	/**
	 * Asks a picker that honours these informal extras to crop to 4:3 at ICON_SIZE_X by
	 * ICON_SIZE_Y and to return the bitmap in the result's "data" extra. A picker may ignore them
	 * and return only a URI, which is why result handling accepts either one.
	 */
	public static Intent getPhotoPickIntent() {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		
		intent.setType("image/*");
		intent.putExtra("crop", "true");
		
		intent.putExtra("aspectX", 4);
		intent.putExtra("aspectY", 3);
		
		intent.putExtra("outputX", ICON_SIZE_X);
		intent.putExtra("outputY", ICON_SIZE_Y);
		
		intent.putExtra("scale", "true");
		intent.putExtra("return-data", true);
		
		return intent;
	}

	public static Intent getPhotoTakeIntent() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		return intent;
	}
	
	/**
	 * Reverse-geocodes the point with the Korean-locale geocoder from onCreate and, when at least
	 * one address comes back, writes its admin area and thoroughfare, joined by a space, into
	 * locationEdit; an IOException leaves the field unchanged.
	 */
	public void SetMapLocation(double lati, double longi) {
		MyDarlingCommon.log("SetMapLocation");
		List<Address> address = null;
		try {
			address = geocoder.getFromLocation(lati, longi, 1);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if(address != null){
			if (address.size() >= 1) {
		        Address addr = address.get(0);
		        String addressString = addr.getAdminArea() + " " + addr.getThoroughfare();
		        locationEdit.setText(addressString);

		    }
		}
	}
	
	/**
	 * Creates an empty imageFromCamera.jpg and wraps it in a FileProvider content URI so the
	 * camera writes the full-size photo there. The caller's resultCode is passed on as the request
	 * code. The file name is fixed, so each capture overwrites the last.
	 */
	public void doPickPhotoFromCamera(int resultCode) {
		try {
			Intent intent = getPhotoTakeIntent();
			// Cleared first so a URI from an earlier capture is not left behind if this attempt
			// fails.
			cameraUri = null;
			
			String filePath = null;
			// The app-specific external directory needs no storage permission; older releases use
			// the shared external root.
			if(Build.VERSION.SDK_INT >= 29){ //안드로이드 10 기점
				File path = getExternalFilesDir(null);
		    	if (path != null) {
					filePath = path.getAbsolutePath();
				}
			}
			else{
		    	File path = Environment.getExternalStorageDirectory();
		    	if (path != null) {
						filePath = path.getAbsolutePath();
					}
			}
			
			File imageFile = new File(filePath, "imageFromCamera.jpg");

			try {
				imageFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// The authority has to match a FileProvider declared for the app, or getUriForFile
			// throws IllegalArgumentException.
			cameraUri = FileProvider.getUriForFile(DiaryEdit.this, "org.cybemex.MyDarling.provider", imageFile);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
			// With an output URI the camera saves the full image to the file; the fallback instead
			// asks for a bitmap back through return-data.
			if (cameraUri != null) {
				
				startActivityForResult(intent, resultCode);
			} else {
				Intent newIntent = getPhotoTakeIntent();
				newIntent.putExtra("return-data", true);
				startActivityForResult(newIntent, resultCode);
			}
		} catch (ActivityNotFoundException e) {	
			String s = "there is no photo picker";
			Toast.makeText(DiaryEdit.this, s, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Starts the crop-enabled picker from getPhotoPickIntent under the caller's request code, and
	 * shows a toast when no app can handle it.
	 */
	public void doPickPhotoFromGallery(int resultCode) {
	    try {
	        final Intent intent = getPhotoPickIntent();
	        startActivityForResult(intent, resultCode);
	        
	    } catch (final ActivityNotFoundException e) {
	    	String s = "there is no photo picker";
	    	Toast.makeText(DiaryEdit.this, s , Toast.LENGTH_LONG).show();
	    }
	}
	
	
	@Override
	public boolean handleMessage(Message msg) {
		MyDarlingCommon.log("handleMessage");
		switch (msg.what) {
		case 5: // location search timed out
			handler.removeMessages(5);
			handler.removeMessages(6);
			handler.removeMessages(7);			
			progressDialog.dismiss();
			Toast.makeText(this, R.string.diary_searchfail, Toast.LENGTH_SHORT).show();
			break;
		case 6: // start location search
			// Coordinates are expected to be written into these fields before message 7 arrives;
			// either one still at -1 counts as a failed search.
			latitude = -1;
			longitude = -1;
			LocationResultListener gpsListener = new LocationResultListener(13, this);
			GPSTracker giTracker = new GPSTracker(this, gpsListener);
			giTracker.listenLocation();
			break;
		case 7: // location search finished
			handler.removeMessages(5);
			progressDialog.dismiss();
			if (latitude == -1 || longitude == -1) {
				Toast.makeText(this, R.string.diary_searchfail, Toast.LENGTH_SHORT).show();
			} else { 
				// A fix is turned into an address in the location field; a missing fix gets the
				// same failure toast as the timeout.
				SetMapLocation(latitude,longitude);
			}
			
		}
		// Returning false lets Handler fall through to its own handleMessage, which does nothing
		// for a plain Handler.
		return false;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		if(requestCode == 1007){
			if(resultCode == RESULT_OK){
				ArrayList<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
				// Candidates are tried from the first to the last, and the first one that parses
				// wins.
				int speechCheckNum = 0;
				boolean isFindNumber = false;
				while (!isFindNumber && (speechCheckNum < results.size())) {
					try {
						// Spaces are removed, then the text is split on the Korean year, month and
						// day markers in turn, taking the integer before each. A candidate like
						// "42" parses as a year but has no second part, so dateInfo[1] throws and
						// the loop moves on, as it also does for any non-numeric piece.
						String[] dateInfo = results.get(speechCheckNum).replaceAll(" ", "").split("년");
						int nYear = Integer.valueOf(dateInfo[0]);
						dateInfo = dateInfo[1].split("월");
                        int nMonth = Integer.valueOf(dateInfo[0]);
                        dateInfo = dateInfo[1].split("일");
                        int nDay = Integer.valueOf(dateInfo[0]);
                        // The month is passed as spoken, so it is 1-based.
                        datePicker.setDate(nYear, nMonth, nDay);
                        isFindNumber = true;
					} catch (Exception e2) {
						speechCheckNum++;
					}

				}
				// Only past the last candidate when none parsed, including an empty result list.
				if(speechCheckNum == results.size()){
					Toast.makeText(this, R.string.speech_error, Toast.LENGTH_SHORT).show();
				}	
			}
		}
		else{
			switch (requestCode) {
				case 1002:
					if (resultCode == RESULT_OK) {
						
						// The file the capture wrote goes to the system crop action at the same
						// 4:3 size, and its bitmap returns as request 1003. If no crop activity
						// exists, nothing is shown and photoBitmap keeps its old value.
						if (cameraUri != null) {
							if(cameraUri == null)
								break;
							
							try {
								Intent intent = new Intent("com.android.camera.action.CROP");
								intent.setDataAndType(cameraUri, "image/*");
		
								intent.putExtra("crop", "true");
								
								intent.putExtra("aspectX", 4);
								intent.putExtra("aspectY", 3);
								
								intent.putExtra("outputX", ICON_SIZE_X);
								intent.putExtra("outputY", ICON_SIZE_Y);
								
								intent.putExtra("return-data", true);
								
								// Lets the crop activity open the FileProvider URI, which it
								// cannot read without the grant.
								intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
								startActivityForResult(intent, 1003);
							} catch (ActivityNotFoundException e) {
								// crop is not supported on this device
							}
						} else {
							// Without a file URI the camera's data extra holds a small bitmap,
							// which is stretched to exactly ICON_SIZE_X by ICON_SIZE_Y whatever
							// its aspect ratio.
							if (data != null) {
								Bitmap photo = data.getParcelableExtra("data");
								photoBitmap = Bitmap.createScaledBitmap(photo, ICON_SIZE_X, ICON_SIZE_Y, true);
								photoView.setImageBitmap(photoBitmap);
							}
						}
		
					}
		
					break;
				case 1001:
					// Only the presence of data is checked here, not resultCode.
					if (data != null) {
						Uri selectedImage = data.getData();
						if (selectedImage != null) {
							// Resolves the content URI to a file path through the MediaStore DATA
							// column so BitmapFactory can read the file directly; an exception
							// anywhere in this chain lands in the catch and falls back to the
							// default images.
							String [] projection = { MediaStore.Images.Media.DATA };
							Cursor cursor = null;
							try {
								cursor = getContentResolver().query(selectedImage, projection, null, null, null);
								cursor.moveToFirst();
								
								int colimIndex = cursor.getColumnIndex(projection[0]);
								String imagePath = cursor.getString(colimIndex);
								
								BitmapFactory.Options opts = new BitmapFactory.Options();
								// This first pass reads only the dimensions and allocates no
								// pixels.
								opts.inJustDecodeBounds = true;
								BitmapFactory.decodeFile(imagePath,opts);
								
								int iWidth = opts.outWidth, iHeight = opts.outHeight;
								// Example: a 4000 by 3000 image halves to 2000x1500, 1000x750 and
								// then 500x375 with scale 8. Halving again would give 250, which
								// is below 350, so the loop stops. An image narrower than 700
								// keeps scale 1.
								int scale = 1;
								// halve the sample size while the image stays at least icon-sized
								while (iWidth / 2 >= ICON_SIZE_X && iHeight / 2 >= ICON_SIZE_Y) {
									iWidth /= 2;
									iHeight /= 2;
									scale *= 2;
								}
								// Decode bitmap with inSampleSize set
								opts = new BitmapFactory.Options();
								// A sample size of 8 reads every eighth pixel in each direction,
								// which cuts memory by about 64 times.
								opts.inSampleSize = scale;
								photoBitmap = BitmapFactory.decodeFile(imagePath, opts);
								if (photoBitmap != null) {
									photoView.setImageBitmap(photoBitmap);
								} else {
									photoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_contact_picture);
									photoView.setImageResource(R.drawable.diary_default);
								}
							} catch (Exception e) {
								e.printStackTrace();
								photoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_contact_picture);
								photoView.setImageResource(R.drawable.diary_default);
							} finally {
								if (cursor != null) {
									cursor.close();
								}
							}
						} else {
							// No URI means the picker returned the image itself in the data extra,
							// as getPhotoPickIntent asks through return-data.
							Bitmap photo = data.getParcelableExtra("data");
							photoBitmap = photo;
							if (photoBitmap != null) {
								photoView.setImageBitmap(photoBitmap);	
							} else {
								photoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_contact_picture);
								photoView.setImageResource(R.drawable.diary_default);
							}
						}
					}
					break;
				case 1003:
					if (data != null) {
						// The crop started from request 1002 returns its bitmap in the data extra,
						// which is used as delivered, without rescaling.
						Bitmap photo = data.getParcelableExtra("data");
						photoBitmap = photo;
						photoView.setImageBitmap(photoBitmap);
					}
					break;
			}
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this call cannot move below
		// it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		theme = MyDarlingCommon.getCurrentAppTheme(getApplicationContext());
		setContentView(R.layout.diary_edit);
		
		LinearLayout LinearLayout2 = (LinearLayout)findViewById(R.id.headerView);
		if(theme.equals("Theme1"))
			LinearLayout2.setBackgroundColor(Color.parseColor("#2a4348"));
		else if(theme.equals("Theme2"))
			LinearLayout2.setBackgroundColor(Color.parseColor("#fd6691"));
		else if(theme.equals("Theme3"))
			LinearLayout2.setBackgroundColor(Color.parseColor("#E8E8E8"));
		else
			LinearLayout2.setBackgroundColor(Color.parseColor("#2a4348"));
		
		LinearLayout LinearLayout15 = (LinearLayout)findViewById(R.id.LinearLayout15);
		if(theme.equals("Theme1"))
			LinearLayout15.setBackgroundColor(Color.parseColor("#dbe8d9"));
		else if(theme.equals("Theme2"))
			LinearLayout15.setBackgroundColor(Color.parseColor("#ffffff"));
		else if(theme.equals("Theme3"))
			LinearLayout15.setBackgroundColor(Color.parseColor("#E8E8E8"));
		else
			LinearLayout15.setBackgroundColor(Color.parseColor("#dbe8d9"));
		
		LinearLayout LinearLayoutMain = (LinearLayout)findViewById(R.id.LinearLayoutMain);
		if(theme.equals("Theme1"))
			LinearLayoutMain.setBackgroundResource(R.drawable.t1_app_bg);
		else if(theme.equals("Theme2"))
			LinearLayoutMain.setBackgroundResource(R.drawable.t2_app_bg);
		else if(theme.equals("Theme3")){
			// Math.random() is below 1, so the cast yields 0 or 1 with even odds, and Theme3 shows
			// one of two backgrounds each time the screen is created.
			int randomNum = (int)(Math.random() * 2); //0~1
			if(randomNum == 0)
				LinearLayoutMain.setBackgroundResource(R.drawable.t3_app_bg);
			else
				LinearLayoutMain.setBackgroundResource(R.drawable.t3_app_bg2);
		}
		else
			LinearLayoutMain.setBackgroundResource(R.drawable.t1_app_bg);
		
		menuIcon = (ImageView)findViewById(R.id.menuBtn);
		if(theme.equals("Theme1"))
			menuIcon.setBackgroundResource(R.drawable.t1_title_icon);
		else if(theme.equals("Theme2"))
			menuIcon.setBackgroundResource(R.drawable.t2_title_icon);
		else if(theme.equals("Theme3"))
			menuIcon.setBackgroundResource(R.drawable.t3_title_icon);
		else
			menuIcon.setBackgroundResource(R.drawable.t1_title_icon);
		menuIcon.setOnClickListener(new ClickListener(DiaryEdit.this,0));
		
		TextView menuText = (TextView)findViewById(R.id.menuText);
	
		menuText.setText(R.string.lovediary_title);
		
		if(theme.equals("Theme1"))
			menuText.setTextColor(Color.parseColor("#ffffff"));
		else if(theme.equals("Theme2"))
			menuText.setTextColor(Color.parseColor("#ffffff"));
		else if(theme.equals("Theme3"))
			menuText.setTextColor(Color.parseColor("#2B3468"));
		else
			menuText.setTextColor(Color.parseColor("#ffffff"));
		
		explainText = (TextView)findViewById(R.id.explaintext);
		if(theme.equals("Theme1"))
			explainText.setTextColor(Color.parseColor("#2a4348"));
		else if(theme.equals("Theme2"))
			explainText.setTextColor(Color.parseColor("#65352e"));
		else if(theme.equals("Theme3"))
			explainText.setTextColor(Color.parseColor("#2B3468"));
		else
			explainText.setTextColor(Color.parseColor("#2a4348"));
		
		explainText.setText(R.string.loverdiaryedit_explaination);
		CalendarFactory.setupTextView(explainText);
		// Selection is what starts marquee scrolling on a TextView configured for it.
		explainText.setSelected(true);
		
		// The Korean locale makes geocoder results Korean, and SetMapLocation writes them straight
		// into the location field.
		geocoder = new Geocoder(this, Locale.KOREA);
		handler = new Handler(this);
		bodyEdit = (EditText)findViewById(R.id.diary_body);
		if(theme.equals("Theme1"))
			bodyEdit.setBackgroundResource(R.drawable.t1_diarybody);
		else if(theme.equals("Theme2"))
			bodyEdit.setBackgroundResource(R.drawable.t2_diarybody);
		else if(theme.equals("Theme3"))
			bodyEdit.setBackgroundResource(R.drawable.t3_diarybody);
		else
			bodyEdit.setBackgroundResource(R.drawable.t1_diarybody);
		bodyEdit.setOnKeyListener(new KeyListener());
		
		locationEdit = (EditText)findViewById(R.id.diary_location);
		placeText = (TextView)findViewById(R.id.placeText);
		
		if(theme.equals("Theme1"))
			placeText.setTextColor(Color.parseColor("#2a4348"));
		else if(theme.equals("Theme2"))
			placeText.setTextColor(Color.parseColor("#2a4348"));
		else if(theme.equals("Theme3"))
			placeText.setTextColor(Color.parseColor("#2B3468"));
		else
			placeText.setTextColor(Color.parseColor("#2a4348"));
		
		dateButton = (Button)findViewById(R.id.buttondate);
		starButton = (ImageButton)findViewById(R.id.Diary_Star);
		
		if(theme.equals("Theme1"))
			starButton.setBackgroundResource(R.drawable.t1_star_off);
		else if(theme.equals("Theme2"))
			starButton.setBackgroundResource(R.drawable.t2_star_off);
		else if(theme.equals("Theme3"))
			starButton.setBackgroundResource(R.drawable.t3_star_off);
		else
			starButton.setBackgroundResource(R.drawable.t1_star_off);
		
		doneButton = (Button)findViewById(R.id.select_done_btn);
		deleteButton = (Button)findViewById(R.id.select_delete_btn);
		cancelButton = (Button)findViewById(R.id.select_cancel_btn);
		
		if(theme.equals("Theme1")){
			dateButton.setBackgroundResource(R.drawable.t1_round_corner_button);
			doneButton.setBackgroundResource(R.drawable.t1_round_corner_button);
			deleteButton.setBackgroundResource(R.drawable.t1_round_corner_button);
			cancelButton.setBackgroundResource(R.drawable.t1_round_corner_button);
		}
		else if(theme.equals("Theme2")){
			dateButton.setBackgroundResource(R.drawable.t2_round_corner_button);
			doneButton.setBackgroundResource(R.drawable.t2_round_corner_button);
			deleteButton.setBackgroundResource(R.drawable.t2_round_corner_button);
			cancelButton.setBackgroundResource(R.drawable.t2_round_corner_button);
		}
		else if(theme.equals("Theme3")){
			dateButton.setBackgroundResource(R.drawable.t3_round_corner_button);
			doneButton.setBackgroundResource(R.drawable.t3_round_corner_button);
			deleteButton.setBackgroundResource(R.drawable.t3_round_corner_button);
			cancelButton.setBackgroundResource(R.drawable.t3_round_corner_button);
		}
		else{
			dateButton.setBackgroundResource(R.drawable.t1_round_corner_button);
			doneButton.setBackgroundResource(R.drawable.t1_round_corner_button);
			deleteButton.setBackgroundResource(R.drawable.t1_round_corner_button);
			cancelButton.setBackgroundResource(R.drawable.t1_round_corner_button);
		}
		searchButton = (ImageButton)findViewById(R.id.select_search_btn);
		if(theme.equals("Theme1"))
			searchButton.setBackgroundResource(R.drawable.t1_diary_search);
		else if(theme.equals("Theme2"))
			searchButton.setBackgroundResource(R.drawable.t2_diary_search);
		else if(theme.equals("Theme3"))
			searchButton.setBackgroundResource(R.drawable.t3_diary_search);
		else
			searchButton.setBackgroundResource(R.drawable.t1_diary_search);
		
		dateButton.setOnClickListener(new ClickListener(DiaryEdit.this,1));
		starButton.setOnClickListener(new DiaryStarToggleListener(this));
		searchButton.setOnClickListener(new DiaryLocationClickListener(this));
		photoView = (ImageView)findViewById(R.id.diary_photo);

		// Both are reset here, before either branch fills them.
		dateMillis = -1;
		photoBitmap = null;
		Intent intent = getIntent();
		diaryType = intent.getStringExtra("Type");
		// Any Type other than "New", including "Edit", takes the load branch.
		if (diaryType.equals("New")) {
			photoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.diary_default);
			locationEdit.setText(R.string.diary_nolocation);
			Calendar nowCalendar = Calendar.getInstance();
			// DedicatedDate lets the caller preselect a day; without it the entry is dated now.
			dateMillis = intent.getLongExtra("DedicatedDate", 
					nowCalendar.getTimeInMillis());
			Calendar saveCalendar = Calendar.getInstance();
			saveCalendar.setTimeInMillis(dateMillis);
			// A dedicated date on today's calendar day keeps the current clock time; any other day
			// is pinned to 23:59:59.000 of that day, so a past day passed at 09:00 is saved at
			// 23:59:59.
			if ((nowCalendar.get(Calendar.YEAR) == saveCalendar.get(Calendar.YEAR)) &&
				(nowCalendar.get(Calendar.MONTH) == saveCalendar.get(Calendar.MONTH)) &&
				(nowCalendar.get(Calendar.DAY_OF_MONTH) == saveCalendar.get(Calendar.DAY_OF_MONTH))) {
				saveCalendar.set(Calendar.HOUR_OF_DAY, nowCalendar.get(Calendar.HOUR_OF_DAY));
				saveCalendar.set(Calendar.MINUTE, nowCalendar.get(Calendar.MINUTE));
				saveCalendar.set(Calendar.SECOND, nowCalendar.get(Calendar.SECOND));
			} else {
				saveCalendar.set(Calendar.HOUR_OF_DAY, 23);
				saveCalendar.set(Calendar.MINUTE, 59);
				saveCalendar.set(Calendar.SECOND, 59);
				saveCalendar.set(Calendar.MILLISECOND, 0);
			}
			dateMillis = saveCalendar.getTimeInMillis();
			starFlag = "0";
			if(theme.equals("Theme1"))
				starButton.setBackgroundResource(R.drawable.t1_star_off);
			else if(theme.equals("Theme2"))
				starButton.setBackgroundResource(R.drawable.t2_star_off);
			else if(theme.equals("Theme3"))
				starButton.setBackgroundResource(R.drawable.t3_star_off);
			else
				starButton.setBackgroundResource(R.drawable.t1_star_off);
		}
		else {
			diaryId = intent.getStringExtra("_id");
			Cursor diaryCursor =  getContentResolver().query(MyDarlingProvider_Diary.CONTENT_URI, null,
					"_id =?",
					new String[] {diaryId}, null);
			// With no matching row, the cursor is closed before finish, and return stops onCreate
			// from touching widgets for an entry that does not exist.
			if (diaryCursor == null || diaryCursor.getCount() == 0) {
				Toast.makeText(getBaseContext(), R.string.no_diary, 
						Toast.LENGTH_SHORT).show();
				if (diaryCursor != null) {
					diaryCursor.close();
				}
				this.finish();
				return;
			} 
			diaryCursor.moveToFirst();

			// Columns are read by position (1 location, 2 star flag, 3 body, 4 date millis, 9
			// photo blob), which ties this code to the provider's column order for a null
			// projection.
			String bodyString = diaryCursor.getString(3);
			String locationString = diaryCursor.getString(1);
			byte[] photoByte = diaryCursor.getBlob(9);
			dateMillis = diaryCursor.getLong(4);
			
			bodyEdit.setText(bodyString);
			locationEdit.setText(locationString);
			// The stored photo goes only to the view; photoBitmap stays null for an edited entry
			// unless a new photo is chosen.
			if (photoByte != null) {
				Bitmap bmp = BitmapFactory.decodeByteArray(photoByte, 0, photoByte.length);
				photoView.setImageBitmap(bmp);
			}
			starFlag = diaryCursor.getString(2);
			if(starFlag.equals("1")){
				if(theme.equals("Theme1"))
					starButton.setBackgroundResource(R.drawable.t1_star_on);
				else if(theme.equals("Theme2"))
					starButton.setBackgroundResource(R.drawable.t2_star_on);
				else if(theme.equals("Theme3"))
					starButton.setBackgroundResource(R.drawable.t3_star_on);
				else
					starButton.setBackgroundResource(R.drawable.t1_star_on);
			}
			else{
				if(theme.equals("Theme1"))
					starButton.setBackgroundResource(R.drawable.t1_star_off);
				else if(theme.equals("Theme2"))
					starButton.setBackgroundResource(R.drawable.t2_star_off);
				else if(theme.equals("Theme3"))
					starButton.setBackgroundResource(R.drawable.t3_star_off);
				else
					starButton.setBackgroundResource(R.drawable.t1_star_off);
			}
			diaryCursor.close();
		}
		// The round trip through Calendar leaves dateMillis unchanged; mCalendar supplies the
		// fields for the button label.
		Calendar mCalendar = Calendar.getInstance();
		mCalendar.setTimeInMillis(dateMillis);
		dateMillis = mCalendar.getTimeInMillis();
		
		// MONTH is 0-based, hence the +1, and single digits get a leading zero: month index 2
		// becomes "03" and day 5 becomes "05", giving a year-month-day label.
		String month = ((mCalendar.get(Calendar.MONTH) + 1) < 10)
								? "0" + (mCalendar.get(Calendar.MONTH) + 1) 
								: "" + (mCalendar.get(Calendar.MONTH) + 1);

		String day = ((mCalendar.get(Calendar.DAY_OF_MONTH)) < 10)
								? "0" + (mCalendar.get(Calendar.DAY_OF_MONTH))
								: "" + (mCalendar.get(Calendar.DAY_OF_MONTH));
		dateButton.setText(mCalendar.get(Calendar.YEAR) + "-" + month + "-" + day); 
		photoView.setOnClickListener(new DiaryPhotoChooserClickListener(this));
		
		cancelButton.setOnClickListener(new ClickListener(DiaryEdit.this,2));
		deleteButton.setOnClickListener(new DiaryDeleteClickListener(this));
		doneButton.setOnClickListener(new DiarySaveClickListener(this));
		// Places the cursor after any loaded text and focuses the body, so typing continues at the
		// end.
		int currentPosition = bodyEdit.getText().length();
		bodyEdit.setSelection(currentPosition);
		bodyEdit.requestFocus();			
	}	
		
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens a non-cancelable confirmation dialog instead of leaving the screen, and
		// returning true consumes the key so the default back handling does not finish the
		// activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AlertDialog.Builder builder = new AlertDialog.Builder(DiaryEdit.this);
			builder.setMessage(R.string.diary_cancel)
					.setCancelable(false)
					.setPositiveButton(R.string.confirm, new ConfirmListener(0,DiaryEdit.this))
					.setNegativeButton(R.string.cancel, new CancelClickListener(1));
			AlertDialog alert = builder.create();
			alert.show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Dismissing here keeps a search progress dialog from outliving the window when the
		// activity pauses.
		if (progressDialog != null) 
			progressDialog.dismiss();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
