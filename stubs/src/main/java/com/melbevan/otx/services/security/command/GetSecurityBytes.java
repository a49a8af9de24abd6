/*
 * Stand-in for the host platform: the command that answers the stored security bytes of a node, or null.
 */
package com.melbevan.otx.services.security.command;

import com.melbevan.otx.command.AbstractCommand;
import com.melbevan.otx.services.security.SecurityService;

public class GetSecurityBytes extends AbstractCommand<SecurityService, byte[], RuntimeException> {

    private final long nodeAddress;
    private final String byteKey;

    public GetSecurityBytes(long nodeAddress, String byteKey) {
        this.nodeAddress = nodeAddress;
        this.byteKey = byteKey;
    }

    @Override
    public byte[] execute(SecurityService receiver) {
        return receiver.getSecurityBytes(nodeAddress, byteKey);
    }
}
