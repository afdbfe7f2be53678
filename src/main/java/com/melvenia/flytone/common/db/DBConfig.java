/*
 * Names the SQLite database file and holds the CREATE statements for its two tables, which
 * DBHelper.onCreate runs in this order when the database is first created.
 */
package com.melvenia.flytone.common.db;

/**
 * 数据库配置信息
 */ 
public class DBConfig {
	public static final String DATABASE_NAME = "dragoncamera.db";
	public static final String PKGLIST_TABLE = "pkglist";
	public static final String OPUSLIST_TABLE = "opuslist";
	
	/**
	 * IF NOT EXISTS makes running the statement again harmless, and add_date takes the local time
	 * of insertion when an insert leaves it out.
	 */
	public static final String CREATE_PKGLIST_TABLE = "CREATE TABLE IF NOT EXISTS " + PKGLIST_TABLE
			+ "("
			+ "autoid integer primary key autoincrement, "
			+ " pkg_id integer default 0, "
			+ " name text not null, "
			+ " isdefault integer default 0, "
			+ " isselect integer default 0, "
			+ " thumbpath text not null, "
			+ " update_time text not null, "
			+ " status integer default 0, "
			+ " add_date datetime default (datetime('now', 'localtime')) "
			+ ");";

	/**
	 * Rows here carry the same name, thumbname, sex, width, height, left and top fields as
	 * ConfigItem, plus a pkg_id column that pkglist also has and two file paths.
	 */
	public static final String CREATE_OPUSLIST_TABLE = "CREATE TABLE IF NOT EXISTS " + OPUSLIST_TABLE
			+ "("
			+ "autoid integer primary key autoincrement, "
			+ " pkg_id integer default 0, "
			+ " name text not null, "
			+ " thumbname text not null, "
			+ " sex integer default 0, "
			+ " width integer default 0, "
			+ " height integer default 0, "
			+ " left integer default 0, "
			+ " top integer default 0, "
			+ " thumbpath text not null, "
			+ " path text not null, "
			+ " add_date datetime default (datetime('now', 'localtime')) "
			+ ");";
}
