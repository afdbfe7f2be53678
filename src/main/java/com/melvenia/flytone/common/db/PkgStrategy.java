/*
 * Maps rows of the pkglist table, one per pack, to PkgEntity objects and back. getEntity reads the
 * current cursor row, and every query method walks its cursor with it, then closes both the cursor
 * and db in finally. Packs are found by pkg_id; the isselect, isdefault and status columns decide
 * which packs each query returns, and updatePkgList and updateStatus change those values in place
 * through bound arguments.
 */
package com.melvenia.flytone.common.db;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;

public class PkgStrategy extends IDBStrategy<PkgEntity> {
	
	{
	//表名
	tableName = DbSchema.PKGLIST_TABLE;
	columns = new String[] {
        "pkg_id",
        "name",
        "isdefault",
        "isselect",
        "thumbpath",
        "update_time",
        "status",
        "add_date"
    };
	}
	
	@Override
	public PkgEntity getEntity(Cursor cursor) {
		try {
			if (cursor == null) {
				return null;
			}
			PkgEntity entity = new PkgEntity();
			// Unlike OpusStrategy, add_date is read back here, as text, into the add time. A
			// missing column throws, which is caught below and gives null.
			entity.setId(cursor.getInt(cursor.getColumnIndexOrThrow("pkg_id")));
			entity.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
			entity.setDefault(cursor.getInt(cursor.getColumnIndexOrThrow("isdefault")));
			entity.setSelect(cursor.getInt(cursor.getColumnIndexOrThrow("isselect")));
			entity.setPath(cursor.getString(cursor.getColumnIndexOrThrow("thumbpath")));
			entity.setUpdateTime(cursor.getString(cursor.getColumnIndexOrThrow("update_time")));
			entity.setStatus(cursor.getInt(cursor.getColumnIndexOrThrow("status")));
			entity.setAddTime(cursor.getString(cursor.getColumnIndexOrThrow("add_date")));
			return entity;
		} catch (Exception e) {
			e.printStackTrace();		
		}
		return null;
	}

	@Override
	public boolean insert(PkgEntity entity) {
		boolean flag = false;
		try {
			StringBuilder strBuilder = new StringBuilder("insert into ");
			strBuilder.append(tableName);
			strBuilder.append(" (pkg_id, name, isdefault, isselect, thumbpath, update_time, status, add_date) ");
			strBuilder.append("values( ");
			// add_date is listed with a value from the entity, so the column's local-time default
			// is not used for rows made here; numbers are sent quoted like every other value.
			strBuilder.append("'" + entity.getId() + "',");
			strBuilder.append("'" + escapeSql(entity.getName()) + "', ");
			strBuilder.append("'" + entity.isDefault + "', ");
			strBuilder.append("'" + entity.isSelected + "', ");
			strBuilder.append("'" + escapeSql(entity.getPath()) + "', ");
			strBuilder.append("'" + escapeSql(entity.getUpdateTime()) + "', ");
			strBuilder.append("'" + entity.getStatus() + "',");
			strBuilder.append("'" + escapeSql(entity.getAddTime()) + "'");
			strBuilder.append(")");
			flag = db.insert(strBuilder.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}		
		return flag;
	}

	// Doubles single quotes so a value cannot end the SQL string literal
	private static String escapeSql(Object value) {
		// String.valueOf turns a null into the four-letter text null, and O'Neil becomes O''Neil.
		return String.valueOf(value).replace("'", "''");
	}
	
	public ArrayList<PkgEntity> getPkgList() {
		ArrayList<PkgEntity> list = new ArrayList<PkgEntity>();
		Cursor cursor = null;
		StringBuilder strBuilder = new StringBuilder("select *");
		strBuilder.append(" from " + tableName);
		// Returns every pack, newest add_date first; an empty list if there are none, null only
		// after an exception.
		strBuilder.append(" order by add_date desc");
		try {
			cursor = db.queryBySql(strBuilder.toString());
			if (cursor != null) {
                while(!cursor.isAfterLast()) {
                    PkgEntity entity = getEntity(cursor);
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
	
	public ArrayList<PkgEntity> getDownloadedPkgList() {
		ArrayList<PkgEntity> list = new ArrayList<PkgEntity>();
		Cursor cursor = null;
		StringBuilder strBuilder = new StringBuilder("select *");
		strBuilder.append(" from " + tableName);
		//取已下载的
		strBuilder.append(" where status='2'");
		strBuilder.append(" order by add_date desc");
		try {
			cursor = db.queryBySql(strBuilder.toString());
			if (cursor != null) {
                while(!cursor.isAfterLast()) {
                    PkgEntity entity = getEntity(cursor);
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
	
	public ArrayList<PkgEntity> getPkgList(boolean isSelect) {
		ArrayList<PkgEntity> list = new ArrayList<PkgEntity>();
		Cursor cursor = null;
		StringBuilder strBuilder = new StringBuilder("select *");
		strBuilder.append(" from " + tableName);
		// isselect is compared with the text '1' or '0'; SQLite applies the column's integer
		// affinity to the literal, so it still matches stored integers. There is no order by, so
		// the row order is left to SQLite.
		int flag = isSelect ? 1: 0;
		strBuilder.append(" where isselect='" + flag +"'");
		try {
			cursor = db.queryBySql(strBuilder.toString());
			if (cursor != null) {
				while(!cursor.isAfterLast()) {
					PkgEntity entity = getEntity(cursor);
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
	
	/**
	 * selected and oldest one
	 */
	public PkgEntity getOldestSlectedItem() {
		// Starts as an empty entity, so when no pack is selected the caller gets a blank PkgEntity
		// rather than null; null comes only from an exception.
		PkgEntity entity = new PkgEntity();
		Cursor cursor = null;
		StringBuilder strBuilder = new StringBuilder("select *");
		strBuilder.append(" from " + tableName);
		strBuilder.append(" where isselect='1'");
		// Ascending order with limit 1 keeps only the earliest add_date among the selected packs.
		strBuilder.append(" order by add_date asc limit 1");
		try {
			cursor = db.queryBySql(strBuilder.toString());
			if (cursor != null) {
                while(!cursor.isAfterLast()) {
                    entity = getEntity(cursor);
                    cursor.moveToNext();
                }
            }
			return entity;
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
	
	public ArrayList<PkgEntity> getShowPkgList() {
		ArrayList<PkgEntity> list = new ArrayList<PkgEntity>();
		Cursor cursor = null;
		StringBuilder strBuilder = new StringBuilder("select *");
		strBuilder.append(" from " + tableName);
		strBuilder.append(" where isselect='1'");
		// A pack that is selected, default, or both appears once; limit 4 keeps at most the four
		// newest.
		strBuilder.append(" or isdefault='1'");
		strBuilder.append(" order by add_date desc limit 4");
		try {
			cursor = db.queryBySql(strBuilder.toString());
			if (cursor != null) {
                while(!cursor.isAfterLast()) {
                    PkgEntity entity = getEntity(cursor);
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
	
	@Override
	public PkgEntity getEntityById(int pkgId) {
		PkgEntity entity = null;
		Cursor cursor = null;
		StringBuilder strBuilder = new StringBuilder("select *");
		strBuilder.append(" from " + tableName);
		strBuilder.append(" where pkg_id='" + pkgId + "'");
		try {
			cursor = db.queryBySql(strBuilder.toString());
			if (cursor != null) {
                // If several rows share the pkg_id, the loop keeps the last one read; with none,
                // entity stays null.
                while(!cursor.isAfterLast()) {
                    entity = getEntity(cursor);
                    cursor.moveToNext();
                }
            }
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
		        cursor.close();
		    }
		    db.close();
		}
		return entity;
	}
	
	public void savePkglist(ArrayList<PkgEntity> list) {
		for(PkgEntity entity : list) {
			// Each insert result is dropped, so one failed pack does not stop the rest.
			insert(entity);
		}
	}
	
	public void updatePkgList(int pkgId, boolean isSelect) {
		ContentValues values = new ContentValues();
		// isSelect is stored as 1 or 0, the values the isselect='1' and isselect='0' filters look
		// for; every row with this pkg_id is changed.
		values.put("isselect", isSelect ? "1" : "0");
		String[] values1={String.valueOf(pkgId)};
		db.update(tableName, values, "pkg_id = ?", values1);
	}
	
	public void updateStatus(int pkgId, int status) {
		ContentValues values = new ContentValues();
		// status is written as given; getDownloadedPkgList returns only rows where it is 2.
		values.put("status", status);
		String[] values1={String.valueOf(pkgId)};
		db.update(tableName, values, "pkg_id = ?", values1);
	}

	public void delete(int pkgId) {
		// Removes only pkglist rows; items in opuslist with the same pkg_id are left for
		// OpusStrategy.delete.
		db.delete(tableName, "pkg_id = ?", new String[]{String.valueOf(pkgId)});
	}
}
