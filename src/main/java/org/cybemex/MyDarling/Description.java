/*
 * Shows a full-screen list of subject and content pairs read from two string-array resources, with
 * an ad banner below. onCreate fills the list that DescriptionAdapter wraps and then notifies the
 * adapter. onResume makes this activity the ad view's listener and enables the view; onStop clears
 * the listener and disables it. The two ad callbacks keep the view enabled only while it holds an
 * ad.
 */
package org.cybemex.MyDarling;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.ListView;

import java.util.ArrayList;

import net.daum.mobilead.AdConfig;
import net.daum.mobilead.AdHttpListener;
import net.daum.mobilead.MobileAdView;

public class Description extends Activity implements AdHttpListener {
	private ArrayList<DescriptionItem> mDescriptionitems;
	private DescriptionAdapter arrayadt;
	private ListView mDescriptionView;
	private int count=0; 
	private MobileAdView adView = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.descriptionlist);
		mDescriptionView=(ListView)findViewById(R.id.descriptionView);
		mDescriptionitems=new ArrayList<DescriptionItem>();
		// The adapter wraps this same list object, so items added below appear once
		// notifyDataSetChanged runs.
		arrayadt= new DescriptionAdapter(this, R.layout.description_item, mDescriptionitems); 
	    mDescriptionView.setAdapter(arrayadt);
	    String[] subject_list = getResources().getStringArray(R.array.Subjects);
	    String[] content_list = getResources().getStringArray(R.array.Contents);
	    
	    // Pairs are matched by index and the loop follows the Subjects length, so Contents needs
	    // at least as many entries.
	    for(int i=0; i<subject_list.length; i++) {
	    	DescriptionItem newItem = new DescriptionItem(subject_list[i], content_list[i]);
	    	mDescriptionitems.add(i,newItem);
	    }
		
	    adView = (MobileAdView) findViewById(R.id.adview);
	    AdConfig.setClientId("YOUR_AD_CLIENT_ID");
		// 리스트 갯수 업데이트
	    arrayadt.notifyDataSetChanged();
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
    	// After a successful download, this turns the view back on if an earlier failure had
    	// switched it off.
    	if (!adView.isEnabled()) 
    		adView.setEnabled(true);
    }

    @Override
	public void failedDownloadAd_AdListener(int in_err, String in_errMsg) 
    {
		// Each known error code logs its own message; any other code logs nothing but still
		// reaches the enable check below.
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
    	// The view stays enabled only when it exists and still holds an ad; otherwise it is
    	// disabled.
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
		// Undoes onResume, so the view no longer reports to this activity after it stops.
		if (adView != null) {
    		adView.setAdListener(null);
    		adView.setEnabled(false);
    	}
		super.onStop();
	}
}
