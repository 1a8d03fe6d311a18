/*
 * Declares everything the game activity can ask of a platform SDK. It covers lifecycle callbacks,
 * most of which MainActivity forwards, and also account, payment, role reporting, event tracking,
 * sharing, archive and agreement actions. ASdk gives empty defaults for all of these except
 * appsflyerTrackEven, openUserCenter and shareImg.
 */
package com.bilibili.warmsnow;

import android.content.Intent;
import android.os.Bundle;

public interface ISdk {
    void onCreate(final Bundle savedInstanceState);

    void onActivityResult(final int requestCode, final int resultCode, final Intent data);

    void onStart();

    void onStop();

    void onRestart();

    void onResume();

    /**
     * Separate from exitGame; MainActivity calls only exitGame, followed by finish.
     */
    void sdkExit();

    void onPause();

    void onSaveInstanceState(final Bundle outState);

    /**
     * MainActivity does not forward this callback, so only code that calls it directly reaches it.
     */
    void onRestoreInstanceState(final Bundle savedInstanceState);

    void onDestroy();

    void onNewIntent(final Intent intent);

    void initialize();

    void login();

    void loginWeChat();

    void loginQQ();

    void logout();

    void closeAccountWithUserInfo(final String gameRoleJSONString);

    void createRole(final String roleId, final String roleName, final String createTime);

    void notifyZone(final String roleId, final String roleName, final String createTime, final int lv);

    void levelUp(final int level, final String createTime);

    void appsflyerTrackEven(final String eventName);

    /**
     * The payment request is passed as one string, which the implementation parses itself.
     */
    void pay(final String paymentInfo);

    void exitGame();

    void openUserCenter(final String userName, final String userId);

    void shareImg(final String imgPath, final String title, final String desc, final String url);

    /**
     * ASdk returns null for both getSdkDeviceId and getChannelId, so callers must handle a missing
     * value.
     */
    String getSdkDeviceId();

    String getChannelId();

    void uploadArchive(String localFilePath, String localArchiveDesc, long localArchiveTime);

    void downloadArchive(String archiveID, String localFilePath);

    void deleteArchive(String archiveID);

    void fetchArchiveInfo();

    void openArchiveManager(String localFilePath, String localArchiveDesc, long localArchiveTime);

    void showAgreementWithLicence();

    void showAgreementWithPrivacy();
}
