package com.calvalio.announcement.model;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of /sdk/overseas/notice/list, read with Gson. It travels to AnnouncementActivity in a
 * Bundle, so every part is Serializable.
 */
public class AnnouncementResModel implements Serializable {

    public String request_id;
    public AnnouncementData data;

    public static class AnnouncementData implements Serializable {
        /**
         * The most notices shown at once.
         */
        public int show_limit_num;
        public List<AnnouncementDetailData> notices;
    }

    public static class AnnouncementDetailData implements Serializable {
        public static final String TEMPLATE_WEB = "web";

        public String notice_id;
        /**
         * One of AnnouncementShowRecord's rules: 1 every time, 2 first time only, 3 twice a day,
         * 4 once a day.
         */
        public int show_rule;
        public String title;
        /**
         * TEMPLATE_WEB shows the page at url; any other value shows title and content.
         */
        public String template_code;
        /**
         * Text of the notice; simple HTML tags are rendered.
         */
        public String content;
        public String url;
        /**
         * Set false for a notice the show rules hold back.
         */
        public boolean localShow = true;
        /**
         * Set once the pager has stored this notice as shown, so turning back to it or rebuilding
         * the pager does not count it again.
         */
        public transient boolean showRecorded;
    }
}
