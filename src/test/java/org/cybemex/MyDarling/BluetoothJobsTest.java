/*
 * Tests the Bluetooth sharing of D-days and diaries on Robolectric's Bluetooth shadows, with one
 * bonded peer set up before each test. Send tests go through the screens to DeviceListActivity,
 * pick the peer, wait for the connection, then step the main looper a second at a time and read
 * the app's objects from the socket's output sink. Receive tests make the peer connect to the
 * app's listening server socket and write objects into that socket's input feeder. The last tests
 * drive BluetoothManager directly with a Recorder handler that logs each posted message. In the
 * transfers, an object with index -1 ends the rows, and index -2 stands for nothing to send.
 */
package org.cybemex.MyDarling;

import static org.cybemex.MyDarling.DdayListJobsTest.confirm;
import static org.cybemex.MyDarling.DdayListJobsTest.day;
import static org.cybemex.MyDarling.DdayListJobsTest.latest;
import static org.cybemex.MyDarling.DdayListJobsTest.noon;
import static org.cybemex.MyDarling.DdayListJobsTest.open;
import static org.cybemex.MyDarling.DdayListJobsTest.resolver;
import static org.cybemex.MyDarling.DdayListJobsTest.stored;
import static org.cybemex.MyDarling.DdayListJobsTest.text;
import static org.cybemex.MyDarling.DdayListJobsTest.toast;
import static org.cybemex.MyDarling.DdayListJobsTest.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.cybemex.MyDarling.db.MyDarlingProvider_Diary;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Bluetooth sharing on Robolectric's Bluetooth: the sockets' piped streams carry what
 * the other phone would send and receive.
 */
@RunWith(RobolectricTestRunner.class)
public class BluetoothJobsTest {
	/**
	 * The default adapter, enabled in setUp; some tests switch it off to reach the nobluetooth and
	 * connectfail paths.
	 */
	private BluetoothAdapter adapter;
	/**
	 * The only bonded device. It is both the row pickPeer clicks and the device that connects in
	 * send.
	 */
	private BluetoothDevice peer;

	@Before
	public void setUp() {
		// Runs DdayListJobsTest's shared set-up first, because this class reuses that class's
		// helpers.
		DdayListJobsTest.profile();
		// Both permissions are granted so the screens pass their checks;
		// ddayTransferFailuresShowTheirMessages denies BLUETOOTH_CONNECT for a moment to reach the
		// no-permission message.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN,
				Manifest.permission.BLUETOOTH_CONNECT);
		adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		peer = adapter.getRemoteDevice("00:11:22:33:44:55");
		shadowOf(peer).setName("Peer");
		// A one-element bonded set gives the paired list exactly one row, so pickPeer can always
		// click position 0.
		shadowOf(adapter).setBondedDevices(Collections.singleton(peer));
	}

	/** DeviceListActivity as started for a result; the paired peer is picked. */
	private Intent pickPeer(Activity from) {
		// The caller must already have asked for a device; otherwise there is no started intent
		// here and the next line fails.
		Intent request = shadowOf(from).getNextStartedActivityForResult().intent;
		assertEquals(DeviceListActivity.class.getName(), request.getComponent().getClassName());
		DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class, request).setup().get();
		shadowOf((ListView) list.findViewById(R.id.paired_devices)).performItemClick(0);
		// Handing the list's result code and intent back to the caller is what makes the caller
		// begin connecting to the picked address.
		shadowOf(from).receiveResult(request, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		return request;
	}

	/** The manager's socket once the connection stands (its threads run beside the main looper). */
	private static BluetoothSocket connected(BluetoothManager manager) {
		// The manager's connect and accept threads run off the main looper, so the state is
		// polled. connectedThread.socket is only read once STATE_CONNECTED is reached.
		until(() -> manager.getState() == BluetoothManager.STATE_CONNECTED);
		return manager.connectedThread.socket;
	}

	/** Reads what the app wrote to the socket: the stream header, then count objects. */
	private static List<Object> written(BluetoothSocket socket, int count) throws Exception {
		// The ObjectInputStream constructor reads the stream header first, so it matches the app's
		// ObjectOutputStream on the same socket.
		ObjectInputStream in = new ObjectInputStream(shadowOf(socket).getOutputStreamSink());
		List<Object> out = new ArrayList<>();
		for (int i = 0; i < count; i++) out.add(in.readObject());
		return out;
	}

	/**
	 * The other phone's side: connects to the app listening in manager and, once the app has the
	 * connection (the sending app waits a second for it), sends the objects.
	 */
	private BluetoothSocket send(BluetoothManager manager, Object... objects) throws Exception {
		// The returned socket is the one the app's accept thread gets; whatever is written into
		// its input feeder is what the app reads.
		BluetoothSocket socket = shadowOf(manager.acceptThread.serverSocket).deviceConnected(peer);
		connected(manager);
		// Creating the ObjectOutputStream writes its header, which the app's reader needs before
		// any object.
		ObjectOutputStream out = new ObjectOutputStream(shadowOf(socket).getInputStreamFeeder());
		for (Object o : objects) out.writeObject(o);
		// Without the flush the objects could stay buffered, and the app's read loop would not see
		// them.
		out.flush();
		return socket;
	}

	/**
	 * Only the id, text, date and rev3 vary between test rows; the other five constructor values
	 * are fixed.
	 */
	private static LoveDay_Info info(int id, String text, long date, long rev3) {
		return new LoveDay_Info(id, text, 3L, date, 0L, "0", "4", rev3, 1L);
	}

	/**
	 * mode 0 or 1 clicks that item of the list dialog that follows the confirm (the tests use 0 to
	 * send and 1 to receive). A negative mode stops after the confirm, for the checks that end
	 * there with a toast.
	 */
	private static MyDarlingLoveday chooseMode(int mode) {
		MyDarlingLoveday a = open(null);
		a.findViewById(R.id.bluetoothdata).performClick();
		confirm(latest());
		if (mode >= 0) {
			shadowOf(latest()).clickOnItem(mode);
			ShadowLooper.idleMainLooper();
		}
		return a;
	}

	// Paired devices are listed, a scan adds the found ones, and a pick returns its address.
	@Test
	public void deviceListScansAndReturnsThePickedAddress() {
		DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
		ListView paired = list.findViewById(R.id.paired_devices);
		// Each device row reads name, newline, address.
		assertEquals("Peer\n00:11:22:33:44:55", paired.getAdapter().getItem(0));
		assertEquals(View.VISIBLE, list.findViewById(R.id.title_paired_devices).getVisibility());

		// The scan button starts discovery, hides itself and shows the new-devices title, as the
		// asserts below check.
		list.findViewById(R.id.button_scan).performClick();
		assertTrue(adapter.isDiscovering());
		assertEquals(View.GONE, list.findViewById(R.id.button_scan).getVisibility());
		assertEquals(View.VISIBLE, list.findViewById(R.id.title_new_devices).getVisibility());
		BluetoothDevice found = adapter.getRemoteDevice("66:77:88:99:AA:BB");
		shadowOf(found).setName("Other");
		list.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, found));
		// The peer is found once while it is not yet bonded, so it is listed among the new
		// devices.
		list.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, peer));
		ShadowLooper.idleMainLooper();
		shadowOf(peer).setBondState(BluetoothDevice.BOND_BONDED);
		// Found again after bonding, the peer adds no row: the count below stays at two.
		list.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, peer));
		// Finishing discovery puts the select_device title back in place of the scanning one.
		list.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
		ShadowLooper.idleMainLooper();
		ListView others = list.findViewById(R.id.new_devices);
		assertEquals(Arrays.asList("Other\n66:77:88:99:AA:BB", "Peer\n00:11:22:33:44:55"),
				Arrays.asList(others.getAdapter().getItem(0), others.getAdapter().getItem(1)));
		assertEquals(2, others.getAdapter().getCount());
		assertEquals(text(R.string.select_device), list.getTitle().toString());

		// Picking a found row stops discovery and returns RESULT_OK with the address under
		// "device_address".
		shadowOf(others).performItemClick(0);
		assertTrue(list.isFinishing());
		assertFalse(adapter.isDiscovering());
		assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
		assertEquals("66:77:88:99:AA:BB", shadowOf(list).getResultIntent().getStringExtra("device_address"));
	}

	// With nothing paired or found, the lists say so and their rows pick nothing.
	@Test
	public void deviceListPlaceholdersPickNothing() {
		// With no bonded devices and an empty discovery, each list holds only its placeholder
		// text, and clicking either placeholder leaves the screen open.
		shadowOf(adapter).setBondedDevices(Collections.emptySet());
		DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
		ListView paired = list.findViewById(R.id.paired_devices);
		assertEquals(text(R.string.none_paired), paired.getAdapter().getItem(0));
		list.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
		ShadowLooper.idleMainLooper();
		ListView others = list.findViewById(R.id.new_devices);
		assertEquals(text(R.string.none_found), others.getAdapter().getItem(0));
		shadowOf(paired).performItemClick(0);
		shadowOf(others).performItemClick(0);
		assertFalse(list.isFinishing());
	}

	// Send: every D-day goes to the connected socket as an object, then the end marker.
	@Test
	public void ddaysAreWrittenToTheSocket() throws Exception {
		// Two D-days are stored, and they are sent in this order, trip then met.
		day("trip", noon(3), "4", 1, 1);
		day("met", noon(-10), "3", 2, 2);
		MyDarlingLoveday a = chooseMode(0);
		pickPeer(a);
		BluetoothSocket socket = connected(a.bluetoothService);
		ShadowLooper.idleMainLooper();
		// Four bytes are the Java serialization stream header (magic and version). No row is
		// written until the looper runs the posted writes.
		assertEquals(4, shadowOf(socket).getOutputStreamSink().available()); // the stream header: rows wait on the looper
		// Each one-second step lets one posted write run: two D-days plus the end marker make
		// three.
		for (int i = 0; i < 3; i++) ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // a row a step
		List<Object> sent = written(socket, 3);
		LoveDay_Info first = (LoveDay_Info) sent.get(0);
		LoveDay_Info second = (LoveDay_Info) sent.get(1);
		assertEquals(Arrays.asList("trip", "met", -1), Arrays.asList(first.getLoveday_text(), second.getLoveday_text(),
				((LoveDay_Info) sent.get(2)).getIndex()));
		// rev2, rev3, rev4 and the date of each D-day come through unchanged.
		assertEquals(Arrays.asList("4", 1L, 1L, noon(3)), Arrays.asList(first.getRev2(), first.getRev3(), first.getRev4(), first.getLoveday_date()));
		assertEquals(Arrays.asList("3", 2L, 2L), Arrays.asList(second.getRev2(), second.getRev3(), second.getRev4()));
		// One more idle runs the finish step, which closes the screen and shows the complete
		// toast.
		ShadowLooper.idleMainLooper();
		assertTrue(a.isFinishing());
		assertEquals(text(R.string.complete), toast());
	}

	// Receive: the objects read from the socket replace the D-days.
	@Test
	public void ddaysReadFromTheSocketReplaceTheDays() throws Exception {
		day("old", noon(5), "4", 1, 1);
		MyDarlingLoveday a = chooseMode(1);
		// Receiving first asks the system for discoverability and leaves the manager listening for
		// the peer.
		assertEquals(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE, shadowOf(a).getNextStartedActivity().getAction());
		assertEquals(BluetoothManager.STATE_LISTEN, a.bluetoothService.getState());
		// The -1 index of the last object ends the rows. The sent ids 4 and 9 become the stored
		// _id values, and "old" is gone.
		send(a.bluetoothService, info(4, "trip", noon(3), 1), info(9, "met", noon(-10), 2),
				new LoveDay_Info(-1, "", -1L, -1L, 0L, "", "", -1L, -1L));
		until(a::isFinishing);
		assertEquals(Arrays.asList("4", "9"), stored("_id"));
		assertEquals(Arrays.asList("trip", "met"), stored("daytext"));
		assertEquals(Arrays.asList("1", "2"), stored("rev3"));
		assertEquals(text(R.string.complete), toast());
	}

	// No permission, Bluetooth off, nothing to send, nobody connecting, a failed connect.
	@Test
	public void ddayTransferFailuresShowTheirMessages() throws Exception {
		// Denying BLUETOOTH_CONNECT gives nobluetoothpermission; then a disabled adapter gives
		// nobluetooth. Both stop before the mode list, hence mode -1.
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.BLUETOOTH_CONNECT);
		chooseMode(-1);
		assertEquals(text(R.string.nobluetoothpermission), toast());
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
		shadowOf(adapter).setEnabled(false);
		chooseMode(-1);
		assertEquals(text(R.string.nobluetooth), toast());
		shadowOf(adapter).setEnabled(true);

		// With no D-days stored, sending shows no_dday and never asks for a device.
		MyDarlingLoveday a = chooseMode(0);
		assertEquals(text(R.string.no_dday), toast());
		assertEquals(null, shadowOf(a).getNextStartedActivityForResult());

		a = chooseMode(1);
		// Thirty seconds of looper time with no peer connecting end the wait: a timeout toast,
		// STATE_NONE and no progress dialog showing.
		ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
		assertEquals(text(R.string.connecttimeout), toast());
		assertEquals(BluetoothManager.STATE_NONE, a.bluetoothService.getState());
		assertFalse(a.progressDialog != null && a.progressDialog.isShowing());

		day("kept", noon(5), "4", 1, 1);
		a = chooseMode(1);
		// An index -2 as the only object is shown as no_diary, even for D-days, and the stored
		// "kept" row stays.
		send(a.bluetoothService, new LoveDay_Info(-2, "", -1L, -1L, 0L, "", "", -1L, -1L));
		// a is reassigned later, so the lambda needs this final copy.
		MyDarlingLoveday empty = a;
		until(empty::isFinishing);
		assertEquals(text(R.string.no_diary), toast());
		assertEquals(Arrays.asList("kept"), stored("daytext"));

		day("trip", noon(3), "4", 1, 1);
		a = chooseMode(0);
		// The pick is answered by hand instead of through pickPeer, so the adapter can be switched
		// off between the pick and the result.
		Intent request = shadowOf(a).getNextStartedActivityForResult().intent;
		Intent picked = new Intent().putExtra("device_address", "00:11:22:33:44:55");
		shadowOf(adapter).setEnabled(false); // the socket cannot be made now
		shadowOf(a).receiveResult(request, Activity.RESULT_OK, picked);
		MyDarlingLoveday failed = a;
		// The failed connect shows connectfail and returns the manager to STATE_NONE, while the
		// screen stays open.
		until(() -> text(R.string.connectfail).equals(toast()));
		assertEquals(BluetoothManager.STATE_NONE, failed.bluetoothService.getState());
		assertFalse(failed.isFinishing());
	}

	private static long diary(String body, byte[] image) {
		ContentValues v = new ContentValues();
		v.put("location", "park");
		v.put("star", "1");
		v.put("body", body);
		v.put("date", noon(-1));
		v.put("rev1", "");
		v.put("rev2", "");
		v.put("rev3", 0L);
		v.put("rev4", 0L);
		v.put("image", image);
		// The provider returns the new row's URI, and its last segment is the row id.
		return Long.parseLong(resolver.insert(MyDarlingProvider_Diary.CONTENT_URI, v).getLastPathSegment());
	}

	/**
	 * The diary screen opened by openDiaryBluetooth is kept so the receive test can check that it
	 * closes.
	 */
	private MyDarlingDiary diary;

	/** Diary settings (diary tab 4), row 4, confirmed: DiaryBluetooth opens. */
	private DiaryBluetooth openDiaryBluetooth() {
		diary = Robolectric.buildActivity(MyDarlingDiary.class).setup().get();
		// The looper is idled after the page change so the settings fragment and its list exist
		// before the row click.
		diary.mPager.setCurrentItem(4);
		ShadowLooper.idleMainLooper();
		shadowOf(diary.settingFragment.settingListView).performItemClick(4);
		confirm(latest());
		Intent next = shadowOf(diary).getNextStartedActivity();
		assertEquals(DiaryBluetooth.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(DiaryBluetooth.class, next).setup().get();
	}

	// Send: from the diary settings, every diary with its image goes to the socket.
	@Test
	public void diariesAreWrittenToTheSocket() throws Exception {
		// The first diary carries an image and the second none, so both cases cross the socket.
		diary("first", new byte[] { 1, 2, 3 });
		diary("second", null);
		DiaryBluetooth bt = openDiaryBluetooth();
		bt.findViewById(R.id.btnTransfer).performClick();
		pickPeer(bt);
		BluetoothSocket socket = connected(bt.bluetoothService);
		ShadowLooper.idleMainLooper();
		// As in the D-day send: only the header has been written until the posted row writes run.
		assertEquals(4, shadowOf(socket).getOutputStreamSink().available()); // the stream header: rows wait on the looper
		for (int i = 0; i < 3; i++) ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // a row a step
		List<Object> sent = written(socket, 3);
		Diary_Info first = (Diary_Info) sent.get(0);
		assertEquals(Arrays.asList("first", "park", "1"), Arrays.asList(first.getBody(), first.getLocation(), first.getStar()));
		assertArrayEquals(new byte[] { 1, 2, 3 }, first.getImage());
		assertEquals("second", ((Diary_Info) sent.get(1)).getBody());
		assertEquals(-1, ((Diary_Info) sent.get(2)).getIndex());
		ShadowLooper.idleMainLooper();
		assertTrue(bt.isFinishing());
		assertEquals(text(R.string.complete), toast());
	}

	// Receive: the diaries read from the socket replace the stored ones and the open diary screens close.
	@Test
	public void diariesReadFromTheSocketReplaceThemAndCloseTheDiary() throws Exception {
		diary("mine", null);
		DiaryBluetooth bt = openDiaryBluetooth();
		// A separate diary list screen is opened so the test can see that a receive closes it as
		// well.
		MyDarlingDiary_List open = Robolectric.buildActivity(MyDarlingDiary_List.class).setup().get();
		bt.findViewById(R.id.btnReceive).performClick();
		// The second constructor value is the index: 12 becomes the stored id, and -1 in the next
		// object ends the rows.
		send(bt.bluetoothService,
				new Diary_Info(0, 12, 0, "beach", "0", "theirs", noon(-2), "", "", 0L, 0L, new byte[] { 9, 8 }),
				new Diary_Info(0, -1, -1, "", "", "", -1L, "", "", -1L, -1L, null));
		until(bt::isFinishing);
		Cursor c = resolver.query(MyDarlingProvider_Diary.CONTENT_URI, null, null, null, null);
		assertEquals(1, c.getCount());
		c.moveToFirst();
		// Columns 0, 1, 3 and 9 hold the id, location, body and image, in the order diary()
		// inserts them.
		assertEquals(Arrays.asList(12, "beach", "theirs"), Arrays.asList(c.getInt(0), c.getString(1), c.getString(3)));
		assertArrayEquals(new byte[] { 9, 8 }, c.getBlob(9));
		c.close();
		assertTrue(open.isFinishing());
		assertTrue(diary.isFinishing());
	}

	// A receive that breaks off after a row, or gets no diaries, keeps the stored ones.
	@Test
	public void aBrokenOrEmptyReceiveKeepsTheDiaries() throws Exception {
		diary("mine", null);
		DiaryBluetooth bt = openDiaryBluetooth();
		bt.findViewById(R.id.btnReceive).performClick();
		BluetoothSocket socket = send(bt.bluetoothService,
				new Diary_Info(0, 12, 0, "beach", "0", "theirs", noon(-2), "", "", 0L, 0L, null));
		// Closing the feeder after one row breaks the stream mid-transfer; the app reports
		// connectlost and stores nothing from it.
		shadowOf(socket).getInputStreamFeeder().close();
		until(() -> text(R.string.connectlost).equals(toast()));
		bt.findViewById(R.id.btnReceive).performClick();
		// A second receive that gets only index -2 closes with no_diary, so the stored "mine" is
		// still the only row.
		send(bt.bluetoothService, new Diary_Info(0, -2, -1, "", "", "", -1L, "", "", -1L, -1L, null));
		until(bt::isFinishing);
		assertEquals(text(R.string.no_diary), toast());
		Cursor c = resolver.query(MyDarlingProvider_Diary.CONTENT_URI, new String[] { "body" }, null, null, null);
		assertEquals(1, c.getCount());
		c.moveToFirst();
		assertEquals("mine", c.getString(0));
		c.close();
	}

	/** Records what BluetoothManager posts: "what" and, for state changes, the state. */
	private static final class Recorder extends Handler {
		/**
		 * seen logs every message, state changes as "state" plus arg1, and others by their what
		 * number; read keeps the objects of what 2.
		 */
		final List<String> seen = new ArrayList<>();
		final List<Object> read = new ArrayList<>();

		Recorder() {
			// Messages are handled on the main looper, so they are recorded only when that looper
			// runs.
			super(Looper.getMainLooper());
		}

		@Override
		public void handleMessage(Message msg) {
			seen.add(msg.what == 1 ? "state" + msg.arg1 : "" + msg.what);
			if (msg.what == 2) read.add(msg.obj);
		}
	}

	// AcceptThread and BluetoothConnectionThread through BluetoothManager: listen, accept, the read
	// loop posting each object, and the loss of the connection.
	@Test
	public void managerAcceptsReadsAndReportsTheLostConnection() throws Exception {
		Recorder handler = new Recorder();
		BluetoothManager manager = new BluetoothManager(RuntimeEnvironment.getApplication(), handler);
		manager.listenstart();
		BluetoothSocket socket = send(manager, "one", 2L);
		until(() -> handler.read.size() == 2);
		assertEquals(Arrays.asList("one", 2L), handler.read);
		// After listenstart the log shows state 1, then 4 and state 3 once the peer connects, then
		// one 2 for each object read.
		assertEquals(Arrays.asList("state1", "4", "state3", "2", "2"), handler.seen);
		// Ending the input stream ends the read loop, which posts 6 and returns the manager to
		// state 0.
		shadowOf(socket).getInputStreamFeeder().close();
		until(() -> manager.getState() == BluetoothManager.STATE_NONE);
		assertEquals(Arrays.asList("6", "state0"), handler.seen.subList(5, 7));
	}

	// An object of a class that no transfer sends is not read: the connection ends as lost.
	@Test
	public void managerRefusesObjectsOfOtherClasses() throws Exception {
		Recorder handler = new Recorder();
		BluetoothManager manager = new BluetoothManager(RuntimeEnvironment.getApplication(), handler);
		manager.listenstart();
		// Date is not read: instead of a 2, the log goes straight to 6 and state 0.
		send(manager, new Date(0));
		until(() -> manager.getState() == BluetoothManager.STATE_NONE);
		assertEquals(Arrays.asList("state1", "4", "state3", "6", "state0"), handler.seen);
	}

	// Connecting: the socket's stream carries what writeObject writes; stop() ends it without a loss report.
	@Test
	public void managerConnectsWritesAndStopsQuietly() throws Exception {
		Recorder handler = new Recorder();
		BluetoothManager manager = new BluetoothManager(RuntimeEnvironment.getApplication(), handler);
		// connect goes through state 2 before state 3. After writeObject, stop gives 3 and state 0
		// with no 6 in the log.
		manager.connect(peer, false);
		BluetoothSocket socket = connected(manager);
		manager.writeObject("hello");
		assertEquals(Arrays.asList("hello"), written(socket, 1));
		manager.stop();
		ShadowLooper.idleMainLooper();
		assertEquals(Arrays.asList("state2", "4", "state3", "3", "state0"), handler.seen);
	}
}
