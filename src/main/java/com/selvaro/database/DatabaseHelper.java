/*
 * Creates an SQLite database through OrmLite with tables for StudentData, HomeData and RecordData,
 * and offers generic read, write and delete helpers that work on any of those entity classes by
 * looking up OrmLite's DAO for the class passed in. Constructing the helper opens the database for
 * writing at once, so the tables are created on first construction rather than on first query. The
 * read and write helpers differ in how they fail: getAll, getAllOrdered, fillObject and
 * fillObjects print and swallow every exception, while the remaining helpers let
 * java.sql.SQLException reach the caller.
 */
package com.selvaro.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.android.data.HomeData;
import com.android.data.RecordData;
import com.android.data.StudentData;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
    public static final String DB_NAME = "edu_student.db";
    private static final int DB_VERSION = 1;

    public DatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        // Forces the database open so onCreate runs here if the file does not exist yet.
        this.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        // The three tables are created one after another with no transaction, so a failure on the
        // second leaves the first in place and the third missing.
        try {
            TableUtils.createTable(connectionSource, StudentData.class);
            TableUtils.createTable(connectionSource, HomeData.class);
            TableUtils.createTable(connectionSource, RecordData.class);
        } catch (android.database.SQLException sq) {
            // Android SQLException is rethrown unchecked and aborts creation, whereas the java.sql
            // variant below is only printed and creation is treated as done.
            throw new RuntimeException(sq);
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int i, int i1) {

    }

    @Override
    public ConnectionSource getConnectionSource() {
        return super.getConnectionSource();
    }

    /**
     * Returns every row of the class's table, or null (not an empty list) when the DAO lookup or
     * query throws.
     */
    public <T> List<T> getAll(Class<T> myClass) throws SQLException {
        List<T> collection = null;

        try {
            collection = getDao(myClass).queryForAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return collection;
    }

    /**
     * Sorts on the given column name in the database; any failure, for example an unknown column,
     * is printed and yields null.
     */
    public <T> List<T> getAllOrdered(Class<T> myClass, String orderByColumn, boolean ascending) throws SQLException {
        List<T> collection = null;

        try {
            collection = getDao(myClass).queryBuilder().orderBy(orderByColumn, ascending).query();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return collection;

    }

    /**
     * Inserts when the object's id is absent from the table, otherwise updates that row; errors
     * are printed, not thrown.
     */
    public <T> void fillObject(Class<T> myClass, T object) throws SQLException {
        try {
            Dao<T, Object> dao = getDao(myClass);
            dao.createOrUpdate(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public <T> void fillObjects(Class<T> myClass, Collection<T> objects) throws SQLException {
        try {
            Dao<T, Object> dao = getDao(myClass);

            // Items are written one at a time without a transaction, so an exception stops the
            // loop and the items already written stay stored.
            for (T item : objects) {
                dao.createOrUpdate(item);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    public <T> T getById(Class<T> myClass, Object id) throws java.sql.SQLException, SQLException {
        Dao<T, Object> dao = getDao(myClass);
        return dao.queryForId(id);
    }

    public <T> List<T> query(Class<T> myClass, Map<String, Object> fields) throws java.sql.SQLException, SQLException {
        return getDao(myClass).queryForFieldValues(fields);
    }

    public <T> List<T> queryNot(Class<T> myClass, String idField, int idValue) throws java.sql.SQLException, SQLException {
        return getDao(myClass).queryBuilder().where().ne(idField, idValue).query();
    }

    /**
     * Runs the same equality query as query and keeps only the first match, returning null when
     * nothing matches.
     */
    public <T> T queryFirst(Class<T> myClass, Map<String, Object> fields) throws java.sql.SQLException, SQLException {
        List<T> result = getDao(myClass).queryForFieldValues(fields);
        return result.size() > 0 ? result.get(0) : null;
    }

    public <T> Dao.CreateOrUpdateStatus createOrUpdate(T object) throws java.sql.SQLException, SQLException {
        // The DAO comes from the object's runtime class, so a subclass instance is routed to the
        // subclass's DAO.
        Dao<T, Object> dao = getDao((Class<T>) object.getClass());
        return dao.createOrUpdate(object);
    }

    public <T> int deleteById(Class<T> myClass, Object id) throws java.sql.SQLException, SQLException {
        Dao<T, Object> dao = getDao(myClass);
        return dao.deleteById(id);
    }

    public <T> int deleteObjects(Class<T> myClass, Collection<T> objects) throws java.sql.SQLException, SQLException {
        Dao<T, Object> dao = getDao(myClass);
        return dao.delete(objects);
    }

    public <T> void deleteAll(Class<T> myClass) throws SQLException, java.sql.SQLException {
        // The delete builder has no where clause, so every row of the table is removed.
        getDao(myClass).deleteBuilder().delete();
    }

    /**
     * Builds a one-entry equality map for query and queryFirst, e.g. where("reg_no", "R1") matches
     * rows whose reg_no equals "R1".
     */
    public static HashMap<String, Object> where(String key, Object value) {
        HashMap<String, Object> where = new HashMap<String, Object>();
        where.put(key, value);
        return where;
    }

}
