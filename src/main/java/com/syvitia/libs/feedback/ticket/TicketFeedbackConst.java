/*
 * Gives static entry points that start TicketFeedbackActivity, and holds the constants that
 * activity uses to build its URL and token. The entry point without a question passes null, so no
 * detail page is requested.
 */
package com.syvitia.libs.feedback.ticket;

import android.content.Context;

import com.syvitia.app.common.global.GlobalConst;

public class TicketFeedbackConst {
    public static void launchWithoutQuestion(Context context, String userId, String gameId, String gameVersion, String language) {
        TicketFeedbackActivity.launch(context, userId, gameId, gameVersion, language, null);
    }

    public static void launch(Context context, String userId, String gameId, String gameVersion, String language,
                              String questionId) {
        TicketFeedbackActivity.launch(context, userId, gameId, gameVersion, language, questionId);
    }

    /**
     * Base for the page URL. The activity appends the game id and the query parameters to it.
     */
    public static final String SERVICE_URL = GlobalConst.SERVER_HTTP_DEFAULT_IP + "game/service/";
    public static final String AES_KEY = "YOUR_16_CHAR_KEY";
    public static final String KEY_USER_ID = "user_id";
    public static final String KEY_GAME_ID = "game_id";
    public static final String KEY_TIME = "time";
}
