package prdownloader;

/**
 * Enum Request's Priority
 * {@link Priority#LOW}
 * {@link Priority#MEDIUM}
 * {@link Priority#HIGH}
 * {@link Priority#IMMEDIATE}
 */

public enum Priority {
    /**
     * represent priority as low
     */
    LOW,

    /**
     * represent priority as medium
     */
    MEDIUM,

    /**
     * represent priority as high
     */
    HIGH,

    /**
     * represent priority as immediate
     */
    IMMEDIATE
}
