package unnamed;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Toast;

import com.kakao.sdk.link.LinkClient;

import org.cybemex.MyDarling.DialogActivity;
import org.cybemex.MyDarling.KakaoLinkCallback;
import org.cybemex.MyDarling.R;

/**
 * Confirm of the widget's message input: sends the typed text through the messenger of the
 * darling's last message (msgtype, the codes MessengerNotificationService stores): 1001 through a
 * Kakao link (KakaoLinkCallback starts it or reports the failure), 1002 to 1006 as text handed to
 * that messenger app. Then the dialog activity closes.
 */
public final class SendMessageListener implements DialogInterface.OnClickListener {
    public final DialogActivity activity;
    public final int msgtype;
    public final EditText input;

    public SendMessageListener(DialogActivity activity, int msgtype, EditText input) {
        this.activity = activity;
        this.msgtype = msgtype;
        this.input = input;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String message = input.getText().toString().trim();
        if (msgtype == 1001) {
            LinkClient.getInstance().defaultTemplate(activity, message, new KakaoLinkCallback(this));
        } else {
            String packageName = getMessengerPackage(msgtype);
            if (packageName != null) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, message);
                intent.setPackage(packageName);
                try {
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(activity.getApplicationContext(), R.string.fail, Toast.LENGTH_LONG).show();
                }
            }
        }
        activity.finish();
    }

    /** The messenger package of a message type, as MessengerNotificationService assigns them. */
    public static String getMessengerPackage(int msgtype) {
        switch (msgtype) {
            case 1001:
                return "com.kakao.talk";
            case 1002:
                return "jp.naver.line.android";
            case 1003:
                return "com.whatsapp";
            case 1004:
                return "com.tencent.mm";
            case 1005:
                return "com.facebook.orca";
            case 1006:
                return "com.skype.raider";
            default:
                return null;
        }
    }
}
