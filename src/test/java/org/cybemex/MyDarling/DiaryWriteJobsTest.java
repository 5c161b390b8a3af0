/*
 * Robolectric tests that drive the diary screens through their own widgets, menus and dialogs,
 * then check the diary rows through the content resolver and the screens' fields. Before each
 * test, setUp registers the fake Media provider, resets its static state and inserts one main row.
 * Helpers write diary rows, open activities and follow the intents a screen started. Screens that
 * load or delete on their own threads are polled with await until a condition holds, and
 * finishLoading drains their posted results before the next test. Saved images land in Media,
 * whose static dir and added list are shared by the provider and the assertions.
 */
package org.cybemex.MyDarling;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.speech.RecognizerIntent;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.function.BooleanSupplier;
import org.cybemex.MyDarling.db.MyDarlingProvider_Diary;
import org.cybemex.MyDarling.db.MyDarlingProvider_Main;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Diary: write, edit, photo, place, star, date, delete, delete list, save as images. */
@RunWith(RobolectricTestRunner.class)
public class DiaryWriteJobsTest {
    /** The device's media store: one picture in the gallery, and the files that apps add to Pictures. */
    public static class Media extends ContentProvider {
        /**
         * Directory for the provider's files, set in setUp to the app's external cache dir: query
         * reports gallery.png in it and insert writes numbered .jpg files there.
         */
        static File dir;
        /**
         * Values of every insert, in order; its size numbers the items, so it is cleared before
         * each test to make the first saved image "1" / 1.jpg.
         */
        static final List<ContentValues> added = new ArrayList<>();
        @Override public boolean onCreate() { return true; }
        /**
         * Ignores the Uri, projection and selection, and returns one row whose DATA column is the
         * path of gallery.png, so any picked content Uri resolves to that file.
         */
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            c.addRow(new Object[]{new File(dir, "gallery.png").getPath()});
            return c;
        }
        /**
         * Records the values, then answers with the table Uri plus the new count, so the second
         * insert of a test gets ".../2". It registers an output stream for that Uri that writes
         * 2.jpg, which lets tests check the saved bytes by file length.
         */
        @Override public Uri insert(Uri u, ContentValues v) {
            added.add(v);
            Uri item = Uri.withAppendedPath(u, "" + added.size());
            File file = new File(dir, added.size() + ".jpg");
            shadowOf(getContext().getContentResolver()).registerOutputStreamSupplier(item, () -> {
                try {
                    return new FileOutputStream(file);
                } catch (java.io.FileNotFoundException e) {
                    // The supplier lambda cannot throw a checked exception, so a missing file is
                    // rethrown as a test failure.
                    throw new AssertionError(e);
                }
            });
            return item;
        }
        @Override public String getType(Uri u) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    Application app;

    @Before
    public void setUp() throws Exception {
        // Runs first, before the application is read and the fixtures below use it.
        Host.boot();
        app = RuntimeEnvironment.getApplication();
        // The number matches the phonenumber of the main row inserted at the end of setUp.
        ContactsFixture.install("7", "01012345678", "Darling");
        // Registers Media under the media store authority, so resolver calls on MediaStore Uris
        // reach the fake above.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        Media.dir = app.getExternalCacheDir();
        // The list is static and outlives a test; without clearing, the counts and file names in
        // the save tests would carry over.
        Media.added.clear();
        // External storage is reported as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ContentValues v = new ContentValues();
        v.put("phonenumber", "01012345678");
        v.put("birthday", 0L);
        // Anniversary 100 days before today at 00:00:01.
        v.put("anniversary", day(-100, 0));
        app.getContentResolver().insert(MyDarlingProvider_Main.CONTENT_URI, v);
    }

    /**
     * The screens load and delete on their own threads and post the result (which dismisses their
     * progress dialog) to the main looper: it must run in the test that started it, not in the next
     * one, whose looper no longer holds the dialog's pending traversal.
     */
    @After
    public void finishLoading() throws InterruptedException {
        // Drains what the screens posted to the main looper.
        Host.settle();
    }

    // ---- helpers ----

    /** Today plus {@code days}, at 00:00:01 (part 0), now (part 1) or 23:59:59 (part 2). */
    static long day(int days, int part) {
        // Example: day(-10, 2) is ten days ago at 23:59:59.000. Part 1 keeps the current time,
        // milliseconds included, and any part other than 0 or 1 gives the end of the day.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, days);
        if (part != 1) {
            c.set(Calendar.HOUR_OF_DAY, part == 0 ? 0 : 23);
            c.set(Calendar.MINUTE, part == 0 ? 0 : 59);
            c.set(Calendar.SECOND, part == 0 ? 1 : 59);
            c.set(Calendar.MILLISECOND, 0);
        }
        return c.getTimeInMillis();
    }

    /**
     * Inserts a diary with the place "Seoul" and the same rev values the editor is expected to
     * store. It returns the row id parsed from the last segment of the Uri the provider gives
     * back.
     */
    long addDiary(String body, long date, String star) {
        ContentValues v = new ContentValues();
        v.put("location", "Seoul");
        v.put("body", body);
        v.put("date", date);
        v.put("star", star);
        v.put("rev1", "2");
        v.put("rev2", "3");
        v.put("rev3", 1);
        v.put("rev4", 2);
        return Long.parseLong(app.getContentResolver().insert(MyDarlingProvider_Diary.CONTENT_URI, v).getLastPathSegment());
    }

    /**
     * Bodies of all diary rows; as a set, equal bodies collapse into one entry.
     */
    Set<String> bodies() {
        Set<String> s = new HashSet<>();
        try (Cursor c = app.getContentResolver().query(MyDarlingProvider_Diary.CONTENT_URI, null, null, null, null)) {
            while (c.moveToNext()) s.add(c.getString(c.getColumnIndexOrThrow("body")));
        }
        return s;
    }

    /**
     * First diary whose body equals the text exactly, as a ContentValues; the test fails with "no
     * diary" plus the body when there is none.
     */
    ContentValues row(String body) {
        try (Cursor c = app.getContentResolver().query(MyDarlingProvider_Diary.CONTENT_URI, null, "body =?", new String[]{body}, null)) {
            assertTrue("no diary " + body, c.moveToFirst());
            ContentValues v = new ContentValues();
            android.database.DatabaseUtils.cursorRowToContentValues(c, v);
            return v;
        }
    }

    /**
     * Runs the tasks that are due on the main looper now, without moving its clock.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (the screens load on their own threads). */
    static void await(BooleanSupplier done) throws InterruptedException {
        // At most 1000 rounds of 10 ms, about ten seconds: the sleep gives the worker threads
        // time, and idle runs what they posted. A last idle and check follow, so a condition still
        // false after the loop fails as "timed out".
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(10);
        }
        idle();
        assertTrue("timed out", done.getAsBoolean());
    }

    static <T extends Activity> T open(Class<T> cls, Intent intent) {
        // setup() takes the new activity through creation and resume, so its views are ready when
        // it is returned.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Opens the screen that {@code from} started last. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T follow(Activity from, Class<T> cls) {
        // Taking the next started intent removes it from the shadow's queue, so a second call
        // returns the one after it.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", next);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        // Opens a fresh activity with the same intent rather than a result-linked child.
        return open(cls, next);
    }

    /** The list of one day, as the calendar opens it (tap on a day, "view list"). */
    MyDarlingDiary_List dayList(int days) throws InterruptedException {
        // The range runs from 00:00:01 to 23:59:59 of the given day.
        MyDarlingDiary_List list = open(MyDarlingDiary_List.class, new Intent(app, MyDarlingDiary_List.class)
                .putExtra("From", day(days, 0)).putExtra("To", day(days, 2)));
        // The adapter is set only once the list's load has posted back.
        await(() -> list.diaryListView.getAdapter() != null);
        return list;
    }

    DiaryEdit newDiary(MyDarlingDiary_List list) {
        // Menu item 1000 is expected to start the editor for a result with Type "New".
        shadowOf(list).clickMenuItem(1000);
        ShadowActivity.IntentForResult next = shadowOf(list).getNextStartedActivityForResult();
        assertEquals("New", next.intent.getStringExtra("Type"));
        return open(DiaryEdit.class, next.intent);
    }

    DiaryEdit newDiary() throws InterruptedException {
        return newDiary(dayList(0));
    }

    List<String> broadcasts() {
        List<String> actions = new ArrayList<>();
        // Every broadcast the app has sent so far in this test, in order.
        for (Intent i : shadowOf(app).getBroadcastIntents()) actions.add(i.getAction());
        return actions;
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    String str(int id) {
        return app.getString(id);
    }

    static void clickDialog(int which) {
        // Clicks a button of the most recent alert dialog, then idles so the handlers it posted
        // run.
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        d.getButton(which).performClick();
        idle();
    }

    /** The view of the diary at the list's first row, opened by a tap as the user does. */
    DiaryView viewFirst(MyDarlingDiary_List list) {
        // Position 0 with a null view and id 0 goes through the list's item click listener, which
        // is expected to start DiaryView.
        list.diaryListView.performItemClick(null, 0, 0);
        DiaryView view = follow(list, DiaryView.class);
        return view;
    }

    // ---- Write a new diary ----

    @Test
    public void writesNewDiaryFromTheDayList() throws Exception {
        MyDarlingDiary_List list = dayList(0);
        DiaryEdit edit = newDiary(list);
        edit.bodyEdit.setText("Picnic by the river");
        // The row is read right after the click with no waiting, so the save must finish inside
        // the click.
        edit.doneButton.performClick();

        ContentValues r = row("Picnic by the river");
        // With no place typed, the stored location is the "no location" string, the star is "0"
        // and the date is the editor's dateMillis.
        assertEquals(str(R.string.diary_nolocation), r.getAsString("location"));
        assertEquals("0", r.getAsString("star"));
        assertEquals(edit.dateMillis, (long) r.getAsLong("date"));
        assertEquals(Arrays.asList("2", "3", "1", "2"), Arrays.asList(r.getAsString("rev1"),
                r.getAsString("rev2"), r.getAsString("rev3"), r.getAsString("rev4")));
        // The image column must decode to a bitmap even though no photo was picked.
        assertNotNull(BitmapFactory.decodeByteArray(r.getAsByteArray("image"), 0, r.getAsByteArray("image").length));
        assertTrue(edit.isFinishing());
        // The editor finishes with RESULT_OK, and both the widget update and diary refresh
        // broadcasts were sent.
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        assertTrue(broadcasts().containsAll(Arrays.asList("org.cybemex.MyDaring.allupdatewidget",
                "org.cybemex.MyDaring.refreshdiary")));
        // The open list reloads on the refresh broadcast.
        await(() -> list.diaryListView.getCount() == 1);
    }

    @Test
    public void editorRequiresBodyAndPlace() throws Exception {
        DiaryEdit edit = newDiary();
        // An empty body, and then a place of only spaces, both give the "fill text" toast and keep
        // the editor open.
        edit.doneButton.performClick();
        assertEquals(str(R.string.diary_filltext), toast());
        edit.bodyEdit.setText("text");
        edit.locationEdit.setText("  ");
        edit.doneButton.performClick();
        assertEquals(str(R.string.diary_filltext), toast());
        assertFalse(edit.isFinishing());
        // Cancel asks, then leaves without saving.
        edit.cancelButton.performClick();
        // The positive button of the cancel dialog leaves without writing any row.
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(edit.isFinishing());
        assertTrue(bodies().isEmpty());
    }

    // ---- Edit a diary ----

    @Test
    public void editsDiaryFromTheViewer() throws Exception {
        // Dated at the current time, so it falls in today's list.
        addDiary("old text", day(0, 1), "0");
        MyDarlingDiary_List list = dayList(0);
        list.diaryListView.performItemClick(null, 0, 0);
        // The controller is kept so the viewer can be paused and resumed after the edit.
        ActivityController<DiaryView> viewer = Robolectric.buildActivity(DiaryView.class,
                shadowOf(list).getNextStartedActivity()).setup();
        DiaryView view = viewer.get();
        assertEquals("old text", view.bodyText.getText().toString());
        view.modButton.performClick();
        DiaryEdit edit = follow(view, DiaryEdit.class);
        // The Modify editor starts filled with the stored place.
        assertEquals("Modify", edit.diaryType);
        assertEquals("Seoul", edit.locationEdit.getText().toString());
        edit.bodyEdit.setText("new text");
        edit.doneButton.performClick();
        assertEquals(Set.of("new text"), bodies());
        assertEquals("Seoul", row("new text").getAsString("location"));
        // Pause and resume make the viewer show the edited body from the row.
        viewer.pause().resume();
        assertEquals("new text", view.bodyText.getText().toString());
    }

    // ---- Attach a photo ----

    @Test
    public void attachesPhotoFromCameraAndGallery() throws Exception {
        DiaryEdit edit = newDiary();
        edit.photoView.performClick();
        // Item 0 of the photo dialog is the camera.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowActivity.IntentForResult camera = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        assertEquals(1002, camera.requestCode);
        Uri shot = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera's output file already exists in the app's files dir before any result
        // arrives.
        assertTrue(new File(edit.getExternalFilesDir(null), "imageFromCamera.jpg").exists());
        shadowOf(edit).receiveResult(camera.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult crop = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // The crop request works on the same Uri the camera wrote to.
        assertEquals(shot, crop.intent.getData());
        Bitmap cropped = Bitmap.createBitmap(350, 260, Bitmap.Config.ARGB_8888);
        shadowOf(edit).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        // The cropped bitmap from the "data" extra is kept as the same object.
        assertSame(cropped, edit.photoBitmap);

        // The gallery: the picked picture is read from its file.
        try (FileOutputStream out = new FileOutputStream(new File(Media.dir, "gallery.png"))) {
            // The gallery picture is written to the path Media.query reports, so the Uri given as
            // the pick result can be any media Uri.
            Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        edit.photoView.performClick();
        // Item 1 of the photo dialog is the gallery.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowActivity.IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/5")));
        // The 800-pixel-wide picture comes back 400 wide.
        assertEquals(400, edit.photoBitmap.getWidth());

        edit.bodyEdit.setText("with photo");
        edit.doneButton.performClick();
        byte[] image = row("with photo").getAsByteArray("image");
        // The saved image keeps the width of 400.
        assertEquals(400, BitmapFactory.decodeByteArray(image, 0, image.length).getWidth());
    }

    // ---- Place from the location ----

    @Test
    public void fillsPlaceFromTheLocation() throws Exception {
        // Location permissions are granted before the editor opens.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        DiaryEdit edit = newDiary();
        Address address = new Address(Locale.KOREA);
        address.setAdminArea("Seoul");
        address.setThoroughfare("Sejong-daero");
        // The shadow geocoder answers any location with this one address.
        shadowOf(edit.geocoder).setFromLocation(List.of(address));
        edit.searchButton.performClick();
        idle();
        // A progress dialog shows while no fix has arrived.
        assertTrue(edit.progressDialog.isShowing());
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(37.57);
        fix.setLongitude(126.98);
        // A GPS fix near central Seoul; the place becomes the admin area, a space and the
        // thoroughfare.
        shadowOf((LocationManager) app.getSystemService(LocationManager.class)).simulateLocation(fix);
        idle();
        assertEquals("Seoul Sejong-daero", edit.locationEdit.getText().toString());
        assertFalse(edit.progressDialog.isShowing());

        // No fix within 7 s: the search fails and the place stays.
        edit.locationEdit.setText("Home");
        edit.searchButton.performClick();
        // Moves the main looper's clock 7 seconds with no fix, so the search fails, closes its
        // dialog and leaves "Home" as typed.
        ShadowLooper.idleMainLooper(7, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(str(R.string.diary_searchfail), toast());
        assertFalse(edit.progressDialog.isShowing());
        assertEquals("Home", edit.locationEdit.getText().toString());
    }

    // ---- Star ----

    @Test
    public void starsDiary() throws Exception {
        DiaryEdit edit = newDiary();
        edit.starButton.performClick();
        // One tap turns the star on, and the row is stored with star "1".
        assertEquals(str(R.string.diary_star_enable), toast());
        edit.bodyEdit.setText("starred");
        edit.doneButton.performClick();
        assertEquals("1", row("starred").getAsString("star"));
    }

    // ---- Date ----

    @Test
    public void picksDateOfDiary() throws Exception {
        DiaryEdit edit = newDiary();
        Calendar past = Calendar.getInstance();
        past.add(Calendar.DATE, -10);
        edit.dateButton.performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // The date button shows the editor's own datePicker dialog.
        assertSame(edit.datePicker, picker);
        // setDate takes a 1-based month, hence Calendar's 0-based month plus one.
        edit.datePicker.setDate(past.get(Calendar.YEAR), past.get(Calendar.MONTH) + 1, past.get(Calendar.DATE));
        picker.findViewById(R.id.btnConfirm).performClick();
        // A picked day is stored as its 23:59:59, the same value as day(-10, 2).
        assertEquals(day(-10, 2), edit.dateMillis);
        // The button shows the date as year-month-day with two-digit month and day, for example
        // 2015-03-05.
        assertEquals(String.format("%d-%02d-%02d", past.get(Calendar.YEAR), past.get(Calendar.MONTH) + 1,
                past.get(Calendar.DATE)), edit.dateButton.getText().toString());
        edit.bodyEdit.setText("ten days ago");
        edit.doneButton.performClick();
        assertEquals(day(-10, 2), (long) row("ten days ago").getAsLong("date"));
    }

    @Test
    public void dateMustBePastAndIn2011To2030() throws Exception {
        DiaryEdit edit = newDiary();
        // Kept to check that the rejected dates below leave the date unchanged.
        long before = edit.dateMillis;
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        edit.dateButton.performClick();
        edit.datePicker.setDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH) + 1, tomorrow.get(Calendar.DATE));
        edit.datePicker.findViewById(R.id.btnConfirm).performClick();
        // Tomorrow is rejected as after today.
        assertEquals(str(R.string.diary_error_aftertoday), toast());
        edit.dateButton.performClick();
        // December 31, 2010 falls just before the allowed range, so it is rejected with the range
        // error.
        edit.datePicker.setDate(2010, 12, 31);
        edit.datePicker.findViewById(R.id.btnConfirm).performClick();
        assertEquals(str(R.string.diary_error_range), toast());
        assertEquals(before, edit.dateMillis);
        // A spoken date fills the picker.
        edit.dateButton.performClick();
        edit.datePicker.findViewById(R.id.btnSpeech).performClick();
        ShadowActivity.IntentForResult speech = shadowOf(edit).getNextStartedActivityForResult();
        // Speech input is started with request code 1007.
        assertEquals(1007, speech.requestCode);
        shadowOf(edit).receiveResult(speech.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(List.of("2015년 3월 5일", "noise"))));
        // The first recognised text fills year, month and day; the second result is not used.
        assertEquals(Arrays.asList(2015, 3, 5), Arrays.asList(edit.datePicker.yearPicker.getValue(),
                edit.datePicker.monthPicker.getValue(), edit.datePicker.dayPicker.getValue()));
    }

    // ---- Delete one diary ----

    @Test
    public void deletesOneDiaryFromEditorViewerAndLists() throws Exception {
        // Four diaries one second apart give a fixed order, newest first: d, c, b, a.
        addDiary("a", day(0, 1) - 3000, "0");
        addDiary("b", day(0, 1) - 2000, "0");
        addDiary("c", day(0, 1) - 1000, "0");
        addDiary("d", day(0, 1), "0");
        MyDarlingDiary_List list = dayList(0);
        // The viewer (rows come newest first: d is row 0).
        DiaryView view = viewFirst(list);
        view.deleteButton.performClick();
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Set.of("a", "b", "c"), bodies());
        assertTrue(view.isFinishing());
        // The editor, opened from the viewer.
        await(() -> list.diaryListView.getCount() == 3);
        view = viewFirst(list);
        // Menu.FIRST on the viewer is expected to open the editor for the shown diary.
        shadowOf(view).clickMenuItem(android.view.Menu.FIRST);
        DiaryEdit edit = follow(view, DiaryEdit.class);
        edit.deleteButton.performClick();
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Set.of("a", "b"), bodies());
        assertTrue(edit.isFinishing());
        // The day list's context menu.
        await(() -> list.diaryListView.getCount() == 2);
        // Item 1001 on row 0 deletes the newest remaining diary, b, leaving a.
        list.onContextItemSelected(contextItem(1001, list.diaryListView, 0));
        assertEquals(Set.of("a"), bodies());
        // The diary's "today" tab: its context menu.
        addDiary("e", day(0, 1), "0");
        MyDarlingDiary diary = open(MyDarlingDiary.class, new Intent(app, MyDarlingDiary.class));
        // Page 1 of the pager holds today's list, which shows a and e; item 103 on row 0 deletes
        // e, the newer one.
        diary.mPager.setCurrentItem(1);
        await(() -> diary.otherList != null && diary.otherList.diaryListView != null
                && diary.otherList.diaryListView.getCount() == 2);
        diary.onMenuItemSelected(android.view.Window.FEATURE_CONTEXT_MENU, contextItem(103, diary.otherList.diaryListView, 0));
        assertEquals(Set.of("a"), bodies());
    }

    /**
     * A menu item whose menu info names the list and row, as a long press would supply; the id is
     * 0.
     */
    static RoboMenuItem contextItem(int id, View list, int position) {
        return new RoboMenuItem(id) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return new AdapterView.AdapterContextMenuInfo(list, position, 0);
            }
        };
    }

    // ---- Delete list ----

    MyDarlingDiary_DeleteList deleteList(long from, long to) throws InterruptedException {
        MyDarlingDiary_DeleteList del = open(MyDarlingDiary_DeleteList.class,
                new Intent(app, MyDarlingDiary_DeleteList.class).putExtra("From", from).putExtra("To", to));
        await(() -> del.diaryListView.getAdapter() != null);
        // Lays out the rows so getChildAt can reach them.
        shadowOf(del.diaryListView).populateItems();
        return del;
    }

    void confirmDelete(MyDarlingDiary_DeleteList del) throws InterruptedException {
        // Deletion runs on its own thread, so the wait is for the screen to finish.
        del.confirmButton.performClick();
        await(del::isFinishing);
    }

    @Test
    public void deletesCheckedDiariesFromTheDeleteList() throws Exception {
        // "yesterday" lies outside today's range, while "morning" (00:00:02) and "evening"
        // (23:59:58) lie inside it.
        addDiary("yesterday", day(-1, 1), "0");
        addDiary("morning", day(0, 0) + 1000, "0");
        addDiary("evening", day(0, 2) - 1000, "0");
        MyDarlingDiary_List list = dayList(0);
        shadowOf(list).clickMenuItem(1002);
        MyDarlingDiary_DeleteList del = follow(list, MyDarlingDiary_DeleteList.class);
        await(() -> del.diaryListView.getAdapter() != null);
        shadowOf(del.diaryListView).populateItems();
        assertEquals(2, del.diaryListView.getChildCount());
        // A tap on a row checks it.
        del.diaryListView.getChildAt(0).performClick(); // evening (newest first)
        confirmDelete(del);
        assertEquals(Set.of("yesterday", "morning"), bodies());
        assertEquals(str(R.string.delete_complete), toast());
        assertTrue(broadcasts().contains("org.cybemex.MyDaring.refreshdiary"));
    }

    @Test
    public void deleteListSelections() throws Exception {
        addDiary("old star", day(-30, 1), "1");
        addDiary("old", day(-30, 1), "0");
        addDiary("today star", day(0, 1), "1");
        addDiary("today", day(0, 1), "0");
        // Nothing checked: nothing goes.
        confirmDelete(deleteList(day(0, 0), day(0, 2)));
        assertEquals(4, bodies().size());
        // Select all on a day: only that day's diaries.
        MyDarlingDiary_DeleteList del = deleteList(day(0, 0), day(0, 2));
        del.selectAllCheckBox.performClick();
        // Select all on today's range checks both of today's diaries.
        assertEquals(2, del.items.size());
        confirmDelete(del);
        assertEquals(Set.of("old star", "old"), bodies());
        // Unchecking one row clears select all, so only the rest goes.
        addDiary("today", day(0, 1), "0");
        // From 0 and To 0 list the whole diary: today, old star and old, with today as row 0.
        del = deleteList(0, 0);
        del.selectAllCheckBox.performClick();
        shadowOf(del.diaryListView).populateItems();
        ((CheckBox) del.diaryListView.getChildAt(0).findViewById(R.id.CheckBox1)).performClick(); // today
        // Unchecking a row also clears the select-all box, so only old star and old are deleted.
        assertFalse(del.selectAllCheckBox.isChecked());
        confirmDelete(del);
        assertEquals(Set.of("today"), bodies());
        // Select all of the starred list (1/1): only starred diaries.
        addDiary("star", day(-2, 1), "1");
        // From 1 and To 1 list only starred diaries; now only "star" is starred, so select all
        // deletes it and "today" stays.
        del = deleteList(1, 1);
        del.selectAllCheckBox.performClick();
        confirmDelete(del);
        assertEquals(Set.of("today"), bodies());
        // Select all of the whole diary (0/0): everything.
        addDiary("more", day(-3, 1), "0");
        // The whole diary again: select all deletes both remaining rows.
        del = deleteList(0, 0);
        del.selectAllCheckBox.performClick();
        confirmDelete(del);
        assertTrue(bodies().isEmpty());
    }

    // ---- Save the shown diary as an image ----

    @Test
    public void savesShownDiaryAsImage() throws Exception {
        addDiary("to keep", day(0, 1), "0");
        DiaryView view = viewFirst(dayList(0));
        // Saving goes through the media store once, into Pictures/MyDarlingImages as JPEG, and
        // writes non-empty bytes to 1.jpg.
        view.saveButton.performClick();
        assertEquals(str(R.string.file_saved_success), toast());
        assertEquals(1, Media.added.size());
        assertEquals("Pictures/MyDarlingImages", Media.added.get(0).getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        assertEquals("image/jpeg", Media.added.get(0).getAsString(MediaStore.MediaColumns.MIME_TYPE));
        assertTrue(new File(Media.dir, "1.jpg").length() > 0);
    }

    // ---- Save selected diaries as images ----

    @Test
    public void savesSelectedDiariesAsImagesAndBackCancels() throws Exception {
        addDiary("first", day(0, 1) - 1000, "0");
        addDiary("second", day(0, 1), "0");
        MyDarlingDiary_List list = dayList(0);
        // Menu item 1003 opens the save list; its check box selects both diaries.
        shadowOf(list).clickMenuItem(1003);
        MyDarlingDiary_SaveList saveList = follow(list, MyDarlingDiary_SaveList.class);
        await(() -> saveList.diaryListView.getAdapter() != null);
        saveList.checkBox.performClick();
        saveList.confirmButton.performClick();
        Intent toSave = shadowOf(saveList).getNextStartedActivity();
        // The save screen gets the chosen diaries as an int array of two ids.
        assertEquals(2, toSave.getIntArrayExtra("List").length);
        DiarySave save = open(DiarySave.class, toSave);
        assertTrue(save.progressDialog.isShowing());
        // Moves the clock 2 seconds, enough for both images to be inserted and for the screen to
        // finish.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(save.isFinishing());
        assertEquals(2, Media.added.size());
        assertTrue(new File(Media.dir, "2.jpg").length() > 0);

        // Back on the progress dialog stops the saving.
        DiarySave again = open(DiarySave.class, toSave);
        // Back on the progress dialog of a second save run stops it: the screen finishes and the
        // insert count stays at 2.
        again.progressDialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(again.isFinishing());
        assertEquals(2, Media.added.size());
    }
}
