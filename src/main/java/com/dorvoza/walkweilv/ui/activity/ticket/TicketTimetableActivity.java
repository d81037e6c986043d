/*
 * Screen that shows the static ticket timetable layout, with no data loaded into it.
 */
package com.dorvoza.walkweilv.ui.activity.ticket;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.dorvoza.walkweilv.R;

public class TicketTimetableActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket_timetable);
    }
}
