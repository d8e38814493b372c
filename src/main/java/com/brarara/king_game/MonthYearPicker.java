/*
 * Shows a dialog with a month wheel and a year wheel and hands the chosen pair to the caller's
 * listener only when OK is pressed; Cancel closes it with no callback.
 */
package com.brarara.king_game;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;

import androidx.appcompat.app.AlertDialog;

import java.util.Calendar;

public class MonthYearPicker {
    public static void show(Context context, OnDateSelectedListener listener) {
        View view = LayoutInflater.from(context).inflate(R.layout.month_year_picker, null);
        NumberPicker monthPicker = view.findViewById(R.id.monthPicker);
        NumberPicker yearPicker = view.findViewById(R.id.yearPicker);

        String[] months = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
        // Month values run 0 to 11 and show the short names, so picking "Mar" delivers 2,
        // zero-based like Calendar.MONTH.
        monthPicker.setMinValue(0);
        monthPicker.setMaxValue(months.length - 1);
        monthPicker.setDisplayedValues(months);

        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        // Years range from 2000 to ten years past the current year, starting on the current year.
        yearPicker.setMinValue(2000);
        yearPicker.setMaxValue(currentYear + 10);
        yearPicker.setValue(currentYear);

        new AlertDialog.Builder(context)
                .setTitle("Select Month & Year")
                .setView(view)
                .setPositiveButton("OK", (dialog, which) -> {
                    int month = monthPicker.getValue();
                    int year = yearPicker.getValue();
                    listener.onDateSelected(month, year);
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    public interface OnDateSelectedListener {
        void onDateSelected(int month, int year);
    }
}
