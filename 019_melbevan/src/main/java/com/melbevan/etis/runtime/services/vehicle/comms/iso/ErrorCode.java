/*
 * Maps ISO response-code names to their numeric values and back. Each constant keeps a fixed long
 * code set by the private constructor. getEquivalentErrorCode scans the constants in declaration
 * order and returns the first one whose code matches, or null.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.iso;

public enum ErrorCode
{
   AFFIRMATIVE_RESPONSE(0x00L),
   GENERAL_REJECT(0x10L),
   MODE_NOT_SUPPORTED(0x11L),
   SUB_FUNCTION_NOT_SUPPORTED(0x12L),
   /**
    * Shares 0x12 with SUB_FUNCTION_NOT_SUPPORTED, which is declared first, so looking up 0x12
    * returns SUB_FUNCTION_NOT_SUPPORTED and INVALID_FORMAT is reached only by direct reference.
    */
   INVALID_FORMAT(0x12L),
   BUSY_REPEAT_REQUEST(0x21L),
   CONDITIONS_NOT_CORRECT(0x22L),
   REQUEST_SEQUENCE_ERROR(0x05L),
   ROUTINE_NOT_COMPLETE(0x23L),
   REQUEST_OUT_OF_RANGE(0x31L),
   SECURITY_ACCESS_DENIED(0x33L),
   SECURITY_ACCESS_ALLOWED(0x34L),
   INVALID_KEY(0x35L),
   EXCEED_NUMBER_OF_ATTEMPTS(0x36L),
   REQUIRED_TIME_DELAY_NOT_EXPIRED(0x37L),
   DOWNLOAD_NOT_ACCEPTED(0x40L),
   IMPROPER_DOWNLOAD_TYPE(0x41L),
   CANNOT_DOWNLOAD_TO_SPECIFIED_ADDRESS(0x42L),
   CANNOT_DOWNLOAD_NUMBER_OF_BYTES_REQUESTED(0x43L),
   READY_FOR_DOWNLOAD(0x44L),
   ERR_PIN_INVALID(0x13L),
   UPLOAD_NOT_ACCEPTED(0x50L),
   IMPROPER_UPLOAD_TYPE(0x51L),
   CANNOT_UPLOAD_TO_SPECIFIED_ADDRESS(0x52L),
   CANNOT_UPLOAD_NUMBER_OF_BYTES_REQUESTED(0x53L),
   READY_FOR_UPLOAD(0x54L),
   NORMAL_EXIT_WITH_RESULTS_AVAILABLE(0x62L),
   ABNORMAL_EXIT_WITH_RESULTS(0x63L),
   ABNORMAL_EXIT_WITHOUT_RESULTS(0x64L),
   TRANSFER_SUSPENDED(0x71L),
   TRANSFER_ABORTED(0x72L),
   TRANSFER_COMPLETE(0x73L),
   ILLEGAL_ADDRESS_IN_BLOCK_TRANSFER(0x74L),
   ILLEGAL_BYTE_COUNT_IN_BLOCK_TRANSFER(0x75L),
   ILLEGAL_BLOCK_TRANSFER_TYPE(0x76L),
   BLOCK_TRANSFER_DATA_CHECKSUM_ERROR(0x77L),
   BLOCK_TRANSFER_MESSAGE_CORRECTLY_RECEIVED(0x78L),
   INCORRECT_BYTE_COUNT(0x79L),
   SUCCESSFUL_UPLOAD(0x82L),
   MODULE_NOT_READY_FOR_DOWNLOAD(0x83L),
   MODULE_NOT_READY_FOR_UPLOAD(0x84L);

   private long code;

   /**
    * @return Returns the equivalent error code, or null if none matches.
    */
   public static ErrorCode getEquivalentErrorCode(long code)
   {
      // This is a linear scan on every call. For example, 0x77 returns
      // BLOCK_TRANSFER_DATA_CHECKSUM_ERROR, while an unlisted value such as 0x01 falls through to
      // null, which callers must check.
      for (ErrorCode ec : ErrorCode.values())
      {
         if (ec.code == code) return ec;
      }
      return null;
   }

   private ErrorCode(long code)
   {
      this.code = code;
   }
   /**
    * @return Returns the code.
    */
   public long getCode()
   {
      return code;
   }
}
