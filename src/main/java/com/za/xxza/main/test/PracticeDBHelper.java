/*
 * Creates and opens the local SQLite database PracticeDB. Its onCreate builds an Option table of
 * answer choices and a Question table, both keyed by question bank, question and user ids, plus a
 * records table of names with an autoincrement id.
 */
package com.za.xxza.main.test;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PracticeDBHelper extends SQLiteOpenHelper{
    public static final String dbName = "PracticeDB";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on an existing database; onCreate runs
     * only when no database file exists yet.
     */
    public static final int version = 1;

    public PracticeDBHelper(Context context) {
        super(context, dbName, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.beginTransaction();
        //选项表的语句
        String create_option_sql = "CREATE TABLE if not exists [Option](" +
                "questionsid integer," +
                "questionsLibid integer," +//题库id
                "answerid integer," +//选项id
                "userId integer," +//用户id
                "answer text," +//选项内容
                "rightAnswer bool," +//是否是正确答案
                "userAnswer bool" +//是否是用户选择的答案
                ")";
        db.execSQL(create_option_sql);
        //题库表语句
        String create_question_sql = "CREATE TABLE if not exists [Question](" +
                "id integer," +
                "questionsLibid integer," +//题库id
                "questionsid integer," +  //题目id
                "ques text," +//题目
                "userId integer," +//用户id
                "questype integer" +//题型
                ")";
        db.execSQL(create_question_sql);

        // Marking success before endTransaction commits both tables together; without it,
        // endTransaction would roll both back.
        db.setTransactionSuccessful();
        db.endTransaction();

        // 创建数据表
        String sql1 = "create table if not exists [records]" +
                "(id integer primary key autoincrement," +
                "name varchar(200))";
        // 执行sql语句
        db.execSQL(sql1);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }


}
