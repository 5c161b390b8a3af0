/*
 * Reads the phone number from the running MyDarlingWidgetUpdateService instance and asks its
 * UpdateManager for counts over the last DURATION days. It passes those counts, with date labels,
 * to a GraphView. If the service, the number or the counts are missing, it shows a toast and
 * finishes before any layout is set. The ad view is registered in onResume and released in onStop.
 */
package org.cybemex.MyDarling;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Calendar;

import net.daum.mobilead.AdConfig;
import net.daum.mobilead.AdHttpListener;
import net.daum.mobilead.MobileAdView;

/**
 * Shows the communication counts of the last days for the stored phone number as a bar graph.
 */
public class GraphActivity extends Activity implements AdHttpListener {

	/**
	 * Days graphed. The labels below are written into indices 0 to 4 by hand, so they cover only
	 * five days.
	 */
	private static final int DURATION = 5;
	
	private String[] mHorlabels;
	private int[] mRecCount;
	private RecInfo[] mRecInfo;
	private GraphView mGraphView;
	private TextView mExplainText;
	private MyDarlingWidgetUpdateService mUpdateService = null;
	private UpdateManager mModelManager = null;
	
	private MobileAdView adView = null;
	
	class RecInfo
	{
		Long mStartDate;
		Long mEndDate;
		String mDisplay;
		int mCount;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 타이틀 삭제
		
		Calendar cal = Calendar.getInstance();
		
		mHorlabels = new String[DURATION];
		mRecInfo = new RecInfo[DURATION];
		mUpdateService = MyDarlingWidgetUpdateService.getInstance();
		
		// An empty number is treated like a missing one.
		if (mUpdateService == null || mUpdateService.getPhoneNumber() == null || mUpdateService.getPhoneNumber().length() < 1)
		{
    		Toast toast = Toast.makeText(getBaseContext(), R.string.unknown, Toast.LENGTH_SHORT);
    		toast.show();
    		finish();
			return;
		}
		
		mModelManager = mUpdateService.getModelManager();
		
		Constants.log(mUpdateService.getPhoneNumber());
		
		// A null result ends the activity below; otherwise the array goes to the graph unchanged,
		// beside the five labels.
		mRecCount = mModelManager.getLatestCommunications(mUpdateService.getPhoneNumber(), DURATION);
		
		if (mRecCount == null)
		{
    		Toast toast = Toast.makeText(getBaseContext(), R.string.unknown, Toast.LENGTH_SHORT);
    		toast.show();
    		finish();
			return;
		}

		// Labels run from oldest to newest. Index 4 is yesterday and index 0 is five days ago, so
		// today gets no label. For example, on March 3 of a non-leap year the labels are 2/26,
		// 2/27, 2/28, 3/1, 3/2. Calendar rolls across month ends, and MONTH counts from zero,
		// hence the +1.
		cal.add(Calendar.DATE, -1);	
		mHorlabels[4] = (cal.get(Calendar.MONTH)+1) + "/" + cal.get(Calendar.DATE);
		cal.add(Calendar.DATE, -1);	
		mHorlabels[3] = (cal.get(Calendar.MONTH)+1) + "/" + cal.get(Calendar.DATE);
		cal.add(Calendar.DATE, -1);	
		mHorlabels[2] = (cal.get(Calendar.MONTH)+1) + "/" + cal.get(Calendar.DATE);
		cal.add(Calendar.DATE, -1);	
		mHorlabels[1] = (cal.get(Calendar.MONTH)+1) + "/" + cal.get(Calendar.DATE);
		cal.add(Calendar.DATE, -1);	
		mHorlabels[0] = (cal.get(Calendar.MONTH)+1) + "/" + cal.get(Calendar.DATE);
		
		// Twenty-one labels, top to bottom, from 100+ down to 0 in steps of 5.
		String[] verlabels = new String[] { "100+", "95", "90", "85", "80", "75", "70", "65", "60", "55", "50", "45", "40", "35", "30", "25", "20", "15", "10", "5", "0" };
		// Children are fetched by position. Child 0 holds the text at 1 and the graph at 2, and
		// child 1 holds the ad view at 0. Reordering the graph layout breaks these casts.
		LinearLayout viewGroup = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.graph, null);
		LinearLayout mainGroup = (LinearLayout) viewGroup.getChildAt(0);
		LinearLayout adGroup = (LinearLayout) viewGroup.getChildAt(1);

		mExplainText = (TextView)mainGroup.getChildAt(1);
		mGraphView = (GraphView)mainGroup.getChildAt(2);
		mGraphView.setValues(mRecCount, mHorlabels, verlabels);
		
		mExplainText.setText(R.string.graphtitle);
		mExplainText.setTextColor(mExplainText.getTextColors().getDefaultColor());
		mExplainText.setSelected(true);

		// Content is set only after the graph has its values, and never on the early-return paths.
		setContentView(viewGroup);
		// adView stays null on the early-return paths, so the null checks in onResume and onStop
		// then skip all ad work.
		adView = (MobileAdView) adGroup.getChildAt(0);
		AdConfig.setClientId("YOUR_AD_CLIENT_ID");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (adView != null) {
			adView.setAdListener(this);
			adView.setEnabled(true);
		}
	}
	
	@Override
	public void didDownloadAd_AdListener() {
    	Log.e("MyDarling", "didDownloadAd_AdListener()");
    	// Turns the view back on after a successful download if a failure had disabled it.
    	if (!adView.isEnabled()) 
    		adView.setEnabled(true);
    }

	@Override
	public void failedDownloadAd_AdListener(int in_err, String in_errMsg) 
    {
		// Each known code logs its own message; unknown codes log nothing and fall through to the
		// check below.
		if(in_err == 1)
    	{
    		Log.e("MyDarling", " add android.permission.INTENER");
    	}
		else if (in_err == 2)
    	{
    		Log.e("MyDarling", " HTTP failed : " + in_errMsg);
    	}
		else if (in_err == 7)
    	{
    		Log.e("MyDarling", " SDK exception : " + in_errMsg);
    	}
		else if (in_err == 3)
    	{
    		Log.e("MyDarling", " NO client ID : " + in_errMsg);
    	}
		else if (in_err == 4)
    	{
    		Log.e("MyDarling", " invalid device : " + in_errMsg);
    	}
		else if (in_err == 5)
    	{
    		Log.e("MyDarling", " invalid AD : " + in_errMsg);
    	}
		else if (in_err == 6)
    	{
    		Log.e("MyDarling", " wrong parameter : " + in_errMsg);
    	}
    	// Keeps the view enabled only while it exists and still holds an ad.
    	if (adView != null && (adView == null || adView.hasAd()))
    	{
    		adView.setEnabled(true);
    	}
    	else // no more AD
    	{
    		adView.setEnabled(false);
    	}
	}

	@Override
    protected void onStop() {
		// Reverses onResume by removing the listener and disabling the view.
		if (adView != null) {
    		adView.setAdListener(null);
    		adView.setEnabled(false);
    	}
		super.onStop();
	}

}
