/*
 * Holds one advert's id, title, image file name, image URL and link target; getAdImageUrl returns
 * the stored image URL.
 */
package t2v.app.life.wisdom.com;

public class AdImageItem {
	
	public int imgId; 
	public String adTitle; 
	public String imgName; 
	public String imgUrl; 
	public String toUrl; 
	
	public AdImageItem( int pImgId, String pAdTitle, String pImgName, String pImgUrl, String pToUrl) { 

		imgId = pImgId; 
		adTitle = pAdTitle; 
		imgName = pImgName; 
		imgUrl = pImgUrl;
		toUrl = pToUrl;
	}
	
	public String getAdImageUrl() {

		return imgUrl;
	}
	

}
