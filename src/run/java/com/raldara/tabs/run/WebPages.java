/*
 * Stands in for a real page renderer by polling the view tree: sync looks for visible WebViews
 * whose last loaded URL or data changed and builds a Page for each, held in a weak map. A Page
 * parses the HTML with Jsoup, gives Rhino a scope with window, location, document and the view's
 * JavaScript interfaces, then runs the page's scripts and its onload. dump prints a page's text
 * and numbered links, and link follows one by number. Navigation only calls loadUrl or hands the
 * URL to the app's WebViewClient, so the new page appears on the next sync.
 */
package com.raldara.tabs.run;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import com.raldara.rest.api.url.Address;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.ScriptableObject;
import org.robolectric.RuntimeEnvironment;

/**
 * The host's web renderer for ./run: Robolectric's WebView keeps only what it was asked to load. This reads that
 * page (from the app's assets or files, or the data it was given), runs its scripts with Rhino on a small window,
 * location and document, and lets the user see its text and follow its links. Links and script navigation reach
 * the app through the WebView's own WebViewClient and JavaScript interfaces, as on a phone.
 */
final class WebPages {
  /**
   * Weak keys let a discarded WebView drop its Page; each view holds at most one Page, replaced
   * when its key changes.
   */
  private static final Map<WebView, Page> PAGES = new WeakHashMap<>();

  private WebPages() {}

  /** Loads each WebView's new page, and runs the javascript: URLs the app gave it since the last look. */
  static void sync(View v) {
    // A hidden view skips its whole subtree, so a WebView under a hidden parent keeps its old page
    // until shown.
    if (!v.isShown()) return;
    if (v instanceof WebView) sync((WebView) v);
    if (v instanceof ViewGroup) {
      ViewGroup g = (ViewGroup) v;
      for (int i = 0; i < g.getChildCount(); i++) sync(g.getChildAt(i));
    }
  }

  private static void sync(WebView wv) {
    String url = shadowOf(wv).getLastLoadedUrl();
    // about:blank counts as no URL, so the loaded data below can supply the page.
    if ("about:blank".equals(url)) url = null;
    // Read from the shadow by reflection; data from loadDataWithBaseURL wins over data from
    // loadData.
    String data = field(field(shadowOf(wv), "lastLoadDataWithBaseURL"), "data");
    if (data == null) data = field(field(shadowOf(wv), "lastLoadData"), "data");
    Page page = PAGES.get(wv);
    // A javascript: URL runs in the current page and doesn't replace it; the lastScript check
    // keeps it from running again on every later sync, and with no page yet it is dropped.
    if (url != null && url.startsWith("javascript:")) {
      if (page != null && !url.equals(page.lastScript)) {
        page.lastScript = url;
        page.run(Uri.decode(url.substring("javascript:".length())));
      }
      return;
    }
    // A page is keyed by its URL, or by its HTML when it was given as data; an unchanged key means
    // nothing is loaded or run again.
    String key = url != null ? url : data;
    if (key == null || (page != null && key.equals(page.key))) return;
    page = new Page(wv, key, url != null ? read(url) : data);
    PAGES.put(wv, page);
    page.start();
  }

  /** The page's text, then its links numbered for `link`. */
  static void dump(WebView wv, String indent) {
    Page page = PAGES.get(wv);
    if (page == null) return;
    // A key starting with '<' is HTML given as data; a URL longer than 80 characters is cut to 80
    // plus "...".
    boolean data = page.key.trim().startsWith("<");
    System.out.println(indent + "  page " + (data ? "(given as data)" : page.key.length() > 80 ? page.key.substring(0, 80) + "..." : page.key));
    String text = page.doc.body().text();
    if (!text.isEmpty()) System.out.println(indent + "  \"" + text + "\"");
    // Same selector as link, in document order, so the numbers printed here are the n that link
    // takes.
    List<Element> links = page.doc.select("a[href]");
    for (int i = 0; i < links.size(); i++) {
      System.out.println(indent + "  link " + i + " \"" + links.get(i).text() + "\"");
    }
  }

  /** Follows the page's link number n, as a tap on it would. */
  static void link(WebView wv, int n) {
    Page page = PAGES.get(wv);
    if (page == null) throw new IllegalArgumentException("no page is shown");
    // An n outside 0 to the link count minus one throws from get.
    String href = page.doc.select("a[href]").get(n).attr("href");
    if (href.startsWith("javascript:")) page.run(Uri.decode(href.substring("javascript:".length())));
    else page.navigate(resolve(page.key, href));
  }


  private static String resolve(String base, String href) {
    if (href.contains("://")) return href;
    return base.substring(0, base.lastIndexOf('/') + 1) + href;
  }

  private static String read(String url) {
    Application app = RuntimeEnvironment.getApplication();
    try {
      if (url.startsWith("file:///android_asset/")) {
        // Query and fragment are cut before opening, so index.html?x=1#top opens index.html.
        try (InputStream in = app.getAssets().open(url.substring("file:///android_asset/".length()).split("[?#]")[0])) {
          return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
      }
      if (url.startsWith("file://")) {
        return new String(Files.readAllBytes(Paths.get(url.substring(7).split("[?#]")[0])), StandardCharsets.UTF_8);
      }
      if (url.startsWith("http")) {
        return Jsoup.connect(Address.local(url)).ignoreContentType(true).execute().body(); // as the app's own requests
      }
    } catch (Exception e) {
      // A failed read becomes a paragraph showing the exception, so the page shows the error and
      // sync goes on.
      return "<p>(" + e + ")</p>";
    }
    // Any other scheme gives an empty page.
    return "";
  }

  @SuppressWarnings("unchecked")
  private static <T> T field(Object o, String name) {
    if (o == null) return null;
    for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
      try {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(o);
      } catch (NoSuchFieldException e) {
        // look in the superclass
      } catch (IllegalAccessException e) {
        throw new IllegalStateException(e);
      }
    }
    return null;
  }

  /** One loaded page: its document and its script scope. */
  static final class Page {
    final WebView view;
    final String key;
    final Document doc;
    String lastScript;
    private final ScriptableObject scope;

    Page(WebView view, String key, String html) {
      this.view = view;
      this.key = key;
      this.doc = Jsoup.parse(html);
      Context cx = Context.enter();
      try {
        // Level -1 makes Rhino interpret rather than compile; the setting lasts only while this
        // Context is entered, so run sets it again.
        cx.setOptimizationLevel(-1);
        cx.setLanguageVersion(Context.VERSION_ES6);
        scope = cx.initStandardObjects();
        // window is the scope itself, so window.x and a global x name the same value.
        scope.put("window", scope, scope);
        scope.put("location", scope, Context.javaToJS(new Location(this), scope));
        scope.put("document", scope, Context.javaToJS(new DocumentShim(doc), scope));
        // Each object the app added as a JavaScript interface becomes a global under its name, so
        // page scripts call into the app.
        Map<String, Object> interfaces = field(shadowOf(view), "javascriptInterfaces");
        if (interfaces != null) {
          for (Map.Entry<String, Object> e : interfaces.entrySet()) {
            scope.put(e.getKey(), scope, Context.javaToJS(e.getValue(), scope));
          }
        }
      } finally {
        Context.exit();
      }
    }

    void start() {
      for (Element script : doc.select("script")) {
        // Scripts run in document order, external ones read like pages; a failing script is
        // printed by run and the rest still run.
        run(script.hasAttr("src") ? read(resolve(key, script.attr("src"))) : script.data());
      }
      // onload runs only after every script.
      String onload = doc.body() != null ? doc.body().attr("onload") : "";
      if (!onload.isEmpty()) run(onload);
    }

    void run(String js) {
      Context cx = Context.enter();
      try {
        cx.setOptimizationLevel(-1);
        cx.setLanguageVersion(Context.VERSION_ES6);
        // The page key is the source name, so errors point at the page.
        cx.evaluateString(scope, js, key, 1, null);
      } catch (RuntimeException e) {
        System.out.println("(page script: " + e.getMessage() + ")");
      } finally {
        Context.exit();
      }
    }

    void navigate(String url) {
      WebViewClient client = shadowOf(view).getWebViewClient();
      // If the app's client takes the URL nothing loads here; otherwise loadUrl records it for the
      // next sync.
      if (client == null || !client.shouldOverrideUrlLoading(view, url)) view.loadUrl(url);
    }
  }

  /** window.location: setting href navigates. */
  public static final class Location {
    private final Page page;

    Location(Page page) {
      this.page = page;
    }

    /**
     * For a page given as data this is its HTML.
     */
    public String getHref() {
      return page.key;
    }

    public void setHref(String href) {
      page.navigate(resolve(page.key, href));
    }
  }

  /** document: elements by id, whose text the scripts may change. */
  public static final class DocumentShim {
    private final Document doc;

    DocumentShim(Document doc) {
      this.doc = doc;
    }

    public ElementShim getElementById(String id) {
      Element e = doc.getElementById(id);
      // An unknown id gives null to the script.
      return e == null ? null : new ElementShim(e);
    }
  }

  /** An element: textContent and innerHTML. */
  public static final class ElementShim {
    private final Element e;

    ElementShim(Element e) {
      this.e = e;
    }

    public String getTextContent() {
      return e.text();
    }

    public void setTextContent(String text) {
      e.text(text);
    }

    public String getInnerHTML() {
      return e.html();
    }

    /**
     * The HTML is parsed into child elements, so links it adds appear in dump and count for link.
     */
    public void setInnerHTML(String html) {
      e.html(html);
    }
  }
}
