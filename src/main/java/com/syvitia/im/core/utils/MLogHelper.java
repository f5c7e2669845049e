/*
 * Renders a Throwable's stack trace, including its causes, into a String by printing it into a
 * StringWriter. A null Throwable throws inside the try after the writer exists, so the result is
 * "".
 */
package com.syvitia.im.core.utils;

import java.io.PrintWriter;
import java.io.StringWriter;

public class MLogHelper {

    public static String getStackTraceString(Throwable tr) {
        PrintWriter pw = null;
        StringWriter stringWriter = null;
        String ret;
        try {
            stringWriter = new StringWriter();
            pw = new PrintWriter(stringWriter);
            tr.printStackTrace(pw);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (pw != null) {
                pw.close();
            }
        }
        ret = "";
        if (stringWriter != null) {
            try {
                ret = stringWriter.toString();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return ret;
    }
}
