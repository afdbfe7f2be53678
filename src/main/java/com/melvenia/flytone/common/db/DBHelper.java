package com.melvenia.flytone.common.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteFullException;
import android.database.sqlite.SQLiteOpenHelper;

import com.melvenia.flytone.txx.MainApplication;

/**
 * 数据访问类
 */
public class DBHelper extends SQLiteOpenHelper {
	/**
	 * This zero-length array serves only as the monitor shared by every operation.
	 */
	static final byte[] btLock = new byte[0];
	
	/**
	 * onCreate runs only for a new file. Raising this number runs onUpgrade, which is empty, so
	 * existing tables are left unchanged.
	 */
	private static final int DATABASE_VERSION = 1;//数据需升级，修改这数字
	private static DBHelper mInstance = null;
    private SQLiteDatabase db;

    private DBHelper(Context context) {
        super(context, DBConfig.DATABASE_NAME, null, DATABASE_VERSION);
    }
    
    /**
     * A lazy singleton that uses the application context rather than an Activity.
     */
    public static DBHelper getInstance() {
    	if (null == mInstance) {
    		synchronized (DBHelper.class) {
    			if (null == mInstance) {
    				mInstance = new DBHelper(MainApplication.getInstance().getApplicationContext());
    			}
			}
    	}
    	return mInstance;
    }
    
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(DBConfig.CREATE_PKGLIST_TABLE);
		db.execSQL(DBConfig.CREATE_OPUSLIST_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
	
	/**
	 * Reopens the connection only if close() has released it.
	 */
	public void getWritableDB() {
		if (db == null || !db.isOpen()) {
			db = this.getWritableDatabase();
		}
	}
	
	private void getReadableDB() {
		if (db == null || !db.isOpen()) {
			db = this.getReadableDatabase();
		}
	}
	
	/**
	 * These transaction methods act on db, so the caller must open it first.
	 */
	public void beginTransaction() {
		db.beginTransaction();
	}
	
	public void setTransactionSuccessful() {
		db.setTransactionSuccessful();
	}
	
	public void endTransaction() {
		db.endTransaction();
	}
	
	/**
	 * Sets db to null after closing so the next getWritableDB or getReadableDB call reopens it.
	 */
	@Override
	public void close() {
		if (db != null && db.isOpen()) {
			db.close();
			db = null;
		}
	}
	
	/**
	 * insert data into db
	 * 
	 * @param cvs	cvs table data(data key-value)
	 * @param tableName table name
	 */
	public long insert(ContentValues cvs, String tableName) {
		synchronized(btLock) {
			long key = -1L;
			try {
				getWritableDB();
				beginTransaction();
				key = db.insert(tableName, null, cvs);
				setTransactionSuccessful();
			} catch (SQLException e) {
				e.printStackTrace();
			} finally {
				try {
					// The commit happens in endTransaction, which can throw SQLiteFullException
					// when storage is full.
					endTransaction();
				} catch (SQLiteFullException e) {
					e.printStackTrace();
				}
				close();
			}
			return key;
		}
	}
	
	/**
	 * execute the sql query
	 * 
	 * @param sql sql query
	 */
	public Boolean insert(String sql) {
		synchronized(btLock)
		{
			try {
				getWritableDB();
				db.execSQL(sql);
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			} finally {
				close();
			}
		}
		 return true;
	}

	/**
	 * get collection db data
	 * 
	 * @param table_name table name
	 * @param project projection
	 * @param selection the selection condition
	 * @param selectionArgs selection args
	 * @return result set
	 */
	public Cursor query(String table_name, String[] project, String selection,
			String[] selectionArgs) {
		synchronized(btLock)
		{
			getReadableDB();
			Cursor cursor = null;
			try {
				if (null == db) {
					return null;
				}
				cursor = db.query(table_name, project, selection, selectionArgs,
						null, null, null);
			} catch (SQLException e) {
				return cursor;
			}
			try{
				cursor.moveToFirst();
			} catch (SQLException e) {
				
			}
			return cursor;
		}
	}
	
	/**
	 * get collection db data
	 * 
	 * @param table_name table name
	 * @param project projection
	 * @param selection the selection condition
	 * @param selectionArgs selection args
	 * @param orderBy sorts by condition
	 * @return result set
	 */
	public Cursor query(String table_name, String[] project, String selection,
			String[] selectionArgs, String orderBy) {
		synchronized(btLock)
		{
			getReadableDB();
			Cursor cursor = null;
			try {
				cursor = db.query(table_name, project, selection, selectionArgs,
						null, null, orderBy);
			} catch (Exception e) {
				e.printStackTrace();
				return cursor;
			}
			try{
				cursor.moveToFirst();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return cursor;
		}
	}
	
	/**
	 * execute the sql query
	 * 
	 * @param sql sql query
	 * @return result set
	 */
	public Cursor queryBySql(String sql,String[] args) {
		Cursor cur = null;
		synchronized(btLock)
		{
			getReadableDB();
			try {
				cur = db.rawQuery(sql, args);
				cur.moveToFirst();
			} catch (SQLException e) {
				e.printStackTrace();
			} 
		}
		return cur;
	}

	public Cursor queryBySql(String sql) {
		Cursor cur = null;
		synchronized(btLock)
		{
			getReadableDB();
			try {
				cur = db.rawQuery(sql, null);
				cur.moveToFirst();
			} catch (SQLException e) {
				e.printStackTrace();
			} 
		}
		return cur;
	}
	
	/**
	 * execute the sql query
	 * 
	 * @param sql sql query
	 */
	public void excute(String sql) {
		synchronized(btLock)
		{
			try {
				getWritableDB();
				db.execSQL(sql);
			} catch (SQLException e) {
				e.printStackTrace();
			} finally {
				close();
			}
		}
	}

	/**
	 * delete db data
	 * 
	 * @param table_name the table name
	 * @param whereClause the where clause
	 * @param whereArgs where args
	 * @return the row numbers involved
	 */
	public int delete(String table_name, String whereClause,
			String[] whereArgs) {
		synchronized(btLock)
		{
			int flag = 0;
			try {
				getWritableDB();
				beginTransaction();
				flag = db.delete(table_name, whereClause, whereArgs);
				setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
				return 0;
			} finally{
				endTransaction();
				close();
			}
			return flag;
		}
	}
	
	/**
	 * update db data by condition
	 * 
	 * @param tableName name of table
	 * @param cvs the ColumnValues 
	 * @param whereClause whereClause condition
	 * @param whereArgs the where args
	 * @return	return effect the rows
	 */
	public int update(String tableName, ContentValues cvs, String whereClause, String[] whereArgs)
	{
		synchronized(btLock)
		{
			int upCount = 0;
			try {
				getWritableDB();
				beginTransaction();
				upCount = db.update(tableName, cvs, whereClause, whereArgs);
				setTransactionSuccessful();	
			} catch (SQLException e) {
				e.printStackTrace();
			} finally {
				endTransaction();
				close();
			}
			return upCount;
		}
	}
}
