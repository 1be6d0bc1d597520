package unnamed;

import java.util.Timer;

/**
 * Background queue of the MIDlet's timed tasks; stop ends its thread.
 */
public final class TaskQueue extends Timer {

  public final void stop() {
    // A task already running finishes. Queued tasks are dropped, and nothing can be scheduled
    // afterwards.
    cancel();
  }
}
