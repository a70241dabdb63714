package com.weldavel.reddogfree;

/**
 * Amounts are kept in cents: 500000 shows as "$5000" and 150 as "$1.50".
 */
public final class ScoreFormat {
	public static String format(int cents) {
		int rest = cents % 100;
		return "$" + cents / 100 + (rest == 0 ? "" : String.format(".%02d", rest));
	}
}
