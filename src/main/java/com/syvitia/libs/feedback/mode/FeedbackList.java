/*
 * Holds the reply of the feedback list request: a status code, a message, and a list of entries,
 * each entry carrying its own list of replies. Gson fills the public fields by name from the JSON,
 * so the field names must match the server's keys exactly. When a request fails, Feedback sets
 * only code, to -1, and leaves the other fields null.
 */
package com.syvitia.libs.feedback.mode;

import java.util.List;

public class FeedbackList
{
    public int code;
    public String message;
    /**
     * Null when the reply has no details key or the request failed.
     */
    public List<FeedbackDetailList> details;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<FeedbackDetailList> getDetails() {
        return details;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setDetails(List<FeedbackDetailList> details) {
        this.details = details;
    }

    /**
     * One feedback entry as sent by the server. replies is null when the entry's JSON has no
     * replies key.
     */
    public class FeedbackDetailList
    {

        public int id;
        public String title;
        public String content;
        public int status;
        public int type;
        public long time;
        public List<ReplyList> replies;

        public void setId(int id) {
            this.id = id;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }

        public int getId() {
            return id;
        }

        public List<ReplyList> getReplies() {
            return replies;
        }

        public int getStatus() {
            return status;
        }

        public int getType() {
            return type;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getContent() {
            return content;
        }

        public void setType(int type) {
            this.type = type;
        }

        public long getTime() {
            return time;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public void setReplies(List<ReplyList> replies) {
            this.replies = replies;
        }

    }

    /**
     * One reply to an entry. Its id, content, time, state and type are mapped from JSON by field
     * name in the same way.
     */
    public class ReplyList
    {
        public int id;
        public String content;
        public long time;
        public int state;
        public int type;

        public void setType(int type) {
            this.type = type;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getType() {
            return type;
        }

        public int getId() {
            return id;
        }

        public int getState() {
            return state;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getContent() {
            return content;
        }

        public void setState(int state) {
            this.state = state;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }
    }


}
