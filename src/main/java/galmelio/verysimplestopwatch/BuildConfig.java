package galmelio.verysimplestopwatch;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
