/*
 * A Parcelable holder for two string fields, of which only IDCardBackModel has a getter and a
 * setter. The Android framework rebuilds instances through CREATOR, which hands the Parcel to the
 * protected constructor. describeContents reports no special contents such as file descriptors.
 */
package com.melretor.exiubang.model;

import android.os.Parcel;
import android.os.Parcelable;

public class IDCardBackModel implements Parcelable {
    private String IDCardFrontModel;
    private String IDCardBackModel;

    public String getIDCardBackModel() {
        return IDCardBackModel;
    }

    public void setIDCardBackModel(String IDCardBackModel) {
        this.IDCardBackModel = IDCardBackModel;
    }

    protected IDCardBackModel(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {

    }

    /**
     * The framework uses createFromParcel to unpack one instance, and newArray to allocate a typed
     * array of the requested size.
     */
    public static final Creator<IDCardBackModel> CREATOR = new Creator<IDCardBackModel>() {
        @Override
        public IDCardBackModel createFromParcel(Parcel in) {
            return new IDCardBackModel(in);
        }

        @Override
        public IDCardBackModel[] newArray(int size) {
            return new IDCardBackModel[size];
        }
    };

    public static Creator<IDCardBackModel> getCREATOR() {
        return CREATOR;
    }


}
