/*
 * Records which applications a sync/install package screen will install and which it will
 * uninstall. The factory copies both lists from the TO_INSTALL and TO_UNINSTALL arguments.
 * toOtxScreenType writes them into one SyncInformationType entry that it adds to the superclass
 * output.
 */
package com.melbevan.etis.runtime.services.feedback.writer.common.screen.messages;

import com.melbevan.etis.runtime.apps.otx.utils.types.core.ListWrapper;
import com.melbevan.etis.runtime.services.feedback.writer.common.screen.Outcome;
import com.melbevan.etis.runtime.services.ui.screens.UserScreen;
import com.melbevan.etis.runtime.services.ui.screens.arguments.Argument;
import com.melbevan.otx.services.session.feedback.model_.idsfeedback.otxfeedback.OtxScreenType;
import com.melbevan.otx.services.session.feedback.model_.idsfeedback.otxfeedback.SignatureNameType;
import com.melbevan.otx.services.session.feedback.model_.idsfeedback.otxfeedback.SyncInformationType;

import java.util.ArrayList;
import java.util.List;

public class SyncInstallPackageScreenFeedback extends BasicScreenFeedback {
    private final List<String> installApplications;
    private final List<String> uninstallApplications;

    protected SyncInstallPackageScreenFeedback(UserScreen screen, Outcome outcome, List<String> installApplications, List<String> uninstallApplications) {
        super(screen, SignatureNameType.SYNC_INSTALL_PACKAGE, outcome);
        this.installApplications = installApplications;
        this.uninstallApplications = uninstallApplications;
    }

    public static SyncInstallPackageScreenFeedback constructFeedback(UserScreen screen, Argument... args) {
        // Both arguments are required and must hold ListWrapper values. A missing category fails
        // at the dereference.
        ListWrapper<String> toInstall = (ListWrapper<String>) resolveArgument("TO_INSTALL", args).getValue().getValue();
        ListWrapper<String> toUninstall = (ListWrapper<String>) resolveArgument("TO_UNINSTALL", args).getValue().getValue();

        Outcome outcome = Outcome.constructOutcome(SignatureNameType.SYNC_INSTALL_PACKAGE, args);

        // Each list is copied into a new ArrayList, so later changes to the argument wrappers do
        // not reach this feedback.
        return new SyncInstallPackageScreenFeedback(screen, outcome, new ArrayList<>(toInstall), new ArrayList<>(toUninstall));
    }

    public List<String> getInstallApplications() {
        return installApplications;
    }

    public List<String> getUninstallApplications() {
        return uninstallApplications;
    }

    @Override
    public OtxScreenType toOtxScreenType() {
        OtxScreenType otxScreenType = super.toOtxScreenType();

        SyncInformationType syncInformationType = new SyncInformationType();

        // Names keep their list order and duplicates are kept. Empty lists give an entry with no
        // applications.
        for (String installApp: installApplications) {
            syncInformationType.getInstallApplication().add(installApp);
        }
        for (String uninstallApp: uninstallApplications) {
            syncInformationType.getUninstallApplication().add(uninstallApp);
        }

        // Each call appends one more entry to the sync-information list of the element returned by
        // the superclass.
        otxScreenType.getSyncInformation().add(syncInformationType);
        return otxScreenType;
    }
}
