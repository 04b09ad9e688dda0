/*
 * Caches chat circles in group_info, keyed by a text id and also searchable by group_id.
 * saveCircle writes a whole row with replace. getCircleList returns every row as a map keyed by
 * the id text. getCircleById and getCircleByGroupid each return one Circle, or null when the
 * database is not open or nothing matches. Every read parses the id and group_hostid back to
 * integers, so both must have been stored as integer text.
 */
package com.norlavio.DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norlavio.bean.Circle;

import java.util.HashMap;
import java.util.Map;

public class GroupDao {
    public static final String COLUMN_GROUP_ID = "group_id";
    public static final String COLUMN_GROUP_IMG = "group_img";
    public static final String COLUMN_NAME_HOST_ID = "group_hostid";
    public static final String COLUMN_NAME_ID = "id";
    public static final String COLUMN_NAME_NAME = "group_name";
    public static final String TABLE_NAME = "group_info";
    private DbOpenHelper dbHelper;

    public GroupDao(Context context) {
        this.dbHelper = DbOpenHelper.getInstance(context);
    }

    public void saveCircle(Circle circle) {
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        // String concatenation turns the id into the TEXT primary key. replace then overwrites any
        // earlier row with the same id.
        values.put("id", circle.getId() + "");
        values.put("group_name", circle.getName());
        values.put("group_img", circle.getImg());
        // group_hostid is stored as text and parsed back to an int on read; a null start uid stays
        // NULL.
        values.put("group_hostid", circle.getStartuid());
        values.put("group_id", circle.getGroupid());
        if (db.isOpen()) {
            db.replace("group_info", null, values);
        }
    }

    public Map<String, Circle> getCircleList() {
        SQLiteDatabase db = this.dbHelper.getReadableDatabase();
        Map<String, Circle> users = new HashMap<>();
        if (db.isOpen()) {
            Cursor cursor = db.rawQuery("select * from group_info", null);
            while (cursor.moveToNext()) {
                String id = cursor.getString(cursor.getColumnIndex("id"));
                String groupid = cursor.getString(cursor.getColumnIndex("group_id"));
                String name = cursor.getString(cursor.getColumnIndex("group_name"));
                String img = cursor.getString(cursor.getColumnIndex("group_img"));
                String startid = cursor.getString(cursor.getColumnIndex("group_hostid"));
                Circle user = new Circle();
                // parseInt throws on non-numeric id text, which stops the loop and skips the
                // cursor close.
                user.setId(Integer.parseInt(id));
                user.setGroupid(groupid);
                user.setName(name);
                user.setImg(img);
                // A NULL host id stays null; any other text goes through Integer.valueOf, so "12"
                // gives 12.
                user.setStartuid(startid == null ? null : Integer.valueOf(startid));
                // Keys are the stored id text, such as "7". Since id is the primary key, no two
                // entries collide.
                users.put(id, user);
            }
            cursor.close();
            return users;
        }
        return users;
    }

    public void deleteCircle(String id) {
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        if (db.isOpen()) {
            db.delete("group_info", "id =?", new String[]{id});
        }
    }

    public Circle getCircleById(String id) {
        SQLiteDatabase db = this.dbHelper.getReadableDatabase();
        if (db.isOpen()) {
            Cursor cursor = db.rawQuery("select * from group_info where id = ? ", new String[]{id});
            Circle user = null;
            if (cursor.moveToFirst()) {
                String groupid = cursor.getString(cursor.getColumnIndex("group_id"));
                String name = cursor.getString(cursor.getColumnIndex("group_name"));
                String img = cursor.getString(cursor.getColumnIndex("group_img"));
                String startid = cursor.getString(cursor.getColumnIndex("group_hostid"));
                user = new Circle();
                // The argument id is parsed rather than the column. It matched the stored text
                // exactly, so both give the same number.
                user.setId(Integer.parseInt(id));
                user.setGroupid(groupid);
                user.setName(name);
                user.setImg(img);
                user.setStartuid(startid == null ? null : Integer.valueOf(startid));
                cursor.close();
            }
            return user;
        }
        return null;
    }

    public Circle getCircleByGroupid(String groupid) {
        SQLiteDatabase db = this.dbHelper.getReadableDatabase();
        if (db.isOpen()) {
            // group_id is not unique in the schema; if several rows share it, only the first row
            // the cursor yields is returned.
            Cursor cursor = db.rawQuery("select * from group_info where group_id = ? ", new String[]{groupid});
            Circle user = null;
            if (cursor.moveToFirst()) {
                String id = cursor.getString(cursor.getColumnIndex("id"));
                String name = cursor.getString(cursor.getColumnIndex("group_name"));
                String img = cursor.getString(cursor.getColumnIndex("group_img"));
                String startid = cursor.getString(cursor.getColumnIndex("group_hostid"));
                user = new Circle();
                user.setId(Integer.parseInt(id));
                // groupid is taken from the argument, which equals the matched column value.
                user.setGroupid(groupid);
                user.setName(name);
                user.setImg(img);
                user.setStartuid(startid == null ? null : Integer.valueOf(startid));
                cursor.close();
            }
            return user;
        }
        return null;
    }
}
