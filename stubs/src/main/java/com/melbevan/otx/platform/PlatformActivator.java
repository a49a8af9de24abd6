/*
 * Stand-in for the host platform: the platform bundle's activator. It registers the
 * CommandInvoker and ServiceManager that the program's bundles wait for, and the platform's
 * receivers.
 */
package com.melbevan.otx.platform;

import com.melbevan.etis.runtime.apps.otx.CompiledApplicationService;
import com.melbevan.etis.runtime.services.ui.dialog.CommonDialogsService;
import com.melbevan.etis.runtime.services.ui.dialog.DialogService;
import com.melbevan.etis.runtime.services.ui.screens.ExtendedApplicationScreenManager;
import com.melbevan.etis.runtime.services.ui.screens.ScreenManagerService;
import com.melbevan.jv.ucl.commsserver.service.api.CommsServerService;
import com.melbevan.otx.command.invoker.CommandInvoker;
import com.melbevan.otx.external.service.provider.ExternalServiceProviderService;
import com.melbevan.otx.resource.ResourceService;
import com.melbevan.otx.services.application.ApplicationService;
import com.melbevan.otx.services.application.manifest.ApplicationManifestService;
import com.melbevan.otx.services.appstatus.AppStatusService;
import com.melbevan.otx.services.comms.CommsSessionService;
import com.melbevan.otx.services.deviceconnection.VehicleConnectionManager;
import com.melbevan.otx.services.i18n.TranslationService;
import com.melbevan.otx.services.log4j2.config.appender.FdrsLogAppender;
import com.melbevan.otx.services.manager.ServiceManager;
import com.melbevan.otx.services.manager.ServiceManagerFactory;
import com.melbevan.otx.services.notifier.NotifierService;
import com.melbevan.otx.services.rest.client.fdsp.FdspService;
import com.melbevan.otx.services.security.SecurityService;
import com.melbevan.otx.services.sync.SyncService;
import com.melbevan.otx.services.system.SystemService;
import com.melbevan.otx.services.ui.ConsoleUi;
import com.melbevan.otx.services.user.UserService;
import com.melbevan.otx.services.vehicle.VehicleService;
import com.melbevan.otx.services.web.WebService;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class PlatformActivator implements BundleActivator {

    @Override
    public void start(BundleContext context) throws Exception {
        FdrsLogAppender.install(com.melbevan.otx.platform.receivers.PlatformFolders.logDir());
        ServiceManager serviceManager = new OsgiServiceManager(context);
        ServiceManagerFactory.getInstance().setServiceManager(serviceManager);
        context.registerService(ServiceManager.class, serviceManager, null);
        context.registerService(CommandInvoker.class, new OsgiCommandInvoker(serviceManager), null);

        NotifierService notifier = new NotifierService();
        ConsoleUi ui = new ConsoleUi();
        context.registerService(new String[] {ConsoleUi.class.getName(), DialogService.class.getName(),
            ScreenManagerService.class.getName(), ExtendedApplicationScreenManager.class.getName(),
            CommonDialogsService.class.getName()}, ui, null);
        context.registerService(NotifierService.class, notifier, null);
        context.registerService(TranslationService.class, new TranslationService(), null);
        context.registerService(SystemService.class, new SystemService(), null);
        context.registerService(AppStatusService.class, new AppStatusService(), null);
        context.registerService(new String[] {ApplicationService.class.getName(),
            CompiledApplicationService.class.getName()}, new ApplicationService(notifier), null);
        context.registerService(ApplicationManifestService.class, new ApplicationManifestService(), null);
        context.registerService(VehicleConnectionManager.class, new VehicleConnectionManager(notifier), null);
        context.registerService(com.melbevan.etis.runtime.services.vehicle.comms.core.api.DeviceConnectionProvider.class, context.getService(context.getServiceReference(VehicleConnectionManager.class)).getDeviceConnectionProvider(null), null);
        context.registerService(ResourceService.class, new ResourceService(), null);
        context.registerService(UserService.class, new UserService(ui), null);
        context.registerService(VehicleService.class, new VehicleService(), null);
        context.registerService(SecurityService.class, new SecurityService(), null);
        context.registerService(FdspService.class, new FdspService(), null);
        context.registerService(WebService.class, new WebService(), null);
        context.registerService(SyncService.class, new SyncService(), null);
        context.registerService(CommsSessionService.class, new CommsSessionService(), null);
        context.registerService(CommsServerService.class, new CommsServerService(), null);
        context.registerService(ExternalServiceProviderService.class, new ExternalServiceProviderService(), null);
        com.melbevan.otx.platform.receivers.ServiceReceivers.register(context);
    }

    @Override
    public void stop(BundleContext context) throws Exception {
        ServiceManagerFactory.getInstance().setServiceManager(null);
    }
}
