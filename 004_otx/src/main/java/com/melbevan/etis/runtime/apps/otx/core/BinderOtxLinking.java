/*
 * Starts a child complex tool under a parent application and blocks the calling thread until that
 * tool stops or an application abort is reported, then takes the parent's baton back.
 * invokeComplexTool registers this object for application push notifications, links the child to
 * the parent, releases the parent's baton, and starts the tool window. It then waits on a
 * one-count latch that notify releases from the notifying thread. After the wait it reacquires the
 * baton, asking the user to close whichever application holds it, and deregisters the listener.
 * The fields procUid and countDownLatch are shared between the waiting thread and notify, and each
 * invokeComplexTool call replaces both.
 */
package com.melbevan.etis.runtime.apps.otx.core;

import com.melbevan.etis.runtime.services.common.exceptions.FordEtisRuntimeException;
import com.melbevan.etis.runtime.services.ui.dialog.MessageType;
import com.melbevan.otx.command.invoker.CommandInvoker;
import com.melbevan.otx.services.application.baton.ApplicationBatonException;
import com.melbevan.otx.services.application.command.AcquireApplicationBaton;
import com.melbevan.otx.services.application.command.AddChildApplication;
import com.melbevan.otx.services.application.command.GetBatonOwner;
import com.melbevan.otx.services.application.command.ReleaseApplicationBaton;
import com.melbevan.otx.services.application.model.Application;
import com.melbevan.otx.services.application.model.BatonOwner;
import com.melbevan.otx.services.application.notification.ApplicationNotification;
import com.melbevan.otx.services.i18n.command.RequestParameterizedTranslation;
import com.melbevan.otx.services.i18n.command.RequestTranslations;
import com.melbevan.otx.services.i18n.model.MessageTranslationKey;
import com.melbevan.otx.services.i18n.model.TranslationKey;
import com.melbevan.otx.services.manager.exception.ServiceManagerNotFoundException;
import com.melbevan.otx.services.manager.exception.ServiceNotAvailableException;
import com.melbevan.otx.services.notifier.NotifierException;
import com.melbevan.otx.services.notifier.PushNotificationType;
import com.melbevan.otx.services.notifier.command.DeregisterPushNotificationListener;
import com.melbevan.otx.services.notifier.command.PushNotificationListener;
import com.melbevan.otx.services.notifier.command.RegisterPushNotificationListener;
import com.melbevan.otx.services.ui.command.DisplayConfirmDialog;
import com.melbevan.otx.services.ui.command.DisplayMessageDialog;
import com.melbevan.otx.services.vehicle.ApplicationsAndComplexTools;
import com.melbevan.otx.services.vehicle.command.GetApplicationsAndComplexTools;
import com.melbevan.otx.services.vehicle.command.GetCurrentVin;
import com.melbevan.otx.services.web.command.ShowWindowAndStartComplexTool;
import com.melbevan.service.application.model.ApplicationState;

import java.security.InvalidParameterException;
import java.util.Collections;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;

import org.apache.log4j.Logger;

public class BinderOtxLinking implements PushNotificationListener<ApplicationNotification> {
    private static final Logger LOG = Logger.getLogger(BinderOtxLinking.class);
    /**
     * The parent application to which the complex tool is added as a child
     */
    private final BaseApplication application;

    /**
     * procUid of the tool currently being waited for; notify matches incoming stop events against
     * it.
     */
    private String procUid;
    /**
     * Count of one, released by notify; a fresh latch is made for every invokeComplexTool call.
     */
    private CountDownLatch countDownLatch;

    public BinderOtxLinking(BaseApplication application) {
        this.application = application;
    }

    /**
     * Invoke a complexTool(child application) in Otx
     *
     * @param procUid        the procUid of the child application added to application(Parent app)
     * @param toolName       the tool name
     * @param parametersTypes the parameter types array
     * @param parameters     the parameters array
     */
    public void invokeComplexTool(String procUid, String toolName, Class<?>[] parametersTypes, Object... parameters) throws Exception {
        // Both fields are set before the listener is registered, so any notification arriving
        // after registration sees the current tool and latch.
        this.procUid = procUid;
        countDownLatch = new CountDownLatch(1);

        CommandInvoker commandInvoker = getCommandInvoker();
        UUID listenerId;

        try {
            // Registration happens before the tool is started, so a stop event sent between
            // starting and awaiting still reaches the latch.
            listenerId = registerForNotifications(PushNotificationType.APPLICATION, this);

            Application childApplication = findApplication(procUid);
            // findApplication throws InvalidParameterException, an unchecked exception, when no
            // match exists; the catch below shows the error dialog and rethrows it unchanged.
            commandInvoker.invoke(new AddChildApplication(application.getApplication(), childApplication));

            // The parent's baton is given up before the tool starts and is only reacquired after
            // the wait below.
            commandInvoker.invoke(new ReleaseApplicationBaton(application.getApplication()));

            commandInvoker.invoke(new ShowWindowAndStartComplexTool(procUid, false));
        } catch (FordEtisRuntimeException | RuntimeException e) {
            displayErrorMessage();
            throw e;
        }

        // Waits with no timeout; an InterruptedException propagates through the throws Exception
        // clause.
        countDownLatch.await();
        // Does not return until the baton is acquired.
        acquireApplicationBaton(commandInvoker);

        deregisterFromNotifications(listenerId);
    }

    /**
     * Find the valid OTX Application object
     */
    private Application findApplication(String procUid) throws FordEtisRuntimeException {
        String currentVin = (String) getCommandInvoker().invoke(new GetCurrentVin());
        // The application list is fetched for the VIN that is current at the time of the call.
        ApplicationsAndComplexTools applicationsAndTools = (ApplicationsAndComplexTools) getCommandInvoker().invoke(new GetApplicationsAndComplexTools(currentVin));
        for (Application application : applicationsAndTools.getApplications()) {
            if (application.getProcUid().equals(procUid)) {
                return application;
            }
        }
        // Reached only when no application has a matching procUid.
        throw new InvalidParameterException("Complex tool of ID: " + procUid + " not found!");
    }

    /**
     * The notification listener is registered
     */
    private UUID registerForNotifications(PushNotificationType notificationType,
                                               PushNotificationListener<?> notificationListener) throws FordEtisRuntimeException {
        try {
            return (UUID) getCommandInvoker().invoke(new RegisterPushNotificationListener(notificationType,
                    (PushNotificationListener) notificationListener));
        } catch (NotifierException e) {
            throw new FordEtisRuntimeException("Failed to register for notifications", e);
        }
    }

    /**
     * The notification listener is de-registered
     */
    private void deregisterFromNotifications(UUID listenerId) throws FordEtisRuntimeException {
        try {
            getCommandInvoker().invoke(new DeregisterPushNotificationListener(listenerId));
        } catch (NotifierException e) {
            // A deregistration failure is only logged, so invokeComplexTool still returns
            // normally.
            if (LOG.isWarnEnabled()) {
                LOG.warn("Failed to deregister from notifications -> " + e.getMessage());
            }
        }
    }

    /**
     * OTX command invoker is taken
     */
    private CommandInvoker getCommandInvoker() throws FordEtisRuntimeException {
        try {
            return SharedLibrary.getCommandInvoker();
        } catch (ServiceManagerNotFoundException | ServiceNotAvailableException e) {
            throw new FordEtisRuntimeException(e);
        }
    }

    /**
     * Check if the current ApplicationNotification aims for the process
     *
     * @param applicationNotification the event notification, the value can not be <code>null</code>
     */
    @Override
    public void notify(ApplicationNotification applicationNotification) {
        String procUid = applicationNotification.getApplication().getProcUid();

        // Any ABORTED notification releases the latch whatever its procUid; otherwise only an
        // APPLICATION_STOPPED event for the awaited procUid does. For example, while waiting on
        // "A", a stop event for "B" is ignored.
        if (ApplicationState.ABORTED.equals(applicationNotification.getApplicationState())
                || (procUid != null && procUid.equals(this.procUid)
                && ApplicationNotification.EventType.APPLICATION_STOPPED.equals(applicationNotification.getEventType()))) {
            // Counting down a latch already at zero has no effect, so repeated matching events are
            // harmless.
            countDownLatch.countDown();
        }
    }

    /**
     * Display the error message
     */
    private void displayErrorMessage()  {
        try {
            MessageTranslationKey messageKey = new MessageTranslationKey("fdt.error");
            MessageTranslationKey descriptionMessageKey = new MessageTranslationKey("otx.app.start.fail");
            CommandInvoker commandInvoker = getCommandInvoker();
            // Both keys are translated in one call; the map is then read with the same key
            // objects.
            Map<TranslationKey, String> translatedMessage = (Map<TranslationKey, String>) commandInvoker
                    .invoke(new RequestTranslations(new TranslationKey[]{messageKey, descriptionMessageKey}));

            commandInvoker.invoke(new DisplayMessageDialog(translatedMessage.get(messageKey), translatedMessage.get(descriptionMessageKey), MessageType.ERROR));
        } catch (FordEtisRuntimeException e) {
            LOG.error("Unable to obtain translations and display the error message", e);
        }
    }

    /**
     * It is tried to acquire the application baton.<br/>If another owner holds it, the user is asked to close that application and it is tried again
     */
    private void acquireApplicationBaton(CommandInvoker commandInvoker) throws Exception {
        try {
            // The returned Boolean is unboxed; false means the baton was not obtained.
            boolean aquireState = (Boolean) commandInvoker.invoke(new AcquireApplicationBaton(application.getApplication(), true, null));
            // On refusal the current owner is looked up, the user is asked to close it, and the
            // method calls itself again, with no limit on attempts.
            if (!aquireState) {
                BatonOwner batonOwner = (BatonOwner) commandInvoker.invoke(new GetBatonOwner());
                showCloseAppDialog(commandInvoker, batonOwner);
                acquireApplicationBaton(commandInvoker);
            }
        } catch (ApplicationBatonException e) {
            // Here the exception itself carries the owner, so no separate owner lookup is made.
            showCloseAppDialog(commandInvoker, e.getBatonOwner());
            acquireApplicationBaton(commandInvoker);
        }
    }

    /**
     * The dialog asking the user to close the application is displayed.
     */
    private void showCloseAppDialog(CommandInvoker commandInvoker, BatonOwner batonOwner) {
        // Uses the application's title when the owner has an application, otherwise the owner's
        // own name.
        String name = batonOwner.getApplication() == null ? batonOwner.getName() : batonOwner.getApplication().getTitle();
        MessageTranslationKey key = new MessageTranslationKey("otx.close.other.app");
        Map<String, String> paramsMap = Collections.singletonMap("appTitle", name);

        String message = (String) commandInvoker.invoke(new RequestParameterizedTranslation(key, paramsMap));
        // The dialog's result is not read; the next acquire attempt follows whatever the user
        // chooses.
        commandInvoker.invoke(new DisplayConfirmDialog("", message, MessageType.WARNING));
    }
}
