/*
 * Lists cities for the user to choose and returns the choice to the caller. initData loads a
 * two-element list from AreaUtil.getAllCity, with a JSONArray of cities as the first element and
 * the letter-index entries as the second, and hands them to the adapter and the LetterIndexer.
 * Typing replaces both with the AreaUtil.getAllCityByKey result, and an empty box restores the
 * full set that was saved. Tapping a selectable row ends the activity with RESULT_OK and its name
 * and id extras, which RegisterActivity reads under request code 100.
 */
package com.dorvoza.walkweilv.ui.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.db.area.AreaUtil;
import com.dorvoza.walkweilv.ui.adapter.SelectCityAdapter;
import com.dorvoza.walkweilv.ui.base.BaseActivity;
import com.dorvoza.walkweilv.widget.LetterIndexer;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelectCityActivity extends BaseActivity implements View.OnClickListener{
    private ImageView backView;
    private EditText cityEdit;
    private ListView cityList;
    private LetterIndexer pyList;

    private SelectCityAdapter adatper;

    /**
     * The full list and index are kept so that clearing the search restores them without calling
     * AreaUtil again.
     */
    private JSONArray allCity;
    private List<Map<String, String>> prefixs;

    @Override
    public int setLayout() {
        return R.layout.activity_select_city;
    }

    @Override
    public void initView() {
        adatper = new SelectCityAdapter(this);

        backView = (ImageView) findViewById(R.id.back_view);
        cityEdit = (EditText) findViewById(R.id.city_edit);
        cityList = (ListView) findViewById(R.id.city_list);
        pyList = (LetterIndexer) findViewById(R.id.py_list);

        cityList.setAdapter(adatper);
        backView.setOnClickListener(this);
        pyList.setShowLetter(true);

        addTextChangedListener();
        itemClickListener();
    }

    @Override
    public void initData() {
        try {
            showActionBar(false);
            // Element 0 is cast to the city array and element 1 to the index list; any exception
            // leaves the list empty and allCity null.
            List<Object> list = AreaUtil.getAllCity();
            allCity = (JSONArray) list.get(0);
            prefixs = (List<Map<String, String>>) list.get(1);
            adatper.addDataList(allCity);
            pyList.setData(prefixs);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addTextChangedListener() {
        cityEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString();
                if(!TextUtils.isEmpty(str)){
                    try {
                        List<Object> list = AreaUtil.getAllCityByKey(str);
                        // The list is cleared first so that only matches for the current text are
                        // shown.
                        adatper.clearDataList();
                        adatper.addDataList((JSONArray) list.get(0));
                        pyList.setData((List<Map<String, String>>) list.get(1));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }else{
                    // An empty box puts back the full list and index loaded in initData.
                    adatper.clearDataList();
                    adatper.addDataList(allCity);
                    pyList.setData(prefixs);
                }

            }
        });
    }
    private void itemClickListener() {

        cityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                JSONObject obj = (JSONObject) adatper.getItem(position);
                // optInt gives 0 both for a stored 0 and for a missing "dictionday", and either
                // way the tap does nothing.
                int type = obj.optInt("dictionday");
                if (type == 0) {
                    return;
                }
                String name = obj.optString("name");
                String id1 = obj.optString("id");

                Intent intent = new Intent();
                intent.putExtra("name", name);
                intent.putExtra("id", id1);
                // The result carries the name and id as strings; RegisterActivity stores them as
                // city and cityCode.
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        pyList.setOnItemClickListener(new LetterIndexer.OnItemClickListener() {

            @Override
            public void onItemClick(String key) {
                // The index key is expected to hold a list position as decimal text, such as "12",
                // which scrolls the list to row 12.
                int position = Integer.parseInt(key);
                cityList.setSelection(position);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_view:
                finish();
                break;
        }
    }
}
