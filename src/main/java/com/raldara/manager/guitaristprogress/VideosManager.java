/*
 * Moves a video from a file on the device to a Vimeo video registered with the app's
 * guitar-progress server. It saves the item's status to the local database at each step, so an
 * interrupted upload can be resumed from that status. A new upload requests a Vimeo ticket and
 * stores the item, then runs the PUT, the ticket delete (which yields the video URL), the title
 * rename and the server registration, each callback starting the next. Upload events and list
 * changes are posted to the main thread, where the in-memory uploads list is read and changed and
 * the registered listeners are called. Separate methods delete and edit videos and resync the
 * server's video list into the database.
 */
package com.raldara.manager.guitaristprogress;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.raldara.database.ormlite.HelperFactory;
import com.raldara.database.ormlite.dao.VideoDAO;
import com.raldara.entity.VideoMyItem;
import com.raldara.entity.entities.TabDescriptor;
import com.raldara.rest.api.favorite.FavoriteTabNetworkClient;
import com.raldara.rest.api.tabtracker.GuitarProgressNetworkClient;
import com.raldara.rest.api.url.Address;
import com.raldara.utils.FuckingVimeoHelper;
import com.raldara.utils.UgLogger;
import com.vimeo.networking.Configuration;
import com.vimeo.networking.VimeoClient;
import com.vimeo.networking.model.error.VimeoError;

import java.io.BufferedWriter;
import java.io.File;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class VideosManager implements IProgressVideoManager
{
    private static final String AUTH_TOKEN_OLD_OLD =                            "YOUR_OLDEST_VIMEO_ACCESS_TOKEN";
    private static final String AUTH_TOKEN_OLD =                                "YOUR_OLD_VIMEO_ACCESS_TOKEN";
    private static final String AUTH_TOKEN =                                    "YOUR_VIMEO_ACCESS_TOKEN";

    /**
     * In-memory upload entries, at most one per database id (see addUpload). They are read and
     * changed only inside runnables posted to uiHandler, so they are not locked.
     */
    private ArrayList<Upload> uploads =                                         new ArrayList<>();

    private ArrayList<UploadProgressListener> listeners =                       new ArrayList<>();
    private ArrayList<VideosChangeListener> listenersVideosChange =             new ArrayList<>();

    /**
     * Bound to the main looper. Every event method posts here, so listeners are called on the main
     * thread in the order the events were posted.
     */
    private Handler uiHandler =                                                 new Handler( Looper.getMainLooper() );

    private GuitarProgressNetworkClient guitarProgressNetworkClient;
    private VimeoClient vimeoClient;

    /**
     * Keeps the given network client for server calls and sets up the Vimeo client at once, so
     * getVimeoClient returns a configured instance right after construction.
     */
    public VideosManager( GuitarProgressNetworkClient guitarProgressNetworkClient )
    {
        this.guitarProgressNetworkClient = guitarProgressNetworkClient;
        initVimeo();
    }

    private void initVimeo()
    {
        // VimeoClient.initialize sets the library's shared instance, which getInstance then
        // returns. The same AUTH_TOKEN is also sent by changeVimeoVideoTitle and by the ticket
        // deletes.
        Configuration.Builder configBuilder =    new Configuration.Builder( AUTH_TOKEN );

        //	Build configuration.
        VimeoClient.initialize( configBuilder.build() );

        //	Retrieve VimeoClient instance.
        vimeoClient = VimeoClient.getInstance();
    }

    @Override
    public VimeoClient getVimeoClient()
    {
        return vimeoClient;
    }

    //---------------------------------------------------------------------------------------------------------------------
    //                              LISTENERS
    //---------------------------------------------------------------------------------------------------------------------
    @Override public void addListener(UploadProgressListener listener)          { listeners.add( listener ); }

    /**
     * ArrayList.remove drops only the first equal entry, so a listener added twice is still called
     * once per event after a single remove.
     */
    @Override public void removeListener(UploadProgressListener listener)       { listeners.remove( listener ); }

    @Override public void addVideosChangeListener(VideosChangeListener listener) { listenersVideosChange.add( listener );}

    @Override public void removeVideosChangeListener(VideosChangeListener listener) { listenersVideosChange.remove( listener ); }

    //---------------------------------------------------------------------------------------------------------------------
    @Override
    public void onProgressChanged(VideoMyItem item, int percents)
    {
        // Finds the Upload by database id. Ids are unique in uploads, so break stops after the
        // single match. If addUpload has not run for the item, nothing matches and no listener is
        // called.
        uiHandler.post(() -> {
            for ( Upload u : uploads )
            {
                if ( u.dbItem.id != item.id )
                    continue;

                // Stored before notifying, so listeners read the new value from the Upload they
                // are given.
                u.percents = percents;

                for ( UploadProgressListener listener : listeners )
                    listener.onProgressChanged( u );

                break;
            }
        });
    }

    @Override
    public void onVideosChanged()
    {
        uiHandler.post(() -> {
            for ( VideosChangeListener listener : listenersVideosChange )
                listener.onVideosUpdate();
        });
    }

    @Override
    public void onUploadInterrupt(VideoMyItem item)
    {
        uiHandler.post(() -> {
            for ( Upload u : uploads )
            {
                if ( u.dbItem.id != item.id )
                    continue;

                for ( UploadProgressListener listener : listeners )
                    listener.onUploadInterrupt( u );

                break;
            }
        });
    }

    @Override
    public void onUploadPrepare( )
    {
        // Carries no item, so every listener is called even when uploads is empty.
        uiHandler.post(() -> {
            for ( UploadProgressListener listener : listeners )
                listener.onUploadPrepare( );
        });
    }

    @Override
    public void onUploadStarted(VideoMyItem item)
    {
        // Runs after any addUpload posted earlier for the same item, since both go through the
        // same main-thread queue in order. doPut relies on this so its Upload is found.
        uiHandler.post(() -> {
            for ( Upload u : uploads )
            {
                if ( u.dbItem.id != item.id )
                    continue;

                for ( UploadProgressListener listener : listeners )
                    listener.onUploadStarted( u );

                break;
            }
        });
    }

    @Override
    public void onUploadFinish(VideoMyItem item)
    {
        // Entries are not removed on finish, so a later event for the same id still finds this
        // Upload.
        uiHandler.post(() -> {
            for ( Upload u : uploads )
            {
                if ( u.dbItem.id != item.id )
                    continue;

                for ( UploadProgressListener listener : listeners )
                    listener.onUploadFinish( u );

                break;
            }
        });
    }

    //---------------------------------------------------------------------------------------------------------------------
    //                              С ДАННЫМИ ВИДЕО
    //---------------------------------------------------------------------------------------------------------------------
    @Override
    public void addUpload(VideoMyItem item)
    {
        // The duplicate check runs inside the posted runnable, on the main thread. Two calls for
        // one id made before either runs still give one entry, because the second finds the first
        // already added.
        uiHandler.post(() -> {
            for ( Upload u : uploads )
            {
                if ( u.dbItem.id == item.id )
                    return; // already added
            }

            uploads.add( new Upload( item ) );
        });
    }

    @Override
    public void deleteVideo(VideoMyItem dbItem, VideoDeleteCallback callback)
    {
        // Relies on the status constants rising along the flow. Before STATUS_SENT_TO_SERVER, this
        // class has not registered the video with the server, so only the database row is removed
        // and the callback runs on the calling thread.
        if ( dbItem.status < VideoMyItem.STATUS_SENT_TO_SERVER )
        {
            HelperFactory.getHelper().getVideoDAO().removeItem( dbItem.id );
            onVideosChanged();
            callback.onSuccess( );
        }
        else if ( dbItem.status == VideoMyItem.STATUS_SENT_TO_SERVER )
        {
            new Thread( () -> {
                // The server id is the stored Vimeo path without its prefix, e.g. "/videos/12345"
                // becomes "12345". The row is removed only after the server confirms; on error it
                // stays and onError is called.
                guitarProgressNetworkClient.deleteVideo( dbItem.videoUrl.replace( "/videos/", "" ) , new GuitarProgressNetworkClient.VideosMethodsCallback( ){
                    @Override
                    public void onReady(List<VideoMyItem> items)
                    {
                        HelperFactory.getHelper().getVideoDAO().removeItem( dbItem.id );
                        onVideosChanged();
                        callback.onSuccess();
                    }

                    @Override
                    public void onError(int error_code, String message)
                    {
                        callback.onError();
                    }
                } );
            } ).start();
        }
        else
            callback.onError( );
    }

    @Override
    public void getServerVideos()
    {
        // The request starts on a new thread, so the caller returns at once. Results reach only
        // the database, through onReady.
        new Thread(() -> {
            guitarProgressNetworkClient.getVideos( new GuitarProgressNetworkClient.VideosMethodsCallback() {
                @Override
                public void onReady(List<VideoMyItem> items)
                {
                    // Replaces the rows sent to the server (status 5) with the server list. Rows
                    // still uploading or not yet registered (below 5) are kept, and a server video
                    // with the same URL as one of them is not added twice. Listeners are not told
                    // about the change here.
                    VideoDAO dao = HelperFactory.getHelper().getVideoDAO();
                    for ( VideoMyItem video : dao.getUploadedVideos( 0 ) )
                        dao.removeItem( video.id );
                    // Walks items from the end so removing index i does not shift entries still to
                    // be checked. For example, with 3 items, removing index 2 leaves indexes 0 and
                    // 1 in place.
                    for ( VideoMyItem video : dao.getNotUploadedVideos( 0 ) )
                        for ( int i = items.size() - 1; i >= 0; i-- )
                            if ( items.get( i ).videoUrl.equals( video.videoUrl ) )
                                items.remove( i );
                    dao.addItems( items );
                }

                @Override
                public void onError(int error_code, String message)
                {
                    // Only logged; the database is left unchanged.
                    UgLogger.logApi( "Error getting videos. " + error_code + " " + message );
                }
            } );
        } ).start();
    }

    @Override
    public void editVideo(VideoMyItem item, String title, boolean shareToUgUsers, boolean canPlay)
    {
        // The new values are saved with STATUS_URL_RECEIVED before the server call. The item shows
        // the edit at once and keeps that status if the call fails.
        item.title = title;
        item.isPublic = shareToUgUsers;
        item.status = VideoMyItem.STATUS_URL_RECEIVED;
        HelperFactory.getHelper().getVideoDAO().addItem( item );
        onVideosChanged( );
        // Only onReady moves the item to STATUS_SENT_TO_SERVER and saves it. Listeners were told
        // once, before the call, and are not told again on success.
        guitarProgressNetworkClient.editVideo( item, new GuitarProgressNetworkClient.VideosMethodsCallback()
        {
            @Override public void onReady(List<VideoMyItem> items)
            {
                item.status = VideoMyItem.STATUS_SENT_TO_SERVER;
                HelperFactory.getHelper().getVideoDAO().addItem( item );
            }
            @Override
            public void onError(int error_code, String message)
            {
                UgLogger.logShit( "editVideoError  message: " + message + " code: " + error_code );
            }
        });
    }
    //---------------------------------------------------------------------------------------------------------------------
    //                            ПРОЦЕСС ЗАГРУЗКИ ВИДЕО,НА VIMEO-----------------------------------------------------------
    //---------------------------------------------------------------------------------------------------------------------

    public static void changeVimeoVideoTitle(VideoMyItem videoItem )
    {
        new Thread( ()-> {
            try
            {
                // The stored videoUrl, the path set from the ticket delete response, is appended
                // to the base returned by Address.local.
                URL url = new URL(Address.local("https://api.vimeo.com") + videoItem.videoUrl);
                HttpURLConnection httpConn = (HttpURLConnection) url.openConnection();

                httpConn.setDoInput(true);
                httpConn.setDoOutput(true);
                // A PATCH with a form-encoded body sets the video's name. setDoOutput must be set
                // before getOutputStream can send that body.
                httpConn.setRequestMethod("PATCH");
                httpConn.setRequestProperty("Authorization", "Bearer " + VideosManager.AUTH_TOKEN);
                httpConn.setConnectTimeout(15 * 1000);
                httpConn.setReadTimeout(15 * 1000);

                OutputStream os = httpConn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));

                // For title "Solo", artist "A" and song "B", the name is "Solo (A - B)", sent as
                // name=Solo+%28A+-+B%29 after URL encoding.
                String text = videoItem.title + " (" + videoItem.artistName + " - " + videoItem.songName + ")";
                writer.write("name=" + URLEncoder.encode(text, "UTF-8"));

                writer.flush();
                writer.close();
                os.close();

                // Reading the response code completes the request. The status is only logged; any
                // exception, including a 15 second timeout, is printed and otherwise ignored.
                int status = httpConn.getResponseCode();
                UgLogger.logShit(status + " VideoNameChanged " + videoItem.title + " (" + videoItem.artistName + " - " + videoItem.songName + ")");
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        } ).start();
    }

    @Override
    public void startUploadFlow(Context context, VideoMyItem dbItem)
    {
        // Resume path: the stored item skips the ticket request and continues from its saved
        // status.
        startUploadFlow( context, null, null, null, false, false, dbItem );
    }


    @Override
    public void startUploadFlow(FavoriteTabNetworkClient favoriteTabNetworkClient, IProgressVideoManager videoManager, Context context, String path, TabDescriptor tab, String title, boolean canPlay, boolean shareToUgUsers)
    {
        // New upload path: dbItem is null, so a ticket is requested and a new item is built from
        // these values.
        startUploadFlow( context, path, tab, title, canPlay, shareToUgUsers, null );
    }

    //---------------------------------------------------------------------------------------------------------------------------
    private void startUploadFlow(Context context, String path, TabDescriptor tab, String title, boolean canPlay, boolean shareToUgUsers, VideoMyItem dbItem )
    {
        // An existing item resumes from its status; otherwise a new upload ticket is requested
        // and the item is stored in the database before the upload starts.
        if ( dbItem != null )
        {
            Log.d( "Flow", "Flow with dbItem started." );
            doActionBasedOnStatus( dbItem );
        }
        else
        {
            Log.d( "Flow", "Flow with path started." );
            FuckingVimeoHelper.requestUploadTicket( vimeoClient, new FuckingVimeoHelper.TicketRequestCallback() {
                @Override
                public void onTicketReceived(FuckingVimeoHelper.TicketData ticketData)
                {
                    // The ticket id and URLs are stored on the item, so a later resume can rebuild
                    // the TicketData from the database row alone.
                    VideoMyItem videoItem = new VideoMyItem( tab, title, path,
                            ticketData.tickedId,
                            ticketData.completeUrl,
                            ticketData.uploadHttpsUrl,
                            canPlay, shareToUgUsers );
                    // Saved and announced before any upload, so the item is listed even if the
                    // upload never starts.
                    HelperFactory.getHelper().getVideoDAO().addItem( videoItem );
                    onVideosChanged( );

                    Log.d( "Flow", "Ticket received. Db Item created. Ticket data: " + ticketData );

                    // Dispatches on the new item's status in the same way as for a resumed item.
                    doActionBasedOnStatus( videoItem );
                }
                @Override
                public void onError(VimeoError error)
                {
                    error.printStackTrace();
                    Log.d( "vimeoError", error.getDeveloperMessage() );
                    Log.d( "X-RateLimit-Limit", String.valueOf( error.getResponse().headers().get( "X-RateLimit-Limit" ) ) );
                    Log.d( "X-RateLimit-Remaining", String.valueOf( error.getResponse().headers().get( "X-RateLimit-Remaining" ) ) );
                    Log.d( "X-RateLimit-Reset", String.valueOf( error.getResponse().headers().get( "X-RateLimit-Reset" ) ) );

                    // The toast is the only report to the user; no item is saved when the ticket
                    // request fails.
                    Toast.makeText( context, "Uploading error code 035.", Toast.LENGTH_LONG ).show();
                }
            } );
        }
    }

    private void doPut(VideoMyItem videoItem, long from, FuckingVimeoHelper.TicketData ticketData)
    {
        // STATUS_PUT_IN_PROGRESS is saved before sending. If the process stops mid-upload, a
        // resume takes the verify branch and continues from the bytes Vimeo already has.
        videoItem.status = VideoMyItem.STATUS_PUT_IN_PROGRESS;
        HelperFactory.getHelper().getVideoDAO().addItem( videoItem );

        // addUpload is posted before onUploadStarted, so the Upload exists by the time the start
        // event looks it up.
        addUpload( videoItem );
        onUploadStarted( videoItem );
        File file = new File( videoItem.devicePath );

        // from is the byte offset to send from: 0 for a new upload, or the verified byte count
        // when resuming.
        FuckingVimeoHelper.sendVideoPUT( ticketData, file, from, new FuckingVimeoHelper.PutVideoCallback()
        {
            @Override
            public void onDataReceived(int percents)
            {
                Log.d( "Flow", "Uploaded " + percents + "%" );

                onProgressChanged( videoItem, percents );
            }

            @Override
            public void onSuccess()
            {
                Log.d( "Flow", "PUT succeed." );

                /// --- убедимся что зарузка завершена и сделаем деллит тикета
                Log.d( "Flow", "Uploaded complete" );

                // Saved before the ticket delete, so a failed delete can be retried from
                // STATUS_VERIFY_COMPLETE.
                videoItem.status = VideoMyItem.STATUS_VERIFY_COMPLETE;
                HelperFactory.getHelper().getVideoDAO().addItem( videoItem );

                onProgressChanged( videoItem, 100 );
                FuckingVimeoHelper.deleteTicket( new FuckingVimeoHelper.TicketData( videoItem.ticketId, videoItem.completeUrl, videoItem.uploadHttpsUrl ), AUTH_TOKEN, new FuckingVimeoHelper.DeleteTicketCallback()
                {
                    @Override
                    public void onSuccess(String response)
                    {
                        Log.d( "Flow", "Delete success" );

                        videoItem.status = VideoMyItem.STATUS_URL_RECEIVED;
                        // The delete response is kept as the video's URL; changeVimeoVideoTitle
                        // and deleteVideo both build on this value.
                        videoItem.videoUrl = response;
                        HelperFactory.getHelper().getVideoDAO().addItem( videoItem );

                        registerOnServer( videoItem );
                    }

                    @Override
                    public void onError()
                    {
                        // Only logged; the item stays at STATUS_VERIFY_COMPLETE for a later
                        // resume.
                        Log.d( "Flow", "Delete error" );
                    }
                });
            }

            @Override
            public void onError()
            {
                Log.d( "Flow", "PUT error." );

                // STATUS_ERROR_UPLOADING is resumed through the same verify branch as
                // STATUS_PUT_IN_PROGRESS.
                videoItem.status = VideoMyItem.STATUS_ERROR_UPLOADING;

                HelperFactory.getHelper().getVideoDAO().addItem( videoItem );
                onUploadInterrupt( videoItem );
            }
        } );
    }

    private void registerOnServer(VideoMyItem videoItem)
    {
        // The rename runs on its own thread, so it and the server call proceed independently and
        // neither waits for the other.
        changeVimeoVideoTitle( videoItem );

        Log.d( "Flow", "Sending to server..." );
        guitarProgressNetworkClient.addVideo( videoItem, new GuitarProgressNetworkClient.VideosMethodsCallback( )
        {
            @Override public void onReady(List<VideoMyItem> items)
            {
                Log.d( "Flow", "Sending to server Success" );
                // STATUS_SENT_TO_SERVER is the status deleteVideo requires before it deletes on
                // the server.
                videoItem.status = VideoMyItem.STATUS_SENT_TO_SERVER;
                HelperFactory.getHelper().getVideoDAO().addItem( videoItem );
                onUploadFinish( videoItem );
            }
            @Override public void onError(int error_code, String message)
            {
                // On failure the item keeps STATUS_URL_RECEIVED and no finish event is sent.
                Log.d( "Flow", "Sending to server Fail" );
            }
        });
    }

    /**
     * Resumes an item from its stored status. 0 starts the PUT at byte 0; 1 or 2 asks Vimeo how
     * many bytes arrived and continues from there; 3 retries the ticket delete and then registers
     * the video. Status 4 and above have no branch, so nothing is done for them.
     */
    private void doActionBasedOnStatus(VideoMyItem videoItem)
    {
        if ( videoItem.status == VideoMyItem.STATUS_TICKET_RECEIVED )
        {
            // The PUT runs on a new thread so the caller, whether a public method or the ticket
            // callback, is not held for the upload.
            new Thread( () -> {
                FuckingVimeoHelper.TicketData ticketData = FuckingVimeoHelper.TicketData.fromVideoDbItem( videoItem );
                doPut(videoItem, 0, ticketData);
            }).start();
        }
        else if ( videoItem.status == VideoMyItem.STATUS_PUT_IN_PROGRESS ||
                videoItem.status == VideoMyItem.STATUS_ERROR_UPLOADING )
        {
            Log.d( "Flow", "Need to finish uploading item" );

            final File file = new File( videoItem.devicePath );
            HelperFactory.getHelper().getVideoDAO().addItem( videoItem );
            new Thread( () -> {
                // The file's size on the device is passed as the total for the verify. For
                // example, a 10,000,000 byte file with 4,000,000 received resumes the PUT at
                // offset 4,000,000.
                FuckingVimeoHelper.verifyUpload( FuckingVimeoHelper.TicketData.fromVideoDbItem( videoItem ), file.length(), new FuckingVimeoHelper.VerifyUploadCallback() {
                    @Override
                    public void onDataReceived(int percents, long uploadedUntilNow)
                    {
                        Log.d( "Flow", "File uploaded to " + uploadedUntilNow + "(" + percents + "%)" );
                        // doPut starts on a further thread instead of running inside the verify
                        // callback.
                        new Thread( () -> {
                            doPut( videoItem, uploadedUntilNow, FuckingVimeoHelper.TicketData.fromVideoDbItem( videoItem ) );
                        } ).start();
                    }

                    @Override
                    public void onDataComplete()
                    {
                        Log.d( "Flow", "File is fully uploaded. Strange things." );

                        /// --- убедимся что зарузка завершена и сделаем деллит тикета
                        videoItem.status = VideoMyItem.STATUS_VERIFY_COMPLETE;
                        HelperFactory.getHelper().getVideoDAO().addItem( videoItem );

                        // This path never calls addUpload. Unless the Upload was added earlier in
                        // this process, the 100% event finds no entry and reaches no listener.
                        onProgressChanged( videoItem, 100 );
                        FuckingVimeoHelper.deleteTicket( new FuckingVimeoHelper.TicketData( videoItem.ticketId, videoItem.completeUrl, videoItem.uploadHttpsUrl ), AUTH_TOKEN, new FuckingVimeoHelper.DeleteTicketCallback() {
                            @Override
                            public void onSuccess(String response)
                            {
                                Log.d( "Flow", "Delete success" );

                                videoItem.status = VideoMyItem.STATUS_URL_RECEIVED;
                                videoItem.videoUrl = response;
                                HelperFactory.getHelper().getVideoDAO().addItem( videoItem );

                                registerOnServer( videoItem );
                            }

                            @Override
                            public void onError()
                            {
                                Log.d( "Flow", "Delete error" );
                            }
                        } );
                    }

                    @Override
                    public void onError()
                    {
                        // Only logged; no interrupt event is sent and the status is unchanged, so
                        // the next resume verifies again.
                        Log.d( "Flow", "Verify error" );
                    }
                } );
            } ).start();
        }
        else if ( videoItem.status == VideoMyItem.STATUS_VERIFY_COMPLETE )
        {
            Log.d( "Flow", "Need to finish delete item" );
            // The ticket delete and status 4 happen here, followed by the rename and the server
            // call.
            FuckingVimeoHelper.deleteTicket( new FuckingVimeoHelper.TicketData( videoItem.ticketId, videoItem.completeUrl, videoItem.uploadHttpsUrl ), AUTH_TOKEN, new FuckingVimeoHelper.DeleteTicketCallback() {
                @Override
                public void onSuccess(String response)
                {
                    Log.d( "Flow", "Delete success" );
                    Log.d( "Flow", "Video URL " + response);

                    videoItem.status = VideoMyItem.STATUS_URL_RECEIVED;
                    videoItem.videoUrl = response;
                    HelperFactory.getHelper().getVideoDAO().addItem( videoItem );

                    registerOnServer( videoItem );
                }

                @Override
                public void onError()
                {
                    // Unlike the delete failures after a PUT, this one sends listeners an
                    // interrupt event. The item stays at STATUS_VERIFY_COMPLETE.
                    onUploadInterrupt( videoItem );
                    Log.d("Flow", "Delete error" );
                }
            } );
        }
    }
}
