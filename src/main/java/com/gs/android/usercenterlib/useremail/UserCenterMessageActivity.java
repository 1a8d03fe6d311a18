/*
 * Shows the signed-in user's message list, with pages loaded as the user scrolls, a read/unread
 * counter and a "read all" action. onCreate builds the views and then calls loadInitialData, which
 * asks for the first page with cursor "0" and switches the screen between the empty, loading and
 * list panels. Scrolling down to the last fully visible row calls loadMoreData, which uses the
 * last row's message id as the cursor. The isLoading flag keeps only one page request running at a
 * time. When the inherited mDetailWebView exists, clicking a row loads its content into that pane
 * through a presenter. When it is absent, the click routes to a separate detail screen instead.
 * readTotal and unreadTotal start from server totals, are adjusted locally by clicks and read-all,
 * and are reported in the tracking events sent on read-all and on close.
 */
package com.gs.android.usercenterlib.useremail;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.base.commonlib.toast.ToastUtils;
import com.gs.android.base.net.model.BasicHttpCallback;
import com.gs.android.base.net.model.SimpleHttpCallback;
import com.gs.android.base.router.RouterProxy;
import com.gs.android.base.trackdata.OperationsTrackDataApi;
import com.gs.android.base.utils.LogUtils;
import com.gs.android.base.utils.ResourceUtil;

import java.util.List;
import java.util.Map;

/**
 * The UserCenterMessageActivity class is responsible for displaying a list of user messages.
 * It handles the initialization, loading of data, and user interactions such as reading and
 * navigating through messages. This activity supports different configurations for list only
 * or list and detail views.
 */
public class UserCenterMessageActivity extends UserCenterMessageBaseActivity {
    /**
     * Tag attached to every log line from this screen.
     */
    private final String TAG = "UserCenterMessageActivity";
    // The RecyclerView for displaying the list of messages.
    private RecyclerView mMessageRecyclerView;
    // The back button view for navigating back.
    private View backView;
    // The view for marking all messages as read.
    private View readAllView;
    // The TextView for showing the ratio of read to unread messages.
    private TextView readAndUnread;
    // The view for showing when there are no messages.
    private View messageEmptyView;
    // The view for showing when messages are loading.
    private View messageLoadingView;
    // The view containing the list of messages.
    private View messageListView;
    // The adapter for the RecyclerView.
    private UserMessageAdapter messageAdapter;
    // Flag to track whether data is currently loading.
    private boolean isLoading;
    // The ImageView showing a loading animation.
    private ImageView loadingImageView;
    // The ObjectAnimator to control the loading animation.
    private ObjectAnimator animator = null;
    // Constants for different views (empty, loading, content list).
    static final int STATUS_EMPTY = 0;
    static final int STATUS_LOADING = 1;
    static final int STATUS_SHOW_CONTENT_LIST = 2;
    /**
     * Presenter for the detail query now running in the embedded pane. Each click stops it and
     * replaces it, so an earlier query does not keep running after a new row is chosen.
     */
    private UserCenterPresent mPresent;
    // TextView for displaying the validity period of the messages.
    private TextView mMessageValidDaysView;
    /**
     * Read and unread counts. They are overwritten whenever a page response arrives, changed
     * locally by row clicks and read-all, and never allowed below zero.
     */
    private int readTotal;
    private int unreadTotal;

    /**
     * Changes the currently visible view based on the specified status.
     * @param status The status of the view (empty, loading, or content list).
     */
    private void changeCurrentView(int status) {
        // Returns without changing anything if any of the three panels has not been found, for
        // example when called before initView has run.
        if (messageEmptyView == null || messageLoadingView == null || messageListView == null) {
            LogUtils.e(TAG, "One or more views are null");
            return;
        }

        // EMPTY hides the read-all button and the ratio text. LOADING shows the ratio text but not
        // read-all. LIST shows both. The spinner turns only in LOADING.
        switch (status) {
            case STATUS_EMPTY:
                messageEmptyView.setVisibility(View.VISIBLE);
                messageLoadingView.setVisibility(View.GONE);
                messageListView.setVisibility(View.GONE);
                readAllView.setVisibility(View.GONE);
                readAndUnread.setVisibility(View.GONE);
                stopLoadingAnimator();
                break;
            case STATUS_LOADING:
                messageEmptyView.setVisibility(View.GONE);
                messageLoadingView.setVisibility(View.VISIBLE);
                messageListView.setVisibility(View.GONE);
                readAllView.setVisibility(View.GONE);
                readAndUnread.setVisibility(View.VISIBLE);
                startLoadingAnimator();
                break;
            case STATUS_SHOW_CONTENT_LIST:
                messageEmptyView.setVisibility(View.GONE);
                messageLoadingView.setVisibility(View.GONE);
                messageListView.setVisibility(View.VISIBLE);
                readAllView.setVisibility(View.VISIBLE);
                readAndUnread.setVisibility(View.VISIBLE);
                stopLoadingAnimator();
                break;
            default:
                break;
        }
    }

    /**
     * Shows the response's default message in the embedded pane and then queries that message by
     * id. The query uses a separate presenter built with null that is not stored in mPresent, so
     * the stop call made on a row click does not reach it.
     */
    private void initFirstItemContent(UserMessageContentEntity entity, String messageId) {
        // Nothing happens in single-pane mode, and nothing happens when no default content came
        // back.
        if (mDetailWebView == null){
            return;
        }

        if (entity == null){
            return;
        }

        // The content is rendered before the id check, so it still appears even when the id is
        // empty and the query and tracking are skipped.
        setContent(entity);

        if (TextUtils.isEmpty(messageId)) {
            // message_id must be not empty
            return;
        }

        TrackMessageUtils.trackResultMessage("first_query_message", true, 0, "init first item content");

        UserCenterPresent present = new UserCenterPresent(null);
        present.queryMessageContent(messageId);

    }

    /**
     * Initializes the views and sets up the necessary components for the activity.
     */
    private void initView() {
        // The inherited setup runs before this class looks up its own views by resource name.
        initParentView();
        mMessageRecyclerView = findViewById(ResourceUtil.getId(mContext, "gs_rv_message_list"));
        backView = findViewById(ResourceUtil.getId(mContext, "gs_iv_back"));
        readAllView = findViewById(ResourceUtil.getId(mContext, "gs_tv_read_all"));
        // Read-all stays hidden until changeCurrentView shows the list.
        readAllView.setVisibility(View.GONE);
        readAndUnread = findViewById(ResourceUtil.getId(mContext, "gs_tv_reading_ratio"));
        messageEmptyView = findViewById(ResourceUtil.getId(mContext, "gs_ll_empty"));
        messageLoadingView = findViewById(ResourceUtil.getId(mContext, "gs_ll_loading"));
        messageListView = findViewById(ResourceUtil.getId(mContext, "gs_rl_message_list"));

        mMessageValidDaysView = findViewById(ResourceUtil.getId(mContext, "gs_tv_validity_period"));

        // Back goes through finish(), so the close event and RESULT_OK are still sent.
        backView.setOnClickListener(v -> {
            finish();
        });
        readAllView.setOnClickListener(v -> {
            readAllMessage();
        });
        mMessageRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // 初始化 adapter
        messageAdapter = new UserMessageAdapter(entity -> {
            // item 的点击回调
            if (entity == null) {
                return;
            }
            refreshReadAndUnread(entity);
            // With no embedded pane, the message id is passed to the detail screen as the
            // "message_id" route extra.
            if (mDetailWebView == null) {
                RouterProxy.getInstance().build("/userCenter/UserCenterMessageDetailActivity")
                        .withString("message_id", entity.getMessageId())
                        .navigation();
            } else {
                // Stops the previous query before a new presenter bound to this activity starts,
                // so only the newest row's content is requested.
                if (mPresent != null) {
                    mPresent.stopQueryMessageContent();
                }
                mPresent = new UserCenterPresent(UserCenterMessageActivity.this);
                // 查询消息详情
                mPresent.queryMessageContent(entity.getMessageId());
            }
            // 记录单击事件
            OperationsTrackDataApi.clickEvent("my_message",
                    "item",
                    OperationsTrackDataApi.createStringHashMap(
                            "message_id", entity.getMessageId()
                    ));
        }, mDetailWebView != null);
        // 给 recycler view 设置适配器
        mMessageRecyclerView.setAdapter(messageAdapter);
        // Pages load only when no request is running, the last row is fully visible and the list
        // is moving down. For example, with 20 rows, position 19 fully visible and dy 12,
        // loadMoreData runs. The same position with dy -5 (moving up) does nothing.
        mMessageRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // This is the LinearLayoutManager set above. The null check covers the case where
                // no manager is attached.
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (layoutManager != null) {
                    int totalItemCount = messageAdapter.getItemCount();
                    int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();

                    if (!isLoading && lastVisibleItemPosition >= totalItemCount - 1) {
                        // 判断是否已经滑动到最后一个条目
                        int lastCompletelyVisibleItemPosition =
                                layoutManager.findLastCompletelyVisibleItemPosition();
                        if (lastCompletelyVisibleItemPosition == totalItemCount - 1 && dy > 0) {
                            loadMoreData();
                        }
                    }
                }
            }
        });

        // The animator exists only when the spinner image is found. The start and stop helpers
        // check it for null, so a layout without the image works.
        loadingImageView = findViewById(ResourceUtil.getId(mContext, "gs_iv_loading"));
        if (loadingImageView != null) {
            // 创建动画属性
            animator = ObjectAnimator.ofFloat(loadingImageView, "rotation", 0f, 360f);
            animator.setDuration(1000); // 动画持续时间
            animator.setRepeatCount(ObjectAnimator.INFINITE); // 无限循环
            animator.setInterpolator(new LinearInterpolator());
        }
    }

    /**
     * Loads the initial data for the message list.
     */
    private void loadInitialData() {
        LogUtils.d(TAG, "loadInitialData: Start loading initial data");
        // Loading keeps the ratio text visible, and the next step fills it with the "loading"
        // string until the response arrives.
        changeCurrentView(STATUS_LOADING);
        String item_loading = getString(ResourceUtil.getStringId(this, "gs_string_item_loading"));
        if (readAndUnread != null) {
            readAndUnread.setText(item_loading);
        }
        UserMassageManager manager = new UserMassageManager();
        // The cursor "0" asks for the first page. loadMoreData passes the last row's message id
        // instead.
        manager.fetchUserMessageList("0", new SimpleHttpCallback<UserMessageListDataEntity>(UserMessageListDataEntity.class) {
            @Override
            public void onRequestFailed(int code, String message, Map<String, Object> data) {
                LogUtils.e(TAG, "fetchUserMessageList onRequestFailed: code=" + code + ", message=" + message);
                changeCurrentView(STATUS_EMPTY);
                OperationsTrackDataApi.pageViewEvent("my_message", "0",
                        OperationsTrackDataApi.createStringHashMap("status", "0"));
                // 记录消息请求结果
                TrackMessageUtils.trackResultMessage("first_query_message", false, code, message);
            }

            @Override
            public void onRequestSuccess(UserMessageListDataEntity data) {
                if (data == null) {
                    LogUtils.d(TAG, "loadInitialData: Data is null, showing empty view");
                    changeCurrentView(STATUS_EMPTY);
                    OperationsTrackDataApi.pageViewEvent("my_message", "0",
                            OperationsTrackDataApi.createStringHashMap("status", "0"));
                    // 记录消息请求结果
                    TrackMessageUtils.trackResultMessage("first_query_message", false, 0, "data is null");
                    return;
                }
                LogUtils.d(TAG, "loadInitialData onRequestSuccess: " + data.toString());
                // Views and resources are only touched while the activity is not finishing. In
                // that case the counters also stay at their old values.
                if (!isFinishing()){
                    String format = String.format(getString(ResourceUtil.getStringId(UserCenterMessageActivity.this, "gs_string_reading_ratio")),
                            data.getReadTotal(), data.getUnreadTotal());
                    readTotal = data.getReadTotal();
                    unreadTotal = data.getUnreadTotal();
                    readAndUnread.setText(format);

                    // The server's validity-days value is put into the localized "valid for days"
                    // template.
                    String validFormat = String.format(getString(ResourceUtil.getStringId(UserCenterMessageActivity.this,
                                    "gs_valid_for_days")),
                            data.getValidityDays()
                    );

                    if (mMessageValidDaysView != null) {
                        mMessageValidDaysView.setText(validFormat);
                    }
                }
                List<UserMessageEntity> messageList = data.getMessageList();
                // An empty or null list is treated like a failure for tracking, with status "0"
                // and a failed result.
                if (messageList == null || messageList.isEmpty()) {
                    LogUtils.d(TAG, "loadInitialData: Message list is empty, showing empty view");
                    changeCurrentView(STATUS_EMPTY);
                    OperationsTrackDataApi.pageViewEvent("my_message", "0",
                            OperationsTrackDataApi.createStringHashMap("status", "0"));
                    // 记录消息请求结果
                    TrackMessageUtils.trackResultMessage("first_query_message", false, 0, "messageList is null or empty");
                    return;
                }

                LogUtils.d(TAG, "loadInitialData: Message list loaded, showing content list");
                // The success page view is tracked only when the response carries default
                // content; the list goes to the adapter either way.
                if (data.getUserMessageContentEntity() != null) {
                    // 记录页面浏览
                    OperationsTrackDataApi.pageViewEvent("my_message", "0",
                            OperationsTrackDataApi.createStringHashMap("status", "1",
                                    "unread_message_count", String.valueOf(data.getUnreadTotal()),
                                    "default_message_id", String.valueOf(data.getUserMessageContentEntity().getMessageId()),
                                    "read_message_count", String.valueOf(data.getReadTotal())));
                }

                    if (messageAdapter != null) {
                        // In two-pane mode the first listed message is counted as read (if it was
                        // unread) before the adapter gets the list.
                        if (mDetailWebView != null && !messageList.isEmpty()) {
                            refreshReadAndUnread(messageList.get(0));
                        }
                        // setData replaces whatever the adapter held. This matters after a
                        // configuration change reloads the first page.
                        messageAdapter.setData(messageList);
                        if (mDetailWebView != null && data.getUserMessageContentEntity() != null) {
                            initFirstItemContent(data.getUserMessageContentEntity(), data.getUserMessageContentEntity().getMessageId());
                        }
                    }

                // The list panel is shown even when the adapter is null. Only the empty-list and
                // failure cases show the empty panel.
                changeCurrentView(STATUS_SHOW_CONTENT_LIST);
                TrackMessageUtils.trackResultMessage("first_query_message", true, 0, "show content list");
            }
        });
    }

    /**
     * Loads more data for the message list when the user scrolls to the end.
     */
    private void loadMoreData() {
        // The flag is set before the async request, so scroll events during the request cannot
        // start a second page load.
        isLoading = true; // 标记为正在加载数据
        UserMessageEntity lastItemContentFromAdapter = null;
        if (messageAdapter != null) {
            lastItemContentFromAdapter = messageAdapter.getLastItemData();
        }
        // An empty adapter gives no cursor to page from, so both loading flags are reset and no
        // request is sent.
        if (lastItemContentFromAdapter == null) {
            LogUtils.d(TAG, "No last item data found.");
            isLoading = false; // 重置加载标志
            if (messageAdapter != null) {
                messageAdapter.setLoading(false); // 取消加载状态
            }
            return; // 直接返回，避免继续执行
        }


        if (messageAdapter != null) {
            messageAdapter.setLoading(true); // 设置适配器为加载状态
        }

        UserMassageManager manager = new UserMassageManager();
        // The last row's message id is the cursor, so the server returns the messages after it.
        manager.fetchUserMessageList(lastItemContentFromAdapter.getMessageId(), new SimpleHttpCallback<UserMessageListDataEntity>(UserMessageListDataEntity.class) {
            @Override
            public void onRequestFailed(int code, String message, Map<String, Object> data) {
                LogUtils.e(TAG, "loadMoreData onRequestFailed: code=" + code + ", message=" + message);
                isLoading = false;
                if (messageAdapter != null) {
                    messageAdapter.setLoading(false);
                }
                // 记录消息请求结果
                TrackMessageUtils.trackResultMessage("load_more_query_message", false, code, message);
            }

            @Override
            public void onRequestSuccess(UserMessageListDataEntity data) {
                if (data == null) {
                    isLoading = false;
                    if (messageAdapter != null) {
                        messageAdapter.setLoading(false);
                    }

                    LogUtils.d(TAG, "loadMoreData: Data is null");
                    // 记录消息请求结果
                    TrackMessageUtils.trackResultMessage("load_more_query_message", false, 0, "data is null");
                    return;
                }
                LogUtils.d(TAG, "loadMoreData onRequestSuccess: " + data.toString());

                List<UserMessageEntity> messageList = data.getMessageList();

                // Both loading flags are cleared whatever the page holds. An empty page leaves the
                // list as it was and returns before the success event is tracked.
                isLoading = false;
                if (messageAdapter != null) {
                    messageAdapter.setLoading(false);
                    if (messageList == null || messageList.isEmpty()) {
                        // 记录消息请求结果
                    TrackMessageUtils.trackResultMessage("load_more_query_message", false, 0, "messageList is null or empty");
                        return;
                    } else {
                        LogUtils.d(TAG, "loadMoreData: Adding more data to the list");
                        messageAdapter.addData(messageList);
                        if (!isFinishing()) {
                            // The counters take the totals from this newest page, replacing any
                            // local changes made by row clicks since the last response.
                            String format = String.format(getString(ResourceUtil.getStringId(UserCenterMessageActivity.this,
                                            "gs_string_reading_ratio")),
                                    data.getReadTotal(), data.getUnreadTotal());
                            readTotal = data.getReadTotal();
                            unreadTotal = data.getUnreadTotal();
                            readAndUnread.setText(format);
                        }
                    }
                }

                TrackMessageUtils.trackResultMessage("load_more_query_message", true, 0, "");
            }
        });
    }

    /**
     * Marks all messages as read and updates the UI.
     */
    private void readAllMessage() {
        // Despite its name, this variable holds the adapter's first row. Its id is the one
        // readAllMessages receives.
        UserMessageEntity lastItemContentFromAdapter = null;
        if (messageAdapter != null) {
            lastItemContentFromAdapter = messageAdapter.getFirstItemData();
        }
        if (lastItemContentFromAdapter == null) {
            LogUtils.d(TAG, "No last item data found.");
            return; // 直接返回，避免继续执行
        }

        // The rows and counters are marked read before the request is sent. The failure callback
        // only logs and shows the server's message.
        if (messageAdapter != null) {
            messageAdapter.setAllRead();
        }
        setReadAll();

        LogUtils.d(TAG, "Last item data found: " + lastItemContentFromAdapter.getMessageId());
        // 记录单击事件
        OperationsTrackDataApi.clickEvent("my_message",
                "read_all",
                OperationsTrackDataApi.createStringHashMap(
                        "read_message_count", String.valueOf(readTotal),
                        "unread_message_count", String.valueOf(unreadTotal)
                ));

        UserMassageManager manager = new UserMassageManager();
        manager.readAllMessages(lastItemContentFromAdapter.getMessageId(), new BasicHttpCallback() {
            @Override
            public void onRequestFailed(int code, String message, Map<String, Object> response) {
                // 处理请求失败
                LogUtils.d(TAG, "readAllMessages request failed with code: " + code + ", message: " + message);
                ToastUtils.showToast(message);
            }

            @Override
            public void onRequestSuccess(Map<String, Object> response) {
                // 处理请求成功

                LogUtils.d(TAG, "readAllMessages request succeeded.");
                // The success toast is skipped if the screen is already closing.
                if (!isFinishing()) {
                    ToastUtils.showToast(
                            mContext.getString(ResourceUtil.getStringId(
                                    mContext, "gs_string_all_marked_as_read"
                            ))
                    );
                }
            }
        });
    }


    /**
     * Loads initial data for the message list when the activity is first created.
     * @param savedInstanceState The saved state of the activity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set the layout file as the content view for this activity.
        setContentView(ResourceUtil.getLayoutId(mContext, "gs_activity_user_center_user_message"));

        // initView must come first, because the load callbacks write into the views and the
        // adapter it creates.
        initView();

        loadInitialData();
    }

    @Override
    public void finish() {
        // Every close reports RESULT_OK and the current counters. Back presses and the back view
        // both end up here.
        setResult(Activity.RESULT_OK);
        // 记录点击关闭事件
        OperationsTrackDataApi.clickEvent("my_message",
                "close",
                OperationsTrackDataApi.createStringHashMap(
                        "read_message_count", String.valueOf(readTotal),
                        "unread_message_count", String.valueOf(unreadTotal)
                ));
        super.finish();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Cancels the infinite rotation so it does not keep running after the screen is gone.
        stopLoadingAnimator();
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The whole screen is rebuilt for the new configuration. The spinner is stopped, the
        // layout is set again, initView replaces the views, adapter and animator, and the first
        // page is reloaded, which also resets the counters from the server.
        stopLoadingAnimator();
        setContentView(ResourceUtil.getLayoutId(mContext, "gs_activity_user_center_user_message"));
        initView();
        loadInitialData();
    }

    /**
     * Moves one message from unread to read, but only when the row was unread. For example, 3 read
     * and 5 unread become 4 and 4. A row that is already read changes nothing.
     */
    private void refreshReadAndUnread(UserMessageEntity entity) {
        if (entity == null) {
            return;
        }
        if (entity.isRead()) {
            // 如果是已读消息，则不需要刷新
            return;
        }
        if (!isFinishing()) {
            readTotal++;
            unreadTotal--;
            // Clamping keeps the shown ratio from going below zero, for example when unreadTotal
            // was already 0.
            if (readTotal < 0) {
                readTotal = 0;
            }
            if (unreadTotal < 0) {
                unreadTotal = 0;
            }
            String format = String.format(getString(ResourceUtil.getStringId(UserCenterMessageActivity.this,
                            "gs_string_reading_ratio")),
                    readTotal, unreadTotal);
            readAndUnread.setText(format);
        }
    }

    private void setReadAll() {
        if (!isFinishing()) {
            // Moves every unread count into read: 4 read and 4 unread become 8 and 0. If the sum
            // turns negative, readTotal is clamped to 0.
            readTotal = unreadTotal + readTotal;
            unreadTotal = 0;
            if (readTotal < 0) {
                readTotal = 0;
            }
            String format = String.format(getString(ResourceUtil.getStringId(UserCenterMessageActivity.this,
                            "gs_string_reading_ratio")),
                    readTotal, unreadTotal);
            readAndUnread.setText(format);
        }
    }
    // 开始加载动画
    private void startLoadingAnimator() {
        // The isStarted check keeps the rotation from restarting at 0 degrees when LOADING is
        // entered again.
        if (animator != null && !animator.isStarted()) {
            animator.start();
        }
    }

    // 停止加载动画
    private void stopLoadingAnimator() {
        // Cancel is called only on a started animator, so stopping when no load is running does
        // nothing.
        if (animator != null && animator.isStarted()) {
            animator.cancel(); // 停止动画
        }
    }
}
