/*
 * Supplies the path-to-class map that Router.init copies into its own map with one putAll, so
 * entries must be in place before that call and later changes to ROUTES never reach navigation. A
 * postcard's path is looked up by exact, case-sensitive string equality. The class found then
 * decides the handling: an Activity subclass is started with the postcard's extras, and any other
 * class is created once and cached as a service.
 */
package com.base.router;

import java.util.HashMap;
import java.util.Map;

/**
 * The routes of the app, path -> class name, read by Router.init. Class names are strings, so a
 * route whose class is not built yet is lost at navigation time instead of breaking the build.
 * Routes of other platforms' pay and services stay out: their callers treat a lost route as "not
 * on this platform".
 */
public final class RouteTable {

    /**
     * Filled by the static block below, which runs once when the class is first used, for example
     * when Router.init reads ROUTES. Keys are unique in a map, so putting the same path again
     * would silently keep only the last class name.
     */
    public static final Map<String, String> ROUTES = new HashMap<>();

    static {
        // services
        ROUTES.put("/aiHelp/aiHelpService", "com.gs.android.aihelplib.AiHelpServiceImpl");
        // Class.forName loads this name exactly as written; a misspelled or absent class makes
        // Router call onLost and return null, the same as an unknown path.
        ROUTES.put("/announcement/AnnouncementService", "com.calvalio.announcement.AnnouncementServiceImpl");
        ROUTES.put("/cloudStorage/cloudStorageService", "com.gs.android.cloudstorage.CloudStorageServiceImpl");
        ROUTES.put("/dc/service", "com.gs.android.dc.DcServiceImpl");
        // Service instances are cached by class name, so every later lookup of this path returns
        // the object built on the first call, initialised with that first caller's context, or
        // with the application when it passed none.
        ROUTES.put("/emailOrTelLogin/LoginService", "com.gs.android.accountloginlib.LoginServiceImpl");
        ROUTES.put("/facebookLogin/FaceBookLoginService", "com.gs.android.facebookloginlib.FaceBookLoginServiceImpl");
        ROUTES.put("/forgetPwd/ForgetPwdService", "com.gs.android.forgetpwdlib.ForgetPwdServiceImpl");
        ROUTES.put("/firebase/firebaseService", "com.gs.android.firebaselib.FirebaseServiceImpl");
        ROUTES.put("/license/licenseService", "com.gs.android.googlepurchasecert.LicenseServiceImpl");
        // A service class needs a no-argument constructor reachable by reflection; if creating it
        // or calling its public init(Context) fails, Router throws IllegalStateException instead
        // of calling onLost.
        ROUTES.put("/pay/googlePayService", "com.gs.android.anonymous.GooglePayServiceImpl");
        // Paths are plain keys with no naming rule, so one ending in Impl still resolves; callers
        // must pass the path exactly as written here.
        ROUTES.put("/pushauthlib/PushAuthServiceImpl", "com.gs.android.pushauthlib.PushAuthServiceImpl");
        ROUTES.put("/twitterLogin/TwitterLoginService", "com.gs.android.twitterloginlib.TwitterLoginImpl");
        ROUTES.put("/userCenter/service", "com.gs.android.usercenterlib.service.UserCenterServiceImpl");
        ROUTES.put("/userInforBind/UserInformationBindService", "com.gs.android.userinforbind.UserInformationBindImpl");

        // screens
        ROUTES.put("/announcement/AnnouncementActivity", "com.calvalio.announcement.AnnouncementActivity");
        // Router tells screens from services by whether the class extends Activity, not by this
        // grouping or the path, and it returns null for a screen after starting it.
        ROUTES.put("/appleLogin/AppleLoginActivity", "com.gs.android.appleloginlib.AppleLoginActivity");
        ROUTES.put("/googleLogin/GoogleLoginActivity", "com.gs.android.googlelogin.GoogleLoginActivity");
        ROUTES.put("/facebookLogin/FacebookLoginActivity", "com.gs.android.facebookloginlib.FaceBookLoginActivity");
        ROUTES.put("/twitterLogin/TwitterLoginActivity", "com.gs.android.twitterloginlib.TwitterLoginActivity");
        ROUTES.put("/emailRegistration/EmailRegConfirmActivity", "com.gs.android.accountreg.activity.EmailRegConfirmActivity");
        // The key need not repeat the class name: this path opens EmailRegSuccessActivity, so the
        // path strings callers pass must stay in step with the key, not with the class.
        ROUTES.put("/emailRegistration/EmailRegSuccess", "com.gs.android.accountreg.activity.EmailRegSuccessActivity");
        ROUTES.put("/forgetPwd/ForgetPwdActivity", "com.gs.android.forgetpwdlib.activity.ForgetEmailPwdActivity");
        ROUTES.put("/forgetPwd/ForgetEmailPwdCaptchaConfirmActivity", "com.gs.android.forgetpwdlib.activity.ForgetEmailPwdCaptchaConfirmActivity");
        ROUTES.put("/forgetPwd/ForgetPwdResetPwdActivity", "com.gs.android.forgetpwdlib.activity.ForgetPwdResetPwdActivity");
        ROUTES.put("/forgetPwd/ForgetPwdResetPwdWithTelActivity", "com.gs.android.forgetpwdlib.activity.ForgetPwdResetPwdWithTelActivity");
        ROUTES.put("/forgetPwd/ForgetPwdResetSuccessActivity", "com.gs.android.forgetpwdlib.activity.ForgetPwdResetSuccessActivity");
        ROUTES.put("/forgetPwd/ForgetPwdVerifyWithTelActivity", "com.gs.android.forgetpwdlib.activity.ForgetPwdVerifyWithTelActivity");
        // Started from a non-Activity context, or with none so the application is used, the intent
        // gets FLAG_ACTIVITY_NEW_TASK; a result comes back only when an Activity is passed with a
        // request code of 0 or more.
        ROUTES.put("/loginMenu/LoginMenuActivity", "com.gs.android.menu.LoginMenuActivity");
        ROUTES.put("/loginMenu/WelcomeActivity", "com.gs.android.menu.WelcomeActivity");
        ROUTES.put("/loginMenu/GuardianCertificationEmailVerifyActivity", "com.gs.android.menu.contracts.GuardianCertificationEmailVerifyActivity");
        ROUTES.put("/loginMenu/GuardianCertificationEmailVerifyFailActivity", "com.gs.android.menu.contracts.GuardianCertificationEmailVerifyFailActivity");
        ROUTES.put("/loginMenu/PreLoginContractsActivity", "com.gs.android.menu.contracts.PreLoginContractsActivity");
        ROUTES.put("/loginMenu/GuardianCertificationEmailInputActivity", "com.gs.android.menu.contracts.GuardianCertificationEmailInputActivity");
        ROUTES.put("/loginMenu/GuardianCertificationRefuseActivity", "com.gs.android.menu.contracts.GuardianCertificationRefuseActivity");
        ROUTES.put("/emailLogin/EmailLoginActivity", "com.gs.android.accountloginlib.activity.EmailLoginActivity");
        ROUTES.put("/emailLogin/EmailLoginActivityV2", "com.gs.android.accountloginlib.activity.EmailLoginActivityV2");
        ROUTES.put("/emailLogin/TelLoginActivityV2", "com.gs.android.accountloginlib.activity.TelLoginActivityV2");
        ROUTES.put("/emailLogin/CacheLoginActivity", "com.gs.android.accountloginlib.activity.CacheLoginActivity");
        ROUTES.put("/emailRegistration/EmailRegistrationActivity", "com.gs.android.accountreg.activity.EmailRegistrationActivity");
        ROUTES.put("/forgetPwd/ForgetPwdSelectFindActivity", "com.gs.android.forgetpwdlib.activity.ForgetPwdSelectFindActivity");
        ROUTES.put("/loginRecord/LoginRecordActivity", "com.gs.android.loginrecordlib.LoginRecordActivity");
        // Its extras arrive as intent extras; a postcard built with several withX calls puts all
        // of them into the one Intent through putExtras.
        ROUTES.put("/pay/GPayActivity", "com.gs.android.googlepaylib.GPayActivity");
        ROUTES.put("/pushauthlib/PushAuthActivity", "com.gs.android.pushauthlib.PushAuthActivity");
        ROUTES.put("/userCenter/UserCenterActivity", "com.gs.android.usercenterlib.UserCenterActivity");
        ROUTES.put("/userCenter/UserCenterTouristUpgradeActivity", "com.gs.android.usercenterlib.UserCenterTouristUpgradeMenuActivity");
        ROUTES.put("/userCenter/UserCenterMessageActivity", "com.gs.android.usercenterlib.useremail.UserCenterMessageActivity");
        ROUTES.put("/userCenter/UserCenterMessageDetailActivity", "com.gs.android.usercenterlib.useremail.UserCenterMessageDetailActivity");
        ROUTES.put("/userCenter/UserCenterResetPwdActivity", "com.gs.android.usercenterlib.UserCenterResetPwdActivity");
        ROUTES.put("/userCenter/UserCenterResetPwdSuccessActivity", "com.gs.android.usercenterlib.UserCenterResetPwdSuccessActivity");
        ROUTES.put("/userCenter/UserCenterSelectAgreementActivity", "com.gs.android.usercenterlib.UserCenterSelectAgreementActivity");
        ROUTES.put("/userCenter/UserCenterSetPwdActivity", "com.gs.android.usercenterlib.UserCenterSetPwdActivity");
        ROUTES.put("/userCenter/UserCenterSetPwdSuccessActivity", "com.gs.android.usercenterlib.UserCenterSetPwdSuccessActivity");
        ROUTES.put("/userCenter/UserCenterVerifyTelActivity", "com.gs.android.usercenterlib.UserCenterVerifyTelActivity");
        ROUTES.put("/userCenter/UserCenterBindEmailActivity", "com.gs.android.usercenterlib.UserCenterBindEmailActivity");
        ROUTES.put("/userCenter/UserCenterBindSuccessActivity", "com.gs.android.usercenterlib.UserCenterBindSuccessActivity");
        ROUTES.put("/userCenter/UserCenterDeleteRoleActivity", "com.gs.android.usercenterlib.UserCenterDeleteRoleActivity");
        ROUTES.put("/userInforBind/UserInformationBindingActivity", "com.gs.android.userinforbind.UserInformationBindingActivity");
        ROUTES.put("/userInforBind/UserInformationBindingEmailVerifyActivity", "com.gs.android.userinforbind.UserInformationBindingEmailVerifyActivity");
        ROUTES.put("/userInforBind/UserInformationBindingEmailActivity", "com.gs.android.userinforbind.UserInformationBindingEmailActivity");
        ROUTES.put("/userInforBind/UserInformationBindingEmailRegConfirmActivity", "com.gs.android.userinforbind.UserInformationBindingEmailRegConfirmActivity");
        ROUTES.put("/userInforBind/UserInformationBindTelActivity", "com.gs.android.userinforbind.UserInformationBindTelActivity");
        ROUTES.put("/userInforBind/UserInformationAfterLoginBindSuccessActivity", "com.gs.android.userinforbind.afrterloginBind.UserInformationAfterLoginBindSuccessActivity");
        ROUTES.put("/userInforBind/UserInformationAfterLoginGuideBindActivity", "com.gs.android.userinforbind.afrterloginBind.UserInformationAfterLoginGuideBindActivity");
        ROUTES.put("/userInforBind/UserInformationAfterLoginSelectBindMethodActivity", "com.gs.android.userinforbind.afrterloginBind.UserInformationAfterLoginSelectBindMethodActivity");
        ROUTES.put("/web/AgreementFullActivity", "com.gs.android.web.AgreementFullActivity");
        ROUTES.put("/web/NotificationActivity", "com.gs.android.web.NotificationActivity");
        // A path added to this block becomes routable at the next Router.init, since Router fills
        // its route map from ROUTES and from nothing else.
        ROUTES.put("/web/QuestionnaireActivity", "com.gs.android.web.QuestionnaireActivity");
    }

    /**
     * Private, so the class is never instantiated and serves only through the static ROUTES map.
     */
    private RouteTable() {
    }
}
