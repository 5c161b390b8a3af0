/*
 * Opens a mail composer for an inquiry about the diary password, unless no password is stored. The
 * mail body carries the device model, manufacturer, brand and SDK level, plus a number derived
 * from the stored password.
 */
package org.cybemex.MyDarling;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

public final class EmailInquiryClickListener implements View.OnClickListener {
    public final DiarySetPassword owner;

    public EmailInquiryClickListener(DiarySetPassword owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        int savedPasswd = owner.savedPasswd;
        String mCat1;
        String mCat2;
        String mCat3;
        int act;
        // -1 marks that no password is set, so the click only shows a toast and sends nothing.
        if (savedPasswd == -1) {
            Toast toast = Toast.makeText(owner.getApplicationContext(), R.string.diarypasswd_already_release,
                    Toast.LENGTH_SHORT);
            toast.show();
            return;
        } else {
            // The stored value is offset by 319 before it is written, so a saved 1234 is sent as
            // 1553.
            String password = Integer.toString(savedPasswd + 319);
            mCat1 = Build.MODEL.toUpperCase(java.util.Locale.US);
            mCat2 = Build.MANUFACTURER.toUpperCase(java.util.Locale.US);
            mCat3 = Build.BRAND.toUpperCase(java.util.Locale.US);
            act = Build.VERSION.SDK_INT;
            CharSequence mText;
            mText = "Encrypted Password:" + password;
            String[] mEmail = new String[]{"inquiry@mail.example"};

            Intent chooseIntent;
            // This SENDTO intent with a bare mailto: URI becomes the selector below, so only apps
            // that handle mailto open the ACTION_SEND intent carrying subject, recipient and body.
            chooseIntent = new Intent(Intent.ACTION_SENDTO);
            chooseIntent.setData(Uri.parse("mailto:")); // only mail app

            Intent intent;
            intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_SUBJECT, "DiaryPassword Inquiry");
            intent.putExtra(Intent.EXTRA_EMAIL, mEmail);
            intent.putExtra(Intent.EXTRA_TEXT, mCat1 + " " + mCat2 + " " + mCat3 + " " + act + "\n" + mText + "\n");
            intent.setSelector(chooseIntent);
            owner.startActivity(intent);
        }
    }
}
