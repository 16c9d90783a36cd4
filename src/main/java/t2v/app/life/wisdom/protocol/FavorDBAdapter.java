/*
 * Owns the SQLite database for favourites: one table whose auto-numbered rows pair a category id
 * with a link id. A caller constructs the adapter, calls open before any insert, delete or query,
 * since db stays null until then, and calls close when done. Queries return raw cursors whose
 * column order the IDX constants and index getters describe.
 */
package t2v.app.life.wisdom.protocol;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import t2v.app.life.wisdom.com.FavorItem;
import t2v.app.life.wisdom.com.LinkApp;

public class FavorDBAdapter {
	
	public final static String KEY_FAVOR_ID = "favor_id";
	public final static String KEY_F_CAT_ID = "cat_id";
	public final static String KEY_F_LINK_ID = "link_id";
	
	/**
	 * These positions match the projection order in getLinkFavorCursor; reordering that array
	 * means changing them too.
	 */
	public final static int IDX_FAVOR_ID = 0;
	public final static int IDX_F_CAT_ID = 1;
	public final static int IDX_F_LINK_ID = 2;
	
	private static final String FAVOR_TABLE = "tbl_favor";
	
	/**
	 * onUpgrade does nothing, so raising this version would not alter an existing table.
	 */
	private static final int DATABASE_VERSION = 1;
	
	 private static final String DATABASE_NAME = LinkApp.FAVOR_DB_NAME;
	 
	 private static final String DATABASE_CREATE_FAVOR = " create table " + FAVOR_TABLE
	 + " ( " + KEY_FAVOR_ID + " integer primary key autoincrement , "
	 	+ KEY_F_CAT_ID + " int , "
	 	+ KEY_F_LINK_ID + " int "
	 	+ " )  ";
	  
	 private SQLiteDatabase db;
	    

	 public int getIdxFavorId(){return IDX_FAVOR_ID;}
	 public int getIdxFCatId(){return IDX_F_CAT_ID;}
	 public int getIdxFLinkId(){return IDX_F_LINK_ID;}
	 


	 private Context context;
	 
	 private FavorDBOpenHelper dbHelper;

   public FavorDBAdapter(Context _context) {
       this.context = _context;
       dbHelper = new FavorDBOpenHelper (context, DATABASE_NAME, 
                                     null, DATABASE_VERSION);
       
       
       
   }
   
   public void close() 	{if(db != null) db.close();}

   // Falls back to a read-only database when it cannot be opened for writing
   public void open() {
        // An exception from the read-only fallback is not caught and propagates out of open.
        try{ db = dbHelper.getWritableDatabase();    }	
        		catch(SQLiteException ex){  
					Log.d(LinkApp.LOG_TAG, "DB Open Error ==> " + ex.getMessage());
		            db = dbHelper.getReadableDatabase();  }    
	   }   
   
   private static class FavorDBOpenHelper extends SQLiteOpenHelper{
	    
	    public FavorDBOpenHelper(Context context, String name, 
               SQLiteDatabase.CursorFactory factory, int version) {
	        super(context, name, factory, version);
	    }

	    @Override 
	    public void onCreate(SQLiteDatabase _db) {
	    	// Runs only when the database file is first created.
	    	_db.execSQL(DATABASE_CREATE_FAVOR);
	    }

	    @Override 
	    public void onUpgrade(SQLiteDatabase _db, int oldVersion, int newVersion) 	{   	    	
	   	}
	 }
   
   public long insertFavor(FavorItem item)
   {
	   ContentValues newTaskvalues = new ContentValues();          

       newTaskvalues.put(KEY_F_CAT_ID, item.getFavorCatId());
       newTaskvalues.put(KEY_F_LINK_ID, item.getFavorLinkId());
       
      // SQLiteDatabase.insert returns the new row id, or -1 on failure; favor_id is filled by
      // autoincrement.
      return db.insert(FAVOR_TABLE, null, newTaskvalues); 	   
   }
   
   public boolean deleteFavor(FavorItem item) 
   { 		
	   
	   // A row is removed only when both link id and category id match, so the same link saved
	   // under another category stays; returns true when at least one row was deleted.
	   String where = KEY_F_LINK_ID + " = " + item.getFavorLinkId() + " and  " + 
			   	KEY_F_CAT_ID + " = " + item.getFavorCatId();
	   
	   return db.delete(FAVOR_TABLE, where, null) > 0; 
   }
   
   public Cursor getLinkFavor()
   {
	   // A null where clause selects every favourite row.
	   return getLinkFavorCursor(null);   
   }
   
   public Cursor getLinkFavor(int link_id)
   {
	   // Matches all favourite rows for this link, in any category.
	   String where = KEY_F_LINK_ID + "=" + link_id;
	   return getLinkFavorCursor(where);
	   
   }
   
   public Cursor getLinkFavorCursor(String where )
   {
	   
   	// No orderBy is passed, so rows come back in no specified order.
   	return db.query(  FAVOR_TABLE, 
				 new String[] { KEY_FAVOR_ID
				 			, KEY_F_CAT_ID
				 			, KEY_F_LINK_ID
				 			 }, 
				 			 where, null, null, null, null);

   }
   

}
