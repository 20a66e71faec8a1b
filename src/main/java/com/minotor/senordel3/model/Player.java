package com.minotor.senordel3.model;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A player with a name, an optional photo, the drinks taken so far and whether he is a Lord of 3.
 * Parcelable, so that a Player array can travel in an Intent.
 */
public class Player implements Parcelable {
	private String name;
	private Bitmap photo;
	private int numberOfDrinks = 0;
	private boolean lordOf3 = false;

	public Player(String name, Bitmap photo) {
		this.name = name;
		this.photo = photo;
	}

	private Player(Parcel in) {
		name = in.readString();
		photo = in.readParcelable(Bitmap.class.getClassLoader());
		numberOfDrinks = in.readInt();
		lordOf3 = in.readInt() == 1;
	}

	public String getName() {
		return name;
	}

	public Bitmap getPhoto() {
		return photo;
	}

	public int getNumberOfDrinks() {
		return numberOfDrinks;
	}

	/** Adds the given number of drinks to the player's count. */
	public void drink(int drinks) {
		numberOfDrinks += drinks;
	}

	public boolean isLordOf3() {
		return lordOf3;
	}

	public void setLordOf3(boolean lordOf3) {
		this.lordOf3 = lordOf3;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(name);
		out.writeParcelable(photo, flags);
		out.writeInt(numberOfDrinks);
		out.writeInt(lordOf3 ? 1 : 0);
	}

	public static final Parcelable.Creator<Player> CREATOR = new Parcelable.Creator<Player>() {
		public Player createFromParcel(Parcel in) {
			return new Player(in);
		}

		public Player[] newArray(int size) {
			return new Player[size];
		}
	};
}
