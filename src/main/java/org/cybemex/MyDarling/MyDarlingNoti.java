/*
 * Shows an animated image that, when tapped, counts the days since the anniversary and lets the
 * user send that message through the KakaoLink class. Name and anniversary come from the
 * MyDarlingWidgetUpdateService instance. If that instance is absent or lacks a phone number, a
 * name or a positive anniversary, a toast is shown and the activity finishes. A Handler swaps the
 * image every half second, started from onCreate or onResume, until onPause removes its messages.
 * The ad view listener is attached in onResume and cleared in onStop.
 */
package org.cybemex.MyDarling;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;

import net.daum.mobilead.AdConfig;
import net.daum.mobilead.AdHttpListener;
import net.daum.mobilead.MobileAdView;

public class MyDarlingNoti extends Activity implements View.OnClickListener, AdHttpListener {
	private ImageView mAnniversaryNoti;
	private MyDarlingWidgetUpdateService mUpdateService = null;
	private String mName;
	private Long mAnniversary;
	private TextView mExplainText;
	private MobileAdView adView = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.noti);

		// getInstance may return null, which the check below treats like a missing phone number.
		mUpdateService = MyDarlingWidgetUpdateService.getInstance();

		if (mUpdateService == null
				|| mUpdateService.getPhoneNumber() == null
				|| mUpdateService.getPhoneNumber().length() < 1) {
			Toast toast = Toast.makeText(getBaseContext(), R.string.unknown,
					Toast.LENGTH_SHORT);
			toast.show();

			this.finish();
		} else {
			mName = mUpdateService.getName();
			mAnniversary = mUpdateService.getAnniversary();

			mExplainText = (TextView) findViewById(R.id.explaintext_noti);
			mExplainText.setText(R.string.noti_explain);

			mExplainText.setTextColor(mExplainText.getTextColors()
					.getDefaultColor());
			mExplainText.setSelected(true);

			// An anniversary of zero or less counts as not set.
			if (mUpdateService == null || mName == null || mAnniversary <= 0) {
				Toast toast = Toast.makeText(getBaseContext(), R.string.unknown,
						Toast.LENGTH_SHORT);
				toast.show();
				this.finish();

			}

			else {
				mAnniversaryNoti = (ImageView) findViewById(R.id.AnniNoti);
				mAnniversaryNoti.setOnClickListener(this);

				
				adView = (MobileAdView) findViewById(R.id.adview);
				AdConfig.setClientId("YOUR_AD_CLIENT_ID");
				
				// Starts the image animation only after mAnniversaryNoti is bound, since the
				// handler writes to it.
				displayHandler.sendEmptyMessage(REFRESH_ICON);
			}

		}
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.AnniNoti) {
			// Today is pinned to 12:12:12.000, the same clock time Main gives picked dates.
			Calendar today = Calendar.getInstance();
			today.set(Calendar.HOUR_OF_DAY, 12);
			today.set(Calendar.MINUTE, 12);
			today.set(Calendar.SECOND, 12);
			today.set(Calendar.MILLISECOND, 0);

			Long todayinMills = today.getTimeInMillis();
			Long diffDays = (long) 0;
			// A future anniversary gives a negative difference. Division rounds to the nearest day, so
			// one day ahead gives -1 + 1 = 0.
			diffDays = todayinMills - mAnniversary;
			// Rounding also absorbs a daylight-saving hour: 10 days less an hour is 9.958 days,
			// which rounds to 10.
			diffDays = Math.round(diffDays / 86400000.0);

			// Adding one counts the anniversary itself as day 1, so ten days after it gives 10 + 1
			// = 11.
			diffDays += 1;

			// Narrowed to int for the format argument, which takes the name first and the day
			// count second.
			final int ddays = diffDays.intValue();

			String msgs = getApplicationContext().getString(R.string.anni_with_darling,
					mName, ddays);

			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			// The message goes into an editable field so the user can change it; the inner dialog
			// reads it back from input at send time.
			final EditText input = new EditText(this);

			input.setText(msgs);

			alert.setView(input);
			alert.setPositiveButton(R.string.confirm,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {

							// The list has a single entry, so index 0 is the only choice that does
							// anything.
							final String items[] = new String[] {
									getApplicationContext().getString(R.string.item_kakaotalk) };

							AlertDialog.Builder ab = new AlertDialog.Builder(
									MyDarlingNoti.this);
							ab.setTitle(getApplicationContext().getString(
									R.string.mobilemessenger_selector));
							ab.setIcon(R.drawable.noti_dialogtitle);
							ab.setSingleChoiceItems(items, 0,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {

											if (whichButton == 0) {

												// kakaotalk
												String message = input
														.getText()
														.toString().trim();
												String referenceURLString = "https://market.android.com/details?id=org.cybemex.MyDarling&feature=search_result";
												String appPackageId = "org.cybemex.MyDarling";
												PackageInfo pinfo = null;

												try {
													pinfo = getApplicationContext()
															.getPackageManager()
															.getPackageInfo(
																	getApplicationContext()
																			.getPackageName(),
																	0);
												} catch (PackageManager.NameNotFoundException e1) {

													e1.printStackTrace();
												}

												String appVersion;

												// If the package lookup failed, the version name
												// falls back to 1.0.
												if (pinfo != null) {
													appVersion = pinfo.versionName;
												} else {
													appVersion = "1.0";
												}
												Constants.log(appVersion);

												Context context = getApplicationContext();
												KakaoLink kakaoLink = null;
												// The constructor can throw
												// UnsupportedEncodingException for the charset, in
												// which case a toast is shown and the whole activity
												// finishes.
												try {
													kakaoLink = new KakaoLink(
															context,
															referenceURLString,
															appPackageId,
															appVersion,
															message, "UTF-8");
												} catch (UnsupportedEncodingException e) {
													e.printStackTrace();
													Toast toast = Toast
															.makeText(
																	getBaseContext(),
																	R.string.unknown,
																	Toast.LENGTH_SHORT);
													toast.show();
													MyDarlingNoti.this
															.finish();
													return;
												}

												// check
												// whether
												// KakaoTalk
												// is
												// installed
												// in
												// the
												// phone.
												if (kakaoLink.isAvailable()) {
													// Launch
													// KakaoTalk
													// application.
													startActivity(kakaoLink
															.getIntent());
													// Dismisses the chooser after starting the
													// messenger; the activity itself stays open.
													dialog.dismiss();
												} else {
													Toast toast = Toast
															.makeText(
																	getBaseContext(),
																	R.string.kakaotalk_not_installed,
																	Toast.LENGTH_SHORT);
													toast.show();
													// When the messenger is not installed, the activity
													// finishes after the toast.
													MyDarlingNoti.this
															.finish();
												}
											}

										}
									})
									.setNegativeButton(
											"Cancel",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int whichButton) {
												}
											});

							ab.show();

						}
					});
			alert.setNegativeButton(R.string.cancel,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
						}
					});

			alert.show();

		}
	}

	// For Anniversary Noti Animation
	static final int REFRESH_ICON = 100;

	private int mDisplayIndex = 0;
	/**
	 * Each message toggles mDisplayIndex between 0 and 1 and reposts itself after 500 ms, so one
	 * message starts an endless chain. The first message shows noti_btn_2, because the index moves
	 * from 0 to 1.
	 */
	private Handler displayHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			mDisplayIndex = (mDisplayIndex + 1) % 2;
			if (mDisplayIndex == 0) {
				mAnniversaryNoti.setImageResource(R.drawable.noti_btn_1);
			} else {
				mAnniversaryNoti.setImageResource(R.drawable.noti_btn_2);

			}
			displayHandler.sendEmptyMessageDelayed(REFRESH_ICON, 500);
		}

	};

	@Override
	protected void onPause() {
		super.onPause();
		// Removing pending messages ends the chain while the activity is paused.
		displayHandler.removeMessages(REFRESH_ICON);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// mAnniversaryNoti is null when onCreate finished early, so no animation starts then.
		if (mAnniversaryNoti != null) {
			// Removing first keeps a single chain: onCreate has already sent one, and a second
			// would double the swap rate.
			displayHandler.removeMessages(REFRESH_ICON);
			displayHandler.sendEmptyMessage(REFRESH_ICON);
		}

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

}
