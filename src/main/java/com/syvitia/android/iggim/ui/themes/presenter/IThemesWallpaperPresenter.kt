/*
 * Declares only an empty nested IView interface and no presenter methods.
 */
package com.syvitia.android.iggim.ui.themes.presenter

interface IThemesWallpaperPresenter {
    interface IView
}
