/*
 * Mirrors an asset directory tree into the app's internal files directory and returns the
 * destination path. A recursive walk creates each destination directory, tests each listed entry
 * by trying to open it, and copies files or recurses into subdirectories under the same names.
 * After each level is copied, destination entries that the asset listing does not name are
 * deleted. Each file copy tries a channel transfer from the asset's descriptor first and falls
 * back to a buffered stream copy.
 */
package com.raldara.marketing;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.support.annotation.NonNull;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class MarketingFileHelper {

    private MarketingFileHelper() {
    }

    /**
     * Easy helper method to copy assets recursive.
     * Optimized just to update only changed files
     */
    static String copyDirOrFileFromAssetManagerOptimized(@NonNull Context context, @NonNull String sourceAssetDir, @NonNull String destinationDir) throws IOException {
        return copyDirOrFileFromAssetManagerOptimized(context, sourceAssetDir, destinationDir, context.getAssets());
    }

    /**
     * Paths join filesDir with destinationDir after addLeadingSlash, so filesDir /data/x/files and
     * "marketing" give /data/x/files/marketing, and an entry "img" recurses with source and
     * destination "marketing/img".
     */
    private static String copyDirOrFileFromAssetManagerOptimized(@NonNull Context context, @NonNull String sourceAssetDir, @NonNull String destinationDir, @NonNull AssetManager assetManager) throws IOException {
        File internalStorage = context.getFilesDir();
        File destDirFile = new File(internalStorage + addLeadingSlash(destinationDir));

        createDir(destDirFile);

        String sourceAssetDirPath = addTrailingSlash(sourceAssetDir);
        String destDirPath = internalStorage + addLeadingSlash(destinationDir);

        // The list is copied into an ArrayList because Arrays.asList is fixed-size and the cleanup
        // loop below removes names from it.
        List<String> assetFiles = new ArrayList<>(Arrays.asList(assetManager.list(sourceAssetDir)));
        for (String assetFile : assetFiles) {
            String assetFilePath = sourceAssetDirPath + assetFile;
            boolean isFile = isAssetEntryIsAFile(assetManager, assetFilePath);
            if (isFile) { // file
                copyAssetFileOptimized(assetFilePath, destDirPath + addLeadingSlash(assetFile), assetManager);
            } else { // directory
                copyDirOrFileFromAssetManagerOptimized(context, assetFilePath, destinationDir + addLeadingSlash(assetFile), assetManager);
            }
        }

        // remove unused files:
        for (File file : destDirFile.listFiles()) {
            // remove returns false for any destination entry that the asset listing does not name,
            // and only those entries are deleted. Subdirectories made by the recursion keep their
            // asset names, so they are not deleted.
            if (!assetFiles.remove(file.getName())) {
                deleteRecursive(file);
            }
        }

        return destDirPath;
    }

    /**
     * @param assetFilePath - path + name
     * @return true - if asset entry is a file, otherwise - false
     */
    private static boolean isAssetEntryIsAFile(@NonNull AssetManager assetManager, @NonNull String assetFilePath) {
        // An entry counts as a file only when open succeeds. Any exception leaves false, and the
        // caller then treats the entry as a directory.
        boolean isFile = false;
        InputStream stream = null;
        try {
            stream = assetManager.open(assetFilePath);
            isFile = true;
        } catch (Exception e) {
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                }
            }
        }
        return isFile;
    }

    /**
     * Children are deleted first because File.delete does not remove a non-empty directory.
     */
    static void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory())
            for (File child : fileOrDirectory.listFiles())
                deleteRecursive(child);

        fileOrDirectory.delete();
    }

    /**
     * Copies an asset file via file channels; .png files whose length matches the existing
     * destination file are skipped. Falls back to a stream copy if the channel copy fails.
     */
    private static void copyAssetFileOptimized(@NonNull String assetFilePath, @NonNull String destinationFilePath, @NonNull AssetManager assetManager) throws IOException {
        OutputStream out = null;
        InputStream in = null;
        try {
            // optimization
            AssetFileDescriptor srcFd = null;
            FileChannel srcChannel = null;
            FileChannel destChannel = null;
            // openFd throws for assets stored compressed, and the outer catch then redoes the copy
            // through a stream.
            srcFd = assetManager.openFd(assetFilePath);

            try {
                File destinationFile = new File(destinationFilePath);
                long srcFileLength = srcFd.getLength();
                // Only .png files are skipped when the lengths match, and every other file is
                // rewritten. A missing destination reports length 0, so a 1200-byte png with no
                // copy yet is copied, and one whose copy is already 1200 bytes returns here.
                if (srcFileLength == destinationFile.length() && goodExtension(assetFilePath)) // if file length is the same and extension is .png will not be copied
                    return;

                srcChannel = new FileInputStream(srcFd.getFileDescriptor()).getChannel();
                destChannel = new FileOutputStream(destinationFile).getChannel();

                // The descriptor covers a region inside a larger file, so the transfer starts at
                // the asset's start offset and copies exactly its length, each transferTo moving
                // position forward and shrinking size.
                long position = srcFd.getStartOffset();
                long size = srcFileLength;
                while (0 < size) {
                    long count = srcChannel.transferTo(position, size, destChannel);
                    if (0 < count) {
                        position += count;
                        size -= count;
                    }
                }
                destChannel.force(true);
            } finally {
                if (destChannel != null) {
                    destChannel.close();
                }
                if (srcChannel != null) {
                    srcChannel.close();
                }
            }
        } catch (Exception e) {
            // Any failure in the channel path, even one partway through, lands here.
            // FileOutputStream truncates the destination, so this pass rewrites the whole file in
            // 4096-byte reads.
            try {
                in = assetManager.open(assetFilePath, AssetManager.ACCESS_BUFFER);
                out = new FileOutputStream(destinationFilePath);
                byte[] buffer = new byte[4096];
                int len;
                while ((len = in.read(buffer)) > 0) {
                    out.write(buffer, 0, len);
                }
                out.flush();
            } finally {
                if (null != in)
                    in.close();
                if (null != out)
                    out.close();
            }
        }
    }

    private static boolean goodExtension(@NonNull String assetFilePath) {
        return assetFilePath.endsWith(".png");
    }

    /**
     * The path must not be empty, because charAt on an empty string throws; "marketing" becomes
     * "marketing/".
     */
    private static String addTrailingSlash(String path) {
        if (path.charAt(path.length() - 1) != '/') {
            path += "/";
        }
        return path;
    }

    private static String addLeadingSlash(String path) {
        if (path.charAt(0) != '/') {
            path = "/" + path;
        }
        return path;
    }

    /**
     * If a file sits at the path, this throws IOException. The result of mkdirs is ignored, and
     * the isDirectory check that follows decides success.
     */
    private static void createDir(File dir) throws IOException {
        if (dir.exists()) {
            if (!dir.isDirectory()) {
                throw new IOException("Can't create directory, a file is in the way");
            }
        } else {
            dir.mkdirs();
            if (!dir.isDirectory()) {
                throw new IOException("Unable to create directory");
            }
        }
    }
}
