package unnamed;

/**
 * Callback interface for objects that react to game events.
 */
public interface EventListener {
    /**
     * The meaning of param and from depends on eventId.
     */
    void onEvent(int eventId, int param, Object from);
}
