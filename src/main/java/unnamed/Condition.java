/*
 * Declares a single readiness check that callers can poll.
 */
package unnamed;

public interface Condition {

  boolean isReady();
}
