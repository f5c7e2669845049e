/*
 * Converts byte counts into StorageSize values or text in B, KB, MB or GB using powers of 1024,
 * and reads partition sizes through StatFs. Every StorageSize keeps the original byte count in
 * count, and puts the scaled value and unit in size and unit. The three partition readers follow
 * the same block-size-times-block-count pattern for the system, external and data directories.
 * getExternalStorageInfo falls back to the data partition when external storage is not removable.
 */
package com.syvitia.android.iggim.clean.utils;

import android.os.Environment;
import android.os.StatFs;

import com.syvitia.android.iggim.clean.bean.SDCardInfo;
import com.syvitia.android.iggim.clean.bean.StorageSize;

import java.io.File;

/**
 * 清理单位换算
 */

public class StorageUtil {

    //阈值(Byte)
    public static long threshold = 1077936128L;

    /**
     * Always uses GB, whatever the size. For example, 536870912 bytes gives 0.5.
     */
    public static StorageSize toGigabytes(long bytes){
        StorageSize size = new StorageSize();
        size.count = bytes;
        size.unit = "GB";
        size.size = bytes/(1024*1024*1024.0d);
        return size;
    }

    /**
     * String.format here uses the default locale, so the decimal separator follows the device. For
     * example, 1.5 GiB gives "1.5 GB", 150 MiB gives "150 MB", and 5 MiB gives "5.0 MB".
     */
    public static String formatSize(long bytes){
        String size = "";

        // 如果容量大于等于1GB，则以GB为单位返回
        if(bytes >= (long)0x40000000) {
            size = String.format("%.1f GB", (float)bytes / 0x40000000);
        }
        // 如果容量大于等于1MB，则以MB为单位返回
        else if(bytes >= 0x100000) {
            float value = (float)bytes/0x100000;
            size = value > 100 ? String.format("%.0f MB", value) : String.format("%.1f MB", value);
        }
        // 如果容量大于等于1KB，则以KB为单位返回
        else if(bytes >= 1024) {
            float value = (float)bytes/1024;
            size = value > 100 ? String.format("%.0f KB", value) : String.format("%.1f KB", value);
        }
        // 否则以B为单位返回
        else {
            size = String.format("%d B", bytes);
        }

        return size;
    }

    /**
     * 指定单位转换(Byte转换为B,KB,MB或GB)
     */
    public static StorageSize toStorageSize(long value){
        // The unit is chosen by thresholds of 1 GiB, 1 MiB and 1 KiB. For example, 5242880 bytes
        // gives 5.0 MB, 1536 bytes gives 1.5 KB, and 500 bytes gives 500 B. Zero and negative
        // values fall through to B.
        StorageSize size = new StorageSize();
        size.count = value;
        if(value >= 0x40000000) {
            size.unit = "GB";
            size.size = value/(1024*1024*1024.0d);
        } else if(value >= 0x100000){
            if((value/(1024*1024.0d))>1024){
                size.unit = "GB";
                size.size = value/(1024*1024.0d);
            }else{
                size.unit = "MB";
                size.size = value/(1024*1024.0d);
            }
        } else if(value>=1024){
            if((value/(1024d))>1024){
                size.unit = "MB";
                size.size = value/(1024*1024.0d);
            }else{
                size.unit = "KB";
                size.size = value/(1024d);
            }
        } else if(value>1024){
            size.unit = "KB";
            size.size = value/(1024d);
        }else{
            size.unit = "B";
            size.size = (double)value;
        }
        return size;
    }

    /**
     * 指定单位转换(单位简写为G,M,K或B)
     */
    public static StorageSize toShortStorageSize(long value){
        // Uses the same thresholds as toStorageSize but with the one-letter units G, M, K and B.
        StorageSize size = new StorageSize();
        size.count = value;
        if(value >= 0x40000000) {
            size.unit = "G";
            size.size = value/(1024*1024*1024.0d);
        } else if(value >= 0x100000){
            if((value/(1024*1024.0d))>1024){
                size.unit = "G";
                size.size = value/(1024*1024.0d);
            }else{
                size.unit = "M";
                size.size = value/(1024*1024.0d);
            }
        } else if(value>=1024){
            if((value/(1024d))>1024){
                size.unit = "M";
                size.size = value/(1024*1024.0d);
            }else{
                size.unit = "K";
                size.size = value/(1024d);
            }
        } else if(value>1024){
            size.unit = "K";
            size.size = value/(1024d);
        }else{
            size.unit = "B";
            size.size = (double)value;
        }
        return size;
    }

    /**
     * 按M为最小单位
     */
    public static StorageSize toMegabytes(long value){
        // Never reports less than a megabyte. Any value below 1 MiB, including zero and negatives,
        // comes out as 1 MB. Larger values scale as in toStorageSize.
        StorageSize size = new StorageSize();
        size.count = value;
        if(value >= 0x40000000) {
            size.unit = "GB";
            size.size = value/(1024*1024*1024.0d);
        } else if(value >= 0x100000){
            if((value/(1024*1024.0d))>1024){
                size.unit = "GB";
                size.size = value/(1024*1024.0d);
            }else{
                size.unit = "MB";
                size.size = value/(1024*1024.0d);
            }
        } else if(value>=1024){
            if((value/(1024d))>1024){
                size.unit = "MB";
                size.size = value/(1024*1024.0d);
            }else{
                size.unit = "MB";
                size.size = 1d;
            }
        } else {
            size.unit = "MB";
            size.size = 1d;
        }
        return size;
    }

    /**
     * 获取系统存储信息
     * @return SDCardInfo Byte
     */
    public static SDCardInfo getSystemStorageInfo(){
        // Reads the system partition. Total bytes are block size times block count, computed in
        // long arithmetic.
        File path = Environment.getRootDirectory();
        StatFs sf = new StatFs(path.getPath());
        long blockSize = sf.getBlockSize();
        long blockCount = sf.getBlockCount();
        long availCount = sf.getAvailableBlocks();
        long totalBytes = blockSize*blockCount;
        long availableBytes = availCount*blockSize;
        sf.getBlockSize();
        SDCardInfo result = new SDCardInfo();
        result.totalBytes = totalBytes;
        result.usedBytes = availableBytes;
        result.availableBytes = totalBytes-availableBytes;
        return result;
    }

    /**
     * 获取SD卡或扩展卡的容量
     * @return SDCardInfo Byte
     */
    public static SDCardInfo getExternalStorageInfo() {
        //外部存储设备可移除
        if (Environment.isExternalStorageRemovable()) {
            //判断sd卡是否存在
            String sdcard = Environment.getExternalStorageState();
            // A removable volume that is not mounted yields null, so callers must handle a missing
            // result.
            if (!sdcard.equals(Environment.MEDIA_MOUNTED)) {
                return null;
            }
            //获得外部存储设备目录
            File path = Environment.getExternalStorageDirectory();
            try {
                StatFs sf = new StatFs(path.getPath());

                //每个磁盘块的大小
                long blockSize = sf.getBlockSize();
                //getBlockCount获得全部磁盘块数目
                long blockCount = sf.getBlockCount();
                //getAvailableBlocks中可用的磁盘块数目
                long availCount = sf.getAvailableBlocks();
                sf.getFreeBlocks();

                long totalBytes = blockSize*blockCount;
                long availableBytes = availCount*blockSize;

                SDCardInfo result = new SDCardInfo();
                result.totalBytes = totalBytes;
                result.usedBytes = availableBytes;
                result.availableBytes = totalBytes-availableBytes;
                return result;
            } catch (IllegalArgumentException e) {
                return null;
            }
        }else{
            //外部存储设备不可移除
            return getDataStorageInfo();
        }
    }

    /**
     * 获取内部存储空间信息
     * @return SDCardInfo Byte
     */
    public static SDCardInfo getDataStorageInfo(){
        // Reads the partition holding the data directory, with the same block arithmetic as
        // getSystemStorageInfo.
        File path = Environment.getDataDirectory();
        StatFs sf = new StatFs(path.getPath());
        long blockSize = sf.getBlockSize();
        long blockCount = sf.getBlockCount();
        long availCount = sf.getAvailableBlocks();
        long totalBytes = blockSize*blockCount;
        long availableBytes = availCount*blockSize;

        SDCardInfo result = new SDCardInfo();
        result.totalBytes = totalBytes;
        result.usedBytes = availableBytes;
        result.availableBytes = totalBytes-availableBytes;
        return result;
    }
}
