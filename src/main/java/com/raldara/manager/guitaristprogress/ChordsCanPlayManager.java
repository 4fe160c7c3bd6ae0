/*
 * Keeps the local table of chords the user can play in step with the server and tells registered
 * listeners when it changes. Local additions and deletions are written to the database first, on
 * the caller's thread. The network request then runs on a new background thread. getServerChords
 * rebuilds the table from the server's list on its own thread. Each row's sentToServer and
 * needToDeleteFromServer flags record how far that row got. Listeners are told through
 * chordsUpdated, which posts the calls to the main thread.
 */
package com.raldara.manager.guitaristprogress;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.raldara.database.ormlite.HelperFactory;
import com.raldara.database.ormlite.dao.CanPlayChordsDAO;
import com.raldara.entity.CanPlayChordDbItem;
import com.raldara.entity.entities.Chord;
import com.raldara.rest.api.tabtracker.GuitarProgressNetworkClient;
import com.raldara.utils.UgLogger;

import java.util.ArrayList;
import java.util.List;

public class ChordsCanPlayManager implements IProgressChordsManager
{
    /**
     * Listeners are called in the order they were added. A listener added twice is called twice,
     * and removeListener drops only its first occurrence.
     */
    private ArrayList<ChordsCanPlayChangeListener> listeners = new ArrayList<>();

    //region Fields

    private GuitarProgressNetworkClient guitarProgressNetworkClient;

    //endregion

    //region Constructor

    public ChordsCanPlayManager(GuitarProgressNetworkClient guitarProgressNetworkClient)
    {
        this.guitarProgressNetworkClient = guitarProgressNetworkClient;
    }

    //endregion

    //region ProgressManager implementation

    public void chordsUpdated()
    {
        // Posting to the main looper lets background network callbacks call this method safely for
        // the UI. Listeners always run on the main thread, after the work already queued there,
        // never inline in the caller.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> {
            for (ChordsCanPlayChangeListener listener : listeners)
            {
                listener.onChordsUpdate();
            }
        });
    }

    @Override
    public void addListener(ChordsCanPlayChangeListener listener)
    {
        listeners.add(listener);
    }

    @Override
    public void removeListener(ChordsCanPlayChangeListener listener)
    {
        listeners.remove(listener);
    }

    @Override
    public void getServerChords()
    {
        // The request is made from a fresh thread so the caller is not blocked. The callback's
        // database writes then happen on whatever thread the client invokes it from.
        new Thread(() -> guitarProgressNetworkClient.getCanPlayChords(new GuitarProgressNetworkClient.CanPlayChordsMethodsCallback()
        {
            @Override
            public void onReady(List<CanPlayChordDbItem> dbChords)
            {
                // The server list replaces the rows already sent, so a sent row missing from the
                // response is dropped. Rows still to be sent or waiting for a delete are kept, and
                // a server chord matching one of them is not added beside it.
                CanPlayChordsDAO chordsDao = HelperFactory.getHelper().getCanPlayChordsDao();
                // Step one is to delete every row the server has already confirmed, meaning
                // sentToServer is true.
                for (CanPlayChordDbItem dbItem : chordsDao.getAllCanPlayChordsDbItems())
                {
                    if (dbItem.sentToServer)
                    {
                        chordsDao.removeItem(dbItem.id);
                    }
                }
                // These are read after the removal above, so only rows that were never confirmed
                // can be kept.
                List<CanPlayChordDbItem> keptChords = chordsDao.getNotSentAddChords();
                keptChords.addAll(chordsDao.getNotSentDeleteChords());
                // For example, the server returns C and Am, and Am is still waiting to be sent. C
                // is stored and Am is skipped, so only one Am row remains. Each match is checked
                // with equalsToChord, using the kept row's name, instrument and tuning.
                for (CanPlayChordDbItem dbChord : dbChords)
                {
                    boolean addChord = true;
                    for (CanPlayChordDbItem keptChord : keptChords)
                    {
                        if (dbChord.equalsToChord(new Chord(keptChord.name), keptChord.instrument, keptChord.tuning))
                        {
                            addChord = false;
                        }
                    }
                    if (addChord)
                    {
                        chordsDao.addItem(dbChord);
                    }
                }
                // Listeners hear of the new table only after all the writes above have finished.
                chordsUpdated();
                UgLogger.logApi("Received chords from server. Num: " + dbChords.size());
            }

            @Override
            public void onError(int code, String failString)
            {
                // A failure is only logged, and the local table is left exactly as it was.
                UgLogger.logApi("Error getting can play chords. " + code + " " + failString);
            }
        })).start();
    }

    @Override
    public void addChords(List<Chord> chords, String tuning, String instrument)
    {
        // Runs on the caller's thread. Duplicates are filtered out and new rows are stored before
        // any network call is made.
        CanPlayChordsDAO chordsDao = HelperFactory.getHelper().getCanPlayChordsDao();
        List<CanPlayChordDbItem> dbChords = chordsDao.getAllCanPlayChordsDbItems();
        ArrayList<CanPlayChordDbItem> chordsToSend = new ArrayList<>();

        for (Chord itemToAdd : chords)
        {
            boolean addItem = true;
            for (CanPlayChordDbItem dbItem : dbChords)
            {
                // A chord already stored with the same instrument and tuning is not added again.
                // This applies whatever the stored row's state, including sent or waiting for a
                // delete.
                if (dbItem.equalsToChord(itemToAdd, instrument, tuning))
                {
                    addItem = false;
                    continue;
                }
            }
            if (addItem)
            {
                CanPlayChordDbItem dbItemToAdd = new CanPlayChordDbItem();
                dbItemToAdd.name = itemToAdd.getName();
                dbItemToAdd.instrument = instrument;
                dbItemToAdd.tuning = tuning;
                // Stored in whole seconds. For example, 1234567 ms becomes 1234.
                dbItemToAdd.date = System.currentTimeMillis() / 1000;
                // A new row starts unsent and not pending a delete.
                dbItemToAdd.sentToServer = false;
                dbItemToAdd.needToDeleteFromServer = false;
                chordsDao.addItem(dbItemToAdd);
                chordsToSend.add(dbItemToAdd);
                Log.d("Chord added to db", itemToAdd.getName());
            }
        }

        // Called even when nothing was added, so listeners refresh after every addChords call.
        chordsUpdated();
        // An empty batch makes no request.
        if (chordsToSend.size() != 0)
        {
            // chordsToSend holds exactly the rows created by this call, and the callback passes
            // those same objects to markSent.
            new Thread(() -> guitarProgressNetworkClient.addCanPlayChordsRequest(chordsToSend, new GuitarProgressNetworkClient.CanPlayChordsMethodsCallback()
            {
                @Override
                public void onReady(List<CanPlayChordDbItem> dbChords)
                {
                    // The server answers with the user's whole list. Only the rows just sent are
                    // marked sent from it.
                    HelperFactory.getHelper().getCanPlayChordsDao().markSent(chordsToSend, dbChords);
                    chordsUpdated();
                }

                @Override
                public void onError(int code, String failString)
                {
                    // On failure the rows keep sentToServer false, and nothing here retries the
                    // request.
                    UgLogger.logApi("Failed to send chords to server "
                            + " code: " + code
                            + " message: " + failString);
                }
            })).start();
        }
    }

    @Override
    public void deleteChord(CanPlayChordDbItem dbItem)
    {
        // A row the server never received needs no request, so it is removed at once.
        if (!dbItem.sentToServer)
        {
            HelperFactory.getHelper().getCanPlayChordsDao().removeItem(dbItem.id);
            chordsUpdated();
            UgLogger.logApi("Chord was not sent to server. Deleted locally. Name: " + dbItem.name);
        }
        else
        {
            // A sent row is first flagged and saved, so the pending delete is recorded locally
            // before the request. Listeners are then refreshed while the flag is set.
            dbItem.needToDeleteFromServer = true;
            HelperFactory.getHelper().getCanPlayChordsDao().addItem(dbItem);
            chordsUpdated();
            // The delete is addressed by serverId. The local row is removed only after the server
            // confirms.
            new Thread(() -> guitarProgressNetworkClient.deleteCanPlayChordsRequest(dbItem.serverId, new GuitarProgressNetworkClient.ProgressNetworkCallback()
            {
                @Override
                public void onReady()
                {
                    HelperFactory.getHelper().getCanPlayChordsDao().removeItem(dbItem.id);
                }

                @Override
                public void onError(int code, String failString)
                {
                    // On failure the row stays in the table with needToDeleteFromServer set.
                    UgLogger.logApi("Failed to delete chord from server "
                            + dbItem.toString()
                            + " code: " + code
                            + " message: " + failString);
                }
            })).start();
        }
    }

    //endregion
}
