/*
 * A three-wheel province, city and county picker built on LinearLayout. initdata fetches the whole
 * region tree over the network. Each province goes into province_list and its children go into
 * area_map under the province's index as a string; onFinishInflate is then called again to bind
 * the wheels. Choosing on a wheel records its index in the temp fields, reloads the city wheel
 * when the province changes, and posts REFRESH_VIEW to a handler that notifies the
 * OnSelectingListener. getSelectData and setSelectData translate between those indices and Region1
 * objects stored under the PROVINCE and CITY keys.
 */
package com.dorvoza.walkweilv.db.area;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.orhanobut.logger.Logger;
import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.net.NetHelper;
import com.dorvoza.walkweilv.ui.activity.LoginActivity;
import com.dorvoza.walkweilv.utils.ActivityManager;
import com.dorvoza.walkweilv.utils.GeneralUtil;
import com.dorvoza.walkweilv.utils.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 省市县选择器
 */
public class CityPicker extends LinearLayout {
	/**
	 * These are the keys of the maps exchanged by getSelectData and setSelectData; getSelectData
	 * fills only PROVINCE and CITY.
	 */
	public static final String PROVINCE ="PROVINCE";
	public static final String CITY = "CITY";
	public static final String AREA = "AREA";
	private ScrollerNumberPicker provincePicker;
	private ScrollerNumberPicker cityPicker;
	private ScrollerNumberPicker counyPicker;
	
	private String city_string;
	private String city_code_string;
	
	//上一次的城市选择
	private int tempProvinceIndex = 0;
	/**
	 * These indices point into province_list and city_list, and getSelectData reads them directly,
	 * so they must stay within those lists' bounds.
	 */
	private int temCityIndex = 0;
	private int tempCounyIndex = 0;

	private List<Region1> province_list = new ArrayList<Region1>();
	/**
	 * city_list holds the cities of the province currently shown and is replaced by an area_map
	 * entry whenever the province changes.
	 */
	private List<Region1> city_list = new ArrayList<Region1>();
	private List<Region1> area_list = new ArrayList<Region1>();
	/**
	 * Keys are province positions in province_list as strings, such as "0" for the first province,
	 * so a wheel index turns into a key with id + "".
	 */
	private HashMap<String, List<Region1>> area_map = new HashMap<String, List<Region1>>();



	private static final int REFRESH_VIEW = 1;
	
	private Context context;

	public CityPicker(Context context) {
		super(context);
		this.context = context;
	}

	public CityPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public void initdata(){
		loadData();
	}
	/**
	 * The request sends no parameters; on failure nothing happens and the wheels stay empty.
	 */
	private void loadData() {

		HashMap<String, String> parms = new HashMap<>();
		NetHelper.rawGet("http://region-api.example/v1/common/region/get_com_area", parms)
				.enqueue(new retrofit2.Callback<ResponseBody>() {
					@Override
					public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
						ResponseBody responseBody = response.body();
						if (responseBody == null) {
							// An error response can still carry a JSON body with a status, so its
							// error body is read the same way.
							responseBody = response.errorBody();
						}
						if (responseBody != null) {
							try {

								String json = responseBody.string();
								Logger.d(json);
								JSONObject jsonObject = new JSONObject(json);
								String status = jsonObject.optString("status");
								// An unauthorized status ends the session: all activities are
								// finished, the token and login flag are cleared, and
								// LoginActivity starts in a fresh task.
								if ("unauthorized".equals(status)) {
									GeneralUtil.toastCenterShow(context, jsonObject.optString("message"));
									ActivityManager.finishAllActivity();
									ActivityManager.clear();
									User.setAccessToken("");
									User.setLogin(false);
									Intent intent = new Intent(context, LoginActivity.class);
									intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
									intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
									context.startActivity(intent);
								} else if ("succeed".equals(status)) {
									JSONArray jsonArray = jsonObject.optJSONArray("data");

									// Each array item is one province. Province i's children are
									// parsed with fastjson straight into Region1 and stored under
									// key i, matching its position in province_list.
									for (int i = 0; i < jsonArray.length(); i++) {
										Region1 region = new Region1();
										JSONObject city = jsonArray.optJSONObject(i);
										region.setName(city.optString("name"));
										region.setParent(city.optString("parent"));
										region.setType(city.optString("type"));
										region.setValue(city.optString("value"));
										province_list.add(region);

										JSONArray thiscity = city.optJSONArray("children");
										List<Region1> city_list = JSON.parseArray(thiscity.toString(), Region1.class);
										area_map.put(i + "", city_list);
									}
									// Runs the picker binding again now that province_list is
									// filled. On the first run it is empty, so setData is skipped.
									onFinishInflate();
								}

							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(Call<ResponseBody> call, Throwable t) {

					}
				});
	}

	/**
	 * This is also called a second time from loadData once the data arrives, so it must tolerate
	 * repeating; the view lookups and listener setup simply run again.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The wheels are inflated once; the call after loading only binds them.
		if (provincePicker == null)
			LayoutInflater.from(getContext()).inflate( R.layout.city_picker, this);
		
		provincePicker = (ScrollerNumberPicker) findViewById( R.id.province);
		cityPicker = (ScrollerNumberPicker) findViewById( R.id.city);
		counyPicker = (ScrollerNumberPicker) findViewById( R.id.couny);
		
		/**
		 * 设置PICKER的省份，市，县
		 */

		if(province_list.size() > 0){
			provincePicker.setData(province_list);
			provincePicker.setDefault(0);
			city_list = area_map.get("0");
			cityPicker.setData(area_map.get("0"));
			cityPicker.setDefault(0);
		}
		
		provincePicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
			
			@Override
			public void selecting(int id, String text) {
			}
			
			@Override
			public void endSelect(int id, String text) {
				System.out.println("id-->" + id + "text----->" + text);
				if(text.equals("") || text == null)
					return;
				// When the province changes and the city wheel shows a name, the city wheel is
				// refilled with that province's cities from area_map and put back on its first
				// row. If the city wheel is empty, the handler returns before recording the new
				// index.
				if (tempProvinceIndex != id) {
					System.out.println("endselect");
					String selectCity = cityPicker.getSelectedText();
					if(selectCity ==null || selectCity.equals("")){
						return;
					}else {

						city_list = area_map.get(id + "");
						cityPicker.setData(city_list);
						cityPicker.setDefault(0);

						int lastProvinceId = Integer.valueOf(provincePicker
								.getListSize());
						if (id > lastProvinceId) {
							provincePicker.setDefault(lastProvinceId-1);
						}
					}
				}
				// Picking a province resets the city and county indices to 0, matching the
				// refilled city wheel.
				tempProvinceIndex = id;
				temCityIndex = 0;
				tempCounyIndex = 0;

				// Listeners are told through the handler, so the callback runs on the handler's
				// looper after the current event instead of inside endSelect.
				Message message = new Message();
				message.what = REFRESH_VIEW;
				handler.sendMessage(message);
			}
		});
		
		cityPicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
			
			@Override
			public void selecting(int id, String text) {
				
			}
			
			@Override
			public void endSelect(int id, String text) {
				if(text.equals("") || text == null)
					return;
				//判断与上一次的选择是否相同
				if (temCityIndex != id) {
					String selectProvince = provincePicker.getSelectedText();
					if(selectProvince ==null || selectProvince.equals("")) 
					{
						return;
					}else {
						int cityCounts = Integer.valueOf(cityPicker.getListSize());
						if(id > cityCounts){
							cityPicker.setDefault(cityCounts - 1);
						}
					}
				}
				// Changing the city resets only the county index; the province index is kept.
				temCityIndex = id;
				tempCounyIndex = 0;

				Message message = new Message();
				message.what = REFRESH_VIEW;
				handler.sendMessage(message);
			}
		});
		
		counyPicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
			
			@Override
			public void selecting(int id, String text) {
				
			}
			
			@Override
			public void endSelect(int id, String text) {
				if(text.equals("") || text == null)
					return;
				if (tempCounyIndex != id) {
					
					String selectProvince = provincePicker.getSelectedText();
					if(selectProvince ==null || selectProvince.equals("")) 
					{
						return;
					}else {
						
						String selectCity = cityPicker.getSelectedText();
						if(selectCity == null || selectCity.equals(""))
						{
							return;
						}else {
							int counyCounts = Integer.valueOf(counyPicker.getListSize());
							if(id > counyCounts){
								counyPicker.setDefault(counyCounts - 1);
							}
						}
					}
				}
				tempCounyIndex = id;

				Message message = new Message();
				message.what = REFRESH_VIEW;
				handler.sendMessage(message);			
				
			}
		});
		
	}
	
	
	private OnSelectingListener onSelectingListener;
	
	public void setOnSelectingListener(OnSelectingListener onSelectingListener) {
		this.onSelectingListener = onSelectingListener;
	}


	/**
	 * A Handler built with no Looper argument binds to the looper of the thread that constructs
	 * this view.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case REFRESH_VIEW:
				// This always passes true, so the listener learns only that a selection changed
				// and must read getSelectData itself.
				if (onSelectingListener != null)
					onSelectingListener.selected(true);
				break;
			default:
				break;
			}
		};
	};
	
	
	public interface OnSelectingListener {
		void selected(boolean selected);
	}

	public String getCity_code_string() {
		return city_code_string;
	}
	
	/**
	 * Joins the three wheel texts with no separator, so province P, city C and county X give
	 * "PCX".
	 */
	public String getCity_string() {
		city_string = provincePicker.getSelectedText() + cityPicker.getSelectedText() + counyPicker.getSelectedText();
		return city_string;
	}

	/**
	 * Looks up the Region1 objects at the stored indices; with province index 2 and city index 1
	 * the map holds province_list entry 2 and entry 1 of area_map "2".
	 */
	public Map<String,Region1> getSelectData(){
		Map<String,Region1> selectmap = new HashMap<String,Region1>();
		if(province_list.size() > 0) {
			selectmap.put(PROVINCE, province_list.get(tempProvinceIndex));
		}
		if(city_list.size() > 0) {
			selectmap.put(CITY, city_list.get(temCityIndex));
		}

		return selectmap;
	}


	/**
	 * Expects both PROVINCE and CITY entries. Names are compared rather than objects; when several
	 * match the last one wins, and when none matches the previous index is kept. The city wheel is
	 * refilled from the matched province's area_map entry before its index is searched.
	 */
	public void setSelectData(Map<String,Region1> selectmap){

		Region1 pregion = selectmap.get(PROVINCE);
		for (int i = 0; i < province_list.size(); i ++){
			if(province_list.get(i).getName().equals(pregion.getName())){
				tempProvinceIndex = i;
			}
		}
		provincePicker.setData(province_list);
		provincePicker.setDefault(tempProvinceIndex);

		Region1 cityregion = selectmap.get(CITY);
		city_list = area_map.get(tempProvinceIndex+"");
		for (int i = 0; i < city_list.size(); i ++){
			if(city_list.get(i).getName().equals(cityregion.getName())){
				temCityIndex = i;
			}
		}
		cityPicker.setData(city_list);
		cityPicker.setDefault(temCityIndex);
	}
	
}
