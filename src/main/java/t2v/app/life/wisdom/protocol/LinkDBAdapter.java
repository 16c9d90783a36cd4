/*
 * Wraps an SQLite database of link categories and links so callers can read them as cursors, count
 * rows and update a per-link favourite flag, plus read a build-version row. The open helper's
 * onCreate and onUpgrade do nothing, so every table queried here must already exist in the file,
 * which getSuccessInstall checks by looking for the category table in sqlite_master. Callers
 * construct the adapter, call open before any other method (db stays null until then), read
 * through the cursor methods using the IDX_ constants as column positions, and call close when
 * done. The favourite flag lives in link_info1 as 'Y' or 'N'.
 */
package t2v.app.life.wisdom.protocol;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import t2v.app.life.wisdom.com.BuildDBVersionItem;
import t2v.app.life.wisdom.com.LinkApp;

public class LinkDBAdapter {
	
 private final Context context;

// table name
 private static final String LINK_CAT_TABLE = "tbl_link_cat";  // category table
 private static final String LINK_INFO_TABLE = "tbl_link_info";   // link table
 /**
  * Only the first row of this table is read, by getBuidDBVersion.
  */
 private static final String BUILD_VERSION_TABLE = "tbl_db_version";

 public final static String KEY_BUILD_VERSION = "version_code";
 public final static String KEY_APP_TYPE_ID = "app_type_id";

// category table key
 public final static String KEY_C_CAT_ID = "cat_id";
 public final static String KEY_APP_NAME = "app_name";
 public final static String KEY_CAT_NAME = "cat_name";
 public final static String KEY_CAT_DESC = "cat_description";
 public final static String KEY_C_IMG_URL= "img_url";
 public final static String KEY_CAT_INFO1= "cat_info1";
 public final static String KEY_CAT_INFO2= "cat_info2";
 public final static String KEY_CAT_INFO3= "cat_info3";
 public final static String KEY_C_DISP_NO = "disp_no";
 public final static String KEY_C_DIS_YN = "dis_yn";
 
 //link table
 public final static String KEY_LINK_ID = "link_id";
 /**
  * Holds the same string as KEY_C_CAT_ID, which is why the count subquery in getCategoryForCount
  * qualifies the outer column with the alias a.
  */
 public final static String KEY_L_CAT_ID = "cat_id";
 public final static String KEY_LINK_TYPE = "link_type";
 public final static String KEY_LINK_NAME = "link_name";
 public final static String KEY_LINK_DESC = "description";
 public final static String KEY_L_IMG_URL = "img_url";
 public final static String KEY_TO_URL = "to_url";
 /**
  * Favourite flag column: 'Y' marks a liked link, and initUpdateFavorAll resets the rest to 'N',
  * so sorting it DESC puts favourites first.
  */
 public final static String KEY_LINK_INFO1 = "link_info1";
 public final static String KEY_LINK_INFO2 = "link_info2";
 public final static String KEY_LINK_INFO3 = "link_info3";
 public final static String KEY_LINK_INFO4 = "link_info4";
 public final static String KEY_LINK_INFO5 = "link_info5";
 public final static String KEY_LINK_INFO6 = "link_info6";
 public final static String KEY_LINK_INFO7 = "link_info7";
 public final static String KEY_LINK_INFO8 = "link_info8";
 public final static String KEY_LINK_INFO9 = "link_info9";
 public final static String KEY_LINK_INFO10 = "link_info10";
 public final static String KEY_LINK_INFO11 = "link_info11";
 public final static String KEY_LINK_INFO30 = "link_info30";
 public final static String KEY_L_DISP_NO = "disp_no";
 public final static String KEY_L_DIS_YN = "dis_yn";

 // category column index
 public final static int IDX_C_CAT_ID = 0;
 /**
  * Category indices are positions in the projection of getLinkCatCursor and getCategoryForCount,
  * not in the table, so they must change together with those column lists.
  */
 public final static int IDX_APP_NAME = 1;
 public final static int IDX_CAT_NAME = 2;
 public final static int IDX_CAT_DESC = 3;
 public final static int IDX_C_IMG_URL = 4;
 public final static int IDX_CAT_INFO1 = 5;
 public final static int IDX_CAT_INFO2 = 6;
 public final static int IDX_CAT_INFO3 = 7;
 public final static int IDX_C_DISP_NO = 8;
 public final static int IDX_C_DIS_YN = 9;
 /**
  * Index 10 exists only in the getCategoryForCount cursor, where the count subquery is appended as
  * column cnt after dis_yn at 9.
  */
 public final static int IDX_CAT_CNT = 10;

 // link column index
 public final static int IDX_LINK_ID = 0;
 /**
  * Link indices follow the projection in getLinkInfoCursor, which puts img_url (4) and to_url (5)
  * before description (6), unlike the order of the KEY_ constants above.
  */
 public final static int IDX_L_CAT_ID = 1;
 public final static int IDX_LINK_TYPE = 2;
 public final static int IDX_LINK_NAME = 3;
 public final static int IDX_L_IMG_URL = 4;
 public final static int IDX_TO_URL = 5;
 public final static int IDX_LINK_DESC = 6;
 public final static int IDX_LINK_INFO1 = 7;
 public final static int IDX_LINK_INFO2 = 8;
 public final static int IDX_LINK_INFO3 = 9;
 public final static int IDX_LINK_INFO4 = 10;
 public final static int IDX_LINK_INFO5 = 11;
 public final static int IDX_LINK_INFO6 = 12;
 public final static int IDX_LINK_INFO7 = 13;
 public final static int IDX_LINK_INFO8 = 14;
 public final static int IDX_LINK_INFO9 = 15;
 public final static int IDX_LINK_INFO10 = 16;
 public final static int IDX_LINK_INFO11 = 17;
 public final static int IDX_LINK_INFO30 = 18;
 public final static int IDX_L_DISP_NO = 19;
 public final static int IDX_L_DIS_YN = 20;
 
 // index
// category
 public int getIdxCCatId(){       return IDX_C_CAT_ID;}
 /**
  * Instance getters return the same static positions, so callers holding an adapter need not
  * reference the class constants.
  */
 public int getIdxAppName(){       return IDX_APP_NAME;}
 public int getIdxCatName(){       return IDX_CAT_NAME;}
 public int getIdxCatDesc(){       return IDX_CAT_DESC;}
 public int getIdxCImgUrl(){       return IDX_C_IMG_URL;}
 public int getIdxCatInfo1(){       return IDX_CAT_INFO1;}
 public int getIdxCatInfo2(){       return IDX_CAT_INFO2;}
 public int getIdxCatInfo3(){       return IDX_CAT_INFO3;}
 public int getIdxCDispNo(){       return IDX_C_DISP_NO;}
 public int getIdxCDispYn(){       return IDX_C_DIS_YN;}
 public int getIdxCatCnt(){       return IDX_CAT_CNT;}
 
 // link info
 public int getIdxLinkId(){       return IDX_LINK_ID;}
 public int getIdxLCatId(){       return IDX_L_CAT_ID;}
 public int getIdxLinkType(){       return IDX_LINK_TYPE;}
 public int getIdxLinkName(){       return IDX_LINK_NAME;}
 public int getIdxLImgUrl(){       return IDX_L_IMG_URL;}
 public int getIdxToUrl(){       return IDX_TO_URL;}
 public int getIdxLinkDesc(){       return IDX_LINK_DESC;}
 public int getIdxLinkInfo1(){       return IDX_LINK_INFO1;}
 public int getIdxLinkInfo2(){       return IDX_LINK_INFO2;}
 public int getIdxLinkInfo3(){       return IDX_LINK_INFO3;}
 public int getIdxLinkInfo4(){       return IDX_LINK_INFO4;}
 public int getIdxLinkInfo5(){       return IDX_LINK_INFO5;}
 public int getIdxLinkInfo6(){       return IDX_LINK_INFO6;}
 public int getIdxLinkInfo7(){       return IDX_LINK_INFO7;}
 public int getIdxLinkInfo8(){       return IDX_LINK_INFO8;}
 public int getIdxLinkInfo9(){       return IDX_LINK_INFO9;}
 public int getIdxLinkInfo10(){       return IDX_LINK_INFO10;}
 public int getIdxLinkInfo11(){       return IDX_LINK_INFO11;}
 public int getIdxLinkInfo30(){       return IDX_LINK_INFO30;}
 public int getIdxLDispNo(){       return IDX_L_DISP_NO;}
 public int getIdxLDispYn(){       return IDX_L_DIS_YN;}

 /**
  * Null until open runs, and close does not reset it, so any query before open throws a
  * NullPointerException.
  */
 private SQLiteDatabase db;
 
 private LinkDBOpenHelper dbHelper;

 static final private String DATABASE_NAME = LinkApp.LINK_DB_NAME; 
 /**
  * Passing version 1 with an empty onUpgrade means the helper never alters the existing schema.
  */
 private static final int DATABASE_VERSION = 1;
 
 
 private static class LinkDBOpenHelper extends SQLiteOpenHelper {

  public LinkDBOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
    int version) {
   super(context, name, factory, version);
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

  }
 }

 /**
  * Only builds the helper; no database file is opened until open is called.
  */
 public LinkDBAdapter(Context context){
  this.context = context;
  dbHelper = new LinkDBOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION);
 }
 
 public void close(){
  if (db != null) 
   db.close();
 }

 /**
  * A failed writable open falls back to a read-only handle, after which initUpdateFavorAll returns
  * false and updateFavor throws.
  */
 public void open(){
  try{
   db = dbHelper.getWritableDatabase();
  } catch (SQLiteException ex)
  {
   Log.d(LinkApp.LOG_TAG,  "DB Open Error ==> " + ex.getMessage());
   db = dbHelper.getReadableDatabase();
  }
 }
 

 /*
  * 좋아요 초기화
  */
 public boolean initUpdateFavorAll()
 {
	 boolean updated = false;

	 // In SQLite a NULL link_info1 makes this comparison NULL rather than true, so only rows
	 // holding a non-'Y', non-NULL value become 'N'; true is returned when at least one row
	 // changed, and any exception is logged and yields false.
	 String where = KEY_LINK_INFO1 + " != 'Y' " ; 
	 ContentValues newValue = new ContentValues(); 
	 newValue.put(KEY_LINK_INFO1, "N");
	 
	 try {
		 if (db.update(LINK_INFO_TABLE, newValue, where, null) > 0 )
			 updated = true;
	 } catch(Exception e)
	 {
		 Log.d(LinkApp.LOG_TAG,"favaor Update Error ==>" + e.getMessage()) ;
	 }
	 
	 return updated;
 }

 /*
  * 좋아요 갱신
  */
 public boolean updateFavor(long linkId, String favor)
 {
	 // linkId is appended directly to the WHERE clause, and unlike initUpdateFavorAll any SQLite
	 // exception reaches the caller.
	 String where = KEY_LINK_ID + "=" + linkId; 
	 ContentValues newValue = new ContentValues(); 
	 newValue.put(KEY_LINK_INFO1, favor);
	 
	 return db.update(LINK_INFO_TABLE, newValue, where, null) > 0;
 }
 
 /*
  *  check success for database 
  */ 
   public boolean getSuccessInstall()
   {
	   boolean rtnValue = false;
	  StringBuffer sqlStmt = new StringBuffer();
	  
	  // A row in sqlite_master for tbl_link_cat means the pre-built tables are present; only that
	  // one table is checked.
	  sqlStmt.append("select name ").append(" from sqlite_master ").append(" where type='table' ").append("   and name ='")
	  	.append(LINK_CAT_TABLE).append("'");

	  Cursor cursor = db.rawQuery(sqlStmt.toString(), null);
		    
	  if (cursor != null && cursor.getCount() > 0)
		  rtnValue = true;
	  if (cursor != null) cursor.close();

	  return rtnValue;
   }
  
 /*
  * Get Category cursor
  */
 public Cursor getCategoryForCount()
  {
  StringBuffer sqlStmt = new StringBuffer();
    
    // The correlated subquery counts links whose cat_id equals the outer row's, giving 0 for an
    // empty category; rows come in ascending disp_no, the reverse of getLinkCatCursor.
    sqlStmt.append("select ").append(KEY_C_CAT_ID).append(",").append(KEY_APP_NAME).append(",")
           .append(KEY_CAT_NAME).append(",").append(KEY_CAT_DESC).append(",").append(KEY_C_IMG_URL).append(",")
           .append(KEY_CAT_INFO1).append(",").append(KEY_CAT_INFO2).append(",").append(KEY_CAT_INFO3).append(",")
           .append(KEY_C_DISP_NO).append(",").append(KEY_C_DIS_YN).append(",")
           .append(" ( select count(*) from ").append(LINK_INFO_TABLE).append("    where ").append(KEY_L_CAT_ID)
        .append(" = ").append("a.").append(KEY_C_CAT_ID).append("  ) cnt ")
           .append(" from ").append(LINK_CAT_TABLE).append(" a ").append(" order by ").append(KEY_C_DISP_NO);

   return db.rawQuery(sqlStmt.toString(), null);
  }
  
 /*
  * Get Category cursor
  */
 public Cursor getLinkCatCursor()
  {
  // A null WHERE returns every category.
  return getLinkCatCursor(null);
  }

 /*
  * Get Link Category Information
  */
 public Cursor getLinkCatInfo(int catId)
 {
	String where = KEY_C_CAT_ID + " = " + catId;
	 
	return getLinkCatCursor(where);
 }
 
 public Cursor getLinkCatCursor(String where)
 {
  // Categories are returned highest disp_no first.
  String orderby = KEY_C_DISP_NO + " DESC ";
  return db.query(LINK_CAT_TABLE, new String[]
    {KEY_C_CAT_ID,KEY_APP_NAME,KEY_CAT_NAME,KEY_CAT_DESC,KEY_C_IMG_URL,KEY_CAT_INFO1,KEY_CAT_INFO2,KEY_CAT_INFO3,KEY_C_DISP_NO,KEY_C_DIS_YN},
    where,null, null, null, orderby);

 }
 
 public int getLinkInfoCount(int catId){
    StringBuffer sqlStmt = new StringBuffer();
    
    // count(*) always yields exactly one row, even for an unknown catId, so moveToNext and
    // getInt(0) never see an empty cursor.
    sqlStmt.append("select count(*) from ").append(LINK_INFO_TABLE).append(" where ").append(KEY_L_CAT_ID).append(" = ?");
    String[] args = {Integer.toString(catId)};

    Cursor cursor = db.rawQuery(sqlStmt.toString(), args);
    
    cursor.moveToNext();
    
    int linkCount = cursor.getInt(0);
    
    cursor.close();

    return linkCount;
  }
 
 /*
  *  해당 카테고리에서 좋아요가 있는지 체크한다.
  */
 public boolean isLinkFavor(int catId){
	    StringBuffer sqlStmt = new StringBuffer();
	    
	    // Both values are bound parameters; the count covers only links of this category flagged
	    // 'Y'.
	    sqlStmt.append("select count(*) from ").append(LINK_INFO_TABLE).append(" where ")
	    		.append(KEY_L_CAT_ID).append(" = ?").append(" and ").append(KEY_LINK_INFO1).append(" = ?");
	    String[] args = {Integer.toString(catId)	
	    		,"Y"};

	    Cursor cursor = db.rawQuery(sqlStmt.toString(), args);
	    
	    cursor.moveToNext();
	    
	    int favorCount = cursor.getInt(0);
	    
	    cursor.close();

	    return favorCount > 0;
	  }

 
 /*
  * Get Link Information Cursor
  */
 public Cursor getLinkInfo(int linkId){
	 String where = KEY_LINK_ID+"="+linkId;
	 String orderby = KEY_L_DISP_NO;
	 
	 return getLinkInfoCursor(where, orderby);
	}
 
 /*
  * Get Link Information Cursor
  */
 public Cursor getLinkInfoCursor(int catId){
	 String where = KEY_L_CAT_ID+"="+catId;
	 String orderby = KEY_L_DISP_NO;
	 
	 return getLinkInfoCursor(where, orderby);
	}
 
 public Cursor getLinkInfoCursorBySort(int catId, String orderType){
	 String where = KEY_L_CAT_ID+"="+catId;
	 String orderby = "";
	 // A null orderType throws here; "D" gives descending display order.
	 if ( orderType.equals("D"))
	 {
		  orderby = KEY_L_DISP_NO + " DESC ";
	 }
	 else
	 {
		 // "F" puts favourites first; any other code passes an empty ORDER BY, which the query
		 // builder omits, so row order is left to SQLite.
		 if ( orderType.equals("F"))
			  orderby = KEY_LINK_INFO1 + " DESC ";
		 else
			  orderby = "";
	 }	 
	 
	 return getLinkInfoCursor(where, orderby);
	}

 /*
  * Get Link Information Cursor (Bookmark)
  */
 public Cursor getFavorLinkInfoCursor(){
	 String where = KEY_LINK_INFO1+" = 'Y' " ;
	 String orderby = KEY_L_DISP_NO;
	 
	 return getLinkInfoCursor(where, orderby);
	}

 /*
  * Get Link Information for Search
  */
 public Cursor getSearchLinkInfoCursor(String search ){
	 // sqlEscapeString quotes the pattern and doubles any single quote, but % and _ typed by the
	 // user still act as LIKE wildcards; for search "ab" the clause becomes link_name like '%ab%'.
	 String where = KEY_LINK_NAME+" like "+DatabaseUtils.sqlEscapeString("%"+search+"%");
	 String orderby = KEY_LINK_INFO1+" DESC ";
	 
	 return getLinkInfoCursor(where, orderby);
	}

 
 public Cursor getLinkInfoCursor(String where, String orderby){
 

  // where and orderby are inserted into the SQL as given, and the columns are read by position
  // through the IDX_ link constants.
  return db.query(LINK_INFO_TABLE, new String[] { 
		  KEY_LINK_ID
		  ,KEY_L_CAT_ID
		  ,KEY_LINK_TYPE
		  ,KEY_LINK_NAME
		  ,KEY_L_IMG_URL
		  ,KEY_TO_URL
		  ,KEY_LINK_DESC
		  ,KEY_LINK_INFO1
		  ,KEY_LINK_INFO2
		  ,KEY_LINK_INFO3
		  ,KEY_LINK_INFO4
		  ,KEY_LINK_INFO5
		  ,KEY_LINK_INFO6
		  ,KEY_LINK_INFO7
		  ,KEY_LINK_INFO8
		  ,KEY_LINK_INFO9
		  ,KEY_LINK_INFO10
		  ,KEY_LINK_INFO11
		  ,KEY_LINK_INFO30
		  ,KEY_L_DISP_NO
		  ,KEY_L_DIS_YN
  		  }, 
		  where, null, null, null, orderby);

 }
 
 //###### DB Version  

 public BuildDBVersionItem getBuidDBVersion()
 {
	    // No WHERE or ORDER BY, so which row comes first is up to SQLite.
	    Cursor cursor = db.query(BUILD_VERSION_TABLE, new String[]{ KEY_APP_TYPE_ID , KEY_BUILD_VERSION}, null, null, null, null, null);
	    
	    BuildDBVersionItem item;
	    
	    // Returns null for an empty table; otherwise app_type_id and version_code from the first
	    // row go to BuildDBVersionItem in that order, and the cursor is closed on both paths.
	    if ( cursor.getCount() != 0 && cursor.moveToFirst())
	    {
	    	item = new BuildDBVersionItem(cursor.getInt(0), cursor.getInt(1));
	    	cursor.close();
	    }
	    else
	    {
	    	cursor.close();
	    	item = null;
	    }
	    
	    return item;
 }

 
}
