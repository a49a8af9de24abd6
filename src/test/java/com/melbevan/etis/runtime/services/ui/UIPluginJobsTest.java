/*
 * Checks that, once the framework is started, UIPlugin's getters for the dialog, screen manager
 * and common dialogs services return the very instances registered in the platform's service
 * manager.
 */
package com.melbevan.etis.runtime.services.ui;

import static org.junit.jupiter.api.Assertions.assertSame;

import com.melbevan.etis.runtime.services.StartedProgram;
import com.melbevan.etis.runtime.services.ui.dialog.CommonDialogsService;
import com.melbevan.etis.runtime.services.ui.dialog.DialogService;
import com.melbevan.etis.runtime.services.ui.screens.ScreenManagerService;
import com.melbevan.otx.services.manager.ServiceManagerFactory;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.osgi.framework.launch.Framework;

/** 018 from the started program: UIPlugin's getters once the activator has delivered the invoker. */
class UIPluginJobsTest {

    private static Framework framework;

    @BeforeAll
    static void start() throws Exception {
        framework = StartedProgram.start();
    }

    @AfterAll
    static void stop() throws Exception {
        StartedProgram.stop(framework);
    }

    @Test
    void gettersGiveThePlatformsUiServices() throws Exception {
        UIPlugin plugin = UIPlugin.getDefault();
        // Only the dialog service is awaited; the other two getters are then called directly,
        // relying on them being set by that point.
        DialogService dialogs = StartedProgram.await(plugin::getDlgService);
        ScreenManagerService screens = plugin.getScreenManagerService();
        CommonDialogsService commonDialogs = plugin.getCommonDialogsService();

        // assertSame checks identity, so the plugin must hand out the registered object itself,
        // not a wrapper or copy.
        assertSame(ServiceManagerFactory.getInstance().getServiceManager().getService(DialogService.class), dialogs);
        assertSame(ServiceManagerFactory.getInstance().getServiceManager().getService(ScreenManagerService.class), screens);
        assertSame(ServiceManagerFactory.getInstance().getServiceManager().getService(CommonDialogsService.class), commonDialogs);
    }
}
