/*
 * Holds three strings, b, m and s, and moves them through a Parcel so they can pass between
 * components.
 */
package tv.garvoza.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 封面图：大、中、小
 */
public class CoverBean implements Parcelable {

	private String b;
	private String m;
	private String s;

	public CoverBean() {
	}

	/**
	 * Reads in the same order writeToParcel writes. Changing one order without the other would
	 * swap values silently.
	 */
	protected CoverBean(Parcel in) {
		b = in.readString();
		m = in.readString();
		s = in.readString();
	}

	public String getB() {
		return b;
	}

	public void setB(String b) {
		this.b = b;
	}

	public String getM() {
		return m;
	}

	public void setM(String m) {
		this.m = m;
	}

	public String getS() {
		return s;
	}

	public void setS(String s) {
		this.s = s;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(b);
		dest.writeString(m);
		dest.writeString(s);
	}

	/**
	 * Android looks up this static CREATOR to rebuild the object, and LiveBean relies on it for
	 * its covers field.
	 */
	public static final Creator<CoverBean> CREATOR = new Creator<CoverBean>() {
		@Override
		public CoverBean createFromParcel(Parcel in) {
			return new CoverBean(in);
		}

		@Override
		public CoverBean[] newArray(int size) {
			return new CoverBean[size];
		}
	};
}
