/*
 * Shows one of three terms texts (service, privacy or location), chosen by the "mode" extra, with
 * an agree checkbox that the user can change only in mode 0, the first-run service terms. Other
 * modes show the checkbox checked and disabled. Checkbox changes go to
 * PrivacyCheckedChangeListener. In mode 0, each onResume decides whether to move on: always
 * outside a KR locale, and in a KR locale only once pref_privacy_check is true. It then opens
 * MyDarlingInfo if the main provider has a record, or MyDarlingMain otherwise, and finishes.
 */
package org.cybemex.MyDarling;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Locale;

import org.cybemex.MyDarling.db.MyDarlingProvider_Main;

/**
 * 약관 상세 화면
 */
public class MyDarlingPrivacyDetail extends Activity {
    
    public TextView        titleText;
    public EditText        descriptionText;
    public CheckBox        agreeCheckBox;
    public int             checkState;
    
    // 0 : 첫 실행 서비스 약관 동의, 1 : 서비스 이용 약관, 2 : 개인정보 약관, 그 외 : 위치정보 약관
    public int             mode;

    /** 디비에 레코드가 존재하는지 여부 */
    public final boolean hasMainRecord() {
        boolean result = false;
        Cursor c = getContentResolver().query(MyDarlingProvider_Main.CONTENT_URI, null, null, null, null);
        if(c!=null){
            try{
                result = c.moveToFirst();
            }finally{
                c.close();
            }
        }
        return result;
    }

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacy_detail);
        
        titleText = (TextView) findViewById(R.id.textView1);
        descriptionText = (EditText) findViewById(R.id.editText1);
        agreeCheckBox = (CheckBox) findViewById(R.id.checkBox1);
        
        checkState = 0;
        
        // A missing extra defaults to 0, so the screen opens in first-run mode.
        mode = getIntent().getIntExtra("mode", 0);
        // Modes 0 and 1 show the same service text; only mode 0 leaves the checkbox editable.
        if(mode == 0) {
            titleText.setText(R.string.serviceterm);
            descriptionText.setText(R.string.servicedescription);
            agreeCheckBox.setText(R.string.serviceagree);
        } else if(mode == 1) {
            titleText.setText(R.string.serviceterm);
            descriptionText.setText(R.string.servicedescription);
            agreeCheckBox.setText(R.string.serviceagree);
            agreeCheckBox.setChecked(true);
            agreeCheckBox.setEnabled(false);
        } else if(mode == 2) {
            titleText.setText(R.string.privacyterm);
            descriptionText.setText(R.string.privacydescription);
            agreeCheckBox.setText(R.string.privacyagree);
            agreeCheckBox.setChecked(true);
            agreeCheckBox.setEnabled(false);
        } else {
            titleText.setText(R.string.locationterm);
            descriptionText.setText(R.string.locationdescription);
            agreeCheckBox.setText(R.string.locationagree);
            agreeCheckBox.setChecked(true);
            agreeCheckBox.setEnabled(false);
        }
        
        agreeCheckBox.setOnCheckedChangeListener(new PrivacyCheckedChangeListener(this));
       
    }
    
    @Override
    public void onPause() {
        super.onPause();
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
        
        // 첫실행 나감.
        if(mode == 0) {
        
            SharedPreferences prefs = this.getSharedPreferences("org.cybemex.MyDarling_preferences", Context.MODE_PRIVATE);
            boolean excute = true;
            Locale locale = getResources().getConfiguration().locale;
            // The country is upper-cased with Locale.US so the match does not depend on the device
            // language. For example, ko_KR gives "KR" and must wait for the preference, while
            // en_US keeps excute true and leaves at once.
            String country = locale.getCountry().toUpperCase(Locale.US);
            if(country.contains("KR"))
                excute = prefs.getBoolean("pref_privacy_check", false);
    
            if(excute) {
                Intent intent = null;
                if (hasMainRecord()) {
                    intent = new Intent(getApplicationContext(),
                            MyDarlingInfo.class);
                    // REORDER_TO_FRONT brings an existing instance of the target activity forward
                    // instead of stacking a new one.
                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                } else {
                    intent = new Intent(getApplicationContext(),
                            MyDarlingMain.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                }
                startActivity(intent);
                // Finishing removes this screen from the back stack, so Back does not return to
                // the terms.
                finish();
            }
            
        }
    }

}
