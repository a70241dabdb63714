package com.weldavel.reddogfree;

import android.content.Context;
import android.os.Handler;

import com.weldavel.graphics.Font;
import com.weldavel.engine.FontTexture;
import com.weldavel.engine.TextLabel;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.microedition.khronos.opengles.GL10;

// ============================================================================
//  One Screen for the Application
//  Manages Game Play, Payout calculations
//  Loads all of the graphics needed for the game
// ============================================================================

public class GamePlay {     
    /*****************************************************************
     CONSTANTS
    *****************************************************************/
	//States the game engine can be in.
    private static final int Betting = 0;
    /**
     * The round moves from Betting to ToBetween while the deal animates. From there it goes to
     * WaitForPlayer, or straight to ToThird or EndRound. It then passes through ToThird, EndRound
     * and optionally Settling, and returns to Betting. Only Betting accepts chip drags and deal
     * requests.
     */
    private static final int ToBetween = 1;
    private static final int WaitForPlayer = 2;
    private static final int ToThird = 3;
    private static final int EndRound = 4;
    private static final int Settling = 5;
 
    /*****************************************************************
     CONTROLS

    *****************************************************************/
    //variables used to track finger interactions with the phone
    private boolean dragging = false;
    private boolean touchDown = false;
    float touchX;
    float touchY;
    float downX;
    float downY;
    
    //Window size variables
    private int viewWidth;
    private int viewHeight;
    
    /***************************
    Variables used to decide if a bet can be played, a deal is active, 
    	or events to do during processing state.
    *************************** */
    private boolean raiseRequested = false;
    private boolean callRequested = false;
    private boolean readyToDeal = false;
    private boolean userPlayed = false;

    /***************************
    Variables used to decide what information to present to the user
    	as part of the result of the round
    *************************** */
    private boolean dealRequested = false;
    private boolean raised = false;
    private boolean roundSettled = false;
    private boolean hasWinnings = false;
    private boolean hasSideWin = false;
    private boolean isPush = false;
    
    /***************************
    Variables used toprocess data for the user to see
    *************************** */  
    private int state;
    /**
     * payout is the amount credited to the purse when the round settles, stake included. A value
     * of -1 makes getPayoutText return null.
     */
    private int payout;
    private int winnings;
    private int sideWinnings;
    /**
     * Keeps the first stake of the last dealt round, so a repeat deal can put the same chips back
     * on the table.
     */
    private int savedBet;
    /**
     * Holds the sum of stakes deducted this round, first and second wager. resetRound and a repeat
     * deal request zero it.
     */
    private int totalStaked;

    /***************************
    Framework Variables to implement the lower level game logic
    *************************** */  
    private Context context;
    private ProfileManager profiles;
    private SettingsStore settings;
    private Handler uiHandler;
    private Handler eventHandler;

    /***************************
    Window variables
    *************************** */  
    private final Font font;
    private final TextLabel titleLabel;

    /***************************
    Game Views used for interaction and display
    *************************** */  
    private SoundPlayer soundPlayer;
    private DealRound deck;
    private TableView table;
    private BannerView hud;
    private MarkerView markers;
    private ButtonBar buttons;
    private CardView cardView;
    private BetStacks betStacks;

 
	// ------------------------------------------------------------------------
	//  CONSTRUCTOR - GamePlay
	// ------------------------------------------------------------------------
    public GamePlay(Context ctx, TextureLoader loader,
                      Handler uiHandler, Handler eventHandler) {
        context = ctx;
        // A current profile must already be selected: loadGame below asks for its save file name,
        // and the list lookup throws with no selection.
        profiles = ((GameApplication) ctx.getApplicationContext()).components.profiles;
        settings = new SettingsStore(ctx);
        this.uiHandler = uiHandler;
        this.eventHandler = eventHandler;
        
        font = loader.request("tex/font/v.png");
        titleLabel = new TextLabel(new FontTexture(font),false);
        titleLabel.setText("RED DOG");

        soundPlayer = new SoundPlayer();
        soundPlayer.init(ctx);
        // Sound id 2 is the one playWinSound plays.
        soundPlayer.load(2, R.raw.good);

        deck = new DealRound(loader, soundPlayer, settings);        
        deck.setCardStyle(settings.getBackStyle());
        table = new TableView(loader);        
        hud = new BannerView(loader);        
        markers = new MarkerView(loader);        
        buttons = new ButtonBar(loader);                
        cardView = new CardView(loader);
        betStacks = new BetStacks(cardView, soundPlayer, settings);
        
        readyToDeal = false;
        userPlayed = false;
        dealRequested = false;
        raised = false;
        
        // Runs only after every view exists, because it calls readState on them. updateButtons
        // then reflects the restored state.
        loadGame();
        updateButtons();

        betStacks.setMaxAmount(0, 10000);        
    }
   
	// ------------------------------------------------------------------------
	//  METHOD: void drawResult(GL10 gl)
	//        test present state and draw result message if needed.
	// ------------------------------------------------------------------------
    private void drawResult(GL10 gl) {
        if (!roundSettled) {
            return;
        }
        
        // The push banner covers both pushes, consecutive ranks and an unmatched pair. The plain
        // banner only shows when there is a win above the stake.
        if (isPush) { 
        	hud.drawPush(gl);
        } else if (hasWinnings) {
        	if (winnings > 0) {
        		hud.draw(gl);        	
        	}
        }
    }
    
	// ------------------------------------------------------------------------
	//  METHOD: void drawDragChip(GL10 gl)
	//        draw the chip that is being moved by the user.
	// ------------------------------------------------------------------------
    private void drawDragChip(GL10 gl) {
        // A drag only exists while a finger is down in the betting state.
        if (!dragging || !touchDown || state != Betting) {
            return;
        }
        // Moves of 5 units or less count as a tap, so no card is drawn under the finger.
        if (Interpolator.distance(downX, downY, touchX, touchY) <= 5.0f) {
            return;
        }
        // Translate to the finger, draw, then undo the translation so later draws keep the
        // original matrix.
        gl.glTranslatef(touchX, touchY, 0.0f);
        cardView.draw(gl, cardView.getSelectedChip());
        gl.glTranslatef(-touchX, -touchY, 0.0f);
    }
    
	// ------------------------------------------------------------------------
	//  METHOD: void layoutTable()
	//        Calculate the 8th of the screen to align table components.
	// ------------------------------------------------------------------------
    private void layoutTable() {
        // The title takes a 96-unit strip at the top. Everything else is laid out in the remaining
        // height.
        titleLabel.layout(viewWidth, viewHeight - 96.0f, 96.0f);

        float h2 = viewHeight - 96.0f;
        // One eighth of the remaining height is the row unit. With viewHeight 896, h2 is 800 and
        // h3 is 100, so the buttons get 100 and the table 200.
        float h3 = h2 / 8.0f;
        buttons.layout(viewWidth, h3);

        float totalHeight = buttons.getTotalHeight();        
        cardView.layout(viewWidth, h3, totalHeight);

        table.layout(viewWidth, (int) h2, 2.0f * h3);
        // The table has to be laid out once before this to know its top. 4 units of gap are left
        // above it.
        float top = table.getTop() - 4.0f;
        // The space above the table is split in half: the deck in the lower half and the hand
        // markers above it.
        float h5 = (h2 - top) / 2.0f;
        
        deck.layout(viewWidth, h2, top, h5);                
        markers.layout(viewWidth, h2, top + h5, h5);        
        hud.layout(viewWidth, top);
        // This second table layout uses the deck's base Y, so it has to follow deck.layout.
        table.layout(2.0f * h3, deck.getBaseY());        
        betStacks.setLayout(viewWidth, h2, cardView.getLayoutHeight());

        // Stack 0 is the main bet on the left spot, stack 1 the second wager on the right.
        betStacks.setStackPosition(0, table.getLeftX(), table.getCenterY());
        betStacks.setStackPosition(1, table.getRightX(), table.getCenterY());
    }

	// ------------------------------------------------------------------------
	//  METHOD: void startRound()
	//        'Deal' the cards in the round.  
	// ------------------------------------------------------------------------
    private void startRound() {
        // Every per-round flag is cleared before dealing, so nothing from the previous round
        // reaches settleBets.
        state = ToBetween;
        raiseRequested = false;
        raised = false;
        dealRequested = false;
        isPush = false;
        hasSideWin = false;
        hasWinnings = false;
        roundSettled = false;
        callRequested = false;
        payout = 0;
        
        markers.clearSelection();        
        deck.deal();        
        betStacks.resetStack(1);        
        // Tells the Betting branch of update that a repeat deal must first put savedBet back on the
        // table.
        readyToDeal = true;
        //moves the wage based upon what bet the user has
        savedBet = betStacks.getAmount(0);
        int bet = betStacks.getAmount(0);
        // Affordability is checked by the caller in update. Reserve 0 lets the whole purse be
        // staked.
        profiles.deductChips(bet, 0);
        totalStaked += bet;
        
        notifyUi();
    }
	// ------------------------------------------------------------------------
	//  METHOD: void resetRound()
	//         Reset hands and bets for the round.  
	// ------------------------------------------------------------------------
    private void resetRound() {
        // Clears both chip stacks and every result value, so the next bet starts from an empty
        // table.
        betStacks.reset();
        
        deck.resetTimer();
        
        callRequested = false;
        raiseRequested = false;
        readyToDeal = false;
        hasSideWin = false;
        hasWinnings = false;
        raised = false;
        roundSettled = false;
        isPush = false;
        payout = 0;
        sideWinnings = 0;
        winnings = 0;
        totalStaked = 0;
        
        notifyUi();
    }

	// ------------------------------------------------------------------------
	//  METHOD: void notifyUi()
	//        Update the score and update the buttons in the user interface.
	// ------------------------------------------------------------------------
    private void notifyUi() {
        // Message 0 asks the UI handler to refresh.
        uiHandler.sendEmptyMessage(0);
        updateButtons();
    }
    
	// ------------------------------------------------------------------------
	//  METHOD: void settleBets()
	//        Calculates the round result and set values for win, losses, tie
	// ------------------------------------------------------------------------
    private void settleBets() {
        /*
         * Calculate round results
         */
        int difference = deck.getRankDifference();
        
        // Marks that a result exists; drawResult and getBetText check it.
        roundSettled = true;
        winnings = payout = sideWinnings = 0;
              
    	int bet = betStacks.getAmount(0);
    	
        // A push returns the original bet
        if (isPush) {
        	hasWinnings = true;
        	payout = bet;
        } else if (difference == 0) {
            // The first two cards are a pair
            hasWinnings = true;
            // A pair followed by a matching third card pays 11 to 1: bet 100 gives winnings 1100
            // and payout 1200. A pair without the match is a push shown with the push banner.
            if (deck.isThreeOfAKind()) {
                markers.selectThird();
                winnings = 11 * bet;
                payout = winnings + bet;  //pays 11 to 1
            } else {
            	isPush = true;
                markers.selectSecond();
                payout = bet;
            }
        } else if (deck.isBetween()) {
            // The multiplier comes from the marker set from the rank difference when the cards
            // were dealt.
            int multiplier = markers.getPayoutCode();
            hasWinnings = true;
            winnings = multiplier * bet;
            payout = winnings + bet;
            
            // The second wager equals the first and pays the same multiplier. Bet 100 at 4 gives
            // winnings 400 and side 400, so payout is 500 + 500 = 1000.
            if (raised) {
            	hasSideWin = true;
                sideWinnings = bet * multiplier;
                payout += sideWinnings + bet;
            }
        }

        // Winning stacks animate their pending chips and losing stacks are swept. The purse itself
        // is credited later in update, once this animation ends.
        if (hasWinnings) {        	
            betStacks.startPendingChips(0, winnings);
        } else {
        	betStacks.sweepChips(0);
        }
        
        if (hasSideWin) {        	
        	betStacks.startPendingChips(1, sideWinnings);
        } else {
        	betStacks.sweepChips(1);
        }
    }
    
	// ------------------------------------------------------------------------
	//  METHOD: void void updateButtons()
	//        Illuminates or darkens buttons based upon what actions the user can
	//           do or make. 
	// ------------------------------------------------------------------------    
    private void updateButtons() {
        // Actions stay disabled until chip animations finish, so nothing can start mid-payout.
        boolean paidOut = !betStacks.isAnimating(); //used to check for buttons
        
        /*
         * Deside if it is time for a new deal
         */
        if (state == Betting) {
            // Repeat bet (4) is offered when a round was dealt before and the player has not placed
            // fresh chips. Otherwise button 1 takes its place.
            boolean repeat = !userPlayed && readyToDeal;            
            buttons.setButtonState(4, repeat, repeat);
            buttons.setButtonState(2, false, false);
            buttons.setButtonState(3, false, false);
            
            //determine if all the buttons can be clicked yet
            boolean clear = paidOut && betStacks.getAmount(0) > 0;   
            buttons.setButtonState(0, true, clear);
            buttons.setButtonState(1, !repeat, clear);
        } else {
            buttons.setButtonState(0, false, false);
            buttons.setButtonState(1, false, false);
            buttons.setButtonState(4, false, false);

            // Buttons 2 and 3 only get their second flag while the player's decision is open.
            if (state == WaitForPlayer) {
            	buttons.setButtonState(2, true, paidOut);
            	buttons.setButtonState(3, true, paidOut);
            } else {
            	buttons.setButtonState(2, true, false);
            	buttons.setButtonState(3, true, false);
            }
        }
    }

	// ------------------------------------------------------------------------
	//  METHOD: onTouchMove(float x, float y)
	//        Notifies the framework that the user has moved their finger while
	//        dragging something
	// ------------------------------------------------------------------------
    public void onTouchMove(float x, float y) {    	
        // Touch y grows downward while the GL scene's y grows upward, so every touch handler flips
        // it against the view height.
        y = viewHeight - y; //flips the coordinates so they work properly

        buttons.move(x, y); //check to see if a button press is being hovered
        
        // The first move after a chip press turns it into a drag. touchX and touchY then follow
        // the finger for drawDragChip and the drop test.
        if (touchDown && state == Betting) {
        	//a card is being held as the user attempts to move it to the center
            dragging = true;
            touchX = x;
            touchY = y;
        }
        
        titleLabel.move(x, y);
    }
    
	// ------------------------------------------------------------------------
	//  METHOD: void setBackStyle(int backStyle)
	//        The card back style has changed. Set the image and write to the settings
	// ------------------------------------------------------------------------
    public void setBackStyle(int backStyle) {
    	// Applies the new card style at once and persists it in the settings file.
    	deck.setCardStyle(backStyle);        
    	settings.setBackStyle(backStyle);
    }

	// ------------------------------------------------------------------------
	//  METHOD: void setViewSize(int width, int height)
	//        Sets the size of the onscreen window to fill the screen
	// ------------------------------------------------------------------------
    public void setViewSize(int width, int height) {
        viewWidth = width;
        viewHeight = height;
        
        // Layout depends on both dimensions, so every size change redoes it.
        layoutTable();
    }

	// ------------------------------------------------------------------------
	//  METHOD: void update(long msec)
	//        Updates the state (screen) and process all game logic
	// ------------------------------------------------------------------------
    public void update(long msec) {
        table.advance(msec);        
        
    	// Updates this frame. If just finished, update state
        if (betStacks.update(msec)) {
            // In WaitForPlayer this animation was the second wager moving to the right spot. Only
            // now is it deducted and the third card revealed.
            if (state == WaitForPlayer) {
            	//the second wager has been placed on the table
                raised = true;
                
                // Take the second wager from the player and reveal the
                // third card
                int bet = betStacks.getAmount(0);
                profiles.deductChips(bet, 0);
                totalStaked += bet;                
                
                deck.startReveal();
                state = ToThird;
            } else if (state == EndRound) {
                // The purse is credited only after the pending-chips animation, and pushes get no
                // win sound.
                if (payout > 0) {
                	if (!isPush) {
                		playWinSound();
                	}
                    profiles.addChips(payout);
                }
                // startSettle reports whether a settle animation started. If none did, betting
                // resumes at once.
                if (betStacks.startSettle()) {
                    state = Settling;
                } else {
                    state = Betting;
                }
            } else if (state == Settling) {
                state = Betting;
            }
            notifyUi();
        }
        
        // Game logic only advances while no chip animation runs.
        if (!betStacks.isAnimating()) {
        	if (state == Betting) {
        		if (dealRequested) {
        			totalStaked = 0;
        			// A deal request takes two passes. First savedBet is animated back onto stack
        			// 0. Once that animation ends, the purse is checked and the round starts.
        			if (readyToDeal) {
        				betStacks.reset();        			
        				betStacks.animateChips(0, 0, savedBet);
        				readyToDeal = false;
        			} else if (!profiles.canAfford(betStacks.getAmount(0))) {
                        dealRequested = false;
                        eventHandler.sendEmptyMessage(0);
                    } else {
                        startRound();
                    }
        		}
        	} else if (ToBetween == state) {
            	//Animates the cards during deal
                if (deck.update(msec)) {
                    int difference = deck.getRankDifference();
                    
                    // A pair skips the player's decision and goes straight to the third card.
                    if (difference == 0) {
                        markers.setSelection(-1);
                        deck.startReveal();
                        state = ToThird;
                    } else {
                        state = WaitForPlayer; //no duplicate cards here
                        // Consecutive ranks leave no rank between them, so the round settles at
                        // once as a push without waiting for the player.
                        if (difference == 1) { 
                        	isPush = true;
                            markers.selectFirst();
                            settleBets();
                            userPlayed = false;
                            state = EndRound;
                        } else {
                            // Any wider spread waits for the player, with the marker set to this
                            // spread.
                            markers.setSelection(difference);
                        }
                    }
                    notifyUi();
                }
            } else if (WaitForPlayer == state) {
            	//wait for the player to choose a second wager or the reveal
                if (raiseRequested || callRequested) {
                    // raiseRequested places a second wager equal to the first. The animation end
                    // handled above deducts it and reveals the card.
                    if (raiseRequested) {
                        int bet = betStacks.getAmount(0);
                        if (!profiles.canAfford(bet)) {
                            //User tried to add a second wager, but didn't
                            //have enough chips. Unwind the state and inform
                            //them.
                            raiseRequested = false;
                            eventHandler.sendEmptyMessage(0);
                        } else {
                            // Animates chips from stack 0 onto stack 1. The WaitForPlayer branch
                            // near the top of this method runs when it ends.
                            betStacks.animateChips(1, 0, bet);
                            notifyUi();
                        }
                    } else {
                    	//Reveal the third card
                        deck.startReveal();
                        state = ToThird;
                        notifyUi();
                    }
                }
            } else if (ToThird == state) {
                // Once the reveal finishes the round settles. userPlayed is cleared so the next
                // chip placed starts a fresh round.
                if (deck.update(msec)) {
                    state = EndRound;
                    settleBets();
                    userPlayed = false;
                    notifyUi();
                }
            }
        }
    }

	// ------------------------------------------------------------------------
	//  METHOD:  void draw(GL10 gl)
	//        Draws the table, cards, buttons and chips once the card images
	//        have been loaded.
	// ------------------------------------------------------------------------
    public void draw(GL10 gl) {
        // Nothing is drawn until the card images are loaded.
        if (!isCardViewLoaded()) {
            return;
        }
        
        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glEnable(GL10.GL_BLEND);
      
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
        
        table.draw(gl);
        
        // The glow marks where the player can act: the left spot while betting, the right spot
        // while the second wager is open.
        if (state == Betting) {
            table.drawGlow(gl, 0);
        } else if (state == WaitForPlayer) {
            table.drawGlow(gl, 1);
        }
        markers.draw(gl);
        if (state == Betting) {
            cardView.draw(gl);
        }
        buttons.draw(gl);
        deck.draw(gl);
        // Draw order sets layering: result banner and chips over the cards, then the dragged card
        // and the title on top.
        drawResult(gl);
        betStacks.draw(gl);
        drawDragChip(gl);
        titleLabel.draw(gl);
        
    }
    
	// ------------------------------------------------------------------------
	//  METHOD: void setMusicEnabled(boolean enabled)
	//        Set the values (On or Off) used in the program
	// ------------------------------------------------------------------------
    public void setMusicEnabled(boolean enabled) {
        settings.setMusicEnabled(enabled);
    }
    
	// ------------------------------------------------------------------------
	//  METHOD: boolean isCardViewLoaded()
	//        Test to see if all Card Images have been Loaded
	// ------------------------------------------------------------------------
    public boolean isCardViewLoaded() {
        return cardView != null && cardView.isLoaded();
    }
      
	// ------------------------------------------------------------------------
	//  METHOD: float getProgress()
	//        Calculate the number of resources that have been loaded
	// ------------------------------------------------------------------------
    public float getProgress() {    	
        // Counts the resources expected to load. Once the card view reports loaded, the result is
        // forced to 1.0 whatever the counts say.
        float total = deck.getCardSize() +
                2 +
                4 +
                MarkerView.defaultMode + 1 +
                8 +
                1;
        
        if (isCardViewLoaded()) {
            return 1.0f;
        }
        
        float loaded = (font.isLoaded() ? 1 : 0) +        		
                markers.getLoadState() +
                (hud.isLoaded() ? 1 : 0) +
                deck.getLoadedCount() +
                (table.countLoaded() + cardView.getLoadedCount()) +
                buttons.countLoaded();

        return loaded / total;
    }

	// ------------------------------------------------------------------------
	//  METHOD: void onTouchUp(float x, float y)
	//        Handle the User Interaction with the screen
	// ------------------------------------------------------------------------
    public void onTouchUp(float x, float y) {
       y = viewHeight - y;
       
       // hitTest gives -1 when no button was hit.
       int hit = buttons.hitTest(x, y);
       // A hit on the title sends message 1 to the UI handler.
       if (titleLabel.hitTest(x, y) == 0) {
           uiHandler.sendEmptyMessage(1);
       }

       if (hit != -1) {
           switch (hit) {
           // Button 0 clears the table and all round results.
           case 0:
               resetRound();
               break;
           case 1:
           // Buttons 1 and 4 only set dealRequested; the deal itself happens in update once no
           // animation runs. Message 2 tells the UI handler.
           case 4:
        	  //request the next deal
               dealRequested = true;
               uiHandler.sendEmptyMessage(2);
               break;
           case 2:
               // Button 2 reveals the third card without a second wager. Buttons 2 and 3 cancel
               // each other.
               callRequested = true;
               raiseRequested = false;
               break;
           case 3:
               raiseRequested = true;
               callRequested = false;
               break;
           }
       }

       //a card dragged and dropped onto the betting spot is added to the bet
       if (dragging && touchDown && state == Betting) {
           // Dropping on the left spot adds the selected chip value to stack 0.
           if (table.hitsLeft(touchX, touchY)) {
               if (!userPlayed) {
                   // Player hasn't made any bets this round yet, so
                   // clear the previous round now.
                   resetRound();
                   userPlayed = true;
               }
               betStacks.addChips(0, cardView.getSelectedChip());
               
               notifyUi();
           }
       }
       
       // Drag state ends on every release, whether or not anything was dropped.
       dragging = false;
       touchDown = false;
   }
 
    
	// ------------------------------------------------------------------------
	//  METHOD: void setSoundEnabled(boolean enabled)
	//        Set a value (On or Off) in the settings
	// ------------------------------------------------------------------------
    public void setSoundEnabled(boolean enabled) {
        settings.setSoundEnabled(enabled);
    }        
    
	// ------------------------------------------------------------------------
	//  METHOD: int getBackStyle()
	//        Return a value used in the settings
	// ------------------------------------------------------------------------
    public int getBackStyle() {
        return settings.getBackStyle();
    }

	// ------------------------------------------------------------------------
	//  METHOD: void onTouchDown(float x, float y)
	//        Handle the User Interaction with the screen
	// ------------------------------------------------------------------------
    public void onTouchDown(float x, float y) {
        y = viewHeight - y;

        /*
         * Send touch to the views which may have touch sensitive states
         */ 
        buttons.press(x, y);
        titleLabel.press(x, y);

        /*
         * Handle some touch states only when in 'Betting' state
         */
        if (state == Betting && !dealRequested) {
        	//find out where the user put his finger
            if (cardView.hitTest(x, y) && !betStacks.isAnimating()) {            	
                // Only arms the press; dragging turns true on the first move.
                touchDown = true;
                dragging = false;
                downX = x;
                downY = y;
            } else if (table.hitsLeft(x, y)){
                if (!userPlayed) {
                    // Player hasn't made any bets this round yet, so
                    // clear the previous round now.
                    resetRound();
                    userPlayed = true;
                }
                betStacks.moveChips(0, cardView.getSelectedChip(),
                                    cardView.getPositionX(),
                                    cardView.getPositionY());
            }
            notifyUi();
        } else if (WaitForPlayer == state) {
        	// Tapping the right spot does the same as button 3.
        	if (table.hitsRight(x, y)) {
            raiseRequested = true;
            callRequested = false;
        	}
        }
    }

 
	// ------------------------------------------------------------------------
	//  METHOD: void setHintsEnabled(boolean enabled)
	//        Set a value (On or Off) in the settings
	// ------------------------------------------------------------------------    
    public void setHintsEnabled(boolean enabled) {
        settings.setHintsEnabled(enabled);
    }
   
	// ------------------------------------------------------------------------
	//  METHOD: String getPayoutText()
	//        Formats the chip value as a string
	// ------------------------------------------------------------------------        
    public String getPayoutText() {
        return payout == -1 ? null : ScoreFormat.format(payout);
    }
    
	// ------------------------------------------------------------------------
	//  METHOD: void saveProfile()
	//        call the profile manager to save the profile
	// ------------------------------------------------------------------------            
    public void saveProfile() {
        profiles.saveCurrent();
    }

	// ------------------------------------------------------------------------
	//  METHOD: isMusicEnabled()
	//        get a value (On or Off)in the settings
	// ------------------------------------------------------------------------    
    public boolean isMusicEnabled() {
        return settings.isMusicEnabled();
    }

	// ------------------------------------------------------------------------
	//  METHOD: isSoundEnabled()
	//        get a value (On or Off)in the settings
	// ------------------------------------------------------------------------
    public boolean isSoundEnabled() {
        return settings.isSoundEnabled();
    }

	// ------------------------------------------------------------------------
	//  METHOD: boolean isHintsEnabled()
	//        get a value (On or Off)in the settings
	// ------------------------------------------------------------------------
    public boolean isHintsEnabled() {
        return settings.isHintsEnabled();
    }
    
	// ------------------------------------------------------------------------
	//  METHOD: String getBetText()
	//        formats the value of the bet as a text string and returns
	//            the text string
	// ------------------------------------------------------------------------    
    public String getBetText() {
        String text;
        // After settlement, with the stack swept to 0, this shows the round's staked total.
        // Otherwise it shows the current bet, doubled once the second wager is placed: bet 50
        // shows 100.
        if (roundSettled && betStacks.getAmount(0) == 0) {
            text = ScoreFormat.format(totalStaked);
        } else {
            int bet = betStacks.getAmount(0);
            text = ScoreFormat.format(raised ? bet + bet : bet);
        }
        return text;
    }
    
	// ------------------------------------------------------------------------
	//  METHOD: void loadGame()
	//        load all the values and cards used in their game
	// ------------------------------------------------------------------------    
    public void loadGame() {
        String saveName = profiles.getCurrentSaveFileName();
        FileInputStream fin;
        try {

            // A missing save file leaves every field at its current value.
            fin = context.openFileInput(saveName);
            DataInputStream din = new DataInputStream(fin);
            int header = 0;
            try {
                header = din.readInt();
                // Header 1 carries no game state and is skipped. saveGame always writes 2.
                if (header == 1) {
                    return;
                }
                // Read order must match saveGame field for field. If a read fails, the fields read
                // so far keep their loaded values.
                state = din.readInt();
                payout = din.readInt();
                betStacks.setAmount(0, din.readInt());
                savedBet = din.readInt();
                winnings = din.readInt();
                totalStaked = din.readInt();
                sideWinnings = din.readInt();
                dealRequested = din.readBoolean();
                raiseRequested = din.readBoolean();
                callRequested = din.readBoolean();
                hasSideWin = din.readBoolean();
                isPush = din.readBoolean();
                hasWinnings = din.readBoolean();
                raised = din.readBoolean();
                roundSettled = din.readBoolean();
                // isPush is stored twice. Both reads must stay so the later fields remain
                // aligned.
                isPush = din.readBoolean();
                userPlayed = din.readBoolean();
                readyToDeal = din.readBoolean();
                
                // Views restore their own state in the same order saveGame writes it.
                cardView.readState(din);
                deck.readState(din);                
                markers.readState(din);                
                betStacks.load(din);                
            } catch (IOException ex) {
                ex.printStackTrace();
            } finally {
                fin.close();
            }
        } catch (IOException ex1) {
        }
    }                        
    
	// ------------------------------------------------------------------------
	//  METHOD: void saveGame()
	//        save all the values and cards used in their game
	// ------------------------------------------------------------------------    
    public void saveGame() {
        String saveName = profiles.getCurrentSaveFileName();
        FileOutputStream fos;
        try {
            fos = context.openFileOutput(saveName, Context.MODE_PRIVATE);
            DataOutputStream dos = new DataOutputStream(fos);
            try {
                // Header 2 marks a full game state for loadGame. MODE_PRIVATE replaces any
                // previous save of this profile.
                dos.writeInt(2);
                dos.writeInt(state);
                dos.writeInt(payout);
                dos.writeInt(betStacks.getAmount(0));
                dos.writeInt(savedBet);
                dos.writeInt(winnings);
                dos.writeInt(totalStaked);
                dos.writeInt(sideWinnings);
                dos.writeBoolean(dealRequested);
                dos.writeBoolean(raiseRequested);
                dos.writeBoolean(callRequested);
                dos.writeBoolean(hasSideWin);
                dos.writeBoolean(isPush);
                dos.writeBoolean(hasWinnings);
                dos.writeBoolean(raised);
                dos.writeBoolean(roundSettled);
                // This second isPush keeps the layout loadGame expects.
                dos.writeBoolean(isPush);
                dos.writeBoolean(userPlayed);
                dos.writeBoolean(readyToDeal);

                // Views are written last, in the order loadGame reads them.
                cardView.writeState(dos);
                
                deck.writeState(dos);                
                markers.writeState(dos);                
                betStacks.save(dos);                                
                dos.flush();
            } catch (IOException ex) {
                ex.printStackTrace();
            } finally {
                dos.close();
            }
        } catch (IOException ex1) {
        }
    }                        

	// ------------------------------------------------------------------------
	//  METHOD: void playWinSound()
	//        Plays the win sound when it is enabled
	// --------------------------------------------------------------------
    private void playWinSound() {
        if (settings.isSoundEnabled()) {
            soundPlayer.play(2);
        }
    }
}
