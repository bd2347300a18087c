package com.veldaro.sports.fragment;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.NumberPicker;

import com.veldaro.sports.R;

public class PickersNumberPickerFragment extends DialogFragment  {

	private NumberPicker numberPicker;
	private DialogInterface.OnClickListener mConfirmClickListener;

	/**
	 * The listener lives only in this field and is not in the arguments. A fragment recreated from
	 * saved state therefore has none, and closes itself (see onStart).
	 */
	public static PickersNumberPickerFragment newInstance(
			DialogInterface.OnClickListener mConfirmClickListener) {
		PickersNumberPickerFragment f = new PickersNumberPickerFragment();
		f.mConfirmClickListener = mConfirmClickListener;
        return f;
    }

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private View makeNumberPicker() {
        View view = getActivity().getLayoutInflater().inflate(
                R.layout.number_picker_demo, null, false);
        numberPicker = (NumberPicker) view.findViewById(R.id.numberPicker);
        // Allowed values are 0 to 15 inclusive, starting at 0.
        numberPicker.setMinValue(0);
        numberPicker.setMaxValue(15);
	    numberPicker.setValue(0);

		return view;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public Integer getNumberPickerVal() {
		return numberPicker.getValue();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder;
		builder = new AlertDialog.Builder(getActivity(), getTheme());

		builder.setView(makeNumberPicker());
		// The confirm listener is set on the negative button, which carries the system OK label.
		// It receives BUTTON_NEGATIVE as which.
		builder.setNegativeButton(android.R.string.ok, mConfirmClickListener);

		return builder.create();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Recreated with no listener, its button would only close it; the screen that opened it
		// opens a new one for the field that regains focus.
		if (mConfirmClickListener == null) {
			dismiss();
		}
	}
}
