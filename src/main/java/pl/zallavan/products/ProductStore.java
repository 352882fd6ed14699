/*
 * Static helpers for the "history" and "clipboard" product tables. Each call checks the table name
 * first, then opens a ProductTableStore, works only on rows for the current language, and closes
 * its cursors and the store before it returns. Most database errors are caught and turned into a
 * return value: a ResultCode, false or null. readProducts is the only method that works on a
 * cursor it is given, turning its rows into Product objects.
 */
package pl.zallavan.products;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import pl.zallavan.menu.LanguageUtils;
import pl.zallavan.product.Product;
import pl.zallavan.product.ProductTableStore;

public class ProductStore {

	@SuppressWarnings("unused")
	private static final String TAG = ProductStore.class.getSimpleName();
	
	/**
	 * Returns SUCCESS when the product was inserted or was already there, LIMIT_REACHED when the
	 * clipboard is full, and FAILURE after an SQLException.
	 */
	public static int addProduct(Context context, long id, String name,
			String imageUrl, byte[] imageData,
			double minPrice, double maxPrice, double rating, int shopsCount,
			String url, String tableName) {
		
		// A name other than "history" or "clipboard" throws IllegalArgumentException before the
		// database opens. A null name throws NullPointerException.
		checkTableName(tableName);
		//open the database
		ProductTableStore sqlHelper = new ProductTableStore(context, tableName);
		Cursor cursorr = null;
		Cursor cursor = null;
		int retCode = ResultCode.FAILURE;
		try {
			sqlHelper.open();
			cursorr = sqlHelper.queryByCountry(LanguageUtils.getLanguage(context));
			
			// The 50-row limit applies only to the clipboard and counts only rows for the current
			// language. With 50 such rows the product is refused, even if it is already stored.
			if ("clipboard".equals(tableName)) {
				// the clipboard holds at most 50 products
				if (cursorr.getCount() >= 50) {
					if (cursorr != null) {
						cursorr.close();
					}
					sqlHelper.close();
					retCode = ResultCode.LIMIT_REACHED;
					return retCode;
				}
			}
			cursor = sqlHelper.queryDetails(
					id,
					LanguageUtils.getLanguage(context));
			// A product already stored for this language is not inserted again, yet the call still
			// returns SUCCESS.
			if (cursor.getCount() == 0) {
				
				sqlHelper.insert(id,
						name,
						imageUrl,
						imageData,
						minPrice,
						maxPrice,
						rating,
						shopsCount,
						url,
						LanguageUtils.getLanguage(context));
			}
			if (cursorr != null) {
				cursorr.close();
			}
			if (cursor != null)
				cursor.close();
			sqlHelper.close();
			retCode = ResultCode.SUCCESS;
			return retCode;
		} catch (SQLException e) {
			e.printStackTrace();
			if (cursor != null)
				cursor.close();
			if (cursorr != null) {
				cursorr.close();
			}
			sqlHelper.close();
			return retCode;
		}
	}
	
	/**
	 * Always returns true, because any other name throws instead.
	 */
	private static boolean checkTableName(String tableName) {
		if (!tableName.equals("history") && !tableName.equals("clipboard")) {
			throw new IllegalArgumentException("given table name: " + tableName + 
					"is not a valid database table");
		}
		return true;
	}

	public static boolean removeProduct(Context context, long id,
			String tableName) {
		
		checkTableName(tableName);
		//open the database
		ProductTableStore sqlHelper = new ProductTableStore(context, tableName);
		
		try {
			sqlHelper.open();
			// Returns the result of deleteByProductAndCountry, or false on an SQLException. Only
			// the row for the current language is removed.
			boolean ret = sqlHelper.deleteByProductAndCountry(id,
					LanguageUtils.getLanguage(context));
			sqlHelper.close();
			return ret;
		} catch (SQLException e) {
			sqlHelper.close();
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Returns one id per row for the current language, or an empty array when there are none.
	 * After an SQLException it returns null, so callers must handle both cases.
	 */
	public static long[] getProductIds(Context context, String tableName) {
		checkTableName(tableName);
		//open the database
		ProductTableStore sqlHelper = new ProductTableStore(context, tableName);
		long[] array;
		
		try {
			sqlHelper.open();
			Cursor clipboard = sqlHelper.queryByCountry(
					LanguageUtils.getLanguage(context));
			
			array = new long[clipboard.getCount()];
			int index = clipboard.getColumnIndex("productId");
			// The loop stops early if moveToNext fails, so the array size still matches the rows
			// actually read.
			clipboard.moveToFirst();
			if (clipboard.getCount() > 0) {
				for (int i = 0; i < array.length; i++) {
					array[i] = clipboard.getLong(index);
					//move to next item
					if (! clipboard.moveToNext())
						break;
				}
				clipboard.close();
				sqlHelper.close();
				return array;
			}
			clipboard.close();
			sqlHelper.close();
		} catch (SQLException e) {
			sqlHelper.close();
			e.printStackTrace();
			array = null;
		}
		return array;
	}
	/**
	 * Deletes every product row for the current language in this table; rows for other languages
	 * stay.
	 */
	public static boolean removeAllProducts(Context context, String tableName) {
		checkTableName(tableName);
		//open the database
		ProductTableStore sqlHelper = new ProductTableStore(context, tableName);
		
		try {
			sqlHelper.open();
			boolean ret = sqlHelper.deleteByCountry(
					LanguageUtils.getLanguage(context));
			sqlHelper.close();
			return ret;
		} catch (SQLException e) {
			e.printStackTrace();
			sqlHelper.close();
			return false;
		}
	}
	
	/**
	 * Appends one Product for each row, starting from the first. The cursor must have at least one
	 * row, because the do-while reads the first row before it checks anything.
	 */
	public static void readProducts(Cursor cursorProducts,
			List<Product> productList) {
		
		cursorProducts.moveToFirst();

		// get indexes of needed columns 
		int indeksProductId = cursorProducts.getColumnIndex("productId");
		int indeksProductName = cursorProducts.getColumnIndex("productName");
		int indeksRating = cursorProducts.getColumnIndex("rating");
		int indeksCategoryId = cursorProducts.getColumnIndex("categoryId");
		int indeksMinPrice = cursorProducts.getColumnIndex("minPrice");
		int indeksMaxPrice = cursorProducts.getColumnIndex("maxPrice");
		int indeksShopsCount = cursorProducts.getColumnIndex("shopsCount");
		int indeksImageUrl = cursorProducts.getColumnIndex("imageUrl");
		int indeksImageData = cursorProducts.getColumnIndex("imageData");
		int indeksUrl = cursorProducts.getColumnIndex("url");

		do {
			long idd = cursorProducts.getLong(indeksProductId);
			String namee = cursorProducts.getString(indeksProductName);
			// Rating and prices are read as float, even though addProduct stores them from double
			// values.
			float ratingg = cursorProducts.getFloat(indeksRating);
			int categoryIdd = cursorProducts.getInt(indeksCategoryId);
			String imageUrll = cursorProducts.getString(indeksImageUrl);

			float minPrice = cursorProducts.getFloat(indeksMinPrice);
			float maxPrice = cursorProducts.getFloat(indeksMaxPrice);
			int shopsCount = cursorProducts.getInt(indeksShopsCount);
			String url = cursorProducts.getString(indeksUrl);
			Product product = new Product(idd, namee, ratingg, categoryIdd,
					minPrice, maxPrice, shopsCount, url);
			try {
				// An SQLiteException from reading the blob skips this product and the loop goes on
				// with the next row.
				byte[] data = cursorProducts.getBlob(indeksImageData);
				try {
					// A bad image URL is only logged, and the product is still added without it.
					product.setUrl(new URL(imageUrll));
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}
				if (data != null) {
					try {
						// If decoding runs out of memory, the product is kept without a bitmap
						// instead of stopping the read.
						Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
						
						product.setBitmap(bmp);
					} catch (OutOfMemoryError e) {
						System.gc();
						e.printStackTrace();
					}
				}
				productList.add(product);
			} catch (SQLiteException e) {
				e.printStackTrace();
			}
		} while (cursorProducts.moveToNext());
	}
	
}
