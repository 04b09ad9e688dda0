/*
 * Caches patient profiles in patient_info, keyed by patient_id. savePatientList swaps the whole
 * table for a new list, while saveMember inserts or overwrites one patient, including the real
 * name. getContactList returns every cached patient keyed by username, and getMemberById returns
 * one patient or null. Each read parses patient_id as an int.
 */
package com.norlavio.DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norlavio.bean.Member;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MemberDao {
    public static final String COLUMN_HEAD_IMG = "patient_headImg";
    public static final String COLUMN_NAME_NICK = "patient_nickname";
    public static final String COLUMN_NAME_REALNAME = "patient_realname";
    public static final String COLUMN_NAME_UID = "patient_id";
    public static final String COLUMN_NAME_USERNAME = "patient_username";
    public static final String TABLE_NAME = "patient_info";
    private DbOpenHelper dbHelper;

    public MemberDao(Context context) {
        this.dbHelper = DbOpenHelper.getInstance(context);
    }

    public void savePatientList(List<Member> patientList) {
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        if (db.isOpen()) {
            // Every row is deleted first, so patients missing from the new list disappear. An
            // empty list clears the table.
            db.delete("patient_info", null, null);
            for (Member patient : patientList) {
                ContentValues values = new ContentValues();
                // The id is put as-is, and the column's TEXT affinity stores it as text, which
                // keeps the id-string lookups working.
                values.put("patient_id", patient.getId());
                values.put("patient_username", patient.getUsername());
                values.put("patient_headImg", patient.getHead());
                values.put("patient_nickname", patient.getName());
                // patient_realname is not written here, so rows from a list save have a NULL real
                // name until saveMember overwrites them.
                db.replace("patient_info", null, values);
            }
        }
    }

    public void saveMember(Member patient) {
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        // The id must be non-null for toString(). replace overwrites all five columns of any row
        // with this id.
        values.put("patient_id", patient.getId().toString());
        values.put("patient_username", patient.getUsername());
        values.put("patient_headImg", patient.getHead());
        values.put("patient_nickname", patient.getName());
        values.put("patient_realname", patient.getRealname());
        if (db.isOpen()) {
            db.replace("patient_info", null, values);
        }
    }

    public Map<String, Member> getContactList() {
        SQLiteDatabase db = this.dbHelper.getReadableDatabase();
        Map<String, Member> users = new HashMap<>();
        if (db.isOpen()) {
            Cursor cursor = db.rawQuery("select * from patient_info", null);
            while (cursor.moveToNext()) {
                String uid = cursor.getString(cursor.getColumnIndex("patient_id"));
                String username = cursor.getString(cursor.getColumnIndex("patient_username"));
                String nick = cursor.getString(cursor.getColumnIndex("patient_nickname"));
                String headimg = cursor.getString(cursor.getColumnIndex("patient_headImg"));
                Member user = new Member();
                // patient_id must hold integer text, or parseInt throws during the loop.
                user.setId(Integer.parseInt(uid));
                user.setUsername(username);
                user.setName(nick);
                user.setHead(headimg);
                // Keys are usernames, not ids. Two patients with the same username keep only the
                // later row, and a NULL username becomes a null key.
                users.put(username, user);
            }
            cursor.close();
            return users;
        }
        return users;
    }

    public void deleteMember(String id) {
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        if (db.isOpen()) {
            db.delete("patient_info", "patient_id =?", new String[]{id});
        }
    }

    public Member getMemberById(String id) {
        SQLiteDatabase db = this.dbHelper.getReadableDatabase();
        if (db.isOpen()) {
            Cursor cursor = db.rawQuery("select * from patient_info where patient_id = ? ", new String[]{id});
            Member user = null;
            if (cursor.moveToFirst()) {
                user = new Member();
                user.setId(Integer.parseInt(cursor.getString(cursor.getColumnIndex("patient_id"))));
                user.setUsername(cursor.getString(cursor.getColumnIndex("patient_username")));
                user.setName(cursor.getString(cursor.getColumnIndex("patient_nickname")));
                user.setHead(cursor.getString(cursor.getColumnIndex("patient_headImg")));
                // This can be null for patients cached through savePatientList.
                user.setRealname(cursor.getString(cursor.getColumnIndex("patient_realname")));
                cursor.close();
            }
            return user;
        }
        return null;
    }
}
