package com.welromex.content.ui.new2019;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import java.util.ArrayList;

/**
 * A shop's opening hours, one row per open day, and under them its days off when it has any
 * (offDays may be null). Rows are NAME/HOUR pairs shown by WorkingHourAdapter.
 */
public class DialogWorkingHour extends Dialog {

    private final String mTitle;
    private final ArrayList<ContentValues> mListHour;
    private final ArrayList<ContentValues> mListOffDay;

    public DialogWorkingHour(Context context, String title, ArrayList<ContentValues> listHour,
                             ArrayList<ContentValues> listOffDay) {
        super(context);
        this.mTitle = title;
        this.mListHour = listHour == null ? new ArrayList<>() : listHour;
        this.mListOffDay = listOffDay;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_working_hour);

        TextView titleTextView = findViewById(R.id.id_tv_title);
        ListView hoursListView = findViewById(R.id.id_list_hour);
        TextView offDayLabel = findViewById(R.id.id_tv_off_day);
        ListView offDaysListView = findViewById(R.id.id_list_off_day);
        Button closeButton = findViewById(R.id.id_btn_close);

        titleTextView.setText(mTitle);
        hoursListView.setAdapter(new WorkingHourAdapter(getContext(), mListHour));
        if (mListOffDay == null || mListOffDay.isEmpty()) {
            offDayLabel.setVisibility(View.GONE);
            offDaysListView.setVisibility(View.GONE);
        } else {
            offDayLabel.setText(NailSpaApplication.getInstance().getStringTranslated("off_days"));
            offDaysListView.setAdapter(new WorkingHourAdapter(getContext(), mListOffDay));
        }
        closeButton.setText(NailSpaApplication.getInstance().getStringTranslated("close"));
        closeButton.setOnClickListener(v -> dismiss());
    }
}
