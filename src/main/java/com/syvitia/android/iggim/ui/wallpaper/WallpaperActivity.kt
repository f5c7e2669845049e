/*
 * Runs a full-screen wallpaper preview (photo_view) above a bottom bar that holds two horizontal
 * lists, a gallery list and a themes/dynamic list, only one of which is visible at a time.
 * onCreate sets up both adapters and asks the presenter to load the gallery; the presenter then
 * calls back into the IView built in bindPresenter, whose showWallpapers fills the gallery and
 * wires the click handlers of both adapters. Local images are previewed straight from their URI,
 * network images are decoded off the main thread by DecodeImageTask, and video wallpapers are
 * downloaded and then applied through WallpaperUtil. Model loading flags and list visibility are
 * shared state: adapters redraw the flags after notifyDataSetChanged, and onBackPressed reads the
 * visibility.
 */
package com.syvitia.android.iggim.ui.wallpaper

import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.android.arouter.facade.annotation.Route
import com.syvitia.android.iggim.R
import com.syvitia.android.iggim.ui.common.BaseActivity
import com.syvitia.android.iggim.ui.wallpaper.adapter.WallpaperGalleryAdapter
import com.syvitia.android.iggim.ui.wallpaper.adapter.WallpaperThemesAndDynamicAdapter
import com.syvitia.android.iggim.ui.wallpaper.livephoto.VideoLiveWallpaper
import com.syvitia.android.iggim.ui.wallpaper.livephoto.WallpaperUtil
import com.syvitia.android.iggim.ui.wallpaper.model.WallpaperGalleryAppInfoModel
import com.syvitia.android.iggim.ui.wallpaper.model.WallpaperGalleryBaseModel
import com.syvitia.android.iggim.ui.wallpaper.model.WallpaperGalleryCacheModel
import com.syvitia.android.iggim.ui.wallpaper.model.WallpaperGalleryNetworkModel
import com.syvitia.android.iggim.ui.wallpaper.model.WallpaperGalleryPreviewModel
import com.syvitia.android.iggim.ui.wallpaper.presenter.IWallpaperPresenter
import com.syvitia.android.iggim.ui.wallpaper.presenter.impl.WallpaperPresenter
import com.syvitia.android.iggim.ui.wallpaper.view.dialog.SetWallpaperAlertDialog
import com.syvitia.app.common.toast.ToastUtil
import com.syvitia.app.common.utils.FileUtil
import com.syvitia.app.common.utils.imageloader.ImageLoader
import com.syvitia.app.framework.router.RouterManage
import com.syvitia.common.MLog
import com.syvitia.im.core.module.download.DownloadSimpleListener
import com.syvitia.im.core.module.download.OKDownloadUtils
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.SpeedCalculator
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo
import com.liulishuo.okdownload.core.cause.EndCause
import com.liulishuo.okdownload.core.listener.assist.Listener4SpeedAssistExtend

import kotlinx.android.synthetic.main.activity_wallpaper.*

import java.io.File
import java.lang.ref.WeakReference
import java.util.ArrayList

/**
 * Registers the activity under this router path so it can be opened by path rather than by class.
 */
@Route(path = "/wallpaper/wallpaper")
class WallpaperActivity : BaseActivity<WallpaperPresenter>() {

    /**
     * Backing field for bottomBarAnimator; it stays null until the first tap or drag on the
     * preview and is then reused. Its end value is the bar height read at creation, so a later
     * change in rl_bottom height does not update the animation.
     */
    var slideAnimator: ObjectAnimator? = null

    /**
     * Created on the first set-wallpaper click and reused afterwards; onDestroy dismisses it if it
     * is still showing.
     */
    var setWallpaperDialog: SetWallpaperAlertDialog? = null

    private lateinit var wallpaperGalleryAdapter: WallpaperGalleryAdapter

    private lateinit var themesAndDynamicAdapter: WallpaperThemesAndDynamicAdapter

    private lateinit var galleries: ArrayList<WallpaperGalleryBaseModel>


    // Slides the bottom bar out of view, created on first use
    private val bottomBarAnimator: ObjectAnimator?
        get() {
            if (slideAnimator == null) {
                // The animation runs from 0 to the bar's full height, so translationY == 0 means
                // fully shown and translationY == height means fully hidden; these are the two
                // states the tap listener tests.
                slideAnimator = ObjectAnimator.ofFloat(rl_bottom, "translationY", 0f, rl_bottom.height.toFloat())
                slideAnimator!!.duration = 250
                slideAnimator!!.setInterpolator(AccelerateDecelerateInterpolator())
            }
            return slideAnimator
        }


    /**
     * Wires the bottom-bar buttons and the gesture handlers on the preview; a drag can only hide
     * the bar, while a tap toggles it.
     */
    private fun bindListeners() {
        tv_set_wallpaper.setOnClickListener { showSetWallpaperDialog() }
        // Flips between CENTER_CROP and FIT_CENTER. The icon and label are set to the mode just
        // applied, so they always describe the current scale type.
        tv_scale_type.setOnClickListener {
            if (photo_view.scaleType == ImageView.ScaleType.CENTER_CROP) {
                photo_view.scaleType = ImageView.ScaleType.FIT_CENTER
                tv_scale_type.setCompoundDrawablesWithIntrinsicBounds(
                        resources.getDrawable(R.drawable.ic_wallpaper_scale_fit_center), null, null, null
                )
                tv_scale_type.setText(R.string.wallpaper_scale_fit_center)
            } else {
                photo_view.scaleType = ImageView.ScaleType.CENTER_CROP
                tv_scale_type.setCompoundDrawablesWithIntrinsicBounds(
                        resources.getDrawable(R.drawable.ic_wallpaper_scale_center_crop), null, null, null
                )
                tv_scale_type.setText(R.string.wallpaper_scale_center_crop)
            }
        }
        // Hides the bar only when it is fully shown. It never brings the bar back; only a tap does
        // that.
        photo_view.setOnViewDragListener { dx, dy ->
            MLog.logDebugWithTag(
                    TAG,
                    "on view drag..."
            )
            // The exact 0 check keeps a slide that is already running from being restarted partway
            // through.
            if (rl_bottom.translationY == 0f) {
                bottomBarAnimator!!.start()
            }
        }
        // Tap toggles the bar: shown (0) starts the hide, hidden (equal to height) reverses to
        // show. Values in between match neither branch, so taps during the 250 ms slide are
        // ignored.
        photo_view.setOnViewTapListener { view, x, y ->
            val translationY = rl_bottom.translationY
            if (translationY == 0f) {
                MLog.logDebugWithTag(
                        TAG,
                        "on view tap,start animator..."
                )
                bottomBarAnimator!!.start()
            } else if (rl_bottom.translationY == rl_bottom.height.toFloat()) {
                MLog.logDebugWithTag(
                        TAG,
                        "on view tap,reverse animator..."
                )
                bottomBarAnimator!!.reverse()
            }
        }

    }

    /**
     * Both lists scroll horizontally, and each gets its own LinearLayoutManager, because a
     * RecyclerView layout manager can be attached to only one RecyclerView.
     */
    private fun initViews() {
        // The preview starts in CENTER_CROP, so the first press of tv_scale_type switches it to
        // FIT_CENTER.
        photo_view.scaleType = ImageView.ScaleType.CENTER_CROP
        galleries = ArrayList()
        wallpaperGalleryAdapter = WallpaperGalleryAdapter()
        var layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        recyclerView_gallery.layoutManager = layoutManager
        recyclerView_gallery.adapter = wallpaperGalleryAdapter

        // A new instance is needed here; reusing the first layout manager for rv_themes_dynamic
        // would fail.
        layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        rv_themes_dynamic.layoutManager = layoutManager
        themesAndDynamicAdapter = WallpaperThemesAndDynamicAdapter()
        rv_themes_dynamic.adapter = themesAndDynamicAdapter

        // Runs last because the presenter's callbacks use both lateinit adapters; calling it
        // before they are assigned would throw UninitializedPropertyAccessException.
        supportPresenter.loadGallery(this)
    }

    /**
     * Builds the three-option dialog once and shows it unless it is already on screen, so repeated
     * clicks do not stack dialogs.
     */
    private fun showSetWallpaperDialog() {
        if (setWallpaperDialog == null) {
            setWallpaperDialog = SetWallpaperAlertDialog(
                    this,
                    object : SetWallpaperAlertDialog.OnItemClickListener {
                        // Each option records its own event and then hands photo_view to the
                        // presenter, which reads the wallpaper from it. If nothing has been
                        // previewed (no drawable), the activity is closed instead of setting an
                        // empty wallpaper.
                        override fun onOptionOne() {
                            MLog.logDebugWithTag(
                                    TAG,
                                    "设置 锁定屏幕"
                            )
                            addIGGAgent("04120004")
                            if (photo_view.drawable != null) {
                                supportPresenter.setLockScreenWallpaper(photo_view)
                            } else {
                                finish()
                            }
                        }

                        // Same flow as onOptionOne, but the target is the home screen.
                        override fun onOptionTwo() {
                            MLog.logDebugWithTag(
                                    TAG,
                                    "设置 主屏幕"
                            )
                            addIGGAgent("04120003")
                            if (photo_view.drawable != null) {
                                supportPresenter.setHomeScreenWallpaper(photo_view)
                            } else {
                                finish()
                            }
                        }

                        // Same flow, with both the home and lock screens as targets.
                        override fun onOptionThree() {
                            MLog.logDebugWithTag(
                                    TAG,
                                    "设置 主屏幕和锁定屏幕"
                            )
                            addIGGAgent("04120005")
                            if (photo_view.drawable != null) {
                                supportPresenter.setHomeAndLockScreenWallpaper(photo_view)
                            } else {
                                finish()
                            }
                        }
                    })
        }
        if (setWallpaperDialog != null) {
            // The isShowing check prevents a second show() on a dialog that is already visible.
            if (!setWallpaperDialog!!.isShowing) {
                setWallpaperDialog!!.show()
            }
        }
    }

    /**
     * Handles the two results this screen starts for. A picked image is shown at once and stored
     * as a preview item. A successful live-wallpaper pick closes the screen.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_PICK_IMAGE) {
            // All three checks are needed: a cancelled chooser, a missing intent, or an intent
            // without a URI each leave the preview unchanged.
            if (resultCode == Activity.RESULT_OK && data != null && data.data != null) {
                addIGGAgent("04120008")
                tv_set_wallpaper.setVisibility(View.VISIBLE)
                photo_view.setBackgroundColor(
                        ContextCompat.getColor(
                                this,
                                R.color.wallpaper_preview_background
                        )
                )
                val imageUri = data.data
                photo_view.setImageURI(imageUri)
                // Position 1 is where addPreviewModel inserts the new preview, so the selection
                // highlights the image just picked.
                wallpaperGalleryAdapter.setSelectedPosition(1)
                addPreviewModel(imageUri)
            }
        } else if (requestCode == VideoLiveWallpaper.REQUEST_CODE_PICK) {
            // The isFinished guard skips finish() when the activity is already finishing.
            if (resultCode == Activity.RESULT_OK && !isFinished) {
                finish()
            }
        }
    }

    /**
     * While the themes/dynamic list is shown (the gallery is hidden), back restores the gallery
     * instead of leaving the screen.
     */
    override fun onBackPressed() {
        if (recyclerView_gallery.visibility != View.VISIBLE) {
            recyclerView_gallery.visibility = View.VISIBLE
            rv_themes_dynamic.visibility = View.GONE
        } else {
            super.onBackPressed()
        }
    }

    /**
     * The content view must be set before initViews and bindListeners, because the synthetic view
     * properties they use resolve against the inflated layout.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wallpaper)
        initViews()
        bindListeners()
        addIGGAgent("04120001")
    }

    /**
     * Dismisses a visible dialog before super.onDestroy so it does not outlive its window. A
     * dismiss failure is only logged, so teardown still finishes.
     */
    override fun onDestroy() {
        if (setWallpaperDialog != null) {
            if (setWallpaperDialog!!.isShowing) {
                try {
                    setWallpaperDialog!!.dismiss()
                } catch (e: Exception) {
                    MLog.logErrorWithTag("MLog", e.message)
                }

            }
        }
        addIGGAgent("04120002")
        super.onDestroy()
    }


    /**
     * Supplies the view callbacks the presenter drives: loading dialog, gallery content, and
     * closing the screen when there is nothing to show.
     */
    override fun bindPresenter(): WallpaperPresenter {
        return WallpaperPresenter(object : IWallpaperPresenter.IView {
            override fun showLoading() {
                showWaitDlg(true)
            }

            override fun hideLoading() {
                showWaitDlg(false)
            }

            // Replaces the gallery items and re-installs both adapters' click listeners on every
            // call, so a later reload keeps working handlers.
            override fun showWallpapers(galleries: ArrayList<WallpaperGalleryBaseModel>) {
                wallpaperGalleryAdapter.setItems(galleries)
                wallpaperGalleryAdapter.setOnItemClickListener(object : WallpaperGalleryAdapter.OnItemClickListener {
                    // Opens a system chooser for any image type. The pick comes back to
                    // onActivityResult under REQUEST_CODE_PICK_IMAGE, and any exception while
                    // starting it is logged rather than thrown.
                    override fun onChooserClick() {
                        try {
                            MLog.logDebugWithTag(
                                    TAG,
                                    "click choose item..."
                            )
                            addIGGAgent("04120006")
                            // 启动系统图库进行图片选择
                            val intent = Intent(
                                    ACTION_GET_CONTENT
                            )
                            intent.type = "image/*"
                            startActivityForResult(
                                    Intent.createChooser(
                                            intent,
                                            "Gallery"
                                    ), REQUEST_CODE_PICK_IMAGE
                            )
                        } catch (e: Exception) {
                            MLog.logErrorWithTag(
                                    TAG,
                                    "onClickChooserItem:" + e.message
                            )
                        }

                    }

                    // Swaps the gallery list for the second list and fills it with the presenter's
                    // app wallpapers in themes mode; onBackClick or the back key swaps back.
                    override fun onAppAndThemesClick() {
                        MLog.logDebugWithTag(
                                TAG,
                                "click app and themes item..."
                        )
                        addIGGAgent("04120007")
                        rv_themes_dynamic.visibility = View.VISIBLE
                        recyclerView_gallery.visibility = View.GONE
                        themesAndDynamicAdapter.setData(supportPresenter.getAppWallpapers(this@WallpaperActivity))
                        // 23: app and themes list
                        themesAndDynamicAdapter.setListType(WallpaperThemesAndDynamicAdapter.TYPE_THEMES)
                    }


                    // Same swap as onAppAndThemesClick, but filled with the presenter's local
                    // wallpapers in dynamic mode.
                    override fun onDynamicClick() {
                        MLog.logDebugWithTag(TAG, "click dynamic wallpaper item...")
                        addIGGAgent("04120008")
                        rv_themes_dynamic.visibility = View.VISIBLE
                        recyclerView_gallery.visibility = View.GONE
                        themesAndDynamicAdapter.setData(
                                supportPresenter.getLocalWallpapers(
                                        this@WallpaperActivity
                                )
                        )
                        // 24: dynamic wallpaper list
                        themesAndDynamicAdapter.setListType(WallpaperThemesAndDynamicAdapter.TYPE_DYNAMIC)
                    }

                    // A previewed local image loads straight from its stored URI on the main
                    // thread, with no download step.
                    override fun onPreviewImageClick(model: WallpaperGalleryPreviewModel) {
                        tv_set_wallpaper.visibility = View.VISIBLE
                        photo_view.setBackgroundColor(
                                ContextCompat.getColor(
                                        this@WallpaperActivity,
                                        R.color.wallpaper_preview_background
                                )
                        )
                        photo_view.setImageURI(model.uri)
                    }

                    // Same as onPreviewImageClick, using the URI of a cached image.
                    override fun onCachedImageClick(model: WallpaperGalleryCacheModel) {
                        tv_set_wallpaper.visibility = View.VISIBLE
                        photo_view.setBackgroundColor(
                                ContextCompat.getColor(
                                        this@WallpaperActivity,
                                        R.color.wallpaper_preview_background
                                )
                        )
                        photo_view.setImageURI(model.uri)
                    }

                    // A network image needs a download. The loading flag is set and the list
                    // redrawn so the item can show progress; DecodeImageTask clears the flag,
                    // redraws again, and decides whether the set button is shown.
                    override fun onNetworkImageClick(model: WallpaperGalleryNetworkModel) {
                        MLog.logDebugWithTag(
                                TAG,
                                "click network item..."
                        )
                        photo_view.setBackgroundColor(
                                ContextCompat.getColor(
                                        this@WallpaperActivity,
                                        R.color.wallpaper_preview_background
                                )
                        )
                        model.wallpaper.loading = true
                        wallpaperGalleryAdapter.notifyDataSetChanged()
                        DecodeImageTask(
                                this@WallpaperActivity, wallpaperGalleryAdapter, photo_view,
                                tv_set_wallpaper
                        ).execute(model)
                    }
                })

                themesAndDynamicAdapter.setOnItemClickListener(object : WallpaperThemesAndDynamicAdapter.OnItemClickListener {
                    // Records an event that depends on which list was open (none for other types),
                    // then shows the gallery list again.
                    override fun onBackClick(type: Int) {
                        MLog.logDebugWithTag(
                                TAG,
                                "click dynamic wallpaper back item..."
                        )
                        when (type) {
                            WallpaperThemesAndDynamicAdapter.TYPE_THEMES ->
                                addIGGAgent("04120013")
                            WallpaperThemesAndDynamicAdapter.TYPE_DYNAMIC ->
                                addIGGAgent("04120012")
                            else -> {
                            }
                        }
                        recyclerView_gallery.visibility = View.VISIBLE
                        rv_themes_dynamic.visibility = View.GONE
                    }

                    // The two HD download item types open the theme selector with argument 0 or 1;
                    // other view types do nothing here.
                    override fun onBaseModelClick(model: WallpaperGalleryBaseModel) {
                        if (model.viewType == WallpaperThemesAndDynamicAdapter.TYPE_HD_DOWNLOAD) {
                            RouterManage.openThemeSelector(this@WallpaperActivity, 0)
                        } else if (model.viewType == WallpaperThemesAndDynamicAdapter.TYPE_HD_DOWNLOAD_ALT) {
                            RouterManage.openThemeSelector(this@WallpaperActivity, 1)
                        }
                    }

                    // The file name is the part of the video link after its last '/'. For example,
                    // ".../clips/sea.mp4" gives lastIndexOf = index of that '/', +1, so the name
                    // is "sea.mp4". A link with no '/' gives -1 + 1 = 0 and the whole link. An
                    // existing file with that name is applied at once; otherwise it is downloaded
                    // first.
                    override fun onNetworkClick(model: WallpaperGalleryNetworkModel) {
                        val link = model.wallpaper.video
                        val lastIndex = model.wallpaper.video.lastIndexOf("/") + 1
                        val wallpaperName = link.substring(lastIndex)
                        val videoFile = File(FileUtil.getVideoPath(this@WallpaperActivity), wallpaperName)
                        if (videoFile.exists()) {
                            // 视频文件已经存在直接打开就可以
                            WallpaperUtil.applyWallpaperByName(this@WallpaperActivity, wallpaperName)
                        } else {
                            // 下载视频文件
                            try {
                                val path = model.wallpaper.video
                                val savePath = FileUtil.getVideoDir(this@WallpaperActivity)
                                // Download callbacks keep the item's loading flag in step with the
                                // task: set on start, cleared on any end. Only a COMPLETED end
                                // applies the wallpaper. If creating the task throws, the
                                // exception is printed and the flag is left untouched.
                                OKDownloadUtils.createTask(path, savePath, wallpaperName, object : DownloadSimpleListener() {
                                    //文件总大小
                                    var fileSize: Long = 0
                                    override fun taskStart(task: DownloadTask) {
                                        MLog.logDebugWithTag(
                                                TAG,
                                                "on download start..."
                                        )
                                        model.wallpaper.loading = true
                                        themesAndDynamicAdapter.notifyDataSetChanged()
                                    }

                                    override fun taskEnd(
                                            task: DownloadTask,
                                            cause: EndCause,
                                            realCause: Exception?,
                                            taskSpeed: SpeedCalculator
                                    ) {
                                        // Enum constants are singletons, so the identity
                                        // comparison behaves the same as equality here.
                                        if (cause !== EndCause.COMPLETED) {
                                            MLog.logDebugWithTag(
                                                    TAG,
                                                    "on download failed..."
                                            )
                                            model.wallpaper.loading = false
                                            themesAndDynamicAdapter.notifyDataSetChanged()
                                        } else {
                                            MLog.logDebugWithTag(
                                                    TAG,
                                                    "on download success,path: " + task.file?.absolutePath
                                            )
                                            model.wallpaper.loading = false
                                            themesAndDynamicAdapter.notifyDataSetChanged()
                                            WallpaperUtil.applyWallpaperByName(
                                                    this@WallpaperActivity,
                                                    wallpaperName
                                            )
                                        }
                                    }

                                    override fun progress(
                                            task: DownloadTask,
                                            currentOffset: Long,
                                            taskSpeed: SpeedCalculator
                                    ) {
                                    }

                                    // Inside this callback, the parameter named model shadows the
                                    // wallpaper model of onNetworkClick. The total length taken
                                    // from the breakpoint info is only stored and logged.
                                    override fun infoReady(
                                            task: DownloadTask,
                                            info: BreakpointInfo,
                                            fromCache: Boolean,
                                            model: Listener4SpeedAssistExtend.Listener4SpeedModel
                                    ) {
                                        fileSize = info.totalLength
                                        //文件总大小
                                        MLog.logDebugWithTag(
                                                TAG,
                                                "on infoReady,taskFileSize: $fileSize"
                                        )
                                    }
                                })
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }

                        }
                    }

                    // Starts the app-provided intent with VideoLiveWallpaper.REQUEST_CODE_PICK; an
                    // OK result then closes this screen in onActivityResult. A failure to start is
                    // only printed.
                    override fun onAppInfoClick(model: WallpaperGalleryAppInfoModel) {
                        MLog.logDebugWithTag(
                                TAG,
                                "click dynamic wallpaper app info item..."
                        )
                        try {
                            startActivityForResult(
                                    model.intent,
                                    VideoLiveWallpaper.REQUEST_CODE_PICK
                            )
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    }
                })
            }

            // Closes the screen when the presenter has nothing to show; the isFinished guard
            // avoids a second finish().
            override fun showEmpty() {
                if (!isFinished) {
                    finish()
                }
            }

        })
    }

    /**
     * A nested (non-inner) class holds no implicit reference to the activity. The activity,
     * adapter and views are kept as weak references, so a running task does not keep a destroyed
     * screen in memory, and any that were collected are skipped.
     */
    class DecodeImageTask(
        context: Activity, adapter: WallpaperGalleryAdapter,
        photo_view: ImageView, tv_set_wallpaper: TextView
    ) :
            AsyncTask<WallpaperGalleryNetworkModel, Void, Bitmap>() {

        private val activityRef: WeakReference<Activity> = WeakReference(context)
        private val adapterRef: WeakReference<WallpaperGalleryAdapter> = WeakReference(adapter)
        private val imageViewRef: WeakReference<ImageView> = WeakReference(photo_view)
        private val textViewRef: WeakReference<TextView> = WeakReference(tv_set_wallpaper)

        /**
         * Downloads the model's big image into the image loader's cache and decodes the file at
         * full size. If the activity has been collected, the !! throws and the inner catch turns
         * this into a null result. OutOfMemoryError needs its own catch because it is an Error,
         * not an Exception.
         */
        override fun doInBackground(vararg params: WallpaperGalleryNetworkModel): Bitmap? {
            var bitmap: Bitmap? = null
            try {
                try {
                    val url = params[0].wallpaper.big_img

                    val cacheFile = ImageLoader.Builder(activityRef.get()!!)
                            .downloadOnly()
                            .load(url)
                            .build()
                            .download()
                    if (cacheFile != null) {
                        bitmap = BitmapFactory.decodeFile(cacheFile.absolutePath)
                    }
                    params[0].wallpaper.loading = false

                } catch (e: Exception) {
                    e.printStackTrace()
                } catch (e: OutOfMemoryError) {
                    e.printStackTrace()
                }

            } catch (e: Throwable) {

            }

            // Clearing the flag here also covers the failure paths that skip the clear inside the
            // try, so the item never stays in the loading state.
            params[0].wallpaper.loading = false
            return bitmap
        }

        /**
         * Runs on the main thread. It redraws the list to remove the loading state and sets the
         * bitmap (a null bitmap clears the preview). The set-wallpaper button is shown only after
         * a successful decode, and a toast is shown on failure.
         */
        override fun onPostExecute(bitmap: Bitmap?) {
            val adapter = adapterRef.get()
            adapter?.notifyDataSetChanged()
            val imageView = imageViewRef.get()
            if (imageView != null) {
                imageView.setImageBitmap(bitmap)
            }
            if (bitmap != null) {
                val textView = textViewRef.get()
                textView?.visibility = View.VISIBLE
            } else {
                val textView = textViewRef.get()
                textView?.visibility = View.GONE
            }

            if (bitmap == null) {
                ToastUtil.showResource(R.string.btn_send_cancel)
            }
        }

    }

    /**
     * Inserts a picked image as a preview item at index 1, leaving index 0 in place, and caps
     * previews at 10. For example, with 10 previews at positions 1 to 10, the one at 10 is removed
     * and the new one goes in at 1, so the count stays at 10.
     */
    private fun addPreviewModel(imageUri: Uri?) {
        var models = ArrayList<WallpaperGalleryBaseModel>()
        for (model in wallpaperGalleryAdapter.getItems()) {
            // Only previewed-image items count toward the cap; items of other types are never
            // removed here.
            if (model.viewType == WallpaperGalleryAdapter.TYPE_PREVIEWED_IMG) {
                models.add(model)
            }
        }
        // Keep at most 10 picked previews, dropping the oldest
        if (models.size >= 10) {
            wallpaperGalleryAdapter.getItems().remove(models.last())
        }
        wallpaperGalleryAdapter.getItems().add(1, WallpaperGalleryPreviewModel(WallpaperGalleryAdapter.TYPE_PREVIEWED_IMG, imageUri))

        wallpaperGalleryAdapter.notifyDataSetChanged()
    }

    override fun onUiReady() {

    }

    companion object {
        /**
         * Log tag shared by every debug and error log in this activity.
         */
        val TAG: String = WallpaperActivity::class.java.simpleName
        //动态壁纸应用类名
        const val WALLPAPER_SERVICE_CLASS = "android.service.wallpaper.WallpaperService"

        /**
         * Standard Android action string for opening the live-wallpaper change screen;
         * EXTRA_LIVE_WALLPAPER_COMPONENT is the key for the component it takes.
         */
        const val CHANGE_LIVE_WALLPAPER_ACTION = "android.service.wallpaper.CHANGE_LIVE_WALLPAPER"

        const val EXTRA_LIVE_WALLPAPER_COMPONENT = "android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT"
        /**
         * The same string as Intent.ACTION_GET_CONTENT; the chooser in onChooserClick uses it to
         * pick an image.
         */
        const val ACTION_GET_CONTENT = "android.intent.action.GET_CONTENT"

        const val ACTION_SET_WALLPAPER = "android.intent.action.SET_WALLPAPER"

        /**
         * Must differ from VideoLiveWallpaper.REQUEST_CODE_PICK, because onActivityResult tells
         * the two results apart by this code alone.
         */
        const val REQUEST_CODE_PICK_IMAGE = 1001
    }
}
