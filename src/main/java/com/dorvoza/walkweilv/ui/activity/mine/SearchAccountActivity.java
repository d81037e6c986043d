/*
 * A search screen with a text field over an account list: the list starts with ten empty
 * placeholder entries, pressing the keyboard's search key shows or hides the list, and the back
 * text closes the screen.
 */
package com.dorvoza.walkweilv.ui.activity.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.ui.adapter.mine.AccountManagerAdapter;
import com.dorvoza.walkweilv.ui.base.IBaseActivity;
import com.dorvoza.walkweilv.widget.ClearWriteEditText;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchAccountActivity extends IBaseActivity {
    @BindView(R.id.search_edit)
    ClearWriteEditText searchEdit;
    @BindView(R.id.back_txt)
    TextView backTxt;
    @BindView(R.id.account_list)
    ListView accountList;

    private AccountManagerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_account);
    }

    @Override
    public void initData() {
        showActionBar(false);
        // The adapter must exist and be attached before setData, which hands the rows to this same
        // instance.
        adapter = new AccountManagerAdapter(this);
        accountList.setAdapter(adapter);
        setData();
        setOnEditorActionListener();
    }

    private void setData() {
        // Fills the list with ten empty JSON objects, so every row gets an object with no keys.
        JSONArray data = new JSONArray();
        for (int i = 0; i < 10; i++) {
            JSONObject obj = new JSONObject();
            data.put(obj);
        }
        adapter.setData(data);
    }

    private void setOnEditorActionListener() {
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed (returns true); any other action returns
                // false, so the default editor handling still runs.
                boolean flag = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String key = searchEdit.getText().toString().trim();
                    // Trimming first means input of only spaces counts as empty and hides the
                    // list; for example "  ab " becomes "ab" and shows it.
                    if (TextUtils.isEmpty(key)) {
                        accountList.setVisibility(View.GONE);
                    } else {
                        accountList.setVisibility(View.VISIBLE);
                    }
                    flag = true;
                }
                return flag;
            }
        });
    }

    @OnClick(R.id.back_txt)
    public void Onclick(View view) {
        // Only back_txt is handled; a click from any other view id does nothing.
        switch (view.getId()) {
            case R.id.back_txt:
                finish();
                break;
        }
    }
}
