/*
 * Builds tracking payloads for the announcement flow and sends them as page-view events under the
 * notice page. trackData assembles a string map from the result flag, the request id, the current
 * user id and a free-text message. It also adds a JSON summary of the model's notices, produced by
 * assembleAnnouncementData.
 */
package com.calvalio.announcement.model;

import com.base.trackingdata.Track;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AnnouncementDataTracker {

    private static final String ANNOUNCEMENT_PAGE_NAME = "notice";
    private static final String ANNOUNCEMENT_MODULE_NAME = "gsc_announcement_library";

    private static String assembleAnnouncementData(AnnouncementResModel model) {
        // A null model or an empty notice list yields an empty string, so calls without a model,
        // such as the API-failure report, still send every map key.
        if (model == null || model.data == null || model.data.notices == null || model.data.notices.size() == 0) {
            return "";
        }

        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < model.data.notices.size(); i++) {
            JSONObject jsonObject = new JSONObject();
            AnnouncementResModel.AnnouncementDetailData detailData = model.data.notices.get(i);
            try {
                // Each entry is stamped with the time of the tracking call, not the time the
                // notice was shown. An entry whose put throws is dropped, and the remaining
                // notices are still sent.
                jsonObject.put("no_longer_display", detailData.localShow);
                jsonObject.put("date", System.currentTimeMillis());
                jsonObject.put("title", detailData.title);
                jsonObject.put("show_rule", detailData.show_rule);
                jsonObject.put("notice_id", detailData.notice_id);
                jsonObject.put("template_code", detailData.template_code);
                jsonObject.put("show_number", detailData.show_rule);
                jsonArray.put(jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return jsonArray.toString();
    }

    public static void trackData(String eventId, String result, AnnouncementResModel model, String message) {
        Map<String, String> logMap = new HashMap<>();
        logMap.put("result", result);
        // Falls back to an empty request id when no model is given.
        logMap.put("request_id", model != null ? model.request_id : "");
        logMap.put("notice", assembleAnnouncementData(model));
        logMap.put("uid", AnnouncementModelData.Companion.getInstance().getUserId());
        logMap.put("message", message);
        Track.getInstance().reportPageViewEvent(true, ANNOUNCEMENT_PAGE_NAME, eventId, ANNOUNCEMENT_MODULE_NAME, "3", logMap);
    }
}
