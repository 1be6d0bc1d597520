/*
 * Opens a classpath resource through this class's Class object, but only for names that start with
 * "/" after trimming; any other name yields null.
 */
package unnamed;

import java.io.InputStream;

public class ResourceReader {
  public static InputStream openResource(String name) {
    Class c = null;
    try {
      c = Class.forName("unnamed.ResourceReader");

    } catch (java.lang.ClassNotFoundException ce) {

      ce.printStackTrace();

    }
    InputStream returnValue = null;
    name = name.trim();

    if (name.startsWith("/")) {
      returnValue = c.getResourceAsStream(name);
    }

    return returnValue;
  }
}
