/*
 * Serializable pair of current and total byte counts, printed by toString as
 * "Progress{currentBytes=…, totalBytes=…}".
 */
package prdownloader;

import app.text.StringUtils;

import java.io.Serializable;

public class Progress implements Serializable {
    public Progress(long currentBytes, long totalBytes) {
        this.currentBytes = currentBytes;
        this.totalBytes = totalBytes;
    }
    public long currentBytes;
    public long totalBytes;
    @Override
    public String toString() {
        return StringUtils.newBuilder("Progress{currentBytes=").append(currentBytes).append(", totalBytes=").append(totalBytes).append('}').toString();
    }
}
