/*
 * A lesson group's name, description and level string ids, its tag and its ordered lessons,
 * readable from and writable to a Parcel. writeToParcel writes the three ids, the tag and then the
 * lessons as a typed list; the Parcel constructor reads them back in exactly that order,
 * rebuilding each lesson through Lesson.CREATOR.
 */
package com.raldara.entity.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of lessons with its name, description and level (string resources) and its tag.
 */
public class LessonGroup implements Parcelable {

    public final int nameId;
    public final int descriptionId;
    public final int levelId;
    public final String tag;
    private final List<Lesson> lessons = new ArrayList<Lesson>();

    public LessonGroup(int nameResId, int descriptionResId, int levelResId, String tag) {
        this.nameId = nameResId;
        this.descriptionId = descriptionResId;
        this.levelId = levelResId;
        this.tag = tag;
    }

    protected LessonGroup(Parcel in) {
        nameId = in.readInt();
        descriptionId = in.readInt();
        levelId = in.readInt();
        tag = in.readString();
        // readTypedList fills the existing list, which is created at its declaration.
        in.readTypedList(lessons, Lesson.CREATOR);
    }

    public void addLesson(Lesson lesson) {
        lessons.add(lesson);
    }

    /**
     * Throws for an index outside 0..getLessonCount()-1.
     */
    public Lesson getLesson(int index) {
        return lessons.get(index);
    }

    public int getLessonCount() {
        return lessons.size();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(nameId);
        dest.writeInt(descriptionId);
        dest.writeInt(levelId);
        dest.writeString(tag);
        dest.writeTypedList(lessons);
    }

    public static final Creator<LessonGroup> CREATOR = new Creator<LessonGroup>() {
        @Override
        public LessonGroup createFromParcel(Parcel in) {
            return new LessonGroup(in);
        }

        @Override
        public LessonGroup[] newArray(int size) {
            return new LessonGroup[size];
        }
    };
}
