/*
 * Holds the app's process-wide configuration and helper routines as static members: server
 * addresses, request parameter names, on-device paths, and a set of mutable settings that mirror a
 * private SharedPreferences file. getLinkProperty loads those settings into static fields, the
 * setters change only memory, and setLinkProperty writes them all back, so callers must load
 * before reading and save after changing. The image helpers read a local file and fall back to an
 * asset with the same file name. The interstitial ad calls all act on the static interstitialAd,
 * which must be assigned before any of them runs, and a persisted view counter decides when an ad
 * is loaded.
 */
package t2v.app.life.wisdom.com;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.ImageView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every member is static, so all callers in the process share one copy of the settings and of the
 * ad object.
 */
public class LinkApp {
	
	//TODO 1. 운영용 config set
	//운영
	public static final String CONF_SERVER_URL = "http://www.app-server.example/";
	
	
	//TODO 2. 프로그램별 config set
	//어플리케이션 명칭
	public static String LINK_DB_NAME = "lian.db";
	public static String FAVOR_DB_NAME = "favor.db";
	
	public static String WEB_FAVOR_DB_NAME = "web_favor.db";
	
	//어플리케이션 아이디 
	public static String LINK_APP_ID = "5";

	//즐겨찾기 이동
	public static String LINK_MOVE_FAVOR = "F";
	
	//마켓 타입
	private static final String CONF_MARKET_TYPE = "A";
	
	//프로그램명
	public static final String CONF_PGM_NAME = "LIAN";
	
	//어플리케이션 게시판명
	public static final String CONF_BOARD_URL = "http://www.app-server.example/adr_pboard_list.php?p_board_name=LIAN";
	public static final String CONF_BOARD_SAVE_URL = "http://www.app-server.example/adr_pboard_ok.php";
	
	//메시지보기 페이지
	public static final String CONF_BOARD_LIST_PAGE = "adr_pboard_list.php";
	public static final String CONF_BOARD_VIEW_PAGE = "adr_pboard_view.php";
	
	//현newapp 패키지 타입 및 버전 설정 url
	private static final String CONF_VERSION_URL = "http://www.app-server.example/t2v_app_version_check.php";
	//다운로드 이미지 파일 설정 URL
	private static final String CONF_DOWNIMG_URL = "http://www.app-server.example/linkinfo/";
	
	//앱설치및삭제 url
	private static final String CONF_INSTALL_COUNT_URL = "http://www.app-server.example/t2v_app_install_ok.php";
	
	//광고설정 url
	private static final String CONF_ADINFO_URL = "http://www.app-server.example/t2v_link_advert_list.php";
	private static final String CONF_ADINFO_FILENAME = "ad.xml";
	
	//공지시항 url
	public static final String CONF_NOTICE_URL = "http://www.app-server.example/t2v_app_notice_lian.php";
	
	// 에러 리턴
	public static final String CONF_ERROR_PAGE = "http://www.app-server.example";
	
	//도메인명
	public static final String CONF_DOMAIN = "http://www.app-server.example";
	
	//디바이스 메모리 설정
	static final String DEVICE_SAMSUNG = "samsung";
	//삼성 외장 메모리 경로
	static final String SAMSUNG_EX_STORAGE = "/external_sd/";
	
	//디폴트 DB 설정
	public static final String CONF_SAVEDB_URL = "/data/data/t2v.app.life.wisdom/databases/";
	public static final String CONF_SAVEDB_TMP_URL = "/data/data/t2v.app.life.wisdom/databases/tmp/";		
	public static final String CONF_AD_SAVEIMG_URL = "/data/data/t2v.app.life.wisdom/images/advert/";
	public static final String CONF_SAVEIMG_URL = "/data/data/t2v.app.life.wisdom/images/";
	
	//아이디명 명칭
	public static final String LINK_NAME_SPACE = "http://schemas.android.com/apk/res/t2v.app.life.wisdom";
	
	//commom 파라미터명
	private static String PARAM_APP_ID = "p_app_type_id";
	private static String PARAM_PGM_NAME = "p_pgmname";
	public static String PARAM_MARKET_TYPE = "p_market_type";
	private static String PARAM_COUNTER_NAME = "p_counter_name";
	/**
	 * Holds the same key text as PARAM_MODE below; getParamAdMode exposes this private copy.
	 */
	private static String PARAM_AD_MODE = "p_mode";
	
	//코멘트 전용
	public static String PARAM_MODE = "p_mode";
	public static String PARAM_MODE_WRITE = "write";
	public static String PARAM_BORARD_NAME = "p_board_name";			//게시판명
	public static String PARAM_BORARD_SUBJECT = "p_board_subject";		//게시판 제목
	public static String PARAM_BOARD_CONTENTS = "p_board_contents"; 	//게시판 내용
	public static String PARAM_BORARD_URL = "p_board_url";				//게시판 url
	public static String PARAM_BORARD_INFO1 = "p_info1";				//게시판 info1
	
	//json 파라미터명
	private static String PARAM_AD_TXT_VALUE = "text_ad";
	private static String PARAM_AD_IMG_VALUE = "img_ad";

	/**
	 * Views counted since the last ad threshold was reached; getAddViewCount raises it and
	 * getIsAddView resets it to 0.
	 */
	private static int _conf_view_count = 0;
	//카운트 기준 1:최초 2:이후
	private static int _conf_view_count_type = 1;
	/**
	 * These starting values match the defaults getLinkProperty uses when a key is absent, so the
	 * settings read the same before a first load as after loading on a fresh install.
	 */
	private static boolean _conf_manual_view = true;
	private static boolean _conf_init = true;
	private static int _conf_noti_type = 0;
	private static String _conf_noti_date = "";
	private static int _conf_version_code = 1;
	private static String _conf_version_name = "1.0.0";
	private static int _conf_build_version = 1;
	private static String _conf_update_date = "";
	private static String _conf_search_name = "";
	
	/**
	 * "Y" or "N" flag set by setUpgradeView and cleared by resetUpgradeView; unlike the fields
	 * above it is never written to preferences, so each new process starts at "N".
	 */
	private static String UPGRADE_VIEW = "N";
	
	public static final String HTTP_SVR_ERROR = "SVR_ERROR"; 
	//로그명
	public static final String LOG_TAG = "msg";
	
	//이미지 압축 파일명
	public static final String LINK_ZIP_IMGFILE = "lian_img.zip";
	
	//호출페이지 info
	public static final String LINK_CALL_PAGE_MAIN = "M";	//메인호출
	public static final String LINK_CALL_PAGE_LIST = "L";	//리스트 호출
	public static final String LINK_CALL_PAGE_SEARCH = "S";	//검색 호출
	public static final String LINK_CALL_PAGE_SCRAP = "WS";	//웹사이트 스크랩 호출
	public static final String LINK_CALL_PAGE_FAVOR = "F";	//즐겨찾기 호출
	
	//웹사이트즐겨찾기 커스텀리스트 설정
	public static final String LINK_CUSTOMLIST_CHECKABLE = "checkable";
	
	//링크 트랜섹션 타입
	public static final String LINK_TRSTYPE_UPDATE = "update";
	public static final String LINK_TRSTYPE_INSERT = "insert";
	public static final String LINK_TRSTYPE_SCRAP = "scrap";
	
	//다운 로드 타입
	public static final String LINK_DOWNLOAD_TYPE_DB = "db";
	public static final String LINK_DOWNLOAD_TYPE_IMG = "img";
	
	//광고 노출 카운트
	public static final int VIEW_COUNT_INIT = 10;
	/**
	 * Thresholds compared exactly by getIsAddView: the first ad after VIEW_COUNT_INIT counted
	 * views, each later one after VIEW_COUNT_SECOND.
	 */
	public static final int VIEW_COUNT_SECOND = 5;
	
	//프로퍼티명
	private static final String CONF_PROPERTY = "linkproperty";
	
	//admob
    public static final String ADMOB_FULL_AD_UNIT_ID = "YOUR_ADMOB_AD_UNIT_ID";
    
    // Interstitial ad
    public static InterstitialAd interstitialAd;
    
	/**
	 * Copies each persisted setting from the private "linkproperty" preferences into its static
	 * field, falling back to the field's starting value when the key is missing. It overwrites any
	 * in-memory change not yet saved, which is why the ad counter methods call it first and save
	 * straight after.
	 */
	public static void getLinkProperty(Activity act) {
		
		SharedPreferences pref = act.getSharedPreferences(CONF_PROPERTY, Activity.MODE_PRIVATE);    
		
		_conf_manual_view = pref.getBoolean("conf_manual_view", true);
		
		_conf_init = pref.getBoolean("conf_init", true);
		
		_conf_version_code = pref.getInt("conf_version_code", 1);
		
		_conf_version_name = pref.getString("conf_version_name", "1.0.0");
		_conf_build_version = pref.getInt("conf_build_version", 1);
		_conf_update_date = pref.getString("conf_update_date", "");
		
		_conf_noti_type = pref.getInt("conf_noti_type", 0);
		_conf_noti_date = pref.getString("conf_noti_date", "");
		
		_conf_search_name = pref.getString("conf_search_name", "");
		
		_conf_view_count = pref.getInt("conf_view_count", 0);
		_conf_view_count_type = pref.getInt("conf_view_count_type", 1);
		
	}
	
	/**
	 * Writes all eleven persisted fields through one editor and commits synchronously; each key
	 * must stay identical to the one read in getLinkProperty, or the saved value would be ignored
	 * on the next load.
	 */
	public static void setLinkProperty(Activity act) {
		
		SharedPreferences pref = act.getSharedPreferences(CONF_PROPERTY, Activity.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit(); 
		
		edit.putBoolean("conf_manual_view", _conf_manual_view);
		
		edit.putBoolean("conf_init", _conf_init);
		
		edit.putInt("conf_version_code", _conf_version_code);
		
		edit.putString("conf_version_name", _conf_version_name);
		edit.putInt("conf_build_version", _conf_build_version);
		edit.putString("conf_update_date", _conf_update_date);
		edit.putInt("conf_noti_type", _conf_noti_type);
		edit.putString("conf_noti_date", _conf_noti_date);
		edit.putString("conf_search_name", _conf_search_name);
		
		edit.putInt("conf_view_count", _conf_view_count);
		edit.putInt("conf_view_count_type", _conf_view_count_type);
		
		edit.commit();
		
	}
	
	/**
	 * The setters from here on change only the static field; nothing reaches storage until
	 * setLinkProperty runs.
	 */
	public static void setManualView(boolean manual_view) {
		_conf_manual_view = manual_view;
	}
	
	public static boolean getManualView() {
		return _conf_manual_view;
	}
	
	public static void setIsInit(boolean isInit) {
		_conf_init = isInit;
	}
	
	public static boolean getIsInit() {
		return _conf_init;
	}
	
	public static int getViewConut() {
		return _conf_view_count;
	}
	
	public static int getViewConutType() {
		return _conf_view_count_type;
	}
	
	public static void setViewCount(int view_count) {
		_conf_view_count = view_count;
	}
	
	public static void setViewCountType(int view_count_type) {
		_conf_view_count_type = view_count_type;
	}
	
	public static void setVersionCode(int version_code) {
		_conf_version_code = version_code;
	}
	
	public static int getVersionCode() {
		return _conf_version_code;
	}
	
	public static void setVersionName(String version_name) {
		_conf_version_name = version_name;
	}
	
	public static String getVersionName() {
		return _conf_version_name;
	}
	
	public static void setBuildVersion(int buildVersion) {
		_conf_build_version = buildVersion;
	}
	
	public static int getBuildVersion() {
		return _conf_build_version;
	}
	
	public static void setUpdateDate(String update_date) {
		_conf_update_date= update_date;
	}
	
	public static String getUpdateDate() {
		return _conf_update_date;
	}
	
	public static void setNotiDate(String noti_date) {
		_conf_noti_date= noti_date;
	}
	
	public static String getNotiDate() {
		return _conf_noti_date;
	}
	
	public static void setNotiType(int noti_type) {
		_conf_noti_type = noti_type;
	}
	
	public static int getNotiType() {
		return _conf_noti_type;
	}
	
	public static void setSearchName(String searchName) {
		_conf_search_name = searchName;
	}
	
	public static String getSearchName() {
		return _conf_search_name;
	}
	
	public static String getDownloadUrl() {
		return CONF_DOWNIMG_URL;
	}
	
	public static String getVersoinUrl() {
		return CONF_VERSION_URL;
	}
	
	public static String getBoardUrl() {
		return CONF_BOARD_URL;
	}
	
	public static String getInstallCountUrl() {
		return CONF_INSTALL_COUNT_URL;
	}
	
	public static String getAdInfoUrl() {
		return CONF_ADINFO_URL;
	}
	
	public static String getAdInfoFileName() {
		return CONF_ADINFO_FILENAME;
	}
	
	public static void setUpgradeView() {
		UPGRADE_VIEW = "Y";
	}
	
	public static void resetUpgradeView() {
		UPGRADE_VIEW = "N";
	}
	
	public static String getUpgradeView() {
		return UPGRADE_VIEW;
	}
	
	public static String getParamBoardContents() {
		return PARAM_BOARD_CONTENTS;
	}
	
	public static String getParamPgmname() {
		return PARAM_PGM_NAME;
	}
	
	public static String getT2vPgmname() {
		return CONF_PGM_NAME; 
	}
	
	public static String getMarketType() {
		return CONF_MARKET_TYPE;
	}
	
	public static String getParamCounterName() {
		return PARAM_COUNTER_NAME;
	}
	
	public static String getParamAdMode() {
		return PARAM_AD_MODE;
	}
	
	public static String getParamTxtAdValue() {
		return PARAM_AD_TXT_VALUE;
	}
	
	public static String getParamImgAdValue() {
		return PARAM_AD_IMG_VALUE;
	}
	
	public static String getParamMarketType() {
		return PARAM_MARKET_TYPE;
	}
	
	public static String getParamAppId() {
		return PARAM_APP_ID;
	}
	
	/**
	 * Builds the external storage root with a trailing slash and appends "external_sd/" when
	 * Build.DEVICE or Build.MANUFACTURER contains "samsung" in any letter case. For example, a
	 * root of "/storage" on a device whose maker is "Samsung" gives "/storage/external_sd/", and
	 * on other makers gives "/storage/".
	 */
	public static String getExternalSd() {
		String savePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
		
		if(Build.DEVICE.toLowerCase().contains(DEVICE_SAMSUNG) || Build.MANUFACTURER.toLowerCase().contains(DEVICE_SAMSUNG)) {
			savePath += "external_sd/";
		}
	
		return savePath;
	}
	
	/**
	 * Expects a JSON object whose "adimg" value is an array of objects with AD_ID, AD_TITLE,
	 * IMG_NAME, IMG_URL and TO_URL, and builds one AdImageItem per element in array order.
	 * getString returns the array as JSON text, which the JSONArray constructor parses again. Any
	 * missing key, wrong type or malformed text makes the whole call return null rather than a
	 * partial list, while an empty array gives an empty list, so callers must check for null.
	 */
	public static ArrayList<AdImageItem> parseAdImage(String adImgInfo) {
		
		ArrayList<AdImageItem> pArr = new ArrayList<AdImageItem>();
		
		try {
			JSONObject jsonObject = new JSONObject(adImgInfo);
			JSONArray jarray = new JSONArray(jsonObject.getString("adimg"));
			
			for (int i = 0; i < jarray.length(); i++) {
				AdImageItem item = new AdImageItem(jarray.getJSONObject(i).getInt("AD_ID"),
														jarray.getJSONObject(i).getString("AD_TITLE"),
														jarray.getJSONObject(i).getString("IMG_NAME"),
														jarray.getJSONObject(i).getString("IMG_URL"),
														jarray.getJSONObject(i).getString("TO_URL"));
				pArr.add(item);
				
			}
			
			return pArr;
		} catch (Exception e) {
			Log.d(LinkApp.LOG_TAG, "Ad Image Parsing Error :" + e.getMessage());
			return null;
		}
		
	}
	
	/**
	 * Opens the named asset, decodes it and puts the bitmap on the view. A missing asset is only
	 * logged and leaves the view unchanged, while undecodable data yields a null bitmap that
	 * clears it.
	 */
	public static void getAssetImage(Activity act, String uri, ImageView img) {
		
		AssetManager am = act.getAssets();
		
		try {
			InputStream is = am.open(uri);
			Bitmap bm = BitmapFactory.decodeStream(is);
			is.close();
			img.setImageBitmap(bm);
		} catch (IOException e) {
			Log.d(LinkApp.LOG_TAG, "Asset Image get Error ==>" + e.getMessage());
		}
		
	}
	
	/**
	 * Treats imgUrl as a local file path and loads it through the content resolver.
	 */
	public static void getImage(Activity act, String imgUrl, ImageView img) {
		try {

			File imgfile = new File(imgUrl);
			Uri uri = Uri.fromFile(imgfile);
            Bitmap bm = MediaStore.Images.Media.getBitmap(act.getContentResolver(),uri);
             img.setImageBitmap(bm);
             
         } catch (IOException e) {
        	 // On a read failure the view is cleared first, then filled from the asset named by
        	 // the path's last segment, e.g. "/any/dir/icon.png" falls back to asset "icon.png".
        	 // getAssetImage handles its own IOException, so the inner catch only sees other
        	 // errors.
        	 img.setImageBitmap(null);
        	 
        	 // 파일이 없으면 asset 이미지로 대체
        	 try { 
        		 getAssetImage(act, getAssetImageUrl(imgUrl) ,img);
        	 } catch (Exception ex) {
        		 Log.d(LinkApp.LOG_TAG, "Image get Error ==>" + e.getMessage());
        	 }
         }		
	}
	
	/**
	 * Returns the text after the last "/". With no "/" lastIndexOf gives -1, so the whole string
	 * comes back, and a trailing "/" gives "".
	 */
	public static String getAssetImageUrl(String url) {
		
		return url.substring(url.lastIndexOf("/") +1);
	}
	
	/**
	 * Maps any URL or path to the same file name under CONF_SAVEIMG_URL, e.g. "dir/b.jpg" becomes
	 * CONF_SAVEIMG_URL + "b.jpg", so two sources ending in the same file name share one local
	 * path.
	 */
	public static String getImageUrl(String url) {
		
		return CONF_SAVEIMG_URL + url.substring(url.lastIndexOf("/") +1);
	}
	
	/**
	 * Deletes only when the file exists; the result of delete is not checked.
	 */
	public static void removeFile(String path) {
		
		File file = new File(path);
		
		if (file.exists()) file.delete();
		
	}
	
	/**
	 * Moves by copying and then deleting, creating destDir and any missing parents first.
	 */
	public static void moveFile(String targetFileFullName, String destDir, String destFileName) {
		File targetFile = new File(targetFileFullName);
		File outDir = new File(destDir);

		try {
			if (!outDir.exists())
				outDir.mkdirs();

			InputStream is = new FileInputStream(targetFile);
			int size = is.available();
			File outfile = new File(outDir + "/" + destFileName);
			// available() only estimates the remaining bytes, so the loop reads until -1 rather
			// than trusting it. An estimate of 0 falls back to a 1024-byte buffer.
			byte[] buffer = new byte[size > 0 ? size : 1024];
			FileOutputStream fos = new FileOutputStream(outfile);
			int c;
			while ((c = is.read(buffer)) != -1) {
				fos.write(buffer, 0, c);
			}
			is.close();
			fos.close();
			// The source is deleted only after both streams close without error, so any failure
			// leaves it in place, logged but not rethrown.
			targetFile.delete();
		} catch (Exception e) {
			
			Log.d(LinkApp.LOG_TAG, "File Move Error ==>" + e.getMessage());
		}
	}
	
	/**
	 * Attaches a listener that only logs load success or failure; it must run after interstitialAd
	 * is assigned.
	 */
	public static void setAdmobAdListner() {
		
		interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.d(LOG_TAG, "onAdLoaded");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                String message = String.format("onAdFailedToLoad (%s)", getErrorReason(errorCode));
                Log.d(LOG_TAG, message);
            }
        });
		
	}
	
	/**
	 * Maps the four AdRequest error codes to text. Any other code gives "", and the log line then
	 * reads "onAdFailedToLoad ()".
	 */
	private static String getErrorReason(int errorCode) {
        String errorReason = "";
        switch(errorCode) {
            case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                errorReason = "Internal error";
                break;
            case AdRequest.ERROR_CODE_INVALID_REQUEST:
                errorReason = "Invalid request";
                break;
            case AdRequest.ERROR_CODE_NETWORK_ERROR:
                errorReason = "Network Error";
                break;
            case AdRequest.ERROR_CODE_NO_FILL:
                errorReason = "No fill";
                break;
        }
        
        return errorReason;
	}
	
	/**
	 * Starts loading with a default request; showInterstitial later shows the ad only if this load
	 * has finished.
	 */
	public static void loadInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }
	
	/**
	 * If the load has not completed, the call just logs and the ad is skipped, not queued.
	 */
	public static void showInterstitial() {
        if (interstitialAd.isLoaded()) {
        	interstitialAd.show();
        } else {
            Log.d(LOG_TAG, "Interstitial ad was not ready to be shown.");
        }
    }
	
	/**
	 * Loads settings, raises the counter by one unless it already equals the threshold for the
	 * current type (10 for type 1, 5 for type 2), then saves. Holding at the threshold keeps the
	 * value equal, so getIsAddView's exact comparison still matches. A type other than 1 or 2
	 * leaves the count unchanged.
	 */
	public static void getAddViewCount(Activity act) {
		
		LinkApp.getLinkProperty(act);
		
		int count = LinkApp.getViewConut();
		int type = LinkApp.getViewConutType();
		
		Log.d(LOG_TAG, "count :" + count);
		Log.d(LOG_TAG, "type :" + type);
		
		if (type == 1) {
			if (count != VIEW_COUNT_INIT) LinkApp.setViewCount(count + 1);
		} else if (type == 2) {
			if (count != VIEW_COUNT_SECOND) LinkApp.setViewCount(count + 1);
		}
		
		LinkApp.setLinkProperty(act);
		
	}
	
	// 최초 10회, 이후 5회마다 전면 광고를 로드
	public static boolean getIsAddView(Activity act) {
		
		// Trace from a fresh install: type 1, count 0. Ten getAddViewCount calls bring count to
		// 10, and this call then returns true, switches to type 2, resets count to 0 and starts
		// loading the ad. After that it returns true each time count reaches 5. Below the
		// threshold it returns false, and the save writes back what was loaded.
		boolean isAdView = false;
		
		LinkApp.getLinkProperty(act);
		
		int count = LinkApp.getViewConut();
		int type =  LinkApp.getViewConutType();
		
		if (type == 1) {
			if (count == VIEW_COUNT_INIT) {
				isAdView = true;
				LinkApp.setViewCountType(2);
				LinkApp.setViewCount(0);
				LinkApp.loadInterstitial();
			}
		} else if (type == 2) {
			if (count == VIEW_COUNT_SECOND) {
				isAdView = true;
				LinkApp.setViewCount(0);
				LinkApp.loadInterstitial();
			}
		}
		
		LinkApp.setLinkProperty(act);
		
		return isAdView;
	}
	
}
