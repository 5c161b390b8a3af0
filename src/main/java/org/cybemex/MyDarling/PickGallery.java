/*
 * Lets the user choose three pictures, one per image slot, and keeps each one as a PNG blob in
 * rows 1 to 3 of the picture provider. onCreate needs the widget update service singleton to exist
 * with a non-empty phone number; otherwise it shows a toast and finishes. It then links each
 * slot's click to a gallery pick with its own request code and fills the slots through
 * receiveInfomation, which seeds the three rows the first time. onActivityResult writes a returned
 * cropped bitmap into the matching row and broadcasts the change-picture action with the slot
 * index. onResume makes this activity the ad listener and enables the ad view, and onStop undoes
 * both.
 */
package org.cybemex.MyDarling;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;

import net.daum.mobilead.AdConfig;
import net.daum.mobilead.AdHttpListener;
import net.daum.mobilead.MobileAdView;

import org.cybemex.MyDarling.db.MyDarlingProvider_Pic;

public class PickGallery extends Activity implements AdHttpListener  {

	private ImageView mPicture01;
	private ImageView mPicture02;
	private ImageView mPicture03;
	/**
	 * The slot bitmaps are only assigned on the first-run path of receiveInfomation, where they
	 * are compressed to seed the provider rows.
	 */
	Bitmap mBitmap1;
	Bitmap mBitmap2;
	Bitmap mBitmap3;	
	private TextView mExplainText;
	private MobileAdView adView;
	/**
	 * Width and height in pixels of the square crop that getPhotoPickIntent requests from the
	 * picker.
	 */
	public final static int ICON_SIZE = 81;
	/**
	 * Each request code stands for one slot: codes 1001, 1002 and 1003 map to provider rows with
	 * _id 1, 2 and 3 and to DisplayPic 0, 1 and 2 in onActivityResult.
	 */
	private static final int PHOTO_PICKED_WITH_DATA1 = 1001;
	private static final int PHOTO_PICKED_WITH_DATA2 = 1002;
	private static final int PHOTO_PICKED_WITH_DATA3 = 1003;
	
	/**
	 * Singleton that supplies the phone number, contact id and contact photo; onCreate checks it
	 * is non-null before receiveInfomation uses it.
	 */
	private MyDarlingWidgetUpdateService mUpdateService;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stays null until the layout lookup below; onResume and onStop check it before they call
		// the ad view.
		adView = null;
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.pickgallery);

		// A null service and a null or empty phone number are treated the same way: the return
		// stops the view setup below from running.
		mUpdateService = MyDarlingWidgetUpdateService.getInstance();
		// 전화번호가 없으면 종료
		if(mUpdateService == null || (mUpdateService != null && 
				(mUpdateService.getPhoneNumber() == null || mUpdateService.getPhoneNumber().length() < 1))) {
				
			Toast alert = Toast.makeText(getBaseContext(), 
					R.string.unknown,
					Toast.LENGTH_SHORT);	
			alert.show();
			finish();
			return;
		}

		
		// Each slot passes its own request code, so onActivityResult can tell which view and which
		// row to update.
		mPicture01 = (ImageView)findViewById(R.id.ImageView01);
		mPicture01.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				doPickPhotoFromGallery(PHOTO_PICKED_WITH_DATA1);
			}
		});

		mPicture02 = (ImageView)findViewById(R.id.ImageView02);
		mPicture02.setOnClickListener(new View.OnClickListener() {	
			public void onClick(View v) {			

				doPickPhotoFromGallery(PHOTO_PICKED_WITH_DATA2);
			}
		});

		mPicture03 = (ImageView)findViewById(R.id.ImageView03);
		mPicture03.setOnClickListener(new View.OnClickListener() {		
			public void onClick(View v) {
				doPickPhotoFromGallery(PHOTO_PICKED_WITH_DATA3);
			}
		});

		mExplainText = (TextView)findViewById(R.id.explaintext2);
		mExplainText.setText(R.string.picturechange_explaination);
		mExplainText.setTextColor(mExplainText.getTextColors().getDefaultColor());
		mExplainText.setSelected(true);
		
		adView = (MobileAdView) findViewById(R.id.adview);
        AdConfig.setClientId("YOUR_DAUM_AD_CLIENT_ID");
        // 연락처에서 영상정보 받기
		receiveInfomation();
	}
	
	/**
	 * Fills the three image views from the picture provider. A null or empty cursor counts as a
	 * first run: it builds three bitmaps, shows them and inserts them as rows with _id 1 to 3.
	 * Otherwise it reads the blob in column 2 from the first three rows, in the order the cursor
	 * returns them.
	 */
	private void receiveInfomation() {
		
		byte[]  data;
		Bitmap  bmImg;
		
		Cursor c = this.getContentResolver().query(MyDarlingProvider_Pic.CONTENT_URI, null, null, null, null);
		try {
	        if (c == null || !c.moveToFirst()) {
	        	// A contact id of -1 means there is no contact. Slot 1 then gets the default
	        	// contact icon, and it also gets that icon when the photo bytes are null or fail
	        	// to decode.
	        	if (mUpdateService.getContactID() != -1) {
	        		data = mUpdateService.getContactPhoto(mUpdateService.getContactID());
	        		if(data != null) {
	        			// decodeByteArray returns null for bytes it cannot decode, and the else
	        			// branch below handles that case.
	        			mBitmap1 = BitmapFactory.decodeByteArray(data, 0, data.length);
	        			if(mBitmap1 != null) {
	        				mPicture01.setImageBitmap(mBitmap1);
	        			} else {
	        				mBitmap1 = BitmapFactory.decodeResource(this.getResources(),
	        						R.drawable.ic_contact_picture);
	           				mPicture01.setImageResource(R.drawable.ic_contact_picture);
	           			}
	        		} else {
	        			mBitmap1 = BitmapFactory.decodeResource(this.getResources(),
	        					R.drawable.ic_contact_picture);
	        			mPicture01.setImageResource(R.drawable.ic_contact_picture);
	        		}
	        	} else {
	        		mBitmap1 = BitmapFactory.decodeResource(this.getResources(),
	        				R.drawable.ic_contact_picture);
	        		mPicture01.setImageResource(R.drawable.ic_contact_picture);
	        	}
	        	
	       		mPicture02.setImageResource(R.drawable.ic_contact_picture);
	       		mPicture03.setImageResource(R.drawable.ic_contact_picture);
        		
	       		// On the first run, slots 2 and 3 always start with the default icon.
	       		mBitmap2 = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_contact_picture);
	       		mBitmap3 = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_contact_picture);
	       		
	    		ContentValues values = new ContentValues();
	    		ByteArrayOutputStream bos = new ByteArrayOutputStream();	
	    		// PNG is lossless, so the quality argument 100 has no effect; the encoded bytes go
	    		// into the "image" column.
	    		mBitmap1.compress(Bitmap.CompressFormat.PNG, 100, bos);		
	    		byte []b = bos.toByteArray();
	    		// The fixed keys 1, 2 and 3 are the rows that onActivityResult later updates for
	    		// each slot, and each row also stores the current phone number.
	    		values.put("_id", 1);
	    		values.put("phonenumber", mUpdateService.getPhoneNumber());
	    		values.put("image", b);	
	    	    getContentResolver().insert(MyDarlingProvider_Pic.CONTENT_URI, values);

	    	    ContentValues values1 = new ContentValues();
	    		ByteArrayOutputStream bos1 = new ByteArrayOutputStream();	
	    		mBitmap2.compress(Bitmap.CompressFormat.PNG, 100, bos1);		
	    		b = bos1.toByteArray();
	    		values1.put("_id", 2);
	    		values1.put("phonenumber", mUpdateService.getPhoneNumber());
	    		values1.put("image", b);	
	    	    getContentResolver().insert(MyDarlingProvider_Pic.CONTENT_URI, values1);

	    	    ContentValues values2 = new ContentValues();
	    		ByteArrayOutputStream bos2 = new ByteArrayOutputStream();	
	    		mBitmap3.compress(Bitmap.CompressFormat.PNG, 100, bos2);		
	    		b = bos2.toByteArray();
	    		values2.put("_id", 3);
	    		values2.put("phonenumber", mUpdateService.getPhoneNumber());
	    		values2.put("image", b);	
	    	    getContentResolver().insert(MyDarlingProvider_Pic.CONTENT_URI, values2);

	        } else {
	        	// 1페이지 영상 가져오기
	        	data  = c.getBlob(2);		
	        	// Column index 2 is read as the image blob, and the first row goes to slot 1.
	        	bmImg = BitmapFactory.decodeByteArray(data, 0, data.length);
	        	mPicture01.setImageBitmap(bmImg);
	     		      	
	        	// 2페이지 영상 가져오기	     		      	
	        	c.moveToNext();
	        	// This step expects at least three rows to exist, which is what the first-run
	        	// branch inserts.
	        	data  = c.getBlob(2);		
	        	bmImg = BitmapFactory.decodeByteArray(data, 0, data.length);
	        	mPicture02.setImageBitmap(bmImg);
       		
	        	// 3페이지 영상 가져오기	     		      	
	        	c.moveToNext();
	        	data  = c.getBlob(2);		
	        	bmImg = BitmapFactory.decodeByteArray(data, 0, data.length);
	        	mPicture03.setImageBitmap(bmImg);
	        }
		} finally {
			// The cursor is closed in finally, so it is released even if decoding or an insert
			// throws.
			if (c != null) {
	    		c.close();
	    	}
		}
	}

    /**
     * Launches the gallery picker; the result arrives in onActivityResult
     * with the given request code.
     */
    protected void doPickPhotoFromGallery(int mode) {
        try {
            // Launch picker to choose photo for selected contact
            final Intent intent = getPhotoPickIntent();
            startActivityForResult(intent, mode);
        } catch (ActivityNotFoundException e) {
            // This runs when no activity handles the image GET_CONTENT intent, and in that case no
            // result callback follows.
            Toast.makeText(this, "photo picker가 없습니다", Toast.LENGTH_LONG).show();
        }
    }
    
 
    
    /**
     * Constructs an intent for picking a photo from Gallery, cropping it and
     * returning the bitmap.
     */
    public static Intent getPhotoPickIntent() {
        // The extras ask for a 1:1 crop of ICON_SIZE by ICON_SIZE pixels, returned inline;
        // onActivityResult reads the bitmap back from the "data" extra.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
        intent.setType("image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", ICON_SIZE);
        intent.putExtra("outputY", ICON_SIZE);
        intent.putExtra("return-data", true);
        return intent;
    }
    
	/**
	 * resultCode is never checked. For each slot, a non-null returned bitmap is shown, encoded as
	 * PNG and written to its row, and then the change-picture broadcast is sent. If data is null,
	 * or it holds no bitmap, the view and the row stay unchanged.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		    	
		switch(requestCode) {
		case PHOTO_PICKED_WITH_DATA1:    
            if (data != null) {
                Bitmap photo = data.getParcelableExtra("data");
                if (photo != null) {
                    mPicture01.setImageBitmap(photo);
                }
                
        		ContentValues values = new ContentValues();
        		ByteArrayOutputStream bos = new ByteArrayOutputStream();	
                if(photo != null) {            
                	photo.compress(Bitmap.CompressFormat.PNG, 100, bos);         

                	byte []b = bos.toByteArray();
                	values.put("image", b);
                    getContentResolver().update(MyDarlingProvider_Pic.CONTENT_URI, values, "_id",
            				new String[] {"1"});   
                   	
                   	String	ACTION_UPDATE_WIDGET = "org.cybemex.MyDaring.changepic";
                   	Intent serviceUpdate = new Intent(ACTION_UPDATE_WIDGET);
                   	// DisplayPic carries the zero-based slot index, so the first slot sends 0.
                   	serviceUpdate.putExtra("DisplayPic", 0);
                   	getApplicationContext().sendBroadcast(serviceUpdate);		    				    	     
                } else {
                	// For the first slot, a missing bitmap returns here and skips
                	// super.onActivityResult; slots 2 and 3 instead fall through to break.
                	return;
                } 	
            }
			break;
			
		case PHOTO_PICKED_WITH_DATA2:
	        if (data != null) {
	            Bitmap photo = data.getParcelableExtra("data");
	            if (photo != null) {
	                mPicture02.setImageBitmap(photo);
	            }
	            
	    		ContentValues values = new ContentValues();
	    		ByteArrayOutputStream bos = new ByteArrayOutputStream();	
	    		if (photo != null) {
		    		photo.compress(Bitmap.CompressFormat.PNG, 100, bos);		
		    		byte []b = bos.toByteArray();
		    	    values.put("image", b);	
		    	    getContentResolver().update(MyDarlingProvider_Pic.CONTENT_URI, values, 
							"_id", new String[] {"2"});
			    			    
	                String	ACTION_UPDATE_WIDGET = "org.cybemex.MyDaring.changepic";
	                Intent serviceUpdate = new Intent(ACTION_UPDATE_WIDGET);
				    serviceUpdate.putExtra("DisplayPic", 1);
			    	getApplicationContext().sendBroadcast(serviceUpdate);	
	    		}
		    
	        }    
			break;
		case PHOTO_PICKED_WITH_DATA3:    
			if(data != null) {
				Bitmap photo = data.getParcelableExtra("data");
				if (photo != null) {
					mPicture03.setImageBitmap(photo);
				}
      
	    		ContentValues values = new ContentValues();
	    		ByteArrayOutputStream bos = new ByteArrayOutputStream();	
	    		if (photo != null) {
		    		photo.compress(Bitmap.CompressFormat.PNG, 100, bos);		
		    		byte []b = bos.toByteArray();
		    	    values.put("image", b);	
	 	    	    getContentResolver().update(MyDarlingProvider_Pic.CONTENT_URI, values, 
								"_id", new String[] {"3"});
			    			    
	                String	ACTION_UPDATE_WIDGET = "org.cybemex.MyDaring.changepic";
	                Intent serviceUpdate = new Intent(ACTION_UPDATE_WIDGET);
				    serviceUpdate.putExtra("DisplayPic", 2);
			    	getApplicationContext().sendBroadcast(serviceUpdate);	             
	    		}
			}
			break;
		default:
			break;				
		}

		// Request codes that are not handled above arrive here with nothing changed.
		super.onActivityResult(requestCode, resultCode, data);
	}  
	
	@Override
	protected void onResume() {
		// The listener and enabled state are restored every time the activity comes to the front,
		// which reverses what onStop did.
		super.onResume();
		if (adView != null) {
			adView.setAdListener(this);
			adView.setEnabled(true);
		}
	}
	 /**
     * 광고 가져 오기 성공시 콜백
     */
    public void didDownloadAd_AdListener() {
		// A successful download turns the view back on if failedDownloadAd_AdListener disabled it
		// earlier.
		Log.e("MyDarling", "didDownloadAd_AdListener()");

        if (adView.isEnabled() == false) {
            /**
             * 광고가 Disable 상태인 경우 Enable 합니다. <br>
             * 다시 보여지게 됩니다.
             */
            adView.setEnabled(true);
          
        }
    }

    /**
     * 광고 가져오기 실패시 콜백
     */
    public void failedDownloadAd_AdListener(int in_err, String in_errMsg) {
		// 퍼미션 문제
        if (in_err == 1) {
			// Error codes 1 to 7 are only logged; any other code skips the logging and goes
			// straight to the enable or disable step below.
			Log.e("MyDarling", " add android.permission.INTENER");
        }
        // 접속 실패
        else if (in_err == 2) {
			Log.e("MyDarling", " HTTP failed : " + in_errMsg);
        }
        // 소스 문제
        else if (in_err == 7) {
			Log.e("MyDarling", " SDK exception : " + in_errMsg);
        }
        // 클라이언트ID 문제
        else if (in_err == 3) {
			Log.e("MyDarling", " NO client ID : " + in_errMsg);
        }
        // 기기 문제
        else if (in_err == 4) {
			Log.e("MyDarling", " invalid device : " + in_errMsg);
        }
        // 광고 문제
        else if (in_err == 5) {
			Log.e("MyDarling", " invalid AD : " + in_errMsg);
        }
        // 개발 소스 문제
        else if (in_err == 6) {
			Log.e("MyDarling", " wrong parameter : " + in_errMsg);
        }

        // 광고가 있는 경우 Enable 하도록 합니다.
        if (adView == null || ( (adView != null && adView.hasAd() )  )  ) {
            // If the view still holds an earlier ad, it stays enabled, so a failed refresh keeps
            // the last ad visible.
            adView.setEnabled(true);
        } else
        // 광고가 없으면 disable 하도록 합니다.
        {
            // With no ad at all the view is disabled, and didDownloadAd_AdListener re-enables it
            // on the next success.
            adView.setEnabled(false);
        }
    }
	
	@Override
	protected void onStop() {
		// Removing the listener while the activity is stopped keeps ad callbacks from reaching it
		// until onResume sets the listener again.
		if (adView != null) {
			// Activity가 뒤로 넘어가는 경우 Disable 합니다.
			adView.setAdListener(null);
			adView.setEnabled(false);
		}
		super.onStop();
	}
}
