/*
 * Activity that shows the selected profile's name and chip balance, with buttons to start a new
 * game, resume a save, read instructions, reset the balance, rename or delete the profile, and
 * open an ad. onCreate decides once whether a profile is selected and wires the listeners only in
 * that case. onResume then either finishes the activity or refreshes the labels and the ad image
 * each time the screen returns. The options and name dialogs are built on first use and reused.
 * Every profile change goes through the application's shared profile manager and is followed by
 * refreshLabels.
 */
package com.weldavel.reddogfree;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

public class ProfileHome
	extends Activity
{
	/**
	 * Chosen again on every resume by loadAdImage, so a tap opens the ad currently shown.
	 */
	private int adIndex;
	private View.OnClickListener showOptionsListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// Built once, then reused on later taps.
			if(optionsDialog == null)
				createOptionsDialog();
        	optionsDialog.show();
		}
	};
	private View.OnClickListener deleteListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			showDeleteDialog();
		}
	};
	private View.OnClickListener renameListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if(nameDialog == null)
				createNameDialog();
			
			// Refilled on every open, so the field shows the current name even after an earlier
			// cancelled edit.
			fillNameField();
			
        	nameDialog.show();
		}
	};
	private View.OnClickListener resetListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			showResetDialog();
		}
	};
	private View.OnClickListener gotoGameListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			GameApplication app = (GameApplication)getApplication();
			// A new game deletes the current save first; resume leaves it in place.
			app.components.profiles.deleteCurrentSave();
			
        	Intent intent = new Intent();
        	intent.setClass(getApplicationContext(), GameScreen.class);
        	startActivity(intent);
		}
	};
	private View.OnClickListener instructionsListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
        	Intent intent = new Intent();
        	intent.setClass(getApplicationContext(), InstructionsScreen.class);
        	startActivity(intent);
		}
	};
	private View.OnClickListener resumeListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
        	Intent intent = new Intent();
        	intent.setClass(getApplicationContext(), GameScreen.class);
        	startActivity(intent);
		}
	};
	private View.OnClickListener adListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			AdManager.openAd(ProfileHome.this, adIndex);
		}
	};
	
	/**
	 * Set only in onCreate: true when the application, its components or its profile manager is
	 * missing, or no profile is selected.
	 */
	private boolean noProfile;
	
	private void refreshLabels()
	{
		GameApplication app = (GameApplication)getApplication();
		ProfileManager m = app.components.profiles;
		
		TextView playerLbl = (TextView)findViewById(R.id.profileTitle);
		playerLbl.setText(m.getCurrentName());
		
		TextView balanceLbl = (TextView)findViewById(R.id.profileBalanceLbl);
		balanceLbl.setText(m.getChipsText());
		
		Button resumeBtn = (Button)findViewById(R.id.resumeGameBtn);
		// GONE rather than INVISIBLE, so the layout closes the gap when there is no save file.
		resumeBtn.setVisibility(m.hasSaveFile() ? View.VISIBLE : View.GONE);
	}
	
	/**
	 * Built anew on each call, unlike the options and name dialogs.
	 */
	private void showDeleteDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Are you sure you want to permanently delete this profile?")
			.setCancelable(true)
			.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    
        			GameApplication app = (GameApplication)ProfileHome.this.getApplication();
                    app.components.profiles.deleteProfile();
                    // Finishes because the profile this screen shows no longer exists.
                    ProfileHome.this.finish();
                }
			})
			.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                     dialog.cancel();
                }
			});
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	private Dialog nameDialog;
	private Dialog optionsDialog;
	
	private void fillNameField()
	{
		GameApplication app = (GameApplication)getApplication();
		String name = app.components.profiles.getCurrentName();
		
		EditText plyName = (EditText)nameDialog.findViewById(R.id.plyName);
		plyName.setText(name);
		// Selects the whole name so that typing replaces it.
		plyName.setSelection(0, name.length());
	}
	/**
	 * Passes the text as typed, with no check in this method, then reloads the title label.
	 */
	private void saveName()
	{
		GameApplication app = (GameApplication)getApplication();
		TextView plyName = (TextView)nameDialog.findViewById(R.id.plyName);
		String newName = plyName.getText().toString();
		
		app.components.profiles.renameProfile(newName);
		refreshLabels();
	}
	/**
	 * fillNameField and saveName look the field up in this dialog, so it must be created before
	 * either runs.
	 */
	private void createNameDialog()
	{
		nameDialog = new Dialog(this);
		nameDialog.setContentView(R.layout.profile_name);
		nameDialog.setTitle("Enter your new name");
    	nameDialog.setCancelable(true);
    	
		Button okBtn = (Button)nameDialog.findViewById(R.id.createProfileBtn);
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveName();
				nameDialog.dismiss();
			}
		});
		
    	TextView.OnEditorActionListener listener = new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME_NULL is the action id the Enter key reports; other actions return false and
                // keep their default handling.
                if(actionId == EditorInfo.IME_NULL) {
                	saveName();
                	nameDialog.dismiss();       		
                	return true;
            	}
            	return false;
            }
        };
        EditText plyName = (EditText)nameDialog.findViewById(R.id.plyName);
        plyName.setOnEditorActionListener(listener);
	}

	private void showResetDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Reset balance to $5000?")
			.setCancelable(true)
			.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                // Yes resets the chips through the profile manager and reloads the balance label;
                // No only cancels the dialog.
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    
        			GameApplication app = (GameApplication)getApplication();
                    app.components.profiles.resetCurrentChips();
                    refreshLabels();
                }
			})
			.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                     dialog.cancel();
                }
			});
		AlertDialog alert = builder.create();
		alert.show();
	}
	/**
	 * Rename opens the name dialog on top of this one; this dialog stays open.
	 */
	private void createOptionsDialog()
	{
		optionsDialog = new Dialog(this);
		optionsDialog.setContentView(R.layout.profile_options);
		optionsDialog.setTitle("Profile Options");
		optionsDialog.setCancelable(true);
		
		Button renameProfileBtn = (Button)optionsDialog.findViewById(R.id.renameProfileBtn);
        renameProfileBtn.setOnClickListener(renameListener);
        
        Button delProfileBtn = (Button)optionsDialog.findViewById(R.id.delProfileBtn);
        delProfileBtn.setOnClickListener(deleteListener);
	}
	
	/**
	 * Picks a new ad index on every call and shows the image that matches it.
	 */
	private void loadAdImage()
	{
		adIndex = AdManager.pickAdIndex();
		
    	Resources res = getResources();

		ImageButton image = (ImageButton)findViewById(R.id.btnResultsAd);
		image.setImageDrawable(res.getDrawable(AdManager.getAdImageRes(adIndex)));
	}
	
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.profile_home);

    	GameApplication app = (GameApplication)getApplication();
		// The null checks let onResume close the screen cleanly instead of failing on the
		// findViewById and listener calls that follow.
		noProfile = (app == null || app.components == null || app.components.profiles == null || !app.components.profiles.hasSelection());
    	
		if(!noProfile) {
	        Button optionsBtn = (Button)findViewById(R.id.profileOptionsBtn);
	        optionsBtn.setOnClickListener(showOptionsListener);
	        
	        Button resetBalanceBtn = (Button)findViewById(R.id.resetBalanceBtn);
	        resetBalanceBtn.setOnClickListener(resetListener);

	        Button resumeGameBtn = (Button)findViewById(R.id.resumeGameBtn);
	        resumeGameBtn.setOnClickListener(resumeListener);

	        Button gotoGameBtn = (Button)findViewById(R.id.gotoGameBtn);
	        gotoGameBtn.setOnClickListener(gotoGameListener);
	        
	        Button instructionsBtn = (Button)findViewById(R.id.instructionsBtn);
	        instructionsBtn.setOnClickListener(instructionsListener);
	
			ImageButton imageBtn = (ImageButton)findViewById(R.id.btnResultsAd);
			imageBtn.setOnClickListener(adListener);
		}
    }
    
    @Override
    protected void onResume()
    {
    	super.onResume();

    	// noProfile is not recomputed here, so this sees the state from creation time.
    	if(noProfile)
    		finish();		
    	else {
        	loadAdImage();
        	refreshLabels();
    	}
    }
}
