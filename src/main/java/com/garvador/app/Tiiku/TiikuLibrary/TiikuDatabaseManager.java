/*
 * Wraps one SQLite question-bank database, opened by name from the app's database folder, and
 * returns raw cursors over its tiiku, question and sub_question tables. The constructor builds the
 * inner helper, which opens the database at once, so queries work without calling openTiiku. After
 * closeTiiku, openTiiku must run before the next query. Every query passes through the helper's
 * rawQuery, which returns null instead of throwing on an SQLite failure. Each returned cursor is
 * left for the caller to close.
 */
package com.garvador.app.Tiiku.TiikuLibrary;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

public class TiikuDatabaseManager {
	private Context context;
	private MySqliteHelper mySqliteHelper;
	private String tiikuName;

	public TiikuDatabaseManager(Context context, String tiikuName) {
		this.context = context;
		this.tiikuName = tiikuName;
		initDatabaseData();
	}

	private void initDatabaseData() {
		// Version 1 with an empty onCreate and onUpgrade means the tables must already exist in
		// the file, as when it was copied from assets.
		mySqliteHelper = new MySqliteHelper(context, tiikuName, null, 1);
	}

	public void openTiiku() {		
		mySqliteHelper.openDatabase();
	}

	public void closeTiiku() {
		mySqliteHelper.closeDatabase();
	}

	public Cursor getDatas(String sql, String[] selectionArgs) {
		return mySqliteHelper.rawQuery(sql, selectionArgs);
	}
	

	/**
	 * 读取题库
	 * 
	 * @param partition
	 * @param mainQuesitonId
	 * @return
	 */
	public Cursor getTiiku(int partition, int mainQuesitonId) {
		// The three tables are joined on tiiku's two id columns, giving one row per sub-question
		// of the main question in the given partition.
		String SQL = "select tiiku.sub_category,tiiku.partition_id,tiiku.main_question_id,question.main_question, "
				+ "question.image_path,question.tiiku_category,"
				+ "sub_question._id, sub_question.sub_question,sub_question.image_path,"
				+ "sub_question.ask,sub_question.keys,sub_question.expert_tip "
				+ "from tiiku,question,sub_question "
				+ " where tiiku.main_question_id=question._id "
				+ " and tiiku.sub_question_id=sub_question._id "
				+ " and partition_id=? and tiiku.main_question_id=?";
		// Concatenating with "" turns each int into its decimal string, so partition 3 is bound as
		// "3".
		String[] selectionArgs = new String[] { "" + partition,
				"" + mainQuesitonId };
		return mySqliteHelper.rawQuery(SQL, selectionArgs);
	}

	/**
	 * 根据mainQuestionId读取题库。
	 * 
	 * @param mainQuesitonId
	 * @return
	 */
	public Cursor getTiiku(int mainQuesitonId) {
		String SQL = "select tiiku.sub_category,tiiku.partition_id,tiiku.main_question_id,question.main_question, "
				+ "question.image_path,question.tiiku_category,"
				+ "sub_question._id,sub_question.sub_question,sub_question.image_path,"
				+ "sub_question.ask,sub_question.keys,sub_question.expert_tip "
				+ "from tiiku,question,sub_question "
				+ " where tiiku.main_question_id=question._id "
				+ " and tiiku.sub_question_id=sub_question._id "
				+ " and tiiku.main_question_id=?";
		String[] selectionArgs = new String[] { "" + mainQuesitonId };
		return mySqliteHelper.rawQuery(SQL, selectionArgs);
	}

	/**
	 * 获取副题库
	 * 
	 * @param mainQuestionId
	 * @param subQuestionId
	 * @return
	 */
	public Cursor getSubTiiku(int mainQuestionId, int subQuestionId) {
		String SQL = "select tiiku.sub_category,tiiku.partition_id,tiiku.main_question_id,question.main_question, "
				+ "question.image_path,question.tiiku_category,"
				+ "sub_question._id,sub_question.sub_question,sub_question.image_path,"
				+ "sub_question.ask,sub_question.keys,sub_question.expert_tip "
				+ "from tiiku,question,sub_question "
				+ " where tiiku.main_question_id=question._id "
				+ " and tiiku.sub_question_id=sub_question._id "
				+ " and tiiku.main_question_id=? and tiiku.sub_question_id=?";
		String[] selectionArgs = new String[] { "" + mainQuestionId,
				"" + subQuestionId };
		return mySqliteHelper.rawQuery(SQL, selectionArgs);
	}

	/**
	 * 打开题库数据库并执行查询，查询失败时最多重试3次。
	 */
	private class MySqliteHelper extends SQLiteOpenHelper {
		private SQLiteDatabase sqLiteDatabase;
		private Cursor cursor;

		public MySqliteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
			// Opening in the constructor creates an empty database file if none exists yet.
			sqLiteDatabase = getWritableDatabase();
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}

		public Cursor rawQuery(String sql, String[] selectionArgs) {
			cursor = null;
			int i = 0;
			// The loop repeats only while rawQuery returns null without throwing, at most three
			// times. Either exception ends it with a null result, the SQLiteException after
			// printing its stack trace.
			while (cursor == null && i < 3) {
				try {
					cursor = sqLiteDatabase.rawQuery(sql, selectionArgs);
					i++;
				} catch (IllegalStateException e) {
					return cursor;
				} catch (SQLiteException e) {
					e.printStackTrace();
					return cursor;
				}
			}
			return cursor;
		}

		public void openDatabase() {
			sqLiteDatabase = getWritableDatabase();
		}

		public void closeDatabase() {
			// The field keeps pointing at the closed object, so a query made before openDatabase
			// hits an IllegalStateException and rawQuery returns null.
			sqLiteDatabase.close();
		}
	}

}
