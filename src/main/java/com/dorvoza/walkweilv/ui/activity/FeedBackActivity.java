/*
 * Takes up to 200 characters of feedback and shows a live count under the box. On the action
 * button, it passes the trimmed text, with the app name in the subject, to a chooser of apps that
 * accept plain text.
 */
package com.dorvoza.walkweilv.ui.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.ui.base.BaseActivity;
import com.dorvoza.walkweilv.utils.GeneralUtil;

/**
 * Feedback form, opened from About. The backend has no feedback endpoint, so "提交" hands the text
 * to an app the user picks (mail, chat) through the system share sheet.
 */
public class FeedBackActivity extends BaseActivity {

    /**
     * Used by the input filter, the hint and the counter, so all three change together.
     */
    private static final int MAX_LENGTH = 200;

    private EditText feedbackEdit;
    private TextView numText;

    @Override
    public int setLayout() {
        return R.layout.activity_feed_back;
    }

    @Override
    public void initView() {
        setTitle("意见反馈");
        setActionMoreContent("提交");
        feedbackEdit = (EditText) findViewById(R.id.edit_text);
        numText = (TextView) findViewById(R.id.remark_num);
        // The filter caps both typed and pasted text, so the counter never passes MAX_LENGTH.
        feedbackEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_LENGTH)});
        feedbackEdit.setHint("请输入您的意见或建议（最多" + MAX_LENGTH + "个字）");
        numText.setText("0/" + MAX_LENGTH);
        feedbackEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts every character, spaces included, while submission trims, so "  a " shows
                // 4/200.
                numText.setText(s.length() + "/" + MAX_LENGTH);
            }
        });
    }

    @Override
    public void initData() {
    }

    @Override
    public void moreListener() {
        String content = feedbackEdit.getText().toString().trim();
        // Text of only whitespace trims to empty and is rejected with a toast.
        if (content.isEmpty()) {
            GeneralUtil.toastCenterShow(this, "请输入反馈内容");
            return;
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + "意见反馈");
        send.putExtra(Intent.EXTRA_TEXT, content);
        // createChooser shows the app picker every time rather than a remembered default.
        startActivity(Intent.createChooser(send, "发送反馈"));
    }
}
