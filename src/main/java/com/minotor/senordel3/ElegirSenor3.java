/*
 * Lets the user choose a number of turns and how many players become lords of 3, then marks that
 * many players at random and starts Jugar. Players come from the AppManager singleton and are
 * written back to it after marking. The two spinner listeners store their choices in numTurns and
 * num3Players, which the button handler reads. With the maybe-more box checked, every unmarked
 * player rolls a six-sided die on each pass and a 3 marks them, so the final count can exceed
 * num3Players.
 */
package com.minotor.senordel3;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.minotor.senordel3.model.Player;

import java.util.ArrayList;
import java.util.Random;

public class ElegirSenor3 extends Activity
{
	Player[] players;
	int numTurns = 0;
	/**
	 * Starts at 1, the same value that position 0 of the lord spinner maps to.
	 */
	int num3Players = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.elegir);
		
		//Inicializar jugadores de la clase AppManager
		players = AppManager.getInstance().players;
		
		Spinner turnsSpinner = (Spinner) findViewById(R.id.spnNTurnos);
		Spinner lord3Spinner = (Spinner) findViewById(R.id.spinner2);
		
		//Determinar el máximo número de jugadores que pueden ser señores de 3 tacos
		int max3Players;
		// Half the players, rounded down; for example 7 players and 6 players both give 3.
		if(players.length%2==0)
			max3Players = players.length/2;
		else
			max3Players = (players.length-1)/2;
		
		//Preparar el array de posibilidades
		String[] num3Spinner = getResources().getStringArray(R.array.num3Spinner);
		// Only the first five strings are copied, so the resource array needs at least five
		// entries and the spinner offers at most five choices.
		ArrayList<String> array = new ArrayList<String>();
		array.add(num3Spinner[0]);
		array.add(num3Spinner[1]);
		array.add(num3Spinner[2]);
		array.add(num3Spinner[3]);
		array.add(num3Spinner[4]);
		
		//Preparar el ArrayAdapter para el Spinner de señores de 3 tacos
		ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, array);
		//Eliminar las posibilidades imposibles debido al número de jugadores
		while(spinnerAdapter.getCount()>max3Players)
		{
			// Trims from the end until no more than max3Players options remain; with 4 players the
			// max is 2, so only the first two stay.
			String item = spinnerAdapter.getItem(spinnerAdapter.getCount()-1);
			spinnerAdapter.remove(item);
		}
		spinnerAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
		lord3Spinner.setAdapter(spinnerAdapter);
		lord3Spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id)
			{
				// Options run in order, so position 0 means one lord and position 2 means three.
				num3Players = position+1;
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0){}
		});
		
		turnsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id)
			{
				// The raw spinner position is stored and later sent as the "numTurns" extra.
				numTurns = position;
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0){}
		});
		
		Button button = (Button) findViewById(R.id.button2);
		
		button.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// All marks are cleared first so a previous selection does not carry into this
				// one.
				int i, numberOfLords = 0;

				//Resetear la primera comprobación
				for(i=0; i<players.length; i++)
					players[i].setLordOf3(false);
				
				//Escoger al señor de los 3
				Random random = new Random();
				
				//Comprobar si hay más de un señor de 3 tacos
				boolean maybeMore = ((CheckBox) findViewById(R.id.chkMaybeMore)).isChecked();
				
				if(!maybeMore)
				{
					int n;
					//Número exacto de señores de 3 tacos
					while(numberOfLords < num3Players)
					{
						//Seleccionar figurita aleatoria
						n = random.nextInt(players.length);
						
						// An already-marked pick is simply redrawn, giving exactly num3Players
						// distinct lords; the spinner cap keeps the count at half the players or
						// fewer.
						if(!players[n].isLordOf3())
						{
							players[n].setLordOf3(true);
							numberOfLords++;
						}
					}
				}
				else
				{
					// Whole passes repeat until enough lords exist; a pass is never cut short, so
					// extra 3s in that pass still count.
					while(numberOfLords < num3Players)
					{
						//Generar 3 tacos o más
						for(i=0; i<players.length; i++)
						{
							if(!players[i].isLordOf3())
							{
								int dice;
								// nextInt(6) yields 0 to 5, so after the increment each face from
								// 1 to 6 has a one-in-six chance.
								dice = random.nextInt(6);
								dice++;
								//Si dado = 3, figurita señor de 3 tacos
								if(dice == 3)
								{
									players[i].setLordOf3(true);
									numberOfLords++;
								}
							}
						}
					}
				}

				Intent i2 = new Intent(getApplicationContext(), Jugar.class);
				// Puts the marked array in the singleton before Jugar starts.
				AppManager.getInstance().players = players;
				i2.putExtra("numTurns", numTurns);
				startActivity(i2);
			}
		});
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.main, menu);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch(item.getItemId())
		{
		case R.id.rules:
			Intent intent = new Intent(getApplicationContext(), Rules.class);
			startActivity(intent);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
}
