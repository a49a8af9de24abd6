/*
 * Writes one Java source file for each entry in a fixed table of ISO negative-response codes. Each
 * file declares an ISOException subclass carrying that entry's code, mnemonic and description.
 * main builds a generator, walks getExceptionDetails and hands each ExceptionDetail to
 * createJavaException. That method replaces any file named after the simple class name in the
 * working directory and fills the template with String.format. ExceptionDetail is a non-static
 * inner class, so the table must be an instance field and a generator must exist before any detail
 * can be created.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.iso.exception;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;

/**
 * A utility component to generate the ISO client exception classes from a detail table.
 * 
 */
public class ExceptionGenerator
{

   /**
    * Class ExceptionDetail defines an exception.
    */

   public class ExceptionDetail
   {
      /**
       * Fully qualified class name; both the simple name and the package name are cut from it at
       * the last dot.
       */
      private String clazz;
      private String mnemonic;
      /**
       * Description text, which the template uses twice: in the generated class Javadoc and as the
       * DESCRIPTION string literal.
       */
      private String comment;
      /**
       * Hex digits without a prefix, such as "77"; the template writes 0x before them, so the
       * generated constructor calls super(0x77,DESCRIPTION).
       */
      private String code;

      /**
       * Arguments come in the order class, code, mnemonic, comment, which differs from the field
       * order; every table entry follows this constructor order.
       */
      public ExceptionDetail(String clazz, String code, String mnemonic, String comment)
      {
         this.clazz = clazz;
         this.mnemonic = mnemonic;
         this.comment = comment;
         this.code = code;
      }

      /**
       * @return the clazz
       */
      public String getClazz()
      {
         return clazz;
      }

      /**
       * @return the mnemonic
       */
      public String getMnemonic()
      {
         return mnemonic;
      }

      /**
       * @return the comment
       */
      public String getComment()
      {
         return comment;
      }

      /**
       * @return the code
       */
      public String getCode()
      {
         return code;
      }

      public String getClazzName()
      {
         // Returns the text after the last dot. For ...iso.exception.GeneralRejectException,
         // lastIndexOf finds the dot just before GeneralRejectException and the substring yields
         // GeneralRejectException. With no dot, -1 + 1 = 0, so the whole string comes back.
         return clazz.substring(clazz.lastIndexOf('.') + 1);
      }

      public String getPackageName()
      {
         // Returns the text before the last dot. A name with no dot gives substring(0, -1), which
         // throws StringIndexOutOfBoundsException.
         return clazz.substring(0, clazz.lastIndexOf('.'));
      }

   }

   /**
    * One entry per generated class, listed in ascending code order, with codes stored as two hex
    * digits. Not every ErrorCode value has an entry; for example, 0x13 and 0x44 are absent, so no
    * class is produced for them.
    */
   private final ExceptionDetail exception[] = { new ExceptionDetail("com.melbevan.etis.runtime.services.vehicle.comms.iso.exception.GeneralRejectException", "10", "GR",
    "This response code indicates that the requested action has been rejected by the server."), new ExceptionDetail(
    "com.melbevan.etis.runtime.services.vehicle.comms.iso.exception.ModeNotSupportedException", "11", "MNS",
    "This response code indicates that the requested action will not be taken because the server does not support the requested service."), new ExceptionDetail(
    "com.melbevan.etis.runtime.services.vehicle.comms.iso.exception.SubFunctionNotSupportedInvaidFormatException", "12", "SFNS-IF",
    "This response code indicates that the requested action will not be taken because the server does not support the service-specific parameters of the request message."), new ExceptionDetail(
    "com.melbevan.etis.runtime.services.vehicle.comms.iso.exception.ConditionsNotCorrectOrRequestSequenceErrorException", "22", "CNCORSE",
    "This response code indicates that the requested action will not be taken because the server prerequisite conditions are not met."), new ExceptionDetail(
    "com.melbevan.etis.runtime.services.vehicle.comms.iso.exception.RoutineNotCompleteException", "23", "RNC",
    "This response code indicates that the request message was properly received by the server (ECU) and the routine, which has been initiated by the request message is already in process, but not yet completed."), new ExceptionDetail(
    "com.melbevan.etis.runtime.services.vehicle.comms.iso.exception.RequestOutOfRangeException", "31", "",
    "This return code shall be sent if the transferRequestParameterRecord contains additional control parameters (e.g. additional address information) and this control information is invalid."), new ExceptionDetail(
    "com.melbevan.etis.runtime.services.vehicle.comms.iso.exception.SecurityAccessDeniedSecurityAccessRequestException", "33", "SAD-SAR",
    "This response code indicates that the requested action will not be taken because the server's security strategy has not been satisfied by the client."), new ExceptionDetail(
    "com.melbevan.etis.runtime.services.vehicle.comms.iso.exception.InvalidKeyException", "35", "",
    "This response code indicates that the server has not given security access because the key sent by the client did not match with the key in the server's memory. This counts as an attempt to gain security. The server shall remain locked and increment its internal securityAccessFailed counter."), new ExceptionDetail(
    "com.melbevan.etis.runtime.services.vehicle.comms.iso.exception.ExceedNumberOfAttemptsException", "36", "",
    "This response code indicates that the requested action will not be taken because the client has unsuccessfully attempted to gain security access more times than the server's security strategy will allow."), new ExceptionDetail(
    "com.melbevan.etis.runtime.services.vehicle.comms.iso.exception.RequiredTimeDelayNotExpiredException", "37", "",
    "This response code indicates that the requested action will not be taken because the client's latest attempt to gain security access was initiated before the server's required timeout period had elapsed."), new ExceptionDetail(
    "com.melbevan.etis.runtime.services.vehicle.comms.iso.exception.DownloadNotAcceptedException", "40", "",
    "This response code indicates that an attempt to download to a server's (ECU's) memory cannot be accomplished due to some fault conditions"), new ExceptionDetail(
    "com.melbevan.etis.runtime.services.vehicle.comms.iso.exception.ImproperDownloadTypeException", "41", "",
    "This response code indicates that an attempt to download to a server's (ECU's) memory cannot be accomplished because the server (ECU) does not support the type of download being attempted."), new ExceptionDetail(
    "com.melbevan.etis.runtime.services.vehicle.comms.iso.exception.CanNotDownloadToSpecifiedAddressException", "42", "",
    "This response code indicates that an attempt to download to a server's (ECU's) memory cannot be accomplished because the server (ECU) does not recognize the target address for the download as being available."), new ExceptionDetail(
    "com.melbevan.etis.runtime.services.vehicle.comms.iso.exception.CanNotDownloadNumberOfBytesRequestedException", "43", "",
    "This response code indicates that an attempt to download to a server's (ECU's) memory cannot be accomplished because the server (ECU) does not recognize the number of bytes for the download as being available."), new ExceptionDetail(
    "com.melbevan.etis.runtime.services.vehicle.comms.iso.exception.UploadNotAcceptedException", "50", "",
    "This response code indicates that an attempt to upload from a server's (ECU's) memory cannot be accomplished due to some fault conditions."), new ExceptionDetail(
    "com.melbevan.etis.runtime.services.vehicle.comms.iso.exception.ImproperUploadTypeException", "51", "",
    "This response code indicates that an attempt to upload from a server's (ECU's) memory cannot be accomplished because the server (ECU) does not support the type of upload being attempted."), new ExceptionDetail(
    "com.melbevan.etis.runtime.services.vehicle.comms.iso.exception.CanNotUploadFromSpecifiedAddressException", "52", "",
    "This response code indicates that an attempt to upload from a server's (ECU's) memory cannot be accomplished because the server (ECU) does not recognize the target address for the upload as being available."), new ExceptionDetail(
    "com.melbevan.etis.runtime.services.vehicle.comms.iso.exception.CanNotUploadNumberOfBytesRequestedException", "53", "",
    "This response code indicates that an attempt to upload from a server's (ECU's) memory cannot be accomplished because the server (ECU) does not recognize the number of bytes for the upload as being available."), new ExceptionDetail(
    "com.melbevan.etis.runtime.services.vehicle.comms.iso.exception.TransferSuspendedException", "71", "",
    "This response code indicates that a data transfer operation was halted due to a fault. The active transferData sequence shall be aborted."), new ExceptionDetail(
    "com.melbevan.etis.runtime.services.vehicle.comms.iso.exception.TransferAbortedException", "72", "",
    "This response code indicates that a data transfer operation was halted due to some fault, but will not be completed later."), new ExceptionDetail(
    "com.melbevan.etis.runtime.services.vehicle.comms.iso.exception.IllegalAddressInBlockTransferException", "74", "",
    "This response code indicates that the starting address included in a request message is either out of range , protected, the wrong type of memory for the receiving data, or cannot be written to for some reason."), new ExceptionDetail(
    "com.melbevan.etis.runtime.services.vehicle.comms.iso.exception.IllegalByteCountInBlockTransferException", "75", "",
    "This response code indicates that the number of data bytes included in the request message is either more than the request message can accommodate, requires more memory than is available at the requested starting address, or cannot be handled by the software."), new ExceptionDetail(
    "com.melbevan.etis.runtime.services.vehicle.comms.iso.exception.IllegalBlockTransferTypeException", "76", "",
    "This response code indicates that the transferRequestParameter(s) included in the transferData request message is (are) not valid for this application."), new ExceptionDetail(
    "com.melbevan.etis.runtime.services.vehicle.comms.iso.exception.BlockTransferDataChecksumErrorException", "77", "",
    "This response code indicates that the data checksum calculated for the transferData messages does not agree with the expected value."), new ExceptionDetail(
    "com.melbevan.etis.runtime.services.vehicle.comms.iso.exception.RequestCorrectlyReceivedResponsePendingException", "78", "",
    "This response code indicates that the request message was received correctly, and that all parameters in the request message were valid, but the action to be performed is not yet completed and the server is not yet ready to receive another request. As soon as the requested service has been completed, the server shall send a positive response message or negative response message with a response code different from this."), new ExceptionDetail(
    "com.melbevan.etis.runtime.services.vehicle.comms.iso.exception.IncorrectByteCountException", "79", "IBCDBT",
    "This response code indicates that the number of data bytes that was expected to be sent was not the same as the number of data bytes received."), new ExceptionDetail(
    "com.melbevan.etis.runtime.services.vehicle.comms.iso.exception.SuccessfullUploadException", "82", "SU",
    "This response code indicates that an upload operation was completed successfully."), new ExceptionDetail(
    "com.melbevan.etis.runtime.services.vehicle.comms.iso.exception.ModuleNotReadyForDownloadException", "83", "MNRFD",
    "This response code indicates that the requested action will not be taken because the server (ECU) does not support the requested service in the diagnostic mode (session) currently active."), new ExceptionDetail(
    "com.melbevan.etis.runtime.services.vehicle.comms.iso.exception.ModuleNotReadyForUploadException", "84", "MNRFU",
    "This response code indicates that the requested action will not be taken because the server (ECU) does not support the requested service in the diagnostic mode (session) currently active.") };

   // Java code generation template start.

   private static final String template = "\n" + "package com.melbevan.etis.runtime.services.vehicle.comms.iso.exception;\n" + "\n" + "/**\n" + "* An ISO related protocol error condition.\n" + "*\n"
                                          + "* Description: %s\n" + "*\n" + "*/\n" + "public class %s extends ISOException\n" + "{\n" + "\n" + "   /** Serial Version Number. */\n"
                                          + "   private static final long serialVersionUID = 1L;\n" + "\n" + "   /**  Mnemonic code for this error. */\n" + "\n"
                                          + "\t private static final String MNEMONIC = \"%s\";\n" + "\n" + "   /**  Textual Description for this error. */\n" + "\n"
                                          + "   private static final String DESCRIPTION = \"%s\";\n" + "\n" + "   /**\n" + "    * Creates a new %s object.\n" + "    */\n"
                                          + "  public %s()\n" + "  {\n" + "     super(0x%s,DESCRIPTION);\n" + "  }\n" + "\n" + "  /**\n"
                                          + "  *  The mnemonic code string.\n" + "  *  @return - the associated mnemonic code string for this error\n" + "  *\n"
                                          + "  */\n" + "\n" + "  public String getMnemonic()\n" + "  {\n" + "   \treturn %s.MNEMONIC;\n" + "  }\n" + "\n"
                                          + "}\n";

   // Java code generation template end.

   /**
    * Generates a source file for each exception detail.
    */

   public static void main(String args[]) throws Exception
   {
      // Nothing is read from args; the table alone decides which files are written.
      ExceptionGenerator g = new ExceptionGenerator();
      // Files are written one at a time. An exception for any entry ends main, so earlier files
      // stay written and later entries are not generated.
      for (ExceptionDetail d : g.getExceptionDetails())
      {
         g.createJavaException(d);
      }
   }

   /**
    * Returns the details for each exception to be generated.
    */

   public final ExceptionDetail[] getExceptionDetails()
   {
      // Returns the table array itself, so any change a caller makes to its elements alters what
      // later generation writes.
      return exception;
   }

   private void createJavaException(ExceptionDetail d) throws Exception
   {
      // Only the simple class name is used, so every file is written flat into the working
      // directory rather than into a package directory tree.
      String filename = d.getClazzName() + ".java";
      File file = new File("./" + filename);
      // An existing file is removed and recreated, so a rerun overwrites earlier output instead of
      // appending to it.
      if (file.exists())
      {
         try
         {
            file.delete();
         }
         catch (Exception any)
         {
            System.out.println("unable to delete file " + file.getAbsolutePath());
            // Rethrows after printing the absolute path, so generation stops at the first file
            // that cannot be removed.
            throw any;
         }
      }
      try
      {
         // A thrown failure here is reported with the path and propagates to main in the same way
         // as a delete failure.
         file.createNewFile();
      }
      catch (Exception any)
      {
         System.out.println("unable to create file " + file.getAbsolutePath());
         throw any;
      }
      // Declared outside the try so the finally block can close whichever streams were opened
      // before a failure.
      FileOutputStream os = null;
      PrintStream p = null;
      try
      {
         // The PrintStream wraps the file stream so the formatted String can be printed in one
         // call using the platform default charset.
         os = new FileOutputStream(file);
         p = new PrintStream(os);
         String className = d.getClazzName();

         // The eight %s slots are filled in template order: description for the class Javadoc,
         // class name for the declaration, mnemonic, description again for the DESCRIPTION
         // literal, class name for the constructor Javadoc and for the constructor, the hex code
         // after the literal 0x, and class name in getMnemonic. For GeneralRejectException this
         // yields MNEMONIC = "GR" and super(0x10,DESCRIPTION). Mnemonic and description are pasted
         // into string literals unescaped, so they must not contain double quotes or backslashes.
         p.print(String.format(template, d.getComment(), className, d.getMnemonic(), d.getComment(), className, className, d.getCode(), className));
      }
      finally
      {
         // Both streams are closed in finally, so the file handle is released even when formatting
         // or printing throws.
         if (os != null) os.close();
         if (p != null) p.close();
      }
   }

}
