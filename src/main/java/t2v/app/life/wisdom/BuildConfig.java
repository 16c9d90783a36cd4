package t2v.app.life.wisdom;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
