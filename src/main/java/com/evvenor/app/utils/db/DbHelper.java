/*
 * Keeps one shared SQLite helper that builds and upgrades its schema from the table.sql asset and
 * maps rows to and from fastjson objects. init must run before get. onCreate and onUpgrade both
 * replay the script sections newer than the old version, and the read methods share
 * convertCurrentRow.
 */
package com.evvenor.app.utils.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.utils.Globals;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DbHelper extends SQLiteOpenHelper {

	public static final String DbName = "meijudb.db3";
	public static final int version = 3;
	private Context mContext;
	private static DbHelper instance;
	private DbHelper(Context context) {
		super(context, DbName, null, version);
		mContext = context;
	}

	/**
	 * Each call replaces the shared instance, and get returns null until the first call.
	 */
	public static void init(Context context){
        instance = new DbHelper(context);
	}

	public static DbHelper get(){
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		updateDatabase(database, 0);
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, int preversion, int newversion) {
		updateDatabase(database, preversion);
	}

	/**
	 * 根据版本更新数据库，如果数据库版本有更新，请在table.sql中加入相对应的脚本文件。
	 * 需要注意的是，table.sql不能乱加空格，且必须utf-8无BOM格式。
	 * @param db 数据库
	 * @param oldVersion 老数据库版本
	 */
	private void updateDatabase(SQLiteDatabase db,int oldVersion){
		try{
			BufferedReader br = new BufferedReader(new InputStreamReader(
					mContext.getAssets().open("table.sql"),"UTF-8"));
			String line = "";
			StringBuffer exeScript = new StringBuffer("");
			boolean canrun = false;
			line = br.readLine();
			while(line != null){
				// Comment lines are skipped before any other check.
				if(line.trim().startsWith("--")){//单行注释
					line = br.readLine();
					if(line != null){
						line = line.trim();
					}
					continue;
				}
				// Headers such as [2] are parsed only until one is greater than oldVersion; with
				// oldVersion 1, [1] is skipped and [2] turns execution on.
				if((line.trim().startsWith("[")||line.indexOf("[") == 1)&&line.trim().endsWith("]") && canrun==false){//版本
					Integer tableVersion = Integer.valueOf(line.substring(line.indexOf("[")+1,line.lastIndexOf("]")));
					if(tableVersion > oldVersion){//表示要开始升级
						Globals.log("==开始更新版A："+tableVersion);
						canrun = true;//为true时表示要执行
					}
					line = br.readLine();
					continue;
				}
				// After that, later headers are only logged, so every section after the first
				// newer one runs, which assumes the sections are in ascending order.
				if((line.trim().startsWith("[")||line.indexOf("[") == 1)&&line.trim().endsWith("]")){//版本
					Globals.log("==开始更新版B："+line);
					line = br.readLine();
					continue;
				}
				if(!canrun){//已执行过的版本脚本不再执行
					line = br.readLine();
					continue;
				}
				// Lines are joined with spaces until one ends in a semicolon, so a statement may
				// span several lines.
				exeScript = exeScript.append(line+" ");
				if(line.trim().endsWith(";")){
					String readyToExe = exeScript.toString().trim();
					// The trailing semicolon and any [n] prefix on the line are cut off before
					// execSQL.
					readyToExe = readyToExe.substring(0,readyToExe.length()-1).trim();
					if(readyToExe.startsWith("[")||readyToExe.indexOf("[") == 1){
						readyToExe = readyToExe.substring(readyToExe.indexOf("]")+1);
					}
					Globals.log("==exea:"+readyToExe);
					db.execSQL(readyToExe);
					exeScript = new StringBuffer("");
				}
				line = br.readLine();
			}
			br.close();
			// Leftover text without a closing semicolon still runs once the file ends.
			if(!exeScript.toString().trim().equals("")){
				String readyToExe = exeScript.toString().trim();
				if(readyToExe.startsWith("[")){
					readyToExe = readyToExe.substring(readyToExe.indexOf("]")+1);
				}
				db.execSQL(readyToExe);
				exeScript = new StringBuffer("");
			}
		}catch(Exception e){
			Globals.log(e);
			throw new RuntimeException(e);
		}
	}

	public void saveOrUpdate(String tableName, JSONObject object){
		SQLiteDatabase db = this.getWritableDatabase();
		db.beginTransaction();
		try{
			// With an id key, every key, id included, becomes column=?; {id:5,name:a} gives set
			// id=?,name=? where id = ?, bound to 5, a, 5, and pairs and values stay aligned
			// because one loop builds both.
			if(object.containsKey("id")){
				List<Object>pms = new ArrayList<Object>();
				Iterator<String> it = object.keySet().iterator();
				String update = null;
				while(it.hasNext()){
					String key = it.next();
					String keyVal = key + "=?";
					if(update == null){
						update = keyVal;
					}else{
						update += ","+keyVal;
					}
					pms.add(object.get(key));
				}
				if(!pms.isEmpty()){
					String sql = "update "+tableName+" set "+update+" where id = ?";
					Globals.log("sql:::"+sql);
					pms.add(object.get("id"));
					db.execSQL(sql, pms.toArray());
				}
			}else{
				// Otherwise the keys are lowercased to form the column list.
				List<Object>pms = new ArrayList<Object>();
				Iterator<String> it = object.keySet().iterator();
				String k = null;
				String pk = null;
				while(it.hasNext()){
					String key = it.next();
					if(k == null){
						k = key.toLowerCase();
					}else{
						k += ","+key.toLowerCase();
					}
					if(pk == null){
						pk = "?";
					}else{
						pk += ",?";
					}

					pms.add(object.get(key));
				}
				if(!pms.isEmpty()){
					String sql = "insert into "+tableName+"("+k+") values("+pk+")";
					Globals.log("insert sql:"+sql);
					db.execSQL(sql, pms.toArray());
				}
				//更新数据id
				Cursor cursor = db.rawQuery("select last_insert_rowid()", null);
				if(cursor.moveToNext()){
					object.put("id", cursor.getInt(0));
				}
				cursor.close();
			}
			db.setTransactionSuccessful();
		}catch(Exception e){
			throw new RuntimeException("保存数据库记录出错",e);
		}finally{
			// endTransaction commits only if setTransactionSuccessful was reached, so a thrown
			// error rolls back the whole save.
			db.endTransaction();
		}
	}

	/**
	 * Returns the first matching row as a JSONObject, or null when none matches; a null id is
	 * bound as an empty string.
	 */
	public JSONObject getById(String tablename,Object id){
		Cursor cursor = this.getReadableDatabase().rawQuery("select * from "+tablename+" where id = ?",
				new String[]{(id==null ? "":id.toString())});
		JSONObject json = null;
		if(cursor.moveToNext()){
			json = this.convertCurrentRow(cursor);
		}
		cursor.close();
		return json;
	}

	/**
	 * The where arguments are turned into strings with null elements kept as null, and a null
	 * array becomes an empty one; the result is the number of rows deleted.
	 */
	public int delete(String tableName,String whereClause,Object[] whereArgs){
		List<String>pms = new ArrayList<String>();
		if(whereArgs != null){
			for(Object o : whereArgs){
				pms.add(o==null?null:o.toString());
			}
		}
		String[] args = (String[]) pms.toArray(new String[pms.size()]);
		int result = this.getWritableDatabase().delete(tableName, whereClause, args);
		return result;
	}

	/**
	 * Copies each column under its lowercased name, reading integers as Long, floats as Double,
	 * text as String and blobs as byte arrays; SQL NULL stays null.
	 */
	private JSONObject convertCurrentRow(Cursor cursor){
		JSONObject json = new JSONObject();
		int columnCount = cursor.getColumnCount();
		for(int i=0;i<columnCount;i++){
			Object value = null;
			int type = cursor.getType(i);
			if(type == Cursor.FIELD_TYPE_STRING ){
				value = cursor.getString(i);
			}else if(type == Cursor.FIELD_TYPE_BLOB ){
				value = cursor.getBlob(i);
			}else if(type == Cursor.FIELD_TYPE_FLOAT ){
				value = cursor.getDouble(i);
			}else if(type == Cursor.FIELD_TYPE_INTEGER ){
				value = cursor.getLong(i);
			}
			json.put(cursor.getColumnName(i).toLowerCase(), value);
		}
		return json;
	}

	public JSONObject findFirst(String sql, String[] params){
		Cursor cursor = this.getReadableDatabase().rawQuery(sql, params);
		JSONObject json = null;
		if(cursor.moveToNext()){
			json = this.convertCurrentRow(cursor);
		}
		cursor.close();
		return json;
	}

	public JSONArray findWithPage(String sql, String[] params,int startIndex,int pageSize){
		JSONArray list = new JSONArray();
		// SQLite reads limit a,b as offset a and count b, so startIndex 20 with pageSize 10
		// returns rows 21 to 30; the sql passed in must not already end in its own limit.
		sql += " limit "+startIndex+","+pageSize;
		Cursor cursor = this.getReadableDatabase().rawQuery(sql, params);
		while(cursor.moveToNext()){
			list.add(this.convertCurrentRow(cursor));
		}
		cursor.close();
		return list;
	}
}
