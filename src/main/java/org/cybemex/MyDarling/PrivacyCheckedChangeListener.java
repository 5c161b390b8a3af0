/*
 * Walks the user through consent steps with one checkbox. Each change of the box moves checkState
 * from 0 to 1 to 2 and rewrites the title, description and checkbox text. A change while in state
 * 2 records consent and leaves the screen. Nothing happens unless mode is 0.
 */
package org.cybemex.MyDarling;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.CompoundButton;

public final class PrivacyCheckedChangeListener
        implements CompoundButton.OnCheckedChangeListener {
    public PrivacyCheckedChangeListener(MyDarlingPrivacyDetail mydarlingprivacydetail) {
        privacy = mydarlingprivacydetail;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundbutton, boolean flag) {
        if(privacy.mode != 0);
        else
        if(privacy.checkState == 2)
        {
            Intent intent1;
            if(privacy.hasMainRecord())
            {
                intent1 = new Intent(privacy.getApplicationContext(), MyDarlingInfo.class);
                intent1.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            } else
            {
                intent1 = new Intent(privacy.getApplicationContext(), MyDarlingMain.class);
                intent1.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            }
            Intent intent2 = new Intent("org.cybemex.MyDaring.allupdatewidget");
            intent2.setPackage("org.cybemex.MyDarling");
            privacy.getApplicationContext().sendBroadcast(intent2);
            // commit writes synchronously, so pref_privacy_check is stored before startActivity
            // and finish run.
            SharedPreferences sharedpreferences = privacy.getSharedPreferences("org.cybemex.MyDarling_preferences", 0);
            android.content.SharedPreferences.Editor editor = sharedpreferences.edit();
            editor.putBoolean("pref_privacy_check", true);
            editor.commit();
            privacy.startActivity(intent1);
            privacy.finish();
        } else
        if(privacy.checkState == 0)
        {
            privacy.titleText.setText(R.string.privacyterm);
            privacy.descriptionText.setText(R.string.privacydescription);
            privacy.agreeCheckBox.setText(R.string.privacyagree);
            // Unchecking re-enters this listener while checkState is still 0, which repeats these
            // steps and sets 1; the outer call then sets 1 again, so one tap moves exactly one
            // step.
            privacy.agreeCheckBox.setChecked(false);
            privacy.checkState = 1;
        } else
        if(privacy.checkState == 1)
        {
            privacy.titleText.setText(R.string.locationterm);
            privacy.descriptionText.setText(R.string.locationdescription);
            privacy.agreeCheckBox.setText(R.string.locationagree);
            privacy.agreeCheckBox.setChecked(false);
            privacy.checkState = 2;
        }
    }
    
    public final MyDarlingPrivacyDetail privacy;
}
