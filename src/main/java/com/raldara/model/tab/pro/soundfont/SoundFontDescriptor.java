/*
 * Describes one sound font file: its uid, name, download URL, full size and the number of bytes
 * stored so far. It converts to and from a HashMap<String, Object> for storage, singly or as
 * lists. The file name is the uid plus ".sf2" in the app's files directory, and equals compares
 * uid alone. SoundFontLoadCommand updates the loaded size while downloading, so that value has
 * synchronized accessors.
 */
package com.raldara.model.tab.pro.soundfont;

import android.content.Context;
import android.support.annotation.NonNull;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SoundFontDescriptor {

    /**
     * Keys shared by getSerializableObject and the map constructor; changing one without the other
     * breaks reading stored maps.
     */
    private static final String KEY_FONT_UID = "uid";
    private static final String KEY_FONT_NAME = "name";
    private static final String KEY_FONT_FULL_SIZE = "fileSize";
    private static final String KEY_FONT_LOADED_SIZE = "loadedSize";
    private static final String KEY_FONT_URL = "url";

    private String mUid;
    private String mName;
    private long mFullSize;
    /**
     * Written by SoundFontLoadCommand after each downloaded chunk and read elsewhere, so its
     * accessors are synchronized.
     */
    private long mLoadedSize = 0;
    private String mUrl;

    public SoundFontDescriptor() {}

    /**
     * The int size is widened to long, the name starts empty and nothing is counted as loaded yet.
     */
    public SoundFontDescriptor(@NonNull String uid, @NonNull String url, int fileSize) {
        this.mUid = uid;
        this.mName = "";
        this.mFullSize = fileSize;
        this.mLoadedSize = 0;
        this.mUrl = url;
    }

    /**
     * The size entries must be boxed Long values: a missing entry unboxes null and throws
     * NullPointerException, and an Integer throws ClassCastException.
     */
    public SoundFontDescriptor(HashMap<String, Object> objectBundle) {
        this.mUid = (String) objectBundle.get(KEY_FONT_UID);
        this.mName = (String) objectBundle.get(KEY_FONT_NAME);
        this.mFullSize = (Long) objectBundle.get(KEY_FONT_FULL_SIZE);
        this.mLoadedSize = (Long) objectBundle.get(KEY_FONT_LOADED_SIZE);
        this.mUrl = (String) objectBundle.get(KEY_FONT_URL);
    }

    /**
     * The default descriptor has uid and name "default_font", size 0 and an empty URL; isDefault
     * recognizes it by the uid alone.
     */
    public static SoundFontDescriptor createDefault() {
        SoundFontDescriptor soundFontDescriptor = new SoundFontDescriptor();
        soundFontDescriptor.setUid("default_font");
        soundFontDescriptor.setName("default_font");
        soundFontDescriptor.setFullSize(0);
        soundFontDescriptor.setUrl("");

        return soundFontDescriptor;
    }

    /**
     * A null list gives an empty list; otherwise each map yields one descriptor, in the same
     * order.
     */
    public static ArrayList<SoundFontDescriptor> getListFromMaps(List<HashMap<String, Object>> mapsList) {
        ArrayList<SoundFontDescriptor> soundFontDescriptors = new ArrayList<SoundFontDescriptor>();
        if (mapsList != null) {
            for (int i=0, n=mapsList.size(); i < n; i++) {
                HashMap<String, Object> objectHashMap = mapsList.get(i);
                SoundFontDescriptor soundFontDescriptor = new SoundFontDescriptor(objectHashMap);
                soundFontDescriptors.add(soundFontDescriptor);
            }
        }

        return soundFontDescriptors;
    }

    public static ArrayList<HashMap<String, Object>> getSerializableList(List<SoundFontDescriptor> soundFontDescriptors) {
        ArrayList<HashMap<String, Object>> mapsList = new ArrayList<HashMap<String, Object>>();
        if (soundFontDescriptors != null) {
            for (int i=0, n=soundFontDescriptors.size(); i < n; i++) {
                SoundFontDescriptor soundFontDescriptor = soundFontDescriptors.get(i);
                HashMap<String, Object> objectBundle = soundFontDescriptor.getSerializableObject();
                mapsList.add(objectBundle);
            }
        }

        return mapsList;
    }

    /**
     * The sizes are autoboxed to Long, which is the type the map constructor casts to, so a round
     * trip keeps every field.
     */
    public HashMap<String, Object> getSerializableObject() {
        HashMap<String, Object> objectBundle = new HashMap<String, Object>();
        objectBundle.put(KEY_FONT_UID, mUid);
        objectBundle.put(KEY_FONT_NAME, mName);
        objectBundle.put(KEY_FONT_FULL_SIZE, mFullSize);
        objectBundle.put(KEY_FONT_LOADED_SIZE, mLoadedSize);
        objectBundle.put(KEY_FONT_URL, mUrl);

        return objectBundle;
    }

    public boolean isDefault() {
        // Compares only the uid, which must not be null here.
        return mUid.equals("default_font");
    }

    public boolean isNotFullLoaded() {
        // With full size 1000 and 400 loaded this is true; when the loaded size equals or exceeds
        // the full size it is false, as for the default descriptor with 0 and 0.
        return mFullSize > mLoadedSize;
    }

    /**
     * Takes the loaded size from the file actually on disk; File.length returns 0 for a missing
     * file, which marks the font as unloaded.
     */
    public void correctLoadedSize(Context context) {
        File soundFontFile = context.getFileStreamPath(SoundFontDescriptor.this.getFilename());
        setLoadedSize(soundFontFile.length());
    }

    public String getUid() {
        return mUid;
    }

    public void setUid(String uid) {
        this.mUid = uid;
    }

    public long getFullSize() {
        return mFullSize;
    }

    public void setFullSize(long size) {
        this.mFullSize = size;
    }

    public synchronized long getLoadedSize() {
        return mLoadedSize;
    }

    public synchronized void setLoadedSize(long size) {
        this.mLoadedSize = size;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        this.mUrl = url;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    /**
     * For uid "abc" the name is "abc.sf2"; both the download and the size check use this name.
     */
    public String getFilename() {
        return mUid + ".sf2";
    }

    public String getFilePath(Context context) {
        String filePath = context.getFileStreamPath(getFilename()).toString();

        return filePath;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (!(o instanceof SoundFontDescriptor)) {
            return false;
        }

        SoundFontDescriptor soundFont = (SoundFontDescriptor) o;

        // Identity depends only on the uid, and two null uids count as equal.
        return mUid == null ? soundFont.mUid == null : mUid.equals(soundFont.mUid);
    }

    @Override
    public int hashCode() {
        int result = 17;

        result = 31 * result + (mUid.hashCode() ^ (mUid.hashCode() >>> 32));

        return result;
    }

    @Override
    public String toString() {
        // Builds a multi-line dump; the "Hash" line shows the uid.
        StringBuilder stringBuilder = new StringBuilder("=== SOUND FONT ===");
        stringBuilder.append('\n').append("Name: ").append(mName);
        stringBuilder.append('\n').append("Hash: ").append(mUid);
        stringBuilder.append('\n').append("URL: ").append(mUrl);
        stringBuilder.append('\n').append("FillSize: ").append(mFullSize);
        stringBuilder.append('\n').append("LoadedSize: ").append(mLoadedSize);

        return stringBuilder.toString();
    }

}
