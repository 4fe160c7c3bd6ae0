/*
 * Lists the API endpoint paths, one enum constant per path, and each constant overrides toString
 * to return its path. Address(PAGE) appends that string to the API_URL after any redirect, so the
 * request path comes from toString, not from the constant's name. Paths begin with a slash because
 * Address adds no separator of its own.
 */
package com.raldara.rest.api.url;

/**
 * name() and valueOf still use constant names such as ALL_FAVORITE_TABS; only toString gives the
 * path, so valueOf cannot turn a path back into a constant.
 */
public enum PAGE {
    REFRESH {
        @Override
        public String toString() {
            return "/auth/refresh";
        }
    },
    /* Userprofile and Library */
    ALL_FAVORITE_TABS {
        @Override
        public String toString() {
            return "/list/myTab";
        }
    },
    /**
     * The library list paths, here and in the neighbouring constants, all sit under /list, each
     * with its own final segment.
     */
    ALL_PERSONAL_TABS {
        @Override
        public String toString() {
            return "/list/personal";
        }
    },
    ALL_FAVORITE_PRO_TABS {
        @Override
        public String toString() {
            return "/list/tabPro";
        }
    },
    /**
     * COMMENT_LIKE and COMMENT_DISLIKE extend this constant's /tab/comment path with one more
     * segment.
     */
    COMMENTS {
        @Override
        public String toString() {
            return "/tab/comment";
        }
    },
    COMMENT_LIKE {
        @Override
        public String toString() {
            return "/tab/comment/like";
        }
    },
    COMMENT_DISLIKE {
        @Override
        public String toString() {
            return "/tab/comment/dislike";
        }
    },
    TECHNIQUES {
        @Override
        public String toString() {
            return "/list/guitar/technique";
        }
    },
    /**
     * TAB_VIDEOS through USER_VIDEOS share the /video prefix and differ in the segments after it.
     */
    TAB_VIDEOS {
        @Override
        public String toString() {
            return "/video/tab";
        }
    },
    VIDEO_LIKES {
        @Override
        public String toString() {
            return "/video/like";
        }
    },
    VIDEO_VIEW {
        @Override
        public String toString() {
            return "/video/view";
        }
    },
    VIMEO_VIDEOS {
        @Override
        public String toString() {
            return "/video/my/vimeo";
        }
    },
    USER_VIDEOS {
        @Override
        public String toString() {
            return "/video/user";
        }
    },
    TAB_TECHNIQUES {
        @Override
        public String toString() {
            return "/tab/technique";
        }
    },
    /**
     * Returns the same path as PROGRESS_TRACKER, so Address objects built from the two constants
     * with no parameters compare equal and share a cache key.
     */
    LEARNING_TRACKER{
        @Override
        public String toString() {
            return "/list/learning/tracker";
        }
    },
    CAN_PLAY_TABS {
        @Override
        public String toString() {
            return "/list/canPlay";
        }
    },
    PLAY_LATER_TABS {
        @Override
        public String toString() {
            return "/list/playLater";
        }
    },
    CAN_PLAY_CHORDS {
        @Override
        public String toString() {
            return "/list/chord/library";
        }
    },
    TAB_INFO {
        @Override
        public String toString() {
            return "/tab/info";
        }
    },
    ALL_PLAYLIST {
        @Override
        public String toString() {
            return "/list/songbook/collection";
        }
    },
    PLAYLIST_TABS {
        @Override
        public String toString() {
            return "/list/songbook/tab";
        }
    },
    HISTORY {
        @Override
        public String toString() {
            return "/list/history";
        }
    },

    /**
     * TAB_SETTINGS, TAB_TRACK and ACCOUNT_SETTINGS share the /setting prefix and differ only in
     * the last segment.
     */
    TAB_SETTINGS{
        @Override
        public String toString() {
            return "/setting/tab";
        }
    },
    TAB_TRACK {
        @Override
        public String toString() {
            return "/setting/track";
        }
    },
    ACCOUNT_SETTINGS {
        @Override
        public String toString() {
            return "/setting/user";
        }
    },


    APPLICATURE {
        @Override
        public String toString() {
            return "/tab/applicature";
        }
    },
    TAB_PRO_BROTHER {
        @Override
        public String toString() {
            return "/tab/tabProBrother";
        }
    },
    EXPLORE_TABS {
        @Override
        public String toString() {
            return "/tab/explore";
        }
    },
    EXPLORE_VIDEOS {
        @Override
        public String toString() {
            return "/video/explore";
        }
    },
    RANDOM {
        @Override
        public String toString() {
            return "/tab/random";
        }
    },

    RATING {
        @Override
        public String toString() {
            return "/tab/rating";
        }
    },
    SUGGESTION {
        @Override
        public String toString() {
            return "/tab/suggestion";
        }
    },
    SEARCH {
        @Override
        public String toString() {
            return "/tab/search";
        }
    },

    TAB_PACKS {
        @Override
        public String toString() {
            return "/tab/list/tabPack";
        }
    },

    // Auth
    LOGIN {
        // LOGIN, OAUTH and PASSWORD, like REFRESH at the top, sit under /auth.
        @Override
        public String toString() {
            return "/auth/login";
        }
    },
    OAUTH {
        @Override
        public String toString() {
            return "/auth/oauth";
        }
    },
    PASSWORD {
        @Override
        public String toString() {
            return "/auth/password";
        }
    },

    // statistics
    STATISTIC_DEVICE {
        @Override
        public String toString() {
            return "/statistic/device";
        }
    },
    STATISTIC_INSTALL {
        @Override
        public String toString() {
            return "/statistic/android/install";
        }
    },


    // push
    PUSH_TOKEN {
        @Override
        public String toString() {
            return "/push/androidToken";
        }
    },

    // app
    NEWS {
        @Override
        public String toString() {
            return "/app/news";
        }
    },

    /**
     * Its path, /common/hello, does not follow the constant name; the only link between them is
     * this toString.
     */
    UG_SERVER_TIME {
        @Override
        public String toString() {
            return "/common/hello";
        }
    },
    UG_SERVICES {
        @Override
        public String toString() {
            return "/purchase/service/access";
        }
    },

    ANDROID_TRANSACTION{
        @Override
        public String toString() {
            return "/purchase/transaction/android";
        }
    },
    /**
     * ALL_COLLECTIONS, FEATURED_COLLECTIONS, SONGBOOK_LIKE and SONGBOOK_HIT sit under
     * /list/songbook, next to ALL_PLAYLIST and PLAYLIST_TABS above.
     */
    ALL_COLLECTIONS{
        @Override
        public String toString() {
            return "/list/songbook/explore";
        }
    },
    FEATURED_COLLECTIONS{
        @Override
        public String toString() {
            return "/list/songbook/featured";
        }
    },
    SONGBOOK_LIKE{
        @Override
        public String toString() {
            return "/list/songbook/like";
        }
    },

    SONGBOOK_HIT{
        @Override
        public String toString() {
            return "/list/songbook/hit";
        }
    },

    /**
     * PROGRESS_SESSION and PROGRESS_TAB_SESSIONS sit next to the tracker path under
     * /list/learning.
     */
    PROGRESS_SESSION{
        @Override
        public String toString() {
            return "/list/learning/session";
        }
    },

    PROGRESS_TAB_SESSIONS{
        @Override
        public String toString() {
            return "/list/learning/tab";
        }
    },

    /**
     * Same path as LEARNING_TRACKER; the two constants differ only by name.
     */
    PROGRESS_TRACKER{
        @Override
        public String toString() {
            return "/list/learning/tracker";
        }
    },


    // a/b tests
    AB_TESTS{
        @Override
        public String toString() {
            return "/app/ab/test";
        }
    },

    // UG Products
    UG_PRODUCTS {
        @Override
        public String toString() {
            return "/purchase/product";
        }
    },
}
