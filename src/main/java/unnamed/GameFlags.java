package unnamed;

public final class GameFlags {
	
	public static boolean[] unlockedLevels = {false, false, false, false};
	public static boolean[] levelEnabled = {true, false, false, false};
	public static final int[] thresholds = {0, 1500, 4000, 8000};
	public static int[] values = {999, 0, 0, 0};
	public static int[] costs = {0, 50, 50, 500};
	public static int index = 0;
	public static boolean[] flags = {true, false, false, false};
	public static boolean soundOn = false;
	public static boolean musicOn;
	public static boolean vibrateOn;
	public static boolean hintsOn;
}
