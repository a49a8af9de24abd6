/*
 * Lists the states an application run can be in, each carrying resource keys for a label and a
 * blurb plus two flags saying whether it ends the run successfully or unsuccessfully. Every
 * constant sets at most one flag: six are successful end states, thirteen are unsuccessful, and
 * the rest are intermediate. Several constants share resource keys, so displayed text alone does
 * not identify the state.
 */
package com.melbevan.service.application.model;

public enum ApplicationState {
  /**
   * Each constant's last two arguments are the successful and unsuccessful end-state flags;
   * PURCHASED through REQUESTED_ABORT pass false, false, so isEndState returns false for them.
   */
  PURCHASED("vehicle.software.app.state.purchased", "vehicle.software.app.state.purchased.blurb", false, false),
  ACCESS_CODE_SUPPLIED("vehicle.software.app.state.access_code_supplied",
                       "vehicle.software.app.state.access_code_supplied.blurb",
                       false, false),
  REQUESTED("vehicle.software.app.state.requested", "vehicle.software.app.state.requested.blurb", false, false),
  REQUESTED_DOWNLOAD("vehicle.software.app.state.requested.download", "vehicle.software.app.state.requested.download.blurb", false, false),
  REQUESTED_START("vehicle.software.app.state.requested.start", "vehicle.software.app.state.requested.start.blurb", false, false),
  REQUESTED_ABORT("vehicle.software.app.state.requested.abort", "vehicle.software.app.state.requested.abort.blurb", false, false),
  /**
   * FINISHED and FINISHED_VM_SUBMIT_FAILURE share one key pair and are both successful end states.
   */
  FINISHED("vehicle.software.app.state.finished", "vehicle.software.app.state.finished.blurb", true, false),
  FINISHED_VM_SUBMIT_FAILURE("vehicle.software.app.state.finished", "vehicle.software.app.state.finished.blurb", true, false),
  OVERRIDDEN("vehicle.software.app.state.overridden", "vehicle.software.app.state.overridden.blurb",
             false, false),
  /**
   * ERROR, APP_ERROR, DATA_ERROR and DATA_FATAL_ERROR share one key pair and are all unsuccessful
   * end states.
   */
  ERROR("vehicle.software.app.state.error", "vehicle.software.app.state.error.blurb", false, true),
  APP_ERROR("vehicle.software.app.state.error", "vehicle.software.app.state.error.blurb", false, true),
  DATA_ERROR("vehicle.software.app.state.error", "vehicle.software.app.state.error.blurb", false, true),
  DATA_FATAL_ERROR("vehicle.software.app.state.error", "vehicle.software.app.state.error.blurb", false, true),
  COMMS_ERROR("vehicle.software.app.state.commserror", "vehicle.software.app.state.commserror.blurb", false, true),
  STOPPED("vehicle.software.app.state.stopped", "vehicle.software.app.state.stopped.blurb",
          false, true),
  ABORTED("vehicle.software.app.state.aborted", "vehicle.software.app.state.aborted.blurb",
          false, true),
  /**
   * INDICTED, NO_FAULT_FOUND and VEHICLE_UPDATE, together with APPLICATION_SKIPPED below, complete
   * the six successful end states.
   */
  INDICTED("vehicle.software.app.state.indicted", "vehicle.software.app.state.indicted.blurb", true, false),
  NO_FAULT_FOUND("vehicle.software.app.state.nofaultfound", "vehicle.software.app.state.nofaultfound.blurb", true, false),
  VEHICLE_UPDATE("vehicle.software.app.state.update", "vehicle.software.app.state.update.blurb", true, false),
  /**
   * In this download group, only the FAILURE constants end the run, unsuccessfully; the REQUESTED,
   * SUCCESS and FRAMEWORK_STARTED constants are intermediate.
   */
  DOWNLOAD_FDRS_REQUESTED("vehicle.software.app.state.downloadfdrsrequested", "vehicle.software.app.state.downloadfdrsrequested.blurb", false, false),
  DOWNLOAD_JNLP_REQUESTED("vehicle.software.app.state.downloadjnlprequested", "vehicle.software.app.state.downloadjnlprequested.blurb", false, false),
  DOWNLOAD_JNLP_FAILURE("vehicle.software.app.state.downloadjnlpfailure", "vehicle.software.app.state.downloadjnlpfailure.blurb", false, true),
  DOWNLOAD_JNLP_SUCCESS("vehicle.software.app.state.downloadjnlpsuccess", "vehicle.software.app.state.downloadjnlpsuccess.blurb", false, false),
  FRAMEWORK_STARTED("vehicle.software.app.state.fameworkstarted", "vehicle.software.app.state.fameworkstarted.blurb", false, false),
  REQUESTED_APPLICATION("vehicle.software.app.state.requestedapplication", "vehicle.software.app.state.requestedapplication.blurb", false, false),
  DOWNLOAD_APPLICATION_FAILURE("vehicle.software.app.state.downloadapplicationfailure", "vehicle.software.app.state.downloadapplicationfailure.blurb",
          false, true),
  START_APPLICATION_FAILURE("vehicle.software.app.state.startapplicationfailure", "vehicle.software.app.state.startapplicationfailure.blurb",
          false, true),
  DOWNLOAD_RESOURCE_FAILURE("vehicle.software.app.state.downloadresourcefailure", "vehicle.software.app.state.downloadresourcefailure.blurb",
          false, true),
  DOWNLOAD_APPLICATION_SUCCESS("vehicle.software.app.state.downloadapplicationsuccess", "vehicle.software.app.state.downloadapplicationsuccess.blurb",
          false, false),
  APPLICATION_SKIPPED("vehicle.software.app.state.skipped", "vehicle.software.app.state.skipped.blurb",
          true, false),
  VEHICLE_FAULT("vehicle.software.app.state.vehiclefault", "vehicle.software.app.state.vehiclefault.blurb",
          false, true),
  VEHICLE_DISCONNECTED("vehicle.software.app.state.vehicle.disconnected", "vehicle.software.app.state.vehicle.disconnected.blurb",
          false, true);

  private final String stateResourceProperty;
  private final String descriptionResourceProperty;
  /**
   * Every constant sets at most one of these two flags, so a state is never both a successful and
   * an unsuccessful end state.
   */
  private final boolean successfulEndState;
  private final boolean unsuccessfulEndState;

  ApplicationState(String stateResourceProperty, String descriptionResourceProperty, boolean successfulEndState, boolean unsuccessfulEndState) {
    this.stateResourceProperty = stateResourceProperty;
    this.descriptionResourceProperty = descriptionResourceProperty;
    this.successfulEndState = successfulEndState;
    this.unsuccessfulEndState = unsuccessfulEndState;
  }

  public String getStateResourceProperty() {
    return stateResourceProperty;
  }

  public String getDescriptionResourceProperty() {
    return descriptionResourceProperty;
  }

  public boolean isSuccessfulEndState(){return successfulEndState;}

  public boolean isUnsuccessfulEndState(){return unsuccessfulEndState; }

  /**
   * True when either flag is set; for example, STOPPED gives false || true = true, and
   * DOWNLOAD_JNLP_SUCCESS gives false || false = false.
   */
  public boolean isEndState(){return successfulEndState || unsuccessfulEndState; }
}
