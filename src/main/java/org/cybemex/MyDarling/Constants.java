/*
 * Gathers the app's fixed codes, keys and paths as static fields with no logic: request and result
 * codes, language and password codes, Handler message codes, notification IDs, action strings and
 * file-name suffixes. Many values repeat across groups (100 alone is NEW_DIARY, RESULT_OK,
 * LAN_KOR, PASSWORD_NEWINPUT and NOTI_JOB_ID), so a value means something only against the fields
 * it is compared with. BluetoothManager reads LOG_TAG, the BLUETOOTH_MESSAGE_ and connection codes
 * as Message what values, and BLUETOOTH_DEVICE_NAME as a Bundle key.
 */
package org.cybemex.MyDarling;

public class Constants {

    /**
     * NEW_DIARY and RESULT_OK are both 100, so a test for one value cannot tell the two apart.
     */
    public final static int NEW_DIARY = 100;
    public final static int VIEW_DIARY = 102;
    public final static int DELETE_OK = 101;
    public final static int RESULT_OK = 100;

    /**
     * Fifteen language codes run from 100 to 114 with no gaps, so a code minus LAN_KOR gives a
     * zero-based position; LAN_FRA 105 gives 5.
     */
    public final static int LAN_KOR = 100;
    public final static int LAN_ENG = 101;
    public final static int LAN_JPN = 102;
    public final static int LAN_CHN_T = 103;
    public final static int LAN_CHN_C = 104;
    public final static int LAN_FRA = 105;
    public final static int LAN_ESP = 106;
    public final static int LAN_GER = 107;
    public final static int LAN_TUR = 108;
    public final static int LAN_POR = 109;
    public final static int LAN_RUS = 110;
    public final static int LAN_ITA = 111;
    public final static int LAN_VIE = 112;
    public final static int LAN_THI = 113;
    public final static int LAN_IND = 114;

    /**
     * Password steps take 100 to 104 and outcomes 200 and 201, so a step and an outcome never
     * share a value.
     */
    public final static int PASSWORD_NEWINPUT = 100;
    public final static int PASSWORD_RECHECK = 101;
    public final static int PASSWORD_CONFIRM = 102;
    public final static int PASSWORD_RELEASE = 103;
    public final static int PASSWORD_REQUEST = 104;

    public final static int PASSWORD_SUCCESS = 200;
    public final static int PASSWORD_ERROR=201;

    /**
     * Tag passed to every Log call in BluetoothManager.
     */
    public final static String LOG_TAG = "MyDarling";

    public final static boolean IS_TSTORE_APP = false;

    /**
     * Equals LAN_ENG, 101.
     */
    public final static int CURRENT_LANGUAGE = 101;
    public final static int BLUETOOTH_MODE_SEND = 400;
    public final static int BLUETOOTH_MODE_RECEIVE = 401;
    public final static int BLUETOOTH_SEARCH_TIMEOUTVAL = 30000;
    public final static int AUTO_DATA_UPDATE = -1;
    /**
     * Twenty consecutive year strings; index i holds the first year plus i, so the last index is
     * 19.
     */
    public final static String[] YEARS = {"2011", "2012", "2013", "2014", "2015", "2016", "2017", "2018", "2019", "2020", "2021", "2022", "2023", "2024", "2025", "2026", "2027", "2028", "2029", "2030"};
    /**
     * Month numbers without leading zeros; index i holds month i + 1, so index 0 is "1" and index
     * 11 is "12".
     */
    public final static String[] MONTHS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12"};

    public final static String EXTRA_DAY_ID = "dayID";
    public final static String DIARY_DATE = "diary_date";
    public final static String EXTRA_CUREENT_PIC = "org.cybemex.MyDarling.extracurrentpic";
    public final static String EXTRA_CUREENT_LOVEDAY = "org.cybemex.MyDarling.extracurrentloveday";

    /**
     * The what codes 1 to 7 are distinct from one another, so one Handler can switch on all of
     * them; BluetoothManager sends STATE_CHANGE, WRITE, DEVICE_NAME and CONNECTION_LOST.
     */
    public final static int BLUETOOTH_MESSAGE_STATE_CHANGE = 1;
    public final static int BLUETOOTH_MESSAGE_READ = 2;
    public final static int BLUETOOTH_MESSAGE_WRITE = 3;
    public final static int BLUETOOTH_MESSAGE_DEVICE_NAME = 4;
    public static final int BLUETOOTH_CONNECTION_FAIL = 5;
    public static final int BLUETOOTH_CONNECTION_LOST = 6;
    public static final int BLUETOOTH_CONNECTION_TIMEOUT = 7;

    /**
     * These request codes reuse the numbers 1 to 3 of the message codes above, so the two groups
     * must not be compared against each other.
     */
    public static final int BLUETOOTH_REQUEST_CONNECT_DEVICE_SECURE = 1;
    public static final int BLUETOOTH_REQUEST_CONNECT_DEVICE_INSECURE = 2;
    public static final int BLUETOOTH_REQUEST_ENABLE_BT = 3;

    /**
     * Bundle key under which BluetoothManager.connected stores the remote device name.
     */
    public final static String BLUETOOTH_DEVICE_NAME = "device_name";
    public final static String BLUETOOTH_EXTRA_DEVICE_ADDRESS = "device_address";
    public final static String BLUETOOTH_TOAST = "toast";
    /**
     * READY is 0 and the other three are -1, -2 and -3, so READY is the only non-negative status.
     */
    public final static int BLUETOOTH_COMM_STATUS_COMPLETE = -1;
    public final static int BLUETOOTH_COMM_STATUS_READY = 0;
    public final static int BLUETOOTH_COMM_STATUS_NODATA = -2;
    public final static int BLUETOOTH_COMM_STATUS_ERROR = -3;

    /**
     * REQUEST_LOCATION and CHANGE_ANI are both 6, and GET_LOCATION and UPDATE_NOTIFICATION are
     * both 7, so these codes are told apart only by where they are used.
     */
    public static final int REQUEST_LOCATION = 6;
    public static final int GET_LOCATION = 7;
    public final static int REQUEST_VOICE_SPEECH = 1007;
    public static final int VOICE_SPEECH_MAX_RESULTS = 5;
    public static final int CHANGE_ANI = 6;
    public static final int UPDATE_NOTIFICATION = 7;

    public static final int REQUEST_TIMEOUT = 5;

    public static final int CHECKTHEME_FROMLOCAL = 0;
    public static final int CHECKTHEME_FROMSERVER = 1;

    public static final int ELASPED = 0;
    public static final int NEXT_ELAPSED = 1;
    public static final int NOT_ELASPED = 2;

    /**
     * Event types 901 to 903 lie outside every other numeric range in this class, so they collide
     * with no other code here.
     */
    public static final int TYPE_BIRTHDAY = 901;
    public static final int TYPE_ANNIVERSARY = 902;
    public static final int TYPE_ANNIVERSARY_DPLUS = 903;

    public static final float MENU_FADE_DEGREE = 0.59f;
    public static final float MENU_SCROLL_SCALE = 0.11f;

    /**
     * CALL_MIN_DURATION must stay no greater than CALL_MAX_DURATION for the pair to describe a
     * range.
     */
    public static final int CALL_MIN_DURATION = 2;
    public static final int CALL_MAX_DURATION = 5;

    /**
     * These path suffixes begin with a slash, so they are meant to be appended to a directory path
     * that has no trailing slash.
     */
    public static final String CALLDEBUG_DATA = "/log.txt";

    public static final String GALLERY_PATH = "/MyDarlingImages";

    //Google request_code
    public static final int REQUEST_GOOGLE_SIGN_IN_FOR_LOVEDAY_BACKUP =  98;
    /**
     * The four sign-in request codes, 98, 99, 103 and 104, are distinct from one another.
     */
    public static final int REQUEST_GOOGLE_SIGN_IN_FOR_LOVEDAY_RESTORE =  99;
    public static final int REQUEST_GOOGLE_SIGN_IN_FOR_DIARY_BACKUP =  103;
    public static final int REQUEST_GOOGLE_SIGN_IN_FOR_DIARY_RESTORE =  104;

    public static final int DEFAULT_THEME_COUNT = 2;
    public final static int IMAGE_ROUND_LEVEL = 10;
    public final static int IMAGE_ROUND_LEVEL2 = 7;

    public static final int MENU_TOUCH_MARGIN = 5;

    /**
     * Notification IDs are distinct across 300 to 305 and 401 to 404.
     */
    public static final int ALARM_NOTIID_BIRTHDAY = 300;
    public static final int ALARM_NOTIID_ANNIVERSARY = 301;
    public static final int ALARM_NOTIID_BIRTHDAY_BEFORE = 303;
    public static final int ALARM_NOTIID_ANNIVERSARY_BEFORE = 304;
    public static final int ALARM_NOTIID_DIRECT_CALL = 305;

    public static final int ALARM_NOTIID_LOVEDAY =  401;
    public static final int ALARM_NOTIID_WIDGETTHEMEUPDATE = 402;
    public static final int ALARM_NOTIID_APPTHEMEUPDATE = 403;
    public static final int ALARM_NOTIID_NEWAPPUPDATE =  404;

    /**
     * Widget actions come in pairs per size, 1_1, 2_1, 4_2 and 4_3, each with its own string
     * ending in the matching digits.
     */
    public final static String ACTION_UPDATE_WIDGET_1_1 = "org.cybemex.MyDaring.updatewidget11";
    public final static String ACTION_SETTING_WIDGET_1_1 = "org.cybemex.MyDaring.actionsetting11";

    public final static String ACTION_UPDATE_WIDGET_2_1 = "org.cybemex.MyDaring.updatewidget21";
    public final static String ACTION_SETTING_WIDGET_2_1 = "org.cybemex.MyDaring.actionsetting21";

    public final static String ACTION_UPDATE_WIDGET_4_2 = "org.cybemex.MyDaring.updatewidget42";
    public final static String ACTION_UPDATE_WIDGET_4_3 = "org.cybemex.MyDaring.updatewidget43";
    public final static String ACTION_UPDATE_WIDGET_ON_REFRESH_4_2 = "org.cybemex.MyDaring.updatewidgetonrefresh42";
    public final static String ACTION_UPDATE_WIDGET_ON_REFRESH_4_3 = "org.cybemex.MyDaring.updatewidgetonrefresh43";
    public final static String ACTION_SETTING_WIDGET_4_2 = "org.cybemex.MyDaring.actionsetting42";
    public final static String ACTION_SETTING_WIDGET_4_3 = "org.cybemex.MyDaring.actionsetting43";
    public final static String ACTION_SETTING_MESSENGER_WIDGET_4_3 = "org.cybemex.MyDaring.settingmessenger43";
    public final static String ACTION_INFO_WIDGET_4_2 = "org.cybemex.MyDaring.info42";
    public final static String ACTION_INFO_WIDGET_4_3 = "org.cybemex.MyDaring.info43";
    public final static String ACTION_PREPARING_4_2 = "org.cybemex.MyDaring.preparing42";
    public final static String ACTION_PREPARING_4_3 = "org.cybemex.MyDaring.preparing43";
    public final static String ACTION_CALL_WIDGET_4_2 = "org.cybemex.MyDaring.actioncall42";
    public final static String ACTION_CALL_WIDGET_4_3 = "org.cybemex.MyDaring.actioncall43";
    public final static String ACTION_SUBMSG_WIDGET_4_2 = "org.cybemex.MyDaring.submsg42";
    public final static String ACTION_SUBMSG_WIDGET_4_3 = "org.cybemex.MyDaring.submsg43";
    public final static String ACTION_MSG_WIDGET_4_2 = "org.cybemex.MyDaring.actionmsg42";
    public final static String ACTION_MSG_WIDGET_4_3 = "org.cybemex.MyDaring.actionmsg43";
    public final static String ACTION_PIC_WIDGET_4_2 = "org.cybemex.MyDaring.pic42";
    public final static String ACTION_PIC_WIDGET_4_3 = "org.cybemex.MyDaring.pic43";
    public final static String ACTION_TOOL_WIDGET_4_2 = "org.cybemex.MyDaring.actiontool42";
    public final static String ACTION_TOOL_WIDGET_4_3 = "org.cybemex.MyDaring.actiontool43";
    public final static String ACTION_CLOSE_DIARY= "org.cybemex.MyDaring.closediary";
    public final static String ACTION_REFRESH_DIARY = "org.cybemex.MyDaring.refreshdiary";
    public final static String ACTION_ALL_UPDATE_WIDGET = "org.cybemex.MyDaring.allupdatewidget";
    public final static String ACTION_APPLY_THEME = "org.cybemex.MyDaring.applyTheme";

    public final static String ACTION_CHECK_NEWTHEME = "org.cybemex.MyDaring.check_newtheme";
    public final static String ACTION_SET_NEWTHEME = "org.cybemex.MyDaring.set_newtheme";
    public final static String ACTION_UPDATE_NEWTHEME= "org.cybemex.MyDaring.update_newtheme";
    public final static String ACTION_CHECK_NOTIFICATION = "org.cybemex.MyDaring.check_notification";
    public final static String ACTION_UPDATE_NOTIFICATION = "org.cybemex.MyDaring.update_notification";

    /**
     * These two equal the platform's broadcast action names for phone-state changes and received
     * SMS messages.
     */
    public final static String ACTION_PHONE_STATE = "android.intent.action.PHONE_STATE";
    public final static String ACTION_RECEIVE_SMS = "android.provider.Telephony.SMS_RECEIVED";

    /**
     * Messaging source codes run consecutively from 1000 to 1006.
     */
    public final static int MESSAGE_SMS = 1000;
    public final static int MESSAGE_KAKAO = 1001;
    public final static int MESSAGE_LINE = 1002;
    public final static int MESSAGE_WHATSAPP = 1003;
    public final static int MESSAGE_WECHAT = 1004;
    public final static int MESSAGE_FACEBOOK = 1005;
    public final static int MESSAGE_SKYPE = 1006;

    public final static int CHARACTER_NORMAL = 0;
    public final static int CHARACTER_ANGRY = 1;
    public final static int CHARACTER_HAPPY = 2;

    /************
     * TEST ZONE
     *************/
    public final static boolean IS_TEST_MODE = false;
    /**
     * Compile-time constants like these are copied into the classes that use them, so changing one
     * takes effect only after those classes are recompiled.
     */
    public static final boolean BLUETOOTH_MODE_SECURE = false;
    public static final boolean SS_CALLOG_ENABLE = true;


    /**
     * These three are not final, so any code can reassign them at run time and every reader sees
     * the current value rather than one fixed at compile time.
     */
    public static int UPDATED_THEME_ID = 23;
    public static String UPDATED_THEME_PKGNAME = "org.cybemex.MyDarling.THEME21";
    public static int UPDATED_THEME_APPVER = 139;

    //작업 스케줄러
    public static final int NOTI_JOB_ID = 100;
    public static final int NOTI_JOB_MIN_LATENCY = 1000;
    /**
     * Evaluates to 3,600,000, well within int range.
     */
    public static final int NOTI_JOB_PERIOD = 60*60*1000; //1시간
    public static final String BACKUP_DDAYS = "/MyDarling_BackupDdays.db";
    public static final String BACKUP_DIARYS = "/MyDarling_BackupDiaries.db";


}
