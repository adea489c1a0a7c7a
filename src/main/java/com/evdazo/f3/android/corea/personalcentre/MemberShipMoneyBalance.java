/*
 * Balance screen where the user picks a year and month. Tapping the area that holds the year label
 * opens a month-picker dialog. Confirming shows the chosen year and month in the two labels and
 * passes them as strings to moneyBalanceRequest. The dialog is built once and kept, so later taps
 * reopen the same picker.
 */
package com.evdazo.f3.android.corea.personalcentre;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.udview.MonthPicker;
import com.evdazo.f3.ec602727.android.R;

public class MemberShipMoneyBalance extends UI {

    private TextView mYearTv;
    private TextView mMonthTv;

    /**
     * Created on the first showDialog call and reused afterwards, so the picker keeps its last
     * selection between openings.
     */
    private AlertDialog mDatePickerDialog;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.framework_usercentre_member_ship_card_balance);
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        mYearTv = (TextView) findViewById(R.id.year_tv);
        mMonthTv = (TextView) findViewById(R.id.month_tv);
        ((View) mYearTv.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog();
            }
        });
    }

    public void showDialog() {
        if (mDatePickerDialog == null) {
            final MonthPicker monthPicker = new MonthPicker(this);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.choose_month))
                    .setView(monthPicker)
                    .setPositiveButton(getString(R.string.done),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(
                                        DialogInterface dialogInterface, int i) {
                                    // Values are read only when Done is pressed. They are shown as
                                    // plain integers, with no padding, through string
                                    // concatenation.
                                    int year = monthPicker.getSelectedYear();
                                    int month = monthPicker.getSelectedMonth();
                                    mYearTv.setText("" + year);
                                    mMonthTv.setText("" + month);
                                    // The same integers are converted with String.valueOf for the
                                    // request, matching what the labels show.
                                    moneyBalanceRequest(String.valueOf(year), String.valueOf(month));
                               }
                            });
            mDatePickerDialog = builder.create();
        }
        mDatePickerDialog.show();
    }

    private void moneyBalanceRequest(String year, String month) {

    }
}
