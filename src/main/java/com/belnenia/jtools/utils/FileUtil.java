/*
 * Creates, reads and writes text files by path without letting I/O errors escape: each error is
 * printed as a stack trace. readFile reports a failure as null and write reports it as false.
 * createFile returns the File even if creating it failed. Streams are closed in finally blocks
 * through close, which ignores errors on closing.
 */
package com.belnenia.jtools.utils;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * Small text file helpers.
 */
public class FileUtil {

    /** The file dirPath/fileName, created (with its folders) when missing. */
    public static File createFile(String dirPath, String fileName) {
        File dir = new File(dirPath);
        // The mkdirs result is not checked; if it fails, createNewFile throws, and the File is
        // returned without existing.
        if (!dir.exists()) dir.mkdirs();
        File file = new File(dir, fileName);
        try {
            if (!file.exists()) file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    /** The file's lines joined with "\n", or null when it can't be read. */
    public static StringBuilder readFile(String filePath, String charsetName) {
        File file = new File(filePath);
        if (!file.isFile()) return null;
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), charsetName));
            String line;
            while ((line = reader.readLine()) != null) {
                // A separator goes before every line except the first, so there is no trailing
                // newline; an empty file gives an empty builder, not null.
                if (sb.length() > 0) sb.append('\n');
                sb.append(line);
            }
            return sb;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            close(reader);
        }
    }

    /** Writes content as UTF-8, appending or replacing; false on failure. */
    public static boolean write(String filePath, String content, boolean append) {
        Writer writer = null;
        try {
            // append true adds to the end and false truncates; a missing file is created, but its
            // folders are not.
            writer = new OutputStreamWriter(new FileOutputStream(filePath, append), "utf-8");
            // Null content writes nothing, but the file is still truncated when append is false.
            writer.write(content == null ? "" : content);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            close(writer);
        }
    }

    /**
     * Errors on closing are ignored, so they never replace the result or the exception of the
     * caller.
     */
    private static void close(Closeable c) {
        if (c == null) return;
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }
}
