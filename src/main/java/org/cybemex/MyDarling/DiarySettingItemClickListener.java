/*
 * Handles taps on the diary settings list by row position. Rows 0 and 1 open DiarySetPassword in
 * mode 100 or 103, the modes PasswordTextWatcher uses to set or clear the diary code. Row 2
 * composes an inquiry mail with device details and the stored code offset by 319. Rows 3 to 6 ask
 * for confirmation in a dialog whose buttons carry fixed codes. After every row except a row 2 tap
 * with no code stored, the list is reselected and focused.
 */
package org.cybemex.MyDarling;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import java.util.Locale;

import unnamed.CancelClickListener;
import unnamed.ConfirmClickListener;

public final class DiarySettingItemClickListener implements AdapterView.OnItemClickListener {
    public final DiarySetting activity;

    public DiarySettingItemClickListener(DiarySetting context) {
        activity = context;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        Intent configPasswdIntent;
        if (position == 0) {
            (configPasswdIntent = new Intent(activity.getActivity(), DiarySetPassword.class)).putExtra("mode", 100);
            activity.getActivity().startActivity(configPasswdIntent);
        } else if (position == 1) {
            (configPasswdIntent = new Intent(activity.getActivity(), DiarySetPassword.class)).putExtra("mode", 103);
            activity.getActivity().startActivity(configPasswdIntent);
        } else if (position == 2) {
            int diaryPasswd = activity.getActivity().getSharedPreferences("MyDarlingSharedPref", Context.MODE_PRIVATE).getInt("DiaryPasswd", -1);
            // -1 means no code is stored, the same value PasswordTextWatcher writes on release;
            // this early return also skips the focus steps at the end.
            if (diaryPasswd == -1) {
                Toast.makeText(activity.getActivity(), R.string.diarypasswd_already_release, Toast.LENGTH_SHORT).show();
                return;
            } else
                {
                    StringBuilder msgSb;
                    // The mail carries the stored value plus 319, never the value itself. Example:
                    // a stored 1234 is sent as 1553.
                    int encryptedPasswd = diaryPasswd + 319;
                    String string = "";
                    // Builds a device line from model, manufacturer and brand, each upper-cased
                    // with Locale.US and followed by a space, then the SDK level. Example: x1,
                    // maker, brand on SDK 34 gives X1 MAKER BRAND 34.
                    String model = Build.MODEL;
                    model = model.toUpperCase(Locale.US);
                    model += " ";
                    string += model;
                    model = Build.MANUFACTURER;
                    model = model.toUpperCase(Locale.US);
                    model += " ";
                    string += model;
                    model = Build.BRAND;
                    model = model.toUpperCase(Locale.US);
                    model += " ";
                    string += model;
                    model = Integer.toString(Build.VERSION.SDK_INT);
                    string += model;
                    model = string;

                    (msgSb = new StringBuilder()).append(model);
                    // The body is the device line, a newline, then Encrypted Password: followed by
                    // the offset value and a final newline.
                    model = "\n";
                    msgSb.append(model);
                    msgSb.append("Encrypted Password:");
                    msgSb.append(encryptedPasswd);
                    msgSb.append("\n");
                    model = msgSb.toString();

                    String subject = "DiaryPassword Inquiry";
                    String toDl = "inquiry@mail.example";

                    string = "mailto:";

                    Intent mIntent = new Intent(Intent.ACTION_SENDTO);
                    mIntent.setData(Uri.parse(string));
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                    intent.putExtra(Intent.EXTRA_EMAIL, new String [] { toDl });
                    intent.putExtra(Intent.EXTRA_TEXT, model);
                    // The mailto: ACTION_SENDTO selector limits the chooser to apps that handle
                    // mail addresses, while subject, recipient and body travel as ACTION_SEND
                    // extras.
                    intent.setSelector(mIntent);
                    activity.startActivity(intent);
                }
            }
        else if (position == 3) {
            // Rows 3 to 6 differ only in message and codes: confirm codes 2, 0, 3 and 1 pair with
            // cancel codes 6, 4, 7 and 5. setCancelable(false) means the dialog closes only
            // through its buttons.
            AlertDialog.Builder builder = new AlertDialog.Builder(activity.getActivity());
            builder.setMessage(R.string.diaryclear_warning).setCancelable(false).setPositiveButton(R.string.confirm,
                    new ConfirmClickListener(activity, 2)).setNegativeButton(R.string.cancel,new CancelClickListener(6));
            builder.create().show();
        }
        else if (position == 4) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity.getActivity());
            builder.setMessage(R.string.btcomm_warning).setCancelable(false).setPositiveButton(R.string.confirm,
                    new ConfirmClickListener(activity, 0)).setNegativeButton(R.string.cancel,new CancelClickListener(4));
            builder.create().show();
        }

    else if (position == 5) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity.getActivity());
        builder.setMessage(R.string.backupdiary_warning).setCancelable(false).setPositiveButton(R.string.confirm,
                new ConfirmClickListener(activity, 3)).setNegativeButton(R.string.cancel,new CancelClickListener(7));
        builder.create().show();
    }
    else if (position == 6) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity.getActivity());
        builder.setMessage(R.string.restorediary_warning).setCancelable(false).setPositiveButton(R.string.confirm,
                new ConfirmClickListener(activity, 1)).setNegativeButton(R.string.cancel, new CancelClickListener(5));
        builder.create().show();
    }
    // Runs for every position, including those above 6 that match no branch.
    activity.settingListView.setSelected(true);
    activity.settingListView.requestFocus();
}
}
