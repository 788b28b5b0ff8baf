/*
 * Carries a vertical gap and edge flags together as one value.
 */
package app.core;

public class GapInfo {
    int verticalGap;
    int edgeFlags;
    public GapInfo(int verticalGap, int edgeFlags){
        this.verticalGap = verticalGap;
        this.edgeFlags = edgeFlags;
    }
}
