/*
 * Only the nine matrix values cross the parcel. createFromParcel builds a new matrix and fills it
 * from that one float array, so the receiver gets the same transform in another object. The writer
 * and the reader must keep to the same single array.
 */
package com.mg.verbalizer.adfree.helpers;

import android.graphics.Matrix;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A Matrix that travels in an Intent: its nine values are written to the parcel and read back.
 */
public class ParcelableMatrix extends Matrix implements Parcelable {

    public ParcelableMatrix(Matrix src) {
        super(src);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so zero.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        float[] values = new float[9];
        getValues(values);
        dest.writeFloatArray(values);
    }

    public static final Parcelable.Creator<ParcelableMatrix> CREATOR = new Parcelable.Creator<ParcelableMatrix>() {
        @Override
        public ParcelableMatrix createFromParcel(Parcel source) {
            ParcelableMatrix matrix = new ParcelableMatrix(null);
            matrix.setValues(source.createFloatArray());
            return matrix;
        }

        @Override
        public ParcelableMatrix[] newArray(int size) {
            return new ParcelableMatrix[size];
        }
    };
}
