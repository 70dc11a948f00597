package app.state;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.collection.SimpleArrayMap;
import androidx.customview.view.AbsSavedState;

/**
 * Holds the parent saved state plus string keys paired with Bundles; the constructor must read
 * exactly what writeToParcel writes, in the same order.
 */
public class ExtendableSavedState extends AbsSavedState {
    public final SimpleArrayMap<String, Bundle> states;

    public ExtendableSavedState(Parcel parcel, ClassLoader classLoader) {
        super(parcel, classLoader);
        // The read order is count, then keys, then bundles. This mirrors writeToParcel, and
        // changing either side breaks restoring.
        int i = parcel.readInt();// 数组长度
        String[] keys = new String[i];
        parcel.readStringArray(keys);// 把keys从Parcel中取出
        Bundle[] states = new Bundle[i];
        parcel.readTypedArray(states, Bundle.CREATOR);// 把states从Parcel中取出
        this.states = new SimpleArrayMap<>(i);
        // Keys and bundles are paired by index i2, so both arrays must have the same length and
        // order.
        for (int i2 = 0; i2 < i; i2++) {
            this.states.put(keys[i2], states[i2]);
        }
    }

    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        int size = this.states.size();
        parcel.writeInt(size);
        String[] keys = new String[size];
        Bundle[] states = new Bundle[size];
        // Entries are copied into two parallel arrays so that keys[i2] and states[i2] stay paired
        // for the reader.
        for (int i2 = 0; i2 < size; i2++) {
            keys[i2] = this.states.keyAt(i2);
            states[i2] = this.states.valueAt(i2);
        }
        parcel.writeStringArray(keys);
        parcel.writeTypedArray(states, 0);
    }

    public String toString() {
        return "ExtendableSavedState{" + Integer.toHexString(System.identityHashCode(this)) + " states=" + this.states + "}";
    }

    /**
     * The class-loader overload passes the loader on to the parent state; the plain overload
     * passes null.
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
