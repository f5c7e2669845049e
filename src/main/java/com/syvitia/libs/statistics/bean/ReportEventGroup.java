/*
 * Holds a batch of stored report events that all share one version number. addEvent admits only
 * non-null events whose version matches the group's, and toJsonArray parses each stored event
 * string back into JSON so the whole batch can be sent as one array.
 */
package com.syvitia.libs.statistics.bean;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.syvitia.libs.statistics.GsonUtils;
import com.syvitia.libs.statistics.db.ReportData;

import java.util.ArrayList;
import java.util.List;

/**
 * 同一版本号的上报事件批次
 */
public class ReportEventGroup {
    public final List<ReportData> events;
    public final int version;

    public ReportEventGroup(int version) {
        this.version = version;
        events = new ArrayList<>(5);
    }

    /**
     * A null group counts as empty, so callers can test a poll result without a separate null
     * check.
     */
    public static boolean isEmpty(ReportEventGroup group) {
        return group == null || group.size() == 0;
    }

    /**
     * 将批次中的事件转换为JsonArray
     *
     * @return JsonArray
     */
    public JsonArray toJsonArray() {
        JsonArray jsonArray = new JsonArray();
        Gson gson = GsonUtils.getGson();
        for (ReportData reportData : events) {
            // Each stored string is parsed rather than added as a string, so the array holds JSON
            // values instead of quoted text.
            JsonElement jsonElement = gson.fromJson(reportData.event, JsonElement.class);
            jsonArray.add(jsonElement);
        }
        return jsonArray;
    }

    public int getVersion() {
        return version;
    }

    public int size() {
        return events.size();
    }

    public boolean addEvent(ReportData event) {
        // A mismatched version returns false without adding, which lets the caller leave that
        // event in its own queue.
        if (event == null || event.version != version) {
            return false;
        }
        return events.add(event);
    }

    public List<ReportData> getEvents() {
        return events;
    }

}
