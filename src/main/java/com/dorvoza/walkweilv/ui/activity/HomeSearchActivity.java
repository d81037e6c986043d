/*
 * Search screen with a history tag group and a fixed group of hot keyword tags. Searching through
 * the keyboard action, a history tag or a hot tag hides the tag area and shows the result list.
 * History is a list of strings stored as JSON in shared preferences under "search_history".
 * setTagData loads it, a click on a result item updates it, and the clear button empties it.
 */
package com.dorvoza.walkweilv.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.ui.activity.product.HotProductAdapter;
import com.dorvoza.walkweilv.ui.base.IBaseActivity;
import com.dorvoza.walkweilv.utils.SharedPreferencesUtils;
import com.dorvoza.walkweilv.widget.ClearWriteEditText;
import com.dorvoza.walkweilv.widget.tagview.TagContainerLayout;
import com.dorvoza.walkweilv.widget.tagview.TagView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeSearchActivity extends IBaseActivity {
    @BindView(R.id.search_edit)
    ClearWriteEditText searchEdit;
    @BindView(R.id.clear_story)
    ImageView clearStory;
    @BindView(R.id.history_view)
    FrameLayout historyView;
    @BindView(R.id.search_history_tag)
    TagContainerLayout searchHistoryTag;
    @BindView(R.id.hot_txt)
    TextView hotTxt;
    @BindView(R.id.back_txt)
    TextView backTxt;
    @BindView(R.id.hot_key_tag)
    TagContainerLayout hotKeyTag;
    @BindView(R.id.tag_layout)
    LinearLayout tagLayout;
    @BindView(R.id.attraction_list)
    ListView attractionList;
    private HotProductAdapter adapter;
    private List<String> hotList;
    private List<String> storyList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_search);
    }

    @Override
    public void initData() {
        showActionBar(false);
        adapter = new HotProductAdapter(this);
        hotList = new ArrayList<>();
        storyList = new ArrayList<>();
        attractionList.setAdapter(adapter);
        setOnEditorActionListener();
        setHotKey();
        setTagClick();
        setTagData();
    }

    private void setAdapterData(){
        JSONArray array = new JSONArray();
        for (int i = 0;i<10;i++){
            array.put(new JSONObject());
        }
        adapter.setData(array);
    }

    /**
     * Clearing saves the empty list, which is stored as the JSON "[]" rather than removed, and
     * hides the whole history area.
     */
    @OnClick({R.id.clear_story, R.id.back_txt})
    public void Onclick(View view) {
        switch (view.getId()){
            case R.id.clear_story:
                    storyList.clear();
                SharedPreferencesUtils.setParam("search_history",new Gson().toJson(storyList));
                searchHistoryTag.setTags(storyList);
                historyView.setVisibility(View.GONE);
                break;
            case R.id.back_txt:
                finish();
                break;
        }
    }

    private void setOnEditorActionListener() {
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Only the search action is handled, and it returns true so the keyboard treats it
                // as done. A blank query after trimming goes back to the tags instead of
                // searching.
                if(i == EditorInfo.IME_ACTION_SEARCH){
                    String content = searchEdit.getText().toString().trim();
                    if (TextUtils.isEmpty(content)){
                        attractionList.setVisibility(View.GONE);
                        tagLayout.setVisibility(View.VISIBLE);
                    }else {
                        setAdapterData();
                        tagLayout.setVisibility(View.GONE);
                        attractionList.setVisibility(View.VISIBLE);
                    }
                    return true;
                }
                return false;
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only an emptied field switches back to the tags, and typing never starts a
                // search. This check is not trimmed, so text of only spaces keeps the result list
                // visible.
                String content = editable.toString();
                if (TextUtils.isEmpty(content)){
                    attractionList.setVisibility(View.GONE);
                    tagLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * The hot keywords are a fixed list of fourteen entries, shown in the order they are added.
     */
    private void setHotKey() {
        hotList.add("京东方");
        hotList.add("九寨沟");
        hotList.add("云台山");
        hotList.add("七天连锁");
        hotList.add("少林寺");
        hotList.add("三亚");
        hotList.add("巴厘岛");
        hotList.add("花果山");
        hotList.add("日本");
        hotList.add("马来西亚");
        hotList.add("印度");
        hotList.add("巴黎");
        hotList.add("韩国");
        hotList.add("普吉岛");
        hotKeyTag.setTags(hotList);
    }

    private void setTagData(){
        String history = SharedPreferencesUtils.getParam("search_history","");
        if (!TextUtils.isEmpty(history)){
            // Gson reads the JSON array into a raw List of strings, which replaces the list made
            // in initData.
            storyList = new Gson().fromJson(history,List.class);
        }
        // With no stored history, or an empty stored list, the history area is hidden.
        if (storyList != null && storyList.size() !=0){
            searchHistoryTag.setTags(storyList);
        }else {

            historyView.setVisibility(View.GONE);
        }
    }

    /**
     * A query enters history only when a result item is clicked, and only if the field is not
     * blank after trimming.
     */
    private void setTagClick() {
        attractionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                String content = searchEdit.getText().toString().trim();
                if (!TextUtils.isEmpty(content)){
                    // A repeated query moves to the front instead of appearing twice. For example,
                    // history [a, b] and a click after searching "b" gives [b, a].
                    if (storyList.size() >0 && storyList.contains(content)){
                        storyList.remove(content);
                    }
                    // The newest query goes first, and the list has no size limit.
                    storyList.add(0,content);
                    searchHistoryTag.setTags(storyList);
                    SharedPreferencesUtils.setParam("search_history",new Gson().toJson(storyList));
                    historyView.setVisibility(View.VISIBLE);
                }
            }
        });

        searchHistoryTag.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(int i, String s) {
                // A history tag fills the field, puts the cursor at the end and shows results, but
                // does not reorder the history until a result is clicked.
                searchEdit.setText(s);
                searchEdit.setSelection(s.length());
                setAdapterData();
                tagLayout.setVisibility(View.GONE);
                attractionList.setVisibility(View.VISIBLE);
            }

            @Override
            public void onTagLongClick(int i, String s) {

            }

            @Override
            public void onTagCrossClick(int i) {

            }
        });

        hotKeyTag.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(int i, String s) {
                // Hot tags act like history tags, and a hot keyword joins the history only when a
                // result item is then clicked.
                searchEdit.setText(s);
                searchEdit.setSelection(s.length());
                setAdapterData();
                tagLayout.setVisibility(View.GONE);
                attractionList.setVisibility(View.VISIBLE);
            }

            @Override
            public void onTagLongClick(int i, String s) {

            }

            @Override
            public void onTagCrossClick(int i) {

            }
        });
    }
}
