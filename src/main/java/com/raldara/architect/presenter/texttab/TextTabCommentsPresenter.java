/*
 * Loads a tab's comment threads, flattens them into a single depth-first list, fetches which of
 * those comments carry likes and dislikes, and hands all three lists to the comments view. Posting
 * uses parentComment, which replyToComment sets and newComment clears, so the same sendComment
 * call posts either a reply or a top-level comment. sendComment first requires a signed-in user
 * through needLogin. Like, unlike, dislike and undislike calls ignore errors and report only like
 * and dislike successes to Answers.
 */
package com.raldara.architect.presenter.texttab;

import android.content.DialogInterface;
import android.content.Intent;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.raldara.architect.BasePresenter;
import com.raldara.architect.view.texttab.TextTabCommentsView;
import com.raldara.architect.view.texttab.TextTabSaySomethingView;
import com.raldara.constants.UgConstants;
import com.raldara.core.controller.AbsActivity;
import com.raldara.entity.TabComment;
import com.raldara.entity.entities.TabDescriptor;
import com.raldara.model.account.AccountUtils;
import com.raldara.rest.api.Status;
import com.raldara.rest.api.tab.TabDataNetworkClient;
import com.raldara.ui.activity.account.SignInAccountActivity;
import com.raldara.utils.DialogsHelper;

import java.util.ArrayList;
import java.util.List;

public class TextTabCommentsPresenter extends BasePresenter<TextTabCommentsView> {
    /**
     * Sent as the comment type argument on every sendComment request.
     */
    private static final int COMMENT_TYPE_NORMAL = 4;

    private AbsActivity absActivity;
    private TabDescriptor tabDescriptor;
    /**
     * 0 means a top-level comment; it is both the field default and the value newComment sets. It
     * is not reset after sending, so later sends remain replies to the same comment until
     * newComment is called.
     */
    private long parentComment;
    private TextTabSaySomethingView saySomethingView;
    private TabDataNetworkClient tabDataNetworkClient;
    private List<TabComment> tabComments = new ArrayList<TabComment>();

    public TextTabCommentsPresenter(AbsActivity absActivity, TabDescriptor tabDescriptor, TabDataNetworkClient tabDataNetworkClient, TextTabSaySomethingView saySomethingView) {
        this.tabDataNetworkClient = tabDataNetworkClient;
        this.tabDescriptor = tabDescriptor;
        this.saySomethingView = saySomethingView;
        this.absActivity = absActivity;
    }

    /**
     * Concatenates the depth-first expansion of each root and keeps the roots in their given
     * order. An empty input gives an empty list.
     */
    private List<TabComment> makeOneLevelList(List<TabComment> comments) {
        List<TabComment> resultComments = new ArrayList<TabComment>();
        for (TabComment comment: comments) {
            resultComments.addAll(getAllCommentsFromComment(comment));
        }
        return resultComments;
    }

    public void replyToComment(TabComment tabComment) {
        parentComment = tabComment.id;
        saySomethingView.setReplyingTo(tabComment);
    }

    public void newComment() {
        parentComment = 0;
    }

    /**
     * Has a side effect. When no user is signed in, it shows a dialog and returns true, and the
     * dialog's click handler opens the sign-in screen for a result with LOGIN_REQUEST_CODE,
     * passing the tab id as an extra. When a user is signed in, it returns false and shows
     * nothing.
     */
    public boolean needLogin() {
        boolean result = false;
        if (!AccountUtils.isUserSigned()) {
            DialogsHelper.showCommentsErrorFavoritesError(absActivity, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent goToLoginIntent = new Intent(absActivity, SignInAccountActivity.class);
                    goToLoginIntent.putExtra("addTabInFavorites", tabDescriptor.id);
                    absActivity.startActivityForResult(goToLoginIntent, UgConstants.LOGIN_REQUEST_CODE);
                }
            });
            result = true;
        }
        return result;
    }

    public void sendComment(String currentText) {
        if (!needLogin()) {
            absActivity.showProgressDialog();
            // parentComment is read here for the request and read again in onSuccess to place the
            // new comment in the view.
            tabDataNetworkClient.sendComment(tabDescriptor.id, parentComment, currentText, COMMENT_TYPE_NORMAL, new TabDataNetworkClient.TabCommentSendCallback() {
                @Override
                public void onSuccess(TabComment comment) {
                    absActivity.hideProgressDialog();
                    // The input is cleared only on success, so the typed text survives a failed
                    // send.
                    saySomethingView.clearEditText();
                    getView().addComment(comment, parentComment);
                    Answers.getInstance().logCustom(new CustomEvent("TAB_COMMENT_COMMENT"));
                }

                @Override
                public void onError(Status status) {
                    absActivity.hideProgressDialog();
                    status.showDialogMessage(absActivity);
                }
            }, true, true);
        }
    }

    public void sendLike(long commentId) {
        // Only successful likes and dislikes are logged. Errors on all four vote calls are
        // dropped, so the view is not told of failures from here.
        tabDataNetworkClient.sendLike(commentId, new TabDataNetworkClient.TabCommentLikeCallback() {
            @Override
            public void onSuccess() {
                Answers.getInstance().logCustom(new CustomEvent("TAB_COMMENT_LIKE"));
            }

            @Override
            public void onError(Status status) {
            }
        }, true, true);
    }

    public void sendUnlike(long commentId) {
        tabDataNetworkClient.sendUnlike(commentId, new TabDataNetworkClient.TabCommentLikeCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(Status status) {
            }
        }, true, true);
    }

    public void sendDislike(long commentId) {
        tabDataNetworkClient.sendDislike(commentId, new TabDataNetworkClient.TabCommentLikeCallback() {
            @Override
            public void onSuccess() {
                Answers.getInstance().logCustom(new CustomEvent("TAB_COMMENT_DISLIKE"));
            }

            @Override
            public void onError(Status status) {
            }
        }, true, true);
    }

    public void sendUndislike(long commentId) {
        tabDataNetworkClient.sendUndislike(commentId, new TabDataNetworkClient.TabCommentLikeCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(Status status) {
            }
        }, true, true);
    }

    /**
     * Pre-order walk in which each comment comes before its descendants. For example, A with
     * children B and D, where B has child C, yields A, B, C, D. Expects children to be non-null.
     */
    private List<TabComment> getAllCommentsFromComment(TabComment comment) {
        List<TabComment> comments = new ArrayList<TabComment>();
        comments.add(comment);
        for (TabComment restComment: comment.children) {
            comments.addAll(getAllCommentsFromComment(restComment));
        }
        return comments;
    }

    /**
     * Reads tabComments, so it shows the list stored by the latest getCommentsLikesDislikes
     * result.
     */
    private void putDataIntoViews(List<Long> likesIds, List<Long> dislikesIds) {
        getView().setComments(tabComments, likesIds, dislikesIds);
    }

    public void getCommentsLikesDislikes() {
        tabDataNetworkClient.requestComments(tabDescriptor.id, new TabDataNetworkClient.TabCommentsCallback() {
            @Override
            public void onResult(List<TabComment> comments) {
                // tabComments is replaced before the like lookup, so putDataIntoViews sends this
                // flattened list whichever branch answers.
                tabComments = makeOneLevelList(comments);
                ArrayList<Long> ids = new ArrayList<Long>();
                for (TabComment comment: tabComments) {
                    ids.add(comment.id);
                }
                // Like ids are requested for every comment at all depths, not only for the roots.
                tabDataNetworkClient.getCommentLikes(ids, new TabDataNetworkClient.CommentsLikesCallback() {
                    @Override
                    public void onReady(List<Long> likes, List<Long> dislikes) {
                        putDataIntoViews(likes, dislikes);
                    }

                    @Override
                    public void onError(Status status) {
                        // If the like lookup fails, the comments are still shown, with empty like
                        // and dislike lists.
                        putDataIntoViews(new ArrayList<Long>(), new ArrayList<Long>());
                    }
                }, true, true);
            }

            @Override
            public void onError(Status status) {
                // The error state is shown only when the comment request itself fails.
                getView().showError();
            }
        }, true, true);
    }
}
