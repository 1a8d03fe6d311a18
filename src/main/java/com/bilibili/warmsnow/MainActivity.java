package com.bilibili.warmsnow;

import android.content.Intent;
import android.os.Bundle;

import com.unity3d.player.UnityPlayerActivity;

import np.dcc.protect.EntryPoint;

public class MainActivity extends UnityPlayerActivity{
	static {
		EntryPoint.stub(10);
	}

	protected static String TAG = "MainActivity";

	protected Sdk mSdk = null;
	protected UnityAgent mUnityAgent = null;

	/**
	 * These methods are native, so their bodies are bound at run time from a native library rather
	 * than written in Java.
	 */
	@Override
	protected native void onCreate(final Bundle savedInstanceState);

	@Override
	protected native void onActivityResult(final int requestCode, final int resultCode, final Intent data);

	@Override
	protected native void onStart();

	@Override
	protected native void onStop();

	@Override
	protected native void onRestart();

	@Override
	protected native void onResume();

	@Override
	protected native void onPause();

	@Override
	protected native void onSaveInstanceState(final Bundle outState);

	@Override
	protected native void onDestroy();

	@Override
	protected native void onNewIntent(final Intent intent);

	native void logout();

	native void exitGame();

	/**
	 * Declared to return ISdk, while the mSdk field is typed Sdk.
	 */
	public native ISdk getSdk();
}
