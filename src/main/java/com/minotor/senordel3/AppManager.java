package com.minotor.senordel3;

import com.minotor.senordel3.model.Player;

/**
 * Holds the state that the screens hand on to each other: the same Player objects pass from the
 * setup screen to the Lords of 3 screen and to the game.
 */
public class AppManager {
	private static AppManager instance;

	public Player[] players;

	private AppManager() {
	}

	public static synchronized AppManager getInstance() {
		if (instance == null)
			instance = new AppManager();
		return instance;
	}
}
