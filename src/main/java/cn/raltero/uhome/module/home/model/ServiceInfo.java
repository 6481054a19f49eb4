package cn.raltero.uhome.module.home.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One service grid entry. action holds either an http link or an intent action string.
 */
public class ServiceInfo implements Parcelable {

  public int type;

  public String title;

  public String subtitle;

  public String iconUrl;

  public int badgeCount;

  public int sortOrder;

  public String action;

  /** The roles that may open it, e.g. "1|3"; empty for every role. */
  public String userTypes;

  public String instCode;

  public String id;

  /** The ids behind the entry, joined by commas. */
  public String idList;

  @Override
  public int describeContents() {

    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {}

}
