package com.example.sqlite_tool;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.db.framework.FrameworkSQLiteOpenHelperFactory;
import android.content.Context;

import com.squareup.sqlbrite3.BriteDatabase;
import com.squareup.sqlbrite3.SqlBrite;

import io.reactivex.schedulers.Schedulers;

/**
 * The database that the JS side chose with initDB: opened on first use after each initDB and kept
 * until the next one. The schema comes from JS (onExecute), so opening creates nothing.
 */
public class DbUtils {
    public static BriteDatabase db;
    public static String dbname;

    /**
     * Opens the database named by dbname on the first call; later calls return the same one until
     * db is set back to null. dbname must be set before that first call.
     */
    public static BriteDatabase getInstance(Context context) {
        if (db == null) {
            SupportSQLiteOpenHelper.Configuration configuration = SupportSQLiteOpenHelper.Configuration.builder(context)
                    .name(dbname)
                    .callback(new SupportSQLiteOpenHelper.Callback(1) {
                        @Override
                        public void onCreate(SupportSQLiteDatabase database) {
                        }

                        @Override
                        public void onUpgrade(SupportSQLiteDatabase database, int oldVersion, int newVersion) {
                        }
                    })
                    .build();
            SupportSQLiteOpenHelper helper = new FrameworkSQLiteOpenHelperFactory().create(configuration);
            // Query change notifications are delivered on the io scheduler.
            db = new SqlBrite.Builder().build().wrapDatabaseHelper(helper, Schedulers.io());
        }
        return db;
    }
}
