package car.wuba.saas.developer.tools;

/**
 * Switch of the hybrid debug window, set from DeveloperOptions; kept for the life of the process.
 */
public class HybridDebugTools {
    private static final HybridDebugTools INSTANCE = new HybridDebugTools();
    private volatile boolean open;

    public static HybridDebugTools getInstance() {
        return INSTANCE;
    }

    public boolean isOpen() {
        return open;
    }

    public void setDebugState(boolean open) {
        this.open = open;
    }
}
