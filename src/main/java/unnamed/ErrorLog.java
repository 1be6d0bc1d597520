/*
 * Prints a context object and then the error's stack trace, for reporting caught exceptions.
 */
package unnamed;

public final class ErrorLog {

  public static final void logError(Object context, Throwable error) {
    System.out.println(context);
    error.printStackTrace();
  }
}
