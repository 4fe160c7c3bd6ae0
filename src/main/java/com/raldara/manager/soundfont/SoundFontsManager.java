/*
 * Tracks sound fonts: one built-in default font plus a downloadable list stored in the private
 * file "soundfonts.ind" as serialized maps. Preparation on a worker thread reloads that list,
 * corrects each entry's loaded size, copies the default font from assets and computes the load
 * state. requestToLoad then either downloads the files of known entries or first fetches the list,
 * merging new entries and downloading them on the same thread. Command callbacks are ignored until
 * preparation finishes. The rest are posted to mHandler, where mLoadState changes and the single
 * registered listener is notified.
 */
package com.raldara.manager.soundfont;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.raldara.core.HostApplication;
import com.raldara.manager.applicationscope.BaseApplicationScopeManager;
import com.raldara.manager.applicationscope.IApplicationScopeManager;
import com.raldara.model.tab.pro.soundfont.SoundFontDescriptor;
import com.raldara.model.tab.pro.soundfont.SoundFontLoadCommand;
import com.raldara.model.tab.pro.soundfont.SoundFontLoadState;
import com.raldara.model.tab.pro.soundfont.SoundFontsListCommand;
import com.raldara.rest.parser.CommandErrorInfo;
import com.raldara.tabs.R;
import com.raldara.utils.AppUtils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SoundFontsManager extends BaseApplicationScopeManager
        implements SoundFontsListCommand.SoundFontsListCommandListener, SoundFontLoadCommand.SoundFontLoadCommandListener
{
    public static final int STORE_ID = R.id.soundfonts_manager;

    /**
     * Copy-on-write so UI readers can iterate while worker threads add entries; readSoundfontsList
     * also replaces the whole reference.
     */
    private CopyOnWriteArrayList<SoundFontDescriptor> mLoadedSoundFonts = new CopyOnWriteArrayList<SoundFontDescriptor>();

    /**
     * Gates every command callback; it is set only after the list is read and the state computed,
     * so earlier callbacks are dropped.
     */
    private volatile boolean mManagerReady = false;

    private SoundFontsManagerListener mListener;
    /**
     * Created without a Looper argument, so it posts to the thread that built the manager. That
     * thread must have a Looper, and listener calls arrive there.
     */
    private final Handler mHandler = new Handler();

    /**
     * Written from posted runnables and from resetState on the preparation thread; the constructor
     * begins as NOT_LOADED.
     */
    private SoundFontLoadState mLoadState = SoundFontLoadState.NOT_LOADED;
    private SoundFontDescriptor mDefaultSoundFont;

    private SoundFontsListCommand mListCommand = new SoundFontsListCommand(this);
    /**
     * One command instance shared by all downloads; LoadSoundFontFiles locks on it so runs cannot
     * overlap.
     */
    private SoundFontLoadCommand mLoadCommand;

    /**
     * process marks preparation in progress and mReady marks it done; together they keep the
     * constructor call and later calls from starting a second preparation thread.
     */
    private volatile boolean process;
    private volatile boolean mReady;

    public SoundFontsManager(Context context)
    {
        super();
        this.mDefaultSoundFont = SoundFontDescriptor.createDefault();
        this.mLoadCommand = new SoundFontLoadCommand(context, this);
        prepareOnWorkerThreadIfNeeded(null);
    }

    @Override
    public void prepareOnWorkerThreadIfNeeded(IApplicationScopeManager.OnPrepareProgressListener listener)
    {
        if (!mReady && !process)
        {
            process = true;

            new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    // Size correction must follow reading because it walks the freshly read list.
                    readSoundfontsList();
                    checkSoundFontsSizes();

                    // Copy sound font default file from assets
                    mDefaultSoundFont = SoundFontDescriptor.createDefault();
                    AppUtils.copyFromAssetsToInternalMemory(HostApplication.getInstance(), mDefaultSoundFont.getFilename());

                    // The state is computed before mManagerReady is set, so the first accepted
                    // callback sees a computed state.
                    resetState();
                    mManagerReady = true;
                    mState = 1;

                    mReady = true;

                    process = false;
                }
            }
            ).start();
        }
    }

    /**
     * The live list is returned, not a copy, so callers see later additions.
     */
    public List<SoundFontDescriptor> getLoadedSoundFonts()
    {
        return mLoadedSoundFonts;
    }

    public SoundFontDescriptor getDefaultSoundFont()
    {
        return mDefaultSoundFont;
    }

    /**
     * Snapshot copy with the default first; for example, two downloaded fonts give a list of three
     * with the default at index 0.
     */
    public List<SoundFontDescriptor> getAllSoundFonts()
    {
        List<SoundFontDescriptor> resultList = new ArrayList<SoundFontDescriptor>(mLoadedSoundFonts);
        resultList.add(0, mDefaultSoundFont);
        return resultList;
    }

    /**
     * The default font is checked first, then the downloaded list. Any uid with no match,
     * including null, yields null.
     */
    public SoundFontDescriptor getDescriptorByUid(String uid)
    {
        if (!mDefaultSoundFont.getUid().equals(uid))
        {
            for (SoundFontDescriptor descriptor : mLoadedSoundFonts)
            {
                if (descriptor.getUid().equals(uid))
                {
                    return descriptor;
                }
            }
        } else
        {
            return mDefaultSoundFont;
        }

        return null;
    }

    public SoundFontLoadState getLoadState()
    {
        return mLoadState; 
    }

    public void resetState()
    {
        this.mLoadState = areAllFontsLoaded() ? SoundFontLoadState.READY : SoundFontLoadState.NOT_LOADED; 
    }

    /**
     * Returns loaded/full size of the first incomplete font; for example, 25 of 100 gives 0.25. It
     * returns 0 when the list is empty or every font is complete.
     */
    public float getFirstUnloadedFontFileProgressRelation()
    {
        for (SoundFontDescriptor desc : mLoadedSoundFonts)
        {
            if (desc.isNotFullLoaded())
                return (desc.getLoadedSize() * 1.0f / desc.getFullSize());
        }
        return 0;
    }

    /**
     * An empty list counts as not loaded, so resetState gives NOT_LOADED before any font is
     * downloaded.
     */
    private boolean areAllFontsLoaded()
    {
        boolean result = isAnySoundFontInList();

        for (SoundFontDescriptor desc : mLoadedSoundFonts)
        {
            if (desc.isNotFullLoaded())
            {
                result = false;
                break;
            }
        }

        return result;
    }

    private boolean isAnySoundFontInList()
    {
        return mLoadedSoundFonts.size() > 0;
    }

    /**
     * Brings each descriptor's recorded loaded size in line with the application context's
     * storage, through correctLoadedSize.
     */
    private void checkSoundFontsSizes()
    {
        for (SoundFontDescriptor desc : mLoadedSoundFonts)
        {
            desc.correctLoadedSize(HostApplication.getInstance().getApplicationContext());
        }
    }

    private void readSoundfontsList()
    {
        // The list is replaced before reading, so a missing, corrupt or unreadable file leaves an
        // empty list rather than stale entries.
        mLoadedSoundFonts = new CopyOnWriteArrayList<SoundFontDescriptor>();

        FileInputStream fis = null;
        ObjectInputStream ois = null;
        try
        {
            fis = HostApplication.getInstance().openFileInput("soundfonts.ind");
            ois = new ObjectInputStream(fis);
            ArrayList<HashMap<String, Object>> serializedList = (ArrayList<HashMap<String, Object>>) ois.readObject();
            ArrayList<SoundFontDescriptor> list = SoundFontDescriptor.getListFromMaps(serializedList);
            if (list != null)
                mLoadedSoundFonts.addAll(list);
        } catch (FileNotFoundException e)
        {
        } catch (StreamCorruptedException e)
        {
        } catch (IOException e)
        {
        } catch (ClassNotFoundException e)
        {
        } finally
        {
            // Close failures are ignored, including when a stream was never opened.
            try
            {
                ois.close();
            } catch (Exception e)
            {
            }
            try
            {
                fis.close();
            } catch (Exception e)
            {
            }
        }
    }

    /**
     * Overwrites the whole file in private mode with the current list. Every error is swallowed,
     * so a failed save leaves the previous file, or none.
     */
    private void saveSoundfontsList()
    {
        FileOutputStream fos = null;
        ObjectOutputStream oos = null;
        try
        {
            fos = HostApplication.getInstance().openFileOutput("soundfonts.ind", Context.MODE_PRIVATE);
            oos = new ObjectOutputStream(fos);
            oos.writeObject(SoundFontDescriptor.getSerializableList(mLoadedSoundFonts));
            oos.flush();
        } catch (FileNotFoundException e)
        {
        } catch (SecurityException e)
        {
        } catch (IOException e)
        {
        } catch (Exception e)
        {
        } finally
        {
            try
            {
                oos.close();
            } catch (Exception e)
            {
            }
            try
            {
                fos.close();
            } catch (Exception e)
            {
            }
        }
    }

    /**
     * Only one listener is kept; registering replaces the previous one.
     */
    public void registerListener(SoundFontsManagerListener listener)
    {
        this.mListener = listener;
    }

    public void unregisterListener()
    {
        this.mListener = null;
    }

    /**
     * Each call starts a new thread. If descriptors are already known, their files are downloaded
     * without refreshing the list.
     */
    public void requestToLoad()
    {
        Runnable mTask = isAnySoundFontInList() ? new LoadSoundFontFiles() : mListCommand;
        Thread mThread = new Thread(mTask);
        mThread.start();
    }

    @Override
    public void onSoundFontsListLoaderStart(SoundFontsListCommand sender)
    {
        if (mManagerReady)
        {
            class ListLoadStartRunnable implements Runnable
            {
                @Override
                public void run()
                {
                    mLoadState = SoundFontLoadState.LOADING;
                    if (mListener != null)
                        mListener.onSoundFontsListLoadStart(SoundFontsManager.this);
                }
            }

            mHandler.post(new ListLoadStartRunnable());
        }
    }

    @Override
    public void onSoundFontsListLoaderFinish(SoundFontsListCommand sender, final List<SoundFontDescriptor> soundfontsList)
    {
        if (mManagerReady)
        {
            class ListLoadFinishRunnable implements Runnable
            {
                @Override
                public void run()
                {
                    mLoadState = SoundFontLoadState.LOADING;
                    if (mListener != null)
                        mListener.onSoundFontsListLoadFinish(SoundFontsManager.this, soundfontsList);
                }
            }

            mHandler.post(new ListLoadFinishRunnable());

            // Entries whose uid is already known, including the default font's uid, are skipped,
            // so repeated fetches add no duplicates.
            for (SoundFontDescriptor desc : soundfontsList)
            {
                if (getDescriptorByUid(desc.getUid()) == null)
                    mLoadedSoundFonts.add(desc);
            }

            // The list is saved before downloading, so new entries persist even if downloads fail.
            saveSoundfontsList();

            // Called directly, so the downloads block this callback's thread until every
            // incomplete font is processed.
            new LoadSoundFontFiles().run();
        }
    }

    @Override
    public void onSoundFontsListLoaderError(SoundFontsListCommand sender, final CommandErrorInfo errorInfo)
    {
        if (mManagerReady)
        {
            class ListLoadErrorRunnable implements Runnable
            {
                @Override
                public void run()
                {
                    mLoadState = SoundFontLoadState.ERROR_LOADED;
                    if (mListener != null)
                        mListener.onSoundFontsListLoadError(SoundFontsManager.this, errorInfo);
                }
            }

            mHandler.post(new ListLoadErrorRunnable());
        }
    }

    @Override
    public void onSoundFontLoadStart(SoundFontLoadCommand sender, final SoundFontDescriptor font)
    {
        if (mManagerReady)
        {
            class SoundFontLoadStartRunnable implements Runnable
            {
                @Override
                public void run()
                {
                    mLoadState = SoundFontLoadState.LOADING;
                    if (mListener != null)
                        mListener.onSoundFontLoadStart(SoundFontsManager.this, font);
                }
            }

            mHandler.post(new SoundFontLoadStartRunnable());
        }
    }

    @Override
    public void onSoundFontLoadProgress(SoundFontLoadCommand sender, final SoundFontDescriptor font)
    {
        if (mManagerReady)
        {
            class SoundFontLoadProgressRunnable implements Runnable
            {
                @Override
                public void run()
                {
                    mLoadState = SoundFontLoadState.LOADING;
                    if (mListener != null)
                        mListener.onSoundFontLoadProgress(SoundFontsManager.this, font);
                }
            }

            mHandler.post(new SoundFontLoadProgressRunnable());
        }
    }

    @Override
    public void onSoundFontLoadFinish(SoundFontLoadCommand sender, final SoundFontDescriptor font)
    {
        if (mManagerReady)
        {
            // Read now, on the command's thread, so the posted runnable reports the flag as it was
            // at finish.
            final boolean cancelled = sender.isCancelled();

            // Saving here persists the descriptor's updated loaded size after each file.
            saveSoundfontsList();

            class SoundFontLoadFinishRunnable implements Runnable
            {
                @Override
                public void run()
                {
                    // The finished font becomes the selected one and the state becomes
                    // SUCCESS_LOADED, whether or not the load was cancelled.
                    SharedPreferences.Editor ed = AppUtils.getApplicationPreferences().edit();
                    ed.putString("com.raldara.preferences.SELECTED_SOUND_FONT_UID", font.getUid());
                    ed.commit();

                    mLoadState = SoundFontLoadState.SUCCESS_LOADED;
                    if (mListener != null)
                        mListener.onSoundFontLoadFinish(SoundFontsManager.this, font, cancelled);
                }
            }

            mHandler.post(new SoundFontLoadFinishRunnable());
        }
    }

    @Override
    public void onSoundFontLoadError(SoundFontLoadCommand sender, final SoundFontDescriptor font, final CommandErrorInfo errorInfo)
    {
        if (mManagerReady)
        {
            // The list is saved on error too, so partial progress recorded in the descriptor
            // survives.
            saveSoundfontsList();

            class SoundFontLoadErrorRunnable implements Runnable
            {
                @Override
                public void run()
                {
                    mLoadState = SoundFontLoadState.ERROR_LOADED;
                    if (mListener != null)
                        mListener.onSoundFontLoadError(SoundFontsManager.this, font, errorInfo);
                }
            }

            mHandler.post(new SoundFontLoadErrorRunnable());
        }
    }

    /**
     * Downloads every incomplete font in list order, one at a time. Each run blocks until its file
     * finishes, because the one shared command is prepared and then run directly on the current
     * thread.
     */
    class LoadSoundFontFiles implements Runnable
    {
        public void run()
        {
            // The lock covers the whole loop, so a second requestToLoad waits for the first pass
            // to end. It then finds only fonts that are still incomplete.
            synchronized (mLoadCommand)
            {
                for (SoundFontDescriptor desc : mLoadedSoundFonts)
                {
                    if (desc.isNotFullLoaded())
                    {
                        mLoadCommand.prepare(desc);
                        mLoadCommand.run();
                    }
                }
            }
        }
    }

    /**
     * Every method is called through mHandler, on the thread that constructed the manager, and
     * only after preparation has finished.
     */
    public interface SoundFontsManagerListener
    {
        public void onSoundFontsListLoadStart(SoundFontsManager sender);

        public void onSoundFontsListLoadFinish(SoundFontsManager sender, List<SoundFontDescriptor> soundfontsList);

        public void onSoundFontsListLoadError(SoundFontsManager sender, CommandErrorInfo errorInfo);

        public void onSoundFontLoadStart(SoundFontsManager sender, SoundFontDescriptor descriptor);

        public void onSoundFontLoadProgress(SoundFontsManager sender, SoundFontDescriptor descriptor);

        public void onSoundFontLoadFinish(SoundFontsManager sender, SoundFontDescriptor descriptor, boolean isCancelled);

        public void onSoundFontLoadError(SoundFontsManager sender, SoundFontDescriptor descriptor, CommandErrorInfo errorInfo);
    }
}
