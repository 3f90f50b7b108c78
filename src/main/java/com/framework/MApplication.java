package com.framework;

import android.app.Application;
import android.content.Context;

import com.framework.bean.User;
import com.framework.manager.UnCatchHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Application class: holds the application context and the logged-in user for the whole app.
 */
public class MApplication extends Application {

	/** The logged-in user; null after logout. */
	public static User user;
	public static Context mContext;

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first, because the request queue, PreferenceUtil and PathUtil read it.
		mContext = getApplicationContext();
		UnCatchHandler.getHandler().setContext(this);
		Thread.setDefaultUncaughtExceptionHandler(UnCatchHandler.getHandler());
		initImageLoader();
		// An empty user id means nobody is logged in.
		user = new User().getfromsp(this);
	}

	private void initImageLoader() {
		if (ImageLoader.getInstance().isInited()) {
			return;
		}
		// No caller passes display options, so the defaults cache in memory and on disk.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisc(true).build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.defaultDisplayImageOptions(options).build();
		ImageLoader.getInstance().init(config);
	}
}
