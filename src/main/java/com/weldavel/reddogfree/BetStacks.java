/*
 * Holds two chip piles for the betting table, animates chips moving onto, off and away from each
 * pile, and renders them with OpenGL through the shared renderer. Public methods pick a pile by
 * index and forward to an inner stack, which records a mode plus an elapsed/duration timer. update
 * advances those timers and applies the amount change when a timer runs out, while draw
 * interpolates chip positions from the same timer. Every stack reads the width, baseY and offsetY
 * set by setLayout as slide end points, so setLayout and setStackPosition should run before chips
 * are moved or drawn. save and load use one fixed field order behind a leading int that load reads
 * and discards.
 */
package com.weldavel.reddogfree;

import android.graphics.PointF;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.khronos.opengles.GL10;

public class BetStacks
{
	/**
	 * One pile: the committed amount, pending chips drawn on top of it, the chip count in flight
	 * (delta), and an optional cap.
	 */
	private class ChipStack
	{
		private boolean animating;
		private long elapsed;
		private long duration;
		private PointF position = new PointF();
		private PointF target = new PointF();
		int amount;
		/**
		 * Filled only when a PENDING animation finishes; it is drawn with amount and cleared
		 * together with it by a payout.
		 */
		int pending;
		int delta;
		private int mode;
		/**
		 * Any value of 0 or below means no cap, because every check tests maxAmount > 0.
		 */
		int maxAmount = -1;
		
		public ChipStack()
		{
		}
		/**
		 * Leaves delta, mode, timers and maxAmount alone, so a cap set earlier stays in force.
		 */
		public void reset()
		{
			amount = 0;
			pending = 0;
			animating = false;
		}
		
		private static final int GOTO = 0;
		private static final int PENDING = 1;
		private static final int SWEEP_AWAY = 2;
		private static final int PAYOUT = 3;
		
		/**
		 * Chips fly between (width/2, baseY+offsetY) and the pile over 750 ms; when the timer
		 * ends, update adds delta to pending, not to amount.
		 */
		public void beginPending(int amount)
		{
			delta = amount;
			target.x = width / 2f;
			target.y = baseY + offsetY;
			elapsed = 0;
			duration = 750;
			mode = PENDING;
			animating = true;
		}
		/**
		 * Adds at once, with no animation. Nothing happens at the cap, and the result is otherwise
		 * clamped to it; e.g. cap 500, amount 400, delta 300 gives 500 and plays the sound. A
		 * negative delta shrinks the pile silently, because the sound needs amount to grow.
		 */
		public void addAmount(int index, int delta)
		{
			if(!isFull()) {

				int old = amount;
				amount += delta;
				if(maxAmount > 0 && amount > maxAmount)
					amount = maxAmount;
				
				if(amount > old)
					onStackChanged();
			}
		}
		/**
		 * Starts a 250 ms GOTO animation between target and the pile. amount only changes when
		 * update sees it finish, and a full pile starts nothing.
		 */
		public void moveTo(int index, int delta, float x, float y)
		{
			if(!isFull()) {
				this.delta = delta;
				target.x = x;
				target.y = y;
				
				elapsed = 0;
				duration = 250;
				mode = GOTO;
				animating = true;
			}
		}
		/**
		 * whichWay 1 uses the same point the pending chips use; any other value uses (width/2,
		 * -offsetY), which is also where a payout ends.
		 */
		public void slideChips(int index, int whichWay, int amount)
		{
			if(whichWay == 1)
				moveTo(index, amount, width / 2f, baseY + offsetY);
			else
				moveTo(index, amount, width / 2f, -offsetY);
		}
		/**
		 * Reads in exactly the order save writes; position and target are not stored, so layout
		 * calls must set them again after loading.
		 */
		public void load(DataInputStream in)
			throws IOException
		{
			in.readInt();
			amount = in.readInt();
			pending = in.readInt();
			maxAmount = in.readInt();
			delta = in.readInt();
			mode = in.readInt();
			animating = in.readBoolean();
			elapsed = in.readLong();
			duration = in.readLong();
		}
		public void save(DataOutputStream out)
			throws IOException
		{
			out.writeInt(1);
			out.writeInt(amount);
			out.writeInt(pending);
			out.writeInt(maxAmount);
			out.writeInt(delta);
			out.writeInt(mode);
			out.writeBoolean(animating);
			out.writeLong(elapsed);
			out.writeLong(duration);
		}
		/**
		 * Every branch undoes its glTranslatef, so the model-view matrix is left as it was found.
		 */
		public void draw(GL10 gl)
		{
			if(animating) {
				if(mode == SWEEP_AWAY) {
					
					gl.glTranslatef(position.x, position.y, 0.0f);
					// During a sweep the chips that stay are drawn at the pile while the delta
					// chips slide off.
					renderer.drawChips(gl, amount - delta);
					gl.glTranslatef(-position.x, -position.y, 0.0f);
				
					float frac = (float)elapsed / duration;
					float x = Interpolator.lerp(frac, position.x, width / 2f);
					float y = Interpolator.lerp(frac, position.y, baseY + offsetY);
	    			
					gl.glTranslatef(x, y, 0.0f);
					renderer.drawChips(gl, delta);
					gl.glTranslatef(-x, -y, 0.0f);
				}
				else if(mode == PAYOUT) {
					
					// The whole pile holds still for PAYOUT_PRE_PAUSE ms, then moves over the
					// remaining 700 ms; e.g. elapsed 850 gives localElapsed 350 and frac 0.5.
					float frac = 0f;
					long localElapsed = elapsed - PAYOUT_PRE_PAUSE;
					if(localElapsed > 0)
						frac = (float)localElapsed / (duration - PAYOUT_PRE_PAUSE);
					
					float x = Interpolator.lerp(frac, position.x, width / 2f);
					float y = Interpolator.lerp(frac, position.y, -offsetY);
	    			
					gl.glTranslatef(x, y, 0.0f);
					renderer.drawChips(gl, amount + pending);
					gl.glTranslatef(-x, -y, 0.0f);
				}
				else {
					
					gl.glTranslatef(position.x, position.y, 0.0f);
					renderer.drawChips(gl, amount + pending);
					gl.glTranslatef(-position.x, -position.y, 0.0f);
				
					float frac = (float)elapsed / duration;
					float x = Interpolator.lerp(frac, target.x, position.x);
					float y = Interpolator.lerp(frac, target.y, position.y);
	    			
					gl.glTranslatef(x, y, 0.0f);
					renderer.drawChips(gl, delta);
					gl.glTranslatef(-x, -y, 0.0f);
				}
			}
			else {
				gl.glTranslatef(position.x, position.y, 0.0f);
				renderer.drawChips(gl, amount + pending);
				gl.glTranslatef(-position.x, -position.y, 0.0f);
			}
		}
		/**
		 * Returns true only on the tick an animation ends; elapsed may overshoot duration and is
		 * not clamped.
		 */
		public boolean update(long dt)
		{
			boolean stopped = false;
			if(animating) {
				elapsed += dt;
				if(elapsed >= duration) {
					if(mode == GOTO) {
						int old = amount;
						amount += delta;
						if(maxAmount > 0 && amount > maxAmount)
							amount = maxAmount;
						
						// The sound plays on any change here, so a negative GOTO delta also plays
						// it, unlike addAmount.
						if(amount != old)
							onStackChanged();
					}
					else if(mode == PENDING)
						pending += delta;
					else if(mode == SWEEP_AWAY)
						amount -= delta;
					else if(mode == PAYOUT)
						amount = pending = 0;
					animating = false;
					stopped = true;
				}
			}
			return stopped;
		}
		/**
		 * delta is capped at amount, so the pile ends at 0 or above; e.g. amount 300 with a
		 * request of 500 sweeps 300.
		 */
		public void sweepAway(int delta)
		{
			this.delta = Math.min(amount, delta);
			duration = 750;
			elapsed = 0;
			mode = SWEEP_AWAY;
			animating = true;
		}
		public boolean isFull()
		{
			return maxAmount > 0 && amount == maxAmount;
		}
		public void sweep()
		{
			sweepAway(amount);
		}
		private static final long PAYOUT_DURATION = 1200;
		private static final long PAYOUT_PRE_PAUSE = 500;
		/**
		 * An empty pile starts no animation and returns false; an animated payout clears both
		 * counters when it finishes.
		 */
		public boolean startPayout()
		{
			boolean any = false;
			if(amount + pending > 0) {
				elapsed = 0;
				duration = PAYOUT_DURATION;
				mode = PAYOUT;
				animating = true;
				any = true;
			}
			else {
				amount = pending = 0;
			}
			return any;
		}
	}
	
	private CardView renderer;
	private float width;
	private float baseY;
	private float offsetY;
	private ChipStack stacks[];
	private SoundPlayer sound;
	private SettingsStore settings;
	
	private void onStackChanged()
	{
		if(settings.isSoundEnabled())
			sound.play(1);
	}
	
	public BetStacks(CardView renderer, SoundPlayer sound, SettingsStore settings)
	{
		this.sound = sound;
		this.renderer = renderer;
		this.settings = settings;
		
		// The count is fixed at two, so every index argument below must be 0 or 1.
		stacks = new ChipStack[2];
		for(int i = 0; i < stacks.length; ++i)
			stacks[i] = new ChipStack();
	}
	public int getAmount(int index)
	{
		return stacks[index].amount;
	}
	public void reset()
	{
		for(int i = 0; i < stacks.length; ++i)
			stacks[i].reset();
	}
	public void setLayout(float width, float baseY, float offsetY)
	{
		this.width = width;
		this.baseY = baseY;
		this.offsetY = offsetY;
	}
	public void setStackPosition(int index, float x, float y)
	{
		stacks[index].position.x = x;
		stacks[index].position.y = y;
	}
	public void addChips(int which, int amount)
	{
		stacks[which].addAmount(which, amount);
	}
	public void moveChips(int which, int amount, float x, float y)
	{
		stacks[which].moveTo(which, amount, x, y);
	}
	public void animateChips(int what, int whichWay, int amount)
	{
		stacks[what].slideChips(what, whichWay, amount);
	}
	public void load(DataInputStream in)
		throws IOException
	{
		in.readInt();
		for(int i = 0; i < stacks.length; ++i)
			stacks[i].load(in);
	}
	public void save(DataOutputStream out)
		throws IOException
	{
		out.writeInt(1);
		for(int i = 0; i < stacks.length; ++i)
			stacks[i].save(out);
	}
	public void draw(GL10 gl)
	{
		for(int i = 0; i < stacks.length; ++i)
			stacks[i].draw(gl);
	}
	
	/**
	 * The loop does not stop early, so every pile's timer advances on every tick.
	 */
	public boolean update(long dt)
	{
		boolean stopped = false;
		for(int i = 0; i < stacks.length; ++i)
			if(stacks[i].update(dt))
				stopped = true;
		return stopped;
	}
	public void sweepChips(int i)
	{
		stacks[i].sweep();
	}
	/**
	 * Writes the amount directly, with no cap check, sound or animation.
	 */
	public void setAmount(int which, int amt)
	{
		stacks[which].amount = amt;
	}
	public boolean isAnimating()
	{
		boolean any = false;
		for(int i = 0; i < stacks.length && !any; ++i)
			if(stacks[i].animating)
				any = true;
		return any;
	}
	public void resetStack(int i)
	{
		stacks[i].reset();
	}
	public void setMaxAmount(int which, int max)
	{
		stacks[which].maxAmount = max;
	}
	/**
	 * Starts a payout on each pile and reports whether any of them had chips.
	 */
	public boolean startSettle()
	{
		boolean any = false;
		for(int i = 0; i < stacks.length; ++i)
			if(stacks[i].startPayout())
				any = true;
		return any;
	}
	public void startPendingChips(int i, int amount)
	{
		stacks[i].beginPending(amount);
	}
}
