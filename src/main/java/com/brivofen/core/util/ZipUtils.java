package com.brivofen.core.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 文件压缩
 *
 */
public class ZipUtils {
    /**
     * A 1 MiB size is used for both stream buffers and the read array.
     */
    private final static int BUFF_SIZE = 1048576; // 1M Byte

    /**
     * 压缩目录和文件
     *
     * @param inputFile  待压缩的目录或文件
     * @param outputFile 压缩后存放的目录文件
     */
    public static void zip(File inputFile, File outputFile) throws IOException {
        // A missing input writes nothing and creates no output file.
        if (inputFile.exists()) { // 判断文件是否存在
            ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(outputFile), BUFF_SIZE));
            // An empty prefix makes a lone file use its own name. A directory's own name is left
            // out, and children are named by their path below it, for example "sub/a.txt".
            try {
                zipFiles(inputFile, out, "");
                out.flush();
            } finally {
                // close writes the zip's central directory, so the archive is incomplete without it.
                out.close();
            }
        }
    }

    /**
     * 压缩文件
     *
     * @param inputFile  待压缩的文件
     * @param zipOut     压缩后存放的文件
     * @param directory  压缩目录
     * @throws IOException IO
     */
    static void zipFile(File inputFile, ZipOutputStream zipOut, String directory) throws IOException {
        byte[] data = new byte[BUFF_SIZE];
        int count;
        BufferedInputStream in = new BufferedInputStream(new FileInputStream(inputFile), BUFF_SIZE);
        try {
            String entryName; // zip中的对象名称
            if ("".equals(directory)) {
                entryName = inputFile.getName();
            } else {
                // directory 已包含文件名
                entryName = directory;
            }
            ZipEntry entry = new ZipEntry(entryName);
            zipOut.putNextEntry(entry);
            // Copies chunk by chunk until read returns -1.
            while ((count = in.read(data)) != -1) {
                zipOut.write(data, 0, count);
            }
        } finally {
            in.close();
        }
        zipOut.flush();
        zipOut.closeEntry();
    }

    /**
     * 压缩目录和文件
     *
     * @param inputFile 待压缩文件
     * @param zipOut    压缩后存放的文件
     * @param directory 压缩目录
     * @throws IOException IO
     */
    static void zipFiles(File inputFile, ZipOutputStream zipOut, String directory) throws IOException {
        if (inputFile.exists()) { // 判断文件是否存在
            if (inputFile.isDirectory()) { // 判断是否为目录
                File[] files = inputFile.listFiles(); // 获取文件夹下的所有文件
                // listFiles returns null for unreadable directories, and those are skipped. Empty
                // directories add no entry.
                if (null != files) {
                    for (File file : files) { // 循环处理文件夹下的文件
                        zipFiles(file, zipOut, ("".equals(directory) ? "" : directory + "/") + file.getName()); // 递归调用
                    }
                }
            } else { // 不是目录则直接压缩文件
                zipFile(inputFile, zipOut, directory);
            }
        }
    }
}
