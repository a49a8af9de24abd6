/*
 * Writes one Java source file for each ISO 14229 negative response listed in a table, each a
 * subclass of ISO14229Exception with a fixed code, mnemonic and description. The table holds
 * ExceptionDetail records that pair a target class with a hex code string, a mnemonic and a
 * description text. main walks the table in order and hands each record to createJavaException.
 * That method names the file after the class's simple name, replaces any file of that name in the
 * working directory, and fills the eight placeholders of a fixed source template with
 * String.format. The table names its classes by class literal, so those classes must already
 * compile for the generator itself to compile.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.iso14229.exception;

import com.melbevan.etis.runtime.services.vehicle.comms.core.exception.DiagnosticProtocolException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;

/**
 * This provides a generator that can be run in main to generate java exceptions for each of the
 * DiagnosticProtocolException defined for iso 14229.
 *
 *
 */
public class ExceptionGenerator
{

   /**
    * The Class ExceptionDetail.
    */
   public class ExceptionDetail
   {

      /** The clazz. */
      private Class<? extends DiagnosticProtocolException> clazz;

      /** The mnemonic. */
      private String mnemonic;

      /** The comment. */
      private String comment;

      /** The code. */
      private String code;

      /**
       * Instantiates a new exception detail.
       *
       * @param clazz the clazz
       * @param code the code
       * @param mnemonic the mnemonic
       * @param comment the comment
       */
      public ExceptionDetail(Class clazz, String code, String mnemonic, String comment)
      {
         // The raw Class argument is assigned to the bounded field without a check, and getClazz
         // hands it back raw.
         this.clazz = clazz;
         this.mnemonic = mnemonic;
         this.comment = comment;
         // The code is kept as hex digits with no 0x prefix, for example "8F", because the
         // template writes 0x in front of it when it fills the super call.
         this.code = code;
      }

      /**
       * Gets the clazz.
       *
       * @return the clazz
       */
      public Class getClazz()
      {
         return clazz;
      }

      /**
       * Gets the mnemonic.
       *
       * @return the mnemonic
       */
      public String getMnemonic()
      {
         return mnemonic;
      }

      /**
       * Gets the comment.
       *
       * @return the comment
       */
      public String getComment()
      {
         return comment;
      }

      /**
       * Gets the code.
       *
       * @return the code
       */
      public String getCode()
      {
         return code;
      }

      /**
       * Gets the clazz name.
       *
       * @return the clazz name
       */
      public String getClazzName()
      {
         // getName returns the fully qualified name, so the package part still has to be cut off
         // before the name can be used as a class or file name.
         String name = getClazz().getName();
         // Drops the package from the class name. For example,
         // "com.melbevan.etis...exception.GeneralRejectException" becomes "GeneralRejectException".
         // For a class in the default package, lastIndexOf returns -1 and the whole name is kept.
         return name.substring(name.lastIndexOf('.') + 1);
      }

      /**
       * Gets the package name.
       *
       * @return the package name
       */
      public String getPackageName()
      {
         // Everything before the last dot is taken as the package; for GeneralRejectException this
         // is com.melbevan.etis.runtime.services.vehicle.comms.iso14229.exception.
         String name = getClazz().getName();
         // Unlike getClazzName, this does not handle a name with no dot: lastIndexOf returns -1
         // and substring(0, -1) throws StringIndexOutOfBoundsException.
         return name.substring(0, name.lastIndexOf('.'));
      }
   }

   /** The exception. */
   private final ExceptionDetail[] exception =
   {
      new ExceptionDetail(

       BrakeSwitchNotClosedException.class,"8F",
       "BSNC",
       "For safety reasons, this is required before beginning certain tests, and must be maintained for the entire duration of the test."

      ),


      new ExceptionDetail(

       BusyRepeatRequestException.class,"21",
       "BRR",
       "This response code indicates that the server is temporarily too busy to perform the requested operation. In this circumstance, the client shall perform repetition of the identical request message or another request message. The repetition of the request shall be delayed by a time specified in the respective implementation documents."

      ),


      new ExceptionDetail(

       ConditionsNotCorrectException.class,"22",
       "CNC",
       "This response code indicates that the requested action will not be taken because the server prerequisite conditions are not met."

      ),


      new ExceptionDetail(

       EngineIsNotRunningException.class,"84",
       "EINR",
       "This is required for those actuator tests which cannot be actuated unless the Engine is running. This is different from the RPM too low negative response and shall be allowed."

      ),


      new ExceptionDetail(

       EngineIsRunningException.class,"83",
       "EIR",
       "This is required for those actuator tests which cannot be actuated while the engine is running. This is different from the RPM too high negative response and needs to be allowed."

      ),


      new ExceptionDetail(

       EngineRunTimeTooLowException.class,"85",
       "ERTTL",
       "This response code indicates that the requested action will not be taken because the server prerequisite condition for engine run time is not met (current engine run time is below a preprogrammed limit)."

      ),


      new ExceptionDetail(

       ExceedNumberOfAttemptsException.class,"36",
       "ENOA",
       "This response code indicates that the requested action will not be taken because the client has unsuccessfully attempted to gain security access more times than the server's security strategy will allow."

      ),


      new ExceptionDetail(

       FailurePreventsExecutionOfRequestedActionException.class,"26",
       "FPEORA",
       " in general supported by each diagnostic service (except the services mentioned above) unless otherwise stated in the data-link-specific implementation document; therefore it is not listed in the list of applicable response codes of the diagnostic services."

      ),


      new ExceptionDetail(

       GeneralProgrammingFailureException.class,"72",
       "GPF",
       "This response code indicates that the server detected an error when erasing or programming a memory location in the permanent memory device (e.g.Flash Memory)."

      ),


      new ExceptionDetail(

       GeneralRejectException.class,"10",
       "GR",
       "This response code indicates that the requested action has been rejected by the server."

      ),


      new ExceptionDetail(

       IncorrectMessageLengthOrInvalidFormatException.class,"13",
       "IMLOIF",
       "This response code indicates that the requested action will not be taken because the length of the received request message does not match the prescribed length for the specified service or because the format of the parameters does not match the prescribed format for the specified service."

      ),


      new ExceptionDetail(

       InvalidKeyException.class,"35",
       "IK",
       "This response code indicates that the server has not given security access because the key sent by the client did not match with the key in the server's memory. This counts as an attempt to gain security. The server shall remain locked and increment its internal securityAccessFailed counter."

      ),


      new ExceptionDetail(

       NoResponseFromSubnetComponentException.class,"25",
       "NRFSC",
       "This response code indicates that the server has received the request but the requested action could not be performed by the server, as a subnet component which is necessary to supply the requested information did not respond within the specified time."

      ),


      new ExceptionDetail(

       RequestCorrectlyReceivedResponsePendingException.class,"78",
       "RCRRP",
       "This response code indicates that the request message was received correctly, and that all parameters in the request message were valid, but the action to be performed is not yet completed and the server is not yet ready to receive another request. As soon as the requested service has been completed, the server shall send a positive response message or negative response message with a response code different from this."

      ),


      new ExceptionDetail(

       RequestOutOfRangeException.class,"31",
       "ROOR",
       "This return code shall be sent if the transferRequestParameterRecord contains additional control parameters (e.g. additional address information) and this control information is invalid."

      ),


      new ExceptionDetail(

       RequestSequenceErrorException.class,"24",
       "RSE",
       "This response code indicates that the requested action will not be taken because the server expects a different sequence of request messages or message to that sent by the client. This may occur when sequence-sensitive requests are issued in the wrong order."

      ),


      new ExceptionDetail(

       RequiredTimeDelayNotExpiredException.class,"37",
       "RTDNE",
       "This response code indicates that the requested action will not be taken because the client's latest attempt to gain security access was initiated before the server's required timeout period had elapsed."

      ),


      new ExceptionDetail(

       ResponseTooLongException.class,"14",
       "RTL",
       "This response code shall be reported by the server if the response to be generated exceeds the maximum number of bytes available by the underlying network layer."

      ),


      new ExceptionDetail(

       RpmTooHighException.class,"81",
       "RPMTH",
       "This response code indicates that the requested action will not be taken because the server prerequisite condition for RPM is not met (current RPM is above a preprogrammed maximum threshold)."

      ),


      new ExceptionDetail(

       RpmTooLowException.class,"82",
       "RPMTL",
       "This response code indicates that the requested action will not be taken because the server prerequisite condition for RPM is not met (current RPM is below a preprogrammed minimum threshold)."

      ),


      new ExceptionDetail(

       SecurityAccessDeniedException.class,"33",
       "SAD",
       "This response code indicates that the requested action will not be taken because the server's security strategy has not been satisfied by the client."

      ),


      new ExceptionDetail(

       ServiceNotSupportedException.class,"11",
       "SNS",
       "This response code indicates that the requested action will not be taken because the server does not support the requested service."

      ),


      new ExceptionDetail(

       ServiceNotSupportedInActiveSessionException.class,"7F",
       "SNSIAS",
       "This response code indicates that the requested action will not be taken because the server does not support the requested service in the session currently active. This response code shall only be used when the requested service is known to be supported in another session, otherwise response code SNS (serviceNotSupported) shall be used."

      ),


      new ExceptionDetail(

       ShifterLeverNotInParkException.class,"90",
       "SLNIP",
       "For safety reasons, this is required before beginning certain tests, and must be maintained for the entire duration of the test."

      ),


      new ExceptionDetail(

       SubFunctionNotSupportedException.class,"12",
       "SFNS",
       "This response code indicates that the requested action will not be taken because the server does not support the service-specific parameters of the request message."

      ),


      new ExceptionDetail(

       SubFunctionNotSupportedInActiveSessionException.class,"7E",
       "SFNSIAS",
       "This response code indicates that the requested action will not be taken because the server does not support the requested sub-function in the session currently active. Within the programmingSession, negative response code SFNS (subFunctionNotSupported) may optionally be reported instead of negative response code SNFSIAS (subFunctionNotSupportedInActiveSession). This response code shall only be used when the requested sub-function is known to be supported in another session, otherwise response code SFNS (subFunctionNotSupported) shall be used."

      ),


      new ExceptionDetail(

       TemperatureTooHighException.class,"86",
       "TEMPTH",
       "This response code indicates that the requested action will not be taken because the server prerequisite condition for temperature is not met (current temperature is above a preprogrammed maximum threshold)."

      ),


      new ExceptionDetail(

       TemperatureTooLowException.class,"87",
       "TEMPTL",
       "This response code indicates that the requested action will not be taken because the server prerequisite condition for temperature is not met (current temperature is below a preprogrammed minimum threshold)."

      ),


      new ExceptionDetail(

       ThrottlePedalTooHighException.class,"8A",
       "TPTH",
       "This response code indicates that the requested action will not be taken because the server prerequisite condition for throttle/pedal position is not met (current TP/APP is above a preprogrammed maximum threshold)."

      ),


      new ExceptionDetail(

       ThrottlePedalTooLowException.class,"8B",
       "TPTL",
       "This response code indicates that the requested action will not be taken because the server prerequisite condition for throttle/pedal position is not met (current TP/APP is below a preprogrammed minimum threshold)."

      ),


      new ExceptionDetail(

       TorqueConverterClutchLockedException.class,"91",
       "TCCL",
       "This response code indicates that the requested action will not be taken because the server prerequisite condition for torque converter clutch is not met (current TCC status is above a preprogrammed limit or locked)."

      ),


      new ExceptionDetail(

       TransferDataSuspendedException.class,"71",
       "TDS",
       "This response code indicates that a data transfer operation was halted due to a fault. The active transferData sequence shall be aborted."

      ),


      new ExceptionDetail(

       TransmissionRangeNotInGearException.class,"8D",
       "TRNIG",
       "This response code indicates that the requested action will not be taken because the server prerequisite condition for being in gear is not met (current transmission range is not in gear)."

      ),


      new ExceptionDetail(

       TransmissionRangeNotInNeutralException.class,"8C",
       "TRNIN",
       "This response code indicates that the requested action will not be taken because the server prerequisite condition for being in neutral is not met (current transmission range is not in neutral)."

      ),


      new ExceptionDetail(

       UploadDownloadNotAcceptedException.class,"70",
       "UDNA",
       "This response code indicates that an attempt to upload/download to a server's memory cannot be accomplished due to fault conditions."

      ),


      new ExceptionDetail(

       VehicleSpeedTooHighException.class,"88",
       "VSTH",
       "This response code indicates that the requested action will not be taken because the server prerequisite condition for vehicle speed is not met (current VS is above a preprogrammed maximum threshold)."

      ),


      new ExceptionDetail(

       VehicleSpeedTooLowException.class,"89",
       "VSTL",
       "This response code indicates that the requested action will not be taken because the server prerequisite condition for vehicle speed is not met (current VS is below a preprogrammed minimum threshold)."

      ),


      new ExceptionDetail(

       VoltageTooHighException.class,"92",
       "VTH",
       "This response code indicates that the requested action will not be taken because the server prerequisite condition for voltage at the primary pin of the server (ECU) is not met (current voltage is above a preprogrammed maximum threshold)."

      ),


      new ExceptionDetail(

       VoltageTooLowException.class,"93",
       "VTL",
       "This response code indicates that the requested action will not be taken because the server prerequisite condition for voltage at the primary pin of the server (ECU) is not met (current voltage is below a preprogrammed maximum threshold)."

      ),


      new ExceptionDetail(

      WrongBlockSequenceCounterException.class,"73",
      "WBSC",
      "This return code shall be sent if the server detects an error in the sequence of the blockSequenceCounter."

     )

   };

   /** The Constant template. */
   private static final String template =
   "\n" +
   "package com.melbevan.etis.runtime.services.vehicle.comms.iso14229.exception;\n" +
   "\n" +
   "/**\n" +
   "* A ISO14229 related protocol error condition.\n" +
   "*\n" +
   "* Description: %s\n" +
   "*\n" +
   "*/\n" +
   "public class %s extends ISO14229Exception\n" +
   "{\n" +
   "\n" +
   "   /** Serial Version Number. */\n" +
   "   private static final long serialVersionUID = 1L;\n" +
   "\n" +
   "   /**  Mnemonic code for this error. */\n" +
   "\n" +
   "\t private static final String MNEMONIC = \"%s\";\n" +
   "\n"+
   "   /** Textual description of this error. */\n" +
   "   private static final String DESCRIPTION = \"%s\";\n" +
   "\n" +
   "   /**\n" +
   "    * Creates a new %s object.\n" +
   "    */\n" +
   "  public %s()\n" +
   "  {\n" +
   "     super(0x%s,DESCRIPTION);\n" +
   "  }\n" +
   "\n" +
   "  /**\n" +
   "  * Mnemonic code for this error.\n" +
   "  *  @return - the associated mnemonic code string for this error\n" +
   "  *\n" +
   "  */\n" +
   "\n" +
   "  public String getMnemonic()\n" +
   "  {\n" +
   "   \treturn %s.MNEMONIC;\n"+
   "  }\n" +
   "\n" +
   "}\n";

   /**
    * The main method.
    *
    * @param args the arguments
    * @throws Exception the exception
    */
   public static void main(String[] args) throws Exception 
   {
      // An instance is needed because the table is an instance field and ExceptionDetail is a
      // non-static inner class, so its records can exist only inside a generator object.
      ExceptionGenerator generator = new ExceptionGenerator();
      // Records are written in table order, one file each. An exception from any record ends main,
      // and no file is written for the records after it.
      for (ExceptionDetail detail: generator.getExceptionDetails()) 
      {
         // The records in the table have distinct class names, so no run writes over a file it
         // made earlier in the same run.
         generator.createJavaException(detail);
      }
   }

   /**
    * Gets the exception details.
    *
    * @return the exception details
    */
   public final ExceptionDetail[] getExceptionDetails()
   {
      // The array itself is returned, not a copy, so a caller that replaces an element changes the
      // table that main and later callers see.
      return exception;
   }

   /**
    * Creates the java exception.
    *
    * @param detail the detail
    *
    * @exception Exception - if we cannot create the file
    */
   private void createJavaException(ExceptionDetail detail) throws Exception
   {

      // The file is named after the simple class name, so the written source matches the public
      // class it declares; BusyRepeatRequestException goes to BusyRepeatRequestException.java.
      String filename = detail.getClazzName()+".java";
      // The path is relative to the process's working directory, not to the package folder, so the
      // written file must be moved into the source tree by hand.
      File file = new File("./"+filename);

      // Any earlier file of the same name is removed before a new one is created, so each run
      // starts from an empty file.
      if(file.exists())
      {
        try
        {
          // File.delete reports failure through its boolean result rather than by throwing; the
          // catch handles only exceptions, such as a SecurityException.
          file.delete();
        }
        catch(Exception e)
        {
           System.out.println("unable to delete file "+file.getAbsolutePath());
           throw(e);
        }
      }

      try
      {
        // createNewFile creates an empty file that the FileOutputStream below then opens for
        // writing.
        file.createNewFile();
      }
      catch(Exception e)
      {
         System.out.println("unable to delete file "+file.getAbsolutePath());
         throw(e);
      }

      // Both streams are declared outside the try and start as null, so the finally block can tell
      // which of them were actually opened.
      FileOutputStream stream = null;
      PrintStream out = null;

      try
      {
         stream = new FileOutputStream(file);
         // PrintStream does not throw IOException on a failed write; it records the error
         // internally, so a write failure here does not reach the caller.
         out = new PrintStream(stream);

         // The simple name is looked up once and reused for the five class-name placeholders in
         // the template.
         String className = detail.getClazzName();

         // The arguments fill the template's eight %s slots in order: description in the Javadoc,
         // class name, mnemonic, description constant, class name in the constructor Javadoc,
         // constructor name, code, and the class named in getMnemonic. For the BRR record the code
         // "21" produces super(0x21,DESCRIPTION);. The description is placed between quotes as is,
         // so it must contain no double quote or backslash if the written file is to compile.
         out.print(
            String.format(

               template,
               // %1: javadoc comment

               detail.getComment(),
               // %2: exception class name

               className,
               // %3: mnemonic value

               detail.getMnemonic(),
               // %4: description constant

               detail.getComment(),
               // %5: class name,

               className,
               // %6: class name again,

               className,
               // %7: Message Code, in hex for actual message

               detail.getCode(),
               // %8: class name

               className
            )
         );
      }
      finally
      {
         // Closing happens in finally so that the file handle is released even when formatting or
         // printing throws.
         if(stream!=null) stream.close();
         // The PrintStream wraps the FileOutputStream that is already closed on the line above;
         // its own close then closes that same stream again.
         if(out!=null) out.close();
      }

   }
}
