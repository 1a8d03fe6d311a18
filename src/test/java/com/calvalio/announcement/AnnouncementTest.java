/*
 * Checks the announcement feature in two ways. The first test serves a fixed notice list from a
 * loopback HttpServer and seeds show records for two notices. It then calls the routed
 * IAnnouncementService and reads which notices reach the AnnouncementActivity it starts. The
 * second test builds the activity directly from a hand-made model and checks that the pager
 * records a notice as shown when its page is displayed, and only once. Both read records through
 * AnnouncementShowRecord's shared preferences, with the announcement user info set to null in
 * setUp.
 */
package com.calvalio.announcement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;

import com.base.router.launcher.Router;
import com.calvalio.announcement.model.AnnouncementModelData;
import com.calvalio.announcement.model.AnnouncementResModel;
import com.calvalio.announcement.model.AnnouncementShowRecord;
import com.calvalio.announcement.view.viewpager.AnnouncementViewPager;
import com.gs.android.base.config.GameModel;
import com.gs.android.base.net.Host;
import com.gs.android.base.service.IAnnouncementService;
import com.gs.android.base.utils.ResourceUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Which notices the service shows after the stored records and the limit, and the pager storing a
 * notice as shown when its page comes up.
 */
@RunWith(RobolectricTestRunner.class)
public class AnnouncementTest {

    private Application app;
    private SharedPreferences sp;

    /**
     * Builds a notice with the given id and show_rule, a title and HTML-marked content, for models
     * made without a server.
     */
    private static AnnouncementResModel.AnnouncementDetailData notice(String id, int rule) {
        AnnouncementResModel.AnnouncementDetailData notice = new AnnouncementResModel.AnnouncementDetailData();
        notice.notice_id = id;
        notice.show_rule = rule;
        notice.title = "Notice " + id;
        notice.content = "Text of <b>" + id + "</b>";
        return notice;
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        GameModel.setApplicationContext(app);
        Router.init(app);
        // Clears any user, so needShow and the stored records work for no particular player in
        // both tests.
        AnnouncementModelData.Companion.getInstance().setUserInfo(null);
        sp = AnnouncementShowRecord.getSharedPreference(app);
    }

    @Test
    public void serviceShowsTheNoticesTheRulesAllowUpToTheLimit() throws Exception {
        // Port 0 lets the system pick a free port, which is then read back for the host list.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/sdk/overseas/notice/list", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // Four notices with rules 2, 4, 1 and 3 and a limit of 2. With a and b already
                // recorded, rules 2 and 4 hide them after one show. That leaves c and d, which the
                // limit of 2 still admits.
                byte[] body = ("{\"code\":0,\"request_id\":\"r1\",\"data\":{\"show_limit_num\":2,\"notices\":["
                        + "{\"notice_id\":\"a\",\"show_rule\":2,\"title\":\"A\"},{\"notice_id\":\"b\",\"show_rule\":4,\"title\":\"B\"},"
                        + "{\"notice_id\":\"c\",\"show_rule\":1,\"title\":\"C\"},{\"notice_id\":\"d\",\"show_rule\":3,\"title\":\"D\"}]}}")
                        .getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        });
        server.start();
        Host.announcementHost = Collections.singletonList("http://127.0.0.1:" + server.getAddress().getPort());
        // the service reads the records through GameModel's context, which the first test sets
        SharedPreferences serviceSp = AnnouncementShowRecord.getSharedPreference(GameModel.getApplicationContext());
        // Cleared first, so records left by earlier tests that share this context cannot hide c or
        // d.
        serviceSp.edit().clear().commit();
        AnnouncementShowRecord.storeAnnouncementShowLog(serviceSp, "a");
        AnnouncementShowRecord.storeAnnouncementShowLog(serviceSp, "b");
        try {
            IAnnouncementService service = (IAnnouncementService) Router.getInstance().build("/announcement/AnnouncementService").navigation();
            service.getAnnouncementData();
            Intent started = null;
            // Polls up to 300 times at 10 ms, idling the main looper each time so posted work
            // runs, until an activity start has been recorded.
            for (int i = 0; i < 300 && started == null; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
                started = shadowOf(app).getNextStartedActivity();
            }

            // The model travels as a Serializable inside a bundle extra, the same shape the second
            // test builds by hand.
            Bundle bundle = started.getBundleExtra("announcementData");
            AnnouncementResModel model = (AnnouncementResModel) bundle.getSerializable("announcementBundle");
            List<String> shown = new ArrayList<>();
            for (AnnouncementResModel.AnnouncementDetailData notice : model.data.notices) {
                shown.add(notice.notice_id);
            }
            assertEquals(AnnouncementActivity.class.getName(), started.getComponent().getClassName());
            assertEquals("r1", model.request_id);
            assertEquals(Arrays.asList("c", "d"), shown);
        } finally {
            // Stopping with a delay of 0 frees the port at once, and it sits in finally so a
            // failed assertion does not leave the server running.
            server.stop(0);
        }
    }

    @Test
    public void pagerStoresEachNoticeOnceWhenItsPageComesUp() {
        AnnouncementResModel model = new AnnouncementResModel();
        model.request_id = "r2";
        model.data = new AnnouncementResModel.AnnouncementData();
        model.data.notices = new ArrayList<>(Arrays.asList(notice("x", 2), notice("y", 4)));
        Bundle bundle = new Bundle();
        bundle.putSerializable("announcementBundle", model);
        Intent intent = new Intent(app, AnnouncementActivity.class).putExtra("announcementData", bundle);

        // setup() takes the activity through create, start and resume. The first page is therefore
        // shown and x is recorded, while y on the second page is not yet recorded.
        AnnouncementActivity activity = Robolectric.buildActivity(AnnouncementActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AnnouncementShowRecord.needShow(sp, "x", 2));
        assertTrue(AnnouncementShowRecord.needShow(sp, "y", 4));

        AnnouncementViewPager pager = activity.findViewById(ResourceUtil.getId(activity, "vp_gs_announcement"));
        // Moving to page 1 records y; moving back to page 0 shows x again, which must not store a
        // second show.
        pager.setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        pager.setCurrentItem(0, false);
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(AnnouncementShowRecord.needShow(sp, "y", 4));
        // The record is the date from getCalendar followed by a bar and the show count. So x still
        // counting 1 shows that the return to its page was not stored.
        assertEquals(AnnouncementShowRecord.getCalendar() + "|1", sp.getString(AnnouncementShowRecord.SHOW_RECORD + "x", ""));
    }
}
