/*
 * Checks that the options menu on each of the setup screen, the Lords of 3 screen and the game
 * screen opens the rules screen, and that this screen shows the rulesText string.
 */
package com.minotor.senordel3;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.minotor.senordel3.model.Player;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	private static void assertOpensRules(Activity screen, int rulesItem) {
		shadowOf(screen).clickMenuItem(rulesItem);
		Intent intent = shadowOf(screen).getNextStartedActivity();
		assertEquals(Rules.class.getName(), intent.getComponent().getClassName());
		Rules rules = Robolectric.buildActivity(Rules.class, intent).setup().get();
		// The layout root is the content frame's first child, and the text is that root's first
		// child.
		ViewGroup scroll = (ViewGroup) ((ViewGroup) rules.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(rules.getString(R.string.rulesText), ((TextView) scroll.getChildAt(0)).getText().toString());
	}

	@Test
	public void everyScreensMenuOpensTheRules() {
		assertOpensRules(Robolectric.buildActivity(MainActivity.class).setup().get(), R.id.rules);
		// Players are stored in AppManager before the Lords of 3 and game screens are built, as
		// the other tests of those screens do.
		AppManager.getInstance().players = new Player[] {new Player("Ana", null), new Player("Luis", null)};
		assertOpensRules(Robolectric.buildActivity(ElegirSenor3.class).setup().get(), R.id.rules);
		assertOpensRules(Robolectric.buildActivity(Jugar.class).setup().get(), R.id.rulesItem);
	}
}
