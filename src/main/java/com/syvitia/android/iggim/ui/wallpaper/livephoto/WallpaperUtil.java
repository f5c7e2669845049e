/*
 * Manages the video files and stored paths behind a live wallpaper that can run as either of two
 * service classes. getActiveServiceClass picks the service to use: the second one when the first
 * is the running system wallpaper, otherwise the first. That class then selects both a preferences
 * key and a per-service folder under the app's private "apply_wallpaper" directory. applyWallpaper
 * saves the path, copies the video into the shared paper.mp4 and into the service folder, and then
 * asks VideoLiveWallpaper to request that service. getCurrentWallpaperFile finds a service's video
 * by trying, in order, the service folder, the stored paths and the shared copy. All state lives
 * in the PREFS_NAME preferences file and in these folders, not in fields.
 */
package com.syvitia.android.iggim.ui.wallpaper.livephoto;

import android.app.Activity;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import bolts.Task;

import com.syvitia.android.iggim.R;
import com.syvitia.android.iggim.utils.DownloadUtil;
import com.syvitia.app.common.toast.ToastUtil;
import com.syvitia.app.common.utils.FileUtil;
import com.syvitia.common.IOUtil;
import com.syvitia.common.MLog;
import com.syvitia.im.core.api.model.request.Wallpaper;
import com.syvitia.im.core.thread.AsyncResultCallable;

import java.io.File;

import org.jetbrains.annotations.NotNull;

public class WallpaperUtil {
    public static final String TAG = "WallpaperUtil";
    /**
     * Name of the preferences file that holds every path key below; all reads and writes go
     * through SharedPreferencesUtils.
     */
    public static final String PREFS_NAME = "wallpapaer_config";
    /**
     * Saved path for VideoLiveWallpaper; KEY_PAPER_ID_2 serves any other class, as chosen by
     * getPaperIdKey.
     */
    public static final String KEY_PAPER_ID = "key_paper_id";
    public static final String KEY_PAPER_ID_2 = "key_paper_id_2";
    public static final String KEY_CURRENT_PAPER_PATH = "key_current_paper_path";
    /**
     * Written by applyWallpaper whatever the service, and read by getPaperPath when no
     * service-specific path is stored.
     */
    public static final String KEY_PREVIEW_PAPER_PATH = "key_preview_paper_path";
    // Folder name in the app's internal file storage.
    public static final String APPLY_WALLPAPER_FILE = "apply_wallpaper";

    // The sub folder of path APPLY_WALLPAPER_FILE.
    public static final String WALLPAPER_1_DIR = "wallpaper_1";
    /**
     * Folder for any class other than VideoLiveWallpaper; getServiceWallpaperDir appends "_temp"
     * to either name to get the backup folder.
     */
    public static final String WALLPAPER_2_DIR = "wallpaper_2";

    public static final String COVER_1_DIR = "cover_1";
    public static final String COVER_2_DIR = "cover_2";

    // the Wallpaper cover video dir.
    public static final String WALLPAPER_COVER_DIR = "wallpaper_cover";

    public static final String BACKUP_SUFFIX = ".backup";

    public static void showErrorToast(Context ctx, int errorCode) {
        // Only code -1 shows a message; any other code is silently ignored.
        if (errorCode == -1) {
            ToastUtil.showMessage(ctx.getString(R.string.Bj));
        }
    }

    /**
     * 获取封面
     */
    public static File getCoverFile(@NotNull Context context, @NotNull File videoFile, String coverId) {
        // A null or empty coverId returns null without touching the disk.
        if (!TextUtils.isEmpty(coverId)) {
            // The cover sits beside the video, e.g. video .../wallpaper_1/a.mp4 with coverId "42"
            // gives .../wallpaper_1/42-cover.mp4; getCurrentWallpaperFile skips names containing
            // "-cover" when it picks the video.
            File coverFile = new File(videoFile.getParent(), coverId + "-cover.mp4");
            if (IOUtil.fileExists(coverFile)) {
                return coverFile;
            }
            // Otherwise the downloaded cover <coverId>.mp4 is copied next to the video; the copy
            // is returned only if the copy succeeds.
            File downCoverFile = new File(getWallpaperCoverDir(context), coverId + ".mp4");
            if (IOUtil.fileExists(downCoverFile) && IOUtil.copyFileOrDirTo(downCoverFile, coverFile)) {
                return coverFile;
            }
        }
        return null;
    }

    /**
     * KEY_PAPER_ID  或者  KEY_PAPER_ID_2
     * 获取保存的值 这个值和 服务service有关
     */
    public static String getSavedPaperPath(@NotNull Context context, @NotNull Class service) {
        try {
            SharedPreferences preferences = SharedPreferencesUtils.getPreferences(context, PREFS_NAME);
            // The key depends on the service class; the result is null when nothing is saved, and
            // any exception is logged and also gives null.
            return preferences.getString(getPaperIdKey(service), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取壁纸目录 apply_wallpaper
     */
    public static File getApplyWallpaperFile(Context context) {
        // getFileStreamPath resolves the name inside the app's private files directory; the folder
        // is not created here.
        return context.getFileStreamPath(APPLY_WALLPAPER_FILE);
    }


    /**
     * 获取要应用的 LiveWallpaper 服务类
     */
    public static Class getActiveServiceClass(Context context) {
        Class serviceClass;
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
        // A null manager shows a toast and returns null, which makes applyWallpaper stop.
        if (wallpaperManager == null) {
            ToastUtil.showMessage("失败");
            return null;
        }
        WallpaperInfo info = wallpaperManager.getWallpaperInfo();
        // Only when VideoLiveWallpaper is the running wallpaper is the second class returned, so
        // the requested service differs from the running one; no live wallpaper, another app's, or
        // the second service all give the first class.
        if (info != null && VideoLiveWallpaper.class.getName().equals(info.getServiceName())) {
            serviceClass = VideoLiveWallpaperTwo.class;
            MLog.logDebugWithTag(TAG, "PAPER_SERVICE_SECOND");
        } else {
            serviceClass = VideoLiveWallpaper.class;
            MLog.logDebugWithTag(TAG, "PAPER_SERVICE_FIRST");
        }
        return serviceClass;

    }


    /**
     * 获取预览的壁纸路径 , KEY_PREVIEW_PAPER_PATH
     */
    public static String getPreviewPaperPath(@NotNull Context context) {
        try {
            SharedPreferences preferences = SharedPreferencesUtils.getPreferences(context, PREFS_NAME);
            return preferences.getString(KEY_PREVIEW_PAPER_PATH, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 判断当前动图 是否激活
     */
    public static boolean isLiveWallpaperActive(Context context) {
        if (context == null) {
            return false;
        }
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
        if (wallpaperManager == null) {
            return false;
        }
        WallpaperInfo info = wallpaperManager.getWallpaperInfo();
        if (info != null) {
            String serviceName = info.getServiceName();
            // True only for these two services; a static wallpaper (null info) or another app's
            // live wallpaper gives false.
            if (VideoLiveWallpaper.class.getName().equals(serviceName) || VideoLiveWallpaperTwo.class.getName().equals(serviceName)) {
                return true;
            }
        }
        return false;
    }


    /**
     * 获取文件名,不带扩展名
     */
    public static String getFileNameWithoutExtension(String filePath) {
        File file = new File(filePath);
        // Returns "" both for a missing file and for a name without a dot; "clip.v2.mp4" gives
        // "clip.v2" because the last dot is used, and ".mp4" gives "".
        if (file.exists()) {
            String fileName = file.getName();
            int pos = fileName.lastIndexOf(".");
            if (pos > -1) {
                return fileName.substring(0, pos);
            }
        }
        return "";
    }


    public static @NotNull
    String getPaperIdKey(@NotNull Class service) {
        // Compared by class name; every class other than VideoLiveWallpaper maps to
        // KEY_PAPER_ID_2.
        return VideoLiveWallpaper.class.getName().equals(service.getName()) ? KEY_PAPER_ID : KEY_PAPER_ID_2;
    }


    /**
     * 得到当前封面视频路径
     * KEY_CURRENT_PAPER_PATH
     */
    public static String getCurrentPaperPath(@NotNull Context context) {
        try {
            SharedPreferences preferences = SharedPreferencesUtils.getPreferences(context, PREFS_NAME);
            return preferences.getString(KEY_CURRENT_PAPER_PATH, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    public static boolean setSavedPaperPath(@NotNull Context context, @NotNull Class service, String paperPath) {
        try {
            // Returns the boolean reported by SharedPreferencesUtils, or false on an exception;
            // applyWallpaper relies on this value to decide whether to continue.
            return SharedPreferencesUtils.putValueInPreferences(context, PREFS_NAME, getPaperIdKey(service), paperPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean setCurrentPaperPath(@NotNull Context context, String paperPath) {
        try {
            return SharedPreferencesUtils.putValueInPreferences(context, PREFS_NAME, KEY_CURRENT_PAPER_PATH, paperPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean setPreviewPaperPath(@NotNull Context context, String paperPath) {
        try {
            return SharedPreferencesUtils.putValueInPreferences(context, PREFS_NAME, KEY_PREVIEW_PAPER_PATH, paperPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    @Nullable
    public static File getCurrentWallpaperFile(@NotNull Context context, @NotNull Class service) {
        // Each fallback below runs only when the earlier ones found nothing: service folder,
        // stored path, current path, then the shared paper.mp4.
        File wallpaperDir = getServiceWallpaperDir(context, service, false);
        if (!wallpaperDir.exists()) {
            File backupDir = getServiceWallpaperDir(context, service, true);
            if (backupDir.exists()) {
                try {
                    // If the backup folder cannot be renamed, the folder stays missing, listFiles
                    // below returns null, and the search moves on to the stored path.
                    backupDir.renameTo(wallpaperDir);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        File[] videoFiles = wallpaperDir.listFiles();
        if (videoFiles != null && videoFiles.length > 0) {
            for (File videoFile : videoFiles) {
                // The first entry without "-cover" wins; File.listFiles gives no fixed order, so
                // with several videos the choice is not fixed.
                if (videoFile.getName().lastIndexOf("-cover") == -1) {
                    return videoFile;
                }
            }

        }
        // 获取历史视频
        String savedPaperPath = WallpaperUtil.getPaperPath(context, service);
        if (IOUtil.fileExistsByPath(savedPaperPath)) {
            File savedPaperFile = new File(savedPaperPath);
            // importVideoFile refreshes paper.mp4 and returns the copy in the service folder,
            // which is preferred here; if that copy fails, the stored original is returned.
            File coverFile = WallpaperUtil.importVideoFile(context, service, savedPaperFile);
            if (IOUtil.fileExists(coverFile)) {
                return coverFile;
            }
            return savedPaperFile;
        }

        // 获取当前设置视频
        String currentPath = WallpaperUtil.getCurrentPaperPath(context);
        if (IOUtil.fileExistsByPath(currentPath)) {
            // Saving the current path under the service key lets the next call find it one step
            // earlier.
            WallpaperUtil.setSavedPaperPath(context, service, currentPath);
            return new File(currentPath);
        }

        File applyPaperVideoFile = getApplyPaperVideoFile(context);
        if (IOUtil.fileExists(applyPaperVideoFile)) {
            // Last resort: paper.mp4 is copied into the service folder; the result is null if that
            // copy fails.
            return copyIntoServiceDir(context, service, applyPaperVideoFile);
        }
        return null;
    }


    @Nullable
    public static File copyIntoServiceDir(@NotNull Context context, @NotNull Class service, File file) {
        File serviceWallpaperFile = getServiceWallpaperDir(context, service, false);
        // A file already in the service folder is returned as is; the check compares path strings,
        // so an equal folder written differently does not match.
        if (file.getParent().equals(serviceWallpaperFile.getPath())) {
            return file;
        }
        File copyedServiceFile = new File(serviceWallpaperFile, file.getName());
        // File.equals compares abstract paths, so this holds only when file already names the
        // target path.
        if (copyedServiceFile.exists() && copyedServiceFile.equals(file)) {
            return file;
        }
        // Every entry, covers included, is deleted first, so the new copy does not sit beside an
        // older video that getCurrentWallpaperFile could pick instead.
        if (serviceWallpaperFile.isDirectory()) {
            File[] serviceVideos = serviceWallpaperFile.listFiles();
            if (serviceVideos != null && serviceVideos.length > 0) {
                for (File f : serviceVideos) {
                    try {
                        f.delete();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // When the copy fails, null is returned and the old contents are already gone.
        if (IOUtil.copyFile(file, copyedServiceFile)) {
            return copyedServiceFile;
        }
        return null;
    }


    /**
     * 把视频复制到内部存储
     */
    @Nullable
    public static File importVideoFile(@NotNull Context context, @NotNull Class service, File videoFile) {
        // 导入视频到应用内部储存
        if (IOUtil.fileExists(videoFile)) {
            // 复制到内部储存
            try {
                // paper.mp4 is replaced on every import; a failure here is only logged, so the
                // return value reflects just the service-folder copy.
                File applyPaperVideoFile = getApplyPaperVideoFile(context);
                IOUtil.deleteFile(applyPaperVideoFile);
                IOUtil.copyFile(videoFile, applyPaperVideoFile);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // 复制到子储存
            return copyIntoServiceDir(context, service, videoFile);
        }
        return null;
    }


    /**
     * Tried in order: the service's saved path, the preview path, then the text after the first
     * "=" in client_down_paper.txt, e.g. "x=/v/a.mp4" gives "/v/a.mp4".
     */
    public static String getPaperPath(@NotNull Context context, @NotNull Class service) {
        String videoPath = WallpaperUtil.getSavedPaperPath(context, service);
        if (TextUtils.isEmpty(videoPath)) {
            videoPath = WallpaperUtil.getPreviewPaperPath(context);
            if (TextUtils.isEmpty(videoPath)) {
                String paperInfoStr = FileUtil.readInternalFile(context, "client_down_paper.txt");
                String[] paperInfoArray = paperInfoStr.split("=");
                // Without an "=", videoPath stays null or empty and is returned that way.
                if (paperInfoArray.length > 1) {
                    videoPath = paperInfoArray[1];
                    try {
                        if (IOUtil.fileExistsByPath(videoPath)) {
                            // Stored only if the file exists, but returned either way; callers
                            // such as getCurrentWallpaperFile check existence themselves.
                            WallpaperUtil.setSavedPaperPath(context, service, videoPath);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return videoPath;
    }


    /**
     * 应用壁纸视频
     */
    public static void applyWallpaper(Activity activity, File file) {
        // A missing file does nothing and shows no message.
        if (file.exists()) {
            String path = file.getAbsolutePath();

            Class service = getActiveServiceClass(activity);

            if (service == null) {
                return;
            }
            // The path is stored under the service key and as the preview path before copying, so
            // getPaperPath can still find it if the import fails.
            boolean pathSaved = WallpaperUtil.setSavedPaperPath(activity, service, path);
            WallpaperUtil.setPreviewPaperPath(activity, path);
            // The media-store entry is added whatever the outcome below.
            FileUtil.insertVideoToMediaStore(activity, path);
            // The service is requested only when both the preference write and the service-folder
            // copy succeed; otherwise the resource toast is shown.
            if (pathSaved && WallpaperUtil.importVideoFile(activity, service, file) != null) {
                VideoLiveWallpaper.requestLiveWallpaper(activity, service);
            } else {
                ToastUtil.showResource(R.string.lg);
            }
        }
    }

    public static void installDefaultWallpaper(Activity context) {
        if (context == null) {
            return;
        }
        // 后台保存文件
        Task.callInBackground(new AsyncResultCallable<String, Boolean>() {
            // Used both as the asset name and as the output file name.
            public String coverName = "LineKoya";

            @Override
            public Boolean runBackground(String request) {
                File outFile = FileUtil.getVideoDir(context);
                outFile = new File(outFile.getAbsolutePath(), coverName);
                // The file is written under getVideoDir, but onResultUI rebuilds the path from
                // getVideoPath; applyWallpaper acts only if that rebuilt path exists.
                return FileUtil.copyAssetToFile(context, coverName, outFile.getAbsolutePath());
            }

            @Override
            public void onResultUI(Boolean result) {
                if (result) {
                    File outFile = new File(FileUtil.getVideoPath(context), coverName);
                    WallpaperUtil.applyWallpaper(context, outFile);
                } else {
                    ToastUtil.showResource(R.string.lg);
                }
            }
        });
    }


    public static void applyWallpaperByName(Activity activity, String fileName) {
        if (activity != null) {
            // The name is resolved in the same video folder that installDefaultWallpaper uses.
            File file = new File(FileUtil.getVideoPath(activity), fileName);
            applyWallpaper(activity, file);
        }
    }


    @NotNull
    public static File getServiceWallpaperDir(@NotNull Context context, @NotNull Class service, boolean isBackup) {
        // For example VideoLiveWallpaper with isBackup gives apply_wallpaper/wallpaper_1_temp, and
        // any other class without it gives apply_wallpaper/wallpaper_2; nothing is created.
        String dir = VideoLiveWallpaper.class.getName().equals(service.getName()) ? WALLPAPER_1_DIR : WALLPAPER_2_DIR;
        if (isBackup) {
            dir += "_temp";
        }
        return new File(getApplyWallpaperFile(context), dir);
    }

    @NotNull
    public static File getApplyPaperVideoFile(@NotNull Context context) {
        // A single copy shared by both services, overwritten by each importVideoFile.
        return new File(getApplyWallpaperFile(context), "paper.mp4");
    }


    public static void cleanCoverFile(Context context, File coverFile, long videoId) {
        File wallpaperCoverDir = getWallpaperCoverDir(context);
        File cover = new File(wallpaperCoverDir, videoId + ".mp4");
        // A cover that already has content is kept; otherwise prepareFileNoCreate is called for
        // that path.
        if (IOUtil.getFileLength(cover) > 0) {
            return;
        }
        IOUtil.prepareFileNoCreate(cover);
    }

    @NotNull
    public static File getWallpaperCoverDir(Context context) {
        // Downloaded covers live under the video folder, separate from apply_wallpaper;
        // getCoverFile reads <coverId>.mp4 from here.
        return new File(FileUtil.getVideoPath(context), WALLPAPER_COVER_DIR);
    }

    public static void setWallpaper(Activity context, Wallpaper wallpaper) {
        if (wallpaper==null){
            return;
        }
        // The file name is the URL text after the last "/", e.g. ".../v/abc.mp4" gives "abc.mp4";
        // the numeric id is passed as a string.
        downloadWallpaper(context,wallpaper.getVideo(),wallpaper.getVideo().substring(wallpaper.getVideo().lastIndexOf("/")+1),wallpaper.getId()+"");
        onWallpaperSet(context,wallpaper);
    }

    public static void onWallpaperSet(Context context, Wallpaper wallpaper) {
    }


    public static void downloadWallpaper(Context context,String url, String fileName, String wallpaperId) {
        // Saves into FileUtil.getVideoPath; every listener callback is empty, so the caller is not
        // told about progress, success or failure.
        DownloadUtil.Companion.getOrCreate().download(url, FileUtil.getVideoPath(context), fileName,true,new DownloadUtil.OnDownloadListener(){
            @Override
            public void onStart() {

            }

            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onSuccess(@org.jetbrains.annotations.Nullable File file) {

            }

            @Override
            public void onError(@NotNull Exception e) {

            }
        });
    }


    public static boolean isWallpaperPackageActive(Context context, String packageName) {
        WallpaperInfo info = WallpaperManager.getInstance(context).getWallpaperInfo();
        // A static wallpaper gives null info and so false; otherwise the running wallpaper's
        // package must equal packageName exactly.
        return info != null && info.getPackageName().equals(packageName);
    }
}
