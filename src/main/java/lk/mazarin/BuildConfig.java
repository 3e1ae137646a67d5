package lk.mazarin;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
