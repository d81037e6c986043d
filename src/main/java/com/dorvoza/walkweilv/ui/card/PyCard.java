/*
 * Shows one index letter or heading as a card: the item is parsed as a JSON object and its "name"
 * becomes the text of the py_view label.
 */
package com.dorvoza.walkweilv.ui.card;

import android.view.View;
import android.widget.TextView;

import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.ui.base.BaseCard;

import org.json.JSONObject;

public class PyCard extends BaseCard {

    private TextView pyView;

    @Override
    public int getLayoutId() {
        return R.layout.card_py;
    }

    @Override
    protected void initView(View view) {
        pyView = (TextView) view.findViewById(R.id.py_view);

    }

    @Override
    public void initData(Object obj, int position) throws Exception {
        // Parsing fails with a JSONException if the item's string form is not a JSON object; a
        // missing "name" yields empty text.
        JSONObject jsonObject = new JSONObject(obj.toString());
        pyView.setText(jsonObject.optString("name"));
    }


}
