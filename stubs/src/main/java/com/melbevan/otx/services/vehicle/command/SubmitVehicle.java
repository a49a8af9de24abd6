/*
 * Stand-in for the host platform: the command that submits the vehicle model.
 */
package com.melbevan.otx.services.vehicle.command;

import com.melbevan.etis.vehicle.beans.Vehicle;
import com.melbevan.otx.command.AbstractCommand;
import com.melbevan.otx.services.application.model.Application;
import com.melbevan.otx.services.vehicle.VehicleService;
import com.melbevan.otx.services.vehicle.exception.VehicleSubmitException;

public class SubmitVehicle extends AbstractCommand<VehicleService, Void, VehicleSubmitException> {

    /** How the vehicle model is submitted. */
    public static class SubmitVehicleContext {

        private final boolean complete;
        private boolean skipSubmit;

        /**
         * @param complete whether the model is complete (all coordinated applications are done).
         */
        public SubmitVehicleContext(boolean complete) {
            this.complete = complete;
        }

        public boolean isComplete() {
            return complete;
        }

        public boolean isSkipSubmit() {
            return skipSubmit;
        }

        public void setSkipSubmit(boolean skipSubmit) {
            this.skipSubmit = skipSubmit;
        }
    }

    private final Vehicle vehicle;
    private final Application application;
    private final SubmitVehicleContext context;

    public SubmitVehicle(Vehicle vehicle, Application application, SubmitVehicleContext context) {
        this.vehicle = vehicle;
        this.application = application;
        this.context = context;
    }

    @Override
    public Void execute(VehicleService receiver) throws VehicleSubmitException {
        receiver.submit(vehicle, application, context != null && context.isSkipSubmit());
        return null;
    }
}
