/*
 * Exercises the game screen, with players stored in AppManager and the throw limit passed as the
 * "numTurns" extra. The tests check the drinks each pair of dice charges, how turn and
 * nLanzamiento move on, the dialogs for a 1 and 3 and for doubles, and the state kept across
 * recreation. They also cover the record pane, the Lords of 3 menu item and the animation and
 * sound toggles. Most tests skip the random roll: they call the private calculatePlay with chosen
 * dice through reflection and set turn or nLanzamiento directly to reach a case. Players are named
 * P0, P1 and so on, so dialog text can be matched to a seat.
 */
package com.minotor.senordel3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.SoundPool;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import com.minotor.senordel3.model.Player;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class JugarTest {

	/**
	 * Returns the controller, not just the activity, so a test can recreate the screen as after a
	 * rotation.
	 */
	private static ActivityController<Jugar> setup(int numberOfPlayers, int numTurns) {
		Player[] players = new Player[numberOfPlayers];
		for (int i = 0; i < numberOfPlayers; i++)
			players[i] = new Player("P" + i, null);
		AppManager.getInstance().players = players;
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Jugar.class).putExtra("numTurns", numTurns);
		return Robolectric.buildActivity(Jugar.class, intent).setup();
	}

	private static Jugar start(int numberOfPlayers, int numTurns) {
		return setup(numberOfPlayers, numTurns).get();
	}

	/**
	 * Scores the given dice without rolling, then idles the main looper so that UI updates and
	 * dialogs posted by the scoring exist before the asserts.
	 */
	private static void play(Jugar activity, int dice1, int dice2) {
		ReflectionHelpers.callInstanceMethod(activity, "calculatePlay",
				ClassParameter.from(int.class, dice1), ClassParameter.from(int.class, dice2));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Every player's drink count in seat order, ready for assertArrayEquals.
	 */
	private static int[] drinks(Jugar activity) {
		int[] drinks = new int[activity.players.length];
		for (int i = 0; i < drinks.length; i++)
			drinks[i] = activity.players[i].getNumberOfDrinks();
		return drinks;
	}

	/**
	 * Clicks a dialog button and lets the handlers posted by the click run.
	 */
	private static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aThrowShowsTheDiceAndAppliesTheirRule() {
		Jugar activity = start(3, 2);
		// Animations start checked, so this click turns them off and the throw resolves without
		// waiting for the dice to spin.
		shadowOf(activity).clickMenuItem(R.id.animations);
		// With this seed the dice show 2 and 5: a 7, so the player before the thrower drinks.
		ReflectionHelpers.setField(activity, "rand", new Random(9));
		activity.findViewById(R.id.throwDice).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		ImageView dice1 = (ImageView) activity.findViewById(R.id.dice1);
		ImageView dice2 = (ImageView) activity.findViewById(R.id.dice2);
		assertEquals(R.drawable.dice2, shadowOf(dice1.getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.dice5, shadowOf(dice2.getDrawable()).getCreatedFromResId());
		// Seat 2 drinks: with three players, the seat before seat 0 wraps round to the last one.
		assertArrayEquals(new int[] {0, 0, 1}, drinks(activity));
		// The first of two allowed throws keeps the turn with seat 0, and the throw button is
		// enabled again for the second.
		assertEquals(0, activity.turn);
		assertTrue(activity.findViewById(R.id.throwDice).isEnabled());
		// soundPool is read by reflection; sound was left on, so the roll clip must have played.
		SoundPool soundPool = ReflectionHelpers.getField(activity, "soundPool");
		assertTrue(shadowOf(soundPool).wasResourcePlayed(R.raw.roll_dice));

		// The same seed repeats the 7; this is the second throw of a limit of two, so the turn
		// then passes to seat 1.
		ReflectionHelpers.setField(activity, "rand", new Random(9));
		activity.findViewById(R.id.throwDice).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertArrayEquals(new int[] {0, 0, 2}, drinks(activity));
		assertEquals(1, activity.turn);
	}

	@Test
	public void aFirstThrowThatScoresNothingIsInsipid() {
		Jugar activity = start(3, 2);
		// As a first throw, 2 and 4 score nothing, so the thrower in seat 0 drinks one and the
		// turn passes.
		activity.nLanzamiento = 1;
		play(activity, 2, 4);
		assertArrayEquals(new int[] {1, 0, 0}, drinks(activity));
		assertEquals(1, activity.turn);

		// On a second throw the same dice cost nothing, though the turn still moves on to seat 2.
		activity.nLanzamiento = 2;
		play(activity, 2, 4);
		assertArrayEquals(new int[] {1, 0, 0}, drinks(activity));
		assertEquals(2, activity.turn);
	}

	@Test
	public void oneAndThreeLetsAPlayerDrinkUpOrDown() {
		Jugar activity = start(3, 2);
		activity.nLanzamiento = 1;
		activity.players[1].setLordOf3(true);
		play(activity, 1, 3);
		AlertDialog upOrDown = ShadowAlertDialog.getLatestAlertDialog();
		String question = shadowOf(upOrDown).getMessage().toString();
		// The question begins with the drinker's name, so the seat is found by matching its start
		// against P0, P1 and P2.
		int drinker = -1;
		for (int i = 0; i < 3; i++)
			if (question.startsWith("P" + i))
				drinker = i;

		// Up charges the drinker a count from 1 to 6, and a new dialog reports that count with the
		// drinks string.
		click(upOrDown, AlertDialog.BUTTON_POSITIVE);
		int up = drinks(activity)[drinker];
		assertTrue(up >= 1 && up <= 6);
		assertEquals(activity.getString(R.string.drinks, up + ""),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// Down drinks what up leaves of seven.
		click(upOrDown, AlertDialog.BUTTON_NEGATIVE);
		assertEquals(7, drinks(activity)[drinker]);
		// Nobody else drank, not even the Lord of 3 in seat 1, and the turn stays with seat 0.
		int total = 0;
		for (int d : drinks(activity))
			total += d;
		assertEquals(7, total);
		assertEquals(0, activity.turn);
	}

	@Test
	public void threesMakeTheLordsOf3Drink() {
		Jugar activity = start(3, 2);
		activity.nLanzamiento = 1;
		activity.players[1].setLordOf3(true);
		// A single 3 makes each Lord of 3 drink one; a double 3 adds two more, bringing seat 1 to
		// three.
		play(activity, 3, 2);
		assertArrayEquals(new int[] {0, 1, 0}, drinks(activity));
		play(activity, 3, 3);
		assertArrayEquals(new int[] {0, 3, 0}, drinks(activity));
	}

	/**
	 * Throws a double of the given die and returns the spinners of the dialog that follows, one
	 * per row; each spinner is its row's second child.
	 */
	private static Spinner[] shareDrinks(Jugar activity, int die) {
		play(activity, die, die);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		LinearLayout rows = (LinearLayout) shadowOf(dialog).getView();
		Spinner[] spinners = new Spinner[rows.getChildCount()];
		for (int i = 0; i < spinners.length; i++)
			spinners[i] = (Spinner) ((LinearLayout) rows.getChildAt(i)).getChildAt(1);
		return spinners;
	}

	@Test
	public void aDoubleSharesItsDrinksOnlyWhenTheyAddUp() {
		Jugar activity = start(3, 2);
		activity.nLanzamiento = 1;
		Spinner[] spinners = shareDrinks(activity, 2);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Giving seat 0 one drink falls short of the two that a double 2 hands out, so confirming
		// changes nothing and the dialog stays open.
		spinners[0].setSelection(1);
		click(dialog, AlertDialog.BUTTON_POSITIVE);
		assertArrayEquals(new int[] {0, 0, 0}, drinks(activity));
		assertTrue(dialog.isShowing());

		// With seat 2 also at one, the shares add up to two: both drinks are applied and the
		// dialog closes.
		spinners[2].setSelection(1);
		click(dialog, AlertDialog.BUTTON_POSITIVE);
		assertArrayEquals(new int[] {1, 0, 1}, drinks(activity));
		assertFalse(dialog.isShowing());
	}

	@Test
	public void sevenAndNineWrapRoundTheTable() {
		Jugar activity = start(3, 2);
		activity.nLanzamiento = 1;
		// From seat 0, a 9 charges the seat after, seat 1, just as the 7 above charged the seat
		// before, seat 2.
		play(activity, 2, 5);
		assertArrayEquals(new int[] {0, 0, 1}, drinks(activity));
		play(activity, 4, 5);
		assertArrayEquals(new int[] {0, 1, 1}, drinks(activity));
		// From the last seat, a 9 wraps forward to seat 0 and a 7 falls back to seat 1.
		activity.turn = 2;
		play(activity, 4, 5);
		assertArrayEquals(new int[] {1, 1, 1}, drinks(activity));
		play(activity, 2, 5);
		assertArrayEquals(new int[] {1, 2, 1}, drinks(activity));
	}

	@Test
	public void theTurnPassesOnTheLastThrow() {
		Jugar activity = start(3, 2);
		// nLanzamiento at the limit of two makes this the last throw, so even a scoring 7 passes
		// the turn, and the count restarts at 0.
		activity.nLanzamiento = 2;
		play(activity, 2, 5);
		assertEquals(1, activity.turn);
		assertEquals(0, activity.nLanzamiento);

		activity.nLanzamiento = 2;
		// A 1 and 3 on the last throw passes the turn too, with its dialog left unanswered; row
		// ll21 turns holo_blue_light and ll12 loses its colour.
		play(activity, 1, 3);
		assertEquals(2, activity.turn);
		int blue = activity.getResources().getColor(android.R.color.holo_blue_light);
		assertEquals(blue, ((ColorDrawable) activity.findViewById(R.id.ll21).getBackground()).getColor());
		assertEquals(0, ((ColorDrawable) activity.findViewById(R.id.ll12).getBackground()).getColor());

		// With no limit of throws a scoring throw keeps the turn.
		Jugar untilAMiss = start(3, 0);
		untilAMiss.nLanzamiento = 5;
		play(untilAMiss, 2, 5);
		assertEquals(0, untilAMiss.turn);
	}

	@Test
	public void aRotationKeepsTheTurnAndItsHighlight() {
		ActivityController<Jugar> controller = setup(3, 2);
		// A 2 and 4 scores nothing and moves the turn to seat 1; nLanzamiento is then set by hand
		// so that both values can be checked after recreation.
		play(controller.get(), 2, 4);
		controller.get().nLanzamiento = 1;
		Jugar activity = controller.recreate().get();
		assertEquals(1, activity.turn);
		assertEquals(1, activity.nLanzamiento);
		// After recreation, only the current seat's row keeps the blue highlight, and its name is
		// bold but keeps the same text colour as the others.
		int blue = activity.getResources().getColor(android.R.color.holo_blue_light);
		assertEquals(0, ((ColorDrawable) activity.findViewById(R.id.ll11).getBackground()).getColor());
		assertEquals(blue, ((ColorDrawable) activity.findViewById(R.id.ll12).getBackground()).getColor());
		TextView first = (TextView) activity.findViewById(R.id.player1);
		TextView second = (TextView) activity.findViewById(R.id.player2);
		assertFalse(first.getTypeface() == Typeface.DEFAULT_BOLD);
		assertTrue(second.getTypeface() == Typeface.DEFAULT_BOLD);
		assertEquals(first.getCurrentTextColor(), second.getCurrentTextColor());
	}

	/** The sliding pane settles only as it is drawn. */
	private static void settle(Jugar activity) {
		View decor = activity.getWindow().getDecorView();
		// Forty rounds of 20 ms, 800 ms in all, each followed by a full draw of the window into a
		// throwaway bitmap of its size.
		for (int i = 0; i < 40; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
		}
	}

	@Test
	public void recordOpensAndClosesTheDrinksPane() {
		Jugar activity = start(3, 2);
		// Seat 2 drinks two before the pane opens, so its row must show 2.
		activity.players[2].drink(2);
		shadowOf(activity).clickMenuItem(R.id.recordItem);
		settle(activity);
		assertTrue(activity.mPanes.isOpen());
		ListView list = (ListView) activity.findViewById(R.id.playerList);
		assertEquals(3, list.getAdapter().getCount());
		View row = list.getAdapter().getView(2, null, list);
		assertEquals("P2", ((TextView) row.findViewById(R.id.txtName)).getText().toString());
		assertEquals("2", ((TextView) row.findViewById(R.id.txtDrinks)).getText().toString());

		// The same menu item that opened the pane closes it.
		shadowOf(activity).clickMenuItem(R.id.recordItem);
		settle(activity);
		assertFalse(activity.mPanes.isOpen());
	}

	@Test
	public void changingTheLordsOf3KeepsTheirNumberAndTheirBadges() {
		Jugar activity = start(5, 2);
		activity.players[0].setLordOf3(true);
		activity.players[1].setLordOf3(true);
		// Two of the five are lords before change3Item. Afterwards there must still be two, and
		// each lord3N badge is visible only for a lord.
		shadowOf(activity).clickMenuItem(R.id.change3Item);
		int[] badges = {R.id.lord31, R.id.lord32, R.id.lord33, R.id.lord34, R.id.lord35};
		int lords = 0;
		for (int i = 0; i < 5; i++) {
			boolean lord = activity.players[i].isLordOf3();
			lords += lord ? 1 : 0;
			assertEquals(lord ? View.VISIBLE : View.INVISIBLE, activity.findViewById(badges[i]).getVisibility());
		}
		assertEquals(2, lords);
	}

	@Test
	public void animationsAndSoundToggleWithTheirCheckmarks() {
		Jugar activity = start(3, 2);
		View throwDice = activity.findViewById(R.id.throwDice);
		View dice1 = activity.findViewById(R.id.dice1);
		SoundPool soundPool = ReflectionHelpers.getField(activity, "soundPool");
		// A PopupMenu supplies a Menu that the test inflates and prepares itself, so the items'
		// checked state can be read.
		Menu menu = new PopupMenu(activity, throwDice).getMenu();
		activity.onCreateOptionsMenu(menu);
		activity.onPrepareOptionsMenu(menu);
		assertTrue(menu.findItem(R.id.animations).isChecked());
		assertTrue(menu.findItem(R.id.sound).isChecked());

		// With both toggles off, a throw leaves dice1 unrotated and plays no sound.
		shadowOf(activity).clickMenuItem(R.id.animations);
		shadowOf(activity).clickMenuItem(R.id.sound);
		activity.onPrepareOptionsMenu(menu);
		assertFalse(menu.findItem(R.id.animations).isChecked());
		assertFalse(menu.findItem(R.id.sound).isChecked());
		throwDice.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0f, dice1.getRotation(), 0f);
		assertFalse(shadowOf(soundPool).wasResourcePlayed(R.raw.roll_dice));

		// Switched back on, a throw spins dice1 at least 540 degrees within a second and plays the
		// roll clip.
		shadowOf(activity).clickMenuItem(R.id.animations);
		shadowOf(activity).clickMenuItem(R.id.sound);
		activity.onPrepareOptionsMenu(menu);
		assertTrue(menu.findItem(R.id.animations).isChecked());
		throwDice.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(dice1.getRotation() >= 540);
		assertTrue(shadowOf(soundPool).wasResourcePlayed(R.raw.roll_dice));
	}
}
