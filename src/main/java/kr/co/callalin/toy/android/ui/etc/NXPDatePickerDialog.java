package kr.co.callalin.toy.android.ui.etc;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.arena.resource.LayoutResources;

import kr.co.callalin.toy.android.ui.NPDialogBase;
import kr.co.callalin.toy.android.ui.etc.view.NXPDatePickerView;

/**
 * The year and month picker of the funds-settlement flow (NXPDatePickerView) in a dialog: the
 * listener gets the picked year and month, or the cancel, and the dialog closes either way.
 */
public class NXPDatePickerDialog extends NPDialogBase {
    private NXPDatePickerView.NXPDatePcikerListener datePickerListener;

    public static NXPDatePickerDialog newInstance(Activity activity) {
        NXPDatePickerDialog dialog = new NXPDatePickerDialog();
        Bundle args = new Bundle();
        args.putInt("android:theme", getToyDefaultTheme(activity));
        dialog.setArguments(args);
        return dialog;
    }

    public void setDatePickerListener(NXPDatePickerView.NXPDatePcikerListener listener) {
        this.datePickerListener = listener;
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        NXPDatePickerView view = (NXPDatePickerView) inflater.inflate(LayoutResources.nxp_date_picker_view, container, false);
        view.setOnDatePickerListener(new NXPDatePickerView.NXPDatePcikerListener() {
            @Override
            public void onConfirm(int year, int month) {
                if (datePickerListener != null) {
                    datePickerListener.onConfirm(year, month);
                }
                dismiss();
            }

            @Override
            public void onCancel() {
                if (datePickerListener != null) {
                    datePickerListener.onCancel();
                }
                dismiss();
            }
        });
        return view;
    }
}
