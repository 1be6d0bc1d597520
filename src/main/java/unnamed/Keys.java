/*
 * Holds key codes as public static int fields that are not final, so any code may reassign them at
 * runtime.
 */
package unnamed;

/**
 * Key code constants
 */
public final class Keys
{
	public static int keyUp = -1;
	public static int keyDown = -2;
	public static int codeOne = 1;
        public static int codeSix = 6;
	public static int keyLeft = -3;
	public static int keyRight = -4;
	public static int keyFire = -5;
	public static int keyGameA = -6;
	public static int keyGameB = -7;
	public static int keyGameC = -8;
	/**
	 * These store the character codes of the digits '4' and '6'.
	 */
	public static int charFour = '4';
	public static int charSix = '6';
}
