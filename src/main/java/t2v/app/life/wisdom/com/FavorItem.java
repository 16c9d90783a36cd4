/*
 * Holds a favorite's id with the category and link ids it refers to.
 */
package t2v.app.life.wisdom.com;

public class FavorItem {
	
	int favorId;
	int linkId;
	int catId;
	
	// Constructor
	
	public FavorItem(int pFavorId, int pCatId, int pLinkId) { 

		// Arguments come as favor, category, link, not in field order.
		this.favorId   = pFavorId; 
		this.catId  = pCatId; 
		this.linkId   = pLinkId; 		
	}
	
	// Getter 
	
    public int getFavorId() {
  	
  	   return this.favorId;
     }

    public int getFavorLinkId() {
  	
  	   return this.linkId;
     }

    public int getFavorCatId() {
  	
  	   return this.catId;
     }    

}
