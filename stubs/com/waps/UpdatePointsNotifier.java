/* Stand-in for the waps points-wall SDK's callback, which no registry serves. */
package com.waps;

public interface UpdatePointsNotifier {
    void getUpdatePoints(String currencyName, int pointTotal);

    void getUpdatePointsFailed(String error);
}
