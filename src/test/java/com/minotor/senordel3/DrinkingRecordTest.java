/*
 * Checks that the drinks record screen, started with a Player array under the "Players" extra,
 * lists one row per player in array order, each showing its name and drink count. The Intent is
 * written to a Parcel and read back first, so the players reach the screen through Player's
 * writeToParcel and CREATOR rather than as the same objects.
 */
package com.minotor.senordel3;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.minotor.senordel3.model.Player;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DrinkingRecordTest {

	@Test
	public void listsThePlayersThatTheIntentCarries() {
		Player[] players = {new Player("Ana", null), new Player("Luis", null), new Player("Pepe", null)};
		// Only the middle player drinks, so rows shown out of order would fail on the drinks
		// column: the expected counts are 0, 2, 0.
		players[1].drink(2);
		Intent sent = new Intent(RuntimeEnvironment.getApplication(), DrinkingRecord.class).putExtra("Players", players);
		// The players travel as parcels, as they do between processes.
		Parcel parcel = Parcel.obtain();
		sent.writeToParcel(parcel, 0);
		// Rewinds to the start of the written data; reading from the current position would start
		// past it.
		parcel.setDataPosition(0);
		Intent received = Intent.CREATOR.createFromParcel(parcel);

		DrinkingRecord activity = Robolectric.buildActivity(DrinkingRecord.class, received).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.playerList);
		ListAdapter adapter = list.getAdapter();
		assertEquals(3, adapter.getCount());
		String[] names = {"Ana", "Luis", "Pepe"};
		String[] drinks = {"0", "2", "0"};
		for (int i = 0; i < 3; i++) {
			View row = adapter.getView(i, null, list);
			assertEquals(names[i], ((TextView) row.findViewById(R.id.txtName)).getText().toString());
			assertEquals(drinks[i], ((TextView) row.findViewById(R.id.txtDrinks)).getText().toString());
		}
	}
}
