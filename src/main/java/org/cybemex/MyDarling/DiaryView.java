/*
 * Shows one diary entry at a time from the diary content provider, and lets the user swipe to
 * neighbouring entries, open the entry for editing, or save the screen as a JPEG. onCreate styles
 * the views by theme, wires the buttons, reads the From, To and id extras into fromDate, toDate
 * and position, and registers a close broadcast receiver. onResume then calls loadDiary, which
 * queries the provider, clamps position, fills the views and sets hasPrevious and hasNext.
 * dispatchTouchEvent uses those two flags to move position by one on a horizontal swipe and then
 * reloads. saveImageToGallery captures mainLayout as a bitmap and writes it through MediaStore on
 * Android 10 and later, or to a file on older versions.
 */
package org.cybemex.MyDarling;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.method.ScrollingMovementMethod;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Calendar;

import org.cybemex.MyDarling.db.MyDarlingProvider_Diary;

import unnamed.CalendarFactory;
import unnamed.CalendarTouchListener;
import unnamed.CloseDiaryReceiver;
import unnamed.DiaryButtonListener;
import unnamed.SwipeGestureListener;

public class DiaryView extends MyDarlingBase {
    /**
     * fromDate and toDate choose the query in loadDiary: both 1 selects starred rows only, both 0
     * selects every row, and any other pair is a range on the date column. Both are -1 when the
     * intent lacks the extras.
     */
    public long fromDate;
    public long toDate;
    /**
     * Zero-based row index into the current query result. loadDiary pulls it back to the last row
     * when it runs past the end, and each swipe moves it by exactly one.
     */
    public int position;
    public TextView dateText;
    public TextView bodyText;
    public TextView explainText;
    public ImageView photoView;
    /**
     * Image bytes from column 9 of the current row, decoded in loadDiary; null when that row
     * stores none.
     */
    public byte[] photoBytes;
    public Button modButton;
    public Button saveButton;
    public Button deleteButton;

    public String bodyContent;
    public String title;
    public String secondaryText;
    /**
     * Read from column 4, then overwritten in loadDiary with the same local day at 12:12:12.000.
     */
    public long diaryTimeMillis;
    /**
     * X of the last ACTION_DOWN, compared with the X of ACTION_UP to tell a swipe from a tap.
     */
    public float touchStartX;
    /**
     * hasPrevious and hasNext are recomputed on every loadDiary call and decide whether a swipe
     * moves or only shows a toast.
     */
    public boolean hasPrevious;
    public boolean hasNext;
    /**
     * Value of column 0 of the shown row, sent as the _id extra when the modify menu item opens
     * DiaryEdit.
     */
    public int diaryId;
    public LinearLayout mainLayout;
    public LinearLayout diaryMainLayout;
    /**
     * Registered in onCreate and unregistered in onDestroy on the same base context; the two calls
     * must stay paired.
     */
    public final CloseDiaryReceiver closeReceiver = new CloseDiaryReceiver(2, this);

    /**
     * Re-queries the provider on every call, reads the row at position, then steps one row further
     * to learn whether a next entry exists, closes the cursor and refreshes the views. It runs
     * from onResume and after each swipe.
     */
    public final void loadDiary() {
        Cursor cursor;
        if (fromDate == 1 && toDate == 1) {
            // starred diaries only
            String[] selectionArgs = {"1"};
            cursor = this.getContentResolver().query(MyDarlingProvider_Diary.CONTENT_URI, null, "star =?", selectionArgs, null);
        } else if (fromDate == 0 && toDate == 0) {
            // all diaries
            cursor = this.getContentResolver().query(MyDarlingProvider_Diary.CONTENT_URI, null, null, null, null);
        } else {
            // diaries within the given date range
            String sWhere = "date between ? and ?";
            String[] selectionArgs = {Long.toString(fromDate), Long.toString(toDate)};
            cursor = this.getContentResolver().query(MyDarlingProvider_Diary.CONTENT_URI, null, sWhere, selectionArgs, null);
        }
        // An empty or null result shows a toast and finishes the activity, so the screen is never
        // left without an entry.
        if (cursor == null || cursor.getCount() == 0) {
            Toast.makeText(getBaseContext(), R.string.no_diary, Toast.LENGTH_SHORT).show();
            if (cursor != null) {
                cursor.close();
            }
            this.finish();
            return;
        }
        // Only an index at or past the end is pulled back: with 3 rows, a position of 5 becomes 2.
        if (this.position >= cursor.getCount()) {
            this.position = cursor.getCount() - 1;
        }
        cursor.moveToPosition(this.position);

        if(this.position == 0){
            hasPrevious = false;
        }else{
            hasPrevious = true;
        }
        // Columns are read by position, so these indexes depend on the provider's column order: 0
        // for the id, 1 for the title, 2 for the secondary text, 3 for the body, 4 for the date
        // and 9 for the photo.
        bodyContent = cursor.getString(3);
        title = cursor.getString(1);
        photoBytes = cursor.getBlob(9);
        diaryTimeMillis = cursor.getLong(4);
        diaryId = cursor.getInt(0);
        secondaryText = cursor.getString(2);

        // Every read must come before this move, because moveToNext changes the current row. A
        // successful move means a later entry exists for a left swipe.
        if(cursor.moveToNext()){
            hasNext = true;
        }else{
            hasNext = false;
        }

        cursor.close();
        bodyText.setText(bodyContent);
        if(this.photoBytes!=null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The bytes are decoded with purgeable and dither options, and the result is passed
            // with 7 to getRoundedCornerBitmap before display.
            options.inPurgeable = true;
            options.inDither = true;
            Bitmap bitmap_original = BitmapFactory.decodeByteArray(photoBytes, 0, photoBytes.length, options);
            Bitmap bitmap = getRoundedCornerBitmap(getApplicationContext(), bitmap_original, 7);
            photoView.setImageBitmap(bitmap);
        } else {
            // A diary without a photo must not keep the one shown before a swipe.
            photoView.setImageDrawable(null);
        }
        // Keeps the calendar day and fixes the time of day. For example, 23:59 on the 3rd becomes
        // 12:12:12.000 on the 3rd, and that value replaces diaryTimeMillis.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(diaryTimeMillis);
        calendar.set(Calendar.HOUR_OF_DAY, 12);
        calendar.set(Calendar.MINUTE, 12);
        calendar.set(Calendar.SECOND, 12);
        calendar.set(Calendar.MILLISECOND, 0);
        diaryTimeMillis=calendar.getTimeInMillis();

        // Calendar months are zero-based, hence the +1. Month and day are padded to two digits, so
        // month index 2 and day 5 give "03" and "05" in the yyyy-MM-dd string.
        String smon="";
        if((calendar.get(Calendar.MONTH)+1)<10){
            smon+="0";
        }
        smon+=(calendar.get(Calendar.MONTH)+1);
        String sdat="";
        if((calendar.get(Calendar.DATE)<10)){
            sdat+="0";
        }
        sdat+=calendar.get(Calendar.DATE);
        String day = ""+calendar.get(Calendar.YEAR)+"-"+smon+"-"+sdat;
        dateText.setText(day+" "+title);
        // The date and title run as a marquee; setSelected(true) is what lets a TextView marquee
        // scroll.
        CalendarFactory.applyMarquee(dateText);
        dateText.setSelected(true);
    }

    /**
     * Renders the whole mainLayout to a bitmap, writes it as a JPEG at quality 100 and reports the
     * outcome in a toast.
     */
    public final void saveImageToGallery() {
        if (!(Environment.getExternalStorageState().contentEquals(Environment.MEDIA_MOUNTED))) {
            Toast.makeText(getBaseContext(), R.string.sdcard_notfound, Toast.LENGTH_SHORT).show();
            return;
        }
        Calendar calendar = Calendar.getInstance();
        // The name uses year, 1-based month, day, hour and minute without padding, so two saves in
        // the same minute get the same name.
        String fileName = "" + calendar.get(Calendar.YEAR) + "_" + (calendar.get(Calendar.MONTH) + 1) + "_" +
                calendar.get(Calendar.DATE) + "_" + calendar.get(Calendar.HOUR_OF_DAY) + "_" + calendar.get(Calendar.MINUTE) + ".jpg";
        // The explanation text is hidden while the drawing cache is built, so it does not appear
        // in the image. It is shown again at the end, and this also happens after a failure toast
        // because the catch blocks do not return.
        explainText.setVisibility(View.INVISIBLE);
        mainLayout.buildDrawingCache();
        Bitmap bm = mainLayout.getDrawingCache();
        // From Android 10 (Q) the image is inserted through MediaStore under
        // Pictures/MyDarlingImages. Earlier versions write straight to a MyDarlingImages folder
        // under the external storage root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentValues values = new ContentValues();
            ContentResolver contentResolver = getContentResolver();

            values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
            values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/MyDarlingImages");

            Uri externalUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            Uri imageUri = contentResolver.insert(externalUri, values);

            // try-with-resources also closes the stream. Both a missing target and a write error
            // lead to the same failure toast.
            try (OutputStream outputStream = contentResolver.openOutputStream(imageUri)) {
                bm.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                outputStream.flush();
                outputStream.close();
                Toast.makeText(DiaryView.this, getString(R.string.file_saved_success), Toast.LENGTH_SHORT).show();
            } catch (FileNotFoundException e) {
                Toast.makeText(DiaryView.this, getString(R.string.file_saved_fail), Toast.LENGTH_SHORT).show();
            } catch (IOException e) {
                Toast.makeText(DiaryView.this, getString(R.string.file_saved_fail), Toast.LENGTH_SHORT).show();
            }
        } else {

            File path = Environment.getExternalStorageDirectory();
            String dirPath = null;
            if (path != null) {
                dirPath = path.getAbsolutePath() + "/MyDarlingImages";
            }

            File dir = new File(dirPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(dirPath + "/" + fileName);
                bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                fos.close();
                // After a direct file write, a media-scanner broadcast with the file URI is what
                // makes the gallery index the new image.
                getApplicationContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + dirPath + "/" + fileName)));
                Toast.makeText(DiaryView.this, getString(R.string.file_saved_success), Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                Toast.makeText(DiaryView.this, getString(R.string.file_saved_fail), Toast.LENGTH_SHORT).show();
            }
        }
        explainText.setVisibility(View.VISIBLE);
    }

    /**
     * Handled at activity level, so a swipe counts anywhere on the screen. A horizontal move of
     * more than 100 pixels between down and up is a swipe: down at 400 and up at 250 gives 150,
     * which moves to the next entry, and the reverse moves to the previous one. A handled swipe
     * returns true without passing ACTION_UP on. At either end a toast is shown and the event
     * still reaches super.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        if(action == MotionEvent.ACTION_DOWN){
            touchStartX = ev.getX();
        }else if(action == MotionEvent.ACTION_UP){
            float touchEndX = ev.getX();
            if((touchStartX - touchEndX) > 100){
                if(hasNext){
                    // position must change before loadDiary runs, because loadDiary reads it. The
                    // slide animation starts on diaryMainLayout just before the content changes.
                    position++;
                    Animation slideIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_left_in);
                    diaryMainLayout.startAnimation(slideIn);
                    loadDiary();
                    return true;
                }else{
                    Toast.makeText(getBaseContext(),
                            R.string.diary_last, Toast.LENGTH_SHORT).show();
                }
            }else if((touchEndX - touchStartX) > 100){
                if(hasPrevious){
                    position--;
                    Animation slideIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_right_in);
                    diaryMainLayout.startAnimation(slideIn);
                    loadDiary();
                    return true;
                }else{
                    Toast.makeText(getBaseContext(),R.string.diary_first, Toast.LENGTH_SHORT).show();
                }
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onBackPressed() {
        // Finishes the activity directly, without calling super.
        this.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.diary_view);

        LinearLayout layout_base = findViewById(R.id.headerView);
        if (mCurTheme.equals("Theme1")) {
            layout_base.setBackgroundColor(Color.parseColor("#2a4348"));
        } else if (mCurTheme.equals("Theme2")) {
            layout_base.setBackgroundColor(Color.parseColor("#fd6691"));
        } else if (mCurTheme.equals("Theme3")){
            layout_base.setBackgroundColor(Color.parseColor("#E8E8E8"));
        }else{
            layout_base.setBackgroundColor(Color.parseColor("#2a4348"));
        }

        LinearLayout mainLayoutMain = findViewById(R.id.LinearLayout15);

        if (mCurTheme.equals("Theme1")) {
            mainLayoutMain.setBackgroundColor(Color.parseColor("#dbe8d9"));
        } else if (mCurTheme.equals("Theme2")) {
            mainLayoutMain.setBackgroundColor(Color.parseColor("#ffffff"));
        } else {
            mainLayoutMain.setBackgroundColor(Color.parseColor("#dbe8d9"));
        }

        TextView tv_menu = findViewById(R.id.menuText);
        tv_menu.setText(R.string.lovediary_title);
        if (mCurTheme.equals("Theme1")) {
            tv_menu.setTextColor(Color.parseColor("#ffffff"));
        } else if (mCurTheme.equals("Theme2")) {
            tv_menu.setTextColor(Color.parseColor("#ffffff"));
        } else if (mCurTheme.equals("Theme3")) {
            tv_menu.setTextColor(Color.parseColor("#2B3468"));
        } else {
            tv_menu.setTextColor(Color.parseColor("#ffffff"));
        }

        mBtnMenu = findViewById(R.id.menuBtn);
        if (mCurTheme.equals("Theme1")) {
            mBtnMenu.setBackgroundResource(R.drawable.t1_title_icon);
        } else if (mCurTheme.equals("Theme2")) {
            mBtnMenu.setBackgroundResource(R.drawable.t2_title_icon);
        } else if (mCurTheme.equals("Theme3")) {
            mBtnMenu.setBackgroundResource(R.drawable.t3_title_icon);
        } else {
            mBtnMenu.setBackgroundResource(R.drawable.t1_title_icon);
        }
        mBtnMenu.setOnClickListener(new DiaryViewMenuClickListener(this));

        explainText = findViewById(R.id.explaintext);
        if (mCurTheme.equals("Theme1")) {
            explainText.setTextColor(Color.parseColor("#2a4348"));
        } else if (mCurTheme.equals("Theme2")) {
            explainText.setTextColor(Color.parseColor("#65352e"));
        } else if (mCurTheme.equals("Theme3")) {
            explainText.setTextColor(Color.parseColor("#2B3468"));
        } else {
            explainText.setTextColor(Color.parseColor("#2a4348"));
        }
        explainText.setText(R.string.loverdiaryview_explaination);
        CalendarFactory.applyMarquee(explainText);
        explainText.setSelected(true);

        mainLayout = findViewById(R.id.LinearLayoutMain);
        if (mCurTheme.equals("Theme1")) {
            mainLayout.setBackgroundResource(R.drawable.t1_app_bg);
        } else if (mCurTheme.equals("Theme2")) {
            mainLayout.setBackgroundResource(R.drawable.t2_app_bg);
        } else if (mCurTheme.equals("Theme3")) {
            // Math.random() * 2 truncated to int picks either of the two Theme3 backgrounds with
            // equal chance, once per creation.
            int rand_int = (int) (Math.random() * 2); //0 / 1
            if (rand_int == 0) {
                mainLayout.setBackgroundResource(R.drawable.t3_app_bg);
            } else {
                mainLayout.setBackgroundResource(R.drawable.t3_app_bg2);
            }
        } else {
            mainLayout.setBackgroundResource(R.drawable.t1_app_bg);
        }

        diaryMainLayout = findViewById(R.id.diaryMain);
        dateText = findViewById(R.id.TextView01);
        photoView = findViewById(R.id.diary_photo);

        // The detector gets its events from the body text's touch listener, while
        // ScrollingMovementMethod lets the body text scroll.
        final GestureDetector gestureDetector = new GestureDetector(getApplicationContext(), new SwipeGestureListener(this));

        bodyText = findViewById(R.id.TextView02);

        if (mCurTheme.equals("Theme1")) {
            bodyText.setBackgroundResource(R.drawable.t1_diarybody);
        } else if (mCurTheme.equals("Theme2")) {
            bodyText.setBackgroundResource(R.drawable.t2_diarybody);
        } else if (mCurTheme.equals("Theme3")) {
            bodyText.setBackgroundResource(R.drawable.t3_diarybody);
        } else {
            bodyText.setBackgroundResource(R.drawable.t1_diarybody);
        }

        bodyText.setMovementMethod(new ScrollingMovementMethod());
        bodyText.setOnTouchListener(new CalendarTouchListener(1, gestureDetector));
        modButton = findViewById(R.id.select_mod_btn);
        saveButton = findViewById(R.id.select_save_btn);
        deleteButton = findViewById(R.id.select_del_btn);

        if (mCurTheme.equals("Theme1")) {
            modButton.setBackgroundResource(R.drawable.t1_round_corner_button);
            saveButton.setBackgroundResource(R.drawable.t1_round_corner_button);
            deleteButton.setBackgroundResource(R.drawable.t1_round_corner_button);
        } else if (mCurTheme.equals("Theme2")) {
            modButton.setBackgroundResource(R.drawable.t2_round_corner_button);
            saveButton.setBackgroundResource(R.drawable.t2_round_corner_button);
            deleteButton.setBackgroundResource(R.drawable.t2_round_corner_button);
        } else if (mCurTheme.equals("Theme3")) {
            modButton.setBackgroundResource(R.drawable.t3_round_corner_button);
            saveButton.setBackgroundResource(R.drawable.t3_round_corner_button);
            deleteButton.setBackgroundResource(R.drawable.t3_round_corner_button);
        } else {
            modButton.setBackgroundResource(R.drawable.t1_round_corner_button);
            saveButton.setBackgroundResource(R.drawable.t1_round_corner_button);
            deleteButton.setBackgroundResource(R.drawable.t1_round_corner_button);
        }

        Intent intent = getIntent();
        fromDate = intent.getLongExtra("From", -1);
        toDate = intent.getLongExtra("To", -1);
        // The "id" extra is used as a row position in the query result, not as a database key.
        position = intent.getIntExtra("id", -1);

        modButton.setOnClickListener(new DiaryButtonListener(DiaryView.this, 0));

        saveButton.setOnClickListener(new DiaryButtonListener(DiaryView.this, 1));
        deleteButton.setOnClickListener(new DiaryDeleteConfirmListener(DiaryView.this));
        getSlidingMenu().setTouchModeAbove(2);
        mGAdView = findViewById(R.id.gadView);
        MyDarlingCommon.loadAds(this, mGAdView);

        IntentFilter filter = new IntentFilter();
        filter.addAction("org.cybemex.MyDaring.closediary");
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from within this app, and the action
        // string must match the one senders use exactly.
        getBaseContext().registerReceiver(closeReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // The item ids Menu.FIRST and Menu.FIRST + 1 are the cases onOptionsItemSelected switches
        // on.
        MenuItem itemMod = menu.add(Menu.NONE, Menu.FIRST, Menu.NONE, R.string.diary_modify);
        MenuItem itemSave = menu.add(Menu.NONE, Menu.FIRST + 1, Menu.NONE, R.string.file_save);
        itemMod.setIcon(android.R.drawable.ic_menu_edit);
        itemMod.setShortcut('0', 'm');
        itemSave.setIcon(android.R.drawable.ic_menu_save);
        itemSave.setShortcut('0', 's');
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getBaseContext().unregisterReceiver(closeReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
            case (Menu.FIRST):
                // Opens DiaryEdit in Modify mode, with the shown row's column-0 value as a string
                // _id.
                Bundle bundle = new Bundle();
                bundle.putString("Type", "Modify");
                bundle.putString("_id", Integer.toString(diaryId));
                Intent i = new Intent(getApplicationContext(), DiaryEdit.class);
                i.putExtras(bundle);
                startActivity(i);
                return true;
            case (Menu.FIRST+1):
                saveImageToGallery();
                return true;
        }
        // Any other item id reports the item as unhandled.
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        MyDarlingCommon.receiveBasicInfo(getApplicationContext(), DiaryView.this);
        // A null phone number or a contact id of -1 after receiveBasicInfo sends the user to
        // MyDarlingMain and closes this screen. Otherwise the entry is reloaded, so returning from
        // DiaryEdit shows the edited row.
        if (mPhoneNumber == null || mContactId == -1) {
            Toast.makeText(this, R.string.noti_contact_error, Toast.LENGTH_LONG).show();
            Intent i = new Intent(this, MyDarlingMain.class);
            startActivity(i);
            finish();
        } else {
            this.updateMenuProfile();
            this.loadDiary();
        }
    }
}
