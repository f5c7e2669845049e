/*
 * Unpacks zip archives to disk in two ways and builds zips from a directory tree. extractZipFile
 * reads entries through ZipFile, while unzipTo streams the archive through extractEntries, which
 * passes each entry's bytes to writeStreamToFile. Both check every entry's canonical path against
 * the destination with isInsideFolder and abort with an IOException on the first entry that would
 * land outside it. zipToDir opens the output archive and lets addToZip recurse through the source
 * tree, writing one entry per file and folder. The String overloads only wrap their paths in File
 * objects and delegate.
 */
package com.syvitia.common;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipUtils {

	/**
	 * Size of the copy buffer used in every read/write loop.
	 */
	public static final int BUFFER_SIZE = 1024;

	public static void unzipInPlace(String zipFile) throws Exception{
		unzipInPlace(new File(zipFile));
	}

	public static void unzipTo(String zipFile, String folderPath) throws Exception{
		unzipTo(new File(zipFile), folderPath);
	}

	public static void extractZipFile(String zipFilePath, String destFolderPath) throws Exception{
		extractZipFile(new File(zipFilePath), new File(destFolderPath));
	}
	public static void unzipInPlace(final File zipFile) throws Exception{
		// The archive's absolute parent is used, so a bare name such as "a.zip" extracts into the
		// working directory.
		unzipTo(zipFile, zipFile.getAbsoluteFile().getParent());
	}

	public static void unzipTo(final File zipFilePath, final String destFolderPath) throws Exception{
		unzipTo(zipFilePath, new File(destFolderPath));
	}

	public static void extractZipFile(File zipFilePath, File destFolder) throws Exception{
		// The destination exists before canonical paths are compared and files are created under
		// it.
		if (!destFolder.exists()) {
			destFolder.mkdirs();
		}
		ZipFile zFile = new ZipFile(zipFilePath);
		try {
		for (Enumeration<? extends ZipEntry> e = zFile.entries(); e.hasMoreElements();) {
			ZipEntry ze = e.nextElement();
			String fileName = ze.getName();

			File ff = new File(destFolder, fileName);
			// An entry such as "../x" resolves outside the destination and aborts the whole
			// extraction; files already written stay on disk.
			if (!isInsideFolder(destFolder, ff)) {
				throw new IOException("Entry is outside of the target dir: " + fileName);
			}
			
			IOUtil.prepareFileNoCreate(ff);
			// Checks the destination on disk, so entries whose target already exists as a folder
			// are skipped without copying.
			if (ff.isDirectory()) {
				continue;
			}
			InputStream is = zFile.getInputStream(ze);
			OutputStream fos = new FileOutputStream(ff);
			int recorded = 0;
			byte[] buffer = new byte[BUFFER_SIZE];

			try {
			// Copies until read returns -1; the inner finally closes both streams for each entry,
			// even when a write fails.
			while ((recorded = is.read(buffer)) > 0) {
				fos.write(buffer, 0, recorded);
			}
			} finally {
			is.close();
			fos.close();
			}
		}
		} finally {
			// The archive is closed even when an entry is rejected or a copy fails.
			zFile.close();
		}
	}


	/**
	 * 函数含义：解压zip文档的stream到指定的文件
	 * @param dst：目标文件
	 * @param z：zip文档流
	 */
	public static void writeStreamToFile(File dst, ZipInputStream z) throws Exception{
		//为输出流关联缓冲区
		BufferedOutputStream os = new BufferedOutputStream(new FileOutputStream(dst));

		byte[] buffer = new byte[BUFFER_SIZE];
		try {
			while(true){
				// On a ZipInputStream, -1 marks the end of the current entry, so only this entry's
				// bytes are written.
				int read = z.read(buffer, 0, BUFFER_SIZE);
				if(read  == -1) {
					break;
				}
				os.write(buffer, 0, read);
			}
		} finally {
			//数据写完以后立即关闭输出流
			os.close();
		}
	}

	/**
	 * 函数含义:提取压缩文件的stream中的文件
	 * @param dst：解压目录
	 * @param z：压缩文件的stream
	 */
	public static void extractEntries(File dst ,ZipInputStream z) throws Exception{
		ZipEntry entry;
		while ((entry = z.getNextEntry()) != null) {
			String entryName = entry.getName();
			String childName = entryName;
			// Text from the first platform separator onward is kept, including that separator, so
			// "root/a.txt" becomes "/a.txt" and lands directly under dst.
			int offset = entryName.indexOf(File.separator);
			if (offset != -1) {
				childName = entryName.substring(offset);
			}
			File output = new File(dst.getPath(), childName);
			// The check runs on the stripped name, which is the path actually written.
			if (!isInsideFolder(dst, output)) {
				throw new IOException("Entry is outside of the target dir: " + entryName);
			}
			// Parent folders are made before the file is opened, because FileOutputStream will not
			// create them.
			createParentDirs(output);
			if ( entry.isDirectory() ) {
				output.mkdirs();
			} else {
				writeStreamToFile(output, z);
			}
			// Ends the current entry before getNextEntry moves on.
			z.closeEntry();
		}
	}

	private static boolean isInsideFolder(File folder, File target) throws IOException {
		// Both paths are canonicalized, so ".." parts and symbolic links are resolved before the
		// prefix test.
		String basePath = new File(folder, ".").getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		// The trailing separator stops a sibling such as "/out2" from passing as inside "/out";
		// the equals test accepts the folder itself.
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		return targetPath.equals(basePath) || targetPath.startsWith(prefix);
	}

	//如何该文件的父目录不存在的话创建它
	public static void createParentDirs(File file){
		// Recurses upward until a parent exists, then creates each missing folder from the top
		// down.
		File parentFile = file.getParentFile();
		if (!parentFile.exists()) {
			createParentDirs(parentFile);
			parentFile.mkdir();
		}
	}

	/**
	 * 函数含义：解压zip文档到指定的目录
	 * @param zipFile：要解压的zip文档
	 * @param dstFolder：文件解压的路径
	 */
	public static void unzipTo(final File zipFile , File dstFolder ) throws Exception{
		// Closing z in the finally below also closes the wrapped file stream.
		CheckedInputStream checksum = new CheckedInputStream(new FileInputStream(zipFile),new CRC32() );
		ZipInputStream z = new ZipInputStream(checksum);
		try {
			extractEntries(dstFolder, z);
		} finally {
			z.close();
		}
	}

	/**
	 * 函数含义：添加一个单一的文件或一个目录到zip文件
	 * @param zipOut:zip文件流
	 * @param folderToZip：添加到zip文件的文件或目录
	 * @param curentZipPath：该项目相对于基地点
	 * @throws Exception
	 */
    public static void addToZip(ZipOutputStream zipOut, File folderToZip, String curentZipPath) throws Exception {

        // A plain file becomes one entry named curentZipPath; putNextEntry on the next call closes
        // this entry.
        if (!folderToZip.isDirectory()) {
            FileInputStream fi = new FileInputStream(folderToZip);
            zipOut.putNextEntry(new ZipEntry(curentZipPath));
            int count;
            byte[] buffer = new byte[BUFFER_SIZE];
            while ((count = fi.read(buffer)) > 0) {
                zipOut.write(buffer, 0, count);
            }
            fi.close();
        } else {
            // Children are added in the order listFiles returns them.
            File[] ff = folderToZip.listFiles();
            String realCurrentZipPath = curentZipPath + "/";  //在ZIP中文件夹末尾加上/
            if (curentZipPath.length() == 0) {
                realCurrentZipPath = "";  //如果是根目录，则直接为""即可。
            }
            // The folder entry name is curentZipPath plus "/", so the root call writes an entry
            // named "/".
            ZipEntry folderEntry = new ZipEntry(curentZipPath + "/");
            zipOut.putNextEntry(folderEntry);
            for (int i = 0; i < ff.length; i++) {
                addToZip(zipOut, ff[i], realCurrentZipPath + ff[i].getName());  //简化相对路径
            }
        }
    }

	public final static String ZIP_EXTENSION = ".zip";
	public final static String SEPARATOR = ";";

	/**
	 * 函数含义：把源目录下的所有文件压缩为以该目录名命名的zip，存放到目标目录
	 * @param sourcePath：要压缩的文件或目录
	 * @param targetPath：zip文件的存放目录
	 *
	 * @throws Exception
	 */
	public static void zipToDir(String sourcePath, String targetPath) throws Exception {
		File folder = new File(sourcePath);
		File targetFile = new File(targetPath);
		if (!targetFile.exists()) {
			targetFile.mkdirs();
		}

		// The archive is named after the source, e.g. "/data/logs" becomes "logs.zip" inside
		// targetPath.
		String fileName = folder.getName() + ZIP_EXTENSION;
		File fileToZip = new File(targetPath, fileName);

		FileOutputStream fileOut = new FileOutputStream(fileToZip);
		ZipOutputStream zipOut = new ZipOutputStream(new BufferedOutputStream(fileOut));

		//从根目录开始添加
		addToZip(zipOut, folder, "");
		// Closing writes the zip's central directory and flushes the buffered file stream; the
		// archive is incomplete until then.
		zipOut.close();
	}
}
