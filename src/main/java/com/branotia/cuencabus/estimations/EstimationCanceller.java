/*
 * Stops the task held by a SoapEstimationService, interrupting it if running.
 */
package com.branotia.cuencabus.estimations;

public final class EstimationCanceller {

    public static void cancel(EstimationService service) {
        ((SoapEstimationService) service).task.cancel(true);
    }
}
