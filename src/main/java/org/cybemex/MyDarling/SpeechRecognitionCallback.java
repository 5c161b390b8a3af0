/*
 * Starts the platform speech recognizer for MyDarlingMain, asking for free-form Korean speech with
 * up to five results. The results return to main's onActivityResult under request code 1007.
 */
package org.cybemex.MyDarling;

import android.content.Intent;
import android.speech.RecognizerIntent;
import android.widget.Toast;

import java.util.Locale;

public final class SpeechRecognitionCallback implements VoiceSpeechCallback {
    public final MyDarlingMain main;

    public SpeechRecognitionCallback(MyDarlingMain main) {
        this.main = main;
    }

    @Override
    public final void onVoiceSpeechStarted() {
        Intent i;
        try {
            i = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            i.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            i.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.KOREAN.toLanguageTag());
            i.putExtra(RecognizerIntent.EXTRA_PROMPT, main.getString(R.string.speech_example));
            i.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 5);

            main.startActivityForResult(i, 1007);
        } catch (Exception e) {
            Toast.makeText(main.getApplicationContext(),
                    "No Speech support",
                    Toast.LENGTH_LONG).show();
        }
    }
}
