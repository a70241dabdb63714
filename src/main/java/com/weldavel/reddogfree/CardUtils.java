/*
 * Static helpers for card ranks and suits, with cards numbered in four blocks of thirteen.
 */
package com.weldavel.reddogfree;

public final class CardUtils
{
	/**
	 * A negative rank becomes 1, 0 stays 0, and values above 13 wrap; e.g. 27 gives 1.
	 */
	public static final int normalizeRank(int rank)
	{
		if(rank < 0) {
			rank = 1;
		}
		else {
			while(rank > 13) {
				rank -= 13;
			}
		}
		return rank;
	}
	
	public static final int suitOf(int card)
	{
		return card <= 13 ? 0 :
			card <= 26 ? 1 :
			card <= 39 ? 2 :
			3;
	}
	public static final boolean isBlackSuit(int s)
	{
		return s == 0 || s == 3;
	}
	public static final boolean isFaceCard(int rank)
	{
		return rank >= 11 && rank <= 13;
	}
}
