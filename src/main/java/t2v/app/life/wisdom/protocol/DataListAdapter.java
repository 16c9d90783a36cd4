/*
 * Converts query cursors from the link, category and favourite database adapters into model
 * objects. Each reader asks an adapter for a cursor, walks it from the first row, builds one
 * ScrapItem, LinkCategory or LinkInfo per row and closes the cursor before returning. When the
 * cursor is null or has no rows, the list readers return null rather than an empty list, so
 * callers must check for null. Column positions come from the LinkDBAdapter index getters, which
 * must match the column order of that adapter's queries. setFavor is the one writer: it copies
 * favourite link ids from FavorDBAdapter into the link database.
 */
package t2v.app.life.wisdom.protocol;

import android.database.Cursor;

import java.util.ArrayList;

import t2v.app.life.wisdom.com.LinkCategory;
import t2v.app.life.wisdom.com.LinkInfo;
import t2v.app.life.wisdom.com.ScrapItem;

public class DataListAdapter {
	//--- Website 즐겨찾기 정보 
	public static ArrayList<ScrapItem> getFavoriteList(WebFavorDBAdapter favordb)
	{
		ArrayList<ScrapItem>	_items = new ArrayList<ScrapItem>();

		// Columns here are looked up by name on each row, so this reader does not depend on the
		// column order of the favourite query; getColumnIndex returns -1 for a name the cursor
		// lacks.
		Cursor cursor = favordb.getAllFavorCursor();

		// A null or empty cursor gives a null result, not an empty list; moveToFirst is still
		// checked before the first row is read.
		if ( cursor != null && cursor.getCount() > 0 )
		{
			if ( cursor.moveToFirst() ) 
			{
				do
				{
					// Arguments follow the ScrapItem constructor order: id, name, description,
					// URL, then the creation time read as a long.
					ScrapItem	newItem =  new ScrapItem  (
								 cursor.getInt(cursor.getColumnIndex("favor_id"))
								,cursor.getString(cursor.getColumnIndex("favor_name"))
								,cursor.getString(cursor.getColumnIndex("favor_desc"))
								,cursor.getString(cursor.getColumnIndex("favor_url"))
			
								,cursor.getLong(cursor.getColumnIndex("cre_date"))
					);
					
					_items.add(newItem);
				}while(cursor.moveToNext());
			}
		}
		else _items = null;
		
		// The cursor is closed only after all rows have been copied into new objects, so the
		// returned items hold plain values.
		cursor.close();

		return _items;
	}
	
		
	//--- 카테고리 등록정보 
	public static ArrayList<LinkCategory> getCategoryForCount(LinkDBAdapter linkdb)
	{
		
		ArrayList<LinkCategory>		items = new ArrayList<LinkCategory>();
		// Unlike the other category readers, this query also carries a per-category count column,
		// which getIdxCatCnt supplies as the last constructor argument.
		Cursor	cursor = linkdb.getCategoryForCount();

		if(cursor != null && cursor.getCount() > 0 )
		{
			if ( cursor.moveToFirst() ) 
			{
				do
				{
					LinkCategory	newItem =  new LinkCategory  (
							cursor.getInt(linkdb.getIdxCCatId())
							,cursor.getString(linkdb.getIdxAppName())
							,cursor.getString(linkdb.getIdxCatName())
							,cursor.getString(linkdb.getIdxCatDesc())
							,cursor.getString(linkdb.getIdxCatInfo1())
							
							,cursor.getString(linkdb.getIdxCatInfo2())
							,cursor.getString(linkdb.getIdxCatInfo3())
							,cursor.getInt(linkdb.getIdxCDispNo())
							,cursor.getInt(linkdb.getIdxCDispYn())
							
							,cursor.getInt(linkdb.getIdxCatCnt())
					);

					items.add(newItem);
				}while(cursor.moveToNext());
			}

		}
		else items = null;
		
		
		cursor.close();
		
		
		return items;
	}	
	
	//--- 카테고리 등록정보 
	public static LinkCategory getLinkCatInfo(LinkDBAdapter linkdb,int cat_id)
	{
		LinkCategory		item = null;
		// Only the first row is read, so any further rows matching cat_id are ignored; no match
		// returns null.
		Cursor	cursor = linkdb.getLinkCatInfo(cat_id);

		if(cursor != null && cursor.getCount() > 0 )
		{
			if ( cursor.moveToFirst() ) 
			{
				// No count column is read here, so this uses the nine-argument LinkCategory
				// constructor.
				item =  new LinkCategory  (
						cursor.getInt(linkdb.getIdxCCatId())
						,cursor.getString(linkdb.getIdxAppName())
						,cursor.getString(linkdb.getIdxCatName())
						,cursor.getString(linkdb.getIdxCatDesc())
						,cursor.getString(linkdb.getIdxCatInfo1())
						
						,cursor.getString(linkdb.getIdxCatInfo2())
						,cursor.getString(linkdb.getIdxCatInfo3())
						,cursor.getInt(linkdb.getIdxCDispNo())
						,cursor.getInt(linkdb.getIdxCDispYn())
				);

			}

		}
		else item = null;
		
		
		cursor.close();
		
		
		return item;
	}	
	
	//--- 카테고리 등록정보 
	public static  ArrayList<LinkCategory> getLinkCatListInfo(LinkDBAdapter linkdb)
	{
		ArrayList<LinkCategory>		items = new ArrayList<LinkCategory>();
		// Reads every category from getLinkCatCursor without the count column: the same row shape
		// as getLinkCatInfo, but for all rows.
		Cursor	cursor = linkdb.getLinkCatCursor();

		if(cursor != null && cursor.getCount() > 0 )
		{
			if ( cursor.moveToFirst() ) 
			{
				do
				{
					LinkCategory	newItem =  new LinkCategory  (
							cursor.getInt(linkdb.getIdxCCatId())
							,cursor.getString(linkdb.getIdxAppName())
							,cursor.getString(linkdb.getIdxCatName())
							,cursor.getString(linkdb.getIdxCatDesc())
							,cursor.getString(linkdb.getIdxCatInfo1())
							
							,cursor.getString(linkdb.getIdxCatInfo2())
							,cursor.getString(linkdb.getIdxCatInfo3())
							,cursor.getInt(linkdb.getIdxCDispNo())
							,cursor.getInt(linkdb.getIdxCDispYn())
					);

					items.add(newItem);
				}while(cursor.moveToNext());
			}

		}
		else items = null;
		
		
		cursor.close();
		
		
		return items;
	}
	
	/**
	 * Sets the favourite flag to "Y" for every link that appears in the favourite table; it never
	 * sets any flag back, so links absent from the table keep whatever flag they already had.
	 */
	public static void setFavor(LinkDBAdapter linkdb,FavorDBAdapter favordb)
	{
		// getLinkFavor() queries with no where clause, so every favourite row is walked.
		Cursor	cursor = favordb.getLinkFavor();
		
		if ( cursor != null && cursor.getCount() > 0 )
		{
			if(cursor.moveToFirst())
			{
				do 
				{
					// An exception on one link is swallowed, so the remaining favourites are still
					// applied.
					try
					{
						// The link id is read at getIdxFLinkId, which matches the favourite
						// cursor's projection order of favor_id, cat_id, link_id.
						linkdb.updateFavor(cursor.getInt(favordb.getIdxFLinkId()),"Y"); 
					}
					catch(Exception ex)
					{
						
					}
																											
				}while(cursor.moveToNext());
			}
		}
			
		cursor.close();
	}
	
	/**
	 * Which links match linkname is decided by getSearchLinkInfoCursor; this method only converts
	 * each returned row into a LinkInfo, keeping the cursor's order.
	 */
	public static ArrayList<LinkInfo> getSearchLinkInfo(LinkDBAdapter linkdb,String linkname)
	{
		ArrayList<LinkInfo>		items = new ArrayList<LinkInfo>();
		
		Cursor		cursor = linkdb.getSearchLinkInfoCursor(linkname);

		if ( cursor != null && cursor.getCount() > 0 )
		{
			if ( cursor.moveToFirst() ) 
			{
				do
				{
					// Argument order is link id, category id, type, name, image URL, target URL,
					// description, info columns 1 to 11 and 30, then display number and display
					// flag; it must stay in step with the LinkInfo constructor.
					LinkInfo	newItem =  new LinkInfo  (
							cursor.getInt(linkdb.getIdxLinkId())
							,cursor.getInt(linkdb.getIdxLCatId())
							,cursor.getString(linkdb.getIdxLinkType())
							,cursor.getString(linkdb.getIdxLinkName())
							,cursor.getString(linkdb.getIdxLImgUrl())
							,cursor.getString(linkdb.getIdxToUrl())
							,cursor.getString(linkdb.getIdxLinkDesc())
			
							,cursor.getString(linkdb.getIdxLinkInfo1())
							,cursor.getString(linkdb.getIdxLinkInfo2())
							,cursor.getString(linkdb.getIdxLinkInfo3())
							
							 ,cursor.getString(linkdb.getIdxLinkInfo4())
							,cursor.getString(linkdb.getIdxLinkInfo5())
							,cursor.getString(linkdb.getIdxLinkInfo6())
							
							,cursor.getString(linkdb.getIdxLinkInfo7())
							,cursor.getString(linkdb.getIdxLinkInfo8())
							,cursor.getString(linkdb.getIdxLinkInfo9())
							
							,cursor.getString(linkdb.getIdxLinkInfo10())
							,cursor.getString(linkdb.getIdxLinkInfo11())
							,cursor.getString(linkdb.getIdxLinkInfo30())
							
							,cursor.getInt(linkdb.getIdxLDispNo())
							,cursor.getInt(linkdb.getIdxLDispYn())
					);
					
					items.add(newItem);
				}while(cursor.moveToNext());
			}
		}
		else items = null;
		
		cursor.close();
		
		return items;
	}
	
	/**
	 * Same conversion as getSearchLinkInfo, but the rows come from getFavorLinkInfoCursor, which
	 * takes no argument.
	 */
	public static ArrayList<LinkInfo> getFavorLinkInfo(LinkDBAdapter linkdb)
	{
		ArrayList<LinkInfo>		items = new ArrayList<LinkInfo>();
		
		Cursor		cursor = linkdb.getFavorLinkInfoCursor();

		if ( cursor != null && cursor.getCount() > 0 )
		{
			if ( cursor.moveToFirst() ) 
			{
				do
				{
					LinkInfo	newItem =  new LinkInfo  (
							cursor.getInt(linkdb.getIdxLinkId())
							,cursor.getInt(linkdb.getIdxLCatId())
							,cursor.getString(linkdb.getIdxLinkType())
							,cursor.getString(linkdb.getIdxLinkName())
							,cursor.getString(linkdb.getIdxLImgUrl())
							,cursor.getString(linkdb.getIdxToUrl())
							,cursor.getString(linkdb.getIdxLinkDesc())
			
							,cursor.getString(linkdb.getIdxLinkInfo1())
							,cursor.getString(linkdb.getIdxLinkInfo2())
							,cursor.getString(linkdb.getIdxLinkInfo3())
							
							 ,cursor.getString(linkdb.getIdxLinkInfo4())
							,cursor.getString(linkdb.getIdxLinkInfo5())
							,cursor.getString(linkdb.getIdxLinkInfo6())
							
							,cursor.getString(linkdb.getIdxLinkInfo7())
							,cursor.getString(linkdb.getIdxLinkInfo8())
							,cursor.getString(linkdb.getIdxLinkInfo9())
							
							,cursor.getString(linkdb.getIdxLinkInfo10())
							,cursor.getString(linkdb.getIdxLinkInfo11())
							,cursor.getString(linkdb.getIdxLinkInfo30())
							
							,cursor.getInt(linkdb.getIdxLDispNo())
							,cursor.getInt(linkdb.getIdxLDispYn())
					);
					
					items.add(newItem);
				}while(cursor.moveToNext());
			}
		}
		else items = null;
		
		cursor.close();
		
		return items;
	}
	
	/**
	 * cat_id and order_by are passed unchanged to getLinkInfoCursorBySort, which decides filtering
	 * and sort; the list keeps the cursor's row order.
	 */
	public static ArrayList<LinkInfo>  getLinkListInfo(LinkDBAdapter linkdb,int cat_id,String order_by)
	{
		ArrayList<LinkInfo>		items = new ArrayList<LinkInfo>();
		
		Cursor		cursor = linkdb.getLinkInfoCursorBySort(cat_id,order_by);

		if ( cursor != null && cursor.getCount() > 0 )
		{
			if ( cursor.moveToFirst() ) 
			{
				do
				{
					LinkInfo	newItem =  new LinkInfo  (
							cursor.getInt(linkdb.getIdxLinkId())
							,cursor.getInt(linkdb.getIdxLCatId())
							,cursor.getString(linkdb.getIdxLinkType())
							,cursor.getString(linkdb.getIdxLinkName())
							,cursor.getString(linkdb.getIdxLImgUrl())
							,cursor.getString(linkdb.getIdxToUrl())
							,cursor.getString(linkdb.getIdxLinkDesc())
			
							,cursor.getString(linkdb.getIdxLinkInfo1())
							,cursor.getString(linkdb.getIdxLinkInfo2())
							,cursor.getString(linkdb.getIdxLinkInfo3())
							
							 ,cursor.getString(linkdb.getIdxLinkInfo4())
							,cursor.getString(linkdb.getIdxLinkInfo5())
							,cursor.getString(linkdb.getIdxLinkInfo6())
							
							,cursor.getString(linkdb.getIdxLinkInfo7())
							,cursor.getString(linkdb.getIdxLinkInfo8())
							,cursor.getString(linkdb.getIdxLinkInfo9())
							
							,cursor.getString(linkdb.getIdxLinkInfo10())
							,cursor.getString(linkdb.getIdxLinkInfo11())
							,cursor.getString(linkdb.getIdxLinkInfo30())
							
							,cursor.getInt(linkdb.getIdxLDispNo())
							,cursor.getInt(linkdb.getIdxLDispYn())
					);
					
					items.add(newItem);
				}while(cursor.moveToNext());
			}
		}
		else items = null;
		
		cursor.close();
		
		return items;
	}
	
	
	/**
	 * Although this looks up a single link, it loops over all rows and each row overwrites item,
	 * so if several rows match, the last is returned; with none it returns null.
	 */
	public static LinkInfo getLinkInfo(LinkDBAdapter linkdb,int link_id)
	{
		LinkInfo		item = null;
		
		Cursor		cursor = linkdb.getLinkInfo(link_id);

		if ( cursor != null && cursor.getCount() > 0 )
		{
			if ( cursor.moveToFirst() ) 
			{
				do
				{
					item =  new LinkInfo  (
							cursor.getInt(linkdb.getIdxLinkId())
							,cursor.getInt(linkdb.getIdxLCatId())
							,cursor.getString(linkdb.getIdxLinkType())
							,cursor.getString(linkdb.getIdxLinkName())
							,cursor.getString(linkdb.getIdxLImgUrl())
							,cursor.getString(linkdb.getIdxToUrl())
							,cursor.getString(linkdb.getIdxLinkDesc())
			
							,cursor.getString(linkdb.getIdxLinkInfo1())
							,cursor.getString(linkdb.getIdxLinkInfo2())
							,cursor.getString(linkdb.getIdxLinkInfo3())
							
							 ,cursor.getString(linkdb.getIdxLinkInfo4())
							,cursor.getString(linkdb.getIdxLinkInfo5())
							,cursor.getString(linkdb.getIdxLinkInfo6())
							
							,cursor.getString(linkdb.getIdxLinkInfo7())
							,cursor.getString(linkdb.getIdxLinkInfo8())
							,cursor.getString(linkdb.getIdxLinkInfo9())
							
							,cursor.getString(linkdb.getIdxLinkInfo10())
							,cursor.getString(linkdb.getIdxLinkInfo11())
							,cursor.getString(linkdb.getIdxLinkInfo30())
							
							,cursor.getInt(linkdb.getIdxLDispNo())
							,cursor.getInt(linkdb.getIdxLDispYn())
					);
				
				}while(cursor.moveToNext());
			}
		}
		else item = null;
		
		cursor.close();
		
		return item;
	}
		

}
