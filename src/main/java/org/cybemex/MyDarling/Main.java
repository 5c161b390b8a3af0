/*
 * Lets the user enter a partner's phone number, birthday, anniversary and a lunar-birthday flag,
 * and saves them. On start it reads the first row of the MyDarlingProvider_Main content provider
 * into the form. The date buttons open pickers whose choices live only in two millisecond fields
 * until Confirm runs. Confirm deletes all rows, inserts one new row from the form and writes the
 * lunar flag to shared preferences. The contacts button picks a phone number that comes back
 * through onActivityResult, and the ad view's listener is attached in onResume and cleared in
 * onStop.
 */
package org.cybemex.MyDarling;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import java.util.Calendar;

import net.daum.mobilead.AdConfig;
import net.daum.mobilead.AdHttpListener;
import net.daum.mobilead.MobileAdView;

import org.cybemex.MyDarling.db.MyDarlingProvider_Main;

/**
 * Acts as the click listener for all six buttons, dispatching on view id in onClick, and as the
 * listener for ad download results.
 */
public class Main extends Activity implements View.OnClickListener,
		AdHttpListener {

	private static final int APP_INFO = Menu.FIRST;
	/**
	 * Request code passed to startActivityForResult for the contact pick and matched in
	 * onActivityResult.
	 */
	private static final int CONTACT_PICKED_PHONENUMBER = 1009;
	private EditText mPhoneNumber;
	private ImageButton mConfirm, mHelp, mSetting, mContacts;
	private Button mBirthday, mAnniversary;
	private CheckBox mLunarCheck;
	/**
	 * Birthday as epoch milliseconds; -1 until a row is loaded or a date is picked, and saved as
	 * -1 if Confirm comes first. A -1 opens the picker one millisecond before the epoch, in the
	 * device's time zone.
	 */
	private Long mBirthdayinMills = (long) -1;
	private Long mAnniversaryinMills = (long) -1;
	/**
	 * In this class it holds only the lunar-birthday flag, read in onCreate and written on
	 * Confirm.
	 */
	private SharedPreferences SharedPref;
	private MobileAdView adView = null;

	/** Called when the activity is first created. */

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setupinfo);

		mPhoneNumber = (EditText) findViewById(R.id.editPhoneNumber);
		mBirthday = (Button) findViewById(R.id.buttonBirthday);
		mBirthday.setOnClickListener(this);
		mAnniversary = (Button) findViewById(R.id.buttonAnniversary);
		mAnniversary.setOnClickListener(this);

		mConfirm = (ImageButton) findViewById(R.id.buttonConfirm);
		mConfirm.setOnClickListener(this);
		mHelp = (ImageButton) findViewById(R.id.buttonHelp);
		mHelp.setOnClickListener(this);
		mSetting = (ImageButton) findViewById(R.id.buttonSetting);
		mSetting.setOnClickListener(this);
		mContacts = (ImageButton) findViewById(R.id.buttoncontacts);
		mContacts.setOnClickListener(this);

		mLunarCheck = (CheckBox) findViewById(R.id.CheckBox_Chinese);

		mLunarCheck.setText(R.string.chinese_check);

		SharedPref = getSharedPreferences("MyDarlingSharedPref",
				Context.MODE_PRIVATE);

		// Defaults to false when nothing has been saved yet, so a fresh install shows the box
		// unchecked.
		boolean isLunar = SharedPref.getBoolean("IsLunarBirthday", false);
		if (isLunar) {
			mLunarCheck.setChecked(true);
		} else {
			mLunarCheck.setChecked(false);
		}

		adView = (MobileAdView) findViewById(R.id.adview);
		AdConfig.setClientId("YOUR_AD_CLIENT_ID");

		// Runs last so every view it writes to is already bound.
		receiveInfomation();
	}

	/**
	 * Fills the form from the first row of the provider, taking column 1 as the phone number and
	 * columns 2 and 3 as birthday and anniversary in epoch milliseconds. With no cursor or no rows
	 * it clears the three fields and leaves both millisecond fields as they were.
	 */
	private void receiveInfomation() {
		Cursor c = getContentResolver().query(
				MyDarlingProvider_Main.CONTENT_URI, null, null, null, null);
		try {
			if (c == null || !c.moveToFirst()) {
				mPhoneNumber.setText("");
				mBirthday.setText("");
				mAnniversary.setText("");
			} else {
				mPhoneNumber.setText(c.getString(1));

				// Get BirthDay -------------------------------------------------
				Calendar birthday = Calendar.getInstance();
				// Kept in the field as well as shown, so the picker opens on this date and Confirm
				// saves it again unchanged if it is not re-picked.
				mBirthdayinMills = c.getLong(2);
				birthday.setTimeInMillis(mBirthdayinMills);
				// Calendar months count from 0, so a stored March (2) is shown as 3, between the
				// year, month and day suffix strings.
				mBirthday
						.setText(new StringBuilder()
								.append(birthday.get(Calendar.YEAR))
								.append(getApplicationContext().getString(
										R.string.year))
								.append(birthday.get(Calendar.MONTH) + 1)
								.append(getApplicationContext().getString(
										R.string.month))
								.append(birthday.get(Calendar.DAY_OF_MONTH))
								.append(getApplicationContext().getString(
										R.string.day)));
				// ---------------------------------------------------------------

				// Get Anniversary ------------------------------------------
				Calendar anniversary = Calendar.getInstance();
				mAnniversaryinMills = c.getLong(3);
				anniversary.setTimeInMillis(mAnniversaryinMills);
				mAnniversary
						.setText(new StringBuilder()
								.append(anniversary.get(Calendar.YEAR))
								.append(getApplicationContext().getString(
										R.string.year))
								.append(anniversary.get(Calendar.MONTH) + 1)
								.append(getApplicationContext().getString(
										R.string.month))
								.append(anniversary.get(Calendar.DAY_OF_MONTH))
								.append(getApplicationContext().getString(
										R.string.day)));
				// ------------------------------------------------------------
			}
		} finally {
			// Closed in finally so the cursor is released even if a getter throws.
			if (c != null) {
				c.close();
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		// The only item added; its id APP_INFO is what onOptionsItemSelected matches.
		menu.add(0, APP_INFO, 0, getApplicationContext().getString(R.string.help))
				.setIcon(android.R.drawable.ic_menu_info_details);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);

		// Stays false for any item other than APP_INFO, telling the framework the selection was
		// not handled here.
		boolean bResult = false;

		switch (item.getItemId()) {
		case APP_INFO:
			Intent intent = new Intent(getApplicationContext(),
					Description.class);
			startActivity(intent);
			bResult = true;
			break;
		}

		return bResult;
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.buttonBirthday) {

			Calendar birthday = Calendar.getInstance();
			DatePickerDialog.OnDateSetListener mDateSetListener;

			// The picker opens on the current stored date; year, month and day are split out
			// because DatePickerDialog takes them separately, with the month still 0-based.
			birthday.setTimeInMillis(mBirthdayinMills);
			final int year = birthday.get(Calendar.YEAR);
			final int month = birthday.get(Calendar.MONTH);
			final int day = birthday.get(Calendar.DAY_OF_MONTH);

			mDateSetListener = new DatePickerDialog.OnDateSetListener() {

				@Override
				public void onDateSet(DatePicker view, int year,
						int monthOfYear, int dayOfMonth) {

					Calendar birthday = Calendar.getInstance();
					birthday.set(Calendar.YEAR, year);
					birthday.set(Calendar.MONTH, monthOfYear);
					birthday.set(Calendar.DATE, dayOfMonth);

					// Fix the time of day at 12:12:12.000
					birthday.set(Calendar.HOUR_OF_DAY, 12);
					birthday.set(Calendar.MINUTE, 12);
					birthday.set(Calendar.SECOND, 12);
					// Pinning every time field down to milliseconds gives each stored date the
					// same clock time as the today value MyDarlingNoti builds, so their difference
					// there is close to a whole number of days.
					birthday.set(Calendar.MILLISECOND, 0);

					// Only the field and the button text change here; nothing is stored until
					// Confirm.
					mBirthdayinMills = birthday.getTimeInMillis();

					mBirthday
							.setText(new StringBuilder()
									.append(year)
									.append(getApplicationContext().getString(
											R.string.year))
									.append(monthOfYear + 1)
									.append(getApplicationContext().getString(
											R.string.month))
									.append(dayOfMonth)
									.append(getApplicationContext().getString(
											R.string.day)));
				}
			};

			new DatePickerDialog(this, mDateSetListener, year, month, day)
					.show();

		} else if (v.getId() == R.id.buttonAnniversary) {

			Calendar anniversary = Calendar.getInstance();
			DatePickerDialog.OnDateSetListener mDateSetListener;

			// Same flow as the birthday branch, applied to the anniversary field.
			anniversary.setTimeInMillis(mAnniversaryinMills);
			final int year = anniversary.get(Calendar.YEAR);
			final int month = anniversary.get(Calendar.MONTH);
			final int day = anniversary.get(Calendar.DAY_OF_MONTH);

			mDateSetListener = new DatePickerDialog.OnDateSetListener() {

				@Override
				public void onDateSet(DatePicker view, int year,
						int monthOfYear, int dayOfMonth) {

					Calendar anniversary = Calendar.getInstance();
					anniversary.set(Calendar.YEAR, year);
					anniversary.set(Calendar.MONTH, monthOfYear);
					anniversary.set(Calendar.DATE, dayOfMonth);

					// Fix the time of day at 12:12:12.000
					anniversary.set(Calendar.HOUR_OF_DAY, 12);
					anniversary.set(Calendar.MINUTE, 12);
					anniversary.set(Calendar.SECOND, 12);
					anniversary.set(Calendar.MILLISECOND, 0);

					// As with the birthday, the new value is held in memory until Confirm writes
					// it.
					mAnniversaryinMills = anniversary.getTimeInMillis();

					mAnniversary
							.setText(new StringBuilder()
									.append(year)
									.append(getApplicationContext().getString(
											R.string.year))
									.append(monthOfYear + 1)
									.append(getApplicationContext().getString(
											R.string.month))
									.append(dayOfMonth)
									.append(getApplicationContext().getString(
											R.string.day)));
				}
			};

			new DatePickerDialog(this, mDateSetListener, year, month, day)
					.show();

		} else if (v.getId() == R.id.buttonConfirm) {

			// A number containing a dash is rejected with a toast and nothing is saved; numbers
			// picked from contacts arrive with dashes already removed.
			if (mPhoneNumber.getText().toString().contains("-")) {
				Toast.makeText(getBaseContext(), R.string.numbererror,
						Toast.LENGTH_SHORT).show();
			} else {

				// Deleting every row before inserting keeps the table at one row, which is the row
				// receiveInfomation reads back as first.
				getContentResolver().delete(MyDarlingProvider_Main.CONTENT_URI,
						null, null);

				ContentValues values = new ContentValues();
				values.put("phonenumber",
						mPhoneNumber.getText().toString());
				// Stores whatever the field holds, so -1 when no date was loaded or picked.
				values.put("birthday",
						mBirthdayinMills);
				values.put("anniversary",
						mAnniversaryinMills);
				getContentResolver().insert(MyDarlingProvider_Main.CONTENT_URI,
						values);

				SharedPreferences.Editor editor = SharedPref.edit();
				if (mLunarCheck.isChecked()) {
					editor.putBoolean("IsLunarBirthday", true);
				} else {
					editor.putBoolean("IsLunarBirthday", false);
				}
				// commit writes synchronously, so the flag is stored before the dialog below is
				// shown.
				editor.commit();

				// Finish
				AlertDialog.Builder simplemsg = new AlertDialog.Builder(this);
				// Not cancelable, so the only way out is the button, which always broadcasts and
				// finishes.
				simplemsg
						.setMessage(
								getApplicationContext().getString(
										R.string.noti_first))
						.setCancelable(false)
						.setPositiveButton(
								getApplicationContext().getString(
										R.string.confirm),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {

										// The broadcast carries no extras, only the action string.
										Intent updateIntent = new Intent(
												"org.cybemex.MyDaring.initwidget");
										getApplicationContext().sendBroadcast(
												updateIntent);

										// Go to the home screen and close this activity
										Intent intent = new Intent(
												Intent.ACTION_MAIN);
										intent.addCategory(Intent.CATEGORY_HOME);
										startActivity(intent);

										// finish removes this form after the home screen has been
										// started.
										finish();
									}

								});

				AlertDialog alert = simplemsg.create();
				alert.setTitle(getApplicationContext().getString(R.string.alarm));
				alert.setIcon(R.drawable.icon);
				alert.show();
			}
		} else if (v.getId() == R.id.buttonHelp) {
			Intent intent = new Intent(getApplicationContext(),
					Description.class);
			startActivity(intent);

		} else if (v.getId() == R.id.buttonSetting) {
			Intent intent = new Intent(getApplicationContext(),
					MyDarlingSetting.class);
			startActivity(intent);
		} else if (v.getId() == R.id.buttoncontacts) {

			// Picks from phone-number rows, so the returned URI points at one phone data row whose
			// NUMBER column onActivityResult reads.
			Intent i = new Intent(Intent.ACTION_PICK);
			i.setData(Uri.parse("content://com.android.contacts/data/phones"));
			startActivityForResult(i, CONTACT_PICKED_PHONENUMBER);

		}

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The listener is set on every resume and cleared in onStop, so ad callbacks arrive only
		// between those two calls.
		if (adView != null) {
			adView.setAdListener(this);
			adView.setEnabled(true);
		}
	}

	@Override
	public void didDownloadAd_AdListener() {
		Log.e("MyDarling", "didDownloadAd_AdListener()");
		if (!adView.isEnabled()) {
			adView.setEnabled(true);
		}
	}

	@Override
	public void failedDownloadAd_AdListener(int in_err, String in_errMsg) {
		// Each error code from 1 to 7 is logged with its own label; any other code is not logged.
		if (in_err == 1) {
			Log.e("MyDarling", " add android.permission.INTENER");
		} else if (in_err == 2) {
			Log.e("MyDarling", " HTTP failed : " + in_errMsg);
		} else if (in_err == 7) {
			Log.e("MyDarling", " SDK exception : " + in_errMsg);
		} else if (in_err == 3) {
			Log.e("MyDarling", " NO client ID : " + in_errMsg);
		} else if (in_err == 4) {
			Log.e("MyDarling", " invalid device : " + in_errMsg);
		} else if (in_err == 5) {
			Log.e("MyDarling", " invalid AD : " + in_errMsg);
		} else if (in_err == 6) {
			Log.e("MyDarling", " wrong parameter : " + in_errMsg);
		}

		// When the view exists, it is disabled if it holds no ad and enabled if it does.
		if (adView == null || !(adView == null || adView.hasAd())) {
			adView.setEnabled(false);
		} else {
			adView.setEnabled(true);
		}
	}

	@Override
	protected void onStop() {
		if (adView != null) {
			adView.setAdListener(null);
			adView.setEnabled(false);
		}
		super.onStop();
	}

	protected void onActivityResult(int requestCode, int resultCode,
			Intent dataIntent) {

		switch (requestCode) {
		// Only this request code is handled; any other falls to default and is passed on to the
		// superclass.
		case (CONTACT_PICKED_PHONENUMBER): // a contact's phone number is picked.
			if (resultCode == Activity.RESULT_OK && dataIntent != null) {
				Uri contactRetData = dataIntent.getData();

				String[] projections = { ContactsContract.CommonDataKinds.Phone.NUMBER };
				Cursor cursor = getContentResolver().query(contactRetData,
						projections, null, null, null);

				if (cursor != null) {
					try {
						// Only the first row is read; an empty result leaves the field unchanged.
						if (cursor.moveToFirst()) {
							String phonenumber = cursor.getString(0);
							// Dashes are stripped so the Confirm check accepts the number; for
							// example 12-34 becomes 1234.
							mPhoneNumber.setText(phonenumber.replace("-", ""));

						}
					} finally {
						cursor.close();
					}
				}

			}
			break;

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, dataIntent);
	}
}
