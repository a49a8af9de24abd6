package com.melbevan.etis.runtime.services.feedback.writer.common.remote.call.messages;

/**
 * SYNC remote call feedback representation.
 */
public abstract class SYNCRemoteCallFeedback extends OTXRemoteCallFeedback {

   /** The Constant serialVersionUID. */
   private static final long serialVersionUID = 5538917251543626842L;

   /** The hardware part number. */
   private String hardwarePartNumber;

   /** The strategy part number. */
   private String strategyPartNumber;

   /** The image part number. */
   private String imagePartNumber;

   /** The calibration part number. */
   private String calibrationPartNumber;

   /**
    * Gets the hardware part number.
    *
    * @return the hardwarePartNumber
    */
   public String getHardwarePartNumber() {
      // The four part-number fields are plain holders with no checks. Subclasses decide which ones
      // go into the XML and which are skipped when blank.
      return hardwarePartNumber;
   }

   /**
    * Sets the hardware part number.
    *
    * @param hardwarePartNumber the hardwarePartNumber to set
    */
   public void setHardwarePartNumber(final String hardwarePartNumber) {
      // Null and blank values are stored as given. The subclass serializer deals with them.
      this.hardwarePartNumber = hardwarePartNumber;
   }

   /**
    * Gets the strategy part number.
    *
    * @return the strategyPartNumber
    */
   public String getStrategyPartNumber() {
      return strategyPartNumber;
   }

   /**
    * Sets the strategy part number.
    *
    * @param strategyPartNumber the strategyPartNumber to set
    */
   public void setStrategyPartNumber(final String strategyPartNumber) {
      this.strategyPartNumber = strategyPartNumber;
   }

   /**
    * Gets the image part number.
    *
    * @return the imagePartNumber
    */
   public String getImagePartNumber() {
      return imagePartNumber;
   }

   /**
    * Sets the image part number.
    *
    * @param imagePartNumber the imagePartNumber to set
    */
   public void setImagePartNumber(final String imagePartNumber) {
      // Restore Call output drops this part number when it is blank.
      this.imagePartNumber = imagePartNumber;
   }

   /**
    * Gets the calibration part number.
    *
    * @return the calibrationPartNumber
    */
   public String getCalibrationPartNumber() {
      return calibrationPartNumber;
   }

   /**
    * Sets the calibration part number.
    *
    * @param calibrationPartNumber the calibrationPartNumber to set
    */
   public void setCalibrationPartNumber(final String calibrationPartNumber) {
      // Restore Call output drops this part number when it is blank.
      this.calibrationPartNumber = calibrationPartNumber;
   }

}
