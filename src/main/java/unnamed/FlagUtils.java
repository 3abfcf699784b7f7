package unnamed;

public class FlagUtils
{
	public static int value = 0;

	/**
	 * Checks if bitCombination contains flagToCheck
	 * 
	 * @param bitCombination
	 *            total bits
	 * @param flagToCheck
	 *            required bit
	 * @return true if bitCombination contains flagToCheck
	 */
	public static boolean hasFlag(int bitCombination, int flagToCheck)
	{
		return (bitCombination & flagToCheck) != 0;
	}
}
