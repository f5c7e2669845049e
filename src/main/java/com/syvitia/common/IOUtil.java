/*
 * Groups static file helpers over java.io and Android storage: reading assets and files into
 * strings or bytes, copying files, streams and directory trees, deleting with an optional
 * rename-first mode, and measuring sizes. Most writers go through prepareFileParent, which clears
 * a directory sitting where a file is wanted and creates the parent directories, so copies and
 * writes can target fresh paths. Recursive work alternates between paired helpers: clearDir with
 * deleteDir for removal, and copyDir with copyFileOrDirTo for copying. Failures are mostly
 * swallowed and reported as false, null, "" or 0; copyStreamToFile instead rethrows them wrapped.
 */
package com.syvitia.common;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class IOUtil {

    /**
     * Reads the whole asset in 4 KB chunks until read returns -1, so available() only sets the
     * buffer's starting capacity. The bytes are decoded as UTF-8, and any IOException yields "".
     */
    public static String readAssetText(Context context, String fileName) {
        InputStream in = null;
        String text = "";
        try {
            in = context.getResources().getAssets().open(fileName);
            int size = in.available();
            ByteArrayOutputStream out = new ByteArrayOutputStream(size);
            byte[] buffer = new byte[4096];
            int length;
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
            text = out.toString("UTF-8");
        } catch (IOException e) {
        } finally {
            // in stays null when open fails, so only a stream that was actually opened is closed.
            if(in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                }
            }
        }
        return text;

    }

    /**
     * Overwrites targetFile with srcFile's bytes. Returns false without touching anything when
     * either file is null or srcFile does not exist.
     */
    public static boolean copyFile(File srcFile, File targetFile) {
        FileInputStream inputStream = null;
        FileOutputStream outStream = null;
        try {
            if (srcFile != null && targetFile != null && srcFile.exists()) {
                // Creates the target's parent directories, and deletes a directory already sitting
                // at targetFile so the FileOutputStream can open.
                File parentFile = prepareFileNoCreate(targetFile);
                if (parentFile == null) {
                    return false;
                }
                inputStream = new FileInputStream(srcFile);
                outStream = new FileOutputStream(targetFile);
                byte[] buffer = new byte[4096];
                int length;
                while ((length = inputStream.read(buffer)) != -1) {
                    outStream.write(buffer, 0, length);
                }
                outStream.flush();
                return true;
            }
        } catch (Exception e) {
            // drop the partly written target
            closeQuietly(outStream);
            deleteFile(targetFile);
        } finally {
            closeQuietly(inputStream);
            closeQuietly(outStream);
        }
        return false;
    }

    /**
     * Returns the plain File.length of the path, or 0 for a null or empty path or one that does
     * not exist; it does not walk directories the way getDirSize does.
     */
    public static long getPathSize(String path) {
        if (TextUtils.isEmpty(path)) {
            return 0L;
        }
        return getFileLength(new File(path));
    }

    /**
     * Deletes the contents of a directory, not including the
     * directory itself.
     */
    public static boolean clearDir(File srcFile, boolean isSafe) {
        // Stays false when srcFile is not an existing directory and becomes true for an empty one.
        // Otherwise the &= chain turns false on the first child that fails, while every remaining
        // child is still attempted. Entries that are neither file nor directory are skipped and
        // leave the result unchanged.
        boolean isSuccess = false;
        if (srcFile.exists() && srcFile.isDirectory()) {
            File[] allFileArray = srcFile.listFiles();
            isSuccess = true;
            for (File file : allFileArray) {
                if (file.isFile()) {
                    isSuccess &= deleteFileSafely(file, isSafe);
                } else if (file.isDirectory()) {
                    // Subdirectories recurse through deleteDir, which clears and then removes them
                    // in the same isSafe mode.
                    isSuccess &= deleteDir(file, isSafe);
                }
            }
        }
        return isSuccess;
    }

    public static long getFileLength(File file) {
        if (file != null && file.exists()) {
            return file.length();
        }
        return 0L;
    }

    /**
     * Sums file lengths recursively. If dir is not a directory, listFiles gives null and the
     * caught exception returns 0; an exception part way through returns the sum gathered so far.
     */
    public static long getDirSize(File dir) {
        long length = 0;
        try {
            File[] flist = dir.listFiles();
            for (int i = 0; i < flist.length; i++) {
                if (flist[i].isDirectory()) {
                    length += getDirSize(flist[i]);
                } else {
                    length += getFileLength(flist[i]);
                }
            }
        } catch (Exception e) {
        }
        return length;
    }

    public static File prepareFile(File f, boolean needCreatNewFileIfNotExist) {
        return prepareFileParent(f, needCreatNewFileIfNotExist, false);
    }

    public static boolean isInvalidFile(File f) {
        // && binds tighter than ||, so this means null, or both path and name empty; for example,
        // new File("") has both empty and counts as invalid.
        return f == null || TextUtils.isEmpty(f.getPath()) && TextUtils.isEmpty(f.getName());
    }

    public static boolean fileExists(File f) {
        boolean result = false;
        if (f != null) {
            try {
                // exists() can throw a SecurityException, which is printed and reported as false.
                if (f.exists()) {
                    result = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Decodes the whole file with the platform default charset through
     * ByteArrayOutputStream.toString(); a missing or unreadable file gives "".
     */
    public static String readFileToString(File logFile) {
        FileInputStream inputStream = null;
        ByteArrayOutputStream outputStream = null;
        try {
            inputStream = new FileInputStream(logFile);
            outputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int length;
            while ((length = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, length);
            }
            return outputStream.toString();
        } catch (Throwable throwable) {
        } finally {
            closeQuietly(inputStream);
            closeQuietly(outputStream);
        }

        return "";
    }

    public static File prepareFileNoCreate(File f) {
        return prepareFileParent(f, false, false);
    }

    /**
     * Returns "" for missing, oversized or short-read files, because readFileBytes reports all of
     * those as null.
     */
    public static String readFileContent(File file) {
        if (file == null) {
            return "";
        }
        String fileContent = "";
        byte[] bytes = readFileBytes(file);
        if (bytes != null) {
            fileContent = Utils.bytesToString(bytes);
        }
        return fileContent;
    }

    /**
     * Null or empty paths return false before any File is built; otherwise the result is
     * copyFile's.
     */
    public static boolean copyFileByPath(String sourcePath, String targetPath) {
        File source = null;
        File target = null;
        if (!TextUtils.isEmpty(sourcePath) && !TextUtils.isEmpty(targetPath)) {
            source = new File(sourcePath);
            target = new File(targetPath);
        } else {
            return false;
        }
        return copyFile(source, target);
    }

    public static File prepareFileByPath(String filePath) {
        return prepareFileNoCreate(new File(filePath));
    }

    public static boolean deleteDir(File srcDir, boolean isSafe) {
        boolean isSuccess = false;
        try {
            // The next line replaces this result, so the return value says whether srcDir itself
            // was removed. File.delete fails on a non-empty directory, so a child left behind
            // still shows up as false.
            isSuccess = clearDir(srcDir, isSafe);
            isSuccess = deleteFileSafely(srcDir, isSafe);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSuccess;
    }

    public static boolean deleteFile(File source) {
        return deleteFileOrDir(source, false);
    }

    /**
     * Returns false for null or missing files. With isSafe, the file is first renamed to its
     * absolute path plus "-" and the current millis, e.g. /d/a.log becomes /d/a.log-12345, and the
     * renamed file is then deleted.
     */
    public static boolean deleteFileSafely(File file, boolean isSafe) {
        if (file == null || !file.exists()) {
            return false;
        }
        if (isSafe) {
            try {
                File toBeDeleted = new File(file.getAbsolutePath() + "-"
                        + System.currentTimeMillis());

                boolean renamed = file.renameTo(toBeDeleted);
                boolean deleted = false;

                if (renamed) {
                    deleted = toBeDeleted.delete();
                }

                // If the rename worked but the delete did not, the fallback below targets the old
                // path, which no longer exists. The method then returns false and the renamed file
                // stays on disk.
                if (renamed && deleted) {

                    return true;
                }

            } catch (Throwable t) {

            }
        }
        // Reached when isSafe is false or the rename-and-delete step did not complete.
        return file.delete();
    }

    /**
     * createDirs is passed on as the isSafe mode for removing a directory at f or a file in the
     * parent's place; parent directories are created either way.
     */
    public static File prepareFileWithDirs(File f, boolean createDirs) {
        return prepareFileParent(f, false, createDirs);
    }

    /**
     * Copies a zip from the assets into the given directory, unpacks it there
     * and returns the UTF-8 text of the named entry, or "" on failure.
     */
    public static String readZippedAsset(Context context, String assetName,
            String unzipDirPath, String entryName) {
        // The zip is staged as temp.zip inside unzipDir, and entryName is resolved relative to
        // unzipDir, so it names a path inside the unpacked tree.
        File unzipDir = new File(unzipDirPath);
        File zipFile = new File(unzipDir, "temp.zip");
        File entryFile = new File(unzipDir, entryName);
        String text;
        try {
            // copyStreamToFile creates unzipDir when needed and closes the asset stream itself.
            copyStreamToFile(context.getResources().getAssets().open(assetName), zipFile);
            ZipUtils.unzipTo(zipFile, unzipDir);
            InputStream in = new FileInputStream(entryFile);
            try {
                byte[] buffer = new byte[in.available()];
                in.read(buffer);
                text = new String(buffer, "UTF-8");
            } finally {
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // deleteOnExit only schedules removal for when the VM exits, so temp.zip stays on disk
            // for the rest of the process on both the failure and success paths.
            entryFile.deleteOnExit();
            zipFile.deleteOnExit();
            text = "";
        }
        zipFile.deleteOnExit();
        return text;
    }

    /**
     * Null or empty paths are reported as not existing.
     */
    public static boolean fileExistsByPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        return fileExists(new File(path));
    }

    /**
     * Creates targetDir, then copies each direct child through copyFileOrDirTo, which recurses
     * into subdirectories. Returns true once the loop ends, whatever each child copy returned, and
     * false only if an exception escapes. A srcDir that lists as null still yields true.
     */
    public static boolean copyDir(File srcDir, File targetDir) {
        try {
            targetDir.mkdirs();

            File[] srcFiles = srcDir.listFiles();
            if (srcFiles != null) {
                for (File f : srcFiles) {
                    File target = new File(targetDir, f.getName());
                    copyFileOrDirTo(f, target);
                }
            }
            return true;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns null for a missing file, one longer than Integer.MAX_VALUE bytes, a read error, or a
     * read that ends short of the length taken at the start.
     */
    public static byte[] readFileBytes(File file) {
        if (!fileExists(file)) {
            return null;
        }
        byte[] fileBytes = null;
        long fileLength = file.length();
        if (fileLength > Integer.MAX_VALUE) {
            return null;
        }
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(file);
            fileBytes = new byte[(int) fileLength];
            int nRead = 0;
            // read may return fewer bytes than asked, so nRead advances until the array is full or
            // the stream ends; e.g. if the first read returns 4,096 of 10,000 bytes, the next asks
            // for the remaining 5,904.
            while (nRead < fileBytes.length) {
                int read = inputStream.read(fileBytes, nRead, fileBytes.length
                        - nRead);
                if (read < 0) {
                    break;
                }
                nRead += read;
            }
            // If the file shrank after length() was taken, the array is partly unfilled, so it is
            // discarded as null.
            if (nRead != fileBytes.length) {
                fileBytes = null;
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            fileBytes = null;
        } finally {
            closeQuietly(inputStream);
        }

        return fileBytes;
    }

    /**
     * Same path checks as copyFileByPath, but a directory source is copied as a whole tree.
     */
    public static boolean copyFileOrDirByPath(String sourcePath,
            String targetPath) {
        File source = null;
        File target = null;
        if (!TextUtils.isEmpty(sourcePath) && !TextUtils.isEmpty(targetPath)) {
            source = new File(sourcePath);
            target = new File(targetPath);
        } else {
            return false;
        }
        return copyFileOrDirTo(source, target);
    }

    /**
     * prepareFile returns null only for a null file or when createNewFile throws, so a file that
     * already exists also counts as success.
     */
    public static boolean createFileIfAbsent(File file) {
        return prepareFile(file, true) != null;
    }

    /**
     * An empty path counts as nothing to delete and returns true, while deleteFile on a missing
     * file returns false.
     */
    public static boolean deleteFileByPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return true;
        }
        return deleteFile(new File(path));
    }

    /**
     * Directories go through deleteDir, which removes their contents first.
     */
    public static boolean deleteFileOrDir(File file, boolean isSafe) {
        if (file == null || !file.exists()) {
            return false;
        }
        if (file.isDirectory()) {
            return deleteDir(file, isSafe);
        }
        return deleteFileSafely(file, isSafe);
    }

    /**
     * Takes ownership of in and closes it on every path, including the early return. On failure
     * the partial file is deleted and the error is rethrown wrapped in a new Exception.
     */
    public static void copyStreamToFile(InputStream in, File file)
            throws Exception {
        BufferedOutputStream outStream = null;
        try {
            File parentFile = prepareFileNoCreate(file);
            if (parentFile == null) {
                return;
            }
            outStream = new BufferedOutputStream(new FileOutputStream(file));
            byte[] buffer = new byte[4096];
            int length;
            while ((length = in.read(buffer)) != -1) {
                outStream.write(buffer, 0, length);
            }
            outStream.flush();
        } catch (Exception e) {
            closeQuietly(outStream);
            deleteFile(file);
            throw new Exception(e);
        } finally {
            closeQuietly(outStream);
            closeQuietly(in);
        }

    }

    /**
     * Returns false for null arguments and for a source that is neither a directory nor a regular
     * file, such as a missing path.
     */
    public static boolean copyFileOrDirTo(File source, File target) {
        if (source == null || target == null) {
            return false;
        }

        if (source.isDirectory()) {
            return copyDir(source, target);
        } else if (source.isFile()) {
            return copyFile(source, target);
        }
        return false;
    }

    /**
     * Ignores null and prints close failures instead of throwing them, so it can sit in finally
     * blocks without replacing the earlier outcome.
     */
    public static final void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns an existing regular file untouched. A directory at f is deleted and f is then
     * treated as absent: parent directories are created, replacing a regular file in their way,
     * and with needCreatNewFileIfNotExist an empty file is created. needCreateDirs only chooses
     * the isSafe delete mode. Returns null for a null f or when createNewFile throws.
     */
    public static File prepareFileParent(File f,
            boolean needCreatNewFileIfNotExist, boolean needCreateDirs) {
        if (f != null) {
            if (f.exists()) {
                if (f.isDirectory()) {
                    // MLog.logError writes to logcat and also to MLog's buffered file log.
                    if (BuildCfg.debugEnabled) {
                        MLog.logError("prepareFile: has Dir: "
                                + f.getAbsolutePath());
                    }
                    deleteDir(f, needCreateDirs);
                } else {
                    return f;
                }
            }
            createDirsReplacingFile(f.getParentFile(), needCreateDirs);
            if (needCreatNewFileIfNotExist) {
                try {
                    f.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                    f = null;
                }
            }
        }
        return f;
    }

    public static void createDirs(File f) {
        createDirsReplacingFile(f, false);
    }

    /**
     * A regular file occupying the directory path is deleted first, in rename-first mode if isSafe
     * is set, because mkdirs cannot create a directory over it; mkdirs also creates any missing
     * ancestors.
     */
    public static void createDirsReplacingFile(File f, boolean isSafe) {
        if (f != null) {
            if (f.exists() && !f.isDirectory()) {
                if (BuildCfg.debugEnabled) {
                    MLog.logError("createDirs: has file: "
                            + f.getAbsolutePath());
                }
                deleteFileSafely(f, isSafe);
            }
            f.mkdirs();
        }
    }

    /**
     * Null or empty paths are ignored.
     */
    public static void createDirsByPath(String dirPath) {
        if (TextUtils.isEmpty(dirPath)) {
            return;
        }
        File dirFile = new File(dirPath);
        createDirs(dirFile);
    }

    /**
     * Appends, creating the file and its parent directories when they are missing.
     */
    public static void writeStringToFile(File file, String text) {
        writeStringToFileMode(file, text, true);
    }

    public static void writeStringToFileMode(File file, String text,
            boolean append) {
        // A null file or null or empty text is skipped silently.
        if (file == null || TextUtils.isEmpty(text)) {
            return;
        }
        FileOutputStream outputStream = null;
        try {
            if (createFileIfAbsent(file)) {
                outputStream = new FileOutputStream(file, append);
                // getBytes encodes with the platform default charset.
                outputStream.write(text.getBytes());
                outputStream.flush();
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            closeQuietly(outputStream);
        }
    }

    /**
     * Free external storage is available blocks times block size, e.g. 1,000 blocks of 4,096 bytes
     * give 4,096,000. A StatFs failure returns 0.
     */
    public static long getAvailableExternalSize() {
        String basePath = Environment.getExternalStorageDirectory().toString();
        StatFs statFs = null;
        int blockSize = 0;
        long leftSpace = 0L;
        try {
            statFs = new StatFs(basePath);
            long blocks = statFs.getAvailableBlocks();
            blockSize = statFs.getBlockSize();
            // blocks is a long, so the product is computed in long and does not wrap at int range.
            leftSpace = blocks * blockSize;
        } catch (RuntimeException e) {
            e.printStackTrace();
            return 0;
        }
        return leftSpace;
    }


    /**
     * Write string to file; returns false on failure.
     */
    public static boolean writeText(String json, File file, boolean append) {
        // Unlike writeStringToFileMode, this does not create parent directories, so a missing
        // parent makes the open fail. A null json also ends up in the catch.
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(file, append);
            outputStream.write(json.getBytes());
            outputStream.flush();

        } catch (Throwable e) {
            return false;
        } finally {
            closeQuietly(outputStream);
        }
        return true;
    }


    /**
     * Appends one file's bytes to another, creating the target and its parents if absent. Returns
     * the target, or null for null names, a missing source, a failed create or any error.
     */
    public static File appendFile(String sFileFullName, String sTargetFileFullName) {
        if (sFileFullName == null || sTargetFileFullName == null) {
            return null;
        }
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            byte[] buf = new byte[1024];
            File sourceFile = new File(sFileFullName);
            File targetFile = new File(sTargetFileFullName);
            if (!sourceFile.exists()) {
                return null;
            }
            if (!targetFile.exists() && !IOUtil.createFileIfAbsent(targetFile)) {
                return null;
            }
            fis = new FileInputStream(sourceFile);
            fos = new FileOutputStream(targetFile, true);
            int end = fis.read(buf);
            while (end != -1) {
                fos.write(buf, 0, end);
                // A read shorter than the 1,024-byte buffer is treated as the last chunk, so the
                // target is returned right after that chunk is written.
                if (end < buf.length) {
                    return targetFile;
                } else {
                    end = fis.read(buf);
                }
            }
            return targetFile;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            closeQuietly(fis);
            closeQuietly(fos);
        }
        return null;
    }
}
