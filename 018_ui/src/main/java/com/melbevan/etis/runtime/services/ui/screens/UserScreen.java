package com.melbevan.etis.runtime.services.ui.screens;

import java.util.Date;

/**
 * A screen as the user saw it: its name, where it was shown and when.
 */
public interface UserScreen {

  /**
   * The name of the screen, the key getScreen finds it by.
   */
  String getName();

  /**
   * @return the location of the screen, e.g. the path of its definition.
   */
  String getScreenLocation();

  /**
   * @return the time the screen was opened.
   */
  Date getTime();
}
