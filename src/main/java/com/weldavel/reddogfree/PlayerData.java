/*
 * Holds one player's name, current chips and best chip total, starting at 500000 chips or read
 * back from a stream in the name, chips, best order that write produces.
 */
package com.weldavel.reddogfree;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class PlayerData {
	public int bestChips;
    public int chips;
    public String name;

    PlayerData(String name) {
   	 if (name.equals("")) {
         this.name = "Player";
     } else {
         this.name = name;
     }
    
       chips = 500000; //default start amount
       bestChips = chips;
    }
    
    PlayerData(DataInputStream str) throws IOException {
        name = str.readUTF();
        chips = str.readInt();
        bestChips = str.readInt();
    }
    
    /**
     * Only chips goes back to the start amount; bestChips keeps its earlier value.
     */
    public void resetChips() {
    	chips = 500000; //default start amount
    }
    
    public void write(DataOutputStream str) throws IOException {
        str.writeUTF(name );
        str.writeInt(chips);
        str.writeInt(bestChips);
    }
}
