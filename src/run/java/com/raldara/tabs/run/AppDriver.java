/*
 * Drives the app under Robolectric from a steps file. run() starts the manifest's content
 * providers and the launcher activity. It then reads each line as a verb with arguments, acts on
 * the dialog on top or else on the top activity, and calls follow() after every step. stack
 * mirrors the back stack. follow() pushes activities the app starts inside its own package and
 * pops finished ones, handing their results back through callers. Requests for other apps wait in
 * pending until a later allow, deny or pick step answers them. PhoneDialogs, ManagedDialogs and
 * MediaFiles replace platform behaviour that Robolectric handles differently.
 */
package com.raldara.tabs.run;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManagerGlobal;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.ForType;

/**
 * The host's part of ./run: Robolectric has built the manifest's application; this starts its launcher activity as
 * a phone would, then performs the user's steps (README, "Running the app"), idling the main looper after each and
 * following the activities that the app starts and finishes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = AppDriver.PhoneDialogs.class)
public class AppDriver {
  /**
   * The started activities, top first. Every step acts on the peek, and only launch and follow
   * change the stack.
   */
  private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
  /** For an activity started for a result: who started it and with which request. */
  private final Map<Activity, Object[]> callers = new HashMap<>();
  /** Requests to another app for a result, not yet answered: the activity that asked and the request. */
  private final List<Object[]> pending = new ArrayList<>();
  private Application app;

  @After
  public void tearDown() {
    // feed sets a static source in ShadowAudioRecord; clearing it here keeps it from reaching
    // another test run in the same JVM.
    ShadowAudioRecord.clearSource();
  }

  @Test
  public void run() throws Exception {
    app = RuntimeEnvironment.getApplication();
    // the replacement servers (stubs/server) were started by RunApp, before the app
    // as Android does when the process starts: the manifest's content providers (Robolectric starts none)
    ProviderInfo[] providers = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers;
    // getPackageInfo gives null providers when the manifest declares none.
    for (ProviderInfo p : providers == null ? new ProviderInfo[0] : providers) {
      // Each provider is created under its authority before the launcher starts, so the app's
      // first queries find it.
      Robolectric.setupContentProvider(Class.forName(p.name).asSubclass(ContentProvider.class), p.authority);
    }
    Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
    ResolveInfo ri = app.getPackageManager().resolveActivity(main, 0);
    System.out.println("application " + app.getClass().getName() + ", launcher " + ri.activityInfo.name);
    // No caller and code -1: the launcher is not started for a result.
    launch(main.setComponent(new ComponentName(app, ri.activityInfo.name)), null, -1);

    // Collects the "extra" steps until the next start or broadcast uses them and starts a new
    // empty Intent.
    Intent extras = new Intent();
    for (String line : Files.readAllLines(Paths.get(System.getProperty("run.steps")))) {
      // At most three words, so the last keeps its spaces: "type search hello world" gives
      // {"type", "search", "hello world"}.
      String[] w = line.trim().split("\\s+", 3);
      // Blank lines and lines starting with # are skipped.
      if (w[0].isEmpty() || w[0].startsWith("#")) continue;
      if (w.length > 1 && w[1].startsWith("\"")) { // a shown text in place of an id
        String rest = line.trim().substring(w[0].length()).trim();
        int end = rest.indexOf('"', 1);
        // For the line click "Sign in", rest is "Sign in" in quotes and end is 8, so w becomes
        // {"click", the quoted text, ""}.
        w = new String[] {w[0], rest.substring(0, end + 1), rest.substring(end + 1).trim()};
      }
      System.out.println("> " + line.trim());
      switch (w[0]) {
        case "start":
          // The class is looked up in the app's own package, and the collected extras go with it.
          launch(new Intent().setClassName(app, w[1]).putExtras(extras), null, -1);
          extras = new Intent();
          break;
        case "broadcast":
          // as when the alarm or push an app's receiver waits for arrives: the broadcast reaches its receiver
          app.sendBroadcast(new Intent().setClassName(app, w[1]).putExtras(extras));
          extras = new Intent();
          break;
        case "extra":
          putExtra(extras, w[1], w.length > 2 ? w[2] : "");
          break;
        case "click":
          // For a quoted text the click goes to the nearest clickable ancestor, such as the row
          // that holds the label.
          find(w[1], View::isClickable).performClick();
          break;
        case "longclick":
          find(w[1], View::isLongClickable).performLongClick();
          break;
        case "tap":
          // Sends real touch events instead of performClick, so touch listeners and gesture
          // detectors see the tap.
          tap(find(w[1]));
          break;
        case "slide":
          slide((SeekBar) find(w[1]), Integer.parseInt(w[2]));
          break;
        case "allow":
        case "deny":
          // Answers the newest pending permission request; see answerPermissions.
          answerPermissions(w[0].equals("allow"));
          break;
        case "pick":
          pick(w[1]);
          break;
        case "type":
          EditText edit = (EditText) find(w[1]);
          edit.requestFocus(); // typing goes to the focused field
          // A missing third word clears the field.
          edit.setText(w.length > 2 ? w[2] : "");
          break;
        case "enter":
          TextView field = (TextView) find(w[1]);
          int action = field.getImeOptions() & EditorInfo.IME_MASK_ACTION;
          // A field without an IME action counts as IME_ACTION_DONE, so its editor listener still
          // gets an action.
          field.onEditorAction(action == EditorInfo.IME_ACTION_UNSPECIFIED ? EditorInfo.IME_ACTION_DONE : action);
          break;
        case "item":
          // For a quoted text, the step acts on the nearest list, tab strip or pager that holds
          // it.
          item(find(w[1], x -> x instanceof AdapterView || x instanceof RecyclerView || x instanceof TabLayout
              || x instanceof ViewPager), Integer.parseInt(w[2]));
          break;
        case "link":
          // Only the window the user acts on is searched: the dialog on top if one shows, else the
          // activity.
          WebView page = (WebView) first(window(), x -> x instanceof WebView);
          if (page == null) throw new IllegalArgumentException("no page is shown");
          WebPages.link(page, Integer.parseInt(w[1]));
          break;
        case "menu":
          menu(id(w[1]));
          break;
        case "back":
          Dialog d = dialog();
          // As on a phone, back closes the dialog on top before it reaches the activity; if the
          // activity then finishes, follow() pops it.
          if (d != null) d.onBackPressed(); else top().onBackPressed();
          break;
        case "wait":
          // Waits in 50 ms slices of real time and looper time, each followed by a frame so
          // running scrolls move on. "wait 120" runs three slices, 150 ms in all.
          for (long t = Long.parseLong(w[1]); t > 0; t -= 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            frame(top().getWindow().getDecorView());
          }
          break;
        case "dump":
          System.out.println("[" + top().getClass().getName() + "]");
          dump(top().getWindow().getDecorView(), "");
          Dialog shown = dialog();
          if (shown != null) {
            System.out.println("[dialog]");
            dump(shown.getWindow().getDecorView(), "");
          }
          // Notifications are listed too, so the output shows what the app posted during the step.
          for (android.app.Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            System.out.println("[notification] \"" + n.extras.getCharSequence(android.app.Notification.EXTRA_TITLE) + "\" \""
                + n.extras.getCharSequence(android.app.Notification.EXTRA_TEXT) + "\"");
          }
          break;
        case "shot":
          shot(w[1]);
          break;
        case "feed":
          feed(w[1]);
          break;
        default:
          throw new IllegalArgumentException("unknown step: " + line);
      }
      // After every step, so activities the step started or finished are settled before the next
      // line runs.
      follow();
    }
  }

  private Activity top() {
    if (stack.isEmpty()) throw new IllegalStateException("no activity is shown");
    // Throws rather than returning null, so a step after the last activity has closed fails with a
    // clear message.
    return stack.peek().get();
  }

  private void launch(Intent intent, Activity caller, int requestCode) throws Exception {
    // The intent must name a component; follow() resolves implicit ones before calling here.
    Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
    // The activity being covered is paused first, as happens on a phone.
    if (!stack.isEmpty()) stack.peek().pause();
    // setup() takes the activity through create, start, resume and visible; window focus is given
    // as on a device.
    ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup().windowFocusChanged(true);
    // Only activities started for a result are recorded. The stored intent is what receiveResult
    // later matches to the request.
    if (caller != null && requestCode >= 0) callers.put(c.get(), new Object[] {caller, requestCode, intent});
    stack.push(c);
    follow();
  }

  /** Idles the main looper, then starts what the app asked for and closes what it finished, until it settles. */
  private void follow() throws Exception {
    // At most 50 rounds, so an app that keeps starting or finishing activities cannot keep one
    // step running without end.
    for (int round = 0; round < 50; round++) {
      shadowOf(Looper.getMainLooper()).idle();
      if (stack.isEmpty()) return;
      Activity top = top();
      // Takes the next start the top activity made. A negative request code marks a start that
      // wants no result.
      ShadowActivity.IntentForResult next = shadowOf(top).getNextStartedActivityForResult();
      if (next != null) {
        ComponentName cn = next.intent.getComponent();
        if (cn == null) {
          ResolveInfo ri = app.getPackageManager().resolveActivity(next.intent, 0);
          // Implicit intents become a component only when they resolve inside the app's own
          // package.
          if (ri != null && ri.activityInfo.packageName.equals(app.getPackageName())) {
            cn = new ComponentName(app, ri.activityInfo.name);
          }
        }
        if (cn == null || !cn.getPackageName().equals(app.getPackageName())) {
          System.out.println("(intent to another app: " + next.intent + ")");
          // Only requests that want a result wait here, such as a picker or a permission request,
          // until a pick, allow or deny step answers them.
          if (next.requestCode >= 0) pending.add(new Object[] {top, next.intent});
          continue;
        }
        // Starts a copy with the resolved component, and records the top as the caller.
        launch(new Intent(next.intent).setComponent(cn), top, next.requestCode);
        continue;
      }
      if (top.isFinishing() || top.isDestroyed()) {
        ActivityController<? extends Activity> done = stack.pop();
        // An activity that finished but is not yet destroyed is taken through pause, stop and
        // destroy.
        if (!top.isDestroyed()) done.pause().stop().destroy();
        Object[] caller = callers.remove(top);
        if (caller != null) {
          // The caller receives the finished activity's result code and data, matched through the
          // intent stored by launch.
          shadowOf((Activity) caller[0]).receiveResult((Intent) caller[2], shadowOf(top).getResultCode(),
              shadowOf(top).getResultIntent());
        }
        // The uncovered activity resumes and gets focus back, as when a phone returns to it.
        if (!stack.isEmpty()) stack.peek().resume().windowFocusChanged(true);
        continue;
      }
      WebPages.sync(top.getWindow().getDecorView());
      Dialog d = dialog();
      if (d != null) WebPages.sync(d.getWindow().getDecorView());
      // The main looper is idled again, because WebPages.sync and the dialog lookup may have
      // posted work.
      shadowOf(Looper.getMainLooper()).idle();
      // Returns once nothing new has been started and the top is not finishing; otherwise another
      // round runs.
      if (shadowOf(top).peekNextStartedActivity() == null && !top.isFinishing()) return;
    }
  }

  private static void putExtra(Intent intent, String key, String value) {
    int colon = value.indexOf(':');
    // "int:5" stores Integer 5 and "bool:true" stores a boolean. A value like ":5", with the colon
    // first, or an unknown prefix like "x:y", is stored whole as a string.
    String type = colon > 0 ? value.substring(0, colon) : "";
    String v = value.substring(colon + 1);
    switch (type) {
      case "int": intent.putExtra(key, Integer.parseInt(v)); break;
      case "long": intent.putExtra(key, Long.parseLong(v)); break;
      case "bool": intent.putExtra(key, Boolean.parseBoolean(v)); break;
      case "float": intent.putExtra(key, Float.parseFloat(v)); break;
      default: intent.putExtra(key, value);
    }
  }

  private int id(String name) {
    String pkg = app.getPackageName();
    if (name.startsWith("android:")) {
      pkg = "android";
      // "android:list" looks up the id list in the platform's package instead of the app's.
      name = name.substring(8);
    }
    int id = app.getResources().getIdentifier(name, "id", pkg);
    // getIdentifier returns 0 for an unknown name, which is never a real id.
    if (id == 0) throw new IllegalArgumentException("no id named " + name);
    return id;
  }

  /** The latest dialog still showing over the top activity (a covered activity's dialog is not on top). */
  private Dialog dialog() {
    java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
    // Newest first, so the latest dialog still showing over the top activity wins.
    for (int i = shown.size() - 1; i >= 0; i--) {
      Dialog d = shown.get(i);
      if (d.isShowing() && owner(d.getContext()) == top()) return d;
    }
    return null;
  }

  private static Activity owner(android.content.Context c) {
    // Dialogs get their context wrapped, for example in a theme wrapper, so base contexts are
    // unwrapped until an Activity appears; an application context gives null.
    while (c instanceof android.content.ContextWrapper && !(c instanceof Activity)) {
      c = ((android.content.ContextWrapper) c).getBaseContext();
    }
    return c instanceof Activity ? (Activity) c : null;
  }

  /** The shown view with that id: in the dialog on top if there is one, else in the activity. */
  private View find(String name) {
    return find(name, x -> true);
  }

  /**
   * The shown view with that id, or for a "text" in quotes the first shown view with that text, or its nearest parent
   * that the step acts on: in the dialog on top if there is one, else in the activity.
   */
  private View find(String name, Predicate<View> acts) {
    boolean text = name.startsWith("\"");
    String shown = text ? name.substring(1, name.length() - 1) : null;
    int id = text ? 0 : id(name);
    // A text must match the view's whole text exactly; an id must match getId().
    Predicate<View> test = text ? x -> x instanceof TextView && ((TextView) x).getText().toString().equals(shown) : x -> x.getId() == id;
    Dialog d = dialog();
    // The dialog is searched first, so a matching view behind it in the activity is found only
    // when the dialog has none.
    View v = d != null ? first(d.getWindow().getDecorView(), test) : null;
    if (v == null) v = first(top().getWindow().getDecorView(), test);
    if (v == null) throw new IllegalArgumentException("no shown view " + (text ? name : "#" + name));
    // Only a text match climbs through its parents. If no ancestor passes acts, the text view
    // itself is returned.
    for (View p = v; text && p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
      if (acts.test(p)) return p;
    }
    return v;
  }

  /** The first shown view, in tree order, that passes the test. */
  static View first(View v, Predicate<View> test) {
    // A view that is not shown is skipped together with its whole subtree.
    if (!v.isShown()) return null;
    if (test.test(v)) return v;
    if (v instanceof ViewGroup) {
      ViewGroup g = (ViewGroup) v;
      for (int i = 0; i < g.getChildCount(); i++) {
        View f = first(g.getChildAt(i), test);
        if (f != null) return f;
      }
    }
    return null;
  }

  /** The window a user acts on: the dialog on top if one shows, else the activity's. */
  private View window() {
    Dialog d = dialog();
    return d != null ? d.getWindow().getDecorView() : top().getWindow().getDecorView();
  }

  private void item(View v, int pos) {
    if (v instanceof AutoCompleteTextView) {
      // a tap on the shown suggestion: the drop-down list's own item click
      android.widget.ListPopupWindow popup = ReflectionHelpers.getField(v, "mPopup");
      // performItemClick returns false for a position the popup does not hold.
      if (!popup.performItemClick(pos)) throw new IllegalArgumentException("no suggestion " + pos);
    } else if (v instanceof Spinner) {
      ((Spinner) v).setSelection(pos);
    } else if (v instanceof AdapterView) {
      AdapterView<?> list = (AdapterView<?>) v;
      // Only visible rows exist as children. For a position outside the visible range the adapter
      // builds a row, so the click still carries a view.
      View child = list.getChildAt(pos - list.getFirstVisiblePosition());
      if (child == null) child = list.getAdapter().getView(pos, null, list);
      list.performItemClick(child, pos, list.getAdapter().getItemId(pos));
    } else if (v instanceof RecyclerView) {
      RecyclerView rv = (RecyclerView) v;
      // Scroll, idle, then measure and lay out at the current size, so the holder for pos is bound
      // before it is looked up.
      rv.scrollToPosition(pos);
      shadowOf(Looper.getMainLooper()).idle();
      rv.measure(View.MeasureSpec.makeMeasureSpec(rv.getWidth(), View.MeasureSpec.EXACTLY),
          View.MeasureSpec.makeMeasureSpec(rv.getHeight(), View.MeasureSpec.EXACTLY));
      rv.layout(rv.getLeft(), rv.getTop(), rv.getRight(), rv.getBottom());
      RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(pos);
      if (h == null) throw new IllegalArgumentException("no item " + pos + " in the list");
      h.itemView.performClick();
    } else if (v instanceof TabLayout) {
      ((TabLayout) v).getTabAt(pos).select();
    } else if (v instanceof ViewPager) {
      ((ViewPager) v).setCurrentItem(pos);
    } else {
      ((ViewGroup) v).getChildAt(pos).performClick();
    }
  }

  private void menu(int id) {
    View up = first(top().getWindow().getDecorView(), AppDriver::isNavigationButton);
    // The home id becomes a click on the toolbar's navigation button when one is shown; otherwise
    // it falls through to the menus below.
    if (id == android.R.id.home && up != null) {
      up.performClick(); // the toolbar's up or drawer button
      return;
    }
    PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
    // Only a platform PopupMenu that is showing and holds the id is used; Robolectric tracks only
    // the latest one.
    if (popup != null && shadowOf(popup).isShowing() && popup.getMenu().findItem(id) != null) {
      shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(id));
      return;
    }
    // a support-library popup, which Robolectric does not track: a tap on the item's row in the popup's window
    List<View> windows = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
    // Windows are searched newest first, so the popup opened last is found first.
    for (int i = windows.size() - 1; i >= 0; i--) {
      ListView rows = (ListView) first(windows.get(i), x -> x instanceof ListView && menuRow((ListView) x, id) >= 0);
      if (rows != null) {
        int pos = menuRow(rows, id);
        View row = rows.getChildAt(pos - rows.getFirstVisiblePosition());
        rows.performItemClick(row != null ? row : rows.getAdapter().getView(pos, null, rows), pos, rows.getAdapter().getItemId(pos));
        return;
      }
    }
    // Then any toolbar in the activity whose own menu holds the id.
    View toolbar = first(top().getWindow().getDecorView(), x -> toolbarMenu(x) != null && toolbarMenu(x).findItem(id) != null);
    if (toolbar != null) {
      toolbarMenu(toolbar).performIdentifierAction(id, 0);
      return;
    }
    Menu options = shadowOf(top()).getOptionsMenu();
    MenuItem item = options != null ? options.findItem(id) : null;
    // Last, the options menu; if it lacks the item, ShadowActivity.clickMenuItem is asked to click
    // the id.
    if (item != null) top().onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
    else shadowOf(top()).clickMenuItem(id);
  }

  /** The row of a popup's menu list that holds the item with that id, or -1. */
  private static int menuRow(ListView rows, int id) {
    ListAdapter a = rows.getAdapter();
    // A list without an adapter has no rows and gives -1.
    for (int i = 0; a != null && i < a.getCount(); i++) {
      if (a.getItem(i) instanceof MenuItem && ((MenuItem) a.getItem(i)).getItemId() == id) return i;
    }
    return -1;
  }

  /** A finger's touch down and up at the view's centre, dispatched through its window. */
  private static void tap(View v) {
    int[] at = new int[2];
    v.getLocationInWindow(at);
    float x = at[0] + v.getWidth() / 2f;
    // A view at (100, 200) in its window, 80 × 40 in size, is tapped at (140, 220). Window
    // coordinates are why the events go to the root view.
    float y = at[1] + v.getHeight() / 2f;
    long down = SystemClock.uptimeMillis();
    for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
      // Both events share the down time, so they form one gesture.
      MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
      v.getRootView().dispatchTouchEvent(e);
      e.recycle();
    }
  }

  /** The user drags the seek bar's thumb to that progress: its listener hears start tracking, the change, stop tracking. */
  private static void slide(SeekBar bar, int progress) {
    ReflectionHelpers.callInstanceMethod(bar, "onStartTrackingTouch");
    // The first boolean marks the change as made by the user, so onProgressChanged receives
    // fromUser true; the second turns animation off.
    ReflectionHelpers.callInstanceMethod(bar, "setProgressInternal", ReflectionHelpers.ClassParameter.from(int.class, progress),
        ReflectionHelpers.ClassParameter.from(boolean.class, true), ReflectionHelpers.ClassParameter.from(boolean.class, false));
    ReflectionHelpers.callInstanceMethod(bar, "onStopTrackingTouch");
  }

  /** The latest unanswered request to another app, for permissions or for anything else. */
  private Object[] pending(boolean permissions) {
    for (int i = pending.size() - 1; i >= 0; i--) {
      // Newest first. The answered request is removed, so each request is answered once.
      if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(((Intent) pending.get(i)[1]).getAction()) == permissions) {
        return pending.remove(i);
      }
    }
    throw new IllegalStateException(permissions ? "no permission request is pending" : "no request for a file is pending");
  }

  /** The user's answer to the pending permission request: the permissions granted or refused, then its result. */
  private void answerPermissions(boolean grant) {
    Object[] p = pending(true);
    Intent request = (Intent) p[1];
    String[] names = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
    int[] results = new int[names.length];
    Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
    // The grant or refusal is recorded for the whole app, so later permission checks see it.
    if (grant) shadowOf(app).grantPermissions(names); else shadowOf(app).denyPermissions(names);
    // The result carries the names and a result for each name, the same shape the platform's
    // permission screen returns.
    shadowOf((Activity) p[0]).receiveResult(request, Activity.RESULT_OK, new Intent()
        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names).putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
  }

  /** The picker's (or camera's) answer to the pending request: RESULT_OK and the file's Uri in the device's media store. */
  private void pick(String file) throws java.io.IOException {
    Object[] p = pending(false);
    File f = new File(file).getAbsoluteFile();
    if (!f.isFile()) throw new IllegalArgumentException("no file " + file);
    // The media store provider is registered on the first pick only.
    if (MediaFiles.FILES.isEmpty()) Robolectric.setupContentProvider(MediaFiles.class, MediaStore.AUTHORITY);
    MediaFiles.FILES.add(f);
    // The Uri id is the list position plus one, so the first picked file gets id 1;
    // MediaFiles.file subtracts the one again.
    Uri uri = MediaStore.Files.getContentUri(MediaStore.VOLUME_EXTERNAL, MediaFiles.FILES.size());
    int ms = movieDuration(f);
    // A length is registered for this Uri only when movieDuration finds one, so the player reports
    // it.
    if (ms >= 0) ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, uri), new ShadowMediaPlayer.MediaInfo(ms, 0));
    shadowOf((Activity) p[0]).receiveResult((Intent) p[1], Activity.RESULT_OK, new Intent().setData(uri)
        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
  }

  /** The length in ms that a phone's player reads from an MP4 file's movie header (mvhd), or -1 for another file. */
  private static int movieDuration(File f) throws java.io.IOException {
    ByteBuffer b = ByteBuffer.wrap(Files.readAllBytes(f.toPath()));
    // The byte scan takes the first "mvhd" found anywhere in the file. The limit of 36 bytes
    // guarantees that the 64-bit duration at +28 fits.
    for (int i = 0; i + 36 <= b.limit(); i++) {
      if (b.get(i) == 'm' && b.get(i + 1) == 'v' && b.get(i + 2) == 'h' && b.get(i + 3) == 'd') {
        boolean v1 = b.get(i + 4) == 1;
        // Version 0 has a 32-bit timescale at +16 and duration at +20; version 1 has the timescale
        // at +24 and a 64-bit duration at +28. A timescale of 600 with a duration of 90000 gives
        // 150000 ms.
        long scale = b.getInt(i + (v1 ? 24 : 16)) & 0xffffffffL;
        long length = v1 ? b.getLong(i + 28) : b.getInt(i + 20) & 0xffffffffL;
        return scale == 0 ? -1 : (int) (length * 1000 / scale);
      }
    }
    return -1;
  }

  /** What a drawn frame does for scrolls and slides under way (a drawer opening, a list flung). */
  private static void frame(View v) {
    // computeScroll runs on every view in the tree, so scrollers that are running advance by one
    // frame.
    v.computeScroll();
    if (v instanceof ViewGroup) {
      ViewGroup g = (ViewGroup) v;
      for (int i = 0; i < g.getChildCount(); i++) frame(g.getChildAt(i));
    }
  }

  private static boolean isNavigationButton(View v) {
    // The Toolbar's navigation button is the ImageButton child whose drawable is the Toolbar's
    // navigation icon.
    return v.getParent() instanceof android.support.v7.widget.Toolbar && v instanceof android.widget.ImageButton
        && ((android.widget.ImageButton) v).getDrawable() != null
        && ((android.widget.ImageButton) v).getDrawable() == ((android.support.v7.widget.Toolbar) v.getParent()).getNavigationIcon();
  }

  private static Menu toolbarMenu(View v) {
    if (v instanceof android.support.v7.widget.Toolbar) return ((android.support.v7.widget.Toolbar) v).getMenu();
    if (v instanceof android.widget.Toolbar) return ((android.widget.Toolbar) v).getMenu();
    return null;
  }


  /** Each shown view: class, id name, text or state, in tree order. */
  private static void dump(View v, String indent) {
    // Views that are INVISIBLE or GONE are skipped together with their children.
    if (v.getVisibility() != View.VISIBLE) return;
    StringBuilder s = new StringBuilder(indent).append(v.getClass().getSimpleName());
    if (v.getId() != View.NO_ID) {
      try {
        s.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
      } catch (RuntimeException e) {
        // An id without a resource name is printed in hex.
        s.append(" #0x").append(Integer.toHexString(v.getId()));
      }
    }
    if (v instanceof TextView) {
      TextView t = (TextView) v;
      s.append(" \"").append(t.getText()).append('"');
      // An empty field shows its hint, so an unfilled form can still be read.
      if (t.getText().length() == 0 && t.getHint() != null) s.append(" hint \"").append(t.getHint()).append('"');
    }
    // Suggestions are listed only while the drop-down shows, and their numbers are the positions
    // that the "item" step takes.
    if (v instanceof AutoCompleteTextView && ((AutoCompleteTextView) v).isPopupShowing()) {
      ListAdapter suggestions = ((AutoCompleteTextView) v).getAdapter();
      for (int i = 0; i < suggestions.getCount(); i++) {
        s.append("\n").append(indent).append("  suggestion ").append(i).append(" \"").append(suggestions.getItem(i)).append('"');
      }
    }
    if (v instanceof CompoundButton) s.append(((CompoundButton) v).isChecked() ? " checked" : " unchecked");
    if (v instanceof ProgressBar && !((ProgressBar) v).isIndeterminate()) {
      s.append(" ").append(((ProgressBar) v).getProgress()).append('/').append(((ProgressBar) v).getMax());
    }
    if (v.isSelected()) s.append(" selected");
    if (!v.isEnabled()) s.append(" disabled");
    System.out.println(s);
    if (v instanceof WebView) WebPages.dump((WebView) v, indent);
    if (v instanceof ViewGroup) {
      ViewGroup g = (ViewGroup) v;
      for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
    }
  }

  private void shot(String file) throws Exception {
    View root = top().getWindow().getDecorView();
    // The bitmap has the activity window's size.
    Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(bmp));
    Dialog d = dialog();
    if (d != null) {
      View dv = d.getWindow().getDecorView();
      Canvas c = new Canvas(bmp);
      // The dialog is drawn centred over the activity: a 900 × 600 dialog on a 1080 × 1920 window
      // is offset by (90, 660).
      c.translate((root.getWidth() - dv.getWidth()) / 2f, (root.getHeight() - dv.getHeight()) / 2f);
      dv.draw(c);
    }
    try (OutputStream out = new FileOutputStream(file)) {
      bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("wrote " + file + " " + bmp.getWidth() + "x" + bmp.getHeight());
  }

  /** The device's media store as a picked file's Uri reaches it: the file's path, name, size and type, and its bytes. */
  public static final class MediaFiles extends ContentProvider {
    /**
     * Shared by pick and the provider. The Uri id of a file is its index plus one, and files are
     * never removed.
     */
    static final List<File> FILES = new ArrayList<>();

    @Override
    public boolean onCreate() {
      return true;
    }

    private static File file(Uri uri) {
      return FILES.get((int) ContentUris.parseId(uri) - 1);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
      File f = file(uri);
      // A null projection returns every column this provider can fill.
      String[] columns = projection != null ? projection
          : new String[] {BaseColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.SIZE,
              MediaStore.MediaColumns.MIME_TYPE};
      Object[] row = new Object[columns.length];
      for (int i = 0; i < columns.length; i++) {
        switch (columns[i]) {
          case BaseColumns._ID: row[i] = ContentUris.parseId(uri); break;
          case MediaStore.MediaColumns.DATA: row[i] = f.getPath(); break;
          case MediaStore.MediaColumns.DISPLAY_NAME: row[i] = f.getName(); break;
          case MediaStore.MediaColumns.SIZE: row[i] = f.length(); break;
          case MediaStore.MediaColumns.MIME_TYPE: row[i] = getType(uri); break;
          // Columns it does not know are returned as null.
          default: row[i] = null;
        }
      }
      MatrixCursor c = new MatrixCursor(columns);
      c.addRow(row);
      return c;
    }

    @Override
    public String getType(Uri uri) {
      // Guessed from the file name's extension; null when the extension is unknown.
      return URLConnection.guessContentTypeFromName(file(uri).getName());
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
      // Always opened read-only, whatever mode is asked for.
      return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
      // The provider serves picked files only; every write throws.
      throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
      throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
      throw new UnsupportedOperationException();
    }
  }

  /**
   * Activity.showDialog as on a phone: a new dialog is created (its onCreate builds its views) before onPrepareDialog,
   * which runs at each showing. Robolectric's own prepares a new dialog before creating it, and a kept one never.
   */
  @Implements(Activity.class)
  public static class PhoneDialogs extends ShadowActivity {
    @Implementation
    @Override
    protected boolean showDialog(int id, Bundle args) {
      // The reflector is direct, so it calls Activity's real method instead of ShadowActivity's
      // version.
      return reflector(ManagedDialogs.class, realActivity).showDialog(id, args);
    }

    @Implementation
    @Override
    protected void dismissDialog(int id) {
      reflector(ManagedDialogs.class, realActivity).dismissDialog(id);
    }

    @Implementation
    @Override
    protected void removeDialog(int id) {
      reflector(ManagedDialogs.class, realActivity).removeDialog(id);
    }
  }

  /** The platform's own managed-dialog methods. */
  @ForType(value = Activity.class, direct = true)
  public interface ManagedDialogs {
    boolean showDialog(int id, Bundle args);

    void dismissDialog(int id);

    void removeDialog(int id);
  }

  /** What the microphone hears next: a 16-bit PCM WAV file, resampled to each recorder's rate, then silence. */
  private static void feed(String file) throws Exception {
    ByteBuffer b = ByteBuffer.wrap(Files.readAllBytes(Paths.get(file))).order(ByteOrder.LITTLE_ENDIAN);
    int channels = 1;
    // Used when the file has no fmt chunk: one channel at 44100 Hz.
    int rate = 44100;
    short[] pcm = new short[0];
    // Skips the 12-byte RIFF header, then walks chunks made of a 4-byte id and a 4-byte size.
    b.position(12);
    while (b.remaining() >= 8) {
      int chunk = b.getInt();
      int size = b.getInt();
      int start = b.position();
      if (chunk == 0x20746d66) { // "fmt "
        // The format code is skipped; only the channel count and the rate are read.
        b.getShort();
        channels = b.getShort();
        rate = b.getInt();
      } else if (chunk == 0x61746164) { // "data"
        pcm = new short[Math.min(size, b.remaining()) / 2 / channels];
        for (int i = 0; i < pcm.length; i++) {
          // Only the first channel is kept. In a stereo file sample i is read at start + 4 i, so 8
          // data bytes give 2 samples.
          pcm[i] = b.getShort(start + i * 2 * channels);
        }
      }
      // Chunks are padded to an even length, and the position never goes past the end of the file.
      b.position(Math.min(b.limit(), start + size + (size & 1)));
    }
    final short[] samples = pcm;
    final int wavRate = rate;
    ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
      // Each recorder keeps its own read position across reads.
      private double pos;

      @Override
      public int readInShortArray(short[] buf, int off, int len, boolean blocking) {
        // A 44100 Hz file read by a 22050 Hz recorder gives a step of 2, so every other sample is
        // used. Past the end the buffer fills with zeros, and len is always returned.
        double step = (double) wavRate / record.getSampleRate();
        for (int i = 0; i < len; i++, pos += step) {
          buf[off + i] = pos < samples.length ? samples[(int) pos] : 0;
        }
        return len;
      }

      @Override
      public int readInByteArray(byte[] buf, int off, int len, boolean blocking) {
        // An odd byte count loses its last byte: 7 bytes requested gives 3 samples and returns 6.
        short[] s = new short[len / 2];
        readInShortArray(s, 0, s.length, blocking);
        for (int i = 0; i < s.length; i++) {
          // Each sample is written low byte first, as 16-bit little-endian PCM.
          buf[off + 2 * i] = (byte) s[i];
          buf[off + 2 * i + 1] = (byte) (s[i] >> 8);
        }
        return s.length * 2;
      }
    });
    System.out.println("fed " + file + ": " + samples.length + " samples at " + wavRate + " Hz");
  }
}
