/*
 * Runs a ready check for the lesson screens through the support loader framework. The first result
 * is cached, so later starts deliver it again without another background run.
 */
package com.raldara.ui.fragment.lesson;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

/**
 * Builds the lesson store (its groups, lessons and video lists) off the main thread. The result
 * only says that the store is ready.
 */
public class LessonLoader extends AsyncTaskLoader<Boolean> {

    private Boolean mResult;

    public LessonLoader(Context context) {
        super(context);
    }

    @Override
    public Boolean loadInBackground() {
        // True when LessonStore returns at least one group; an empty list gives false.
        return !LessonStore.getLessonGroups().isEmpty();
    }

    @Override
    public void deliverResult(Boolean data) {
        // Cached before the started check, so a result that arrives while stopped is delivered at
        // the next start.
        mResult = data;
        if (isStarted()) {
            super.deliverResult(data);
        }
    }

    @Override
    protected void onStartLoading() {
        if (mResult != null) {
            deliverResult(mResult);
        } else {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }
}
