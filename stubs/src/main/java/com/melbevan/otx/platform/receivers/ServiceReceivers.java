/*
 * Stand-in for the host platform: registers the platform's implementations of the program's
 * service interfaces for data sources (013), feedback (014), remote calls (015), the fast
 * downloader's display thread (016) and vehicle software (028) as OSGi services, so that the
 * bundles' lookups and CommandInvoker find them. The platform activator calls register.
 */
package com.melbevan.otx.platform.receivers;

import com.melbevan.etis.runtime.services.datasources.ApplicationCoordination;
import com.melbevan.etis.runtime.services.datasources.ApplicationDiscovery;
import com.melbevan.etis.runtime.services.datasources.DataSource;
import com.melbevan.etis.runtime.services.datasources.PackageLocator;
import com.melbevan.etis.runtime.services.datasources.SoftwareDownloadSource;
import com.melbevan.etis.runtime.services.feedback.writer.submit.FeedbackWriter;
import com.melbevan.etis.runtime.services.remote.call.RemoteCall;
import com.melbevan.etis.runtime.services.sync.fastdownloader.FastDownloaderActionService;
import com.melbevan.etis.runtime.services.vehicle.software.provider.VehicleQueuedSoftwareProvider;
import com.melbevan.etis.runtime.services.vehicle.software.provider.VehicleSoftwareProvider;

import java.util.Hashtable;

import org.osgi.framework.BundleContext;

public final class ServiceReceivers {

    private ServiceReceivers() {
    }

    public static void register(BundleContext context) {
        // The platform's native libraries, such as the SBDL stand-in that 016 binds through JNA,
        // are in the java.library.path folders; JNA searches them only through jna.library.path.
        if (System.getProperty("jna.library.path") == null) {
            System.setProperty("jna.library.path", System.getProperty("java.library.path", ""));
        }
        context.registerService(DataSource.class, new FileDataSource(), null);
        context.registerService(ApplicationDiscovery.class, new FileApplicationDiscovery(), null);
        context.registerService(PackageLocator.class, new FilePackageLocator(), null);
        context.registerService(SoftwareDownloadSource.class, new FileSoftwareDownloadSource(), null);
        context.registerService(ApplicationCoordination.class, new FileApplicationCoordination(), null);

        FeedbackWriter feedbackWriter = new LogFolderFeedbackWriter();
        context.registerService(FeedbackWriter.class, feedbackWriter, null);

        for (RemoteCall remoteCall : new RemoteCall[] {new QueueAccessRemoteCall(), new ApplicationStatusRemoteCall(),
                new GetInstallZipRemoteCall(feedbackWriter)}) {
            Hashtable<String, Object> properties = new Hashtable<>();
            properties.put("name", remoteCall.getName());
            context.registerService(RemoteCall.class, remoteCall, properties);
        }

        context.registerService(VehicleSoftwareProvider.class, new FolderVehicleSoftwareProvider(), null);
        context.registerService(VehicleQueuedSoftwareProvider.class, new FolderVehicleQueuedSoftwareProvider(), null);
        context.registerService(FastDownloaderActionService.class, new DisplayThreadActionService(), null);
    }
}
