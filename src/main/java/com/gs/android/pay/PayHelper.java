/*
 * Starts a purchase by packing order, role and product data into a Bundle and routing to a payment
 * screen chosen by the current platform. The role id and name come from whatever GameModel holds
 * at call time, not from parameters. Each branch records a choose_pay_type click with its own type
 * code, then navigates with the Bundle under the key payInfo. manageSub acts on only one platform.
 */
package com.gs.android.pay;

import android.app.Activity;
import android.os.Bundle;

import com.base.router.launcher.Router;
import com.gs.android.base.config.GameModel;
import com.gs.android.base.pay.CommonPayData;
import com.gs.android.base.service.GooglePayService;
import com.gs.android.base.trackdata.TrackDataApi;

import java.util.HashMap;
import java.util.Map;

public class PayHelper {
    /**
     * @param uid         user id
     * @param username    user name
     * @param cpServerId  current server id
     * @param cpServerName current server name
     * @param outTradeNo  out trade no
     * @param payData     commodity data
     * @param notifyUrl   http url for the order result notification
     * @param extensionInfo info
     */
    public void pay(
            String uid,
            String username,
            String cpServerId,
            String cpServerName,
            String outTradeNo,
            CommonPayData payData,
            String notifyUrl,
            String extensionInfo,
            GpPayType gpPayType) {
        Bundle bundle = new Bundle();
        bundle.putString("uid", uid);
        bundle.putString("username", username);
        bundle.putString("role_id", GameModel.getRoleId());
        bundle.putString("role_name", GameModel.getRoleName());
        bundle.putString("cp_server_id", cpServerId);
        bundle.putString("cp_server_name", cpServerName);
        bundle.putString("out_trade_no", outTradeNo);
        bundle.putString("notify_url", notifyUrl);
        // payData is dereferenced here, so a null payData throws before any routing or tracking
        // happens.
        bundle.putString("product_id", payData.getProductId());
        //外部附加数据
        bundle.putString("extension_info", extensionInfo);
        //用于区分是否为订阅
        bundle.putBoolean("isSubs", gpPayType == GpPayType.SUBS);
        // The screen gets the product id twice: once as a plain string above, and once inside the
        // whole serialized payData object.
        bundle.putSerializable("payData", payData);
        // The platform checks run in this fixed order and the first true one wins, so if a
        // platform reported two flags, the earlier branch would take it.
        if (GameModel.getCurrentPlatform().isOfficialPay()) {
            Map<String, String> typeMap = new HashMap<>();
            typeMap.put("type", "105");
            TrackDataApi.clickEvent("pay", "choose_pay_type", typeMap);
            Router.getInstance().build("/webPay/webPayActivity").withBundle("payInfo", bundle).navigation();
        } else if (GameModel.getCurrentPlatform().isGooglePay()) {
            Map<String, String> typeMap = new HashMap<>();
            typeMap.put("type", "101");
            TrackDataApi.clickEvent("pay", "choose_pay_type", typeMap);

            Router.getInstance().build("/pay/GPayActivity").withBundle("payInfo", bundle).navigation();
        } else if (GameModel.getCurrentPlatform().isMycardPay()) {
            Map<String, String> typeMap = new HashMap<>();
            typeMap.put("type", "103");
            TrackDataApi.clickEvent("pay", "choose_pay_type", typeMap);

            Router.getInstance().build("/pay/MPayActivity").withBundle("payInfo", bundle).navigation();
        } else if (GameModel.getCurrentPlatform().isHuaweiPay()) {
            Map<String, String> typeMap = new HashMap<>();
            typeMap.put("type", "104");
            TrackDataApi.clickEvent("pay", "choose_pay_type", typeMap);

            Router.getInstance().build("/pay/HPayActivity").withBundle("payInfo", bundle).navigation();
        } else if (GameModel.getCurrentPlatform().isQooApp()) {
            Map<String, String> typeMap = new HashMap<>();
            typeMap.put("type", "106");
            TrackDataApi.clickEvent("pay", "choose_pay_type", typeMap);

            Router.getInstance().build("/qooApp/QooAppPayActivity").withBundle("payInfo", bundle).navigation();
        } else {
            Map<String, String> typeMap = new HashMap<>();
            typeMap.put("type", "102");
            TrackDataApi.clickEvent("pay", "choose_pay_type", typeMap);

            Router.getInstance().build("/pay/OPayActivity").withBundle("payInfo", bundle).navigation();
        }
    }

    /**
     * 管理订阅
     */
    public void manageSub(Activity activity, String productId) {
        // On any other platform the call returns without doing anything and without reporting it.
        if (GameModel.getCurrentPlatform().isGooglePay()) {
            GooglePayService.INSTANCE.managerSub(activity, productId);
        }
    }
}
