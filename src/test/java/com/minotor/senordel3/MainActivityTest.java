/*
 * Drives the player setup screen, built from the package's launch Intent. A spinner sets how many
 * player rows show, and each row has a picture and a name field. The continue button either stores
 * the players in AppManager and starts the Lords of 3 screen, or, on a blank name, stays put and
 * colours that row. A ContentProvider in the test answers contact queries, so a picked contact can
 * be checked both with and without a photo.
 */
package com.minotor.senordel3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private MainActivity start() {
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Confirms that the launcher entry is this activity, then builds it from that same Intent.
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private static void choosePlayers(Activity activity, int count) {
		((Spinner) activity.findViewById(R.id.spinner1)).setSelection(count - 2);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static LinearLayout row(Activity activity, int index) {
		return (LinearLayout) ((LinearLayout) activity.findViewById(R.id.players)).getChildAt(index);
	}

	private static EditText name(Activity activity, int index) {
		return (EditText) row(activity, index).getChildAt(1);
	}

	@Test
	public void startsFromTheLauncherWithItsActionBar() {
		assertNotNull(start().getSupportActionBar());
	}

	@Test
	public void namedPlayersReachTheLordsOf3Screen() {
		MainActivity activity = start();
		choosePlayers(activity, 4);
		String[] names = {"Ana", "Luis", "Marta", "Pepe"};
		for (int i = 0; i < 4; i++)
			name(activity, i).setText(names[i]);
		activity.findViewById(R.id.button1).performClick();

		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(ElegirSenor3.class.getName(), next.getComponent().getClassName());
		assertEquals(4, AppManager.getInstance().players.length);
		for (int i = 0; i < 4; i++) {
			assertEquals(names[i], AppManager.getInstance().players[i].getName());
			// A row that still shows the default picture hands on no photo.
			assertNull(AppManager.getInstance().players[i].getPhoto());
		}
	}

	@Test
	public void aBlankNameKeepsTheScreenAndMarksItsRow() {
		MainActivity activity = start();
		choosePlayers(activity, 3);
		name(activity, 0).setText("Ana");
		// Whitespace alone counts as blank: no screen starts, and only row 1 turns holo_red_light
		// while row 2 keeps a transparent colour.
		name(activity, 1).setText("  ");
		name(activity, 2).setText("Pepe");
		activity.findViewById(R.id.button1).performClick();

		assertNull(shadowOf(activity).getNextStartedActivity());
		int red = activity.getResources().getColor(android.R.color.holo_red_light);
		assertEquals(red, ((ColorDrawable) row(activity, 1).getBackground()).getColor());
		assertEquals(0, ((ColorDrawable) row(activity, 2).getBackground()).getColor());
	}

	@Test
	public void hiddenRowsComeBackEmpty() {
		MainActivity activity = start();
		choosePlayers(activity, 4);
		name(activity, 3).setText("Pepe");
		// Shrinking to two players hides row 3 with GONE; growing back shows it with its text
		// cleared, so an old name is not carried over.
		choosePlayers(activity, 2);
		assertEquals(android.view.View.GONE, row(activity, 3).getVisibility());
		choosePlayers(activity, 4);
		assertEquals(android.view.View.VISIBLE, row(activity, 3).getVisibility());
		assertEquals("", name(activity, 3).getText().toString());
	}

	/** Contact 1 has a photo, contact 2 has none. */
	public static class Contacts extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The cursor's columns are whatever the caller's projection names, and each added row
			// fills them in order.
			MatrixCursor cursor = new MatrixCursor(projection);
			// A photo Uri has the contact id as its second path segment. Only contact 1 gets a
			// row, a 5 by 7 PNG, so contact 2's cursor is empty.
			if (uri.getLastPathSegment().equals(ContactsContract.Contacts.Photo.CONTENT_DIRECTORY)) {
				if (uri.getPathSegments().get(1).equals("1")) {
					ByteArrayOutputStream png = new ByteArrayOutputStream();
					Bitmap.createBitmap(5, 7, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
					cursor.addRow(new Object[] {png.toByteArray()});
				}
			} else {
				// Any other Uri is taken as one contact: its row holds the name, then the id,
				// matching a two-column projection.
				long id = ContentUris.parseId(uri);
				cursor.addRow(new Object[] {id == 1 ? "Ana" : "Luis", id});
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * Clicks row 1's picture button, checks that it launched a contact pick, and returns the given
	 * result as the pick's answer.
	 */
	private static void pickContact(MainActivity activity, Intent result) {
		activity.findViewById(R.id.imageButton2).performClick();
		Intent pick = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals(ContactsContract.Contacts.CONTENT_URI, pick.getData());
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, result);
	}

	@Test
	public void aPickedContactFillsTheRowThatAskedForIt() {
		// Registers the test provider under the contacts authority before the activity starts, so
		// its contact queries reach it.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		MainActivity activity = start();
		ImageView photo = (ImageView) activity.findViewById(R.id.imageView2);
		Drawable droid = photo.getDrawable();

		// A null result changes nothing. Contact 2 fills in the name but keeps the default
		// picture, and contact 1 also brings its 5-pixel-wide photo; row 0 stays empty throughout.
		pickContact(activity, null);
		assertEquals("", name(activity, 1).getText().toString());
		assertSame(droid, photo.getDrawable());

		pickContact(activity, new Intent().setData(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, 2)));
		assertEquals("Luis", name(activity, 1).getText().toString());
		assertSame(droid, photo.getDrawable());

		pickContact(activity, new Intent().setData(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, 1)));
		assertEquals("Ana", name(activity, 1).getText().toString());
		assertEquals(5, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());
		assertEquals("", name(activity, 0).getText().toString());
	}
}
