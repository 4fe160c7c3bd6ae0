/*
 * Stores downloaded tab files and the soundfont in the app's private files directory, and finds,
 * checks, lists and prunes them. Each downloaded tab lives in its own folder, named by song id,
 * under an "Extasy" subfolder; the soundfont goes to a separate "soundfonts" folder. Save methods
 * first call prepareProTabDir, copy the stream in 1024-byte chunks, and close both streams
 * themselves, so callers must not reuse the stream they pass in. removeUnusedProFiles keeps only
 * the folders whose names match a descriptor id and deletes the rest. Other methods locate a saved
 * file by its base name and report whether it is ready.
 */
package com.raldara.utils;

import android.text.TextUtils;

import com.raldara.core.HostApplication;
import com.raldara.database.ormlite.HelperFactory;
import com.raldara.entity.entities.TabDescriptor;
import com.raldara.rest.api.NewApiNetworkClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TabStorageUtils {

    /**
     * Together with SF_FILE_EXT this gives the soundfont file name "best_soundfont.sf2" inside the
     * "soundfonts" folder.
     */
    public static final String SF_FILE_NAME = "best_soundfont";
    public static final String SF_FILE_EXT = ".sf2";
    /**
     * Base name of each saved tab file; getExtasyGuitarProFile matches any file whose name
     * contains it.
     */
    public final static String GP_FILE_NAME = "gpfile";

    /**
     * Logs through the core logger and swallows any exception; a null event throws on toString and
     * is silently dropped.
     */
    private static void logEvent(Object event) {
        try {
            UgLogger.logCore( "" + event.toString());
        } catch (Exception e) {}

    }

    /**
     * @return app files dir in private memory
     */
    public static String getPrivateFilesDir() {
        return HostApplication.getInstance().getApplicationContext().getFilesDir().getPath();
    }


    /**
     * @return _PRO_Extasy files dir in private memory
     */
    public static String getExtasyFilesDir() {
        // Parent of the per-song folders, for example files/Extasy/123 for song id 123.
        return HostApplication.getInstance().getApplicationContext().getFilesDir().getPath() + "/Extasy";
    }

    /**
     * recursively delete all files in dir
     */
    public static void clearTabProDir() {
        // Ensures the folder exists before it is cleared; clearDir then removes the Extasy folder
        // itself as well as its contents, so the next save recreates it via prepareProTabDir.
        prepareProTabDir();

        // extasy
        File dirE = new File(TabStorageUtils.getExtasyFilesDir());
        if (dirE.exists()) {
            clearDir(dirE.getPath());
        }

        logEvent(dirE.getPath() + " now is empty");
    }

    /**
     * Deletes a file or folder tree by starting a shell "rm -r" process; missing paths are skipped
     * and exec errors are ignored.
     */
    private static void clearDir(String path) {
        File f = new File(path);
        if (f.exists()) {
            String deleteCmd = "rm -r " + path;
            Runtime runtime = Runtime.getRuntime();
            try {
                // The process is only started, not waited for, so the deletion may still be
                // running when this returns.
                runtime.exec(deleteCmd);
            } catch (IOException e) {
            }
        }
    }

    /**
     * create dir for pro tab
     */
    private static void prepareProTabDir() {
        File dirE = new File(TabStorageUtils.getExtasyFilesDir());
        // mkdirs returns false both when the folder already exists and when creation fails, and
        // both cases take the "already exists" log branch.
        boolean success = dirE.mkdirs();
        if (success) {
            logEvent(dirE.getPath() + " created dir");
        } else {
            logEvent(dirE.getPath() + " dir is already exists");
        }
    }

    /**
     * save GP file to disk storage
     *
     * @param inputStream input stream of GP file
     * @return null if error, not null if save successful
     */
    public static File saveGPFileFromServer(long songId, InputStream inputStream) {
        logEvent("saveGPFileFromServer:");

        prepareProTabDir();

        // Each song gets its own folder named by its id, which removeUnusedProFiles later compares
        // with descriptor ids.
        String dirName = songId + "";
        String fileName = GP_FILE_NAME;
        String extention = null;

        OutputStream outputStream = null;
        File outputFile = null;
        File targetFile = null;
        boolean fileTransformResult = false;
        try {
            File directory = new File(getExtasyFilesDir(), dirName);

            // если каталог не существует, то создаём его
            if (!directory.exists() || !directory.isDirectory()) {
                directory.mkdirs();
            }

            // The file is first written under the bare base name and only renamed once its format
            // is known.
            outputFile = new File(directory, fileName);

            UgLogger.logCore("FILE=" + outputFile.getPath());

            outputStream = new FileOutputStream(outputFile);
            byte[] buffer = new byte[1024];
            int len;

            // Copies the stream chunk by chunk; until a format is found, each chunk is also
            // decoded as text and searched for a format marker.
            while ((len = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
                //if file extention not determinated - determinate it
                String headerText = new String(buffer);

                // Once set, the extension is kept, so only chunks up to and including the first
                // match are examined.
                if (extention == null) {
                    extention = findExtention(headerText);
                }
            }
            UgLogger.logCore("FILE SAVED");
            UgLogger.logCore("FILE EXT=" + extention);

            // A file whose header begins "FICHIER GUITAR PRO V5" becomes gpfile.gp5. With no
            // marker the data stays under the bare name and null is returned.
            if (extention != null) {
                targetFile = new File(directory, fileName + extention);
                fileTransformResult = outputFile.renameTo(targetFile);
            } else {
                fileTransformResult = false;
            }
        } catch (Exception e) {
            // The partial file is removed on any failure, and the result stays false, so null is
            // returned.
            if (outputFile != null) {
                outputFile.delete();
            }
            e.printStackTrace();
            UgLogger.logError("SAVE ERROR " + fileName + "." + extention);
        } finally {
            // Both streams are closed here on success and on failure, including the caller's input
            // stream.
            if (outputStream != null) {
                try {
                    outputStream.flush();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                try {
                    outputStream.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }

            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }

        // Non-null only when the rename succeeded.
        return fileTransformResult == true ? targetFile : null;
    }

    /**
     * save soundfont file to disk storage
     *
     * @param inputStream input stream of SF file
     * @param l           listener to receive progress of loading
     * @return null if error, not null if save successful
     */
    public static File saveSoundfontFromServer(InputStream inputStream, NewApiNetworkClient.LoadProgress l) {
        prepareProTabDir();

        String dirName = "soundfonts";
        String fileName = SF_FILE_NAME;
        String extention = SF_FILE_EXT;

        // Fixed size used as the denominator for progress; the real stream length is not read.
        // After 20207616 bytes progress is 0.5, and a longer stream reports values above 1 before
        // the final 1.
        long lengthOfFile = 40415232;
        long total = 0;

        OutputStream outputStream = null;
        File outputFile = null;

        try {
            File directory = new File(getPrivateFilesDir(), dirName);

            // если каталог не существует, то создаём его
            if (!directory.exists() || !directory.isDirectory()) {
                directory.mkdirs();
            }

            outputFile = new File(directory, fileName + extention);

            UgLogger.logCore("FILE=" + outputFile.getPath());

            outputStream = new FileOutputStream(outputFile);
            byte[] buffer = new byte[1024];
            int len;

            // Listener gets 0 before reading, a fraction after each chunk, and 1 at the end; it is
            // optional.
            if (null != l) {
                l.onLoad(0);
            }

            while ((len = inputStream.read(buffer)) != -1) {
                total += len;
                outputStream.write(buffer, 0, len);

                if (null != l) {
                    l.onLoad(total * 1.f / (lengthOfFile * 1.f));
                }
            }

            if (null != l) {
                l.onLoad(1);
            }

            UgLogger.logCore("FILE SAVED");
            UgLogger.logCore("FILE EXT=" + extention);

        } catch (Exception e) {
            // Returns null on failure; any partly written file is removed.
            if (outputFile != null) {
                outputFile.delete();
            }
            // Cleared so a failed download returns null instead of a deleted file.
            outputFile = null;
            e.printStackTrace();
            UgLogger.logError("SAVE ERROR " + fileName + "." + extention);
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.flush();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                try {
                    outputStream.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }

            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }

        return outputFile;
    }

    /**
     * Pro users get the downloaded soundfont path, or null if its folder or file is missing;
     * others get the result of copying the bundled default font out of the assets.
     */
    public static String getSoundFontFilePath(boolean isPro) {
        if(isPro) {
            String dirName = "soundfonts";
            String fileName = SF_FILE_NAME;
            String extention = SF_FILE_EXT;
            File directory = new File(getPrivateFilesDir(), dirName);
            if (!directory.exists()) {
                return null;
            } else {
                File outputFile = new File(directory, fileName + extention);
                if(outputFile.exists()) {
                    return outputFile.getPath();
                } else {
                    return null;
                }
            }
        } else {
            return AppUtils.copyFromAssetsToInternalMemory(HostApplication.getInstance(), "default_font.sf2");
        }
    }

    /**
     * Uppercases the text and checks the markers in a fixed order, returning the extension of the
     * first match or null. For example, text containing "ptab" gives ".ptb".
     */
    private static String findExtention(String headerText) {
        if (headerText.toUpperCase().contains("FICHIER GUITAR PRO V3")) {
            return ".gp3";
        } else if (headerText.toUpperCase().contains("FICHIER GUITAR PRO V4")) {
            return ".gp4";
        } else if (headerText.toUpperCase().contains("FICHIER GUITAR PRO V5")) {
            return ".gp5";
        } else if (headerText.toUpperCase().contains("BCFZ")) {
            return ".gpx";
        } else if (headerText.toUpperCase().contains("CONTENT/PK")) {
            return ".gp";
        } else if (headerText.toUpperCase().contains("PTAB")) {
            return ".ptb";
        } else {
            return null;
        }
    }

    /**
     * Case-insensitive substring test. Any name containing ".GP" passes, so "gpfile.gp5" gives
     * true, while a bare "gpfile" or an empty or null name gives false.
     */
    public static boolean isSupportedByExtasy(String fileName) {
        return !TextUtils.isEmpty(fileName) &&
                (fileName.toUpperCase().contains(".GP3") ||
                        fileName.toUpperCase().contains(".GP4") ||
                        fileName.toUpperCase().contains(".GP5") ||
                        fileName.toUpperCase().contains(".GPX") ||
                        fileName.toUpperCase().contains(".PTB") ||
                        fileName.toUpperCase().contains(".GP"));
    }

    /**
     * A null or missing file throws IOException instead of returning false.
     */
    public static boolean isSupportedByExtasy(File gpFile) throws IOException {
        if (gpFile == null || !gpFile.exists()) {
            throw new IOException();
        }
        return isSupportedByExtasy(gpFile.getName());
    }

    /**
     * Throws IOException when no saved file is found for the song, because getExtasyGuitarProFile
     * then returns null.
     */
    public static boolean isSupportedByExtasy(long songId) throws IOException {
        File gpFile = getExtasyGuitarProFile(songId);
        return isSupportedByExtasy(gpFile);
    }

    /**
     * Returns the first entry, in listing order, whose name contains the base name, which may
     * still be the unrenamed file. Returns null when the song folder is missing.
     */
    public static File getExtasyGuitarProFile(long songId) {
        File targetDir = new File(getExtasyFilesDir() + "/" + songId);
        if (targetDir.exists() && targetDir.isDirectory()) {
            File[] sameContent = targetDir.listFiles();
            for (File file : sameContent) {
                if (file.getName().contains(GP_FILE_NAME)) {
                    return file;
                }
            }
        }
        return null;
    }

    /**
     * delete all unused gp and extasy files
     *
     * @param all if null, method will take all saved tabs
     */
    public static void removeUnusedProFiles(List<TabDescriptor> all) {
        // Debug builds never prune, so saved files there persist.
        if (HostApplication.getInstance().isDebugBuild()) {
            logEvent("CLEAR IN DEBUG NOT AVAILABLE");
            return;
        }

        prepareProTabDir();

        logEvent("BEFORE CLEAR");
        printFilesList();

        // Despite its name, this list holds the tabs whose folders are kept. A null argument
        // gathers favorites, playlist tabs and personal tabs from the database.
        List<TabDescriptor> savedToDelete = new ArrayList<>();
        if (all != null) {
            savedToDelete.addAll(all);
        } else {
            savedToDelete.addAll(HelperFactory.getHelper().getFavoriteTabsDAO().getFavorites());
            savedToDelete.addAll(HelperFactory.getHelper().getPlaylistTabsDAO().getAll());
            savedToDelete.addAll(HelperFactory.getHelper().getPersonalTabsDAO().getPersonal());
        }

        // With nothing to keep, the whole Extasy folder is removed.
        if (savedToDelete.size() == 0) {
            clearTabProDir();
        } else {
            File dirE = new File(TabStorageUtils.getExtasyFilesDir());
            File[] filesE = dirE.listFiles();
            boolean finded;
            for (int i = 0; i < filesE.length; i++) {
                finded = false;
                for (TabDescriptor desc : savedToDelete) {
                    // Folder names are compared with ids as text, ignoring case, so folder "42" is
                    // kept when a descriptor has id 42.
                    if (filesE[i].getName().equalsIgnoreCase(desc.id + "")) {
                        finded = true;
                        break;
                    }
                }
                if (finded == false) {
                    clearDir(filesE[i].getPath());
                    logEvent("delete folder= " + filesE[i].getPath());
                }
            }
            logEvent("AFTER CLEAR");
            printFilesList();
        }
    }

    /**
     * @param songId song id you need to test
     * @return list of gp and extasy statuses
     */
    public static Set<FILE_STATUS> isPlayerFilesReady(long songId) {
        // The result holds exactly one value: NOT_LOADED_GP when no saved file is found for the
        // song, otherwise READY.
        Set<FILE_STATUS> filesStatuses = new HashSet<>();

        if (TabStorageUtils.getExtasyGuitarProFile(songId) == null) {
            filesStatuses.add(FILE_STATUS.NOT_LOADED_GP);
        }

        if (filesStatuses.isEmpty()) filesStatuses.add(FILE_STATUS.READY);
        return filesStatuses;
    }

    /**
     * enum for test savings in player and extact
     */
    public static enum FILE_STATUS {
        /**
         * Every file the player needs is on disk.
         */
        READY,
        /**
         * No saved tab file was found for the song.
         */
        NOT_LOADED_GP,
    }

    /**
     * print in log all files on extas
     */
    public static void printFilesList() {
        // Logs the Extasy folder's entries on the core log.
        printExtasyFilesList();
    }

    private static void printExtasyFilesList() {
        File dirE = new File(TabStorageUtils.getExtasyFilesDir());
        if (!dirE.exists()) {
            logEvent("PRO TAB DIR IS NOT CREATED!");
        } else {
            String[] childrenE = dirE.list();
            logEvent("EXTASY ===============================================");
            logEvent("list of files in dir---" + dirE.getPath());
            // list() returns null when the folder cannot be read; that case is logged as empty.
            if (childrenE == null || childrenE.length == 0) {
                logEvent("EMPTY DIR");
                logEvent("===============================================");
            } else {
                for (int i = 0; i < childrenE.length; i++) {
                    logEvent("file= " + childrenE[i]);
                }
                logEvent("===============================================");
            }
        }
    }


}
