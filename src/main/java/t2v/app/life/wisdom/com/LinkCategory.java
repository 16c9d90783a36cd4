/*
 * Carries one category's values, set by one of two constructors and read back through getters,
 * with no other logic.
 */
package t2v.app.life.wisdom.com;

public class LinkCategory {

	int catId;
	String appName;
	String catName;
	String catDesc;
	String catInfo1;
	String catInfo2;
	String catInfo3;
	int catDispNo;
	int catDispYn;
	/**
	 * Only the ten-argument constructor sets catCnt; objects built with the nine-argument one
	 * report 0 from getCatCnt.
	 */
	int catCnt;

	/**
	 * Arguments are stored in order without any checks, so null strings pass straight through to
	 * the getters.
	 */
	public LinkCategory(int pCatId, String pAppName, String pCatName, String pCatDesc,
			String pCatInfo1, String pCatInfo2, String pCatInfo3, 
			int pCatDispNo, int pCatDispYn) 
	{
		catId = pCatId;
		appName = pAppName;
		catName = pCatName;
		catDesc = pCatDesc;
		catInfo1 = pCatInfo1;
		catInfo2 = pCatInfo2;
		catInfo3 = pCatInfo3;
		catDispNo = pCatDispNo;
		catDispYn = pCatDispYn;
	}

	public LinkCategory(int pCatId, String pAppName, String pCatName, String pCatDesc,
			String pCatInfo1, String pCatInfo2, String pCatInfo3, 
			int pCatDispNo, int pCatDispYn, int pCatCnt) 
	{
		catId = pCatId;
		appName = pAppName;
		catName = pCatName;
		catDesc = pCatDesc;
		catInfo1 = pCatInfo1;
		catInfo2 = pCatInfo2;
		catInfo3 = pCatInfo3;
		catDispNo = pCatDispNo;
		catDispYn = pCatDispYn;
		catCnt = pCatCnt;
	}

	public int getCatId() {return catId;}
	public String getAppName() {return appName;}
	public String getCatName() {return catName;}
	public String getCatDesc() {return catDesc;}
	public String getCatInfo1() {return catInfo1;}
	public String getCatInfo2() {return catInfo2;}
	public String getCatInfo3() {return catInfo3;}
	public int getDispNo() {return catDispNo;}
	public int getDispYn() {return catDispYn;}
	public int getCatCnt() {return catCnt;}


}
