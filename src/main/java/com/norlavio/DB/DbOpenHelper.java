/*
 * Opens one SQLite database file per logged-in user and creates the five tables that the DAOs read
 * and write. All DAOs share the single static instance returned by getInstance. Its file name is
 * taken from the current user name once, when that instance is built. closeDB closes the database
 * and drops the instance, so the next getInstance builds a fresh helper for whichever user is
 * current. Version 2 databases get the three image columns of case_course_info at creation, while
 * version 1 databases gain them through ALTER statements.
 */
package com.norlavio.DB;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.norlavio.base.PfkApplication;

public class DbOpenHelper extends SQLiteOpenHelper {
    private static final String CASEBOOK_TABLE_CREATE = "CREATE TABLE case_book_info (patient_name TEXT, patient_sex TEXT, patient_birth TEXT, case_book_remark TEXT, casebook_id TEXT PRIMARY KEY);";
    private static final String CASECOURSERE_TABLE_ALTER1 = "ALTER TABLE case_course_info ADD case_course_remarkimg BLOB";
    private static final String CASECOURSERE_TABLE_ALTER2 = "ALTER TABLE case_course_info ADD case_course_remarkimg2 BLOB";
    private static final String CASECOURSERE_TABLE_ALTER3 = "ALTER TABLE case_course_info ADD case_course_remarkimg3 BLOB";
    private static final String CASECOURSERE_TABLE_CREATE = "CREATE TABLE case_course_info (case_course_remark TEXT, case_course_remarkimg BLOB, case_course_remarkimg2 BLOB, case_course_remarkimg3 BLOB, casecourse_id TEXT PRIMARY KEY);";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade, which only has a branch for
     * version 1 to 2, so any new step needs a matching branch there.
     */
    private static final int DATABASE_VERSION = 2;
    private static final String GROUP_TABLE_CREATE = "CREATE TABLE group_info (group_hostid TEXT, group_img TEXT, group_id TEXT, group_name TEXT, id TEXT PRIMARY KEY);";
    private static final String PATIENTNAME_TABLE_CREATE = "CREATE TABLE patient_info (patient_nickname TEXT, patient_headImg TEXT, patient_username TEXT, patient_realname TEXT, patient_id TEXT PRIMARY KEY);";
    private static final String USERNAME_TABLE_CREATE = "CREATE TABLE doc_info (doc_nickname TEXT, doc_headImg TEXT, doc_username TEXT, is_contact TEXT, doc_hospital TEXT, doc_id TEXT PRIMARY KEY);";
    private static DbOpenHelper instance;

    private DbOpenHelper(Context context) {
        super(context, getUserDatabaseName(), null, DATABASE_VERSION);
    }

    public static DbOpenHelper getInstance(Context context) {
        if (instance == null) {
            // The application context is kept rather than the caller's, so the long-lived
            // singleton does not hold on to an Activity.
            instance = new DbOpenHelper(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * The name is built each time a helper is constructed. Because the singleton is cached, it
     * only changes after closeDB.
     */
    private static String getUserDatabaseName() {
        // For example, user name "doc01" gives the file "doc01_norlavio.db".
        return PfkApplication.getInstance().getUserName() + "_norlavio.db";
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(USERNAME_TABLE_CREATE);
        db.execSQL(PATIENTNAME_TABLE_CREATE);
        db.execSQL(GROUP_TABLE_CREATE);
        db.execSQL(CASEBOOK_TABLE_CREATE);
        db.execSQL(CASECOURSERE_TABLE_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only the 1-to-2 step is handled; any other pair of versions leaves the schema untouched.
        if (oldVersion == 1 && newVersion == 2) {
            db.execSQL(CASECOURSERE_TABLE_ALTER1);
            db.execSQL(CASECOURSERE_TABLE_ALTER2);
            db.execSQL(CASECOURSERE_TABLE_ALTER3);
        }
    }

    public static void closeDB() {
        if (instance != null) {
            try {
                // getWritableDatabase may open the file just so it can be closed. Any failure is
                // printed, and the instance is cleared in either case.
                SQLiteDatabase db = instance.getWritableDatabase();
                db.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            instance = null;
        }
    }
}
