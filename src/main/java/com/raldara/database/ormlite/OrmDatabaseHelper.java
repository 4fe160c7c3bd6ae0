/*
 * Opens the app's SQLite database through ORMLite, creates its tables on first run, and brings an
 * older schema up to date when the stored version is lower than the one passed to the constructor.
 * onCreate builds every entity table in one pass. onUpgrade runs each version block whose
 * condition matches the old version, in source order, mixing drop-and-recreate steps with raw
 * ALTER statements. Callers reach the tables through getters that build each DAO on first use and
 * keep it in a field until close clears it. Two helpers store per-table refresh timestamps in the
 * application preferences, keyed by class name.
 */
package com.raldara.database.ormlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.raldara.billing.Purchase;
import com.raldara.billing.SkuDetails;
import com.raldara.billing.UgService;
import com.raldara.database.ormlite.dao.CanPlayChordsDAO;
import com.raldara.database.ormlite.dao.CanPlayTabsDAO;
import com.raldara.database.ormlite.dao.ChordsApplicaturesDAO;
import com.raldara.database.ormlite.dao.CoversDAO;
import com.raldara.database.ormlite.dao.FavoriteTabsDAO;
import com.raldara.database.ormlite.dao.FeaturedSongbooksDAO;
import com.raldara.database.ormlite.dao.FreemiumProgressSessionDAO;
import com.raldara.database.ormlite.dao.FreemiumProgressTabDAO;
import com.raldara.database.ormlite.dao.HistoryTabsDAO;
import com.raldara.database.ormlite.dao.LearningTabDao;
import com.raldara.database.ormlite.dao.LoggedTasksDAO;
import com.raldara.database.ormlite.dao.NewTabSettingsDAO;
import com.raldara.database.ormlite.dao.NewsDAO;
import com.raldara.database.ormlite.dao.PersonalTabsDAO;
import com.raldara.database.ormlite.dao.PlayLaterTabsDAO;
import com.raldara.database.ormlite.dao.PlaylistDAO;
import com.raldara.database.ormlite.dao.PlaylistTabsDAO;
import com.raldara.database.ormlite.dao.PurchaseDAO;
import com.raldara.database.ormlite.dao.RecommendedTabsDAO;
import com.raldara.database.ormlite.dao.ServerResponseCacheDAO;
import com.raldara.database.ormlite.dao.SessionDao;
import com.raldara.database.ormlite.dao.SkuDetailsDAO;
import com.raldara.database.ormlite.dao.TabSettingsDAO;
import com.raldara.database.ormlite.dao.TechniquesDAO;
import com.raldara.database.ormlite.dao.TracksSettingsDAO;
import com.raldara.database.ormlite.dao.TtestTabsDAO;
import com.raldara.database.ormlite.dao.UgServiceDAO;
import com.raldara.database.ormlite.dao.VideoDAO;
import com.raldara.database.ormlite.dao.VideoExploreDAO;
import com.raldara.database.ormlite.dao.VimeoFileUrlDAO;
import com.raldara.database.ormlite.dao.YoutubeTabVideoDAO;
import com.raldara.entity.CanPlayChordDbItem;
import com.raldara.entity.CanPlayTabDbItem;
import com.raldara.entity.ChordApplicatureDbItem;
import com.raldara.entity.CoverDbItem;
import com.raldara.entity.FavoriteTabDbItem;
import com.raldara.entity.HistoryTabDbItem;
import com.raldara.entity.LearningTabDbItem;
import com.raldara.entity.LoggedTasksDbItem;
import com.raldara.entity.NewTabSettings;
import com.raldara.entity.NewsDbItem;
import com.raldara.entity.PersonalTabDbItem;
import com.raldara.entity.PlayLaterTabDbItem;
import com.raldara.entity.PlaylistTabDbItem;
import com.raldara.entity.RecommendedTabDbItem;
import com.raldara.entity.SessionDbItem;
import com.raldara.entity.TabSettings;
import com.raldara.entity.TechniqueDbItem;
import com.raldara.entity.TestTabDbItem;
import com.raldara.entity.TracksSettings;
import com.raldara.entity.VideoExploreItem;
import com.raldara.entity.VideoMyItem;
import com.raldara.entity.VimeoFileUrlDbItem;
import com.raldara.entity.YoutubeVideoItem;
import com.raldara.entity.entities.FeaturedSongbook;
import com.raldara.entity.entities.Playlist;
import com.raldara.entity.progress.freemium.FreemiumProgressSessionDbItem;
import com.raldara.entity.progress.freemium.FreemiumProgressTabDbItem;
import com.raldara.rest.api.ServerResponse;
import com.raldara.utils.AppUtils;

import java.sql.SQLException;

/**
 * OrmLiteSqliteOpenHelper forwards the platform's create and upgrade callbacks to the two
 * overrides below and passes them a ConnectionSource, which TableUtils and every DAO here use to
 * reach the same database.
 */
public class OrmDatabaseHelper extends OrmLiteSqliteOpenHelper {

	private static final String TAG = OrmDatabaseHelper.class.getSimpleName();

	/**
	 * SQLiteOpenHelper compares this number with the version stored in the database file. If it is
	 * higher, onUpgrade runs with the stored value as oldVer. Raising it for a schema change needs
	 * a matching oldVer block in onUpgrade and the same table in onCreate, so new installs and
	 * upgraded installs end up with the same tables.
	 */
	private static final int DATABASE_VERSION = 41;
	/**
	 * The helper opens the database file by this name, so a different name would open a different,
	 * empty database and leave the old file unused.
	 */
	public static final String DATABASE_NAME = "raldara.db";

	/**
	 * Each DAO field stays null until its getter first builds it. Later calls reuse the cached
	 * instance, and close sets many of these fields back to null.
	 */
	private LearningTabDao learningTabDao = null;
	private PlayLaterTabsDAO playLaterTabsDAO = null;
	private SessionDao sessionDao = null;
	private TechniquesDAO techniquesDAO = null;
	private VideoExploreDAO videoExploreDao = null;
	private VideoDAO videoDao = null;
	private FavoriteTabsDAO favoritesDao = null;
	private PersonalTabsDAO personalTabsDAO = null;
	private CanPlayTabsDAO canPlayDao = null;
	private CanPlayChordsDAO canPlayChordsDAO = null;
	private LoggedTasksDAO loggedTasksDAO = null;
	private PlaylistDAO playlistDAO = null;
	private PlaylistTabsDAO playlistTabsDAO = null;
	private HistoryTabsDAO historyTabsDAO = null;
	private TabSettingsDAO tabSettingsDAO = null;
	private NewTabSettingsDAO newTabSettingsDAO = null;
	private TracksSettingsDAO tracksSettingsDAO = null;
	private ChordsApplicaturesDAO chordsApplicaturesDAO = null;
	private NewsDAO newsDAO = null;
	private PurchaseDAO purchaseDAO = null;
	private UgServiceDAO ugServiceDAO = null;
	private SkuDetailsDAO skuDetailsDAO = null;
	private RecommendedTabsDAO recommendedTabsDAO = null;
	private CoversDAO coversDAO = null;
	private VimeoFileUrlDAO vimeoFileUrlDAO = null;
	private FeaturedSongbooksDAO featuredSongbooksDAO = null;
	private YoutubeTabVideoDAO youtubeTabVideoDAO = null;
	private FreemiumProgressSessionDAO freemiumProgressSessionDAO = null;
	private FreemiumProgressTabDAO freemiumProgressTabDAO = null;
	private ServerResponseCacheDAO serverResponseCacheDAO = null;
	private TtestTabsDAO testTabsDAO = null;

	public OrmDatabaseHelper(Context context) {
		// The null argument is the cursor factory, so the platform uses its default cursors.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Runs only when the database file has no schema yet, that is, on a fresh install. It creates
	 * all 31 tables at once, and onUpgrade is not called in that case, so each table added in an
	 * upgrade block must also be listed here.
	 */
	@Override
	public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
		try {
			// createTable fails if the table already exists. That cannot happen here because the
			// platform calls onCreate only for a new, empty database.
			TableUtils.createTable(connectionSource, FavoriteTabDbItem.class);
			TableUtils.createTable(connectionSource, PersonalTabDbItem.class);
			TableUtils.createTable(connectionSource, LoggedTasksDbItem.class);
			TableUtils.createTable(connectionSource, Playlist.class);
			TableUtils.createTable(connectionSource, PlaylistTabDbItem.class);
			TableUtils.createTable(connectionSource, HistoryTabDbItem.class);
			TableUtils.createTable(connectionSource, TabSettings.class);
			TableUtils.createTable(connectionSource, ChordApplicatureDbItem.class);
			TableUtils.createTable(connectionSource, NewsDbItem.class);
			TableUtils.createTable(connectionSource, Purchase.class);
			TableUtils.createTable(connectionSource, UgService.class);
			TableUtils.createTable(connectionSource, SkuDetails.class);
			TableUtils.createTable(connectionSource, NewTabSettings.class);
			TableUtils.createTable(connectionSource, TracksSettings.class);
			TableUtils.createTable(connectionSource, RecommendedTabDbItem.class);
			TableUtils.createTable(connectionSource, CanPlayTabDbItem.class);
			TableUtils.createTable(connectionSource, CanPlayChordDbItem.class);
			TableUtils.createTable(connectionSource, VideoMyItem.class);
			TableUtils.createTable(connectionSource, TechniqueDbItem.class);
			TableUtils.createTable(connectionSource, CoverDbItem.class);
			TableUtils.createTable(connectionSource, FeaturedSongbook.class);
			TableUtils.createTable(connectionSource, YoutubeVideoItem.class);
			TableUtils.createTable(connectionSource, FreemiumProgressSessionDbItem.class);
			TableUtils.createTable(connectionSource, FreemiumProgressTabDbItem.class);
			TableUtils.createTable(connectionSource, VimeoFileUrlDbItem.class);
			TableUtils.createTable(connectionSource, LearningTabDbItem.class);
			TableUtils.createTable(connectionSource, SessionDbItem.class);
			TableUtils.createTable(connectionSource, PlayLaterTabDbItem.class);
			TableUtils.createTable(connectionSource, VideoExploreItem.class);
			TableUtils.createTable(connectionSource, ServerResponse.class);
			TableUtils.createTable(connectionSource, TestTabDbItem.class);
		} catch (SQLException e) {
			// Wrapping the checked SQLException makes a failed table creation an unchecked error
			// thrown out of database opening, rather than leaving a half-built schema unnoticed.
			throw new RuntimeException(e);
		}

	}

	/**
	 * Each block tests oldVer on its own, and the blocks run top to bottom, so an old install runs
	 * every later step in order. For example, oldVer 20 with newVer 41 skips every block up to and
	 * including oldVer < 20, then runs the blocks for 21, 22, 24, 25, 26 (<= 26), 29 (<= 29), 40
	 * and 41. newVer is not read; the target is the current code's schema.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVer, int newVer) {

		try {
			// Tables that did not exist in the old schema are created outright. Tables whose
			// layout changed are dropped and recreated, which throws away their rows.
			if (oldVer < 2) {
				TableUtils.createTable(connectionSource, TabSettings.class);
			}

			if (oldVer < 3) {
				TableUtils.createTable(connectionSource, ChordApplicatureDbItem.class);
			}
			if (oldVer < 4) {
				TableUtils.createTable(connectionSource, NewsDbItem.class);
			}

			if (oldVer < 6) {
				TableUtils.createTable(connectionSource, NewTabSettings.class);
				TableUtils.createTable(connectionSource, TracksSettings.class);
			}
			if (oldVer < 7) {
				TableUtils.createTable(connectionSource, Purchase.class);
				TableUtils.createTable(connectionSource, UgService.class);
				TableUtils.createTable(connectionSource, SkuDetails.class);
			}
			if (oldVer < 9) {
				// The true argument tells ORMLite to ignore drop errors, so a missing table does
				// not abort the upgrade before the createTable that follows.
				TableUtils.dropTable(connectionSource, SkuDetails.class, true);
				TableUtils.createTable(connectionSource, SkuDetails.class);
			}

			if (oldVer < 10) {
				// The version-10 step rebuilds the playlist-tab, favorites and history tables from
				// their current entity classes, so any rows saved under the older layout are lost.
				TableUtils.dropTable(connectionSource, PlaylistTabDbItem.class, true);
				TableUtils.createTable(connectionSource, PlaylistTabDbItem.class);
				TableUtils.dropTable(connectionSource, FavoriteTabDbItem.class, true);
				TableUtils.createTable(connectionSource, FavoriteTabDbItem.class);
				TableUtils.dropTable(connectionSource, HistoryTabDbItem.class, true);
				TableUtils.createTable(connectionSource, HistoryTabDbItem.class);
			}

			if (oldVer < 11) {
				TableUtils.createTable(connectionSource, RecommendedTabDbItem.class);
			}
			if (oldVer < 12) {
				TableUtils.createTable(connectionSource, CoverDbItem.class);
				TableUtils.createTable(connectionSource, FeaturedSongbook.class);
			}
			if (oldVer < 14) {
				// All five tables are dropped before any is recreated. Each createTable then runs
				// against a name that no longer exists, so it cannot fail because the table is
				// already there.
				TableUtils.dropTable(connectionSource, CanPlayTabDbItem.class, true);
				TableUtils.dropTable(connectionSource, CanPlayChordDbItem.class, true);
				TableUtils.dropTable(connectionSource, VideoMyItem.class, true);
				TableUtils.dropTable(connectionSource, TechniqueDbItem.class, true);
				TableUtils.dropTable(connectionSource, YoutubeVideoItem.class, true);

				TableUtils.createTable(connectionSource, CanPlayTabDbItem.class);
				TableUtils.createTable(connectionSource, CanPlayChordDbItem.class);
				TableUtils.createTable(connectionSource, VideoMyItem.class);
				TableUtils.createTable(connectionSource, TechniqueDbItem.class);
				TableUtils.createTable(connectionSource, YoutubeVideoItem.class);
			}
			if (oldVer < 15) {
				// An install at version 13 runs this step and the ones for 14 and 16, so the
				// can-play chord table is dropped and recreated three times in one upgrade. It
				// ends empty, with the current schema.
				TableUtils.dropTable(connectionSource, CanPlayChordDbItem.class, true);
				TableUtils.createTable(connectionSource, CanPlayChordDbItem.class);
			}

			if (oldVer < 16) {
				TableUtils.dropTable(connectionSource, CanPlayTabDbItem.class, true);
				TableUtils.createTable(connectionSource, CanPlayTabDbItem.class);
				TableUtils.dropTable(connectionSource, CanPlayChordDbItem.class, true);
				TableUtils.createTable(connectionSource, CanPlayChordDbItem.class);
				TableUtils.createTable(connectionSource, FreemiumProgressSessionDbItem.class);
				TableUtils.createTable(connectionSource, FreemiumProgressTabDbItem.class);
			}

			if (oldVer < 17) {
				TableUtils.createTable(connectionSource, VimeoFileUrlDbItem.class);
			}

			if (oldVer < 18) {
				TableUtils.dropTable(connectionSource, TechniqueDbItem.class, true);
				TableUtils.createTable(connectionSource, TechniqueDbItem.class);
			}

			if (oldVer < 19) {
				TableUtils.createTable(connectionSource, ServerResponse.class);
			}

			if (oldVer < 20) {
				// Four new tables are created here, and only the VideoMyItem table is rebuilt. Its
				// earlier rebuild under oldVer < 14 means an install older than 14 recreates it
				// twice.
				TableUtils.createTable(connectionSource, LearningTabDbItem.class);
				TableUtils.createTable(connectionSource, SessionDbItem.class);
				TableUtils.createTable(connectionSource, PlayLaterTabDbItem.class);
				TableUtils.createTable(connectionSource, VideoExploreItem.class);
				TableUtils.dropTable(connectionSource, VideoMyItem.class, true);
				TableUtils.createTable(connectionSource, VideoMyItem.class);
			}

			if (oldVer < 21) {
			    // Unlike the executeAlter blocks, these three statements share one try. If the
			    // first ALTER throws, for example because the column already exists, the other two
			    // are skipped and the catch only logs it.
			    try {
                    // A raw statement through the favorites DAO runs on the shared connection, so
                    // it can alter any table, not only the one that DAO maps.
                    getFavoriteTabsDAO().executeRaw("ALTER TABLE favorites_descriptors ADD COLUMN videosCount INTEGER;");
                    getFavoriteTabsDAO().executeRaw("ALTER TABLE favorites_descriptors ADD COLUMN strummingJson LONGVARCHAR ;");
                    getFavoriteTabsDAO().executeRaw("ALTER TABLE favorites_descriptors ADD COLUMN versions LONGVARCHAR ;");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Each statement runs on its own, so a column that already exists on one table does
            // not stop the later statements in this block.
            if (oldVer < 22) {
                // Because executeAlter catches its own errors, this outer try catches nothing from
                // these calls. It would only see a failure thrown outside them.
                try {
                    executeAlter("ALTER TABLE learning_descriptors ADD COLUMN videosCount INTEGER;");
                    executeAlter("ALTER TABLE learning_descriptors ADD COLUMN strummingJson LONGVARCHAR ;");
                    executeAlter("ALTER TABLE learning_descriptors ADD COLUMN versions LONGVARCHAR ;");

                    executeAlter("ALTER TABLE play_later_descriptors ADD COLUMN videosCount INTEGER;");
                    executeAlter("ALTER TABLE play_later_descriptors ADD COLUMN strummingJson LONGVARCHAR ;");
                    executeAlter("ALTER TABLE play_later_descriptors ADD COLUMN versions LONGVARCHAR ;");

                    executeAlter("ALTER TABLE playlists_descriptors ADD COLUMN videosCount INTEGER;");
                    executeAlter("ALTER TABLE playlists_descriptors ADD COLUMN strummingJson LONGVARCHAR ;");
                    executeAlter("ALTER TABLE playlists_descriptors ADD COLUMN versions LONGVARCHAR ;");

                    executeAlter("ALTER TABLE canplay_descriptors ADD COLUMN videosCount INTEGER;");
                    executeAlter("ALTER TABLE canplay_descriptors ADD COLUMN strummingJson LONGVARCHAR ;");
                    executeAlter("ALTER TABLE canplay_descriptors ADD COLUMN versions LONGVARCHAR ;");

                    executeAlter("ALTER TABLE history_descriptors ADD COLUMN videosCount INTEGER;");
                    executeAlter("ALTER TABLE history_descriptors ADD COLUMN strummingJson LONGVARCHAR ;");
                    executeAlter("ALTER TABLE history_descriptors ADD COLUMN versions LONGVARCHAR ;");

                    executeAlter("ALTER TABLE recommended_descriptors ADD COLUMN videosCount INTEGER;");
                    executeAlter("ALTER TABLE recommended_descriptors ADD COLUMN strummingJson LONGVARCHAR ;");
                    executeAlter("ALTER TABLE recommended_descriptors ADD COLUMN versions LONGVARCHAR ;");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // There is no separate step for oldVer 22 or 23; installs at those versions run this
            // block together with every later one.
            if (oldVer < 24){
			    try{
                    // The same preset_id column is added to each of the seven descriptor tables
                    // named below, one statement per table, and each statement succeeds or fails
                    // on its own.
                    executeAlter("ALTER TABLE favorites_descriptors ADD COLUMN preset_id INTEGER;");
                    executeAlter("ALTER TABLE playlists_descriptors ADD COLUMN preset_id INTEGER;");
                    executeAlter("ALTER TABLE learning_descriptors ADD COLUMN preset_id INTEGER;");
                    executeAlter("ALTER TABLE play_later_descriptors ADD COLUMN preset_id INTEGER;");
                    executeAlter("ALTER TABLE canplay_descriptors ADD COLUMN preset_id INTEGER;");
                    executeAlter("ALTER TABLE history_descriptors ADD COLUMN preset_id INTEGER;");
                    executeAlter("ALTER TABLE recommended_descriptors ADD COLUMN preset_id INTEGER;");
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            if (oldVer < 25) {
                // Runs before the later ALTER blocks, so in one upgrade pass the tables created
                // here and in earlier blocks exist when the ALTER statements below run.
                TableUtils.createTable(connectionSource, PersonalTabDbItem.class);
            }

            // oldVer <= 26 matches the same versions as oldVer < 27, so this step also runs for an
            // install already at 26.
            if (oldVer <= 26) {
                try {
                    // Runs through the playlist DAO rather than executeAlter, so a failure here is
                    // caught and logged by the surrounding try.
                    getPlaylistDAO().executeRaw("ALTER TABLE playlists ADD COLUMN description LONGVARCHAR;");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // oldVer <= 29 is the same as oldVer < 30. This adds tonality_name to eight descriptor
            // tables, including personal_descriptors, which the preset_id step above does not
            // touch.
            if (oldVer<= 29){
                try{
                    executeAlter("ALTER TABLE favorites_descriptors ADD COLUMN tonality_name LONGVARCHAR;");
                    executeAlter("ALTER TABLE personal_descriptors ADD COLUMN tonality_name LONGVARCHAR;");
                    executeAlter("ALTER TABLE playlists_descriptors ADD COLUMN tonality_name LONGVARCHAR;");
                    executeAlter("ALTER TABLE learning_descriptors ADD COLUMN tonality_name LONGVARCHAR;");
                    executeAlter("ALTER TABLE play_later_descriptors ADD COLUMN tonality_name LONGVARCHAR;");
                    executeAlter("ALTER TABLE canplay_descriptors ADD COLUMN tonality_name LONGVARCHAR;");
                    executeAlter("ALTER TABLE history_descriptors ADD COLUMN tonality_name LONGVARCHAR;");
                    executeAlter("ALTER TABLE recommended_descriptors ADD COLUMN tonality_name LONGVARCHAR;");
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
			if (oldVer < 40) {
				// This createTable sits outside the inner try. A SQLException from it goes to the
				// outer catch and becomes a RuntimeException, and the ALTER statements below and
				// the oldVer < 41 step are then skipped.
				TableUtils.createTable(connectionSource, TestTabDbItem.class);
				try {
					// Four URL columns are added to each of eight descriptor tables, 32 statements
					// in all. Each one runs through executeAlter, so one rejected statement does
					// not skip the rest.
					executeAlter("ALTER TABLE favorites_descriptors ADD COLUMN midiURL VARCHAR;");
					executeAlter("ALTER TABLE favorites_descriptors ADD COLUMN jsonURL VARCHAR;");
					executeAlter("ALTER TABLE favorites_descriptors ADD COLUMN tgURL VARCHAR;");
					executeAlter("ALTER TABLE favorites_descriptors ADD COLUMN sourceURL VARCHAR;");
					executeAlter("ALTER TABLE personal_descriptors ADD COLUMN midiURL VARCHAR;");
					executeAlter("ALTER TABLE personal_descriptors ADD COLUMN jsonURL VARCHAR;");
					executeAlter("ALTER TABLE personal_descriptors ADD COLUMN tgURL VARCHAR;");
					executeAlter("ALTER TABLE personal_descriptors ADD COLUMN sourceURL VARCHAR;");
					executeAlter("ALTER TABLE playlists_descriptors ADD COLUMN midiURL VARCHAR;");
					executeAlter("ALTER TABLE playlists_descriptors ADD COLUMN jsonURL VARCHAR;");
					executeAlter("ALTER TABLE playlists_descriptors ADD COLUMN tgURL VARCHAR;");
					executeAlter("ALTER TABLE playlists_descriptors ADD COLUMN sourceURL VARCHAR;");
					executeAlter("ALTER TABLE learning_descriptors ADD COLUMN midiURL VARCHAR;");
					executeAlter("ALTER TABLE learning_descriptors ADD COLUMN jsonURL VARCHAR;");
					executeAlter("ALTER TABLE learning_descriptors ADD COLUMN tgURL VARCHAR;");
					executeAlter("ALTER TABLE learning_descriptors ADD COLUMN sourceURL VARCHAR;");
					executeAlter("ALTER TABLE play_later_descriptors ADD COLUMN midiURL VARCHAR;");
					executeAlter("ALTER TABLE play_later_descriptors ADD COLUMN jsonURL VARCHAR;");
					executeAlter("ALTER TABLE play_later_descriptors ADD COLUMN tgURL VARCHAR;");
					executeAlter("ALTER TABLE play_later_descriptors ADD COLUMN sourceURL VARCHAR;");
					executeAlter("ALTER TABLE canplay_descriptors ADD COLUMN midiURL VARCHAR;");
					executeAlter("ALTER TABLE canplay_descriptors ADD COLUMN jsonURL VARCHAR;");
					executeAlter("ALTER TABLE canplay_descriptors ADD COLUMN tgURL VARCHAR;");
					executeAlter("ALTER TABLE canplay_descriptors ADD COLUMN sourceURL VARCHAR;");
					executeAlter("ALTER TABLE history_descriptors ADD COLUMN midiURL VARCHAR;");
					executeAlter("ALTER TABLE history_descriptors ADD COLUMN jsonURL VARCHAR;");
					executeAlter("ALTER TABLE history_descriptors ADD COLUMN tgURL VARCHAR;");
					executeAlter("ALTER TABLE history_descriptors ADD COLUMN sourceURL VARCHAR;");
					executeAlter("ALTER TABLE recommended_descriptors ADD COLUMN midiURL VARCHAR;");
					executeAlter("ALTER TABLE recommended_descriptors ADD COLUMN jsonURL VARCHAR;");
					executeAlter("ALTER TABLE recommended_descriptors ADD COLUMN tgURL VARCHAR;");
					executeAlter("ALTER TABLE recommended_descriptors ADD COLUMN sourceURL VARCHAR;");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

            if (oldVer < 41) {
                // This inner try catches any Exception, including the SQLException from
                // createTable, so a failure rebuilding the news table is only logged and the
                // upgrade still finishes normally.
                try {
                    // Dropping and recreating the news table clears every stored news row on each
                    // install that upgrades from below 41.
                    TableUtils.dropTable(connectionSource, NewsDbItem.class, true);
                    TableUtils.createTable(connectionSource, NewsDbItem.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
		} catch (SQLException e) {
			// A SQLException that escapes the inner handlers, such as one from an unguarded
			// createTable, ends the upgrade with an unchecked error, and the blocks after it are
			// not run.
			throw new RuntimeException(e);
		}
	}

	/**
	 * Runs one raw ALTER statement on the shared connection. A failure is only logged, so the
	 * statements after it still run.
	 */
	private void executeAlter(String sql) {
		// The favorites DAO serves only as a handle for raw SQL on the shared connection. If its
		// getter returned null, the call throws NullPointerException, which this catch also
		// swallows.
		try {
			getFavoriteTabsDAO().executeRaw(sql);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the DAO on first call, bound to the connection source and the FavoriteTabDbItem
	 * class. If construction throws SQLException, the error is printed, the field stays null and
	 * null is returned, so the next call tries again.
	 */
	public FavoriteTabsDAO getFavoriteTabsDAO() {
		if (favoritesDao == null) {

			try {
				// getConnectionSource comes from the ORMLite base helper, so every DAO built here
				// shares one connection source with the schema code above.
				favoritesDao = new FavoriteTabsDAO(getConnectionSource(), FavoriteTabDbItem.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		// Returns null when construction failed, so callers that dereference the result need the
		// DAO to have been built successfully.
		return favoritesDao;
	}

	/**
	 * Same lazy pattern as above, bound to PersonalTabDbItem, whose table the upgrade path first
	 * creates in the oldVer < 25 step.
	 */
	public PersonalTabsDAO getPersonalTabsDAO() {
		if (personalTabsDAO == null) {

			try {
				personalTabsDAO = new PersonalTabsDAO(getConnectionSource(), PersonalTabDbItem.class);

			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return personalTabsDAO;
	}

	/**
	 * Bound to SessionDbItem, a table created in the oldVer < 20 step. The cached instance is not
	 * among the fields that close sets to null.
	 */
	public SessionDao getSessionDAO() {
		if (sessionDao == null) {
			try {
				sessionDao = new SessionDao(getConnectionSource(), SessionDbItem.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return sessionDao;
	}

	/**
	 * Bound to LearningTabDbItem. The learning tab table gains columns in several later ALTER
	 * steps, so the entity's fields must match the upgraded schema.
	 */
	public LearningTabDao getLearningTabsDAO() {
		if (learningTabDao == null) {
			try {
				learningTabDao = new LearningTabDao(getConnectionSource(), LearningTabDbItem.class);

			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return learningTabDao;
	}

	public TechniquesDAO getTechniquesDAO() {
		if (techniquesDAO == null) {
			try {
				techniquesDAO = new TechniquesDAO(getConnectionSource(), TechniqueDbItem.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return techniquesDAO;
	}

	/**
	 * Bound to VideoMyItem, the table rebuilt in both the oldVer < 14 and oldVer < 20 steps.
	 */
	public VideoDAO getVideoDAO() {
		if (videoDao == null) {
			try {
				videoDao = new VideoDAO(getConnectionSource(), VideoMyItem.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return videoDao;
	}

	/**
	 * Bound to CanPlayTabDbItem. Its table is dropped and recreated in the oldVer < 14 and oldVer
	 * < 16 steps, so upgraded installs start with it empty.
	 */
	public CanPlayTabsDAO getCanPlayTabsDao() {
		if (canPlayDao == null) {
			try {
				canPlayDao = new CanPlayTabsDAO(getConnectionSource(), CanPlayTabDbItem.class);

			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return canPlayDao;
	}

	public PlayLaterTabsDAO getPlayLaterTabsDao() {
		if (playLaterTabsDAO == null) {
			try {
				playLaterTabsDAO = new PlayLaterTabsDAO(getConnectionSource(), PlayLaterTabDbItem.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return playLaterTabsDAO;
	}

	public CanPlayChordsDAO getCanPlayChordsDao() {
		if (canPlayChordsDAO == null) {
			try {
				canPlayChordsDAO = new CanPlayChordsDAO(getConnectionSource(), CanPlayChordDbItem.class);

			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return canPlayChordsDAO;
	}

	public LoggedTasksDAO getLoggedTasksDAO() {
		if (loggedTasksDAO == null) {
			try {
				loggedTasksDAO = new LoggedTasksDAO(getConnectionSource(), LoggedTasksDbItem.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return loggedTasksDAO;
	}

	/**
	 * Bound to Playlist. Its table gains a description column through the raw ALTER in the oldVer
	 * <= 26 step.
	 */
	public PlaylistDAO getPlaylistDAO() {
		if (playlistDAO == null) {
			try {
				playlistDAO = new PlaylistDAO(getConnectionSource(), Playlist.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return playlistDAO;
	}

	/**
	 * Bound to PlaylistTabDbItem, whose table was rebuilt in the oldVer < 10 step.
	 */
	public PlaylistTabsDAO getPlaylistTabsDAO() {
		if (playlistTabsDAO == null) {
			try {
				playlistTabsDAO = new PlaylistTabsDAO(getConnectionSource(), PlaylistTabDbItem.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return playlistTabsDAO;
	}

	public HistoryTabsDAO getHistoryTabsDAO() {
		if (historyTabsDAO == null) {
			try {
				historyTabsDAO = new HistoryTabsDAO(getConnectionSource(), HistoryTabDbItem.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}

		}
		return historyTabsDAO;
	}

	public TabSettingsDAO getTabSettingsDAO() {
		if (tabSettingsDAO == null) {
			try {
				tabSettingsDAO = new TabSettingsDAO(getConnectionSource(), TabSettings.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return tabSettingsDAO;
	}

	public NewTabSettingsDAO getNewTabSettingsDAO() {
		if (newTabSettingsDAO == null) {
			try {
				newTabSettingsDAO = new NewTabSettingsDAO(getConnectionSource(), NewTabSettings.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return newTabSettingsDAO;
	}

	public TracksSettingsDAO getTracksSettingsDAO() {
		if (tracksSettingsDAO == null) {
			try {
				tracksSettingsDAO = new TracksSettingsDAO(getConnectionSource(), TracksSettings.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return tracksSettingsDAO;
	}

	public ChordsApplicaturesDAO getChordsApplicaturesDAO() {
		if (chordsApplicaturesDAO == null) {
			try {
				chordsApplicaturesDAO = new ChordsApplicaturesDAO(getConnectionSource(), ChordApplicatureDbItem.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return chordsApplicaturesDAO;
	}

	/**
	 * Bound to NewsDbItem. Its table is recreated empty in the oldVer < 41 step, so code reading
	 * news after an upgrade from below 41 finds no rows until new ones are stored.
	 */
	public NewsDAO getNewsDAO() {
		if (newsDAO == null) {
			try {
				newsDAO = new NewsDAO(getConnectionSource(), NewsDbItem.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return newsDAO;
	}

	public PurchaseDAO getPurchaseDAO() {
		if (purchaseDAO == null) {
			try {
				purchaseDAO = new PurchaseDAO(getConnectionSource(), Purchase.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return purchaseDAO;
	}

	public UgServiceDAO getUgServiceDAO() {
		if (ugServiceDAO == null) {
			try {
				ugServiceDAO = new UgServiceDAO(getConnectionSource(), UgService.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return ugServiceDAO;
	}


	/**
	 * Bound to SkuDetails, whose table is dropped and recreated in the oldVer < 9 step, right
	 * after the oldVer < 7 step creates it.
	 */
	public SkuDetailsDAO getSkuDetailsDAO() {
		if (skuDetailsDAO == null) {
			try {
				skuDetailsDAO = new SkuDetailsDAO(getConnectionSource(), SkuDetails.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return skuDetailsDAO;
	}

	public RecommendedTabsDAO getRecommendedTabsDAO() {
		if (recommendedTabsDAO == null) {
			try {
				recommendedTabsDAO = new RecommendedTabsDAO(getConnectionSource(), RecommendedTabDbItem.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return recommendedTabsDAO;
	}

	public CoversDAO getCoversDAO() {
		if (coversDAO == null) {
			try {
				coversDAO = new CoversDAO(getConnectionSource(), CoverDbItem.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return coversDAO;
	}

	public VimeoFileUrlDAO getVimeoFileUrlDAO() {
		if (vimeoFileUrlDAO == null) {
			try {
				vimeoFileUrlDAO = new VimeoFileUrlDAO(getConnectionSource(), VimeoFileUrlDbItem.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return vimeoFileUrlDAO;
	}

	public FeaturedSongbooksDAO getFeaturedSongbooksDAO() {
		if (featuredSongbooksDAO == null) {
			try {
				featuredSongbooksDAO = new FeaturedSongbooksDAO(getConnectionSource(), FeaturedSongbook.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return featuredSongbooksDAO;
	}

	public YoutubeTabVideoDAO getYoutubeTabVideoDAO() {
		if (youtubeTabVideoDAO == null) {
			try {
				youtubeTabVideoDAO = new YoutubeTabVideoDAO(getConnectionSource(), YoutubeVideoItem.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return youtubeTabVideoDAO;
	}

	public FreemiumProgressSessionDAO getFreemiumProgressSessionDAO() {
		if (freemiumProgressSessionDAO == null) {
			try {
				freemiumProgressSessionDAO = new FreemiumProgressSessionDAO(getConnectionSource(), FreemiumProgressSessionDbItem.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return freemiumProgressSessionDAO;
	}

	public FreemiumProgressTabDAO getFreemiumProgressTabDAO() {
		if (freemiumProgressTabDAO == null) {
			try {
				freemiumProgressTabDAO = new FreemiumProgressTabDAO(getConnectionSource(), FreemiumProgressTabDbItem.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return freemiumProgressTabDAO;
	}

	/**
	 * Bound to the ServerResponse entity, so cached server responses live in their own table,
	 * created in the oldVer < 19 step.
	 */
	public ServerResponseCacheDAO getServerResponseCacheDAO() {
		if (serverResponseCacheDAO == null) {
			try {
				serverResponseCacheDAO = new ServerResponseCacheDAO(getConnectionSource(), ServerResponse.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return serverResponseCacheDAO;
	}

	/**
	 * Bound to TestTabDbItem, whose table the upgrade path creates in the oldVer < 40 step.
	 */
	public TtestTabsDAO getTestTabsDAO() {
		if (testTabsDAO == null) {
			try {
				testTabsDAO = new TtestTabsDAO(getConnectionSource(), TestTabDbItem.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return testTabsDAO;
	}

	/**
	 * Reads the stored refresh time under the class's simple name and returns 0 if setTableUpdated
	 * was never called for it. For example, passing NewsDAO.class reads the key NewsDAO. Two
	 * classes with the same simple name in different packages share one key.
	 */
	public long getLastTableUpdateTime(Class tableDaoClass) {
		return AppUtils.getApplicationPreferences().getLong(tableDaoClass.getSimpleName(), 0);

	}

	public void setTableUpdated(Class tableDaoClass) {
		// Stores the current wall-clock time in milliseconds under the same simple-name key that
		// getLastTableUpdateTime reads. commit writes synchronously on the calling thread, and its
		// boolean result is ignored.
		AppUtils.getApplicationPreferences().edit().putLong(tableDaoClass.getSimpleName(), System.currentTimeMillis()).commit();
	}

	/**
	 * Releases the helper's connection source, then drops the cached DAOs listed below, so later
	 * getter calls build fresh ones against whatever connection the helper holds next.
	 */
	@Override
	public void close() {
		// The base close runs first, so the DAOs are already detached from an open connection by
		// the time their cached references are cleared.
		super.close();

		favoritesDao = null;
		personalTabsDAO = null;
		loggedTasksDAO = null;
		playlistDAO = null;
		playlistTabsDAO = null;
		historyTabsDAO = null;
		tabSettingsDAO = null;
		newsDAO = null;
		purchaseDAO = null;
		ugServiceDAO = null;
		skuDetailsDAO = null;
		recommendedTabsDAO = null;
		coversDAO = null;
		featuredSongbooksDAO = null;
		youtubeTabVideoDAO = null;
		freemiumProgressSessionDAO = null;
		freemiumProgressTabDAO = null;
		serverResponseCacheDAO = null;
		testTabsDAO = null;
	}
}
