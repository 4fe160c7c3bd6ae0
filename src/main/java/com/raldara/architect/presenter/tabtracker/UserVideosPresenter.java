/*
 * Loads one user's videos into the view and switches it between loading, ready and empty states.
 * attachView starts a load for the user given to the constructor, and resetUser repeats the load
 * for another user.
 */
package com.raldara.architect.presenter.tabtracker;

import com.raldara.architect.BasePresenter;
import com.raldara.architect.model.tabtracker.UserVideosModel;
import com.raldara.architect.view.tabtracker.UserVideosView;
import com.raldara.entity.VideoItemBase;

import java.util.List;

public class UserVideosPresenter extends BasePresenter<UserVideosView> {

    private UserVideosModel videosModel;
    private long userId;

    public UserVideosPresenter(UserVideosModel videosModel, long userId) {
        this.videosModel = videosModel;
        this.userId = userId;
    }

    @Override
    public void attachView(UserVideosView userVideosView) {
        super.attachView(userVideosView);
        resetUser(userId);
    }

    /**
     * The id is stored even without a view, so the next attachView loads it. An id of 0 leaves the
     * view in the loading state with no request. The callbacks check the view again because it may
     * have detached meanwhile, and both an empty list and an error show the empty state.
     */
    public void resetUser(long newUserId){
        userId = newUserId;
        if (getView() == null){
            return;
        }
        getView().setLoading();
        if (userId != 0){
            videosModel.getUserVideos(userId, new UserVideosModel.GetVideosCallback() {
                @Override
                public void onReady(List<VideoItemBase> videos , List<Long> likesList) {
                    if (getView() != null){
                        if (videos.size() > 0){
                            getView().setData(videos, likesList);
                            getView().setReady();
                        } else {
                            getView().setEmpty();
                        }
                    }
                }

                @Override
                public void onError() {
                    if (getView() != null){
                        getView().setEmpty();
                    }
                }
            });
        }

    }

}
