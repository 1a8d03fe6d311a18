/*
 * The Unity game activity. It owns one Sdk and one UnityAgent and forwards its lifecycle callbacks
 * to the Sdk, each after the Unity superclass has handled it. Logout and exit requests also go to
 * the Sdk, and exitGame then closes the activity.
 */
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

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Built right after super.onCreate; every forwarding method below calls mSdk without a
		// null check and relies on this having run first.
		mSdk = new Sdk(this);
		mUnityAgent = new UnityAgent(this);
		mSdk.onCreate(savedInstanceState);
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		mSdk.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onStart() {
		super.onStart();
		mSdk.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		mSdk.onStop();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		mSdk.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mSdk.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mSdk.onPause();
	}

	@Override
	protected void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
		mSdk.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mSdk.onDestroy();
	}

	@Override
	protected void onNewIntent(final Intent intent) {
		super.onNewIntent(intent);
		mSdk.onNewIntent(intent);
	}

	void logout() {
		mSdk.logout();
	}

	void exitGame() {
		mSdk.exitGame();
		// Finishes only after the Sdk has handled the exit, so the Sdk still has a live activity
		// while it does so.
		finish();
	}

	/**
	 * Callers see the Sdk only through the ISdk interface.
	 */
	public ISdk getSdk() {
		return mSdk;
	}
}
