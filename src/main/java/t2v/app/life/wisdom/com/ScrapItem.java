/*
 * Carries one scrap entry's id, name, description, URL and creation value, set once in the
 * constructor and read through getters.
 */
package t2v.app.life.wisdom.com;

public class ScrapItem {

	int favorId;
	String favorName;
	String favorDesc;
	String favorUrl;
	/**
	 * Boxed Long, so it may be null, and unboxing a null throws.
	 */
	Long creDate;
	
	public ScrapItem(int pFavorId, String pFavorName, String pFavorDesc, String pFavorUrl, Long pCredate) {
		
		favorId = pFavorId;
		favorName = pFavorName;
		favorDesc = pFavorDesc;
		favorUrl = pFavorUrl;
		creDate = pCredate;

	}
	
	public int getFavorId() {return favorId;}
	public String getFavorName() {return favorName;}
	public String getFavorDesc() {return favorDesc;}
	public String getFavorUrl() {return favorUrl;}
	public Long getCreDate() {return creDate;}
	
}
