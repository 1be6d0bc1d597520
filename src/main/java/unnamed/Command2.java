package unnamed;

/**
 * A command made of a text label and an optional packed int value.
 * The label can be localized.
 */
public final class Command2
{
  private int packedValue;
  private String text;

  /**
   * Constructor for a Command2 without a packed value;
   * the packed value just gets set to -1.
   */
  public Command2 (String text)
  {
    // -1 marks no packed value; getLowByte then returns 255 and getHighByte returns -1.
    this.packedValue = -1;
    this.text = text;
  }

  /**
   * Alternative constructor to the one above; it allows to add a
   * packed value to the Command.
   */
  public Command2 (int packedValue, String text)
  {
    this.packedValue = packedValue;
    this.text = text;
  }

  /**
   * @return The packed value of this Command.
   */
  public final int getPacked()
  {
    return packedValue;
  }

  /**
   * @return The low byte of the packed value.
   */
  public final int getLowByte()
  {
    return packedValue & 0xFF;
  }

  /**
   * @return The packed value shifted right by one byte.
   */
  public final int getHighByte()
  {
    // Arithmetic shift keeps the sign: 0x1234 gives 0x12, and any negative value stays negative.
    return packedValue >> 8;
  }

  /**
   * @return The localized text of this command.
   */
  public final String getLocalizedText()
  {
    // try to localize
    String localizedText = Localizer.getString(text);
    // unknown string, just return the default text
    if (localizedText.length() == 0)
    {
      return text;
    }
    // localized, return the internationalized label
    return localizedText;
  }

  /**
   * @return The default (not-localized) text of this command.
   */
  public final String getText()
  {
    return text;
  }

  /**
   * Compares a string with the default text of this command.
   * @param otherText The text to match with text.
   */
  public final boolean matchesText (String otherText)
  {
    // otherText must not be null; a null text simply never matches.
    return otherText.equals(text);
  }
}
