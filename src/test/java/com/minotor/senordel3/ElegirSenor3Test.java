/*
 * Drives the screen that picks the Lords of 3 from the players stored in AppManager. The tests
 * check how many players end up marked, how many choices the lords spinner offers and the Intent
 * that starts the game. Each test stores fresh players named P0, P1 and so on before the activity
 * is built.
 */
package com.minotor.senordel3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.minotor.senordel3.model.Player;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ElegirSenor3Test {

	private static ElegirSenor3 start(int numberOfPlayers) {
		Player[] players = new Player[numberOfPlayers];
		for (int i = 0; i < numberOfPlayers; i++)
			players[i] = new Player("P" + i, null);
		AppManager.getInstance().players = players;
		ElegirSenor3 activity = Robolectric.buildActivity(ElegirSenor3.class).setup().get();
		// Runs the main-looper work posted during setup, so spinner callbacks have fired before
		// the test reads the views.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private static void select(ElegirSenor3 activity, int spinnerId, int position) {
		((Spinner) activity.findViewById(spinnerId)).setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static int lords() {
		int lords = 0;
		for (Player p : AppManager.getInstance().players)
			if (p.isLordOf3())
				lords++;
		return lords;
	}

	@Test
	public void twoExactLordsStartTheGameWithTheChosenThrows() {
		ElegirSenor3 activity = start(5);
		// Throws position 2 must give numTurns 2 in the game Intent, and lords position 1 must
		// mark exactly two of the five players.
		select(activity, R.id.spnNTurnos, 2);
		select(activity, R.id.spinner2, 1);

		activity.findViewById(R.id.button2).performClick();
		assertEquals(2, lords());
		Intent game = shadowOf(activity).getNextStartedActivity();
		assertEquals(Jugar.class.getName(), game.getComponent().getClassName());
		assertEquals(2, game.getIntExtra("numTurns", -1));

		// Clicking again must not add to the earlier marks: the count stays at two.
		activity.findViewById(R.id.button2).performClick();
		assertEquals(2, lords());
	}

	@Test
	public void theLordsSpinnerOffersAtMostHalfThePlayers() {
		// Five players give 2 choices and six give 3, which is the player count halved and rounded
		// down.
		assertEquals(2, ((Spinner) start(5).findViewById(R.id.spinner2)).getCount());
		assertEquals(3, ((Spinner) start(6).findViewById(R.id.spinner2)).getCount());
	}

	@Test
	public void maybeMoreMarksAtLeastTheChosenNumber() {
		ElegirSenor3 activity = start(10);
		select(activity, R.id.spinner2, 2);
		((CheckBox) activity.findViewById(R.id.chkMaybeMore)).setChecked(true);
		// The pick is random, so ten rounds are tried; with position 2 and the checkbox on, every
		// round must mark three or more players.
		for (int i = 0; i < 10; i++) {
			activity.findViewById(R.id.button2).performClick();
			assertTrue(lords() >= 3);
		}
	}
}
