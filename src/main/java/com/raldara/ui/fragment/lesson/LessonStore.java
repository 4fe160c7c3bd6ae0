/*
 * Builds the app's fixed catalogue of guitar lessons once, when the class loads: seven lesson
 * groups in display order, each holding lessons made of titled pages that point at raw resources.
 * The static block calls one factory per group, and each group factory calls its lesson factories
 * in order. Lesson factories that carry clips also register a VideoLesson in the shared
 * sVideoLessons map under the lesson's tag, as a side effect. The group list is then wrapped
 * read-only and indexed by group tag into a read-only map. Several lesson factories return null
 * unless the default locale's language is English, so group contents depend on the locale seen at
 * class load.
 */
package com.raldara.ui.fragment.lesson;

import com.raldara.entity.entities.Lesson;
import com.raldara.entity.entities.LessonGroup;
import com.raldara.entity.entities.VideoLesson;
import com.raldara.tabs.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Used only through static members. Each tag constant names either a group or a lesson, and a
 * lesson's tag is also its key in sVideoLessons.
 */
public final class LessonStore {

    public static final String TAG_COMBINE_LESSON_GROUP = "guitar_basics_lesson_group";
    public static final String TAG_ANATOMY_OF_GUITAR = "anatomy_of_guitar";
    public static final String TAG_BASIC_GUITAR_TERMINOLOGY = "basic_guitar_terminology";

    public static final String TAG_GUITAR_BASICS_REAL_LESSON_GROUP = "guitar_basics_real";
    public static final String TAG_GUITAR_STRING_NAMES = "guitar_string_names";
    public static final String TAG_HOW_TO_HOLD_YOUR_GUITAR = "how_to_hold_your_guitar";

    public static final String TAG_GET_IN_TUNE_LESSON_GROUP = "get_in_tune_lg";
    public static final String TAG_HOW_TO_PICK_A_STRING = "how_to_pick_a_string";
    public static final String TAG_HOW_TO_TUNE_YOUR_GUITAR = "how_to_tune_your_guitar";
    public static final String TAG_ABSOLUTE_BEGINNER_TIPS = "absolute_beginner_tips";
    public static final String TAG_TUNING_TIPS = "tuning_tips";

    public static final String TAG_YOUR_FIRST_CHORDS_LESSON_GROUP = "your_first_chords_lg";
    public static final String TAG_HOW_TO_READ_CHORD_BOXES = "how_to_read_chord_boxes";
    public static final String TAG_OPEN_CHORDS_FOR_BEGINNERS = "open_chords_for_beginners";

    public static final String TAG_YOUR_FIRST_SONG_LESSON_GROUP = "your_first_song_lg";
    public static final String TAG_TACKLING_STRUMMING = "tackling_strumming";
    public static final String TAG_FIRST_SONG = "first_song";

    public static final String TAG_BARRE_CHORDS_LESSON_GROUP = "barre_chords_lg";
    public static final String TAG_YOUR_FIRST_BARRE_CHORD = "your_first_barre_chord";
    public static final String TAG_MAIN_CHORD_PROGRESSIONS = "main_chords_progressions";
    public static final String TAG_TOP_5_PRACTICE_TIPS = "top_5_practice_tips";

    public static final String TAG_READING_TABLATURES_LESSON_GROUP = "reading_tablatures_lg";
    public static final String TAG_READING_GUITAR_TABLATURES = "reading_guitar_tablatures";
    public static final String TAG_PRACTICE_WITH_RIFFS = "practice_with_riffs";
    public static final String TAG_BASIC_TABLATURE_SYMBOLS = "basic_tablature_symbols";
    public static final String TAG_YOUR_FIRST_TAB = "your_first_tab";

    public static final String TAG_FIRST_SOLO_LESSON_GROUP = "first_solo_lg";
    public static final String TAG_FINGER_STRENGTH = "finger_strength";
    public static final String TAG_FIRST_SOLO = "first_solo";
    public static final String TAG_TABS_FOR_BEGINNERS = "tabs_for_beginners";

    /**
     * Keyed by lesson tag, with an entry only for lessons whose factory registers clips; any other
     * tag, including every English-only lesson, gets null from get(). This field must stay
     * declared above the static block: static initializers run in text order, and the puts made
     * during the block would otherwise hit a null field. Calling a public group factory again
     * replaces its entries with new VideoLesson objects.
     */
    public static final Map<String, VideoLesson> sVideoLessons = new HashMap<String, VideoLesson>();

    /**
     * Groups in the order the static block adds them: basics, tuning, first chords, first song,
     * barre chords, tablatures, first solo. The read-only wrapper stops callers from adding or
     * reordering, but the LessonGroup objects inside are the shared instances.
     */
    private static final List<LessonGroup> sLessonGroups;

    /**
     * Holds the same seven group instances as sLessonGroups, looked up by each group's tag field.
     */
    private static final Map<String, LessonGroup> sLessonGroupMap;

    static {
        // The list is filled first and wrapped afterwards, because the final field can be assigned
        // only once and must get the complete list.
        List<LessonGroup> tmpList = new ArrayList<LessonGroup>();

        // These calls also fill sVideoLessons. The locale checks inside them run here, once, so a
        // later change of locale does not rebuild the catalogue.
        tmpList.add(createGuitarBasicsLessonGroup());
        tmpList.add(createGetInTuneLessonGroup());
        tmpList.add(createYourFirstChordLessonGroup());
        tmpList.add(createYourFirstSongLessonGroup());
        tmpList.add(createBarreChordsAndMoreSongsLessonGroup());
        tmpList.add(createReadingTablaturesLessonGroup());
        tmpList.add(createFirstSoloLessonGroup());

        // Wrapped before the map is built, so the loop below iterates the same list callers will
        // see.
        sLessonGroups = Collections.unmodifiableList(tmpList);

        Map<String, LessonGroup> tmpMap = new HashMap<String, LessonGroup>();
        for (LessonGroup lessonGroup : sLessonGroups) {
            // A repeated tag would overwrite the earlier group and leave the map smaller than the
            // list. The seven group tags used here are all distinct, so the map holds seven
            // entries.
            tmpMap.put(lessonGroup.tag, lessonGroup);
        }

        sLessonGroupMap = Collections.unmodifiableMap(tmpMap);
    }

    /**
     * Returns the shared read-only list itself, the same instance on every call.
     */
    public static List<LessonGroup> getLessonGroups() {
        return sLessonGroups;
    }

    /**
     * Looks a group up by its tag, for example TAG_GET_IN_TUNE_LESSON_GROUP; a tag with no group
     * yields null from get().
     */
    public static Map<String, LessonGroup> getLessonGroupMap() {
        return sLessonGroupMap;
    }

    /**
     * The group tag is TAG_GUITAR_BASICS_REAL_LESSON_GROUP, so that is this group's key in
     * sLessonGroupMap. All four lessons are built for every locale and each registers one clip.
     */
    private static LessonGroup createGuitarBasicsLessonGroup() {
        LessonGroup lessonGroup = new LessonGroup(R.string.lesson_group_guitar_basics,
                R.string.lesson_group_guitar_basics_description, R.string.level_absolute_beginner, TAG_GUITAR_BASICS_REAL_LESSON_GROUP);

        Lesson lesson = createAnatomyOfGuitarLesson();
        lessonGroup.addLesson(lesson);

        lesson = createBasicGuitarTerminologyLesson();
        lessonGroup.addLesson(lesson);

        lesson = createGuitarStringNamesLesson();
        lessonGroup.addLesson(lesson);

        lesson = createHowToHoldYourGuitarLesson();
        lessonGroup.addLesson(lesson);

        return lessonGroup;
    }

    /**
     * Public: each call builds fresh LessonGroup and Lesson objects, distinct from those in
     * sLessonGroups, and re-registers its clips in sVideoLessons. Two of its four lessons are
     * English-only, so in other locales addLesson receives null twice.
     */
    public static LessonGroup createGetInTuneLessonGroup() {
        LessonGroup lessonGroup = new LessonGroup(R.string.lesson_group_get_in_tune,
                R.string.lesson_group_get_in_tune_description, R.string.level_absolute_beginner, TAG_GET_IN_TUNE_LESSON_GROUP);

        Lesson lesson = createHowToPickStringLesson();
        lessonGroup.addLesson(lesson);

        lesson = createHowToTuneYourGuitarLesson();
        lessonGroup.addLesson(lesson);

        lesson = createAbsoluteBeginnerTipsLesson();
        lessonGroup.addLesson(lesson);

        lesson = createTuningTipsLesson();
        lessonGroup.addLesson(lesson);

        return lessonGroup;
    }

    /**
     * Both lessons are built for every locale, and both register clips: one for chord boxes and
     * twelve named ones for open chords.
     */
    public static LessonGroup createYourFirstChordLessonGroup() {
        LessonGroup lessonGroup = new LessonGroup(R.string.lesson_group_your_first_chord,
                R.string.lesson_group_your_first_chord_description, R.string.level_beginner, TAG_YOUR_FIRST_CHORDS_LESSON_GROUP);

        Lesson lesson = createHowToReadChordBoxesLesson();
        lessonGroup.addLesson(lesson);

        lesson = createOpenChordsForBeginnersLesson();
        lessonGroup.addLesson(lesson);

        return lessonGroup;
    }

    /**
     * Both lessons are built for every locale. The strumming lesson's key in sVideoLessons is
     * TAG_TACKLING_STRUMMING, and the song lesson adds four named clips.
     */
    public static LessonGroup createYourFirstSongLessonGroup() {
        LessonGroup lessonGroup = new LessonGroup(R.string.lesson_group_your_first_song,
                R.string.lesson_group_your_first_song_description, R.string.level_beginner, TAG_YOUR_FIRST_SONG_LESSON_GROUP);

        Lesson lesson = createStrumLikeProLesson();
        lessonGroup.addLesson(lesson);

        lesson = createFirstSongLesson();
        lessonGroup.addLesson(lesson);

        return lessonGroup;
    }

    /**
     * The middle lesson is English-only, so in other locales addLesson gets null between the
     * barre-chord lesson and the practice-tips lesson.
     */
    public static LessonGroup createBarreChordsAndMoreSongsLessonGroup() {
        LessonGroup lessonGroup = new LessonGroup(R.string.lesson_group_barre_chords_and_more_song,
                R.string.lesson_group_barre_chords_and_more_song_description, R.string.level_beginner, TAG_BARRE_CHORDS_LESSON_GROUP);

        Lesson lesson = createYouFirstBarreChordLesson();
        lessonGroup.addLesson(lesson);

        lesson = createMainChordProgressionsLesson();
        lessonGroup.addLesson(lesson);

        lesson = createTop5PracticeTipsLesson();
        lessonGroup.addLesson(lesson);

        return lessonGroup;
    }

    /**
     * Private and run only from the static block. The first lesson is English-only, the riffs
     * lesson registers no clips, and the symbols lesson registers four named clips.
     */
    private static LessonGroup createReadingTablaturesLessonGroup() {
        LessonGroup lessonGroup = new LessonGroup(R.string.lesson_group_reading_tablatures,
                R.string.lesson_group_reading_tablatures_description, R.string.level_intermediate, TAG_READING_TABLATURES_LESSON_GROUP);

        Lesson lesson = createReadingGuitarTablaturesLesson();
        lessonGroup.addLesson(lesson);

        lesson = createPracticeWithRiffsLesson();
        lessonGroup.addLesson(lesson);

        lesson = createBasicTablatureSymbolsLesson();
        lessonGroup.addLesson(lesson);

        lesson = createYourFirstTabLesson();
        lessonGroup.addLesson(lesson);

        return lessonGroup;
    }

    /**
     * Finger strength is English-only. Of the other two lessons, only the first-solo one registers
     * a clip.
     */
    private static LessonGroup createFirstSoloLessonGroup() {
        LessonGroup lessonGroup = new LessonGroup(R.string.lesson_group_first_solo,
                R.string.lesson_group_first_solo_description, R.string.level_intermediate, TAG_FIRST_SOLO_LESSON_GROUP);

        Lesson lesson = createFingerStrengthLesson();
        lessonGroup.addLesson(lesson);

        lesson = createFirstSoloLesson();
        lessonGroup.addLesson(lesson);

        lesson = createTabsForBeginnersLesson();
        lessonGroup.addLesson(lesson);

        return lessonGroup;
    }

    /**
     * Four pages added in reading order; no other lesson here has more than three. Registers one
     * clip under its own tag.
     */
    private static Lesson createAnatomyOfGuitarLesson() {
        // The third argument is 1 for every lesson built in all locales and 0 for each
        // English-only lesson below.
        Lesson lesson = new Lesson(R.string.anatomy_of_guitar, TAG_ANATOMY_OF_GUITAR, 1);

        Lesson.Page page = new Lesson.Page(R.string.aog_guitar_structure_page_title, R.raw.aog_guitar_structure);
        lesson.addPage(page);

        page = new Lesson.Page(R.string.aog_body_page_title, R.raw.aog_body);
        lesson.addPage(page);

        page = new Lesson.Page(R.string.aog_fretboard_page_title, R.raw.aog_fretboard);
        lesson.addPage(page);

        page = new Lesson.Page(R.string.aog_head_page_title, R.raw.aog_head);
        lesson.addPage(page);

        // The one-argument constructor takes a single clip string. Lessons with several clips use
        // the no-argument constructor plus addVideo instead.
        VideoLesson videoLesson = new VideoLesson("UAwhHZ-0Hrs");
        sVideoLessons.put(TAG_ANATOMY_OF_GUITAR, videoLesson);

        return lesson;
    }

    private static Lesson createBasicGuitarTerminologyLesson() {
        Lesson lesson = new Lesson(R.string.basic_guitar_terminology, TAG_BASIC_GUITAR_TERMINOLOGY, 1);

        // A single page, followed by one clip under TAG_BASIC_GUITAR_TERMINOLOGY.
        Lesson.Page page = new Lesson.Page(R.string.bgt_key_terms_page_title, R.raw.bgt_key_terms);
        lesson.addPage(page);

        VideoLesson videoLesson = new VideoLesson("1cGV2zwrvIc");
        sVideoLessons.put(TAG_BASIC_GUITAR_TERMINOLOGY, videoLesson);

        return lesson;
    }

    private static Lesson createGuitarStringNamesLesson() {
        Lesson lesson = new Lesson(R.string.gsn_guitar_string_names_page_title, TAG_GUITAR_STRING_NAMES, 1);

        Lesson.Page page = new Lesson.Page(R.string.gsn_guitar_strings, R.raw.htyg_guitar_string_names);
        lesson.addPage(page);

        VideoLesson videoLesson = new VideoLesson("By93_ByoefE");
        sVideoLessons.put(TAG_GUITAR_STRING_NAMES, videoLesson);

        return lesson;
    }

    private static Lesson createHowToHoldYourGuitarLesson() {
        Lesson lesson = new Lesson(R.string.how_to_hold_your_guitar, TAG_HOW_TO_HOLD_YOUR_GUITAR, 1);

        // A single page, followed by one clip under TAG_HOW_TO_HOLD_YOUR_GUITAR.
        Lesson.Page page = new Lesson.Page(R.string.hhyg_practices_page_title, R.raw.hhyg_practices);
        lesson.addPage(page);

        VideoLesson videoLesson = new VideoLesson("_gCxIhHLSHw");
        sVideoLessons.put(TAG_HOW_TO_HOLD_YOUR_GUITAR, videoLesson);

        return lesson;
    }

    private static Lesson createHowToPickStringLesson() {
        Lesson lesson = new Lesson(R.string.how_to_pick_a_string, TAG_HOW_TO_PICK_A_STRING, 1);

        // The first lesson of the tuning group; built for every locale, with one clip.
        Lesson.Page page = new Lesson.Page(R.string.hps_picking_string_page_title, R.raw.hps_picking_string);
        lesson.addPage(page);

        VideoLesson videoLesson = new VideoLesson("P3FSHwaQsxw");
        sVideoLessons.put(TAG_HOW_TO_PICK_A_STRING, videoLesson);

        return lesson;
    }

    private static Lesson createHowToTuneYourGuitarLesson() {
        Lesson lesson = new Lesson(R.string.how_to_tune_your_guitar, TAG_HOW_TO_TUNE_YOUR_GUITAR, 1);

        Lesson.Page page = new Lesson.Page(R.string.httyg_tuning_methods, R.raw.httyg_tuning_metods);
        lesson.addPage(page);

        VideoLesson videoLesson = new VideoLesson("hqOsDR2qRBo");
        sVideoLessons.put(TAG_HOW_TO_TUNE_YOUR_GUITAR, videoLesson);

        return lesson;
    }

    /**
     * Returns null whenever the default locale's language is not English, and then builds nothing.
     * Registers no clips in any locale.
     */
    private static Lesson createTuningTipsLesson() {
        // getLanguage() returns the lower-case language code, for example "en" for both en_US and
        // en_GB and "de" for de_DE, so every English region passes this check.
        if (!Locale.getDefault().getLanguage().equalsIgnoreCase("en")) {
            return null;
        }

        Lesson lesson = new Lesson(R.string.tuning_tips, TAG_TUNING_TIPS, 0);

        Lesson.Page page = new Lesson.Page(R.string.tt_tips_page_title, R.raw.tt_tips);
        lesson.addPage(page);

        return lesson;
    }

    /**
     * Same English-only rule as createTuningTipsLesson. The tuning group adds this lesson before
     * the tuning-tips lesson, although the method is defined after it.
     */
    private static Lesson createAbsoluteBeginnerTipsLesson() {
        if (!Locale.getDefault().getLanguage().equalsIgnoreCase("en")) {
            return null;
        }

        Lesson lesson = new Lesson(R.string.absolute_beginner_tips, TAG_ABSOLUTE_BEGINNER_TIPS, 0);

        Lesson.Page page = new Lesson.Page(R.string.ab_tips_page_title, R.raw.ab_tips);
        lesson.addPage(page);

        return lesson;
    }

    /**
     * Two pages: chord boxes first, then the same idea in text form. One clip is registered under
     * the lesson's tag.
     */
    private static Lesson createHowToReadChordBoxesLesson() {
        Lesson lesson = new Lesson(R.string.yfc_how_to_read_page_title, TAG_HOW_TO_READ_CHORD_BOXES, 1);

        Lesson.Page page = new Lesson.Page(R.string.yfc_htrcb_chord_boxes_page_title, R.raw.yfc_htrcb_chord_boxes);
        lesson.addPage(page);

        page = new Lesson.Page(R.string.yfc_htrcb_chord_boxes_in_text_form_page_title, R.raw.yfc_htrcb_chord_boxes_in_text_form);
        lesson.addPage(page);

        VideoLesson videoLesson = new VideoLesson("GgkVhjhHRiI");
        sVideoLessons.put(TAG_HOW_TO_READ_CHORD_BOXES, videoLesson);

        return lesson;
    }

    private static Lesson createOpenChordsForBeginnersLesson() {
        Lesson lesson = new Lesson(R.string.yfc_open_chords_for_beginners, TAG_OPEN_CHORDS_FOR_BEGINNERS, 1);

        Lesson.Page page = new Lesson.Page(R.string.yfc_ocfb_first_open_chords_page_title, R.raw.yfc_ocfb_first_open_chords);
        lesson.addPage(page);

        page = new Lesson.Page(R.string.yfc_ocfb_basic_open_chords_page_title, R.raw.yfc_ocfb_basic_open_chords);
        lesson.addPage(page);

        page = new Lesson.Page(R.string.yfc_ocfb_video_collection_page_title, R.raw.yfc_ocfb_video_collection);
        lesson.addPage(page);

        // The no-argument form is for a lesson with several clips. Each addVideo pairs a string
        // resource naming the clip with its clip string.
        VideoLesson videoLesson = new VideoLesson();

        videoLesson.addVideo(R.string.lesson_video_name_first_open_chord, "WEPKY83ES10");
        videoLesson.addVideo(R.string.lesson_video_name_first_open_chord_a, "Z1MEQIVEwvg");
        videoLesson.addVideo(R.string.lesson_video_name_first_open_chord_am, "HUuQPwB89kQ");
        videoLesson.addVideo(R.string.lesson_video_name_first_open_chord_c, "lvh-oFbW3ZE");
        videoLesson.addVideo(R.string.lesson_video_name_first_open_chord_d, "cR6kdJJqk7E");
        videoLesson.addVideo(R.string.lesson_video_name_first_open_chord_dm, "A4w6vPIFwcM");
        videoLesson.addVideo(R.string.lesson_video_name_first_open_chord_e, "QRsAcT4zRTc");
        videoLesson.addVideo(R.string.lesson_video_name_first_open_chord_em, "Ydx-qREsyRU");
        videoLesson.addVideo(R.string.lesson_video_name_first_open_chord_g, "AOK81H2-CTU");
        videoLesson.addVideo(R.string.lesson_video_name_first_open_chord_strumming_d_a_g, "lp-FIUtuIio");
        videoLesson.addVideo(R.string.lesson_video_name_first_open_chord_strumming_e_a_d, "J6ontwF2JRM");
        videoLesson.addVideo(R.string.lesson_video_name_first_open_chord_strumming_c_am_em, "KF_d1DQ7Qrs");

        // The entry is put only after all twelve clips have been added, under this lesson's tag.
        sVideoLessons.put(TAG_OPEN_CHORDS_FOR_BEGINNERS, videoLesson);

        return lesson;
    }

    private static Lesson createStrumLikeProLesson() {
        // Tagged TAG_TACKLING_STRUMMING, and that tag, not the method name, is its key in
        // sVideoLessons.
        Lesson lesson = new Lesson(R.string.yfs_strumming_for_beginners, TAG_TACKLING_STRUMMING, 1);

        Lesson.Page page = new Lesson.Page(R.string.yfs_strumming_basics_title, R.raw.yfs_strumming_basics);
        lesson.addPage(page);

        VideoLesson videoLesson = new VideoLesson("SH_tNwcdC2Y");
        sVideoLessons.put(TAG_TACKLING_STRUMMING, videoLesson);

        return lesson;
    }

    private static Lesson createFirstSongLesson() {
        Lesson lesson = new Lesson(R.string.yfs_first_song, TAG_FIRST_SONG, 1);

        Lesson.Page page = new Lesson.Page(R.string.yfs_learn_your_first_song_page_title, R.raw.yfs_learn_your_first_song);
        lesson.addPage(page);

        page = new Lesson.Page(R.string.yfs_video_collection_page_title, R.raw.yfs_video_collection);
        lesson.addPage(page);

        // The third page spans two source lines; it is still one addPage call, like the pages
        // before it.
        page = new Lesson.Page(R.string.yfs_15_more_songs_for_beginers_page_title,
                R.raw.yfs_15_more_songs_for_beginners);
        lesson.addPage(page);

        // Four named clips, gathered the same way as in the open-chords lesson.
        VideoLesson videoLesson = new VideoLesson();
        videoLesson.addVideo(R.string.lesson_video_name_first_song_pink_floyd, "217JOBWTolg");
        videoLesson.addVideo(R.string.lesson_video_name_first_song_rock, "ALxRkSHehYM");
        videoLesson.addVideo(R.string.lesson_video_name_first_song_slow, "xhOH5BY7R7c");
        videoLesson.addVideo(R.string.lesson_video_name_first_song_rockabilly, "8OgShERVjRw");

        sVideoLessons.put(TAG_FIRST_SONG, videoLesson);

        return lesson;
    }

    private static Lesson createYouFirstBarreChordLesson() {
        Lesson lesson = new Lesson(R.string.bcms_your_first_barre_chords, TAG_YOUR_FIRST_BARRE_CHORD, 1);

        Lesson.Page page = new Lesson.Page(R.string.bcms_your_first_barre_chords_title, R.raw.bcms_f_chord);
        lesson.addPage(page);

        VideoLesson videoLesson = new VideoLesson("UNC6rXMStAY");
        sVideoLessons.put(TAG_YOUR_FIRST_BARRE_CHORD, videoLesson);

        return lesson;
    }

    /**
     * English-only and without clips; it sits between two lessons that are built for every locale.
     */
    private static Lesson createMainChordProgressionsLesson() {
        if (!Locale.getDefault().getLanguage().equalsIgnoreCase("en")) {
            return null;
        }

        Lesson lesson = new Lesson(R.string.bcms_main_chords_progressions, TAG_MAIN_CHORD_PROGRESSIONS, 0);

        Lesson.Page page = new Lesson.Page(R.string.bcms_main_chords_progressions_title,
                R.raw.bcms_progressions);
        lesson.addPage(page);

        return lesson;
    }

    private static Lesson createTop5PracticeTipsLesson() {
        // Built for every locale, with one page and one clip under TAG_TOP_5_PRACTICE_TIPS.
        Lesson lesson = new Lesson(R.string.bcms_top_5_practice_tips, TAG_TOP_5_PRACTICE_TIPS, 1);

        Lesson.Page page = new Lesson.Page(R.string.bcms_top_5_practice_tips_title, R.raw.bcms_tips);
        lesson.addPage(page);

        VideoLesson videoLesson = new VideoLesson("P_WUIGGDqLk");
        sVideoLessons.put(TAG_TOP_5_PRACTICE_TIPS, videoLesson);

        return lesson;
    }

    /**
     * Three pages and no clips, built only when the default language is English.
     */
    private static Lesson createReadingGuitarTablaturesLesson() {
        if (!Locale.getDefault().getLanguage().equalsIgnoreCase("en")) {
            return null;
        }

        Lesson lesson = new Lesson(R.string.rt_reading_guitar_tablatures, TAG_READING_GUITAR_TABLATURES, 0);

        Lesson.Page page = new Lesson.Page(R.string.rt_tablatures_title, R.raw.rt_tablatures);
        lesson.addPage(page);

        page = new Lesson.Page(R.string.rt_simple_riffs_title, R.raw.rt_simple_riffs);
        lesson.addPage(page);

        page = new Lesson.Page(R.string.rt_the_advanced_bit_of_a_lesson_title,
                R.raw.rt_the_advanced_bit_of_a_lesson);
        lesson.addPage(page);

        return lesson;
    }

    /**
     * Built for every locale but registers no clips, so sVideoLessons has no entry for
     * TAG_PRACTICE_WITH_RIFFS.
     */
    private static Lesson createPracticeWithRiffsLesson() {
        Lesson lesson = new Lesson(R.string.pwr_practice_with_riffs, TAG_PRACTICE_WITH_RIFFS, 1);

        Lesson.Page page = new Lesson.Page(R.string.pwr_short_riffs_title, R.raw.pwr_short_riffs);
        lesson.addPage(page);

        return lesson;
    }

    private static Lesson createBasicTablatureSymbolsLesson() {
        Lesson lesson = new Lesson(R.string.bts_basic_tablature_symbols, TAG_BASIC_TABLATURE_SYMBOLS, 1);

        Lesson.Page page = new Lesson.Page(R.string.bts_symbols_title, R.raw.bts_symbols);
        lesson.addPage(page);

        // Four named clips for this lesson's single symbols page.
        VideoLesson videoLesson = new VideoLesson();
        videoLesson.addVideo(R.string.lesson_video_name_basic_tablature_symbols_hammerons, "vxBw_NaKnZs");
        videoLesson.addVideo(R.string.lesson_video_name_basic_tablature_symbols_pulloffs, "zVRTqbQRsGQ");
        videoLesson.addVideo(R.string.lesson_video_name_basic_tablature_symbols_brv, "I6WyVTd4KOU");
        videoLesson.addVideo(R.string.lesson_video_name_basic_tablature_symbols_slidings, "v8NFp3DQtM0");
        sVideoLessons.put(TAG_BASIC_TABLATURE_SYMBOLS, videoLesson);

        return lesson;
    }

    private static Lesson createYourFirstTabLesson() {
        // Built for every locale; one page and one clip under TAG_YOUR_FIRST_TAB.
        Lesson lesson = new Lesson(R.string.yft_your_first_tab, TAG_YOUR_FIRST_TAB, 1);

        Lesson.Page page = new Lesson.Page(R.string.yft_tab_title, R.raw.yft_tab);
        lesson.addPage(page);

        VideoLesson videoLesson = new VideoLesson("NU9JoFKlaZ0");
        sVideoLessons.put(TAG_YOUR_FIRST_TAB, videoLesson);

        return lesson;
    }

    /**
     * English-only: in any other language it returns null before creating any object.
     */
    private static Lesson createFingerStrengthLesson() {
        if (!Locale.getDefault().getLanguage().equalsIgnoreCase("en")) {
            return null;
        }

        Lesson lesson = new Lesson(R.string.gptfs_finger_strength, TAG_FINGER_STRENGTH, 0);

        Lesson.Page page = new Lesson.Page(R.string.gptfs_finger_strength_title, R.raw.gptfs_exercises);
        lesson.addPage(page);

        return lesson;
    }

    private static Lesson createFirstSoloLesson() {
        // The only lesson of the first-solo group that registers a clip.
        Lesson lesson = new Lesson(R.string.gptfs_first_solo, TAG_FIRST_SOLO, 1);

        Lesson.Page page = new Lesson.Page(R.string.gptfs_first_solo_title, R.raw.gptfs_first_solo);
        lesson.addPage(page);

        VideoLesson videoLesson = new VideoLesson("hTWKbfoikeg");
        sVideoLessons.put(TAG_FIRST_SOLO, videoLesson);

        return lesson;
    }

    /**
     * The last lesson of the last group; built for every locale but registers no clips.
     */
    private static Lesson createTabsForBeginnersLesson() {
        Lesson lesson = new Lesson(R.string.gptfs_tabs_for_beginners, TAG_TABS_FOR_BEGINNERS, 1);

        Lesson.Page page = new Lesson.Page(R.string.gptfs_tabs_for_beginners_title, R.raw.gptfs_tabs);
        lesson.addPage(page);

        return lesson;
    }
}
