/*
 * Stores, loads and deletes one case-book record per id in the case_book_info table, using the
 * shared DbOpenHelper instance. saveCaseBook writes every column at once, getCaseBookById maps the
 * row back into a Casehistory, and deleteCaseBook removes it. Each method fetches its own database
 * handle and does nothing, or returns null, when that handle is not open.
 */
package com.norlavio.DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norlavio.bean.Casehistory;

public class CaseBookDao {
    public static final String COLUMN_NAME_ID = "casebook_id";
    public static final String COLUMN_NAME_PATIENT_BIRTH = "patient_birth";
    public static final String COLUMN_NAME_PATIENT_NAME = "patient_name";
    public static final String COLUMN_NAME_PATIENT_SEX = "patient_sex";
    public static final String COLUMN_NAME_REMARK = "case_book_remark";
    public static final String TABLE_NAME = "case_book_info";
    private DbOpenHelper dbHelper;

    public CaseBookDao(Context context) {
        this.dbHelper = DbOpenHelper.getInstance(context);
    }

    public void saveCaseBook(Casehistory casehistory) {
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        // The id must be non-null, because toString() is called on it; it becomes the TEXT primary
        // key.
        values.put("casebook_id", casehistory.getId().toString());
        values.put("patient_name", casehistory.getName());
        values.put("patient_sex", casehistory.getSexual());
        // A null birthday or remark is stored as SQL NULL.
        values.put("patient_birth", casehistory.getBirthday());
        values.put("case_book_remark", casehistory.getRemark());
        if (db.isOpen()) {
            // replace removes any row with the same casebook_id before inserting, so a re-save
            // overwrites all five columns rather than merging them.
            db.replace("case_book_info", null, values);
        }
    }

    public Casehistory getCaseBookById(String id) {
        SQLiteDatabase db = this.dbHelper.getReadableDatabase();
        if (db.isOpen()) {
            Cursor cursor = db.rawQuery("select * from case_book_info where casebook_id = ? ", new String[]{id});
            Casehistory casehistory = null;
            if (cursor.moveToFirst()) {
                casehistory = new Casehistory();
                // The stored id is read back with parseInt, so only ids saved as integer text
                // round-trip.
                casehistory.setId(Integer.parseInt(cursor.getString(cursor.getColumnIndex("casebook_id"))));
                casehistory.setName(cursor.getString(cursor.getColumnIndex("patient_name")));
                casehistory.setSexual(cursor.getString(cursor.getColumnIndex("patient_sex")));
                String birth = cursor.getString(cursor.getColumnIndex("patient_birth"));
                // patient_birth is a TEXT column, so the value is parsed as a long, for example
                // "1000" gives 1000L. The birthday is left unset when the cell is NULL or holds
                // the literal text "null".
                if (birth != null && !birth.equals("null")) casehistory.setBirthday(Long.parseLong(birth));
                casehistory.setRemark(cursor.getString(cursor.getColumnIndex("case_book_remark")));
                cursor.close();
            }
            return casehistory;
        }
        return null;
    }

    public void deleteCaseBook(String id) {
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        if (db.isOpen()) {
            db.delete("case_book_info", "casebook_id =?", new String[]{id});
        }
    }
}
