package com.melbevan.etis.runtime.services.ui;

import com.melbevan.etis.runtime.services.ui.dialog.CommonDialogsService;
import com.melbevan.etis.runtime.services.ui.dialog.DialogService;
import com.melbevan.etis.runtime.services.ui.screens.ScreenManagerService;
import com.melbevan.otx.command.invoker.CommandInvoker;
import com.melbevan.otx.services.manager.command.GetService;
import com.melbevan.otx.services.manager.exception.ServiceNotAvailableException;

/**
 * This is the main class of the plugin.
 * <p>
 * In the framework the plugin is identified by a plugin ID which has to be
 * a unique name.
 */
public class UIPlugin {
  /**
   * The unique plugin ID of the {@link UIPlugin}.
   */
  public static final String PLUGIN_ID = "com.melbevan.etis.runtime.services.ui";
  /**
   * The singleton instance of the class UIPlugin.
   */
  private static final UIPlugin INSTANCE = new UIPlugin();

  public static final String SCREEN_EXTENSION_TYPE_ATTRIBUTE = "type";
  public static final String SCREEN_EXTENSION_NAME_ATTRIBUTE = "name";
  public static final String SCREEN_EXTENSION_CLASS_ATTRIBUTE = "class";

  /**
   * Null until the bundle activator's callback sets it; each getter checks it before use.
   */
  private CommandInvoker commandInvoker;

  /**
   * A static method to access the singleton instance of the {@link UIPlugin}.
   *
   * @return the singleton instance.
   */
  public static UIPlugin getDefault() {
    return INSTANCE;
  }

  /**
   * Returns an implementation of the {@link DialogService}.
   *
   * @return an implementation of the {@link DialogService}.
   * @throws ServiceNotAvailableException the exception.
   */
  public DialogService getDlgService() throws ServiceNotAvailableException {
    // Each call asks the invoker afresh for the service instead of caching it, so every caller
    // gets whatever the service manager currently returns.
    if (commandInvoker != null) {
      return (DialogService) commandInvoker.invoke(new GetService(DialogService.class));
    }
    // An unset invoker is reported as an unchecked IllegalStateException, while a missing service
    // surfaces as the checked ServiceNotAvailableException.
    throw new IllegalStateException("Service manager has not been initialized during bundle start.");
  }

  public ScreenManagerService getScreenManagerService() throws ServiceNotAvailableException {
    if (commandInvoker != null) {
      return (ScreenManagerService) commandInvoker.invoke(new GetService(
          ScreenManagerService.class));
    }
    throw new IllegalStateException("Service manager has not been initialized during bundle start.");
  }

  public CommonDialogsService getCommonDialogsService() throws ServiceNotAvailableException {
    if (commandInvoker != null) {
      return (CommonDialogsService) commandInvoker.invoke(new GetService(CommonDialogsService.class));
    }
    // Same null-invoker guard as the other getters, though this message names the common dialog
    // service rather than the service manager.
    throw new IllegalStateException(
        "Common dialog service has not been initialized during bundle start.");
  }

  /**
   * Not synchronized and the field is not volatile, so visibility to other threads relies on the
   * framework's own ordering.
   */
  public void setCommandInvoker(CommandInvoker commandInvoker) {
    this.commandInvoker = commandInvoker;
  }
}
