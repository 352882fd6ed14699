/*
 * Creates and versions barcode_queries.db at schema version 2. onCreate builds the BarcodeQueries
 * table, and onUpgrade from any other version drops and recreates it, which discards the stored
 * rows.
 */
package pl.ixdavia.barcode;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class BarcodeDbHelper extends SQLiteOpenHelper {
   public BarcodeDbHelper(Context context) {
      super(context, "barcode_queries.db", null, 2);
   }

   @Override
   public final void onCreate(SQLiteDatabase database) {
      database.execSQL("create table BarcodeQueries (_id integer primary key autoincrement,query varchar,barcode long,date current_timestamp);");
   }

   @Override
   public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
      if(oldVersion != 2) {
         database.execSQL("DROP TABLE IF EXISTS BarcodeQueries");
         this.onCreate(database);
      }
   }
}
