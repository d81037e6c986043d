package com.dorvoza.walkweilv.ui.activity.account;

import android.text.Html;
import android.widget.TextView;

import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.ui.base.BaseActivity;

/**
 * The platform terms (the HTML of RuleText.rule) shown as styled text; opened from the ERP
 * application form's "rules" link.
 */
public class HtmlTagTextActivity extends BaseActivity {

    @Override
    public int setLayout() {
        return R.layout.activity_html_tag_text;
    }

    @Override
    public void initView() {
        setTitle("平台服务条款");
        TextView tv = (TextView) findViewById(R.id.tv);
        tv.setText(Html.fromHtml(RuleText.rule));
    }

    @Override
    public void initData() {
    }
}
