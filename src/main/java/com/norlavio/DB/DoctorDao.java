/*
 * Caches doctor profiles in doc_info and records which doctors are in the contact book through an
 * is_contact text flag holding "true" or "false". saveContact writes a profile while keeping the
 * flag the existing row already had. saveContactToBook and deleteDoctorFromBook only flip that
 * flag, and getContactBook lists the flagged rows. Reads build Doctor objects, parsing the stored
 * id as an int.
 */
package com.norlavio.DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norlavio.bean.Doctor;

import java.util.ArrayList;
import java.util.List;

public class DoctorDao {
    public static final String COLUMN_HEAD_IMG = "doc_headImg";
    public static final String COLUMN_HEAD_IS_CONTACT = "is_contact";
    public static final String COLUMN_NAME_HOSPITAL = "doc_hospital";
    public static final String COLUMN_NAME_NICK = "doc_nickname";
    public static final String COLUMN_NAME_UID = "doc_id";
    public static final String COLUMN_NAME_USERNAME = "doc_username";
    public static final String TABLE_NAME = "doc_info";
    private DbOpenHelper dbHelper;

    public DoctorDao(Context context) {
        this.dbHelper = DbOpenHelper.getInstance(context);
    }

    public void saveContact(Doctor user) {
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        // The id must be non-null for toString(); it becomes the TEXT primary key doc_id.
        values.put("doc_id", user.getId().toString());
        values.put("doc_username", user.getUsername());
        values.put("doc_headImg", user.getHead());
        values.put("doc_nickname", user.getName());
        values.put("doc_hospital", user.getHospital2());
        // The flag defaults to "false" and is then copied from the existing row. Without this,
        // replace would reset the flag: for example, doctor 42 already in the book and re-saved
        // from fresh data stays "true".
        values.put("is_contact", "false");
        if (iscontact(user.getId() + "")) {
            values.put("is_contact", "true");
        }
        if (db.isOpen()) {
            db.replace("doc_info", null, values);
        }
    }

    /**
     * Returns false when the database is not open, when no row has this id, or when anything
     * throws. A NULL is_contact makes equals throw, and that case is caught here and treated as
     * false.
     */
    public boolean iscontact(String id) {
        SQLiteDatabase db = this.dbHelper.getReadableDatabase();
        boolean iscontact = false;
        if (db.isOpen()) {
            try {
                Cursor cursor = db.rawQuery("select * from doc_info where doc_id = ? ", new String[]{id});
                if (cursor.moveToFirst()) {
                    if (cursor.getString(cursor.getColumnIndex("is_contact")).equals("true")) {
                        iscontact = true;
                    }
                    cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return iscontact;
    }

    public void saveContactToBook(String id) {
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("is_contact", "true");
        if (db.isOpen()) {
            // update only touches an existing row. If saveContact has not stored this id yet,
            // nothing changes and no row is created.
            db.update("doc_info", values, "doc_id =?", new String[]{id});
        }
    }

    public void deleteDoctorFromBook(String id) {
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("is_contact", "false");
        if (db.isOpen()) {
            db.update("doc_info", values, "doc_id =?", new String[]{id});
        }
    }

    /**
     * is_contact is not read here, so the returned Doctor carries no contact state.
     */
    public Doctor getDoctorById(String id) {
        SQLiteDatabase db = this.dbHelper.getReadableDatabase();
        if (db.isOpen()) {
            Cursor cursor = db.rawQuery("select * from doc_info where doc_id = ? ", new String[]{id});
            Doctor user = null;
            if (cursor.moveToFirst()) {
                user = new Doctor();
                user.setId(Integer.parseInt(cursor.getString(cursor.getColumnIndex("doc_id"))));
                user.setUsername(cursor.getString(cursor.getColumnIndex("doc_username")));
                user.setName(cursor.getString(cursor.getColumnIndex("doc_nickname")));
                user.setHead(cursor.getString(cursor.getColumnIndex("doc_headImg")));
                user.setHospital2(cursor.getString(cursor.getColumnIndex("doc_hospital")));
                cursor.close();
            }
            return user;
        }
        return null;
    }

    public List<Doctor> getContactBook() {
        SQLiteDatabase db = this.dbHelper.getReadableDatabase();
        List<Doctor> users = new ArrayList<>();
        if (db.isOpen()) {
            // Matches the literal text 'true' written by saveContact and saveContactToBook.
            Cursor cursor = db.rawQuery("select * from doc_info where is_contact = 'true' ", null);
            while (cursor.moveToNext()) {
                String id = cursor.getString(cursor.getColumnIndex("doc_id"));
                String username = cursor.getString(cursor.getColumnIndex("doc_username"));
                String nick = cursor.getString(cursor.getColumnIndex("doc_nickname"));
                String headimg = cursor.getString(cursor.getColumnIndex("doc_headImg"));
                String hospital = cursor.getString(cursor.getColumnIndex("doc_hospital"));
                Doctor user = new Doctor();
                // doc_id must hold integer text, or parseInt throws and ends the whole listing.
                user.setId(Integer.parseInt(id));
                user.setUsername(username);
                user.setName(nick);
                user.setHead(headimg);
                user.setHospital2(hospital);
                users.add(user);
            }
            cursor.close();
            return users;
        }
        return users;
    }
}
