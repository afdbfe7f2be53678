/*
 * Maps rows of the opuslist table to OpusEntity objects and back, one row per item of a pack. The
 * instance block sets the table name and column list on the base class, getEntity turns the
 * current cursor row into an entity, and each list query calls it once per row. Inserts build SQL
 * text by hand with quoted, escaped values, while delete passes the pack id as a bound argument.
 * Each list query closes both its cursor and db in finally, whether it returns a list or fails.
 */
package com.melvenia.flytone.common.db;

import android.database.Cursor;

import java.util.ArrayList;

public class OpusStrategy extends IDBStrategy<OpusEntity> {
	
	{
	//表名
	tableName = DbSchema.OPUSLIST_TABLE;
	columns = new String[] {
        "pkg_id",
        "name",
        "thumbname",
        "sex",
        "width",
        "height",
        "left",
        "top",
        "thumbpath",
        "path",
        "add_date"
    };
	}
	
	@Override
	public OpusEntity getEntity(Cursor cursor) {
		try {
			if (cursor == null) {
				return null;
			}
			OpusEntity entity = new OpusEntity();
			// id is read from pkg_id, so the entity carries its pack's id; the row's autoid and
			// add_date are not loaded. A missing column throws, which is caught below and gives
			// null.
			entity.setId(cursor.getInt(cursor.getColumnIndexOrThrow("pkg_id")));
			entity.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
			entity.setThumbName(cursor.getString(cursor.getColumnIndexOrThrow("thumbname")));
			entity.setSex(cursor.getInt(cursor.getColumnIndexOrThrow("sex")));
			entity.setWidth(cursor.getInt(cursor.getColumnIndexOrThrow("width")));
			entity.setHeight(cursor.getInt(cursor.getColumnIndexOrThrow("height")));
			entity.setLeft(cursor.getInt(cursor.getColumnIndexOrThrow("left")));
			entity.setTop(cursor.getInt(cursor.getColumnIndexOrThrow("top")));
			entity.setThumbPath(cursor.getString(cursor.getColumnIndexOrThrow("thumbpath")));
			entity.setPath(cursor.getString(cursor.getColumnIndexOrThrow("path")));
			return entity;
		} catch (Exception e) {
			e.printStackTrace();		
		}
		return null;
	}

	@Override
	public boolean insert(OpusEntity entity) {
		boolean flag = false;
		try {
			StringBuilder strBuilder = new StringBuilder("insert into ");
			strBuilder.append(tableName);
			strBuilder.append(" (pkg_id, name, thumbname, sex, width, height, left, top, thumbpath, path) ");
			strBuilder.append("values( ");
			// Every value, numbers included, is sent as a quoted string; the integer affinity of
			// the numeric columns stores '3' as 3. autoid and add_date are left to their table
			// defaults.
			strBuilder.append("'" + entity.getId() + "',");
			strBuilder.append("'" + escapeSql(entity.getName()) + "', ");
			strBuilder.append("'" + escapeSql(entity.getThumbName()) + "', ");
			strBuilder.append("'" + entity.getSex() + "', ");
			strBuilder.append("'" + entity.getWidth() + "', ");
			strBuilder.append("'" + entity.getHeight() + "', ");
			strBuilder.append("'" + entity.getLeft() + "', ");
			strBuilder.append("'" + entity.getTop() + "', ");
			strBuilder.append("'" + escapeSql(entity.getThumbPath()) + "',");
			strBuilder.append("'" + escapeSql(entity.getPath()) + "'");
			strBuilder.append(")");
			flag = db.insert(strBuilder.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}		
		return flag;
	}

	// Doubles single quotes so a value cannot end the SQL string literal
	private static String escapeSql(Object value) {
		// String.valueOf turns a null into the four-letter text null, and Bob's becomes Bob''s.
		return String.valueOf(value).replace("'", "''");
	}
	
	public ArrayList<OpusEntity> getOpusList(int pkg_id) {
		ArrayList<OpusEntity> list = new ArrayList<OpusEntity>();
		Cursor cursor = null;
		StringBuilder strBuilder = new StringBuilder("select *");
		strBuilder.append(" from " + tableName);
		strBuilder.append(" where pkg_id='" + pkg_id + "'");
		try {
			cursor = db.queryBySql(strBuilder.toString());
			if (cursor != null) {
				// Rows are read from the cursor's current position until it passes the last one,
				// and a row getEntity cannot read is added as null. The result is an empty list
				// when nothing matches and null only after an exception.
				while(!cursor.isAfterLast()) {
					OpusEntity entity = getEntity(cursor);
					list.add(entity);
					cursor.moveToNext();
				}
			}
			return list;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
		        cursor.close();
		    }
		    db.close();
		}
		return null;
	}
	
	public ArrayList<OpusEntity> getOpusList(int pkg_id, int sex) {
		ArrayList<OpusEntity> list = new ArrayList<OpusEntity>();
		Cursor cursor = null;
		StringBuilder strBuilder = new StringBuilder("select *");
		strBuilder.append(" from " + tableName);
		strBuilder.append(" where pkg_id='" + pkg_id + "'");
		// Same as the single-argument query, narrowed further to one sex value.
		strBuilder.append(" and sex='" + sex + "'");
		try {
			cursor = db.queryBySql(strBuilder.toString());
			if (cursor != null) {
				while(!cursor.isAfterLast()) {
					OpusEntity entity = getEntity(cursor);
					list.add(entity);
					cursor.moveToNext();
				}
			}
			return list;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
		        cursor.close();
		    }
		    db.close();
		}
		return null;
	}
	
	public void saveOpuslist(ArrayList<OpusEntity> list) {
		for(OpusEntity entity : list) {
			// Rows go in one at a time and each insert result is dropped, so a failed row does not
			// stop the others.
			insert(entity);
		}
	}

	/**
	 * Records the items of a pack's sucai.cfg, unzipped into savePath, under the pack's id.
	 */
	public void saveConfig(int pkgId, ConfigDto config, String savePath) {
		ArrayList<OpusEntity> opusList = new ArrayList<OpusEntity>();
		for (ConfigItem item : config.list) {
			OpusEntity opus = new OpusEntity();
			// Each item carries the pack id, which links it to the pack.
			opus.setId(pkgId);
			opus.setName(item.name);
			opus.setThumbName(item.thumbName);
			opus.setSex(item.sex);
			// Paths are plain concatenation, so savePath must end with a separator: savePath
			// /x/pk/ and name a.png give /x/pk/a.png.
			opus.setPath(savePath + item.name);
			opus.setThumbPath(savePath + item.thumbName);
			opus.setWidth(item.width);
			opus.setHeight(item.height);
			opus.setLeft(item.left);
			opus.setTop(item.top);
			opusList.add(opus);
		}
		saveOpuslist(opusList);
	}

	public void delete(int pkgId) {
		
		// Removes every item of the pack; pkgId is bound to the ? placeholder instead of being
		// spliced into the SQL.
		db.delete(tableName, "pkg_id = ?", new String[] {String.valueOf(pkgId)});
	}
}
