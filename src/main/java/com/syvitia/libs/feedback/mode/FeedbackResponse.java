/*
 * Holds the submit reply: a code, a message and a result value. Feedback sets code to -1 on
 * failure.
 */
package com.syvitia.libs.feedback.mode;

public class FeedbackResponse {

    public int code;
    public String message;
    public FeedbackResponseResult result;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public class FeedbackResponseResult{
        public int value;
    }

}
