/*
 * Starts the platform speech recognizer for the D-day screen with the free-form model, the Korean
 * language tag, the example prompt and at most five results. The results come back to
 * MyDarlingDday under request code 1007.
 */
package org.cybemex.MyDarling;

import android.content.Intent;
import android.speech.RecognizerIntent;
import android.widget.Toast;

import java.util.Locale;

public final class SpeechRecognitionStarter implements VoiceSpeechCallback {
    public final MyDarlingDday dday;

    public SpeechRecognitionStarter(MyDarlingDday dday) {
        this.dday = dday;
    }

    @Override
    public void onVoiceSpeechStarted() {
        try {
            Intent i = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            i.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            i.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.KOREAN.toLanguageTag());
            i.putExtra(RecognizerIntent.EXTRA_PROMPT, dday.getString(R.string.speech_example));
            i.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 5);
            dday.startActivityForResult(i, 1007);
        } catch (Exception e) {
            // Any exception, such as ActivityNotFoundException when no recognizer is installed,
            // becomes a long toast instead of a crash.
            Toast.makeText(dday.getApplicationContext(), "No Speech support", Toast.LENGTH_LONG).show();
        }
    }
}
