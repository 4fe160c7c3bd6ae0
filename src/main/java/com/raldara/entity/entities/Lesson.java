/*
 * Describes one lesson and its ordered pages, each page a name string id and a raw resource id,
 * and writes it to and reads it from a Parcel. writeToParcel writes the fields, then the page
 * count and each page's two ints; the Parcel constructor reads them back in the same order, which
 * the two methods must keep matching.
 */
package com.raldara.entity.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A lesson: its name, its tag (the key of its videos in LessonStore.sVideoLessons) and its pages,
 * each an HTML page in res/raw.
 */
public class Lesson implements Parcelable {

    public final int nameId;
    public final String tag;
    /**
     * Stored and carried through the Parcel, but not read here.
     */
    public final int flag;
    private final List<Page> pages = new ArrayList<Page>();

    public Lesson(int nameResId, String tag, int flag) {
        this.nameId = nameResId;
        this.tag = tag;
        this.flag = flag;
    }

    protected Lesson(Parcel in) {
        nameId = in.readInt();
        tag = in.readString();
        flag = in.readInt();
        // Page is not Parcelable, so pages travel as a count followed by pairs of nameId and
        // rawResourceId; the two reads run in that order because arguments are evaluated left to
        // right.
        int count = in.readInt();
        for (int i = 0; i < count; i++) {
            pages.add(new Page(in.readInt(), in.readInt()));
        }
    }

    public void addPage(Page page) {
        pages.add(page);
    }

    /**
     * Throws for an index outside 0..getPageCount()-1.
     */
    public Page getPage(int index) {
        return pages.get(index);
    }

    public int getPageCount() {
        return pages.size();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(nameId);
        dest.writeString(tag);
        dest.writeInt(flag);
        dest.writeInt(pages.size());
        for (Page page : pages) {
            dest.writeInt(page.nameId);
            dest.writeInt(page.rawResourceId);
        }
    }

    public static final Creator<Lesson> CREATOR = new Creator<Lesson>() {
        @Override
        public Lesson createFromParcel(Parcel in) {
            return new Lesson(in);
        }

        @Override
        public Lesson[] newArray(int size) {
            return new Lesson[size];
        }
    };

    public static class Page {
        public final int nameId;
        public final int rawResourceId;

        public Page(int nameResId, int rawResId) {
            this.nameId = nameResId;
            this.rawResourceId = rawResId;
        }
    }
}
