/*
 * Opens a SQLite database at version 1 and, only when the file is new, builds it by running the
 * asset script one statement at a time; upgrades do nothing.
 */
package app.topics;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.billing.App;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Opens the topic database file; a new file is filled from the SQL script in the assets.
 */
public final class TopicDbHelper extends SQLiteOpenHelper {

    public static final String SCRIPT = "data.sql";

    public TopicDbHelper(String name) {
        super(App.context, name, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try (InputStream in = App.context.getAssets().open(SCRIPT)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // The whole asset is read into memory before it is decoded as UTF-8, so a multi-byte
            // character split between two 8 KB chunks still decodes correctly.
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            String script = out.toString("UTF-8");
            // Statements end at a semicolon outside quotes; the examples' code holds semicolons too.
            boolean quoted = false;
            int start = 0;
            for (int i = 0; i < script.length(); i++) {
                char c = script.charAt(i);
                if (c == '\'') quoted = !quoted;
                if (c == ';' && !quoted) {
                    // Each statement runs without its semicolon, and text after the last unquoted
                    // semicolon never runs. A doubled quote inside a string toggles the flag
                    // twice, so the quoting state stays right.
                    db.execSQL(script.substring(start, i));
                    start = i + 1;
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("No " + SCRIPT + " in the assets", e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
