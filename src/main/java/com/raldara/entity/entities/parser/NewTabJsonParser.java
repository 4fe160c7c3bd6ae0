/*
 * Fills TabDescriptor objects from JSON. parseTabInfoFromJson reads summary fields from a nested
 * "tab" object, with date and transpose taken from the outer object, or from the object itself
 * when there is no "tab" key. parseFullTabInfoFromJson reuses a given parent descriptor or builds
 * one that way, then parseFullData adds versions, recommended tabs, strumming patterns,
 * contributor, content and file links. Many numbers arrive as strings and are parsed; any failure
 * is logged to Crashlytics and the caller gets null instead of a partly filled descriptor.
 */
package com.raldara.entity.entities.parser;

import com.crashlytics.android.Crashlytics;
import com.raldara.entity.StrummingPattern;
import com.raldara.entity.entities.TabDescriptor;
import com.raldara.entity.entities.TabDescriptor.TabType;
import com.raldara.entity.exception.TabException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewTabJsonParser {

    public static final String NO_NAME = "";
    public static final String NO_ARTIST = "";
    /**
     * Placeholder names used when the parsed song or artist name equals NO_NAME or NO_ARTIST.
     */
    public static final String UNNAMED_NAME = "Unnamed song";
    public static final String UNNAMED_ARTIST = "Unnamed artist";
    public static final String ATTR_ID = "id";
    public static final String ATTR_SONG_NAME = "song_name";
    public static final String ATTR_ARTIST_NAME = "artist_name";
    public static final String ATTR_TYPE = "type";
    public static final String ATTR_PART = "part";
    public static final String ATTR_VOTES = "votes";
    public static final String ATTR_RATING = "rating";
    public static final String ATTR_TRANSPOSE = "transpose";
    public static final String ATTR_TAB_ACCESS_TYPE = "tab_access_type";
    public static final String ATTR_VERSION = "version";
    public static final String ATTR_USER_ID = "user_id";
    public static final String ATTR_TP_VERSION = "tp_version";
    public static final String ATTR_BROTHER_ID = "brother_id";
    public static final String ATTR_PRESET_ID = "preset_id";
    public static final String ATTR_TONALITY_NAME = "tonality_name";
    public static final String ATTR_RECORDING = "recording";

    //TAB info
    public static final String TAG_TAB = "tab";
    public static final String ATTR_DATE = "date";

    //ALL info
    public static final String ATTR_VIDEOS_COUNT = "videosCount";
    public static final String ATTR_USER_RATING = "userRating";
    public static final String ATTR_DIFFICULTY = "difficulty";
    public static final String ATTR_CAPO = "capo";
    public static final String ATTR_URL_WEB = "urlWeb";
    public static final String ATTR_TUNING = "tuning";

    public static final String ATTR_USERNAME = "username";
    public static final String ATTR_CONTENT = "content";
    public static final String ATTR_VERSION_DESCRIPTION = "version_description";
    public static final String ATTR_STRUMMING = "strumming";
    public static final String TAG_APPLICATUTE_ARRAY = "applicature";

    //content links
    public static final String TAG_CONTENT_URLS = "content_urls";
    public static final String ATTR_SOURCE_FILE_URL = "source";
    public static final String ATTR_MIDI_FILE_URL = "midi";
    public static final String ATTR_TG_FILE_URL = "tux_guitar";
    public static final String ATTR_JSON_FILE_URL = "gp";

    public static final String ATTR_ERROR_CODE = "error_code";
    public static final String ATTR_ERROR_MESSAGE = "error_message";
    //json
    public static final String TAG_RECOMMENDED_ARRAY = "recommended";

    //versions array
    public static final String TAG_VERSIONS_ARRAY = "versions";

    //contributor
    public static final String TAG_CONTRIBUTOR = "contributor";
    public static final String ATTR_CONTRIBUTOR = "contributor";


    public static TabDescriptor parseTabInfoFromJson(JSONObject obj) {
        // Declared outside the try so the catch can report the id parsed so far; it stays -1 if
        // the failure comes before the id line.
        long tempId = -1;
        TabDescriptor result = new TabDescriptor();

        try {
            JSONObject tab;
            if (obj.has(TAG_TAB)) {
                if (obj.has(ATTR_DATE)) {
                    // The date is read as a string of seconds and stored in milliseconds, for
                    // example "12" becomes 12000.
                    result.date = Long.parseLong(obj.getString(ATTR_DATE)) * 1000;
                }

                if (obj.has(ATTR_TRANSPOSE)) {
                    int transpose = Integer.parseInt(obj.getString(ATTR_TRANSPOSE));
                    result.transpose = transpose;
                }

                // In the wrapped form only date and transpose come from the outer object; every
                // later field is read from the inner "tab" object.
                tab = obj.getJSONObject(TAG_TAB);
            } else {
                tab = obj;
            }

            if (tab.has(ATTR_ID)) {
                result.id = Long.parseLong(tab.getString(ATTR_ID));
            }
            tempId = result.id;

            if (tab.has(ATTR_SONG_NAME)) {
                result.name = tab.getString(ATTR_SONG_NAME);
            }
            if (tab.has(ATTR_ARTIST_NAME)) {
                result.artist = tab.getString(ATTR_ARTIST_NAME);
            }

            // A name equal to NO_NAME becomes UNNAMED_NAME, and an artist equal to NO_ARTIST
            // becomes UNNAMED_ARTIST.
            if (result.name.equals(NO_NAME)) {
                result.name = UNNAMED_NAME;
            }
            if (result.artist.equals(NO_ARTIST)) {
                result.artist = UNNAMED_ARTIST;
            }

            if (tab.has(ATTR_TYPE)) {
                // A type string not in sKeyToTypeMap gives null, which the next check turns into
                // UNKNOWN.
                result.type = TabDescriptor.sKeyToTypeMap.get(tab.getString(ATTR_TYPE));
            }
            if (result.type == null) {
                result.type = TabType.UNKNOWN;
            }

            if (tab.has(ATTR_PART)) {
                // Unlike type, part has no fallback, so an unknown part string leaves it null.
                result.part = TabDescriptor.sKeyToPartMap.get(tab.getString(ATTR_PART));
            }
            if (tab.has(ATTR_VERSION)) {
                result.version = Integer.parseInt(tab.getString(ATTR_VERSION));
            }
            if (tab.has(ATTR_VOTES)) {
                result.votes = Integer.parseInt(tab.getString(ATTR_VOTES));
            }
            if (tab.has(ATTR_RATING)) {
                // The rating is parsed as a double and then narrowed to float.
                result.rating = (float) Double.parseDouble(tab.getString(ATTR_RATING));
            }
            if (tab.has(ATTR_TAB_ACCESS_TYPE)) {
                result.tab_access_type = tab.getString(ATTR_TAB_ACCESS_TYPE);
            }
            if (tab.has(ATTR_TP_VERSION)) {
                result.tp_version = Integer.parseInt(tab.getString(ATTR_TP_VERSION));
            }
            if (tab.has(ATTR_PRESET_ID)) {
                result.preset_id = Integer.parseInt(tab.getString(ATTR_PRESET_ID));
            }

            if (tab.has(ATTR_RECORDING)) {
                // optJSONObject gives null when "recording" is not an object, so key is set only
                // from an object that has tonality_name.
                JSONObject recording = tab.optJSONObject(ATTR_RECORDING);
                if (recording != null && recording.has(ATTR_TONALITY_NAME)) {
                    result.key = recording.getString(ATTR_TONALITY_NAME);
                }
            }
        } catch (Exception e) {
            // Any exception, for example a NumberFormatException from a non-numeric id or a
            // JSONException, discards the partly filled result and returns null.
            Crashlytics.logException(new TabException("NewTabJsonParser:parseTabInfoFromJson: id="+tempId + "; Exception="+e.getMessage()));
            e.printStackTrace();
            result = null;
        }

        return result;
    }

    /**
     * When parent is not null it is filled in place and obj's summary fields are not parsed again;
     * otherwise a new descriptor is built from obj.
     */
    public static TabDescriptor parseFullTabInfoFromJson(JSONObject obj, TabDescriptor parent) {
        TabDescriptor descriptor = null;

        long tempId = -1;
        try {
             descriptor = parent != null ? parent : parseTabInfoFromJson(obj);
            // Null here means parseTabInfoFromJson already failed and logged, so nothing more is
            // parsed.
            if (descriptor == null) return null;
            tempId = descriptor.id;


            parseFullData(obj, descriptor);

            return descriptor;
        } catch (Exception e) {
            // A failure inside parseFullData returns null, but a supplied parent keeps whatever
            // fields were set before the exception.
            Crashlytics.logException(new TabException("NewTabJsonParser:parseFullTabInfoFromJson: id="+tempId + "; Exception="+e.getMessage()));
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Throws to its caller instead of catching; each version and recommended entry goes through
     * TabDescriptor.parseJson, and null results are skipped.
     */
    public static void parseFullData(JSONObject obj, TabDescriptor descriptor) throws Exception{

        if (obj.has(TAG_VERSIONS_ARRAY)) {
            ArrayList<TabDescriptor> versions = new ArrayList<TabDescriptor>();
            JSONArray verArray = obj.getJSONArray(TAG_VERSIONS_ARRAY);
            // The raw versions JSON text is kept in versionsJson as well as the parsed list.
            descriptor.versionsJson = verArray.toString();
            for (int i = 0; i < verArray.length(); i++) {
                JSONObject version = verArray.getJSONObject(i);

                TabDescriptor versDescr = TabDescriptor.parseJson(version);
                if (versDescr != null) {
                    versions.add(versDescr);
                }
            }

            descriptor.setVersions(versions);
        }

        if (obj.has(TAG_RECOMMENDED_ARRAY)) {
            JSONArray recArray = obj.getJSONArray(TAG_RECOMMENDED_ARRAY);
            for (int i = 0; i < recArray.length(); i++) {
                JSONObject recommended = recArray.getJSONObject(i);
                TabDescriptor recDescr = TabDescriptor.parseJson(recommended);
                if (recDescr != null) {
                    // Recommended tabs are appended to the existing list, while versions are
                    // replaced through setVersions, so parsing twice into one descriptor repeats
                    // the recommended entries.
                    descriptor.recommended.add(recDescr);
                }
            }
        }

        if (obj.has(ATTR_STRUMMING)) {
            ArrayList<StrummingPattern> strummingPatterns = new ArrayList<>();
            JSONArray strummingJsonArray = obj.getJSONArray(ATTR_STRUMMING);
            // The raw strumming JSON is kept, and each element is turned back into a string
            // because StrummingPattern.parseJson takes a String.
            descriptor.strummingJson = strummingJsonArray.toString();
            for (int i = 0; i < strummingJsonArray.length(); i++) {
                JSONObject jsonStrummingPattern = strummingJsonArray.getJSONObject(i);
                StrummingPattern strummingPattern = StrummingPattern.parseJson(jsonStrummingPattern.toString());
                if (strummingPattern != null) {
                    strummingPatterns.add(strummingPattern);
                }
            }

            descriptor.setStrummingPatterns(strummingPatterns);
        }

        if (obj.has(ATTR_VERSION_DESCRIPTION)) {
            // With org.json, getString returns the text "null" for a JSON null, so a null
            // description leaves versionDescription unchanged.
            if (!obj.getString(ATTR_VERSION_DESCRIPTION).equals("null")) {
                descriptor.versionDescription = obj.getString(ATTR_VERSION_DESCRIPTION);
            }
        }

        if (obj.has(ATTR_VIDEOS_COUNT)) {
            // getInt also accepts numeric strings; any other value throws and aborts the rest of
            // parseFullData.
            descriptor.videosCount = obj.getInt(ATTR_VIDEOS_COUNT);
        }

        if (obj.has(ATTR_USER_RATING)) {
            descriptor.userRating = obj.getInt(ATTR_USER_RATING);
        }

        if (obj.has(ATTR_DIFFICULTY)) {
            // A difficulty string not in sKeyToDifficultyMap stores null.
            descriptor.difficulty = TabDescriptor.sKeyToDifficultyMap.get(obj.getString(ATTR_DIFFICULTY));
        }

        if (obj.has(ATTR_CAPO)) {
            descriptor.capo = obj.getInt(ATTR_CAPO);
        }

        if(obj.has(ATTR_TUNING))
        {
            descriptor.tuning = obj.getString(ATTR_TUNING);
        }

        if (obj.has(ATTR_URL_WEB)) {
            descriptor.url = obj.getString(ATTR_URL_WEB);
        }

        if (obj.has(ATTR_CONTRIBUTOR)) {
            // getJSONObject throws if contributor is not an object; username and user id inside it
            // are each optional.
            JSONObject contributor = obj.getJSONObject(ATTR_CONTRIBUTOR);

            if (contributor.has(ATTR_USERNAME)) {
                descriptor.username = contributor.getString(ATTR_USERNAME);
            }
            if (contributor.has(ATTR_USER_ID)) {
                descriptor.user_id = contributor.getLong(ATTR_USER_ID);
            }
        }

        if (obj.has(ATTR_CONTENT)) {
            descriptor.content = obj.getString(ATTR_CONTENT);
        }
        if (obj.has(TAG_APPLICATUTE_ARRAY)) {
            // The applicature array is stored as JSON text, not parsed.
            descriptor.applicature = obj.getJSONArray(TAG_APPLICATUTE_ARRAY).toString();
        }

        if (obj.has(TAG_CONTENT_URLS)) {
            // Each of the four file links is optional and set only when present.
            JSONObject contentsUrls = obj.getJSONObject(TAG_CONTENT_URLS);

            if (contentsUrls.has(ATTR_SOURCE_FILE_URL)) {
                descriptor.sourceFileUrl = contentsUrls.getString(ATTR_SOURCE_FILE_URL);
            }
            if (contentsUrls.has(ATTR_MIDI_FILE_URL)) {
                descriptor.midiFileUrl = contentsUrls.getString(ATTR_MIDI_FILE_URL);
            }
            if (contentsUrls.has(ATTR_TG_FILE_URL)) {
                descriptor.tgFileUrl = contentsUrls.getString(ATTR_TG_FILE_URL);
            }
            if (contentsUrls.has(ATTR_JSON_FILE_URL)) {
                descriptor.jsonFileUrl = contentsUrls.getString(ATTR_JSON_FILE_URL);
            }
        }
    }
}
