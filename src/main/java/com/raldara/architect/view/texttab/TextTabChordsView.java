/*
 * A FrameLayout widget that shows a grid of small chord diagrams, along with controls to simplify
 * chords, transpose them and pin the widget in place. Every button sends its action to the
 * attached presenter. The presenter's results come back through setChords, changeSimplifiedState
 * and setStickState. setStickyContainers makes the widget move between a default container and a
 * pinned container as a NestedScrollView scrolls. attachPresenter must run before any button is
 * clicked, because the listeners use the presenter field directly.
 */
package com.raldara.architect.view.texttab;

import android.content.Context;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.raldara.architect.BaseWidgetView;
import com.raldara.architect.presenter.texttab.TextTabChordsPresenter;
import com.raldara.entity.entities.Chord;
import com.raldara.model.tab.text.chord.ChordConverter;
import com.raldara.model.tab.text.chord.ChordVariation;
import com.raldara.tabs.R;
import com.raldara.ui.view.texttab.StickUnstickButton;
import com.raldara.ui.view.texttab.TabChordVariationView;
import com.raldara.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class TextTabChordsView extends FrameLayout implements BaseWidgetView<TextTabChordsPresenter> {
  private GridLayout gridLayout;
  private View simplifyBtn;
  private View simplifyIndicator;
  private TextView transposeCountTv;
  private TextView transposeCountDetailedTv;
  private View transposeDetailedContainer;
  private View resetTransposeBtn;
  private StickUnstickButton stickUnstickBtn;
  private View simplifyTransposeContainer;
  private View rootView;
  private TextTabChordsPresenter presenter;
  /**
   * Starts as an empty list, so calling screenDimensionsChanged before setChords produces an empty
   * grid.
   */
  private List<Chord> chords = new ArrayList<>();
  /**
   * Split on single spaces each time the grid is drawn, giving one string per guitar string.
   */
  private String tuning = "E A D G B E";
  /**
   * Read by the scroll listener in setStickyContainers to decide whether the widget may move to
   * the pinned container.
   */
  private boolean isSticky;
  private View titleView;
  private View dividerStick;
  private View dividerUnstick;
  private boolean isSimplified;
  private boolean isLeftHanded;

  public TextTabChordsView(Context context, AttributeSet attrs) {
    super(context, attrs);
    // The layout is inflated with attachToRoot false and then added with addView, so its root
    // becomes this frame's only child.
    rootView = LayoutInflater.from(context).inflate(R.layout.view_texttab_chords, this, false);
    addView(rootView);
    gridLayout = (GridLayout) rootView.findViewById(R.id.grid_layout);

    simplifyBtn = rootView.findViewById(R.id.simplify_btn);
    simplifyIndicator = rootView.findViewById(R.id.simplify_indicator);
    transposeCountTv = (TextView) rootView.findViewById(R.id.transpose_count);
    transposeCountDetailedTv = (TextView) rootView.findViewById(R.id.transpose_count_detailed);
    transposeDetailedContainer = rootView.findViewById(R.id.transpose_detailed_container);
    resetTransposeBtn = rootView.findViewById(R.id.transpose_reset_btn);
    stickUnstickBtn = rootView.findViewById(R.id.stick_unstick_btn);
    simplifyTransposeContainer = rootView.findViewById(R.id.simplify_transpose_container);

    titleView = rootView.findViewById(R.id.chords_title);

    dividerStick = rootView.findViewById(R.id.stick_divider);
    dividerUnstick = rootView.findViewById(R.id.not_stick_divider);

    // Runs after every field lookup, because the listeners use those fields.
    setOnClickListeners();

    if (AppUtils.isTablet()) {
      rootView.findViewById(R.id.filler_view).setVisibility(View.GONE);
    }
  }

  public void enableSimplify() {
    simplifyBtn.setVisibility(VISIBLE);
  }

  private void setOnClickListeners() {
    simplifyBtn.setOnClickListener(v -> toggleSimplify());
    // Found through this view rather than rootView; this works because rootView is a child of this
    // view.
    findViewById(R.id.transpose_plus_btn).setOnClickListener(view -> presenter.doTransposePlus());
    findViewById(R.id.transpose_minus_btn).setOnClickListener(view -> presenter.doTransposeMinus());
    resetTransposeBtn.setOnClickListener(view -> presenter.resetTranspose());

    rootView.findViewById(R.id.open_transpose_panel_btn)
        .setOnClickListener(view -> showTransposePanel());
    rootView.findViewById(R.id.transpose_detailed_container_close_btn)
        .setOnClickListener(view -> hideTransposePanel());

    stickUnstickBtn.setListener(this::onStickClicked);
    stickUnstickBtn.setAdditionalClickContainer(rootView.findViewById(R.id.stick_click_container));
  }

  /**
   * The flag is stored before the presenter is told, so the scroll listener already sees the new
   * state on the next scroll event.
   */
  private void onStickClicked(boolean isSticky) {
    this.isSticky = isSticky;

    presenter.stickChanged(isSticky);
  }

  private void hideTransposePanel() {
    transposeDetailedContainer.setVisibility(INVISIBLE);
    simplifyTransposeContainer.setVisibility(VISIBLE);
    stickUnstickBtn.setVisibility(VISIBLE);
    titleView.setVisibility(VISIBLE);

    // Plays a 200 ms slide-in on the simplify and transpose row, the reverse of the panel's
    // entrance in showTransposePanel.
    Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.appear_from_left);
    animation.setDuration(200);
    animation.setInterpolator(new FastOutSlowInInterpolator());
    simplifyTransposeContainer.startAnimation(animation);
  }

  private void showTransposePanel() {
    transposeDetailedContainer.setVisibility(VISIBLE);
    simplifyTransposeContainer.setVisibility(INVISIBLE);
    // On tablets the title and the stick button stay visible next to the open panel.
    if (!AppUtils.isTablet()) {
      stickUnstickBtn.setVisibility(INVISIBLE);
      titleView.setVisibility(INVISIBLE);
    }

    Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.appear_from_right);
    animation.setDuration(200);
    animation.setInterpolator(new FastOutSlowInInterpolator());
    transposeDetailedContainer.startAnimation(animation);
  }

  public void changeSimplifiedState(boolean isSimplified) {
    simplifyIndicator.setVisibility(isSimplified ? VISIBLE : INVISIBLE);
  }

  /**
   * Both counters get the same text. For example, 3 gives " +3", -2 gives " -2" and 0 gives "",
   * and at 0 the reset button is also hidden.
   */
  private void setTranspose(int transpose) {
    String transposeText = "";
    if (transpose > 0) {
      transposeText = " +" + transpose;
    } else if (transpose < 0) {
      transposeText = " " + transpose;
    }
    transposeCountDetailedTv.setText(transposeText);
    transposeCountTv.setText(transposeText);
    resetTransposeBtn.setVisibility(transpose == 0 ? INVISIBLE : VISIBLE);
  }

  /**
   * The indicator's visibility decides which action is sent, so the toggle only switches after
   * changeSimplifiedState updates the indicator.
   */
  public void toggleSimplify() {
    if (simplifyIndicator.getVisibility() == INVISIBLE) {
      presenter.doSimplify();
    } else {
      presenter.undoSimplify();
    }
  }

  public void setStickState(boolean isSticky) {
    this.isSticky = isSticky;
    stickUnstickBtn.setState(isSticky);
  }

  /**
   * The arguments are stored in fields so that screenDimensionsChanged can rebuild the grid later
   * without them.
   */
  public void setChords(String tuning, List<Chord> chords, boolean isSimplified, int transpose,
      boolean isLeftHanded) {
    this.tuning = tuning;
    this.chords = chords;
    this.isSimplified = isSimplified;
    this.isLeftHanded = isLeftHanded;

    setTranspose(transpose);
    generateViews(tuning, chords);
  }

  /**
   * The grid is rebuilt because the number of columns depends on the grid's current width.
   */
  public void screenDimensionsChanged() {
    generateViews(tuning, chords);
  }

  private void generateViews(String tuning, List<Chord> chords) {
    LayoutInflater inflater = LayoutInflater.from(getContext());

    gridLayout.removeAllViews();

    List<String> chordsDrawn = new ArrayList<>();

    // Measure a single chord cell to work out how many fit in one row
    View viewToMeasure = inflater.inflate(R.layout.aa_tab_chord_variation_view_wrapper_small_test, gridLayout,
        false);
    // A measure spec of 0 means UNSPECIFIED in both directions, so the cell reports its natural
    // wrap-content width.
    viewToMeasure.measure(0, 0);
    int oneChordWidth = viewToMeasure.getMeasuredWidth();

    // This is a minimum gap of 4 dp, converted to pixels with the screen density.
    float additionalPaddingBetween = 4.0F * getResources().getDisplayMetrics().density;

    // Example: a grid 1000 px wide, cells 150 px wide and density 2 give 1000 / 158 = 6 columns.
    // That leaves 1000 - 900 = 100 px, so each of the 5 gaps gets 20 px.
    int columnCount = gridLayout.getWidth() / (int) (oneChordWidth + additionalPaddingBetween);
    int leftForPaddings = gridLayout.getWidth() - (columnCount * oneChordWidth);
    // With a single column there are no gaps between cells, and this check also prevents dividing
    // by zero.
    int onePadding = columnCount != 1 ? leftForPaddings / (columnCount - 1) : 0;

    gridLayout.setColumnCount(columnCount);

    // Gives the 1-based position of the next cell within its row.
    int column = 1;

    for (Chord chord : chords) {
      // Chords are de-duplicated by name, so only the first chord with a given name is drawn.
      if (!chordsDrawn.contains(chord.getName())) {
        chordsDrawn.add(chord.getName());

        List<ChordVariation> chordVariations = ChordConverter.convertChord(chord);

        // A chord with no variations gets no cell and does not move the column position forward.
        if (chordVariations.size() > 0) {
          View view;

          if (isLeftHanded) {
            view =
                inflater.inflate(R.layout.aa_tab_chord_variation_view_wrapper_small_test_left_hand,
                    gridLayout, false);
          } else {
            view = inflater.inflate(R.layout.aa_tab_chord_variation_view_wrapper_small_test, gridLayout,
                false);
          }

          // Every cell except the last one in a row gets right padding. With 6 columns, cells 1 to
          // 5 are padded and cell 6 resets the position to 1.
          if (column != columnCount) {
            column++;

            view.setPadding(0, 0, onePadding, 0);
          } else {
            column = 1;
          }

          TabChordVariationView tabChordVariationView =
              (TabChordVariationView) view.findViewById(R.id.tab_text_chord_variation_view_small);
          tabChordVariationView.drawTuning = (false);
          tabChordVariationView.drawFretFr = (false);
          tabChordVariationView.isLeftHanded = (isLeftHanded);

          // Only the first variation is shown in the grid.
          ChordVariation variation = chordVariations.get(0);

          tabChordVariationView.setChordVariation(variation, tuning.split(" "), false);

          // If adding the cell or setting its label throws, the error is logged together with the
          // whole chord list and the remaining chords are still processed.
          try {
            gridLayout.addView(view);
            ((TextView) view.findViewById(R.id.tab_text_chord_name)).setText(chord.getName());
            view.setOnClickListener(v -> presenter.chordClicked(chord.getName()));
          } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(new Throwable("chords " + chords.toString(), e));
          }
        }
      }
    }
  }

  public void setStickyContainers(NestedScrollView scrollView, ViewGroup stickyDefaultContainer,
      ViewGroup stickyContainer) {
    scrollView.getViewTreeObserver().addOnScrollChangedListener(() -> {
      // The widget is pinned only while sticking is on and the default container's top has
      // scrolled up to the scroll position or beyond it.
      if (isSticky && stickyDefaultContainer.getTop() <= scrollView.getScrollY()) {
        // The parent check makes the move happen once per change of state, not on every scroll
        // event.
        if (getParent() != stickyContainer) {
          stickyDefaultContainer.removeView(this);
          // The default container keeps this widget's height, so the content below does not jump
          // when the widget leaves.
          stickyDefaultContainer.getLayoutParams().height = getHeight();
          stickyContainer.addView(this);

          dividerStick.setVisibility(View.VISIBLE);
          dividerUnstick.setVisibility(View.GONE);
        }
      } else {
        if (getParent() != stickyDefaultContainer) {
          stickyContainer.removeView(this);
          stickyDefaultContainer.addView(this);

          // When the widget returns to the default container, the dividers swap back to their
          // unpinned look.
          dividerStick.setVisibility(View.GONE);
          dividerUnstick.setVisibility(View.VISIBLE);
        }
      }
    });
  }

  @Override public void attachPresenter(TextTabChordsPresenter presenter) {
    this.presenter = presenter;
  }
}
