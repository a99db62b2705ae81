/*
 * Supplies the city-specific module step of the base startup by registering a SOAP-backed service
 * with EstimationManager.
 */
package com.branotia.cuencabus;

import com.branotia.cuencabus.estimations.EstimationManager;
import com.branotia.cuencabus.estimations.SoapEstimationService;

public class AplicacionCuenca extends Aplicacion {

    @Override
    protected void initModules() {
        EstimationManager.init(this, new SoapEstimationService());
    }

}
