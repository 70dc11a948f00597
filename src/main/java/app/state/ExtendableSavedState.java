/*
 * Saved view state that carries a map from string keys to Bundles alongside the parent state, so
 * several named parts can save into one Parcelable. writeToParcel writes the count, then all keys,
 * then all bundles, and the Parcel constructor reads them back in that same order.
 */
package app.state;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.collection.SimpleArrayMap;
import androidx.customview.view.AbsSavedState;

public class ExtendableSavedState extends AbsSavedState {
    public final SimpleArrayMap<String, Bundle> states;

    public ExtendableSavedState(Parcel parcel, ClassLoader classLoader) {
        super(parcel, classLoader);
        // The count written by writeToParcel sizes both arrays, because readStringArray and
        // readTypedArray fill a caller-supplied array of exactly the written length. With two
        // saved entries a and b, the reader gets 2, then [a, b], then their two bundles.
        int count = parcel.readInt();// 数组长度
        String[] keys = new String[count];
        parcel.readStringArray(keys);// 把keys从Parcel中取出
        Bundle[] states = new Bundle[count];
        parcel.readTypedArray(states, Bundle.CREATOR);// 把states从Parcel中取出
        this.states = new SimpleArrayMap<>(count);
        // Keys and bundles are paired by index, so both arrays must have the same length and
        // order.
        for (int index = 0; index < count; index++) {
            this.states.put(keys[index], states[index]);
        }
    }

    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        int size = this.states.size();
        parcel.writeInt(size);
        String[] keys = new String[size];
        Bundle[] states = new Bundle[size];
        // Entries are copied into two parallel arrays so that keys[index] and states[index] stay paired
        // for the reader.
        for (int index = 0; index < size; index++) {
            keys[index] = this.states.keyAt(index);
            states[index] = this.states.valueAt(index);
        }
        parcel.writeStringArray(keys);
        parcel.writeTypedArray(states, 0);
    }

    public String toString() {
        return "ExtendableSavedState{" + Integer.toHexString(System.identityHashCode(this)) + " states=" + this.states + "}";
    }

    /**
     * A ClassLoaderCreator, so the framework can pass the class loader for the parent state; the
     * plain createFromParcel passes null.
     */
    public static final Parcelable.Creator<ExtendableSavedState> CREATOR = new Parcelable.ClassLoaderCreator<ExtendableSavedState>() {
        public ExtendableSavedState createFromParcel(Parcel parcel, ClassLoader classLoader) {
            return new ExtendableSavedState(parcel, classLoader);
        }

        public ExtendableSavedState createFromParcel(Parcel parcel) {
            return new ExtendableSavedState(parcel, null);
        }

        public ExtendableSavedState[] newArray(int size) {
            return new ExtendableSavedState[size];
        }
    };
}
