/*
 * Saves any object as a row in a SQLite table named after its class's full name, using the
 * object's public fields as columns. insert creates the table on first use and then inserts, while
 * delete, update and query first look the table up in sqlite_master and do nothing, or return
 * null, when it is absent. SQL statements are built as text from field values, and any where
 * clause is appended as given. query reads rows back into fresh instances by reflection in
 * cursorToObjects. Since onCreate and onUpgrade do nothing, tables appear only through insert.
 */
package app.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Stores objects by their public fields in tables named after their class.
 */
public class ObjectDbHelper extends SQLiteOpenHelper {
	

	public ObjectDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	/**
	 * Nothing is created here because each class's table is made lazily by insert.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		
	}
	
	/**
	 * A class with no public fields gets no table, so the insertRow that follows finds none and
	 * returns without inserting.
	 */
	private void createTable(SQLiteDatabase db, Class<? extends Object> clazz, String tableName) {

		logDebug("新创建数据表的名称为：" + tableName);

		// getFields returns only public fields, including inherited and static ones, and
		// createTable, buildInsertSql, buildUpdateSql and cursorToObjects all rely on it returning
		// them in the same order.
		Field[] fields = clazz.getFields();

		if (fields.length == 0) {
			logDebug("新创建数据表，没有可用的“公共字段”：" + tableName);
			return;
		}

		String colums = buildColumns(fields);

		StringBuilder createBuilderStr = new StringBuilder();
		
		// No space is needed before the column list, since buildColumns starts with the opening
		// parenthesis.
		createBuilderStr.append("CREATE TABLE IF NOT EXISTS " + tableName);
		
		createBuilderStr.append(colums);

		logDebug("创建数据表的命令字符串为”：" + createBuilderStr.toString());

		try {
			db.execSQL(createBuilderStr.toString());
		} catch (SQLException e) {

			logDebug("创建数据表失败！！");

			e.printStackTrace();
		}
	}

	/**
	 * For fields name:String and age:int this yields "(_id INTEGER PRIMARY KEY AUTOINCREMENT, name
	 * TEXT ,age INTEGER )", with the last comma replaced by the closing parenthesis; the caller
	 * guarantees at least one field.
	 */
	private String buildColumns(Field[] fields) {

		StringBuilder colums = new StringBuilder();

		colums.append("(_id INTEGER PRIMARY KEY AUTOINCREMENT, ");
		
		for (Field f : fields) {

			colums.append(f.getName());

			String type = f.getType().getSimpleName();

			// boolean is kept as TEXT, so its value is stored as "true" or "false", which
			// cursorToObjects compares against when reading it back.
			if ("String".equals(type) || "char".equals(type) || "boolean".equals(type)) {

				colums.append(" TEXT ,");

			} else if ("byte".equals(type) || "short".equals(type)
					|| "int".equals(type) || "long".equals(type)) {

				colums.append(" INTEGER ,");

			} else if ("float".equals(type) || "double".equals(type)) {

				colums.append(" REAL ,");

			} else {

				// Boxed types such as Integer, and any other object type, fall through to TEXT.
				colums.append(" TEXT ,");
			}

		}

		colums.deleteCharAt(colums.length() - 1);
		colums.append(')');

		return colums.toString();
	}

	/**
	 * Only the object's class is used, to pick the table, and a null or empty where clause deletes
	 * every row.
	 */
	private void deleteRows(SQLiteDatabase db, Object obj, String where) {

		String tableName = getTableName(obj.getClass());

		logDebug("删除数据的表名称为：" + tableName);

		boolean isExisting = tableExists(db, tableName);

		if (!isExisting) {

			logDebug("所要删除的数据表，不存在!");

			return;
		}

		StringBuffer delBuffer = new StringBuffer();

		delBuffer.append("DELETE FROM " + tableName);

		if (where != null && !"".equals(where)) {

			delBuffer.append(" WHERE " + where);

		}

		logDebug("删除命令：" + delBuffer);

		db.execSQL(delBuffer.toString());
	}

	/**
	 * Columns and values are written in the same field order, so the nth value lands in the nth
	 * column; for a String "it's" and an int 5 the values part becomes ('it''s',5).
	 */
	private String buildInsertSql(Field[] fields, Object obj, String tableName)
			throws IllegalArgumentException, IllegalAccessException {

		StringBuilder sqlBuilder = new StringBuilder();

		sqlBuilder.append("INSERT INTO " + tableName);

		sqlBuilder.append("(");

		for (int i = 0, length = fields.length; i < length; i++) {

			sqlBuilder.append(fields[i].getName() + " ,");
		}

		sqlBuilder.deleteCharAt(sqlBuilder.length() - 1);

		sqlBuilder.append(") values (");

		for (Field f : fields) {

			String value = f.get(obj) == null ? null : f.get(obj).toString();

			String type = f.getType().getSimpleName();

			if ("String".equals(type) || "boolean".equals(type)
					|| "char".equals(type)) {

				// Quotes are doubled so the value stays inside the SQL literal
				sqlBuilder.append(value == null ? "NULL," : "'" + value.replace("'", "''") + "',");

			} else if ("byte".equals(type) || "short".equals(type)
					|| "int".equals(type) || "long".equals(type)
					|| "float".equals(type) || "double".equals(type)) {

				// Numbers go in unquoted as their toString text, and because these are primitive
				// fields their value is never null here.
				sqlBuilder.append(value + ",");

			} else {

				// Any other type is kept as its text, in the TEXT column createTable gave it
				sqlBuilder.append(value == null ? "NULL," : "'" + value.replace("'", "''") + "',");
			}
		}

		sqlBuilder.deleteCharAt(sqlBuilder.length() - 1);

		sqlBuilder.append(");");

		return sqlBuilder.toString();
	}

	/**
	 * Only String, boolean, char and primitive numeric fields go into the SET clause, so fields of
	 * other types keep their stored value; a null or empty where clause updates every row.
	 */
	private String buildUpdateSql(Field[] fields, Object obj, String tableName,
			String where) throws IllegalArgumentException,
			IllegalAccessException {

		StringBuilder sqlbuilder = new StringBuilder();

		sqlbuilder.append("UPDATE " + tableName + " SET ");

		for (Field f : fields) {

			String name = f.getName();

			String value = f.get(obj) == null ? null : f.get(obj).toString();

			String type = f.getType().getSimpleName();

			if ("String".equals(type) || "boolean".equals(type)
					|| "char".equals(type)) {

				sqlbuilder.append(name + "=");
				// Quotes are doubled so the value stays inside the SQL literal
				sqlbuilder.append(value == null ? "NULL," : "'" + value.replace("'", "''") + "',");

			} else if ("byte".equals(type) || "short".equals(type)
					|| "int".equals(type) || "long".equals(type)
					|| "float".equals(type) || "double".equals(type)) {

				sqlbuilder.append(name + "=");
				sqlbuilder.append(value + ",");
			}

		}

		sqlbuilder.deleteCharAt(sqlbuilder.length() - 1);

		if (where != null && !"".equals(where)) {

			sqlbuilder.append(" WHERE " + where);

		}

		return sqlbuilder.toString();
	}

	/**
	 * For example "app.model.Note" becomes "app_model_Note", giving a table name without dots.
	 */
	private String toTableName(String fullName) {

		return fullName.replace('.', '_');
	}

	/**
	 * The table is checked again because createTable may have made none, either because the class
	 * has no public fields or because the CREATE statement failed.
	 */
	private void insertRow(SQLiteDatabase db, Class<? extends Object> clazz,
			Object obj, String tableName) {

		logDebug("插入数据的表名称为：" + tableName);

		boolean isExisting = tableExists(db, tableName);

		if (!isExisting) {

			logDebug("所要操作的数据表，不存在!");

			return;
		}

		Field[] fields = clazz.getFields();

		if (fields.length == 0) {

			logDebug("新创建数据表，没有可用的“公共字段”：" + tableName);

			return;
		}
		
		try {
			
			String sql = buildInsertSql(fields, obj, tableName);

			db.execSQL(sql);
			
			logDebug("插入数据成功！");

		} catch (IllegalArgumentException e) {

			logDebug("插入数据失败！");

			e.printStackTrace();

		} catch (IllegalAccessException e) {

			logDebug("插入数据失败！");

			e.printStackTrace();

		} catch (SQLiteException e) {

			logDebug("插入数据失败！");

			e.printStackTrace();
		}
	}

	/**
	 * Returns null when the table is missing, the class has no public fields, or no row matches;
	 * otherwise it returns the rows as new objects.
	 */
	private List<Object> queryRows(SQLiteDatabase db, Object obj, String where) {

		Class<? extends Object> clazz = obj.getClass();

		String tableName = getTableName(clazz);

		logDebug("查询数据的表名称为：" + tableName);

		boolean isExisting = tableExists(db, tableName);

		if (!isExisting) {

			logDebug("所要查询的数据表，不存在!");

			return null;
		}

		Field[] fields = clazz.getFields();

		if (fields.length == 0) {

			logDebug("查询数据时，没有可用的“公共字段”：" + tableName);

			return null;
		}

		StringBuilder queryBuilder = new StringBuilder();
		
		queryBuilder.append("SELECT * FROM " + tableName);

		if (where != null && !"".equals(where)) {

			queryBuilder.append(" WHERE " + where);

		}
		
		String queryStr = queryBuilder.toString();

		logDebug("查询命令：" + queryStr);
		
		Cursor cursor = db.rawQuery(queryStr, null);

		int rowCount = cursor.getCount();

		if (rowCount == 0) {

			logDebug("没有查到数据!");

			return null;
		}
		
		return cursorToObjects(clazz, cursor);
	}

	/**
	 * Each row needs a fresh instance from the accessible no-argument constructor, so rows are
	 * skipped when that fails; fields are filled by looking up the column with the same name, and
	 * the _id column is read only if the class has a field named _id.
	 */
	private List<Object> cursorToObjects(Class<? extends Object> clazz,
			Cursor cursor) {

		List<Object> objList = new ArrayList<Object>();

		Field[] classFields = clazz.getFields();

		Object obj = null;

		if (classFields.length == 0) {

			return null;
		}

		int cnt = classFields.length;

		while (cursor.moveToNext()) {

			try {

				obj = clazz.newInstance();

			} catch (IllegalAccessException e) {

				e.printStackTrace();
				// No object can be made for this row
				continue;

			} catch (InstantiationException e) {

				e.printStackTrace();
				continue;
			}

			Field[] declareFields = obj.getClass().getFields();

			try {

				for (int i = 0; i < cnt; i++) {

					// Field and column are paired by name rather than position, so the extra _id
					// column from SELECT * does not shift the others.
					int index = cursor.getColumnIndex(declareFields[i]
							.getName());

					String type = declareFields[i].getType().getSimpleName();

					if ("byte".equals(type)) {

						declareFields[i]
								.setByte(obj, (byte) cursor.getInt(index));

					} else if ("String".equals(type)) {

						declareFields[i].set(obj, cursor.getString(index));

					} else if ("int".equals(type)) {

						declareFields[i].setInt(obj, cursor.getInt(index));

					} else if ("boolean".equals(type)) {

						// Any stored text other than exactly "true" reads back as false.
						if ("true".equals(cursor.getString(index))) {

							declareFields[i].setBoolean(obj, true);

						} else {

							declareFields[i].setBoolean(obj, false);

						}

					} else if ("long".equals(type)) {

						declareFields[i].setLong(obj, cursor.getLong(index));

					} else if ("float".equals(type)) {

						declareFields[i].setFloat(obj, cursor.getFloat(index));

					} else if ("double".equals(type)) {

						declareFields[i].setDouble(obj, cursor.getDouble(index));

					} else if ("short".equals(type)) {

						declareFields[i].setShort(obj, cursor.getShort(index));

					} else if ("char".equals(type)) {

						// Only the first character of the stored text is used.
						declareFields[i].setChar(obj, cursor.getString(index)
								.charAt(0));

					}
				}

				// Field types not listed above, such as boxed types, keep whatever value the
				// constructor gave them. A row whose field assignment throws is left out of the
				// list.
				objList.add(obj);

			} catch (IllegalArgumentException e) {

				e.printStackTrace();

			} catch (IllegalAccessException e) {

				e.printStackTrace();
			}
		}

		cursor.close();

		return objList;
	}

	private void logDebug(String string) {
		Log.d(" Sqlit ", string);

	}

	/**
	 * Counts sqlite_master entries of type table with the trimmed name, so the result is true only
	 * when that count is above zero; any exception from the query leaves it false.
	 */
	private boolean tableExists(SQLiteDatabase db, String tableName) {

		if (tableName == null) {
			return false;
		}

		Cursor cursor = null;

		boolean result = false;

		try {

			String sql = "select count(*) as c from sqlite_master where type ='table' and name ='"
					+ tableName.trim() + "' ";

			cursor = db.rawQuery(sql, null);

			if (cursor.moveToNext()) {

				int count = cursor.getInt(0);

				if (count > 0) {

					result = true;
				}

			}

		} catch (Exception e) {

		}

		cursor.close();

		return result;
	}

	private String getTableName(Class<? extends Object> clazz) {

		return toTableName(clazz.getName());
	}

	/**
	 * Argument and access errors from reading fields are caught and printed, so a failed update
	 * does not reach the caller.
	 */
	private void updateRow(SQLiteDatabase db, Object obj, String where) {

		try {

			Class<? extends Object> clazz = obj.getClass();

			String tableName = getTableName(clazz);

			logDebug("删除数据的表名称为：" + tableName);

			boolean isExisting = tableExists(db, tableName);

			if (!isExisting) {

				logDebug("所要删除的数据表，不存在!");

				return;
			}

			Field[] fields = clazz.getFields();

			if (fields.length == 0) {

				logDebug("更新数据时，没有可用的“公共字段”：" + tableName);

				return;
			}

			String updateSql = buildUpdateSql(fields, obj, tableName, where);

			logDebug("更新数据 : " + updateSql);

			db.execSQL(updateSql);

		} catch (IllegalArgumentException e) {

			e.printStackTrace();

		} catch (IllegalAccessException e) {

			e.printStackTrace();
		}

	}
	
	/**
	 * Creates the table the first time an object of this class is stored, then inserts one row
	 * built from its public field values.
	 */
	public void insert(Object obj) {
		
		SQLiteDatabase db = getWritableDatabase();
		
		Class<? extends Object> clazz = obj.getClass();

		String tableName = getTableName(clazz);

		boolean isExisting = tableExists(db, tableName);

		if (!isExisting) {

			createTable(db, clazz, tableName);
		}

		insertRow(db, clazz, obj, tableName);
	}

	public void delete(Object obj, String where) {

		SQLiteDatabase db = getWritableDatabase();

		deleteRows(db, obj, where);
	}

	public void update(Object obj, String where) {

		SQLiteDatabase db = getWritableDatabase();

		updateRow(db, obj, where);
	}
	
	/**
	 * The table comes from the object's class; obj itself only serves as a sample of that class.
	 */
	public List<Object> query(Object obj, String where) {

		SQLiteDatabase db = getWritableDatabase();

		return queryRows(db, obj, where);
	}
	
	/**
	 * A version change leaves every existing table as it is.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}
}
