/*
 * Pushes locally recorded guitar-progress changes to the server and has each progress manager pull
 * the server's copy, both only when a user is signed in. sendUserData fans out into one background
 * thread per data kind (techniques, can-play tabs, play-later tabs, chords, videos), plus the
 * session manager's own send. Each thread reads pending rows from the shared database helper and
 * issues one request per row; chord additions instead go as one batch. On success each row is
 * updated or removed, and on failure it is left as it was.
 */
package com.raldara.manager.guitaristprogress;

import com.raldara.database.ormlite.HelperFactory;
import com.raldara.entity.CanPlayChordDbItem;
import com.raldara.entity.CanPlayTabDbItem;
import com.raldara.entity.PlayLaterTabDbItem;
import com.raldara.entity.TechniqueDbItem;
import com.raldara.entity.VideoMyItem;
import com.raldara.model.account.AccountUtils;
import com.raldara.rest.api.tabtracker.GuitarProgressNetworkClient;
import com.raldara.rest.api.tabtracker.TabTrackerSessionsNetworkClient;
import com.raldara.utils.UgLogger;

import java.util.List;

/**
 * Holds one manager per kind of progress data and the two network clients. The constructor sets
 * all of them, and nothing in this class reassigns them.
 */
public class ProgressSyncManager implements IProgressSyncManager {
    private IProgressTechniquesManager techniquesManager;
    private IProgressTabCanPlayManager tabManager;
    private IProgressVideoManager videoManager;
    private IProgressChordsManager chordsManager;
    private GuitarProgressNetworkClient guitarProgressNetworkClient;
    private IProgressLearningTabManager learningTabManager;
    private TabTrackerSessionsNetworkClient tabTrackerSessionsNetworkClient;
    private IProgressSessionManager sessionManager;
    private IProgressPlayLaterTabManager playLaterTabManager;

    public ProgressSyncManager(GuitarProgressNetworkClient guitarProgressNetworkClient, TabTrackerSessionsNetworkClient tabTrackerSessionsNetworkClient, IProgressTabCanPlayManager tabManager, IProgressTechniquesManager techniquesManager, IProgressVideoManager videoManager, IProgressChordsManager chordsManager, IProgressLearningTabManager learningTabManager, IProgressPlayLaterTabManager playLaterTabManager, IProgressSessionManager sessionManager) {
        this.guitarProgressNetworkClient = guitarProgressNetworkClient;
        this.tabTrackerSessionsNetworkClient = tabTrackerSessionsNetworkClient;
        this.tabManager = tabManager;
        this.techniquesManager = techniquesManager;
        this.videoManager = videoManager;
        this.chordsManager = chordsManager;
        this.playLaterTabManager = playLaterTabManager;
        this.learningTabManager = learningTabManager;
        this.sessionManager = sessionManager;
    }

    /**
     * Asks each of the seven progress managers to fetch its server data, in a fixed order. What
     * each fetch does with the result, and on which thread, is up to that manager.
     */
    @Override
    public void getUserData() {
        //if user not signed - nothing to do
        if (!AccountUtils.isUserSigned()) {
            return;
        }

        techniquesManager.getServerTechniques();
        tabManager.getServerCanPlayTabs();
        videoManager.getServerVideos();
        chordsManager.getServerChords();
        playLaterTabManager.getServerPlayLaterTabs();
        learningTabManager.getServerLearningTabs();
        sessionManager.getServerSessions();
    }

    /**
     * The five private send methods each start their own thread and return at once, so their
     * uploads run concurrently rather than in the listed order. Sessions are instead handed to the
     * session manager's own send.
     */
    @Override
    public void sendUserData() {
        if (!AccountUtils.isUserSigned()) {
            return;
        }

        sendTechniques();
        sendTabs();
        sendPlayLaterTabs();
        sendChords();
        sendVideos();
        sessionManager.sendAllSessions();
    }

    /**
     * Runs two passes on a new thread. It first uploads each play-later row the DAO reports as not
     * yet sent, then asks the server to delete each row the DAO reports as pending deletion. Every
     * row gets its own request, so ten pending rows mean ten requests; an empty list only logs.
     */
    private void sendPlayLaterTabs() {

        //send all added to play later
        new Thread(() -> {
            List<PlayLaterTabDbItem> notSentTabs = HelperFactory.getHelper().getPlayLaterTabsDao().getItemsToSend();

            if (notSentTabs.size() > 0) {
                for (PlayLaterTabDbItem notSendTab : notSentTabs) {
                    UgLogger.logApi("play later Tab not sent. Id: " + notSendTab.id);
                    guitarProgressNetworkClient.addTabPlayLaterRequest(new GuitarProgressNetworkClient.ProgressNetworkCallback() {
                        @Override
                        public void onReady() {
                            // Marks the in-memory row as sent and stores it again through addItem,
                            // so the stored flag records the successful upload.
                            notSendTab.sentToServer = true;
                            HelperFactory.getHelper().getPlayLaterTabsDao().addItem(notSendTab);
                            UgLogger.logApi("play later Tab sent. Id: " + notSendTab.id);
                        }

                        @Override
                        public void onError(int code, String message) {

                            // Only a log line is written; the row is not changed.
                            UgLogger.logApi("Error sending play later tab to server. Id: " + notSendTab.id);
                        }
                    }, notSendTab.id);
                }

            } else {
                UgLogger.logApi("play later tabs sent.");
            }
            //send all to delete
            List<PlayLaterTabDbItem> notDeletedTabs = HelperFactory.getHelper().getPlayLaterTabsDao().getItemsToDeleteFromServer();

            if (notDeletedTabs.size() > 0) {
                for (PlayLaterTabDbItem notSendTab : notDeletedTabs) {
                    UgLogger.logApi("play later Tab not deleted. Id: " + notSendTab.id);
                    guitarProgressNetworkClient.deleteTabFromPlayLaterRequest(new GuitarProgressNetworkClient.ProgressNetworkCallback() {
                        @Override
                        public void onReady() {
                            // Once the server confirms the deletion, the local row is removed by
                            // id. The flag set just before only touches the in-memory object.
                            notSendTab.sentToServer = true;
                            HelperFactory.getHelper().getPlayLaterTabsDao().removeItem(notSendTab.id);
                            UgLogger.logApi("play later tab deleted. Id: " + notSendTab.id);
                        }

                        @Override
                        public void onError(int code, String message) {
                            UgLogger.logApi("play later Error deleting tab from server. Id: " + notSendTab.id);
                        }
                    }, notSendTab.id);
                }
            } else {
                UgLogger.logApi("play later All can play tabs deleted.");
            }
        }).start();
    }

    /**
     * Same two passes as sendPlayLaterTabs, using the can-play tabs DAO and the can-play add and
     * delete requests. Pending uploads go first, then pending server deletions, with one request
     * per row.
     */
    private void sendTabs() {
        new Thread(() -> {
            List<CanPlayTabDbItem> notSentTabs = HelperFactory.getHelper().getCanPlayTabsDao().getItemsToSend();

            if (notSentTabs.size() > 0) {
                for (CanPlayTabDbItem notSendTab : notSentTabs) {
                    UgLogger.logApi("Tab not sent. Id: " + notSendTab.id);
                    guitarProgressNetworkClient.addTabCanPlayRequest(new GuitarProgressNetworkClient.ProgressNetworkCallback() {
                        @Override
                        public void onReady() {
                            // Persisting the sent flag is how a successful upload is recorded for
                            // this row.
                            notSendTab.sentToServer = true;
                            HelperFactory.getHelper().getCanPlayTabsDao().addItem(notSendTab);
                            UgLogger.logApi("Tab sent. Id: " + notSendTab.id);
                        }

                        @Override
                        public void onError(int code, String message) {

                            UgLogger.logApi("Error sending tab to server. Id: " + notSendTab.id);
                        }
                    }, notSendTab.id);
                }

            } else {
                UgLogger.logApi("All can play tabs sent.");
            }

            //delete all from server
            List<CanPlayTabDbItem> notDeletedTabs = HelperFactory.getHelper().getCanPlayTabsDao().getItemsToDeleteFromServer();

            if (notDeletedTabs.size() > 0) {
                for (CanPlayTabDbItem notSendTab : notDeletedTabs) {
                    UgLogger.logApi("Tab not deleted. Id: " + notSendTab.id);
                    guitarProgressNetworkClient.deleteTabFromCanPlayRequest(new GuitarProgressNetworkClient.ProgressNetworkCallback() {
                        @Override
                        public void onReady() {
                            // A confirmed deletion removes the local row by the same id the delete
                            // request was sent with.
                            notSendTab.sentToServer = true;
                            HelperFactory.getHelper().getCanPlayTabsDao().removeItem(notSendTab.id);
                            UgLogger.logApi("Tab deleted. Id: " + notSendTab.id);
                        }

                        @Override
                        public void onError(int code, String message) {

                            UgLogger.logApi("Error deleting tab from server. Id: " + notSendTab.id);
                        }
                    }, notSendTab.id);
                }
            } else {
                UgLogger.logApi("All can play tabs deleted.");
            }
        }).start();
    }

    /**
     * Unlike the tab passes there is no empty-list branch: with no unsent videos the loop simply
     * does nothing. Each video is sent as a whole item rather than by id.
     */
    private void sendVideos() {
        new Thread(() -> {
            List<VideoMyItem> notSentVideos = HelperFactory.getHelper().getVideoDAO().getNotSentVideos();
            for (VideoMyItem video : notSentVideos) {
                UgLogger.logApi("Video not sent. Title: " + video.title + " Status: " + video.status);
                guitarProgressNetworkClient.addVideo(video, new GuitarProgressNetworkClient.VideosMethodsCallback() {
                    @Override
                    public void onReady(List<VideoMyItem> items) {
                        // Success is recorded through the status field rather than a boolean flag,
                        // by setting STATUS_SENT_TO_SERVER and saving the video again. The
                        // returned list is not used.
                        video.status = VideoMyItem.STATUS_SENT_TO_SERVER;
                        HelperFactory.getHelper().getVideoDAO().addItem(video);
                    }

                    // Failures are neither logged nor stored, so the video keeps the status it
                    // had.
                    @Override
                    public void onError(int code, String message) {

                    }
                });
            }
        }).start();
    }

    /**
     * Each unsent technique is replayed according to its current canPlay value: true sends an add
     * request, false a delete request. Either way, success sets sentToServer and re-saves the row.
     * The local row therefore stays and only its flag changes, unlike tab deletions, which remove
     * the row.
     */
    private void sendTechniques() {
        new Thread(() -> {
            List<TechniqueDbItem> techsNotSent = HelperFactory.getHelper().getTechniquesDAO().getNotSentTechs();
            if (techsNotSent.size() == 0) {
                UgLogger.logApi("All techs are sent.");
            } else {
                for (TechniqueDbItem tech : techsNotSent) {

                    if (tech.canPlay) {
                        UgLogger.logApi("Tech not sent for add " + tech.name + " " + tech.sentToServer);
                        guitarProgressNetworkClient.addTechniqueRequest(tech.id, new GuitarProgressNetworkClient.TechniquesMethodsCallback() {
                            @Override
                            public void onReady(List<TechniqueDbItem> items) {
                                tech.sentToServer = true;
                                HelperFactory.getHelper().getTechniquesDAO().addItem(tech);
                            }

                            @Override
                            public void onError(int code, String message) {
                                // On failure only the technique name and the server code and
                                // message are logged; the row is not changed.
                                UgLogger.logApi("failed to send tech add " + tech.name + " " + code + " " + message);
                            }
                        });
                    } else {
                        UgLogger.logApi("Tech not sent for delete " + tech.name + " " + tech.sentToServer);
                        guitarProgressNetworkClient.deleteTechniqueRequest(tech.id, new GuitarProgressNetworkClient.TechniquesMethodsCallback() {
                            @Override
                            public void onReady(List<TechniqueDbItem> items) {
                                tech.sentToServer = true;
                                HelperFactory.getHelper().getTechniquesDAO().addItem(tech);
                            }

                            @Override
                            public void onError(int code, String message) {
                                UgLogger.logApi("Failed to send tech (delete) " + tech.name + " " + code + " " + message);
                            }
                        });
                    }
                }
            }
        }).start();
    }

    /**
     * Deletions go first, one request per chord; then all pending additions are sent together in a
     * single batch. For example, three chords to delete and four to add make four requests: three
     * deletes and one add.
     */
    private void sendChords() {
        new Thread(() -> {
            List<CanPlayChordDbItem> chordsNotSentForDelete = HelperFactory.getHelper().getCanPlayChordsDao().getNotSentDeleteChords();
            if (chordsNotSentForDelete.size() > 0) {
                for (CanPlayChordDbItem chordNotSent : chordsNotSentForDelete) {
                    UgLogger.logApi("Chord not sent (delete) " + chordNotSent.name);
                    // The delete request uses the chord's serverId, while the local row is removed
                    // by its local id once the server confirms.
                    guitarProgressNetworkClient.deleteCanPlayChordsRequest(chordNotSent.serverId, new GuitarProgressNetworkClient.ProgressNetworkCallback() {
                        @Override
                        public void onReady() {
                            HelperFactory.getHelper().getCanPlayChordsDao().removeItem(chordNotSent.id);
                        }

                        @Override
                        public void onError(int code, String message) {
                            UgLogger.logApi("Failed to send chord (delete) " + chordNotSent.name + " " + code + " " + message);
                        }
                    });
                }
            } else {
                UgLogger.logApi("All chords are sent (delete).");
            }
            // Additions are read only after every delete request has been issued. The loop below
            // only logs each name before the whole list is sent at once.
            List<CanPlayChordDbItem> chordsNotSentForAdd = HelperFactory.getHelper().getCanPlayChordsDao().getNotSentAddChords();
            if (chordsNotSentForAdd.size() > 0) {
                for (CanPlayChordDbItem chordNotSent : chordsNotSentForAdd) {
                    UgLogger.logApi("Chord not sent (add) " + chordNotSent.name);
                }
                guitarProgressNetworkClient.addCanPlayChordsRequest(chordsNotSentForAdd, new GuitarProgressNetworkClient.CanPlayChordsMethodsCallback() {
                    @Override
                    public void onReady(List<CanPlayChordDbItem> items) {
                        UgLogger.logApi("Sent chord to server. Num: " + chordsNotSentForAdd.size());
                        // Only the rows of this batch are marked sent from the returned list.
                        HelperFactory.getHelper().getCanPlayChordsDao().markSent(chordsNotSentForAdd, items);
                    }

                    @Override
                    public void onError(int code, String message) {
                        // A failed batch leaves every chord in it unmarked, since markSent is only
                        // called on success.
                        UgLogger.logApi("failed to send chord for add " + code + " " + message);
                    }
                });
            } else {
                UgLogger.logApi("All chords are sent (add).");
            }
        }).start();
    }
}
