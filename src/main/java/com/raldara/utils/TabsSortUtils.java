/*
 * Sorts lists in place with Collections.sort, by name, artist, date, vote count or weighted
 * rating, for tab descriptors, playlists and plain strings. Each method mutates the list it
 * receives and returns nothing. Name comparisons use String.compareTo, which is case-sensitive, so
 * "Zebra" sorts before "apple".
 */
package com.raldara.utils;

import com.raldara.entity.entities.Playlist;
import com.raldara.entity.entities.TabDescriptor;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TabsSortUtils {
    public static void sortDescriptorsByAlphabet(List<TabDescriptor> source) {
        Collections.sort(source, new Comparator<TabDescriptor>() {
            @Override
            public int compare(TabDescriptor lhs, TabDescriptor rhs) {
                return lhs.name.compareTo(rhs.name);
            }
        });
    }

    public static void sortPlaylistsByAlphabet(List<Playlist> source) {
        Collections.sort(source, new Comparator<Playlist>() {
            @Override
            public int compare(Playlist lhs, Playlist rhs) {
                return lhs.getName().compareTo(rhs.getName());
            }
        });
    }

    public static void sortStringsByAlphabet(List<String> source) {
        Collections.sort(source, new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                return lhs.compareTo(rhs);
            }
        });
    }

    /**
     * Larger date values come first. Equal dates keep their order, because Collections.sort is
     * stable.
     */
    public static void sortDescriptorsByDate(List<TabDescriptor> source) {
        Collections.sort(source, new Comparator<TabDescriptor>() {
            @Override
            public int compare(TabDescriptor lhs, TabDescriptor rhs) {
                // reverse sort
                return lhs.date > rhs.date ? -1 : lhs.date < rhs.date ? 1 : 0;
            }
        });
    }

    public static void sortDescriptorsByDateReverse(List<TabDescriptor> source) {
        sortDescriptorsByDate(source);
    }

    /**
     * Descending by vote count; for example, 12 votes comes before 3.
     */
    public static void sortDescriptorsByVotes(List<TabDescriptor> source) {
        Collections.sort(source, new Comparator<TabDescriptor>() {
            @Override
            public int compare(TabDescriptor lhs, TabDescriptor rhs) {
                return rhs.votes - lhs.votes;
            }
        });
    }

    /**
     * Orders by a score that pulls each rating toward the list's average: votes/(votes+10)*rating
     * + 10/(votes+10)*average. With an average of 4, a tab with 10 votes rated 5 scores
     * 0.5*5+0.5*4 = 4.5. Tabs with no votes score 0 and sort last, and scores are highest first.
     * On an empty list the average is 0/0, but the comparator is never called.
     */
    public static void sortDescriptorsByRating(List<TabDescriptor> source) {
        float allCount = (float) source.size();
        float ratingSum = 0;
        for (TabDescriptor td : source) {
            ratingSum += td.rating;
        }
        final float avgAll = ratingSum / allCount;
        Collections.sort(source, new Comparator<TabDescriptor>() {
            // These comparator fields are only scratch values, overwritten on every compare call.
            float resRatingL, resRatingR;

            @Override
            public int compare(TabDescriptor lhs, TabDescriptor rhs) {
                if (lhs.votes == 0) resRatingL = 0;
                else
                    resRatingL = lhs.votes / (lhs.votes + 10f) * lhs.rating + 10f / (lhs.votes + 10f) * avgAll;
                if (rhs.votes == 0) resRatingR = 0;
                else
                    resRatingR = rhs.votes / (rhs.votes + 10f) * rhs.rating + 10f / (rhs.votes + 10f) * avgAll;
                return resRatingL > resRatingR ? -1 : resRatingL < resRatingR ? 1 : 0;
            }
        });
    }

    /**
     * Sorts by artist and, within the same artist, by name.
     */
    public static void sortDescriptorsByArtist(List<TabDescriptor> source) {
        Collections.sort(source, new Comparator<TabDescriptor>() {
            @Override
            public int compare(TabDescriptor lhs, TabDescriptor rhs) {
                int result = lhs.artist.compareTo(rhs.artist);
                if (result == 0) {
                    result = lhs.name.compareTo(rhs.name);
                }
                return result;
            }
        });
    }
}
