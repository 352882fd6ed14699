/*
 * Reads and writes the rows of one product table, clipboard or history, through
 * ProductDatabaseHelper. Each method takes the class-wide sLock, gets the writable database from
 * the helper, runs one statement and, for writes, closes the database before leaving the lock. The
 * two cursor-returning queries hand back an open cursor that the caller must close. Reads and
 * deletes match on the language code; updates match on product id only.
 */
package pl.zallavan.product;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.util.ArrayList;

public class ProductTableStore {

    private static final String TAG = ProductTableStore.class.getSimpleName();
    /**
     * Static, so every store instance, for either table, runs its database work one call at a time
     * on this single lock.
     */
    private static final Object sLock = new Object();

    private final Context context;

    /**
     * Each store has its own helper, and every helper opens the same products.db file.
     */
    private ProductDatabaseHelper dbHelper;
    /**
     * Each method reassigns it from the helper.
     */
    private SQLiteDatabase database;

    private String tableName = null;

    /**
     * Throws IllegalArgumentException for null and for any name other than the two table
     * constants; this.tableName then holds the constant itself.
     */
    public ProductTableStore(Context context, String tableName) {
        this.context = context;
        if(tableName == null) {
            throw new IllegalArgumentException("table name cannot be null");
        }

        if(tableName.equals(ProductDatabaseHelper.HISTORY)) {
            this.tableName = ProductDatabaseHelper.HISTORY;
        } else if(tableName.equals(ProductDatabaseHelper.CLIPBOARD)) {
            this.tableName = ProductDatabaseHelper.CLIPBOARD;
        } else {
            throw new IllegalArgumentException("given table name: "+tableName+"is not a valid database table");
        }

        dbHelper = new ProductDatabaseHelper(this.context);
    }

    /**
     * Getting the writable database makes SQLiteOpenHelper create or upgrade the tables if needed;
     * the database is closed again at once, and later methods reopen it themselves. Returns this
     * so calls can be chained.
     */
    public final ProductTableStore open() {
        synchronized (sLock) {
            database = dbHelper.getWritableDatabase();
            database.close();
            return this;
        }
    }

    /**
     * Closes the helper under the same lock as the other methods.
     */
    public final void close() {
        synchronized (sLock) {
            dbHelper.close();
        }
    }

    /**
     * Adds a new row on every call, with no check for an existing row for the same product; the
     * date column takes its default. Returns the new row id, or -1 when SQLiteDatabase.insert
     * fails.
     */
    public final long insert(long productId, String productName, String imageUrl,
            byte[] imageData, double minPrice, double maxPrice, double rating, int shopsCount, String url, String lang) {
        synchronized (sLock) {
            database = dbHelper.getWritableDatabase();
            ContentValues initialValues = new ContentValues();

            // fillValues supplies the shared columns; image, rating and country code are set only
            // here, apart from the image in updateImage.
            fillValues(initialValues, productId, productName, minPrice, maxPrice, shopsCount, url);
            initialValues.put(ProductDatabaseHelper.KEY_IMAGE_URL, imageUrl);
            initialValues.put(ProductDatabaseHelper.KEY_IMAGE_DATA, imageData);
            initialValues.put(ProductDatabaseHelper.KEY_RATING, rating);
            initialValues.put(ProductDatabaseHelper.KEY_COUNTRY_CODE, lang);

            long index = database.insert(tableName, null, initialValues);
            database.close();
            return index;
        }
    }

    /**
     * Removes every row with this product id and language, and returns true if at least one was
     * removed. The id is written into the clause as a quoted literal, and the language is bound;
     * String.valueOf turns a null language into the text null.
     */
    public final boolean deleteByProductAndCountry(long productId, String lang) {
        synchronized (sLock) {
            database = dbHelper.getWritableDatabase();
            final boolean result = database.delete(tableName, ProductDatabaseHelper.KEY_PRODUCT_ID +
                " = '"+productId+"' AND " + ProductDatabaseHelper.KEY_COUNTRY_CODE + " = ?",
                new String[] { String.valueOf(lang) }) > 0;
            database.close();
            return result;
        }
    }

    /**
     * Clears one language's list; returns true when any row was deleted.
     */
    public final boolean deleteByCountry(String lang) {
        synchronized (sLock) {
            database = dbHelper.getWritableDatabase();
            final boolean result = database.delete(tableName, ProductDatabaseHelper.KEY_COUNTRY_CODE + " = ?",
                new String[] { String.valueOf(lang) }) > 0;
            database.close();
            return result;
        }
    }

    /**
     * Returns eleven columns, without the country code, for one language, newest first by date.
     * The cursor is still open when it comes back, and the caller must close it; loadItems does so
     * after reading.
     */
    public final Cursor queryByCountry(String lang) {
        synchronized (sLock) {
            database = dbHelper.getWritableDatabase();
            Cursor mCursor = database.query(tableName, new String[] { ProductDatabaseHelper.KEY_PRODUCT_ID,
                ProductDatabaseHelper.KEY_PRODUCT_NAME, ProductDatabaseHelper.KEY_RATING,
                ProductDatabaseHelper.KEY_CATEGORY, ProductDatabaseHelper.KEY_MINPRICE,
                ProductDatabaseHelper.KEY_MAXPRICE, ProductDatabaseHelper.KEY_SHOPS_COUNT,
                ProductDatabaseHelper.KEY_IMAGE_DATA, ProductDatabaseHelper.KEY_IMAGE_URL,
                ProductDatabaseHelper.KEY_DATE, ProductDatabaseHelper.KEY_URL }, ProductDatabaseHelper.KEY_COUNTRY_CODE + " = ?", new String[] { String.valueOf(lang) }, null, null, ProductDatabaseHelper.KEY_DATE + " DESC");
            return mCursor;
        }
    }

    /**
     * Collects the ids for one language in the database's order and keeps duplicates, so stored
     * ids 7, 7 and 12 give [7, 7, 12]. The cursor is closed inside the lock, and the conversion to
     * an array happens outside it.
     */
    public final long[] getProductIdsByCountry(String lang) {
        final ArrayList<Long> ids = new ArrayList<Long>();

        synchronized (sLock) {
            database = dbHelper.getWritableDatabase();
            Cursor mCursor = database.query(tableName, new String[] { ProductDatabaseHelper.KEY_PRODUCT_ID },
                ProductDatabaseHelper.KEY_COUNTRY_CODE + " = ?", new String[] { String.valueOf(lang) }, null, null, null);

            while(mCursor.moveToNext()) {
                ids.add(mCursor.getLong(0));
            }
            mCursor.close();
        }

        // Unboxes each Long from the list into a primitive array.
        long[] idArray = new long[ids.size()];
        for(int i = 0; i < ids.size(); ++i) {
            idArray[i] = ids.get(i);
        }

        return idArray;
    }

    /**
     * Returns eight detail columns, without rating, category or image URL, for one product in one
     * language; the caller closes the cursor. If several rows match, all of them come back in no
     * set order.
     */
    public final Cursor queryDetails(long productId, String lang) {
        synchronized (sLock) {
            database = dbHelper.getWritableDatabase();
            Cursor c = database.query(tableName, new String[] { ProductDatabaseHelper.KEY_PRODUCT_ID,
                ProductDatabaseHelper.KEY_PRODUCT_NAME, ProductDatabaseHelper.KEY_MINPRICE,
                ProductDatabaseHelper.KEY_MAXPRICE, ProductDatabaseHelper.KEY_SHOPS_COUNT,
                ProductDatabaseHelper.KEY_IMAGE_DATA, ProductDatabaseHelper.KEY_DATE, ProductDatabaseHelper.KEY_URL},
                    ProductDatabaseHelper.KEY_PRODUCT_ID + " = '" + productId + "' AND "+
                    ProductDatabaseHelper.KEY_COUNTRY_CODE + " = ?", new String[] { String.valueOf(lang) }, null, null, null, null);
            return c;
        }
    }

    /**
     * Replaces the stored image on every row with this product id, for any language, because there
     * is no language filter. Returns true if any row changed, and false when nothing matched or
     * when a SQLiteException was thrown and logged.
     */
    public final boolean updateImage(long productId, byte[] imageData) {
        ContentValues args = new ContentValues();

        args.put(ProductDatabaseHelper.KEY_IMAGE_DATA, imageData);

        synchronized (sLock) {
            boolean result = false;
            database = dbHelper.getWritableDatabase();
            try {
                result = (database.update(tableName, args,
                    ProductDatabaseHelper.KEY_PRODUCT_ID + " = '" + productId + "'", null) > 0);
            } catch(SQLiteException e) {
                e.printStackTrace();
            }
            database.close();

            return result;
        }
    }

    /**
     * Rewrites id, name, prices, shop count and URL on every row with this product id, for any
     * language; image, rating and country code keep their values. Returns false when nothing
     * matched or when SQLite threw.
     */
    public final boolean update(long productId, String productName, double minPrice,
                      double maxPrice, int shopsCount, String url) {
        boolean result = false;

        ContentValues args = new ContentValues();

        fillValues(args, productId, productName, minPrice, maxPrice, shopsCount, url);

        synchronized(sLock) {
            // Unlike updateImage, opening the database is inside the try here, so a
            // SQLiteException while opening is caught as well.
            try {
                database = dbHelper.getWritableDatabase();
                result = (database.update(tableName, args,
                        ProductDatabaseHelper.KEY_PRODUCT_ID + " = '" + productId + "'", null) > 0);
            }catch(SQLiteException e) {
                e.printStackTrace();
            }
            database.close();

            return result;
        }
    }
    /**
     * Puts the columns shared by insert and update into the given values; in an update, productId
     * is rewritten with the same id that the where clause matched.
     */
    private static void fillValues(ContentValues initialValues, long productId, String productName,
                            double minPrice, double maxPrice, int shopsCount, String url) {
        initialValues.put(ProductDatabaseHelper.KEY_PRODUCT_ID, productId);
        initialValues.put(ProductDatabaseHelper.KEY_PRODUCT_NAME, productName);
        initialValues.put(ProductDatabaseHelper.KEY_MINPRICE, minPrice);
        initialValues.put(ProductDatabaseHelper.KEY_MAXPRICE, maxPrice);
        initialValues.put(ProductDatabaseHelper.KEY_SHOPS_COUNT, shopsCount);
        initialValues.put(ProductDatabaseHelper.KEY_URL, url);
    }
}
