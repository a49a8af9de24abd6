/*
 * Static helpers for install package work: selecting software entries from a vehicle's latest
 * assembly for a node, and copying a downloaded package onto a pendrive while a progress screen
 * shows file and byte counts. The copy path reads a JSON manifest that maps source URIs to
 * relative target paths. It opens the progress screen, starts a fixed-delay task that reads the
 * static copy counters, copies each entry in turn, and finally closes the screen and stops the
 * task. The copy loop and the progress task share static fields, so two copies running together
 * would overwrite each other's counters. Translations and the command invoker are fetched lazily
 * through the service manager.
 */
package com.melbevan.etis.runtime.services.sync.util;

import com.melbevan.etis.runtime.apps.otx.utils.types.core.BooleanReference;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.IntegerReference;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.StringLiteral;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.StringReference;
import com.melbevan.etis.runtime.apps.otx.utils.types.hmi.Screen;
import com.melbevan.etis.runtime.services.ui.UIPlugin;
import com.melbevan.etis.runtime.services.ui.screens.ScreenManagerService;
import com.melbevan.etis.runtime.services.ui.screens.arguments.Argument;
import com.melbevan.etis.runtime.services.ui.screens.arguments.InboundArgument;
import com.melbevan.etis.runtime.services.ui.screens.arguments.StaticArgument;
import com.melbevan.etis.runtime.services.ui.screens.exceptions.ScreenNotAvailableException;
import com.melbevan.etis.util.ValidationUtils;
import com.melbevan.etis.vehicle.beans.Vehicle;
import com.melbevan.otx.command.invoker.CommandInvoker;
import com.melbevan.otx.services.i18n.command.RequestTranslations;
import com.melbevan.otx.services.i18n.model.MessageTranslationKey;
import com.melbevan.otx.services.i18n.model.TranslationKey;
import com.melbevan.otx.services.manager.ServiceManagerFactory;
import com.melbevan.otx.services.manager.exception.ServiceManagerNotFoundException;
import com.melbevan.otx.services.manager.exception.ServiceNotAvailableException;
import com.melbevan.service.vehicle.flash.Assembly;
import com.melbevan.service.vehicle.flash.AssemblySoftware;
import com.melbevan.service.vehicle.flash.EU5AssemblySoftwareImpl;
import com.melbevan.service.vehicle.flash.FlashAction;
import com.melbevan.service.vehicle.flash.SoftwareType;
import com.melbevan.service.vehicle.topology.VehicleTopology;
import com.melbevan.service.vehicle.topology.exceptions.TopologyDataException;
import com.melbevan.service.vehicle.utils.VehicleTopologyUtilities;
import com.melbevan.utils.io.json.JsonSerializerDeserializer;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class SyncSoftwareUtilCommon {
    private static final Logger LOG = LoggerFactory.getLogger(SyncSoftwareUtilCommon.class);
    /**
     * Delay in milliseconds before the first progress update and between later updates; the byte
     * type caps it at 127.
     */
    private static final byte STATUS_DELAY = 100; // ms to update the sync status
    /**
     * Created on first scheduling, then shut down and cleared by close, so each copy run gets a
     * new executor.
     */
    private static ScheduledExecutorService scheduler;
    /**
     * Non-null while a progress task is scheduled; scheduleProgressUpdatingTask skips scheduling
     * while it is set.
     */
    private static ScheduledFuture<?> scheduleFuture;
    /**
     * Text and percentage that the progress screen reads through its inbound arguments; new
     * references are assigned for each copy run.
     */
    private static StringReference currentTask;
    private static IntegerReference currentProgress;
    /**
     * Copy counters written by the copying thread and read by the scheduler thread to build the
     * progress text: the file count, the 1-based index of the current file, the current file's
     * size and bytes copied so far, and its name.
     */
    private static long numberOfFiles;
    private static long currentFileNo;
    private static long totalFileSize;
    private static long currentPos;
    private static String entryName;
    /**
     * Cached invoker, filled by getCommandInvoker on first use.
     */
    private static CommandInvoker commandInvoker;

    /**
     * Locates the software of the given type in the latest assembly of the node. For images and applications the
     * result is additionally filtered by subtype when one is given; if the subtype is null, all software of the
     * given type is returned.
     *
     * @param vehicle            the vehicle
     * @param topState           topology to use; GIVIS_RESTORE_AVAILABLE selects the restore topology
     * @param nodeAddress        the ecu address
     * @param softwareType       the type to locate
     * @param subType            the expected subtype of the software, or null for any
     *
     * @return                   the list of matched software modules
     * @throws TopologyDataException if the topology data cannot be read
     */
    public static List<AssemblySoftware> findAssemblySoftware(Vehicle vehicle,
                                                              String topState,
                                                              String nodeAddress,
                                                              SoftwareType softwareType,
                                                              String subType)
                                                              throws TopologyDataException {
        List<AssemblySoftware> applicableSoftware = new ArrayList<>();
        VehicleTopology vehicleTopology;
        // Only the exact string GIVIS_RESTORE_AVAILABLE selects the restore topology; any other
        // value, including null, uses the normal topology.
        if ("GIVIS_RESTORE_AVAILABLE".equals(topState)) {
            vehicleTopology = vehicle.getRestoreTopology();
        } else {
            vehicleTopology = vehicle.getTopology();
        }
        // Only the latest assembly of the node's flash action is searched; older assemblies are
        // not considered.
        FlashAction flashAction = VehicleTopologyUtilities.findFlashActionForNode(vehicleTopology, nodeAddress);

        Assembly selectedAssembly = VehicleTopologyUtilities.getLatestAssembly(flashAction);
        List<AssemblySoftware> assemblySoftware = selectedAssembly.getSoftware();
        for (AssemblySoftware software : assemblySoftware) {

            // Each case decides differently whether to look at the top-level entry, its supporting
            // software, or both; results keep the order of the assembly.
            switch (softwareType) {
                case IMAGE:

                    if (softwareType.equals(software.getType())) {
                        // The subtype cast happens only when subType is non-null, because the null
                        // check short-circuits first.
                        if (subType == null || subType.equals(((EU5AssemblySoftwareImpl) software).getSubType())) {
                            applicableSoftware.add(software);
                        }
                    }
                    break;
                case APPLICATION:
                    // Unlike the image case, every entry is cast before its type is checked, so
                    // this case expects all software in the assembly to be
                    // EU5AssemblySoftwareImpl.
                    EU5AssemblySoftwareImpl softwareImpl = (EU5AssemblySoftwareImpl) software;

                    if (softwareType.equals(softwareImpl.getType())) {
                        if (subType == null || subType.equals(((EU5AssemblySoftwareImpl) software).getSubType())) {
                            // Java precedence groups this as (MR assembly and non-blank
                            // predecessor part number) or current or availability unknown or
                            // available. For example, a non-MR entry that is not current and has
                            // isAvailable false is skipped.
                            if (Assembly.AssemblyType.MR.equals(selectedAssembly.getAssemblyType())
                                    && !ValidationUtils.isBlank(softwareImpl.getPredecessorPartNumber()) ||
                                    softwareImpl.isCurrent() || softwareImpl.isAvailable() == null
                                    || softwareImpl.isAvailable()) {
                                applicableSoftware.add(software);
                            }
                        }
                    }
                    break;
                case PRIMARY_BOOTLOADER:
                    // A top-level primary bootloader is taken itself; otherwise the entry's
                    // supporting software is searched, so both forms are collected.
                    if (softwareType.equals(software.getType())) {
                        applicableSoftware.add(software);
                    } else {
                        List<AssemblySoftware> supportingSoftware = software.getSupportingSoftware();
                        for (AssemblySoftware supportingSw : supportingSoftware) {
                            if (softwareType.equals(supportingSw.getType())) {
                                applicableSoftware.add(supportingSw);
                            }
                        }
                    }
                    break;
                case SECONDARY_BOOTLOADER:
                    // Secondary bootloaders are looked for only among supporting software, never
                    // at the top level.
                    List<AssemblySoftware> supportingSoftware = software.getSupportingSoftware();
                    for (AssemblySoftware supportingSw : supportingSoftware) {
                        if (softwareType.equals(supportingSw.getType())) {
                            applicableSoftware.add(supportingSw);
                        }
                    }
                    break;
                default:
                    // Any other type matches top-level entries by type alone, and subType is
                    // ignored.
                    if (softwareType.equals(software.getType())) {
                        applicableSoftware.add(software);
                    }

            }

        }

        return applicableSoftware;
    }

    public static List<String> findAssemblySoftwareIds(Vehicle vehicle,
                                                       String topState,
                                                       String nodeAddress,
                                                       SoftwareType softwareType,
                                                       String subType)
                                                       throws TopologyDataException {

        // Makes the same selection as findAssemblySoftware, reduced to ids in the same order.
        List<AssemblySoftware> applicableSoftware = findAssemblySoftware(vehicle, topState,
                nodeAddress, softwareType, subType);

        List<String> applicableSoftwareIds = new ArrayList<>();
        for (AssemblySoftware as : applicableSoftware) {
            applicableSoftwareIds.add(as.getId());
        }

        return applicableSoftwareIds;
    }

    public static List<AssemblySoftware> findAssemblySoftware(Vehicle vehicle, String topState, String nodeAddress,
                    SoftwareType softwareType) throws TopologyDataException {
        // A null subType means no subtype filtering for images and applications.
        return findAssemblySoftware(vehicle, topState, nodeAddress, softwareType, null);
    }

    public static List<String> findAssemblySoftwareIds(Vehicle vehicle, String topState, String nodeAddress,
            SoftwareType softwareType) throws TopologyDataException {
        return findAssemblySoftwareIds(vehicle, topState, nodeAddress, softwareType, null);
    }


    /**
     * Collects the ids of entries that are flagged service-pack upgradable (a null flag counts as
     * false) or whose version starts with the fixed prefix below. Every entry is cast to
     * EU5AssemblySoftwareImpl.
     */
    public static List<String> findServicePackUpgradableSoftware(List<AssemblySoftware> software) {
        List<String> partNumbers = new ArrayList<>();
        for (AssemblySoftware assemblySoftware : software) {
            EU5AssemblySoftwareImpl softwareImpl = (EU5AssemblySoftwareImpl) assemblySoftware;
            if (((softwareImpl.isServicePackUpgradable() != null && softwareImpl.isServicePackUpgradable()))
                    || softwareImpl.getVersion().startsWith("SYNC3")) {
                partNumbers.add(softwareImpl.getId());
            }
        }
        return partNumbers;
    }

    /**
     * Verifies existence of the .old file that indicates a successful install.
     *
     * @param targetLocation    the extracted sync install location which is searched for the success file.
     * @return true if the success file is found, false otherwise.
     */
    public static boolean readInstallationStatus(File targetLocation) {
        boolean status = false;

        File successFile = new File(targetLocation, "autoinstall.old");
        LOG.debug("Checking installation status file {}", successFile.getAbsolutePath());

        // Only existence is checked; File.exists is also true when a directory has that name.
        if (successFile.exists()) {
            status = true;
        }

        return status;
    }

    /**
     * Returns false only for the caught I/O, screen and service failures, which are logged. Other
     * runtime exceptions propagate after the finally block has closed the screen and stopped the
     * progress task. Returns true once every manifest entry has been copied.
     */
    public static boolean moveInstallPackageToPendrive(File getInstallPackageManifest, File destination) {

        ScreenManagerService screenService = null;
        Screen progressScreen = null;
        try {
            JsonSerializerDeserializer deserializer = new JsonSerializerDeserializer();
            // The manifest is a JSON object whose keys are source file URIs and whose values are
            // paths relative to destination. HashMap iteration copies the files in no fixed order.
            Map<String, String> softwareFileToDestinationMap =
                    (Map) deserializer.readValue(getInstallPackageManifest, HashMap.class);

            // Set before the screen opens so that the first progress text already shows the total
            // file count.
            numberOfFiles = softwareFileToDestinationMap.size();
            commandInvoker = getCommandInvoker();
            screenService = UIPlugin.getDefault().getScreenManagerService();

            // The screen binds to these references as inbound arguments and the scheduled task
            // writes to them.
            currentTask = new StringReference();
            currentProgress = new IntegerReference();
            // PROGRESS_UNKNOWN_COMPLETION is passed as true alongside the bound percentage value.
            progressScreen = screenService.openScreen("SimpleProgress",
                    new Argument[] {
                            new StaticArgument(new StringLiteral("PROGRESS_TITLE").getValue(),
                                    new StringLiteral(getMessage("sync.extracting"))),
                            new StaticArgument(new StringLiteral("PROGRESS_MESSAGE").getValue(),
                                    new StringLiteral(getMessage("sync.extracting.pendrive"))),
                            new InboundArgument(new StringLiteral("PROGRESS_TASK").getValue(), currentTask),
                            new InboundArgument(new StringLiteral("PROGRESS_VALUE").getValue(),
                                    currentProgress),
                            new StaticArgument(new StringLiteral("PROGRESS_UNKNOWN_COMPLETION").getValue(),
                                    new BooleanReference(true)) });

            // Starts at 1 so the progress text reads 1/N during the first copy; it is incremented
            // after each file and reaches N+1 after the loop.
            currentFileNo = 1;
            // The task must start after currentTask and currentProgress are assigned, since its
            // first run writes to them.
            scheduleProgressUpdatingTask();

            for (Map.Entry<String, String> softwareFileToTargetDest : softwareFileToDestinationMap.entrySet()) {
                // Each target is checked before copying. An entry such as ../other is rejected
                // with IOException and the whole move returns false, while entries copied before
                // it stay in place.
                File targetFile = resolveInsideDestination(destination, softwareFileToTargetDest.getValue());
                // The manifest key must be an absolute file URI; new File(URI) rejects other forms
                // with IllegalArgumentException, which is not caught here.
                copyFileToDestination(new File(URI.create(softwareFileToTargetDest.getKey())), targetFile);
                currentFileNo++;
            }

        } catch (IOException | ScreenNotAvailableException | ServiceNotAvailableException
                | ServiceManagerNotFoundException e) {
            LOG.error("Error extracting install package to pendrive", e);
            return false;
        } finally {
            // screenService is non-null whenever progressScreen is, since the screen is opened
            // through it.
            if (progressScreen != null) {
                screenService.closeScreen(progressScreen);
            }
            // Stopping the task here means no new progress update starts after the method returns,
            // whatever the outcome.
            close();
        }
        return true;
    }
    /**
     * Compares canonical paths, so .. segments and symbolic links are resolved before the check; a
     * relative path of . that names the destination folder itself is also rejected. For example,
     * with destination /media/usb, a/b.bin passes, while ../b.bin resolves to /media/b.bin and
     * throws.
     */
    private static File resolveInsideDestination(File destination, String relativePath) throws IOException {
        File targetFile = new File(destination, relativePath);
        File baseDir = destination.getCanonicalFile();
        File canonicalTarget = targetFile.getCanonicalFile();
        if (!canonicalTarget.toPath().startsWith(baseDir.toPath()) || canonicalTarget.equals(baseDir)) {
            throw new IOException("Install package entry outside of destination folder: " + relativePath);
        }
        return targetFile;
    }
    private static void copyFileToDestination(File originalFile, File targetFile) throws IOException {
        // totalFileSize and entryName are published before copying so the progress task shows the
        // new file; currentPos is reset to 0 just below.
        totalFileSize = originalFile.length();
        BufferedInputStream in;
        BufferedOutputStream out;
        entryName = originalFile.getName();
        File parentDirectory = targetFile.getParentFile();
        // A failed mkdirs is only logged at debug level; if the directory is really missing,
        // opening the output stream below fails with IOException.
        if (parentDirectory != null && !parentDirectory.exists()) {
            boolean mkdirs = parentDirectory.mkdirs();
            if (!mkdirs) {
                LOG.debug("Directory already exist!");
            }
        }

        in = new BufferedInputStream(Files.newInputStream(originalFile.toPath()));
        // Files.newOutputStream with no options creates the file or truncates an existing one, so
        // earlier content at the target is replaced.
        out = new BufferedOutputStream(Files.newOutputStream(targetFile.toPath()));

        currentPos = 0;

        try {
            final byte[] buffer = new byte[4096];
            // Reads in 4096-byte chunks and adds each chunk to currentPos. A 10000-byte file is
            // read as 4096, 4096 and 1808 bytes before read returns -1, ending at currentPos
            // 10000.
            int n = in.read(buffer, 0, 4096);

            while (n > -1) {
                out.write(buffer, 0, n);
                currentPos += n;

                n = in.read(buffer, 0, 4096);
            }
            out.flush();

        } finally {
            // closeQuietly swallows close errors, so only read, write or flush failures reach the
            // caller.
            IOUtils.closeQuietly(in);
            IOUtils.closeQuietly(out);
        }
    }
    private static void scheduleProgressUpdatingTask() {
        // An existing scheduler and future are reused, so calling this twice before close
        // schedules only one task.
        if (scheduler == null) {
            scheduler = Executors.newSingleThreadScheduledExecutor();
        }

        if (scheduleFuture == null) {
            Runnable statusCheck = new Runnable() {
                @Override
                public void run() {
                    // With totalFileSize 0 the size shows as the translated unknown text and the
                    // percentage is left out.
                    String totalString = totalFileSize == 0 ? getMessage("downloads.unknown")
                            : Long.toString(totalFileSize);
                    int percentComplete = getPercentComplete();

                    // Dividing a positive count by a zero size gives float infinity, which
                    // Math.round turns into Integer.MAX_VALUE, so any value above 100 is shown as
                    // 0.
                    if (percentComplete > 100) {
                        percentComplete = 0;
                    }

                    // Builds the translated extracting text, then for example 2/5, the entry name,
                    // 4096/10000, the translated bytes word and (41%), where 41 is
                    // round(4096/10000*100) = round(40.96). Each part is translated again on every
                    // tick.
                    currentTask.setValue(getMessage("sync.extracting") + " " + currentFileNo
                            + "/" + numberOfFiles + " "
                            + entryName + " - " + currentPos + "/" + totalString + " "
                            + getMessage("downloads.bytes") + (totalFileSize == 0 ? "" : " (" + percentComplete + "%)"));
                    currentProgress.setValue(percentComplete);
                }
            };

            // With a fixed delay, the next tick waits 100 ms after the previous one finishes, so
            // slow translation calls stretch the interval rather than stacking ticks.
            scheduleFuture = scheduler.scheduleWithFixedDelay(statusCheck, STATUS_DELAY, STATUS_DELAY,
                    TimeUnit.MILLISECONDS);
        }
    }
    /**
     * Uses float division; 0 bytes of a 0-byte file gives NaN, which Math.round turns into 0.
     */
    public static int getPercentComplete() {
        return Math.round(((float)currentPos / (float)totalFileSize) * 100F);
    }
    private static void close() {
        // cancel(true) interrupts a tick that is running. Both fields are cleared so that the next
        // scheduleProgressUpdatingTask call creates a new executor and task.
        if (scheduleFuture != null) {
            scheduleFuture.cancel(true);
            scheduleFuture = null;
        }

        if (scheduler != null) {
            scheduler.shutdown();
            scheduler = null;
        }
    }
    private static String getMessage(String messageId) {
        // Fallback used when no translation can be fetched: the id wrapped in exclamation marks,
        // for example !sync.extracting!.
        String message = "!" + messageId + "!";
        try {
            Map<TranslationKey, String> translations =
                    (Map<TranslationKey, String>) getCommandInvoker()
                            .invoke(new RequestTranslations(new TranslationKey[] { new MessageTranslationKey(messageId) }));
            // Takes the first value of the returned map. An empty map throws
            // NoSuchElementException, which the RuntimeException catch turns into the fallback.
            message = translations.values().iterator().next();
        } catch (RuntimeException | ServiceManagerNotFoundException | ServiceNotAvailableException e) {
            LOG.error("Unable to request translation", e);
        }
        return message;
    }
    private static CommandInvoker getCommandInvoker() throws ServiceNotAvailableException,
            ServiceManagerNotFoundException {
        // Looked up once through the service manager and cached in the static field; a failed
        // lookup leaves the field null, so the next call tries again.
        if (commandInvoker == null) {
            commandInvoker = (CommandInvoker) ServiceManagerFactory.getInstance().getServiceManager()
                    .getService(CommandInvoker.class);
        }
        return commandInvoker;
    }
}
