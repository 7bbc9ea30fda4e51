/*
 * Opens the local SQLite database through ORMLite; it holds the table of logged-in account
 * records. getHelper lazily creates one shared instance, and onCreate makes the table when the
 * database file is first created.
 */
package com.mitano.bida.cliu.wallpaperstore.db.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.mitano.bida.cliu.wallpaperstore.entity.LoginEntity;

import java.sql.SQLException;

/**
 * 本地数据库（保存登录过的账号）
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper
{
	private static final String DATABASE_NAME = "bida.db";

	/**
	 * Raising this number makes the framework call onUpgrade with the old and new versions on
	 * existing installs.
	 */
	private static final int DATABASE_VERSION = 1;

	private static DatabaseHelper instance;

	private DatabaseHelper(Context context)
	{
		// Passing null for the cursor factory uses the default one.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	public static synchronized DatabaseHelper getHelper(Context context)
	{
		if (instance == null)
		{
			// Keeps the application context, so the static instance does not hold a short-lived
			// Activity alive.
			instance = new DatabaseHelper(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource)
	{
		try
		{
			// A failure is printed and not rethrown, so the helper still opens even without the
			// table.
			TableUtils.createTable(connectionSource, LoginEntity.UserInfo.class);
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion)
	{
	}
}
