/*
 * Shows a dialog-style screen whose title and message come from the launching intent's "title" and
 * "message" extras. Cancel just closes it. Confirm passes the intent's "id" extra on to
 * NewsDetialActivity and then closes this screen, so it works as a prompt before a message's
 * detail view opens.
 */
package com.dorvoza.walkweilv.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorvoza.walkweilv.R;

public class JPushActivity extends Activity {
    @BindView(R.id.title_text)
    TextView titleText;
    @BindView(R.id.dialog_msg)
    TextView dialogMsg;
    @BindView(R.id.cancel_bt)
    Button cancelBt;
    @BindView(R.id.confirm_bt)
    Button confirmBt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jpush);
        // Binding has to follow setContentView so the ids resolve; the view fields stay null until
        // it runs.
        ButterKnife.bind(this);
        titleText.setText(getIntent().getStringExtra("title"));
        dialogMsg.setText(getIntent().getStringExtra("message"));
        cancelBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        confirmBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(JPushActivity.this, NewsDetialActivity.class);
                // If the "id" extra is missing, null is forwarded and reaches the detail screen's
                // request as is.
                intent.putExtra("id", getIntent().getStringExtra("id"));
                intent.setType("inforcation");
                // CLEAR_TOP closes any activities stacked above an existing NewsDetialActivity,
                // and NEW_TASK lets it start in a separate task when the affinity calls for it.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                JPushActivity.this.startActivity(intent);
                JPushActivity.this.finish();
            }
        });
    }
}
