/*
 * Keeps one pack descriptor fetched through a TabDataNetworkClient and passes each outcome to
 * registered callbacks, alongside a fixed table of featured tab lists built at construction.
 * Callers register a Callback, then call loadPacks: a non-empty cached descriptor is reported at
 * once, otherwise a request is issued and its result or error is stored and broadcast. The loading
 * flag and the packs field are the shared state that loadPacks, the network callback, isReady and
 * getPacks all read, so getPacks should only follow a true isReady. Featured lists are looked up
 * by the FEATURED_PACK_ strings and handed out as fresh lists.
 */
package com.raldara.model.packs;

import com.raldara.core.HostApplication;
import com.raldara.entity.entities.DescriptorTabPacks;
import com.raldara.entity.entities.TabDescriptor;
import com.raldara.rest.api.ServerResponse;
import com.raldara.rest.api.Status;
import com.raldara.rest.api.tab.TabDataNetworkClient;
import com.raldara.utils.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Final holder with no static state beyond constants, so each instance has its own cache, callback
 * list and featured table.
 */
public final class TabPackHolder {

    public static final String DEF_PACK_EASY = "Easy";
    public static final String DEF_PACK_BEGINNER = "Beginner";
    public static final String DEF_PACK_CLASSIC = "Rock N Roll Classics";
    public static final String DEF_PACK_POP = "Pop";

    /**
     * These strings are the exact keys under which appendFeaturedPacks stores each list;
     * getFeaturedPack does a case-sensitive HashMap lookup, so "brit top hits" returns an empty
     * list while FEATURED_PACK_BRIT returns the 14-entry list.
     */
    public static final String FEATURED_PACK_BRIT = "Brit Top Hits";
    public static final String FEATURED_PACK_TURKEY = "Top Turkish Hits";
    public static final String FEATURED_PACK_GERMANY = "Germany Top Hits";
    public static final String FEATURED_PACK_FRANCE = "France Top Hits";
    public static final String FEATURED_PACK_ITALY = "Italy Top Hits";
    public static final String FEATURED_PACK_RUSSIA = "Best of Russian Rock";
    public static final String FEATURED_PACK_SPAIN = "Spain Top Hits";
    public static final String FEATURED_PACK_NORDIC = "Nordic Top Hits";

    /**
     * Null before the first successful load, during a request and after any error; non-null only
     * after onResult, which is what isReady and the cache check in loadPacks rely on.
     */
    private DescriptorTabPacks packs;
    private TabDataNetworkClient tabDataNetworkClient;
    /**
     * True only between issuing a request and either network callback; while true, loadPacks
     * returns without requesting or notifying, so callers just wait for the pending result to
     * reach their registered callback.
     */
    private boolean loading;

    /**
     * Holds no nulls and no equal duplicates as long as entries arrive through addCallback. Both
     * listener methods iterate it with an ArrayList iterator, so a callback must not add or remove
     * callbacks from inside onLoaded or onError, or the iteration throws
     * ConcurrentModificationException.
     */
    private List<Callback> callbacks = new ArrayList<Callback>();
    /**
     * Built by appendFeaturedPacks in the constructor; that method assigns a new map, replacing
     * this initial one.
     */
    private HashMap<String, List<TabDescriptor>> featuredMap = new HashMap<String, List<TabDescriptor>>();

    /**
     * Performs no network call; featured lists are available immediately, while packs stays null
     * until loadPacks succeeds.
     */
    public TabPackHolder(TabDataNetworkClient tabDataNetworkClient) {
        this.tabDataNetworkClient = tabDataNetworkClient;
        appendFeaturedPacks();
        loading = false;
        packs = null;
    }

    /**
     * Three outcomes when not already loading: a non-empty cached descriptor is reported at once;
     * with no cache and no connectivity an error is reported; otherwise the cache is cleared and a
     * request starts. Example: first call online with packs null passes the connectivity test,
     * skips the cache branch and issues the request.
     */
    public void loadPacks() {
        if (!loading) {
            // A non-null cache lets the method proceed even when offline, so a cached descriptor
            // whose name list is empty still leads to a new request without a connectivity check.
            if ((packs != null || AppUtils.isInternetEnabled(HostApplication.getInstance()))) {
                // Cache hit: callbacks get a copy of the stored descriptor and nothing is fetched;
                // loading is already false here.
                if (packs != null && !packs.getNames().isEmpty()) {
                    onLoadedListener();
                    loading = false;
                    return;
                }
                // Set before the request so a second loadPacks made before the reply is ignored
                // instead of starting another request.
                loading = true;
                // Clearing the cache makes isReady false for the whole request, so readers cannot
                // see the old descriptor while a new one is pending.
                packs = null;
                tabDataNetworkClient.requestTabPacks(new TabDataNetworkClient.TabPacksCallback() {
                    @Override
                    public void onResult(DescriptorTabPacks descriptor) {
                        // Stores what getCopy returns, not the descriptor handed in. loading is
                        // cleared before notifying, so callbacks see isLoading false and isReady
                        // matching the new data.
                        packs = descriptor.getCopy();
                        loading = false;
                        onLoadedListener();
                    }

                    @Override
                    public void onError(Status status) {
                        // Leaves the holder empty and not loading before callbacks run, so a
                        // callback may call loadPacks again to retry.
                        packs = null;
                        loading = false;
                        onErrorListener(status);
                    }
                }, true, true);

            } else {
                // Offline with no cache: callbacks receive a status built from
                // ServerResponse.createNETWORK(). The following assignments restate state that the
                // enclosing conditions already guarantee here.
                onErrorListener(new Status(ServerResponse.createNETWORK()));
                loading = false;
                packs = null;
            }
        }
    }

    /**
     * Precondition: isReady (or at least a non-null packs). With packs null this throws
     * NullPointerException. Each call returns a separate getCopy result.
     */
    public DescriptorTabPacks getPacks() {
        return packs.getCopy();
    }

    /**
     * An empty name list counts as not ready, matching loadPacks, which refetches in that case
     * instead of reporting it.
     */
    public boolean isReady() {
        return packs != null && packs.getNames().size() > 0;
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * Rejects null and any callback already present by equals, so registering the same listener
     * twice still gives one notification per event.
     */
    public void addCallback(Callback callback) {
        if (!callbacks.contains(callback) && callback != null) {
            callbacks.add(callback);
        }
    }

    /**
     * remove(Object) drops the first equal entry; since addCallback keeps entries unique, that
     * removes the callback completely. Unknown or null callbacks are ignored.
     */
    public void removeCallback(Callback callback) {
        if (callbacks.contains(callback) && callback != null) {
            callbacks.remove(callback);
        }
    }

    /**
     * Public, so it can also be called outside loadPacks; each callback gets its own getCopy
     * result, or null when nothing is loaded.
     */
    public void onLoadedListener() {
        for (Callback callback : callbacks) {
            if (callback != null) {
                callback.onLoaded((packs != null) ? packs.getCopy() : null);
            }
        }
    }

    /**
     * A null status is replaced by a status built from ServerResponse.createINTERNAL(), so
     * callbacks never receive null here; a new one is built for each callback in that case.
     */
    public void onErrorListener(Status status) {
        for (Callback callback : callbacks) {
            if (callback != null) {
                callback.onError((status != null) ? status : new Status(ServerResponse.createINTERNAL()));
            }
        }
    }

    /**
     * Returns a new ArrayList each call, so callers may modify it without changing the stored
     * pack. An unknown key, or null, gives an empty list rather than null; the list elements
     * themselves are the stored TabDescriptor objects.
     */
    public List<TabDescriptor> getFeaturedPack(String brit) {
        List<TabDescriptor> res = featuredMap.get(brit);
        return (res != null) ? new ArrayList<TabDescriptor>(res) : new ArrayList<TabDescriptor>();
    }

    /**
     * Each block fills a fresh list and stores a copy under one FEATURED_PACK_ key, giving eight
     * packs. Each entry is built from two strings, a number and a TabType; identical arguments
     * appearing in several packs create separate TabDescriptor objects.
     */
    private void appendFeaturedPacks() {
        featuredMap = new HashMap<String, List<TabDescriptor>>();
        List<TabDescriptor> descriptors;
        //turkey
        descriptors = new ArrayList<TabDescriptor>();
        descriptors.add(new TabDescriptor("Tarkan", "Dudu", 1798903, TabDescriptor.TabType.CHORDS));
        descriptors.add(new TabDescriptor("Koray Candemir", "Yildizlarin Altinda", 1405637, TabDescriptor.TabType.CHORDS));
        descriptors.add(new TabDescriptor("Mustafa Ceceli", "Unutamam", 1004810, TabDescriptor.TabType.CHORDS));
        descriptors.add(new TabDescriptor("Volkan Konak", "Aynalar", 1757203, TabDescriptor.TabType.CHORDS));
        descriptors.add(new TabDescriptor("Aysegul Aldinc", "Alimallah", 1406955, TabDescriptor.TabType.CHORDS));
        descriptors.add(new TabDescriptor("Hande Yener", "Bodrum", 1074207, TabDescriptor.TabType.CHORDS));
        descriptors.add(new TabDescriptor("Yalin", "Ki Sen", 1018402, TabDescriptor.TabType.CHORDS));
        descriptors.add(new TabDescriptor("Kaan Tangoze", "Taksim Meydani", 1747020, TabDescriptor.TabType.CHORDS));
        descriptors.add(new TabDescriptor("Mabel Matiz", "Soylese O Ben Soyleyem", 1094509, TabDescriptor.TabType.TAB_PRO));
        descriptors.add(new TabDescriptor("Mehmet Erdem", "Yalan", 1416026, TabDescriptor.TabType.CHORDS));
        descriptors.add(new TabDescriptor("Kolpa", "Boyle Ayrilik Olmaz", 1015457, TabDescriptor.TabType.TAB_PRO));
        descriptors.add(new TabDescriptor("Duman", "Senden Daha Guzel", 994436, TabDescriptor.TabType.TAB));
        descriptors.add(new TabDescriptor("MaNga", "Beni Benimle Birak", 975682, TabDescriptor.TabType.TAB_PRO));
        descriptors.add(new TabDescriptor("Emre Aydin", "Afili Yalnizlik", 1406948, TabDescriptor.TabType.CHORDS));
        descriptors.add(new TabDescriptor("Teoman", "Guzel Bir Gun", 457318, TabDescriptor.TabType.TAB_PRO));
        descriptors.add(new TabDescriptor("Sertab Erener", "Everyway That I Can", 1798903, TabDescriptor.TabType.CHORDS));
        // Turkey pack, 16 entries.
        featuredMap.put(FEATURED_PACK_TURKEY, new ArrayList<TabDescriptor>(descriptors));

        //britain
        descriptors = new ArrayList<TabDescriptor>();
        descriptors.add(new TabDescriptor("Passenger", "Let Her Go", 1137467, TabDescriptor.TabType.CHORDS));
        descriptors.add(new TabDescriptor("Coldplay", "The Scientist", 180849, TabDescriptor.TabType.CHORDS));
        descriptors.add(new TabDescriptor("Ed Sheeran", "Photograph", 1493446, TabDescriptor.TabType.CHORDS));
        descriptors.add(new TabDescriptor("Adele", "Hello", 1775909, TabDescriptor.TabType.CHORDS));
        descriptors.add(new TabDescriptor("Ellie Goulding", "Love Me Like You Do", 1699921, TabDescriptor.TabType.CHORDS));
        descriptors.add(new TabDescriptor("James Bay", "Let It Go", 1680532, TabDescriptor.TabType.CHORDS));
        descriptors.add(new TabDescriptor("Birdy", "Skinny Love", 1054135, TabDescriptor.TabType.CHORDS));
        descriptors.add(new TabDescriptor("Naughty Boy", "La La La", 1394481, TabDescriptor.TabType.CHORDS));
        descriptors.add(new TabDescriptor("The 1975", "Chocloate", 1237219, TabDescriptor.TabType.CHORDS));
        descriptors.add(new TabDescriptor("Arctic Monkeys", "R U Mine", 1135913, TabDescriptor.TabType.TAB));
        descriptors.add(new TabDescriptor("One Direction", "Perfect", 1774305, TabDescriptor.TabType.CHORDS));
        descriptors.add(new TabDescriptor("Muse", "Psycho", 1719700, TabDescriptor.TabType.TAB));
        descriptors.add(new TabDescriptor("ZAYN", "Pillowtalk", 1809831, TabDescriptor.TabType.CHORDS));
        descriptors.add(new TabDescriptor("Years & Years", "King", 1701058, TabDescriptor.TabType.CHORDS));
        // Britain pack, 14 entries.
        featuredMap.put(FEATURED_PACK_BRIT, new ArrayList<TabDescriptor>(descriptors));

        //Germany
        descriptors = new ArrayList<TabDescriptor>();
        descriptors.add(new TabDescriptor("Xavier Naidoo", "Und Wenn Ein Lied", 208413, TabDescriptor.TabType.CHORDS));
        descriptors.add(new TabDescriptor("Udo Lindenberg", "Cello", 1094095, TabDescriptor.TabType.CHORDS));
        descriptors.add(new TabDescriptor("Namika", "Lieblingsmensch", 1755700, TabDescriptor.TabType.CHORDS));
        descriptors.add(new TabDescriptor("Silbermond", "Das Beste", 894462, TabDescriptor.TabType.CHORDS));
        descriptors.add(new TabDescriptor("Robin Schulz", "Sugar", 1758125, TabDescriptor.TabType.CHORDS));
        descriptors.add(new TabDescriptor("Andreas Gabalier", "Amoi Seg Ma Uns Wieder", 1459580, TabDescriptor.TabType.CHORDS));
        descriptors.add(new TabDescriptor("Seiler und Speer", "Ham kummst", 1697589, TabDescriptor.TabType.CHORDS));
        descriptors.add(new TabDescriptor("Bosse", "Schnste Zeit", 1229733, TabDescriptor.TabType.CHORDS));
        descriptors.add(new TabDescriptor("Alligatoah", "Willst Du", 1419153, TabDescriptor.TabType.CHORDS));
        descriptors.add(new TabDescriptor("AnnenMayKantereit", "Barfu\u00df Am Klavier Chords", 1690369, TabDescriptor.TabType.CHORDS));
        descriptors.add(new TabDescriptor("SDP", "Ich Will Nur Dass Du Wei\u00dft", 1741243, TabDescriptor.TabType.CHORDS));
        descriptors.add(new TabDescriptor("Glasperlenspiel", "Geiles Leben", 1763590, TabDescriptor.TabType.CHORDS));
        // Germany pack, 12 entries.
        featuredMap.put(FEATURED_PACK_GERMANY, new ArrayList<TabDescriptor>(descriptors));

        //French
        descriptors = new ArrayList<TabDescriptor>();
        descriptors.add(new TabDescriptor("Zaz", "Je Veux", 991205, TabDescriptor.TabType.CHORDS));
        descriptors.add(new TabDescriptor("Imany", "You Will Never Know", 1157196, TabDescriptor.TabType.CHORDS));
        descriptors.add(new TabDescriptor("Renaud", "Mistral Gagnant", 1411446, TabDescriptor.TabType.CHORDS));
        descriptors.add(new TabDescriptor("Christophe Ma\u00e9", "Dingue Dingue Dingue", 910995, TabDescriptor.TabType.CHORDS));
        descriptors.add(new TabDescriptor("Louane", "Je Vole", 1699717, TabDescriptor.TabType.CHORDS));
        descriptors.add(new TabDescriptor("Ma\u00eetre Gims", "Jme Tire", 1243982, TabDescriptor.TabType.CHORDS));
        descriptors.add(new TabDescriptor("Marina Kaye", "Homeless", 1726612, TabDescriptor.TabType.CHORDS));
        descriptors.add(new TabDescriptor("Jane", "Come", 1748603, TabDescriptor.TabType.CHORDS));
        descriptors.add(new TabDescriptor("Vianney", "Pas L\u00e0", 1736685, TabDescriptor.TabType.CHORDS));
        descriptors.add(new TabDescriptor("Fr\u00e9ro Delavega", "Il Y A", 1672646, TabDescriptor.TabType.CHORDS));
        descriptors.add(new TabDescriptor("Kendji Girac", "Color Gitano", 1749086, TabDescriptor.TabType.CHORDS));
        descriptors.add(new TabDescriptor("Keen'V", "Jaimerais Trop", 1159982, TabDescriptor.TabType.CHORDS));
        descriptors.add(new TabDescriptor("Nekfeu", "On Verra", 1772984, TabDescriptor.TabType.CHORDS));
        // France pack, 13 entries.
        featuredMap.put(FEATURED_PACK_FRANCE, new ArrayList<TabDescriptor>(descriptors));

        //Russian
        descriptors = new ArrayList<TabDescriptor>();
        descriptors.add(new TabDescriptor("Lumen", "\u0421\u0438\u0434 \u0418 \u041d\u044d\u043d\u0441\u0438", 701611, TabDescriptor.TabType.CHORDS));
        descriptors.add(new TabDescriptor("Noize MC", "\u0412\u044b\u0434\u044b\u0445\u0430\u0439", 1726308, TabDescriptor.TabType.CHORDS));
        descriptors.add(new TabDescriptor("\u041a\u0438\u043f\u0435\u043b\u043e\u0432", "\u0412\u0430\u0432\u0438\u043b\u043e\u043d", 733628, TabDescriptor.TabType.CHORDS));
        descriptors.add(new TabDescriptor("\u041c\u0435\u043b\u044c\u043d\u0438\u0446\u0430", "\u0414\u043e\u0440\u043e\u0433\u0438", 1736128, TabDescriptor.TabType.CHORDS));
        descriptors.add(new TabDescriptor("\u0411\u0443\u043c\u0431\u043e\u043a\u0441", "\u0412\u0430\u0445\u0442\u0435\u0440\u0430\u043c", 1783647, TabDescriptor.TabType.TAB_PRO));
        descriptors.add(new TabDescriptor("\u0421\u043f\u043b\u0438\u043d", "\u0412\u044b\u0445\u043e\u0434\u0430 \u041d\u0435\u0442", 1817983, TabDescriptor.TabType.CHORDS));
        descriptors.add(new TabDescriptor("\u041e\u043b\u0435\u0433 \u041c\u0438\u0442\u044f\u0435\u0432", "\u0418\u0437\u0433\u0438\u0431 \u0433\u0438\u0442\u0430\u0440\u044b \u0436\u0435\u043b\u0442\u043e\u0439", 1783262, TabDescriptor.TabType.TAB_PRO));
        descriptors.add(new TabDescriptor("\u0417\u0435\u043c\u0444\u0438\u0440\u0430", "\u041f\u0440\u043e\u0441\u0442\u0438 \u043c\u0435\u043d\u044f \u043c\u043e\u044f \u043b\u044e\u0431\u043e\u0432\u044c", 1783212, TabDescriptor.TabType.TAB_PRO));
        descriptors.add(new TabDescriptor("\u0416\u0443\u043a\u0438", "\u0411\u0430\u0442\u0430\u0440\u0435\u0439\u043a\u0430", 1783196, TabDescriptor.TabType.TAB_PRO));
        descriptors.add(new TabDescriptor("\u041d\u0435\u0440\u0432\u044b", "\u041a\u043e\u0444\u0435 \u043c\u043e\u0439 \u0434\u0440\u0443\u0433", 1783230, TabDescriptor.TabType.TAB_PRO));
        descriptors.add(new TabDescriptor("\u041f\u0438\u0446\u0446\u0430", "\u041f\u044f\u0442\u043d\u0438\u0446\u0430", 1796074, TabDescriptor.TabType.TAB_PRO));
        descriptors.add(new TabDescriptor("\u0412\u0430\u043b\u0435\u043d\u0442\u0438\u043d \u0421\u0442\u0440\u044b\u043a\u0430\u043b\u043e", "\u041d\u0430 \u043a\u0430\u0439\u0435\u043d\u0435", 1808211, TabDescriptor.TabType.TAB_PRO));
        descriptors.add(new TabDescriptor("\u041b\u044f\u043f\u0438\u0441 \u0422\u0440\u0443\u0431\u0435\u0446\u043a\u043e\u0439", "\u0412 \u043f\u043b\u0430\u0442\u044c\u0435 \u0431\u0435\u043b\u043e\u043c", 1795534, TabDescriptor.TabType.TAB_PRO));
        descriptors.add(new TabDescriptor("\u041a\u043e\u0440\u043e\u043b\u044c \u0438 \u0428\u0443\u0442", "\u0420\u043e\u043c", 1795184, TabDescriptor.TabType.TAB_PRO));
        // Russia pack, 14 entries.
        featuredMap.put(FEATURED_PACK_RUSSIA, new ArrayList<TabDescriptor>(descriptors));

        //Spain
        descriptors = new ArrayList<TabDescriptor>();
        descriptors.add(new TabDescriptor("Enrique Iglesias", "Hero", 40947, TabDescriptor.TabType.CHORDS));
        descriptors.add(new TabDescriptor("Twenty One Pilots", "Stressed Out", 1733581, TabDescriptor.TabType.CHORDS));
        descriptors.add(new TabDescriptor("Elle King", "Exs And Ohs", 1727706, TabDescriptor.TabType.CHORDS));
        descriptors.add(new TabDescriptor("Matt Simons", "Catch & Release", 1687628, TabDescriptor.TabType.CHORDS));
        descriptors.add(new TabDescriptor("Alan Walker", "Faded", 1791779, TabDescriptor.TabType.CHORDS));
        descriptors.add(new TabDescriptor("Sia", "Cheap Thrills", 1797042, TabDescriptor.TabType.CHORDS));
        descriptors.add(new TabDescriptor("Pablo L\u00f3pez", "Vi", 1642025, TabDescriptor.TabType.CHORDS));
        descriptors.add(new TabDescriptor("Cali Y El Dandee", "Yo Te Esperar\u00e9", 1653153, TabDescriptor.TabType.CHORDS));
        descriptors.add(new TabDescriptor("Barei", "Say Yay", 1814410, TabDescriptor.TabType.CHORDS));
        descriptors.add(new TabDescriptor("Manuel Carrasco", "Ya No", 1561188, TabDescriptor.TabType.CHORDS));
        descriptors.add(new TabDescriptor("Silvio Rodr\u00edguez", "Ojala", 82120, TabDescriptor.TabType.TAB));
        // Spain pack, 11 entries.
        featuredMap.put(FEATURED_PACK_SPAIN, new ArrayList<TabDescriptor>(descriptors));

        //Italy
        descriptors = new ArrayList<TabDescriptor>();
        descriptors.add(new TabDescriptor("Ed Sheeran", "Thinking Out Loud", 1486860, TabDescriptor.TabType.CHORDS));
        descriptors.add(new TabDescriptor("Adele", "When We Were Young", 1782038, TabDescriptor.TabType.CHORDS));
        descriptors.add(new TabDescriptor("Twenty One Pilots", "Stressed Out", 1733581, TabDescriptor.TabType.CHORDS));
        descriptors.add(new TabDescriptor("Coldplay", "Hymn For The Weekend", 1787495, TabDescriptor.TabType.CHORDS));
        descriptors.add(new TabDescriptor("Marco Mengoni", "Lessenziale", 1217886, TabDescriptor.TabType.CHORDS));
        descriptors.add(new TabDescriptor("Elisa", "Ancora Qui", 1213681, TabDescriptor.TabType.CHORDS));
        descriptors.add(new TabDescriptor("Ariana Grande", "Dangerous Woman", 1823499, TabDescriptor.TabType.CHORDS));
        descriptors.add(new TabDescriptor("Sia", "Cheap Thrills", 1797042, TabDescriptor.TabType.CHORDS));
        descriptors.add(new TabDescriptor("Emma", "Dimentico Tutto", 1422754, TabDescriptor.TabType.CHORDS));
        descriptors.add(new TabDescriptor("Lorenzo Fragola", "The Reason Why", 1689451, TabDescriptor.TabType.CHORDS));
        descriptors.add(new TabDescriptor("Francesco Renga", "Ci Sarai", 495097, TabDescriptor.TabType.CHORDS));
        descriptors.add(new TabDescriptor("Alessandra Amoroso", "Amore Puro", 1416006, TabDescriptor.TabType.CHORDS));
        descriptors.add(new TabDescriptor("Francesca Michielin", "Lamore Esiste", 1742325, TabDescriptor.TabType.CHORDS));
        descriptors.add(new TabDescriptor("Giusy Ferreri", "Ma Che Freddo Fa", 1745194, TabDescriptor.TabType.CHORDS));
        // Italy pack, 14 entries.
        featuredMap.put(FEATURED_PACK_ITALY, new ArrayList<TabDescriptor>(descriptors));

        //Scandinavia
        descriptors = new ArrayList<TabDescriptor>();
        descriptors.add(new TabDescriptor("Imagine Dragons", "Demons", 1149539, TabDescriptor.TabType.CHORDS));
        descriptors.add(new TabDescriptor("Mark Ronson", "Uptown Funk", 1683393, TabDescriptor.TabType.CHORDS));
        descriptors.add(new TabDescriptor("Lana Del Rey", "Born To Die", 1117902, TabDescriptor.TabType.CHORDS));
        descriptors.add(new TabDescriptor("Kent", "Utan Dina Andetag", 586167, TabDescriptor.TabType.CHORDS));
        descriptors.add(new TabDescriptor("Adam Lambert", "Ghost Town", 1731823, TabDescriptor.TabType.CHORDS));
        descriptors.add(new TabDescriptor("Veronica Maggio", "Snalla Bli Min", 1054759, TabDescriptor.TabType.CHORDS));
        descriptors.add(new TabDescriptor("Elle King", "Exs And Ohs", 1727706, TabDescriptor.TabType.CHORDS));
        descriptors.add(new TabDescriptor("Disturbed", "The Sound Of Silence", 1762333, TabDescriptor.TabType.CHORDS));
        descriptors.add(new TabDescriptor("Thomas Stenstrom", "Sla Mig Hart I Ansiktet", 1485337, TabDescriptor.TabType.CHORDS));
        descriptors.add(new TabDescriptor("Molly Sand\u00e9n", "Hallelujah Svensk", 1396032, TabDescriptor.TabType.CHORDS));
        descriptors.add(new TabDescriptor("Rasmus Seebach", "Olivia", 1421319, TabDescriptor.TabType.CHORDS));
        descriptors.add(new TabDescriptor("Aurora", "Half The World Away", 1779586, TabDescriptor.TabType.CHORDS));
        descriptors.add(new TabDescriptor("Sanni", "2080-Luvulla", 1714522, TabDescriptor.TabType.CHORDS));
        descriptors.add(new TabDescriptor("Ace Wilder", "Busy Doin Nothin", 1468309, TabDescriptor.TabType.CHORDS));
        descriptors.add(new TabDescriptor("Sivert H\u00f8yem", "Into The Sea", 687211, TabDescriptor.TabType.CHORDS));
        descriptors.add(new TabDescriptor("Ulige Numre", "Frit Land", 1728237, TabDescriptor.TabType.CHORDS));
        descriptors.add(new TabDescriptor("Frans Jeppsson Wall", "If I Were Sorry", 1821322, TabDescriptor.TabType.CHORDS));
        descriptors.add(new TabDescriptor("Paula Vesala", "Tequila", 1778224, TabDescriptor.TabType.CHORDS));
        descriptors.add(new TabDescriptor("Alex Vargas", "Solid Ground", 1721324, TabDescriptor.TabType.CHORDS));
        descriptors.add(new TabDescriptor("Phlake", "Pregnant", 1818683, TabDescriptor.TabType.CHORDS));
        // Nordic pack, 20 entries, the largest list in the table.
        featuredMap.put(FEATURED_PACK_NORDIC, new ArrayList<TabDescriptor>(descriptors));
    }

    /**
     * Receives the outcome of each loadPacks call that reaches a result: a cache hit, a network
     * reply or an error. Calls ignored while loading produce no callback.
     */
    public interface Callback {

        /**
         * Argument is a getCopy result, so each callback holds its own descriptor; it is null only
         * if onLoadedListener is called while nothing is loaded.
         */
        void onLoaded(DescriptorTabPacks tabPacks);

        /**
         * When invoked through onErrorListener the status is never null, since a missing one is
         * replaced with an internal-error status.
         */
        void onError(Status status);
    }
}
