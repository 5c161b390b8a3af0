package org.cybemex.MyDarling;

import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;

/**
 * Key input of the PIN pad (R.xml.keyboard) of DiarySetPassword: a digit key (key code '0' to '9')
 * appends its digit to passwordInput, the delete key (Keyboard.KEYCODE_DELETE) removes the last
 * one. PasswordTextWatcher acts when four digits stand.
 */
public final class BasicOnKeyboardActionListener implements KeyboardView.OnKeyboardActionListener {
	public final DiarySetPassword activity;

	public BasicOnKeyboardActionListener(DiarySetPassword activity) {
		this.activity = activity;
	}

	@Override
	public void onKey(int primaryCode, int[] keyCodes) {
		Editable text = activity.passwordInput.getText();
		if (primaryCode == Keyboard.KEYCODE_DELETE) {
			int length = text.length();
			if (length > 0) {
				text.delete(length - 1, length);
			}
		} else if (primaryCode >= '0' && primaryCode <= '9') {
			text.append((char) primaryCode);
		}
	}

	@Override
	public void onPress(int primaryCode) {}

	@Override
	public void onRelease(int primaryCode) {}

	@Override
	public void onText(CharSequence text) {}

	@Override
	public void swipeLeft() {}

	@Override
	public void swipeRight() {}

	@Override
	public void swipeDown() {}

	@Override
	public void swipeUp() {}
}
