/*
 * Base activity for a sliding side menu. onCreate reads the app theme first, because the menu
 * background, text colour and every menu icon are picked from it, then builds the menu list,
 * attaches it as the behind view, sets up swipe handling and starts the ad setup. Contact id,
 * phone number, birthday and anniversary are held in fields that other code sets through the
 * setters; updateMenuProfile later reads the contact id and the picture provider to fill the menu
 * header. Back presses open an exit dialog, and the ad view, once assigned, follows the pause,
 * resume and destroy callbacks.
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

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

import java.util.ArrayList;

import org.cybemex.MyDarling.db.MyDarlingProvider_Pic;

import unnamed.CancelClickListener;
import unnamed.DialogCancelListener;
import unnamed.ConfirmListener;
import unnamed.ListItemClickListener;
import unnamed.ScanButtonListener;

/**
 * The other screens' shared menu and profile state live here, so any change to onCreate's order
 * affects every screen built on this class.
 */
public class MyDarlingBaseFragment extends SlidingFragmentActivity {
	protected ViewPager mPager;
	protected FragmentPagerAdapter mAdapter;
	protected PageIndicator mIndicator;
	protected ImageView mBtnMenu;
	
	/**
	 * Assigned outside this class and reused by every exit dialog; onBackPressed detaches it from
	 * its old parent before each use.
	 */
	public View exitDialogView;
	
	protected ListView mMenuListView;
	protected TextView mMenuText;
	protected MyDarlingScrollView mScrollView;
	protected ImageView mMenuImage;
	/**
	 * Passed to initListView in onCreate, which fills it with the four menu sections.
	 */
	public final ThemedSectionHeaderAdapter menuSectionAdapter = new ThemedSectionHeaderAdapter(this);
	/**
	 * Stays null until assigned outside this class; onPause, onResume and onDestroy forward to it
	 * only when it is non-null.
	 */
	protected AdView mGAdView = null;
	
	protected String mPhoneNumber = null;
	/**
	 * -1 means no contact is chosen; updateName then shows the unknown-contact label instead of
	 * querying.
	 */
	protected int mContactId = -1;
	/**
	 * Birthday and anniversary also start at -1 and are changed only through their setters.
	 */
	protected Long mBirthday = (long) -1;
	protected Long mAnniversary = (long) -1;
	protected String mCurTheme;	// current theme

	protected View mMenuView;
	protected ArrayList<Menu_Info> mMenuItem_information;
	protected ArrayList<Menu_Info> mMenuItem_setting;
	protected ArrayList<Menu_Info> mMenuItem_function;
	protected ArrayList<Menu_Info> mMenuItem_etc;
	
	
	/**
	 * Rounds to the nearest pixel by adding 0.5 before the cast truncates: at density 1.5, 7 dip
	 * gives 10.5 + 0.5 = 11 px; at density 2.0 it gives 14.5, which truncates to 14.
	 */
	public static int convertDipsToPixels(Context context, int dip) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dip * scale + 0.5f);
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
	
	// Round corner
	public Bitmap getRoundedCornerBitmap(Context context, Bitmap input, int px) {

		int width = input.getWidth();
		int height = input.getHeight();
		// ARGB_8888 keeps an alpha channel, which lets the clipped corners stay transparent.
		Bitmap output = Bitmap.createBitmap(input.getWidth(), input.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		// px is read as dip, so updateMenuProfile's 7 becomes 14 pixels at density 2.0.
		final float roundPx = convertDipsToPixels(context, px);

		final int color = 0xff424242;
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, width, height);
		final RectF rectF = new RectF(rect);

		paint.setAntiAlias(true);
		// Clears the canvas to fully transparent so everything outside the rounded rectangle has
		// zero alpha.
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		// Draws an opaque rounded mask; with SRC_IN only its alpha matters, not its grey colour.
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// SRC_IN keeps the source pixels only where the mask is opaque, which crops the picture to
		// the rounded shape.
		canvas.drawBitmap(input, rect, rect, paint);
		// The input bitmap is recycled here, so callers must not draw or read it after this call.
		input.recycle();

		return output;
	}
	
	
	/**
	 * Builds four item lists, one per section, and gives each item an icon for the current theme;
	 * an unknown theme name falls back to the Theme1 icons. mCurTheme must already be set, as
	 * onCreate does, or the first equals call throws.
	 */
	public void initListView(MyDarlingSetionedAdapter mMenuSectionAdapter, Context mContext, ListView mListView) {
		mMenuItem_information = new ArrayList<Menu_Info>();
		mMenuItem_setting = new ArrayList<Menu_Info>();
		mMenuItem_etc = new ArrayList<Menu_Info>();
		mMenuItem_function = new ArrayList<Menu_Info>();

		int icon;
		
		// Every item repeats this same choice: Theme2 and Theme3 have their own icons, and any
		// other value uses Theme1's.
		if(mCurTheme.equals("Theme1")){
			icon = R.drawable.t1_menu_icon01;
		}else if(mCurTheme.equals("Theme2")){
			icon = R.drawable.t2_menu_icon01;
		}else if(mCurTheme.equals("Theme3")){
			icon = R.drawable.t3_menu_icon01;
		}else{
			icon = R.drawable.t1_menu_icon01;
		}
		Menu_Info item00 = new Menu_Info(0, icon, getApplicationContext().getString(R.string.loveday_dday));
		mMenuItem_information.add(0, item00);
		if(mCurTheme.equals("Theme1")){
			icon = R.drawable.t1_menu_icon02;
		}else if(mCurTheme.equals("Theme2")){
			icon = R.drawable.t2_menu_icon02;
		}else if(mCurTheme.equals("Theme3")){
			icon = R.drawable.t3_menu_icon02;
		}else{
			icon = R.drawable.t1_menu_icon02;
		}
		Menu_Info item01 = new Menu_Info(1, icon, getApplicationContext().getString(R.string.setinfo));
		mMenuItem_setting.add(0, item01);
		if(mCurTheme.equals("Theme1")){
			icon = R.drawable.t1_menu_icon03;
		}else if(mCurTheme.equals("Theme2")){
			icon = R.drawable.t2_menu_icon03;
		}else if(mCurTheme.equals("Theme3")){
			icon = R.drawable.t3_menu_icon03;
		}else{
			icon = R.drawable.t1_menu_icon03;
		}
		Menu_Info item02 = new Menu_Info(2, icon, getApplicationContext().getString(R.string.picturechange));
		mMenuItem_setting.add(1, item02);
		if(mCurTheme.equals("Theme1")){
			icon = R.drawable.t1_menu_icon04;
		}else if(mCurTheme.equals("Theme2")){
			icon = R.drawable.t2_menu_icon04;
		}else if(mCurTheme.equals("Theme3")){
			icon = R.drawable.t3_menu_icon04;
		}else{
			icon = R.drawable.t1_menu_icon04;
		}
		Menu_Info item03 = new Menu_Info(3, icon, getApplicationContext().getString(R.string.appsetting));
		mMenuItem_setting.add(2, item03);
		
		if(mCurTheme.equals("Theme1")){
			icon = R.drawable.t1_menu_icon07;
		}else if(mCurTheme.equals("Theme2")){
			icon = R.drawable.t2_menu_icon07;
		}else if(mCurTheme.equals("Theme3")){
			icon = R.drawable.t3_menu_icon07;
		}else{
			icon = R.drawable.t1_menu_icon07;
		}
		// Function items take ids 4, 5, 6, 8 and 9; no item here has id 7.
		Menu_Info item3 = new Menu_Info(4, icon, getApplicationContext().getString(R.string.lovegraph_title));
		mMenuItem_function.add(0,item3);
		if(mCurTheme.equals("Theme1")){
			icon = R.drawable.t1_menu_icon08;
		}else if(mCurTheme.equals("Theme2")){
			icon = R.drawable.t2_menu_icon08;
		}else if(mCurTheme.equals("Theme3")){
			icon = R.drawable.t3_menu_icon08;
		}else{
			icon = R.drawable.t1_menu_icon08;
		}
		Menu_Info item4 = new Menu_Info(5, icon, getApplicationContext().getString(R.string.lovecal_title));
		mMenuItem_function.add(1,item4);
		if(mCurTheme.equals("Theme1")){
			icon = R.drawable.t1_menu_icon09;
		}else if(mCurTheme.equals("Theme2")){
			icon = R.drawable.t2_menu_icon09;
		}else if(mCurTheme.equals("Theme3")){
			icon = R.drawable.t3_menu_icon09;
		}else{
			icon = R.drawable.t1_menu_icon09;
		}
		Menu_Info item5 = new Menu_Info(6, icon, getApplicationContext().getString(R.string.lovediary_title));
		mMenuItem_function.add(2,item5);
		
		if(mCurTheme.equals("Theme1")){
			icon = R.drawable.t1_menu_icon11;
		}else if(mCurTheme.equals("Theme2")){
			icon = R.drawable.t2_menu_icon11;
		}else if(mCurTheme.equals("Theme3")){
			icon = R.drawable.t3_menu_icon11;
		}else{
			icon = R.drawable.t1_menu_icon11;
		}
		Menu_Info item7 = new Menu_Info(8, icon, getApplicationContext().getString(R.string.loverhythm_title));
		mMenuItem_function.add(3,item7);
		if(mCurTheme.equals("Theme1")){
			icon = R.drawable.t1_menu_icon12;
		}else if(mCurTheme.equals("Theme2")){
			icon = R.drawable.t2_menu_icon12;
		}else if(mCurTheme.equals("Theme3")){
			icon = R.drawable.t3_menu_icon12;
		}else{
			icon = R.drawable.t1_menu_icon12;
		}
		Menu_Info item8 = new Menu_Info(9, icon, getApplicationContext().getString(R.string.loveday_title));
		mMenuItem_function.add(4,item8);

		if(mCurTheme.equals("Theme1")){
			icon = R.drawable.t1_menu_icon05;
		}else if(mCurTheme.equals("Theme2")){
			icon = R.drawable.t2_menu_icon05;
		}else if(mCurTheme.equals("Theme3")){
			icon = R.drawable.t3_menu_icon05;
		}else{
			icon = R.drawable.t1_menu_icon05;
		}
		// The last section holds ids 10 and 11.
		Menu_Info item04 = new Menu_Info(10, icon, getApplicationContext().getString(R.string.appinfo));
		mMenuItem_etc.add(0, item04);
		if(mCurTheme.equals("Theme1")){
			icon = R.drawable.t1_menu_icon06;
		}else if(mCurTheme.equals("Theme2")){
			icon = R.drawable.t2_menu_icon06;
		}else if(mCurTheme.equals("Theme3")){
			icon = R.drawable.t3_menu_icon06;
		}else{
			icon = R.drawable.t1_menu_icon06;
		}
		Menu_Info item05 = new Menu_Info(11, icon, getApplicationContext().getString(R.string.devapps));
		mMenuItem_etc.add(1, item05);

		// Sections are added in this order, so the menu shows information, setting, function and
		// then etc from top to bottom.
		mMenuSectionAdapter.addSection(getApplicationContext().getString(R.string.information), new MenuItemAdapter(mContext, R.layout.scroll_menu_listitem, mMenuItem_information, mCurTheme));
		mMenuSectionAdapter.addSection(getApplicationContext().getString(R.string.setting), new MenuItemAdapter(mContext, R.layout.scroll_menu_listitem, mMenuItem_setting, mCurTheme));
		mMenuSectionAdapter.addSection(getApplicationContext().getString(R.string.function), new MenuItemAdapter(mContext, R.layout.scroll_menu_listitem, mMenuItem_function, mCurTheme));
		mMenuSectionAdapter.addSection(getApplicationContext().getString(R.string.etc), new MenuItemAdapter(mContext, R.layout.scroll_menu_listitem, mMenuItem_etc, mCurTheme));

		mListView.setAdapter(mMenuSectionAdapter);
		// The click listener gets this activity, so it can act on it when a menu row is tapped.
		mListView.setOnItemClickListener(new ListItemClickListener(5, this));
		
	}
	
	// Back Event exit dialog 
	@Override
	public void onBackPressed(){
		// super.onBackPressed is not called, so back never closes the activity directly; the
		// dialog's buttons and cancel listener decide what happens.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.appexit)
		.setPositiveButton(R.string.confirm, new ConfirmListener(5, this))
		.setNegativeButton(R.string.cancel, new CancelClickListener(10))
		.setOnCancelListener(new DialogCancelListener(1, this));

		AlertDialog alertDialog = builder.create();
		// A view can have only one parent, and Android throws IllegalStateException if a view
		// already attached elsewhere is set again, so the reused view is first removed from the
		// previous dialog.
		if(exitDialogView != null) {
			if(exitDialogView.getParent() != null) {
				((ViewGroup)exitDialogView.getParent()).removeView(exitDialogView);
			}
			alertDialog.setView(exitDialogView);
		}

		alertDialog.show();
		// The hint toast appears together with the dialog each time back is pressed.
		Toast.makeText(MyDarlingBaseFragment.this, R.string.appexithelp, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	    // call the theme common function
		mCurTheme = MyDarlingCommon.getCurrentAppTheme(getApplicationContext());
		
        // set the Behind View
		mMenuView = LayoutInflater.from(this).inflate(R.layout.scroll_menu, null);
		LinearLayout mMainMenu = (LinearLayout)mMenuView.findViewById(R.id.menu);
		// The background follows the same theme choice as the icons, with Theme1 as the default.
		if(mCurTheme.equals("Theme1")){
			mMainMenu.setBackgroundResource(R.drawable.t1_menu_bg);
		}else if(mCurTheme.equals("Theme2")){
			mMainMenu.setBackgroundResource(R.drawable.t2_menu_bg);
		}else if(mCurTheme.equals("Theme3")){
			mMainMenu.setBackgroundResource(R.drawable.t3_menu_bg);
		}else{
			mMainMenu.setBackgroundResource(R.drawable.t1_menu_bg);
		}
		mMenuListView = ((ListView) mMenuView.findViewById(R.id.list));
		mMenuImage = (ImageView)mMenuView.findViewById(R.id.darlingPic);
		mMenuImage.setOnClickListener(new ScanButtonListener(7, this));
		mMenuText = (TextView)mMenuView.findViewById(R.id.darlingName);
		// White text for Theme1 and unknown themes, black for Theme2 and Theme3.
		if(mCurTheme.equals("Theme1")){
			mMenuText.setTextColor(Color.parseColor("#FFFFFF"));
		}else if(mCurTheme.equals("Theme2")){
			mMenuText.setTextColor(Color.parseColor("#000000"));
		}else if(mCurTheme.equals("Theme3")){
			mMenuText.setTextColor(Color.parseColor("#000000"));
		}else{
			mMenuText.setTextColor(Color.parseColor("#FFFFFF"));
		}
		// This must come after mCurTheme and mMenuListView are set above, since initListView reads
		// both.
		initListView(menuSectionAdapter, this, mMenuListView);
		setBehindContentView(mMenuView);
       // customize the SlidingMenu
		SlidingMenu menu = getSlidingMenu();
		menu.setBehindScrollScale(0.11f);
		menu.setShadowWidthRes(R.dimen.shadow_width);
		menu.setShadowDrawable(R.drawable.shadow);
		menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		menu.setFadeDegree(0.59f);
		menu.setAboveViewFadeEnabled(true);
		
		/*MarginThreshold*/
	    menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
	    menu.setOnOpenListener(new MenuOpenListener(this));
	    
	    WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
	    Point size = new Point();
	    wm.getDefaultDisplay().getSize(size);
	    int width = size.x;
	    // The threshold is a fifth of the screen width, not a height: a 1080-pixel-wide screen
	    // gives 216 pixels.
	    int height = width/5;
	    menu.setTouchmodeMarginThreshold(height);
	    
	    //================================================ Google Admob
		MobileAds.initialize(this);
		
		// onCreate already runs on the UI thread, so runOnUiThread runs the runnable at once
		// rather than queueing it.
		runOnUiThread(new BackDialogAdRunnable(this));
		//================================================
	}  
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Nulling the field after destroy makes later onPause and onResume calls skip the ad.
		if (mGAdView != null) {
			mGAdView.destroy();
			mGAdView = null;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mGAdView != null) {
			mGAdView.pause();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mGAdView != null) {
			mGAdView.resume();
		}
	}
	
	public void setAnniversary(Long anniversary) {
		mAnniversary = anniversary;
	}
	public void setBirthday(Long birthday) {
		mBirthday = birthday;
	}
	public void setContactId(int mContactId) {
		this.mContactId = mContactId;
	}
	public void setPhoneNumber(String phoneNumber) {
		mPhoneNumber = phoneNumber;
	}
	
	/**
	 * Needs the views found in onCreate; the name is set first, then a picture, or the bundled
	 * contact image if the provider gives none.
	 */
	public void updateMenuProfile() {
		mMenuText.setText(updateName());
		
		Bitmap bitmap = null;
		bitmap = updatePicture();
		
		if(bitmap == null)
		{
			bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_contact_picture);
		}
		// The decoded bitmap is passed straight to getRoundedCornerBitmap, which recycles it, and
		// only the rounded copy is kept.
		mMenuImage.setImageBitmap(getRoundedCornerBitmap(getApplicationContext(), bitmap, 7));
	}
	
	public String updateName() {
		/* check contacts */
		String name = null;
		Context context = getApplicationContext();
		// With no contact chosen the contacts provider is not queried at all.
		if (mContactId == -1) {
			name = context.getString(R.string.unknowncontacts);
		} else {
			// Only DISPLAY_NAME is requested, so it is column 0 of the result.
			Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, mContactId);
			Cursor nameCursor = context.getContentResolver().query(
					contactUri,
					new String[]{ContactsContract.Contacts.DISPLAY_NAME},
					null,
					null,
					null);

			try {
				// An empty cursor leaves name null, as does a contact with no display name; both
				// reach the fallback below.
				if (nameCursor != null && nameCursor.moveToFirst()) {
					name = nameCursor.getString(0);
				}
			}  finally {
				// The finally block closes the cursor even if reading the name throws.
				if (nameCursor != null) {
					nameCursor.close();
				}
			}

			if (name == null) {
				name = context.getString(R.string.unknowncontacts);
			}
		}
		return name;
	}
	
	public Bitmap updatePicture() {
		/* check picture */
		Context context = getApplicationContext();
		Bitmap bm = null;
		// Every column of every picture row is requested, unsorted.
		Cursor cursor = context.getContentResolver().query(MyDarlingProvider_Pic.CONTENT_URI, null, null, null, null);
		// Math.random is in [0, 1), so cnt is 0, 1 or 2; for example 0.7 * 3 = 2.1 truncates to 2.
		int cnt = (int)(Math.random()*3);
		try {
			// moveToPosition returns false when the table has too few rows, such as cnt 2 with two
			// rows, and an empty table fails moveToFirst; either way bm stays null and the caller
			// uses the default image.
			if (cursor != null && cursor.moveToFirst() && cursor.moveToPosition(cnt)) {
				// The image bytes are read from the row's third column; a null blob makes
				// data.length throw, which the catch below handles.
				byte[] data = cursor.getBlob(2);
				// decodeByteArray returns null for bytes it cannot decode, which also leads to the
				// default image.
				bm = BitmapFactory.decodeByteArray(data, 0,	data.length);
			}
		} catch (Exception ex) {
			// any read failure falls back to no picture
			bm = null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return bm;
	}
}
