/*
 * Shows one city entry as a card: the item is read as a JSON object and its "name" fills the city
 * text view.
 */
package com.dorvoza.walkweilv.ui.card;

import android.view.View;
import android.widget.TextView;

import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.ui.base.BaseCard;

import org.json.JSONObject;

public class CityCard extends BaseCard {

    private TextView cityView;

    @Override
    public int getLayoutId() {
        return R.layout.card_city;
    }

    @Override
    protected void initView(View view) {
        cityView = (TextView) view.findViewById(R.id.city_view);
    }

    @Override
    public void initData(Object obj, int position) throws Exception {
        // The item's toString() must be a valid JSON object, or the JSONException propagates out
        // of initData; a missing "name" shows as an empty string.
        JSONObject jsonObject = new JSONObject(obj.toString());
        cityView.setText(jsonObject.optString("name"));
    }


}
