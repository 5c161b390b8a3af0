/*
 * A dialog with year, month and day number pickers plus speech, confirm and cancel buttons. The
 * constructor runs setup, which inflates voice_date_picker, sets the picker ranges and starting
 * values, styles the speech button by app theme and gives each button a
 * VoiceDatePickerButtonListener. setDate, setDateListener and setVoiceSpeechCallback then change
 * the values or store the callbacks.
 */
package org.cybemex.MyDarling;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;

import java.util.Locale;

import unnamed.VoiceDatePickerButtonListener;

public class VoiceDatePicker extends AlertDialog {
    public final Context context;
    /**
     * dateSetListener and speechCallback stay null until their setters are called.
     */
    public DatePickerDialog.OnDateSetListener dateSetListener;
    public VoiceSpeechCallback speechCallback;

    /**
     * The pickers are assigned in setup, so setDate works only after construction.
     */
    public NumberPicker yearPicker;
    public NumberPicker monthPicker;
    public NumberPicker dayPicker;

    public void setDate(int iValueO, int iValue1, int iValue2) {
        yearPicker.setValue(iValueO);
        monthPicker.setValue(iValue1);
        dayPicker.setValue(iValue2);
    }

    public void setDateListener(DatePickerDialog.OnDateSetListener dateSetListener) {
        this.dateSetListener = dateSetListener;
    }

    public void setVoiceSpeechCallback(VoiceSpeechCallback speechCallback) {
        this.speechCallback = speechCallback;
    }

    /**
     * Month values here run from 1 to 12, not from 0 as in DatePicker callbacks.
     */
    public VoiceDatePicker(Context context, int iValue0, int iValue1, int iValue2) {
        super(context);
        this.context = context;
        setup(iValue0, iValue1, iValue2);
    }

    public void setup(int iValueO, int iValue1, int iValue2) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.voice_date_picker, null);
        Button speechBtn = rootView.findViewById(R.id.btnSpeech);
        Button confirmBtn = rootView.findViewById(R.id.btnConfirm);
        Button cancelBtn = rootView.findViewById(R.id.btnCancel);
        String strCurrentTheme = MyDarlingCommon.getCurrentAppTheme(context);

        // An unknown theme name falls back to the Theme1 button background.
        if (strCurrentTheme.equals("Theme1")) {
            speechBtn.setBackgroundResource(R.drawable.t1_round_corner_button);
        } else if (strCurrentTheme.equals("Theme2")) {
            speechBtn.setBackgroundResource(R.drawable.t2_round_corner_button);
        } else if (strCurrentTheme.equals("Theme3")) {
            speechBtn.setBackgroundResource(R.drawable.t3_round_corner_button);
        } else {
            speechBtn.setBackgroundResource(R.drawable.t1_round_corner_button);
        }

        yearPicker = rootView.findViewById(R.id.picker_year);
        monthPicker = rootView.findViewById(R.id.picker_month);
        dayPicker = rootView.findViewById(R.id.picker_day);

        // Years run from 1930 to 2050, and the day picker allows up to 31 in every month.
        yearPicker.setMinValue(1930);
        yearPicker.setMaxValue(2050);
        yearPicker.setValue(iValueO);

        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);
        monthPicker.setValue(iValue1);

        dayPicker.setMinValue(1);
        dayPicker.setMaxValue(31);
        dayPicker.setValue(iValue2);

        // The speech button is hidden unless the default locale's language is "ko".
        if (!Locale.getDefault().getLanguage().equals("ko"))
            speechBtn.setVisibility(View.GONE);

        // Each button gets its own listener instance, built with this dialog and told apart only
        // by the index 0, 1 or 2.
        speechBtn.setOnClickListener(new VoiceDatePickerButtonListener(this, 0));
        confirmBtn.setOnClickListener(new VoiceDatePickerButtonListener(this, 1));
        cancelBtn.setOnClickListener(new VoiceDatePickerButtonListener(this, 2));

        // The inflated layout becomes the dialog content, so setView must run before the dialog is
        // shown.
        setView(rootView);
    }
}
