/*
 * Parcelable record for one image or image folder in a picker, holding URIs, names, a count and a
 * checked flag. writeToParcel and the Parcel constructor must list the fields in the same order,
 * and CREATOR ties them together for Android.
 */
package com.alverio.school.entity;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class ImageBean implements Parcelable{
	private int index = 0;
	private long timestamp;
	/**
	 * position is set only when read from a parcel; no constructor or setter assigns it, so a bean
	 * built directly keeps 0.
	 */
	private int position;
	private Uri topImagePath;
	private Uri imageUri;
	private String topImageName;
	private String folderName;
	private int imageCount;
	private boolean checked;

	public ImageBean() {
		super();
	}

	/**
	 * Reads the fields in exactly the order writeToParcel writes them; any change to one side must
	 * be mirrored on the other.
	 */
	public ImageBean(Parcel in) {
		super();
		this.index = in.readInt();
		this.timestamp = in.readLong();
		this.position = in.readInt();
		this.topImagePath = in.readParcelable(Uri.class.getClassLoader());
		this.imageUri = in.readParcelable(Uri.class.getClassLoader());
		this.topImageName = in.readString();
		this.folderName = in.readString();
		this.imageCount = in.readInt();
		// The boolean travels as a byte; any nonzero value reads as true.
		this.checked = in.readByte() != 0;
	}

	/**
	 * Leaves position at its default of 0.
	 */
	public ImageBean(int index, long timestamp, Uri topImagePath, Uri imageUri, String topImageName,
			String folderName, int imageCounts, boolean isChecked) {
		super();
		this.index = index;
		this.timestamp = timestamp;
		this.topImagePath = topImagePath;
		this.imageUri = imageUri;
		this.topImageName = topImageName;
		this.folderName = folderName;
		this.imageCount = imageCounts;
		this.checked = isChecked;
	}

	public int getIndex() {
		return index;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public Uri getTopImagePath() {
		return topImagePath;
	}

	public void setTopImagePath(Uri topImagePath) {
		this.topImagePath = topImagePath;
	}

	public String getTopImageName() {
		return topImageName;
	}

	public void setTopImageName(String topImageName) {
		this.topImageName = topImageName;
	}

	public String getFolderName() {
		return folderName;
	}

	public void setFolderName(String folderName) {
		this.folderName = folderName;
	}

	public int getImageCount() {
		return imageCount;
	}

	public void setImageCount(int imageCounts) {
		this.imageCount = imageCounts;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public Uri getImageUri() {
		return imageUri;
	}

	public void setImageUri(Uri imageUri) {
		this.imageUri = imageUri;
	}

	@Override
	public String toString() {
		// Leaves out timestamp, position and topImageName.
		return "ImageBean [index=" + index + ", topImagePath=" + topImagePath + ", imageUri=" + imageUri
				+ ", folderName=" + folderName + ", imageCounts=" + imageCount + ", isChecked=" + checked + "]";
	}

	@Override
	public int describeContents() {
		return 0;
	}
	
	/**
	 * Android uses this to rebuild beans and arrays of beans from a Parcel.
	 */
	public static final Parcelable.Creator<ImageBean> CREATOR = new Parcelable.Creator<ImageBean>(){
		@Override
		public ImageBean createFromParcel(Parcel source) {
			return new ImageBean(source);
		}

		@Override
		public ImageBean[] newArray(int size) {
			return new ImageBean[size];
		}
	};
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(index);
		dest.writeLong(timestamp);
		dest.writeInt(position);
		dest.writeParcelable(topImagePath, flags);
		dest.writeParcelable(imageUri, flags);
		dest.writeString(topImageName);
		dest.writeString(folderName);
		dest.writeInt(imageCount);
		// Writes 1 for checked and 0 otherwise, matching the constructor's byte read.
		dest.writeByte((byte)(checked?1:0));
	}
}
