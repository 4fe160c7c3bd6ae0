/*
 * Holds a score's metadata, parts and time marks, built by parse from a JSON string. parse reads
 * the top-level fields, creates the holder around empty part and mark lists, then fills those
 * lists in place from the parts and marks arrays. Most fields are final. The per-part display and
 * mixing fields and currentPage are volatile and can change after parsing. copy makes a new holder
 * that shares the same part and mark lists.
 */
package com.raldara.extasy.data;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ScoreHolder implements Cloneable {
    public final String title;
    public final String subtitle;
    public final String composer;
    public final String name;
    public final String poet;
    public final int hasLyrics;
    public final double duration;
    public final int stavesCount;
    public final int trackCount;
    public final int measuresCount;
    public final int totalPages;
    /**
     * The constructor stores these list references as given, so parts and marks added by parse
     * after construction show up in the holder.
     */
    public final ArrayList<Part> parts;
    public final ArrayList<Mark> marks;
    /**
     * This is the only field the constructor does not set, so it starts at 0 in every new holder,
     * including one made by copy.
     */
    public volatile int currentPage = 0;

    public ScoreHolder(String title, String subtitle, String composer, String name, String poet, int hasLyrics,
                       double duration, int stavesCount, int trackCount, int measuresCount, int totalPages,
                       ArrayList<Part> parts, ArrayList<Mark> marks) {
        this.title = title;
        this.subtitle = subtitle;
        this.composer = composer;
        this.name = name;
        this.poet = poet;
        this.hasLyrics = hasLyrics;
        this.duration = duration;
        this.stavesCount = stavesCount;
        this.trackCount = trackCount;
        this.measuresCount = measuresCount;
        this.totalPages = totalPages;
        this.parts = parts;
        this.marks = marks;
    }

    /**
     * Passes the same lists, so the Part objects and their mutable settings are shared with the
     * original, while currentPage restarts at 0.
     */
    public ScoreHolder copy(){
        return new ScoreHolder(title, subtitle, composer, name, poet, hasLyrics,duration,
                stavesCount, trackCount, measuresCount, totalPages,
                parts, marks);
    }

    /**
     * Tries composer, then poet, then returns an empty string; TextUtils.isEmpty treats null the
     * same as empty, so a null composer falls through to poet.
     */
    public String getDisplay(){
        if(!TextUtils.isEmpty(composer)){
            return composer;
        }
        if(!TextUtils.isEmpty(poet)){
            return poet;
        }
        return "";
    }

    @Override
    public String toString() {
        return "ScoreHolder{" +
                "title='" + title + '\'' +
                ", subtitle='" + subtitle + '\'' +
                ", composer='" + composer + '\'' +
                ", name='" + name + '\'' +
                ", poet='" + poet + '\'' +
                ", hasLyrics=" + hasLyrics +
                ", duration=" + duration +
                ", stavesCount=" + stavesCount +
                ", trackCount=" + trackCount +
                ", measuresCount=" + measuresCount +
                ", totalPages=" + totalPages +
                ", parts=" + parts +
                ", parts=" + marks +
                ", currentPage=" + currentPage +
                '}';
    }

    /**
     * Returns null when the string is not valid JSON or a top-level key is missing or has the
     * wrong type, because JSONObject getters throw rather than return a default.
     */
    public static ScoreHolder parse(String json) {
        Log.i("Extasy ScoreHolder-> ", "json="+json);
        ScoreHolder result = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            String title = jsonObject.getString("title");
            String subtitle = jsonObject.getString("subtitle");
            String composer = jsonObject.getString("composer");
            String name = jsonObject.getString("name");
            String poet = jsonObject.getString("poet");
            int hasLyrics = jsonObject.getInt("hasLyrics");
            double duration = jsonObject.getDouble("duration");
            // These JSON keys differ from the field names: nstaves, ntracks, nmeasures and npages
            // feed the four count fields.
            int stavesCount = jsonObject.getInt("nstaves");
            int trackCount = jsonObject.getInt("ntracks");
            int measuresCount = jsonObject.getInt("nmeasures");
            int totalPages = jsonObject.getInt("npages");
            ArrayList<Part> parts = new ArrayList<>();
            ArrayList<Mark> marks = new ArrayList<>();
            // The holder exists before the arrays are read, so an exception from a part or mark
            // makes parse return this holder with the lists filled up to that entry.
            result = new ScoreHolder(title,subtitle, composer, name, poet, hasLyrics, duration,
                    stavesCount, trackCount, measuresCount, totalPages, parts, marks);

            // parse parts
            JSONArray partsJson = jsonObject.getJSONArray("parts");
            for(int i=0; i<partsJson.length(); i++){
                JSONObject partJson = partsJson.getJSONObject(i);
                int isShowing = partJson.getInt("show");
                int isMuted = partJson.getInt("mute");
                double vol = partJson.getDouble("volume");
                // Multiplies by 127 and truncates toward zero, so 0.5 becomes 63 and 1.0 becomes
                // 127.
                int volume = (int) (127.0*vol);
                int hasLyricsParts = partJson.getInt("hasLyrics");
                int stringsCount = partJson.getInt("stringsCount");
                int instrumentID = partJson.getInt("instrumentId");
                int isPercussion = partJson.getInt("isPercussion");
                // Limits are clamped to the range -6 to +6: a minTranspose of -8 becomes -6, a
                // maxTranspose of 9 becomes 6, and values inside the range pass through unchanged.
                int minT = Math.max(partJson.getInt("minTranspose"), -6);
                int maxT = Math.min(partJson.getInt("maxTranspose"), +6);
                String partName = partJson.getString("partName");
                int capo = partJson.getInt("capo");
                String tuningString = partJson.getString("tuningString");
                Part part = new Part(partName, instrumentID, isPercussion, isShowing, isMuted, volume, hasLyricsParts,
                 stringsCount, minT, maxT, capo, tuningString);
                // activeMeasures is copied element by element and set on the part after
                // construction, since the constructor takes no measures argument.
                JSONArray numberArr = partJson.getJSONArray("activeMeasures");
                if(numberArr!=null){
                    int[] measures = new int[numberArr.length()];
                    for(int k=0;k<numberArr.length();k++){
                        measures[k] = numberArr.getInt(k);
                    }
                    part.measures = measures;
                }

                parts.add(part);
            }

            // gather marks
            JSONArray marksJson = jsonObject.getJSONArray("marks");
            if(marksJson!=null){
                for(int i=0; i<marksJson.length(); i++) {
                    JSONObject partJson = marksJson.getJSONObject(i);
                    String nameMark = partJson.getString("name");
                    double timeMark = partJson.getDouble("time");
                    Mark markHolder = new Mark(nameMark, timeMark);
                    marks.add(markHolder);
                }
            }

            Log.i("SCORE DATA", result.toString());

        } catch (Exception e) {
            // Errors are only printed and never rethrown, so callers must check the result for
            // null.
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Settings for one entry of the parts array, with ints used for the on/off values.
     */
    public static class Part {
        public final String partName;
        public final int hasLyrics;
        public final int stringsCount;
        public final int instrumentID;
        public final int isPercussion;

        /**
         * These can change after parsing; volatile makes a write from one thread visible to reads
         * from another.
         */
        public volatile int isShowing;
        public volatile int isMuted;
        public volatile int volume;
        /**
         * Solo is not read from the JSON, so every part starts with isSolo set to 0.
         */
        public volatile int isSolo;
        public volatile int minT;
        public volatile int maxT;

        public final int capo;
        public final String tuningString;
        public int[] measures;

        /**
         * A percussion part reports 9 whatever its instrumentID is; any other part narrows
         * instrumentID to a short.
         */
        public short  getInstrument(){
            return isPercussionChannel() ? (short)9 : (short)instrumentID;
        }

        /**
         * Only the exact value 1 counts as percussion.
         */
        public boolean isPercussionChannel(){
            return isPercussion == 1;
        }

        public Part(String partName, int instrumentID, int isPercussion, int isShowing, int isMuted,
                    int volume, int hasLyrics, int stringsCount, int minT, int maxT, int capo, String tuningString){
            this.partName = partName;
            this.hasLyrics = hasLyrics;
            this.stringsCount = stringsCount;
            this.instrumentID = instrumentID;
            this.isPercussion = isPercussion;
            this.isShowing = isShowing;
            this.isMuted = isMuted;
            this.volume = volume;
            this.isSolo = 0;
            this.minT = minT;
            this.maxT = maxT;
            this.capo = capo;
            this.tuningString = tuningString;
        }

        /**
         * Falls back to "Guitar" when partName is null or empty.
         */
        public String getDisplay(){
            if(!TextUtils.isEmpty(partName)){
                return partName;
            }
            return "Guitar";
        }

        @Override
        public String toString() {
            return "Part{" +
                    "partName='" + partName + '\'' +
                    ", partName='" + partName + '\'' +
                    ", hasLyrics='" + hasLyrics + '\'' +
                    ", instrumentID='" + instrumentID + '\'' +
                    ", isPercussion='" + isPercussion + '\'' +
                    ", stringsCount='" + stringsCount + '\'' +
                    ", isShowing=" + isShowing +
                    ", isMuted=" + isMuted +
                    ", volume=" + volume +
                    ", capo=" + capo +
                    ", tuningString=" + tuningString +
                    '}';
        }
    }

    /**
     * A named point on the score's timeline, with the time taken as given in the JSON.
     */
    public static class Mark {
        public final String name;
        public final double time;

        public Mark(String name, double time){
            this.name = name;
            this.time = time;
        }

        @Override
        public String toString() {
            return "{" +
                    "name='" + name + '\'' +
                    ", time=" + time +
                    '}';
        }
    }

}
