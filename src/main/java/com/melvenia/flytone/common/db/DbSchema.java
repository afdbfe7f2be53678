/*
 * Holds the SQLite database file name and the CREATE statements for the opuslist and pkglist
 * tables. IF NOT EXISTS lets each statement run again without failing once its table exists, and
 * add_date in both tables falls back to the local time of the insert when no value is given.
 */
package com.melvenia.flytone.common.db;

public class DbSchema {
	//DB名
	public static final String DATABASE_NAME = "dragoncamera.db";
	
	// CREATE OPUSLIST TABLE
	public static final String OPUSLIST_TABLE = "opuslist";
	/**
	 * Each row is one item of a pack; pkg_id holds the pack's pkg_id, not its autoid, and that is
	 * the column OpusStrategy uses to find and delete a pack's items.
	 */
	public static final String CREATE_OPUSLIST_TABLE =
	          "CREATE TABLE IF NOT EXISTS "
	          + OPUSLIST_TABLE + "("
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
	
	// CREATE PKGLIST TABLE    
	public static final String PKGLIST_TABLE = "pkglist";
	/**
	 * Packs are looked up by pkg_id rather than autoid; isselect and isdefault are read as 1 or 0
	 * flags by the PkgStrategy queries.
	 */
	public static final String CREATE_PKGLIST_TABLE =
	          "CREATE TABLE IF NOT EXISTS "
	          + PKGLIST_TABLE + "("	          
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
}
