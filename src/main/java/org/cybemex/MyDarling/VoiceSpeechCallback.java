/*
 * One-method callback for starting speech input; SpeechRecognitionCallback implements it for
 * MyDarlingMain.
 */
package org.cybemex.MyDarling;

public interface VoiceSpeechCallback {
    void onVoiceSpeechStarted();
}
