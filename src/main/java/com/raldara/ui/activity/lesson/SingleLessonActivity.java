package com.raldara.ui.activity.lesson;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.raldara.analytics.base.AnalyticNames;
import com.raldara.dagger2.component.ActivityComponent;
import com.raldara.entity.entities.Lesson;
import com.raldara.entity.entities.VideoLesson;
import com.raldara.manager.feedback.IFeedbackManager;
import com.raldara.tabs.R;
import com.raldara.ui.activity.splash.BaseAbstractPinterestActivity;
import com.raldara.ui.fragment.lesson.LessonStore;
import com.raldara.ui.fragment.lesson.single.LessonAdapter;
import com.raldara.ui.fragment.lesson.single.LessonViewPager;
import com.raldara.ui.fragment.lesson.single.video.LessonVideoActivity;

import javax.inject.Inject;

/**
 * One lesson: its pages in a pager, then a feedback page, and the lesson's video when it has one.
 * A lesson opened as locked shows the purchase offer instead of its pages.
 */
public class SingleLessonActivity extends BaseAbstractPinterestActivity {

    private static final String EXTRA_LESSON = "com.raldara.ui.fragment.lesson.group._LESSON_ACTIVITY";

    @Inject
    IFeedbackManager feedbackManager;

    private Lesson lesson;

    @Override
    public void injectActivity(ActivityComponent component) {
        component.inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_lesson);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        lesson = getIntent().getParcelableExtra(EXTRA_LESSON);
        setTitle(lesson.nameId);
        if (isFeatureLocked()) {
            return;
        }
        LessonViewPager viewPager = (LessonViewPager) findViewById(R.id.lesson_view_pager);
        viewPager.setAdapter(new LessonAdapter(this, lesson, new WebViewClient(),
                (view, email, feedback, rating) -> {
                    feedbackManager.sendFeedbackAsync("", email, feedback, rating);
                    view.clearData();
                    Toast.makeText(this, R.string.feedback_sent, Toast.LENGTH_SHORT).show();
                }));

        VideoLesson videoLesson = LessonStore.sVideoLessons.get(lesson.tag);
        View videoButton = findViewById(R.id.lesson_video_btn);
        videoButton.setVisibility(videoLesson == null ? View.GONE : View.VISIBLE);
        videoButton.setOnClickListener(v -> {
            Intent intent = new Intent(this, LessonVideoActivity.class);
            intent.putExtra(EXTRA_LESSON, lesson);
            intent.putExtra("com.raldara.ui.fragment.lesson.group.VIDEO", videoLesson.getVideoId(0));
            startActivity(intent);
        });
    }

    @Override
    public ViewGroup getPinterestViewGroup() {
        return (ViewGroup) findViewById(R.id.pinterest_container);
    }

    @Override
    public boolean isFeatureLocked() {
        return getIntent().getBooleanExtra("locked", false);
    }

    @Override
    public boolean needForcedInit() {
        return false;
    }

    @Override
    public AnalyticNames getPurchaseFeature() {
        return AnalyticNames.FEATURE_LESSONS;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
