/*
 * Applies values from the feature-flag service to the SDK's screens: colours for buttons, text,
 * inputs and icons, remote icon images, and a few on/off switches. init registers with
 * FeatureFlagsAPI, and when that call finishes, enableCollectorManager configures
 * CollectorManager. Style methods call initFeaturesData first. It fetches the full flag map once,
 * starts icon preloading and passes two colours to CloudStorageService. Colours are parsed from
 * strings in the map, and 0 means missing or unparseable; methods needing mainColor or
 * mainDarkColor leave the view untouched when either is 0. cacheBitMap holds icon bitmaps by flag
 * key, filled by preloads or by the first on-demand load.
 */
package com.gs.android.base.featureflags;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.VectorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.featureflag.FeatureFlagsAPI;
import com.base.imageloader.Callback;
import com.base.imageloader.ImageLoader;
import com.base.imageloader.Target;
import com.base.rc.CollectorManager;
import com.gs.android.base.config.GameModel;
import com.gs.android.base.model.User;
import com.gs.android.base.model.UserModel;
import com.gs.android.base.net.Host;
import com.gs.android.base.service.CloudStorageService;
import com.gs.android.base.utils.DensityUtil;
import com.gs.android.base.utils.LogUtils;
import com.gs.android.base.utils.ResourceUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FeatureFlagsManager {
    /**
     * Log tag used for the icon preload and cache messages.
     */
    private static String TAG = "FeatureFlagsManager";
    /**
     * Flag key to value map, set by initFeaturesData; it stays null if FeatureFlagsAPI returned
     * null, and every reader checks for that before use.
     */
    private Map<String, String> featureFlagDataMap = null;
    /**
     * Decoded icon bitmaps keyed by the same flag keys as the map (agreementCheckboxIcon,
     * welcomeIcon, announcementSelectIcon); a ConcurrentHashMap because loader callbacks write it
     * while UI calls read it.
     */
    private Map<String, Bitmap> cacheBitMap = new ConcurrentHashMap<>();


    /**
     * Guards initFeaturesData so the map is fetched only once; it is set even when the fetch
     * yields null, so a null result is not fetched again.
     */
    private boolean featureFlagInit = false;

    /**
     * Builds a rectangle with rounded corners, filled with backgroundColor. A negative strokeWidth
     * skips the outline, which is how callers pass -1,-1 for "no border". Colours are ARGB ints,
     * so -1 (0xFFFFFFFF) is opaque white and 0 is fully transparent.
     */
    private GradientDrawable createButtonDrawable(int backgroundColor, int radius, int strokeWidth, int strokeColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(radius);
        drawable.setColor(backgroundColor);

        if (strokeWidth >= 0) {
            drawable.setStroke(strokeWidth, strokeColor);
        }

        return drawable;
    }

    /**
     * Double-checked locking: the unsynchronized check keeps later calls cheap, and the second
     * check inside the lock stops two threads from both constructing; it relies on instance being
     * volatile.
     */
    public static FeatureFlagsManager getInstance() {
        if (instance == null) {
            synchronized (FeatureFlagsManager.class) {
                if (instance == null) {
                    instance = new FeatureFlagsManager();
                }
            }
        }
        return instance;
    }

    /**
     * Parses the "mainDarkColor" flag into a colour int, used as the pressed-state colour. A
     * missing context, missing map, empty value or a string Color.parseColor rejects all yield 0.
     * Callers treat 0 as "no theme", so a value that really parses to 0 ("#00000000") is also
     * ignored.
     */
    private int getMainParseDarkColor() {
        if (GameModel.getApplicationContext() == null) {
            return 0;
        }
        initFeaturesData();
        if (featureFlagDataMap == null) {
            return 0;
        }

        String mainDarkColor = featureFlagDataMap.get("mainDarkColor");
        if (TextUtils.isEmpty(mainDarkColor)) {
            return 0;
        }

        try {
            return Color.parseColor(mainDarkColor);
        } catch (Exception e) {
            return 0;
        }
    }


    /**
     * Synchronized so concurrent first callers cannot both fetch and both start preloading. The
     * flag is set before preloading, so a failure further down still counts as initialised.
     */
    private synchronized void initFeaturesData() {
        if (featureFlagInit) {
            return;
        }
        featureFlagDataMap = FeatureFlagsAPI.getInstance().getAllFeature();

        featureFlagInit = true;
        if (featureFlagDataMap != null) {
            // Preloading starts as soon as the map exists, so that the icon methods below are more
            // likely to find bitmaps already in cacheBitMap.
            preCacheImage();

            String mainColor = featureFlagDataMap.get("mainColor");
            // The "cloudStorageDarkColor" value is held under the name cloudStorageMainColor and
            // passed as the second colour.
            String cloudStorageMainColor = featureFlagDataMap.get("cloudStorageDarkColor");

            try {
                // Both colours must be present; if either fails to parse, the exception is caught
                // and CloudStorageService keeps its earlier registration values.
                if (!TextUtils.isEmpty(mainColor) && !TextUtils.isEmpty(cloudStorageMainColor)) {
                    CloudStorageService.INSTANCE.resetRegisterInfo(Color.parseColor(mainColor), Color.parseColor(cloudStorageMainColor));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Starts background loads for all configured icons. The three keys that are shown through
     * drawables go through precacheBitmap so their bitmaps land in cacheBitMap; the rest only get
     * a fetch with no callback, so nothing is stored here for them. One try block covers all
     * calls, so an exception stops the remaining fetches.
     */
    private void preCacheImage() {
        try {
            ImageLoader.getInstance(GameModel.getApplicationContext())
                    .load(featureFlagDataMap.get("logoIcon"))
                    .fetch();

            precacheBitmap("agreementCheckboxIcon");
            precacheBitmap("welcomeIcon");
            precacheBitmap("announcementSelectIcon");

            ImageLoader.getInstance(GameModel.getApplicationContext())
                    .load(featureFlagDataMap.get("netProbeIcon"))
                    .fetch();
            ImageLoader.getInstance(GameModel.getApplicationContext())
                    .load(featureFlagDataMap.get("upgradeIcon"))
                    .fetch();
            ImageLoader.getInstance(GameModel.getApplicationContext())
                    .load(featureFlagDataMap.get("resetPwdIcon"))
                    .fetch();
            ImageLoader.getInstance(GameModel.getApplicationContext())
                    .load(featureFlagDataMap.get("customServiceIcon"))
                    .fetch();
            ImageLoader.getInstance(GameModel.getApplicationContext())
                    .load(featureFlagDataMap.get("logoutIcon"))
                    .fetch();
            ImageLoader.getInstance(GameModel.getApplicationContext())
                    .load(featureFlagDataMap.get("netErrorIcon"))
                    .fetch();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works out the pixel size for a key, then loads and keeps the resized bitmap. The sizes must
     * match those in updateCheckBox and updateTvLeftDrawable, because a cached bitmap is used
     * as-is. Any other key, or agreementCheckboxIcon on a platform none of the three checks match,
     * keeps width 0 and is skipped.
     */
    private void precacheBitmap(final String key) {
        String iconURL = featureFlagDataMap.get(key);
        int iconWidth = 0;
        int iconHeight = 0;
        if (key.equals("agreementCheckboxIcon")) {
            if (GameModel.getCurrentPlatform().is0914PlatForm()) {
                iconWidth = DensityUtil.dip2px(GameModel.getApplicationContext(), 16f);
                iconHeight = DensityUtil.dip2px(GameModel.getApplicationContext(), 16f);
            } else if (GameModel.getCurrentPlatform().is8877PlatForm()) {
                iconWidth = DensityUtil.dip2px(GameModel.getApplicationContext(), 12f);
                iconHeight = DensityUtil.dip2px(GameModel.getApplicationContext(), 12f);
            } else if (GameModel.getCurrentPlatform().is9626PlatForm()) {
                iconWidth = DensityUtil.dip2px(GameModel.getApplicationContext(), 14f);
                iconHeight = DensityUtil.dip2px(GameModel.getApplicationContext(), 14f);
            }
        }

        if (key.equals("welcomeIcon")) {
            iconWidth = DensityUtil.dip2px(GameModel.getApplicationContext(), 21.3f);
            iconHeight = DensityUtil.dip2px(GameModel.getApplicationContext(), 20f);
        }

        if (key.equals("announcementSelectIcon")) {
            iconWidth = DensityUtil.dip2px(GameModel.getApplicationContext(), 24f);
            iconHeight = DensityUtil.dip2px(GameModel.getApplicationContext(), 24f);
        }

        // Nothing is loaded without a URL or a non-zero size, so only bitmaps with known
        // dimensions enter the cache.
        if (TextUtils.isEmpty(iconURL) || iconWidth == 0 || iconHeight == 0) {
            return;
        }
        LogUtils.d(TAG, key + " start preload");

        ImageLoader.getInstance(GameModel.getApplicationContext())
                .load(iconURL)
                .resize(iconWidth, iconHeight)
                .fetch(new Callback() {
                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        LogUtils.d(TAG, key + " init load cache successfully");
                        if (cacheBitMap != null) {
                            cacheBitMap.put(key, bitmap);
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        LogUtils.d(TAG, key + " init load cache fail " + e.getMessage());
                    }
                });
    }

    /**
     * Reads the flags straight from FeatureFlagsAPI with defaults, so it works even if
     * initFeaturesData never ran. CollectorManager is touched only when android_rc_enable is "1".
     * With the defaults (rc "0", app store "1", empty package and black lists) it does nothing.
     */
    public void enableCollectorManager() {
        String androidRCEnable = FeatureFlagsAPI.getInstance().getFeatureFlagByKey("android_rc_enable", "0");

        String androidAppStoreEnable = FeatureFlagsAPI.getInstance().getFeatureFlagByKey("android_appstore_enable", "1");

        String androidRCCheckPkg = FeatureFlagsAPI.getInstance().getFeatureFlagByKey("android_rc_check_pkg", "");
        String androidRCBlackList = FeatureFlagsAPI.getInstance().getFeatureFlagByKey("android_rc_black_list", "");

        if ("1".equals(androidRCEnable)) {
            CollectorManager.getInstance().setEnable(true);
            CollectorManager.getInstance().setPkgList(androidRCCheckPkg);
            // Any value other than "1", including an empty string, turns the app-store check off.
            if ("1".equals(androidAppStoreEnable)) {
                CollectorManager.getInstance().setAppStoreCheckEnable(true);
            } else {
                CollectorManager.getInstance().setAppStoreCheckEnable(false);
            }
            CollectorManager.getInstance().setBlackList(androidRCBlackList);
        }

    }

    /**
     * Returns the raw "mainColor" string, or "" when there is no context or map; it can still
     * return null when the key is absent.
     */
    public String getMainColor() {
        if (GameModel.getApplicationContext() == null) {
            return "";
        }
        initFeaturesData();
        if (featureFlagDataMap == null) {
            return "";
        }
        return featureFlagDataMap.get("mainColor");
    }


    /**
     * Same parsing rules as getMainParseDarkColor, applied to "mainColor". For example, "#FF3366"
     * gives the opaque int 0xFFFF3366, while "red5" makes parseColor throw and gives 0.
     */
    public int getMainParseColor() {
        if (GameModel.getApplicationContext() == null) {
            return 0;
        }
        initFeaturesData();
        if (featureFlagDataMap == null) {
            return 0;
        }

        String mainColor = getMainColor();
        if (TextUtils.isEmpty(mainColor)) {
            return 0;
        }

        try {
            return Color.parseColor(mainColor);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Volatile so a thread reading a non-null instance in getInstance also sees the fully built
     * object.
     */
    private static volatile FeatureFlagsManager instance;

    /**
     * Registers with FeatureFlagsAPI only when the application context is an Application, passing
     * device, app, channel and platform details plus the current user id. The user id is "" when
     * no user is logged in. Without a context, or with a non-Application context, nothing is
     * registered and enableCollectorManager is never triggered from here.
     */
    public void init() {
        if (GameModel.getApplicationContext() == null) {
            return;
        }

        if (GameModel.getApplicationContext() instanceof android.app.Application) {
            Application application = (Application) GameModel.getApplicationContext();

            String userId = "";
            User user = UserModel.getInstance().getUser();
            if (user != null) {
                userId = user.getUid();
            }
            FeatureFlagsAPI.getInstance().init(
                    application,
                    Host.featureFlagsHost,
                    "/sdk-hot-deploy/featureFlag/client/config",
                    GameModel.getUdid(),
                    GameModel.getBrand(),
                    GameModel.getModel(),
                    Build.VERSION.SDK_INT + "",
                    userId,
                    GameModel.getAppId(),
                    GameModel.getChannelId(),
                    GameModel.getCurrentPlatform().getFeatureFlagProductId(),
                    "4.2.3",
                    new FeatureFlagsAPI.OnFinish() {
                        @Override
                        public void onFinish() {
                            // Collector settings depend on flag values, so they are applied only
                            // after FeatureFlagsAPI reports that loading has finished.
                            enableCollectorManager();
                        }
                    }
            );

        }
    }

    public boolean isQuickLoginSkip() {
        // Queried live from FeatureFlagsAPI rather than from featureFlagDataMap; only the exact
        // string "1" counts as true, and the default "0" is used when the key is missing.
        return FeatureFlagsAPI.getInstance().getFeatureFlagByKey("quick_login_skip", "0").equals("1");
    }

    /**
     * Gives a primary button a filled pill shape: mainColor normally and mainDarkColor while
     * pressed, each with a thin outline of the same colour so the border blends in. Both colours
     * must parse to non-zero, otherwise the layout's own background stays.
     */
    public void updateActivelyButtonStyle(TextView mButton) {

        if (getMainParseColor() == 0 || getMainParseDarkColor() == 0) {
            return;
        }

        if (mButton == null) {
            return;
        }
        int backgroundColor = getMainParseColor();
        int pressedColor = getMainParseDarkColor();
        int radius = DensityUtil.dip2px(GameModel.getApplicationContext(), 33.33f);
        int strokeWidth = DensityUtil.dip2px(GameModel.getApplicationContext(), 0.67f);

        GradientDrawable normalDrawable = createButtonDrawable(
                backgroundColor,
                radius,
                strokeWidth,
                backgroundColor);

        GradientDrawable pressedDrawable = createButtonDrawable(
                pressedColor,
                radius,
                strokeWidth,
                pressedColor);

        StateListDrawable selector = new StateListDrawable();
        // StateListDrawable picks the first matching state, so the empty catch-all state has to be
        // added last or the pressed look would never show.
        selector.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        selector.addState(new int[]{}, normalDrawable);
        mButton.setBackground(selector);
    }

    /**
     * Same pressed/normal pill as updateActivelyButtonStyle but with a larger radius and no
     * outline, since the stroke width -1 skips setStroke.
     */
    public void updateActivelyLoginEmailButtonStyle(View mButton) {

        if (getMainParseColor() == 0 || getMainParseDarkColor() == 0) {
            return;
        }

        if (mButton == null) {
            return;
        }
        int backgroundColor = getMainParseColor();
        int pressedColor = getMainParseDarkColor();
        int radius = DensityUtil.dip2px(GameModel.getApplicationContext(), 35f);

        GradientDrawable normalDrawable = createButtonDrawable(
                backgroundColor,
                radius,
                -1,
                -1);

        GradientDrawable pressedDrawable = createButtonDrawable(
                pressedColor,
                radius,
                -1,
                -1);

        StateListDrawable selector = new StateListDrawable();
        selector.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        selector.addState(new int[]{}, normalDrawable);
        mButton.setBackground(selector);
    }

    /**
     * Builds the agreement checkbox from the "agreementCheckboxIcon" image when checked and the
     * bundled off drawable when unchecked. It uses the cached bitmap when one exists; otherwise it
     * downloads the image at the platform-specific square size and caches it. With no URL, or when
     * the download fails, the checkbox keeps its layout drawable.
     */
    public void updateCheckBox(final CheckBox checkBox) {
        if (GameModel.getApplicationContext() == null) {
            return;
        }
        if (checkBox == null) {
            return;
        }
        initFeaturesData();
        if (featureFlagDataMap == null) {
            return;
        }

        String iconURL = featureFlagDataMap.get("agreementCheckboxIcon");
        if (TextUtils.isEmpty(iconURL)) {
            return;
        }

        // Cache hit path: builds the selector right away and returns, avoiding a second download
        // of an image that precacheBitmap or an earlier call already decoded.
        if (cacheBitMap != null && cacheBitMap.get("agreementCheckboxIcon") != null) {
            BitmapDrawable onDrawable = new BitmapDrawable(GameModel.getApplicationContext().getResources(), cacheBitMap.get("agreementCheckboxIcon"));
            Drawable offDrawable = GameModel.getApplicationContext().getResources().getDrawable(ResourceUtil.getDrawableId(GameModel.getApplicationContext(), "gs_ic_sdk_terms_checkbox_off"));
            StateListDrawable selector = new StateListDrawable();
            selector.addState(new int[]{android.R.attr.state_checked}, onDrawable);
            selector.addState(new int[]{}, offDrawable);
            checkBox.setButtonDrawable(selector);
            LogUtils.d(TAG, "agreementCheckboxIcon use cache");
            return;
        }

        LogUtils.d(TAG, "agreementCheckboxIcon start down");
        int iconWidth = 0;
        if (GameModel.getCurrentPlatform().is0914PlatForm()) {
            iconWidth = DensityUtil.dip2px(GameModel.getApplicationContext(), 16f);
        } else if (GameModel.getCurrentPlatform().is8877PlatForm()) {
            iconWidth = DensityUtil.dip2px(GameModel.getApplicationContext(), 12f);
        } else if (GameModel.getCurrentPlatform().is9626PlatForm()) {
            iconWidth = DensityUtil.dip2px(GameModel.getApplicationContext(), 14f);
        }
        // The Target callback keeps the checkbox reference, so the drawable is applied to that
        // view whenever the load completes. Width is used for both sides because the icon is
        // square.
        ImageLoader.getInstance(checkBox.getContext())
                .load(iconURL)
                .resize(iconWidth, iconWidth)
                .into(new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, ImageLoader.LoadedFrom from) {
                        // The context can be gone by the time the load completes; without it no
                        // resources exist to build drawables from.
                        if (GameModel.getApplicationContext() == null) {
                            return;
                        }
                        if (bitmap == null) {
                            return;
                        }
                        BitmapDrawable onDrawable = new BitmapDrawable(GameModel.getApplicationContext().getResources(), bitmap);
                        Drawable offDrawable = GameModel.getApplicationContext().getResources().getDrawable(ResourceUtil.getDrawableId(GameModel.getApplicationContext(), "gs_ic_sdk_terms_checkbox_off"));
                        StateListDrawable selector = new StateListDrawable();
                        selector.addState(new int[]{android.R.attr.state_checked}, onDrawable);
                        selector.addState(new int[]{}, offDrawable);
                        checkBox.setButtonDrawable(selector);

                        // Caching after a successful on-demand load means later checkbox instances
                        // take the fast path above.
                        if (cacheBitMap != null) {
                            cacheBitMap.put("agreementCheckboxIcon", bitmap);
                        }
                    }

                    @Override
                    public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {
                    }
                });
    }


    /**
     * Sets the icon found under key as the TextView's left compound drawable, taken from the cache
     * or downloaded at the size for that key. For "welcomeIcon" the text is also tinted with
     * mainColor first, so the tint applies even if the image never loads.
     */
    public void updateTvLeftDrawable(final TextView tv, final String key) {

        if (GameModel.getApplicationContext() == null) {
            return;
        }

        if (tv == null) {
            return;
        }

        initFeaturesData();
        if (featureFlagDataMap == null) {
            return;
        }

        String iconURL = featureFlagDataMap.get(key);
        if (TextUtils.isEmpty(iconURL)) {
            return;
        }

        if (key.equals("welcomeIcon")) {
            updateTextViewColor(tv);
        }

        if (cacheBitMap != null && cacheBitMap.get(key) != null) {
            BitmapDrawable leftDrawable = new BitmapDrawable(GameModel.getApplicationContext().getResources(), cacheBitMap.get(key));
            // setCompoundDrawables draws using the drawable's bounds, so bounds must be set to the
            // bitmap's size or the icon would take up no space.
            leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
            tv.setCompoundDrawables(leftDrawable, null, null, null);
            LogUtils.d(TAG, key + " use cache");
            return;
        }

        LogUtils.d(TAG, key + " start down");
        int iconWidth = 0;
        int iconHeight = 0;
        if (key.equals("welcomeIcon")) {
            iconWidth = DensityUtil.dip2px(GameModel.getApplicationContext(), 21.3f);
            iconHeight = DensityUtil.dip2px(GameModel.getApplicationContext(), 20f);
        }

        if (key.equals("announcementSelectIcon")) {
            iconWidth = DensityUtil.dip2px(GameModel.getApplicationContext(), 24f);
            iconHeight = DensityUtil.dip2px(GameModel.getApplicationContext(), 24f);
        }
        ImageLoader.getInstance(tv.getContext())
                .load(iconURL)
                .resize(iconWidth, iconHeight)
                .into(new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, ImageLoader.LoadedFrom from) {
                        if (GameModel.getApplicationContext() == null) {
                            return;
                        }
                        if (bitmap == null) {
                            return;
                        }
                        BitmapDrawable leftDrawable = new BitmapDrawable(GameModel.getApplicationContext().getResources(), bitmap);
                        leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
                        tv.setCompoundDrawables(leftDrawable, null, null, null);

                        if (cacheBitMap != null) {
                            cacheBitMap.put(key, bitmap);
                        }
                    }

                    @Override
                    public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {
                    }
                });
    }


    /**
     * Tints the text with mainColor; with no parseable mainColor the layout's text colour stays.
     */
    public void updateTextViewColor(TextView tv) {
        if (getMainParseColor() == 0) {
            return;
        }

        if (tv == null) {
            return;
        }

        tv.setTextColor(getMainParseColor());
    }

    /**
     * Gives the "last login" label a small rounded badge in the "lastLoginColor" flag colour,
     * independent of mainColor. setSize sets the badge's intrinsic size, which the view can use
     * when measuring. An unparseable colour is caught and the background stays unchanged.
     */
    public void updateLastLoginTextViewBackground(TextView tv) {
        if (GameModel.getApplicationContext() == null) {
            return;
        }

        if (tv == null) {
            return;
        }
        initFeaturesData();
        if (featureFlagDataMap == null) {
            return;
        }

        String color = featureFlagDataMap.get("lastLoginColor");
        if (TextUtils.isEmpty(color)) {
            return;
        }
        try {
            int mainParseColor = Color.parseColor(color);

            int radius = DensityUtil.dip2px(GameModel.getApplicationContext(), 4f);
            int width = DensityUtil.dip2px(GameModel.getApplicationContext(), 52f);
            int height = DensityUtil.dip2px(GameModel.getApplicationContext(), 16f);

            GradientDrawable backDrawable = new GradientDrawable();
            backDrawable.setShape(GradientDrawable.RECTANGLE);
            backDrawable.setCornerRadius(radius);
            backDrawable.setColor(mainParseColor);
            backDrawable.setSize(width, height);
            tv.setBackground(backDrawable);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Styles a secondary button: white fill (-1) with a mainColor outline normally, and solid
     * mainDarkColor when pressed. The text colour is set once to mainColor and does not change
     * with the pressed state.
     */
    public void updateNegativeButtonStyle(Button button) {
        if (getMainParseColor() == 0 || getMainParseDarkColor() == 0) {
            return;
        }

        if (button == null) {
            return;
        }

        int mainColor = getMainParseColor();
        int pressedColor = getMainParseDarkColor();
        int radius = DensityUtil.dip2px(GameModel.getApplicationContext(), 33.33f);
        int strokeWidth = DensityUtil.dip2px(GameModel.getApplicationContext(), 0.67f);

        GradientDrawable normalDrawable = createButtonDrawable(-1, radius, strokeWidth, mainColor);
        GradientDrawable pressedDrawable = createButtonDrawable(pressedColor, radius, strokeWidth, pressedColor);

        StateListDrawable selector = new StateListDrawable();
        selector.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        selector.addState(new int[]{}, normalDrawable);
        button.setBackground(selector);
        button.setTextColor(mainColor);
    }

    /**
     * Outlines a selectable box: a fixed grey stroke normally and a mainColor stroke when the view
     * is selected, both over a white (-1) fill. Only the selected state changes the look, so
     * callers must toggle setSelected for it to switch.
     */
    public void updateContractsButtonStyle(TextView textView) {

        if (getMainParseColor() == 0) {
            return;
        }

        if (textView == null) {
            return;
        }

        int mainColor = getMainParseColor();
        int normalStrokeColor = Color.parseColor("#E3E5E7");
        int radius = DensityUtil.dip2px(GameModel.getApplicationContext(), 8f);
        int strokeWidth = DensityUtil.dip2px(GameModel.getApplicationContext(), 1f);

        GradientDrawable normalDrawable = createButtonDrawable(-1, radius, strokeWidth, normalStrokeColor);
        GradientDrawable selectedDrawable = createButtonDrawable(-1, radius, strokeWidth, mainColor);

        StateListDrawable selector = new StateListDrawable();
        selector.addState(new int[]{android.R.attr.state_selected}, selectedDrawable);
        selector.addState(new int[]{}, normalDrawable);
        textView.setBackground(selector);
    }

    /**
     * Loads the image whose URL is stored under key straight into the ImageView through the
     * loader; unlike the compound-drawable path it does not use or fill cacheBitMap. A missing key
     * or URL leaves the current image in place.
     */
    public void updateImageSource(ImageView img, String key) {
        if (GameModel.getApplicationContext() == null) {
            return;
        }

        if (img == null) {
            return;
        }

        if (TextUtils.isEmpty(key)) {
            return;
        }
        initFeaturesData();
        if (featureFlagDataMap == null) {
            return;
        }

        String url = featureFlagDataMap.get(key);
        if (TextUtils.isEmpty(url)) {
            return;
        }

        ImageLoader.getInstance(img.getContext())
                .load(url)
                .into(img);
    }

    /**
     * Recolours only vector images: SRC_IN keeps the drawable's shape and alpha but paints it in
     * mainColor. Bitmaps and any other drawable types keep their own colours.
     */
    public void updateImageViewColor(ImageView img) {
        if (getMainParseColor() == 0) {
            return;
        }

        if (img == null) {
            return;
        }
        int color = getMainParseColor();
        Drawable background = img.getDrawable();
        if (background instanceof VectorDrawable) {
            background.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }


    /**
     * Gives the input field a transparent (0) rounded pill with a thin grey border. The border
     * switches to mainColor when the field is pressed, selected or focused, so typing into it
     * keeps the theme outline.
     */
    public void updateEditTextViewStyle(EditText editText) {
        if (getMainParseColor() == 0) {
            return;
        }

        if (editText == null) {
            return;
        }

        int mainColor = getMainParseColor();
        int radius = DensityUtil.dip2px(GameModel.getApplicationContext(), 33.33f);
        int strokeWidth = DensityUtil.dip2px(GameModel.getApplicationContext(), 0.33f);

        GradientDrawable normalDrawable = createButtonDrawable(0, radius, strokeWidth, Color.parseColor("#FFBDBDBD"));
        GradientDrawable pressedDrawable = createButtonDrawable(0, radius, strokeWidth, mainColor);

        StateListDrawable selector = new StateListDrawable();
        selector.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        selector.addState(new int[]{android.R.attr.state_selected}, pressedDrawable);
        selector.addState(new int[]{android.R.attr.state_focused}, pressedDrawable);
        selector.addState(new int[]{}, normalDrawable);
        editText.setBackground(selector);
    }


}
