/*
 * Finds the package that currently handles a standard role such as home, browser, dialer,
 * contacts, messaging or app store. Every lookup resolves an intent through the package manager,
 * swallows exceptions, and treats a result of ANDROID_PACKAGE as having no default. The home
 * lookup then returns null, while all the others substitute a fixed package name, so only
 * getHomePackage can return null.
 */
package com.syvitia.android.iggim.utils

import android.content.Context
import android.content.Intent
import android.text.TextUtils

class DefaultAppPackage {


    companion object {

        /** Get default home launch app */
        fun getHomePackage(context: Context): String? {
            // The value starts null, so an exception inside try leaves it null; the home lookup
            // has no empty check, so that null is returned as is.
            var defPackageName: String? = null
            try {
                val intent = Intent(Intent.ACTION_MAIN)
                    .addCategory(Intent.CATEGORY_HOME)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .addFlags(0x200000)
                val ri = context.packageManager.resolveActivity(intent, 0)
                defPackageName = ri?.activityInfo?.packageName
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // When several launchers exist and none is chosen, resolveActivity answers with the
            // system chooser, whose package is android; that case becomes null rather than a
            // package name.
            return if (ANDROID_PACKAGE == defPackageName) null else defPackageName
        }

        /** get default browser app */
        fun getBrowserPackage(context: Context): String? {
            var defPackageName: String? = null
            try {
                val intent = Intent(Intent.ACTION_MAIN)
                    .addCategory(Intent.CATEGORY_APP_BROWSER)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .addFlags(0x200000)
                val ri = context.packageManager.resolveActivity(intent, 0)
                defPackageName = ri?.activityInfo?.packageName
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // This covers three cases: nothing resolved, the lookup threw, or only the system
            // chooser matched; each yields the fixed package name.
            return if (TextUtils.isEmpty(defPackageName) || ANDROID_PACKAGE == defPackageName) {
                "com.android.chrome"
            } else defPackageName
        }

        /** get default Phone app */
        fun getDialPackage(context: Context): String? {
            var defPackageName: String? = null
            try {
                // Unlike the other lookups, this resolves a plain ACTION_DIAL intent, with no
                // category or flags.
                val ri = context.packageManager.resolveActivity(Intent(Intent.ACTION_DIAL), 0)
                defPackageName = ri?.activityInfo?.packageName
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return if (TextUtils.isEmpty(defPackageName) || ANDROID_PACKAGE == defPackageName) {
                "com.android.dialer"
            } else defPackageName
        }

        /** get default Contacts app */
        fun getContactsPackage(context: Context): String? {
            var defPackageName: String? = null
            try {
                val intent = Intent(Intent.ACTION_MAIN)
                    .addCategory(Intent.CATEGORY_APP_CONTACTS)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .addFlags(0x200000)
                val ri = context.packageManager.resolveActivity(intent, 0)
                defPackageName = ri?.activityInfo?.packageName
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // The fallback is the same package that getDialPackage uses.
            return if (TextUtils.isEmpty(defPackageName) || ANDROID_PACKAGE == defPackageName) {
                "com.android.dialer"
            } else defPackageName
        }

        /** get default Messaging */
        fun getMessagingPackage(context: Context): String? {
            var defPackageName: String? = null
            try {
                val intent = Intent(Intent.ACTION_MAIN)
                    .addCategory(Intent.CATEGORY_APP_MESSAGING)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .addFlags(0x200000)
                val ri = context.packageManager.resolveActivity(intent, 0)
                defPackageName = ri?.activityInfo?.packageName
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return if (TextUtils.isEmpty(defPackageName) || ANDROID_PACKAGE == defPackageName) {
                "com.google.android.apps.messaging"
            } else defPackageName
        }

        /** get default market app */
        fun getMarketPackage(context: Context): String? {
            var defPackageName: String? = null
            try {
                val intent = Intent(Intent.ACTION_MAIN)
                    .addCategory(Intent.CATEGORY_APP_MARKET)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .addFlags(0x200000)
                val ri = context.packageManager.resolveActivity(intent, 0)
                defPackageName = ri?.activityInfo?.packageName
            } catch (e: Exception) {

                e.printStackTrace()
            }

            // As in the other lookups, an exception only leaves defPackageName null, which this
            // test then replaces.
            return if (TextUtils.isEmpty(defPackageName) || ANDROID_PACKAGE == defPackageName) {
                "com.android.vending"
            } else defPackageName
        }

        /**
         * This is the package name reported for the system chooser; it is compared with ==, so a
         * null result never matches it.
         */
        const val ANDROID_PACKAGE = "android"
    }
}
