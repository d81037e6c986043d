/*
 * Shows one city entry using the same layout as CityCard, but with the text view's background
 * removed after the item's "name" is written.
 */
package com.dorvoza.walkweilv.ui.card;

import android.view.View;
import android.widget.TextView;

import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.ui.base.BaseCard;

import org.json.JSONObject;

public class NoLineCityCard extends BaseCard {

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
        JSONObject jsonObject = new JSONObject(obj.toString());
        cityView.setText(jsonObject.optString("name"));
        // Resource id 0 clears any background the card_city layout gives this view.
        cityView.setBackgroundResource(0);
    }


}
