package com.melbevan.etis.runtime.services.ui.screens;

import com.melbevan.etis.runtime.apps.otx.utils.types.hmi.Screen;
import com.melbevan.etis.runtime.services.ui.screens.arguments.Argument;
import com.melbevan.etis.runtime.services.ui.screens.exceptions.ScreenNotAvailableException;

/**
 * The service that opens and closes the user screens of an application. The platform implements it
 * and hands it in through the service manager.
 */
public interface ScreenManagerService {

  /**
   * Opens the screen of the given name with its arguments.
   *
   * @param name the screen name, e.g. "SimpleProgress".
   * @param arguments the screen arguments; static ones are read once, inbound ones stay bound.
   * @return the opened screen.
   * @throws ScreenNotAvailableException when no screen of that name exists.
   */
  Screen openScreen(String name, Argument[] arguments) throws ScreenNotAvailableException;

  /**
   * Closes an open screen. A screen that is not open is ignored.
   */
  void closeScreen(Screen screen);

  /**
   * Returns the last opened screen of that name, or null when there is none.
   */
  UserScreen getScreen(String name);

  /**
   * Returns the screen that is open now.
   *
   * @throws ScreenNotAvailableException when no screen is open.
   */
  Screen getCurrentOpenScreen() throws ScreenNotAvailableException;

  /**
   * Closes every open screen.
   */
  void closeAllScreens();

  /**
   * Enables or disables the user's abort of the running application.
   */
  void setAbortEnabled(boolean enabled);
}
