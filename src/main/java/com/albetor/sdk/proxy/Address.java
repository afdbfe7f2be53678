/*
 * Host and port pair for the local proxy listener, made parcelable through AddressCreator.
 */
package com.albetor.sdk.proxy;

import android.os.Parcel;
import android.os.Parcelable;

public class Address implements Parcelable {
    String host;
    int port;

    public static final Parcelable.Creator<Address> CREATOR = new AddressCreator();

    /**
     * Fields are read in the order writeToParcel writes them, host then port; changing one order
     * without the other corrupts the value.
     */
    public Address(Parcel in) {
        host = in.readString();
        port = in.readInt();
    }

  public Address(String host, int port) {
    this.host = host;
    this.port = port;
  }

  public String getHost() {
    return host;
  }

  public int getPort() {
    return port;
  }

  @Override
  public int describeContents() {
      return 0;
  }

  @Override
  public void writeToParcel(Parcel out, int flags) {
      out.writeString(host);
      out.writeInt(port);
  }
}
