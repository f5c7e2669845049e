/*
 * Fixed integer IDs for notifications; posting again with the same ID replaces the earlier
 * notification.
 */
package com.syvitia.android.iggim.notification

class NotificationId {
    companion object {
        const val MESSAGE_NOTIFICATION_ID = 7000

        const val NOTIFICATION_ID_SECONDARY = 70001

        const val NOTIFICATION_ID_TERTIARY = 70002
    }
}
