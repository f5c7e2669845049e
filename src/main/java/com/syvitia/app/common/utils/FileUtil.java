/*
 * Static helpers that work out and create the app's directories under the cache or external
 * storage, turn content and file Uris into filesystem paths, compress images and register images
 * and videos with MediaStore, read and write files, and format byte counts. Most directory getters
 * fill a public static String field on their first call and return it after that. isBlankOrNull is
 * the "not yet set" test, so a path built from a null prefix is worked out again on the next call.
 * getRealPathFromUri runs resolveFilePath first, then falls back to queries chosen by SDK level,
 * then to the downloads provider. getStorageRoot reads the static appContext, so setAppContext is
 * expected to run before it.
 */
package com.syvitia.app.common.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.FileProvider;
import androidx.loader.content.CursorLoader;

import com.syvitia.app.common.R;
import com.syvitia.app.common.utils.img.ImageInfo;
import com.syvitia.app.common.utils.img.ImgToolKit;
import com.syvitia.common.DeviceUtil;
import com.syvitia.common.DisplayUtil;
import com.syvitia.common.IOUtil;
import com.syvitia.common.MLog;
import com.syvitia.common.TimeUtil;
import com.syvitia.common.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * File tools class.
 */
public class FileUtil {
    /**
     * Tag for the MLog calls in resolveFilePath, deleteFileByHistoryRecursive, deleteRecursively
     * and getRealPathFromUri.
     */
    public static final String TAG = "FileUtil";

	/**
	 * Stored by setAppContext and read only by getStorageRoot, which passes it to DeviceUtil.
	 */
	public static Context appContext = null;
	public static String wallpaperDir = null;
	public static String videoDir = null;
	/**
	 * Lazily filled by getRecordImageDir and getRecordVideoDir and kept until the process ends.
	 */
	public static String recordImageDir = null;
	public static String recordVideoDir = null;

	/**
	 * Stays null when DeviceUtil throws, so getStorageRoot tries again on its next call instead of
	 * keeping a failure.
	 */
	public static String storageRoot = null;
	public static String cacheRootDir = null;
	public static String uiLogDir = null;
	public static String tempDir = null;
	public static String imageDir = null;
	public static String emojiDir = null;
	public static String voiceDir = null;
	public static String mediaDir = null;
	public static String imagesCacheDir = null;
	public static String externalDir = null;
	public static String logDir = null;

	// sound suffix
	public static String VOICE_SUFFIX = ".voice";
    /**
     * As provider_paths
     */
	public static final String[] PROVIDER_PATHS = new String[]{

			"cn.wps.moffice_eng.fileprovider/external",
            "/files_path",
			"com.huawei.hidisk.fileprovider/root/storage/emulated/0",
			"com.huawei.hidisk.fileprovider",
			"com.netease.newsreader.activity.provider/external_sdcard"};

	/**
	 * resolveFilePath strips the first entry found in the path, removing every occurrence of it.
	 * Later entries are not checked once one has matched.
	 */
	public static final String[] IGNORED_PREFIXES = {
			"QQBrowser/",
			"my_external_path/"};

    public final static String PRE_WALLPAPER_NAME = "pre_wallpaper.png";

	/**
	 * The maximum capacity, obtained through the Environment.
	 */
	public static long getTotalExternalStorage() {
		// Total bytes are blockCount * blockSize, both held in longs so the product cannot
		// overflow int. For example, 1,000,000 blocks of 4096 bytes give 4,096,000,000. Returns 0
		// when storage is not mounted or StatFs throws.
		try {
			Log.d("xfy", "getAllMemoryInfo");
			String status = Environment.getExternalStorageState();
			long blockSize = 0;
			long blockCounts = 0;
			long availableBlocks = 0;
			if(Environment.MEDIA_MOUNTED.equals(status)){
				File dataDir = Environment.getExternalStorageDirectory();
				StatFs statFs = new StatFs(dataDir.getPath());
				blockSize = statFs.getBlockSize(); //block size
				blockCounts = statFs.getBlockCount(); //block count
				availableBlocks = statFs.getAvailableBlocks(); //available blocks
				long totalMemory = blockCounts*blockSize;
				Log.d("xfy", "block大小:"+blockSize+",block数目:"+blockCounts+",总大小:"+totalMemory/1024 + "KB");
				Log.d("xfy", "可用的block数目：:"+availableBlocks+",剩余空间:"+availableBlocks*blockSize/1024 + "KB");
				return totalMemory;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	    return 0;
	}

	/**
	 * Get the remaining external storage space in bytes
	 * @return
	 */
	public static long getAvailableExternalStorage() {
		// Free bytes are availableBlocks * blockSize, the space usable by apps. For example,
		// 250,000 free blocks of 4096 bytes give 1,024,000,000. Returns 0 when storage is not
		// mounted or on any exception.
		try {
			String stage = Environment.getExternalStorageState();
			long blockSize = 0;
			long blockCounts = 0; 
			long availableBlocks = 0; 
			if(Environment.MEDIA_MOUNTED.equals(stage)){
				File pathFile = Environment.getExternalStorageDirectory();
				 StatFs statFs = new StatFs(pathFile.getPath());
				 blockSize = statFs.getBlockSize(); //block size
				 blockCounts = statFs.getBlockCount(); //block count
				 availableBlocks = statFs.getAvailableBlocks(); //available blocks
                Log.d("xfy", "block大小:"+blockSize+",block数目:"+blockCounts+",总大小:"+blockCounts*blockSize/1024 + "KB");
                long availableMemory = availableBlocks*blockSize;
                Log.d("xfy", "可用的block数目：:"+availableBlocks+",剩余空间:"+availableMemory/1024 + "KB");
				return availableMemory;
			}
		} catch (Exception e) {
            e.printStackTrace();
        }
		return 0;
	}

	public static String getMediaDir() {
		// Java string concatenation turns a null prefix into the text "null". isBlankOrNull treats
		// such a path as unset, so it is built again on a later call.
		if(isBlankOrNull(mediaDir)) {
            mediaDir = DeviceUtil.getExternalStoragePath() + "/SkyLauncher/media";
        }
        return mediaDir;
	}

    /**
     * @return cache / iconpack
     */
    public static File getIconPackDir(Context context) {
        // mkdir creates only the last level and its result is ignored, so the returned File may
        // not exist if the cache directory is missing.
        File dir = new File(getDiskCacheDir(context) + "/iconpack");
        if(!dir.exists()) {
            dir.mkdir();
        }
        return dir;
    }

	/**
	 * Online picture cache directory
	 * cache / imagesCache
	 * @return
	 */
	public static String getImagesCacheDir(Context context){
		// Computed once from getDiskCacheDir. saveStringToCacheFile and the byte overload of
		// saveToInternalFile both write here.
		if(isBlankOrNull(imagesCacheDir)) {
		    imagesCacheDir = FileUtil.getDiskCacheDir(context) + "/imagesCache";
		}
		return imagesCacheDir;
	}

	public static String getEmojiDir(Context context){
		if(isBlankOrNull(emojiDir)) {
            // Placed under getCacheRootDir, which caches its own value, so both stay fixed after
            // the first successful call.
            emojiDir = FileUtil.getCacheRootDir(context) + "/emoji";
        }
		return emojiDir;
	}

    /**
     * Root directory
     * @return
     */
	public static String getStorageRoot(){
		// Any exception from DeviceUtil leaves the field null and this method returns null.
		if(isBlankOrNull(storageRoot)) {
			try {
                storageRoot = DeviceUtil.getExternalFilesPath(appContext);
            } catch (Exception e) {
                e.printStackTrace();
			}
		}
		return storageRoot;
	}

	/**
     * Gets the full path to the recording
     * root/SkyLauncher/voice/md5[0,2]/md5[2,4]/(md5(pra) + VOICE_SUFFIX)
     *
     * @param pra
     *
     * @return
     */
	public static String getVoiceFilePath(String pra) {
		// Files are sharded by the MD5 of pra. If the hash begins "ab12", the result is
		// root/SkyLauncher/voice/ab/12/ followed by the full hash and VOICE_SUFFIX. Returns null
		// for empty pra.
		String voicePath;
		if (TextUtils.isEmpty(pra)) {
			return null;
		}

		String sdcardPath = getStorageRoot();
		if(TextUtils.isEmpty(sdcardPath)) {

		}
        voicePath = sdcardPath + "/SkyLauncher/voice";
		File pathFile = new File(voicePath);
		if(!pathFile.exists()) {
            IOUtil.createDirsByPath(voicePath);
		}

		// The substring calls need a hash of at least four characters. Both shard levels are
		// created before the path is returned, so the caller can open it directly.
		String md5 = Utils.getMD5(pra);
		String path1 = voicePath + File.separator + md5.substring(0, 2);
		String path2 = path1 + File.separator + md5.substring(2, 4);
        IOUtil.createDirsByPath(path2);
		return path2 + File.separator + md5 + VOICE_SUFFIX;
	}

    /**
     * Whether the text is empty or contains "null"
     * @param txt
     * @return
     */
	public static boolean isBlankOrNull(String txt) {
		// Any occurrence of "null" counts, not only the whole string. So "/data/nullable" is
		// treated as blank just like "" or "null/SkyLauncher/media".
		return (TextUtils.isEmpty(txt) || txt.contains("null"));
	}

	/**
	 * Root cache directory
	 * @param context
	 * @return
	 */
	public static String getCacheRootDir(Context context){
		// Caches the first getDiskCacheDir result. Later changes in storage state do not move this
		// root.
		if(isBlankOrNull(cacheRootDir)) {
            cacheRootDir = FileUtil.getDiskCacheDir(context);
        }
		return cacheRootDir;
	}

	/**
	 * Creates the UI log directory
	 */
	public static String createUiLogDir(Context context) {
		// The path comes from the cached getUiLogDir, but the directories are created again on
		// every call.
		String uiLogPath = getUiLogDir(context);
		IOUtil.createDirsByPath(uiLogPath);
		return uiLogPath;
	}
	
	 /**
     * Get the temporary working folder: cache / SkyLauncher / temp
     */
	public static String createTempDir(Context context) {
		// Not cached. The directories are created on each call, and deleteTempFiles uses the
		// returned path as its prefix for deletion.
		String sdcardPath = FileUtil.getDiskCacheDir(context) + "/SkyLauncher";
		String tempPath = sdcardPath + "/temp";
        IOUtil.createDirsByPath(tempPath);
		return tempPath;
	}

	/**
	 * Themes directory
     * / cache / themes
     * @param context
     * @return
	 */
	public static File getThemesDir(Context context){
	    // Like getIconPackDir, only the last level is created, and a failed mkdir is not reported.
	    File themeFile=new File(FileUtil.getDiskCacheDir(context)+"/themes");
	    if(!themeFile.exists()){
	    	themeFile.mkdir();
	    }
	    return themeFile;
	}

	/**
     * Custom wallpaper Wallpaper
     * @param context
     * @return
     */
    public static File getWallpaperDir(Context context){
	    // Builds the path with getWallpaperPath and creates only its last directory level.
	    File wallFile= new File(FileUtil.getWallpaperPath(context));
		if(!wallFile.exists()){
			wallFile.mkdir();
		}
		return wallFile;

	}

	/**
	 * / cache / wallpaper
	 * @param context
	 * @return
	 */
	public static String getWallpaperPath(Context context) {
        // Worked out fresh on each call from getDiskCacheDir, unlike the cached getters.
        return FileUtil.getDiskCacheDir(context) + "/wallpaper";
	}

    /**
     * Video directory
     * @param context
     * @return
     */
    public static File getVideoDir(Context context){
        // Same pattern as getWallpaperDir, using getVideoPath.
        File file= new File(FileUtil.getVideoPath(context));
        if(!file.exists()){
            file.mkdir();
        }
        return file;
    }

    /**
     * / cache / video
     * @param context
     * @return
     */
    public static String getVideoPath(Context context) {
        return FileUtil.getDiskCacheDir(context) + "/video";
    }

    @Deprecated
	public static void setAppContext(Context context){
		// Holds the given Context in a static field for the life of the process. getStorageRoot
		// depends on this value.
		appContext = context;
	}
	// UI operation log directory
	public static String getUiLogDir(Context context) {
		// Built from getCacheRootDir, so it follows the same cache root as images and emoji.
		if(isBlankOrNull(uiLogDir)) {
		    uiLogDir = getCacheRootDir(context) + "/UILog";
		}
		return uiLogDir;
	}

    /**
     * Write text to a file in the images cache directory
     * @param content
     * @param outputFile
     * @return
     */
	public static boolean saveStringToCacheFile(Context context, String content, String outputFile) {
		// The append flag is true only when the file already has content. A new or empty file is
		// written from the start, and text is added after any existing content.
		String path = getImagesCacheDir(context);
        IOUtil.createDirsByPath(path);
		File f = new File(path + "/" + outputFile);
        if (!f.exists()) {
      	  try {
      		// A failed createNewFile is only logged. IOUtil.writeText still runs and reports the
      		// final result.
      		f.createNewFile();  
      	  } catch (IOException e) {  
      		e.printStackTrace();  
      	  }  
        }
		return IOUtil.writeText(content, f, (f.length() > 0)?true:false);
	}

	/**
	 * Reads in 1024-byte chunks into memory and decodes with the platform default charset. Any
	 * exception or OutOfMemoryError returns "", since result is set only after the whole file has
	 * been read.
	 */
	public static String readFileToString(File file) {
		String result = "";
        FileInputStream fis = null;
        try {
		    fis = new FileInputStream(file);
		    ByteArrayOutputStream baos = new ByteArrayOutputStream();
		    byte[] buffer = new byte[1024];
		    int temp;
		    while ((temp = fis.read(buffer)) != -1) {
		    	baos.write(buffer, 0, temp);
		    }
            baos.close();
            fis.close();
		    result = baos.toString();
		} catch (Exception | OutOfMemoryError e) {
        } finally {
            IOUtil.closeQuietly(fis);
        }
		return result;
	}

	/**
     * Save to an internal file
     * @param context
     * @param content
     * @param fileName
     * @return true if successful
     */
    public static boolean saveToInternalFile(Context context,
            String content, String fileName) {
        // getFileStreamPath points into the app's private files directory. Writing always appends,
        // so repeated calls pile up text in one file.
        File tmp = context.getFileStreamPath(fileName);
        if (!tmp.exists()) {
        	  try {
        		  tmp.createNewFile();
			  } catch (IOException e) {  
				e.printStackTrace();
			  }  
		}
        return IOUtil.writeText(content, tmp, true);
    }

    /**
     * Writes data to a file in the images cache directory, appending if the file is not empty
     * @param context
     * @param data data
     * @param fileName file name
     * @return true if successful
     */
    public static boolean saveToInternalFile(Context context,
            byte[] data, String fileName) {
        // This overload writes under getImagesCacheDir, not the private files directory. It opens
        // in append mode when the file already has bytes, so 10 existing bytes plus 5 new give 15.
        String path = getImagesCacheDir(context);
        IOUtil.createDirsByPath(path);
    	File tmp = new File(path + "/" + fileName);
    	if (!tmp.exists()) {
    		  try {
    			  tmp.createNewFile();
    		  } catch (IOException e) {  
    			  e.printStackTrace();
			}  
		}

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(tmp, tmp.length() > 0);
            fos.write(data);
            fos.flush();
        } catch (Throwable e) {
            e.printStackTrace();
            // Any Throwable while writing, including OutOfMemoryError, gives false. A failed
            // createNewFile earlier is only logged and then shows up here.
            return false;
        } finally {
            IOUtil.closeQuietly(fos);
        }

        return true;
    }

    /**
     * Read out the internal storage file string
     * @param context
     * @param fileName
     * @return
     */
    public static String readInternalFile(Context context,
            String fileName) {
        // Reads the same private files directory that the String overload of saveToInternalFile
        // writes to, using IOUtil's reader.
        File tmp = context.getFileStreamPath(fileName);

        return IOUtil.readFileToString(tmp);
    }

    /**
     * Reads the DATA column of the first row. An exception from the query or from reading the row
     * is logged and null is returned. getRealPathFromUri uses this below API 11.
     */
    public static String getDataColumnPath(Context context, Uri uri) {
        String result = null;

        try {
            String[] projection = {MediaStore.Images.ImageColumns.DATA};  
            Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);  
            if (cursor != null) {
                try {
                    cursor.moveToFirst();

                    result = cursor.getString(cursor.getColumnIndex(projection[0]));
                } finally {
                    cursor.close();
                }
            }  
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Create a media directory storage / SkyLauncher / media
     * @return
     */
    public static String createMediaDir() {
        // Creates storage/SkyLauncher/media on each call. The path itself is cached by
        // getMediaDir.
        String path = getMediaDir();
        IOUtil.createDirsByPath(path);
        return path;
    }

    /**
     * picture directory
     * @return
     */
    public static String getImageDir(Context context){
		// getImageFilePath builds its two-character shard directories under this root.
		if(isBlankOrNull(imageDir)) {
            imageDir = getCacheRootDir(context) + "/image";
        }
		return imageDir;
	}


    /**
     * Real path to obtain the file from Uri
     * @param ctx
     * @param uri
     * @return
     */
    public static String resolveFilePath(Context ctx, Uri uri) {
        // Downloads-provider documents are looked up by numeric id first. A null or empty result
        // falls through to the generic handling below.
        if (isDownloadsDocument(uri)) {
            String path = getDownloadsDocumentPath(ctx, uri);
            if (!TextUtils.isEmpty(path)) {
                return path;
            }
        }
        Cursor actualimagecursor = null;
        try {
            String uriPath = "";
            String scheme = uri.getScheme();
            // A "file" Uri returns its path unchanged. Any other non-content scheme returns the
            // path with "_" in front, such as "_/a.jpg". That fails getRealPathFromUri's existence
            // check and sends it to the fallback queries.
            if (!"content".equals(scheme)) {
                if ("file".equals(scheme)) {
                    return uri.getPath();
                }
                return "_" + uri.getPath();
            }
            try {
                // The query uses a null projection and getColumnIndexOrThrow. A provider without a
                // DATA column throws, which is caught, and uriPath stays "" so the string parsing
                // below takes over.
                actualimagecursor = ctx.getContentResolver().query(uri, null, null, null, null);
                if(actualimagecursor != null && actualimagecursor.moveToFirst()){
                    int column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    uriPath =  actualimagecursor.getString(column_index);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if(!TextUtils.isEmpty(uriPath)) {
                return uriPath;
            }
            // Percent-decoding turns "%2F" into "/" before matching, so the fragment search and
            // the later substring offsets work on plain paths.
            String decodedUri = URLDecoder.decode(uri.toString(), "UTF-8");
            MLog.logDebugWithTag(TAG, "uriPath:" + decodedUri);
            for (String path : PROVIDER_PATHS) {
                if (decodedUri.contains(path)) {
                    String subPath = decodedUri.substring(decodedUri.indexOf(path) + path.length(), decodedUri.length());
                    // A ".." segment in the part taken from the Uri makes the method return null
                    // instead of building a path from it.
                    if (hasParentReference(subPath)) {
                        return null;
                    }
                    if(IOUtil.fileExistsByPath(subPath)) {
                        return subPath;
                    } else {

                        return getStorageRoot() + subPath;
                    }
                }
            }
            // The authority and path of this app's own FileProvider. R.string.file_provider_path
            // supplies the part after the authority.
            String providerStr = ctx.getPackageName() + ".fileprovider" + "/" + ctx.getString(R.string.file_provider_path);

            int index = decodedUri.indexOf("content://");
            if (index == -1) {
                return uriPath;
            }
            String tempStr = decodedUri.substring(10, decodedUri.length());
            int p = tempStr.indexOf("/");
            if (p == -1) {
                return uriPath;
            }
            String filePath;
            // replaceAll reads providerStr as a regular expression, so its dots match any
            // character. For package "com.a" and path "p", "com.a.fileprovider/p/img/1.jpg"
            // becomes "/img/1.jpg". Other Uris drop everything before the first slash, which is
            // the authority.
            if (tempStr.startsWith(providerStr)) {
                filePath = tempStr.replaceAll(providerStr, "");
            } else {
                filePath = tempStr.substring(p, tempStr.length());
            }

            // For example, "/my_external_path/Pictures/a.jpg" becomes "/Pictures/a.jpg" before the
            // existence check.
            if (!TextUtils.isEmpty(filePath)) {
                for (String prefix : IGNORED_PREFIXES) {
                    if (filePath.contains(prefix)) {
                        filePath = filePath.replace(prefix, "");
                        break;
                    }
                }
            }
            if (hasParentReference(filePath)) {
                return null;
            }
            // A path that exists on disk is returned as is. Otherwise it is taken as relative to
            // getStorageRoot and returned without checking that it exists.
            if(IOUtil.fileExistsByPath(filePath)) {
                return filePath;
            } else {
                return getStorageRoot() + filePath;
            }
        } catch (Exception e) {
            // Errors from URL decoding or from string handling give null. The finally block closes
            // the cursor on every path.
            e.printStackTrace();
            return null;
        } finally {
            if(actualimagecursor != null)actualimagecursor.close();
        }
    }

    /**
     * Splits on both "/" and "\" and matches whole segments only. "/a/../b" is true, "/a..b/c" is
     * false, and null is false.
     */
    private static boolean hasParentReference(String path) {
        if (path == null) {
            return false;
        }
        for (String segment : path.split("[/\\\\]")) {
            if ("..".equals(segment)) {
                return true;
            }
        }
        return false;
    }

    /**
     * One is added to lastIndexOf, so a path with no slash starts at 0 and returns the whole
     * string. "/a/b.png" gives "b.png". A trailing slash makes index equal the length, which gives
     * null.
     */
    public static String getLastPathSegment(String path){
    	if(TextUtils.isEmpty(path)) {
    		return null;
		}
    	int index = path.lastIndexOf("/")+1;
    	if (index == -1 || index == path.length()) {
			return null;
		}
    	return path.substring(index, path.length());
    }

    /**
     * Obtain the file name does not contain an extension.
     * @param path
     * @return
     */
    public static String getFileNameWithoutExtension(String path) {
        // Only the last path component is used, and the text after its last dot is removed.
        // "dir/photo.tar.gz" gives "photo.tar", ".nomedia" gives "", and a name with no dot is
        // returned unchanged.
        File file = new File(path);
        String fileName = file.getName();
        if ((fileName != null) && (fileName.length() > 0)) {
            int dot = fileName.lastIndexOf('.');
            if ((dot > -1) && (dot < (fileName.length()))) {
                return fileName.substring(0, dot);
            }
        }
        return fileName;
    }
    
    /**
     * Not cached. It uses the external cache when storage is mounted or not removable and
     * getExternalCacheDir is not null, otherwise the internal cache. An exception falls back to
     * getStorageRoot, which may be null.
     */
    public static String getDiskCacheDir(Context context) {
        String cachePath;

        try {
        	if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                    || !Environment.isExternalStorageRemovable()) {
            	if(context.getExternalCacheDir() != null){
            		cachePath = context.getExternalCacheDir().getPath();
            	} else {
            		cachePath = context.getCacheDir().getPath();
            	}
            } else {
                cachePath = context.getCacheDir().getPath();
            }
		} catch (Exception e) {
			cachePath = getStorageRoot();
		}

        return cachePath;
    }

    /**
     * The returned text includes the dot: "a/b.jpg" gives ".jpg". It returns null for empty input,
     * for no dot, or for a dot as the last character.
     */
    public static String getFileExtension(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        int index = filePath.lastIndexOf(".");
        if (-1 == index) {
            return null;
        } else if (index == (filePath.length() - 1)) {
            return null;
        }
        return filePath.substring(index);
    }

    /**
     * Compresses the image at url into filePath, falling back to a plain copy
     * @param ctx
     * @param url
     * @param filePath
     * @param compressImage
     * @return filePath on success, otherwise null
     */
    public static String compressImageFile(Context ctx, String url, String filePath, boolean compressImage) {
        // Returns null if the source is missing, and returns the target unchanged when source and
        // target are the same path. A source under the cache root with no EXIF rotation is only
        // copied. Anything else is decoded, scaled to the screen and rotated before the size rules
        // below are applied.
        Bitmap bm = null;
        try {
            if (!IOUtil.fileExistsByPath(url)) {
                return null;
            }
            if(url.equals(filePath)) {
                return filePath;
            }

            int degree=ImgToolKit.getExifRotation(url);
            // Images in the cache root without rotation are only copied
            if(url.startsWith(getCacheRootDir(ctx)) && degree == 0) {
                return IOUtil.copyFileByPath(url, filePath) ? filePath : null;
            }

            // Use Ratio compression mode
            bm = ImgToolKit.decodeFileScaledRotated(url, DisplayUtil.getScreenWidth(), DisplayUtil.getScreenHeight(), degree);

            int oriWidth = 0;
            int oriHeight = 0;
            if (bm != null) {
                oriWidth = bm.getWidth();
                oriHeight = bm.getHeight();
            }
            // The original byte size is compared with getMaxImageSize, which uses the decoded
            // bitmap's dimensions. Both dimensions stay 0 when decoding gave no bitmap.
            long oriSize = IOUtil.getPathSize(url);// Bytes

            long maxSize = getMaxImageSize(compressImage, oriWidth, oriHeight);

            // Because of short-circuiting, a copy is tried only when the file is within the limit
            // and not rotated, and a failed copy also leads to re-encoding. With compressImage
            // true and a normal ratio, a 300 KB photo under the 400 KB limit is copied, while a
            // 500 KB one is re-encoded.
            if (oriSize > maxSize || degree != 0 || !IOUtil.copyFileByPath(url, filePath)) {
                int imageinfoValue = getImageInfoValue(url);
                // If the file size is too large or degrees, only the need to re-compress
                if (ImgToolKit.isTripleRatio(oriWidth, oriHeight) || imageinfoValue == 2) {
                    if (imageinfoValue == 2) {
                        ImgToolKit.compressToTargetSize(bm, Bitmap.CompressFormat.PNG, maxSize, filePath, compressImage);
                    } else {
                        ImgToolKit.compressToTargetSize(bm, Bitmap.CompressFormat.JPEG, maxSize, filePath, compressImage);
                    }
                } else {
                    ImgToolKit.saveCompressedWithQuality(bm, oriSize, maxSize, filePath, compressImage);
                }
            } else {
                // No rotation and small enough, the file was only copied
                return filePath;
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Recycling in finally frees the decoded bitmap on every exit, including the early
            // return after a successful copy.
            if (bm != null) {
                bm.recycle();
            }
        }

        // Whether it worked is judged by the target file existing. If nothing was written, a plain
        // copy is the last attempt and its failure gives null.
        if (IOUtil.fileExistsByPath(filePath)) {
            return filePath;
        }
        return IOUtil.copyFileByPath(url, filePath) ? filePath : null;
    }

    public static String compressImageFile(Context ctx, String url, String filePath) {
        // The default uses compressImage true, which picks the larger size limits in
        // getMaxImageSize.
        return compressImageFile(ctx, url, filePath, true);
    }
    
    public static long getMaxImageSize(boolean compressImage, int width, int height) {
			// The limits are 2048 KB (2,097,152 bytes) or 1024 KB for isExtremeRatio dimensions,
			// and 400 KB or 200 KB otherwise. In each pair, compressImage true selects the larger
			// value.
			if(ImgToolKit.isExtremeRatio(width, height)) {
				if(compressImage) {
					return 2048L * 1024L;
				} else {
					return 1024L * 1024L; 
				}
			} else {
				if(compressImage) {
					return 400L * 1024L;
				} else {
					return 200L * 1024L;
				}
			}
    }
    
    /**
     * Delete temporary files, only delete files in the temp directory
     * @param srcFilePaths
     */
	public static void deleteTempFiles(Context context, String[] srcFilePaths) {
		// A null or empty array does nothing. Only paths beginning with the temp directory are
		// deleted, and createTempDir runs, and creates that directory, once per element.
		if (srcFilePaths != null && srcFilePaths.length != 0) {
			for (int i = 0; i < srcFilePaths.length; i++) {
				String path = srcFilePaths[i];
				if (path.startsWith(createTempDir(context))) {
                    IOUtil.deleteFileByPath(path);
				}
			}
		}
	}

    /**
     * Overwrites the source with a JPEG scaled to the requested size and rotated by its EXIF
     * angle. Only OutOfMemoryError is caught here. The same path is returned whether or not saving
     * worked.
     */
    public static String compressImageInPlace(String filePath, int desWidth, int desHeight) {
        Bitmap bm = null;
        try {
            bm = ImgToolKit.decodeFileScaledRotated(filePath, desWidth, desHeight, ImgToolKit.getExifRotation(filePath));
            ImgToolKit.saveJpeg(bm, filePath);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } finally {
            if(bm != null) {
                bm.recycle();
            }
        }
        return filePath;
    }

    public static Uri insertImageToMediaStore(Context context, String path) {
        try {
            // Inserts a row whose DATA column points at the existing file, then sends a media scan
            // broadcast for it. Any exception gives null, and the insert result can itself be
            // null.
            ContentValues values = new ContentValues(2);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            values.put(MediaStore.Images.Media.DATA, path);
            Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.parse("file://" + path)));
            return uri;
        } catch (Exception e) {
            return null;
        }
    }

    @SuppressLint("SimpleDateFormat")
    public static String saveCompressedImage(Context context,
                                             String filePath, int desWidth, int desHeight) {
        try {
            // The title is "/IMG_" followed by the current local time to the second, and it is
            // used as both title and description.
            SimpleDateFormat fileNameGen = new SimpleDateFormat("yyyyMMdd_HHmmss");
            String title = "/IMG_" + fileNameGen.format(new Date());
            // The source is compressed in place before insertImage, so MediaStore gets the scaled
            // and rotated JPEG.
            filePath = compressImageInPlace(filePath, desWidth, desHeight);

            String uriStr = MediaStore.Images.Media.insertImage(
                    context.getContentResolver(), filePath, title, title);

            if(uriStr != null) {
                Uri imageUri = Uri.parse(uriStr);
                // getFileUriPath returns "" rather than null when the lookup fails, and that value
                // is returned to the caller as is.
                String realFilePath = FileUtil.getFileUriPath(imageUri, context);
                if (realFilePath != null) {
                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    File f = new File(realFilePath);
                    Uri contentUri = Uri.fromFile(f);
                    mediaScanIntent.setData(contentUri);
                    context.sendBroadcast(mediaScanIntent);
                }
                return realFilePath;
            }else{
//             Save the picture to the database
                ContentValues values = new ContentValues(6);
                // DATE_MODIFIED is stored in seconds, hence the division of the millisecond clock
                // by 1000.
                values.put(MediaStore.Images.Media.DATE_MODIFIED, System.currentTimeMillis() / 1000);
                values.put(MediaStore.Images.Media.TITLE, title);
                values.put(MediaStore.Images.Media.DISPLAY_NAME, title);
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                values.put(MediaStore.Images.Media.DATA, filePath);
                values.put(MediaStore.Images.Media.SIZE,  IOUtil.getPathSize(filePath));
                Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                if(uri != null) {
                    return getFileUriPath(uri,context);
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static String getImagePathFromDocument(Context context, Uri uri) {

        String filePath = null;
        try {
            // A document id such as "image:42" is split on ":" and "42" is looked up as an _ID in
            // the external images table. A non-document Uri, an id without ":", or a null cursor
            // throws inside the try, and null is returned.
            String wholeID = DocumentsContract.getDocumentId(uri);

            String id = wholeID.split(":")[1];

            String[] column = {MediaStore.Images.Media.DATA};
            String sel = MediaStore.Images.Media._ID + "=?";

            Cursor cursor = context.getContentResolver().
                    query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            column, sel, new String[]{id}, null);

            try {
                int columnIndex = cursor.getColumnIndex(column[0]);

                if (cursor.moveToFirst()) {
                    filePath = cursor.getString(columnIndex);
                }
            } finally {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return filePath;
    }

    /**
     * loadInBackground runs the query right away on the calling thread. NoClassDefFoundError is
     * caught along with other exceptions, and both give null. getRealPathFromUri uses this for API
     * 11 to 18.
     */
    public static String getPathFromCursorLoader(Context _context, Uri uri) {
        String filePath = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            CursorLoader loader = new CursorLoader(_context, uri, proj, null, null, null);
            Cursor cursor = loader.loadInBackground();
            if (cursor != null) {
                try {
                    cursor.moveToFirst();
                    int column_index = cursor.getColumnIndex(proj[0]);
                    filePath = cursor.getString(column_index);
                } finally {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (NoClassDefFoundError e) {
            e.printStackTrace();
        }
        return filePath;
    }

    public static String getTempLogFilePath(Context _ctx) {
        // Despite its name, logDir caches the file path ".../UILog/log.txt". The UILog directory
        // is created only on the first call, because later calls return the cached value.
        if(isBlankOrNull(logDir)) {
            logDir = createUiLogDir(_ctx) + "/log.txt";
        }
        return logDir;
    }

    /**
     * Creates the feedback temp directory: cache / feedbacktemp
     */
    public static String createFeedbackTempDir(Context context) {
        // Creates cache/feedbacktemp on every call and returns it.
        String path = getDiskCacheDir(context) + "/feedbacktemp";
        IOUtil.createDirsByPath(path);
        return path;
    }

    /**
     * Log file under the internal files directory: files / temp / log.txt
     */
    public static String getInternalLogFilePath(Context context) {
        // Creates files/temp under the private files directory on each call and returns the path
        // of log.txt inside it. The file itself is not created.
        String dir = context.getFilesDir() + "/temp";
        IOUtil.createDirsByPath(dir);
        return dir + "/log.txt";
    }

    public static String getImageFilePath(Context context, String fileName, int size) {
        // The first two characters of fileName name the shard directory, so fileName needs at
        // least two characters. "abcdef" with size 2 gives imageDir/ab/abcdef_s.
        String rootPath = FileUtil.getImageDir(context);
        String path1 = rootPath + File.separator + fileName.substring(0, 2);
        IOUtil.createDirsByPath(path1);
        return path1 + File.separator + fileName + getSuffixForSize(size);
  }

  public static String getRecordVideoDir() {
	  // Same lazy rule as getMediaDir. The SkyLauncher/recordvideo directory is not created here.
	  if(isBlankOrNull(recordVideoDir)) {
          recordVideoDir = DeviceUtil.getExternalStoragePath() + "/SkyLauncher/recordvideo";
	  }
	  return recordVideoDir;
  }

  public static String getRecordImageDir() {
	  // Cached like getRecordVideoDir. The caller must create the directory before writing.
	  if(isBlankOrNull(recordImageDir)) {
          recordImageDir = DeviceUtil.getExternalStoragePath() + "/SkyLauncher/recordimage";
	  }
	  return recordImageDir;
  }

  public static String getEmojiFilePath(Context context, String fileName, int size) {
        // Returns null for an empty name. Otherwise it shards like getImageFilePath, so "abcdef"
        // with size 1 gives emojiDir/ab/abcdef_l.
        if(TextUtils.isEmpty(fileName)) {
            return null;
        }
        String rootPath = FileUtil.getEmojiDir(context);
        String path1 = rootPath + File.separator + fileName.substring(0, 2);
        IOUtil.createDirsByPath(path1);
        return path1 + File.separator + fileName + getSuffixForSize(size);
  }

  /**
   * to delete files according to the latest history modification time was greater than how many days
   * @param filepath
   * @param hisTime
   */
  public static void deleteFileByHistory(String filepath,int hisTime, boolean count){
	  // An empty path is ignored. count applies only to the top entry, because the recursion
	  // always passes true.
	  if(!TextUtils.isEmpty(filepath))
		  deleteFileByHistoryRecursive(new File(filepath),hisTime, count);
  }

  /**
   * Deletes files older than hisTime days; empty folders are deleted as well when count is true
   * @param file
   * @param hisTime
   * @param count
   */
  public static void deleteFileByHistoryRecursive(File file, int hisTime, boolean count) {
      if (file == null) {
          return;
      }
      try {
          // maxAge is hisTime days in milliseconds, worked out in long: hisTime 7 gives
          // 604,800,000. A file goes once now - lastModified reaches that value.
          long now = TimeUtil.nowMillis();
          long maxAge = 86400000L * hisTime;
          // Children go through deleteFileByHistory with count true. Any subdirectory that ends up
          // empty is removed, while the top directory is removed only when the caller passed true.
          if (file.isDirectory()) {
              File[] files = file.listFiles();
              for (int i = 0; i < files.length; i++) {
                  deleteFileByHistory(files[i].getAbsolutePath(), hisTime, true);
              }
          }
          if (!file.isDirectory()) {
              long lastModified = file.lastModified();
              // A lastModified of 0 means the time is unknown, and such files are kept.
              if (lastModified > 0 && now - lastModified >= maxAge) {
                  file.delete();
                  MLog.logDebugWithTag("link", "deleteCacheByHistory_file:" + file.getPath());
              }
          } else if (count && file.listFiles().length == 0) {
              file.delete();
              MLog.logDebugWithTag("link", "deleteCacheByHistory_Folder:" + file.getPath());
          }
      } catch (Exception e) {
          // An exception, such as a null listFiles result, stops work on this entry only. Sibling
          // entries are handled by their own calls.
          MLog.logErrorWithTag(TAG, "deleteFolderFileByHistory_Exception:" + e.getMessage());
      }
  }

    public static void deleteRecursively(File directory) {
        if (directory == null) {
            return;
        }
        try {
            // Each direct child is handed to IOUtil.deleteFileByPath. The directory itself is
            // deleted only when nothing is left in it afterwards, and a plain file is deleted
            // directly.
            if (directory.isDirectory()) {
                File[] file = directory.listFiles();
               for (int i = 0; i < file.length; i++) {
                    IOUtil.deleteFileByPath(file[i].getAbsolutePath());
               }
            }
            if (!directory.isDirectory()) {
                directory.delete();
            } else {
            	if (directory.listFiles().length == 0) {
                  directory.delete();
            	}
            }
        } catch (Exception e) {
            MLog.logErrorWithTag(TAG, "删除文件失败!");
        }
    }

    /**
     *
     * @param strParFileName
     * @return
     * @throws IOException
     */
    public static byte[] readFileBytes(String strParFileName) throws IOException {
        File file = new File(strParFileName);
        // Files longer than Integer.MAX_VALUE give null because a byte array cannot hold them. A
        // missing file throws FileNotFoundException from the stream constructor.
        long fileLength = file.length();
        if (fileLength > Integer.MAX_VALUE) {
            System.out.println("file too big...");
            return null;
        }
        FileInputStream fi = null;
        try {
			fi = new FileInputStream(file);
			byte[] buffer = new byte[(int) fileLength];
			int offset = 0;
			int numRead = 0;
			// read can return fewer bytes than asked, so the loop keeps going until the buffer is
			// full or it reaches end of stream. A short total then becomes an IOException.
			while (offset < buffer.length
					&& (numRead = fi.read(buffer, offset, buffer.length - offset)) >= 0) {
				offset += numRead;
			}
			// Ensure all the bytes have been read in
			if (offset != buffer.length) {
				throw new IOException("Could not completely read file "
						+ file.getName());
			}
			return buffer;
        } finally {
            IOUtil.closeQuietly(fi);
        }
    }

    public static String getRealPathFromUri(Context context, Uri contentUri) {
        if (contentUri == null) {
            return null;
        }
        String retFilePath = null;
        int sdkVersion = Build.VERSION.SDK_INT;
        // Tried first. Its result, which may have storage root prepended, is kept only if it
        // exists on disk. Otherwise an SDK-based query replaces it: the DATA column below 11,
        // CursorLoader below 19, or the document id lookup from 19 on.
        retFilePath = FileUtil.resolveFilePath(context, contentUri);
        if(!IOUtil.fileExistsByPath(retFilePath)) {
            if (sdkVersion < 11) {
                retFilePath = getDataColumnPath(context, contentUri);
            } else if (sdkVersion < 19) {
                retFilePath = getPathFromCursorLoader(context, contentUri);
            } else {
                retFilePath = getImagePathFromDocument(context, contentUri);
            }

            // The downloads provider is the last resort, used only when the SDK-based query gave
            // nothing.
            if (TextUtils.isEmpty(retFilePath)) {
                retFilePath = isDownloadsDocument(contentUri) ? getDownloadsDocumentPath(context, contentUri) : null;
            }
        }

        if (TextUtils.isEmpty(retFilePath)) {
            MLog.logErrorWithTag(TAG, "解析uri路径失败:" + contentUri);
        }
        MLog.logDebugWithTag(TAG, "getRealPathFromURI:" + retFilePath);
        return retFilePath;
    }


	public static boolean isDownloadsDocument(Uri uri) {
		// Only the exact system downloads documents authority matches, and a null authority gives
		// false.
		return "com.android.providers.downloads.documents".equals(uri.getAuthority());
	}

	public static String getDownloadsDocumentPath(Context context, Uri uri) {
		// DocumentsContract needs API 19, so older devices return null.
		if (Build.VERSION.SDK_INT < 19) {
			return null;
		}
		Cursor cursor = null;
		try {
			// The document id must be numeric for Long.valueOf. Any other id throws, which is
			// caught, and null is returned.
			String id = DocumentsContract.getDocumentId(uri);
			final Uri contentUri = ContentUris.withAppendedId(
					Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));
			final String[] projection = {"_data"};
			cursor = context.getContentResolver().query(contentUri, projection, null, null, null);
			if (cursor == null || !cursor.moveToFirst()) {
				return null;
			}
			return cursor.getString(cursor.getColumnIndexOrThrow("_data"));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	public static String queryDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
		Cursor cursor = null;
		final String column = "_data";
		final String[] projection = {
				column
		};
		try {
			// Unlike the other lookups, exceptions are not caught here and reach the caller. The
			// cursor is still closed. Returns null when no row matches.
			cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
			if (cursor != null && cursor.moveToFirst()) {
				final int index = cursor.getColumnIndexOrThrow(column);
				return cursor.getString(index);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * Format file size in K or M
	 * 
	 * @param size
	 * @return
	 */
	public static String formatSizeShort(long size) {
		// Zero and negative sizes give "0.0B". Otherwise the value is in K, switching to M at 1024
		// K and never to a larger unit: 1536 gives "1.5K", 3,145,728 gives "3M", and 5 GB gives
		// "5120M". The default locale sets the decimal separator.
		if (size <= 0) {
			return "0.0B";
		}
		DecimalFormat df = new DecimalFormat("##.##");
		float temp = (float) size / 1024;
		String unit = "K";
		if (temp >= 1024.0) {
			temp = temp / 1024;
			unit = "M";
		}
		return df.format(temp) + unit;
	}

    public static Uri insertVideoToMediaStore(Context context, String filePath) {
        // A null context gives null. The Images.Media column names used are the shared
        // MediaColumns names, so they fit the video table too. Any exception also gives null.
        if (context == null) {
            return null;
        }
        try {
            ContentValues values = new ContentValues(2);
            values.put(MediaStore.Images.Media.MIME_TYPE, "video/mp4");
            values.put(MediaStore.Images.Media.DATA, filePath);
            Uri uri = context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.parse("file://" + filePath)));
            return uri;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Get the file URI, through the file provider from API 23 on
     *
     * @param context
     * @param file
     * @return
     */
    public static Uri getFileUri(Context context, File file) {
        Uri uri = null;
        try {
            if(Build.VERSION.SDK_INT >= 23){
                uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            }else {
                uri = Uri.fromFile(file);
                if (uri == null) {
                    uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } catch (NoClassDefFoundError e) {
            e.printStackTrace();
        }
        return uri;
    }

    public static String getFileUriPath(Uri uri, Context context) {
        String path;
        Cursor cursor = null;
        try {
            // A null cursor, an empty result or a missing column throws inside the try, and the
            // method then returns "" rather than null.
            String[] projection = new String[] {MediaStore.Images.Media.DATA };

            cursor = context.getContentResolver()
                    .query(uri, projection, null, null, null);
            int columnIndex = cursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            path = cursor.getString(columnIndex);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return path;
    }

    public static String readTextFile(String filePath) {
        if(TextUtils.isEmpty(filePath)) {
            return null;
        }
        File file = new File(filePath);
        if(!file.exists()) {
            return null;
        }

        FileInputStream fis = null;
        try {
            // Reads the number of bytes that available() reports in a single call and decodes them
            // as UTF-8. Returns null for an empty path, a missing file or an IOException.
            fis = new FileInputStream(file);
            byte[] buffer = new byte[fis.available()];
            fis.read(buffer);
            return new String(buffer, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IOUtil.closeQuietly(fis);
        }
        return null;
    }

    public static int getImageInfoValue(String filePath) {
    	// Returns 0 for an empty path, an unrecognised file or any error, and otherwise the format
    	// value ImageInfo reports. compressImageFile picks PNG output when this is 2.
    	if(TextUtils.isEmpty(filePath)) {
    		return 0;
		}
    	
        FileInputStream is = null;
        int imageInfoValue = 0;
        try {
            File file = new File(filePath);
            
            is = new FileInputStream(file);
            
            ImageInfo imageInfo = new ImageInfo();
            imageInfo.setInput(is);

            if (imageInfo.check()) { 
                imageInfoValue = imageInfo.getFormat();
            } 
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IOUtil.closeQuietly(is);
        }
        return imageInfoValue;
    }

    public static String getImageInfoString(File file) {
    	// Returns "" for a null file, an unrecognised image or any error, and otherwise
    	// ImageInfo's format name.
    	String str = "";
        FileInputStream is = null;
    	try {
	        if (file == null) {
	            return str; 
	        }
	        
	        is = new FileInputStream(file);
	        
	        ImageInfo imageInfo = new ImageInfo();
	        imageInfo.setInput(is);
	        if (imageInfo.check()) { 
	        	str = imageInfo.getFormatName();
	        } 
		} catch (Exception e) {
			e.printStackTrace();
        } finally {
            IOUtil.closeQuietly(is);
        }
		return str;
    }

    public static String formatFileSize(long fileS) {
        DecimalFormat df = null;
        String fileSizeString = "";
        try {
			// The integer divisions pick the largest unit with a whole count, and Locale.US fixes
			// the dot separator. 1,572,864 gives "1.5MB", KB is truncated so 2560 gives "2KB", and
			// 512 gives "512B".
			if (fileS / (1024 * 1024 * 1024) > 0) {
				df = (DecimalFormat) NumberFormat.getNumberInstance(Locale.US);
				df.applyPattern("#.##");
				fileSizeString = df.format(fileS / (double) (1024 * 1024 * 1024)) + "GB";
			} else if (fileS / (1024 * 1024) > 0) {
				df = (DecimalFormat) NumberFormat.getNumberInstance(Locale.US);
				df.applyPattern("#.##");
				fileSizeString = df.format(fileS / (double) (1024 * 1024)) + "MB";
			} else if (fileS / (1024) > 0) {
				fileSizeString = (fileS / (1024)) + "KB";
			} else {
				fileSizeString = fileS + "B";
			}
		} catch (Exception e) {
		}
        return fileSizeString;
    }

    public static boolean writeStringToFile(String data, File targetFile, boolean append) {
        FileOutputStream o = null;
        try {
            // Uses the platform default charset. Any IOException gives false, and closing again in
            // finally after the explicit close is harmless.
            o = new FileOutputStream(targetFile, append);
            o.write(data.getBytes());
            o.close();
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            IOUtil.closeQuietly(o);
        }
    }

    public static String getFileName(String filePath) {
        if(TextUtils.isEmpty(filePath)) {
            return "";
        }
        // With no separator, lastIndexOf gives -1 and the whole string is returned. "/a/b.txt"
        // gives "b.txt", and empty input gives "".
        return filePath.substring(filePath.lastIndexOf(File.separator) + 1);
    }

    public static List<String> listFilePaths(File file) {
        List<String> files = new ArrayList<String>();

        // Lists only direct children, not contents of subdirectories. A non-directory gives an
        // empty list.
        if (file.isDirectory()) {
            File[] f = file.listFiles();
            for (int i = 0; i < f.length; i++) {
                files.add(f[i].getAbsolutePath());
            }
        }
        return files;
    }

    public static boolean copyAssetToFile(Context context, String asset, String target) {
        InputStream is = null;
        FileOutputStream outstream = null;
        try {
            is = context.getAssets().open(asset);
            // available() sets the buffer size, and the whole asset is read into memory first. The
            // target is opened in append mode, so any existing content stays and the asset is
            // added after it. Any exception gives false.
            int length = is.available();
            File file = new File(target);
            if(!file.exists()) {
                file.createNewFile();
            }
            outstream = new FileOutputStream(file, true);

            byte[] buf = new byte[length];
            int len = 0;
            while ((len < length)) {
                len += is.read(buf, len, length - len);
            }
            outstream.write(buf, 0, length);
            is.close();
            outstream.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            IOUtil.closeQuietly(is);
            IOUtil.closeQuietly(outstream);
        }
    }
    
    /**
     * 0 is the original size (no suffix),
     * 1 is the big size ("_l"),
     * 2 is the small size ("_s")
     * @return
     */
    public static String getSuffixForSize(int size) {
        // Values other than 1 and 2, including 0, give no suffix, so the name keeps its original
        // form.
        String suffix = "";
        switch (size) {
        case 2:
            suffix = "_s";
            break;
        case 1:
            suffix = "_l";
            break;
        }
        return suffix;
    }
}
