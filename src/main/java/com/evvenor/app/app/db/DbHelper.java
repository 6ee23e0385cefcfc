/*
 * SQLite helper for meijudb.db3 at schema version 3, created by init(Context) and fetched by
 * get(). Both creation and upgrade run the table.sql asset script, which is split into sections
 * headed [n]. Statements run from the first section whose number exceeds the installed version (0
 * for a new database) through to the end. The remaining methods give JSON-based access:
 * saveOrUpdate updates by id or inserts and writes back the new row id, and the query methods turn
 * cursor rows into JSONObjects keyed by lowercase column names.
 */
package com.evvenor.app.app.db;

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
import java.util.List;

public class DbHelper extends SQLiteOpenHelper {
	public static final String DbName = "meijudb.db3";
	public static final int version = 3;
	private Context mContext;

	private DbHelper(Context context) {
		super(context, DbName, null, version);
		mContext = context;
	}

	private static DbHelper instance = null;

	/**
	 * get() returns null until this runs, and each call replaces the instance.
	 */
	public static void init(Context ctx) {
		instance = new DbHelper(ctx);
	}

	public static DbHelper get() {
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase sqliteDatabase) {
		updateDatabase(sqliteDatabase, 0);
	}

	@Override
	public void onUpgrade(SQLiteDatabase sqliteDatabase, int oldVersion, int newVersion) {
		updateDatabase(sqliteDatabase, oldVersion);
	}

	private void updateDatabase(SQLiteDatabase sqliteDatabase, int version) {
		boolean isStart = false;
		try {
			// 从 table.sql 中一行行拼装成sql执行
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					mContext.getAssets().open("table.sql"), "UTF-8"));
			StringBuffer buffer = new StringBuffer("");
			String str = reader.readLine();
			while (null != str) {
				if (str.trim().startsWith("--")) {
					str = reader.readLine();
					if (str != null) {
						str = str.trim();
					}
					continue;
				}
				// A header starts with "[" after trimming, or has "[" at index 1, and ends with
				// "]". The text between the first "[" and the last "]" must parse as an integer,
				// or the whole update fails. Example: installed version 1 with headers [1], [2]
				// and [3]. [1] is not greater than 1 and is skipped, [2] starts execution, and [2]
				// and [3] both run.
				if ((str.trim().startsWith("[") || str.indexOf("[") == 1)
						&& str.trim().endsWith("]") && !isStart) {
					Integer sb = Integer.valueOf(str.substring(
							str.indexOf("[") + 1, str.lastIndexOf("]")));
					if (sb.intValue() > version) {
						Globals.log(new StringBuilder()
								.append("==开始更新版A：").append(sb).toString());
						isStart = true;
					}
					str = reader.readLine();
					continue;
				}
				// Once execution has started, isStart stays true, so later headers are only logged
				// and every following section runs.
				if ((str.trim().startsWith("[") || str.indexOf("[") == 1)
						&& str.trim().endsWith("]")) {
					Globals.log(new StringBuilder().append("==开始更新版B：")
							.append(str).toString());
					str = reader.readLine();
					continue;
				}
				if (!isStart) {
					str = reader.readLine();
					continue;
				}
				// Lines are joined with spaces until one ends with ";". The trailing semicolon is
				// removed before execution, so "create table a(" followed by "id integer);" runs
				// as "create table a( id integer)".
				buffer = buffer.append(str + " ");
				if (str.trim().endsWith(";")) {
					String exec = buffer.toString().trim();
					exec = exec.substring(0, exec.length() - 1).trim();
					// A "[n]" prefix at the start of a statement is stripped.
					if (exec.startsWith("[") || (exec.indexOf("[") == 1)) {
						exec = exec.substring(exec.indexOf("]") + 1);
					}
					Globals.log(new StringBuilder().append("==exea:")
							.append(exec).toString());
					sqliteDatabase.execSQL(exec);
					buffer = new StringBuffer("");
				}
				str = reader.readLine();
			}
			reader.close();
			// Leftover text with no closing semicolon is still executed as it is.
			if (!buffer.toString().trim().equals("")) {
				String exec = buffer.toString().trim();
				if (exec.startsWith("[")) {
					exec = exec.substring(exec.indexOf("]") + 1);
				}
				sqliteDatabase.execSQL(exec);
				buffer = new StringBuffer("");
			}
		} catch (Exception e) {
			Globals.log(e);
			// Any error aborts the update. Because onCreate and onUpgrade call this, opening the
			// database then fails.
			throw new RuntimeException(e);
		}
	}

	public void saveOrUpdate(String sqlTable, JSONObject jsonObject) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			// An object with an id is updated: every key, id included, goes into the SET list, and
			// the id value is appended for the WHERE clause. Example: {id:5, name:"a"} becomes
			// "update t set id=?,name=? where id = ?" with params [5, "a", 5], in keySet order.
			if (jsonObject.containsKey(ID)) {
				List<Object> params = new ArrayList();
				String exec = null;
				for (String param : jsonObject.keySet()) {
					String sql = param + "=?";
					exec = (null == exec) ? sql : exec + "," + sql;
					params.add(jsonObject.get(param));
				}
				if (!params.isEmpty()) {
					String sql = "update " + sqlTable + " set " + exec
							+ " where id = ?";
					Globals.log("sql:::" + sql);
					params.add(jsonObject.get(ID));
					db.execSQL(sql, params.toArray());
				}
			} else {
				List<Object> params = new ArrayList();
				String fields = null;
				String values = null;

				for (String field : jsonObject.keySet()) {
					// Insert column names are lowercased; update column names above are used as
					// given.
					fields = (fields == null) ? field.toLowerCase() : fields
							+ "," + field.toLowerCase();
					values = (values == null) ? "?" : values + ",?";
					params.add(jsonObject.get(field));
				}
				if (!params.isEmpty()) {
					String sql = "insert into " + sqlTable + "(" + fields
							+ ") values(" + values + ")";
					Globals.log("insert sql:" + sql);
					db.execSQL(sql, params.toArray());
				}
				// The rowid of this connection's last insert is read as an int and stored under
				// id, so the caller's object gains its new key.
				Cursor sp = db.rawQuery("select last_insert_rowid()", null);
				if (sp.moveToNext()) {
					jsonObject.put(ID, Integer.valueOf(sp.getInt(0)));
				}
				sp.close();
			}
			// The transaction commits only if no exception occurred. Failures are rethrown as a
			// RuntimeException and the transaction is rolled back in finally.
			db.setTransactionSuccessful();
		} catch (Exception e) {
			throw new RuntimeException("保存数据库记录出错", e);
		} finally {
			db.endTransaction();
		}
	}

	public JSONObject getById(String table, Object id) {
		JSONObject jsonObject = null;
		SQLiteDatabase db = getReadableDatabase();
		Cursor sp = db.rawQuery("select * from " + table + " where id = ?",
				new String[] { id == null ? "" : id.toString() });
		if (sp.moveToNext()) {
			jsonObject = convertCurrentRow(sp);
		}
		sp.close();
		return jsonObject;
	}

	public int delete(String table, String where, Object[] params) {
		List<Object> pas = new ArrayList();
		if (null != params) {
			for (Object obj : params) {
				// Parameters are bound as strings; null entries stay null.
				pas.add((obj == null) ? null : obj.toString());
			}
		}
		SQLiteDatabase db = getWritableDatabase();
		return db.delete(table, where, (String[]) pas.toArray(new String[pas
				.size()]));
	}

	private JSONObject convertCurrentRow(Cursor sp) {
		JSONObject jsonObject = new JSONObject();
		int colCount = sp.getColumnCount();
		for (int i = 0; i < colCount; i++) {
			Object obj = null;
			// Each value keeps its SQLite storage type: text becomes String, blob becomes byte[],
			// float becomes Double and integer becomes Long. NULL leaves obj null, so the key maps
			// to null.
			int type = sp.getType(i);
			if (type == Cursor.FIELD_TYPE_STRING) {
				obj = sp.getString(i);
			} else if (type == Cursor.FIELD_TYPE_BLOB) {
				obj = sp.getBlob(i);
			} else if (type == Cursor.FIELD_TYPE_FLOAT) {
				obj = Double.valueOf(sp.getDouble(i));
			} else if (type == Cursor.FIELD_TYPE_INTEGER) {
				obj = Long.valueOf(sp.getLong(i));
			}
			jsonObject.put(sp.getColumnName(i).toLowerCase(), obj);
		}
		return jsonObject;
	}

	public JSONObject findFirst(String sql, String[] params) {
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.rawQuery(sql, params);
		JSONObject jsonObject = null;
		if (cursor.moveToNext()) {
			jsonObject = convertCurrentRow(cursor);
		}
		cursor.close();
		return jsonObject;
	}

	public JSONArray findWithPage(String sql, String[] params,
			int firstResult, int maxResult) {
		JSONArray jsonArray = new JSONArray();
		// Appended as "limit offset,count", so the sql must not already have a limit. Example:
		// firstResult 20 and maxResult 10 return rows 21 to 30.
		sql += " limit " + firstResult + "," + maxResult;
		SQLiteDatabase db = getReadableDatabase();
		Cursor sp = db.rawQuery(sql, params);
		while (sp.moveToNext()) {
			JSONObject jsonObject = convertCurrentRow(sp);
			jsonArray.add(jsonObject);
		}
		sp.close();
		return jsonArray;
	}

	/**
	 * Used both as the JSON key and as the column name in WHERE clauses.
	 */
	public static final String ID = "id";
}
