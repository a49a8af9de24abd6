package com.melbevan.etis.runtime.services.ui.screens;

/**
 * A screen manager that can also drop the last screen an application left shown.
 */
public interface ExtendedApplicationScreenManager extends ScreenManagerService {

  /**
   * Clears the screen that stays shown after the application closed it.
   */
  void clearLastScreen();
}
