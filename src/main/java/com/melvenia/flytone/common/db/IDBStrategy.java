package com.melvenia.flytone.common.db;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据访问策略模式(规范约束数据访问策略接口)
 * 
 */
public abstract class IDBStrategy<T> {	// 模板方法
	protected DBHelper db = null;	// 数据访问对象
	protected String tableName = null;	// 表名
	protected String[] columns = null;	// 字段项

	/**
	 * 构造函数
	 */
	public IDBStrategy() {
		db = DBHelper.getInstance();	// 数据访问对象
	}

	/**
	 * 写记录
	 * 
	 * @param e 实体
	 * @return true:成功, false:失败
	 */
	public abstract boolean insert(T e);
	
	/**
	 * 从游标当前行读取一个实体
	 * 
	 * @param c 读到的数据
	 * @return 对象实体
	 */
	public abstract T getEntity(Cursor c);
	
	/**
	 * 按条件过滤返回列表
	 * @param selection 条件
	 * @param selectionArgs 值
	 * @return  对象列表
	 */
	public ArrayList<T> getListByFilter(String selection, String[] selectionArgs) {
		return this.getListByFilter(selection, selectionArgs, null);
	}

	/**
	 * 按条件排序并返回列表
	 * @param selection 条件
	 * @param selectionArgs 值
	 * @param orderby 排序方式
	 * @return 对象列表
	 */
	public ArrayList<T> getListByFilter(String selection,
			String[] selectionArgs, String orderby) {
		ArrayList<T> list = new ArrayList<T>();
		Cursor cursor = null;
		try {
			cursor = db.query(tableName, columns, selection, selectionArgs,
					orderby);
			for (; !cursor.isAfterLast() && cursor.getString(1) != null; 
					cursor.moveToNext()) {
				list.add(this.getEntity(cursor));	//填充数据到实体
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			// Closes the connection after reading so that the next call reopens it.
			db.close();
		}
		return list;
	}

	/**
	 * 按条件取一个实体
	 * @param selection 条件
	 * @param selectionArgs 值
	 * @return 对象实体
	 */
	public T getEntityByFilter(String selection, String[] selectionArgs) {
		Cursor cursor = null;
		T t = null;
		try {
			cursor = db.query(tableName, columns, selection, selectionArgs,
					null);
			for (; !cursor.isAfterLast() && cursor.getString(1) != null; 
					cursor.moveToNext()) {
				t = this.getEntity(cursor);	//填充数据到实体
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			db.close();
		}
		return t;
	}
	
	/**
	 * 按条件取一个实体
	 * @param id 取指定ID的对象
	 * @return 对象实体
	 */
	public T getEntityById(int id) {
		Cursor cursor = null;
		T t = null;
		try {
			cursor = db.query(tableName, columns, "ID = ?", 
					new String[]{ (new StringBuilder()).append(id).toString() }, null);
			for (; !cursor.isAfterLast() && cursor.getString(1) != null; 
					cursor.moveToNext()) {
				t = this.getEntity(cursor);	//填充数据到实体
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			db.close();
		}
		return t;
	}
	
	/**
	 * Uses the same rule that stops at a null column 1. On an error it returns the rows read so
	 * far.
	 */
	public List<T> getListByQuery(String sql, String[] selectionArgs) {
		List<T> list = new ArrayList<T>();
		Cursor cursor = db.queryBySql(sql,selectionArgs);
		try{
			for (; !cursor.isAfterLast() && cursor.getString(1) != null;) {
				list.add(this.getEntity(cursor));	//填充数据到实体
				cursor.moveToNext();
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if (cursor != null) {
				cursor.close();
			}
			db.close();
		}
		
		
		return list;
	}
	
	/**
	 * execute the sql query
	 * 
	 * @param sql sql query
	 * @return result set
	 */
	public Cursor queryBySql(String sql) {
		return db.queryBySql(sql);
	}

	/*
	 * 按条件删除
	 * @param sql 删除条件
	 */
	public int delete(String sql, String[] args) {
		return db.delete(tableName, sql, args);
	}
	
	/**
	 * 插入
	 */
	public long insert(ContentValues initialValues,String table_name) {
		return db.insert(initialValues, table_name);
	}
	
	public int update(ContentValues cvs, String whereClause, String[] whereArgs) {
		return db.update(tableName, cvs, whereClause, whereArgs);
	}
	
	/**
	 * execute the sql query
	 * 
	 * @param sql sql query
	 */
	public void excute(String sql) {
		db.excute(sql);
	}
}
