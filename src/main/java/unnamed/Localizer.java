package unnamed;

/**
 * Texts of the "$key" labels, read once from the strings file in the resource folder.
 */
public final class Localizer {

  public static String resourcePath = "/project/";

  private static TextTable strings;

  /**
   * Returns "" for a key the strings file lacks.
   */
  public static String getString(String key) {
    // The file is read on the first call only. resourcePath must be set before that call, and
    // later changes are ignored.
    if (strings == null) {
      strings = StringUtil.parseProperties(StringUtil.getLinesFromUrl(resourcePath + "strings.txt"));
    }
    Object text = strings.get(key);
    return text == null ? "" : text.toString();
  }
}
