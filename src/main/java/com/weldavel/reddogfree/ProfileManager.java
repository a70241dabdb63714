package com.weldavel.reddogfree;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.StyleSpan;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.Semaphore;

//Manages loading & saving of user profiles.

public class ProfileManager {
   /*****************************************************************
    * FIELDS
    *****************************************************************/
   private int currentIndex = -1; //This is where we are pointing in the current data
 
   /**
    * The profiles file stores only slot file names; each profile's data lives in its own file.
    * currentIndex -1 means no profile is selected, and the methods that look up the current slot
    * need a selection.
    */
   private Context context; //our frameworks context
   private ArrayList<SaveSlot> profileList = new ArrayList<SaveSlot>(); //a list of the saves in the system
   /**
    * One permit. acquireLock and release bracket the list reads and changes that use it.
    */
   private Semaphore lock; //used by the system to assist in setting locks

   /*****************************************************************
    * PRIVATE INNER CLASS - SaveSlot decoding and storing of profiles.
    *****************************************************************/
   private class SaveSlot { //one profile entry and its save files
       private String fileName; //set of characters used to pull the correct save
       public PlayerData data; //the variable to hold the playerdata record

      //Load a SaveSlot that has already been created and read its player data
      public SaveSlot(DataInputStream stream) throws IOException {
           // The list file holds only this name; the player data is read from the profile's own
           // file.
           fileName = stream.readUTF(); //reads in the filename
           
           //We will attempt to read in the data of the saved file
           try {
               FileInputStream fin = context.openFileInput(fileName);
               DataInputStream din = new DataInputStream(fin);
               try {
                   // Skips the header int; the PlayerData fields follow.
                   din.readInt();
                   data = new PlayerData(din);
               } catch (IOException ex) {
                   // A missing, empty or unreadable profile file leaves data null, shown as
                   // "corrupt profile" in the labels.
                   data = null;
                   ex.printStackTrace();
               } finally {
                   din.close();
               }
           } catch (IOException ex) {
        	   //there was no data to read for this profile
               data = null;
           }
       }
      
      //Creates a new save slot for a player name
       SaveSlot (String baseName) {
           Random rand = new Random();
           data = new PlayerData(baseName);
           
           // The name joins the player name (path separators made '_'), the current millis and a
           // random 0 to 9999998. It is retried until no file by that name exists.
           do { //Loop through and create names until one comes up that is not in use already
               String timeStamp = Long.toString(System.currentTimeMillis()); //current time
               String rnd = Integer.toString(rand.nextInt(9999999)); //creates a random number
               fileName = baseName.replace(File.separatorChar, '_') + "_" +  timeStamp + rnd; //builds the file name
           } while (context.getFileStreamPath(fileName).exists()); //retry while the name is taken
       }
       //Name of the game save file for this profile
       public String getSaveName() {
           // Game state goes to a separate file with a "save_" prefix; the unprefixed file holds
           // the purse.
           return "save_" + fileName;
       }
       
       //delete the game save file
       public void deleteSave() {
            context.deleteFile(getSaveName());
       }
       
       //Write data to the saved file
       public void writeSave() {
           FileOutputStream fos;
           try {
               fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
               DataOutputStream str = new DataOutputStream(fos);
               try {
                   // Profile file layout: header 1, then the PlayerData fields.
                   str.writeInt(1);
                   data.write(str);
                   str.flush();
               } catch (IOException ex) {
                   ex.printStackTrace();
               } finally {
                   str.close();
               }
           } catch (IOException ex) {
           }
       }
   }
 
   /*****************************************************************
    * PUBLIC INTERFACE
    *****************************************************************/
 
   private SpannableString makeLabel(String name, int chips) {
       // Name on the first line and formatted purse on the second. getProfileLabels bolds only the
       // name part.
       return new SpannableString(name + "\n" + ScoreFormat.format(chips));
   }
 
   // ------------------------------------------------------------------------
   //   METHOD: void acquireLock()
   //        Lock the thread while we update files
   // ------------------------------------------------------------------------
   private void acquireLock() {      
       // Uninterruptible, so an interrupt never skips the wait. Every acquire is followed by a
       // release.
       lock.acquireUninterruptibly();
   }
	// ------------------------------------------------------------------------
	//   METHOD: void saveProfiles()
	//        Writes the profiles to a file
	// ------------------------------------------------------------------------
   private void saveProfiles() {
       FileOutputStream fos;
       try {
           fos = context.openFileOutput("profiles", Context.MODE_PRIVATE);
           DataOutputStream str = new DataOutputStream(fos);
           try {
               int size = profileList.size();
               // Layout: header 1, count, then one file name per slot. loadProfiles reads the same
               // layout.
               str.writeInt(1);
               str.writeInt(size);
               for (int i = 0; i < size; i++) {
                   SaveSlot slot = profileList.get(i);
                   str.writeUTF(slot.fileName);
               }
               str.flush();
           } catch (IOException ex) {
               ex.printStackTrace();
           } finally {
               str.close();
           }
       } catch (IOException ex) {
       }
   }

	// ------------------------------------------------------------------------
	//   METHOD: void loadProfiles()
	//        Loads the profile list data into memory
	// ------------------------------------------------------------------------
   private void loadProfiles() {
       acquireLock();
      
       profileList.clear();
      
       FileInputStream fin;
       try {
           fin = context.openFileInput("profiles");
           DataInputStream str = new DataInputStream(fin);
           try {
               int version = str.readInt();
               // Only version 1 is read; any other version leaves the list empty.
               if (version == 1) {
                   int size = str.readInt();
                   for (int i = 0; i < size; i++) {
                       SaveSlot slot = new SaveSlot(str);
                       profileList.add(slot);                      
                   }
               }
           } catch (IOException ex) {
               ex.printStackTrace();
           } finally {
               str.close();
           }
       } catch (IOException ex) {
       }
      
       lock.release();
   }
  
	
	// ------------------------------------------------------------------------
	//   METHOD: ProfileManager(Context ctx)
	//        The constructor for ProfileManager
	// ------------------------------------------------------------------------   
   public ProfileManager(Context ctx) {
       context = ctx;
       lock = new Semaphore(1);
       // Loads at construction. currentIndex stays -1 until a profile is chosen or created.
       loadProfiles();
   }
  
	// ------------------------------------------------------------------------
	//   METHOD: int getCount()
	//        Gets the count of profile records in memory
	// ------------------------------------------------------------------------     
   public int getCount() {
       acquireLock();
       int size = profileList.size();
       lock.release();
       return size;
   }
	// ------------------------------------------------------------------------
	//   METHOD: void setCurrentIndex(int index)
	//        sets where we are in the list of profiles currently
	//			to work with
	// ------------------------------------------------------------------------     
   public void setCurrentIndex(int index) {
       currentIndex = index;
     }
   
	// ------------------------------------------------------------------------
	//   METHOD: void createProfile(String name)
	//        Creates a new profile in the save game area
	// ------------------------------------------------------------------------ 
   public void createProfile(String name) {
       acquireLock();
       SaveSlot slot = new SaveSlot(name);
       // The new slot becomes current; its index is the list size before adding.
       currentIndex = profileList.size();
       profileList.add(slot);
       // Writes both the new profile file and the updated name list.
       slot.writeSave();
       saveProfiles();
       lock.release();
   }
	// ------------------------------------------------------------------------
	//   METHOD: boolean deductChips(int chips, int reserve)
	//        Reduces the number of chips the player has
	// ------------------------------------------------------------------------     
   public boolean deductChips(int chips, int reserve) {
       PlayerData data = profileList.get(currentIndex).data;   
       
       // Succeeds only when chips plus reserve fit in the purse, but only chips are taken. A purse
       // of 150 allows chips 100 with reserve 50 and drops to 50.
       if (chips + reserve <= data.chips) {
    	   data.chips -= chips; 
           return true;
       }
       return false;
   }

	// ------------------------------------------------------------------------
	//   METHOD: void renameProfile(String newName)
	//        If they change the name of their profile, we will change the text
	//        and the file
	// ------------------------------------------------------------------------     
   public void renameProfile(String newName) {
   	// Empty names are ignored. The name list is not rewritten, since it holds file names only.
   	if (newName.length() > 0) {
           SaveSlot slot = profileList.get(currentIndex);
           slot.data.name = newName;
           slot.writeSave();
   	}
   }

	// ------------------------------------------------------------------------
	//   METHOD: boolean canAfford(int val)
	//        Returns if the player can afford that amount of chips
	// ------------------------------------------------------------------------     
   public boolean canAfford(int val) {
       PlayerData data = profileList.get(currentIndex).data;
       if (val <= data.chips) {
           return true;
       }
       return false;
   }

	// ------------------------------------------------------------------------
	//   METHOD: SpannableString[] getProfileLabels()
	//        Returns a list of all of the players in the system
	// ------------------------------------------------------------------------     
   public SpannableString[] getProfileLabels() {
       acquireLock();
       
       int size = profileList.size();      
       SpannableString[] labels = new SpannableString[size];
       for (int i = 0; i < size; i++) {
           SaveSlot slot = profileList.get(i);
           PlayerData data = slot.data;
           //check for corruption of players name and purse
           if (data == null) {
               labels[i] = new SpannableString("corrupt profile");
           } else {
               String name = data.name;
               labels[i] = makeLabel(name, data.chips);
               labels[i].setSpan(new StyleSpan(
                       android.graphics.Typeface.BOLD), 0, name.length(), 0);
           }
       }
       
       lock.release();
       return labels;
   }
   
	// ------------------------------------------------------------------------
	//   METHOD: String getCurrentName()
	//        Returns the current name for the player
	// ------------------------------------------------------------------------     
   public String getCurrentName() {
   		return profileList.get(currentIndex).data.name;
   }
   
	// ------------------------------------------------------------------------
	//   METHOD: void addChips(int chips)
	//        Adds the number of Chips to the players
	//			total purse
	// ------------------------------------------------------------------------     
   public void addChips(int chips) {
       if (chips == 0) {
           return;
       }
       SaveSlot slot = profileList.get(currentIndex);
       // The change stays in memory until saveCurrent writes the profile file.
       slot.data.chips += chips;
   }

	// ------------------------------------------------------------------------
	//   METHOD: void deleteProfile()
	//        Deletes the player
	// ------------------------------------------------------------------------      
   public void deleteProfile() {
       acquireLock();
       // Deletes the game save and profile files, then drops the slot, rewrites the list and
       // clears the selection.
       deleteCurrentSave();
       context.deleteFile(profileList.get(currentIndex).fileName);
       profileList.remove(currentIndex);
       currentIndex = -1;
       saveProfiles();
       lock.release();
   }
   
	// ------------------------------------------------------------------------
	//   METHOD: void deleteCurrentSave()
	//        Deletes the game save file of the current player
	// ------------------------------------------------------------------------      
   public void deleteCurrentSave() {
       SaveSlot slot = profileList.get(currentIndex);
       // Removes only the "save_" game file; the profile's purse file is untouched.
       slot.deleteSave();
   }

	// ------------------------------------------------------------------------
	//   METHOD: String getChipsText()
	//        Returns the number of chips in the current account
	// ------------------------------------------------------------------------      
   public String getChipsText() {
       return ScoreFormat.format(profileList.get(currentIndex).data.chips);
   }

	// ------------------------------------------------------------------------
	//   METHOD: void resetCurrentChips()
	//        Reset the chips to 500000 (default)
	// ------------------------------------------------------------------------    
   public void resetCurrentChips() {
       profileList.get(currentIndex).data.resetChips();
       // The reset purse is written at once.
       saveCurrent();
   }
   
	// ------------------------------------------------------------------------
	//   METHOD: String getCurrentSaveFileName()
	//        returns the game save file name of the current player
	// ------------------------------------------------------------------------    
   public String getCurrentSaveFileName() {
       // Needs a selected profile; with currentIndex -1 the list lookup throws.
       return profileList.get(currentIndex).getSaveName();
   }
   
	// ------------------------------------------------------------------------
	//   METHOD: boolean hasSaveFile()
	//        does the player have a save file
	// ------------------------------------------------------------------------    
   public boolean hasSaveFile() {
       String saveName = getCurrentSaveFileName();
       File f = context.getFileStreamPath(saveName);
       return f.exists();
   }

	// ------------------------------------------------------------------------
	//   METHOD: void saveCurrent()
	//        saves the current player data
	// ------------------------------------------------------------------------    
   public void saveCurrent() {
       // With no profile selected there is nothing to write.
       if (currentIndex == -1) {
           return;
       }
       profileList.get(currentIndex).writeSave();
   }
   
	// ------------------------------------------------------------------------
	//   METHOD: boolean hasSelection()
	//        determines if the player has selected a profile yet
	// ------------------------------------------------------------------------    
   public boolean hasSelection() {
   	return currentIndex >= 0;
   }      
}
