/*
 * Turns a MotionEvent into readable labels for its input device name, its source and the tool type
 * of its first pointer. Each method catches every Throwable and falls back to "Unknown", so no
 * call passes an exception to its caller.
 */
package com.calvalio.base.sm;

import android.view.InputDevice;
import android.view.MotionEvent;

public class TouchEventUtil {

    /**
     * A null event gives "Unknown". An event whose device id has no matching InputDevice gives
     * "Virtual Device".
     */
    public static String getDeviceName(MotionEvent event) {
        if (event == null) {
            return "Unknown";
        }
        try {
            InputDevice device = InputDevice.getDevice(event.getDeviceId());
            if (device != null) {
                return device.getName();
            }
            return "Virtual Device";
        } catch (Throwable e) {
        }
        return "Unknown";
    }

    public static String getSource(MotionEvent event) {
        if (event == null) {
            return "Unknown";
        }
        try {
            // Compares the whole source value, so only an exact match with one listed constant
            // gives a name. Any other value, including a mix of several source flags, ends in
            // "Unknown".
            switch (event.getSource()) {
                case InputDevice.SOURCE_KEYBOARD:
                    return "Keyboard";
                case InputDevice.SOURCE_DPAD:
                    return "D-Pad";
                case InputDevice.SOURCE_GAMEPAD:
                    return "Gamepad";
                case InputDevice.SOURCE_TOUCHSCREEN:
                    return "Touchscreen";
                case InputDevice.SOURCE_MOUSE:
                    return "Mouse";
                case InputDevice.SOURCE_STYLUS:
                    return "Stylus";
                case InputDevice.SOURCE_TRACKBALL:
                    return "Trackball";
                case InputDevice.SOURCE_TOUCH_NAVIGATION:
                    return "Touch Navigation";
                case InputDevice.SOURCE_ROTARY_ENCODER:
                    return "Rotary Encoder";
                case InputDevice.SOURCE_JOYSTICK:
                    return "Joystick";
            }
        } catch (Throwable e) {
        }
        return "Unknown";
    }

    public static String getToolType(MotionEvent event) {
        // There is no null check here: a null event throws inside the try and is caught, returning
        // "Unknown". Only pointer index 0 is read, so on multi-touch events the tools of the other
        // pointers are ignored.
        try {
            switch (event.getToolType(0)) {
                case MotionEvent.TOOL_TYPE_FINGER:
                    return "Finger";
                case MotionEvent.TOOL_TYPE_STYLUS:
                    return "Stylus";
                case MotionEvent.TOOL_TYPE_MOUSE:
                    return "Mouse";
                case MotionEvent.TOOL_TYPE_ERASER:
                    return "Eraser";
            }
        } catch (Throwable e) {
        }
        return "Unknown";
    }

}
