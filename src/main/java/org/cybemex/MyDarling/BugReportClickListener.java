/*
 * Builds a plain-text diagnostic report when the dialog button is clicked, saves it as log.txt and
 * offers it through a share chooser as a mail attachment. onClick runs numbered steps in order,
 * appending each to one StringBuilder: device and app details, the stored number and a trimmed
 * form of it, the newest call matching that number, the newest call overall, today's calls and the
 * first five raw entries. One Cursor variable is reused and closed after each query. A failed
 * query in steps 4 or 5, unmounted external storage or a write error shows a Toast and stops
 * before anything is sent.
 */
package org.cybemex.MyDarling;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.CallLog;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Locale;

import org.cybemex.MyDarling.db.MyDarlingProvider_Main;

public final class BugReportClickListener implements DialogInterface.OnClickListener {
	public final MyDarlingHelper helper;

	public BugReportClickListener(MyDarlingHelper h) {
		super();
		helper = h;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
			String bodyText = null;

			PackageInfo pi;
			StringBuilder log = null;
			Cursor c = null;
	
			// The resource text becomes the mail body; the collected log travels only as the
			// attached file.
			bodyText = helper.getString(R.string.calldebug_body);
	
			// --Log START--
			log = new StringBuilder("--LOG START--\n");
	
			// Alternative call-log provider, tried first when the manufacturer name passes the
			// check below; each such query falls back to CallLog.Calls.CONTENT_URI on a null
			// cursor, and otherwise logs "Use ssUri!" so the report shows which source was read.
			Uri ssUri = Uri.parse("content://logs/call");
	
			// 1. Model Name / Location
			String modelName = Build.MODEL.toUpperCase(Locale.US);
			// Upper-cased with Locale.US so the contains checks below give the same answer
			// whatever the device language.
			String manufacterName = Build.MANUFACTURER.toUpperCase(Locale.US);
			String brandName = Build.BRAND.toUpperCase(Locale.US);
			String locale = helper.getResources().getConfiguration().locale.getCountry();
			String appVer = "";
			PackageManager pm = helper.getPackageManager();
			try {
				pi = pm.getPackageInfo(helper.getPackageName(), 0);
			} catch (PackageManager.NameNotFoundException e) {
				pi = null;
				e.printStackTrace();
			}
			if (pi != null) {
				appVer = pi.versionName;
			}

			log.append("ModelName:" + modelName + " ManuFacturerName:"
					+ manufacterName + " BrandName:" + brandName + " Locale:"
					+ locale + " SDK Ver:" + Build.VERSION.SDK_INT + " APP Ver:"
					+ appVer + "\n");
			// 2. MyDarling Number
			String adminNumber;
			// Column 1 of the first row is taken as the number; a null cursor or an empty table
			// both give an empty string, which the later steps must handle.
			c = helper.getContentResolver().query(
					MyDarlingProvider_Main.CONTENT_URI, null, null, null, null);
			try {
				if (c != null) {
					if (c.moveToFirst()) {
						adminNumber = c.getString(1);
					} else {
						adminNumber = "";
					}
				} else {
					adminNumber = "";
				}
			} finally {
				if (c != null) {
					c.close();
				}
			}
			log.append("--MyDarling number--\n");
			log.append(adminNumber);
	
			// 3. MyDarling trimed number
			// You should use this trimed number for searching
			log.append("\n--MyDarling trimed number--\n");
	
			// Only one prefix is removed: a leading '0' drops one character and a leading '+'
			// drops three, so "0123456" becomes "123456" and "+12345678" becomes "345678". The
			// empty check keeps charAt from running on an empty string.
			if (!adminNumber.isEmpty()) {
				if (adminNumber.charAt(0) == '0') {
					adminNumber = adminNumber.substring(1);
				} else if (adminNumber.charAt(0) == '+') {
					adminNumber = adminNumber.substring(3);
				}
			}
	
			adminNumber = adminNumber.trim();
	
			log.append(adminNumber);
	
			// 4. Latest Call Log for My Darling
			log.append("\n--LATEST CALLLOG IN WIDGET--\n");
			try {
				if (manufacterName.contains("SAMSUNG")) {
					// The pattern wraps the trimmed number in % on both sides, so it matches
					// call-log numbers containing it anywhere; with an empty number the pattern is
					// "%%" and any entry qualifies. Types 1 and 2 are the incoming and outgoing
					// values in CallLog.Calls.
					c = helper.getContentResolver().query(
							ssUri,
							MyDarlingHelper.CALL_LOG_COLUMNS,
							"number like ? and (type=1 or type=2)",
							new String[] { "%" + adminNumber + "%" },
							"date DESC");
					if (c == null) {
						c = helper.getContentResolver().query(
								CallLog.Calls.CONTENT_URI,
								MyDarlingHelper.CALL_LOG_COLUMNS,
								"number like ? and (type=1 or type=2)",
								new String[] { "%" + adminNumber + "%" },
								"date DESC");
					} else {
						log.append("Use ssUri!\n");
					}
				} else {
					c = helper.getContentResolver().query(
							CallLog.Calls.CONTENT_URI,
							MyDarlingHelper.CALL_LOG_COLUMNS,
							"number like ? and (type=1 or type=2)",
							new String[] { "%" + adminNumber + "%" },
							"date DESC");
				}
	
				// Only the first row is logged, which is the newest because of the date DESC
				// order. The labels assume CALL_LOG_COLUMNS puts number at index 1, date at 2,
				// type at 3 and duration at 4.
				if (c != null) {
					if (c.moveToFirst()) {
						Calendar aCal = Calendar.getInstance();
						aCal.setTimeInMillis(c.getLong(2));
	
						log.append("date:" + c.getLong(2) + "\n");
						// Calendar months are zero-based, hence the +1: January is stored as 0 and
						// printed as 1.
						log.append(aCal.get(Calendar.YEAR)
								+ helper.getApplicationContext().getString(
										R.string.year)
								+ (aCal.get(Calendar.MONTH) + 1)
								+ helper
										.getApplicationContext()
										.getString(R.string.month)
								+ aCal.get(Calendar.DATE)
								+ helper.getApplicationContext().getString(
										R.string.day) + "\n");
						log.append("duration:" + c.getLong(4) + "\n");
						log.append("type:" + c.getInt(3) + "\n");
					}
				}
			} catch (Exception e) {
				// Any exception here abandons the whole report: the Toast shows its message,
				// finally still closes the cursor, and no file is written or mail sent.
				Toast.makeText(helper, e.getMessage(), Toast.LENGTH_SHORT)
						.show();
				return;
			} finally {
				if (c != null) {
					c.close();
				}
			}
	
			// 5. Latest Call Log(my number filter 없음)
			log.append("--LATEST CALLLOG IN REAL--\n");
			try {
				// Same source choice as step 4 but with no number filter, so the newest entry of
				// any number is logged, including its number.
				if (manufacterName.contains("SAMSUNG")) {
					c = helper.getContentResolver().query(
							ssUri, 
							MyDarlingHelper.CALL_LOG_COLUMNS, null, null,
							"date DESC");
					if (c == null) {
						c = helper.getContentResolver()
								.query(CallLog.Calls.CONTENT_URI,
										MyDarlingHelper.CALL_LOG_COLUMNS, null, null,
										"date DESC");
					} else {
						log.append("Use ssUri!\n");
					}
				} else {
					c = helper.getContentResolver().query(
							CallLog.Calls.CONTENT_URI,
							MyDarlingHelper.CALL_LOG_COLUMNS, null, null,
							"date DESC");
				}
				if (c != null) {
					if (c.moveToFirst()) {
						Calendar aCal = Calendar.getInstance();
						aCal.setTimeInMillis(c.getLong(2));
	
						log.append("number:" + c.getString(1) + "\n");
						log.append("date:" + c.getLong(2) + "\n");
						log.append(aCal.get(Calendar.YEAR)
								+ helper.getApplicationContext().getString(
										R.string.year)
								+ (aCal.get(Calendar.MONTH) + 1)
								+ helper
										.getApplicationContext()
										.getString(R.string.month)
								+ aCal.get(Calendar.DATE)
								+ helper.getApplicationContext().getString(
										R.string.day) + "\n");
						log.append("duration:" + c.getLong(4) + "\n");
						log.append("type:" + c.getInt(3) + "\n");
					}
				}
			} catch (Exception e) {
				Toast.makeText(helper, e.getMessage(), Toast.LENGTH_SHORT)
						.show();
				return;
			} finally {
				if (c != null) {
					c.close();
				}
			}
	
			// 6. Today's Call Log
			log.append("--TODAY CALLOG--\n");
			Calendar mTodayStart = Calendar.getInstance();
			Calendar mTodayEnd = Calendar.getInstance();
	
			mTodayStart.set(Calendar.HOUR_OF_DAY, 0);
			mTodayStart.set(Calendar.MINUTE, 0);
			// The window runs from 00:00:00.000 to 23:59:59.999 of the current local day.
			mTodayStart.set(Calendar.SECOND, 0);
			mTodayStart.set(Calendar.MILLISECOND, 0);
	
			mTodayEnd.set(Calendar.HOUR_OF_DAY, 23);
			mTodayEnd.set(Calendar.MINUTE, 59);
			mTodayEnd.set(Calendar.SECOND, 59);
			mTodayEnd.set(Calendar.MILLISECOND, 999);
	
			long mTodayStartMs = mTodayStart.getTimeInMillis();
			long mTodayEndMs = mTodayEnd.getTimeInMillis();
	
			// A null projection returns every column the provider has, printed as name and value
			// pairs per row. This step and the next have no catch, so an exception from them
			// leaves onClick.
			if (manufacterName.contains("SAMSUNG")) {
				c = helper.getContentResolver().query(
						ssUri, null,
						"date between ? and ?",
						new String[] { Long.toString(mTodayStartMs),
								Long.toString(mTodayEndMs) }, "date DESC");
				if (c == null) {
					c = helper.getContentResolver().query(
							CallLog.Calls.CONTENT_URI, null,
							"date between ? and ?",
							new String[] { Long.toString(mTodayStartMs),
									Long.toString(mTodayEndMs) }, "date DESC");
				} else {
					log.append("Use ssUri!\n");
				}
			} else {
				c = helper.getContentResolver().query(
						CallLog.Calls.CONTENT_URI, null,
						"date between ? and ?",
						new String[] { Long.toString(mTodayStartMs),
								Long.toString(mTodayEndMs) }, "date DESC");
			}
	
			if (c != null && c.moveToFirst()) {
				do {
					for (int i = 0; i < c.getColumnCount(); i++) {
						log.append(c.getColumnName(i) + " " + c.getString(i));
						log.append("\n");
					}
					log.append("--------------------------------------\n");
				} while (c.moveToNext());
			} else {
				// The log separates a null cursor from an empty one before the common "there is no
				// data" line.
				if (c == null) {
					log.append("c is null\n");
				} else if (c.getCount() == 0) {
					log.append("getCount is 0\n");
				}
				log.append("there is no data\n");
			}
	
			if (c != null) {
				c.close();
			}
	
			// 7. Raw Call Log (first entries)
			log.append("--RAW CALLOG--\n");
			if (manufacterName.contains("SAMSUNG")) {
				c = helper.getContentResolver().query(ssUri,
						null, null, null, "date DESC");
				if (c == null) {
					c = helper.getContentResolver().query(
							CallLog.Calls.CONTENT_URI, null, null, null,
							"date DESC");
				} else {
					log.append("Use ssUri!\n");
				}
			} else {
				c = helper.getContentResolver().query(
						CallLog.Calls.CONTENT_URI, null, null, null,
						"date DESC");
			}
			if (c != null && c.getCount() != 0) {
				log.append("Total Count:" + c.getCount() + "\n");
				c.moveToFirst();
				// At most five rows are printed; the isAfterLast test stops earlier when the log
				// holds fewer, for example after three rows when the total count is 3.
				for (int row = 0; row < 5 && !c.isAfterLast(); row++) {
					for (int i = 0; i < c.getColumnCount(); i++) {
						log.append(c.getColumnName(i) + " " + c.getString(i));
						log.append("\n");
					}
					log.append("--------------------------------------\n");
					c.moveToNext();
				}
			} else {
				if (c == null) {
					log.append("c is null\n");
				} else if (c.getCount() == 0) {
					log.append("getCount is 0\n");
				}
				log.append("there is no data\n");
			}
	
			if (c != null) {
				c.close();
			}
	
			// "mounted" is the value of Environment.MEDIA_MOUNTED; when storage is not mounted
			// nothing is written or sent, whichever directory is chosen below.
			if (!android.os.Environment.getExternalStorageState().contentEquals(
					"mounted")) {
				Toast.makeText(helper, R.string.sdcard_notfound,
						Toast.LENGTH_SHORT).show();
				return;
			}
	
			// 8. Save log.txt to external storage
			log.append("--LOG END--");
	
			String baseLocation = null;
			File externalStorageDirectory = null;
			// From API 29 the log goes to the app's own external files directory; older releases,
			// where other apps with the storage permission can read that, keep it in internal storage.
			if (Build.VERSION.SDK_INT >= 29) {
				externalStorageDirectory = helper.getExternalFilesDir(null);
			} else {
				externalStorageDirectory = helper.getFilesDir();
			}
			if (externalStorageDirectory != null) {
				baseLocation = externalStorageDirectory.getAbsolutePath()
						+ "/log.txt";
			}
	
			try {
	
				File mFile = new File(baseLocation);
	
				FileOutputStream fos;
				// Append is false, so each report replaces the previous log.txt; getBytes uses the
				// platform default charset.
				fos = new FileOutputStream(mFile, false);
	
				try {
					fos.write(log.toString().getBytes());
				} finally {
					fos.close();
				}
			} catch (IOException e) {
				Toast.makeText(helper, e.getMessage(), Toast.LENGTH_SHORT)
						.show();
				return;
			}
	
			// 9. Send Mail
			Intent i = new Intent(Intent.ACTION_SEND);
			i.addCategory(Intent.CATEGORY_DEFAULT);
			i.setType("text/plain");
			i.putExtra(Intent.EXTRA_SUBJECT, "Bug Report");
			i.putExtra(Intent.EXTRA_TEXT, bodyText);
			// The authority must match a FileProvider declared in the manifest whose paths cover
			// the chosen directory, otherwise getUriForFile throws IllegalArgumentException; the
			// content Uri lets the receiving app read the file.
			i.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(helper, "org.cybemex.MyDarling.provider", new File(baseLocation)));
			i.putExtra(Intent.EXTRA_EMAIL,
					new String[] { "support@mail.example" });
			helper.startActivity(Intent.createChooser(i, helper.getString(R.string.onlygmail)));
	}
}
