/*
 * Application subclass that builds the process-wide services once at startup and hands them to
 * activities. onCreate stores the instance in the static CONTEXT field and then runs init. init
 * creates the HTTP proxy, configures the shared ImageLoader, starts location updates and
 * initializes JPush. Activities reach the proxy and the loader through getHttpProxy and
 * getImageLoader after casting their application object.
 */
package com.solvitor;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import cn.jpush.android.api.JPushInterface;
import cn.evledex.android.library.util.EvtLog;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.solvitor.app.MeetHttpProxy;
import com.solvitor.utils.MeetLocation;

public class MeetApplication extends Application {
	static final String TAG = "MeetApplication";
    /** 保留当前的 ApplicationContext */
    public static Context CONTEXT;
    public boolean isLogin = false;

    /**
     * The cast only succeeds when the manifest declares this class as the application.
     */
    public static MeetApplication getApplication(Context context) {
        return (MeetApplication) context.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before init, so CONTEXT is already non-null while the services start.
        CONTEXT = this;

        init();
        EvtLog.d(TAG, "init");
    }
    
    private MeetHttpProxy mHttpProxy;
    private ImageLoader mImageLoader;
	/**
	 * The HTTP API is created with the package and version identifier built by getVersionString.
	 */
	private void init() {
		
		//init httpProxy
		mHttpProxy = new MeetHttpProxy(MeetHttpProxy.createHttpApi(getVersionString(this), false));
		
		// init imageloader
		mImageLoader = ImageLoader.getInstance();
		// Thread.NORM_PRIORITY is 5, so loader threads run at priority 3. LIFO loads the most
		// recently requested images first. Only one size of each image is kept in the memory
		// cache.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
			.threadPriority(Thread.NORM_PRIORITY - 2)
			.denyCacheImageMultipleSizesInMemory()
			.diskCacheFileNameGenerator(new Md5FileNameGenerator())
			.tasksProcessingOrder(QueueProcessingType.LIFO)
			.build();
		// mImageLoader holds this same singleton, so the configuration also applies to the loader
		// returned by getImageLoader.
		ImageLoader.getInstance().init(config);
		
		//init location
		MeetLocation.getInstance(getApplicationContext()).startLocate();
		
		//init jpush
		JPushInterface.setDebugMode(true);
		JPushInterface.init(this);
	}
    
    @Override
    public void onTerminate() {
        super.onTerminate();
    }
    
    /**
     * Joins the package name and versionCode with a colon; versionCode 12 gives "<package>:12".
     */
    private String getVersionString(Context context) {
        try {
        	String pkName = this.getPackageName();
            PackageInfo pi = context.getPackageManager().getPackageInfo(pkName, 0);
            return pkName + ":" + pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            EvtLog.e(TAG, "Could not retrieve package info", e);
            // Rethrown unchecked, so a missing package record aborts application startup.
            throw new RuntimeException(e);
        }
    }
    
    public MeetHttpProxy getHttpProxy() {
    	return mHttpProxy;
    }
    
    public ImageLoader getImageLoader() {
    	return mImageLoader;
    }
}
