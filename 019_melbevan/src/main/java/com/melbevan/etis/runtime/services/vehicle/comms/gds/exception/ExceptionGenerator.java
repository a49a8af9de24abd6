/*
 * Generates one Java source file per GDS negative-response code from a fixed table held in this
 * class. Each row is an ExceptionDetail carrying a fully qualified class name, the code as hex
 * digits, a mnemonic and a description. main walks the rows in table order and hands each to
 * createJavaException, which fills the shared format template and writes the result to a file
 * named after the simple class name in the current working directory. The generated classes extend
 * GDSException, pass the code as a hex literal to its constructor and return the mnemonic from
 * getMnemonic.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.gds.exception;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;

/**
 * Instances hold only the row table; an instance is needed because ExceptionDetail is an inner
 * class whose objects require an enclosing generator.
 */
public class ExceptionGenerator {

    /**
     * ExceptionDetail is non-static, so every row must be created through an ExceptionGenerator
     * instance; the table initializer below does this implicitly with the instance under
     * construction.
     */
    public class ExceptionDetail {
        /**
         * Fully qualified class name; the text after the last dot becomes both the file name and
         * the generated class name.
         */
        private String clazz;
        /**
         * Short mnemonic written into the MNEMONIC string literal of the generated class, so it
         * must not contain a double quote or backslash.
         */
        private String mnemonic;
        /**
         * Description text, placed twice in the output, in the class Javadoc and inside the
         * DESCRIPTION string literal, so it must not contain a double quote, backslash or line
         * break, which would be copied unescaped into that literal.
         */
        private String comment;
        /**
         * Code as bare hex digits without a prefix; the template writes it after "0x", so "77"
         * becomes the literal 0x77, value 119, passed to the GDSException constructor, and only
         * valid hex digits yield compilable output.
         */
        private String code;

        /**
         * The parameter order is class, code, mnemonic, comment, which differs from the field
         * declaration order; every row in the table follows the parameter order.
         */
        public ExceptionDetail(String clazz, String code,String mnemonic, String comment) {
            this.clazz = clazz;
            this.mnemonic = mnemonic;
            this.comment  = comment;
            this.code = code;
        }

        public String getClazz() {
            return clazz;
        }

        public String getMnemonic() {
            return mnemonic;
        }

        public String getComment() {
            return comment;
        }

        public String getCode() {
            return code;
        }

        /**
         * Keeps the part after the last dot, e.g. "...exception.TransferAbortedException" gives
         * "TransferAbortedException"; with no dot lastIndexOf returns -1, the +1 yields index 0
         * and the whole string is returned.
         */
        public String getClazzName() {
            return clazz.substring(clazz.lastIndexOf('.') + 1);
        }

        /**
         * Keeps the part before the last dot; with no dot the end index is -1 and substring throws
         * StringIndexOutOfBoundsException, so this needs a qualified name.
         */
        public String getPackageName() {
            return clazz.substring(0, clazz.lastIndexOf('.'));
        }
    }

    /**
     * 27 rows ordered by ascending code, all in the gds.exception package with distinct simple
     * names, so each row writes its own file; a row added with a repeated simple name would
     * overwrite the earlier row's file during the same run.
     */
    private final ExceptionDetail[] exception = {
            new ExceptionDetail("com.melbevan.etis.runtime.services.vehicle.comms.gds.exception.GeneralRejectException",
                    "10", "GR",
                    "This response code indicates that the requested action has been rejected by the server."),
            new ExceptionDetail(
                    "com.melbevan.etis.runtime.services.vehicle.comms.gds.exception.ServiceNotSupportedException", "11",
                    "SNS",
                    "This response code indicates that the requested action will not be taken because the server does not support the requested service."),
            new ExceptionDetail(
                    "com.melbevan.etis.runtime.services.vehicle.comms.gds.exception.SubFunctionNotSupportedInvaidFormatException",
                    "12",
                    "SFNS-IF",
                    "This response code indicates that the requested action will not be taken because the server does not support the service-specific parameters of the request message."),
            new ExceptionDetail(
                    "com.melbevan.etis.runtime.services.vehicle.comms.gds.exception.ConditionsNotCorrectOrRequestSequenceErrorException",
                    "22",
                    "CNCORSE",
                    "This response code indicates that the requested action will not be taken because the server prerequisite conditions are not met."),
            new ExceptionDetail(
                    "com.melbevan.etis.runtime.services.vehicle.comms.gds.exception.RoutineNotCompleteException", "23",
                    "RNC",
                    "This response code indicates that the request message was properly received by the server (ECU) and the routine, which has been initiated by the request message is already in process, but not yet completed."),
            new ExceptionDetail(
                    "com.melbevan.etis.runtime.services.vehicle.comms.gds.exception.RequestOutOfRangeException", "31",
                    "ROOR",
                    "This return code shall be sent if the transferRequestParameterRecord contains additional control parameters (e.g. additional address information) and this control information is invalid."),
            new ExceptionDetail(
                    "com.melbevan.etis.runtime.services.vehicle.comms.gds.exception.SecurityAccessDeniedSecurityAccessRequestException",
                    "33",
                    "SAD-SAR",
                    "This response code indicates that the requested action will not be taken because the server's security strategy has not been satisfied by the client."),
            new ExceptionDetail(
                    "com.melbevan.etis.runtime.services.vehicle.comms.gds.exception.InvalidKeyException", "35",
                    "IK",
                    "This response code indicates that the server has not given security access because the key sent by the client did not match with the key in the server's memory. This counts as an attempt to gain security. The server shall remain locked and increment its internal securityAccessFailed counter."),
            new ExceptionDetail(
                    "com.melbevan.etis.runtime.services.vehicle.comms.gds.exception.ExceedNumberOfAttemptsException",
                    "36",
                    "ENOA",
                    "This response code indicates that the requested action will not be taken because the client has unsuccessfully attempted to gain security access more times than the server's security strategy will allow."),
            new ExceptionDetail(
                    "com.melbevan.etis.runtime.services.vehicle.comms.gds.exception.RequiredTimeDelayNotExpiredException",
                    "37",
                    "RTDNE",
                    "This response code indicates that the requested action will not be taken because the client's latest attempt to gain security access was initiated before the server's required timeout period had elapsed."),
            new ExceptionDetail(
                    "com.melbevan.etis.runtime.services.vehicle.comms.gds.exception.DownloadNotAcceptedException", "40",
                    "DNA",
                    "This response code indicates that an attempt to download to a server's (ECU's) memory cannot be accomplished due to some fault conditions"),
            new ExceptionDetail(
                    "com.melbevan.etis.runtime.services.vehicle.comms.gds.exception.ImproperDownloadTypeException", "41",
                    "IDT",
                    "This response code indicates that an attempt to download to a server's (ECU's) memory cannot be accomplished because the server (ECU) does not support the type of download being attempted."),
            new ExceptionDetail(
                    "com.melbevan.etis.runtime.services.vehicle.comms.gds.exception.CanNotDownloadToSpecifiedAddressException",
                    "42",
                    "CNDTSA",
                    "This response code indicates that an attempt to download to a server's (ECU's) memory cannot be accomplished because the server (ECU) does not recognize the target address for the download as being available."),
            new ExceptionDetail(
                    "com.melbevan.etis.runtime.services.vehicle.comms.gds.exception.CanNotDownloadNumberOfBytesRequestedException",
                    "43",
                    "CNDNOBR",
                    "This response code indicates that an attempt to download to a server's (ECU's) memory cannot be accomplished because the server (ECU) does not recognize the number of bytes for the download as being available."),
            new ExceptionDetail(
                    "com.melbevan.etis.runtime.services.vehicle.comms.gds.exception.UploadNotAcceptedException", "50",
                    "UNA",
                    "This response code indicates that an attempt to upload from a server's (ECU's) memory cannot be accomplished due to some fault conditions."),
            new ExceptionDetail(
                    "com.melbevan.etis.runtime.services.vehicle.comms.gds.exception.ImproperUploadTypeException", "51",
                    "IUT",
                    "This response code indicates that an attempt to upload from a server's (ECU's) memory cannot be accomplished because the server (ECU) does not support the type of upload being attempted."),
            new ExceptionDetail(
                    "com.melbevan.etis.runtime.services.vehicle.comms.gds.exception.CanNotUploadFromSpecifiedAddressException",
                    "52",
                    "CNUFSA",
                    "This response code indicates that an attempt to upload from a server's (ECU's) memory cannot be accomplished because the server (ECU) does not recognize the target address for the upload as being available."),
            new ExceptionDetail(
                    "com.melbevan.etis.runtime.services.vehicle.comms.gds.exception.CanNotUploadNumberOfBytesRequestedException",
                    "53",
                    "CNUNOBR",
                    "This response code indicates that an attempt to upload from a server's (ECU's) memory cannot be accomplished because the server (ECU) does not recognize the number of bytes for the upload as being available."),
            new ExceptionDetail(
                    "com.melbevan.etis.runtime.services.vehicle.comms.gds.exception.TransferSuspendedException", "71",
                    "TS",
                    "This response code indicates that a data transfer operation was halted due to a fault. The active transferData sequence shall be aborted."),
            new ExceptionDetail(
                    "com.melbevan.etis.runtime.services.vehicle.comms.gds.exception.TransferAbortedException", "72",
                    "TA",
                    "This response code indicates that a data transfer operation was halted due to some fault, but will not be completed later."),
            new ExceptionDetail(
                    "com.melbevan.etis.runtime.services.vehicle.comms.gds.exception.IllegalAddressInBlockTransferException",
                    "74",
                    "IAIBT",
                    "This response code indicates that the starting address included in a request message is either out of range , protected, the wrong type of memory for the receiving data, or cannot be written to for some reason."),
            new ExceptionDetail(
                    "com.melbevan.etis.runtime.services.vehicle.comms.gds.exception.IllegalByteCountInBlockTransferException",
                    "75",
                    "IBCIBT",
                    "This response code indicates that the number of data bytes included in the request message is either more than the request message can accommodate, requires more memory than is available at the requested starting address, or cannot be handled by the software."),
            new ExceptionDetail(
                    "com.melbevan.etis.runtime.services.vehicle.comms.gds.exception.IllegalBlockTransferTypeException",
                    "76",
                    "IBTT",
                    "This response code indicates that the transferRequestParameter(s) included in the transferData request message is (are) not valid for this application."),
            new ExceptionDetail(
                    "com.melbevan.etis.runtime.services.vehicle.comms.gds.exception.BlockTransferDataChecksumErrorException",
                    "77",
                    "BTDCE",
                    "This response code indicates that the data checksum calculated for the transferData messages does not agree with the expected value."),
            new ExceptionDetail(
                    "com.melbevan.etis.runtime.services.vehicle.comms.gds.exception.RequestCorrectlyReceivedResponsePendingException",
                    "78",
                    "RCRRP",
                    "This response code indicates that the request message was received correctly, and that all parameters in the request message were valid, but the action to be performed is not yet completed and the server is not yet ready to receive another request. As soon as the requested service has been completed, the server shall send a positive response message or negative response message with a response code different from this."),
            new ExceptionDetail(
                    "com.melbevan.etis.runtime.services.vehicle.comms.gds.exception.IncorrectByteCountDuringBlockTransferException",
                    "79",
                    "IBCDBT",
                    "This response code indicates that the number of data bytes that was expected to be sent was not the same as the number of data bytes received."),
            new ExceptionDetail(
                    "com.melbevan.etis.runtime.services.vehicle.comms.gds.exception.ServiceNotSupportedInActiveDiagnosticModeException",
                    "80",
                    "SNSIADM",
                    "This response code indicates that the requested action will not be taken because the server (ECU) does not support the requested service in the diagnostic mode (session) currently active.") };

    /**
     * Format string with eight %s slots filled positionally in createJavaException: description,
     * class name, mnemonic, description, class name for the constructor Javadoc, class name for
     * the constructor, hex code, class name for getMnemonic. A literal percent sign added here
     * must be written %%, and any new slot needs a matching argument at the same position.
     */
    private static final String template =
            "\n" +
                    "package com.melbevan.etis.runtime.services.vehicle.comms.gds.exception;\n" +
                    "\n" +
                    "import com.melbevan.etis.runtime.services.vehicle.comms.core.exception.DiagnosticProtocolException;\n" +
                    "\n" +
                    "/**\n" +
                    "* A GDS related protocol error condition.\n" +
                    "*\n" +
                    "* Description: %s\n" +
                    "*\n" +
                    "*/\n" +
                    "public class %s extends GDSException\n" +
                    "{\n" +
                    "\n" +
                    "   /** Serial Version Number. */\n" +
                    "   private static final long serialVersionUID = 1L;\n" +
                    "\n" +
                    "   /**  Mnemonic code for this error. */\n" +
                    "\n" +
                    "\t private static final String MNEMONIC = \"%s\";\n" +
                    "\n" +
                    "   /**  Textual Description for this error. */\n" +
                    "\n" +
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
                    "  *  The mnemonic code string.\n" +
                    "  *  @return - the associated mnemonic code string for this error\n" +
                    "  *\n" +
                    "  */\n" +
                    "\n" +
                    "  public String getMnemonic()\n" +
                    "  {\n" +
                    "   \treturn %s.MNEMONIC;\n" +
                    "  }\n" +
                    "\n" +
                    "}\n";

    /**
     * Any exception from a row's file handling propagates out of main, so the rows after that one
     * are not written.
     */
    public static void main(String[] args) throws Exception {
        // The row table is an instance field built from inner-class objects, so it only exists
        // once a generator is constructed.
        ExceptionGenerator g = new ExceptionGenerator();
        // Rows are processed in table order, one file each.
        for(ExceptionDetail d: g.getExceptionDetails()) {
            g.createJavaException(d);
        }
    }

    /**
     * Returns the table array itself rather than a copy, so a caller that replaces an element
     * changes what later calls and main's loop see.
     */
    public final ExceptionDetail[] getExceptionDetails() {
        return exception;
    }

    /**
     * Writes one generated class for the given row, replacing any existing file of that name; the
     * steps run as delete, create, then write and close.
     */
    private void createJavaException(ExceptionDetail d) throws Exception {
        String filename = d.getClazzName() + ".java";
        // The path is relative to the process working directory, so where the files land depends
        // on where the program is started.
        File file = new File("./" + filename);
        // An exception thrown while removing the old file is printed with its absolute path and
        // rethrown to main.
        if(file.exists()) {
            try {
                file.delete();
            } catch(Exception any) {
                System.out.println("unable to delete file " + file.getAbsolutePath());
                throw any;
            }
        }

        FileOutputStream os = null;
        PrintStream p = null;
        // A failure to create the empty file is printed with the file's absolute path and
        // rethrown, ending the run before any stream is opened.
        try {
            file.createNewFile();
        } catch(Exception any) {
            System.out.println("unable to delete file " + file.getAbsolutePath());
            throw any;
        }

        try {
            os = new FileOutputStream(file);
            p = new PrintStream(os);
            String className = d.getClazzName();
            // Arguments follow the template's slots exactly, with the comment used twice and the
            // class name four times; e.g. the row with code "77" yields a class
            // BlockTransferDataChecksumErrorException whose constructor calls
            // super(0x77,DESCRIPTION). A print failure raises no exception here, because
            // PrintStream records errors in a flag read through checkError.
            p.print(String.format(template,d.getComment(),className,d.getMnemonic(),d.getComment(),className,className,d.getCode(),className));

        } finally {
            // Both streams are closed even when formatting or printing throws, and each close is
            // skipped when its stream was never assigned.
            if(os!=null) {
                os.close();
            }
            // This null check covers the case where opening the FileOutputStream threw before p
            // was assigned.
            if(p!=null) {
                p.close();
            }
        }
    }
}
