/*
 * Serves as the data layer behind TiikuManagerInterface, answering every question-bank, video,
 * lecture and user-history lookup from two SQLite stores: the shared question bank and a practice
 * log holding the Mark, Error and Log tables. Each method builds SQL, hands it to getDatas or to a
 * helper on one of the two managers, reads the cursor, closes it, and falls back to an empty list,
 * 0, -1 or null when no cursor comes back. Every method that returns a question ends in
 * CursorToQuestion, which folds joined rows into one TiikuData. The mark, error and yesterday
 * variants first look up ids in the log store and then load the content from the question store.
 * The day-based statistics share one rule for a day: from its start instant through start plus one
 * day minus one millisecond, inclusive.
 */
package com.garvador.app.Tiiku.TiikuLibrary;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * The lint suppression covers the HashMap<Integer, ...> maps built below, which Android lint would
 * otherwise flag in favour of SparseArray.
 */
@SuppressLint("UseSparseArrays")
public class TiikuManager implements TiikuManagerInterface {
	/**
	 * Opened on tiiku.db; the question, sub_question, tiiku, category_info, sub_category,
	 * paper_category, video and lecture tables are all queried through it.
	 */
	private TiikuDatabaseManager tiikuDatabaseManager;
	/**
	 * Every Mark, Error and Log query and write goes through this store, so working with another
	 * user's history means constructing a manager with another log file.
	 */
	private TiikuLogDatabaseManager tiikuLogDatabaseManager;

	/**
	 * Uses the shared log file name tiiku_log.db, unlike the per-user constructor below.
	 */
	public TiikuManager(Context context) {
		// The path is built as <data dir>/data/<package>/databases, the standard place for an
		// Android app's SQLite files.
		File dataDataFile = Environment.getDataDirectory();
		// 创建数据库目录 Basic Fold Path . it must existed at the beginning.
		File databaseDataDir = new File(dataDataFile.getAbsolutePath()
				+ File.separator + "data" + File.separator
				+ context.getPackageName() + File.separator + "databases");
		// The folder is created up front because both managers below work with database files
		// inside it; mkdirs also creates missing parents, and its boolean result is ignored.
		if (!databaseDataDir.exists())
			databaseDataDir.mkdirs();

		// The question-bank name is fixed, so every instance, whatever its user, reads the same
		// tiiku.db.
		tiikuDatabaseManager = new TiikuDatabaseManager(context, "tiiku.db");
		tiikuLogDatabaseManager = new TiikuLogDatabaseManager(context,
				"tiiku_log.db");
	}

	/**
	 * Same setup as the other constructor, except that the practice log is kept per user.
	 */
	public TiikuManager(Context context, int userIndex) {
		File dataDataFile = Environment.getDataDirectory();
		// 创建数据库目录 Basic Fold Path . it must existed at the beginning.
		File databaseDataDir = new File(dataDataFile.getAbsolutePath()
				+ File.separator + "data" + File.separator
				+ context.getPackageName() + File.separator + "databases");
		if (!databaseDataDir.exists())
			databaseDataDir.mkdirs();

		tiikuDatabaseManager = new TiikuDatabaseManager(context, "tiiku.db");
		// userIndex is appended to the file name, so 3 gives tiiku_log_3.db: each user's marks,
		// errors and timing logs live in a separate file while tiiku.db stays shared.
		tiikuLogDatabaseManager = new TiikuLogDatabaseManager(context,
				"tiiku_log_" + userIndex + ".db");
	}

	/**
	 * Returns every sub_category.info in the order SQLite yields them; a missing cursor and an
	 * empty table both give an empty list, never null.
	 */
	@Override
	public ArrayList<String> getSubCategorys() {
		// 查找subcategory
		String SQL = "select sub_category.info from sub_category";
		String[] selectionArgs = {};
		Cursor cursor = tiikuDatabaseManager.getDatas(SQL, selectionArgs);
		ArrayList<String> subcategorys = new ArrayList<String>();
		if (cursor != null) {
			while (cursor.moveToNext()) {
				subcategorys.add(cursor.getString(0));
			}
			cursor.close();
			return subcategorys;
		} else {
			return subcategorys;
		}
	}

	/**
	 * Joins category_info to sub_category on its _id so callers can pass the readable sub-category
	 * text rather than an id.
	 */
	@Override
	public ArrayList<String> getTiikuInfos(String subCategory) {
		// 查找tiiku table 中的category info
		String SQL = "select category_info from category_info ,sub_category"
				+ " where  category_info.sub_category=sub_category._id "
				+ "and sub_category.info=?";
		ArrayList<String> tiikuInfos = new ArrayList<String>();
		// String.valueOf on a null subCategory yields the text null, so a null argument is
		// compared as that four-letter string instead of throwing.
		String[] selectionArgs = { String.valueOf(subCategory) };
		Cursor cursor = tiikuDatabaseManager.getDatas(SQL, selectionArgs);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				tiikuInfos.add(cursor.getString(0));
			}
			cursor.close();
			return tiikuInfos;
		} else {
			return tiikuInfos;
		}
	}

	/**
	 * Loads the lowest-numbered main question of a partition. The subquery picks
	 * min(main_question_id) in the partition, and the outer join returns one row per sub-question
	 * of it. The columns come in the order CursorToQuestion expects: 0-2 are the tiiku ids, 3-4
	 * the question text and image, 5 the category, and 6-11 the sub-question fields.
	 */
	@Override
	public Classes.TiikuData getFirstTiiku(int partitionId) {
		String SQL = "select tiiku.sub_category,"
				+ "tiiku.partition_id,tiiku.main_question_id,"
				+ "question.main_question, question.image_path,question.tiiku_category,"
				+ "sub_question._id,sub_question.sub_question,sub_question.image_path,"
				+ "sub_question.ask,sub_question.keys,sub_question.expert_tip from"
				+ " tiiku,question,sub_question  where tiiku.main_question_id=question._id "
				+ " and tiiku.sub_question_id=sub_question._id  and tiiku.main_question_id "
				+ " in (select min(main_question_id) from tiiku where tiiku.partition_id=?)";
		String[] selectionArgs = { partitionId + "" };
		Cursor cursor = tiikuDatabaseManager.getDatas(SQL, selectionArgs);
		return CursorToQuestion(cursor);
	}

	/**
	 * Same column list as getFirstTiiku but keyed only by main_question_id, with no partition
	 * filter, so any question id found elsewhere can be loaded.
	 */
	@Override
	public Classes.TiikuData getTiiku(int mainQuestionId) {
		String SQL = "select tiiku.sub_category,"
				+ "tiiku.partition_id,tiiku.main_question_id,"
				+ "question.main_question, question.image_path,question.tiiku_category,"
				+ "sub_question._id,sub_question.sub_question,sub_question.image_path,"
				+ "sub_question.ask,sub_question.keys,sub_question.expert_tip from"
				+ " tiiku,question,sub_question  where tiiku.main_question_id=question._id "
				+ " and tiiku.sub_question_id=sub_question._id  and tiiku.main_question_id"
				+ " = ? ";
		String[] selectionArgs = { mainQuestionId + "" };
		Cursor cursor = tiikuDatabaseManager.getDatas(SQL, selectionArgs);
		return CursorToQuestion(cursor);
	}

	/**
	 * The query itself lives in TiikuDatabaseManager.getTiiku; only the row conversion happens
	 * here.
	 */
	@Override
	public Classes.TiikuData getTiiku(int partitionId, int mainQuestionId) {
		Cursor cursor = tiikuDatabaseManager.getTiiku(partitionId,
				mainQuestionId);
		return CursorToQuestion(cursor);
	}

	@Override
	public Classes.TiikuData getNextTiiku(int partitionId, int nowMainQuestionId) {
		// Steps forward by plain arithmetic, so it assumes main question ids are consecutive
		// within a partition. When id+1 has no rows in that partition, CursorToQuestion yields
		// null.
		int mainQuestionId = nowMainQuestionId + 1;
		Cursor cursor = tiikuDatabaseManager.getTiiku(partitionId,
				mainQuestionId);
		return CursorToQuestion(cursor);
	}

	@Override
	public Classes.TiikuData getPreviousTiiku(int partitionId, int nowMainQuestionId) {
		// Mirror of getNextTiiku: with ids 5, 6 and 7 in a partition, stepping back from 5 asks
		// for 4, and an id with no rows there comes back as null.
		int mainQuestionId = nowMainQuestionId - 1;
		Cursor cursor = tiikuDatabaseManager.getTiiku(partitionId,
				mainQuestionId);
		return CursorToQuestion(cursor);
	}

	/**
	 * Finds the next marked question in two steps. The log store supplies the smallest marked
	 * main_question_id above the current one within the sub-category, then the question store
	 * loads its content.
	 */
	@Override
	public Classes.TiikuData getNextMarkTiiku(int subCategoryId, int nowMainQuestionId) {
		String SQL = "select main_question_id from Mark where sub_category_id=? "
				+ "and main_question_id>? order by main_question_id asc limit 1";
		String[] selectionArgs = { subCategoryId + "", nowMainQuestionId + "" };
		Cursor cursor = tiikuLogDatabaseManager.getDatas(SQL, selectionArgs);
		// -1 remains when the cursor is missing or empty, meaning there is no later mark. It is
		// still passed to getTiiku, and if that lookup returns no rows CursorToQuestion gives
		// null.
		int mainQuestionId = -1;
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				mainQuestionId = cursor.getInt(0);
			}
			cursor.close();
		}
		cursor = tiikuDatabaseManager.getTiiku(mainQuestionId);
		return CursorToQuestion(cursor);

	}

	/**
	 * Same two-step lookup as getNextMarkTiiku, but with main_question_id below the current one,
	 * ordered descending so the nearest lower mark comes first.
	 */
	@Override
	public Classes.TiikuData getPreviousMarkTiiku(int subCategoryId,
			int nowMainQuestionId) {
		String SQL = "select main_question_id from Mark where sub_category_id=? "
				+ "and main_question_id<? order by main_question_id desc limit 1";
		String[] selectionArgs = { subCategoryId + "", nowMainQuestionId + "" };
		Cursor cursor = tiikuLogDatabaseManager.getDatas(SQL, selectionArgs);
		int mainQuestionId = -1;
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				mainQuestionId = cursor.getInt(0);
			}
			cursor.close();
		}
		cursor = tiikuDatabaseManager.getTiiku(mainQuestionId);
		return CursorToQuestion(cursor);

	}

	/**
	 * Error navigation steps by sub_question_id rather than main_question_id, because errors are
	 * recorded per sub-question. Both ids of the hit are kept so getSubTiiku can load just that
	 * sub-question under its main question.
	 */
	@Override
	public Classes.TiikuData getNextErrorTiiku(int subCategoryId, int nowSubQuestionId) {
		String SQL = "select main_question_id , sub_question_id from Error where "
				+ "sub_category_id=? "
				+ "and sub_question_id>? order by sub_question_id asc limit 1 ";
		String[] selectionArgs = { subCategoryId + "", nowSubQuestionId + "" };
		Cursor cursor = tiikuLogDatabaseManager.getDatas(SQL, selectionArgs);
		int mainQuestionId = -1;
		int subQuestionId = -1;
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				mainQuestionId = cursor.getInt(0);
				subQuestionId = cursor.getInt(1);
			}
			cursor.close();
		}
		// With no later error both ids are still -1 here; the result is whatever CursorToQuestion
		// makes of the rows getSubTiiku returns for them, which is null when there are none.
		cursor = tiikuDatabaseManager.getSubTiiku(mainQuestionId, subQuestionId);
		return CursorToQuestion(cursor);
	}

	/**
	 * Nearest lower error by sub_question_id within the sub-category; otherwise identical to
	 * getNextErrorTiiku.
	 */
	@Override
	public Classes.TiikuData getPreviousErrorTiiku(int subCategoryId,
			int nowSubQuestionId) {
		String SQL = "select main_question_id , sub_question_id from Error where "
				+ "sub_category_id=? "
				+ "and sub_question_id<? order by sub_question_id desc limit 1 ";
		String[] selectionArgs = { subCategoryId + "", nowSubQuestionId + "" };
		Cursor cursor = tiikuLogDatabaseManager.getDatas(SQL, selectionArgs);
		int mainQuestionId = -1;
		int subQuestionId = -1;
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				mainQuestionId = cursor.getInt(0);
				subQuestionId = cursor.getInt(1);
			}
			cursor.close();
		}
		cursor = tiikuDatabaseManager.getSubTiiku(mainQuestionId, subQuestionId);
		return CursorToQuestion(cursor);

	}

	/**
	 * Stamps the mark with the current wall-clock time in milliseconds; the boolean result is
	 * passed straight through from the log manager.
	 */
	@Override
	public boolean markTiiku(int subCategoryId, int partitionId,
			int mainQuestionId) {
		return tiikuLogDatabaseManager.markTiiku(subCategoryId, partitionId,
				mainQuestionId, System.currentTimeMillis());
	}

	@Override
	public boolean cancleMarkTiiku(int mainQuestionId) {
		return tiikuLogDatabaseManager.cancleMark(mainQuestionId);
	}

	/**
	 * Returns an empty string only when the log manager field is null, but null when the store has
	 * no note row, so callers see two different "no note" values; only the first row's first
	 * column is read.
	 */
	@Override
	public String getTiikuNote(int mainQuestionId) {
		if (tiikuLogDatabaseManager == null) {
			return "";
		}
		Cursor cursor = tiikuLogDatabaseManager.getTiikuNote(mainQuestionId);
		String note = null;
		if (cursor != null) {
			if (cursor.moveToNext()) {
				note = cursor.getString(0);
			}
			cursor.close();
		}
		return note;
	}

	@Override
	public boolean addTiikuNote(int subCategoryId, int partitionId,
			int mainQuestionId, String note) {
		return tiikuLogDatabaseManager.addTiikuNote(subCategoryId, partitionId,
				mainQuestionId, note);
	}

	/**
	 * 仅按照升序获取一道
	 */
	@Override
	public Classes.TiikuData getMarkTiiku(int subCategoryId) {
		// Unlike most lookups, this guards the log manager and returns null before any query when
		// it is missing.
		if (tiikuLogDatabaseManager == null) {
			return null;
		}
		// Only the first row of the getMark result is used, giving one marked main question for
		// the sub-category.
		Cursor cursor = tiikuLogDatabaseManager
				.getMark(subCategoryId, 1);
		int mainQuestionId = -1;
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				mainQuestionId = cursor.getInt(0);
			}
			cursor.close();
		}
		// -1 reaches getTiiku when nothing is marked; null comes back if that id has no rows.
		cursor = tiikuDatabaseManager.getTiiku(mainQuestionId);
		return CursorToQuestion(cursor);
	}

	/**
	 * 仅按照升序获取一道
	 */
	@Override
	public Classes.TiikuData getErrorTiiku(int subCategoryId) {
		// Takes the first Error row for the sub-category and loads only that sub-question, not its
		// siblings.
		Cursor cursor = tiikuLogDatabaseManager.getError(subCategoryId, 1);
		int mainQuestionId = -1;
		int subQuestionId = -1;
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				mainQuestionId = cursor.getInt(0);
				subQuestionId = cursor.getInt(1);
			}
			cursor.close();
		}
		cursor = tiikuDatabaseManager.getSubTiiku(mainQuestionId, subQuestionId);
		return CursorToQuestion(cursor);
	}

	/**
	 * Records a wrong answer with the user's selection text and the current time in milliseconds.
	 * The sub-question id is stored so that error navigation and getUserErrorSelect can work per
	 * sub-question.
	 */
	@Override
	public boolean errorTiiku(int subCategoryId, int partitionId,
			int mainQuestionId, int subQuestionId, String userSelect) {
		return tiikuLogDatabaseManager.errorTiiku(subCategoryId, partitionId,
				mainQuestionId, subQuestionId, userSelect,
				System.currentTimeMillis());
	}

	/**
	 * True when any Mark row exists for the main question, across all sub-categories; the row
	 * contents are not read.
	 */
	@Override
	public boolean checkMark(int mainQuestionId) {
		String SQL = "select * from Mark where main_question_id=?";
		String[] selectionArgs = { mainQuestionId + "" };
		Cursor cursor = tiikuLogDatabaseManager.getDatas(SQL, selectionArgs);
		if (cursor != null) {
			if (cursor.moveToNext()) {
				cursor.close();
				return true;
			}
			cursor.close();
		}
		return false;
	}

	/**
	 * Passes finish and cost times through unchanged. getTiikuCostTime and the daily statistics
	 * later sum cost_time and filter on finish_time from these rows.
	 */
	@Override
	public boolean insertLog(int subCategoryId, int partitinonId,
			int mainQuestionId, long finishTime, long costTime) {
		return tiikuLogDatabaseManager.insertLog(subCategoryId, partitinonId,
				mainQuestionId, finishTime, costTime);
	}

	/**
	 * Turns the rows of a joined tiiku/question/sub_question query into one TiikuData. The
	 * main-question fields come from the first row, and each row adds one SubQuestionData whose
	 * fields depend on its category. Returns null when the cursor is null or has no rows; a
	 * non-null cursor is closed after the loop.
	 */
	private Classes.TiikuData CursorToQuestion(Cursor cursor) {
		if (cursor != null) {
			Classes.TiikuData tiikuData = new Classes.TiikuData();
			// id doubles as a first-row flag. It is -1 until the main question has been read, and
			// if it is still -1 after the loop there were no rows.
			int id = -1;
			while (cursor.moveToNext()) {
				int i = 0;
				// 获取主题 id
				if (id == -1) {
					Classes.QuestionData questionData = new Classes.QuestionData();
					// 防止取出多个大问题情况
					tiikuData.subCategoryId = cursor.getInt(i++);
					tiikuData.partitionId = cursor.getInt(i++);
					tiikuData.mainQuestionId = cursor.getInt(i++);
					id = tiikuData.mainQuestionId;
					questionData.question = cursor.getString(i++);
					// Drops one trailing CRLF. For "abc\r\n" the length is 5 and lastIndexOf gives
					// 3, which equals 5 - 2, leaving "abc"; a CRLF in the middle is kept.
					int offset = questionData.question.lastIndexOf("\r\n");
					int len = questionData.question.length();
					if (offset == len - 2) {
						questionData.question = questionData.question
								.substring(0, questionData.question
										.lastIndexOf("\r\n"));
					}
					questionData.imagePath = cursor.getString(i++);
					tiikuData.questionData = questionData;
				}

				// 获取小题
				i = 5;
				Classes.SubQuestionData subQuestionData = new Classes.SubQuestionData();
				// The stored integer is used as an ordinal into TIIKU_CATEGORY.values(), so the
				// enum order must match the numbers in the database; a value outside the range
				// throws ArrayIndexOutOfBoundsException.
				Classes.TIIKU_CATEGORY[] tiikuCategoryTypes = Classes.TIIKU_CATEGORY.values();
				subQuestionData.tiikuCategory = tiikuCategoryTypes[cursor
						.getInt(i++)];
				subQuestionData.subQuestionId = cursor.getInt(i++);
				subQuestionData.subQuestion = cursor.getString(i++);
				subQuestionData.imagePath = cursor.getString(i++);
				// Single choice and judge choice share one layout: the choices are in the ask
				// column and one answer letter is turned into an index. The three category
				// branches are exclusive, and a category that matches none of them adds no
				// SubQuestionData for that row.
				if (subQuestionData.tiikuCategory
						.equals(Classes.TIIKU_CATEGORY.TIIKU_SINGLE_CHOICE)
						|| subQuestionData.tiikuCategory
								.equals(Classes.TIIKU_CATEGORY.TIIKU_JUDGE_CHOICE)) {
					// Splitting on runs of CR and LF gives one choice per non-empty line, so
					// "A.x\r\nB.y" becomes ["A.x", "B.y"]. A leading line break produces an empty
					// first element; trailing ones are dropped by split.
					String[] temp = cursor.getString(i++).split("[\\r\\n]+");
					if (temp != null && temp.length > 0) {
						for (int j = 0; j < temp.length; j++) {
							// After the split, the two-character text backslash-n inside a choice
							// becomes a real newline, so it shows as a line break within that
							// choice instead of creating a new choice.
							temp[j] = temp[j].replace("\\n", "\n");
						}
					}
					ArrayList<String> choiceArrayList = new ArrayList<String>(
							Arrays.asList(temp));
					subQuestionData.choiceArrayList = choiceArrayList;
					// key is the index of the answer letter, so "B" gives 1; see getKeyInt for
					// multi-letter input.
					subQuestionData.key = getKeyInt(cursor.getString(i++));
					subQuestionData.expertTip = cursor.getString(i++);
					// The tip may be null or empty. Otherwise one trailing CRLF is trimmed the
					// same way as in the main question text.
					if (subQuestionData.expertTip != null && !subQuestionData.expertTip.equals("")) {
						int offset = subQuestionData.expertTip
								.lastIndexOf("\r\n");
						int len = subQuestionData.expertTip.length();
						if (offset == (len - 2)) {
							subQuestionData.expertTip = subQuestionData.expertTip
									.substring(0, offset);
						}
					}
					tiikuData.subQuestionDatas.add(subQuestionData);
				}

				// Multiple choice parses the choices the same way as single choice, but keeps
				// every answer letter as a list of indexes.
				if (subQuestionData.tiikuCategory
						.equals(Classes.TIIKU_CATEGORY.TIIKU_MULT_CHOICE)) {
					String[] temp = cursor.getString(i++).split("[\\r\\n]+");
					if (temp != null && temp.length > 0) {
						for (int j = 0; j < temp.length; j++) {
							temp[j] = temp[j].replace("\\n", "\n");
						}
					}
					ArrayList<String> choiceArrayList = new ArrayList<String>(
							Arrays.asList(temp));
					subQuestionData.choiceArrayList = choiceArrayList;
					// "ACD" becomes [0, 2, 3] through getKeyInts.
					subQuestionData.keysArrayList = getKeyInts(cursor
							.getString(i++));
					subQuestionData.expertTip = cursor.getString(i++);
					if (subQuestionData.expertTip != null && !subQuestionData.expertTip.equals("")) {
						int offset = subQuestionData.expertTip
								.lastIndexOf("\r\n");
						int len = subQuestionData.expertTip.length();
						if (offset == (len - 2)) {
							subQuestionData.expertTip = subQuestionData.expertTip
									.substring(0, offset);
						}
					}
					tiikuData.subQuestionDatas.add(subQuestionData);

				}

				// Comprehensive questions carry no choice list: the ask column is skipped and the
				// answer stays as raw text in keys.
				if (subQuestionData.tiikuCategory
						.equals(Classes.TIIKU_CATEGORY.TIIKU_COMPREHENSIVE_CHOICE)) {
					// The value is read and thrown away only to move i from 9 to 10.
					cursor.getString(i++);
					subQuestionData.keys = cursor.getString(i++);
					subQuestionData.expertTip = cursor.getString(i++);
					if (subQuestionData.expertTip != null && !subQuestionData.expertTip.equals("")) {
						int offset = subQuestionData.expertTip
								.lastIndexOf("\r\n");
						int len = subQuestionData.expertTip.length();
						if (offset == (len - 2)) {
							subQuestionData.expertTip = subQuestionData.expertTip
									.substring(0, offset);
						}
					}
					tiikuData.subQuestionDatas.add(subQuestionData);
				}
			}
			cursor.close();
			// null means the loop never ran. A question that exists but whose rows all fall
			// outside the three categories still returns a TiikuData with an empty sub-question
			// list.
			if (id == -1) {
				return null;
			} else {
				return tiikuData;
			}
		} else {
			return null;
		}
	}

	/**
	 * Maps an answer string to one option index by testing the letters A to N in order and
	 * returning the first one found anywhere in key. "C" gives 2, "db" gives 1 after upper-casing,
	 * and text with none of those letters gives -1. A null key throws.
	 */
	@SuppressLint("DefaultLocale")
	private int getKeyInt(String key) {
		// Upper-cases with the default locale, which the lint suppression above accepts.
		key = key.toUpperCase();
		String keysAll = "ABCDEFGHIJKLMN";
		for (int i = 0; i < keysAll.length(); i++) {
			char C = keysAll.charAt(i);
			if (key.indexOf(C + "") != -1) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Collects the indexes of all letters A to N found in keys, searching for each next letter
	 * only after the previous match.
	 */
	@SuppressLint("DefaultLocale")
	private ArrayList<Integer> getKeyInts(String keys) {
		keys = keys.toUpperCase();
		ArrayList<Integer> keysArrayList = new ArrayList<Integer>();
		String keysAll = "ABCDEFGHIJKLMN";
		for (int i = 0; i < keysAll.length(); i++) {
			char C = keysAll.charAt(i);
			int offset = keys.indexOf(C + "");
			if ( offset != -1) {
				keysArrayList.add(i);
			}
			// When a letter is found, the search text is cut just after it. When it is not found,
			// offset is -1 and substring(0) keeps the text whole. Tracing "ACD": A at 0 leaves
			// "CD", the missing B keeps "CD", C at 0 leaves "D", and D at 0 leaves "", giving [0,
			// 2, 3]. Letters are therefore counted only in ascending order, so "CA" yields [0].
			keys = keys.substring(offset + 1);
		}
		return keysArrayList;
	}

	/**
	 * Opens the question bank first and then the log store; it always reports true, whatever the
	 * managers did.
	 */
	@Override
	public boolean openDatabase() {
		tiikuDatabaseManager.openTiiku();
		tiikuLogDatabaseManager.openDatabase();
		return true;
	}

	/**
	 * Closes both stores in the same order as openDatabase opened them, and always returns true.
	 */
	@Override
	public boolean closeDatabase() {
		tiikuDatabaseManager.closeTiiku();
		tiikuLogDatabaseManager.closeDatabase();
		return true;
	}

	/**
	 * Finds the partition for a category_info text. With limit 1, the first matching row wins when
	 * the text repeats. -1 comes back only when no cursor is returned.
	 */
	@Override
	public int getTiikuPatitionId(String tiikuInfo) {
		// 查找tiiku table 中的category info
		String SQL = "select partition_id from category_info "
				+ "where category_info.category_info=?"
				+ " limit 1";
		String[] selectArgs = { String.valueOf(tiikuInfo) };
		Cursor cursor = tiikuDatabaseManager.getDatas(SQL, selectArgs);
		int parititionId = -1;
		if (cursor != null) {
			cursor.moveToFirst();
			parititionId = cursor.getInt(0);
			cursor.close();
			return parititionId;
		} else {
			return parititionId;
		}
	}

	/**
	 * tiiku has one row per sub-question, so counting distinct main_question_id gives the number
	 * of main questions in the partition; the trailing 1=1 does not change the filter.
	 */
	@Override
	public int getTiikuQuestionCount(int partitionId) {
		String SQL = "select  count(distinct main_question_id)  from tiiku where partition_id=? "
				+ "and 1=1 ";
		String[] selectionArgs = { partitionId + "" };
		int count = 0;
		Cursor cursor = tiikuDatabaseManager.getDatas(SQL, selectionArgs);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				count = cursor.getInt(0);
			}
			cursor.close();
			return count;
		} else {
			return count;
		}
	}

	/**
	 * Counts main questions with at least one Log row in the sub-category, however many times each
	 * was logged. The id is concatenated into the SQL rather than bound, as in most methods below.
	 */
	@Override
	public int getCompleteTiikuQuestionCount(int subCategoryId) {
		String SQL = "select count( distinct main_question_id) "
				+ "from Log where sub_category_id=" + subCategoryId;
		String[] selectionArgs = {};
		int completeCount = 0;
		Cursor cursor = tiikuLogDatabaseManager.getDatas(SQL, selectionArgs);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				completeCount = cursor.getInt(0);
			}
			cursor.close();
			return completeCount;
		} else {
			return completeCount;
		}
	}
	
	/**
	 * Total cost_time over all Log rows of the sub-category, in whatever unit insertLog was given.
	 * With no rows, sum yields SQL NULL rather than 0.
	 */
	@Override
	public long getTiikuCostTime(int subCategoryId){
		String SQL = "select sum(cost_time) "
				+ "from Log where sub_category_id=" + subCategoryId;
		String[] selectionArgs = {};
		long costTime = 0;
		Cursor cursor = tiikuLogDatabaseManager.getDatas(SQL, selectionArgs);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				costTime = cursor.getLong(0);
			}
			cursor.close();
			return costTime;
		} else {
			return costTime;
		}
	}

	/**
	 * Reads tiiku_year from the first tiiku row of the partition; 0 when the partition has no
	 * rows.
	 */
	@Override
	public int getTiikuYear(int partitionId) {
		String SQL = "select  tiiku_year  from tiiku where partition_id=? "
				+ "and 1=1 limit 1 ";
		String[] selectionArgs = { partitionId + "" };
		int year = 0;
		Cursor cursor = tiikuDatabaseManager.getDatas(SQL, selectionArgs);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				year = cursor.getInt(0);
			}
			cursor.close();
			return year;
		} else {
			return year;
		}
	}

	/**
	 * Counts distinct sub-questions with errors. getErrorTiikuCountSubcategory counts distinct
	 * main questions for the same sub-category instead.
	 */
	@Override
	public int getErrorTiikuCount(int sub_category_id) {
		String SQL = "select count( distinct sub_question_id) "
				+ "from Error where sub_category_id=" + sub_category_id;
		String[] selectionArgs = {};
		int errorCount = 0;
		Cursor cursor = tiikuLogDatabaseManager.getDatas(SQL, selectionArgs);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				errorCount = cursor.getInt(0);
			}
			cursor.close();
			return errorCount;
		} else {
			return errorCount;
		}
	}

	/**
	 * Counts main questions with at least one wrong sub-question, so errors on sub-questions 11
	 * and 12 of main question 5 count once.
	 */
	@Override
	public int getErrorTiikuCountSubcategory(int sub_category_id) {
		String SQL = "select count( distinct main_question_id) "
				+ "from Error where sub_category_id=" + sub_category_id;
		String[] selectionArgs = {};
		int errorCount = 0;
		Cursor cursor = tiikuLogDatabaseManager.getDatas(SQL, selectionArgs);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				errorCount = cursor.getInt(0);
			}
			cursor.close();
			return errorCount;
		} else {
			return errorCount;
		}
	}

	/**
	 * Builds a map from sub-category id to the partition ids that have errors. group by
	 * partition_id gives one row per partition, and ordering by sub_category_id keeps all
	 * partitions of a sub-category adjacent, which the loop depends on.
	 */
	@Override
	public Map<Integer, ArrayList<Integer>> getErrorTiikuIdsMap() {
		String SQL = "select sub_category_id , partition_id from Error"
				+ " group by partition_id" + " order by sub_category_id asc";
		String[] selectionArgs = {};
		Cursor cursor = tiikuLogDatabaseManager.getDatas(SQL, selectionArgs);

		if (cursor != null) {
			int sub_categoryId = -1;
			int parititonId;
			Map<Integer, ArrayList<Integer>> tiikuIds = new HashMap<Integer, ArrayList<Integer>>();
			ArrayList<Integer> partitionIdArrayList = null;
			while (cursor.moveToNext()) {
				int i = 0;
				// A change of sub_category_id starts a new list; the initial -1 forces this on the
				// first row. Otherwise the partition joins the current list. Rows (1,10), (1,12),
				// (2,20) give {1=[10,12], 2=[20]}. null is returned only when there is no cursor.
				if (sub_categoryId != cursor.getInt(i)) {
					sub_categoryId = cursor.getInt(i);
					parititonId = cursor.getInt(++i);
					partitionIdArrayList = new ArrayList<Integer>();
					partitionIdArrayList.add(parititonId);
					tiikuIds.put(sub_categoryId, partitionIdArrayList);
				} else {
					parititonId = cursor.getInt(++i);
					partitionIdArrayList.add(parititonId);
				}
			}
			return tiikuIds;
		} else {
			return null;
		}
	}

	/**
	 * null when no sub_category row has that _id.
	 */
	@Override
	public String getSubCategoryInfo(int sub_category_id) {
		String SQL = "select sub_category.info from sub_category "
				+ "where sub_category._id=" + sub_category_id;
		String SubCategoryInfo = null;
		String[] selectionArgs = {};
		Cursor cursor = tiikuDatabaseManager.getDatas(SQL, selectionArgs);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				SubCategoryInfo = cursor.getString(0);
			}
			cursor.close();
			return SubCategoryInfo;
		} else {
			return SubCategoryInfo;
		}
	}

	/**
	 * Reverse of getSubCategoryInfo; returns 0, not -1, when the text is unknown.
	 */
	@Override
	public int getSubCategoryId(String subCategoryInfo) {
		String SQL = "select sub_category._id from sub_category "
				+ "where sub_category.info=?";
		int subCategoryId = 0;
		String[] selectionArgs = { String.valueOf(subCategoryInfo) };
		Cursor cursor = tiikuDatabaseManager.getDatas(SQL, selectionArgs);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				subCategoryId = cursor.getInt(0);
			}
			cursor.close();
			return subCategoryId;
		} else {
			return subCategoryId;
		}
	}

	/**
	 * Takes the first category_info row for the partition; null when there is none.
	 */
	@Override
	public String getPartitionInfo(int partitionId) {
		String SQL = "select category_info.category_info from category_info "
				+ "where partition_id=" + partitionId;
		String tiikuInfo = null;
		String[] selectionArgs = {};
		Cursor cursor = tiikuDatabaseManager.getDatas(SQL, selectionArgs);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				tiikuInfo = cursor.getString(0);
			}
			cursor.close();
			return tiikuInfo;
		} else {
			return tiikuInfo;
		}
	}

	/**
	 * Distinct wrong sub-questions in one partition; no sub-category filter is applied.
	 */
	@Override
	public int getErrorTiikuSubQuestionCount(int partitionId) {
		String SQL = "select count( distinct sub_question_id) "
				+ "from Error where partition_id=" + partitionId;
		String[] selectionArgs = {};
		int errorCount = 0;
		Cursor cursor = tiikuLogDatabaseManager.getDatas(SQL, selectionArgs);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				errorCount = cursor.getInt(0);
			}
			cursor.close();
			return errorCount;
		} else {
			return errorCount;
		}
	}

	/**
	 * count(main_question_id) counts Mark rows, not distinct questions; getMarkTiikuCount uses
	 * distinct instead.
	 */
	@Override
	public int getMarkTiikuQuestionCount(int partitionId) {
		String SQL = "select count(main_question_id) from Mark where partition_id="
				+ partitionId;
		String[] selectionArgs = {};
		int markCount = 0;
		Cursor cursor = tiikuLogDatabaseManager.getDatas(SQL, selectionArgs);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				markCount = cursor.getInt(0);
			}
			cursor.close();
			return markCount;
		} else {
			return markCount;
		}
	}

	/**
	 * Same grouping as getErrorTiikuIdsMap, built from Mark: sub-category id maps to the
	 * partitions holding marks.
	 */
	@Override
	public Map<Integer, ArrayList<Integer>> getMarkTiikuIdsMap() {
		String SQL = "select sub_category_id,partition_id from Mark"
				+ " group by partition_id" + " order by sub_category_id asc";
		String[] selectionArgs = {};
		Cursor cursor = tiikuLogDatabaseManager.getDatas(SQL, selectionArgs);
		if (cursor != null) {
			int sub_categoryId = -1;
			Map<Integer, ArrayList<Integer>> tiikuIds = new HashMap<Integer, ArrayList<Integer>>();
			ArrayList<Integer> partitionIdArrayList = null;
			while (cursor.moveToNext()) {
				int partitionId;
				int i = 0;
				if (sub_categoryId != cursor.getInt(i)) {
					sub_categoryId = cursor.getInt(i);
					partitionId = cursor.getInt(++i);
					partitionIdArrayList = new ArrayList<Integer>();
					partitionIdArrayList.add(partitionId);
					tiikuIds.put(sub_categoryId, partitionIdArrayList);
				} else {
					// Column 1 is the partition, the same column the first branch reaches with
					// ++i.
					partitionId = cursor.getInt(1);
					partitionIdArrayList.add(partitionId);
				}
			}
			return tiikuIds;
		} else {
			return null;
		}
	}

	/**
	 * Looks up the info text for several sub-category ids in one query and returns the texts in
	 * the caller's order.
	 */
	@Override
	public ArrayList<String> getSubCategoryInfos(
			ArrayList<Integer> subCategoryArrayList) {
		// Builds an OR chain, so [5, 3] gives "sub_category._id=5 or sub_category._id=3"; the
		// separator follows every item except the last.
		StringBuffer stringBuffer = new StringBuffer();
		for (int i = 0; i < subCategoryArrayList.size(); i++) {
			stringBuffer.append("sub_category._id=");
			stringBuffer.append(subCategoryArrayList.get(i));
			if (i <= subCategoryArrayList.size() - 2) {
				stringBuffer.append(" or ");
			}
		}
		ArrayList<String> tiikuInfoArrayList = new ArrayList<String>();
		// Pre-filling with "" reserves one slot per requested id, so ids without a row stay "" and
		// the result always has the input's size.
		for (int i = 0; i < subCategoryArrayList.size(); i++) {
			tiikuInfoArrayList.add("");
		}
		String SQL = "select _id , sub_category.info from sub_category "
				+ "where " + stringBuffer.toString();
		String[] selectionArgs = {};
		Cursor cursor = tiikuDatabaseManager.getDatas(SQL, selectionArgs);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				int i = 0;
				int subCategoryId = cursor.getInt(i);
				// Rows come back in database order, so each one is placed at the index of its id
				// in the input. For input [5, 3] and rows (3,"A"), (5,"B") the result is ["B",
				// "A"]. With a repeated id, only its first position is filled because of the
				// break.
				for (i = 0; i < subCategoryArrayList.size(); i++) {
					if (subCategoryId == subCategoryArrayList.get(i)) {
						tiikuInfoArrayList.set(i, cursor.getString(1));
						break;
					}
				}
			}
			cursor.close();
			return tiikuInfoArrayList;
		} else {
			return tiikuInfoArrayList;
		}
	}

	/**
	 * Runs one query per partition and flattens every category_info row into one list. A partition
	 * with no row adds nothing and one with several rows adds several, so positions need not line
	 * up with the input.
	 */
	@Override
	public ArrayList<String> getTiikuInfos(ArrayList<Integer> partitionArrayList) {
		ArrayList<String> tiikuInfoArrayList = new ArrayList<String>();
		for (int i = 0; i < partitionArrayList.size(); i++) {
			String SQL = "select category_info.category_info "
					+ "from category_info " + "where partition_id="
					+ String.valueOf(partitionArrayList.get(i));
			String[] selectionArgs = {};
			Cursor cursor = tiikuDatabaseManager.getDatas(SQL, selectionArgs);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					tiikuInfoArrayList.add(cursor.getString(0));
				}
				cursor.close();
			}
		}
		return tiikuInfoArrayList;
	}

	/**
	 * Partition-scoped form of getMarkTiiku: the first Mark row from getMark, then that main
	 * question's content.
	 */
	@Override
	public Classes.TiikuData getMarkTiiku(int subCategoryId, int partitionId) {
		Cursor cursor = tiikuLogDatabaseManager.getMark(subCategoryId,
				partitionId, 1);
		int mainQuestionId = -1;
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				mainQuestionId = cursor.getInt(0);
			}
			cursor.close();
		}
		cursor = tiikuDatabaseManager.getTiiku(mainQuestionId);
		return CursorToQuestion(cursor);
	}

	/**
	 * Partition-scoped form of getErrorTiiku, loading only the wrong sub-question.
	 */
	@Override
	public Classes.TiikuData getErrorTiiku(int subCategoryId, int partitionId) {
		Cursor cursor = tiikuLogDatabaseManager.getError(subCategoryId,
				partitionId, 1);
		int mainQuestionId = -1;
		int subQuestionId = -1;
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				mainQuestionId = cursor.getInt(0);
				subQuestionId = cursor.getInt(1);
			}
			cursor.close();
		}
		cursor = tiikuDatabaseManager.getSubTiiku(mainQuestionId, subQuestionId);
		return CursorToQuestion(cursor);
	}

	/**
	 * Counts distinct wrong sub-questions of the sub-category in partitions numbered below
	 * partitionId. For partitionId 3, errors in partitions 1 and 2 are counted but those in 3 are
	 * not.
	 */
	@Override
	public int getErrorTiikuPreCount(int subCategoryId, int partitionId) {
		String SQL = "select count( distinct sub_question_id) "
				+ "from Error where partition_id<" + partitionId
				+ " and sub_category_id=" + subCategoryId;
		String[] selectionArgs = {};
		int errorCount = 0;
		Cursor cursor = tiikuLogDatabaseManager.getDatas(SQL, selectionArgs);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				errorCount = cursor.getInt(0);
			}
			cursor.close();
			return errorCount;
		} else {
			return errorCount;
		}
	}

	/**
	 * Same as getErrorTiikuPreCount but for Mark, and it counts rows rather than distinct
	 * questions.
	 */
	@Override
	public int getMarkTiikuPreCount(int subCategoryId, int partitionId) {
		String SQL = "select count(main_question_id) from Mark "
				+ "where partition_id<" + partitionId
				+ " and sub_category_id=" + subCategoryId;
		String[] selectionArgs = {};
		int markCount = 0;
		Cursor cursor = tiikuLogDatabaseManager.getDatas(SQL, selectionArgs);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				markCount = cursor.getInt(0);
			}
			cursor.close();
			return markCount;
		} else {
			return markCount;
		}

	}

	/**
	 * Reads the category table through the log store rather than the question bank; an empty
	 * string comes back when no row matches.
	 */
	@Override
	public String getTiikuCategoryInfo(int categoryId) {
		String SQL = "select info from category where _id=" + categoryId
				+ " order by _id asc";
		String[] selectionArgs = {};
		String categoryInfo = "";
		Cursor cursor = tiikuLogDatabaseManager.getDatas(SQL, selectionArgs);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				categoryInfo = cursor.getString(0);
			}
			cursor.close();
			return categoryInfo;
		} else {
			return categoryInfo;
		}
	}

	/**
	 * The map is a HashMap, so the SQL ordering by _id is not kept in iteration order.
	 */
	@SuppressLint("UseSparseArrays")
	@Override
	public Map<Integer, String> getSubCategoryMap() {
		String SQL = "select _id , sub_category.info from sub_category"
				+ " order by _id asc";
		String[] selectionArgs = {};
		Cursor cursor = tiikuDatabaseManager.getDatas(SQL, selectionArgs);
		Map<Integer, String> subCategoryMap = new HashMap<Integer, String>();
		if (cursor != null) {
			while (cursor.moveToNext()) {
				subCategoryMap.put(cursor.getInt(0), cursor.getString(1));
			}
			cursor.close();
			return subCategoryMap;
		} else {
			return subCategoryMap;
		}
	}

	/**
	 * Counts the category_info rows of the sub-category, one per listed partition.
	 */
	@Override
	public int getPartitionCount(int subCategoryId) {
		String SQL = "select count(partition_id) from category_info"
				+ " where category_info.sub_category=" + subCategoryId;
		String[] selectionArgs = {};
		Cursor cursor = tiikuDatabaseManager.getDatas(SQL, selectionArgs);
		int count = 0;
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				count = cursor.getInt(0);
			}
			cursor.close();
			return count;
		} else {
			return count;
		}
	}

	/**
	 * Returns {count, total cost} for the Log rows whose finish_time lies in the day starting at
	 * the calendar's instant; null only when there is no cursor.
	 */
	@Override
	public int[] getLogTiikuCountAndCost(Calendar calendar) {
		long timeBegin = calendar.getTimeInMillis();
		// Works on a clone so the caller's calendar, which getLogTiikuMarks reuses, does not move.
		Calendar dayMaxMillisecond = (Calendar) calendar.clone();
		dayMaxMillisecond.add(Calendar.DAY_OF_MONTH, 1);
		// Start plus one day minus 1 ms gives an inclusive window, so a start at midnight ends at
		// 23:59:59.999 the same day. Because DAY_OF_MONTH is calendar-aware, a day with a
		// daylight-saving shift is still covered whole.
		dayMaxMillisecond.add(Calendar.MILLISECOND, -1);
		long timeEnd = dayMaxMillisecond.getTimeInMillis();
		String SQL = "" + "select count(*),sum(cost_time)" + " from Log"
				+ " where " + "finish_time>=" + timeBegin + " and "
				+ "finish_time<=" + timeEnd;
		String[] selectionArgs = {};
		Cursor cursor = tiikuLogDatabaseManager.getDatas(SQL, selectionArgs);
		if (cursor != null) {
			int[] countAndCost = null;
			// An aggregate query always returns one row; with no matches count is 0 and
			// sum(cost_time) is NULL. Both values are read as int, so a total above
			// Integer.MAX_VALUE does not fit.
			if (cursor.moveToFirst()) {
				countAndCost = new int[] { cursor.getInt(0), cursor.getInt(1) };
			}
			cursor.close();
			return countAndCost;
		} else {
			return null;
		}
	}

	/**
	 * Per-partition daily breakdown: each element is {sub_category_id, partition_id, count, sum of
	 * cost_time} for the Log rows finished in the day.
	 */
	@Override
	public ArrayList<int[]> getLogTiikuInfoList(Calendar calendar) {
		long timeBegin = calendar.getTimeInMillis();
		ArrayList<int[]> logArrayList = new ArrayList<int[]>();
		// Moves the caller's calendar itself rather than a copy, so on return it holds the window
		// end, which is the start plus one day minus 1 ms.
		calendar.add(Calendar.DAY_OF_MONTH, 1);
		calendar.add(Calendar.MILLISECOND, -1);
		long timeEnd = calendar.getTimeInMillis();
		String SQL = ""
				+ "select sub_category_id,partition_id,count(*),sum(cost_time)"
				+ " from Log" + " where " + "finish_time>=" + timeBegin
				+ " and " + "finish_time<=" + timeEnd + " group by partition_id";
		String[] selectionArgs = {};
		Cursor cursor = tiikuLogDatabaseManager.getDatas(SQL, selectionArgs);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				int[] infos = { cursor.getInt(0), cursor.getInt(1),
						cursor.getInt(2), cursor.getInt(3) };
				logArrayList.add(infos);
			}
			cursor.close();
			return logArrayList;
		} else {
			return logArrayList;
		}
	}

	/**
	 * Produces one flag per consecutive day starting at firstCalendar; a flag is true when that
	 * day has at least one Log row.
	 */
	@Override
	public boolean[] getLogTiikuMarks(Calendar firstCalendar, int count) {
		boolean[] marks = new boolean[count];
		for (int i = 0; i < marks.length; i++) {
			// Day 0 uses the calendar as given and each later pass adds one day, so with count 3
			// the days checked are first, first+1 and first+2. The caller's calendar ends count-1
			// days later. count 0 returns an empty array and leaves the calendar unchanged.
			firstCalendar.add(Calendar.DAY_OF_MONTH, (i > 0) ? 1 : 0);
			int[] countAndCost = getLogTiikuCountAndCost(firstCalendar);
			if (countAndCost != null && countAndCost[0] != 0) {
				marks[i] = true;
			} else {
				marks[i] = false;
			}
		}
		return marks;
	}

	/**
	 * Steps back through yesterday's errors: finds the Error row with the nearest lower
	 * sub_question_id whose error_time falls within yesterday.
	 */
	@Override
	public Classes.TiikuData getPreviousYesterdayTiiku(int mainQuestionId,
			int subQuestionId) {
		Calendar calendar = Calendar.getInstance();
		// Yesterday at 00:00:00.000 in the device's default time zone; the same window is rebuilt
		// in each of the yesterday methods below.
		calendar.add(Calendar.DAY_OF_MONTH, -1);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		long timeBegin = calendar.getTimeInMillis();
		// The end of yesterday, 23:59:59.999, included in the query.
		calendar.add(Calendar.DAY_OF_MONTH, 1);
		calendar.add(Calendar.MILLISECOND, -1);
		long timeEnd = calendar.getTimeInMillis();
		String SQL = "" + "select main_question_id ,sub_question_id from Error"
				+ " where " + "error_time>=" + timeBegin + " and "
				+ "error_time<=" + timeEnd + " and sub_question_id<"
				+ subQuestionId
				+ " order by sub_question_id desc limit 1";
		String[] selectionArgs = {};
		Cursor cursor = tiikuLogDatabaseManager.getDatas(SQL, selectionArgs);
		int previousMainQuestionId = -1;
		int previousSubQuestionId = -1;
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				previousMainQuestionId = cursor.getInt(0);
				previousSubQuestionId = cursor.getInt(1);
			}
			cursor.close();
		}

		// Unlike the mark and error navigation, no second lookup is made when nothing matched;
		// null is returned directly.
		return previousMainQuestionId == -1 ? null
				: CursorToQuestion(tiikuDatabaseManager.getSubTiiku(
						previousMainQuestionId, previousSubQuestionId));
	}

	/**
	 * First of yesterday's errors by ascending sub_question_id, or null if no error was recorded
	 * yesterday.
	 */
	@Override
	public Classes.TiikuData getYesterdayTiiku() {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_MONTH, -1);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		long timeBegin = calendar.getTimeInMillis();
		calendar.add(Calendar.DAY_OF_MONTH, 1);
		calendar.add(Calendar.MILLISECOND, -1);
		long timeEnd = calendar.getTimeInMillis();
		String SQL = "" + "select main_question_id ,sub_question_id from Error"
				+ " where " + "error_time>=" + timeBegin + " and "
				+ "error_time<=" + timeEnd
				+ " order by sub_question_id asc limit 1";
		String[] selectionArgs = {};
		Cursor cursor = tiikuLogDatabaseManager.getDatas(SQL, selectionArgs);
		int mainQuestionId = -1;
		int subQuestionId = -1;
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				mainQuestionId = cursor.getInt(0);
				subQuestionId = cursor.getInt(1);
			}
			cursor.close();
		}
		return mainQuestionId == -1 ? null
				: CursorToQuestion(tiikuDatabaseManager.getSubTiiku(
						mainQuestionId, subQuestionId));
	}

	/**
	 * Forward counterpart of getPreviousYesterdayTiiku: finds the nearest higher sub_question_id
	 * among yesterday's errors, or null at the end.
	 */
	@Override
	public Classes.TiikuData getNextYesterdayTiiku(int mainQuestionId, int subQuestionId) {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_MONTH, -1);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		long timeBegin = calendar.getTimeInMillis();
		calendar.add(Calendar.DAY_OF_MONTH, 1);
		calendar.add(Calendar.MILLISECOND, -1);
		long timeEnd = calendar.getTimeInMillis();
		String SQL = "" + "select main_question_id ,sub_question_id from Error"
				+ " where " + "error_time>=" + timeBegin + " and "
				+ "error_time<=" + timeEnd + " and sub_question_id>"
				+ subQuestionId
				+ " order by sub_question_id asc limit 1";
		String[] selectionArgs = {};
		Cursor cursor = tiikuLogDatabaseManager.getDatas(SQL, selectionArgs);
		int previousMainQuestionId = -1;
		int previousSubQuestionId = -1;
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				previousMainQuestionId = cursor.getInt(0);
				previousSubQuestionId = cursor.getInt(1);
			}
			cursor.close();
		}

		return previousMainQuestionId == -1 ? null
				: CursorToQuestion(tiikuDatabaseManager.getSubTiiku(
						previousMainQuestionId, previousSubQuestionId));
	}

	/**
	 * Returns one {sub_category_id, partition_id, row count} per partition with errors yesterday;
	 * count(*) counts Error rows, not distinct sub-questions.
	 */
	@Override
	public ArrayList<int[]> getYesterdayErrorInfo() {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_MONTH, -1);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		long timeBegin = calendar.getTimeInMillis();
		calendar.add(Calendar.DAY_OF_MONTH, 1);
		calendar.add(Calendar.MILLISECOND, -1);
		long timeEnd = calendar.getTimeInMillis();
		String SQL = "" + "select sub_category_id,partition_id,count(*)"
				+ " from Error" + " where " + "error_time>=" + timeBegin
				+ " and " + "error_time<=" + timeEnd + " group by partition_id";
		String[] selectionArgs = {};
		Cursor cursor = tiikuLogDatabaseManager.getDatas(SQL, selectionArgs);
		ArrayList<int[]> yesterdayErrorInfoList = new ArrayList<int[]>();
		if (cursor != null) {
			while (cursor.moveToNext()) {
				int[] yeterdayErrorInfo = new int[] { cursor.getInt(0),
						cursor.getInt(1), cursor.getInt(2) };
				yesterdayErrorInfoList.add(yeterdayErrorInfo);
			}
			cursor.close();
			return yesterdayErrorInfoList;
		} else {
			return yesterdayErrorInfoList;
		}
	}

	/**
	 * Counts yesterday's Error rows; 0 when there is no cursor.
	 */
	@Override
	public int getYesterdayTiikuCount() {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_MONTH, -1);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		long timeBegin = calendar.getTimeInMillis();
		calendar.add(Calendar.DAY_OF_MONTH, 1);
		calendar.add(Calendar.MILLISECOND, -1);
		long timeEnd = calendar.getTimeInMillis();
		String SQL = "" + "select count(*)" + " from Error" + " where "
				+ "error_time>=" + timeBegin + " and " + "error_time<="
				+ timeEnd;
		String[] selectionArgs = {};
		Cursor cursor = tiikuLogDatabaseManager.getDatas(SQL, selectionArgs);
		int count = 0;
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				count = cursor.getInt(0);
			}
			cursor.close();
			return count;
		} else {
			return 0;
		}
	}

	/**
	 * Random access into the same ordering that getYesterdayTiiku() and its next and previous
	 * forms walk. Offset 0 gives the first error and offset 2 the third, and an offset at or past
	 * the count returns null.
	 */
	@Override
	public Classes.TiikuData getYesterdayTiiku(int tiikuIndex) {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_MONTH, -1);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		long timeBegin = calendar.getTimeInMillis();
		calendar.add(Calendar.DAY_OF_MONTH, 1);
		calendar.add(Calendar.MILLISECOND, -1);
		long timeEnd = calendar.getTimeInMillis();
		String SQL = "" + "select main_question_id ,sub_question_id from Error"
				+ " where " + "error_time>=" + timeBegin + " and "
				+ "error_time<=" + timeEnd
				+ " order by sub_question_id asc limit 1 offset " + tiikuIndex;
		String[] selectionArgs = {};
		Cursor cursor = tiikuLogDatabaseManager.getDatas(SQL, selectionArgs);
		int mainQuestionId = -1;
		int subQuestionId = -1;
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				mainQuestionId = cursor.getInt(0);
				subQuestionId = cursor.getInt(1);
			}
			cursor.close();
		}
		return mainQuestionId == -1 ? null
				: CursorToQuestion(tiikuDatabaseManager.getSubTiiku(
						mainQuestionId, subQuestionId));
	}

	/**
	 * Sums cost_time of the Log rows for main questions that had any error yesterday; the Log rows
	 * themselves are not limited to yesterday.
	 */
	@Override
	public int getYesterdayErrorTiikuTimeCost() {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_MONTH, -1);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		long timeBegin = calendar.getTimeInMillis();
		calendar.add(Calendar.DAY_OF_MONTH, 1);
		calendar.add(Calendar.MILLISECOND, -1);
		long timeEnd = calendar.getTimeInMillis();
		// sum(distinct ...) adds each different value once, so two logs costing 30 each contribute
		// 30, not 60. The square brackets are SQLite identifier quoting. With no match the sum is
		// NULL, and -1 is returned only when there is no cursor.
		String SQL = "select sum(distinct cost_time) from Log where Log.[main_question_id] in (select Error.[main_question_id] from Error "
					+ " where " + "error_time>="+timeBegin+ " and "+"error_time<="+timeEnd+ ")";
		String[] selectionArgs = {};
		Cursor cursor = tiikuLogDatabaseManager.getDatas(SQL, selectionArgs);
		int timeCost = -1;
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				timeCost = cursor.getInt(0);
			}
			cursor.close();
		}
		return timeCost;
	}
	
	/**
	 * Maps partition_id to category_info text for one sub-category and paper category; as a
	 * HashMap it does not keep the ascending order of the query.
	 */
	@Override
	public Map<Integer, String>getTiikuPartitionMap(int subCategoryId,int paperCategoryId){
		String SQL = "select partition_id,category_info from category_info" +
				" where sub_category=" + subCategoryId + 
				" and paper_category=" + paperCategoryId +
				" order by  partition_id asc";
		String[] selectionArgs = {};
		Cursor cursor = tiikuDatabaseManager.getDatas(SQL, selectionArgs);
		Map<Integer, String> map = new HashMap<Integer, String>();
		if (cursor != null) {
			while (cursor.moveToNext()) {
				map.put(cursor.getInt(0), cursor.getString(1));
			}
			cursor.close();
			return map;
		} else {
			return map;
		}
	}
	
	/**
	 * Distinct paper category ids of the sub-category, in ascending order.
	 */
	@Override
	public ArrayList<Integer>getPaperCategoryId(int subCategoryId) {
		String SQL = "select distinct paper_category from category_info " +
				"where sub_category=" + subCategoryId + 
				" order by paper_category asc";
		String[] selectionArgs = {};
		Cursor cursor = tiikuDatabaseManager.getDatas(SQL, selectionArgs);
		ArrayList<Integer> arrayList = new ArrayList<Integer>();
		if(cursor != null){
			while (cursor.moveToNext()) {
				arrayList.add(cursor.getInt(0));
			}
			cursor.close();
			return arrayList;
		}else{
			return arrayList;
		}
	}
	
	@Override
	public String getPaperCategory(int paperCategoryId) {
		String SQL = "select info from paper_category " +
				"where _id=" + paperCategoryId;
		String[] selectionArgs = {};
		Cursor cursor = tiikuDatabaseManager.getDatas(SQL, selectionArgs);
		String paperCategory = null;
		if(cursor != null){
			cursor.moveToFirst();
			paperCategory = cursor.getString(0);
			cursor.close();
			return paperCategory;
		}else{
			return paperCategory;
		}
	}
	
	/**
	 * Distinct tiiku_year values for the sub-category and paper category. There is no ORDER BY, so
	 * the order is whatever SQLite produces.
	 */
	@Override
	public ArrayList<Integer> getTiikuYear(int subCategoryId,int paperCategoryId){
		String SQL = "SELECT DISTINCT tiiku_year " +
				"FROM category_info " +
				"WHERE sub_category=" + subCategoryId +" AND " +
				"paper_category=" + paperCategoryId ;
		String[] selectionArgs = {};
		Cursor cursor = tiikuDatabaseManager.getDatas(SQL, selectionArgs);
		ArrayList<Integer> tiikuYear = new ArrayList<Integer>();
		if(cursor!=null){
			while(cursor.moveToNext()){
				tiikuYear.add(cursor.getInt(0));
			}
			cursor.close();
			return tiikuYear;
		}else{
			return tiikuYear;
		}
	}
	
	/**
	 * Newest year first and, within a year, ascending partition id.
	 */
	@Override
	public ArrayList<Integer> getTiikuPartitionIds(int subCategoryId,int paperCategoryId){
		String SQL = "select partition_id from category_info " +
				"where sub_category=" + subCategoryId + 
				" and " + "paper_category=" + paperCategoryId + 
				" ORDER BY  tiiku_year DESC ,partition_id ASC";
		String[] selectionArgs = {};
		Cursor cursor = tiikuDatabaseManager.getDatas(SQL, selectionArgs);
		ArrayList<Integer> partitonIds = new ArrayList<Integer>();
		if(cursor != null){
			while(cursor.moveToNext()){
				partitonIds.add(cursor.getInt(0));
			}
			cursor.close();
			return partitonIds;
		}else{
			return partitonIds;
		}
	}
	
	/**
	 * Restricted to a single year and ordered by partition id.
	 */
	@Override
	public ArrayList<Integer> getTiikuPartitionIds(int subCategoryId,int paperCategoryId,int tiikuYear){
		String SQL = "select partition_id from category_info " +
				"where sub_category=" + subCategoryId + 
				" and " + "paper_category=" + paperCategoryId + 
				" and tiiku_year=" + tiikuYear + 
				" order by  partition_id asc";
		String[] selectionArgs = {};
		Cursor cursor = tiikuDatabaseManager.getDatas(SQL, selectionArgs);
		ArrayList<Integer> partitonIds = new ArrayList<Integer>();
		if(cursor != null){
			while(cursor.moveToNext()){
				partitonIds.add(cursor.getInt(0));
			}
			cursor.close();
			return partitonIds;
		}else{
			return partitonIds;
		}
	}

	/**
	 * Here the years come from video_info, while getVideoYears4 takes them from video_catalog and
	 * sorts them.
	 */
	@Override
	public ArrayList<Integer> getVideoYears(int subCategoryId) {
		String SQL = "select distinct video_year " +
				"from video_info where sub_category_id=" + subCategoryId;
		String[] selectionArgs = {};
		Cursor cursor = tiikuDatabaseManager.getDatas(SQL, selectionArgs);
		ArrayList<Integer> videoYears = new ArrayList<Integer>();
		if(cursor!=null){
			while(cursor.moveToNext()){
				videoYears.add(cursor.getInt(0));
			}
			cursor.close();
			return videoYears;
		}else{
			return videoYears;
		}
		
	}

	@Override
	public ArrayList<String> getVideoCategories(int subCategoryId, int videoYear) {
		String SQL = "select distinct video_category " +
				"from video_info where " +
				"sub_category_id=" + subCategoryId +
				" and " +
				"video_year=" + videoYear +
				" order by _id asc";
		String[] selectionArgs = {};
		Cursor cursor = tiikuDatabaseManager.getDatas(SQL, selectionArgs);
		ArrayList<String> videoCategories = new ArrayList<String>();
		if(cursor!=null){
			while(cursor.moveToNext()){
				videoCategories.add(cursor.getString(0));
			}
			cursor.close();
			return videoCategories;
		}else{
			return videoCategories;
		}
	}

	@Override
	public ArrayList<Integer> getVideoIds(int subCategoryId) {
		String SQL = "select _id " +
				"from video_info where " +
				"sub_category_id=" + subCategoryId + 
				" order by _id asc";
		String[] selectionArgs = {};
		Cursor cursor = tiikuDatabaseManager.getDatas(SQL, selectionArgs);
		ArrayList<Integer> videoIds = new ArrayList<Integer>();
		if(cursor!=null){
			while(cursor.moveToNext()){
				videoIds.add(cursor.getInt(0));
			}
			cursor.close();
			return videoIds;
		}else{
			return videoIds;
		}
	}

	/**
	 * Only videoCategory is bound as a parameter; the numeric filters are concatenated into the
	 * SQL.
	 */
	@Override
	public ArrayList<Integer> getVideoIds(int subCategoryId, int year,
			String videoCategory) {
		String SQL = "select _id " +
				"from video_info where " +
				"sub_category_id=" + subCategoryId +
				" and " +
				"video_year=" + year +
				" and "	+
				"video_category=?" +
				" order by _id asc";
		String[] selectionArgs = { String.valueOf(videoCategory) };
		Cursor cursor = tiikuDatabaseManager.getDatas(SQL, selectionArgs);
		ArrayList<Integer> videoIds = new ArrayList<Integer>();
		if(cursor!=null){
			while(cursor.moveToNext()){
				videoIds.add(cursor.getInt(0));
			}
			cursor.close();
			return videoIds;
		}else{
			return videoIds;
		}
	}

	/**
	 * Resolves several video_cc_id values in one query with one placeholder each. Results follow
	 * database order, not input order, and ids without a row are simply missing.
	 */
	@Override
	public ArrayList<String> getVideoNameByCCId(ArrayList<String> videoCCIds) {
		// Returning before the loop also avoids a WHERE clause with nothing after it.
		if(videoCCIds==null||videoCCIds.size()==0){
			return new ArrayList<String>();
		}
		String SQL = "select video_name from video_info where ";
		StringBuffer stringBuffer = new StringBuffer();
		String[] selectionArgs = new String[videoCCIds.size()];
		for(int i=0;i<videoCCIds.size();i++){
			// For two ids this builds "video_cc_id= ? or video_cc_id= ?", and selectionArgs is
			// filled at the same index as each placeholder.
			stringBuffer.append("video_cc_id= ?");
			selectionArgs[i] = String.valueOf(videoCCIds.get(i));
			if(i<videoCCIds.size()-1)
				stringBuffer.append(" or ");
		}
		SQL += stringBuffer.toString();
		Cursor cursor = tiikuDatabaseManager.getDatas(SQL, selectionArgs);
		ArrayList<String> videoNames = new ArrayList<String>();
		if(cursor!=null){
			while(cursor.moveToNext()){
				videoNames.add(cursor.getString(0));
			}
			cursor.close();
			return videoNames;
		}else{
			return videoNames;
		}
	}
	
	/**
	 * If several rows share the CC id, the last one read wins; an empty string comes back when
	 * there is none.
	 */
	@Override
	public String getVideoNameByCCId(String videoCCId){
		String SQL = "select video_name from video_info where video_cc_id=?";
		String[] selectionArgs = { String.valueOf(videoCCId) };
		Cursor cursor = tiikuDatabaseManager.getDatas(SQL, selectionArgs);
		String videoName = "";
		if(cursor!=null){
			while(cursor.moveToNext()){
				videoName = cursor.getString(0);
			}
			cursor.close();
			return videoName;
		}else{
			return videoName;
		}
	}

	/**
	 * Runs one query per video id. Ids without a row are skipped, so the result can be shorter
	 * than the input and later positions shift.
	 */
	@Override
	public ArrayList<Integer> getVideoCatalogIds(ArrayList<Integer> videoIds) {
		ArrayList<Integer> catalogIds = new ArrayList<Integer>();
		String[] selectionArgs = {};
		for (int i = 0; i < videoIds.size(); i++) {
			String SQL = "select catalog_id from video_info where _id =" + videoIds.get(i);
			Cursor cursor = tiikuDatabaseManager.getDatas(SQL, selectionArgs);
			if(cursor != null){
				if(cursor.moveToFirst()){
					catalogIds.add(cursor.getInt(0));
				}
				cursor.close();
			}
		}
		return catalogIds;
	}

	/**
	 * Same per-id pattern as getVideoCatalogIds, returning video names.
	 */
	@Override
	public ArrayList<String> getVideoNames(ArrayList<Integer> videoIds) {
		ArrayList<String> videNames = new ArrayList<String>();
		String[] selectionArgs = {};
		for(int i=0;i<videoIds.size();i++){
			String SQL = "select video_name from video_info where _id = " + videoIds.get(i);
			Cursor cursor = tiikuDatabaseManager.getDatas(SQL, selectionArgs);
			if(cursor!=null){
				if(cursor.moveToFirst()){
					videNames.add(cursor.getString(0));
				}
				cursor.close();
			}
		}
		return videNames;
	}

	/**
	 * Reads the video_name column of book_catalog for each catalog id, skipping ids with no row.
	 */
	@Override
	public ArrayList<String> getCatalogNames(ArrayList<Integer> catalogIds) {
		ArrayList<String> catalogNames = new ArrayList<String>();
		String[] selectionArgs = {};
		for(int i=0;i<catalogIds.size();i++){
			String SQL = "select video_name from book_catalog where _id = " + catalogIds.get(i);
			Cursor cursor = tiikuDatabaseManager.getDatas(SQL, selectionArgs);
			if(cursor!=null){
				if(cursor.moveToFirst()){
					catalogNames.add(cursor.getString(0));
				}
				cursor.close();
			}
		}
		return catalogNames;
	}

	/**
	 * Each element is {video_name, catalog_name}, joining video_info to video_catalog on
	 * catalog_id; videos with no matching catalog row are left out.
	 */
	@Override
	public ArrayList<String[]> getVideoInfo(ArrayList<Integer> videoIds) {
		ArrayList<String[]> videoInfos = new ArrayList<String[]>();
		String[] selectionArgs = {};
		for(int i=0;i<videoIds.size();i++){
			String SQL = "select video_name,catalog_name " +
					"from video_info,video_catalog " +
					"where video_info.[catalog_id]=video_catalog.[_id] " +
					"and video_info.[_id]=" + videoIds.get(i);
			Cursor cursor = tiikuDatabaseManager.getDatas(SQL, selectionArgs);
			if(cursor!=null){
				if(cursor.moveToFirst()){
					String[] videoInfo = {cursor.getString(0),cursor.getString(1)};
					videoInfos.add(videoInfo);
				}
				cursor.close();
			}
		}
		return videoInfos;
	}

	/**
	 * One length, read as long, per video id that is found.
	 */
	@Override
	public ArrayList<Long> getVideoLengths(ArrayList<Integer> videoIds) {
		ArrayList<Long> videoLenths = new ArrayList<Long>();
		String[] selectionArgs = {};
		for(int i=0;i<videoIds.size();i++){
			String SQL = "select video_length " +
					"from video_info " +
					"where video_info.[_id]=" + videoIds.get(i);
			Cursor cursor = tiikuDatabaseManager.getDatas(SQL, selectionArgs);
			if(cursor!=null){
				if(cursor.moveToFirst()){
					videoLenths.add(cursor.getLong(0));
				}
				cursor.close();
			}
		}
		return videoLenths;
	}
	
	/**
	 * Uses the first matching row; 0 when the CC id is unknown.
	 */
	@Override
	public long getVideoLength(String videoCCId){
		String[] selectionArgs = { String.valueOf(videoCCId) };
		String SQL = "select video_length " +
				"from video_info " +
				"where video_info.video_cc_id=?";
		long length = 0;
		Cursor cursor = tiikuDatabaseManager.getDatas(SQL, selectionArgs);
		if(cursor!=null){
			if(cursor.moveToFirst()){
				length = cursor.getLong(0);
			}
			cursor.close();
			return length;
		}else{
			return length;
		}
	}

	/**
	 * null when the id has no row.
	 */
	@Override
	public String getVideoCCId(int videoId) {
		String SQL = "select video_cc_id from video_info where " +
				"_id=" + videoId;
		String[] selectionArgs = {};
		Cursor cursor = tiikuDatabaseManager.getDatas(SQL, selectionArgs);
		String videoCCId = null;
		if(cursor!=null&&cursor.moveToFirst()){
			videoCCId = cursor.getString(0);
			cursor.close();
			return videoCCId;
		}else{
			return videoCCId;
		}
	}


	/**
	 * Lecture ids of the sub-category, in database order.
	 */
	@Override
	public ArrayList<Integer> getLectureIds(int subCategoryId) {
		String SQL = "select _id from lecture_info where " +
				"sub_category_id=" + subCategoryId;
		String[] selectionArgs = {};
		Cursor cursor = tiikuDatabaseManager.getDatas(SQL, selectionArgs);
		ArrayList<Integer> arrayList = new ArrayList<Integer>();
		if(cursor!=null){
			while(cursor.moveToNext()){
				arrayList.add(cursor.getInt(0));
			}
			cursor.close();
			return arrayList;
		}else{
			return arrayList;
		}
	}

	/**
	 * These years come from lecture_info; getLectureYears4 reads the same column from
	 * lecture_catalog.
	 */
	@Override
	public ArrayList<Integer> getLectureYears(int subCategoryId) {
		String SQL = "SELECT DISTINCT lecture_year " +
				"FROM lecture_info " +
				"WHERE sub_category_id=" + subCategoryId +
				" ORDER BY lecture_year ASC";
		String[] selectionArgs = {};
		Cursor cursor = tiikuDatabaseManager.getDatas(SQL, selectionArgs);
		ArrayList<Integer> arrayList = new ArrayList<Integer>();
		if (cursor != null) {
			while (cursor.moveToNext()) {
				arrayList.add(cursor.getInt(0));
			}
			cursor.close();
			return arrayList;
		} else {
			return arrayList;
		}
	}
	
	@Override
	public ArrayList<Integer> getLectureYears4(int subCategoryId) {
		String SQL = "SELECT DISTINCT lecture_year " +
				"FROM lecture_catalog " +
				"WHERE sub_category_id=" + subCategoryId +
				" ORDER BY lecture_year ASC";
		String[] selectionArgs = {};
		Cursor cursor = tiikuDatabaseManager.getDatas(SQL, selectionArgs);
		ArrayList<Integer> arrayList = new ArrayList<Integer>();
		if (cursor != null) {
			while (cursor.moveToNext()) {
				arrayList.add(cursor.getInt(0));
			}
			cursor.close();
			return arrayList;
		} else {
			return arrayList;
		}
	}

	/**
	 * Narrows getLectureIds to one lecture_year.
	 */
	@Override
	public ArrayList<Integer> getLectureIds(int subCategoryId, int lectureYear) {
		String SQL = "select _id from lecture_info " +
				"where sub_category_id=" + subCategoryId +
				" and lecture_year=" + lectureYear;
		String[] selectionArgs = {};
		Cursor cursor = tiikuDatabaseManager.getDatas(SQL, selectionArgs);
		ArrayList<Integer> arrayList = new ArrayList<Integer>();
		if (cursor != null) {
			while (cursor.moveToNext()) {
				arrayList.add(cursor.getInt(0));
			}
			cursor.close();
			return arrayList;
		} else {
			return arrayList;
		}
	}

	/**
	 * Each lecture is shown by its book_catalog.catalog_name, joined through
	 * lecture_info.catalog_id; lectures without a catalog row are skipped.
	 */
	@Override
	public ArrayList<String> getLectureInfos(ArrayList<Integer> lectureIds) {
		String[] selectionArgs = {};
		ArrayList<String> arrayList = new ArrayList<String>();
		for (int i = 0; i < lectureIds.size(); i++) {
			String SQL = "select catalog_name from book_catalog" +
					" , lecture_info" +
					" where book_catalog._id=lecture_info.catalog_id" +
					" and lecture_info._id=" + lectureIds.get(i).toString();
			Cursor cursor = tiikuDatabaseManager.getDatas(SQL, selectionArgs);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					arrayList.add(cursor.getString(0));
				}
				cursor.close();
			}
		}
		return arrayList;
	}
	
	/**
	 * Calls getLectureInfo for each id, so a missing lecture yields a null entry and the result
	 * keeps the input's length and order, unlike getLectureInfos.
	 */
	@Override
	public ArrayList<String> getLectureInfos4(ArrayList<Integer> lectureIds) {
		ArrayList<String> lectureInfos = new ArrayList<String>();
		for(int i=0;i<lectureIds.size();i++){
			lectureInfos.add(getLectureInfo(lectureIds.get(i)));
		}
		return lectureInfos;
	}
	
	/**
	 * Same per-id delegation to getLectureFilePath; unknown ids give null entries in place.
	 */
	@Override
	public ArrayList<String> getLecturePaths(ArrayList<Integer> lectureIds){
		ArrayList<String> lecturePaths = new ArrayList<String>();
		for(int i=0;i<lectureIds.size();i++){
			lecturePaths.add(getLectureFilePath(lectureIds.get(i)));
		}
		return lecturePaths;
	}

	/**
	 * null when no lecture row has that id.
	 */
	@Override
	public String getLectureFilePath(int lectureId) {
		String SQL = "select lecture_path from lecture_info " +
				"where _id=" + lectureId;
		String filePath = null;
		String[] selectionArgs = {};
		Cursor cursor = tiikuDatabaseManager.getDatas(SQL, selectionArgs);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				filePath = cursor.getString(0);
			}
			cursor.close();
			return filePath;
		} else {
			return filePath;
		}
	}
	
	/**
	 * Returns lecture_name; null when the id is not found.
	 */
	@Override
	public String getLectureInfo(int lectureId) {
		String SQL = "select lecture_name from lecture_info " +
				"where _id=" + lectureId;
		String lectureName = null;
		String[] selectionArgs = {};
		Cursor cursor = tiikuDatabaseManager.getDatas(SQL, selectionArgs);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				lectureName = cursor.getString(0);
			}
			cursor.close();
			return lectureName;
		} else {
			return lectureName;
		}
	}
	
	/**
	 * Each element is {main_question_id, question.tiiku_category}. distinct collapses tiiku's
	 * one-row-per-sub-question layout to one entry per main question, in ascending id order. The
	 * category is the same ordinal that CursorToQuestion maps to TIIKU_CATEGORY.
	 */
	@Override
	public ArrayList<int[]> getTiikuMainIdInfos(int partitionId) {
		// 主id同时获得question类型信息
		String SQL = "SELECT distinct tiiku.main_question_id,question.tiiku_category FROM tiiku,question WHERE tiiku.main_question_id=question._id and partition_id=? and 1=1 ORDER BY tiiku.main_question_id ASC";
		String[] selectionArgs = { partitionId + "" };
		ArrayList<int[]> mainIds = new ArrayList<int[]>();
		Cursor cursor = tiikuDatabaseManager.getDatas(SQL, selectionArgs);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				int mainQuestionId = cursor.getInt(0);
				int tiikuCategory = cursor.getInt(1);
				int[] info = { mainQuestionId, tiikuCategory };
				mainIds.add(info);
			}
			cursor.close();
			return mainIds;
		} else {
			return mainIds;
		}
	}

	/**
	 * Catalog ids reached through the video_info rows that match the sub-category, year and
	 * category, each catalog listed once.
	 */
	@Override
	public ArrayList<Integer> getVideoCatalogIds(int subCategoryId,
			int videoYear, String videoCategory) {
		String SQL = "select DISTINCT video_catalog._id " +
				"from video_info,video_catalog where video_catalog._id=video_info.catalog_id " +
				"and video_info.sub_category_id=" + subCategoryId + 
				" and video_year=" + videoYear +
				" and video_category=?" + 
				" order by video_catalog._id asc";
		String[] selectionArgs = { String.valueOf(videoCategory) };
		Cursor cursor = tiikuDatabaseManager.getDatas(SQL, selectionArgs);
		ArrayList<Integer> catalogIds = new ArrayList<Integer>();
		if(cursor!=null){
			while(cursor.moveToNext()){
				catalogIds.add(cursor.getInt(0));
			}
			cursor.close();
			return catalogIds;
		}else{
			return catalogIds;
		}
	}

	/**
	 * The last matching row wins; an empty string comes back when the catalog id is unknown.
	 */
	@Override
	public String getVideoCatalogName(int catalogId) {
		String SQL = "SELECT video_catalog.catalog_name " +
				"FROM video_catalog WHERE video_catalog._id=" + catalogId;
		String[] selectionArgs = {};
		Cursor cursor = tiikuDatabaseManager.getDatas(SQL, selectionArgs);
		String catalogName = "";
		if(cursor!=null){
			while(cursor.moveToNext()){
				catalogName = cursor.getString(0);
			}
			cursor.close();
			return catalogName;
		}else{
			return catalogName;
		}
	}

	/**
	 * Video ids under one catalog, in ascending order.
	 */
	@Override
	public ArrayList<Integer> getVideoIdsByCatalogId(int catalogId) {
		String SQL = "select _id " +
				"from video_info where " +
				"catalog_id=" + catalogId + 
				" order by _id asc";
		String[] selectionArgs = {};
		Cursor cursor = tiikuDatabaseManager.getDatas(SQL, selectionArgs);
		ArrayList<Integer> videoIds = new ArrayList<Integer>();
		if(cursor!=null){
			while(cursor.moveToNext()){
				videoIds.add(cursor.getInt(0));
			}
			cursor.close();
			return videoIds;
		}else{
			return videoIds;
		}
	}

	/**
	 * Catalog ids taken from lecture_catalog for a sub-category and year.
	 */
	@Override
	public ArrayList<Integer> getLectureCatalogIds(int subCategoryId,
			int lectureYear) {
		String SQL = "select DISTINCT lecture_catalog._id " +
				"from lecture_catalog where " +
				"sub_category_id=" + subCategoryId + 
				" and lecture_year=" + lectureYear +
				" order by _id asc";
		String[] selectionArgs = {};
		Cursor cursor = tiikuDatabaseManager.getDatas(SQL, selectionArgs);
		ArrayList<Integer> catalogIds = new ArrayList<Integer>();
		if(cursor!=null){
			while(cursor.moveToNext()){
				catalogIds.add(cursor.getInt(0));
			}
			cursor.close();
			return catalogIds;
		}else{
			return catalogIds;
		}
	}

	@Override
	public ArrayList<Integer> getLectureIdsByCatalogId(int catalogId) {
		String SQL = "select _id " +
				"from lecture_info where " +
				"catalog_id=" + catalogId + 
				" order by _id asc";
		String[] selectionArgs = {};
		Cursor cursor = tiikuDatabaseManager.getDatas(SQL, selectionArgs);
		ArrayList<Integer> lectureIds = new ArrayList<Integer>();
		if(cursor!=null){
			while(cursor.moveToNext()){
				lectureIds.add(cursor.getInt(0));
			}
			cursor.close();
			return lectureIds;
		}else{
			return lectureIds;
		}
	}

	/**
	 * Mirrors getVideoCatalogName for lecture_catalog; an empty string comes back when the id is
	 * not found.
	 */
	@Override
	public String getLectureCatalogInfo(int catalogId) {
		String SQL = "SELECT lecture_catalog.catalog_name " +
				"FROM lecture_catalog WHERE lecture_catalog._id=" + catalogId;
		String[] selectionArgs = {};
		Cursor cursor = tiikuDatabaseManager.getDatas(SQL, selectionArgs);
		String lectureName = "";
		if(cursor!=null){
			while(cursor.moveToNext()){
				lectureName = cursor.getString(0);
			}
			cursor.close();
			return lectureName;
		}else{
			return lectureName;
		}
	}

	/**
	 * The videoCategory argument is matched against lecture_category.
	 */
	@Override
	public ArrayList<Integer> getLectureCatalogIds(int subCategoryId,
			int lectureYear, String videoCategory) {
		String SQL = "select DISTINCT lecture_catalog._id " +
				"from lecture_catalog where " +
				"sub_category_id=" + subCategoryId + 
				" and lecture_year=" + lectureYear +
				" and lecture_category=?" + 
				" order by _id asc";
		String[] selectionArgs = { String.valueOf(videoCategory) };
		Cursor cursor = tiikuDatabaseManager.getDatas(SQL, selectionArgs);
		ArrayList<Integer> catalogIds = new ArrayList<Integer>();
		if(cursor!=null){
			while(cursor.moveToNext()){
				catalogIds.add(cursor.getInt(0));
			}
			cursor.close();
			return catalogIds;
		}else{
			return catalogIds;
		}
	}

	/**
	 * Distinct lecture categories for the year, in SQLite's default text ordering.
	 */
	@Override
	public ArrayList<String> getLectureCategories(int subCategoryId,
			int lectureYear) {
		String SQL = "SELECT DISTINCT lecture_category " +
				"FROM lecture_catalog WHERE sub_category_id=" + subCategoryId +
				" and lecture_year=" + lectureYear +
				" order by lecture_category asc";
		String[] selectionArgs = {};
		Cursor cursor = tiikuDatabaseManager.getDatas(SQL, selectionArgs);
		ArrayList<String> lectureCategories = new ArrayList<String>();
		if(cursor!=null){
			while(cursor.moveToNext()){
				lectureCategories.add(cursor.getString(0));
			}
			cursor.close();
			return lectureCategories;
		}else{
			return lectureCategories;
		}
	}

	/**
	 * All years that have category_info rows for the sub-category, in ascending order.
	 */
	@Override
	public ArrayList<Integer> getTiikuYears(int subCategoryId) {
		String SQL = "SELECT DISTINCT tiiku_year " +
				"FROM category_info " +
				"WHERE sub_category=" + subCategoryId +
				" ORDER BY tiiku_year ASC";
		String[] selectionArgs = {};
		Cursor cursor = tiikuDatabaseManager.getDatas(SQL, selectionArgs);
		ArrayList<Integer> tiikuYear = new ArrayList<Integer>();
		if(cursor!=null){
			while(cursor.moveToNext()){
				tiikuYear.add(cursor.getInt(0));
			}
			cursor.close();
			return tiikuYear;
		}else{
			return tiikuYear;
		}
	}

	/**
	 * Paper category ids available for one sub-category and year.
	 */
	@Override
	public ArrayList<Integer> getTiikuPaperCategories(int subCategoryId,
			int tiikuYear) {
		String SQL = "SELECT DISTINCT paper_category " +
				"FROM category_info " +
				"WHERE sub_category=" + subCategoryId +
				" and tiiku_year=" + tiikuYear +
				" ORDER BY paper_category ASC";
		String[] selectionArgs = {};
		Cursor cursor = tiikuDatabaseManager.getDatas(SQL, selectionArgs);
		ArrayList<Integer> tiikuCategories = new ArrayList<Integer>();
		if(cursor!=null){
			while(cursor.moveToNext()){
				tiikuCategories.add(cursor.getInt(0));
			}
			cursor.close();
			return tiikuCategories;
		}else{
			return tiikuCategories;
		}
	}

	/**
	 * Distinct marked main questions in the sub-category.
	 */
	@Override
	public int getMarkTiikuCount(int sub_category_id) {
		String SQL = "select count( distinct main_question_id) "
				+ "from Mark where sub_category_id=" + sub_category_id;
		String[] selectionArgs = {};
		int markCount = 0;
		Cursor cursor = tiikuLogDatabaseManager.getDatas(SQL, selectionArgs);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				markCount = cursor.getInt(0);
			}
			cursor.close();
			return markCount;
		} else {
			return markCount;
		}
	}
	
	/**
	 * Counts how many of the given main questions have at least one Log row.
	 */
	@Override
	public int getLogTiikuCount(ArrayList<Integer> mainQuestionIds) {
		String SQL = "select count( distinct main_question_id ) from LOG " +
				"where " +
				"main_question_id in ";
		String ids = "(";
		// The IN list joins all ids but the last with commas and then appends the last, so [4, 7,
		// 9] gives "(4,7,9)" and [4] gives "(4)". The list must not be empty, since get(-1) would
		// throw.
		for (int i = 0; i < mainQuestionIds.size() - 1; i++) {
			ids += (mainQuestionIds.get(i) + ",");
		}
		ids = ids + mainQuestionIds.get(mainQuestionIds.size() - 1) + ")";
		SQL += ids;
		String[] selectionArgs = {};
		int logedCount = 0;
		Cursor cursor = tiikuLogDatabaseManager.getDatas(SQL, selectionArgs);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				logedCount = cursor.getInt(0);
			}
			cursor.close();
			return logedCount;
		} else {
			return logedCount;
		}
	}
	
	/**
	 * Same IN-list construction as getLogTiikuCount, counted against Error; the list must be
	 * non-empty.
	 */
	@Override
	public int getErrorTiikuCount(ArrayList<Integer> mainQuestionIds) {
		String SQL = "select count( distinct main_question_id ) from Error " +
				"where " +
				"main_question_id in ";
		String ids = "(";
		for (int i = 0; i < mainQuestionIds.size() - 1; i++) {
			ids += (mainQuestionIds.get(i) + ",");
		}
		ids = ids + mainQuestionIds.get(mainQuestionIds.size() - 1) + ")";
		SQL += ids;
		String[] selectionArgs = {};
		int errorCount = 0;
		Cursor cursor = tiikuLogDatabaseManager.getDatas(SQL, selectionArgs);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				errorCount = cursor.getInt(0);
			}
			cursor.close();
			return errorCount;
		} else {
			return errorCount;
		}
	}

	/**
	 * Returns the stored selection from the first Error row of that sub-question; an empty string
	 * when there is none.
	 */
	@Override
	public String getUserErrorSelect(int mainQuestionId, int subQuestionId) {
		String SQL = "select user_select from ERROR where main_question_id="
				+ mainQuestionId + " and sub_question_id=" + subQuestionId;
		String[] selectionArgs = {};
		String userSelect = "";
		Cursor cursor = tiikuLogDatabaseManager.getDatas(SQL, selectionArgs);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				userSelect = cursor.getString(0);
			}
			cursor.close();
			return userSelect;
		} else {
			return userSelect;
		}
	}

	/**
	 * True when at least one Error row exists for that exact sub-question.
	 */
	@Override
	public boolean checkIsError(int mainQuestionId, int subQuestionId) {
		String SQL = "select count( distinct main_question_id ) from Error " +
				"where main_question_id=" + mainQuestionId +
				" and sub_question_id=" + subQuestionId;
		String[] selectionArgs = {};
		int errorCount = 0;
		Cursor cursor = tiikuLogDatabaseManager.getDatas(SQL, selectionArgs);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				errorCount = cursor.getInt(0);
			}
			cursor.close();
			return errorCount > 0 ? true : false;
		} else {
			return false;
		}
	}

	/**
	 * True when any sub-question of the main question has an Error row.
	 */
	@Override
	public boolean checkIsError(int mainQuestionId) {
		String SQL = "select count( distinct main_question_id ) "
				+ "from Error where main_question_id=" + mainQuestionId;
		String[] selectionArgs = {};
		int errorCount = 0;
		Cursor cursor = tiikuLogDatabaseManager.getDatas(SQL, selectionArgs);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				errorCount = cursor.getInt(0);
			}
			cursor.close();
			return errorCount > 0 ? true : false;
		} else {
			return false;
		}
	}

	/**
	 * True when the main question has at least one Log row.
	 */
	@Override
	public boolean checkHaveLog(int mainQuestionId) {
		String SQL = "select count( distinct main_question_id ) "
				+ "from LOG where main_question_id = " + mainQuestionId;
		String[] selectionArgs = {};
		int logedCount = 0;
		Cursor cursor = tiikuLogDatabaseManager.getDatas(SQL, selectionArgs);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				logedCount = cursor.getInt(0);
			}
			cursor.close();
			return logedCount > 0 ? true : false;
		} else {
			return false;
		}
	}

	/**
	 * Hands the bulk removal to the log manager and always reports true.
	 */
	@Override
	public boolean deleteError(ArrayList<Integer> mainQuestionIds) {
		tiikuLogDatabaseManager.cancleErrors(mainQuestionIds);
		return true;
	}

	/**
	 * Bulk log removal; the result is always true.
	 */
	@Override
	public boolean deleteLog(ArrayList<Integer> mainQuestionIds) {
		tiikuLogDatabaseManager.cancleLogs(mainQuestionIds);
		return true;
	}

	/**
	 * Partitions of the sub-category that contain errors, in ascending order.
	 */
	@Override
	public ArrayList<Integer> getErrorTiikuPartitionIds(int subCategoryId) {
		String SQL = "select distinct partition_id from Error where sub_category_id="
				+ subCategoryId + " order by partition_id asc ";
		ArrayList<Integer> arrayList = new ArrayList<Integer>();
		String[] selectionArgs = {};
		Cursor cursor = tiikuLogDatabaseManager.getDatas(SQL, selectionArgs);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				arrayList.add(cursor.getInt(0));
			}
			cursor.close();
			return arrayList;
		} else {
			return arrayList;
		}
	}

	/**
	 * Main questions of one partition that have errors, ascending, each listed once.
	 */
	@Override
	public ArrayList<Integer> getErrorTiikuMainQuestionIds(int partitionId) {
		String SQL = "select distinct main_question_id from Error where partition_id="
				+ partitionId + " order by main_question_id ASC ";
		ArrayList<Integer> arrayList = new ArrayList<Integer>();
		String[] selectionArgs = {};
		Cursor cursor = tiikuLogDatabaseManager.getDatas(SQL, selectionArgs);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				arrayList.add(cursor.getInt(0));
			}
			cursor.close();
			return arrayList;
		} else {
			return arrayList;
		}
	}

	/**
	 * Mark counterpart of getErrorTiikuPartitionIds.
	 */
	@Override
	public ArrayList<Integer> getMarkTiikuPartitionIds(int subCategoryId) {
		String  SQL = "select distinct partition_id from Mark where sub_category_id=" 
			+ subCategoryId + " order by partition_id asc ";
		ArrayList<Integer> arrayList = new ArrayList<Integer>();
		String[] selectionArgs = {};
		Cursor cursor = tiikuLogDatabaseManager.getDatas(SQL, selectionArgs);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				arrayList.add(cursor.getInt(0));
			}
			cursor.close();
			return arrayList;
		} else {
			return arrayList;
		}
	}

	/**
	 * Marked main questions of one partition, ascending, each listed once.
	 */
	@Override
	public ArrayList<Integer> getMarkTiikuMainQuestionIds(int partitionId) {
		String SQL = "select distinct main_question_id from Mark where partition_id="
			+ partitionId + " order by main_question_id ASC ";
		ArrayList<Integer> arrayList = new ArrayList<Integer>();
		String[] selectionArgs = {};
		Cursor cursor = tiikuLogDatabaseManager.getDatas(SQL, selectionArgs);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				arrayList.add(cursor.getInt(0));
			}
			cursor.close();
			return arrayList;
		} else {
			return arrayList;
		}
	}
	
	/**
	 * Smallest tiiku_year listed for the partition in category_info, because the distinct years
	 * are sorted ascending and the first one is taken; 0 when there is none. getTiikuYear reads
	 * the year from the tiiku table instead.
	 */
	@Override
	public int getTiikuYear4(int partitionId) {
		String SQL = "SELECT DISTINCT tiiku_year FROM category_info WHERE partition_id=" + partitionId
				+ " ORDER BY tiiku_year ASC";
		String[] selectionArgs = {};
		Cursor cursor = tiikuDatabaseManager.getDatas(SQL, selectionArgs);
		int tiikuYear = 0;
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				tiikuYear = cursor.getInt(0);
			}
			cursor.close();
		}
		return tiikuYear;
	}
	
	/**
	 * Single-question delete; unlike the list form, the log manager's own result is returned.
	 */
	@Override
	public boolean deleteError(int mainQuestionId) {
		return tiikuLogDatabaseManager.cancleError(mainQuestionId);
	}

	@Override
	public boolean deleteLog(int mainQuestionId) {
		return tiikuLogDatabaseManager.cancleLog(mainQuestionId);
	}

	/**
	 * The catalog_id of the last matching row; -1 when the CC id is unknown.
	 */
	@Override
	public int getVideoCatalogIdByCCId(String videoCCId) {
		String SQL = "select catalog_id from video_info where video_cc_id=?";
		String[] selectionArgs = { String.valueOf(videoCCId) };
		Cursor cursor = tiikuDatabaseManager.getDatas(SQL, selectionArgs);
		int catalogId = -1;
		if (cursor != null) {
			while (cursor.moveToNext()) {
				catalogId = cursor.getInt(0);
			}
			cursor.close();
			return catalogId;
		} else {
			return catalogId;
		}
	}

	/**
	 * Years from video_catalog, in ascending order.
	 */
	@Override
	public ArrayList<Integer> getVideoYears4(int subCategoryId) {
		String SQL = "select distinct video_year " +
				"from video_catalog where sub_category_id=" + subCategoryId
				+ " order by video_year asc";
		String[] selectionArgs = {};
		Cursor cursor = tiikuDatabaseManager.getDatas(SQL, selectionArgs);
		ArrayList<Integer> videoYears = new ArrayList<Integer>();
		if(cursor!=null){
			while(cursor.moveToNext()){
				videoYears.add(cursor.getInt(0));
			}
			cursor.close();
			return videoYears;
		}else{
			return videoYears;
		}
		
	}

	/**
	 * Categories from video_catalog for a sub-category and year.
	 */
	@Override
	public ArrayList<String> getVideoCategories4(int subCategoryId,
			int videoYear) {
		String SQL = "select distinct video_category " +
				"from video_catalog " +
				"where " +
				"sub_category_id=" + subCategoryId +
				" and " +
				"video_year=" + videoYear +
				" order by _id asc";
		String[] selectionArgs = {};
		Cursor cursor = tiikuDatabaseManager.getDatas(SQL, selectionArgs);
		ArrayList<String> videoCategories = new ArrayList<String>();
		if(cursor!=null){
			while(cursor.moveToNext()){
				videoCategories.add(cursor.getString(0));
			}
			cursor.close();
			return videoCategories;
		}else{
			return videoCategories;
		}
	}

	/**
	 * Runs the same query as getVideoIdsByCatalogId.
	 */
	@Override
	public ArrayList<Integer> getVideoIds4(int catalogId) {
		String SQL = "select _id " +
				"from video_info where catalog_id=" + catalogId + 
				" order by _id asc";
		String[] selectionArgs = {};
		Cursor cursor = tiikuDatabaseManager.getDatas(SQL, selectionArgs);
		ArrayList<Integer> videoIds = new ArrayList<Integer>();
		if(cursor!=null){
			while(cursor.moveToNext()){
				videoIds.add(cursor.getInt(0));
			}
			cursor.close();
			return videoIds;
		}else{
			return videoIds;
		}
	}

	/**
	 * Like getVideoCatalogIds(int, int, String), but filters video_catalog directly, so catalogs
	 * with no video_info rows are included.
	 */
	@Override
	public ArrayList<Integer> getVideoCatalogIds4(int subCategoryId,
			int videoYear, String videoCategory) {
		String SQL = "select DISTINCT video_catalog._id " +
				"from video_catalog " +
				"where " +
				"sub_category_id=" + subCategoryId + 
				" and video_year=" + videoYear +
				" and video_category=?" + 
				" order by video_catalog._id asc";
		String[] selectionArgs = { String.valueOf(videoCategory) };
		Cursor cursor = tiikuDatabaseManager.getDatas(SQL, selectionArgs);
		ArrayList<Integer> catalogIds = new ArrayList<Integer>();
		if(cursor!=null){
			while(cursor.moveToNext()){
				catalogIds.add(cursor.getInt(0));
			}
			cursor.close();
			return catalogIds;
		}else{
			return catalogIds;
		}
	}

	/**
	 * -1 when the catalog id is unknown; with duplicate ids the last row wins.
	 */
	@Override
	public int getVideoCatalogYear(int videoCatalogId) {
		String SQL = "select video_year " +
				"from video_catalog where _id=" + videoCatalogId;
		String[] selectionArgs = {};
		Cursor cursor = tiikuDatabaseManager.getDatas(SQL, selectionArgs);
		int year = -1;
		if(cursor!=null){
			while(cursor.moveToNext()){
				year = cursor.getInt(0);
			}
			cursor.close();
			return year;
		}else{
			return year;
		}
	}

	/**
	 * Distinct main questions with errors across all sub-categories.
	 */
	@Override
	public int getErrorTiikuCount() {
		String SQL = "select count( distinct main_question_id) "
				+ "from Error ";
		String[] selectionArgs = {};
		int errorCount = 0;
		Cursor cursor = tiikuLogDatabaseManager.getDatas(SQL, selectionArgs);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				errorCount = cursor.getInt(0);
			}
			cursor.close();
			return errorCount;
		} else {
			return errorCount;
		}
	}
	
	/**
	 * Sub-categories that have any error, in ascending order.
	 */
	@Override
	public ArrayList<Integer> getErrorTiikuSubcategoryId() {
		String SQL = "select distinct sub_category_id "
				+ "from Error order by sub_category_id ASC";
		String[] selectionArgs = {};
		ArrayList<Integer> subCategoryIds = new ArrayList<Integer>();
		Cursor cursor = tiikuLogDatabaseManager.getDatas(SQL, selectionArgs);
		if (cursor != null) {
			while(cursor.moveToNext()){
				subCategoryIds.add(cursor.getInt(0));
			}
			cursor.close();
			return subCategoryIds;
		} else {
			return subCategoryIds;
		}
	}

	/**
	 * Main questions with errors in one sub-category. The ORDER BY is on sub_category_id, which is
	 * constant under the filter, so the order of the ids is left to SQLite.
	 */
	@Override
	public ArrayList<Integer> getSubcategoryErrorTiikuIds(int subcategoryId) {
		String SQL = "select distinct main_question_id "
				+ "from Error " +
				"where sub_category_id="+subcategoryId+
				" order by sub_category_id ASC";
		String[] selectionArgs = {};
		ArrayList<Integer> mainQuestionIds = new ArrayList<Integer>();
		Cursor cursor = tiikuLogDatabaseManager.getDatas(SQL, selectionArgs);
		if (cursor != null) {
			while(cursor.moveToNext()){
				mainQuestionIds.add(cursor.getInt(0));
			}
			cursor.close();
			return mainQuestionIds;
		} else {
			return mainQuestionIds;
		}
	}
	
	/**
	 * Limits the result to the given active main question ids through an IN list.
	 */
	@Override
	public ArrayList<Integer> getSubcategoryErrorTiikuIds(int subcategoryId,ArrayList<Integer>actiiveQuestionIds) {
		StringBuffer stringBufferActivieIds = new StringBuffer();
		stringBufferActivieIds.append('(');
		// Same comma joining as getLogTiikuCount, so [2, 8] gives "(2,8)"; an empty list throws on
		// get(-1).
		for(int i=0;i<actiiveQuestionIds.size()-1;i++){
			stringBufferActivieIds.append(actiiveQuestionIds.get(i));
			stringBufferActivieIds.append(',');
		}
		stringBufferActivieIds.append(actiiveQuestionIds.get(actiiveQuestionIds.size()-1));
		stringBufferActivieIds.append(')');
		String SQL = "select distinct main_question_id "
				+ "from Error " +
				"where sub_category_id="+subcategoryId+
				" and main_question_id in " + stringBufferActivieIds.toString() +
				" order by sub_category_id ASC";
		String[] selectionArgs = {};
		ArrayList<Integer> mainQuestionIds = new ArrayList<Integer>();
		Cursor cursor = tiikuLogDatabaseManager.getDatas(SQL, selectionArgs);
		if (cursor != null) {
			while(cursor.moveToNext()){
				mainQuestionIds.add(cursor.getInt(0));
			}
			cursor.close();
			return mainQuestionIds;
		} else {
			return mainQuestionIds;
		}
	}
	
	/**
	 * Distinct main questions with any Log row, across all sub-categories.
	 */
	@Override
	public int getLogTiikuCount() {
		String SQL = "select count( distinct main_question_id) "
				+ "from Log ";
		String[] selectionArgs = {};
		int logCount = 0;
		Cursor cursor = tiikuLogDatabaseManager.getDatas(SQL, selectionArgs);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				logCount = cursor.getInt(0);
			}
			cursor.close();
			return logCount;
		} else {
			return logCount;
		}
	}

	/**
	 * Highest logged main question id in the sub-category. With no Log rows, max is SQL NULL; -1
	 * comes back only when no cursor is returned.
	 */
	@Override
	public int getMaxLogMainQuestionId(int subcategoryId) {
		String SQL = "select max(main_question_id) "
				+ "from Log where sub_category_id="+subcategoryId;
		String[] selectionArgs = {};
		int maxQuestionId = -1;
		Cursor cursor = tiikuLogDatabaseManager.getDatas(SQL, selectionArgs);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				maxQuestionId = cursor.getInt(0);
			}
			cursor.close();
			return maxQuestionId;
		} else {
			return maxQuestionId;
		}
	}

}
