package car.wuba.saas.developer.tools;

/**
 * Switch of the analytics debug window, set from DeveloperOptions; kept for the life of the process.
 */
public class AnalyticsDebugTools {
    private static final AnalyticsDebugTools INSTANCE = new AnalyticsDebugTools();
    private volatile boolean open;

    public static AnalyticsDebugTools getInstance() {
        return INSTANCE;
    }

    public boolean isOpen() {
        return open;
    }

    public void setDebugState(boolean open) {
        this.open = open;
    }
}
