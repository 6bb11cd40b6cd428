/*
 * Parcelable carrier for a map of integer keys to strings plus an extras Bundle; CREATOR rebuilds
 * instances through the Parcel constructor.
 */
package com.evmerel.launcher2.event;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

public final class WidgetColorParams implements Parcelable
{
  public static final Parcelable.Creator<WidgetColorParams> CREATOR = new Parcelable.Creator<>()
  {
    public final WidgetColorParams createFromParcel(Parcel source)
    {
      return new WidgetColorParams(source);
    }
    
    public final WidgetColorParams[] newArray(int size)
    {
      return new WidgetColorParams[size];
    }
  };
  public HashMap<Integer, String> colors;
  public Bundle extras;
  
  public WidgetColorParams(Parcel source)
  {
    this.colors = source.readHashMap(HashMap.class.getClassLoader());
    this.extras = source.readBundle(Bundle.class.getClassLoader());
  }
  
  public final int describeContents()
  {
    return 0;
  }
  
  public final void writeToParcel(Parcel dest, int flags)
  {
    // Writes the map and then the bundle, the same order the Parcel constructor reads them.
    // Changing one order without the other breaks unparceling.
    dest.writeMap(this.colors);
    dest.writeBundle(this.extras);
  }
}
