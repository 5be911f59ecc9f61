/*
 * Keeps per-question records in a local SQLite file named by the caller, one table for each kind
 * of record: notes, marks, wrong answers with the chosen answer and time, and finish logs with
 * time spent. Each public method first selects a table on the inner helper with setTableName, then
 * calls the helper's insert, delete or rawQuery. The selected table is state shared between those
 * two steps. Building the helper opens a writable connection at once, which creates all four
 * tables when the file is new. After closeDatabase, openDatabase must run before further calls,
 * and query methods return the SQLite cursor directly, or null when the query fails.
 */
package com.garvador.app.Tiiku.TiikuLibrary;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class TiikuLogDatabaseManager {

    /**
     * The single helper that owns the connection and the selected table; every public method below
     * delegates to it.
     */
    private MySqliteHelper mySqliteHelper;

    /**
     * Leaves the helper unset, so only instances built by the other constructor can run the
     * database methods.
     */
    public TiikuLogDatabaseManager() {

    }
    public TiikuLogDatabaseManager(Context context, String tiikuLogName)
    {
        // No cursor factory is passed and the schema version is fixed at 1, which is why onUpgrade
        // is never reached for files this code creates.
        mySqliteHelper = new MySqliteHelper(context, tiikuLogName, null, 1);
    }

    public void openDatabase() {
        mySqliteHelper.openDatabase();
    }

    public void closeDatabase() {
        mySqliteHelper.closeDatabase();
    }

    /**
     * 试题日志数据库管理类
     */
    private class MySqliteHelper extends SQLiteOpenHelper {
        /**
         * Connection from getWritableDatabase, read by insert, delete and rawQuery, replaced by
         * openDatabase and closed by closeDatabase.
         */
        private SQLiteDatabase sqLiteDatabase;
        /**
         * Read only by insert and delete; rawQuery ignores it because each query string names its
         * table itself.
         */
        private String tableName;

        /**
         * The select strings in the outer class spell these table names out literally, so renaming
         * a constant also means editing those SQL texts.
         */
        public static final String NOTE = "Note";
        public static final String MARK = "Mark";
        public static final String ERROR = "Error";
        public static final String LOG = "Log";

        //create database 将四个表创建
        private final String[] multTableCreateStrings = {"create table if not exists "+MySqliteHelper.NOTE + "(_id INTEGER PRIMARY KEY,sub_category_id INTEGER , partition_id INTEGER ,main_question_id INTEGER,note TEXT)",
                "create table if not exists "+MySqliteHelper.MARK + "(_id INTEGER PRIMARY KEY,sub_category_id INTEGER , partition_id INTEGER ,main_question_id INTEGER,mark_time INTEGER)",
                "create table if not exists "+MySqliteHelper.ERROR + "(_id INTEGER PRIMARY KEY,sub_category_id INTEGER, partition_id INTEGER ,main_question_id INTEGER,sub_question_id INTEGER,user_select TEXT,error_time INTEGER)",
                "create table if not exists "+MySqliteHelper.LOG + "(_id INTEGER PRIMARY KEY,sub_category_id INTEGER,partition_id INTEGER,main_question_id INTEGER ,finish_time INTEGER,cost_time INTEGER)"};

        /**
         * Holds the latest query result; every rawQuery call overwrites it, so callers must keep
         * the returned reference rather than rely on this field.
         */
        private Cursor cursor;

        //构造
        public MySqliteHelper(Context context, String name,
                              SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
            // Opening here makes SQLiteOpenHelper call onCreate when the file does not exist yet.
            sqLiteDatabase = getWritableDatabase();
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Every statement uses if not exists, so running this loop against an existing file
            // leaves tables and rows in place.
            for (int i = 0; i < multTableCreateStrings.length; i++) {
                db.execSQL(multTableCreateStrings[i]);
            }
        }

        //数据库升级，更新时调用此方法
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }

        /**
         * 查询操作
         *
         * @param sql
         * @param selectionArgs
         * @return Cursor
         */
        public Cursor rawQuery(String sql, String[] selectionArgs) {
            // Tries at most three times while no cursor has come back; a successful rawQuery
            // returns a cursor, so normally one pass ends the loop. An IllegalStateException or
            // SQLiteException returns whatever the field holds, which is null when the first
            // attempt fails.
            cursor = null;
            int queryCount = 0;
            do {
                try {
                    cursor = sqLiteDatabase.rawQuery(sql, selectionArgs);
                    queryCount++;
                } catch (IllegalStateException e) {
                    return cursor;
                } catch (SQLiteException e) {
                    e.printStackTrace();
                    return cursor;
                }
            }
            while (cursor == null && queryCount < 3);
            return cursor;
        }

        /**
         * 插入元素
         *
         * @param keys   键
         * @param values 值
         * @return int 返回条目
         */
        public int insert(String[] keys, String[] values) {
            // Stays -1 when the insert throws. Keys and values pair by index and values.length
            // sets the count, so keys must be at least as long as values.
            int returnValue = -1;
            ContentValues contentValues = new ContentValues();
            for (int i = 0; i < values.length; i++) {
                contentValues.put(keys[i], values[i]);
            }
            try {
                // Writes to whichever table setTableName selected last. Every public method sets
                // the table first, and calls must not interleave across threads, because tableName
                // is shared state. The long row id from insert is narrowed to int, and any
                // exception leaves the result at -1, as a failed insert gives.
                returnValue = (int) sqLiteDatabase.insert(tableName, null,
                        contentValues);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return returnValue;
        }

        /**
         *
         * @param items 需要设置为查询条件的字段
         * @param conditions 需要给字段设置的条件
         * @param values 需要查询的值，没有在items或conditions中的会放入到这里
         * @return
         */
        public int delete(String[] items,String[] conditions,String[] values)
        {
            // Zero covers both no matching rows and an SQLiteException. values must supply one
            // entry per condition, in order, to fill the ? placeholders.
            int returnvalue = 0;

            String wheresString = getWheresString(items,conditions);

            try
            {
                returnvalue = sqLiteDatabase.delete(tableName, wheresString,values);
            }
            catch (SQLiteException e)
            {
                e.printStackTrace();
            }

            return returnvalue;
        }

        /**
         * Pairs the first conditions.length items with their operator and a ? placeholder, then
         * appends the remaining items as raw SQL text, joining all with and and ending in 1=1 so
         * the clause is never empty. Example: items {main_question_id}, conditions {=} give
         * main_question_id=? and 1=1. With both arrays empty only 1=1 remains, which matches every
         * row.
         */
        private String getWheresString(String[] items,String[] conditions)
        {
            String whereString = "";
            int i = 0;
            for(;i<conditions.length;i++)
            {
                whereString += items[i] + conditions[i] + "?" + " and ";
            }
            for(;i<items.length;i++)
            {
                whereString += items[i] + " and ";
            }
            whereString += "1=1";

            return whereString;
        }
        /**
         * 需要操作的表名
         *
         * @param tableName
         */
        public void setTableName(String tableName) {
            this.tableName = tableName;
        }

        public void openDatabase()
        {
            // Must run after closeDatabase before any further insert, delete or query through this
            // helper.
            sqLiteDatabase = getWritableDatabase();
        }

        public void closeDatabase() {
            sqLiteDatabase.close();// close会释放掉数据库底层管理对象，下次读取时会再new一个，费资源
        }
    }

    public Cursor getTiikuNote(int mainQuestionId)
    {
        // Only matters for insert and delete; the query below names the Note table itself.
        mySqliteHelper.setTableName(MySqliteHelper.NOTE);

        String SQL = "select note from Note where main_question_id=?";
        String[] selectionArgs = {"" + mainQuestionId};
        return mySqliteHelper.rawQuery(SQL, selectionArgs);
    }
    @SuppressLint("ParserError")
    public boolean addTiikuNote(int subCategoryId, int partitionId, int mainQuestionId, String note)
    {
        mySqliteHelper.setTableName(MySqliteHelper.NOTE);
        String keys[] = { "sub_category_id", "partition_id", "main_question_id", "note" };
        String values[] = { subCategoryId + "", partitionId + "", mainQuestionId + "", note };
        // One note per question: the new one replaces the old.
        mySqliteHelper.delete(new String[]{"main_question_id"}, new String[]{"="}, new String[]{"" + mainQuestionId});

        int returnValue = mySqliteHelper.insert(keys, values);
        // A row id of 0 or more counts as success; the delete count before it is not checked, so a
        // question with no earlier note still succeeds.
        return returnValue >= 0 ? true : false;
    }

    public boolean markTiiku(int subCategoryId, int partitionId, int mainQuestionId, long markTime)
    {
        mySqliteHelper.setTableName(MySqliteHelper.MARK);
        String keys[] = { "sub_category_id", "partition_id", "main_question_id" , "mark_time" };
        String values[] = { subCategoryId + "", partitionId + "", mainQuestionId + ""
                , markTime + "" };


        // No delete precedes this insert, so marking the same question twice stores two rows.
        int returnValue = mySqliteHelper.insert(keys, values);
        return returnValue >= 0 ? true : false;
    }

    public boolean cancleMark(int mainQuestionId)
    {
        mySqliteHelper.setTableName(MySqliteHelper.MARK);
        String[] items = {"main_question_id"};
        String[] conditions = {"="};
        String[] values = { "" + mainQuestionId };
        int returnValue = mySqliteHelper.delete(items,conditions, values);
        // True only when exactly one row was removed; if a question had two mark rows, both go and
        // the result is false.
        return returnValue == 1 ;
    }

    public Cursor getMark(int subCategoryId, int limit)
    {
        mySqliteHelper.setTableName(MySqliteHelper.MARK);
        String SQL;
        // A limit of -1 or below drops the limit clause, and 0 returns no rows. Example: limit 5
        // ends the statement with order by main_question_id asc limit 5.
        if (limit > -1)
            SQL = "select main_question_id from Mark where sub_category_id=? order by main_question_id asc limit " + limit;
        else
            SQL = "select main_question_id from Mark where sub_category_id=? order by main_question_id asc ";
        String[] selectionArgs = {subCategoryId + ""};
        return mySqliteHelper.rawQuery(SQL, selectionArgs);
    }

    public Cursor getMark(int subCategoryId, int partitionId, int limit)
    {
        mySqliteHelper.setTableName(MySqliteHelper.MARK);
        String SQL;
        if (limit > -1)
            SQL = "select main_question_id from Mark where sub_category_id=? and partition_id=? order by main_question_id asc limit " + limit;
        else
            SQL = "select main_question_id from Mark where sub_category_id=?  and partition_id=? order by main_question_id asc";
        String[] selectionArgs = {subCategoryId + "", partitionId + ""};
        return mySqliteHelper.rawQuery(SQL, selectionArgs);
    }

    public boolean errorTiiku(int subCategoryId, int partitionId, int mainQuestionId, int subQuestionId, String userSelect, long errorTime)
    {
        mySqliteHelper.setTableName(MySqliteHelper.ERROR);

        String keys[] = { "sub_category_id", "partition_id", "main_question_id", "sub_question_id","user_select" ,"error_time"};
        String values[] = { subCategoryId + "", partitionId + "", mainQuestionId + "", subQuestionId + "", userSelect,errorTime + "" };


        // Each call adds a new row, so one sub-question can collect several error rows over time.
        int returnValue = mySqliteHelper.insert(keys, values);
        return returnValue >= 0 ? true : false;
    }

    public boolean cancleError(int mainQuestionId)
    {
        mySqliteHelper.setTableName(MySqliteHelper.ERROR);
        String[] items = {"main_question_id"};
        String[] conditions = {"="};
        String[] values = { "" + mainQuestionId };
        int returnValue = mySqliteHelper.delete(items,conditions, values);
        // Deletes every Error row of the main question, across all its sub-questions, but reports
        // true only when exactly one row was removed.
        return returnValue == 1 ;
    }

    public boolean cancleErrors(ArrayList<Integer> mainQuestionIds)
    {
        // An empty list returns false before any table is selected or touched.
        if(mainQuestionIds.size() == 0)
            return false;
        mySqliteHelper.setTableName(MySqliteHelper.ERROR);

        // Builds an SQL list from the ids: each id but the last takes a trailing comma and the
        // last one closes the bracket, so [3, 5, 8] becomes (3,5,8). The whole in clause then goes
        // to delete as a raw item, with no conditions and no bound values.
        String values = "(";
        for(int i=0;i<mainQuestionIds.size()-1;i++)
        {
            values += mainQuestionIds.get(i) + ",";
        }
        values += mainQuestionIds.get(mainQuestionIds.size()-1) + ")";

        String[] items = {"main_question_id in " + values + " "};

        int returnValue = mySqliteHelper.delete(items,new String[]{}, new String[]{});

        // True when at least one row was deleted, unlike the single-id versions, which need
        // exactly one.
        return returnValue > 0 ;
    }

    public boolean cancleLog(int mainQuestionId)
    {
        mySqliteHelper.setTableName(MySqliteHelper.LOG);
        String[] items = {"main_question_id"};
        String[] conditions = {"="};
        String[] values = { "" + mainQuestionId };
        int returnValue = mySqliteHelper.delete(items,conditions, values);
        // Same exactly-one rule as cancleMark, applied to the Log table.
        return returnValue == 1 ;
    }

    public boolean cancleLogs(ArrayList<Integer> mainQuestionIds)
    {
        if(mainQuestionIds.size() == 0)
            return false;
        mySqliteHelper.setTableName(MySqliteHelper.LOG);

        String values = "(";
        for(int i=0;i<mainQuestionIds.size()-1;i++)
        {
            values += mainQuestionIds.get(i) + ",";
        }
        values += mainQuestionIds.get(mainQuestionIds.size()-1) + ")";

        // Same list building as cancleErrors, giving a where clause such as main_question_id in
        // (3,5,8) and 1=1.
        String[] items = {"main_question_id in " + values};

        int returnValue = mySqliteHelper.delete(items,new String[]{}, new String[]{});

        return returnValue > 0 ;
    }

    public Cursor getError(int subCategoryId, int limit)
    {
        mySqliteHelper.setTableName(MySqliteHelper.ERROR);
        String SQL;
        // Rows are ordered by sub_question_id here, whereas getMark orders by main_question_id.
        if (limit > -1)
            SQL = "select main_question_id , sub_question_id from Error where sub_category_id=? order by sub_question_id asc limit " + limit;
        else
            SQL = "select main_question_id , sub_question_id from Error where sub_category_id=? order by sub_question_id asc ";
        String[] selectionArgs = {subCategoryId + ""};
        return mySqliteHelper.rawQuery(SQL, selectionArgs);
    }

    public Cursor getError(int subCategoryId, int partitionId, int limit)
    {
        mySqliteHelper.setTableName(MySqliteHelper.ERROR);
        String SQL;
        if (limit > -1)
            SQL = "select main_question_id , sub_question_id from Error where sub_category_id=? and partition_id=? order by sub_question_id asc limit " + limit;
        else
            SQL = "select main_question_id , sub_question_id from Error where sub_category_id=? and partition_id=? order by sub_question_id asc ";
        String[] selectionArgs = {subCategoryId + "", partitionId + ""};
        return mySqliteHelper.rawQuery(SQL, selectionArgs);
    }

    public boolean insertLog(int subCategoryId, int partitinonId, int mainQuestionId, long finishTime, long costTime)
    {
        mySqliteHelper.setTableName(MySqliteHelper.LOG);
        String keys[] = { "sub_category_id", "partition_id", "main_question_id", "finish_time", "cost_time" };
        String values[] = { subCategoryId + "", partitinonId + "",
                mainQuestionId + "", finishTime + "", costTime + "" };


        // The same success test as the >= 0 checks in the other insert wrappers.
        return mySqliteHelper.insert(keys, values) > -1 ;
    }

    public Cursor getDatas(String SQL, String[] selectionArgs)
    {
        // Runs caller-supplied SQL unchanged and leaves the table selection as the last method set
        // it, which rawQuery does not read.
        return mySqliteHelper.rawQuery(SQL, selectionArgs);
    }
}
