/*
 * Key names for SharedPref entries. Some stored strings differ from their constant names, for
 * example APP_ID is stored under "app_id_new", so existing data is found by the string value, not
 * the identifier.
 */
package com.syvitia.libs.base.config;

/**
 * SharedPreference的key的常量
 *
 */
public interface SharedPrefConfig {
    String URL = "url";

    String APP_ID = "app_id_new";

    String APP_KEY = "app_key";

    String USER_ID = "userId";

    String CHANNEL = "channel";

    String LANGUAGE = "language";

    String COLLECT_EVENT_DATE="collect_event_date";

    String GAME_IGG_ID = "gameIggId";

    String ADVERTISING_ID = "AdvertisingId";

    // 内存大小
    String MEMORY = "memory";

    // 容量大小
    String STORAGE = "storage";

}
