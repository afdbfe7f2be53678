/*
 * Rebuilds Address objects from a Parcel for Address.CREATOR and allocates typed Address arrays.
 */
package com.albetor.sdk.proxy;

import android.os.Parcel;
import android.os.Parcelable;

final class AddressCreator implements Parcelable.Creator<Address> {

    @Override
    public final Address createFromParcel(Parcel in) {
        return new Address(in);
    }

    @Override
    public final Address[] newArray(int size) {
        return new Address[size];
    }
}
