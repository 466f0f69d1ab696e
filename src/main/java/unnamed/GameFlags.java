/*
 * Holds global mutable game progress as public static fields: ownership flags, weapon prices, ammo
 * counts and gold, with weapon slot 0 owned and stocked from the start.
 */
package unnamed;

public final class GameFlags {
	
	public static boolean[] itemsOwned = {false, false, false, false};
	public static boolean[] weaponsOwned = {true, false, false, false};
	public static final int[] weaponPrices = {0, 1500, 4000, 8000};
	public static int[] ammo = {999, 0, 0, 0};
	public static int[] ammoPacks = {0, 50, 50, 500};
	public static int gold = 0;
	public static boolean[] stagesUnlocked = {true, false, false, false};
	public static boolean tutorialDone = false;
	public static boolean autoAttackUnlocked;
	public static boolean powerUnlocked;
	public static boolean weaponUnlocked;
}
