package unnamed;

/**
 * An event handed to {@link BaseScreen#onEvent}.
 */
public final class Event {
}
