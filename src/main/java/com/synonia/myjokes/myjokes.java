/*
 * Sets up the app's entry screen: a list of joke categories with a banner ad, whose taps open
 * DetailJoke. onCreate first refreshes the daily joke allowance through checkTime. It then asks
 * DataBaseHelper to create the database before opening the same file directly to read the category
 * names. Tapping a row passes that row's position as the category. getPreferences is scoped to
 * this activity, so the keys written here live in a different store from the one DetailJoke reads.
 */
package com.synonia.myjokes;

import android.app.ListActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mobclix.android.sdk.MobclixAdView;
import com.mobclix.android.sdk.MobclixAdViewListener;
import com.mobclix.android.sdk.MobclixMMABannerXLAdView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class myjokes extends ListActivity implements  MobclixAdViewListener {
	TextView selection;
	int MAX_JOKES = 30;
	public void setOnClickListener(View.OnClickListener onClickListener){

	}

	public String query() {
		return null;
	}
	public boolean onOpenAllocationLoad(MobclixAdView adview, int errorCode) {
		return false;
	}
	/**
	 * A tap on the banner refills the allowance to MAX_JOKES, whatever count remained.
	 */
	public void onAdClick(MobclixAdView adview) {
		
    	SharedPreferences settings = getPreferences(MODE_PRIVATE);
    	SharedPreferences.Editor editor = settings.edit();
		editor.putInt("JokesRemaining", MAX_JOKES);
		editor.commit();
		
	}
	
	public String keywords() {
		return "funny jokes, hilarious jokes, large database";
	}
	public void onCustomAdTouchThrough(MobclixAdView adview, String string) {
		
	}
	public void onFailedLoad(MobclixAdView adview, int errorCode) {
		

	}
	public void onSuccessfulLoad(MobclixAdView adview) {
		
	}

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        
            // Runs before the database work so the timestamp and counter exist from the first
            // launch onward.
            checkTime();

        
        
        MobclixMMABannerXLAdView bannerAd = (MobclixMMABannerXLAdView)findViewById(R.id.banner_adview);
        bannerAd.addMobclixAdViewListener(this);
        
        
        try
        {
        	DataBaseHelper myDbHelper = new DataBaseHelper(myjokes.this);
        
         	// Has to finish before the open below, which reads the same path. An IOException is
         	// turned into an Error, which ends the activity.
         	myDbHelper.createDataBase();
	 
        	myDbHelper.close();
 
        }
        catch (IOException ioe)
        {
	 
        	throw new Error("Unable to create database");
 
        }
 
        try
        {
	    	SQLiteDatabase myDataBase;
	    	String DB_PATH;
			DB_PATH = "/data/data/com.synonia.myjokes/databases/";
			String DB_NAME = "ipad.jet";
	    	myDataBase = SQLiteDatabase.openOrCreateDatabase(DB_PATH+DB_NAME, null);
	    

	    	
	    	// Rows come back in cursor order, and that order fixes each category's list position.
	    	Cursor cursor = myDataBase.rawQuery("select category from categories", null);
	    
	    	List<String> list = new ArrayList<String>();
	    
	    	if (cursor.moveToFirst()) {
	    		do {
	    			list.add(cursor.getString(0));
	    		} while (cursor.moveToNext());
	    	}
	    
	    	if ((cursor != null) && !cursor.isClosed()) {
	        	cursor.close();
	    	}
	    	myDataBase.close();
	    
	    // R.id.label inside R.layout.row is the TextView that shows each category string.
	    setListAdapter(new ArrayAdapter<String>(this, R.layout.row, R.id.label, list));
        }
	    	        catch (SQLException sqle)
	   {
	    	throw new Error("Unable to create database");
	 
	   }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
      // The position is passed on, not the row id. DetailJoke reads it as a range number: row 3
      // becomes "3", which maps to IDs 40000–40076, and row 15 opens favorites.
      launchDetailJoke(position);
    }

    
    public void checkTime()
    {
    	Long currDate;
    	Long oldDate;
 

    	SharedPreferences settings = getPreferences(MODE_PRIVATE);
    	oldDate = settings.getLong("LastValidTimeStamp",0);
 
    	// Get actual date
         currDate = new Date().getTime();
         SharedPreferences.Editor editor = settings.edit();
 
         // A stored timestamp of 0 means first run. After that, the counter goes back to MAX_JOKES
         // only once more than 86400000 ms (24 hours) have passed.
         if (oldDate == 0)
         {
        	 // store current date value (long)
      	    editor.putLong("LastValidTimeStamp", currDate);
      	    editor.putInt("JokesRemaining", MAX_JOKES);
      	    editor.commit();
      	    
        }
         else if (currDate > oldDate + 86400000 )
         {
        	// reset the counter.
     		editor.putLong("LastValidTimeStamp", currDate);
     		editor.putInt("JokesRemaining", MAX_JOKES);
     		editor.commit();
         }
    }
    
    protected void launchDetailJoke(int position) {
         Intent i = new Intent();
         String aString = Integer.toString(position);
         // Names the target by package and class so the intent resolves to DetailJoke explicitly.
         i.setClassName("com.synonia.myjokes", "com.synonia.myjokes.DetailJoke");
         i.putExtra("category",aString);

         startActivity(i);
         
   }

}
