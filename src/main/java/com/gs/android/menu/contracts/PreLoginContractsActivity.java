/*
 * Gates init behind the terms. onCreate hides the form and checks the stored guardian lock, then
 * requests this install's config. Its callback onContracts stores the config in contracts, takes
 * over the server's guardian answer, and either skips or calls showTerms. contracts must be set
 * before showTerms, selectRegion, agreementConfig, isAccepted or accept run, since each reads it
 * without a null check. Each region choice reconfigures timeChecker and rebuilds the term rows,
 * and accept reads both. Each path that leaves the screen finishes the activity before routing on
 * or reporting.
 */
package com.gs.android.menu.contracts;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.commonlib.toast.ToastUtils;
import com.base.router.launcher.Router;
import com.gs.android.base.BaseActivity;
import com.gs.android.base.GSCallbackHelper;
import com.gs.android.base.config.GameModel;
import com.gs.android.base.featureflags.FeatureFlagsManager;
import com.gs.android.base.model.SimpleDataModel;
import com.gs.android.base.net.Host;
import com.gs.android.base.net.NetworkUtil;
import com.gs.android.base.net.ParamsBuilder;
import com.gs.android.base.net.model.SimpleHttpCallback;
import com.gs.android.base.service.AnnouncementService;
import com.gs.android.base.trackdata.OperationsTrackDataApi;
import com.gs.android.base.trackdata.TrackDataApi;
import com.gs.android.base.utils.DensityUtil;
import com.gs.android.base.utils.GameSpUtils;
import com.gs.android.base.utils.JsonUtils;
import com.gs.android.base.utils.ResourceUtil;
import com.gs.android.base.widget.GSContractsDrowdownWindow;
import com.gs.android.menu.model.ContractsModel;
import com.gs.android.menu.model.TermsReadModel;
import com.gs.android.menu.view.GuardianCertificationRefuseTipDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * The game terms, opened at init (GameSDK.showGameTerms). Init goes on (Unity's Sdk_Inited) through
 * AnnouncementService.getAnnouncementData: SUCCESS with the night push choice when the terms are
 * accepted here, IGNORE when there is nothing to accept; refusing reports onGameTermsRefuse.
 * <ol>
 * <li>A guardian refusal that is still inside its six days (current_underage_status 3,
 * six_day_after_time_stamp ahead) opens the refusal screen at once; once the six days are over the
 * refusal is forgotten.</li>
 * <li>The terms config of this install is fetched; when it can't be had the terms are skipped.</li>
 * <li>The server's guardian answer (auth_info) is taken over: authorised gives status 2, denied
 * gives status 3 with the six days counted from its time.</li>
 * <li>Terms already accepted at the version of the stored region are skipped.</li>
 * <li>Otherwise the player picks a region, ticks its required terms and, when the region checks
 * age, gives a birth date (or picks an age range). Under the region's lower age the player is
 * refused: a tip the first times, then the refusal screen. Between the two ages a guardian has to
 * agree by email (GuardianCertificationEmailInputActivity), unless one already did. Older
 * players, or agreed ones, have accepted.</li>
 * </ol>
 */
public class PreLoginContractsActivity extends BaseActivity {

    /**
     * GameSpUtils key, kept across launches, counting the under-age tips shown; refuseUnderAge
     * raises it, and accept and clearShowRefuseTipCount remove it.
     */
    static final String SHOW_REFUSE_TIP_COUNT = "show_refuse_tip_count";
    /**
     * Stored guardian status: 0 when absent, else STATUS_APPROVED or STATUS_DECLINED. onContracts
     * writes it; openLockedRefusal and accept read it.
     */
    static final String UNDERAGE_STATUS = "current_underage_status";
    /**
     * Region group of the last accept or guardian request; isAccepted looks its config up by this
     * id and reads -1 when it was never stored.
     */
    static final String REGION_GROUP_ID = "current_region_group_id";
    /**
     * The guardian agreed (by mail or on the server).
     */
    static final int STATUS_APPROVED = 2;
    /**
     * While its lock lasts, openLockedRefusal turns every opening of this screen into the refusal
     * screen.
     */
    static final int STATUS_DECLINED = 3;
    /**
     * agreement_type of the night push term. A checked box of this type makes accept pass
     * nightPush true to storage and to init.
     */
    static final int AGREEMENT_TYPE_NIGHT_PUSH = 6;
    /**
     * Added by timeChecker to the denial time to get the lock end.
     */
    static final long LOCK_DAYS = 6L;

    /**
     * Set only in onContracts, after the config request returns.
     */
    private ContractsModel contracts;
    /**
     * Region chosen in the dropdown; it is null when the config lists no regions, and accept then
     * falls back to contracts.current, then -1.
     */
    private ContractsModel.AvailabilityRegion region;
    /**
     * Holds the lock end, the selected region's age limits, strategy and range list, and the birth
     * date or range that accept checks.
     */
    private final TimeCheckerManager timeChecker = new TimeCheckerManager();
    private TimeManager timeManager;
    /**
     * Kept parallel to termItems: box i belongs to item i. showTermItems refills both lists
     * together and accept walks them by index.
     */
    private final List<CheckBox> termBoxes = new ArrayList<>();
    private final List<ContractsModel.AgreementItem> termItems = new ArrayList<>();

    private View content;
    private TextView tvRegion;
    private LinearLayout llTerms;
    private View llAge;
    private View llBirthday;
    private TextView tvYear;
    private TextView tvMonth;
    private TextView tvDay;
    private TextView tvAgeRange;
    /**
     * Built in initBirthday and handed to timeManager along with the day and month text views.
     */
    private GSContractsDrowdownWindow monthPop;
    private GSContractsDrowdownWindow dayPop;

    /**
     * Starts the refusal tips again (after a guardian answered).
     */
    public static void clearShowRefuseTipCount() {
        GameSpUtils.getInstance().remove(SHOW_REFUSE_TIP_COUNT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(mContext, "gs_activity_pre_login_contracts"));
        content = findViewById(ResourceUtil.getId(mContext, "gs_id_ll_contracts_content"));
        // Hidden until showTerms, so nothing is shown while the lock check and config request
        // decide whether there are terms to show.
        content.setVisibility(View.GONE);
        // A live lock ends here, before any network request.
        if (openLockedRefusal()) {
            return;
        }
        fetchContracts();
    }

    /**
     * Rule 1: true (and the refusal screen opened) while a guardian refusal is inside its six days.
     */
    private boolean openLockedRefusal() {
        // Any status other than declined, including none stored (0), means there is no lock.
        if (GameSpUtils.getInstance().getInt(UNDERAGE_STATUS, 0) != STATUS_DECLINED) {
            return false;
        }
        int remainingDays = timeChecker.getRemainingDays();
        // Zero or less means the lock is over. The status and stamp are removed so that later
        // launches take the normal path.
        if (remainingDays <= 0) {
            GameSpUtils.getInstance().remove(UNDERAGE_STATUS);
            GameSpUtils.getInstance().remove("six_day_after_time_stamp");
            return false;
        }
        // Finished first so that the refusal screen takes this screen's place; REMAIN_DAYS carries
        // the remaining day count.
        finish();
        Router.getInstance().build("/loginMenu/GuardianCertificationEmailVerifyFailActivity")
                .withLong(GuardianCertificationEmailVerifyFailActivity.REMAIN_DAYS, remainingDays)
                .navigation();
        return true;
    }

    private void fetchContracts() {
        // The config is asked for by sdk_install_id. Both outcomes are tracked under
        // game_terms/config, and a null body is tracked as a failure.
        NetworkUtil.execute(Host.contractsConfigHostV2, "/gapi/client/agreement_config",
                ParamsBuilder.builder().newParam("sdk_install_id", GameModel.getInsTallId()).build(),
                new SimpleHttpCallback<ContractsModel>(ContractsModel.class, this, true) {
                    @Override
                    public void onRequestSuccess(ContractsModel data) {
                        TrackDataApi.contractConfigResult("game_terms", "config", data != null, 0, "");
                        if (data == null) {
                            // Without a config there are no terms to show, so init continues with
                            // IGNORE rather than waiting.
                            skip();
                            return;
                        }
                        onContracts(data);
                    }

                    @Override
                    public void onRequestFailed(int code, String message, Map<String, Object> data) {
                        TrackDataApi.contractConfigResult("game_terms", "config", false, code, message);
                        skip();
                    }
                });
    }

    private void onContracts(ContractsModel data) {
        contracts = data;
        // The server's answer overwrites the stored status. Approved later lets between-age
        // players through accept without a guardian mail.
        if (data.authInfo != null && data.authInfo.isAuthorized()) {
            GameSpUtils.getInstance().putInt(UNDERAGE_STATUS, STATUS_APPROVED);
        } else if (data.authInfo != null && data.authInfo.isDenied()) {
            GameSpUtils.getInstance().putInt(UNDERAGE_STATUS, STATUS_DECLINED);
            // The lock end is the denial time plus LOCK_DAYS. If that end has already passed,
            // openLockedRefusal clears the status and the flow goes on to the accept check.
            timeChecker.setLockEndTimestamp(data.authInfo.time, LOCK_DAYS);
            if (openLockedRefusal()) {
                return;
            }
        }
        // Accepted terms skip the form even when the region checks age; age is checked only inside
        // accept.
        if (isAccepted()) {
            skip();
            return;
        }
        showTerms();
    }

    /**
     * Rule 4: the stored terms are read and still at the version of their region's terms.
     */
    private boolean isAccepted() {
        TermsReadModel read = null;
        // The stored result is JSON. Missing or unreadable text leaves read null, which counts as
        // not accepted.
        try {
            read = JsonUtils.fromJson(new SimpleDataModel(mContext).getAgreeTermsResult(), TermsReadModel.class);
        } catch (Exception ignored) {
        }
        if (read == null || !read.isRead()) {
            return false;
        }
        // Uses the region stored at the last accept. With no stored id (-1), or no config for it,
        // the terms show again. Example: stored version "2" and config version "3" gives false, so
        // the terms show.
        ContractsModel.AgreementConfig config = agreementConfig(GameSpUtils.getInstance().getInt(REGION_GROUP_ID, -1));
        return config != null && config.version.equals(read.getTermsVersion());
    }

    /**
     * Linear search: the first config whose regionGroupId matches wins, and null is returned when
     * the list is absent or has no match.
     */
    private ContractsModel.AgreementConfig agreementConfig(int regionGroupId) {
        if (contracts.agreementConfigList != null) {
            for (ContractsModel.AgreementConfig config : contracts.agreementConfigList) {
                if (config.regionGroupId == regionGroupId) {
                    return config;
                }
            }
        }
        return null;
    }

    /**
     * Nothing to accept here: init goes on without the terms.
     */
    private void skip() {
        // Finishing first keeps this screen out of the stack; nightPush is false because nothing
        // was accepted.
        finish();
        AnnouncementService.INSTANCE.getAnnouncementData(this, AnnouncementService.IGNORE, false);
    }

    private void showTerms() {
        // Views are looked up only here, after the config arrives. Handlers that use them, such as
        // selectRegion and accept, can only fire after showTerms.
        content.setVisibility(View.VISIBLE);
        tvRegion = findViewById(ResourceUtil.getId(mContext, "gs_id_tv_region"));
        llTerms = findViewById(ResourceUtil.getId(mContext, "gs_id_ll_terms"));
        llAge = findViewById(ResourceUtil.getId(mContext, "gs_id_ll_age"));
        llBirthday = findViewById(ResourceUtil.getId(mContext, "gs_id_ll_birthday"));
        tvYear = findViewById(ResourceUtil.getId(mContext, "gs_id_tv_year"));
        tvMonth = findViewById(ResourceUtil.getId(mContext, "gs_id_tv_month"));
        tvDay = findViewById(ResourceUtil.getId(mContext, "gs_id_tv_day"));
        tvAgeRange = findViewById(ResourceUtil.getId(mContext, "gs_id_tv_age_range"));
        Button btAccept = findViewById(ResourceUtil.getId(mContext, "gs_id_bt_accept"));
        Button btRefuse = findViewById(ResourceUtil.getId(mContext, "gs_id_bt_refuse"));
        FeatureFlagsManager.getInstance().updateActivelyButtonStyle(btAccept);
        FeatureFlagsManager.getInstance().updateNegativeButtonStyle(btRefuse);
        FeatureFlagsManager.getInstance().updateContractsButtonStyle(tvRegion);
        FeatureFlagsManager.getInstance().updateContractsButtonStyle(tvYear);
        FeatureFlagsManager.getInstance().updateContractsButtonStyle(tvMonth);
        FeatureFlagsManager.getInstance().updateContractsButtonStyle(tvDay);
        FeatureFlagsManager.getInstance().updateContractsButtonStyle(tvAgeRange);
        btAccept.setOnClickListener(v -> accept());
        btRefuse.setOnClickListener(v -> refuse());

        // The date pickers are built once; each region change only toggles whether they are
        // visible.
        initBirthday();
        // A missing region list becomes an empty one. start then stays null, and selectRegion
        // falls back to the id of contracts.current.
        final List<ContractsModel.AvailabilityRegion> regions = contracts.availabilityRegionList != null
                ? contracts.availabilityRegionList : new ArrayList<ContractsModel.AvailabilityRegion>();
        List<String> names = new ArrayList<>();
        // The default is the first region. It is replaced by the region matching
        // contracts.current, and if several match, the last one wins.
        ContractsModel.AvailabilityRegion start = regions.isEmpty() ? null : regions.get(0);
        for (ContractsModel.AvailabilityRegion r : regions) {
            names.add(r.getName());
            if (contracts.current != null && contracts.current.regionGroupId == r.regionGroupId) {
                start = r;
            }
        }
        // A one-element array lets the listener reach the window it is passed into.
        final GSContractsDrowdownWindow[] regionPop = new GSContractsDrowdownWindow[1];
        regionPop[0] = new GSContractsDrowdownWindow(this,
                DensityUtil.dip2px(this, 240), DensityUtil.dip2px(this, 200), names, Gravity.CENTER_VERTICAL,
                (str, position) -> {
                    regionPop[0].dismiss();
                    // position indexes names, which was filled in the same order as regions.
                    selectRegion(regions.get(position));
                });
        regionPop[0].setOutsideTouchable(true);
        tvRegion.setOnClickListener(v -> regionPop[0].showAsDropDown(tvRegion));
        selectRegion(start);
        TrackDataApi.pageViewEvent("game_terms", "show");
    }

    private void initBirthday() {
        GSContractsDrowdownWindow.ListItemSelectListener daySelect = (str, position) -> {
            tvDay.setText(str);
            dayPop.dismiss();
        };
        // dayPop and monthPop exist before timeManager because its constructor takes them. The
        // month and year listeners call timeManager, which only fires after it is constructed
        // below.
        dayPop = new GSContractsDrowdownWindow(this, DensityUtil.dip2px(this, 80), DensityUtil.dip2px(this, 200),
                TimeManager.getDefaultDayList(), Gravity.CENTER, daySelect);
        monthPop = new GSContractsDrowdownWindow(this, DensityUtil.dip2px(this, 80), DensityUtil.dip2px(this, 200),
                TimeManager.getDefaultMonthList(), Gravity.CENTER, (str, position) -> {
            tvMonth.setText(str);
            timeManager.monthSelect(position);
            monthPop.dismiss();
        });
        final GSContractsDrowdownWindow[] yearPop = new GSContractsDrowdownWindow[1];
        yearPop[0] = new GSContractsDrowdownWindow(this, DensityUtil.dip2px(this, 100), DensityUtil.dip2px(this, 200),
                TimeManager.getDefaultYearsList(), Gravity.CENTER, (str, position) -> {
            tvYear.setText(str);
            timeManager.yearSelect(position);
            yearPop[0].dismiss();
        });
        timeManager = new TimeManager(tvDay, tvMonth, dayPop, monthPop);
        // The year falls back to the current one when default_birth_year is missing or not a
        // number. yearSelect takes years back from now: default 2000 with a current year 25 later
        // gives position 25.
        int defaultYear = Calendar.getInstance().get(Calendar.YEAR);
        try {
            defaultYear = Integer.parseInt(contracts.defaultBirthYear);
        } catch (NumberFormatException ignored) {
        }
        tvYear.setText(String.valueOf(defaultYear));
        timeManager.yearSelect(Calendar.getInstance().get(Calendar.YEAR) - defaultYear);
        showBelow(tvYear, yearPop[0]);
        showBelow(tvMonth, monthPop);
        showBelow(tvDay, dayPop);
    }

    private void showBelow(final TextView anchor, final GSContractsDrowdownWindow pop) {
        pop.setOutsideTouchable(true);
        anchor.setOnClickListener(v -> {
            // Scrolls the list to the anchor's shown value before opening, so the current choice
            // is in view.
            pop.scrollToPosition(anchor.getText().toString());
            pop.showAsDropDown(anchor);
        });
    }

    /**
     * Shows the region's terms and its age check: none when the config turns age checks off or the
     * region has no ages, an age range when the region asks for one (age_verification_type 1),
     * else the birth date.
     */
    void selectRegion(ContractsModel.AvailabilityRegion selected) {
        region = selected;
        // With no selection, the id of contracts.current is kept (or -1), so terms can still show
        // with age checks off.
        int regionGroupId = contracts.current != null ? contracts.current.regionGroupId : -1;
        if (selected != null) {
            regionGroupId = selected.regionGroupId;
            tvRegion.setText(selected.getName());
            timeChecker.setUnderLimitedAgeAndUnderAge(selected.underAgeLimited, selected.underAge);
            timeChecker.setAgeVerificationStrategy(selected.authStrategy, selected.regionCode);
            timeChecker.setAgeRangeList(selected.ageVerificationType);
        } else {
            // With no region, the age limits and range type are zeroed.
            timeChecker.setUnderLimitedAgeAndUnderAge(0, 0);
            timeChecker.setAgeRangeList(0);
        }
        // A range picked for an earlier region is cleared, so accept asks for a new one.
        timeChecker.setUserCurrentAgeRange(null);
        tvAgeRange.setText("");
        if (!isAgeChecked()) {
            llAge.setVisibility(View.GONE);
        } else {
            llAge.setVisibility(View.VISIBLE);
            boolean range = timeChecker.isAgeRangeSwitchOpen();
            llBirthday.setVisibility(range ? View.GONE : View.VISIBLE);
            tvAgeRange.setVisibility(range ? View.VISIBLE : View.GONE);
            if (range) {
                // A new window is built on each selection from the new region's range list.
                final GSContractsDrowdownWindow[] rangePop = new GSContractsDrowdownWindow[1];
                rangePop[0] = new GSContractsDrowdownWindow(this, DensityUtil.dip2px(this, 240),
                        DensityUtil.dip2px(this, 150), timeChecker.getAgeRangeList(), Gravity.CENTER_VERTICAL,
                        (str, position) -> {
                            timeChecker.setUserCurrentAgeRange(str);
                            tvAgeRange.setText(str);
                            rangePop[0].dismiss();
                        });
                rangePop[0].setOutsideTouchable(true);
                tvAgeRange.setOnClickListener(v -> rangePop[0].showAsDropDown(tvAgeRange));
            }
        }
        showTermItems(agreementConfig(regionGroupId));
    }

    private boolean isAgeChecked() {
        // Age is checked only when both the config-wide switch and the selected region's switch in
        // timeChecker are on.
        return contracts.underAgeSwitch && timeChecker.isAgeCheckSwitchOpen();
    }

    /**
     * One box per term, with a link to the full term. With agreement_acceptance_mode 1 the player
     * ticks each required term; otherwise the required terms come ticked and accepting takes them.
     */
    private void showTermItems(ContractsModel.AgreementConfig config) {
        // Cleared first so that switching region replaces the rows rather than adding to them. A
        // null config leaves no terms, and accept then checks only the age.
        llTerms.removeAllViews();
        termBoxes.clear();
        termItems.clear();
        if (config == null || config.agreementItems == null) {
            return;
        }
        for (final ContractsModel.AgreementItem item : config.agreementItems) {
            CheckBox box = new CheckBox(this);
            String text = item.getShowContent();
            if (item.getAgreementType() == AGREEMENT_TYPE_NIGHT_PUSH && !TextUtils.isEmpty(item.getNightAgreementTips())) {
                text = text + "\n" + item.getNightAgreementTips();
            }
            box.setText(text);
            // Example: must_select 1 with mode 0 gives a ticked, disabled box. With mode 1 the box
            // starts unticked, and accept stops until it is ticked.
            if (item.getMustSelect() == 1 && contracts.agreementAcceptanceMode != 1) {
                box.setChecked(true);
                box.setEnabled(false);
            }
            FeatureFlagsManager.getInstance().updateCheckBox(box);
            LinearLayout row = new LinearLayout(this);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            // Zero width with weight 1 lets the box fill the row, leaving the read link at its
            // natural width at the end.
            row.addView(box, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            if (!TextUtils.isEmpty(item.getAgreementDetailUrl())) {
                TextView read = new TextView(this);
                read.setText(ResourceUtil.getStringId(this, "gs_string_contracts_read"));
                FeatureFlagsManager.getInstance().updateTextViewColor(read);
                read.setOnClickListener(v -> Router.getInstance().build("/web/AgreementFullActivity")
                        .withString("url", item.getAgreementDetailUrl())
                        .navigation());
                row.addView(read);
            }
            llTerms.addView(row);
            termBoxes.add(box);
            termItems.add(item);
        }
    }

    /**
     * Checks required boxes first, then the age input, the lower age and the guardian range. Only
     * when all pass is the result saved and init continued with SUCCESS.
     */
    void accept() {
        boolean nightPush = false;
        for (int i = 0; i < termItems.size(); i++) {
            ContractsModel.AgreementItem item = termItems.get(i);
            boolean checked = termBoxes.get(i).isChecked();
            // The first unticked required term stops accept with a toast, and nothing is stored.
            if (item.getMustSelect() == 1 && !checked) {
                ToastUtils.showToast(getString(ResourceUtil.getStringId(this, "gs_string_contracts_must_agree")));
                return;
            }
            if (item.getAgreementType() == AGREEMENT_TYPE_NIGHT_PUSH && checked) {
                nightPush = true;
            }
        }
        int regionGroupId = region != null ? region.regionGroupId
                : (contracts.current != null ? contracts.current.regionGroupId : -1);
        if (isAgeChecked()) {
            if (timeChecker.isAgeRangeSwitchOpen()) {
                // userCurrentAgeRange is set only by the range dropdown and is reset on each
                // region change.
                if (TextUtils.isEmpty(timeChecker.userCurrentAgeRange)) {
                    ToastUtils.showToast(getString(ResourceUtil.getStringId(this, "gs_string_contracts_select_age")));
                    return;
                }
            } else {
                // Date fields whose text is not a number reach timeChecker as 0 through parse.
                timeChecker.setBirthYear(parse(tvYear));
                timeChecker.setBirthMonth(parse(tvMonth));
                timeChecker.setBirthDay(parse(tvDay));
                if (!timeChecker.isBirthDayDataLegal()) {
                    ToastUtils.showToast(getString(ResourceUtil.getStringId(this, "gs_string_contracts_input_birthday")));
                    return;
                }
            }
            // Below the lower age, the player is refused whatever the guardian status.
            if (timeChecker.isUnderTargetYear()) {
                refuseUnderAge();
                return;
            }
            // Between the ages, an approved status, from the server or from an earlier guardian
            // mail, goes straight on to saving.
            if (timeChecker.isBetweenTargetYear()
                    && GameSpUtils.getInstance().getInt(UNDERAGE_STATUS, 0) != STATUS_APPROVED) {
                // Only strategy 1 offers the guardian mail; any other strategy treats the player
                // like one under the lower age.
                if (timeChecker.currentVerificationStrategy != 1) {
                    refuseUnderAge();
                    return;
                }
                // The region is stored before the mail screen opens. That screen receives the
                // region, the SUCCESS type and the night push choice.
                GameSpUtils.getInstance().putInt(REGION_GROUP_ID, regionGroupId);
                finish();
                Router.getInstance().build("/loginMenu/GuardianCertificationEmailInputActivity")
                        .withInt("region_group_id", regionGroupId)
                        .withInt(GuardianCertificationEmailInputActivity.CONTRACTS_TYPE, AnnouncementService.SUCCESS)
                        .withBoolean(GuardianCertificationEmailInputActivity.NIGHT_PUSH_TYPE, nightPush)
                        .navigation();
                return;
            }
        }
        // The saved version is that of the accepted region's config, empty when there is none.
        // isAccepted compares it on the next launch, so a new config version shows the terms
        // again.
        ContractsModel.AgreementConfig config = agreementConfig(regionGroupId);
        TermsReadModel read = new TermsReadModel();
        read.setRead(true);
        read.setEnableNightPush(nightPush);
        read.setTermsVersion(config != null ? config.version : "");
        new SimpleDataModel(mContext).saveTermsAgreeResult(JsonUtils.toJson(read));
        GameSpUtils.getInstance().putInt(REGION_GROUP_ID, regionGroupId);
        GameSpUtils.getInstance().putInt("night_agreement_status", nightPush ? 1 : 0);
        // A completed accept resets the under-age tip count.
        clearShowRefuseTipCount();
        OperationsTrackDataApi.apiEvent("agreement", "finish", OperationsTrackDataApi.createStringHashMap("result", "1"));
        finish();
        AnnouncementService.INSTANCE.getAnnouncementData(this, AnnouncementService.SUCCESS, nightPush);
    }

    /**
     * Empty or non-numeric text gives 0 instead of throwing.
     */
    private static int parse(TextView textView) {
        try {
            return Integer.parseInt(textView.getText().toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Too young: a tip that lets the player correct the age, until the config's limit of tries is
     * reached; then the refusal screen, which ends the game.
     */
    private void refuseUnderAge() {
        // The count is raised and stored before the comparison. Example: with a limit of 3, the
        // first and second refusals show the tip and the third opens the refusal screen; a limit
        // of 0 or 1 opens the screen at once.
        int count = GameSpUtils.getInstance().getInt(SHOW_REFUSE_TIP_COUNT, 0) + 1;
        GameSpUtils.getInstance().putInt(SHOW_REFUSE_TIP_COUNT, count);
        if (count >= contracts.forbiddenAgeConfirmCountLimit) {
            finish();
            Router.getInstance().build("/loginMenu/GuardianCertificationRefuseActivity").navigation();
            return;
        }
        GuardianCertificationRefuseTipDialog tip = new GuardianCertificationRefuseTipDialog(this);
        tip.setCancelListener(() -> {
        });
        tip.show();
    }

    void refuse() {
        // Tracked with result 2, where a completed accept sends 1.
        OperationsTrackDataApi.apiEvent("agreement", "finish", OperationsTrackDataApi.createStringHashMap("result", "2"));
        finish();
        GSCallbackHelper.onGameTermsRefuse(1, "game terms refused");
    }

    /**
     * Back is ignored: the terms are left only by accepting or refusing.
     */
    @Override
    public void onBackPressed() {
    }
}
