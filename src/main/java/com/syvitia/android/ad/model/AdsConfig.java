/*
 * Payload carried in AdsConfigResponse.data: a domain, a report switch, a list of AdUnitItem, a
 * map from string keys to backup SelfAdInfo lists, and a list of integer report rules. All
 * reference fields stay null until assigned, and the getters return the stored collections
 * themselves.
 */
package com.syvitia.android.ad.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AdsConfig {

    public String domain;
    /**
     * Compare against ADSharedPrefConfig.IS_REPORT_ON (1) and IS_REPORT_OFF (0). An unset value
     * reads 0.
     */
    public int is_report;//是否需要上报
    public List<AdUnitItem> adList;
    /**
     * Its value lists have the same element type as SelfAdConfig.data.
     */
    public HashMap<String, List<SelfAdInfo>> backuplist;
    public ArrayList<Integer> report_showad_rule;//上报广告规则

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public int getIs_report() {
        return is_report;
    }

    public void setIs_report(int is_report) {
        this.is_report = is_report;
    }

    public List<AdUnitItem>  getAdList() {
        return adList;
    }

    public void setAdList(List<AdUnitItem>  adList) {
        this.adList = adList;
    }

    public HashMap<String, List<SelfAdInfo>> getBackuplist() {
        return backuplist;
    }

    public void setBackuplist(HashMap<String, List<SelfAdInfo>> backuplist) {
        this.backuplist = backuplist;
    }

    public ArrayList<Integer> getReport_showad_rule() {
        return report_showad_rule;
    }

    public void setReport_showad_rule(ArrayList<Integer> report_showad_rule) {
        this.report_showad_rule = report_showad_rule;
    }
}
