/*
 * Builds the wallpaper picker's item lists and applies a chosen wallpaper. loadGallery asks for
 * storage permissions, then assembles the gallery from the newest photo, saved wallpaper files and
 * network entries cached as JSON in device prefs. It shows that list, then fetches a newer one
 * from the server and swaps the network entries inside the same list. getLocalWallpapers and
 * getAppWallpapers build the dynamic and themes lists from the package manager, with fixed header
 * rows first. The set*Wallpaper methods snapshot a view and hand it to SetWallpaperTask, which
 * applies it off the main thread and saves a PNG that collectCachedUris later lists.
 */
package com.syvitia.android.iggim.ui.wallpaper.presenter.impl

import android.Manifest
import android.app.Activity
import android.app.WallpaperInfo
import android.app.WallpaperManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.provider.MediaStore
import android.service.wallpaper.WallpaperService
import android.text.TextUtils
import android.view.View
import com.android.launcher3.Utilities
import com.google.gson.Gson
import com.syvitia.android.iggim.ui.wallpaper.adapter.WallpaperGalleryAdapter
import com.syvitia.android.iggim.ui.wallpaper.adapter.WallpaperThemesAndDynamicAdapter
import com.syvitia.android.iggim.ui.wallpaper.comparator.WallpaperFileComparator
import com.syvitia.android.iggim.ui.wallpaper.comparator.WallpaperInfoComparator
import com.syvitia.android.iggim.ui.wallpaper.model.WallpaperChooserModel
import com.syvitia.android.iggim.ui.wallpaper.model.WallpaperGalleryAppInfoModel
import com.syvitia.android.iggim.ui.wallpaper.model.WallpaperGalleryBaseModel
import com.syvitia.android.iggim.ui.wallpaper.model.WallpaperGalleryCacheModel
import com.syvitia.android.iggim.ui.wallpaper.model.WallpaperGalleryModel
import com.syvitia.android.iggim.ui.wallpaper.model.WallpaperGalleryNetworkModel
import com.syvitia.android.iggim.ui.wallpaper.presenter.IWallpaperPresenter
import com.syvitia.app.common.utils.FileUtil
import com.syvitia.app.framework.util.permission.RxPermissionListener
import com.syvitia.app.framework.util.permission.RxPermissionsHelp
import com.syvitia.app.framework.wl.presenter.LifePresenter
import com.syvitia.im.core.api.ApiHttp
import com.syvitia.im.core.api.callback.HttpCallback
import com.syvitia.im.core.api.model.HttpBaseResponse
import com.syvitia.im.core.api.model.request.WallpapersReq
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.lang.ref.WeakReference
import java.util.Collections

/**
 * 壁纸Presenter
 */
class WallpaperPresenter(private val mView: IWallpaperPresenter.IView) : LifePresenter(), IWallpaperPresenter {
    /**
     * Order of the result: header row, HD-download row, cached video entries from prefs, then
     * installed live wallpaper services sorted by WallpaperInfoComparator. Each service item
     * carries an intent with ACTION_CHANGE_LIVE_WALLPAPER and the service component as extra,
     * ready to start the system live wallpaper preview.
     */
    override fun getLocalWallpapers(context: Activity): ArrayList<WallpaperGalleryBaseModel> {
        var appWallpapers = context.applicationContext.packageManager
                .queryIntentServices(Intent(WallpaperService.SERVICE_INTERFACE),
                        PackageManager.GET_META_DATA)
        val comparator = WallpaperInfoComparator(context.applicationContext.packageManager)
        Collections.sort(appWallpapers, comparator)

        val wallpapers = ArrayList<WallpaperGalleryBaseModel>()
        wallpapers.add(WallpaperGalleryBaseModel(WallpaperThemesAndDynamicAdapter.TYPE_HEADER))
        wallpapers.add(WallpaperGalleryBaseModel(WallpaperThemesAndDynamicAdapter.TYPE_HD_DOWNLOAD_ALT))
        //Video Live Wallpapers
        val cacheJson = Utilities.getDevicePrefs(context).getString(KEY_WALLPAPERS, "")
        // An empty or missing pref means no server list has been cached yet, so no video rows are
        // added.
        if (!TextUtils.isEmpty(cacheJson)) {
            val cacheModel = Gson().fromJson(cacheJson, WallpapersReq::class.java)
            if (!cacheModel.wallpapers.isEmpty()) {
                for (wallpaperResp in cacheModel.wallpapers) {
                    // Only cached entries of type 2 that also have a non-empty video field become
                    // video rows; other entries are ignored here.
                    if (wallpaperResp.type == 2
                            && !TextUtils.isEmpty(wallpaperResp.video)) {
                        wallpapers.add(WallpaperGalleryNetworkModel(WallpaperThemesAndDynamicAdapter.TYPE_VIDEO, wallpaperResp))
                    }
                }
            }
        }
        //全系统级Live Wallpapers
        for (info in appWallpapers) {
            try {
                // Live wallpapers from this app's own package are left out of the list.
                if (TextUtils.equals(info.serviceInfo.packageName, context.packageName)) {
                    continue
                }
                // Building WallpaperInfo parses the service metadata and can throw on a badly
                // described service; the catch below logs it and skips only that service.
                val item = WallpaperInfo(context, info)
                val intent = Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER)
                intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                        item.component)
                val thumbnail = item.loadThumbnail(context.applicationContext.packageManager)
                val title = info.loadLabel(context.applicationContext.packageManager)
                // Services without a thumbnail are dropped, so the list holds only items that can
                // show a preview image.
                if (thumbnail == null) {
                    continue
                }
                wallpapers.add(WallpaperGalleryAppInfoModel(WallpaperThemesAndDynamicAdapter.TYPE_DYNAMIC, thumbnail, title.toString(), intent))
            } catch (e: Throwable) {
                e.printStackTrace()
            }

        }
        return wallpapers
    }

    /**
     * Same shape as getLocalWallpapers, but from activities handling ACTION_SET_WALLPAPER. Each
     * row gets an explicit-component intent for that activity, and the rows follow a header and an
     * HD-download row.
     */
    override fun getAppWallpapers(context: Activity): ArrayList<WallpaperGalleryBaseModel> {
        var appWallpapers = context.packageManager.queryIntentActivities(Intent(Intent.ACTION_SET_WALLPAPER), 0)
        val comparator = WallpaperInfoComparator(context.applicationContext.packageManager)
        Collections.sort(appWallpapers, comparator)
        val wallpapers = ArrayList<WallpaperGalleryBaseModel>()
        wallpapers.add(WallpaperGalleryBaseModel(WallpaperThemesAndDynamicAdapter.TYPE_HEADER))
        wallpapers.add(WallpaperGalleryBaseModel(WallpaperThemesAndDynamicAdapter.TYPE_HD_DOWNLOAD))
        //App级其他Wallpapers
        for (info in appWallpapers) {
            try {
                val packageName = info.activityInfo.packageName
                val className = info.activityInfo.name
                val componentName = ComponentName(packageName, className)
                val intent = Intent(Intent.ACTION_SET_WALLPAPER)
                intent.component = componentName
                // The activity icon serves as the row thumbnail; a null icon drops the row.
                val thumbnail = info.loadIcon(context.applicationContext.packageManager)
                val label = info.loadLabel(context.applicationContext.packageManager)
                if (thumbnail == null) {
                    continue
                }
                wallpapers.add(WallpaperGalleryAppInfoModel(WallpaperThemesAndDynamicAdapter.TYPE_THEMES, thumbnail, label.toString(), intent))
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
        return wallpapers
    }

    /**
     * Returns a mini thumbnail of the most recently taken image in external storage, or null when
     * the query finds no image.
     */
    private fun getLatestThumbnail(context: Context): Bitmap? {
        //获取最新的相册图片
        val cursor = MediaStore.Images.Media.query(context.contentResolver,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, arrayOf("_id", "datetaken"),
                null, null, "datetaken DESC LIMIT 1")
        var thumbnail: Bitmap? = null
        // The sort clause limits the cursor to one row, sorted by datetaken descending, so at most
        // this one step is taken.
        if (cursor.moveToNext()) {
            val imageid = cursor.getInt(0)
            thumbnail = MediaStore.Images.Thumbnails.getThumbnail(context.contentResolver, imageid.toLong(), MediaStore.Images.Thumbnails.MINI_KIND, null)
        }
        cursor.close()
        return thumbnail
    }

    /**
     * Lists files in the wallpaper directory (where SetWallpaperTask saves PNGs) as URIs ordered
     * by WallpaperFileComparator; a missing directory gives an empty list.
     */
    private fun collectCachedUris(context: Activity): List<Uri> {
        //获取本地cache
        val wallpapersDir = FileUtil.getWallpaperDir(context)
        var cachedUris = ArrayList<Uri>()
        if (wallpapersDir.exists()) {
            // asList wraps the array without copying, so sorting the list reorders the array that
            // the loop below walks.
            val wallpapers = wallpapersDir.listFiles()!!
            Collections.sort(wallpapers.asList(), WallpaperFileComparator())
            for (file in wallpapers) {
                // The check runs before adding, so collection stops once 11 URIs are held.
                if (cachedUris.size > 10) {
                    break
                }
                val uri = FileUtil.getFileUri(context, file)
                cachedUris.add(uri)
            }
        }
        return cachedUris
    }

    /**
     * Needs both storage permissions before reading images or files. The gallery order is chooser
     * row, cached files, cached network images, then the app-and-themes and dynamic rows.
     */
    override fun loadGallery(context: Activity) {
        RxPermissionsHelp.requestPermissions(context, object : RxPermissionListener {
            // Counts granted results; the list is built only when the count reaches 2, which
            // matches the two permissions requested below.
            private var requestPermiCount = 0
            override fun onPermissionResult(success: Boolean, permission: String) {
                if (success) {
                    requestPermiCount++
                    if (requestPermiCount == 2) {
                        val wallpapers = ArrayList<WallpaperGalleryBaseModel>()
                        //最新图片
                        wallpapers.add(WallpaperChooserModel(WallpaperGalleryAdapter.TYPE_CHOOSER, getLatestThumbnail(context)))
                        //cache
                        val cachedUris = collectCachedUris(context)
                        if (!cachedUris.isEmpty()) {
                            for (uri in cachedUris) {
                                wallpapers.add(WallpaperGalleryCacheModel(WallpaperGalleryAdapter.TYPE_CACHED_IMG, uri))
                            }
                        }
                        //Network cache
                        val cacheJson = Utilities.getDevicePrefs(context).getString(KEY_WALLPAPERS, "")
                        if (!TextUtils.isEmpty(cacheJson)) {
                            val cacheModel = Gson().fromJson(cacheJson, WallpapersReq::class.java)
                            if (!cacheModel.wallpapers.isEmpty()) {
                                for (wallpaperResp in cacheModel.wallpapers) {
                                    if (wallpaperResp.type == 1) {
                                        wallpapers.add(WallpaperGalleryNetworkModel(WallpaperGalleryAdapter.TYPE_NETWORK_IMG, wallpaperResp))
                                    }
                                }
                            }
                        }
                        // These two rows close the list; requestWallpapers finds the
                        // TYPE_APP_AND_THEMES row to decide where fresh network images go.
                        wallpapers.add(WallpaperGalleryModel(WallpaperGalleryAdapter.TYPE_APP_AND_THEMES))
                        wallpapers.add(WallpaperGalleryModel(WallpaperGalleryAdapter.TYPE_DYNAMIC))
                        //show
                        mView.showWallpapers(wallpapers)

                        // The list already shown is passed on and changed in place after the
                        // server replies.
                        requestWallpapers(context, wallpapers)
                    }
                } else {
                    // Any denied permission closes the activity, so the gallery is never built
                    // without storage access.
                    context.finish()
                }
            }
        }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    }

    /**
     * Asks the server for wallpapers newer than the cached version, then stores the reply and
     * rebuilds the network rows of the list passed in. Nothing happens when checkCanProceed(true)
     * returns false.
     */
    private fun requestWallpapers(activity: Activity, wallpapers: ArrayList<WallpaperGalleryBaseModel>) {
        if (checkCanProceed(true)) {
            // With no cached JSON the request sends version 0.
            var version = 0
            val cacheJson = Utilities.getDevicePrefs(activity).getString(KEY_WALLPAPERS, "")
            if (!TextUtils.isEmpty(cacheJson)) {
                val cacheModel = Gson().fromJson(cacheJson, WallpapersReq::class.java)
                version = cacheModel.version
            }
            addToComposite(ApiHttp.getService().getWallpapers(version)
                    .compose(applyGeneralHandle())
                    .subscribeWith(object : HttpCallback<WallpapersReq>() {
                        override fun onSuccess(resp: HttpBaseResponse<WallpapersReq>) {
                            val wallpapersResp = resp.data
                            if (resp.isSuccess && wallpapersResp != null) {
                                if (!wallpapersResp.wallpapers.isEmpty()) {
                                    // The reply is stored only when it holds at least one
                                    // wallpaper, so an empty reply keeps the previous cache and
                                    // the list as shown.
                                    Utilities.getDevicePrefs(activity).edit()
                                            .putString(KEY_WALLPAPERS, Gson().toJson(resp.data)).apply()
                                    //清除缓存
                                    var iterator = wallpapers.iterator()
                                    // Removes every existing network image row, from prefs or an
                                    // earlier reply, so the new ones are not added twice.
                                    while (iterator.hasNext()) {
                                        val next = iterator.next()
                                        if (next.viewType == WallpaperGalleryAdapter.TYPE_NETWORK_IMG) {
                                            iterator.remove()
                                        }
                                    }
                                    //插入位置
                                    var indexOfEmpty = 0
                                    // The network rows go just before the TYPE_APP_AND_THEMES row.
                                    // Example: [chooser, file, file, net, appThemes, dynamic]
                                    // becomes [chooser, file, file, appThemes, dynamic] after
                                    // removal, index 3 is found, and the new rows are inserted at
                                    // 3.
                                    val size = wallpapers.size
                                    for (i in 0 until size + 1) {
                                        if (wallpapers[i].viewType == WallpaperGalleryAdapter.TYPE_APP_AND_THEMES) {
                                            indexOfEmpty = i
                                            break
                                        }
                                    }
                                    //添加
                                    val networkModels = ArrayList<WallpaperGalleryBaseModel>()
                                    for (wallpaperResp in resp.data!!.wallpapers) {
                                        if (wallpaperResp.type == 1) {
                                            networkModels.add(WallpaperGalleryNetworkModel(WallpaperGalleryAdapter.TYPE_NETWORK_IMG, wallpaperResp))
                                        }
                                    }
                                    // Only type 1 entries are inserted, the same rule loadGallery
                                    // uses for cached entries.
                                    wallpapers.addAll(indexOfEmpty, networkModels);
                                    //显示
                                    mView.showWallpapers(wallpapers)
                                }
                            }
                        }

                        override fun onError(e: Throwable) {
                            super.onError(e)
                        }
                    }))
        }
    }

    /**
     * Draws the view at its current size into an RGB_565 bitmap. The view must be laid out,
     * because createBitmap throws on a width or height of 0.
     */
    private fun captureView(view: View): Bitmap {
        val width: Int = view.width
        val height: Int = view.height
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
        val canvas = Canvas(bitmap)
        view.draw(canvas)
        return bitmap
    }

    override fun setHomeAndLockScreenWallpaper(view: View) {
        this.setWallpaper(view, WallpaperFlag.FLAG_SYSTEM_AND_LOCK);
    }

    override fun setLockScreenWallpaper(view: View) {
        this.setWallpaper(view, WallpaperFlag.FLAG_LOCK);
    }

    override fun setHomeScreenWallpaper(view: View) {
        this.setWallpaper(view, WallpaperFlag.FLAG_SYSTEM);
    }

    /**
     * Captures the view on the calling thread, then lets SetWallpaperTask apply the bitmap with
     * the given target.
     */
    private fun setWallpaper(itemView: View, flag: WallpaperFlag) {
        SetWallpaperTask(itemView.context, mView, captureView(itemView)).execute(flag)
    }

    /**
     * Runs once per instance. Loading is shown before the work and hidden after it, and the result
     * string carries success or the error text.
     */
    class SetWallpaperTask(context: Context, mView: IWallpaperPresenter.IView, val bitmap: Bitmap) : AsyncTask<WallpaperFlag, Int, String>() {
        /**
         * Weak references keep the task from holding the context and view alive while it runs in
         * the background.
         */
        val contextRef = WeakReference(context)
        val viewRef = WeakReference(mView);

        override fun onPreExecute() {
            super.onPreExecute()
            val view = viewRef.get()!!
            view.showLoading();
        }

        /**
         * Returns an empty string when setting and saving finish, and the exception text when
         * anything throws.
         */
        override fun doInBackground(vararg params: WallpaperFlag): String {
            try {
                val flag = params[0]
                val context = contextRef.get()!!
                val manager = WallpaperManager.getInstance(context.applicationContext)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // When the device does not support or allow wallpapers, nothing is set, but
                    // the bitmap is still saved and the result stays empty.
                    if (manager.isWallpaperSupported && manager.isSetWallpaperAllowed) {
                        when (flag) {
                            WallpaperFlag.FLAG_SYSTEM -> {
                                manager.setBitmap(bitmap, null, true, WallpaperManager.FLAG_SYSTEM)
                            }
                            WallpaperFlag.FLAG_LOCK -> {
                                manager.setBitmap(bitmap, null, true, WallpaperManager.FLAG_LOCK)
                            }
                            WallpaperFlag.FLAG_SYSTEM_AND_LOCK -> {
                                // Both targets are set with two separate calls, system first then
                                // lock, each with no crop hint and backup allowed.
                                manager.setBitmap(bitmap, null, true, WallpaperManager.FLAG_SYSTEM)
                                manager.setBitmap(bitmap, null, true, WallpaperManager.FLAG_LOCK)
                            }
                        }
                    }
                } else {
                    // Below Android N the flag is ignored and setBitmap without a target is used.
                    manager.setBitmap(bitmap)
                }
                // The saved copy is what collectCachedUris later shows as a cached image.
                saveBitmapToFile()
            } catch (e: Exception) {
                e.printStackTrace()
                return e.toString()
            }
            return ""
        }

        /**
         * The view may be gone by now, in which case nothing is updated. An empty result, meaning
         * no exception, leads to showEmpty.
         */
        override fun onPostExecute(result: String) {
            val view = viewRef.get()
            view?.let {
                it.hideLoading();
                if (TextUtils.isEmpty(result)) {
                    it.showEmpty()
                }
            }
        }

        /**
         * Writes the bitmap as a PNG at quality 100 into the wallpaper directory. File errors are
         * only logged, so they never change the task result.
         */
        private fun saveBitmapToFile() {
            try {
                val wallpapersDir = FileUtil.getWallpaperDir(contextRef.get())
                // The current time in milliseconds names the file, e.g. 1700000000000.png.
                val file = File(wallpapersDir, System.currentTimeMillis().toString() + ".png")
                val fileOutputStream = FileOutputStream(file)
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream)
                fileOutputStream.flush()
                fileOutputStream.close()
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Selects which screen SetWallpaperTask targets on Android N and above.
     */
    enum class WallpaperFlag {
        FLAG_SYSTEM,
        FLAG_LOCK,
        FLAG_SYSTEM_AND_LOCK
    }

    companion object {
        /**
         * Pref key holding the last non-empty server reply as JSON; getLocalWallpapers,
         * loadGallery and requestWallpapers read it, and only requestWallpapers writes it.
         */
        const val KEY_WALLPAPERS = "wallpapers_cache";//壁纸缓存key
    }
}
