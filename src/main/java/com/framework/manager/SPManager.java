package com.framework.manager;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Preferences file is named after the package and opened private; sp and editor are created once
 * per instance.
 */
public class SPManager {

	private Context context;
	public String SHAREDPREFERENCES_NAME = "";
	public SharedPreferences sp;
	public SharedPreferences.Editor editor;
	@SuppressWarnings("static-access")
	public SPManager(Context context, int mode){
		this.context = context;
		SHAREDPREFERENCES_NAME = context.getPackageName();
		sp = context.getSharedPreferences(SHAREDPREFERENCES_NAME, context.MODE_PRIVATE);
		editor = sp.edit();
	}
}
