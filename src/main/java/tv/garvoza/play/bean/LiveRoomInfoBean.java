/*
 * Parcelable holder for live-room state, read through getters. The no-argument constructor leaves
 * all seven fields at zero or null, and the Parcel constructor and writeToParcel copy them in one
 * fixed order.
 */
package tv.garvoza.play.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Room state from the IM live-info packet. status: 1/2 ended, 3 anchor away, 4 back, 10 first
 * info on entering. starttime is in seconds.
 */
public class LiveRoomInfoBean implements Parcelable {
    private String scid;
    private int status;
    private long starttime;
    private int max_online;
    private long goldcoins;
    private int onlines;
    private int online;

    public String getScid() {
        return scid;
    }

    public int getStatus() {
        return status;
    }

    public long getStarttime() {
        return starttime;
    }

    public int getMax_online() {
        return max_online;
    }

    public long getGoldcoins() {
        return goldcoins;
    }

    public int getOnlines() {
        return onlines;
    }

    public int getOnline() {
        return online;
    }

    public LiveRoomInfoBean() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; adding or moving a field in
     * one method but not the other shifts every later value.
     */
    protected LiveRoomInfoBean(Parcel in) {
        scid = in.readString();
        status = in.readInt();
        starttime = in.readLong();
        max_online = in.readInt();
        // goldcoins and starttime are longs, so they use readLong and writeLong while the counts
        // use readInt and writeInt.
        goldcoins = in.readLong();
        onlines = in.readInt();
        online = in.readInt();
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(scid);
        dest.writeInt(status);
        dest.writeLong(starttime);
        dest.writeInt(max_online);
        dest.writeLong(goldcoins);
        dest.writeInt(onlines);
        dest.writeInt(online);
    }

    /**
     * Android finds this public static field by the name CREATOR to rebuild instances and arrays.
     */
    public static final Creator<LiveRoomInfoBean> CREATOR = new Creator<LiveRoomInfoBean>() {
        @Override
        public LiveRoomInfoBean createFromParcel(Parcel in) {
            return new LiveRoomInfoBean(in);
        }

        @Override
        public LiveRoomInfoBean[] newArray(int size) {
            return new LiveRoomInfoBean[size];
        }
    };
}
