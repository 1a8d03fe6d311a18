package com.base.bridge;

/**
 * Reply of a module method call: code 0 is success, 1 is failure. toString gives its JSON,
 * {"code":..,"msg":..,"data":..}, with data left out when there is none.
 */
public class InvocationResultBean {
    private int code;
    private String msg;
    private Object data;

    public InvocationResultBean(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public InvocationResultBean(Object result) {
        this(0, "success");
        this.data = result;
    }

    @Override
    public String toString() {
        return NativeBridgeManager.getJson().toJson(this);
    }
}
