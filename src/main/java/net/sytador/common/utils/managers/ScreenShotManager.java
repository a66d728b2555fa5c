/*
 * Captures the current picture of a view and records it as a page log entry. A caller passes a
 * view, a type string, an identity number and a title. The URL overload first checks the URL
 * against canWriteLog's substring rules. The view's drawing cache is cropped and handed to a
 * BitmapSaveThread, which writes a PNG into PathManager's page-log image folder on its own thread.
 * On success the path and page details go into PageLogPreference as a PageLogData; on failure only
 * the drawing cache is released. One shared instance keeps the Context it was first created with,
 * and the writer thread and clearCache use it too.
 */
package net.sytador.common.utils.managers;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import net.sytador.common.jsonentity.PageLogData;
import net.sytador.common.utils.PageWritable;

public class ScreenShotManager {
    private Context mContext;

    /**
     * Volatile so the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile ScreenShotManager sInstance = null;
    
    /**
     * URL fragments that rule a page out of logging; they are checked before writeAcessGroup, so a
     * URL matching both is not logged.
     */
    private String[] writeExceptGroup = {
    										"gmkt.inc/Mobile/Company",
    										"gmkt.inc/Mobile/CScenter",
    										"gmkt.inc/Mobile/Gbank",
    										"gmkt.inc/Mobile/Login",
    										"gmkt.inc/Mobile/Member",
    										"gmkt.inc/Mobile/My",
    										"gmkt.inc/Mobile/MyCoupon",
    										"gmkt.inc/Mobile/Order"
    };
    
    /**
     * URL fragments that let a page be logged, unless the URL also contains an entry of
     * writeExceptPages.
     */
    private String[] writeAcessGroup = {
	    									"gmkt.inc/Mobile/Goods",
	    									"gmkt.inc/Mobile/Review",
	    									"gmkt.inc/Mobile/Board",
	    									"gmkt.inc/Mobile/ShoppingBoard"
    								   };
    
    private String[] writeExceptPages = {
    										"/Goods/AllImages.aspx",
    										"/Goods/DetailOriginal.aspx",
    										"/Goods/MessagesSend.aspx",
    										"/PopPolicyNoticeExplanation.aspx",
    										"/CheckMyReView.aspx",
    										"/ReviewWrite.aspx",
    										"/MobileQdesk.aspx",
    										"/Sub/ShoppingBoardWrite.aspx",
    										"/Sub/ShoppingTalkLog"
    };
   
    
    private ScreenShotManager(Context context) {
        mContext = context;
    }

    /**
     * Only the first call builds the instance, so the Context passed on any later call is not
     * used.
     */
    public static ScreenShotManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (ScreenShotManager.class) {
                if (sInstance == null) {
                    sInstance = new ScreenShotManager(context);
                }
            }
        }

        return sInstance;
    }

    /**
     * Returns false for a null or empty URL and for any URL matching no rule; the search default
     * page is accepted before any other check. Example: "gmkt.inc/Mobile/Goods/View.aspx" matches
     * "Goods" and no excluded page, so it is true, while "gmkt.inc/Mobile/Goods/AllImages.aspx"
     * also contains "/Goods/AllImages.aspx" and is false. Matching is by substring, so
     * "gmkt.inc/Mobile/My" also excludes every MyCoupon URL.
     */
    private boolean canWriteLog(String url) {
        boolean result = false;
        
        if (!TextUtils.isEmpty(url)) {
        	if (url.contains("gmkt.inc/Mobile/Search/Default.aspx")) result = true;
        	else {
        		for (String item : writeExceptGroup) {
        			if (url.contains(item)) return result; 
        		}
        		
            	for (String item : writeAcessGroup) {
            		if (url.contains(item)) {
            			for (String subItme : writeExceptPages) {
            				if (url.contains(subItme)) {
            					return result;
            				}
            			}
            			return true;
            		}
            	}
        	}
        }
        
    	return result;
    }
    
    public void saveScreen(View container, String classType, int identity,	String title, String url) {
        if (canWriteLog(url)) {
            saveScreen(container, classType, identity, title);
        }    	     
    }

    /**
     * Saves the picture of a native page under its class, its instance and its title.
     */
    public void saveScreen(PageWritable page) {
        // The identity comes from System.identityHashCode, so repeated saves of the same page
        // object share an id; the type is the Class.toString form, which begins with "class ".
        saveScreen(page.getPageContainer(), page.getClass().toString(), System.identityHashCode(page), page.getPageTitle());
    }

    public void saveScreen(View container, String classType, int identity,	String title) {
        // The drawing cache built here stays built until the save thread reports back, on success
        // or failure.
        container.buildDrawingCache();
        Bitmap screenShot = container.getDrawingCache();
        // The copy is cut from the top-left corner to at most a square: a view taller than wide is
        // cropped, and one wider than tall keeps its own height.
        screenShot = Bitmap.createBitmap(screenShot, 0, 0, screenShot.getWidth(), Math.min(screenShot.getWidth(), screenShot.getHeight()));

        // The file is written on a new thread, and both callbacks below also run on that thread.
        new BitmapSaveThread(screenShot) {
            @Override
            public void onSaveSuccess(String path) {
                PageLogData item = new PageLogData();
                item.setId(identity);
                item.setType(classType);
                item.setImgPath(path);
                item.setTitle(title);
                item.setStateJson("");
                
                PageLogPreference.getInstance(mContext).insertItem(item);
                container.destroyDrawingCache();
            }

            @Override
            public void onSaveFail(Exception e) {
                container.destroyDrawingCache();
            }
        }.start();
    }

    /**
     * Deletes the saved page pictures. The page log entries that point at them are cleared
     * separately, through PageLogPreference.clearDatas.
     */
    public void clearCache() {
        // Only entries directly inside the page-log image folder are deleted; listFiles gives null
        // when the folder is absent, and then nothing happens.
        File[] files = new File(PathManager.getInstance(mContext).getAllocatedPageLogImgDirPath()).listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

	    /**
	     * Inner class, so it reads the manager's Context; onSaveFail runs for any exception in the
	     * try block, including one thrown from onSaveSuccess itself.
	     */
	    public abstract class BitmapSaveThread extends Thread {
	        private Bitmap mBitmap;
	
	        public BitmapSaveThread(Bitmap bit) {
	            mBitmap = bit;
	        }
	
	        public void run() {
	            try {
	                String path = PathManager.getInstance(mContext).getAllocatedPageLogImgDirPath() + "/";
	                PathManager.getInstance(mContext).makePathDir(path);
	                // Files are named "Q" plus the current time in milliseconds, with no
	                // extension.
	                String fileName = "Q" + System.currentTimeMillis();
	                String finalPath = path + fileName;
	                FileOutputStream fos = new FileOutputStream(finalPath);
	                // PNG is lossless, so the quality value of 100 does not change the output.
	                mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
	                fos.close();
	                onSaveSuccess(finalPath);
	            } catch (Exception e) {
	                e.printStackTrace();
	                onSaveFail(e);
	            }
	        }
	
	        public abstract void onSaveFail(Exception e);
	
	        public abstract void onSaveSuccess(String path);
	    }
	

}
