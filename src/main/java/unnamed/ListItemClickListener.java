package unnamed;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.List;

import org.cybemex.MyDarling.Constants;
import org.cybemex.MyDarling.DeviceListActivity;
import org.cybemex.MyDarling.DiaryList;
import org.cybemex.MyDarling.DiarySetPassword;
import org.cybemex.MyDarling.DiaryView;
import org.cybemex.MyDarling.Diary_Info;
import org.cybemex.MyDarling.Menu_Info;
import org.cybemex.MyDarling.MyDarlingBio;
import org.cybemex.MyDarling.MyDarlingDday;
import org.cybemex.MyDarling.MyDarlingDiary;
import org.cybemex.MyDarling.MyDarlingDiary_List;
import org.cybemex.MyDarling.MyDarlingGraph;
import org.cybemex.MyDarling.MyDarlingHelper;
import org.cybemex.MyDarling.MyDarlingInfo;
import org.cybemex.MyDarling.MyDarlingLoveday;
import org.cybemex.MyDarling.MyDarlingMain;
import org.cybemex.MyDarling.MyDarlingPic;
import org.cybemex.MyDarling.MyDarlingSetting;

/**
 * Row taps of the app's lists. code picks the list, and owner must be the type that code casts
 * it to: 1 DeviceListActivity (device picked), 2 DiaryList and 7 MyDarlingDiary_List (open the
 * diary), 4/5/6/8 the sliding menu of MyDarlingBase, MyDarlingBaseFragment,
 * MyDarlingBasePreference and MyDarlingMain.
 */
public final class ListItemClickListener implements AdapterView.OnItemClickListener {
    public final int code;
    public final Object owner;

    public ListItemClickListener(int code, Object owner) {
        this.code = code;
        this.owner = owner;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (this.code) {
            case 1: {
                // Rows read "name\naddress"; a Bluetooth address is the last 17 characters. The
                // placeholder rows (none_paired, none_found) carry no address.
                DeviceListActivity activity = (DeviceListActivity) this.owner;
                activity.bluetoothAdapter.cancelDiscovery();
                String info = ((TextView) view).getText().toString();
                String address = info.substring(Math.max(0, info.length() - 17));
                if (!BluetoothAdapter.checkBluetoothAddress(address)) {
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra(Constants.BLUETOOTH_EXTRA_DEVICE_ADDRESS, address);
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
                return;
            }
            case 2: {
                DiaryList diaryList = (DiaryList) this.owner;
                long from = diaryList.from;
                long to = diaryList.to;
                // The year view (0/0) lists only diaryList.year, so DiaryView gets that year's
                // range, which BackgroundTask case 0 keeps in selectedStart/selectedEnd.
                if (from == 0L && to == 0L) {
                    from = diaryList.selectedStart;
                    to = diaryList.selectedEnd;
                }
                openDiary(diaryList.getActivity(), diaryList.mDiaryItem, position, from, to);
                return;
            }
            case 7: {
                MyDarlingDiary_List diaryList = (MyDarlingDiary_List) this.owner;
                openDiary(diaryList, diaryList.mDiaryItem, position, diaryList.fromTime, diaryList.toTime);
                return;
            }
            case 4:
            case 5:
            case 6:
            case 8: {
                // Section headers are not Menu_Info items and do nothing.
                Object item = parent.getItemAtPosition(position);
                if (item instanceof Menu_Info) {
                    openMenu((Activity) this.owner, ((Menu_Info) item).getID());
                }
                return;
            }
            default:
                return;
        }
    }

    /**
     * Opens DiaryView on the tapped entry. DiaryView reads "From"/"To" as its range and "id" as the
     * entry's place in that range (newest first), so month header rows (index -1) are skipped and
     * not counted.
     */
    public static void openDiary(Activity activity, List<Diary_Info> items, int position, long from, long to) {
        if (items == null || position < 0 || position >= items.size() || items.get(position).getIndex() == -1) {
            return;
        }
        int entry = 0;
        for (int i = 0; i < position; i++) {
            if (items.get(i).getIndex() != -1) {
                entry++;
            }
        }
        Intent intent = new Intent(activity, DiaryView.class);
        intent.putExtra("From", from);
        intent.putExtra("To", to);
        intent.putExtra("id", entry);
        activity.startActivity(intent);
    }

    /**
     * Opens the screen of a menu entry (the same screens as MyDarlingTool) in place of the current
     * one. MENU_APPS opens the store's developer page, as the Helper's "other apps" entry does,
     * and keeps the current screen.
     */
    public static void openMenu(Activity activity, int menuId) {
        Class<?> target;
        switch (menuId) {
            case Menu_Info.MENU_DDAY:
                target = MyDarlingInfo.class;
                break;
            case Menu_Info.MENU_INFO:
                target = MyDarlingMain.class;
                break;
            case Menu_Info.MENU_PICTURE:
                target = MyDarlingPic.class;
                break;
            case Menu_Info.MENU_APPSETTING:
                target = MyDarlingSetting.class;
                break;
            case Menu_Info.MENU_LOVEGRAPH:
                target = MyDarlingGraph.class;
                break;
            case Menu_Info.MENU_LOVECAL:
                target = MyDarlingDday.class;
                break;
            case Menu_Info.MENU_LOVEDIARY: {
                // With a diary PIN stored, the diary opens through DiarySetPassword mode 104.
                SharedPreferences settings = activity.getSharedPreferences("MyDarlingSharedPref", Activity.MODE_PRIVATE);
                int diaryPasswd = settings.getInt("DiaryPasswd", -1);
                if (diaryPasswd == -1) {
                    Intent intent = new Intent(activity.getApplicationContext(), MyDarlingDiary.class);
                    activity.startActivity(intent);
                } else {
                    Intent intent = new Intent(activity.getApplicationContext(), DiarySetPassword.class);
                    intent.putExtra("mode", 104);
                    activity.startActivity(intent);
                }
                activity.finish();
                return;
            }
            case Menu_Info.MENU_LOVERHYTHM:
                target = MyDarlingBio.class;
                break;
            case Menu_Info.MENU_LOVEDAY:
                target = MyDarlingLoveday.class;
                break;
            case Menu_Info.MENU_HELP:
                target = MyDarlingHelper.class;
                break;
            case Menu_Info.MENU_APPS: {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Example Developer"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                activity.startActivity(intent);
                return;
            }
            default:
                return;
        }
        Intent intent = new Intent(activity.getApplicationContext(), target);
        activity.startActivity(intent);
        activity.finish();
    }
}
