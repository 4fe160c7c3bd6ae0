/*
 * A FrameLayout that shows a tab's comments in a RecyclerView inside an outer NestedScrollView,
 * with loading, error and empty states. Comments are requested from the presenter only once the
 * outer scroll nears this view, or when the retry button is pressed. setComments refills three
 * lists (comments, liked ids, disliked ids) that the nested CommentsAdapter reads and changes in
 * place. addComment inserts a reply right after its parent's subtree, one level deeper.
 * attachPresenter must run before setDependencyScrollview, setComments and addComment, because it
 * creates the adapter they use.
 */
package com.raldara.architect.view.texttab;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldara.architect.BaseWidgetView;
import com.raldara.architect.presenter.texttab.TextTabCommentsPresenter;
import com.raldara.entity.TabComment;
import com.raldara.tabs.R;
import com.raldara.utils.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.List;

public class TextTabCommentsView extends FrameLayout implements BaseWidgetView<TextTabCommentsPresenter> {

  private View rootView;
  private View noCommentsView;
  /**
   * These list objects are handed to the adapter in initRecycler, so they are cleared and refilled
   * in place, never reassigned; a new list here would leave the adapter showing stale data.
   */
  private List<TabComment> tabComments = new ArrayList<>();
  private List<Long> likes = new ArrayList<>();
  private List<Long> dislkies = new ArrayList<>();
  private RecyclerView recyclerView;
  private TextTabCommentsPresenter presenter;
  private TextView commentsNumView;
  private NestedScrollView scrollView;
  private LinearLayoutManager linearLayoutManager;
  /**
   * Scroll offset where the recycler area starts, set only when ten or more comments are sized.
   * While it stays 0, the scroll listener enables nested scrolling at any non-negative offset.
   */
  private int topCoords;
  private View commentsTitleView;
  private View progressBar;
  private View errorView;
  /**
   * Makes the scroll listener request comments once; the retry button calls the presenter directly
   * and does not use this flag.
   */
  private boolean commentsLoadRequested;

  public TextTabCommentsView(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    // Inflated with attachToRoot false and then added explicitly with addView after the click
    // listener is set.
    rootView = LayoutInflater.from(context).inflate(R.layout.view_texttab_comments, this, false);
    noCommentsView = rootView.findViewById(R.id.no_comments_view);
    commentsNumView = (TextView) rootView.findViewById(R.id.comments_num);
    commentsTitleView = rootView.findViewById(R.id.comments_title);
    progressBar = rootView.findViewById(R.id.progress_bar);
    errorView = rootView.findViewById(R.id.error_comments_view);

    setClickListeners();
    addView(rootView);

  }

  private void setClickListeners() {
    // Retry shows the loader and hides the error view before requesting again. It needs a
    // presenter attached by then.
    rootView.findViewById(R.id.retry_button).setOnClickListener(v -> {
      showLoader();
      presenter.getCommentsLikesDislikes();
    });
  }

  @Override public void attachPresenter(TextTabCommentsPresenter presenter) {
    this.presenter = presenter;
    initRecycler();
  }

  private void initRecycler() {
    recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
    linearLayoutManager = new LinearLayoutManager(getContext());
    recyclerView.setLayoutManager(linearLayoutManager);
    // Starts disabled so the outer NestedScrollView does the scrolling. The scroll listener turns
    // it on once the list reaches the top.
    recyclerView.setNestedScrollingEnabled(false);
    recyclerView.setFocusable(false);
    // The adapter gets the same three list instances and the presenter, so votes and inserts on
    // either side stay in sync.
    recyclerView.setAdapter(new CommentsAdapter(getContext(), tabComments, likes, dislkies, presenter));
  }

  /**
   * For a reply, the parent is found by id and the comment goes before the first later item whose
   * level is not deeper than the parent. Example: levels [A0 (id 5), B1, C2, D0] with parentId 5
   * give the reply level 1 and index 3, so it lands between C and D. If the parent is missing, or
   * its subtree runs to the end, the reply is appended. When the parent is missing, the reply's
   * level is left unchanged.
   */
  public void addComment(TabComment comment, long parentId) {
    /*comment is reply*/
    if (parentId != 0) {
      //default position is to add comment to end of list
      int indexToAdd = tabComments.size();
      //search for parent
      for (int i = 0; i < tabComments.size(); i++) {
        TabComment possibleParent = tabComments.get(i);
        if (possibleParent.id == parentId) {
          comment.level = possibleParent.level + 1;
          //if reply to the end of list of parent childs we find the level less or equal to parent's
          //position for item
          for (int j = i + 1; j < tabComments.size(); j++) {
            if (tabComments.get(j).level <= possibleParent.level) {
              indexToAdd = j;
              break;
            }
          }
          break;
        }
      }
      tabComments.add(indexToAdd, comment);
      recyclerView.getAdapter().notifyDataSetChanged();
      // Brings the inserted row into the recycler's view. Its own scrolling only matters once its
      // height is fixed at ten or more comments.
      linearLayoutManager.scrollToPosition(indexToAdd);
    }
    /*comment is comment for tab*/
    else {
      tabComments.add(comment);
      recyclerView.getAdapter().notifyDataSetChanged();
      // Posted so the outer scroll runs after the new row is laid out. This needs
      // setDependencyScrollview to have run first.
      scrollView.post(() -> scrollView.fullScroll(View.FOCUS_DOWN));
      linearLayoutManager.scrollToPosition(tabComments.size() - 1);
    }
    // Needed because the first comment may arrive while the empty state is showing.
    noCommentsView.setVisibility(GONE);
    recyclerView.setVisibility(VISIBLE);
  }

  public View getCommentsTitleView() {
    return commentsTitleView;
  }

  /**
   * With ten or more comments, the recycler gets the scroll view's height and scrolls on its own.
   * topCoords records this view's top plus the title's bottom as the point where that inner
   * scrolling begins. Fewer comments switch back to wrap-content so every row shows in the outer
   * scroll. A null scroll view leaves sizing untouched.
   */
  private void setHeightOfRecycler(NestedScrollView scrollView) {
    if (scrollView != null) {
      ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
      if (tabComments.size() >= 10) {
        int oldHeight = layoutParams.height;
        layoutParams.height = scrollView.getHeight();
        topCoords = TextTabCommentsView.this.getTop() + commentsTitleView.getBottom();
        // This runs from a global layout listener, so requesting layout only on a real height
        // change avoids relaying out on every pass.
        if (layoutParams.height != oldHeight) {
          recyclerView.requestLayout();
        }
      }
      else {
        layoutParams.height = LayoutParams.WRAP_CONTENT;
      }
    }
  }

  public void setDependencyScrollview(final NestedScrollView scrollView) {
    this.scrollView = scrollView;
    // Re-runs sizing on every layout pass, so a changed scroll view height or comment count is
    // picked up.
    scrollView.getViewTreeObserver().addOnGlobalLayoutListener(() -> setHeightOfRecycler(scrollView));
    scrollView.getViewTreeObserver().addOnScrollChangedListener(() -> {
      // The inner list scrolls only after the outer scroll has brought the recycler area to the
      // top.
      recyclerView.setNestedScrollingEnabled(scrollView.getScrollY() >= topCoords);
      //comments load listener
      if (!commentsLoadRequested && scrollView.getScrollY() + scrollView.getHeight() >= getTop() -
          scrollView.getHeight()) {
        commentsLoadRequested = true;
        presenter.getCommentsLikesDislikes();
      }
    });
  }

  public void showError() {
    progressBar.setVisibility(GONE);
    errorView.setVisibility(VISIBLE);
  }

  private void showLoader() {
    progressBar.setVisibility(VISIBLE);
    errorView.setVisibility(GONE);
  }

  /**
   * Copies the presenter's results into the shared lists and hides the loader. An empty list shows
   * the no-comments view and blanks the count.
   */
  public void setComments(List<TabComment> comments, List<Long> likes, List<Long> dislikes) {
    tabComments.clear();
    tabComments.addAll(comments);
    this.likes.clear();
    this.likes.addAll(likes);
    dislkies.clear();
    dislkies.addAll(dislikes);
    progressBar.setVisibility(GONE);
    if (tabComments == null || tabComments.size() == 0) {
      noCommentsView.setVisibility(VISIBLE);
      recyclerView.setVisibility(GONE);
      commentsNumView.setText("");
    } else {
      // Sizing runs before the notify, so the recycler is laid out at its new height.
      setHeightOfRecycler(scrollView);
      commentsNumView.setText(String.valueOf(tabComments.size()));
      noCommentsView.setVisibility(View.GONE);
      recyclerView.setVisibility(VISIBLE);
      recyclerView.getAdapter().notifyDataSetChanged();
    }
  }

  /**
   * Binds rows from the lists it shares with the view. Votes change those lists and comment.rating
   * directly, so the state survives rebinding and recycling.
   */
  static class CommentsAdapter extends RecyclerView.Adapter<CommentsAdapter.CommentsViewHolder> {

    private List<TabComment> tabComments = new ArrayList<>();
    private List<Long> likes = new ArrayList<>();
    private List<Long> dislikes = new ArrayList<>();
    private LayoutInflater layoutInflater;
    private TextTabCommentsPresenter commentsPresenter;
    private Resources resources;
    private int commentsRedColorText;
    private int commentsRedColorMinus;
    private int commentsGoldColorPlus;
    private int commentsGoldColorText;
    private int commentsGreenColor;
    private String goldCommentString;
    private Spanned communistRebelString;

    CommentsAdapter(Context context, List<TabComment> tabComments, List<Long> likes, List<Long> dislikes,
        TextTabCommentsPresenter commentsPresenter) {
      this.tabComments = tabComments;
      layoutInflater = LayoutInflater.from(context);
      this.commentsPresenter = commentsPresenter;
      this.resources = context.getResources();
      this.likes = likes;
      this.dislikes = dislikes;
      commentsRedColorText = context.getResources().getColor(R.color.comment_red_text_color);
      commentsRedColorMinus = context.getResources().getColor(R.color.comment_red_color);
      commentsGoldColorPlus = context.getResources().getColor(R.color.comment_gold_color);
      commentsGoldColorText = context.getResources().getColor(R.color.comment_gold_text_color);
      commentsGreenColor = context.getResources().getColor(R.color.comment_green_color);
      // Badge texts are built once here, not on every bind. The second is parsed as HTML so its
      // leading symbol renders red.
      goldCommentString = "\u2764 " + context.getResources().getString(R.string.gold_comment);
      communistRebelString = Html.fromHtml("<font color='red'>☭</font> " + context.getResources().getString(R.string.communist_rebel));
    }

    @Override public CommentsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      Log.d("onCreateViewHolder", "onCreateViewHolder");
      return new CommentsViewHolder(layoutInflater.inflate(R.layout.recycler_item_comment, parent, false));
    }

    @Override public void onBindViewHolder(CommentsViewHolder holder, int position) {
      Log.d("onBindViewHolder", "onBindViewHolder");
      TabComment comment = tabComments.get(position);
      holder.usernameTv.setText(comment.username);
      // Clears a recycled holder's previous image before the new avatar loads.
      holder.avatarIv.setImageResource(0);
      ImageLoaderUtils.loadImage(comment.userAvatarUrl, holder.avatarIv);
      // date is multiplied by 1000, so it is taken as seconds; the text is relative to now, to the
      // minute.
      holder.dateTv.setText(DateUtils.getRelativeTimeSpanString(comment.date * 1000L, System
          .currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS));
      holder.textTv.setText(comment.text);
      // One indent line per level. Levels 3 and above show all three lines, and level 0 shows
      // none.
      holder.level1Line.setVisibility(comment.level >= 1 ? View.VISIBLE : View.GONE);
      holder.level2Line.setVisibility(comment.level >= 2 ? View.VISIBLE : View.GONE);
      holder.level3Line.setVisibility(comment.level < 3 ? View.GONE : View.VISIBLE);
      setRatingView(comment, holder);
      setBadge(comment, holder);
      // Listeners are rebound on each bind so they capture this row's comment, not the one the
      // holder showed before.
      holder.replyBtn.setOnClickListener(v -> commentsPresenter.replyToComment(comment));
      setVoteUpDownClickListners(comment, holder);
      // Selection is restored from the shared lists because a recycled holder still carries
      // another row's state.
      holder.rateDownBtn.setSelected(dislikes.contains(comment.id));
      holder.rateUpBtn.setSelected(likes.contains(comment.id));
    }

    private void setRatingView(TabComment comment, CommentsViewHolder holder) {
      // Magnitude and sign go in separate views; a rating of 0 shows "0" with an empty sign.
      holder.ratingTv.setText(String.valueOf(Math.abs(comment.rating)));
      holder.plusMinusSignTv
          .setText(comment.rating > 0 ? "+" : comment.rating < 0 ? "-" : "");
      setRatingAndTextColors(comment, holder);
    }

    /**
     * Each button toggles its own selection and adjusts the rating. Voting up on a disliked
     * comment also drops the dislike, so the rating moves by two: -1 becomes 0, then 1. Voting
     * down mirrors this. Nothing happens while needLogin() is true.
     */
    private void setVoteUpDownClickListners(TabComment comment, CommentsViewHolder holder) {
      holder.rateUpBtn.setOnClickListener(v -> {
        if (!commentsPresenter.needLogin()) {
          holder.rateUpBtn.setSelected(!holder.rateUpBtn.isSelected());
          if (holder.rateUpBtn.isSelected()) {
            commentsPresenter.sendLike(comment.id);
            // Boxing to Long makes remove select remove(Object), so the id value is removed rather
            // than an index.
            likes.add(Long.valueOf(comment.id));
            comment.rating++;
            //if disliked, drop the dislike
            if (dislikes.contains(comment.id)) {
              holder.rateDownBtn.setSelected(false);
              dislikes.remove(Long.valueOf(comment.id));
              comment.rating++;
            }
            setRatingView(comment, holder);
          } else { //unlike
            commentsPresenter.sendUnlike(comment.id);
            likes.remove(Long.valueOf(comment.id));
            comment.rating--;
            setRatingView(comment, holder);
          }
        }
      });
      holder.rateDownBtn.setOnClickListener(v -> {
        if (!commentsPresenter.needLogin()) {
          holder.rateDownBtn.setSelected(!holder.rateDownBtn.isSelected());
          if (holder.rateDownBtn.isSelected()) {
            commentsPresenter.sendDislike(comment.id);
            dislikes.add(Long.valueOf(comment.id));
            comment.rating--;
            //if liked, drop the like
            if (likes.contains(comment.id)) {
              holder.rateUpBtn.setSelected(false);
              likes.remove(Long.valueOf(comment.id));
              comment.rating--;
            }
            setRatingView(comment, holder);
          } else {//undislike
            commentsPresenter.sendUndislike(comment.id);
            dislikes.remove(Long.valueOf(comment.id));
            comment.rating++;
            setRatingView(comment, holder);
          }
        }
      });
    }

    /**
     * A best comment takes precedence over a worst one; neither flag gives an empty badge, so a
     * recycled holder is cleared.
     */
    private void setBadge(TabComment comment, CommentsViewHolder holder) {
      if (comment.isBestComment) {
        holder.badgeTv.setText(goldCommentString);
      } else if (comment.isWorstComment) {
        holder.badgeTv.setText(communistRebelString);
      } else {
        holder.badgeTv.setText("");
      }
    }

    /**
     * Positive ratings get gold styling if best and green otherwise. Negative ones get red, with
     * red body text only for a worst comment. Zero gets gray and black text; the sign's color is
     * not reset then, but the sign text is empty.
     */
    private void setRatingAndTextColors(TabComment comment, CommentsViewHolder holder) {
      if (comment.rating > 0) {
        if (comment.isBestComment) {
          holder.textTv.setTextColor(commentsGoldColorText);
          ViewCompat.setBackground(holder.ratingTv,
                                   ResourcesCompat.getDrawable(resources, R.drawable.rounded_gold_background_comment, null));
          holder.plusMinusSignTv.setTextColor(commentsGoldColorPlus);
        } else {
          holder.textTv.setTextColor(Color.BLACK);
          ViewCompat.setBackground(holder.ratingTv,
                                   ResourcesCompat.getDrawable(resources, R.drawable.rounded_green_background_comment, null));
          holder.plusMinusSignTv.setTextColor(commentsGreenColor);
        }
      }
      else if (comment.rating < 0) {
        if (comment.isWorstComment) {
          holder.textTv.setTextColor(commentsRedColorText);
        } else {
          holder.textTv.setTextColor(Color.BLACK);
        }
        holder.plusMinusSignTv.setTextColor(commentsRedColorMinus);
        ViewCompat.setBackground(holder.ratingTv,
                                 ResourcesCompat.getDrawable(resources, R.drawable.rounded_red_background_comment, null));
      } else {
        holder.textTv.setTextColor(Color.BLACK);
        ViewCompat.setBackground(holder.ratingTv,
                                 ResourcesCompat.getDrawable(resources, R.drawable.rounded_gray_background_comment, null));
      }
    }

    @Override public int getItemCount() {
      return tabComments.size();
    }

    /**
     * Looks up each child view once per holder, so binding does no findViewById calls.
     */
    class CommentsViewHolder extends RecyclerView.ViewHolder {

      TextView plusMinusSignTv;
      ImageView avatarIv;
      TextView usernameTv;
      TextView dateTv;
      TextView badgeTv;
      TextView textTv;
      TextView ratingTv;
      View replyBtn;
      View rateUpBtn;
      View rateDownBtn;
      View level1Line;
      View level2Line;
      View level3Line;


      CommentsViewHolder(View itemView) {
        super(itemView);
        plusMinusSignTv = (TextView) itemView.findViewById(R.id.plus_minus_sign_tv);
        avatarIv = (ImageView) itemView.findViewById(R.id.avatar_iv);
        usernameTv = (TextView) itemView.findViewById(R.id.username_tv);
        dateTv = (TextView) itemView.findViewById(R.id.date_tv);
        badgeTv = (TextView) itemView.findViewById(R.id.badge_tv);
        textTv = (TextView) itemView.findViewById(R.id.text_tv);
        ratingTv = (TextView) itemView.findViewById(R.id.rating_tv);
        replyBtn = itemView.findViewById(R.id.reply_btn);
        rateUpBtn = itemView.findViewById(R.id.vote_up_btn);
        rateDownBtn = itemView.findViewById(R.id.vote_down_btn);
        level1Line = itemView.findViewById(R.id.level_1_line);
        level2Line = itemView.findViewById(R.id.level_2_line);
        level3Line = itemView.findViewById(R.id.level_3_line);
      }
    }
  }
}
