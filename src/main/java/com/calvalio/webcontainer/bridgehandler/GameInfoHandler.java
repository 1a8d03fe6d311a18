package com.calvalio.webcontainer.bridgehandler;

import android.content.Context;

import com.calvalio.webcontainer.BusinessInfoInternal;
import com.calvalio.webcontainer.jsbridge.JSBridgeHandler;
import com.calvalio.webcontainer.jsbridge.JSCallBackFunction;

/**
 * Answers with the given game info, or with the current one when none was given.
 */
public class GameInfoHandler extends JSBridgeHandler {

    private final String gameInfo;

    public GameInfoHandler() {
        this(null);
    }

    public GameInfoHandler(String gameInfo) {
        this.gameInfo = gameInfo;
    }

    @Override
    public void handler(Context context, String data, JSCallBackFunction function) {
        function.onCallBack(gameInfo != null ? gameInfo : BusinessInfoInternal.getGameInfo());
    }
}
