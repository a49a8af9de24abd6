/*
 * Stand-in for the host platform: the command that asks the key server for the key of a seed.
 */
package com.melbevan.otx.services.security.command;

import com.melbevan.otx.command.AbstractCommand;
import com.melbevan.otx.services.security.SecurityService;
import com.melbevan.otx.services.security.exception.SecurityServiceException;

public class KeyFromSeedRequest extends AbstractCommand<SecurityService, KeyFromSeedResponse, RuntimeException> {

    private final String vin;
    private final String module;
    private final String partNumber;
    private final String keyLevel;
    private final String seed;

    public KeyFromSeedRequest(String vin, String module, String partNumber, String keyLevel, String seed) {
        this.vin = vin;
        this.module = module;
        this.partNumber = partNumber;
        this.keyLevel = keyLevel;
        this.seed = seed;
    }

    @Override
    public KeyFromSeedResponse execute(SecurityService receiver) {
        try {
            return new KeyFromSeedResponse("OK", null, receiver.keyFromSeed(vin, module, partNumber, keyLevel, seed));
        } catch (SecurityServiceException e) {
            return new KeyFromSeedResponse("ERROR", e.getMessage(), null);
        }
    }
}
