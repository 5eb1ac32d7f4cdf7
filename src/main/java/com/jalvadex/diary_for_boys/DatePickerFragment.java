/*
 * Shows a date picker in a dialog, seeded from the Date given to newInstance, and on OK builds a
 * new Date from the picked year, month and day and passes it to the target fragment's
 * onActivityResult with RESULT_OK. The caller must set a target fragment before showing it, since
 * the OK handler calls getTargetFragment directly.
 */
package com.jalvadex.diary_for_boys;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Dialog with a date picker set to the given date; OK hands the picked date to the target
 * fragment's onActivityResult under EXTRA_DATE.
 */
public class DatePickerFragment extends DialogFragment {
    /**
     * Key of the picked Date in the result intent; the receiving fragment reads it back with this
     * same constant.
     */
    public static final String EXTRA_DATE = "com.bignerdranch.android.criminalintent.date";
    private static final String ARG_DATE = "date";
    private DatePicker mDatePicker;

    /**
     * The date goes into the arguments bundle rather than a field, so it is still there when the
     * framework re-creates the fragment and onCreateDialog runs again.
     */
    public static DatePickerFragment newInstance(Date date) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_DATE, date);
        DatePickerFragment fragment = new DatePickerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime((Date) getArguments().getSerializable(ARG_DATE));
        mDatePicker = new DatePicker(getActivity());
        // Calendar.MONTH and DatePicker both count months from zero, so the value passes through
        // unchanged: 5 March 2024 becomes (2024, 2, 5). The null listener means changes are only
        // read when OK is pressed.
        mDatePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH), null);
        return new AlertDialog.Builder(getActivity())
                .setView(mDatePicker)
                .setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // The new GregorianCalendar is at midnight local time, so any time
                                // of day in the original date is dropped; picking 20 January 2025
                                // gives exactly that day at 00:00.
                                Date date = new GregorianCalendar(mDatePicker.getYear(),
                                        mDatePicker.getMonth(), mDatePicker.getDayOfMonth()).getTime();
                                Intent intent = new Intent();
                                intent.putExtra(EXTRA_DATE, date);
                                // Only the positive button reports back; dismissing the dialog
                                // sends nothing to the target.
                                getTargetFragment().onActivityResult(getTargetRequestCode(),
                                        Activity.RESULT_OK, intent);
                            }
                        })
                .create();
    }
}
