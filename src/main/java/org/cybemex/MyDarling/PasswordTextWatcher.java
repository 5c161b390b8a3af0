/*
 * Drives the four-digit diary code screen as a state machine on DiarySetPassword's mode. Each
 * change that leaves exactly four characters is parsed and handled by mode. Mode 100 stores a
 * first entry and moves to 101, and 101 saves the code if the entry matches. Mode 102 checks the
 * saved code and moves to 100, 103 clears the code, and 104 opens the diary. Mismatches set status
 * 201, and every path that does not finish the activity ends with updateMessage.
 */
package org.cybemex.MyDarling;

import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

public final class PasswordTextWatcher implements TextWatcher {
    public final DiarySetPassword activity;

    public PasswordTextWatcher(DiarySetPassword activity) {
        this.activity = activity;
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only a length of exactly four triggers work; shorter or longer input is ignored here.
        if (activity.passwordInput.getText().length() == 4) {
            if(activity.mode == 100) {
                activity.tempPasswd = Integer.valueOf(activity.passwordInput.getText().toString());
                activity.mode = 101;
            }
            else if(activity.mode == 101) {
                activity.attempts = Integer.valueOf(activity.passwordInput.getText().toString());
                // On a mismatch mode stays 101, so the next four digits are compared with the same
                // first entry.
                if(activity.tempPasswd == activity.attempts) {
                    SharedPreferences.Editor prefsWriter = activity.prefs.edit();
                    prefsWriter.putInt("DiaryPasswd", activity.attempts);
                    prefsWriter.commit();

                    Toast.makeText(activity.getBaseContext(), R.string.diarypasswd_set_ok, Toast.LENGTH_SHORT).show();
                    activity.finish();
                    return;
                }
                activity.status = 201;
            }
            else if(activity.mode == 102) {
                // Mode 102 verifies the current code before a change: a match switches to mode 100
                // with status 200, so the next entry starts a new code.
                if (activity.savedPasswd == Integer.valueOf(activity.passwordInput.getText().toString())) {
                    activity.mode = 100;
                    activity.status = 200;
                } else
                    activity.status = 201;
            }
            else if(activity.mode == 103) {
                if(activity.savedPasswd == Integer.valueOf(activity.passwordInput.getText().toString())) {
                    SharedPreferences.Editor prefsWriter = activity.prefs.edit();
                    // -1 marks no code; DiarySettingItemClickListener treats the same value as
                    // already released.
                    prefsWriter.putInt("DiaryPasswd", -1);
                    prefsWriter.commit();

                    Toast.makeText(activity.getBaseContext(), R.string.diarypasswd_release_ok, Toast.LENGTH_SHORT).show();
                    activity.finish();
                    return;
                }
                else
                    activity.status = 201;
            }
            else
            if(activity.mode == 104) {
                if(activity.savedPasswd == Integer.valueOf(activity.passwordInput.getText().toString())) {
                    activity.startActivity(new Intent(activity.getApplicationContext(), MyDarlingDiary.class));
                    activity.finish();
                    return;
                }
                else
                    activity.status = 201;
            }
            activity.updateMessage();
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public final void afterTextChanged(Editable s) {}
}
