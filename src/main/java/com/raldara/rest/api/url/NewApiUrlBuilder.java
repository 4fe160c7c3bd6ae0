/*
 * Builds the request Address for each REST call of the app. Most static methods here create an
 * Address for one PAGE endpoint, attach named parameters, and return it, so callers never assemble
 * keys themselves. Nothing is shared between calls. A few methods read global values when they
 * run: the pro-app and debug-build flags, the default locale and time zone, stored preferences and
 * push identifiers. List data is flattened into bracketed keys, either indexed like
 * chords[0][chord] or repeated like type[]. Several endpoints are reused by more than one method,
 * which then differ only in the parameters they add.
 */
package com.raldara.rest.api.url;

import android.text.TextUtils;

import com.raldara.core.HostApplication;
import com.raldara.entity.CanPlayChordDbItem;
import com.raldara.entity.HistoryTabDbItem;
import com.raldara.entity.NewTabSettings;
import com.raldara.entity.TracksSettings;
import com.raldara.entity.entities.Chord;
import com.raldara.entity.entities.TabDescriptor;
import com.raldara.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class NewApiUrlBuilder {
    /**
     * Full absolute URL, used only by geoIpLocation through createAddressWithoutPrefix rather than
     * through a PAGE constant.
     */
    private static final String GEO_IP_JSON = "https://geoip-db.com/json/";

    /**
     * FAVORITES
     */
    public static Address addTabToFavorites(long tab_id) {
        // Uses the same endpoint and the same single tab_id parameter as removeTabFromFavorites,
        // so the two Address objects built here are identical.
        Address address = new Address(PAGE.ALL_FAVORITE_TABS);
        address.addParameter("tab_id", String.valueOf(tab_id));
        return address;
    }


    /**
     * PERSONAL
     */
    public static Address deletePersonalTab(long tab_id) {
        // Unlike removeTabFromPersonal, which sends only tab_id to the same endpoint, this one
        // also sends tab_access_type fixed to personal.
        Address address = new Address(PAGE.ALL_PERSONAL_TABS);
        address.addParameter("tab_id", String.valueOf(tab_id));
        address.addParameter("tab_access_type", "personal");

        return address;
    }

    public static Address addTabToPersonal(TabDescriptor tab) {
        Address address = new Address(PAGE.ALL_PERSONAL_TABS);
        // tab_access_type must be non-null, because equals is called on it. A tab whose type is
        // exactly personal is sent under tab_id. Any other type, such as public, sends its id as
        // original_public_tab_id instead.
        if (tab.tab_access_type.equals("personal")) {
            address.addParameter("tab_id", String.valueOf(tab.id));
        } else {
            address.addParameter("original_public_tab_id", String.valueOf(tab.id));
        }

        // artist and name must be non-null. toLowerCase() follows the device's default locale, so
        // the lowered text can differ between locales (for example the Turkish dotted and dotless
        // i).
        address.addParameter("artist_name", tab.artist.toLowerCase());
        address.addParameter("song_name", tab.name.toLowerCase());

        address.addParameter("content", tab.content);

        // type and difficulty are not sent as raw numbers. The TabDescriptor helpers turn them
        // into the server's text forms first, while part and capo are sent as plain decimal
        // strings.
        address.addParameter("type", TabDescriptor.TabType.getServerTextOfTypeForPersonal(tab.type));
        address.addParameter("part", String.valueOf(tab.part));
        address.addParameter("difficulty", TabDescriptor.Difficulty.getStringNameForDifficulty(tab.difficulty));
        address.addParameter("tuning", tab.tuning);
        address.addParameter("capo", String.valueOf(tab.capo));
        address.addParameter("strumming", tab.strummingJson);
        address.addParameter("tonality", tab.key);


        return address;
    }

    public static Address getEditOptions() {
        return new Address(PAGE.ALL_PERSONAL_TABS);
    }

    /**
     * Playlist
     */

    //tab_id, tab_access_type, before_tab_id, before_tab_access_type, after_tab_id, after_tab_access_type
    public static Address moveTabInPlaylist(Long id, Long tab_id, String tab_access_type,
                                            Long before_tab_id, String before_tab_access_type,
                                            Long after_tab_id, String after_tab_access_type) {
        Address address = new Address(PAGE.PLAYLIST_TABS);
        // id and tab_id are boxed Longs, so a null here becomes the literal text null through
        // String.valueOf(Object).
        address.addParameter("id", String.valueOf(id));
        address.addParameter("tab_id", String.valueOf(tab_id));
        // A null access type falls back to public; an empty string is passed through as it is.
        address.addParameter("tab_access_type", tab_access_type != null ? tab_access_type : "public");
        // Neighbour positions are optional. Each pair is added only when its id is non-null, and
        // its access type defaults to public. For example, before_tab_id 7 with a null type yields
        // before_tab_id=7 and before_tab_access_type=public, and no after_ keys are added when
        // after_tab_id is null.
        if (before_tab_id != null) {
            address.addParameter("before_tab_id", String.valueOf(before_tab_id));
            address.addParameter("before_tab_access_type", before_tab_access_type == null ? "public" : before_tab_access_type);
        }
        if (after_tab_id != null) {
            address.addParameter("after_tab_id", String.valueOf(after_tab_id));
            address.addParameter("after_tab_access_type", after_tab_access_type == null ? "public" : after_tab_access_type);
        }
        return address;
    }

    /**
     * TabTracker
     */

    public static Address startTabTracking(long tab_id, String access_type, long date) {
        Address address = new Address(PAGE.LEARNING_TRACKER);
        address.addParameter("tab_id", String.valueOf(tab_id));
        // The date is sent exactly as the caller's long value; no unit conversion happens here.
        address.addParameter("date", String.valueOf(date));
        address.addParameter("tab_access_type", access_type);
        return address;
    }

    public static Address stopTabTracking(long tracker_id, long date) {
        Address address = new Address(PAGE.LEARNING_TRACKER);
        // Stopping a session is keyed by tracker_id, not by tab, so the caller must keep the id
        // from the tracker it started.
        address.addParameter("tracker_id", String.valueOf(tracker_id));
        address.addParameter("date", String.valueOf(date));
        return address;
    }

    public static Address getTrackedTabs() {
        return new Address(PAGE.LEARNING_TRACKER);
    }

    /**
     * CAN PLAY / PLAY LATER
     */

    public static Address addTabToCanPlay(long tab_id) {
        Address address = new Address(PAGE.CAN_PLAY_TABS);
        address.addParameter("tab_id", String.valueOf(tab_id));
        return address;
    }

    public static Address addTabToPlayLater(long tab_id) {
        Address address = new Address(PAGE.PLAY_LATER_TABS);
        address.addParameter("tab_id", String.valueOf(tab_id));
        return address;
    }

    public static Address addCanPlayChords(List<CanPlayChordDbItem> chords) {
        Address address = new Address(PAGE.CAN_PLAY_CHORDS);
        // The list position becomes the key index, so two chords give chords[0][...] and
        // chords[1][...]. variation is always sent as 0, whatever the item holds.
        for (int i = 0; i < chords.size(); i++) {
            CanPlayChordDbItem chord = chords.get(i);
            address.addParameter("chords[" + i + "][chord]", chord.name);
            address.addParameter("chords[" + i + "][variation]", "0");
            address.addParameter("chords[" + i + "][instrument]", chord.instrument);
            address.addParameter("chords[" + i + "][tuning]", chord.tuning);
        }
        return address;
    }

    public static Address deleteCanPlayChords(int chord_id) {
        Address address = new Address(PAGE.CAN_PLAY_CHORDS);
        address.addParameter("id", String.valueOf(chord_id));
        return address;
    }

    /**
     * HISTORY
     */
    /**
     * tabs[100][tab_access_type]=public&tabs[100][tab_id]=100&tabs[100][date]=12345678
     */
    public static Address addTabsToHistory(List<HistoryTabDbItem> dbItems) {
        Address address = new Address(PAGE.HISTORY);
        String url = "";
        // Keys are indexed by the item's own id rather than by list position, and tab_id repeats
        // that id. For an item with id 42 and date 500, the keys are tabs[42][tab_id]=42,
        // tabs[42][tab_access_type]=public and tabs[42][date]=500. Access type is always public,
        // and two items with the same id produce the same keys.
        for (HistoryTabDbItem item : dbItems) {
            String iAdd = "&" + "tabs" + "%5B" + String.valueOf(item.id) + "%5D";

            url += iAdd;
            url += "%5B" + "tab_id" + "%5D=" + String.valueOf(item.id);
            address.addParameter("tabs[" + String.valueOf(item.id) + "][tab_id]", String.valueOf(item.id));

            url += iAdd;
            url += "%5B" + "tab_access_type" + "%5D=" + "public";
            address.addParameter("tabs[" + String.valueOf(item.id) + "][tab_access_type]", "public");

            url += iAdd;
            url += "%5B" + "date" + "%5D=" + String.valueOf(item.date);
            address.addParameter("tabs[" + String.valueOf(item.id) + "][date]", String.valueOf(item.date));
        }

        return address;
    }

    public static Address removeTabFromFavorites(long tab_id) {
        Address address = new Address(PAGE.ALL_FAVORITE_TABS);
        address.addParameter("tab_id", String.valueOf(tab_id));
        return address;
    }

    public static Address removeTabFromPersonal(long tab_id) {
        Address address = new Address(PAGE.ALL_PERSONAL_TABS);
        address.addParameter("tab_id", String.valueOf(tab_id));
        return address;
    }

    public static Address getFavorites() {
        // The pro build reads favorites from a separate endpoint, while every other favorites call
        // here always uses the regular one.
        PAGE page = HostApplication.getInstance().isTabProApp() ? PAGE.ALL_FAVORITE_PRO_TABS : PAGE.ALL_FAVORITE_TABS;
        return new Address(page);
    }

    public static Address getPersonal() {
        return new Address(PAGE.ALL_PERSONAL_TABS);
    }

    public static Address getHistory() {
        return new Address(PAGE.HISTORY);
    }

    public static Address getTechniques() {
        return new Address(PAGE.TECHNIQUES);
    }

    public static Address getVideos() {
        return new Address(PAGE.VIMEO_VIDEOS);
    }

    public static Address getUserVideos(long user_id) {
        Address address = new Address(PAGE.USER_VIDEOS);
        address.addParameter("user_id", String.valueOf(user_id));
        return address;
    }

    public static Address getUserLikes(ArrayList<Long> ids) {
        Address address = new Address(PAGE.VIDEO_LIKES);
        // Ids are sent as ids[0], ids[1] and so on, in list order; an empty list adds no
        // parameters.
        for (int i = 0; i < ids.size(); i++) {
            address.addParameter("ids[" + i + "]", String.valueOf(ids.get(i)));
        }
        return address;
    }

    public static Address sendLikeUnlike(long id) {
        Address address = new Address(PAGE.VIDEO_LIKES);
        address.addParameter("vimeo_id", String.valueOf(id));
        return address;
    }

    public static Address sendVideoView(long id) {
        // Unlike the other methods, the query is built by concatenating the enum constant's string
        // form with ?vimeo_id= and the id, and it goes through createAddress instead of
        // addParameter.
        return Address.createAddress(PAGE.VIDEO_VIEW + "?vimeo_id=" + id);
    }

    public static Address getExploreVideos(int page, String order) {
        Address address = new Address(PAGE.EXPLORE_VIDEOS);
        address.addParameter("page", String.valueOf(page));
        address.addParameter("order", order);

        return address;
    }

    public static Address getTabVideos(int ugTabIdFromDb) {
        Address address = new Address(PAGE.TAB_VIDEOS);
        // The int id becomes its decimal string by concatenation with an empty string. Access type
        // is fixed to public.
        address.addParameter("tab_id", ugTabIdFromDb + "");
        address.addParameter("tab_access_type", "public");
        return address;
    }

    public static Address deleteVideo(String vimeoId) {
        Address address = new Address(PAGE.VIMEO_VIDEOS);
        // VIMEO_VIDEOS serves listing, adding, editing and deleting; these differ only in the
        // parameters attached.
        address.addParameter("vimeo_id", vimeoId);
        return address;
    }

    public static Address editVideo(String vimeoId, String access, String name) {
        Address address = new Address(PAGE.VIMEO_VIDEOS);
        address.addParameter("vimeo_id", vimeoId);
        address.addParameter("access", access);
        address.addParameter("name", name);
        return address;
    }

    public static Address addTechnique(long id) {
        Address address = new Address(PAGE.TECHNIQUES);
        address.addParameter("technique_id", String.valueOf(id));
        return address;
    }

    public static Address addVideo(String vimeo_url, String access, String category, String name, long tab_id) {
        Address address = new Address(PAGE.VIMEO_VIDEOS);
        address.addParameter("vimeo_url", vimeo_url);
        address.addParameter("category", category);
        address.addParameter("access", access);
        address.addParameter("name", name);
        address.addParameter("tab_id", String.valueOf(tab_id));
        address.addParameter("tab_access_type", "public");

        return address;
    }

    public static Address getTabTechniques(long tab_id) {
        Address address = new Address(PAGE.TAB_TECHNIQUES);
        address.addParameter("tab_id", String.valueOf(tab_id));
        address.addParameter("tab_access_type", "public");
        return address;
    }


    /**
     * COMMENTS
     */
    public static Address getComments(long id, String order) {
        Address address = new Address(PAGE.COMMENTS);
        address.addParameter("tab_id", String.valueOf(id));
        address.addParameter("order", order);
        return address;
    }

    public static Address deleteComment(long id) {
        Address address = new Address(PAGE.COMMENTS);
        address.addParameter("id", String.valueOf(id));
        return address;
    }

    public static Address getCommentLikes(List<Long> ids) {
        Address address = new Address(PAGE.COMMENT_LIKE);
        for (int i = 0; i < ids.size(); i++) {
            address.addParameter("ids[" + i + "]", String.valueOf(ids.get(i)));
        }
        return address;
    }

    public static Address sendCommentLikeUnlike(long id) {
        Address address = new Address(PAGE.COMMENT_LIKE);
        address.addParameter("id", String.valueOf(id));
        return address;
    }

    public static Address sendCommentDislikeUndisllike(long id) {
        Address address = new Address(PAGE.COMMENT_DISLIKE);
        address.addParameter("id", String.valueOf(id));
        return address;
    }

    public static Address sendComments(long id, long commentId, String msg, int codeOfSet) {
        Address address = new Address(PAGE.COMMENTS);
        address.addParameter("tab_id", String.valueOf(id));
        address.addParameter("parent_id", String.valueOf(commentId));
        address.addParameter("text", msg);
        // type is added only when codeOfSet equals 16; any other value leaves the parameter out
        // entirely.
        if (codeOfSet == 16) {
            address.addParameter("type", String.valueOf(codeOfSet));
        }

        return address;
    }

    public static Address getCanPlay() {
        return new Address(PAGE.CAN_PLAY_TABS);
    }

    public static Address getPlayLater() {
        return new Address(PAGE.PLAY_LATER_TABS);
    }

    public static Address getCanPlayChords() {
        return new Address(PAGE.CAN_PLAY_CHORDS);
    }

    public static Address getAbTest(String deviceId, String country) {
        Address address = new Address(PAGE.AB_TESTS);
        // The deviceId argument is sent under the key environment, not under a device key.
        address.addParameter("environment", deviceId);
        address.addParameter("country_code", country);
        return address;
    }

    public static Address confirmAbVariation(int value) {
        Address address = new Address(PAGE.AB_TESTS);
        address.addParameter("ab_test_variation_id", String.valueOf(value));
        return address;
    }

    public static Address getAccountSettings() {
        return new Address(PAGE.ACCOUNT_SETTINGS);
    }

    public static Address sendAccountSettings(String param, String value) {
        Address address = new Address(PAGE.ACCOUNT_SETTINGS);
        address.addParameter("settings_name", param);
        address.addParameter("settings_value", value);
        return address;
    }

    public static Address getTabsSettings(String tab_id) {
        Address address = new Address(PAGE.TAB_SETTINGS);
        address.addParameter("tab_id", tab_id);
        return address;
    }

    public static Address sendTabsSettings(NewTabSettings sett) {
        Address address = new Address(PAGE.TAB_SETTINGS);
        // Each setting is a name/value pair at a fixed index from 0 to 5. A new setting needs the
        // next free index, 6, and reusing an index would give two settings the same keys.
        address.addParameter("tab_id", String.valueOf(sett.id));
        address.addParameter("settings[0][name]", "transpose");
        address.addParameter("settings[0][value]", String.valueOf(sett.transpose));

        address.addParameter("settings[1][name]", "speed");
        address.addParameter("settings[1][value]", String.valueOf(sett.speed));

        address.addParameter("settings[2][name]", "displayFormat");
        // The formatting state is sent under the name displayFormat, and measure and beat become
        // selectedMeasure and selectedBeat below.
        address.addParameter("settings[2][value]", String.valueOf(sett.formattingState));

        address.addParameter("settings[3][name]", "selectedMeasure");
        address.addParameter("settings[3][value]", String.valueOf(sett.measure));

        address.addParameter("settings[4][name]", "selectedTrack");
        address.addParameter("settings[4][value]", String.valueOf(sett.selectedTrack));

        address.addParameter("settings[5][name]", "selectedBeat");
        address.addParameter("settings[5][value]", String.valueOf(sett.beat));

        return address;
    }

    public static Address sendTracksSettings(List<TracksSettings> tracksSettingsList) {
        Address address = new Address(PAGE.TAB_TRACK);
        for (int i = 0; i < tracksSettingsList.size(); i++) {
            // Each track gets a prefix such as tracks[0], built from its list position.
            String s = "tracks[" + i + "]";
            address.addParameter(s + "[tab_id]", "" + tracksSettingsList.get(i).tabId);
            // trackIndex is zero-based, but the server value is one-based, so trackIndex 0 is sent
            // as track_number 1.
            address.addParameter(s + "[track_number]", "" + (tracksSettingsList.get(i).trackIndex + 1));
            // solo_mute goes through addParameterAllowEmptyValue instead of addParameter, unlike
            // every other track field.
            address.addParameterAllowEmptyValue(s + "[solo_mute]", tracksSettingsList.get(i).solomute);
            address.addParameter(s + "[volume]", "" + tracksSettingsList.get(i).volume);
            address.addParameter(s + "[midi_instrument]", "" + tracksSettingsList.get(i).instrument);
        }
        return address;
    }

    public static Address getTabInfo(long tabId, String tab_access_type) {
        // Delegates with a null source, so no open_from parameter is added.
        return getTabInfo(tabId, tab_access_type, null);
    }

    public static Address getTabInfo(long tabId, String tab_access_type, String openfrom) {
        Address address = new Address(PAGE.TAB_INFO);
        address.addParameter("tab_id", String.valueOf(tabId));
        // TextUtils.isEmpty treats both null and an empty string as missing and substitutes
        // public. The playlist methods below only replace null, so an empty string reaches the
        // server there.
        address.addParameter("tab_access_type", TextUtils.isEmpty(tab_access_type) ? "public" : tab_access_type);
        if (openfrom != null) {
            address.addParameter("open_from", openfrom);
        }
        return address;
    }

    public static Address getPlaylists() {
        return new Address(PAGE.ALL_PLAYLIST);
    }

    public static Address deletePlaylist(long id) {
        Address address = new Address(PAGE.ALL_PLAYLIST);
        address.addParameter("id", String.valueOf(id));
        return address;
    }

    public static Address addPlaylist(String name, String description) {
        Address address = new Address(PAGE.ALL_PLAYLIST);
        address.addParameter("name", name);
        address.addParameter("description", description);
        return address;
    }

    public static Address renamePlaylist(long id, String name, String description) {
        Address address = new Address(PAGE.ALL_PLAYLIST);
        address.addParameter("id", String.valueOf(id));
        address.addParameter("name", name);
        address.addParameter("description", description);
        return address;
    }

    public static Address addTabToPlaylist(long tab_id, long playlistId, String tab_access_type) {
        Address address = new Address(PAGE.PLAYLIST_TABS);
        address.addParameter("id", String.valueOf(playlistId));
        address.addParameter("tab_id", String.valueOf(tab_id));
        // Only null defaults to public; an empty access type is sent unchanged.
        address.addParameter("tab_access_type", tab_access_type == null ? "public" : tab_access_type);
        return address;
    }

    public static Address deleteTabFromPlaylist(long tab_id, long playlistId, String tab_access_type) {
        Address address = new Address(PAGE.PLAYLIST_TABS);
        address.addParameter("id", String.valueOf(playlistId));
        address.addParameter("tab_id", String.valueOf(tab_id));
        address.addParameter("tab_access_type", tab_access_type == null ? "public" : tab_access_type);
        return address;
    }

    public static Address getApplicature(String tuning, List<Chord> chordsList, int transpose, boolean guitar) {
        Address address = new Address(PAGE.APPLICATURE);
        address.addParameter("tuning", tuning);
        // The boolean selects between two instrument names only; false always means ukulele.
        address.addParameter("instrument", guitar ? "guitar" : "ukulele");
        for (Chord ch : chordsList) {
            // Each chord name is transposed by the given number of steps and used as both key and
            // value. Two chords that transpose to the same name produce the same key twice.
            String chordName = Chord.transposeChord(ch.getName(), transpose);
            address.addParameter("chords[" + chordName + "]", chordName);
        }
        return address;
    }

    /**
     * Uses the same endpoint as getApplicature but sends no tuning or instrument and keeps names
     * untransposed.
     */
    public static Address getSimplifyChords(List<Chord> chordsList) {
        Address address = new Address(PAGE.APPLICATURE);
        for (Chord ch : chordsList) {
            String chordName = ch.getName();
            address.addParameter("chords[" + chordName + "]", chordName);
        }
        return address;
    }

    public static Address getTabProBrother(long tab_id) {
        Address address = new Address(PAGE.TAB_PRO_BROTHER);
        address.addParameter("tab_id", String.valueOf(tab_id));
        address.addParameter("tab_access_type", "public");
        return address;
    }

    public static Address getTop100Tabs(int type, int page, boolean today) {
        Address address = new Address(PAGE.EXPLORE_TABS);
        address.addParameter("type", String.valueOf(type));
        // level, date and genre are always 0, so only type, page and the order flag vary. today
        // picks hits_daily, otherwise hits.
        address.addParameter("level", String.valueOf(0));
        address.addParameter("date", String.valueOf(0));
        address.addParameter("genre", String.valueOf(0));
        address.addParameter("page", String.valueOf(page));
        address.addParameter("order", today ? "hits_daily" : "hits");
        return address;
    }

    public static Address getTop100TabsOptions() {
        return new Address(PAGE.EXPLORE_TABS);
    }

    public static Address getRandomTab(int[] tabTypes) {
        Address address = new Address(PAGE.RANDOM);
        // Each type is added under the same unindexed key type[]; an empty array adds no type
        // filter at all.
        for (int i = 0; i < tabTypes.length; i++)
            address.addParameter("type[]", String.valueOf(tabTypes[i]));
        return address;
    }

    public static Address postRatingToTab(long tab_id, int rate, int rateId, String comment) {
        Address address = new Address(PAGE.RATING);
        address.addParameter("tab_id", String.valueOf(tab_id));
        address.addParameter("rate", String.valueOf(rate));
        // -1 marks "no reason chosen" and omits the reason key. The comment is omitted when it is
        // null or empty.
        if (rateId != -1)
            address.addParameter("reason", String.valueOf(rateId));
        if (!TextUtils.isEmpty(comment))
            address.addParameter("comment", comment);

        return address;
    }

    public static Address getSuggestions(String query) {
        Address address = new Address(PAGE.SUGGESTION);
        // query must be non-null. It is lowercased and each single space becomes an underscore, so
        // "Let It Be" is sent as let_it_be. Other whitespace, such as tabs, is left as it is.
        address.addParameter("q", query.toLowerCase().replaceAll(" ", "_"));
        return address;
    }

    public static Address getSearchResult(String query, int page, int[] tabTypes, String[] tabParts, int[] tabRatings, String[] tabTunings) {
        Address address = new Address(PAGE.SEARCH);
        // Unlike getSuggestions, the title is only lowercased; spaces are kept.
        address.addParameter("title", query.toLowerCase());
        address.addParameter("page", String.valueOf(page));
        // Each filter array is optional: a null array is skipped, and every element is added under
        // the same repeated bracket key, such as part[].
        if (tabTypes != null) {
            for (int i = 0; i < tabTypes.length; i++) {
                address.addParameter("type[]", String.valueOf(tabTypes[i]));
            }
        }
        if (tabParts != null) {
            for (int i = 0; i < tabParts.length; i++) {
                address.addParameter("part[]", tabParts[i]);
            }
        }
        if (tabRatings != null) {
            for (int i = 0; i < tabRatings.length; i++) {
                address.addParameter("rating[]", String.valueOf(tabRatings[i]));
            }
        }
        if (tabTunings != null) {
            for (int i = 0; i < tabTunings.length; i++) {
                address.addParameter("tuning[]", tabTunings[i]);
            }
        }

        return address;
    }

    public static Address getSearchOptions() {
        return new Address(PAGE.SEARCH);
    }

    public static Address getTabPackList() {
        return new Address(PAGE.TAB_PACKS);
    }

    public static Address login(String login, String password) {
        Address address = new Address(PAGE.LOGIN);
        // Both values must be non-null, since trim() is called on them. Leading and trailing
        // whitespace is removed, including from the password.
        address.addParameter("username", login.trim());
        address.addParameter("password", password.trim());
        return address;
    }

    public static Address register(String login, String password, String email) {
        // Registration posts to the same LOGIN endpoint as login and logout and adds an email;
        // only the parameter set tells them apart.
        Address address = new Address(PAGE.LOGIN);
        address.addParameter("username", login.trim());
        address.addParameter("password", password.trim());
        address.addParameter("email", email.trim());
        return address;
    }

    public static Address logout() {
        return new Address(PAGE.LOGIN);
    }

    public static Address oauthByToken(String token, String social, String refresh_token) {
        Address address = new Address(PAGE.OAUTH);
        address.addParameter("access_token", token);
        address.addParameter("provider", social);
        // The refresh token is optional and is sent only when it is non-null and non-empty.
        if (!TextUtils.isEmpty(refresh_token)) {
            address.addParameter("refresh_token", refresh_token);
        }
        return address;
    }

    public static Address restorePassword(String email) {
        Address address = new Address(PAGE.PASSWORD);
        address.addParameter("email", email);
        return address;
    }

    public static Address loginByRefreshToken(Integer user_id, String refresh_token) {
        Address address = new Address(PAGE.REFRESH);
        // user_id is a boxed Integer, so a null becomes the text null. loginByRefreshToken and
        // updateToken build identical addresses.
        address.addParameter("user_id", String.valueOf(user_id));
        address.addParameter("refresh_token", refresh_token);
        return address;
    }

    public static Address updateToken(Integer user_id, String refresh_token) {
        Address address = new Address(PAGE.REFRESH);
        address.addParameter("user_id", String.valueOf(user_id));
        address.addParameter("refresh_token", refresh_token);
        return address;
    }

    public static Address updateUgCalendar() {
        return new Address(PAGE.UG_SERVER_TIME);
    }

    public static Address refreshOnceNewToken(Integer user_id, String hash, String signature) {
        Address address = new Address(PAGE.REFRESH);
        // This refresh variant sends a hash and signature instead of a refresh token, to the same
        // REFRESH endpoint.
        address.addParameter("user_id", String.valueOf(user_id));
        address.addParameter("hash", hash);
        address.addParameter("signature", signature);
        return address;
    }

    public static Address sendDeviceInfo() {
        // Joins language and country with an underscore, for example en and US giving en_US. If
        // the locale has no country, the result ends in an underscore, such as en_.
        String langUnderScoreCountry = Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry();
        // getRawOffset returns milliseconds and ignores daylight saving, so UTC+2 gives 7200000 /
        // 1000 = 7200 seconds even in summer.
        int gmtTimeZOneOffset = TimeZone.getDefault().getRawOffset() / 1000;

        Address address = new Address(PAGE.STATISTIC_DEVICE);
        address.addParameter("timezone", "" + gmtTimeZOneOffset);
        address.addParameter("language", langUnderScoreCountry);
        return address;
    }

    public static Address sendPushToken() {
        Address address = new Address(PAGE.PUSH_TOKEN);
        // Concatenating with an empty string turns a null token or player id into the literal text
        // null instead of leaving the value missing.
        address.addParameter("push_token", "" + AppUtils.getPushToken());
        address.addParameter("one_signal_player_id", "" + AppUtils.getOneSignalPlayerId());
        return address;
    }

    public static Address sendInstallDate() {
        Address address = new Address(PAGE.STATISTIC_INSTALL);
        // The stored google_user_id defaults to an empty string when absent. Debug builds append
        // debug to it, so a missing id in a debug build is sent as just debug.
        String google_user_id = AppUtils.getApplicationPreferences().getString("google_user_id", "");
        long dateMillis = AppUtils.getFirstInstallDate();
        // The install time is converted from milliseconds to whole seconds by truncation, so 1500
        // ms becomes 1.
        address.addParameter("date_installed", "" + TimeUnit.MILLISECONDS.toSeconds(dateMillis));
        address.addParameter("google_user_id", google_user_id + (HostApplication.getInstance().isDebugBuild() ? "debug" : ""));
        return address;
    }

    public static Address getAppNews() {
        return new Address(PAGE.NEWS);
    }

    public static Address getUgServices() {
        return new Address(PAGE.UG_SERVICES);
    }

    public static Address sendPurchaseTransaction(String jsonUpgrade, String signature, String source) {
        Address address = new Address(PAGE.ANDROID_TRANSACTION);
        // Concatenating with an empty string turns a null purchase or signature into the text
        // null. source is added only when it is non-empty.
        address.addParameter("purchase", jsonUpgrade + "");
        address.addParameter("purchase_signature", signature + "");
        if (!TextUtils.isEmpty(source))
            address.addParameter("source", source + "");
        return address;
    }

    public static Address getFeaturedCollections() {
        String langUnderScoreCountry = Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry();
        Address address = new Address(PAGE.FEATURED_COLLECTIONS);
        // The pro build requests the home category, and other builds request homeExtended.
        // Language uses the same language_country form as sendDeviceInfo.
        address.addParameter("category", HostApplication.getInstance().isTabProApp() ? "home" : "homeExtended");
        address.addParameter("language", langUnderScoreCountry);
        return address;
    }

    public static Address getAllCollections(int page) {
        Address address = new Address(PAGE.ALL_COLLECTIONS);
        // Collections are always ordered by date; only the page number varies.
        address.addParameter("order", "date");
        address.addParameter("page", String.valueOf(page));
        return address;
    }

    public static Address likeSongbook(long id) {
        Address address = new Address(PAGE.SONGBOOK_LIKE);
        address.addParameter("id", String.valueOf(id));
        return address;
    }

    public static Address likeStatusSongbook(long[] id) {
        Address address = new Address(PAGE.SONGBOOK_LIKE);
        for (int i = 0; i < id.length; i++) {
            // Ids are sent as ids[0], ids[1] and so on; an empty array adds nothing.
            address.addParameter("ids" + "[" + i + "]", String.valueOf(id[i]));
        }
        return address;
    }

    public static Address hitSongbook(long id) {
        Address address = new Address(PAGE.SONGBOOK_HIT);
        address.addParameter("id", String.valueOf(id));
        return address;
    }

    public static Address addNewSessionToTab(long tracker_id, long date_start, long date_finish) {
        Address address = new Address(PAGE.PROGRESS_SESSION);
        address.addParameter("tracker_id", String.valueOf(tracker_id));
        // Start and finish are passed as the caller's raw long values, with no conversion or
        // ordering check.
        address.addParameter("date_start", String.valueOf(date_start));
        address.addParameter("date_finish", String.valueOf(date_finish));
        return address;
    }

    public static Address getSessionsForAllTabs(int page, long date) {
        Address address = new Address(PAGE.PROGRESS_SESSION);
        address.addParameter("page", String.valueOf(page));
        address.addParameter("date", String.valueOf(date));
        return address;
    }

    public static Address getSessionsForTab(long tab_id, String tab_access_type, int page) {
        Address address = new Address(PAGE.PROGRESS_TAB_SESSIONS);
        address.addParameter("tab_id", String.valueOf(tab_id));
        // String.valueOf on a null String gives the text null, and there is no public fallback
        // here, unlike getTabInfo.
        address.addParameter("tab_access_type", String.valueOf(tab_access_type));
        address.addParameter("page", String.valueOf(page));

        return address;
    }

    public static Address openNewTracker(long id, String tab_access_type) {
        Address address = new Address(PAGE.PROGRESS_TRACKER);
        address.addParameter("tab_id", String.valueOf(id));
        address.addParameter("tab_access_type", String.valueOf(tab_access_type));
        return address;
    }

    public static Address closeTracker(long id) {
        // Closing identifies the tracker by its own id, while opening uses the tab id and access
        // type.
        Address address = new Address(PAGE.PROGRESS_TRACKER);
        address.addParameter("tracker_id", String.valueOf(id));
        return address;
    }

    public static Address getAllLearningTabs() {
        return new Address(PAGE.PROGRESS_TRACKER);
    }

    public static Address geoIpLocation() {
        // The URL is already absolute, so it goes through createAddressWithoutPrefix rather than a
        // PAGE constant.
        return Address.createAddressWithoutPrefix(GEO_IP_JSON);
    }

    public static Address getUgProducts() {
        return new Address(PAGE.UG_PRODUCTS);
    }

}
