/*
 * Runs one round-based dice drinking game over the shared player array, with one fixed slot per
 * player on screen and a turn marker that moves through them. A tap on the throw button starts a
 * short roll loop that may animate and plays a sound, then hands the two dice to calculatePlay.
 * calculatePlay decides whether the throw scores, assigns drinks through dialogs, and moves the
 * turn with nextPlayerAD and turnChange. The shared state is turn, the index of the current
 * player, and nLanzamiento, the number of throws made in this turn. Menu items toggle sound and
 * animations, reshuffle the Lords of 3 and open a side pane that lists each player.
 */
package com.minotor.senordel3;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SlidingPaneLayout;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.minotor.senordel3.controller.PlayerArrayAdapter;
import com.minotor.senordel3.model.Player;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.tappx.ads.exchange.TAPPXAdView;
import com.tappx.ads.exchange.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

public class Jugar extends Activity {

	/**
	 * Reusable OK-only dialogs. Each call replaces the message with setMessage before show, so one
	 * instance serves many messages.
	 */
	private AlertDialog ad, ad3, ad8;

	/**
	 * The same array that AppManager holds, so calls to drink and setLordOf3 here change the
	 * players seen by the rest of the app.
	 */
	Player[] players;

	Resources res;

	private final Random rand = new Random();

	SlidingPaneLayout mPanes;

	private AudioManager audioManager;
	private SoundPool soundPool;
	/**
	 * Sound handle returned by soundPool.load in onResume. It is valid only until onPause releases
	 * that pool.
	 */
	private int soundId;

	private Button throwButton;

	private final String TAPPX_KEY = "YOUR_TAPPX_KEY"; // Sustituye por tu key de TAPPX

	// Opciones
	boolean sound = true, animations = true;

	/**
	 * numTurns is the number of throws that ends a turn, turn indexes players with wrap-around,
	 * and nLanzamiento counts throws in the current turn and goes back to 0 in nextPlayerAD.
	 */
	int numTurns = 0, turn = 0, nLanzamiento = 0;
	/**
	 * Parallel lists filled by populateLayout: index i holds the name label and the row of player
	 * i.
	 */
	private ArrayList<TextView> txts = new ArrayList<TextView>();
	private ArrayList<LinearLayout> lls = new ArrayList<LinearLayout>();

	private TAPPXAdView mBanner;

	/**
	 * Initializes the variables and applies listeners
	 * */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sliding_jugar);

		mBanner = null;

		mBanner = Utils.BannerConfigureAndShowInRelativeLayoutAtTop(this,
				R.id.rlMainLayout, mBanner, TAPPX_KEY);

		// Taken from the singleton rather than from the intent, so the player list must be in
		// AppManager before this activity starts.
		players = AppManager.getInstance().players;

		// With the default of 0 the check nLanzamiento == numTurns is never true, because
		// nLanzamiento is at least 1 when scored. The turn then only passes on a throw that does
		// not score.
		numTurns = getIntent().getIntExtra("numTurns", 0);

		// Set the max number of players that can be seen
		populateLayout();

		// Get resources to access strings
		res = getResources();

		// ad carries most single messages, ad3 carries the Lord of 3 messages and ad8 carries the
		// 8 and 10 messages, so an 8 or a 10 that comes with a Lord of 3 message still opens two
		// separate dialogs.
		ad = new AlertDialog.Builder(this).create();
		ad.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		ad3 = new AlertDialog.Builder(this).create();
		ad3.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		ad8 = new AlertDialog.Builder(this).create();
		ad8.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		mPanes = (SlidingPaneLayout) findViewById(R.id.slidingPaneLayout);
		mPanes.setPanelSlideListener(new SlidingPaneLayout.PanelSlideListener() {
			@Override
			public void onPanelSlide(View panel, float slideOffset) {
			}

			@Override
			public void onPanelOpened(View panel) {
				// A new adapter is built each time the pane opens, so the list shows drink counts
				// as they stand at that moment.
				PlayerArrayAdapter playersAdapter = new PlayerArrayAdapter(
						Jugar.this, players);
				ListView list = (ListView) findViewById(R.id.playerList);
				list.setAdapter(playersAdapter);
			}

			@Override
			public void onPanelClosed(View panel) {
			}
		});
	}

	/**
	 * Defines the sound system
	 * */
	@Override
	protected void onResume() {
		super.onResume();
		// SoundPool is created here and released in onPause, so the pool and soundId are rebuilt
		// on every return to the foreground. The pool allows only one stream at a time.
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// Initializes SoundPool
		soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		soundId = soundPool.load(this, R.raw.roll_dice, 1);
	}

	@Override
	protected void onPause() {
		super.onPause();
		soundPool.release();
	}

	/**
	 * Calculates the result of the play and calls the corresponding alert
	 * dialogs to show the messages.
	 * */
	private void calculatePlay(int dice1, int dice2) {
		// A throw scores if either die is 3, on any double, or on totals 3, 7, 8, 9, 10 or 11. For
		// example 2+4 (total 6) does not score, while 2+5 (total 7) scores.
		boolean played = false;
		boolean lastTurn = false;
		int total = dice1 + dice2;
		// There are some cases where the play is valid. The code just checks
		// whether the play is valid
		if ((dice1 == 1 && dice2 == 3) || (dice1 == 3 && dice2 == 1)
				|| (dice1 == 3 || dice2 == 3) || (dice1 == dice2) || total == 3
				|| total == 7 || total == 8 || total == 9 || total == 10
				|| total == 11)
			played = true;

		// A throw that does not score always ends the turn. The player drinks one only when it was
		// the first throw of the turn, for example a 2+4 on the first throw.
		if (!played) {
			if (nLanzamiento == 1) {
				ad.setMessage(String.format(res.getString(R.string.insipid),
						players[turn].getName()));
				ad.show();
				players[turn].drink(1);
			}
			nextPlayerAD();
			turnChange();
		} else {
			// On the last allowed throw the next-player dialog opens before the drink dialogs
			// below. The turn marker itself moves only after them, when lastTurn is checked.
			if (nLanzamiento == numTurns) {
				nextPlayerAD();
				lastTurn = true;
			}
			// A 1 and a 3 takes this branch alone, so it skips the Lord of 3 drinks and the total
			// switch in the else branch, even though one die is a 3.
			if ((dice1 == 1 && dice2 == 3) || (dice1 == 3 && dice2 == 1)) {
				/**
				 * Let's get a random player among the next 1 to 6 players and
				 * ask him to drink. He'll be asked if he'd rather drink up or
				 * down
				 * */
				Random rand = new Random();
				// Walks forward 1 to 6 seats and wraps past the last player to 0. For example,
				// with 4 players, turn 2 and steps 3, the walk goes 3, 0, 1, so drinking is 1.
				int steps = rand.nextInt(6) + 1, posicion = turn;

				for (int i = 0; i < steps; i++) {
					if (posicion == players.length - 1)
						posicion = 0;
					else
						posicion++;
				}
				final int drinking = posicion;
				// Up gives nDrinks and down gives 7 - nDrinks. For example a hidden 2 becomes 5 if
				// the player picks down, so every choice lies from 1 to 6.
				final int nDrinks = rand.nextInt(6) + 1;
				AlertDialog ad2 = new AlertDialog.Builder(Jugar.this).create();
				// Not cancelable, so the player must choose up or down before any drink is
				// recorded.
				ad2.setCancelable(false);
				ad2.setMessage(String.format(getString(R.string.selectUpDown),
						players[drinking].getName()));
				ad2.setButton(AlertDialog.BUTTON_POSITIVE,
						getString(R.string.up),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								ad.setMessage(String.format(
										getString(R.string.drinks), nDrinks
												+ ""));
								ad.show();
								dialog.dismiss();
								players[drinking].drink(nDrinks);
							}
						});

				ad2.setButton(AlertDialog.BUTTON_NEGATIVE,
						getString(R.string.down),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								ad.setMessage(String.format(
										getString(R.string.drinks), 7 - nDrinks
												+ ""));
								ad.show();
								dialog.dismiss();
								players[drinking].drink(7 - nDrinks);
							}
						});
				ad2.show();
			} else {

				// Exactly one 3 makes each Lord of 3 drink one. A double 3 makes each of them
				// drink two, and then also reaches the doubles step below.
				if ((dice1 == 3 || dice2 == 3) && !(dice1 == 3 && dice2 == 3)) {
					ad3.setMessage(getString(R.string.lordsOf3Drinks));
					ad3.show();
					for (Player p : players) {
						if (p.isLordOf3()) {
							p.drink(1);
						}
					}
				} else if (dice1 == 3 && dice2 == 3) {
					ad3.setMessage(getString(R.string.lordsOf3Drinks2));
					ad3.show();
					for (Player p : players) {
						if (p.isLordOf3()) {
							p.drink(2);
						}
					}
				}

				// A double lets the thrower hand out as many drinks as one die shows. For example
				// 4+4 hands out 4 and then, as total 8, also reaches case 8 below.
				if (dice1 == dice2) {
					sendDrinks(dice1); // Sends as many drinks as the throw
				}

				// Switch with the 5 different cases the game has
				switch (total) {
				// Totals 3 and 11 open the picker in which one chosen player drinks one.
				case 3:
				case 11:
					sendDrink(res.getString(R.string.kinito));
					break;
				// Total 7 makes the previous player drink, and from turn 0 that is the last
				// player.
				case 7:
					if (turn == 0) {
						ad.setMessage(String.format(
								res.getString(R.string.drinks),
								players[players.length - 1].getName()));
						ad.show();
						players[players.length - 1].drink(1);
					} else {
						ad.setMessage(String.format(
								res.getString(R.string.drinks),
								players[turn - 1].getName()));
						ad.show();
						players[turn - 1].drink(1);
					}

					break;
				// Total 8 opens the one-drink picker and the eight message at the same time.
				case 8:
					sendDrink(res.getString(R.string.whoDrinks));
					ad8.setMessage(getString(R.string.eight));
					ad8.show();
					break;
				// Total 9 makes the next player drink, and from the last player that is player 0.
				case 9:
					if (turn == players.length - 1) {
						ad.setMessage(String.format(
								res.getString(R.string.drinks),
								players[0].getName()));
						ad.show();
						players[0].drink(1);
					} else {
						ad.setMessage(String.format(
								res.getString(R.string.drinks),
								players[turn + 1].getName()));
						ad.show();
						players[turn + 1].drink(1);
					}
					break;
				// Total 10 only shows a message and records no drink.
				case 10:
					ad8.setMessage(getString(R.string.mandate));
					ad8.show();
				}
			}
			// turnChange is kept for the end of the method, so that turn still names the thrower
			// while the cases above pick neighbours relative to it.
			if (lastTurn) {
				turnChange();
			}
		}
	}

	/**
	 * Changes to show that it's turn of the next player in the throws between
	 * each throw
	 * **/
	@SuppressWarnings("unused")
	@Deprecated
	private void nextPlayer() {
		turnChange();
		Toast.makeText(this,
				String.format(res.getString(R.string.turn), players[turn].getName()), Toast.LENGTH_SHORT)
				.show();
		nLanzamiento = 0;
	}

	/**
	 * Only announces the next player and resets the throw count. It does not move turn, so each
	 * caller follows it with turnChange.
	 */
	private void nextPlayerAD() {
		AlertDialog ad = new AlertDialog.Builder(this).create();
		ad.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		// Uses the same wrap-around as turnChange, so the name shown matches the slot that
		// turnChange highlights next.
		if (turn == players.length - 1) {
			ad.setMessage(String.format(res.getString(R.string.turn), players[0].getName()));
		} else {
			ad.setMessage(String.format(res.getString(R.string.turn),
					players[turn + 1].getName()));// "turno de...: "
		}
		ad.show();
		nLanzamiento = 0;
	}

	/**
	 * Style changes between the layouts to make current player be focused
	 * **/
	private void turnChange() {
		// Clears the highlight on the current slot before moving on, so that only one row stays
		// highlighted.
		lls.get(turn).setBackgroundColor(Color.TRANSPARENT);
		txts.get(turn).setTypeface(Typeface.DEFAULT);
		if (turn == players.length - 1)
			turn = 0;
		else
			turn++;
		lls.get(turn).setBackgroundColor(
				getResources().getColor(android.R.color.holo_blue_light));
		txts.get(turn).setTypeface(Typeface.DEFAULT_BOLD);
	}

	/**
	 * Populates the layout with the data
	 * */
	private void populateLayout() {
		// Each call appends ten more views to txts and lls. Entries from the first call keep
		// indices 0 to 9, so lookups by player index stay on the same views. With more than ten
		// players the ten slots are exceeded.
		ArrayList<ImageView> imgs = new ArrayList<ImageView>();
		ArrayList<ImageView> lord3Imgs = new ArrayList<ImageView>();

		// Name of the drinker
		txts.add((TextView) findViewById(R.id.player1));
		txts.add((TextView) findViewById(R.id.player2));
		txts.add((TextView) findViewById(R.id.player3));
		txts.add((TextView) findViewById(R.id.player4));
		txts.add((TextView) findViewById(R.id.player5));
		txts.add((TextView) findViewById(R.id.player6));
		txts.add((TextView) findViewById(R.id.player7));
		txts.add((TextView) findViewById(R.id.player8));
		txts.add((TextView) findViewById(R.id.player9));
		txts.add((TextView) findViewById(R.id.player10));

		// Marks the slot of the current turn. This is slot 0 on first creation, and
		// onRestoreInstanceState moves the mark if a saved turn exists.
		txts.get(turn).setTypeface(Typeface.DEFAULT_BOLD);

		// Bubbles with drinker picture
		imgs.add((ImageView) findViewById(R.id.imageView1));
		imgs.add((ImageView) findViewById(R.id.imageView2));
		imgs.add((ImageView) findViewById(R.id.imageView3));
		imgs.add((ImageView) findViewById(R.id.imageView4));
		imgs.add((ImageView) findViewById(R.id.imageView5));
		imgs.add((ImageView) findViewById(R.id.imageView6));
		imgs.add((ImageView) findViewById(R.id.imageView7));
		imgs.add((ImageView) findViewById(R.id.imageView8));
		imgs.add((ImageView) findViewById(R.id.imageView9));
		imgs.add((ImageView) findViewById(R.id.imageView10));

		// Little bubbles with Lord of 3 picture
		lord3Imgs.add((ImageView) findViewById(R.id.lord31));
		lord3Imgs.add((ImageView) findViewById(R.id.lord32));
		lord3Imgs.add((ImageView) findViewById(R.id.lord33));
		lord3Imgs.add((ImageView) findViewById(R.id.lord34));
		lord3Imgs.add((ImageView) findViewById(R.id.lord35));
		lord3Imgs.add((ImageView) findViewById(R.id.lord36));
		lord3Imgs.add((ImageView) findViewById(R.id.lord37));
		lord3Imgs.add((ImageView) findViewById(R.id.lord38));
		lord3Imgs.add((ImageView) findViewById(R.id.lord39));
		lord3Imgs.add((ImageView) findViewById(R.id.lord310));

		lls.add((LinearLayout) findViewById(R.id.ll11));
		lls.add((LinearLayout) findViewById(R.id.ll12));
		lls.add((LinearLayout) findViewById(R.id.ll21));
		lls.add((LinearLayout) findViewById(R.id.ll22));
		lls.add((LinearLayout) findViewById(R.id.ll31));
		lls.add((LinearLayout) findViewById(R.id.ll32));
		lls.add((LinearLayout) findViewById(R.id.ll41));
		lls.add((LinearLayout) findViewById(R.id.ll42));
		lls.add((LinearLayout) findViewById(R.id.ll51));
		lls.add((LinearLayout) findViewById(R.id.ll52));

		// The loop that follows hides slots from players.length up to 9. With 3 players, slots 3
		// to 9 become invisible.
		lls.get(turn).setBackgroundColor(
				getResources().getColor(android.R.color.holo_blue_light));

		// Set all empty spaces invisible
		for (int i = players.length; i < 10; i++)
			lls.get(i).setVisibility(View.INVISIBLE);

		// Populates the layout with all the players
		for (int i = 0; i < players.length; i++) {
			// Refreshes each name, photo and Lord of 3 icon, which is why changeLordsOf3 calls
			// this method again after a reshuffle.
			txts.get(i).setText(players[i].getName());
			imgs.get(i).setImageBitmap(players[i].getPhoto());
			if (players[i].isLordOf3())
				lord3Imgs.get(i).setVisibility(View.VISIBLE);
			else
				lord3Imgs.get(i).setVisibility(View.INVISIBLE);
		}

		throwButton = (Button) findViewById(R.id.throwDice);
		throwButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Disabled until the roll loop finishes and the throw is scored, so a second tap
				// cannot start an overlapping roll.
				throwButton.setEnabled(false);
				throwDice();
			}
		});
	}

	void throwDice() {
		final ImageView number1 = (ImageView) findViewById(R.id.dice1), number2 = (ImageView) findViewById(R.id.dice2);
		// Three mutable slots shared with the Runnable: die 1, die 2, and the frame counter that
		// ends the roll loop.
		final ArrayList<Integer> dices = new ArrayList<Integer>(Arrays.asList(
				0, 0, 0));

		final Handler handler = new Handler();
		Runnable task = new Runnable() {
			public void run() {
				// The spin and shake animation starts only on the first frame. The later frames
				// only change the die faces.
				if (animations && dices.get(2) == 0) {
					boolean inverse = rand.nextBoolean();
					animate(number1, inverse);
					animate(number2, !inverse);
				}

				// Each frame draws new faces. Only the faces of the last frame are passed to
				// calculatePlay, so what is shown matches what is scored.
				dices.set(0, rand.nextInt(6) + 1);
				number1.setImageResource(getDiceImage(dices.get(0)));

				dices.set(1, rand.nextInt(6) + 1);
				number2.setImageResource(getDiceImage(dices.get(1)));

				ViewPropertyAnimator.animate(number2).setDuration(100)
						.rotationY(rand.nextFloat() / 720);

				// With animations on, the loop runs 15 frames and waits 12, 14, up to 38 ms
				// between them, about 350 ms in all. With animations off it scores on the first
				// frame.
				if (animations && dices.get(2) < 14) {
					dices.set(2, dices.get(2) + 1);
					handler.postDelayed(this, 10 + 2 * dices.get(2));
				} else {
					// Counted before scoring, so the first throw of a turn arrives in
					// calculatePlay as 1.
					nLanzamiento++;
					calculatePlay(dices.get(0), dices.get(1));
					throwButton.setEnabled(true);
				}
			}
		};
		handler.post(task);
		// Plays the roll sound once at the start of the roll, not once per frame.
		if (sound) {
			float actualVolume = audioManager
					.getStreamVolume(AudioManager.STREAM_MUSIC);
			soundPool.play(soundId, 1f, 1f, 1, 0, 1f);
		}
	}

	void animate(View v, boolean inverse) {

		// Spins from 0 to between 540 and 1620 degrees over 450 ms, slowing at both ends.
		ObjectAnimator anim = ObjectAnimator
				.ofFloat(v, "rotation", 0, 540 + rand.nextFloat() * 1080)
				.setDuration(450);

		AnimatorSet set = new AnimatorSet();
		AnimatorSet set1 = new AnimatorSet(), set1x = new AnimatorSet(), set2 = new AnimatorSet(), set2x = new AnimatorSet(), set3 = new AnimatorSet(), set4 = new AnimatorSet();

		// The offsets lie from -21 to 0, and inverse flips them to 0 to 21. throwDice passes
		// opposite values for the two dice, so they shake in mirror directions.
		int offsetX1 = -rand.nextInt(22);

		if (inverse)
			offsetX1 = -offsetX1;
		set1x.playSequentially(
				ObjectAnimator.ofFloat(v, "translationX", rand.nextInt(22), 0),
				ObjectAnimator.ofFloat(v, "translationX", 0, offsetX1));
		int offsetY1 = rand.nextInt(22);
		if (inverse)
			offsetY1 = -offsetY1;

		// Each phase moves the view on both axes together: out to the offset, back to 0, out to
		// the opposite vertical offset, and back again.
		set1.playTogether(
				ObjectAnimator.ofFloat(v, "translationY", 0, offsetY1), set1x);
		set2x.playSequentially(
				ObjectAnimator.ofFloat(v, "translationX", offsetX1, 0),
				ObjectAnimator
						.ofFloat(v, "translationX", 0, rand.nextInt(22)));
		set2.playTogether(
				ObjectAnimator.ofFloat(v, "translationY", offsetY1, 0), set2x);

		set3.playTogether(
				ObjectAnimator.ofFloat(v, "translationY", 0, -offsetY1), set1x);

		set4.playTogether(
				ObjectAnimator.ofFloat(v, "translationY", -offsetY1, 0), set2x);

		// The four phases run one after another. setDuration(35) on the set gives every child
		// animation a length of 35 ms.
		set.playSequentially(set1, set2, set3, set4);
		set.setDuration(35).start();

		anim.setInterpolator(new AccelerateDecelerateInterpolator());
		anim.start();
	}

	/**
	 * 
	 * @param i
	 *            the number (1-6) which is going to dance in the screen
	 * @return the ID of the image that is equivalent to i int
	 */
	int getDiceImage(int i) {
		// Maps a face value from 1 to 6 to its drawable, and returns 0 for any other value.
		int returnInt;
		switch (i) {
		case 1:
			returnInt = R.drawable.dice1;
			break;
		case 2:
			returnInt = R.drawable.dice2;
			break;
		case 3:
			returnInt = R.drawable.dice3;
			break;
		case 4:
			returnInt = R.drawable.dice4;
			break;
		case 5:
			returnInt = R.drawable.dice5;
			break;
		case 6:
			returnInt = R.drawable.dice6;
			break;
		default:
			returnInt = 0;
			break;
		}
		return returnInt;
	}

	/**
	 * Saves the position of the current player when a pause or rotation occurs
	 * **/
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Only the turn and throw indexes are saved; the players come from AppManager again in
		// onCreate.
		outState.putInt("Turn", turn);
		outState.putInt("Throw", nLanzamiento);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Runs after onCreate has already highlighted slot 0, so that highlight is cleared before
		// the saved slot is marked.
		lls.get(turn).setBackgroundColor(Color.TRANSPARENT);
		txts.get(turn).setTypeface(Typeface.DEFAULT);
		turn = savedInstanceState.getInt("Turn");
		nLanzamiento = savedInstanceState.getInt("Throw");
		txts.get(turn).setTypeface(Typeface.DEFAULT_BOLD);
		lls.get(turn).setBackgroundColor(getResources().getColor(android.R.color.holo_blue_light));
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.play_menu, menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// Syncs the checkable menu items with the current flags each time the menu is shown.
		menu.findItem(R.id.animations).setChecked(animations);
		menu.findItem(R.id.sound).setChecked(sound);

		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mBanner != null)
			mBanner.destroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returns true for items handled here and defers any other item to the superclass.
		boolean b = true;
		Intent i;
		switch (item.getItemId()) {
		case R.id.rulesItem:
			i = new Intent(getApplicationContext(), Rules.class);
			startActivity(i);
			break;
		case R.id.change3Item:
			changeLordsOf3();
			break;
		case R.id.recordItem:
			if (mPanes.isOpen())
				mPanes.closePane();
			else
				mPanes.openPane();
			break;
		case R.id.animations:
			animations = !(animations);
			break;
		case R.id.sound:
			sound = !(sound);
			break;
		default:
			b = super.onOptionsItemSelected(item);
			break;
		}
		return b;
	}

	private void changeLordsOf3() {
		// Keeps the same number of Lords of 3 but moves them. All current lords are cleared first
		// so that the random picks below can land on anyone.
		int numberLordsOf3 = 0;
		for (Player p : players) {
			if (p.isLordOf3()) {
				numberLordsOf3++;
				p.setLordOf3(false);
			}
		}
		Random random = new Random();
		// Repeats picks until enough distinct players are marked. Because the count never exceeds
		// players.length and all flags were cleared, the loop ends. For example, with 5 players
		// and 2 lords, two different indices are marked.
		while (numberLordsOf3 > 0) {
			int index = random.nextInt(players.length);
			if (!players[index].isLordOf3()) {
				players[index].setLordOf3(true);
				numberLordsOf3--;
			}
		}
		populateLayout();
	}

	private void sendDrink(String text) {
		// Builds one button per player. A tap records one drink for that player and closes the
		// dialog, and since the dialog is not cancelable a player must be chosen.
		final Dialog dialog = new Dialog(this);
		dialog.setTitle(text);
		dialog.setContentView(R.layout.send_drinks_dialog);
		LinearLayout ll = (LinearLayout) dialog.findViewById(R.id.llSendDrinks);
		for (final Player p : players) {
			Button button = new Button(this);
			button.setText(p.getName());
			button.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					p.drink(1);
					dialog.dismiss();
				}
			});
			ll.addView(button);
		}
		dialog.setCancelable(false);
		dialog.show();
	}

	private void sendDrinks(final int numberOfDrinks) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(false);
		// Each spinner offers 0 up to numberOfDrinks, and its selected position equals its value
		// because the list starts at 0.
		builder.setTitle(String.format(res.getString(R.string.send), numberOfDrinks + ""));
		LinearLayout ll = new LinearLayout(this);
		ll.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setGravity(Gravity.CENTER);
		// spinnerList.get(i) belongs to players[i], which lets the click handler below pay out by
		// index.
		final ArrayList<Spinner> spinnerList = populateLlSendDrinks(ll,
				numberOfDrinks);
		builder.setView(ll);
		builder.setPositiveButton(R.string.send0, null);

		final AlertDialog dialog = builder.create();
		dialog.show();
		// Set after show(), so that a total that does not add up keeps the dialog open.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(
				new OnClickListener() {
					public void onClick(View v) {
						// Drinks are recorded only when the chosen values add up exactly. For 4
						// drinks, choices 2, 1 and 1 are accepted, while 3 and 2 give 5 and the
						// dialog stays open.
						int cont = 0;
						for (Spinner s : spinnerList) {
							cont += s.getSelectedItemPosition();
						}
						if (cont == numberOfDrinks) {
							for (int i = 0; i < spinnerList.size(); i++) {
								players[i].drink(spinnerList.get(i)
										.getSelectedItemPosition());
							}
							dialog.dismiss();
						}
					}
				});
	}

	private ArrayList<Spinner> populateLlSendDrinks(LinearLayout llSendDrinks,
			int maxNumberOfDrinks) {
		// One shared list of values from 0 to maxNumberOfDrinks backs every spinner, and each
		// spinner gets its own adapter.
		ArrayList<Integer> array = new ArrayList<Integer>();
		for (int n = 0; n <= maxNumberOfDrinks; n++)
			array.add(n);

		ArrayList<Spinner> spinnerList = new ArrayList<Spinner>();
		// Adds one row per player, in array order, with the name label and then the spinner,
		// aligned to the right.
		for (int i = 0; i < players.length; i++) {
			LinearLayout ll = new LinearLayout(this);
			llSendDrinks.addView(ll);
			LayoutParams lp = new LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(10, 15, 10, 15);
			ll.setLayoutParams(lp);
			ll.setGravity(Gravity.RIGHT);
			TextView textview = new TextView(this);
			textview.setPadding(5, 5, 10, 5);
			textview.setText(players[i].getName());
			ArrayAdapter<Integer> adapter = new ArrayAdapter<Integer>(this,
					android.R.layout.simple_spinner_item, array);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			Spinner spinner = new Spinner(this);
			spinner.setPadding(10, 5, 5, 5);
			spinner.setAdapter(adapter);
			spinnerList.add(spinner);
			ll.addView(textview);
			ll.addView(spinner);
		}
		return spinnerList;
	}
}
