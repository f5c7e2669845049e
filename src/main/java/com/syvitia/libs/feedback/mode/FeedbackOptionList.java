/*
 * Holds the reply of the options request: a status code and the options a user may choose, each
 * with an id, a name and a value. Gson fills the public fields by name. When the request or
 * parsing fails, Feedback sets only code, to -1, and leaves options null.
 */
package com.syvitia.libs.feedback.mode;

import java.util.List;

public class FeedbackOptionList {

    public int code;
    public List<FeedbackOption> options;
    
    public int getCode() {
        return code;
    }

    public List<FeedbackOption> getOptions() {
        return options;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setOptions(List<FeedbackOption> options) {
        this.options = options;
    }

    public class FeedbackOption{
        public int id;
        public String name;
        public String value;

        public int getId() {
            return id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

}
