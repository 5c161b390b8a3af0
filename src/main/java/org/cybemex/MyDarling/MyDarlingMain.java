/*
 * Activity where the user enters and saves one partner profile: a phone number, a birthday and an
 * anniversary date, plus a lunar-birthday flag and an anniversary option. onCreate builds the
 * themed screen and a sliding side menu, then either loads the saved profile at once or waits for
 * the permission result to load it. The date buttons open a VoiceDatePicker held in a shared
 * field, and spoken dates come back through onActivityResult under code 1007. Confirm checks the
 * input, replaces the provider's stored row, writes preferences and starts UpdateWorker. The
 * fields contactId, savedPhoneNumber, birthdayMillis and anniversaryMillis link loading, saving
 * and the menu header.
 */
package org.cybemex.MyDarling;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.PhoneLookup;
import android.speech.RecognizerIntent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingActivity;

import java.util.ArrayList;
import java.util.Calendar;

import org.cybemex.MyDarling.db.MyDarlingProvider_Main;
import org.cybemex.MyDarling.db.MyDarlingProvider_Pic;

import unnamed.CalendarFactory;
import unnamed.ContactChangedDialogListener;
import unnamed.ListItemClickListener;
import unnamed.ScanButtonListener;

/**
 * 메인 기능 클래스.
 */
public class MyDarlingMain extends SlidingActivity implements View.OnClickListener {
	/**
	 * Contacts-app row ID matched to the saved phone number, or -1 when none is known; updateName
	 * and onCreate check for -1 before using it.
	 */
	public int contactId = -1;
	public SharedPreferences prefs;

	public View menuView;
	public ListView menuListView;
	/**
	 * Chosen dates in epoch milliseconds, with -1 meaning not set. Unset values still pass the
	 * date check in onClick and are stored as -1.
	 */
	public Long birthdayMillis = (long) -1, anniversaryMillis = (long) -1;
	public Button confirmButton, birthdayButton, anniversaryButton, messengerButton;
	public ImageButton contactsButton;
	public TextView darlingNameView, explainText;
	public ImageView darlingPicView, menuButton;
	public EditText phoneNumberInput;
	public CheckBox lunarCheckBox, anniversarySetCheckBox;
	public AdView adView = null;
	/**
	 * Phone number from the last load or save. Confirm compares it with the new input to decide
	 * whether to show the contact-changed dialog; null means nothing has been loaded or saved yet.
	 */
	public String savedPhoneNumber = null;
	public String themeName;

	// 정보 확인 및 수정이 필요한 메뉴 항목 리스트 및 기타 메뉴 아이템 리스트
	public ArrayList infoItems, settingItems, functionItems, etcItems;
	/**
	 * Section adapter for the side menu. initListView fills it during onCreate, and it is created
	 * once per activity instance.
	 */
	public final MainSectionHeaderAdapter sectionAdapter = new MainSectionHeaderAdapter(this);

	// 음성인식 콜백
	public final SpeechRecognitionCallback voiceCallback = new SpeechRecognitionCallback(this);

	// DaysPicker
	public VoiceDatePicker datePicker;

	/** dp to 픽셀 단위 변환 함수 **/
	public static int convertDipsToPixels(Context context, int dips) {
		// Adding 0.5 before the int cast rounds to the nearest pixel. At density 1.5, 7 dips gives
		// 10.5 + 0.5 = 11 px. At density 2.0 it gives 14.5, which truncates to 14.
		return (int) (dips * context.getResources().getDisplayMetrics().density + 0.5F);
	}

	/** 자신의 애인 정보를 DB에서 읽어오는 함수. */
	public final void loadSavedProfile() {
		// No projection, selection or sort order is given, so every stored row and column comes
		// back; only the first row is read below.
		Cursor cur = MyDarlingMain.this.getContentResolver().query(
				MyDarlingProvider_Main.CONTENT_URI,
				null,
				null,
				null,
				null
				);

		try {
			// moveToFirst is false for an empty table. That case goes to the else branch and
			// clears the form.
			if(cur != null && cur.moveToFirst()) {
				// Column 1 is read as the phone number, column 2 as the birthday and column 3 as
				// the anniversary, matching the keys that onClick inserts.
				phoneNumberInput.setText(cur.getString(1));
				savedPhoneNumber = cur.getString(1);

				// Calendar.MONTH is zero-based, so one is added for display. A stored date of 3
				// May 2010 shows as 2010, then the year string, 5, the month string, 3 and the day
				// string.
				Calendar t = Calendar.getInstance();
				birthdayMillis = cur.getLong(2);
				t.setTimeInMillis(birthdayMillis);
				birthdayButton.setText(
						"" + t.get(Calendar.YEAR) +
						getApplicationContext().getString(R.string.year) +
						(t.get(Calendar.MONTH) + 1) +
						getApplicationContext().getString(R.string.month) + 
						t.get(Calendar.DAY_OF_MONTH) + 
						getApplicationContext().getString(R.string.day)
						);

				t = Calendar.getInstance();
				anniversaryMillis = cur.getLong(3);
				t.setTimeInMillis(anniversaryMillis);
				anniversaryButton.setText(
						"" + t.get(Calendar.YEAR) +
						getApplicationContext().getString(R.string.year) +
						(t.get(Calendar.MONTH) + 1) +
						getApplicationContext().getString(R.string.month) + 
						t.get(Calendar.DAY_OF_MONTH) + 
						getApplicationContext().getString(R.string.day)
						);

				// An empty number is not looked up, so contactId keeps its earlier value in that
				// case.
				if(savedPhoneNumber != null && !savedPhoneNumber.equals("")) {
					contactId = getContactId(getApplicationContext(), savedPhoneNumber);
				}
			} else {
				// With no saved row, the form is cleared and contactId is reset to -1.
				// birthdayMillis and anniversaryMillis keep whatever values they had.
				phoneNumberInput.setText("");
				birthdayButton.setText("");
				anniversaryButton.setText("");
				contactId = -1;
			}
		}

		finally {
			if(cur != null) {
				cur.close();
			}
		}
	}

	/** 입력한 전화번호로부터 연락처 앱에 등록된 연락처의 ID를 가져오는 함수. */
	public int getContactId(Context context, String Number) {
		// PhoneLookup matches the encoded number against contact phone numbers. Uri.encode escapes
		// characters such as '+' so that they survive the path segment.
		Uri uri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(Number));
		Cursor cursor = null;

		try {
			cursor = context.getContentResolver().query(
					uri,
					new String[]{PhoneLookup._ID},
					null,
					null,
					null
					);

			if(cursor != null && cursor.moveToFirst()) {
				// The ID of the first matching contact is returned. Any further matches are
				// ignored.
				return cursor.getInt(0);
			} else {
				return -1;
			}
		} catch(Exception e) {
			// Any failure of the query, such as missing contacts permission, is treated the same
			// as no match and returns -1.
			return -1;
		} finally {
			if(cursor != null) {
				cursor.close();
			}
		}
	}

	/** 프로필 사진 모서리 둥글게 만들기 */
	public Bitmap getRoundedCornerBitmap(Context context, Bitmap input, int pixels) {
		int w = input.getWidth();
		int h = input.getHeight();
		// The output has the same size as the input and uses ARGB_8888, so the cut-off corners can
		// be fully transparent.
		Bitmap conv_bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(conv_bm);

		int color = 0xff424242;
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, w, h);
		RectF rectF = new RectF(rect);
		int topleftCorner = convertDipsToPixels(context, pixels);

		paint.setAntiAlias(true);
		// The canvas is cleared to transparent so that only the rounded shape carries alpha.
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		// Only the alpha of this opaque rounded rectangle matters. It becomes the mask for the
		// SRC_IN draw below.
		canvas.drawRoundRect(rectF, topleftCorner, topleftCorner, paint);

		// With SRC_IN, the source bitmap is kept only where the destination already has alpha. The
		// photo therefore shows inside the rounded rectangle, and the corners stay transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(input, rect, rect, paint);

		// The input bitmap is recycled here, so callers must not draw or reuse it after this call;
		// updateMenuProfile replaces its reference with the return value.
		input.recycle();

		return conv_bm;
	}

	/** 권한 확인하는 함수. */
	public boolean hasPermissions(String... permissions) {
		// The loop stops at the first permission that is not granted. An empty argument list
		// returns true.
		for(String permission : permissions) {
			if(checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

	/** 메뉴 리스트를 정의하는 함수. */
	public void initListView(MyDarlingSetionedAdapter adapter, Context context, ListView lv) {
		// New lists are created on each call, so the section lists hold only the items added here.
		infoItems = new ArrayList();
		settingItems = new ArrayList();
		functionItems = new ArrayList();
		etcItems = new ArrayList();

		int ic;
		// Each item picks the icon set for the current theme. Any theme name other than Theme2 or
		// Theme3 falls back to the Theme1 icons.
		if (themeName.equals("Theme1"))
			ic = R.drawable.t1_menu_icon01;
		else if (themeName.equals("Theme2"))
			ic = R.drawable.t2_menu_icon01;
		else if (themeName.equals("Theme3"))
			ic = R.drawable.t3_menu_icon01;
		else
			ic = R.drawable.t1_menu_icon01;

		// The first constructor argument is the item's numeric ID. The IDs used here are 0 to 6
		// and 8 to 11.
		Menu_Info info = new Menu_Info(0, ic, getApplicationContext().getString(R.string.loveday_dday));
		infoItems.add(0, info);

		if (themeName.equals("Theme1"))
			ic = R.drawable.t1_menu_icon02;
		else if (themeName.equals("Theme2"))
			ic = R.drawable.t2_menu_icon02;
		else if (themeName.equals("Theme3"))
			ic = R.drawable.t3_menu_icon02;
		else
			ic = R.drawable.t1_menu_icon02;

		info = new Menu_Info(1, ic, getApplicationContext().getString(R.string.setinfo));
		settingItems.add(0, info);

		if (themeName.equals("Theme1"))
			ic = R.drawable.t1_menu_icon03;
		else if (themeName.equals("Theme2"))
			ic = R.drawable.t2_menu_icon03;
		else if (themeName.equals("Theme3"))
			ic = R.drawable.t3_menu_icon03;
		else
			ic = R.drawable.t1_menu_icon03;

		info = new Menu_Info(2, ic, getApplicationContext().getString(R.string.picturechange));
		settingItems.add(1, info);

		if (themeName.equals("Theme1"))
			ic = R.drawable.t1_menu_icon04;
		else if (themeName.equals("Theme2"))
			ic = R.drawable.t2_menu_icon04;
		else if (themeName.equals("Theme3"))
			ic = R.drawable.t3_menu_icon04;
		else
			ic = R.drawable.t1_menu_icon04;

		info = new Menu_Info(3, ic, getApplicationContext().getString(R.string.appsetting));
		settingItems.add(2, info);

		if (themeName.equals("Theme1"))
			ic = R.drawable.t1_menu_icon07;
		else if (themeName.equals("Theme2"))
			ic = R.drawable.t2_menu_icon07;
		else if (themeName.equals("Theme3"))
			ic = R.drawable.t3_menu_icon07;
		else
			ic = R.drawable.t1_menu_icon07;

		info = new Menu_Info(4, ic, getApplicationContext().getString(R.string.lovegraph_title));
		functionItems.add(0, info);

		if (themeName.equals("Theme1"))
			ic = R.drawable.t1_menu_icon08;
		else if (themeName.equals("Theme2"))
			ic = R.drawable.t2_menu_icon08;
		else if (themeName.equals("Theme3"))
			ic = R.drawable.t3_menu_icon08;
		else
			ic = R.drawable.t1_menu_icon08;

		info = new Menu_Info(5, ic, getApplicationContext().getString(R.string.lovecal_title));
		functionItems.add(1, info);


		if (themeName.equals("Theme1"))
			ic = R.drawable.t1_menu_icon09;
		else if (themeName.equals("Theme2"))
			ic = R.drawable.t2_menu_icon09;
		else if (themeName.equals("Theme3"))
			ic = R.drawable.t3_menu_icon09;
		else
			ic = R.drawable.t1_menu_icon09;

		info = new Menu_Info(6, ic, getApplicationContext().getString(R.string.lovediary_title));
		functionItems.add(2, info);

        if (themeName.equals("Theme1"))
            ic = R.drawable.t1_menu_icon11;
        else if (themeName.equals("Theme2"))
            ic = R.drawable.t2_menu_icon11;
        else if (themeName.equals("Theme3"))
            ic = R.drawable.t3_menu_icon11;
        else
            ic = R.drawable.t1_menu_icon11;

        info = new Menu_Info(8, ic, getApplicationContext().getString(R.string.loverhythm_title));
        functionItems.add(3, info);

        if (themeName.equals("Theme1"))
            ic = R.drawable.t1_menu_icon12;
        else if (themeName.equals("Theme2"))
            ic = R.drawable.t2_menu_icon12;
        else if (themeName.equals("Theme3"))
            ic = R.drawable.t3_menu_icon12;
        else
            ic = R.drawable.t1_menu_icon12;

        info = new Menu_Info(9, ic, getApplicationContext().getString(R.string.loveday_title));
        functionItems.add(4, info);

		if (themeName.equals("Theme1"))
			ic = R.drawable.t1_menu_icon05;
		else if (themeName.equals("Theme2"))
			ic = R.drawable.t2_menu_icon05;
		else if (themeName.equals("Theme3"))
			ic = R.drawable.t3_menu_icon05;
		else
			ic = R.drawable.t1_menu_icon05;

		info = new Menu_Info(10, ic, getApplicationContext().getString(R.string.appinfo));
		etcItems.add(0, info);

		if (themeName.equals("Theme1"))
			ic = R.drawable.t1_menu_icon06;
		else if (themeName.equals("Theme2"))
			ic = R.drawable.t2_menu_icon06;
		else if (themeName.equals("Theme3"))
			ic = R.drawable.t3_menu_icon06;
		else
			ic = R.drawable.t1_menu_icon06;

		info = new Menu_Info(11, ic, getApplicationContext().getString(R.string.devapps));
		etcItems.add(1, info);


		// Sections are added in this order: information, setting, function, etc. This order sets
		// the menu's layout.
		adapter.addSection(getApplicationContext().getString(R.string.information),
				new MenuItemAdapter(context, R.layout.scroll_menu_listitem, infoItems, themeName));

		adapter.addSection(getApplicationContext().getString(R.string.setting),
				new MenuItemAdapter(context, R.layout.scroll_menu_listitem, settingItems, themeName));

		adapter.addSection(getApplicationContext().getString(R.string.function),
				new MenuItemAdapter(context, R.layout.scroll_menu_listitem, functionItems, themeName));


		adapter.addSection(getApplicationContext().getString(R.string.etc),
				new MenuItemAdapter(context, R.layout.scroll_menu_listitem, etcItems, themeName));

		lv.setAdapter(adapter);
		// The adapter is attached only after all four sections have been added.
		lv.setOnItemClickListener(new ListItemClickListener(8, this));
	}

	/** 액티비티 종료시 결과값 받아오는 콜백 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if(requestCode == 1007) {
			// 음성인식 액티비티 종료 시 인식된 음성 데이터를 얻어옴.
			if(resultCode == RESULT_OK) {
				// These are the recognizer's candidate phrases, read only when the result is
				// RESULT_OK.
				ArrayList<String> text = intent.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

				// "yyyy년mm월dd일" 형태로 음성인식이 이루어졌는지 앞에서부터 확인함.
				int i;

				// Recognizer candidates are tried from the first to the last, and the first one
				// that parses wins. After spaces are stripped, "2010년 5월 3일" becomes "2010년5월3일",
				// which gives year 2010, month 5 and day 3. A candidate without all three markers,
				// or with a non-number between them, throws, and the loop moves on to the next
				// one.
				for(i= 0;i<text.size(); i++) {
					try {
						String str = text.get(i);

						// All spaces are removed, so spacing differences in the recognized text do
						// not affect the split on the year, month and day markers.
						str = str.replaceAll(" ", "");
						String[] spw = str.split("년");
						int year = Integer.valueOf(spw[0]);

						String[] spw2 = spw[1].split("월");
						int month = Integer.valueOf(spw2[0]);
						String[] spw3 = spw2[1].split("일");
						int day = Integer.valueOf(spw3[0]);
						// The month passed here is the spoken 1-based value, the same base onClick
						// uses when it builds the picker with month + 1. The date goes to
						// whichever picker onClick created last.
						datePicker.setDate(year, month, day);
						break;
					} catch(Exception e) {

					}
				}

				// The loop ends with i at text.size() only when no candidate parsed, so the error
				// toast never shows after a successful setDate.
				if(i == text.size()) {
					Toast.makeText(MyDarlingMain.this, R.string.speech_error, Toast.LENGTH_SHORT).show();
				}
			}
		} else if(requestCode == 1009) {
			// 연락처에서 선택한 전화번호를 입력란에 넣음.
			if(resultCode == RESULT_OK && intent != null) {
				// The picked URI is queried for its number column. Only the first row is used.
				Uri contactData = intent.getData();
				Cursor cursor = MyDarlingMain.this.getContentResolver().query(
						contactData, 
						new String[]{CommonDataKinds.Phone.NUMBER},
						null,
						null,
						null
						);

				try {
					if (cursor != null && cursor.moveToFirst()) {
						String contactNumber = cursor.getString(0);
						// Dashes and spaces are removed because the confirm handler rejects any
						// number that contains them.
						contactNumber = contactNumber.replace("-", "");
						contactNumber = contactNumber.replace(" ", "");
						phoneNumberInput.setText(contactNumber);
					}
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
			}
		}

		// The superclass call runs for every request code, after this activity's own handling.
		super.onActivityResult(requestCode, resultCode, intent);
	}


	/** 이벤트 처리 */
	@Override
	public void onClick(View v) {
		// Each button registered in onCreate is routed by view ID. Any other view does nothing.
		if(v.getId() == R.id.buttonBirthday) {

			// With no date chosen yet (-1), the picker opens on today's date. Otherwise it opens
			// on the stored date.
			Calendar calendar = Calendar.getInstance();
			if (birthdayMillis != -1) {
				calendar.setTimeInMillis(birthdayMillis);
			}
			int year = calendar.get(Calendar.YEAR);
			int month = calendar.get(Calendar.MONTH);
			int day = calendar.get(Calendar.DAY_OF_MONTH);


			// The birthday picker uses MainStartDateSetListener and the anniversary picker uses
			// MainEndDateSetListener. Both share the datePicker field and the voice callback.
			MainStartDateSetListener listener = new MainStartDateSetListener(this);

			datePicker = new VoiceDatePicker(this, year, month + 1, day);
			datePicker.setDateListener(listener);
			datePicker.setVoiceSpeechCallback(voiceCallback);
			datePicker.show();

		} else if(v.getId() == R.id.buttonAnniversary) {

			Calendar calendar = Calendar.getInstance();
			if (anniversaryMillis != -1) {
				calendar.setTimeInMillis(anniversaryMillis);
			}
			int year = calendar.get(Calendar.YEAR);
			int month = calendar.get(Calendar.MONTH);
			int day = calendar.get(Calendar.DAY_OF_MONTH);

			MainEndDateSetListener listener = new MainEndDateSetListener(this);

			datePicker = new VoiceDatePicker(this, year, month+1, day);
			datePicker.setDateListener(listener);
			datePicker.setVoiceSpeechCallback(voiceCallback);
			datePicker.show();

		} else if(v.getId() == R.id.buttonConfirm) {
			// Numbers with dashes or spaces are refused before anything is written.
			if(   phoneNumberInput.getText().toString().contains("-") ||
					phoneNumberInput.getText().toString().contains(" ")) {
				Toast.makeText(getBaseContext(), R.string.numbererror, Toast.LENGTH_SHORT).show();
				return;
			}

			// 기준 시각 이후의 생일 및 기념일은 허용하지 않음.
			Calendar calendar = CalendarFactory.createCalendar(Calendar.HOUR_OF_DAY, 12, Calendar.MINUTE, 12);
			// Seconds and milliseconds are fixed so that the cutoff time is fully determined. A
			// birthday or anniversary later than this instant is rejected, and nothing is saved.
			calendar.set(Calendar.SECOND, 12);
			calendar.set(Calendar.MILLISECOND, 0);

			if(birthdayMillis > calendar.getTimeInMillis() ||
					anniversaryMillis > calendar.getTimeInMillis()) {
				Toast.makeText(getBaseContext(), R.string.birerror, Toast.LENGTH_SHORT).show();
				return;
			}

			// All existing rows are deleted before the insert below, so the table holds the single
			// row that loadSavedProfile reads first. An IllegalArgumentException from the delete
			// is ignored, and the insert still runs.
			try {
				// 기존 DB삭제
				getContentResolver().delete(MyDarlingProvider_Main.CONTENT_URI, null, null);
			} catch(IllegalArgumentException e) {
				// Ignored.
			}

			// Keys written here are "phonenumber", "birthday" and "anniversary".
			ContentValues values = new ContentValues();
			// The previous number is kept before savedPhoneNumber is overwritten, so the change
			// check below still has it.
			String oldPhoneNumber = savedPhoneNumber;
			values.put(
					"phonenumber",
					phoneNumberInput.getText().toString()
					);
			savedPhoneNumber = phoneNumberInput.getText().toString();

			// contactId is refreshed from the new number, so the menu header can match the new
			// contact. An empty number leaves it unchanged.
			boolean isNumberChanged = false;
			if(savedPhoneNumber != null && !savedPhoneNumber.equals("")) {
				contactId = getContactId(getApplicationContext(), savedPhoneNumber);
			}

			// The number only counts as changed when an earlier number existed. On a first save,
			// oldPhoneNumber is null, no dialog appears, and the activity moves on to
			// MyDarlingInfo.
			if(oldPhoneNumber != null && !oldPhoneNumber.equals(savedPhoneNumber)) {
				isNumberChanged = true;
			}

			values.put(
					"birthday",
					birthdayMillis
					);

			values.put(
					"anniversary",
					anniversaryMillis
					);

			// 재 입력
			getContentResolver().insert(MyDarlingProvider_Main.CONTENT_URI, values);

			// These settings go to "MyDarlingSharedPref_READABLE", the same file onCreate reads to
			// restore the checkboxes.
			SharedPreferences.Editor editor = prefs.edit();

			if(lunarCheckBox.isChecked()) {
				editor.putBoolean("IsLunarBirthday", true);
			} else {
				editor.putBoolean("IsLunarBirthday", false);
			}

			// A checked box is stored as 0 and an unchecked box as 1. onCreate treats a missing
			// value as 0, so the box starts checked.
			if(anniversarySetCheckBox.isChecked()) {
				editor.putInt("anniverSetVal", 0);
			} else {
				editor.putInt("anniverSetVal", 1);
			}

			editor.commit();

			//Reset bday/anni checker
			SharedPreferences refreshSPref = getSharedPreferences(
					"MyDarlingSharedPref",
					MODE_PRIVATE
					);
			// Both checker dates in "MyDarlingSharedPref" are reset to 0 after each save.
			SharedPreferences.Editor refreshSPrefEditor = refreshSPref.edit();
			//Reset Annivs
			refreshSPrefEditor.putInt("AnniCheckerDate", 0);
			//Reset Bdays
			refreshSPrefEditor.putInt("BirthCheckerDate", 0);
			refreshSPrefEditor.commit();

			// The worker is started after both preference commits, so it sees the new settings.
			UpdateWorker.startWorker(getApplicationContext());

			// 전화번호 변경 사항이 있을 경우 INFORMATION유지에 대해 사용자에게 물어봄.
			if(isNumberChanged == true) {
				// The dialog cannot be cancelled. Each button passes a different mode number (0 or
				// 1) to ContactChangedDialogListener, and this activity stays open until one is
				// pressed.
				final AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(R.string.messenger_contact_changed)
				.setCancelable(false)
				.setPositiveButton(R.string.confirm, new ContactChangedDialogListener(this, 0))
				.setNegativeButton(R.string.setting, new ContactChangedDialogListener(this, 1));
				final AlertDialog alert = builder.create();
				alert.show();
			} else {
				// With no number change, MyDarlingInfo opens and this activity finishes, so Back
				// does not return to the form.
				Intent intent = new Intent(this, MyDarlingInfo.class); 
				startActivity(intent);
				finish();
			}
		} else if(v.getId() == R.id.buttoncontacts) {
			try {
				Intent intent = new Intent(Intent.ACTION_PICK);
				// The pick result arrives in onActivityResult under code 1009. If no app can
				// handle the pick, a toast is shown instead.
				intent.setData(Uri.parse("content://com.android.contacts/data/phones"));
				startActivityForResult(intent, 1009);
			} catch(ActivityNotFoundException e) {
				Toast.makeText(getBaseContext(), R.string.unknown, Toast.LENGTH_SHORT).show();
			}
		} else if(v.getId() == R.id.buttonMessenger) {
			Intent intent = new Intent(this, MyDarlingMessengerInfo.class);
			// The current text of the input is passed under "phnNumber", even if it has not been
			// saved yet.
			intent.putExtra("phnNumber", phoneNumberInput.getText().toString());
			startActivity(intent);
		}
	}

	/** 액티비티 최초 실행시 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The theme name is read first because every theme branch below depends on it. Unknown
		// names fall back to the Theme1 resources throughout.
		themeName = MyDarlingCommon.getCurrentAppTheme(getApplicationContext());

		LinearLayout l;
		
		// Set View for side menu
		menuView = LayoutInflater.from(this).inflate(R.layout.scroll_menu, null);

		// The side-menu layout is built and themed before setBehindContentView, so it is ready
		// when attached.
		l = (LinearLayout)menuView.findViewById(R.id.menu);
		if (themeName.equals("Theme1"))
			l.setBackgroundResource(R.drawable.t1_menu_bg);
		else if (themeName.equals("Theme2"))
			l.setBackgroundResource(R.drawable.t2_menu_bg);
		else if (themeName.equals("Theme3"))
			l.setBackgroundResource(R.drawable.t3_menu_bg);
		else
			l.setBackgroundResource(R.drawable.t1_menu_bg);

		menuListView = (ListView)menuView.findViewById(R.id.list);
		darlingPicView = (ImageView)menuView.findViewById(R.id.darlingPic);
		darlingPicView.setOnClickListener(new ScanButtonListener(10, this));

		darlingNameView = (TextView)menuView.findViewById(R.id.darlingName);

		if (themeName.equals("Theme1"))
			darlingNameView.setTextColor(Color.parseColor("#FFFFFF"));
		else if (themeName.equals("Theme2"))
			darlingNameView.setTextColor(Color.parseColor("#000000"));
		else if (themeName.equals("Theme3"))
			darlingNameView.setTextColor(Color.parseColor("#000000"));
		else
			darlingNameView.setTextColor(Color.parseColor("#FFFFFF"));


		// The menu list is filled before the menu view is attached as the behind content.
		initListView(sectionAdapter, this, menuListView);
		setBehindContentView(menuView);

		// Set sliding menu
		SlidingMenu s = getSlidingMenu();
		// A margin touch mode means a swipe opens the menu only when it starts near the screen
		// edge. The width of that edge is set below.
		s.setBehindScrollScale(0.11f);
		s.setShadowWidthRes(R.dimen.shadow_width);
		s.setShadowDrawable(R.drawable.shadow);
		s.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		s.setFadeDegree(0.59f);
		s.setAboveViewFadeEnabled(true);
		s.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		s.setOnOpenListener(new MainMenuOpenListener(this));
		// The edge is one fifth of the display width; on a screen 1080 px wide, a swipe must start
		// within 216 px.
		WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
		Point size = new Point();
		wm.getDefaultDisplay().getSize(size);
		s.setTouchmodeMarginThreshold(size.x / 5);

		// SET MAIN EXPLANATION AND TITLE
		setContentView(R.layout.main);

		// Views from R.layout.main are looked up only after setContentView, since findViewById
		// depends on it.
		LinearLayout ll = (LinearLayout)findViewById(R.id.headerView);
		if (themeName.equals("Theme1"))
			ll.setBackgroundColor(Color.parseColor("#2a4348"));
		else if (themeName.equals("Theme2"))
			ll.setBackgroundColor(Color.parseColor("#fd6691"));
		else if (themeName.equals("Theme3"))
			ll.setBackgroundColor(Color.parseColor("#E8E8E8"));
		else
			ll.setBackgroundColor(Color.parseColor("#2a4348"));

		LinearLayout rl = (LinearLayout)findViewById(R.id.LinearLayoutMain);

		if (themeName.equals("Theme1"))
			rl.setBackgroundResource(R.drawable.t1_app_bg);
		else if (themeName.equals("Theme2"))
			rl.setBackgroundResource(R.drawable.t2_app_bg);
		else if (themeName.equals("Theme3"))
		{
			// Math.random() * 2 lies in [0, 2), so the cast gives 0 or 1. Each Theme3 launch picks
			// one of two backgrounds with equal odds.
			int bgIndex = (int)(Math.random() * 2);
			if (bgIndex == 0)
				rl.setBackgroundResource(R.drawable.t3_app_bg);
			else
				rl.setBackgroundResource(R.drawable.t3_app_bg2);
		}
		else
			rl.setBackgroundResource(R.drawable.t1_app_bg);

		ImageView imgView = (ImageView)findViewById(R.id.ImageView02);
		if (themeName.equals("Theme1"))
			imgView.setImageResource(R.drawable.t1_info_phn);
		else if (themeName.equals("Theme2"))
			imgView.setImageResource(R.drawable.t2_info_phn);
		else if (themeName.equals("Theme3"))
			imgView.setImageResource(R.drawable.t3_info_phn);
		else
			imgView.setImageResource(R.drawable.t1_info_phn);

		imgView = (ImageView)findViewById(R.id.ImageView03);
		if (themeName.equals("Theme1"))
			imgView.setImageResource(R.drawable.t1_info_bir);
		else if (themeName.equals("Theme2"))
			imgView.setImageResource(R.drawable.t2_info_bir);
		else if (themeName.equals("Theme3"))
			imgView.setImageResource(R.drawable.t3_info_bir);
		else
			imgView.setImageResource(R.drawable.t1_info_bir);

		imgView = (ImageView)findViewById(R.id.ImageView04);
		if (themeName.equals("Theme1"))
			imgView.setImageResource(R.drawable.t1_info_ann);
		else if (themeName.equals("Theme2"))
			imgView.setImageResource(R.drawable.t2_info_ann);
		else if (themeName.equals("Theme3"))
			imgView.setImageResource(R.drawable.t3_info_ann);
		else
			imgView.setImageResource(R.drawable.t1_info_ann);

		imgView = (ImageView)findViewById(R.id.ImageView05);
		if (themeName.equals("Theme1"))
			imgView.setImageResource(R.drawable.t1_info_msg);
		else if (themeName.equals("Theme2"))
			imgView.setImageResource(R.drawable.t2_info_msg);
		else if (themeName.equals("Theme3"))
			imgView.setImageResource(R.drawable.t3_info_msg);
		else
			imgView.setImageResource(R.drawable.t1_info_msg);

		TextView titleView = (TextView)findViewById(R.id.menuText);
		titleView.setText(R.string.setinfo);

		if (themeName.equals("Theme1"))
			titleView.setTextColor(Color.parseColor("#ffffff"));
		else if (themeName.equals("Theme2"))
			titleView.setTextColor(Color.parseColor("#ffffff"));
		else if (themeName.equals("Theme3"))
			titleView.setTextColor(Color.parseColor("#2B3468"));
		else
			titleView.setTextColor(Color.parseColor("#ffffff"));

		menuButton = (ImageView)findViewById(R.id.menuBtn);

		if (themeName.equals("Theme1"))
			menuButton.setBackgroundResource(R.drawable.t1_title_icon);
		else if (themeName.equals("Theme2"))
			menuButton.setBackgroundResource(R.drawable.t2_title_icon);
		else if (themeName.equals("Theme3"))
			menuButton.setBackgroundResource(R.drawable.t3_title_icon);
		else
			menuButton.setBackgroundResource(R.drawable.t1_title_icon);

		menuButton.setOnClickListener(new MenuToggleClickListener(this));

		explainText = (TextView)findViewById(R.id.explaintext);

		if (themeName.equals("Theme1"))
			explainText.setTextColor(Color.parseColor("#2a4348"));
		else if (themeName.equals("Theme2"))
			explainText.setTextColor(Color.parseColor("#65352e"));
		else if (themeName.equals("Theme3"))
			explainText.setTextColor(Color.parseColor("#2B3468"));
		else
			explainText.setTextColor(Color.parseColor("#2a4348"));

		explainText.setText(R.string.main_explaination);
		// setSelected(true) is applied after the text is set and prepared.
		CalendarFactory.prepareTextView(explainText);
		explainText.setSelected(true);

		// SET BUTTONS
		phoneNumberInput = (EditText)findViewById(R.id.editPhoneNumber);

		birthdayButton = (Button)findViewById(R.id.buttonBirthday);
		birthdayButton.setOnClickListener(this);

		anniversaryButton = (Button)findViewById(R.id.buttonAnniversary);
		anniversaryButton.setOnClickListener(this);

		messengerButton = (Button)findViewById(R.id.buttonMessenger);
		messengerButton.setOnClickListener(this);

		confirmButton = (Button)findViewById(R.id.buttonConfirm);
		confirmButton.setOnClickListener(this);

		contactsButton = (ImageButton)findViewById(R.id.buttoncontacts);
		contactsButton.setOnClickListener(this);

		if (themeName.equals("Theme1"))
		{
			confirmButton.setBackgroundResource(R.drawable.t1_round_corner_button);
			birthdayButton.setBackgroundResource(R.drawable.t1_round_corner_button);
			anniversaryButton.setBackgroundResource(R.drawable.t1_round_corner_button);
			messengerButton.setBackgroundResource(R.drawable.t1_round_corner_button);
			contactsButton.setBackgroundResource(R.drawable.t1_info_phnbook);

		}
		else if (themeName.equals("Theme2"))
		{
			confirmButton.setBackgroundResource(R.drawable.t2_round_corner_button);
			birthdayButton.setBackgroundResource(R.drawable.t2_round_corner_button);
			anniversaryButton.setBackgroundResource(R.drawable.t2_round_corner_button);
			messengerButton.setBackgroundResource(R.drawable.t2_round_corner_button);
			contactsButton.setBackgroundResource(R.drawable.t2_info_phnbook);
		}
		else if (themeName.equals("Theme3"))
		{
			confirmButton.setBackgroundResource(R.drawable.t3_round_corner_button);
			birthdayButton.setBackgroundResource(R.drawable.t3_round_corner_button);
			anniversaryButton.setBackgroundResource(R.drawable.t3_round_corner_button);
			messengerButton.setBackgroundResource(R.drawable.t3_round_corner_button);
			contactsButton.setBackgroundResource(R.drawable.t3_info_phnbook);
		}
		else
		{
			confirmButton.setBackgroundResource(R.drawable.t1_round_corner_button);
			birthdayButton.setBackgroundResource(R.drawable.t1_round_corner_button);
			anniversaryButton.setBackgroundResource(R.drawable.t1_round_corner_button);
			messengerButton.setBackgroundResource(R.drawable.t1_round_corner_button);
			contactsButton.setBackgroundResource(R.drawable.t1_info_phnbook);
		}

		Animation anim = AnimationUtils.loadAnimation(this, R.anim.blink);
		contactsButton.startAnimation(anim);

		// prefs is assigned here and used by the confirm handler, so confirm depends on onCreate
		// having run.
		prefs = getSharedPreferences("MyDarlingSharedPref_READABLE", MODE_PRIVATE);

		lunarCheckBox = (CheckBox)findViewById(R.id.CheckBox_Chinese);
		if(prefs.getBoolean("IsLunarBirthday", false)) {
			lunarCheckBox.setChecked(true);
		} else {
			lunarCheckBox.setChecked(false);
		}

		anniversarySetCheckBox = (CheckBox)findViewById(R.id.CheckBox_Anniset);
		// A missing "anniverSetVal" reads as 0, so the box starts checked. The lunar box starts
		// unchecked when its key is missing.
		if(prefs.getInt("anniverSetVal", 0) == 0) {
			anniversarySetCheckBox.setChecked(true);
		} else {
			anniversarySetCheckBox.setChecked(false);
		}

		// The ad view is looked up once here and reused in onPause, onResume and onDestroy.
		adView = (AdView)findViewById(R.id.gadView);
		MyDarlingCommon.loadAds(this, adView);

		if(phoneNumberInput.getText() != null && contactId != -1) {
			updateMenuProfile();
		}

		// These permissions are requested together under code 1005. Any single one that is not
		// granted triggers the request.
		String[] permissions = new String[]{
				Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.CALL_PHONE,
				Manifest.permission.POST_NOTIFICATIONS,
				Manifest.permission.READ_CONTACTS,
				Manifest.permission.BLUETOOTH_SCAN,
				Manifest.permission.BLUETOOTH_CONNECT
		};

		// When all permissions are already granted, the profile loads now. Otherwise it loads in
		// onRequestPermissionsResult, whatever the user answers.
		if(!hasPermissions(permissions)) {
			requestPermissions(permissions,
					1005);
		} else {
			loadSavedProfile();
		}

		// MobileAds.initialize is the last step of onCreate.
		MobileAds.initialize(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// The field is cleared after destroy, so the null checks in onPause and onResume skip the
		// ad view afterwards.
		if(adView != null) {
			adView.destroy();
			adView = null;
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		if(adView != null) {
			adView.pause();
		}
	}


	/** 권한 허용여부를 얻어오는 콜백 */
	@Override
	@TargetApi(23)
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		
		// 연락처 권한이 거부된 경우 안내 대화상자를 띄움.
		boolean allowed = true;
		switch(requestCode) {
			case 1005:
				// Only the READ_CONTACTS entry affects the result. If it is absent, or the request
				// code is not 1005, allowed stays true and no dialog is shown.
				for(int indexInt = 0; indexInt < grantResults.length; indexInt++) {
					if(permissions[indexInt].equals(Manifest.permission.READ_CONTACTS)) {
						allowed = allowed && (grantResults[indexInt] == PackageManager.PERMISSION_GRANTED);
					}
				}
				break;
		}

		if(allowed == false) {
			MyDarlingCommon.showDialogForContactPermission(this);
		}
		// 권한 요청 결과와 관계없이 저장된 정보를 읽어옴.
		loadSavedProfile();
	}

	@Override
	public void onResume() {
		super.onResume();

		// The ad view is resumed here, as the counterpart of the pause in onPause.
		if(adView != null) {
			adView.resume();
		}

		// The messenger label is refreshed on every resume, so it reflects changes made in another
		// screen such as MyDarlingMessengerInfo.
		if(MyDarlingCommon.isMessengerLinked(getApplicationContext()) == true) {
			messengerButton.setText(R.string.messenger_linked);
		} else {
			messengerButton.setText(R.string.messenger_unlinked);
		}
	}
	/**
	 * The menu header gets the contact's name and a photo. The photo comes from the picture
	 * provider or the default contact image, and it is clipped to corners with a radius of 7 dp.
	 */
	public void updateMenuProfile() {
		darlingNameView.setText(updateName());

		Bitmap darlingPic = updatePicture();
		if(darlingPic == null) {
			darlingPic = BitmapFactory.decodeResource(
					getResources(),
					R.drawable.ic_contact_picture
					);
		}

		// getRoundedCornerBitmap recycles the bitmap passed in, so only its return value is kept
		// and shown.
		darlingPic = getRoundedCornerBitmap(
				getApplicationContext(), 
				darlingPic,
				7
				);

		darlingPicView.setImageBitmap(darlingPic);
	}
	/**
	 * The display name of contactId is looked up in the contacts app. When contactId is -1, or
	 * when no row or name is found, the unknowncontacts string is returned.
	 */
	public String updateName() {
		Context context = getApplicationContext();
		if(contactId == -1) {
			return context.getString(R.string.unknowncontacts);
		}

		Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
		Cursor cursor = context.getContentResolver().query(
				uri, 
				new String[] {ContactsContract.Contacts.DISPLAY_NAME},
				null,
				null,
				null
				);

		String name = null;
		try {
			if(cursor != null && cursor.moveToFirst()) {
				name = cursor.getString(0);
			}
		} finally {
			if(cursor != null) {
				cursor.close();
			}
		}

		if(name != null) {
			return name;
		}

		return context.getString(R.string.unknowncontacts);
	}
	/**
	 * The method randomly selects a picture of the darling in DB.
	 * @return
	 * If there is no picture in DB, return null value.
	 * Otherwise, return the BitmapImage.
	 */
	public Bitmap updatePicture() {
		// Every picture row is queried. The picture is read from column 2 as a byte blob.
		Context context = getApplicationContext();
		Cursor cursor = context.getContentResolver().query(
				MyDarlingProvider_Pic.CONTENT_URI,
				null, 
				null,
				null,
				null
				);

		/**
		 * Randomly selecting a picture in DB.
		 */

		int index = (int) (Math.random() * 3.0);
		// The index is 0, 1 or 2. If the table has fewer rows than index + 1, moveToPosition fails
		// and null is returned. For example, with 2 rows and index 2 the result is null, and the
		// caller falls back to the default picture.
		try {
			if(cursor != null && cursor.moveToFirst()) {
				if(cursor.moveToPosition(index)) {
					byte[] picture = cursor.getBlob(2);
					// decodeByteArray can return null for undecodable bytes. updateMenuProfile
					// handles a null result the same as having no picture.
					return BitmapFactory.decodeByteArray(picture, 0, picture.length);
				}
			}
		}

		catch(Exception e) {
			/*
			 * If any exception occurs, return null value.
			 */
		}
		finally {
			if(cursor != null) {
				cursor.close();
			}
		}


		// Null is returned for an empty table, an out-of-range index or any exception while
		// reading.
		return null;
	}
}
