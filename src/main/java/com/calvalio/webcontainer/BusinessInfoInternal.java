/*
 * Builds the JSON-shaped strings that the H5 side receives for device, game and user information.
 * Values come from GameModel, UserModel and the Application returned by WebContainCommonUtils.
 * Each method writes keys and quoted values into a StringBuilder by hand, so every value, numbers
 * included, reaches JS as a string. getDeviceInfo gets its status bar height from
 * getStatusBarHeight, which falls back in two steps when the system dimension cannot be read.
 */
package com.calvalio.webcontainer;

import android.content.res.Resources;

import com.gs.android.base.config.GameModel;
import com.gs.android.base.model.User;
import com.gs.android.base.model.UserModel;
import com.gs.android.base.utils.DensityUtil;
import com.calvalio.webcontainer.util.WebContainCommonUtils;

/**
 * 意图：负责为H5对外提供用户信息、设备信息、游戏信息的接口
 */
public class BusinessInfoInternal {


    /**
     * 拼接设备信息返回给JS
     */
    public static String getDeviceInfo() {

        // The output looks like {"os_name":"Android","os_version": "...", ... ,"statusBarHeight":
        // "72"}. Values are appended as they are with no escaping, so the result parses as JSON
        // only while no value contains a quote or a backslash.
        StringBuilder deviceInfo=new StringBuilder();
        deviceInfo.append("{");
        deviceInfo.append("\"");
        deviceInfo.append("os_name");
        deviceInfo.append("\":\"");
        deviceInfo.append("Android");
        deviceInfo.append("\",");

        deviceInfo.append("\"");
        deviceInfo.append("os_version");
        deviceInfo.append("\": \"");
        deviceInfo.append(GameModel.getPfVer());
        deviceInfo.append("\",");

        deviceInfo.append("\"");
        deviceInfo.append("network_type");
        deviceInfo.append("\": \"");
        deviceInfo.append(GameModel.getNet());
        deviceInfo.append("\",");

        deviceInfo.append("\"");
        deviceInfo.append("brand");
        deviceInfo.append("\": \"");
        deviceInfo.append(GameModel.getBrand());
        deviceInfo.append("\",");

        deviceInfo.append("\"");
        deviceInfo.append("model");
        deviceInfo.append("\": \"");
        deviceInfo.append(GameModel.getModel());
        deviceInfo.append("\",");

        deviceInfo.append("\"");
        deviceInfo.append("statusBarHeight");
        deviceInfo.append("\": \"");
        // The int height is wrapped in quotes, so JS gets a string such as "72" and has to convert
        // it before doing arithmetic.
        deviceInfo.append(getStatusBarHeight());
        deviceInfo.append("\"");

        deviceInfo.append("}");
        return deviceInfo.toString();
    }

    /**
     * 获取游戏信息
     */
    public static String getGameInfo() {

        StringBuilder gameInfo=new StringBuilder();
        // Only the first key is written with no space after the colon; the other keys use ": ",
        // and JSON parsers accept either form.
        gameInfo.append("{");
        gameInfo.append("\"");
        gameInfo.append("sdk_type");
        gameInfo.append("\":\"");
        gameInfo.append(GameModel.getPlatformType());
        gameInfo.append("\",");

        gameInfo.append("\"");
        gameInfo.append("channelid");
        gameInfo.append("\": \"");
        gameInfo.append(GameModel.getChannelId());
        gameInfo.append("\",");

        gameInfo.append("\"");
        gameInfo.append("cpid");
        gameInfo.append("\": \"");
        gameInfo.append(GameModel.getMerchantId());
        gameInfo.append("\",");

        gameInfo.append("\"");
        gameInfo.append("appid");
        gameInfo.append("\": \"");
        gameInfo.append(GameModel.getAppId());
        gameInfo.append("\",");


        gameInfo.append("\"");
        gameInfo.append("app_name");
        gameInfo.append("\": \"");
        // loadLabel resolves the app's display label through the PackageManager and returns the
        // package name when the app has no label.
        gameInfo.append(WebContainCommonUtils.getApplication().getApplicationInfo().loadLabel(WebContainCommonUtils.getApplication().getPackageManager()));
        gameInfo.append("\",");

        gameInfo.append("\"");
        gameInfo.append("package_name");
        gameInfo.append("\": \"");
        gameInfo.append(WebContainCommonUtils.getApplication().getPackageName());
        gameInfo.append("\",");

        gameInfo.append("\"");
        gameInfo.append("serverid");
        gameInfo.append("\": \"");
        gameInfo.append(GameModel.getServerId());
        gameInfo.append("\",");

        gameInfo.append("\"");
        gameInfo.append("app_ver");
        gameInfo.append("\": \"");
        gameInfo.append(GameModel.getAppVer());
        // The last field has no trailing comma, so a new field added after it needs this comma
        // added as well.
        gameInfo.append("\"");
        gameInfo.append("}");
        return gameInfo.toString();

    }


    /**
     * 读取状态栏高度
     * @return 状态栏高度
     */
    private static int getStatusBarHeight(){
        // Reads the framework's status_bar_height dimension in pixels. getIdentifier returns 0
        // when the name is missing, and getDimensionPixelSize then throws, which drops into the
        // fallback.
        try {
            Resources resources=Resources.getSystem();
            int resourcesId=resources.getIdentifier("status_bar_height","dimen","android");
            return resources.getDimensionPixelSize(resourcesId);
        }catch (Exception e){
            try {
               // First fallback: DensityUtil converts 48 dp to pixels for the Application's
               // display.
               return DensityUtil.dip2px(WebContainCommonUtils.getApplication(), 48.0F);
            }catch (Exception e1){
                // Last fallback, used when the Application lookup or the conversion also throws: a
                // fixed pixel value.
                return 108;
            }
        }
    }


    /**
     * 获取用户信息
     */
    public static String getUserInfo() {

        // With no logged-in user the method returns an empty string instead of JSON, so a caller
        // that parses the result must check for "" first.
        User user = UserModel.getInstance().getUser();

        if (user == null) {
            return "";
        }


        StringBuilder userInfo=new StringBuilder();
        userInfo.append("{");
        userInfo.append("\"");
        userInfo.append("token");
        userInfo.append("\":\"");
        userInfo.append(user.getAccessKey());
        userInfo.append("\",");

        userInfo.append("\"");
        userInfo.append("role_name");
        userInfo.append("\": \"");
        userInfo.append(GameModel.getRoleName());
        userInfo.append("\",");

        userInfo.append("\"");
        userInfo.append("role_level");
        userInfo.append("\": \"");
        // role_level is always sent as an empty string.
        userInfo.append("");
        userInfo.append("\",");

        userInfo.append("\"");
        userInfo.append("cp_id");
        userInfo.append("\": \"");
        // cp_id carries the server id and cp_name the server name from GameModel. getGameInfo
        // sends the same server id under serverid.
        userInfo.append(GameModel.getServerId());
        userInfo.append("\",");

        userInfo.append("\"");
        userInfo.append("cp_name");
        userInfo.append("\": \"");
        userInfo.append(GameModel.getServerName());
        userInfo.append("\",");

        userInfo.append("\"");
        userInfo.append("uid");
        userInfo.append("\": \"");
        userInfo.append(user.getUid());
        userInfo.append("\"");
        userInfo.append("}");
        return userInfo.toString();

    }
}
