/*
 * Starts Android speech recognition when the voice callback fires. It asks for free-form Korean
 * with the activity's example prompt and at most five results. The result comes back to the
 * activity under request code 1007.
 */
package org.cybemex.MyDarling;

import android.content.Intent;
import android.widget.Toast;

import java.util.Locale;

public final class VoiceRecognitionStarter implements VoiceSpeechCallback {
	public final MyDarlingLoveday activity;

	public VoiceRecognitionStarter(MyDarlingLoveday activity) {
		this.activity = activity;
	}

	@Override
	public final void onVoiceSpeechStarted() {
		try {
			Intent intent = new Intent("android.speech.action.RECOGNIZE_SPEECH");
			intent.putExtra("android.speech.extra.LANGUAGE_MODEL", "free_form");
			intent.putExtra("android.speech.extra.LANGUAGE", Locale.KOREAN.toLanguageTag());
			intent.putExtra("android.speech.extra.PROMPT", activity.getString(R.string.speech_example));
			intent.putExtra("android.speech.extra.MAX_RESULTS", 5);
			activity.startActivityForResult(intent, 1007);
		} catch (Exception e) {
			Toast.makeText(activity.getApplicationContext(), "No Speech support", Toast.LENGTH_LONG).show();
		}
	}
}
