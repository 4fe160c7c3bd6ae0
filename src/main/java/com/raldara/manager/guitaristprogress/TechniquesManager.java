/*
 * Keeps the technique catalog and the user's playable techniques in the local database and syncs
 * them with the server. getServerTechniques chains two requests: it first inserts catalog entries
 * missing locally, then, inside that callback, marks the user's techniques as playable.
 * addTechnique and deleteTechnique flip canPlay, save locally, notify listeners on the main
 * thread, and then send the server request. Each one sets sentToServer only when that request
 * succeeds. All database and network work starts on a new thread per call.
 */
package com.raldara.manager.guitaristprogress;

import android.os.Handler;
import android.os.Looper;

import com.raldara.database.ormlite.HelperFactory;
import com.raldara.database.ormlite.dao.TechniquesDAO;
import com.raldara.entity.TechniqueDbItem;
import com.raldara.rest.api.tabtracker.GuitarProgressNetworkClient;
import com.raldara.utils.UgLogger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TechniquesManager implements IProgressTechniquesManager
{
    private GuitarProgressNetworkClient guitarProgressNetworkClient;
    private ArrayList<TechniquesChangeListener> listeners;

    public TechniquesManager(GuitarProgressNetworkClient guitarProgressNetworkClient)
    {
        listeners = new ArrayList<>();
        this.guitarProgressNetworkClient = guitarProgressNetworkClient;
    }

    public void techniquesUpdated()
    {
        // A fresh handler on the main looper each time, so listener callbacks run on the UI thread
        // whichever thread calls this.
        Handler uiHandler = new Handler(Looper.getMainLooper());
        uiHandler.post(()->
        {
            for(TechniquesChangeListener l:listeners)
            {
                l.onTechniqueUpdate();
            }
        });
    }

    @Override
    public void getServerTechniques()
    {
        Thread networkThread = new Thread(() -> guitarProgressNetworkClient.getAllAvailableTechniques(new GuitarProgressNetworkClient.TechniquesMethodsCallback()
        {
            @Override
            public void onReady(List<TechniqueDbItem> techniqueDbItems)
            {
                //Add techniques from the api response that are missing in the db
                TechniquesDAO techniquesDAO = HelperFactory.getHelper().getTechniquesDAO();
                // A snapshot taken before any inserts. Each response item is checked against every
                // stored row, with no early exit.
                List<TechniqueDbItem> techInDb = techniquesDAO.getAllTechniquesItems();

                for(TechniqueDbItem netTech : techniqueDbItems)
                {
                    boolean techInDbFound = false;
                    for(TechniqueDbItem dbTech : techInDb)
                    {
                        if(netTech.id == dbTech.id) techInDbFound = true;
                    }

                    // Only unknown ids are inserted, so catalog rows already stored keep their
                    // local canPlay and sync flags.
                    if(!techInDbFound)
                    {
                        techniquesDAO.addItem(netTech);
                        UgLogger.logApi("Tech added to db " + netTech.name);
                    }
                }

                //Mark the user's techniques as playable
                guitarProgressNetworkClient.getUserTechniques(new GuitarProgressNetworkClient.TechniquesMethodsCallback()
                {
                    @Override
                    public void onReady(List<TechniqueDbItem> techniqueDbItems)
                    {
                        // Reloaded after the inserts, so techniques added just above can be
                        // matched here.
                        List<TechniqueDbItem> techInDb = techniquesDAO.getAllTechniquesItems();
                        for(TechniqueDbItem netTech : techniqueDbItems)
                        {
                           for(TechniqueDbItem dbTech : techInDb)
                           {
                               // Only ids already in the database are marked. For example, user
                               // ids [2, 5] against stored [2] writes only technique 2.
                               if(netTech.id == dbTech.id)
                               {
                                   UgLogger.logApi("User tech is " + netTech.name + " date: " + netTech.date);
                                   netTech.canPlay = true;
                                   // The network item, with canPlay set, is what gets written,
                                   // rather than the row that was loaded from the database.
                                   techniquesDAO.addItem(netTech);
                               }
                           }
                        }
                    }
                    @Override
                    public void onError(int code, String description)
                    {
                        UgLogger.logApi("Error retrieving user techs. " + code + " " + description);
                    }
                });
            }

            @Override
            public void onError(int code, String description)
            {
                UgLogger.logApi("Error retrieving techs. " + code + " " + description);
            }
        }));
        networkThread.start();
    }

    @Override
    public void addTechnique(TechniqueDbItem techItem)
    {
        Thread networkThread = new Thread(() ->
        {
            // Marked playable and unsynced before the local save, so the UI reflects the change at
            // once.
            techItem.canPlay = true;
            techItem.sentToServer = false;
            HelperFactory.getHelper().getTechniquesDAO().addItem(techItem);
            techniquesUpdated();

            // Stored in seconds, for example 12,345,000 ms becomes 12,345. This value reaches the
            // database only through the save in onReady.
            techItem.date = Calendar.getInstance().getTimeInMillis()/1000L;

            guitarProgressNetworkClient.addTechniqueRequest(techItem.id,new GuitarProgressNetworkClient.TechniquesMethodsCallback()
            {
                @Override
                public void onReady(List<TechniqueDbItem> techniqueDbItems)
                {
                    // On failure the row stays unsynced with canPlay true.
                    techItem.sentToServer = true;
                    HelperFactory.getHelper().getTechniquesDAO().addItem(techItem);
                }

                @Override
                public void onError(int code, String description)
                {
                    UgLogger.logApi("Failed to add tech to server. Tech name: " + techItem.name + " " + code + " " + description);
                }
            });
        });
        networkThread.start();
    }

    @Override
    public void deleteTechnique(TechniqueDbItem techItem)
    {
        Thread networkThread = new Thread(() ->
        {
            // Deletion keeps the row and only clears canPlay, so the technique remains in the
            // catalog.
            techItem.canPlay = false;
            techItem.sentToServer = false;
            HelperFactory.getHelper().getTechniquesDAO().addItem(techItem);
            techniquesUpdated();

            guitarProgressNetworkClient.deleteTechniqueRequest(techItem.id,new GuitarProgressNetworkClient.TechniquesMethodsCallback()
            {
                @Override
                public void onReady(List<TechniqueDbItem> techniqueDbItems)
                {
                    // Here sentToServer true means the server now matches the canPlay false state.
                    techItem.sentToServer = true;
                    HelperFactory.getHelper().getTechniquesDAO().addItem(techItem);
                }

                @Override
                public void onError(int code, String description)
                {
                    UgLogger.logApi("Failed to delete tech to server. Tech name: " + techItem.name + " " + code + " " + description);
                }
            });
        });
        networkThread.start();
    }

    @Override
    public void addListener(TechniquesChangeListener listener)
    {
        // There is no duplicate check, so the same listener added twice is called twice.
        listeners.add(listener);
    }

    @Override
    public void removeListener(TechniquesChangeListener listener)
    {
        listeners.remove(listener);
    }

}
