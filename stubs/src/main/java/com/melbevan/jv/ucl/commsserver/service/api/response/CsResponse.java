/*
 * Stand-in for the UCL comms server API: the answer of the comms server to a command.
 */
package com.melbevan.jv.ucl.commsserver.service.api.response;

public class CsResponse {
}
