/*
 * Base for SDK adapters bound to MainActivity. It implements ISdk with empty bodies so a subclass
 * overrides only what its platform needs, and it tracks state derived from the lifecycle. onStop
 * and onResume together record whether the activity came back from the background, and onDestroy
 * drops the activity reference. The class stays abstract because the event tracking, user center
 * and image sharing methods have no body here.
 */
package com.bilibili.warmsnow;

import android.content.Intent;
import android.os.Bundle;

import java.util.Objects;

public abstract class ASdk implements ISdk{
    protected static final String TAG = "WarmSnowSDK";
    protected MainActivity mMainActivity;
    /**
     * True between onStop and the next onResume.
     */
    private boolean mInBackground = false;
    /**
     * Example: the first onResume leaves this false; onStop followed by onResume sets it true, and
     * it stays true through later pause and resume cycles until the next onStop clears it.
     */
    protected boolean mIsFromBackground = false;
    protected PayState mPayState = PayState.NONE;    //支付状态

    /**
     * Static, so the init state is shared by every instance and outlives a recreated activity in
     * the same process.
     */
    public static SdkState mSdkState = SdkState.NONE;//SDK初始化状态

    public enum SdkState {
        NONE, INITING, INIT_SUC, INIT_FAIL //SDK初始化状态
    }

    enum PayState {
        NONE, PAYING, SUC, FAIL, ERROR, EXCEPTION, DISCARD //支付状态
    }

    public ASdk(MainActivity act) {
        // A null activity throws NullPointerException here instead of failing later on first use.
        mMainActivity = Objects.requireNonNull(act, "MainActivity MUST BE NOT NULL");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {
        mInBackground = true;
        mIsFromBackground = false;
    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onResume() {
        if (mInBackground) {
            mIsFromBackground = true;
        }

        mInBackground = false;
    }

    @Override
    public void sdkExit() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {

    }

    @Override
    public void onDestroy() {
        // Drops the reference so the destroyed activity is not held; any later use of
        // mMainActivity sees null.
        mMainActivity = null;
    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void initialize() {

    }

    @Override
    public void login() {

    }

    @Override
    public void loginWeChat() {

    }

    @Override
    public void loginQQ() {

    }

    @Override
    public void logout() {

    }

    @Override
    public void pay(String param) {

    }

    @Override
    public void exitGame() {

    }

    @Override
    public void closeAccountWithUserInfo(String gameRoleJSONString) {

    }

    @Override
    public void createRole(final String roleId, final String roleName, final String createTime) {

    }

    @Override
    public void notifyZone(final String roleId, final String roleName, final String createTime, final int lv) {

    }

    @Override
    public void levelUp(int level, final String createTime) {

    }

    @Override
    public String getSdkDeviceId() {
        // Null means this base has no device id; a subclass must override this to supply one.
        return null;
    }

    @Override
    public String getChannelId() {
        return null;
    }

    @Override
    public void uploadArchive(String localFilePath, String localArchiveDesc, long localArchiveTime){}

    @Override
    public void downloadArchive(String archiveID, String localFilePath){}

    @Override
    public void deleteArchive(String archiveID){}

    @Override
    public void fetchArchiveInfo(){}

    @Override
    public void openArchiveManager(String localFilePath, String localArchiveDesc, long localArchiveTime){}

    @Override
    public void showAgreementWithLicence(){}

    @Override
    public void showAgreementWithPrivacy(){}
}
