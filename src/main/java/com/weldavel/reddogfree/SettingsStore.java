package com.weldavel.reddogfree;

import android.content.Context;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

// ============================================================================
//Purpose:
//Loading And Saving Settings to File
//Handle the User Interaction with the settings
//============================================================================
public class SettingsStore {
	// ------------------------------------------------------------------------
//Variables used to store the settings that can be set by the user
//------------------------------------------------------------------------    
    private int backStyle = 1;
    /**
     * These defaults stay when no settings file exists, and for any field after a failed read.
     */
    private boolean musicEnabled = true;
    private boolean hintsEnabled = true;
    private boolean soundEnabled = true;
    private Context context;

	// ------------------------------------------------------------------------
//Constructor for SettingsStore
//------------------------------------------------------------------------    
    SettingsStore(Context ctx) {
        context = ctx;
        // Loads in the constructor so the getters return saved values from the start.
        loadSettings();
    }
    
	// ------------------------------------------------------------------------
//METHOD: void saveSettings()
//Write the settings to the disk
//------------------------------------------------------------------------
	private void saveSettings() {
		FileOutputStream fout;
		try {
			// Every setter rewrites the whole file at once. The layout is header 1, backStyle,
			// music, sound, hints, and it must match loadSettings.
			fout = context.openFileOutput("settings", Context.MODE_PRIVATE);
			DataOutputStream dout = new DataOutputStream(fout);
			try {
				dout.writeInt(1);
				dout.writeInt(backStyle);
				dout.writeBoolean(musicEnabled);
				dout.writeBoolean(soundEnabled);
				dout.writeBoolean(hintsEnabled);

				dout.flush();
			} catch (IOException ex) {
				ex.printStackTrace();
			} finally {
				dout.close();
			}
		} catch (IOException ex1) {
		}
	}

	// ------------------------------------------------------------------------
//	METHOD: int getBackStyle()
//Get the card back style from memory and return the value
//------------------------------------------------------------------------    
    public int getBackStyle() {
        return backStyle;
    }
    
	// ------------------------------------------------------------------------
//METHOD: void setBackStyle(int backStyle)
//Set the card back style to the value passed in
//------------------------------------------------------------------------   
    public void setBackStyle(int backStyle) {
        this.backStyle = backStyle;
        // Persisted immediately; there is no separate save call.
        saveSettings();
    }

	// ------------------------------------------------------------------------
//METHOD: void setMusicEnabled(boolean enabled)
//Set the music flag to determine if the user wants to hear Music
//------------------------------------------------------------------------       
    public void setMusicEnabled(boolean enabled) {
        this.musicEnabled = enabled;
        saveSettings();
    }

	// ------------------------------------------------------------------------
//METHOD: void setSoundEnabled(boolean enabled)
//Set the sound flag  to determine if the user wants to hear Sounds
//------------------------------------------------------------------------        
    public void setSoundEnabled(boolean enabled) {
        this.soundEnabled = enabled;
        saveSettings();
    }

	// ------------------------------------------------------------------------
//METHOD: boolean isMusicEnabled()
//return the music flag
//------------------------------------------------------------------------           
    public boolean isMusicEnabled() {
        return musicEnabled;
    }

	// ------------------------------------------------------------------------
//METHOD: void setHintsEnabled(boolean enabled)
//Set the hints flag  to determine if the user wants to hear Hints
//------------------------------------------------------------------------        
    public void setHintsEnabled(boolean enabled) {
        this.hintsEnabled = enabled;
        saveSettings();
    }

	// ------------------------------------------------------------------------
//METHOD: boolean isSoundEnabled()
//return the sound flag
//------------------------------------------------------------------------           
    public boolean isSoundEnabled() {
        return soundEnabled;
    }

	// ------------------------------------------------------------------------
//METHOD: boolean isHintsEnabled()
//return the hints flag
//------------------------------------------------------------------------           
    public boolean isHintsEnabled() {
        return hintsEnabled;
    }

	// ------------------------------------------------------------------------
//METHOD: void loadSettings()
//read the values from the disk
//------------------------------------------------------------------------   
    public void loadSettings() {
        FileInputStream fin;
        try {
            fin = context.openFileInput("settings");
            DataInputStream din = new DataInputStream(fin);
            try {
                // The header is read and ignored, so any version is parsed the same way.
                din.readInt();
                // If a read fails midway, the fields already read keep their new values and the
                // rest keep their defaults.
                backStyle = din.readInt();
                musicEnabled = din.readBoolean();
                soundEnabled = din.readBoolean();
                hintsEnabled = din.readBoolean();
            } catch (IOException ex) {
                ex.printStackTrace();
            } finally {
                din.close();
            }
        } catch (IOException ex1) {
        }
    }
}
