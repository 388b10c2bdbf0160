/*
 * Keeps one SQLite database with five tables. Introductions, galleries and shops share one layout:
 * an integer id key, the server's modified string and the Gson JSON of the whole object. values
 * and introductionValues build those rows, and getById and getAll read the JSON back into the
 * requested class. HTML pages are keyed by name, and reservations are stored by id together with a
 * user id. The insert (upsert), update and deleteNotIds methods let a sync write the received
 * items and drop those it no longer receives.
 */
package com.welromex.content.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.welromex.content.object.Gallery;
import com.welromex.content.object.Introduction;
import com.welromex.content.object.Shop;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's local copy ("NailSpa.db") of what the server sent last: introduction slides, the HTML
 * pages (about, terms ...), galleries, shops and reservations. Objects are kept as the JSON the
 * server uses, next to the columns they are looked up and compared by.
 */
public class DBHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "NailSpa.db";
    /**
     * Raising this makes SQLiteOpenHelper run onUpgrade, which drops and rebuilds every table.
     */
    private static final int DATABASE_VERSION = 1;

    private static final String TABLE_INTRODUCTION = "introduction";
    private static final String TABLE_HTML_CONTENT = "html_content";
    private static final String TABLE_GALLERY = "gallery";
    private static final String TABLE_SHOP = "shop";
    private static final String TABLE_RESERVATION = "reservation";

    private static final String COLUMN_ID = "id";
    private static final String COLUMN_MODIFIED = "modified";
    private static final String COLUMN_JSON = "json";
    private static final String COLUMN_IS_STARTUP = "is_startup";
    private static final String COLUMN_NAME = "name";
    private static final String COLUMN_CONTENT = "content";
    private static final String COLUMN_USER_ID = "user_id";

    /**
     * One Gson instance both writes and reads the json column, so the stored form matches what
     * fromJson expects.
     */
    private final Gson mGson = new Gson();

    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // is_startup defaults to 0, so a row without it is not a start-up slide and is skipped by
        // getAllIntroductions(false).
        db.execSQL("CREATE TABLE " + TABLE_INTRODUCTION + " (" + COLUMN_ID + " INTEGER PRIMARY KEY, "
                + COLUMN_MODIFIED + " TEXT, " + COLUMN_IS_STARTUP + " INTEGER NOT NULL DEFAULT 0, " + COLUMN_JSON + " TEXT)");
        // The name is the primary key, so each page name holds at most one row.
        db.execSQL("CREATE TABLE " + TABLE_HTML_CONTENT + " (" + COLUMN_NAME + " TEXT PRIMARY KEY, " + COLUMN_CONTENT + " TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_GALLERY + " (" + COLUMN_ID + " INTEGER PRIMARY KEY, "
                + COLUMN_MODIFIED + " TEXT, " + COLUMN_JSON + " TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_SHOP + " (" + COLUMN_ID + " INTEGER PRIMARY KEY, "
                + COLUMN_MODIFIED + " TEXT, " + COLUMN_JSON + " TEXT)");
        // Reservations carry the user id next to their id, and deleteReservation needs both to
        // match.
        db.execSQL("CREATE TABLE " + TABLE_RESERVATION + " (" + COLUMN_ID + " INTEGER PRIMARY KEY, "
                + COLUMN_USER_ID + " INTEGER, " + COLUMN_JSON + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Everything here is a copy of the server's data, so it is simply fetched again.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_INTRODUCTION);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_HTML_CONTENT);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_GALLERY);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SHOP);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_RESERVATION);
        // Rebuilds all five tables empty.
        onCreate(db);
    }

    // region Introductions

    public Introduction getIntroduction(int id) {
        // Returns null when no introduction has this id.
        return getById(TABLE_INTRODUCTION, id, Introduction.class);
    }

    public void insertIntroduction(Introduction introduction) {
        // CONFLICT_REPLACE deletes any row with the same id before inserting, so this both adds
        // and overwrites.
        getWritableDatabase().insertWithOnConflict(TABLE_INTRODUCTION, null, introductionValues(introduction), SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void updateIntroduction(Introduction introduction) {
        // Changes only a row that already exists, so an id not yet stored is not added, unlike
        // insertIntroduction.
        getWritableDatabase().update(TABLE_INTRODUCTION, introductionValues(introduction), COLUMN_ID + " = ?",
                new String[]{String.valueOf(introduction.getId())});
    }

    private ContentValues introductionValues(Introduction introduction) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_ID, introduction.getId());
        values.put(COLUMN_MODIFIED, introduction.getModified());
        // Stored as 1 or 0 because SQLite has no boolean type, and the "1" in getAllIntroductions
        // matches it.
        values.put(COLUMN_IS_STARTUP, introduction.isStartup() ? 1 : 0);
        // The JSON also holds the start-up flag, so the column copy serves only as the filter in
        // getAllIntroductions.
        values.put(COLUMN_JSON, mGson.toJson(introduction));
        return values;
    }

    /**
     * Drops the slides the server no longer sends.
     */
    public void deleteIntroductionNotIds(List<Integer> ids) {
        deleteNotIds(TABLE_INTRODUCTION, ids);
    }

    public int getNumberIntroductions() {
        // Counts every row, start-up or not.
        return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE_INTRODUCTION);
    }

    /**
     * isFirst (the first start): every slide; otherwise only the slides marked for start-up.
     */
    public List<Introduction> getAllIntroductions(boolean isFirst) {
        // Null selection and arguments mean no WHERE clause, so every slide is returned in id
        // order.
        String selection = isFirst ? null : COLUMN_IS_STARTUP + " = ?";
        String[] selectionArgs = isFirst ? null : new String[]{"1"};
        return getAll(TABLE_INTRODUCTION, selection, selectionArgs, Introduction.class);
    }

    // endregion

    // region HTML content

    /**
     * The stored page with this name ("about", "how_does_it_work", "term", "services"); "" when
     * there is none.
     */
    public String getHTMLContent(String name) {
        // try-with-resources closes the cursor on the early return as well.
        try (Cursor cursor = getReadableDatabase().query(TABLE_HTML_CONTENT, new String[]{COLUMN_CONTENT},
                COLUMN_NAME + " = ?", new String[]{name}, null, null, null)) {
            // A row whose content is NULL counts as a missing page.
            if (cursor.moveToFirst() && !cursor.isNull(0)) {
                return cursor.getString(0);
            }
        }
        return "";
    }

    /**
     * Stores the page under the name, replacing the one stored before.
     */
    public void insertHTMLContent(String name, String content) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME, name);
        values.put(COLUMN_CONTENT, content);
        getWritableDatabase().insertWithOnConflict(TABLE_HTML_CONTENT, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    // endregion

    // region Galleries

    public Gallery getGallery(int id) {
        return getById(TABLE_GALLERY, id, Gallery.class);
    }

    public List<Gallery> getAllGalleries() {
        // Ordered by id ascending because getAll sorts on that column.
        return getAll(TABLE_GALLERY, null, null, Gallery.class);
    }

    public void insertGalleries(Gallery gallery) {
        // Same upsert by id as insertIntroduction, without an is_startup column.
        getWritableDatabase().insertWithOnConflict(TABLE_GALLERY, null,
                values(gallery.getId(), gallery.getModified(), gallery), SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void updateGallery(Gallery gallery) {
        // Only a gallery already stored is changed, and an unknown id leaves the table as it was.
        getWritableDatabase().update(TABLE_GALLERY, values(gallery.getId(), gallery.getModified(), gallery),
                COLUMN_ID + " = ?", new String[]{String.valueOf(gallery.getId())});
    }

    public void deleteGalleriesNotIds(List<Integer> ids) {
        deleteNotIds(TABLE_GALLERY, ids);
    }

    // endregion

    // region Shops

    public Shop getShop(int id) {
        return getById(TABLE_SHOP, id, Shop.class);
    }

    public void insertShop(Shop shop) {
        // Upserts by id: a shop already stored is replaced whole.
        getWritableDatabase().insertWithOnConflict(TABLE_SHOP, null,
                values(shop.getId(), shop.getModified(), shop), SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void updateShop(Shop shop) {
        // Only an existing row is changed, and use insertShop for a shop not yet stored.
        getWritableDatabase().update(TABLE_SHOP, values(shop.getId(), shop.getModified(), shop),
                COLUMN_ID + " = ?", new String[]{String.valueOf(shop.getId())});
    }

    public void deleteShopNotIds(List<Integer> ids) {
        deleteNotIds(TABLE_SHOP, ids);
    }

    // endregion

    // region Reservations

    /**
     * Removes the user's stored reservation (after it was cancelled or deleted on the server).
     */
    public void deleteReservation(int id, int userId) {
        // Both id and user id must match, so a row with the same id stored for another user is
        // kept.
        getWritableDatabase().delete(TABLE_RESERVATION, COLUMN_ID + " = ? AND " + COLUMN_USER_ID + " = ?",
                new String[]{String.valueOf(id), String.valueOf(userId)});
    }

    // endregion

    private ContentValues values(int id, String modified, Object item) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_ID, id);
        values.put(COLUMN_MODIFIED, modified);
        values.put(COLUMN_JSON, mGson.toJson(item));
        return values;
    }

    /**
     * Returns null when no row matches. Since id is the primary key, at most one row can be found.
     */
    private <T> T getById(String table, int id, Class<T> type) {
        try (Cursor cursor = getReadableDatabase().query(table, new String[]{COLUMN_JSON},
                COLUMN_ID + " = ?", new String[]{String.valueOf(id)}, null, null, null)) {
            if (cursor.moveToFirst()) {
                // Gson returns null for a null json column, so a caller can get null even when the
                // row exists.
                return mGson.fromJson(cursor.getString(0), type);
            }
        }
        return null;
    }

    /**
     * Rows come in ascending id order, and a null selection returns every row of the table.
     */
    private <T> List<T> getAll(String table, String selection, String[] selectionArgs, Class<T> type) {
        List<T> items = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query(table, new String[]{COLUMN_JSON},
                selection, selectionArgs, null, null, COLUMN_ID)) {
            while (cursor.moveToNext()) {
                items.add(mGson.fromJson(cursor.getString(0), type));
            }
        }
        return items;
    }

    /**
     * Deletes the rows whose id is not in the list; an empty list deletes nothing.
     */
    private void deleteNotIds(String table, List<Integer> ids) {
        // A null list returns early in the same way. Without this check, an empty NOT IN list
        // would match every row and empty the table.
        if (ids == null || ids.isEmpty()) {
            return;
        }
        StringBuilder placeholders = new StringBuilder();
        String[] args = new String[ids.size()];
        for (int i = 0; i < ids.size(); i++) {
            // One placeholder per id: ids [3, 7, 9] give "?,?,?" and args {"3","7","9"}, so rows
            // 3, 7 and 9 survive and all others are deleted.
            placeholders.append(i == 0 ? "?" : ",?");
            args[i] = String.valueOf(ids.get(i));
        }
        // Ids go in as bound arguments rather than being spliced into the SQL text.
        getWritableDatabase().delete(table, COLUMN_ID + " NOT IN (" + placeholders + ")", args);
    }
}
