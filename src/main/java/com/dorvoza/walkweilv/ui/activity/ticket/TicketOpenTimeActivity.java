/*
 * Shows a single "openTime" string from the launching Intent as the page text, titled with the
 * open hours heading.
 */
package com.dorvoza.walkweilv.ui.activity.ticket;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.ui.base.IBaseActivity;

public class TicketOpenTimeActivity extends IBaseActivity {

    @BindView(R.id.tv)
    TextView tv;

    @Override
    public void initData() {
        setTitle("开放时间");
        String openTime = getIntent().getStringExtra("openTime");
        tv.setText(openTime);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket_open_time);
        // Binding must follow setContentView, since it looks up R.id.tv in the layout that was
        // just set.
        ButterKnife.bind(this);
    }
}
