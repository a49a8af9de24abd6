/*
 * Turns a service path or a plain name into a new DiagService wrapped in a DiagServiceVariable.
 * The name is taken from a NAME='...' fragment when one is present; otherwise the whole string is
 * taken as the name. The two routes differ only in the mdxFree flag passed on. The private enum
 * maps each accepted name, matched ignoring case, to a constructor call, so every call makes a new
 * service instance.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.diagcom;

import com.melbevan.etis.runtime.apps.otx.utils.types.diagcom.services.dtc.ClearAllCMDTCsDiagService;
import com.melbevan.etis.runtime.apps.otx.utils.types.diagcom.services.dtc.ReadAllCMDTCsDiagService;
import com.melbevan.etis.runtime.apps.otx.utils.types.diagcom.services.s10.DiagnosticSessionControlDiagService;
import com.melbevan.etis.runtime.apps.otx.utils.types.diagcom.services.s11.EcuResetDiagService;
import com.melbevan.etis.runtime.apps.otx.utils.types.diagcom.services.s22.ReadDataByIdentifierDiagService;
import com.melbevan.etis.runtime.apps.otx.utils.types.diagcom.services.s27.SecurityAccessDiagService;
import com.melbevan.etis.runtime.apps.otx.utils.types.diagcom.services.s31.RoutineControlDiagService;
import com.melbevan.etis.runtime.apps.otx.utils.types.diagcom.services.s3e.TesterPresentDiagService;
import com.melbevan.etis.runtime.apps.otx.utils.types.diagcom.services.s85.ControlDtcSettingDiagService;
import com.melbevan.etis.runtime.apps.otx.utils.types.ford.ServiceFactoryReference;
import com.melbevan.etis.runtime.services.common.exceptions.FordEtisRuntimeException;
import com.melbevan.otx.command.invoker.CommandInvoker;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DiagServiceFactory {

    public static DiagServiceVariable createDiagcomServiceByName(ServiceFactoryReference comChannel, String serviceXPath, CommandInvoker commandInvoker) throws FordEtisRuntimeException {
        // The group takes the word characters right after NAME=' and stops at the first other
        // character, such as the closing quote; find uses the first such fragment in the string.
        Pattern pattern = Pattern.compile("NAME='(\\w*)");
        Matcher matcher = pattern.matcher(serviceXPath);
        if (matcher.find()) {
            // Example: "...[@NAME='TesterPresent']" yields "TesterPresent", giving a
            // TesterPresentDiagService with mdxFree false. "NAME=''" yields an empty name, which
            // no constant matches, so fromValue throws.
            return new DiagServiceVariable(DiagServiceType.fromValue(matcher.group(1)).diagService(comChannel, commandInvoker, false));
        }
        // Without the fragment, the full string must equal a type name ignoring case. For example
        // "testerpresent" gives a TesterPresentDiagService with mdxFree true.
        return new DiagServiceVariable(DiagServiceType.fromValue(serviceXPath).diagService(comChannel, commandInvoker, true));
    }

    /**
     * Each constant binds one name to one DiagService subclass. TESTER_PRESENT is the only one
     * that passes mdxFree on; the rest ignore it. To add a service, add a constant with its name
     * and its diagService body.
     */
    private enum DiagServiceType {
        READ_DATA_BY_IDENTIFIER("ReadDataByIdentifier") {
            @Override
            public DiagService diagService(ServiceFactoryReference comChannel, CommandInvoker commandInvoker, boolean mdxFree) {
                return new ReadDataByIdentifierDiagService(comChannel, commandInvoker);
            }
        },
        TESTER_PRESENT("TesterPresent") {
            @Override
            public DiagService diagService(ServiceFactoryReference comChannel, CommandInvoker commandInvoker, boolean mdxFree) {
                return new TesterPresentDiagService(comChannel, commandInvoker, mdxFree);
            }
        },
        DIAGNOSTIC_SESSION_CONTROL("DiagnosticSessionControl") {
            @Override
            public DiagService diagService(ServiceFactoryReference comChannel, CommandInvoker commandInvoker, boolean mdxFree) {
                return new DiagnosticSessionControlDiagService(comChannel, commandInvoker);
            }
        },
        ECU_RESET("EcuReset") {
            @Override
            public DiagService diagService(ServiceFactoryReference comChannel, CommandInvoker commandInvoker, boolean mdxFree) {
                return new EcuResetDiagService(comChannel, commandInvoker);
            }
        },
        CONTROL_DTC_SETTING("ControlDtcSetting") {
            @Override
            public DiagService diagService(ServiceFactoryReference comChannel, CommandInvoker commandInvoker, boolean mdxFree) {
                return new ControlDtcSettingDiagService(comChannel, commandInvoker);
            }
        },
        READ_ALL_CMDTCS("ReadAllCMDTCs") {
            @Override
            public DiagService diagService(ServiceFactoryReference comChannel, CommandInvoker commandInvoker, boolean mdxFree) {
                return new ReadAllCMDTCsDiagService(comChannel, commandInvoker);
            }
        },
        CLEAR_ALL_CMDTCS("ClearAllCMDTCs") {
            @Override
            public DiagService diagService(ServiceFactoryReference comChannel, CommandInvoker commandInvoker, boolean mdxFree) {
                return new ClearAllCMDTCsDiagService(comChannel, commandInvoker);
            }
        },
        SECURITY_ACCESS("SecurityAccess") {
            @Override
            public DiagService diagService(ServiceFactoryReference comChannel, CommandInvoker commandInvoker, boolean mdxFree) {
                return new SecurityAccessDiagService(comChannel, commandInvoker);
            }
        },
        ROUTINE_CONTROL("RoutineControl") {
            @Override
            public DiagService diagService(ServiceFactoryReference comChannel, CommandInvoker commandInvoker, boolean mdxFree) {
                return new RoutineControlDiagService(comChannel, commandInvoker);
            }
        };

        private final String serviceType;

        DiagServiceType(String serviceType) {
            this.serviceType = serviceType;
        }

        public abstract DiagService diagService(ServiceFactoryReference comChannel, CommandInvoker commandInvoker, boolean mdxFree);

        /**
         * Linear search over all constants, matching ignoring case. A null or unknown name throws
         * the runtime exception with the given value in the message, so a null input reads as
         * "null".
         */
        public static DiagServiceType fromValue(String serviceType) throws FordEtisRuntimeException {
            if (serviceType != null) {
                for (DiagServiceType b : DiagServiceType.values()) {
                    if (b.serviceType.equalsIgnoreCase(serviceType)) {
                        return b;
                    }
                }
            }
            throw new FordEtisRuntimeException("Could not find given service type: " + serviceType);
        }
    }
}
