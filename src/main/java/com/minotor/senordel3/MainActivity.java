/*
 * Collects the players' names and optional photos on one screen, then hands them on as Player
 * objects. The spinner sets numPlayers to position + 2 and shows that many of the ten fixed rows
 * in the players layout. Each row's contact button records which name field and image should
 * receive the pick before opening the contacts picker, and onActivityResult fills that pair. The
 * next button reads every visible row and marks blank names through the shared allFilled flag.
 * Only when all names are filled does it store the array in AppManager and start ElegirSenor3.
 */
package com.minotor.senordel3;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.app.ActionBarActivity;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.minotor.senordel3.model.Player;

public class MainActivity extends ActionBarActivity {

	/**
	 * The next button resets this to true on each click, and getNameFromLL clears it for any
	 * visible row with a blank name; it decides whether the next screen opens.
	 */
	protected boolean allFilled = true;
	/**
	 * Count of visible player rows, and also how many rows the next button reads.
	 */
	int numPlayers = 2;
	/**
	 * The name field and image that the pending contact pick will fill; a row's contact button
	 * sets them just before the picker starts.
	 */
	EditText currentEditText = null;
	ImageView currentImageView = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		Spinner spinner = (Spinner) findViewById(R.id.spinner1);
		final Button nextButton = (Button) findViewById(R.id.button1);
		final LinearLayout llPlayers = (LinearLayout) findViewById(R.id.players);
		
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> parentView,
					View selectedItemView, int position, long id) {
				
				// Position 0 means two players, so position 3 shows five rows.
				numPlayers = position + 2;
				
				int i;
				// Rows are found by index, so the first ten children of the players layout must be
				// the player rows in order, each holding an image and then a name field.
				for (i=0; i<numPlayers; i++){
					llPlayers.getChildAt(i).setVisibility(View.VISIBLE);
				}
				// reset and hide the unused player rows
				for (i=numPlayers; i<10; i++){
					LinearLayout playerLl = (LinearLayout) llPlayers.getChildAt(i);
					ImageView img = (ImageView) playerLl.getChildAt(0);
					// Restoring this placeholder matters because getPhotoFromLL treats it as
					// meaning no photo.
					img.setImageResource(R.drawable.drinking_droid);
					TextView edt = (TextView) playerLl.getChildAt(1);
					edt.setText("");
					llPlayers.getChildAt(i).setVisibility(View.GONE);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {}
		});
		
        final ImageButton imgB1 = (ImageButton) findViewById(R.id.imageButton1);
        final ImageButton imgB2 = (ImageButton) findViewById(R.id.imageButton2);
        final ImageButton imgB3 = (ImageButton) findViewById(R.id.imageButton3);
        final ImageButton imgB4 = (ImageButton) findViewById(R.id.imageButton4);
        final ImageButton imgB5 = (ImageButton) findViewById(R.id.imageButton5);
        final ImageButton imgB6 = (ImageButton) findViewById(R.id.imageButton6);
        final ImageButton imgB7 = (ImageButton) findViewById(R.id.imageButton7);
        final ImageButton imgB8 = (ImageButton) findViewById(R.id.imageButton8);
        final ImageButton imgB9 = (ImageButton) findViewById(R.id.imageButton9);
        final ImageButton imgB10 = (ImageButton) findViewById(R.id.imageButton10);
      
        // Each button is bound to its own row's name field and image, so a picked contact lands in
        // the row whose button was pressed.
        imgB1.setOnClickListener(getSelectContactClickListener((EditText)findViewById(R.id.editText1), (ImageView)findViewById(R.id.imageView1)));
        imgB2.setOnClickListener(getSelectContactClickListener((EditText)findViewById(R.id.editText2), (ImageView)findViewById(R.id.imageView2)));
        imgB3.setOnClickListener(getSelectContactClickListener((EditText)findViewById(R.id.editText3), (ImageView)findViewById(R.id.imageView3)));
        imgB4.setOnClickListener(getSelectContactClickListener((EditText)findViewById(R.id.editText4), (ImageView)findViewById(R.id.imageView4)));
        imgB5.setOnClickListener(getSelectContactClickListener((EditText)findViewById(R.id.editText5), (ImageView)findViewById(R.id.imageView5)));
        imgB6.setOnClickListener(getSelectContactClickListener((EditText)findViewById(R.id.editText6), (ImageView)findViewById(R.id.imageView6)));
        imgB7.setOnClickListener(getSelectContactClickListener((EditText)findViewById(R.id.editText7), (ImageView)findViewById(R.id.imageView7)));
        imgB8.setOnClickListener(getSelectContactClickListener((EditText)findViewById(R.id.editText8), (ImageView)findViewById(R.id.imageView8)));
        imgB9.setOnClickListener(getSelectContactClickListener((EditText)findViewById(R.id.editText9), (ImageView)findViewById(R.id.imageView9)));
        imgB10.setOnClickListener(getSelectContactClickListener((EditText)findViewById(R.id.editText10), (ImageView)findViewById(R.id.imageView10)));
        
        nextButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Reset first so that a failed earlier attempt does not block this one.
				allFilled = true;
				Player[] players = new Player[numPlayers];
				
				// Every visible row is checked even after a blank one is found, so all blank rows
				// are highlighted at once.
				for(int i=0; i<numPlayers; i++){
					LinearLayout ll = (LinearLayout) llPlayers.getChildAt(i);
					String name = getNameFromLL(ll);
					Bitmap photo = getPhotoFromLL(ll);
					Player player = new Player(name, photo);
					players[i] = player;
					
				}
	            if(allFilled) {
					Intent intent = new Intent (getApplicationContext(), ElegirSenor3.class);
					// The array reaches ElegirSenor3 through the shared AppManager instance, not
					// through the intent, so it must be set before the activity starts.
					AppManager.getInstance().players = players;
					startActivity(intent);
	            }
			}
        });
        
	}
	
	/**
	 * Returns the row's text untrimmed. A blank or spaces-only name turns the row light red and
	 * clears allFilled; a filled name makes the background transparent, which removes any earlier
	 * highlight.
	 */
	protected String getNameFromLL(LinearLayout ll) {
		EditText edt = (EditText) ll.getChildAt(1);
		String text = edt.getText().toString();
		
		// highlight rows whose name is empty
		if(text.trim().equals("")){
			allFilled = false;
			ll.setBackgroundColor(this.getResources().getColor(android.R.color.holo_red_light));
		} else {
			ll.setBackgroundColor(Color.TRANSPARENT);
		}
		
		return text;
	}
	
	/**
	 * Yields null while the row still shows the placeholder, found by comparing drawable constant
	 * states. Otherwise it returns the bitmap, and the cast expects a BitmapDrawable, which
	 * setImageBitmap produces.
	 */
	protected Bitmap getPhotoFromLL(LinearLayout ll) {
		ImageView imgv = (ImageView) ll.getChildAt(0);
		Bitmap photo = (imgv.getDrawable().getConstantState() == getResources().getDrawable(R.drawable.drinking_droid).getConstantState()) ? null : ((BitmapDrawable)imgv.getDrawable()).getBitmap();
		
		return photo;
	}
	
	/**
	 * Builds a row with the same structure as the layout's own rows: image, name field, then
	 * contact button. It copies the layout params and size limits from the first row's views.
	 */
	protected LinearLayout createNewPlayerLayout() {
		LinearLayout llPlayer = new LinearLayout(this);
		LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		// Five density-independent pixels in pixels, for example 10 px at density 2.0.
		int margin = (int) (5 * this.getResources().getDisplayMetrics().density);
		llParams.setMargins(margin, margin, margin, margin);
		llPlayer.setLayoutParams(llParams);
		ImageView imgPlayerPhoto = new ImageView(this);
		imgPlayerPhoto.setImageResource(R.drawable.drinking_droid_old);
		EditText edtPlayerName = new EditText(this);
		edtPlayerName.setEms(10);
		edtPlayerName.setInputType(InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
		ImageView img1 = (ImageView) findViewById(R.id.imageView1);
		imgPlayerPhoto.setLayoutParams(img1.getLayoutParams());
		// These sizes read as 0 until the first row's image has been measured in a layout pass.
		imgPlayerPhoto.setMaxHeight(img1.getHeight());
		imgPlayerPhoto.setMaxWidth(img1.getWidth());
		imgPlayerPhoto.setAdjustViewBounds(true);
		EditText edt1 = (EditText) findViewById(R.id.editText1);
		edtPlayerName.setLayoutParams(edt1.getLayoutParams());
		ImageButton imgB1 = (ImageButton) findViewById(R.id.imageButton1);
		ImageButton selectContact = new ImageButton(this);
		selectContact.setBackgroundResource(R.drawable.contacts);
		selectContact.setOnClickListener(getSelectContactClickListener(edtPlayerName, imgPlayerPhoto));
		selectContact.setLayoutParams(imgB1.getLayoutParams());
		llPlayer.addView(imgPlayerPhoto);
		llPlayer.addView(edtPlayerName);
		llPlayer.addView(selectContact);
		
		return llPlayer;
	}
	
	/**
	 * The returned listener captures this row's pair and stores it in the shared fields when
	 * clicked.
	 */
	protected View.OnClickListener getSelectContactClickListener(final EditText pairingEditText, final ImageView pairingImageView) {
		
		return new View.OnClickListener(){
			@Override
			public void onClick(View v) {
		    	Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
		    	// remember which row receives the picked contact
		    	currentEditText = pairingEditText;
		    	currentImageView = pairingImageView;
		    	// onActivityResult does not check request code 0; it handles any result that
		    	// carries a contact URI.
		    	startActivityForResult(intent, 0);
			}

		};
	}
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When the picker returns no intent or no URI, the row is left as it was.
        if (data != null) {
            Uri uri = data.getData();
            if (uri != null) {
                Cursor c = null;
                try {
                    // Only the display name and the ID are requested, in that order, so columns 0
                    // and 1 below are the name and the ID.
                    c = getContentResolver().query(uri, new String[]{ 
                         ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts._ID  }, null, null, null);
     
                    if (c != null && c.moveToFirst()) {
                        String name = c.getString(0);
                        long contactID = c.getLong(1);
                        // When no photo comes back, the row keeps its current image, so a
                        // placeholder stays and later counts as no photo.
                        Bitmap bm = Utilities.loadContactPhoto(getContentResolver(), contactID);
                        currentEditText.setText(name);
                        if(bm != null){
                        	currentImageView.setImageBitmap(bm);
                        }
                    }
                } finally {
                    // Closing in finally releases the cursor even if reading it throws.
                    if (c != null) {
                         c.close();
                    }
                }
            }
        }
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    boolean handled = false; 
	    
	    // The rules item opens the Rules screen; every other item goes to the default handling.
	    if (item.getItemId() == R.id.rules)  { 
	        Intent intent = new Intent (getApplicationContext(), Rules.class);
	        startActivity(intent);
	        
	        handled = true;
	    } else {
	        handled = super.onOptionsItemSelected(item);
	    }
	    
	    return handled;

	}
}
