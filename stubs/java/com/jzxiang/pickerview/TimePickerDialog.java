// Stand-in for jzxiang TimePickerDialog (com.jzxiang.pickerview): an hour/minute picker shown through the framework's 24h TimePickerDialog.
package com.jzxiang.pickerview;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;

import java.util.Calendar;

public class TimePickerDialog extends DialogFragment {

    private OnDateSetListener mCallBack;
    private String mCancel;
    private String mSure;
    private String mTitle;
    private int mThemeColor = Color.BLACK;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar now = Calendar.getInstance();
        final android.app.TimePickerDialog dialog = new android.app.TimePickerDialog(getActivity(),
                (view, hourOfDay, minute) -> {
                    Calendar c = Calendar.getInstance();
                    c.set(Calendar.HOUR_OF_DAY, hourOfDay);
                    c.set(Calendar.MINUTE, minute);
                    c.set(Calendar.SECOND, 0);
                    c.set(Calendar.MILLISECOND, 0);
                    if (mCallBack != null) {
                        mCallBack.onDateSet(TimePickerDialog.this, c.getTimeInMillis());
                    }
                }, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), true);
        dialog.setTitle(mTitle);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, mSure, dialog);
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, mCancel, dialog);
        dialog.setOnShowListener(d -> {
            // The theme colour here only tints the text of the two buttons, whereas the library
            // paints its title bar with it.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(mThemeColor);
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(mThemeColor);
        });
        return dialog;
    }

    public static class Builder {

        private final TimePickerDialog mDialog = new TimePickerDialog();

        // The framework picker always shows hours and minutes and has no unit labels:
        // type, hour text and minute text change nothing.
        public Builder setType(Type type) {
            return this;
        }

        public Builder setHourText(String text) {
            return this;
        }

        public Builder setMinuteText(String text) {
            return this;
        }

        public Builder setCallBack(OnDateSetListener listener) {
            mDialog.mCallBack = listener;
            return this;
        }

        public Builder setCancelStringId(String text) {
            mDialog.mCancel = text;
            return this;
        }

        public Builder setSureStringId(String text) {
            mDialog.mSure = text;
            return this;
        }

        public Builder setTitleStringId(String text) {
            mDialog.mTitle = text;
            return this;
        }

        public Builder setThemeColor(int color) {
            mDialog.mThemeColor = color;
            return this;
        }

        public TimePickerDialog build() {
            return mDialog;
        }
    }
}
