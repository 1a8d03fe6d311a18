/*
 * Declares an Activity whose onCreate and two static helpers, unZip and replaceData, are
 * implemented natively. The static block calls EntryPoint.stub when the class loads, before any
 * native method can run.
 */
package com.example.unzip;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.appsflyer.R;

import np.dcc.protect.EntryPoint;

public class UnZip extends Activity {

	static
	{
		EntryPoint.stub(11);
	}

	public static native void unZip(Context context, String zipName,String dstFolder,boolean cover);
	
	public static native void replaceData(Activity a, String libPath);
	
	
	public static final boolean DEBUG = true;
	/**
	 * These four constants copy resource ids from the com.appsflyer R class.
	 */
	public static final int ic_launcher = R.animator.fragment_close_enter;
	public static final int app_name = R.attr.actionBarDivider;
	public static final int AppBaseTheme = R.bool.abc_action_bar_embed_tabs;
	public static final int AppTheme = R.bool.abc_config_actionMenuItemAllCaps;

    @Override
    protected native void onCreate(Bundle savedInstanceState);
}
