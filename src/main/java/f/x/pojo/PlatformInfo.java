package f.x.pojo;

/**
 * The platform (channel) the game is published on.
 */
public class PlatformInfo {

    private final String name;

    public PlatformInfo(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
