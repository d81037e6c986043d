/*
 * Shows the help centre as a list. The titles and contents come from two string-array resources
 * and are paired into HelpBean items, which HelpListAdapter shows in helpList.
 */
package com.dorvoza.walkweilv.ui.activity;

import android.os.Bundle;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.ui.adapter.HelpListAdapter;
import com.dorvoza.walkweilv.ui.base.BaseActivity;
import com.dorvoza.walkweilv.ui.card.HelpBean;

import java.util.ArrayList;
import java.util.List;

public class HelpActivity extends BaseActivity {

    private HelpListAdapter adapter;
    private List<HelpBean> datas = new ArrayList<>();
    @BindView(R.id.help_list)
    ListView helpList;
    @Override
    public int setLayout() {
        return R.layout.activity_help;
    }

    @Override
    public void initView() {
        String[] title = getStrs(R.array.help_title);
        String[] content = getStrs(R.array.help_content);
        // The loop runs over the titles and reads content at the same index, so the content array
        // needs at least as many entries as the title array.
        for (int i = 0;i<title.length;i++){
            // The last three HelpBean arguments are always empty strings here.
            HelpBean bean = new HelpBean(title[i],content[i],"","","");
            datas.add(bean);

        }
        adapter = new HelpListAdapter(this,datas);
        helpList.setAdapter(adapter);
    }

    @Override
    public void initData() {
        setTitle("帮助中心");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // helpList is only filled by this bind call, which runs after super.onCreate.
        ButterKnife.bind(this);
    }

    public String[] getStrs(int id){
        return getResources().getStringArray(id);
    }
}
