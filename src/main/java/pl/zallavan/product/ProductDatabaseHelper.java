/*
 * Defines and maintains the SQLite schema behind the product lists: two tables, clipboard and
 * history, with the same columns in one database file. SQLiteOpenHelper calls onCreate on first
 * open and onUpgrade when the stored version is below DATABASE_VERSION. ProductTableStore uses the
 * KEY_ constants as column names and the two table names to choose which list it reads and writes.
 */
package pl.zallavan.product;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import pl.zallavan.menu.LanguageUtils;

final class ProductDatabaseHelper extends SQLiteOpenHelper {

    /**
     * The adapter shows this value in its rating bar.
     */
    static final String KEY_RATING = "rating";
    static final String KEY_MINPRICE = "minPrice";
    static final String KEY_MAXPRICE = "maxPrice";
    static final String KEY_CATEGORY = "categoryId";
    static final String KEY_IMAGE_URL = "imageUrl";
    static final String KEY_IMAGE_DATA = "imageData";
    /**
     * Updates and deletes match rows on this column, but it has no unique constraint, so one
     * product can have several rows.
     */
    static final String KEY_PRODUCT_ID = "productId";
    static final String KEY_PRODUCT_NAME = "productName";
    static final String KEY_SHOPS_COUNT = "shopsCount";
    private static final String KEY_DISPLAY_SORT = "dispalySort";
    /**
     * Filled by the column default at insert time, because insert never sets it; queryByCountry
     * sorts on it, newest first.
     */
    static final String KEY_DATE = "date";
    static final String KEY_URL = "url";
    /**
     * The autoincrement primary key; no store query selects it.
     */
    private static final String KEY_ROWID = "_id";
    /**
     * Reads and deletes filter on this column, so each list is kept separately for every language
     * code from LanguageUtils; update and updateImage do not filter on it.
     */
    static final String KEY_COUNTRY_CODE = "countryCode";

    static final String CLIPBOARD = "clipboard";
    static final String HISTORY = "history";

    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade, with the stored version passed as
     * oldVersion.
     */
    private static final int DATABASE_VERSION = 4;
    private static final String DATABASE_NAME = "products.db";

    private Context context;

    public ProductDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        // Both tables get the same column list, built by one loop over these names.
        String[] names = { CLIPBOARD, HISTORY};

        StringBuilder l_sqlbuilder = new StringBuilder();
        for (int i = 0; i < 2; i++) {
            l_sqlbuilder.append("create table ").append(names[i]);
            l_sqlbuilder.append(" (");
            l_sqlbuilder.append(KEY_ROWID).append(" integer primary key autoincrement,");
            l_sqlbuilder.append(KEY_PRODUCT_ID).append(" long,");
            l_sqlbuilder.append(KEY_PRODUCT_NAME).append(" varchar,");
            l_sqlbuilder.append(KEY_RATING).append(" integer,");
            l_sqlbuilder.append(KEY_CATEGORY).append(" long,");
            l_sqlbuilder.append(KEY_IMAGE_URL).append(" varchar,");
            l_sqlbuilder.append(KEY_IMAGE_DATA).append(" blob,");
            l_sqlbuilder.append(KEY_MINPRICE).append(" float,");
            l_sqlbuilder.append(KEY_MAXPRICE + " float,");
            l_sqlbuilder.append(KEY_SHOPS_COUNT + " integer,");
            l_sqlbuilder.append(KEY_DISPLAY_SORT + " integer,");
            // SQLite fills in the insert time whenever a row leaves this column out.
            l_sqlbuilder.append(KEY_DATE + " datetime default current_timestamp,");
            l_sqlbuilder.append(KEY_URL + " varchar,");
            l_sqlbuilder.append(KEY_COUNTRY_CODE + " varchar");
            l_sqlbuilder.append(");");
            db.execSQL(l_sqlbuilder.toString());
            // Without this reset, the second statement would start with the first table's SQL.
            l_sqlbuilder.setLength(0);
        }
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        String[] names = { CLIPBOARD, HISTORY };
        // An upgrade from version 1 or 2 drops both tables and recreates them, so any stored rows
        // are lost.
        if (oldVersion >= 1 && oldVersion <= 2) {
            for (int i = 0; i < 2; i++) {
                db.execSQL("DROP TABLE IF EXISTS " + names[i]);
            }
            onCreate(db);
        }
        // The current app language becomes the country code of every row that existed before the
        // column was added.
        final String lang = LanguageUtils.getLanguage(context);

        // Only a version 3 database reaches the ALTER path, and it runs two statements, one per
        // table; versions 1 and 2 were already rebuilt above, with the column included by
        // onCreate.
        switch(oldVersion) {
            case 3:
                for (int i = 0; i < 2; i++) {
                    // The column is added in place, so existing rows are kept and take the default
                    // value.
                    db.execSQL("ALTER TABLE " + names[i] +" ADD COLUMN " + KEY_COUNTRY_CODE + " integer DEFAULT " +
                        '"'+ lang +'"');
                }

        }
    }
}
