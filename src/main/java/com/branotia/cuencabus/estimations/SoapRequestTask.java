/*
 * Runs one SOAP call off the main thread. It copies the given request's properties into a new
 * SoapObject in the tempuri.org namespace, named after the method, then posts it in a .NET-style
 * envelope and returns that envelope with the reply. Any exception while building or sending
 * returns null instead.
 */
package com.branotia.cuencabus.estimations;

import android.os.AsyncTask;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class SoapRequestTask extends AsyncTask<SoapSerializationEnvelope, Void, SoapSerializationEnvelope> {

    private String methodName;
    private SoapObject request;

    public SoapRequestTask(String methodName, SoapObject request) {
        this.methodName = methodName;
        this.request = request;
    }

    @Override
    protected SoapSerializationEnvelope doInBackground(SoapSerializationEnvelope... params) {
        try {
            SoapObject obj = new SoapObject("http://tempuri.org/", methodName);

            for (int i = 0; i < request.getPropertyCount(); i++) {
                obj.addProperty(request.getPropertyInfo(i).name, request.getProperty(i));
            }

            // 110 is the ksoap2 value for SOAP version 1.1.
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(obj);
            // The cuencabus.tiempos.url system property overrides the endpoint; otherwise the
            // built-in address is used.
            final HttpTransportSE httpTransport = new HttpTransportSE(System.getProperty("cuencabus.tiempos.url", "http://203.0.113.10:82/public/PUBLICClient.svc"));
            // The SOAPAction header is the interface path followed by the method name, so it must
            // match the method being called.
            String action = "http://tempuri.org/IPUBLICClient/" + methodName;
            httpTransport.call(action, envelope);
            return envelope;
        } catch (Exception e) {
            return null;
        }
    }
}
