/*
 * Completes a SOAP estimation request on the main thread. A null envelope, which the base task
 * returns on any failure, becomes onError. Otherwise the service parses the reply into JSON, and
 * onSuccess receives it with the original action.
 */
package com.branotia.cuencabus.estimations;

import org.json.JSONObject;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;

class NodeEstimationTask extends SoapRequestTask {

    final SoapEstimationService service;
    final EstimationCallback callback;
    final String action;

    NodeEstimationTask(SoapEstimationService service, String methodName, SoapObject request,
                       EstimationCallback callback, String action) {
        super(methodName, request);
        this.service = service;
        this.callback = callback;
        this.action = action;
    }

    @Override
    protected void onPostExecute(final SoapSerializationEnvelope result) {
        if (result == null) {
            callback.onError(action);
        } else {
            try {
                JSONObject response = service.parseResponse((SoapObject) result.getResponse());
                callback.onSuccess(action, response);
            } catch (SoapFault soapFault) {
                soapFault.printStackTrace();
                callback.onError(action);
            }
        }
    }
}
