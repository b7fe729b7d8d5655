package com.synonia.myjokes;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.mobclix.android.sdk.MobclixAdView;
import com.mobclix.android.sdk.MobclixAdViewListener;
import com.mobclix.android.sdk.MobclixMMABannerXLAdView;

import java.util.Date;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Shows one joke at a time from a category's ID range, or from the saved favorites, and limits how
 * many jokes can be viewed in each 24-hour window. All preferences here come from getPreferences,
 * so they are this activity's own file, apart from the keys of the same name in myjokes.
 */
public class DetailJoke extends ListActivity implements View.OnClickListener, MobclixAdViewListener {
	int MAX_JOKES = 30;
	/**
	 * Category number that means "favorites" rather than an ID range. getJokeRange skips 15 among
	 * the numbered ranges, and list position 15 in myjokes opens favorites.
	 */
	int favoriteID = 15;
	/**
	 * Index in myFavoritesVector of the shown favorite. It starts at 0, matching the first
	 * favorite that getJokeRange picks.
	 */
	int favoriteIndex = 0;
	int minID;
	int maxID;
	int currentID;
	int jokeRange = 0;
    String myArrayOfFavorites;
    Vector<Integer> myFavoritesVector;
	AlertDialog alert;
    
    private Button backButton;
    private View adButton;
    private View adButton2;
    private Button nextButton;
    private Button prevButton;
    private Button favButton;
    TextView theText;
    
	public void setOnClickListener(View.OnClickListener onClickListener){

	}

	public String query() {
		return null;
	}
	public boolean onOpenAllocationLoad(MobclixAdView adview, int errorCode) {
		return false;
	}
	/**
	 * This restores the allowance but leaves LastValidTimeStamp alone, so the 24-hour window keeps
	 * running from the last reset.
	 */
	public void onAdClick(MobclixAdView adview) {
		// clicking an ad restores the daily joke allowance
    	SharedPreferences settings = getPreferences(MODE_PRIVATE);
    	SharedPreferences.Editor editor = settings.edit();
		editor.putInt("JokesRemaining", MAX_JOKES);
		editor.commit();
	}
	
	public String keywords() {
		return "funny jokes, hilarious, large jokes";
	}
	public void onCustomAdTouchThrough(MobclixAdView adview, String string) {
		
	}
	public void onFailedLoad(MobclixAdView adview, int errorCode) {
		
	}
	public void onSuccessfulLoad(MobclixAdView adview) {
		
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
             
        setContentView(R.layout.detailed_joke);
    	
        // first read the favorites.
        populateFavoritesVector();        
        
        
        MobclixMMABannerXLAdView bannerAd = (MobclixMMABannerXLAdView)findViewById(R.id.banner_adview1);
        bannerAd.addMobclixAdViewListener(this);

        // Out of jokes, prompt to buy app
        // 1. Instantiate an AlertDialog.Builder with its constructor
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // 2. Chain together various setter methods to set the dialog characteristics
        builder.setMessage("Use have consumed your daily limit of jokes, please buy the app or click on an ad to continue use.")
               .setCancelable(false)
               .setPositiveButton("Buy", new DialogInterface.OnClickListener() {
                   // The dialog is not cancelable, so Back does not close it; one of these two
                   // buttons must be pressed.
                   public void onClick(DialogInterface dialog, int id) {
                		DetailJoke.this.pressedOne();
               		}
               		})
               .setNegativeButton("Dismiss", new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
                	   DetailJoke.this.pressedTwo();
                	   dialog.cancel();
               }
        });

        // 3. Get the AlertDialog from create()
        alert = builder.create();
         adButton = findViewById(R.id.ScrollTest);
         adButton.setOnClickListener(this);
             
         adButton2 = findViewById(R.id.banner_adview1);
         adButton2.setOnClickListener(this);

        backButton =(Button)findViewById(R.id.categories);
        backButton.setOnClickListener(this);
        
        theText = (TextView)findViewById(R.id.TEXT_VIEW);
        
        nextButton =(Button)findViewById(R.id.next);
        nextButton.setOnClickListener(this);
        
        prevButton =(Button)findViewById(R.id.prev);
        prevButton.setOnClickListener(this);
        
        favButton =(Button)findViewById(R.id.fav);
        favButton.setOnClickListener(this);
        
        // The detailed joke activity is launched with the range of jokes to go through.
        // at least start the very first joke from there.
    	Bundle extras = getIntent().getExtras(); 
    	// Without extras no joke is loaded and the text view keeps its layout content.
    	if(extras !=null)
    	{
    	    String value = extras.getString("category");
    	    // The extra is the list position sent as a string by myjokes.launchDetailJoke. A
    	    // missing or non-numeric value throws NumberFormatException.
    	    jokeRange = Integer.valueOf(value);
    	    if (jokeRange == favoriteID) {
    	    	// we are looking into favorites vector
    	    	favButton.setText("Remove");
    	    }
    	    else {
    	    	favButton.setText("Favorite");
    	    }
    	    // This must run after populateFavoritesVector, because getJokeRange reads the vector,
    	    // and after the dialog is built, because getJoke may show it.
    	    this.getJokeRange();
    	    this.getJoke();    	    
    	}
    }
    
    /**
     * Needs an installed app that handles market: links; without one, startActivity throws
     * ActivityNotFoundException.
     */
    public void pressedOne () {

            Intent goToMarket = new Intent(Intent.ACTION_VIEW)
                    .setData(Uri.parse("market://details?id=com.synonia.jokesapp"));
            startActivity(goToMarket);
    	
    }
    
    public void pressedTwo () {
    	// do nothing
    	return;
    }
    
    /**
     * Rebuilds myFavoritesVector from the "FavKey" string. The vector order must match the stored
     * order, because removals go by index in both.
     */
    public void populateFavoritesVector() {
    	
    	// Populate favorites vector with the stored arrayOfJokes
    	// my arrayOfJokes are in the form of ID;ID;ID;ID;
        
    	String mySettings;
    	Integer newValue;
    	
    	SharedPreferences settings = getPreferences(MODE_PRIVATE);
    	mySettings = settings.getString("FavKey", "");
     	myFavoritesVector = new Vector();
     	StringTokenizer st =
		    new StringTokenizer(mySettings,";");
		// StringTokenizer skips empty tokens, so "" gives an empty vector and the trailing ';' is
		// harmless: "10005;20010;" gives [10005, 20010]. A non-numeric token throws
		// NumberFormatException.
		while (st.hasMoreTokens()) {	
			// read in the value as a string and convert back to integer
	    	newValue = new Integer(st.nextToken());
	    	myFavoritesVector.add(newValue);
		}        
    }

	@Override
	// handle click events here.
	public void onClick(View src) {
		switch (src.getId()) {
		case R.id.ScrollTest:
			adButtonClicked();
			break;
		case R.id.banner_adview1:
			adButtonClicked2();
			break;		
		case R.id.next:
			nextJoke();
			break;
		case R.id.prev:
			prevJoke();
			break;
		case R.id.fav:
			favJoke();
			break;
		case R.id.categories:
			backButton();
			break;
		}
	}
	
	public void adButtonClicked() {
		// when ad button is clicked
	}
	
	public void adButtonClicked2() {
	
	}
	
	public void backButton() {
        finish();
		
	}

	/**
	 * Each call also spends one joke from the allowance through getJoke, even when only the
	 * empty-favorites message is shown.
	 */
	public void nextJoke() {
    	// based on type of jokes we are traversing, jump to a new ID
        
    	if (jokeRange == favoriteID) {
    		// since we are handling favorites, we handle things a bit differently

    		// if the vector is empty there is no joke to show.
    		if (myFavoritesVector.size() == 0) {
    			currentID = -1;
    		}
    		else 
    		{
    			// move to the next favorite; after a removal the next one already stands at
    			// favoriteIndex
    			if (myFavoritesVector.contains(currentID)) {
    				favoriteIndex++;
    			}

    			// if we go through all the items start at the beginning
    			if (favoriteIndex >= myFavoritesVector.size()) {
    				favoriteIndex = 0;
    			}
  			
    			// update current ID
    			currentID = myFavoritesVector.get(favoriteIndex);
    		}
    	}
    	// this is normal handling of jokes, no liking to vector.
    	else {
    		// The range is inclusive and wraps around: in range 0, stepping past 10221 goes back
    		// to 10000.
    		currentID++;
        	if (currentID > (maxID))
        	{
        		currentID = minID;
        	}
    	}
    	
    	// now we need to just retrieve a joke based on the new currentID.
    	this.getJoke();
	}

	/**
	 * Returns true and spends one joke if any are left; otherwise shows the buy dialog and returns
	 * false. The window is 24 hours from the last reset, not a calendar day.
	 */
	public Boolean jokesFree() {
		
		// Grab the current number of jokes from settings
		
		int currentJokesRemaining;
		Long currDate;
		Long oldDate;
    	SharedPreferences settings = getPreferences(MODE_PRIVATE);
    	// -1 when the key was never written here, which counts as "none left" unless the reset
    	// below applies.
    	currentJokesRemaining = settings.getInt("JokesRemaining",-1);
    	oldDate = settings.getLong("LastValidTimeStamp",0);
    	
    	// Grab current time
    	currDate = new Date().getTime();
    	SharedPreferences.Editor editor = settings.edit();
    	
    	// 86400000 ms = 24 h. With no stored stamp oldDate is 0, so on any current clock the first
    	// call resets the allowance to MAX_JOKES.
    	if (currDate > oldDate + 86400000 ) {
    		// has been more than 24 hours, reset the jokes to 30
    		// reset the counter and store away new date to track
    		editor.putLong("LastValidTimeStamp", currDate);
    		editor.putInt("JokesRemaining", MAX_JOKES);
    		editor.commit();
    		
    		currentJokesRemaining = MAX_JOKES;
    		
    	}
    	// initialize return result
		Boolean status = false;
		
		// figure out whether we have any jokes left
    	if (currentJokesRemaining > 0) {
       		// decrement counter and post back to settings
       		currentJokesRemaining--;
       		// The first view after a reset leaves 29 of 30.
       		editor.putInt("JokesRemaining",currentJokesRemaining);
    		editor.commit();
    		status = true;
    	}
    	else {
    		// out of jokes, prompt to buy the app
    		alert.show();
    		
    	}
		
		return status;
	}
	
	public void prevJoke() {
    	// based on type of jokes we are traversing, jump to a new ID
    	
    	if (jokeRange == favoriteID) {
    		// since we are handling favorites, we handle things a bit differently

    		// if the vector is empty there is no joke to show.
    		if (myFavoritesVector.size() == 0) {
    			currentID = -1;
    		}
    		else 
    		{
    			// move to the previous favorite
    			favoriteIndex--;

    			// if we go before the first item wrap around to the last one
    			if (favoriteIndex < 0) {
    				favoriteIndex = myFavoritesVector.size()-1;
    			}
  			
    			// update current ID
    			currentID = myFavoritesVector.get(favoriteIndex);
    		}
    	}
    	// this is normal handling of jokes, no liking to vector.
    	else {
    		currentID--;
        	// This wraps from minID to maxID: in range 0, stepping back from 10000 goes to 10221.
        	if (currentID < minID)
        	{
        		currentID = (maxID);
        	}
    	}
    	
    	// now we need to just retrieve a joke based on the new currentID.
    	this.getJoke();		
	}
	
	
	/**
	 * In favorites, removes the shown joke; in any other category, adds it if it is not already
	 * saved.
	 */
	public void favJoke() {
		// This function will save and remove the current jokes from the
		// the array of jokes.
		
		if (jokeRange == favoriteID) {
			
	    	// current joke already exists, in the Favorites category.
	    	// Remove current joke and show remove message.
			Integer newJoke = new Integer(currentID);
			// The removal is by favoriteIndex, which holds only while it still points at
			// currentID. After a removal the same ID is no longer found, so a second press only
			// shows a message.
			if (myFavoritesVector.contains(newJoke)) {
				// joke does exist in vector, remove
				Toast.makeText(DetailJoke.this, "Joke removed from favorites", Toast.LENGTH_SHORT).show();
				// remove the item from the favorites vector
				myFavoritesVector.remove(favoriteIndex);
				// write the favorites vector to the settings
				writeRemoveJokePreferences();
			}
			else {
				Toast.makeText(DetailJoke.this, "Joke already removed from favorites", Toast.LENGTH_SHORT).show();
			}
		}
		else {
			// we are adding a joke and NOT currently in a Favorites range
					
			// first we need to scan whether the joke already exists.
			Integer newJoke = new Integer(currentID);
			// This check keeps "FavKey" free of duplicate IDs.
			if (!myFavoritesVector.contains(newJoke)) {
				// joke was not found in existing arrayOfJokes, add.
				myFavoritesVector.add(newJoke);
				Toast.makeText(DetailJoke.this, "Joke added to favorites", Toast.LENGTH_SHORT).show();
				// make sure newly added joke is stored to settings
				writeAddJokePreferences();
				// fetch the favorites vector again to make sure we the newly updated vector.
				populateFavoritesVector();
			}
			else {
				// joke does exist in vector already
				Toast.makeText(DetailJoke.this, "Joke already added to favorites", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Parses "FavKey" again and drops the entry at favoriteIndex. This relies on the stored order
	 * matching myFavoritesVector, which both the load and the append keep.
	 */
	public void writeRemoveJokePreferences() {
		// used when a joke has been removed from our settings
		// we use a vector in order to maintain integrity
		
		// redo the arrayOfJokes into a vector of integers    	
		String mySettings;
		Vector tempVector;
		Integer newValue;
		tempVector = new Vector();
		
		SharedPreferences settings = getPreferences(MODE_PRIVATE);
	
		mySettings = settings.getString("FavKey", "");

	 	StringTokenizer st =
		    new StringTokenizer(mySettings,";");
			while (st.hasMoreTokens()) {	
		    	newValue = new Integer(st.nextToken());
		    	tempVector.add(newValue);
			}
			
		// remove the selected item
		tempVector.remove(favoriteIndex);
		
		// write the new string back to settings
		String newStringJokes = new String();
		// This rewrites the list in the same "ID;" form: [10005, 20010] becomes "10005;20010;".
		for (int i=0;i<tempVector.size();i++) {
			newStringJokes+=tempVector.get(i)+";";
		}

		SharedPreferences.Editor editor = settings.edit();
		editor.putString("FavKey", newStringJokes);
		editor.commit();	
		
	}
	
	
	/**
	 * Appends currentID to the stored list: "10005;" plus 20010 gives "10005;20010;".
	 */
	public void writeAddJokePreferences() {
		// used when a joke has been added to our settings
		String mySettings;
		
		SharedPreferences settings = getPreferences(MODE_PRIVATE);
	
		mySettings = settings.getString("FavKey", "");

		// write the new string back to settings
		String newStringJokes = mySettings;
		newStringJokes+=currentID+";";

		SharedPreferences.Editor editor = settings.edit();
		editor.putString("FavKey", newStringJokes);
		editor.commit();	
		
	}
	
	/**
	 * Checks the allowance first, then shows the joke whose _id is currentID. A currentID of 0 or
	 * below, as with empty favorites, shows the empty-favorites message instead.
	 */
	public void getJoke() {
		
		String DB_PATH;
		DB_PATH = "/data/data/com.synonia.myjokes/databases/";
		String DB_NAME = "ipad.jet";
		
		// this is where the query takes place.
				
		String jokeQuery=null;
    	// first check to see whether we have jokes remaining to retrieve.
		if (jokesFree()) {
		
	    	// if current ID is greater than zero then it is valid to populate
	    	// this might not be the case if the favorites list is empty.
	    	if (currentID > 0) {
	    		
	    		// store the currend ID for the selected category so that we can retrieve back one more time. or if returning back to category.
	    		if (jokeRange != favoriteID) {
	    	    	SharedPreferences settings = getPreferences(MODE_PRIVATE);
	    	    	SharedPreferences.Editor editor = settings.edit();
	        	
	    	    	// This saves the position for each category, so reopening that category
	    	    	// resumes here. For example, range 3 at joke 40012 stores "myID3" = "40012".
	    	    	// Favorites are never saved.
	    	    	String newID = "myID"+jokeRange;
	    	    	String newString = new Integer(currentID).toString();
	    	    	editor.putString(newID, newString);
	        	
	    	    	editor.commit();	    			
	    		}
	    		
		    	try
		    	{      	
			    	// openOrCreateDatabase creates an empty file if none exists; the query then
			    	// fails for lack of the JOKES_BIG table.
			    	SQLiteDatabase myDB = SQLiteDatabase.openOrCreateDatabase(DB_PATH+DB_NAME, null);
			            jokeQuery = "select Joke from JOKES_BIG where _id = "+currentID;
			        
//			         	 Query the Database.
			    	            Cursor cursor = myDB.rawQuery(jokeQuery, null);
			    	    
//			    	             Show the joke text from the cursor.
			    	            if (cursor.moveToFirst()) {
			    	                // The last matching row wins. If no row has this _id, the
			    	                // previous joke text stays on screen.
			    	                do {
			    	                    theText.setText(cursor.getString(0));
			    	                } while (cursor.moveToNext());
			    	            }
			      
			            if ((cursor != null) && !cursor.isClosed()){
			                cursor.close();
			            }
			    	    	    
			    	    // Close the Database.
			    	    myDB.close();
			   }
			   catch(SQLException mSQLException)
			   {
				   // An Error is not caught anywhere here, so a query failure ends the app.
				   throw new Error("Unable to create database");
			   }
	    	}
	    	else
	    	{
	    		theText.setText("No jokes in favorites.");
	    	}
		}
	}

	/**
	 * Sets minID and maxID for jokeRange, and sets currentID to the saved position or, if there is
	 * none, to minID. Favorites set only minID; their paging uses the vector instead.
	 */
	public void getJokeRange () {
		
		// retrieve a Joke range which is basically a categor
		// we set the categor in the activity and use shared preferences to maintain
		// the starting range ID for a given category.
		int myRangeID = jokeRange;
		currentID = -1;
		
    	SharedPreferences settings = getPreferences(MODE_PRIVATE);
    	String newID = "myID"+jokeRange;
    	
    	// set a default of current ID if nothing was previously retrieved.
    	String myCurrentID = settings.getString(newID,"-1");
    	int tempID = new Integer(myCurrentID);
    	// Only positive saved IDs are used; the "-1" default falls through to minID.
    	if (tempID > 0) {
    		currentID = tempID;
    	}
    	
    	// Range n covers IDs from (n+1)*10000 up to its own maxID, so range 0 starts at 10000 and
    	// range 45 at 460000.
    	if (myRangeID == 0) {
			minID = 10000;
			maxID = 10221;
		}
		else if (myRangeID ==1) {
			minID = 20000;
			maxID = 20172;
		}
		else if (myRangeID ==2) {
			minID = 30000;
			maxID = 30030;
		}
		else if (myRangeID ==3) {
			minID = 40000;
			maxID = 40076;
		}
		else if (myRangeID == 4) {
			minID = 50000;
			maxID = 50208;
		}
		else if (myRangeID ==5) {
			minID = 60000;
			maxID = 60021;
		}
		else if (myRangeID ==6) {
			minID = 70000;
			maxID = 70377;
		}
		else if (myRangeID ==7) {
			minID = 80000;
			maxID = 80018;
		}		
		else if (myRangeID ==8) {
			minID = 90000;
			maxID = 90017;
		}		
		else if (myRangeID == 9) {
			minID = 100000;
			maxID = 100178;
		}
		else if (myRangeID ==10) {
			minID = 110000;
			maxID = 110022;
		}
		else if (myRangeID ==11) {
			minID = 120000;
			maxID = 120035;
		}
		else if (myRangeID ==12) {
			minID = 130000;
			maxID = 130035;
		}
		else if (myRangeID ==13) {
			minID = 140000;
			maxID = 140102;
		}
		else if (myRangeID ==14) {
			minID = 150000;
			maxID = 150021;
		}
		else if (myRangeID ==16) {
			minID = 170000;
			maxID = 170027;
		}
		else if (myRangeID ==17) {
			minID = 180000;
			maxID = 181370;
		}
		else if (myRangeID ==18) {
			minID = 190000;
			maxID = 190039;
		}
		else if (myRangeID ==19) {
			minID = 200000;
			maxID = 200067;
		}
		else if (myRangeID ==20) {
			minID = 210000;
			maxID = 210181;
		}
		else if (myRangeID ==21) {
			minID = 220000;
			maxID = 222792;
		}
		else if (myRangeID ==22) {
			minID = 230000;
			maxID = 230157;
		}
		else if (myRangeID ==23) {
			minID = 240000;
			maxID = 240186;
		}
		else if (myRangeID ==24) {
			minID = 250000;
			maxID = 250115;
		}
		else if (myRangeID ==25) {
			minID = 260000;
			maxID = 260076;
		}
		else if (myRangeID ==26) {
			minID = 270000;
			maxID = 274181;
		}
		else if (myRangeID ==27) {
			minID = 280000;
			maxID = 280012;
		}
		else if (myRangeID ==28) {
			minID = 290000;
			maxID = 290032;
		}
		else if (myRangeID ==29) {
			minID = 300000;
			maxID = 300054;
		}
		else if (myRangeID ==30) {
			minID = 310000;
			maxID = 311773;
		}
		else if (myRangeID ==31) {
			minID = 320000;
			maxID = 320030;
		}
		else if (myRangeID ==32) {
			minID = 330000;
			maxID = 330101;
		}
		else if (myRangeID ==33) {
			minID = 340000;
			maxID = 340102;
		}
		else if (myRangeID ==34) {
			minID = 350000;
			maxID = 350019;
		}

		else if (myRangeID ==35) {
			minID = 360000;
			maxID = 368709;
		}
		else if (myRangeID ==36) {
			minID = 370000;
			maxID = 370083;
		}
		else if (myRangeID ==37) {
			minID = 380000;
			maxID = 380027;
		}
		else if (myRangeID ==38) {
			minID = 390000;
			maxID = 390745;
		}
		else if (myRangeID ==39) {
			minID = 400000;
			maxID = 400019;
		}
		else if (myRangeID ==40) {
			minID = 410000;
			maxID = 410027;
		}
		else if (myRangeID ==41) {
			minID = 420000;
			maxID = 420166;
		}
		else if (myRangeID ==42) {
			minID = 430000;
			maxID = 430081;
		}
		else if (myRangeID ==43) {
			minID = 440000;
			maxID = 440037;
		}
		else if (myRangeID ==44) {
			minID = 450000;
			maxID = 450132;
		}
		else if (myRangeID ==45) {
			minID = 460000;
			maxID = 460781;
		}
		
		else if (myRangeID == favoriteID) {
			// we are going to use a Vector which we store the favorites jokes
			// to minimize preference storage.
			if (myFavoritesVector.isEmpty()) {
				// The -1 carries through to currentID, which makes getJoke show the
				// empty-favorites message.
				minID = -1;
			} else {
				minID = myFavoritesVector.get(0);
			}
		}
		else {
			   minID = 460000;
			   maxID = 460052;
		}	
		
    	if (currentID < 0) {
    		currentID = minID;
    	}
	}
}
