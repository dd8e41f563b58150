/*
 * Stores the calculator's saved results in a local SQLite file, main.db, using two tables. Project
 * rows hold a name. Favorite rows point to a project through p_id and each carry five head, value
 * and unit slots plus a saved-at text stamp. Callers add projects and favorites, read them back as
 * ProjectRecord and FavoriteRecord lists, and delete them; deleting a project also removes every
 * favorite whose p_id matches. The reading methods open the database, copy cursor rows into plain
 * records and close both cursor and database before returning.
 */
package dorrolin.android.arccalculator_new;

import static android.content.ContentValues.TAG;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class CalculatorDatabase extends SQLiteOpenHelper {

    Context context;
    public CalculatorDatabase(Context context) {
        // Version 1 is passed here; raising it makes onUpgrade run on existing installs, which
        // drops both tables.
        super(context, "main.db", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // p_id is a plain INTEGER with no foreign key, so the link to project.id is kept only by
        // the delete methods below; the five head, unit and value column groups line up with the
        // numbered fields of FavoriteRecord.
        db.execSQL("Create Table favorite(id INTEGER primary key autoincrement,"
                        + "p_id INTEGER,"
                        + "name TEXT,"
                        + "head1 INTEGER,"
                        + "head2 INTEGER,"
                        + "head3 INTEGER,"
                        + "head4 INTEGER,"
                        + "head5 INTEGER,"
                        + "unit1 INTEGER,"
                        + "unit2 INTEGER,"
                        + "unit3 INTEGER,"
                        + "unit4 INTEGER,"
                        + "unit5 INTEGER,"
                        + "value1 DOUBLE,"
                        + "value2 DOUBLE,"
                        + "value3  DOUBLE,"
                        + "value4 DOUBLE, "
                        + "value5  DOUBLE,"
                        + "date TEXT" +
                        ")"
                );

        db.execSQL("CREATE TABLE project ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "name TEXT)");



    }



    @Override
    public void onUpgrade(SQLiteDatabase db, int i, int i1) {
        // Upgrading discards all stored projects and favorites, since both tables are dropped
        // before onCreate rebuilds them empty.
        db.execSQL("Drop Table If Exists favorite");
        db.execSQL("Drop Table If Exists project");
        onCreate(db);
    }
    public void insertProject(String name) {
        SQLiteDatabase db=getWritableDatabase();
        ContentValues cv=new ContentValues();
        cv.put("name", name);
        // Errors caught here are only logged, and the method returns normally either way.
        try {
            db.insert("project",null,cv);
        } catch (Exception e) {
            Log.d(TAG, "insert_project: " );
        }
    }



    /**
     * Removes every favorite belonging to the given project id but leaves the project row itself;
     * failures are logged and swallowed.
     */
    public void deleteFavoritesByProject(int id) {
        try {
            SQLiteDatabase db=getWritableDatabase();
            db.execSQL("Delete From favorite Where p_id=?",
                    new String[]{Integer.toString(id)});
        } catch (Exception e) {Log.d(TAG, "delete_favoriteAll: ");}
    }
    /**
     * Deletes a single favorite by its own row id, the value FavoriteAdapter hands to its click
     * listener.
     */
    public void deleteFavorite(int id) {
        SQLiteDatabase db=getWritableDatabase();
        db.execSQL("Delete From favorite Where id=?",
                new String[]{Integer.toString(id)});

    }
    public void insertFavorite(int projectId, String name,int head1,double value1,int unit1,
                               int head2,double value2,int unit2,
                               int head3,double value3,int unit3,
                               int head4,double value4,int unit4,
                               int head5,double value5,int unit5)
    {
        SQLiteDatabase db=getWritableDatabase();
        ContentValues cv=new ContentValues();
        // Locale.ENGLISH keeps the digits in ASCII whatever the device language; the pattern gives
        // year, month and day joined by hyphens, then two spaces, then 24-hour hours and minutes.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd  HH:mm", Locale.ENGLISH);
        Date now = new Date();
        String fdatetime = formatter.format(now);

        cv.put("p_id", projectId);
        cv.put("name", name);
        cv.put("head1", head1);
        cv.put("value1", value1);
        cv.put("unit1", unit1);
        cv.put("head2", head2);
        cv.put("value2", value2);
        cv.put("unit2", unit2);
        cv.put("head3", head3);
        cv.put("value3", value3);
        cv.put("unit3", unit3);
        cv.put("head4", head4);
        cv.put("value4", value4);
        cv.put("unit4", unit4);
        cv.put("head5", head5);
        cv.put("value5", value5);
        cv.put("unit5", unit5);
        cv.put("date", fdatetime);
        db.insert("favorite",null,cv);
        cv.clear();
        db.close();
    }

    /**
     * Returns a raw ArrayList whose elements are FavoriteRecord objects, which FavoriteAdapter
     * casts back; projectId is unboxed for Integer.toString, so a null argument throws
     * NullPointerException, and with no ORDER BY the rows come in whatever order SQLite returns
     * them.
     */
    ArrayList getFavorites(Integer projectId)
    {
        ArrayList<FavoriteRecord> contents = new ArrayList<>();
        SQLiteDatabase db=getReadableDatabase();

        Cursor cursor=db.rawQuery("SELECT * FROM favorite WHERE p_id = ? ",
                new String[]{Integer.toString(projectId)});
        // On an empty result moveToFirst fails and isAfterLast is already true, so the loop body
        // never runs and an empty list is returned.
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            FavoriteRecord r = new FavoriteRecord(
                    cursor.getInt(getColumnIndex(cursor,"id")),
                    cursor.getInt(getColumnIndex(cursor,"p_id")),
                    cursor.getString(getColumnIndex(cursor, "name")),
                    cursor.getInt(getColumnIndex(cursor, "head1")),
                    cursor.getDouble(getColumnIndex(cursor, "value1")),
                    cursor.getInt(getColumnIndex(cursor, "unit1")),
                    cursor.getInt(getColumnIndex(cursor, "head2")),
                    cursor.getDouble(getColumnIndex(cursor, "value2")),
                    cursor.getInt(getColumnIndex(cursor, "unit2")),
                    cursor.getInt(getColumnIndex(cursor, "head3")),
                    cursor.getDouble(getColumnIndex(cursor, "value3")),
                    cursor.getInt(getColumnIndex(cursor, "unit3")),
                    cursor.getInt(getColumnIndex(cursor, "head4")),
                    cursor.getDouble(getColumnIndex(cursor, "value4")),
                    cursor.getInt(getColumnIndex(cursor, "unit4")),
                    cursor.getInt(getColumnIndex(cursor, "head5")),
                    cursor.getDouble(getColumnIndex(cursor, "value5")),
                    cursor.getInt(getColumnIndex(cursor, "unit5")),
                    cursor.getString(getColumnIndex(cursor, "date")));
            contents.add(r);
        }

        cursor.close();
        db.close();
        return contents;

        }

        /**
         * Finds a column's position by name; getColumnIndexOrThrow raises IllegalArgumentException
         * when the name is not in the result set, and a null cursor yields index 0.
         */
        int getColumnIndex(Cursor cursor,String columnName)
        {
        return  cursor != null ? cursor.getColumnIndexOrThrow(columnName) : 0;
        }

    /**
     * Removes the project row first, then every favorite whose p_id equals the same id, so no
     * favorites are left pointing at a deleted project.
     */
    public void deleteProject(int id) {
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL("Delete From project Where id=?",
                new String[]{Integer.toString(id)});
        db.execSQL("Delete From favorite Where p_id=?",
                new String[]{Integer.toString(id)});

        db.close();
    }


        public ArrayList<ProjectRecord> getProjects() {
        ArrayList<ProjectRecord> contents = new ArrayList<>();

        SQLiteDatabase db=getReadableDatabase();
        // A failure while querying or reading is logged, and the rows collected before it are
        // still returned, so the caller may get a partial or empty list.
        try {
            Cursor cursor=db.rawQuery("Select * From project ",null);

            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {


                ProjectRecord r = new ProjectRecord(
                        cursor.getInt(getColumnIndex(cursor,"id")),

                        cursor.getString(getColumnIndex(cursor, "name")));

                contents.add(r);
            }

            cursor.close();
        } catch (Exception e) {
            Log.d(TAG, "Read_Project: ");
        }
        db.close();
        return contents;
    }




    }
