package com.melbevan.etis.runtime.mdx;

/**
 * Application layer timing parameters.
 */
public interface ApplicationLayerTimingParameters extends MdxObject {

  /**
   * Max time between a Request and a Positive Response or Request and first Negative Response
   * pending.
   * 
   * @return P2Max List.
   */
  java.util.List<P2Max> getP2Max();

  /**
   * Max time between a Request and a Positive Response or Negative Response. Server reveived a
   * request pending negative response previously.
   * 
   * @return P2StarMax List.
   */
  java.util.List<P2StarMax> getP2StarMax();

  /**
   * Min time between a nominal Positive Response and a new Request.
   * 
   * @return P3Min List.
   */
  java.util.List<P3Min> getP3Min();

  /**
   * Max time before sending a TesterPresent.
   * 
   * @return S3ServerTimeout List.
   */
  java.util.List<S3ServerTimeout> getS3ServerTimeout();

  /**
   * Min time between a Response and a new Request.
   * 
   * @return P4Min List.
   */
  java.util.List<P4Min> getP4Min();

}
