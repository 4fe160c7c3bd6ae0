/*
 * Describes one tab as an ORMLite-mapped record: song metadata, file links, text content, and JSON
 * columns for versions and strumming patterns. Lookup tables turn server keys and enum values into
 * types, parts, difficulties and display text. Lists held as JSON strings are parsed lazily by
 * their getters and cached in memory. updateDataFromOtherTabDescriptor merges another descriptor
 * into this one, and checkContentBeforeOpen uses it on a background thread: it fills the tab from
 * a full stored copy or the network, writes the result to the favorite, personal and playlist
 * tables where the tab was found, and reports on the main thread. The class also acts as a
 * progress feed item.
 */
package com.raldara.entity.entities;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.raldara.analytics.base.AnalyticNames;
import com.raldara.core.HostApplication;
import com.raldara.database.ormlite.HelperFactory;
import com.raldara.entity.CoverDbItem;
import com.raldara.entity.StrummingPattern;
import com.raldara.entity.entities.parser.NewTabJsonParser;
import com.raldara.manager.feature.DefaultFeatureManager;
import com.raldara.rest.api.ServerResponse;
import com.raldara.rest.api.Status;
import com.raldara.rest.api.tab.TabDataNetworkClient;
import com.raldara.tabs.R;
import com.raldara.ui.fragment.guitaristprogress.ProgressFeedFragment;
import com.raldara.utils.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TabDescriptor implements Cloneable, ProgressFeedFragment.ProgressFeedItem {

    public static final String DATE_DB_COLUMN_NAME = "date";
    public static final String ID_DB_COLUMN_NAME = "id";
    public static final String ARTIST_DB_COLUMN_NAME = "artist";
    /**
     * Keyed first by text length, then by tab type; each value is a string resource id kept as
     * text and parsed by getTypeText. It is filled once in the static block and wrapped
     * unmodifiable, so any put at runtime throws.
     */
    private static final Map<TypeTextOption, Map<TabType, String>> sTabTypeNamingMap;
    /**
     * Maps a server type label to a TabType; the labels "Pro" and "Power" both resolve to TAB_PRO,
     * and ALL and UNKNOWN have no label at all.
     */
    public static final Map<String, TabType> sKeyToTypeMap = new HashMap<String, TabType>();
    /**
     * Server part label to Part; the empty label resolves to WHOLE_SONG.
     */
    public static final Map<String, Part> sKeyToPartMap;
    /**
     * Counterpart of Difficulty.getStringNameForDifficulty for the three named levels; NONE is
     * reached here only through the empty key, while that method returns null for NONE.
     */
    public static final Map<String, Difficulty> sKeyToDifficultyMap;

    static {
        sKeyToTypeMap.put("Chords", TabType.CHORDS);
        sKeyToTypeMap.put("Tabs", TabType.TAB);
        sKeyToTypeMap.put("Pro", TabType.TAB_PRO);
        sKeyToTypeMap.put("Power", TabType.TAB_PRO);
        sKeyToTypeMap.put("Bass Tabs", TabType.BASS_TAB);
        sKeyToTypeMap.put("Drum Tabs", TabType.DRUM_TAB);
        sKeyToTypeMap.put("Ukulele Chords", TabType.UKULELE_CHORDS);

        sKeyToPartMap = new HashMap<String, Part>();
        sKeyToPartMap.put("album", Part.ALBUM);
        sKeyToPartMap.put("intro", Part.INTRO);
        sKeyToPartMap.put("solo", Part.SOLO);
        sKeyToPartMap.put("", Part.WHOLE_SONG);
        sKeyToPartMap.put("acoustic", Part.ACOUSTIC);
        sKeyToPartMap.put("live", Part.LIVE);

        sKeyToDifficultyMap = new HashMap<String, Difficulty>();
        sKeyToDifficultyMap.put("novice", Difficulty.NOVICE);
        sKeyToDifficultyMap.put("intermediate", Difficulty.INTERMEDIATE);
        sKeyToDifficultyMap.put("advance", Difficulty.ADVANCE);
        sKeyToDifficultyMap.put("", Difficulty.NONE);

        // Type names are stored as string resource ids
        Object[] rawTypeToShortNameArray = new Object[] {
                TabType.CHORDS, "2131690601",
                TabType.TAB, "2131690613",
                TabType.TAB_PRO, "2131690612",
                TabType.BASS_TAB, "2131690597",
                TabType.DRUM_TAB, "2131690605",
                TabType.UKULELE_CHORDS, "2131690617",
                TabType.ALL, "2131690593",
                TabType.UNKNOWN, "2131690618",
        };

        // Same alternating type, resource-id layout as the short table above.
        Object[] rawTypeToMediumNameArray = new Object[] {
                TabType.CHORDS, "2131690600",
                TabType.TAB, "2131690608",
                TabType.TAB_PRO, "2131690611",
                TabType.BASS_TAB, "2131690596",
                TabType.DRUM_TAB, "2131690604",
                TabType.UKULELE_CHORDS, "2131690616",
                TabType.ALL, "2131690592",
                TabType.UNKNOWN, "2131690618",
        };

        Object[] rawTypeToLongNameArray = new Object[] {
                TabType.CHORDS, "2131690599",
                TabType.TAB, "2131690607",
                TabType.TAB_PRO, "2131690610",
                TabType.BASS_TAB, "2131690595",
                TabType.DRUM_TAB, "2131690603",
                TabType.UKULELE_CHORDS, "2131690615",
                TabType.ALL, "2131690591",
                TabType.UNKNOWN, "2131690618",
        };

        // Pairs each text option with its table, again in alternating key, value order; the loop
        // reads exactly TypeTextOption.values().length pairs, so each new option needs a matching
        // pair here.
        Object[] rawArray = new Object[] {
                TypeTextOption.SHORT, rawTypeToShortNameArray,
                TypeTextOption.MEDIUM, rawTypeToMediumNameArray,
                TypeTextOption.LONG, rawTypeToLongNameArray,
        };

        // EnumMap keeps its entries in enum order and rejects null keys on put.
        Map<TypeTextOption, Map<TabType, String>> rawTabTypeNamingMap = new EnumMap<TypeTextOption, Map<TabType, String>>(TypeTextOption.class);
        // Loop bounds come from the enum sizes, not from the array lengths.
        int optionAmout = TypeTextOption.values().length;
        int typeAmout = TabType.values().length;
        for (int i = 0; i < optionAmout; i++) {
            Map<TabType, String> rawTypeToNameMap = new EnumMap<TabType, String>(TabType.class);
            TypeTextOption textOption = (TypeTextOption) rawArray[i * 2];
            Object[] rawTypeToNameArray = (Object[]) rawArray[i * 2 + 1];
            // Pairs may appear in any order because each one carries its own key, but every array
            // must hold one pair per TabType constant. Example: with 8 types, j runs 0..7 and
            // reads indexes 0..15 of a 16-element array; a constant without a pair pushes the
            // index past the end and class initialisation fails.
            for (int j = 0; j < typeAmout; j++) {
                TabType type = (TabType) rawTypeToNameArray[j * 2];
                String typeName = (String) rawTypeToNameArray[j * 2 + 1];
                rawTypeToNameMap.put(type, typeName);
            }
            // Each inner map is frozen before being stored, so callers of getTypeText can't alter
            // the shared tables.
            rawTypeToNameMap = Collections.unmodifiableMap(rawTypeToNameMap);
            rawTabTypeNamingMap.put(textOption, rawTypeToNameMap);
        }
        sTabTypeNamingMap = Collections.unmodifiableMap(rawTabTypeNamingMap);
    }

    public static final String FILE_URL = "https://downloads.example/tabs/download?id=";

    public static final String JSON_FILE_COLUMN_NAME = "jsonURL";
    public static final String MIDI_FILE_COLUMN_NAME = "midiURL";
    public static final String TG_FILE_COLUMN_NAME = "tgURL";
    public static final String SOURCE_FILE_COLUMN_NAME = "sourceURL";
    public static final String VIDEOS_COUNT_COLUMN_NAME = "videosCount";
    public static final String VERSIONS_JSON_COLUMN_NAME = "versions";
    public static final String STRUMMING_JSON_COLUMN_NAME = "strummingJson";
    public static final String USERNAME_UNREGISTERED = "Unregistered";
    public static final String PRESET_ID_COLUMN_NAME = "preset_id";
    public static final String TONALITY_NAME_COLUMN_NAME = "tonality_name";

    /**
     * Primary key; checkContentBeforeOpen uses it to find the same tab in the favorite, personal
     * and playlist tables.
     */
    @DatabaseField(columnName = ID_DB_COLUMN_NAME, id = true, index = true, dataType = DataType.LONG)
    public long id;

    @DatabaseField(dataType = DataType.STRING)
    public String hash;

    @DatabaseField(dataType = DataType.STRING, index = true)
    public String name;

    @DatabaseField(columnName = ARTIST_DB_COLUMN_NAME, dataType = DataType.STRING, index = true)
    public String artist;

    /**
     * Zero means no linked tab, and createBrother returns null in that case.
     */
    @DatabaseField(dataType = DataType.LONG, defaultValue = "0")
    public long brotherId;

    /**
     * Stored as the enum's ordinal (ENUM_INTEGER), so reordering or inserting TabType constants
     * changes how existing rows read back.
     */
    @DatabaseField(dataType = DataType.ENUM_INTEGER, index = true)
    public TabType type;

    /**
     * Stored by ordinal, like type.
     */
    @DatabaseField(dataType = DataType.ENUM_INTEGER, index = true)
    public Part part;

    /**
     * Stored by ordinal, like type.
     */
    @DatabaseField(dataType = DataType.ENUM_INTEGER, index = true)
    public Difficulty difficulty;

    @DatabaseField(dataType = DataType.INTEGER, defaultValue = "0")
    public int capo;

    @DatabaseField(dataType = DataType.INTEGER)
    public int version;

    @DatabaseField(dataType = DataType.INTEGER)
    public int votes;

    @DatabaseField(dataType = DataType.FLOAT)
    public float rating;

    @DatabaseField(dataType = DataType.STRING, index = true)
    public String tuning;

    @DatabaseField(dataType = DataType.STRING)
    public String url;

    @DatabaseField(dataType = DataType.STRING)
    public String urlGp;

    @DatabaseField(dataType = DataType.STRING)
    public String urlMidi;

    @DatabaseField(dataType = DataType.STRING)
    public String urlTg;

    /**
     * These four column names are written as literals equal to the *_COLUMN_NAME constants, so
     * renaming one side needs the other changed too.
     */
    @DatabaseField(columnName = "midiURL", dataType = DataType.STRING)
    public String midiFileUrl;

    @DatabaseField(columnName = "tgURL", dataType = DataType.STRING)
    public String tgFileUrl;

    @DatabaseField(columnName = "jsonURL", dataType = DataType.STRING)
    public String jsonFileUrl;

    @DatabaseField(columnName = "sourceURL", dataType = DataType.STRING)
    public String sourceFileUrl;

    /**
     * Column default applied when the table is created.
     */
    @DatabaseField(dataType = DataType.STRING, defaultValue = USERNAME_UNREGISTERED)
    public String username;

    @DatabaseField(dataType = DataType.LONG)
    public long user_id;

    /**
     * Doubles as the feed timestamp; updateDataFromOtherTabDescriptor keeps the current value when
     * the source has 0.
     */
    @DatabaseField(columnName = DATE_DB_COLUMN_NAME, dataType = DataType.LONG, index = true)
    public long date;

    @DatabaseField(dataType = DataType.INTEGER)
    public int transpose;

    /**
     * Compared with "personal" in isFullVersion and sent along with the network request in
     * checkContentBeforeOpen.
     */
    @DatabaseField(dataType = DataType.STRING)
    public String tab_access_type;

    /**
     * When positive, getDisplayVersion prefers it over version.
     */
    @DatabaseField(dataType = DataType.INTEGER)
    public int tp_version;

    @DatabaseField(dataType = DataType.INTEGER)
    public int userRating;

    /**
     * Its emptiness decides isFullVersion for non-pro tabs; converContentToHtmlView renders it for
     * display.
     */
    @DatabaseField(dataType = DataType.LONG_STRING)
    public String content;

    @DatabaseField(dataType = DataType.LONG_STRING)
    public String applicature;

    @DatabaseField(dataType = DataType.LONG_STRING)
    public String applicature_ukulele;

    @DatabaseField(columnName = VIDEOS_COUNT_COLUMN_NAME, dataType = DataType.INTEGER)
    public int videosCount;

    /**
     * Not a database field, so it lives only in memory; clone and updateDataFromOtherTabDescriptor
     * carry it over.
     */
    public String versionDescription = "";

    /**
     * JSON array of version objects that getVersions parses on demand into the versions list.
     */
    @DatabaseField(columnName = VERSIONS_JSON_COLUMN_NAME, dataType = DataType.LONG_STRING)
    public String versionsJson;

    /**
     * JSON array parsed on demand by getStrummingPatterns; setStrummingPatterns does not rewrite
     * it.
     */
    @DatabaseField(columnName = STRUMMING_JSON_COLUMN_NAME, dataType = DataType.LONG_STRING)
    public String strummingJson;
    /**
     * In-memory cache of parsed patterns; an empty list is treated as not parsed yet.
     */
    private List<StrummingPattern> strummingPatterns = new ArrayList<StrummingPattern>();

    /**
     * Cached cover link; not a column of this table, it is read from and written to the covers
     * table.
     */
    private String mCoverUrl = "";

    @DatabaseField(columnName = PRESET_ID_COLUMN_NAME, dataType = DataType.INTEGER)
    public int preset_id;

    /**
     * Mapped to the tonality_name column.
     */
    @DatabaseField(columnName = TONALITY_NAME_COLUMN_NAME, dataType = DataType.STRING)
    public String key;

    /**
     * Cache of parsed versionsJson, filled by getVersions or setVersions.
     */
    private List<TabDescriptor> versions = new ArrayList<TabDescriptor>();
    /**
     * Not persisted; clone shares it by reference, and updateDataFromOtherTabDescriptor copies it
     * into a new list.
     */
    public List<TabDescriptor> recommended = new ArrayList<TabDescriptor>();

    /**
     * Memory-only flag exposed through isSimple; neither clone nor
     * updateDataFromOtherTabDescriptor copies it.
     */
    private boolean simplify = false;

    /**
     * Returns the cached list when it holds anything. Otherwise it parses strummingJson, drops
     * entries for which StrummingPattern.parseJson returns null, and caches the result. Because an
     * empty cache counts as unparsed, JSON that yields no patterns is parsed again on every call.
     */
    public List<StrummingPattern> getStrummingPatterns() {
        if (strummingPatterns.size() > 0) {
            return strummingPatterns;
        }

        if (!TextUtils.isEmpty(strummingJson)) {
            try {
                strummingPatterns = new ArrayList<StrummingPattern>();
                JSONArray strummingJsonArray = new JSONArray(strummingJson);

                for (int i = 0; i < strummingJsonArray.length(); i++) {
                    StrummingPattern strummingPattern = StrummingPattern.parseJson(strummingJsonArray.getJSONObject(i).toString());
                    if (strummingPattern != null) {
                        strummingPatterns.add(strummingPattern);
                    }
                }
                return strummingPatterns;
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }

        // Reached when there is no JSON or after a parse error; after an error, patterns added
        // before the failing element stay in the field and the next call returns them.
        return new ArrayList<StrummingPattern>();
    }

    /**
     * Copies the argument into a new list, so later changes to the caller's list don't show here;
     * a null argument throws from addAll. An empty argument makes the getter fall back to
     * strummingJson.
     */
    public void setStrummingPatterns(List<StrummingPattern> strummingPatterns) {
        this.strummingPatterns = new ArrayList<StrummingPattern>();
        this.strummingPatterns.addAll(strummingPatterns);
    }

    /**
     * Same lazy scheme as getStrummingPatterns: each JSON object goes through parseJson without a
     * parent version, and null results are dropped.
     */
    public List<TabDescriptor> getVersions() {
        if (versions.size() > 0) {
            return versions;
        }

        if(!TextUtils.isEmpty(versionsJson)) {
            versions = new ArrayList<TabDescriptor>();
            try {
                JSONArray verArray = new JSONArray(versionsJson);
                for(int i = 0; i < verArray.length(); i++) {
                    JSONObject version = verArray.getJSONObject(i);
                    TabDescriptor versDescr = parseJson(version);
                    if (versDescr != null) {
                        versions.add(versDescr);
                    }
                }
                return versions;
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }

        return new ArrayList<TabDescriptor>();
    }

    /**
     * Copies the argument like setStrummingPatterns; versionsJson is left untouched.
     */
    public void setVersions(List<TabDescriptor> versions) {
        this.versions = new ArrayList<TabDescriptor>();
        this.versions.addAll(versions);
    }


    /**
     * Persisted by ordinal in the type column, so the constant order is part of the stored format.
     */
    public enum TabType {
        CHORDS,
        TAB,
        TAB_PRO,
        BASS_TAB,
        DRUM_TAB,
        UKULELE_CHORDS,
        ALL,
        UNKNOWN;

        /**
         * True for every value except ALL and TAB_PRO, so UNKNOWN and null also count as text
         * types.
         */
        public static boolean isTextType(TabType testedValue) {
            return testedValue != ALL && testedValue != TAB_PRO;
        }

        public static boolean isProType(TabType testedValue) {
            return testedValue == TAB_PRO;
        }

        /**
         * Numeric code per type; ALL, UNKNOWN and null give 0. Example: BASS_TAB fails the TAB and
         * CHORDS tests and returns 400.
         */
        public static int getServerNumberOfType(TabType type) {
            return type == TAB ? 200
                    : type == CHORDS ? 300
                    : type == BASS_TAB ? 400
                    : type == TAB_PRO ? 500
                    : type == DRUM_TAB ? 700
                    : type == UKULELE_CHORDS ? 800
                    : 0;
        }

        /**
         * Any type without a label here, including ALL, UNKNOWN and null, falls back to "Chords".
         */
        public static String getServerTextOfTypeForPersonal(final TabType type) {
            return type == TAB ? "Tabs"
                    : type == CHORDS ? "Chords"
                    : type == BASS_TAB ? "Bass Tabs"
                    : type == TAB_PRO ? "Tab Pro"
                    : type == DRUM_TAB ? "Drum Tabs"
                    : type == UKULELE_CHORDS ? "Ukulele Chords"
                    : "Chords";
        }
    }

    /**
     * Stored by ordinal in the part column; getPartText renders each constant.
     */
    public enum Part {
        WHOLE_SONG,
        INTRO,
        SOLO,
        ALBUM,
        ACOUSTIC,
        LIVE,
    }

    /**
     * Stored by ordinal in the difficulty column.
     */
    public enum Difficulty {
        NOVICE,
        INTERMEDIATE,
        ADVANCE,
        NONE;

        /**
         * Returns the lowercase key used in sKeyToDifficultyMap, or null for NONE and for a null
         * argument.
         */
        public static String getStringNameForDifficulty(Difficulty difficulty) {
            String s = null;
            if (difficulty != Difficulty.NONE) {
                if (difficulty == Difficulty.NOVICE) {
                    s = "novice";
                } else if (difficulty == Difficulty.INTERMEDIATE) {
                    s = "intermediate";
                } else if (difficulty == Difficulty.ADVANCE) {
                    s = "advance";
                }
            }
            return s;
        }
    }

    /**
     * Selects which naming table getTypeText reads.
     */
    public enum TypeTextOption {
        SHORT,
        MEDIUM,
        LONG,
    }

    /**
     * No-argument constructor used by clone and createBrother, and needed by ORMLite to build rows
     * it loads.
     */
    public TabDescriptor() {

    }

    /**
     * Trims artist and song before storing them, so a null for either throws NullPointerException.
     * Other fields keep their defaults: brotherId is 0, and part and difficulty are null.
     */
    public TabDescriptor(String artist, String song, long id, TabType type) {
        this.artist = artist.trim();
        this.name = song.trim();
        this.id = id;
        this.type = type;
    }

    /**
     * Looks the cover up in the covers table by artist and name only while the cached value is
     * empty. A miss leaves it empty, so every later call queries again, each time on the calling
     * thread.
     */
    public String getCoverUrl() {
        if (TextUtils.isEmpty(mCoverUrl)) {
            CoverDbItem item = HelperFactory.getHelper().getCoversDAO().getByName(artist, name);
            if (item != null) {
                mCoverUrl = item.url;
            }
        }

        return mCoverUrl;
    }

    /**
     * Null or empty urls are ignored; otherwise the url is cached and a cover row built from this
     * descriptor is added.
     */
    public void setCoverUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            mCoverUrl = url;
            HelperFactory.getHelper().getCoversDAO().addItem(new CoverDbItem(this, url));
        }
    }

    public boolean isChordType() {
        return type == TabType.CHORDS;
    }

    public boolean isUkuleleType() {
        return type == TabType.UKULELE_CHORDS;
    }

    public boolean isChordOrUkuleleType() {
        return type == TabType.CHORDS || type == TabType.UKULELE_CHORDS;
    }

    /**
     * Any type other than UKULELE_CHORDS, null included, reports guitar.
     */
    public String getInstrument() {
        return isUkuleleType() ? "ukulele" : "guitar";
    }

    public void setSimplify(boolean simplify) {
        this.simplify = simplify;
    }

    public boolean isSimple() {
        return simplify;
    }

    public boolean isPro() {
        return type == TabType.TAB_PRO;
    }

    /**
     * Builds a minimal descriptor for the linked tab holding only id, name and artist. Its
     * brotherId points back here, so calling createBrother on it yields this tab's id again.
     */
    public TabDescriptor createBrother() {
        if (brotherId == 0)
            return null;
        TabDescriptor brother = new TabDescriptor();
        brother.id = brotherId;
        brother.name = name;
        brother.artist = artist;
        brother.brotherId = id;
        return brother;
    }

    /**
     * Example: tp_version 0 and version 3 give 3; tp_version 5 gives 5 whatever version holds.
     */
    public int getDisplayVersion() {
        return tp_version > 0 ? tp_version : version;
    }

    /**
     * Hashes the same field set that equals compares, so equal descriptors hash alike; content,
     * capo and the list fields take no part. Enum hash codes are identity-based, so the value can
     * differ between process runs and is not fit for storage.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Folds the 64-bit id into 32 bits by XOR-ing its halves, as Long.hashCode does; date is
        // folded the same way below.
        result = prime * result + (int) (id ^ (id >>> 32));
        result = prime * result + ((hash == null) ? 0 : hash.hashCode());
        result = prime * result + ((name == null) ? 0 : name.hashCode());
        result = prime * result + ((artist == null) ? 0 : artist.hashCode());
        // brotherId is cast straight to int here, so only its low 32 bits count.
        result = prime * result + (int) brotherId;
        result = prime * result + ((type == null) ? 0 : type.hashCode());
        result = prime * result + ((part == null) ? 0 : part.hashCode());
        result = prime * result + ((difficulty == null) ? 0 : difficulty.hashCode());
        result = prime * result + version;
        result = prime * result + votes;
        result = prime * result + Float.floatToIntBits(rating);
        result = prime * result + ((tuning == null) ? 0 : tuning.hashCode());
        result = prime * result + ((url == null) ? 0 : url.hashCode());
        result = prime * result + ((midiFileUrl == null) ? 0 : midiFileUrl.hashCode());
        result = prime * result + ((tgFileUrl == null) ? 0 : tgFileUrl.hashCode());
        result = prime * result + ((jsonFileUrl == null) ? 0 : jsonFileUrl.hashCode());
        result = prime * result + ((sourceFileUrl == null) ? 0 : sourceFileUrl.hashCode());
        result = prime * result + ((username == null) ? 0 : username.hashCode());
        result = prime * result + (int) (date ^ (date >>> 32));
        return result;
    }

    /**
     * Null-safe equality: true when both are null, false when exactly one is.
     */
    private static <T> boolean fieldEqualsCompat(T lhs, T rhs) {
        if (lhs == null && rhs == null) {
            return true;
        } else if (lhs != null) {
            return lhs.equals(rhs);
        }
        return false;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Requires an exact class match, so a subclass instance never equals a plain
        // TabDescriptor.
        if (getClass() != obj.getClass())
            return false;
        TabDescriptor other = (TabDescriptor) obj;
        boolean result = true;
        result = result && (id == other.id);
        result = result && fieldEqualsCompat(hash, other.hash);
        result = result && fieldEqualsCompat(name, other.name);
        result = result && fieldEqualsCompat(artist, other.artist);
        result = result && (brotherId == other.brotherId);
        result = result && (type == other.type);
        result = result && (part == other.part);
        result = result && (difficulty == other.difficulty);
        result = result && (version == other.version);
        result = result && (votes == other.votes);
        // Comparing raw float bits makes NaN equal itself and treats 0.0 and -0.0 as different,
        // matching hashCode.
        result = result && (Float.floatToIntBits(rating) == Float.floatToIntBits(other.rating));
        result = result && fieldEqualsCompat(tuning, other.tuning);
        result = result && fieldEqualsCompat(url, other.url);
        result = result && fieldEqualsCompat(midiFileUrl, other.midiFileUrl);
        result = result && fieldEqualsCompat(tgFileUrl, other.tgFileUrl);
        result = result && fieldEqualsCompat(jsonFileUrl, other.jsonFileUrl);
        result = result && fieldEqualsCompat(sourceFileUrl, other.sourceFileUrl);
        result = result && fieldEqualsCompat(username, other.username);
        result = result && (date == other.date);
        return result;
    }

    @Override
    public String toString() {
        // Includes the full content text and the toString of every nested version and recommended
        // descriptor, so the output can be very long.
        return "TabDescriptor{" +
                "id=" + id +
                ", hash='" + hash + '\'' +
                ", name='" + name + '\'' +
                ", artist='" + artist + '\'' +
                ", brotherId=" + brotherId +
                ", type=" + type +
                ", part=" + part +
                ", difficulty=" + difficulty +
                ", capo=" + capo +
                ", version=" + version +
                ", votes=" + votes +
                ", rating=" + rating +
                ", tuning='" + tuning + '\'' +
                ", url='" + url + '\'' +
                ", midiFileUrl='" + midiFileUrl + '\'' +
                ", tgFileUrl='" + tgFileUrl + '\'' +
                ", jsonFileUrl='" + jsonFileUrl + '\'' +
                ", sourceFileUrl='" + sourceFileUrl + '\'' +
                ", username='" + username + '\'' +
                ", user_id=" + user_id +
                ", date=" + date +
                ", transpose=" + transpose +
                ", tab_access_type='" + tab_access_type + '\'' +
                ", tp_version=" + tp_version +
                ", preset_id=" + preset_id +
                ", userRating=" + userRating +
                ", content='" + content + '\'' +
                ", applicature='" + applicature + '\'' +
                ", applicature_ukulele='" + applicature_ukulele + '\'' +
                ", videosCount=" + videosCount +
                ", versionDescription='" + versionDescription + '\'' +
                ", versionsJson='" + versionsJson + '\'' +
                ", strummingJson='" + strummingJson + '\'' +
                ", strummingPatterns=" + strummingPatterns +
                ", mCoverUrl='" + mCoverUrl + '\'' +
                ", versions=" + versions +
                ", recommended=" + recommended +
                ", simplify=" + simplify +
                '}';
    }

    @Override
    public TabDescriptor clone() {
        TabDescriptor descr = new TabDescriptor();
        descr.id = id;
        descr.hash = hash;
        descr.name = name;
        descr.artist = artist;
        descr.brotherId = brotherId;
        descr.type = type;
        descr.part = part;
        descr.difficulty = difficulty;
        descr.capo = capo;
        descr.version = version;
        descr.votes = votes;
        descr.rating = rating;
        descr.tuning = tuning;
        descr.url = url;
        descr.midiFileUrl = midiFileUrl;
        descr.tgFileUrl = tgFileUrl;
        descr.jsonFileUrl = jsonFileUrl;
        descr.sourceFileUrl = sourceFileUrl;
        descr.username = username;
        descr.user_id = user_id;
        descr.date = date;
        descr.transpose = transpose;
        descr.tab_access_type = tab_access_type;
        descr.tp_version = tp_version;
        descr.userRating = userRating;
        descr.content = content;
        descr.applicature = applicature;
        descr.applicature_ukulele = applicature_ukulele;
        descr.versions = versions;
        descr.versionsJson = versionsJson;
        descr.recommended = recommended;
        descr.videosCount = videosCount;
        descr.versionDescription = versionDescription;
        descr.strummingPatterns = strummingPatterns;
        descr.strummingJson = strummingJson;
        descr.preset_id = preset_id;
        descr.key = key;
        return descr;
    }

    /**
     * Overwrites this descriptor with the other's data while keeping the same object, which is how
     * checkContentBeforeOpen hands merged data back to its caller. Lists are copied into new
     * ArrayLists, so the two objects don't share them afterwards. Cover url, simplify, urlGp,
     * urlMidi and urlTg stay as they were.
     */
    public void updateDataFromOtherTabDescriptor(TabDescriptor descr) {
        id = descr.id;
        hash = descr.hash;
        name = descr.name;
        artist = descr.artist;
        brotherId = descr.brotherId;
        type = descr.type;
        part = descr.part;
        difficulty = descr.difficulty;
        capo = descr.capo;
        version = descr.version;
        votes = descr.votes;
        rating = descr.rating;
        tuning = descr.tuning;
        url = descr.url;
        midiFileUrl = descr.midiFileUrl;
        tgFileUrl = descr.tgFileUrl;
        jsonFileUrl = descr.jsonFileUrl;
        sourceFileUrl = descr.sourceFileUrl;
        username = descr.username;
        user_id = descr.user_id;
        // A zero date in the source keeps this descriptor's date, so a record without a date
        // doesn't clear a known one.
        date = 0 == descr.date ? date : descr.date;
        transpose = descr.transpose;
        tab_access_type = descr.tab_access_type;
        tp_version = descr.tp_version;
        userRating = descr.userRating;
        content = descr.content;
        applicature = descr.applicature;
        applicature_ukulele = descr.applicature_ukulele;
        videosCount = descr.videosCount;
        versionDescription = descr.versionDescription;
        preset_id = descr.preset_id;
        key = descr.key;


        versions = new ArrayList<TabDescriptor>();
        // Calls getVersions on the source so versions still held only as JSON are parsed before
        // copying; if that parse fails, an empty list is copied.
        versions.addAll(descr.getVersions());
        versionsJson = descr.versionsJson;

        recommended = new ArrayList<TabDescriptor>();
        recommended.addAll(descr.recommended);

        strummingPatterns = new ArrayList<StrummingPattern>();
        // Likewise parses the source's strumming JSON when its cache is empty.
        strummingPatterns.addAll(descr.getStrummingPatterns());
        strummingJson = descr.strummingJson;
    }

    /**
     * Reads the type's resource id from the chosen table and falls back to the UNKNOWN entry when
     * the type has none, which includes null because EnumMap returns null for a null key. The id
     * is then parsed and resolved through the application's resources; a non-numeric entry would
     * throw NumberFormatException.
     */
    public static String getTypeText(TabType type, TypeTextOption textOption) {
        Map<TabType, String> typeToNameMap = sTabTypeNamingMap.get(textOption);
        String id;
        id = typeToNameMap.get(type);
        if (id == null) {
            id = typeToNameMap.get(TabType.UNKNOWN);
        }
        return HostApplication.getInstance().getString(Integer.parseInt(id));
    }

    /**
     * Uppercases the localized part name using the default locale. LIVE is a fixed literal, and
     * WHOLE_SONG or null give an empty string.
     */
    public static String getPartText(Part part) {
        String result = "";
        if (part == Part.ALBUM) {
            result = HostApplication.getInstance().getString(R.string.album).toUpperCase();
        } else if (part == Part.INTRO) {
            result = HostApplication.getInstance().getString(R.string.intro).toUpperCase();
        } else if (part == Part.SOLO) {
            result = HostApplication.getInstance().getString(R.string.solo).toUpperCase();
        } else if (part == Part.LIVE) {
            result = "LIVE";
        } else if (part == Part.ACOUSTIC) {
            result = HostApplication.getInstance().getString(R.string.acoustic).toUpperCase();
        } else if (part == Part.WHOLE_SONG) {
            result = "";
        }
        return result;
    }

    /**
     * Non-pro tabs count as full when content is present or the access type is personal; pro tabs
     * count as full only when tgFileUrl is set. Example: a chords tab with empty content and
     * access type personal is full, while the same tab with any other access type is not.
     */
    public boolean isFullVersion() {
        boolean result = true;

        //Rough check whether the content is present
        if (!isPro()) {
            result = TextUtils.isEmpty(content) && !"personal".equals(tab_access_type) ? false : result;
        } else {
            result = TextUtils.isEmpty(tgFileUrl)  ? false : result;
        }

        return result;
    }

    /**
     * Parses a top-level tab with no parent version.
     */
    public static TabDescriptor parseJson(JSONObject obj) {
        return NewTabJsonParser.parseFullTabInfoFromJson(obj, null);
    }

    /**
     * Parses a tab as a version of versionFor.
     */
    public static TabDescriptor parseJson(JSONObject obj, TabDescriptor versionFor) {
        return NewTabJsonParser.parseFullTabInfoFromJson(obj, versionFor);
    }

    //Tab descriptor content checking
    public interface CheckCallback {
        /**
         * Runs on the main thread and receives the same descriptor object that was checked, now
         * filled in.
         */
        void onReady(TabDescriptor readyTab);
        /**
         * Runs on the main thread; an internal status is used when the resulting tab still isn't
         * full.
         */
        void onError(Status error);
    }

    /**
     * Starts a new thread and returns at once. With network access it always requests the tab from
     * the server. Offline, it tries to complete the tab from a full stored copy, and still falls
     * through to the request when none is found. Every callback call is posted to the main looper
     * and skipped when callback is null.
     */
    public static void checkContentBeforeOpen(TabDataNetworkClient client, final TabDescriptor descriptorFroCheck, final CheckCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Starts as true when the passed descriptor lacks content.
                boolean needDownloadFullVersion = !descriptorFroCheck.isFullVersion() ? true : false;

                // All three tables are queried by id on this worker thread before any decision is
                // made.
                TabDescriptor favoriteVar = HelperFactory.getHelper().getFavoriteTabsDAO().getFavoriteById(descriptorFroCheck.id);
                TabDescriptor personalVar = HelperFactory.getHelper().getPersonalTabsDAO().getPersonalById(descriptorFroCheck.id);
                TabDescriptor playlistVar = HelperFactory.getHelper().getPlaylistTabsDAO().getByTabId(descriptorFroCheck.id);

                boolean isTabInFavoriteTable = favoriteVar != null;
                // A stored copy counts as full by the same isFullVersion rule applied to the
                // current tab.
                boolean isFullFavoriteTab = isTabInFavoriteTable && favoriteVar.isFullVersion();
                boolean isTabInPersonalTable = personalVar != null;
                boolean isFullPersonalTab = isTabInPersonalTable && personalVar.isFullVersion();
                boolean isTabInPlaylistTable = playlistVar != null;
                boolean isFullPlaylistTab = isTabInPlaylistTable && playlistVar.isFullVersion();

                // Online, stored copies are ignored and a fresh download is forced even when the
                // current tab is already full.
                if (AppUtils.isInternetEnabled(HostApplication.getInstance())) {
                    needDownloadFullVersion = true;
                } else {

                    if (!needDownloadFullVersion) {

                        //Current tab is full: overwrite stored copies that are not full
                        if (favoriteVar != null && !favoriteVar.isFullVersion()) {
                            HelperFactory.getHelper().getFavoriteTabsDAO().addItem(descriptorFroCheck);
                        }

                        if (personalVar != null && !personalVar.isFullVersion()) {
                            HelperFactory.getHelper().getPersonalTabsDAO().addItem(descriptorFroCheck);
                        }

                        if (playlistVar != null && !playlistVar.isFullVersion()) {
                            HelperFactory.getHelper().getPlaylistTabsDAO().addItem(descriptorFroCheck);
                        }

                    } else {

                        //Start check for full version
                        if (isFullFavoriteTab) {
                            // Stored copies are tried in the order favorite, playlist, personal;
                            // the first full one is merged into the passed descriptor and written
                            // to the other tables.
                            needDownloadFullVersion = false;
                            descriptorFroCheck.updateDataFromOtherTabDescriptor(favoriteVar);
                            if (isTabInPlaylistTable && !isFullPlaylistTab) {
                                HelperFactory.getHelper().getPlaylistTabsDAO().addItem(descriptorFroCheck);
                            }

                            // In this branch the personal copy is rewritten even when it is
                            // already full, while the playlist copy is written only when it isn't.
                            if (isTabInPersonalTable) {
                                HelperFactory.getHelper().getPersonalTabsDAO().addItem(descriptorFroCheck);
                            }

                        } else if (isFullPlaylistTab) {
                            // The favorite copy can't be full here, since the first branch wasn't
                            // taken; favorite and personal copies are rewritten whenever present.
                            needDownloadFullVersion = false;
                            descriptorFroCheck.updateDataFromOtherTabDescriptor(playlistVar);
                            if (isTabInFavoriteTable) {
                                HelperFactory.getHelper().getFavoriteTabsDAO().addItem(descriptorFroCheck);
                            }

                            if (isTabInPersonalTable) {
                                HelperFactory.getHelper().getPersonalTabsDAO().addItem(descriptorFroCheck);
                            }

                        } else if (isFullPersonalTab) {
                            //Current tab is not full but personal tab is full, so update current tab and the stored copies

                            needDownloadFullVersion = false;
                            // Reached only when neither the favorite nor the playlist copy is
                            // full.
                            descriptorFroCheck.updateDataFromOtherTabDescriptor(personalVar);

                            if (isTabInPlaylistTable && !isFullPlaylistTab) {
                                HelperFactory.getHelper().getPlaylistTabsDAO().addItem(descriptorFroCheck);
                            }

                            if (isTabInFavoriteTable) {
                                HelperFactory.getHelper().getFavoriteTabsDAO().addItem(descriptorFroCheck);
                            }
                        }
                    }


                }

                // Also reached offline when no stored copy is full.
                if (needDownloadFullVersion) {
                    // Table membership is copied into finals for use inside the anonymous
                    // callback.
                    final boolean inFavoriteTable = isTabInFavoriteTable;
                    final boolean inPlaylistTable = isTabInPlaylistTable;
                    final boolean inPersonalTable = isTabInPersonalTable;
                    client.requestTabDescriptor(descriptorFroCheck.id, descriptorFroCheck.tab_access_type, new TabDataNetworkClient.TabInfoCallback() {
                        @Override
                        public void onResult(TabDescriptor descriptor) {
                            // The server copy overwrites the passed descriptor, except that a zero
                            // date keeps the old one.
                            descriptorFroCheck.updateDataFromOtherTabDescriptor(descriptor);

                            // The downloaded tab is written to every table where it was already
                            // found, whether or not it turned out full.
                            if (inFavoriteTable) {
                                HelperFactory.getHelper().getFavoriteTabsDAO().addItem(descriptorFroCheck);
                            }

                            if (inPlaylistTable) {
                                HelperFactory.getHelper().getPlaylistTabsDAO().addItem(descriptorFroCheck);
                            }

                            if (inPersonalTable) {
                                HelperFactory.getHelper().getPersonalTabsDAO().addItem(descriptorFroCheck);
                            }

                            // Readiness is judged after the merge; a pro tab also needs its files
                            // fetched before onReady fires.
                            if (descriptorFroCheck.isFullVersion()) {
                                if (descriptorFroCheck.isPro()) {
                                    // The tables were already written above, so stored copies are
                                    // updated even if this fetch fails.
                                    client.requestTabProFiles(descriptorFroCheck, new TabDataNetworkClient.TapProFileCallback() {
                                        @Override
                                        public void onResult() {
                                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (callback != null) {
                                                        callback.onReady(descriptorFroCheck);
                                                    }
                                                }
                                            });
                                        }

                                        @Override
                                        public void onError(Status status) {
                                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (callback != null) {
                                                        callback.onError(status);
                                                    }
                                                }
                                            });
                                        }
                                    }, false, false);

                                } else {
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (callback != null) {
                                                callback.onReady(descriptorFroCheck);
                                            }
                                        }
                                    });
                                }
                            } else {
                                // A download that still isn't full is reported as an internal
                                // error.
                                new Handler(Looper.getMainLooper()).post(() -> {
                                    if (callback != null) {
                                        callback.onError(new Status(ServerResponse.createINTERNAL()));
                                    }
                                });
                            }
                        }

                        @Override
                        public void onError(Status status) {
                            new Handler(Looper.getMainLooper()).post(() -> {
                                if (callback != null) {
                                    callback.onError(status);
                                }
                            });
                        }
                    }, false, false);
                } else {

                    // No download happened: the descriptor was already full or was filled from a
                    // full stored copy, and the same readiness rules as after a download apply.
                    if (descriptorFroCheck.isFullVersion()) {
                        if (descriptorFroCheck.isPro()) {
                            client.requestTabProFiles(descriptorFroCheck, new TabDataNetworkClient.TapProFileCallback() {
                                @Override
                                public void onResult() {
                                    new Handler(Looper.getMainLooper()).post(() -> {
                                        if (callback != null) {
                                            callback.onReady(descriptorFroCheck);
                                        }
                                    });
                                }

                                @Override
                                public void onError(Status status) {
                                    new Handler(Looper.getMainLooper()).post(() -> {
                                        if (callback != null) {
                                            callback.onError(status);
                                        }
                                    });
                                }
                            }, false, false);

                        } else {
                            new Handler(Looper.getMainLooper()).post(() -> {
                                if (callback != null) {
                                    callback.onReady(descriptorFroCheck);
                                }
                            });
                        }
                    } else {
                        new Handler(Looper.getMainLooper()).post(() -> {
                            if (callback != null) {
                                callback.onError(new Status(ServerResponse.createINTERNAL()));
                            }
                        });
                    }
                }
            }
        }).start();
    }

    /**
     * Escapes the text so characters such as < and & show as text, then turns markers into tags:
     * [ch]..[/ch] become chord font spans, \r becomes a line_end span, and [tab]..[/tab] become
     * tab elements. A last step strips every remaining square bracket, so the marker replacements
     * must run before it. Example: "[ch]Am[/ch] x\r" gives a pre block with the chord font around
     * Am, then " x" and the line_end span. A null argument renders as the text null, and \n is
     * left as is.
     */
    public static String converContentToHtmlView(String content) {
        // htmlEncode leaves square brackets alone, so the markers survive escaping.
        content = "<pre>" + TextUtils.htmlEncode(String.valueOf(content)) + "</pre>";
        content = content.replaceAll("\\[ch\\]", "<font color=\"#0000FF\" class=\"chord\">");
        content = content.replaceAll("\\[/ch\\]", "</font>");
        content = content.replaceAll("\r", "<span class=\"line_end\"></span>");
        content = content.replaceAll("\\[tab\\]", "<tab>");
        content = content.replaceAll("\\[/tab\\]", "</tab>");
        return content.replaceAll("\\[|\\]", "");

    }

    //---------------------------- Progress feed implementation

    @Override
    public long getTimestamp() {
        return date;
    }

    @Override
    public Spanned getSpannedText() {
        // Artist and name are HTML-escaped inside a colored span, followed by the short type name.
        // The whole string is formatted into the learned_song resource and then parsed into styled
        // text; a null artist or name shows as the text null.
        return Html.fromHtml(HostApplication.getInstance().getResources().getString(R.string.learned_song, "<font color='#1EA0E3'>" + TextUtils.htmlEncode(String.valueOf(artist)) + " - " + TextUtils.htmlEncode(String.valueOf(name)) + "</font>" + " (" + getTypeText(type, TypeTextOption.SHORT) + ")"));
    }

    @Override
    public int getTypeDrawableRes() {
        return R.drawable.feed_song;
    }

    @Override
    public Runnable getOnFeedClickAction(Object... objects) {
        // The returned Runnable expects the feature manager at index 0 and the activity at index
        // 1. The casts and array reads happen only when it runs, not when it is built. Running it
        // opens this tab through onChooseTab, tagged with the progress-feed analytics name.
        Runnable runnable;
        try {
            runnable = () -> {
                DefaultFeatureManager defaultFeatureManager = (DefaultFeatureManager)objects[0];
                Activity activity = (Activity)objects[1];
                defaultFeatureManager.onChooseTab(activity, TabDescriptor.this, AnalyticNames.GUITARIST_PROGRESS_FEED, -1, new Intent());
            };

        } catch (Exception e) {
            e.printStackTrace();
            // Fallback action that does nothing.
            runnable = () -> { };
        }
        return runnable;
    }
}
