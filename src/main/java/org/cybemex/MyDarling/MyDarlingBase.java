/*
 * Base activity that puts a themed, sectioned sliding menu behind each screen and keeps the chosen
 * contact's id, phone number and dates. onCreate reads the current theme first, because every
 * background, text colour and icon choice after it depends on it. It then inflates the menu, fills
 * it through initListView, attaches it behind the content and starts the ads SDK.
 * updateMenuProfile fills the menu header with the contact's display name and a random stored
 * picture, rounded through getRoundedCornerBitmap. When mGAdView is set, it follows the activity's
 * pause, resume and destroy calls.
 */
package org.cybemex.MyDarling;

import android.app.AlertDialog;
import android.content.ContentResolver;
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
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingActivity;

import java.util.ArrayList;

import org.cybemex.MyDarling.db.MyDarlingProvider_Pic;

import unnamed.CancelClickListener;
import unnamed.DialogCancelListener;
import unnamed.ConfirmListener;
import unnamed.ListItemClickListener;
import unnamed.ScanButtonListener;

public class MyDarlingBase extends SlidingActivity
{
	protected MyDarlingScrollView mScrollView; // sliding menu영역
	/**
	 * Only the three named values get their own resources; any other value, including an
	 * unexpected one, falls back to the Theme1 drawables and white text.
	 */
	protected String mCurTheme; // 현재 사용중인 테마 ("Theme1", "Theme2", "Theme3")
	protected View mMenuView; // sliding menu
	protected ListView mMenuListView; // menu 항목 리스트
	protected ImageView mMenuImage; // menu 연인 정보 이미지
	protected ImageView mBtnMenu; // menu open 버튼
	protected TextView mMenuText; // menu 연인 이름
	/**
	 * The four lists become menu sections in the order information, setting, function, etc, which
	 * is the order of the numbers in these field comments.
	 */
	protected ArrayList<Menu_Info> mMenuItem_information; // 0. information
	protected ArrayList<Menu_Info> mMenuItem_setting; // 1. Setting
	protected ArrayList<Menu_Info> mMenuItem_etc; // 3. etc
	protected ArrayList<Menu_Info> mMenuItem_function; // 2. function
	protected Long mBirthday; // 연인 생일
	protected Long mAnniversary; // 연인 기념일
	protected String mPhoneNumber; // 연인 전화번호
	protected int mContactId; // 연인 contact ID
	public View dialogView; // 다이얼로그 view
	/**
	 * Created with the activity and filled once per initListView call, which onCreate makes after
	 * the theme is known.
	 */
	public final ThemedHeaderAdapter sectionAdapter = new ThemedHeaderAdapter(this); // Sectioned Adapter
	/**
	 * Stays null unless assigned elsewhere, so every lifecycle method below checks it before use.
	 */
	protected AdView mGAdView; // google advertisement view
	
	public MyDarlingBase()
	{
		mGAdView = null;
		mPhoneNumber = null;
		// The -1 values mark the fields as not yet set; updateName treats a contact id of -1 as
		// having no contact.
		mAnniversary = mBirthday = (long) -1;
		mContactId = -1;
	}

	/**
	 * Open Menu를 위한 menu view 생성
	 * 
	 * @param adapter Sectioned Adapter
	 * @param context current context
	 */
	public void initListView(MyDarlingSetionedAdapter adapter, Context context, ListView mListView)
	{
        // Fresh lists on each call, so items from an earlier call are never carried into the new
        // sections.
        mMenuItem_information = new ArrayList<Menu_Info>();
        mMenuItem_setting = new ArrayList<Menu_Info>();
        mMenuItem_etc = new ArrayList<Menu_Info>();
        mMenuItem_function = new ArrayList<Menu_Info>();
	    int iconId = 0;
	    
	    // Each icon is chosen by theme name, with Theme1's icon as the default. For example,
	    // "Theme2" gives t2_menu_icon01 and an unknown theme gives t1_menu_icon01.
	    iconId = (mCurTheme.equals("Theme1")) ? R.drawable.t1_menu_icon01 : (mCurTheme.equals("Theme2")) ? R.drawable.t2_menu_icon01 :
		    	(mCurTheme.equals("Theme3")) ? R.drawable.t3_menu_icon01 : R.drawable.t1_menu_icon01;
        Menu_Info item = new Menu_Info(0, iconId, getApplicationContext().getString(R.string.loveday_dday));
        // Inserting at 0, 1, 2 and so on into a list that starts empty is the same as appending,
        // so the insert index is the position within the section.
        mMenuItem_information.add(0, item);
	    
	    iconId = (mCurTheme.equals("Theme1")) ? R.drawable.t1_menu_icon02 : (mCurTheme.equals("Theme2")) ? R.drawable.t2_menu_icon02 : 
		    	(mCurTheme.equals("Theme3")) ? R.drawable.t3_menu_icon02 : R.drawable.t1_menu_icon02;
        item = new Menu_Info(1, iconId, getApplicationContext().getString(R.string.setinfo));
        mMenuItem_setting.add(0, item);
        
	    iconId = (mCurTheme.equals("Theme1")) ? R.drawable.t1_menu_icon03 : (mCurTheme.equals("Theme2")) ? R.drawable.t2_menu_icon03 :
		    	(mCurTheme.equals("Theme3")) ? R.drawable.t3_menu_icon03 : R.drawable.t1_menu_icon03;
        item = new Menu_Info(2, iconId, getApplicationContext().getString(R.string.picturechange));
        mMenuItem_setting.add(1, item);

	    iconId = (mCurTheme.equals("Theme1")) ? R.drawable.t1_menu_icon04 : (mCurTheme.equals("Theme2")) ? R.drawable.t2_menu_icon04 :
		    	(mCurTheme.equals("Theme3")) ? R.drawable.t3_menu_icon04 : R.drawable.t1_menu_icon04;
        item = new Menu_Info(3, iconId, getApplicationContext().getString(R.string.appsetting));
        mMenuItem_setting.add(2, item);
        
	    iconId = (mCurTheme.equals("Theme1")) ? R.drawable.t1_menu_icon07 : (mCurTheme.equals("Theme2")) ? R.drawable.t2_menu_icon07 :
		    	(mCurTheme.equals("Theme3")) ? R.drawable.t3_menu_icon07 : R.drawable.t1_menu_icon07;
        item = new Menu_Info(4, iconId, getApplicationContext().getString(R.string.lovegraph_title));
        mMenuItem_function.add(0, item);

	    iconId = (mCurTheme.equals("Theme1")) ? R.drawable.t1_menu_icon08 : (mCurTheme.equals("Theme2")) ? R.drawable.t2_menu_icon08 :
		    	(mCurTheme.equals("Theme3")) ? R.drawable.t3_menu_icon08 : R.drawable.t1_menu_icon08;
        item = new Menu_Info(5, iconId, getApplicationContext().getString(R.string.lovecal_title));
        mMenuItem_function.add(1, item);
        
	    iconId = (mCurTheme.equals("Theme1")) ? R.drawable.t1_menu_icon09 : (mCurTheme.equals("Theme2")) ? R.drawable.t2_menu_icon09 :
		    	(mCurTheme.equals("Theme3")) ? R.drawable.t3_menu_icon09 : R.drawable.t1_menu_icon09;
        item = new Menu_Info(6, iconId, getApplicationContext().getString(R.string.lovediary_title));
        mMenuItem_function.add(2, item);
        
	    iconId = (mCurTheme.equals("Theme1")) ? R.drawable.t1_menu_icon11 : (mCurTheme.equals("Theme2")) ? R.drawable.t2_menu_icon11 :
		    	(mCurTheme.equals("Theme3")) ? R.drawable.t3_menu_icon11 : R.drawable.t1_menu_icon11;
        item = new Menu_Info(8, iconId, getApplicationContext().getString(R.string.loverhythm_title));
        mMenuItem_function.add(3, item);

	    iconId = (mCurTheme.equals("Theme1")) ? R.drawable.t1_menu_icon12 : (mCurTheme.equals("Theme2")) ? R.drawable.t2_menu_icon12 :
		    	(mCurTheme.equals("Theme3")) ? R.drawable.t3_menu_icon12 : R.drawable.t1_menu_icon12;
        item = new Menu_Info(9, iconId, getApplicationContext().getString(R.string.loveday_title));
        mMenuItem_function.add(4, item);

	    iconId = (mCurTheme.equals("Theme1")) ? R.drawable.t1_menu_icon05 : (mCurTheme.equals("Theme2")) ? R.drawable.t2_menu_icon05 : 
	    	(mCurTheme.equals("Theme3")) ? R.drawable.t3_menu_icon05 : R.drawable.t1_menu_icon05;
        item = new Menu_Info(10, iconId, getApplicationContext().getString(R.string.appinfo));
        mMenuItem_etc.add(0, item);

	    iconId = (mCurTheme.equals("Theme1")) ? R.drawable.t1_menu_icon06 : (mCurTheme.equals("Theme2")) ? R.drawable.t2_menu_icon06 : 
	    	(mCurTheme.equals("Theme3")) ? R.drawable.t3_menu_icon06 : R.drawable.t1_menu_icon06;
        item = new Menu_Info(11, iconId, getApplicationContext().getString(R.string.devapps));
        mMenuItem_etc.add(1, item);
        
       	// Sections appear in the order of these addSection calls, and each section's
       	// MenuItemAdapter gets the theme so its rows match the menu.
       	adapter.addSection(getApplicationContext().getString(R.string.information), new MenuItemAdapter(context, R.layout.scroll_menu_listitem, mMenuItem_information, mCurTheme));
		adapter.addSection(getApplicationContext().getString(R.string.setting), new MenuItemAdapter(context, R.layout.scroll_menu_listitem, mMenuItem_setting, mCurTheme));
		adapter.addSection(getApplicationContext().getString(R.string.function), new MenuItemAdapter(context, R.layout.scroll_menu_listitem, mMenuItem_function, mCurTheme));
		adapter.addSection(getApplicationContext().getString(R.string.etc), new MenuItemAdapter(context, R.layout.scroll_menu_listitem, mMenuItem_etc, mCurTheme));
		mListView.setAdapter(adapter);

		mListView.setOnItemClickListener(new ListItemClickListener(4, MyDarlingBase.this));
	}

	public static int convertDipsToPixels(Context context, int dips)
	{
		// Scales by screen density and adds 0.5 so the int cast rounds to nearest. For example, 7
		// dips at density 1.5 gives 10.5 + 0.5 = 11 pixels.
		return (int) (((float) dips * context.getResources().getDisplayMetrics().density) + 0.5f);
	}

	/**
	 * 모서리가 둥근 비트맵 생성 (원본 비트맵은 recycle 된다)
	 * 
	 * @param context current context
	 * @param bitmapimg 원본 비트맵
	 * @param radius corner radius (dip)
	 * @return Rounded Bitmap
	 */
	public Bitmap getRoundedCornerBitmap(Context context, Bitmap bitmapimg, int radius)
	{
		// ARGB_8888 keeps an alpha channel, which the transparent corners need.
		Bitmap rounded = Bitmap.createBitmap(bitmapimg.getWidth(), bitmapimg.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(rounded);
		int color = 0xff424242;
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, bitmapimg.getWidth(), bitmapimg.getHeight());
		RectF rectF = new RectF(rect);
		float roundPx = convertDipsToPixels(context, radius);
		paint.setAntiAlias(true);
		// Clears the new bitmap to fully transparent, so only the round rect drawn next is opaque.
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		// The round rect acts only as a mask; its grey colour never shows, because SRC_IN keeps
		// the source bitmap's pixels only where this shape is opaque.
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmapimg, rect, rect, paint);
		// The source bitmap is recycled, so callers must not draw or reuse it after this call.
		bitmapimg.recycle();
		return rounded;
	}

	public Long getAnniversary()
	{
		return mAnniversary;
	}

	public Long getBirthday()
	{
		return mBirthday;
	}

	public int getContactId()
	{
		return mContactId;
	}

	public String getPhoneNumber()
	{
		return mPhoneNumber;
	}

	@Override
	public void onBackPressed()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.appexit).setPositiveButton(R.string.confirm, new ConfirmListener(4,
				MyDarlingBase.this)).setNegativeButton(R.string.cancel, new CancelClickListener(9))
				.setOnCancelListener(new DialogCancelListener(0, this));
		
		AlertDialog alert_callback = builder.create();
		// A reused dialogView may still sit in an earlier dialog's layout, and a View can have
		// only one parent. It is detached first so setView does not fail.
		if (dialogView != null)
		{
			if (dialogView.getParent() != null)
			{
				((ViewGroup) dialogView.getParent()).removeView(dialogView);
			}
			alert_callback.setView(dialogView);
		}
		alert_callback.show();
		// The toast shows at the same time as the exit dialog, not after the user answers.
		Toast.makeText(this, R.string.appexithelp, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Must come first, since the menu background, text colour and initListView all branch on
		// mCurTheme.
		mCurTheme = MyDarlingCommon.getCurrentAppTheme(this.getApplicationContext());
		mMenuView = LayoutInflater.from(this).inflate(R.layout.scroll_menu, null);
		// 메뉴 화면 바탕 이미지 설정
		LinearLayout menu = (LinearLayout)mMenuView.findViewById(R.id.menu);
		if (mCurTheme.equals("Theme1"))
			menu.setBackgroundResource(R.drawable.t1_menu_bg);
		else if (mCurTheme.equals("Theme2"))
			menu.setBackgroundResource(R.drawable.t2_menu_bg);
		else if (mCurTheme.equals("Theme3"))
			menu.setBackgroundResource(R.drawable.t3_menu_bg);
		else
			menu.setBackgroundResource(R.drawable.t1_menu_bg);
		mMenuListView = (ListView) mMenuView.findViewById(R.id.list);
		mMenuImage = (ImageView) mMenuView.findViewById(R.id.darlingPic);
		mMenuImage.setOnClickListener(new ScanButtonListener(6, this));
		mMenuText = (TextView) mMenuView.findViewById(R.id.darlingName);
		// White text on Theme1 and the fallback, black on Theme2 and Theme3.
		if (mCurTheme.equals("Theme1"))
			mMenuText.setTextColor(Color.parseColor("#FFFFFF"));
		else if (mCurTheme.equals("Theme2"))
			mMenuText.setTextColor(Color.parseColor("#000000"));
		else if (mCurTheme.equals("Theme3"))
			mMenuText.setTextColor(Color.parseColor("#000000"));
		else
			mMenuText.setTextColor(Color.parseColor("#FFFFFF"));
		// Runs after mMenuListView is found and mCurTheme is set, because it reads both.
		initListView(sectionAdapter, this, mMenuListView);
		// The inflated menu becomes the view shown behind the content when the menu slides open.
		setBehindContentView(mMenuView);
		SlidingMenu slidingMenu = getSlidingMenu();
		slidingMenu.setBehindScrollScale(0.11F);
		slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
		slidingMenu.setShadowDrawable(R.drawable.shadow);
		slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		slidingMenu.setFadeDegree(0.59F);
		slidingMenu.setAboveViewFadeEnabled(true);
		// With margin touch mode, only drags that start within the threshold set below open the
		// menu from the content view.
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		slidingMenu.setOnOpenListener(new BaseMenuOpenListener(this));
		// 화면 너비의 1/5을 메뉴를 여는 터치 영역으로 사용
		WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
		Point windowsize = new Point();
		wm.getDefaultDisplay().getSize(windowsize);
		// One fifth of the display width. For example, a 1080-pixel-wide display gives a 216-pixel
		// edge zone.
		slidingMenu.setTouchmodeMarginThreshold(windowsize.x / 5);
		// Initialize the Mobile Ads SDK.
		MobileAds.initialize(this);
		runOnUiThread(new BaseAdLoaderRunnable(MyDarlingBase.this));
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// After destroy the reference is cleared, so the null checks in onPause and onResume skip
		// it.
		if (mGAdView != null)
		{
			mGAdView.destroy();
			mGAdView = null;
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();
		if (mGAdView != null)
			mGAdView.pause();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		if (mGAdView != null)
			mGAdView.resume();
	}

	public void setAnniversary(Long anniversary)
	{
		mAnniversary = anniversary;
	}

	public void setBirthday(Long birthday)
	{
		mBirthday = birthday;
	}

	public void setContactId(int contactId)
	{
		mContactId = contactId;
	}

	public void setPhoneNumber(String phoneNumber)
	{
		mPhoneNumber = phoneNumber;
	}
	
	public void updateMenuProfile()
	{
		// When the provider has no usable picture, the bundled contact picture is used instead, so
		// the header always gets an image.
		Bitmap picture = updatePicture();
		if (picture == null)
			picture = BitmapFactory.decodeResource(getResources(), R.drawable.ic_contact_picture);
		// A 7-dip corner radius; the decoded picture is recycled inside getRoundedCornerBitmap and
		// only the rounded copy is kept.
		mMenuImage.setImageBitmap(getRoundedCornerBitmap(getApplicationContext(), picture, 7));
		String name = updateName();
		mMenuText.setText(name);
	}
	
	/**
	 * 현재 연인의 연락처 이름을 얻는다.
	 * 
	 * @return 현재 연락처의 이름, 없으면 unknowncontacts 문자열
	 */
	public String updateName()
	{
		Context context = getApplicationContext();
		String name = null;
		// A contact id of -1 skips the contacts query and uses the unknowncontacts string
		// directly.
		if (mContactId != -1)
		{
			Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, mContactId);
			String[] projection = new String[1];
			projection[0] = "display_name";
			// Only the display_name column is requested, so it is read at index 0. A null cursor
			// or an empty result leaves name null, and the unknowncontacts fallback below then
			// applies.
			Cursor cursor = context.getContentResolver().query(contactUri, projection, null, null, null);
			try
			{
				if (cursor != null)
					if (cursor.moveToFirst())
						name = cursor.getString(0);
			}
			finally
			{
				if (cursor != null)
					cursor.close();
			}
		} else
		{
			name = context.getString(R.string.unknowncontacts);
		}
		// Covers a null cursor, an empty result or a null display name from the query.
		if (name == null)
			name = context.getString(R.string.unknowncontacts);
		return name;
	}
	
	/**
	 * 데이터베이스에 저장된 사진 중 앞의 세 장에서 하나를 임의로 가져온다.
	 * 
	 * @return Bitmap 이미지, 없으면 null
	 */
	public Bitmap updatePicture()
	{
		Bitmap picture = null;
		ContentResolver resolver = getApplicationContext().getContentResolver();

		Cursor cursor = resolver.query(MyDarlingProvider_Pic.CONTENT_URI, null, null, null, null);

		// Math.random() is below 1, so index is 0, 1 or 2, each about equally likely. With only
		// two stored rows, index 2 makes moveToPosition return false and the method returns null.
		int index = (int) (Math.random() * 3);
		try
		{
			// The checks short-circuit in order: no cursor, no rows, or an out-of-range index each
			// leave picture null.
			if ((cursor != null) && (cursor.moveToFirst()) && (cursor.moveToPosition(index) == true))
			{ // 유효한 값이면 계속 진행
				// Column index 2 of the provider's rows is read as the encoded image bytes.
				byte[] image = cursor.getBlob(2);
				// decodeByteArray returns null for bytes it cannot decode, so callers still see
				// null in that case.
				picture = BitmapFactory.decodeByteArray(image, 0, image.length);
			}
		}
		catch (Exception e)
		{
			// Any failure while reading or decoding yields null, and the finally block still
			// closes the cursor before returning.
			return null;
		}
		finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
		}
		
		return picture;
	}
}
