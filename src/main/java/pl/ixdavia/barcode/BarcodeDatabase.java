/*
 * Stores barcode and query-text pairs with a timestamp in the BarcodeQueries SQLite table. open
 * must be called before any other method, since it alone sets the database field, and close
 * releases it through the helper. insertQuery and updateQuery build the same row values stamped
 * with the current time, and the find methods return cursors that the caller reads and closes.
 */
package pl.ixdavia.barcode;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;

import java.sql.Timestamp;

public final class BarcodeDatabase {
   private SQLiteDatabase database;
   private final Context context;
   private BarcodeDbHelper dbHelper;

   public BarcodeDatabase(Context context) {
      this.context = context;
      this.dbHelper = new BarcodeDbHelper(this.context);
   }

   /**
    * The helper creates or upgrades the schema on first access; returns this so construction and
    * open can be chained.
    */
   public final BarcodeDatabase open() {
      this.database = this.dbHelper.getWritableDatabase();
      return this;
   }

   public final void close() {
      this.dbHelper.close();
   }

   public final long insertQuery(String barcode, String query) {
      ContentValues values = buildValues(barcode, query);
      // SQLiteDatabase.insert returns the new row id, or -1 if the insert fails.
      return this.database.insert("BarcodeQueries", null, values);
   }

   public final Cursor findByBarcode(String barcode) {
      String[] columns = new String[3];
      columns[0] = "query";
      columns[1] = "barcode";
      columns[2] = "date";
      SQLiteDatabase db = this.database;
      String selection = "barcode = ?";
      // The barcode is bound to the ? placeholder rather than spliced into the SQL; String.valueOf
      // turns a null barcode into the text "null".
      String[] selectionArgs = new String[]{String.valueOf(barcode)};
      return db.query("BarcodeQueries", columns, selection, selectionArgs, null, null, null, null);
   }

   public final boolean updateQuery(String barcode, String query) {
      ContentValues values = buildValues(barcode, query);
      SQLiteDatabase db = this.database;
      String selection = "barcode= ?";
      String[] selectionArgs = new String[]{String.valueOf(barcode)};
      int updated = db.update("BarcodeQueries", values, selection, selectionArgs);
      boolean result;
      // update returns the number of changed rows, so true means at least one row already held
      // this barcode.
      if(updated > 0) {
         result = true;
      } else {
         result = false;
      }

      return result;
   }

   private static ContentValues buildValues(String barcode, String query) {
      Timestamp timestamp = new Timestamp(System.currentTimeMillis());
      ContentValues values = new ContentValues();
      values.put("query", query);
      // The date is stored as Timestamp text such as "2000-01-01 12:00:00.0", not as a number.
      values.put("date", timestamp.toString());
      values.put("barcode", barcode);
      return values;
   }

   public final Cursor findByQuery(String query) {
      SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
      builder.appendWhere("query = ");
      // appendWhereEscapeString quotes and escapes the value, so the query text is matched
      // literally; only the query column is returned.
      builder.appendWhereEscapeString(String.valueOf(query));
      builder.setTables("BarcodeQueries");
      SQLiteDatabase db = this.database;
      String[] columns = new String[1];
      columns[0] = "query";
      return builder.query(db, columns, null, null, null, null, null);
   }
}
