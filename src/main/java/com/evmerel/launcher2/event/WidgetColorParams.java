package com.evmerel.launcher2.event;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

public final class WidgetColorParams implements Parcelable
{
  /**
   * createFromParcel must read fields in the same order writeToParcel writes them.
   */
  public static final Parcelable.Creator<WidgetColorParams> CREATOR = new Parcelable.Creator()
  {
    public final Object createFromParcel(Parcel paramAnonymousParcel)
    {
      return new WidgetColorParams(paramAnonymousParcel);
    }
    
    public final Object[] newArray(int paramAnonymousInt)
    {
      return new WidgetColorParams[paramAnonymousInt];
    }
  };
  public HashMap<Integer, String> colors;
  public Bundle extras;
  
  public WidgetColorParams(Parcel paramParcel)
  {
    this.colors = paramParcel.readHashMap(HashMap.class.getClassLoader());
    this.extras = paramParcel.readBundle(Bundle.class.getClassLoader());
  }
  
  /**
   * No file descriptors are written, so 0.
   */
  public final int describeContents()
  {
    return 0;
  }
  
  /**
   * Writes the map before the bundle, matching the constructor's read order.
   */
  public final void writeToParcel(Parcel paramParcel, int paramInt)
  {
    paramParcel.writeMap(this.colors);
    paramParcel.writeBundle(this.extras);
  }
}
