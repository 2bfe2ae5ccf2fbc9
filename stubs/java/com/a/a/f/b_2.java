package com.a.a.f;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.DatePicker;

import com.a.a.b.a_2;

import java.util.Calendar;

/**
 * Stand-in for the date picker library's picker view (library not served here).
 * Wraps Android's DatePickerDialog: c() shows it, j() is the dialog, i() the picker view inside
 * it. Confirming calls the builder's listener with the picked date at midnight.
 */
public class b_2 {

    private final DatePickerDialog dialog;

    public b_2(final a_2 options) {
        Calendar initial = options.getDate() != null ? options.getDate() : Calendar.getInstance();
        dialog = new DatePickerDialog(options.getContext(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar picked = Calendar.getInstance();
                picked.clear();
                picked.set(year, month, dayOfMonth);
                options.getListener().a(picked.getTime(), view);
            }
        }, initial.get(Calendar.YEAR), initial.get(Calendar.MONTH), initial.get(Calendar.DAY_OF_MONTH));
        DatePicker picker = dialog.getDatePicker();
        if (options.getStartDate() != null) {
            picker.setMinDate(options.getStartDate().getTimeInMillis());
        }
        if (options.getEndDate() != null) {
            picker.setMaxDate(options.getEndDate().getTimeInMillis());
        }
        picker.updateDate(initial.get(Calendar.YEAR), initial.get(Calendar.MONTH), initial.get(Calendar.DAY_OF_MONTH));
        dialog.setCancelable(options.isCancelable());
        dialog.setCanceledOnTouchOutside(options.isCancelOnTouchOutside());
        if (options.getCancelListener() != null) {
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, options.getContext().getText(android.R.string.cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int which) {
                            options.getCancelListener().onClick(dialog.getButton(which));
                        }
                    });
        }
    }

    /** Shows the dialog. */
    public void c() {
        dialog.show();
    }

    public Dialog j() {
        return dialog;
    }

    /** The date picker inside the dialog. */
    public ViewGroup i() {
        return dialog.getDatePicker();
    }
}
