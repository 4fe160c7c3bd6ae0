/*
 * Robolectric tests of the video flow. The first test saves a temporary recording through
 * AddVideoActivity and waits until the local database holds one row marked as sent to the server.
 * It then edits that video, clears the local rows and refetches the server's list to see the edit
 * come back from the server. The second test checks that fetching the server's list drops a sent
 * row the server no longer lists but keeps an upload that failed.
 */
package com.raldara.ui.activity.video;

import android.content.Intent;
import android.widget.EditText;

import com.raldara.database.ormlite.HelperFactory;
import com.raldara.database.ormlite.dao.VideoDAO;
import com.raldara.entity.VideoMyItem;
import com.raldara.entity.entities.TabDescriptor;
import com.raldara.tabs.R;
import com.raldara.ui.activity.tabtracker.ProgressTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A recorded video goes up to Vimeo in its resumable steps, is registered as the user's and edited. */
@RunWith(RobolectricTestRunner.class)
public class AddVideoActivityTest {

    @Test
    public void recordedVideoIsUploadedAndRegistered() throws Exception {
        // Reset runs before sign-in, so rows left by another test do not change the single-row
        // counts checked below.
        ProgressTestSupport.reset();
        ProgressTestSupport.signIn("demo", "demo123");
        TabDescriptor tab = ProgressTestSupport.tab(1001);
        // The recording holds 204,800 zero bytes (200 × 1024). The test only checks the database
        // row, never what the bytes contain.
        File recording = File.createTempFile("practice", ".mp4");
        try (FileOutputStream out = new FileOutputStream(recording)) {
            out.write(new byte[200 * 1024]);
        }

        // The tab is a static field, so it is assigned before buildActivity for setup() to find it
        // when it runs the activity's create, start and resume.
        AddVideoActivity.tab = tab;
        Intent intent = new Intent().putExtra(AddVideoActivity.VIDEO_PATH_EXTRA, recording.getPath());
        AddVideoActivity activity = Robolectric.buildActivity(AddVideoActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.title_edit_text)).setText("My take");
        activity.findViewById(R.id.save_button).performClick();

        // The condition needs exactly one row, and that row must be at STATUS_SENT_TO_SERVER. A
        // row still at an earlier status keeps the wait going.
        ProgressTestSupport.waitFor("video uploaded and registered", () -> {
            List<VideoMyItem> videos = HelperFactory.getHelper().getVideoDAO().getAllVideos();
            return videos.size() == 1 && videos.get(0).status == VideoMyItem.STATUS_SENT_TO_SERVER;
        });
        VideoMyItem video = HelperFactory.getHelper().getVideoDAO().getAllVideos().get(0);
        assertEquals(tab.id, video.tabId);
        // A url under /videos/ shows the server registered the upload and gave back its path.
        assertTrue(video.videoUrl.startsWith("/videos/"));

        // The later check expects isPublic to be false, matching the false passed here.
        ProgressTestSupport.videoManager().editVideo(video, "My best take", false, true);
        assertEquals(VideoMyItem.STATUS_SENT_TO_SERVER, video.status);
        // The local rows are cleared so that the row checked next can only come from the server's
        // list, which proves the edit reached the server.
        HelperFactory.getHelper().getVideoDAO().removeAll();
        ProgressTestSupport.videoManager().getServerVideos();
        ProgressTestSupport.waitFor("the server lists it, edited", () -> {
            List<VideoMyItem> videos = HelperFactory.getHelper().getVideoDAO().getAllVideos();
            return videos.size() == 1 && videos.get(0).title.equals("My best take") && !videos.get(0).isPublic;
        });
    }

    @Test
    public void anInterruptedUploadOutlastsTheServersList() {
        ProgressTestSupport.reset();
        ProgressTestSupport.signIn("learner", "scales99");
        VideoDAO dao = HelperFactory.getHelper().getVideoDAO();
        // This row stands for a video that is sent but not on the server's list.
        VideoMyItem deletedElsewhere = new VideoMyItem();
        deletedElsewhere.videoUrl = "/videos/1";
        deletedElsewhere.status = VideoMyItem.STATUS_SENT_TO_SERVER;
        dao.addItem(deletedElsewhere);
        // This row has no url. Its error status marks an upload that did not finish.
        VideoMyItem interrupted = new VideoMyItem();
        interrupted.title = "Half sent";
        interrupted.status = VideoMyItem.STATUS_ERROR_UPLOADING;
        dao.addItem(interrupted);

        ProgressTestSupport.videoManager().getServerVideos();
        // The server does not list /videos/1, so once the list is stored no uploaded rows remain.
        ProgressTestSupport.waitFor("the server's list stored", () -> dao.getUploadedVideos(0).isEmpty());
        // The errored row survives the refresh as the one not-uploaded video.
        assertEquals(1, dao.getNotUploadedVideos(0).size());
    }
}
