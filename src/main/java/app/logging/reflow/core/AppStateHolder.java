/*
 * Holds one process-wide State value, starting at UNKNOWN, read and written through
 * class-synchronized static accessors.
 */
package app.logging.reflow.core;

public class AppStateHolder {

    public static State state = State.UNKNOWN;

    public static synchronized State getState() {
        return state;
    }

    public static synchronized void setState(State state) {
        AppStateHolder.state = state;
    }

    public enum State {
        UNKNOWN,
        FOREGROUND,
        BACKGROUND
    }

}
