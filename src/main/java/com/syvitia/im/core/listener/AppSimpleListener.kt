/*
 * Open BussJNIListener base in which every callback has an empty body. Subclasses override only
 * the app, desktop, dock, folder, page-indicator, home-key and toast notifications they need, and
 * ignore the rest.
 */
package com.syvitia.im.core.listener

import com.syvitia.im.core.model.AppInfoConvert

 open class AppSimpleListener : BussJNIListener {

    open fun onRefreshConfig() {

    }

    open fun onAppsLoaded(apps: List<AppInfoConvert>) {

    }

    open fun onRefreshDesktop(page: Int) {
    }

    /**
     * className and label may be null, but packageName is non-null.
     */
    open fun onPackageChanged(
        folderId: Long,
        itemId: Long,
        packageName: String,
        className: String?,
        label: String?
    ) {

    }

    open fun onRefreshDock() {

    }

    open fun onOpenDesktopScreen(screen: Int) {

    }

    open fun showToast(toast: String) {
    }

    open fun onRefreshPageIndicator() {

    }

    open fun onHomeKey() {

    }

    open fun onFolderCategoryInitComplete() {

    }
}
