/*
 * Builds a city-picker list from three card types and chooses each entry's type from its
 * dictionday value and the next entry's.
 */
package com.dorvoza.walkweilv.ui.adapter;

import android.content.Context;

import com.dorvoza.walkweilv.ui.base.BaseMultipleAdapter;
import com.dorvoza.walkweilv.ui.card.CityCard;
import com.dorvoza.walkweilv.ui.card.NoLineCityCard;
import com.dorvoza.walkweilv.ui.card.PyCard;

import java.util.ArrayList;
import java.util.List;

public class SelectCityAdapter extends BaseMultipleAdapter {


    public SelectCityAdapter(Context context) {
        super(context);
    }

    @Override
    public void setupCardList() {
        List<Class<?>> cardList = new ArrayList<>();
        // The cards are registered at indices 0, 1 and 2, matching the numbers getItemViewType
        // returns.
        cardList.add(PyCard.class);
        cardList.add(NoLineCityCard.class);
        cardList.add(CityCard.class);
        setCardList(cardList);
    }

    @Override
    public int getItemViewType(int position) {
        int type;
        int dictionday = getDataList().optJSONObject(position).optInt("dictionday");
        if (dictionday == 0) {
            type = 0;
        } else if (position == getCount() - 1) {
            type = 1;
        } else {
            int nextDictionday = getDataList().optJSONObject(position + 1).optInt("dictionday");
            type = nextDictionday == 0 ? 1 : 2;
        }
        return type;
    }

}
