package f.x.api;

/**
 * The game's platform hook: the game activity initialises its platform (the SDK) here before the
 * engine library is checked.
 */
public interface UpdateImpl {

    void initPlatform();
}
