package unnamed;

/**
 * Asked during text wrapping whether wrapping should go on
 */
public interface ContinueCheck
{
	/**
	 * Returning false stops wrapping; the line just added stays in the list.
	 */
	public boolean shouldContinue();
}
