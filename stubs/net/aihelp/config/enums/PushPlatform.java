// Stands in for the AIHelp customer-service SDK (net.aihelp), which can't be had here.
package net.aihelp.config.enums;

public enum PushPlatform {
    FIREBASE
}
