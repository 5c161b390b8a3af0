/*
 * Builds a preference screen with a themed sliding side menu behind its content, fills that menu
 * with four sections of entries, and shows the chosen contact's name and a rounded picture at its
 * top. onCreate reads the theme into mCurTheme before anything else, because the background, the
 * text colour and every icon choice in initListView branch on it. updateMenuProfile joins
 * updateName, which looks up mContactId in the contacts provider, with updatePicture, which reads
 * a random row from the picture provider, and then rounds the result. When mGAdView is set, it
 * follows the activity's pause, resume and destroy calls.
 */
package org.cybemex.MyDarling;

import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Context;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingPreferenceActivity;

import java.util.ArrayList;

import org.cybemex.MyDarling.db.MyDarlingProvider_Pic;

import unnamed.CancelClickListener;
import unnamed.DialogCancelListener;
import unnamed.ConfirmListener;
import unnamed.ListItemClickListener;
import unnamed.ScanButtonListener;

/**
 * Other code reads and writes the contact and date fields through the getters and setters here; -1
 * marks each of them as unset.
 */
public class MyDarlingBasePreference extends SlidingPreferenceActivity {

	
	
	
	protected ListView mMenuListView;
	protected AdView mGAdView = null;
	
	protected View  mMenuView;
	protected MyDarlingScrollView mScrollView;
	protected ImageView mBtnMenu;
	
	
	/**
	 * One list per menu section; initListView replaces all four lists on each call.
	 */
	protected ArrayList<Menu_Info> mMenuItem_information;
	protected ArrayList<Menu_Info> mMenuItem_setting;
	protected ArrayList<Menu_Info> mMenuItem_etc;
	protected ArrayList<Menu_Info> mMenuItem_function;
	protected ImageView mMenuImage;
	protected TextView mMenuText; 
	
	
	/**
	 * Holds the theme name. Any value other than "Theme1", "Theme2" or "Theme3" gets the Theme1
	 * resources.
	 */
	protected String mCurTheme;
	
	/**
	 * Collects the four menu sections and backs mMenuListView.
	 */
	public final PreferenceSectionHeaderAdapter menuAdapter = new PreferenceSectionHeaderAdapter(this);
	
	
	/**
	 * A contact id of -1 makes updateName return the unknown-contact string instead of querying
	 * the provider.
	 */
	protected String mPhoneNumber = null;
	protected int mContactId = -1;
	protected Long mAnniversary = (long) -1;
	protected Long mBirthday = (long) -1;
	
	/**
	 * The same view can be placed in every exit dialog, so onBackPressed first detaches it from
	 * its earlier parent.
	 */
	public View dialogView;
	
	
	/**
	 * Scales by the screen density and adds 0.5 so the int cast rounds to the nearest pixel rather
	 * than down, e.g. 7 dips at density 1.5 gives 10.5 + 0.5 = 11.0, so 11 px.
	 */
	public static int convertDipsToPixels(Context context, int dips){
        return ((int)(dips * context.getResources().getDisplayMetrics().density + 0.5f));
    }
	
	public Long getAnniversary() {
		return mAnniversary;
	}
	
	public Long getBirthday() {
		return mBirthday;
	}
	
	public int getContactId() {
		return mContactId;
	}
	
	public String getPhoneNumber() {
		return mPhoneNumber;
	}
	
	/**
	 * Draws an opaque rounded rectangle on a transparent bitmap of the same size, then paints the
	 * input over it in SRC_IN mode so only pixels inside the rectangle are kept. The radius is
	 * given in dips. The input bitmap is recycled, so callers must not use it again.
	 */
	public Bitmap getRoundedCornerBitmap(Context context, Bitmap input, int pixels ){

	    Bitmap result = null;
	    result = Bitmap.createBitmap(input.getWidth(), input.getHeight(), Bitmap.Config.ARGB_8888);
	    Canvas canvas = new Canvas(result);

	    int color = 0xff424242;
	    Paint paint = new Paint();
	    Rect rect = new Rect(0, 0, input.getWidth(), input.getHeight());
	    RectF rectF = new RectF(rect);
	    float roundPx = convertDipsToPixels(context, pixels);

	    paint.setAntiAlias(true);
	    // Clears the bitmap to fully transparent so the cut-off corners stay transparent.
	    canvas.drawARGB(0, 0, 0, 0);
	    paint.setColor(color);
	    canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

	    // SRC_IN keeps the source only where the destination has alpha, so the rectangle's grey
	    // never shows and only its shape matters.
	    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
	    canvas.drawBitmap(input, rect, rect, paint);
	    input.recycle();

	    return result;
	 }
	
	
	/**
	 * Each entry picks its icon by theme before it goes into its list. mCurTheme must be non-null
	 * here, since equals is called on it. The ids passed to Menu_Info run from 0 to 6, then 8 to
	 * 11.
	 */
	public void initListView(MyDarlingSetionedAdapter adapter, Context context, ListView listview2){

		
		mMenuItem_information = new ArrayList<Menu_Info>();
		mMenuItem_setting = new ArrayList<Menu_Info>();
		mMenuItem_etc = new ArrayList<Menu_Info>();
		mMenuItem_function = new ArrayList<Menu_Info>();
		
		// Reused for every entry. Each chain below overwrites it, so no icon carries over from the
		// previous entry.
		int tmpResId = 0;
		if(mCurTheme.equals("Theme1"))
		{
			tmpResId =  R.drawable.t1_menu_icon01;
		}else if(mCurTheme.equals("Theme2"))
		{
			tmpResId =  R.drawable.t2_menu_icon01;
		}else if(mCurTheme.equals("Theme3"))
		{
			tmpResId =  R.drawable.t3_menu_icon01;
		}else
		{
			tmpResId =  R.drawable.t1_menu_icon01;
		}
		
		Menu_Info calDDay_menu = new Menu_Info(0, tmpResId, getApplicationContext().getString(R.string.loveday_dday));
		mMenuItem_information.add(0, calDDay_menu);
		
		
		if(mCurTheme.equals("Theme1"))
		{
			tmpResId =  R.drawable.t1_menu_icon02;
		}else if(mCurTheme.equals("Theme2"))
		{
			tmpResId =  R.drawable.t2_menu_icon02;
		}else if(mCurTheme.equals("Theme3"))
		{
			tmpResId =  R.drawable.t3_menu_icon02;
		}else
		{
			tmpResId =  R.drawable.t1_menu_icon02;
		}
		Menu_Info information_menu = new Menu_Info(1, tmpResId, getApplicationContext().getString(R.string.setinfo));
		mMenuItem_setting.add(0, information_menu);
		
		
		
		if(mCurTheme.equals("Theme1"))
		{
			tmpResId =  R.drawable.t1_menu_icon03;
		}else if(mCurTheme.equals("Theme2"))
		{
			tmpResId =  R.drawable.t2_menu_icon03;
		}else if(mCurTheme.equals("Theme3"))
		{
			tmpResId =  R.drawable.t3_menu_icon03;
		}else
		{
			tmpResId =  R.drawable.t1_menu_icon03;
		}
		Menu_Info picturechange_menu = new Menu_Info(2, tmpResId, getApplicationContext().getString(R.string.picturechange));
		mMenuItem_setting.add(1, picturechange_menu);
		
		
		if(mCurTheme.equals("Theme1"))
		{
			tmpResId =  R.drawable.t1_menu_icon04;
		}else if(mCurTheme.equals("Theme2"))
		{
			tmpResId =  R.drawable.t2_menu_icon04;
		}else if(mCurTheme.equals("Theme3"))
		{
			tmpResId =  R.drawable.t3_menu_icon04;
		}else
		{
			tmpResId =  R.drawable.t1_menu_icon04;
		}
		Menu_Info device_menu = new Menu_Info(3, tmpResId, getApplicationContext().getString(R.string.appsetting));
		mMenuItem_setting.add(2, device_menu);
		

		
		if(mCurTheme.equals("Theme1"))
		{
			tmpResId =  R.drawable.t1_menu_icon07;
		}else if(mCurTheme.equals("Theme2"))
		{
			tmpResId =  R.drawable.t2_menu_icon07;
		}else if(mCurTheme.equals("Theme3"))
		{
			tmpResId =  R.drawable.t3_menu_icon07;
		}else
		{
			tmpResId =  R.drawable.t1_menu_icon07;
		}
		Menu_Info love_graph = new Menu_Info(4, tmpResId, getApplicationContext().getString(R.string.lovegraph_title));
		mMenuItem_function.add(0, love_graph);
		
		
		if(mCurTheme.equals("Theme1"))
		{
			tmpResId =  R.drawable.t1_menu_icon08;
		}else if(mCurTheme.equals("Theme2"))
		{
			tmpResId =  R.drawable.t2_menu_icon08;
		}else if(mCurTheme.equals("Theme3"))
		{
			tmpResId =  R.drawable.t3_menu_icon08;
		}else
		{
			tmpResId =  R.drawable.t1_menu_icon08;
		}
		Menu_Info love_calendar = new Menu_Info(5, tmpResId, getApplicationContext().getString(R.string.lovecal_title));
		mMenuItem_function.add(1, love_calendar);
		
		
		if(mCurTheme.equals("Theme1"))
		{
			tmpResId =  R.drawable.t1_menu_icon09;
		}else if(mCurTheme.equals("Theme2"))
		{
			tmpResId =  R.drawable.t2_menu_icon09;
		}else if(mCurTheme.equals("Theme3"))
		{
			tmpResId =  R.drawable.t3_menu_icon09;
		}else
		{
			tmpResId =  R.drawable.t1_menu_icon09;
		}
		
		Menu_Info diary_menu = new Menu_Info(6, tmpResId, getApplicationContext().getString(R.string.lovediary_title));
		mMenuItem_function.add(2, diary_menu);
		


		if(mCurTheme.equals("Theme1"))
		{
			tmpResId =  R.drawable.t1_menu_icon11;
		}else if(mCurTheme.equals("Theme2"))
		{
			tmpResId =  R.drawable.t2_menu_icon11;
		}else if(mCurTheme.equals("Theme3"))
		{
			tmpResId =  R.drawable.t3_menu_icon11;
		}else
		{
			tmpResId =  R.drawable.t1_menu_icon11;
		}
		// This entry takes id 8; no entry built here uses 7.
		Menu_Info rhythm_menu = new Menu_Info(8, tmpResId, getApplicationContext().getString(R.string.loverhythm_title));
		mMenuItem_function.add(3, rhythm_menu);
		
		
		if(mCurTheme.equals("Theme1"))
		{
			tmpResId =  R.drawable.t1_menu_icon12;
		}else if(mCurTheme.equals("Theme2"))
		{
			tmpResId =  R.drawable.t2_menu_icon12;
		}else if(mCurTheme.equals("Theme3"))
		{
			tmpResId =  R.drawable.t3_menu_icon12;
		}else
		{
			tmpResId =  R.drawable.t1_menu_icon12;
		}
		Menu_Info myday_menu = new Menu_Info(9, tmpResId, getApplicationContext().getString(R.string.loveday_title));
		mMenuItem_function.add(4, myday_menu);
		
		
		
		if(mCurTheme.equals("Theme1"))
		{
			tmpResId =  R.drawable.t1_menu_icon05;
		}else if(mCurTheme.equals("Theme2"))
		{
			tmpResId =  R.drawable.t2_menu_icon05;
		}else if(mCurTheme.equals("Theme3"))
		{
			tmpResId =  R.drawable.t3_menu_icon05;
		}else
		{
			tmpResId =  R.drawable.t1_menu_icon05;
		}
		Menu_Info menu = new Menu_Info(10, tmpResId, getApplicationContext().getString(R.string.appinfo));
    	mMenuItem_etc.add(0, menu);
		
		
		if(mCurTheme.equals("Theme1"))
		{
			tmpResId =  R.drawable.t1_menu_icon06;
		}else if(mCurTheme.equals("Theme2"))
		{
			tmpResId =  R.drawable.t2_menu_icon06;
		}else if(mCurTheme.equals("Theme3"))
		{
			tmpResId =  R.drawable.t3_menu_icon06;
		}else
		{
			tmpResId =  R.drawable.t1_menu_icon06;
		}
		Menu_Info Devapps = new Menu_Info(11, tmpResId, getApplicationContext().getString(R.string.devapps));
		mMenuItem_etc.add(1, Devapps);
		
	
		
		
		// Sections appear in the order they are added: information, setting, function, etc.
		adapter.addSection(getApplicationContext().getString(R.string.information), new MenuItemAdapter(context, R.layout.scroll_menu_listitem, mMenuItem_information, mCurTheme));
		adapter.addSection(getApplicationContext().getString(R.string.setting), new MenuItemAdapter(context, R.layout.scroll_menu_listitem, mMenuItem_setting, mCurTheme));
		adapter.addSection(getApplicationContext().getString(R.string.function), new MenuItemAdapter(context, R.layout.scroll_menu_listitem, mMenuItem_function, mCurTheme));
		adapter.addSection(getApplicationContext().getString(R.string.etc), new MenuItemAdapter(context, R.layout.scroll_menu_listitem, mMenuItem_etc, mCurTheme));
		
		listview2.setAdapter(adapter);
		listview2.setOnItemClickListener(new ListItemClickListener(6, this));
	
	
		
	}
	@Override
	public void onBackPressed() {

			AlertDialog.Builder ad = new AlertDialog.Builder(this);

			ad.setMessage(R.string.appexit)
				.setPositiveButton(R.string.confirm, new ConfirmListener(6, this))
				.setNegativeButton(R.string.cancel, new CancelClickListener(11)).
				setOnCancelListener(new DialogCancelListener(2, this));

			AlertDialog alert = ad.create();
			
			if(dialogView != null)
			{
				// A View can have only one parent, and setting one that is still attached
				// elsewhere throws, so it is removed from its old parent first.
				if(dialogView.getParent()!= null)
					((ViewGroup)dialogView.getParent()).removeView(dialogView);
				
				alert.setView(dialogView);
			}
			
			alert.show();
			// The toast shows at the same time as the dialog.
			Toast.makeText(this, R.string.appexithelp, Toast.LENGTH_SHORT).show();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
	    // This must run before the menu is built, because all of the theme branches below read it.
	    mCurTheme = MyDarlingCommon.getCurrentAppTheme(getApplicationContext());
	    


	    // Inflated with no parent because setBehindContentView attaches it later.
	    mMenuView = LayoutInflater.from(this).inflate(R.layout.scroll_menu, null);
	    LinearLayout menu_layout = (LinearLayout)mMenuView.findViewById(R.id.menu);
		
		
		if(mCurTheme.equals("Theme1"))
		{
			menu_layout.setBackgroundResource(R.drawable.t1_menu_bg);
		}else if(mCurTheme.equals("Theme2"))
		{
			menu_layout.setBackgroundResource(R.drawable.t2_menu_bg);
		}else if(mCurTheme.equals("Theme3"))
		{
			menu_layout.setBackgroundResource(R.drawable.t3_menu_bg);
		}else
		{
			menu_layout.setBackgroundResource(R.drawable.t1_menu_bg);
		}
		
	    mMenuListView = (ListView)mMenuView.findViewById(R.id.list);
	    mMenuImage = (ImageView)mMenuView.findViewById(R.id.darlingPic);
	    mMenuImage.setOnClickListener(new ScanButtonListener(8, this));
	    
	    mMenuText = (TextView)mMenuView.findViewById(R.id.darlingName);
	    
	    // White text for Theme1 and unknown themes, black for Theme2 and Theme3.
	    if(mCurTheme.equals("Theme1"))
		{
	    	mMenuText.setTextColor(Color.parseColor("#FFFFFF"));
		}else if(mCurTheme.equals("Theme2"))
		{
			mMenuText.setTextColor(Color.parseColor("#000000"));
		}else if(mCurTheme.equals("Theme3"))
		{
			mMenuText.setTextColor(Color.parseColor("#000000"));
		}else
		{
			mMenuText.setTextColor(Color.parseColor("#FFFFFF"));
		}
	    	
		
		
	    // The menu list is filled before the view is placed behind the content.
	    initListView(menuAdapter, this, mMenuListView);
		
		setBehindContentView(mMenuView);
		
		
		// configure the SlidingMenu
		SlidingMenu menu = getSlidingMenu();
	
		menu.setBehindScrollScale(0.11f);
	
		menu.setShadowWidthRes(R.dimen.shadow_width);
		menu.setShadowDrawable(R.drawable.shadow);
		menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		
		menu.setFadeDegree(0.59f);
		menu.setAboveViewFadeEnabled(true);
		
		
		// In margin mode a drag opens the menu only when it starts near the screen edge.
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
	   
		menu.setOnOpenListener(new PreferenceMenuOpenListener(this));
		
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Point size = new Point();
		wm.getDefaultDisplay().getSize(size);
		// The margin is one fifth of the screen width, e.g. 1080 px wide gives 216 px.
		menu.setTouchmodeMarginThreshold(size.x / 5); // px
		
		// The ads SDK is initialised before the ad-loading runnable is posted.
		MobileAds.initialize(this);
		
		
		// Called from onCreate on the UI thread, runOnUiThread runs the runnable at once instead
		// of queueing it.
		runOnUiThread(new AdLoadRunnable(this));
	}
	
	 @Override
	public void onDestroy() {
		super.onDestroy();
		
		// Set to null after destroy so later pause or resume calls skip the destroyed view.
		if(mGAdView != null)
		{
			mGAdView.destroy();
			mGAdView = null;
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		if(mGAdView != null)
			mGAdView.pause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		if(mGAdView != null)
			mGAdView.resume();
	}
	
	
	public void setAnniversary(Long l) {
		mAnniversary = l;
	}
	
	public void setBirthday(Long l) {
		mBirthday = l;
	}
	
	public void setContactId(int id) {
		mContactId = id;
	}
	
	public void setPhoneNumber(String phoneNumber) {
		mPhoneNumber = phoneNumber;
	}
	
	/**
	 * Falls back to the bundled contact drawable when no stored picture is returned. The bitmap is
	 * rounded with a 7-dip radius, and that step recycles it.
	 */
	public void updateMenuProfile() {
		
		String darlingName = updateName();
		
		Bitmap menuPic = updatePicture();
		if(menuPic == null)
			menuPic = BitmapFactory.decodeResource(getResources(), R.drawable.ic_contact_picture);
		
		mMenuText.setText(darlingName);
		mMenuImage.setImageBitmap(getRoundedCornerBitmap(getApplicationContext(), menuPic, 7));
	}
	
	/**
	 * Returns the contact's display name, or the unknown-contact string when the id is -1, when
	 * the cursor is null or empty, or when the name is null.
	 */
	public String updateName() {
		String ret = null;
		String darlingName = null;
		Context context = getApplicationContext();
		
		if(mContactId == -1) {
			String unknownContacts = context.getString(R.string.unknowncontacts);
			darlingName = unknownContacts;
			ret = darlingName;
		} else {
			Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI,
					mContactId);
			Cursor userCursor = context
					.getContentResolver()
					.query(contactUri,
							new String[] { ContactsContract.Contacts.DISPLAY_NAME },
							null, null, null);
			
			if(userCursor != null) {
				// The finally block closes the cursor even if reading the column throws.
				try {
					if(userCursor.moveToFirst()) {
						darlingName = userCursor.getString(0);
					}
				} finally {
					userCursor.close();
				}
			}
			
			if(darlingName != null)
				ret = darlingName;
			else {
				String unknownContacts = context.getString(R.string.unknowncontacts);
				ret = unknownContacts;
			}
		}
		
		return ret;
	}
	
	/**
	 * Picks row 0, 1 or 2 at random, e.g. Math.random() = 0.7 gives 2.1, which truncates to 2. It
	 * returns null when the provider has no rows, fewer rows than the chosen index, or when
	 * reading or decoding throws.
	 */
	public Bitmap updatePicture() {
		
		Context context = getApplicationContext();
		byte[] bytes;
		int targetPicNum = (int) (Math.random() * 3);
		Cursor c = context.getContentResolver().query(MyDarlingProvider_Pic.CONTENT_URI, null, null, null, null);

		if(c != null) {
			try
			{
				// moveToFirst is false for an empty cursor. moveToPosition then fails when the
				// table has fewer rows than targetPicNum + 1.
				if(c.moveToFirst()) {
					if(c.moveToPosition(targetPicNum)) {
						// Column index 2 is read as the image bytes.
						bytes = c.getBlob(2);
						return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
					}
				}

				
			} catch (Exception e) {
				return null;
			} finally {
				// This close also runs after the return statements above.
				c.close();
			}
		}
		
		return null;
	}
}
