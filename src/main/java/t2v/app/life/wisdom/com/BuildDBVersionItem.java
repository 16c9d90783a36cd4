/*
 * Pairs an app type id with a build version number, both set by the constructor.
 */
package t2v.app.life.wisdom.com;

public class BuildDBVersionItem {
	
	public int appTypeId; 
	public int buildVersion; 
	
	public BuildDBVersionItem( int pAppTypeId, int pBuildVersion) { 

		appTypeId = pAppTypeId; 
		buildVersion = pBuildVersion; 
	}

}
