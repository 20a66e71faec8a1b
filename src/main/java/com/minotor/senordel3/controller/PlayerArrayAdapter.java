/*
 * Shows an array of Player objects as list rows, one per array element in order. Each row is
 * inflated from player_row and filled with the player's photo, name and drink count. The adapter
 * holds the array it was given rather than a copy.
 */
package com.minotor.senordel3.controller;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.minotor.senordel3.R;
import com.minotor.senordel3.model.Player;

public class PlayerArrayAdapter extends BaseAdapter {
	private LayoutInflater inflater = null;
	private Player[] players;
	
	public PlayerArrayAdapter(Activity activity, Player[] players){
		this.players = players;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		return players.length;
	}

	@Override
	public Player getItem(int position) {
		return players[position];
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the ID, so IDs run from 0 to getCount() - 1.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
        // A recycled row is reused and a new one is inflated only when none is supplied; every
        // field below is rewritten, so no data from an earlier player remains.
        if (convertView == null) vi = inflater.inflate(R.layout.player_row, null);

        ImageView playerImage = (ImageView) vi.findViewById(R.id.imgPlayer);
        TextView name = (TextView) vi.findViewById(R.id.txtName);
        TextView drinks = (TextView) vi.findViewById(R.id.txtDrinks);

        playerImage.setImageBitmap(players[position].getPhoto());
        name.setText(players[position].getName());
        // Appending an empty string turns the count into text, since setText with an int would be
        // read as a resource ID.
        drinks.setText(players[position].getNumberOfDrinks() + "");
        
        return vi;
	}
}
