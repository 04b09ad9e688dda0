/*
 * Keeps one remark row per course id in case_course_info, made of a text remark and up to three
 * image blobs. saveCaseCourseRemark writes all five columns together. Each getter runs the same
 * select by id and returns a single column. A getter returns null when the database is not open,
 * when no row matches, or when that column is NULL, so callers cannot tell these cases apart.
 */
package com.norlavio.DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class CaseCourseDao {
    public static final String COLUMN_NAME_ID = "casecourse_id";
    public static final String COLUMN_NAME_REMARK = "case_course_remark";
    public static final String COLUMN_NAME_REMARKIMG = "case_course_remarkimg";
    public static final String COLUMN_NAME_REMARKIMG2 = "case_course_remarkimg2";
    public static final String COLUMN_NAME_REMARKIMG3 = "case_course_remarkimg3";
    public static final String TABLE_NAME = "case_course_info";
    private DbOpenHelper dbHelper;

    public CaseCourseDao(Context context) {
        this.dbHelper = DbOpenHelper.getInstance(context);
    }

    /**
     * courseId comes last but is the primary key. Passing null for an image or remark stores NULL,
     * which clears whatever that column held before.
     */
    public void saveCaseCourseRemark(String caseCourseRemark, byte[] caseCourseRemarkImg, byte[] caseCourseRemarkImg2, byte[] caseCourseRemarkImg3, String courseId) {
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("casecourse_id", courseId);
        values.put("case_course_remarkimg", caseCourseRemarkImg);
        values.put("case_course_remarkimg2", caseCourseRemarkImg2);
        values.put("case_course_remarkimg3", caseCourseRemarkImg3);
        values.put("case_course_remark", caseCourseRemark);
        if (db.isOpen()) {
            // replace deletes the old row for this casecourse_id before inserting, so all three
            // images must be passed again on every save to keep them.
            db.replace("case_course_info", null, values);
        }
    }

    /**
     * Reads case_course_remark from case_course_info, not from the case-book table.
     */
    public String getCaseBookRemarkById(String caseCourseId) {
        SQLiteDatabase db = this.dbHelper.getReadableDatabase();
        if (db.isOpen()) {
            Cursor cursor = db.rawQuery("select * from case_course_info where casecourse_id = ? ", new String[]{caseCourseId});
            String caseCourseRemark = null;
            if (cursor.moveToFirst()) {
                caseCourseRemark = cursor.getString(cursor.getColumnIndex("case_course_remark"));
                cursor.close();
            }
            return caseCourseRemark;
        }
        return null;
    }

    /**
     * Returns the blob in case_course_remarkimg, the first of the three image slots.
     */
    public byte[] getCaseImgRemarkById(String caseCourseId) {
        SQLiteDatabase db = this.dbHelper.getReadableDatabase();
        if (db.isOpen()) {
            Cursor cursor = db.rawQuery("select * from case_course_info where casecourse_id = ? ", new String[]{caseCourseId});
            byte[] caseCourseRemarkImg = null;
            if (cursor.moveToFirst()) {
                caseCourseRemarkImg = cursor.getBlob(cursor.getColumnIndex("case_course_remarkimg"));
                cursor.close();
            }
            return caseCourseRemarkImg;
        }
        return null;
    }

    /**
     * Same lookup as getCaseImgRemarkById, but returns the second image column,
     * case_course_remarkimg2.
     */
    public byte[] getCaseImgRemarkById2(String caseCourseId) {
        SQLiteDatabase db = this.dbHelper.getReadableDatabase();
        if (db.isOpen()) {
            Cursor cursor = db.rawQuery("select * from case_course_info where casecourse_id = ? ", new String[]{caseCourseId});
            byte[] caseCourseRemarkImg = null;
            if (cursor.moveToFirst()) {
                caseCourseRemarkImg = cursor.getBlob(cursor.getColumnIndex("case_course_remarkimg2"));
                cursor.close();
            }
            return caseCourseRemarkImg;
        }
        return null;
    }

    /**
     * Same lookup again, returning the third image column, case_course_remarkimg3.
     */
    public byte[] getCaseImgRemarkById3(String caseCourseId) {
        SQLiteDatabase db = this.dbHelper.getReadableDatabase();
        if (db.isOpen()) {
            Cursor cursor = db.rawQuery("select * from case_course_info where casecourse_id = ? ", new String[]{caseCourseId});
            byte[] caseCourseRemarkImg = null;
            if (cursor.moveToFirst()) {
                caseCourseRemarkImg = cursor.getBlob(cursor.getColumnIndex("case_course_remarkimg3"));
                cursor.close();
            }
            return caseCourseRemarkImg;
        }
        return null;
    }
}
