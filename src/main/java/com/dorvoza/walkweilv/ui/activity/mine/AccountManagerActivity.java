/*
 * Shows a list of accounts and sends the header icons to other screens. initData attaches the
 * adapter to the list before setData fills it, so the list shows whatever setData hands over. The
 * back icon closes the screen, and the search and add icons open their own screens.
 */
package com.dorvoza.walkweilv.ui.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.ui.adapter.mine.AccountManagerAdapter;
import com.dorvoza.walkweilv.ui.base.IBaseActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccountManagerActivity extends IBaseActivity {

    @BindView(R.id.back_img)
    ImageView actionBack;
    @BindView(R.id.add)
    ImageView addImg;
    @BindView(R.id.search)
    ImageView searchImg;
    @BindView(R.id.account_list)
    ListView accountList;
    private AccountManagerAdapter adapter;

    @Override
    public void initData() {
        showActionBar(false);
        setTitle("账号管理");
        adapter = new AccountManagerAdapter(this);
        accountList.setAdapter(adapter);
        setData();
    }

    /**
     * Hands the adapter ten empty JSONObjects, so the list shows ten rows in which every field
     * reads as absent.
     */
    private void setData() {
        JSONArray data = new JSONArray();
        for (int i = 0; i < 10; i++) {
            JSONObject obj = new JSONObject();
            data.put(obj);
        }
        adapter.setData(data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_manager);
    }

    /**
     * One handler serves all three icons. Any other id falls into default and is ignored.
     */
    @OnClick({R.id.back_img, R.id.search, R.id.add})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.back_img:
                finish();
                break;
            case R.id.search:
                startActivity(new Intent(this,SearchAccountActivity.class));
                break;
            case R.id.add:
                startActivity(new Intent(this,AddAccountActivity.class));
                break;
            default:
                break;
        }
    }
}
