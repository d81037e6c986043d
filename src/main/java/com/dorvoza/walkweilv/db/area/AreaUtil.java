/*
 * Reads the region table of the bundled localarea3.db database through AssetsDatabaseManager and
 * turns its rows into Region1 objects, names, ids or JSON city indexes. Each query method gets the
 * database by name, walks a cursor, closes the cursor and then closes the database by the same
 * name. Region names go through a UTF-8 byte round trip before use. Entries named 全国 are dropped
 * from the child lists and the city indexes. The two city-index methods return a two-item list: a
 * flat JSONArray of group headers and cities, then a list of header positions into that array.
 */
package com.dorvoza.walkweilv.db.area;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.dorvoza.walkweilv.db.AssetsDatabaseManager;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AreaUtil {

	
	/**获取所有一级地区
	 */
	public static List<Region1> getProvinceList(){
		// Top-level regions are the rows whose parent_id is 1, so the province list is just the
		// child list of that id.
		return  getAreaList(1);
	}
	
	/**
	 * Loads every row of region in table order with no filtering, so unlike getAreaList it keeps
	 * rows with empty names and the 全国 entry.
	 */
	public static List<Region1> getAll(){
		List<Region1> list = new ArrayList<Region1>();
		AssetsDatabaseManager mg = AssetsDatabaseManager.getManager();
		SQLiteDatabase db = mg.getDatabase("localarea3.db");
		Cursor cursor = db.rawQuery("select * from region", null);
		while(cursor.moveToNext())
		{
			int region_id 	= cursor.getInt(cursor.getColumnIndex("region_id"));
			int parent_id 	= cursor.getInt(cursor.getColumnIndex("parent_id"));
			int region_type = cursor.getInt(cursor.getColumnIndex("region_type"));
			int recommended = cursor.getInt(cursor.getColumnIndex("recommended"));
			int is_open     = cursor.getInt(cursor.getColumnIndex("is_open"));
			String region_name = cursor.getString(cursor.getColumnIndex("region_name"));
			try {
				// Encodes the name to UTF-8 and decodes it with the platform default charset;
				// where that default is UTF-8, as on Android, the text comes back unchanged.
				region_name = new String(region_name.getBytes("UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			String py       = cursor.getString(cursor.getColumnIndex("py"));
			String prefix   = cursor.getString(cursor.getColumnIndex("prefix"));
			Region1 region1 = new Region1(region_id, parent_id, region_name, region_type, py, recommended, prefix, is_open);
			list.add(region1);
		}
		cursor.close();
		mg.closeDatabase("localarea3.db");
		return list;
	}
	
	
	 /**获取下一级地区
	 * @param parentId
	 */
	public synchronized static List<Region1> getAreaList(int parentId){
		List<Region1> list = new ArrayList<Region1>();
		AssetsDatabaseManager mg = AssetsDatabaseManager.getManager();
		SQLiteDatabase db = mg.getDatabase("localarea3.db");
		// The id is bound as a string parameter and rows with an empty region_name are filtered
		// out in SQL; a parent with no children gives an empty list, never null.
		Cursor cursor = db.rawQuery("select * from region where parent_id=? and length(region_name)>0", new String[]{ parentId+""});
		while(cursor.moveToNext())
		{
			int region_id 	= cursor.getInt(cursor.getColumnIndex("region_id"));
			int parent_id 	= cursor.getInt(cursor.getColumnIndex("parent_id"));
			int region_type = cursor.getInt(cursor.getColumnIndex("region_type"));
			int recommended = cursor.getInt(cursor.getColumnIndex("recommended"));
			int is_open     = cursor.getInt(cursor.getColumnIndex("is_open"));
			String region_name = cursor.getString(cursor.getColumnIndex("region_name"));
			try {
				region_name = new String(region_name.getBytes("UTF-8"));
				// This is an exact match, so only a child named exactly 全国 is skipped, while the
				// city-index methods skip any name that merely contains it.
				if("全国".equals(region_name)){
					continue;
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			String py       = cursor.getString(cursor.getColumnIndex("py"));
			String prefix   = cursor.getString(cursor.getColumnIndex("prefix"));
			Region1 region1 = new Region1(region_id, parent_id, region_name, region_type, py, recommended, prefix, is_open);
			list.add(region1);
		}
		cursor.close();
		mg.closeDatabase("localarea3.db");
		
		return list;
	}
	
	/**
	 * Returns the name of the region with id rid, or an empty string when rid is null or empty or
	 * no row matches; if several rows matched, the last one read would win because the loop
	 * overwrites name.
	 */
	public static String getNameById(String rid){
		String name = "";
		if(!TextUtils.isEmpty(rid)){
			AssetsDatabaseManager mg = AssetsDatabaseManager.getManager();
			SQLiteDatabase db = mg.getDatabase("localarea3.db");
			Cursor cursor = db.rawQuery("select region_name  from region where region_id=?", new String[]{rid});
			while(cursor.moveToNext())
			{
				name = cursor.getString(cursor.getColumnIndex("region_name"));
				try {
					name = new String(name.getBytes("UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				
			}
			cursor.close();
			mg.closeDatabase("localarea3.db");
		}
		return name;
	}
	
	
	/**
	 * Does the same lookup as getNameById but builds the full Region1; it returns null for an
	 * empty rid or an unknown id.
	 */
	public static Region1 getRegionById(String rid){
		Region1 region1 = null;
		if(!TextUtils.isEmpty(rid)){
			AssetsDatabaseManager mg = AssetsDatabaseManager.getManager();
			SQLiteDatabase db = mg.getDatabase("localarea3.db");
			Cursor cursor = db.rawQuery("select *  from region where region_id=?", new String[]{rid});
			while(cursor.moveToNext())
			{
				int region_id 	= cursor.getInt(cursor.getColumnIndex("region_id"));
				int parent_id 	= cursor.getInt(cursor.getColumnIndex("parent_id"));
				int region_type = cursor.getInt(cursor.getColumnIndex("region_type"));
				int recommended = cursor.getInt(cursor.getColumnIndex("recommended"));
				int is_open     = cursor.getInt(cursor.getColumnIndex("is_open"));
				String region_name = cursor.getString(cursor.getColumnIndex("region_name"));
				try {
					region_name = new String(region_name.getBytes("UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				String py       = cursor.getString(cursor.getColumnIndex("py"));
				String prefix   = cursor.getString(cursor.getColumnIndex("prefix"));
				region1 = new Region1(region_id, parent_id, region_name, region_type, py, recommended, prefix, is_open);
			}
			cursor.close();
			mg.closeDatabase("localarea3.db");
		}
		return region1;
	}
	
	/**
	 * Builds an alphabet-style index of all rows with region_type 3. The first row of each new
	 * prefix inserts a header object (dictionday 0) before its city object (dictionday 1). For
	 * rows (A, x), (A, y), (B, z) the array becomes header A, x, y, header B, z, and prefixlist
	 * gets {name A, position 0} and {name B, position 3}.
	 */
	public static List<Object> getAllCity() throws Exception{
		List<Object> list = new ArrayList<Object>();
		JSONArray data = new JSONArray();
		List<Map<String ,String >> prefixlist = new ArrayList<Map<String ,String >>();
		Map<String, String> prefixmap = new HashMap<String,String>();

		String  region_name_format;
		AssetsDatabaseManager mg = AssetsDatabaseManager.getManager();
		SQLiteDatabase database = mg.getDatabase("localarea3.db");
		// The ORDER BY keeps all rows of one prefix together; without it a prefix seen again later
		// would add its cities under whatever header came last, since prefixmap allows only one
		// header per prefix.
		Cursor cursor = database.rawQuery("select region_id,region_name,prefix from region where region_type = 3 order by prefix asc", null);
		while (cursor.moveToNext()) {
			/**
			 * 返回 region_id
 			 */
			int region_id = cursor.getInt(cursor.getColumnIndex("region_id"));
			/**
			 * 返回 region_name
			 */
			String region_name = cursor.getString(cursor.getColumnIndex("region_name"));
			region_name_format = new String(region_name.getBytes("UTF-8"));
			if(region_name_format.contains("全国")){
				continue;
			}
			String prefix = cursor.getString(cursor.getColumnIndex("prefix"));
			if (!prefixmap.containsKey(prefix)) {
				Map<String,String>  indexmap = new HashMap<String,String>();
				indexmap.put("name",prefix);
				// The position is read before the header is added, so it is the header's own index
				// in data.
				indexmap.put("position", data.length()+"");
				prefixmap.put(prefix,prefix);
				prefixlist.add(indexmap);
				JSONObject ds = new JSONObject();
				ds.put("dictionday",0);
				ds.put("name", prefix);
				data.put(ds);
				JSONObject name = new JSONObject();
				name.put("dictionday",1);
				name.put("name",region_name_format);
				name.put("id",region_id);
				data.put(name);
			}else{
				JSONObject name = new JSONObject();
				name.put("dictionday",1);
				name.put("name",region_name_format);
				name.put("id",region_id);
				data.put(name);
			}
		}
		prefixmap.clear();
		cursor.close();
		mg.closeDatabase("localarea3.db");
		// Callers find data at index 0 and prefixlist at index 1 and must cast them back.
		list.add(data);
		list.add(prefixlist);
		return list;
	}



	/**
	 * Builds the same index as getAllCity, restricted to cities whose name or py contains key. An
	 * empty key matches every row, and % or _ inside key act as LIKE wildcards.
	 */
	public static List<Object> getAllCityByKey(String key) throws Exception{
		List<Object> list = new ArrayList<Object>();
		JSONArray data = new JSONArray();
		List<Map<String ,String >> prefixlist = new ArrayList<Map<String ,String >>();
		Map<String, String> prefixmap = new HashMap<String,String>();

		String  region_name_format;
		AssetsDatabaseManager mg = AssetsDatabaseManager.getManager();
		SQLiteDatabase database = mg.getDatabase("localarea3.db");
		String sql="select region_id,region_name,prefix from region where region_type = 3 and (region_name LIKE ? or py LIKE ?)order by prefix asc";
		String pattern = "%" + key + "%";
		Cursor cursor = database.rawQuery(sql, new String[]{pattern, pattern});
		while (cursor.moveToNext()) {
			/**
			 * 返回 region_id
			 */
			int region_id = cursor.getInt(cursor.getColumnIndex("region_id"));
			/**
			 * 返回 region_name
			 */
			String region_name = cursor.getString(cursor.getColumnIndex("region_name"));
			region_name_format = new String(region_name.getBytes("UTF-8"));
			if(region_name_format.contains("全国")){
				continue;
			}
			String prefix = cursor.getString(cursor.getColumnIndex("prefix"));
			if (!prefixmap.containsKey(prefix)) {
				Map<String,String>  indexmap = new HashMap<String,String>();
				indexmap.put("name",prefix);
				indexmap.put("position", data.length()+"");
				prefixmap.put(prefix,prefix);
				prefixlist.add(indexmap);
				JSONObject ds = new JSONObject();
				ds.put("dictionday",0);
				ds.put("name", prefix);
				data.put(ds);
				JSONObject name = new JSONObject();
				name.put("dictionday",1);
				name.put("name",region_name_format);
				name.put("id",region_id);
				data.put(name);
			}else{
				JSONObject name = new JSONObject();
				name.put("dictionday",1);
				name.put("name",region_name_format);
				name.put("id",region_id);
				data.put(name);
			}
		}
		prefixmap.clear();
		cursor.close();
		mg.closeDatabase("localarea3.db");
		list.add(data);
		list.add(prefixlist);
		return list;
	}

	/**
	 * Returns, as a string, the id of the first row whose name equals name or equals name without
	 * its last character, for example "ABCD" or "ABC" for the input "ABCD". It returns null when
	 * name is null or nothing matches. An empty name makes substring throw, and that exception
	 * reaches the caller.
	 */
	public static String getregionIdByName(String name) throws Exception{
		String result = null;
		if (name != null) {
			AssetsDatabaseManager mg = AssetsDatabaseManager.getManager();
			SQLiteDatabase database = mg.getDatabase("localarea3.db");
			String filterName = name.substring(0, name.length() - 1);
			Cursor cursor = database
					.rawQuery(
							"select region_id from region where region_name = ? or region_name = ?",
							new String[]{name, filterName});

			// Only the first row is read; if both forms match, which row comes first depends on
			// SQLite's scan order.
			if (cursor.moveToNext()) {
				int region_id = cursor.getInt(cursor
						.getColumnIndex("region_id"));
				result = region_id + "";
			}
			cursor.close();
			mg.closeDatabase("localarea3.db");

		}
		return result;


	}
	
}
