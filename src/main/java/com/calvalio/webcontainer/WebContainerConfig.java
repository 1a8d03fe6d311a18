/*
 * Base configuration for the web container, with default values that a subclass can override: size
 * model, container size, close button, toolbar, extra-parameter handling and the BusinessInfo
 * supplier. The class is abstract but declares no abstract methods, so a subclass overrides only
 * the values it needs to change.
 */
package com.calvalio.webcontainer;

import java.util.HashMap;
import java.util.Map;

public abstract class WebContainerConfig {

    public int sizeModel() {
        return 4;
    }

    public int containerWidth() {
        return 0;
    }

    public int containerHeight() {
        return 0;
    }

    public boolean enableClose() {
        return false;
    }

    public boolean showToolbar() {
        return true;
    }


    /**
     * 是否自动拼装参数
     */
    public boolean autoCarryExtraParams(){
        return false;
    }


    /**
     * 匹配白名单中的链接
     */
    public boolean matchingWhiteUrlList(){
        return false;
    }

    /**
     * 返回额外附加参数
     */
    public Map<String, String> extraParams(){
        return new HashMap<>();
    }

    public Object urlExtraParamsObject(){

        // The object is created by reflection from a class name. It returns null when the class is
        // missing, not accessible, or cannot be instantiated; any other exception propagates to
        // the caller.
        try {
            //通过反射创建实例
            return Class.forName("com.calvalio.base.model.UpDataModel").newInstance();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
        return null;
    }

    public BusinessInfo businessInfo(){

        // Each override only calls super, so the returned object behaves exactly as BusinessInfo's
        // own methods do.
        BusinessInfo businessInfo=new BusinessInfo() {


            @Override
            public String getDeviceInfo() {
                return super.getDeviceInfo();
            }

            @Override
            public String getGameInfo() {
                return super.getGameInfo();
            }

            @Override
            public String getUserInfo() {
                return super.getUserInfo();
            }
        };
        return businessInfo;
    }

}
