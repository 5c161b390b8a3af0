/*
 * Starts the system speech recognizer for the diary editor, asking for free-form Korean dictation
 * and at most five results.
 */
package org.cybemex.MyDarling;

import android.content.Intent;
import android.speech.RecognizerIntent;
import android.widget.Toast;

import java.util.Locale;

public final class DiarySpeechListener implements VoiceSpeechCallback {

    public final DiaryEdit diaryEdit;

    public DiarySpeechListener(DiaryEdit diaryEdit) {
        this.diaryEdit = diaryEdit;
    }

    @Override
    public final void onVoiceSpeechStarted() {
        try {
            Intent i = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            i.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            i.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.KOREAN.toLanguageTag());
            i.putExtra(RecognizerIntent.EXTRA_PROMPT, diaryEdit.getString(R.string.speech_example));
            i.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 5);
            // The results come back to diaryEdit's onActivityResult under request code 1007.
            diaryEdit.startActivityForResult(i, 1007);
        } catch (Exception e) {
            // When no app handles the recognition intent, startActivityForResult throws
            // ActivityNotFoundException, which is caught here and reported with a long toast.
            Toast.makeText(diaryEdit.getApplicationContext(), "No Speech support", Toast.LENGTH_LONG).show();
        }
    }
}
