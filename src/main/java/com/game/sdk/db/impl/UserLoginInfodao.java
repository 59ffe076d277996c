/*
 * Keeps saved usernames and passwords in one SQLite table, one row per username, behind a
 * singleton helper that callers reach through getInstance.
 */
package com.game.sdk.db.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** 本机保存的登录帐号 */
public class UserLoginInfodao extends SQLiteOpenHelper {
	private static final String TABLE = "userlogin";
	private static UserLoginInfodao instance;

	private UserLoginInfodao(Context context) {
		super(context, "ttw_user.db", null, 1);
	}

	public static synchronized UserLoginInfodao getInstance(Context context) {
		if (instance == null) {
			// Holding the application context keeps the singleton from retaining an activity.
			instance = new UserLoginInfodao(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE + " (username TEXT PRIMARY KEY, password TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public boolean findUserLoginInfoByName(String username) {
		Cursor cursor = getReadableDatabase().query(TABLE, null, "username = ?", new String[] { username }, null,
				null, null);
		// True when at least one row matches; the cursor is closed before the result is returned.
		boolean found = cursor.moveToFirst();
		cursor.close();
		return found;
	}

	public void saveUserLoginInfo(String username, String password) {
		ContentValues values = new ContentValues();
		values.put("username", username);
		values.put("password", password);
		// username is the primary key, so inserting a name that already exists fails. insert then
		// returns -1, and the stored password stays unchanged.
		getWritableDatabase().insert(TABLE, null, values);
	}

	public void deleteUserLoginByName(String username) {
		// Deleting a name that is not stored changes nothing.
		getWritableDatabase().delete(TABLE, "username = ?", new String[] { username });
	}
}
