/*
 * Shows a list of players handed over by the starting intent. The parcelable array under the
 * "Players" extra is converted into Player objects by Utilities.populatePlayers. Those players are
 * then bound to the playerList view through a PlayerArrayAdapter.
 */
package com.minotor.senordel3;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcelable;
import android.widget.ListView;

import com.minotor.senordel3.controller.PlayerArrayAdapter;
import com.minotor.senordel3.model.Player;

public class DrinkingRecord extends Activity
{
	Player[] players;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.drinking_record);
		
		Parcelable[] parcelables = getIntent().getParcelableArrayExtra("Players");
		players = Utilities.populatePlayers(parcelables);
		
		PlayerArrayAdapter playersAdapter = new PlayerArrayAdapter(this, players);
		
		ListView list = (ListView) findViewById(R.id.playerList);
		list.setAdapter(playersAdapter);
	}
}
