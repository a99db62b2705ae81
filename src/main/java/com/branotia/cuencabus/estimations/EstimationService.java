/*
 * Hides how estimations are fetched. fetchEstimations reports back through the callback with the
 * given action, and cancel stops the pending fetch.
 */
package com.branotia.cuencabus.estimations;

import com.branotia.cuencabus.snapshots.LineSnapshot;
import com.branotia.cuencabus.snapshots.StopSnapshot;

import java.util.List;

public interface EstimationService {

    void fetchEstimations(List<LineSnapshot> lines, StopSnapshot stop, String action,
                          EstimationCallback callback);
    void cancel();
}
