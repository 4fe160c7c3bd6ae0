/*
 * Opens the tracker account screen for user 2 as the signed-in user and waits for that user's
 * single video. It clicks the video and builds the detail screen from the intent the click
 * started, then likes the video there. The like is checked twice: the counter on screen rises at
 * once, and the server's likes are polled until video 510001 is among them.
 */
package com.raldara.ui.activity.video;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.raldara.rest.api.tabtracker.GuitarProgressNetworkClient;
import com.raldara.tabs.R;
import com.raldara.ui.activity.tabtracker.ProgressTestSupport;
import com.raldara.ui.activity.tabtracker.ProgressViews;
import com.raldara.ui.activity.tabtracker.TrackerAccountActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A user's videos from the API stand-in, a video's detail, and a like sent to the server. */
@RunWith(RobolectricTestRunner.class)
public class DetailedVideoActivityTest {

    @Test
    public void aUsersVideoOpensItsDetailAndTakesALike() {
        ProgressTestSupport.reset();
        ProgressTestSupport.signIn("demo", "demo123");
        // User id and name arrive as extras; the name is the text the listed row must show.
        Intent account = new Intent().putExtra(TrackerAccountActivity.KEY_USER_ID, 2L)
                .putExtra(TrackerAccountActivity.KEY_USER_NAME, "riverside");
        TrackerAccountActivity tracker = Robolectric.buildActivity(TrackerAccountActivity.class, account).setup().get();
        RecyclerView list = tracker.findViewById(R.id.recycler_view);
        // The user is expected to have exactly one video.
        ProgressTestSupport.waitFor("the user's video listed", () -> list.getAdapter().getItemCount() == 1);
        // An explicit measure and a layout into a 1080 by 1920 box make the list create its row
        // views, so getChildAt(0) has a row to click.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertTrue(ProgressViews.showsText(list, "riverside"));
        list.getChildAt(0).performClick();

        Intent[] started = new Intent[1];
        // The intent is kept in the array because getNextStartedActivity removes what it returns;
        // a second poll would otherwise get null.
        ProgressTestSupport.waitFor("detail opened", () -> started[0] != null || (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        DetailedVideoActivity detail = Robolectric.buildActivity(DetailedVideoActivity.class, started[0]).setup().get();
        TextView likes = detail.findViewById(R.id.likes_tv);
        // The count shown before the click, parsed as an int; the label must hold digits only.
        int before = Integer.parseInt(likes.getText().toString());
        detail.findViewById(R.id.like_button).performClick();
        // The shown count rises by exactly one without waiting for the server.
        assertEquals(String.valueOf(before + 1), likes.getText().toString());
        List<Long> liked = new ArrayList<>();
        ProgressTestSupport.waitFor("like kept by the server", () -> {
            // Every poll asks the server anew. The liked list only grows, so a like seen once
            // stays seen.
            detail.guitarProgressNetworkClient.getUserLikes(new ArrayList<>(Collections.singletonList(510001L)),
                    new GuitarProgressNetworkClient.LikesCallback() {
                        @Override
                        public void onReady(List<Long> likes) {
                            liked.addAll(likes);
                        }

                        // An error leaves this round unanswered, so polling goes on until the like
                        // shows up or the wait times out.
                        @Override
                        public void onError(int status, String response) {
                        }
                    }, false, false);
            return liked.contains(510001L);
        });
    }
}
