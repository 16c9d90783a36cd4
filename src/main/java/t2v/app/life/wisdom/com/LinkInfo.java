/*
 * Carries one link entry's values, all passed to a single constructor and read back through
 * getters. There are no setters and the fields are private, so an instance never changes after
 * construction.
 */
package t2v.app.life.wisdom.com;

public class LinkInfo {

	private int linkId;

	private int catId;

	private String linkType;

	private String linkName;

	private String imgUrl;

	private String toUrl;

	private String linkDesc;

	private String linkInfo1;

	private String linkInfo2;

	private String linkInfo3;

	private String linkInfo4;

	private String linkInfo5;

	private String linkInfo6;

	private String linkInfo7;

	private String linkInfo8;

	private String linkInfo9;

	private String linkInfo10;

	private String linkInfo11;

	private String linkInfo30;

	private int dispNo;

	private int dispYn;


	/**
	 * The twenty-one positional arguments map one-to-one onto the fields in declaration order.
	 * Many share the String type, so swapping two of them still compiles. Nothing is checked, so
	 * nulls reach the getters exactly as given.
	 */
	public LinkInfo(int pLinkId, int pCatId, String pLinkType, String pLinkName, 
			String pImgUrl, String pToUrl, String pLinkDesc, 
			String pLinkInfo1, String pLinkInfo2, String pLinkInfo3,
			String pLinkInfo4, String pLinkInfo5, String pLinkInfo6, 
			String pLinkInfo7, String pLinkInfo8, String pLinkInfo9, 
			String pLinkInfo10, String pLinkInfo11, String pLinkInfo30, 
			int pDispNo, int pDispYn) 
	{
		linkId = pLinkId;
		catId = pCatId;
		linkType = pLinkType;
		linkName = pLinkName;
		imgUrl = pImgUrl;
		toUrl = pToUrl;
		linkDesc = pLinkDesc;
		linkInfo1 = pLinkInfo1;
		linkInfo2 = pLinkInfo2;
		linkInfo3 = pLinkInfo3;
		linkInfo4 = pLinkInfo4;
		linkInfo5 = pLinkInfo5;
		linkInfo6 = pLinkInfo6;
		linkInfo7 = pLinkInfo7;
		linkInfo8 = pLinkInfo8;
		linkInfo9 = pLinkInfo9;
		linkInfo10 = pLinkInfo10;
		linkInfo11 = pLinkInfo11;
		linkInfo30 = pLinkInfo30;
		dispNo = pDispNo;
		dispYn = pDispYn;
	}

	public int getLinkId() {return linkId;}

	public int getCatId() {return catId;}

	public String getLinkType() {return linkType;}

	public String getLinkName() {return linkName;}

	/**
	 * The getter name differs from the field: it returns imgUrl exactly as stored, with no path
	 * mapping.
	 */
	public String getImageUrl() {return imgUrl;}

	public String getToUrl() {return toUrl;}

	public String getLinkDesc() {return linkDesc;}

	public String getLinkInfo1() {return linkInfo1;}

	public String getLinkInfo2() {return linkInfo2;}

	public String getLinkInfo3() {return linkInfo3;}

	public String getLinkInfo4() {return linkInfo4;}

	public String getLinkInfo5() {return linkInfo5;}

	public String getLinkInfo6() {return linkInfo6;}

	public String getLinkInfo7() {return linkInfo7;}

	public String getLinkInfo8() {return linkInfo8;}

	public String getLinkInfo9() {return linkInfo9;}

	public String getLinkInfo10() {return linkInfo10;}

	public String getLinkInfo11() {return linkInfo11;}

	public String getLinkInfo30() {return linkInfo30;}

	/**
	 * dispNo and dispYn are plain ints stored as given; no range is enforced here.
	 */
	public int getDispNo() {return dispNo;}

	public int getDispYn() {return dispYn;}

}
