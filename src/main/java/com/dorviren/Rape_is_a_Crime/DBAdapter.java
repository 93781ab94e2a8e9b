package com.dorviren.Rape_is_a_Crime;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

// The app's database. It ships as the SQL script assets/database.sql, run once when the database
// does not exist yet. One instance per application, used from the UI thread and background tasks: each
// openDataBase is matched by a close, and the database closes when the last user closes it.
public class DBAdapter {
    private static final String DB_NAME = "Rape_is_a_Crime.db";
    private static final String DB_SCRIPT = "database.sql";
    private static DBAdapter instance;
    private Context context;
    private SQLiteDatabase myDataBase;
    private int openCount;

    private DBAdapter(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized DBAdapter getDBAdapterInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new DBAdapter(context);
        }
        return instance;
    }

    public synchronized void createDataBase() throws IOException {
        File dbFile = context.getDatabasePath(DB_NAME);
        if (dbFile.exists()) {
            return;
        }
        InputStream input = context.getAssets().open(DB_SCRIPT);
        ByteArrayOutputStream script = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = input.read(buffer)) > 0) {
            script.write(buffer, 0, n);
        }
        input.close();
        dbFile.getParentFile().mkdirs();
        File tmp = new File(dbFile.getPath() + ".tmp");
        tmp.delete();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(tmp, null);
        try {
            db.beginTransaction();
            for (String statement : script.toString("UTF-8").split(";\\s*\n")) {
                if (!statement.trim().isEmpty()) {
                    db.execSQL(statement);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            db.close();
        }
        if (!tmp.renameTo(dbFile)) {
            throw new IOException("cannot create " + dbFile);
        }
    }

    public synchronized void openDataBase() {
        if (openCount++ == 0) {
            myDataBase = SQLiteDatabase.openDatabase(context.getDatabasePath(DB_NAME).getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        }
    }

    // Runs any statement with its ? arguments bound; a query gives its rows, each row the column
    // values as strings in select order.
    public synchronized ArrayList<ArrayList<String>> selectRecordsFromDBList(String sql, String[] bindArgs) {
        ArrayList<ArrayList<String>> rows = new ArrayList<>();
        if (!sql.trim().toLowerCase().startsWith("select")) {
            myDataBase.execSQL(sql, bindArgs == null ? new Object[0] : bindArgs);
            return rows;
        }
        Cursor cursor = myDataBase.rawQuery(sql, bindArgs);
        try {
            while (cursor.moveToNext()) {
                ArrayList<String> row = new ArrayList<>();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    row.add(cursor.getString(i));
                }
                rows.add(row);
            }
        } finally {
            cursor.close();
        }
        return rows;
    }

    public synchronized void close() {
        if (openCount > 0 && --openCount == 0) {
            myDataBase.close();
        }
    }
}
