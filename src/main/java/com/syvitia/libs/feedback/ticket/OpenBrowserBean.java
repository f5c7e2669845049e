/*
 * Holds a URL and a long timestamp, set field by field or through the plain getters and setters.
 */
package com.syvitia.libs.feedback.ticket;

public class OpenBrowserBean {
    public String url;
    public long timestamp;

    public void setUrl(String url) { this.url = url; }

    public String getUrl() { return url; }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
