package com.quavivik.ocs.playv5.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import java.util.ArrayList;

import app.config.LessonItem;

/** The player view's saved state: the lesson list and the position in it. */
public class OCSSavedState extends View.BaseSavedState {

    public int position;
    public ArrayList<LessonItem> entities;

    public OCSSavedState(Parcelable superState) {
        super(superState);
    }

    @SuppressWarnings("unchecked")
    private OCSSavedState(Parcel in) {
        super(in);
        position = in.readInt();
        entities = (ArrayList<LessonItem>) in.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeInt(position);
        out.writeSerializable(entities);
    }

    public static final Parcelable.Creator<OCSSavedState> CREATOR = new Parcelable.Creator<OCSSavedState>() {
        @Override
        public OCSSavedState createFromParcel(Parcel in) {
            return new OCSSavedState(in);
        }

        @Override
        public OCSSavedState[] newArray(int size) {
            return new OCSSavedState[size];
        }
    };
}
