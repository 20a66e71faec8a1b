package com.minotor.senordel3;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Parcelable;
import android.provider.ContactsContract;

import com.minotor.senordel3.model.Player;

import java.io.InputStream;

public class Utilities {

	/**
	 * Returns the contact's photo, or null when the contact has none.
	 */
	public static Bitmap loadContactPhoto(ContentResolver cr, long contactId) {
		Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
		InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(cr, uri);
		if (input == null)
			return null;
		return BitmapFactory.decodeStream(input);
	}

	/**
	 * Returns the players that a Parcelable array holds, in the same order.
	 */
	public static Player[] populatePlayers(Parcelable[] parcelables) {
		Player[] players = new Player[parcelables.length];
		for (int i = 0; i < parcelables.length; i++)
			players[i] = (Player) parcelables[i];
		return players;
	}
}
