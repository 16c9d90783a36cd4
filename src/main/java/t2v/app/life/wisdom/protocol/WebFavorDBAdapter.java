/*
 * Stores saved web pages in a separate SQLite database with a single tbl_scrap table, which the
 * helper creates on the first open. Callers construct the adapter, call open, then insert, delete,
 * look up by id or URL, or list rows newest first, and call close when done. Each row's creation
 * time is set at insert from the system clock, and that column drives the list ordering.
 */
package t2v.app.life.wisdom.protocol;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import t2v.app.life.wisdom.com.LinkApp;
import t2v.app.life.wisdom.com.ScrapItem;

public class WebFavorDBAdapter {
	
 private final Context context;

// Scrapping Tables
 private static final String SCRAP_TABLE = "tbl_scrap"; // scrap table 

 public final static String KEY_FAVOR_ID = "favor_id";
 public final static String KEY_FAVOR_NAME = "favor_name";
 public final static String KEY_FAVOR_DESC = "favor_desc";
 public final static String KEY_FAVOR_URL = "favor_url"; 
 public final static String KEY_CREADATE  = "cre_date"; 

 private SQLiteDatabase db;
 
 private FavorDBOpenHelper dbHelper;

 static final private String DATABASE_NAME = LinkApp.WEB_FAVOR_DB_NAME; 
 private static final int DATABASE_VERSION = 1;
 
 /**
  * favor_id autoincrements, and name and URL are NOT NULL, so an item missing either makes insert
  * fail.
  */
 private static final String DATABASE_CREATE_SCRAP =" create table "+ SCRAP_TABLE
 	+ " ( "+KEY_FAVOR_ID+" integer primary key autoincrement"
	+ " , "+KEY_FAVOR_NAME+" text not null"
	+ " , "+KEY_FAVOR_DESC+" text"
	+ " , "+KEY_FAVOR_URL+" text not null"
	+ " , "+KEY_CREADATE+" long "
	+ " )  ";

 
 private static class FavorDBOpenHelper extends SQLiteOpenHelper {

  public FavorDBOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
    int version) {
   super(context, name, factory, version);
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
   // Runs only when the database file does not yet exist; onUpgrade is empty and version stays 1.
   db.execSQL(DATABASE_CREATE_SCRAP);
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

  }
 }

 public WebFavorDBAdapter(Context context){
  this.context = context;
  dbHelper = new FavorDBOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION);
 }
 
 public void close(){
  if (db != null) 
   db.close();
 }

 public void open(){ 
  try{
   db = dbHelper.getWritableDatabase();
  } catch (SQLiteException ex)
  {
   Log.d(LinkApp.LOG_TAG,  "DB Open Error ==> " + ex.getMessage());
   // A read-only fallback lets queries work but makes insertFavorate and deleteFavorite fail.
   db = dbHelper.getReadableDatabase();
  }
 }
 

 public long insertFavorate(ScrapItem item)
  {
  ContentValues newTaskvalues = new ContentValues();
 
  newTaskvalues.put(KEY_FAVOR_NAME, item.getFavorName());
  newTaskvalues.put(KEY_FAVOR_DESC, item.getFavorDesc() );
  newTaskvalues.put(KEY_FAVOR_URL, item.getFavorUrl() );
  // cre_date stores epoch milliseconds, which getAllFavorCursor sorts on.
  newTaskvalues.put(KEY_CREADATE, System.currentTimeMillis());

  // SQLiteDatabase.insert returns the new row id, or -1 when the row could not be written.
  return db.insert(SCRAP_TABLE, null, newTaskvalues);
  }
 
 public boolean deleteFavorite(long rowIndex) {
  
  // Returns true only when a row with this id existed and was removed.
  String where = KEY_FAVOR_ID + "="+rowIndex;
  return db.delete(SCRAP_TABLE, where, null) > 0;
 } 

 public boolean getExistScrap(int scrapId)
 {

  StringBuffer sqlStmt = new StringBuffer();

  // The id is appended as an integer; count(*) always returns one row, so the cursor is never
  // empty.
  sqlStmt.append("select count(*) from ").append(SCRAP_TABLE).append(" where ").append(KEY_FAVOR_ID)
  	.append(" =  ").append(scrapId);
  
		    

    Cursor cursor = db.rawQuery(sqlStmt.toString(), null);
     
    cursor.moveToNext();
     
    int theTotal = cursor.getInt(0);
    
    cursor.close();

    return theTotal > 0;
 }

 public Cursor getAllFavorCursor() {
	    return getAllFavorCursor(0);
	  }
 
  public Cursor getAllFavorCursor(int rowIndex) {
    String where = null;
    
    // Zero or a negative id lists every scrap; a positive id restricts the result to that one row,
    // so getAllFavorCursor() returns all rows newest first.
    if ( rowIndex > 0 )
    	where = KEY_FAVOR_ID + "="+rowIndex;
    
	String orderby = KEY_CREADATE + " DESC ";
	
    return db.query(SCRAP_TABLE, new String[] {
      KEY_FAVOR_ID, KEY_FAVOR_NAME, KEY_FAVOR_DESC, KEY_FAVOR_URL, KEY_CREADATE}, 
      where, null, null, null, orderby );
   }

  public ScrapItem getFavorDetail(int favorId) {
	    Cursor cursor =
	      getAllFavorCursor(favorId);
	    // An id with no row throws SQLException after closing the cursor; an id of 0 or less loads
	    // all rows and, if any exist, returns the newest.
	    if ((cursor.getCount() == 0) || !cursor.moveToFirst()) {
	      cursor.close();
	      throw new SQLException("Not Found for Row (favorId) :"
	          + favorId);
	    }
	      
	    // Columns are looked up by name, so this read does not depend on the projection order.
	    ScrapItem rtnItem = new ScrapItem ( cursor.getInt(cursor.getColumnIndex(KEY_FAVOR_ID)),
	    									cursor.getString(cursor.getColumnIndex(KEY_FAVOR_NAME)),
	    									cursor.getString(cursor.getColumnIndex(KEY_FAVOR_DESC)),
	    									cursor.getString(cursor.getColumnIndex(KEY_FAVOR_URL) ),
	    									cursor.getLong(cursor.getColumnIndex(KEY_CREADATE) ) );
	    
	    cursor.close();
	    return rtnItem;
	  }

  public boolean getExistScrap(String url)
 {

  StringBuffer sqlStmt = new StringBuffer();
  
  String[] args = { url };
  
  // The URL is bound as a parameter and must match exactly; for example a trailing slash makes it
  // a different URL.
  sqlStmt.append("select count(*) from ").append(SCRAP_TABLE).append(" where ").append(KEY_FAVOR_URL)
  	.append(" = ? ");
  
		    

    Cursor cursor = db.rawQuery(sqlStmt.toString(), args);
     
    cursor.moveToNext();
    
    int theTotal = cursor.getInt(0);
    
    cursor.close();

    return theTotal > 0;
 }

  
}
