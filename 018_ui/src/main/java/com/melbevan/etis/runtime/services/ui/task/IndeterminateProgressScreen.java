package com.melbevan.etis.runtime.services.ui.task;

import com.melbevan.etis.runtime.apps.otx.utils.types.core.BooleanReference;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.StringLiteral;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.StringReference;
import com.melbevan.etis.runtime.apps.otx.utils.types.hmi.Screen;
import com.melbevan.etis.runtime.services.ui.screens.ScreenManagerService;
import com.melbevan.etis.runtime.services.ui.screens.arguments.Argument;
import com.melbevan.etis.runtime.services.ui.screens.arguments.InboundArgument;
import com.melbevan.etis.runtime.services.ui.screens.arguments.StaticArgument;
import com.melbevan.etis.runtime.services.ui.screens.exceptions.ScreenNotAvailableException;

/**
 * A "SimpleProgress" screen for a task whose progress is not known: it shows a title, the current
 * task and the remaining time, and the last two can change while it is open.
 */
public class IndeterminateProgressScreen {

  private static final String SCREEN_NAME = "SimpleProgress";

  private final ScreenManagerService screenManager;
  /**
   * Both references live as long as this object and are bound to the screen as inbound arguments,
   * so the setters update an open screen without reopening it.
   */
  private final StringReference currentTask = new StringReference();
  private final StringReference remainingTime = new StringReference();
  private Screen screen;

  public IndeterminateProgressScreen(final ScreenManagerService screenManager) {
    this.screenManager = screenManager;
  }

  /**
   * Opens the progress screen.
   *
   * @param title the title of the screen.
   * @param task the task shown first.
   * @param allowCancel whether the user may cancel.
   * @param confirmOnComplete whether the user confirms the end.
   * @param unknownCompletion whether the screen shows no percentage.
   * @throws ScreenNotAvailableException when the screen cannot be opened.
   */
  public synchronized void showScreen(final String title, final String task, final boolean allowCancel,
      final boolean confirmOnComplete, final boolean unknownCompletion) throws ScreenNotAvailableException {
    // Set before opening so the screen shows this task from the start; the remaining time keeps
    // whatever was last set.
    currentTask.setValue(task);
    screen = screenManager.openScreen(SCREEN_NAME, new Argument[] {
        new StaticArgument("PROGRESS_TITLE", new StringLiteral(title)),
        new InboundArgument("PROGRESS_MESSAGE", remainingTime),
        new InboundArgument("PROGRESS_TASK", currentTask),
        new StaticArgument("PROGRESS_ALLOW_CANCEL", new BooleanReference(allowCancel)),
        new StaticArgument("PROGRESS_CONFIRM_ON_COMPLETE", new BooleanReference(confirmOnComplete)),
        new StaticArgument("PROGRESS_UNKNOWN_COMPLETION", new BooleanReference(unknownCompletion))});
  }

  /**
   * Closes the screen if it is shown.
   */
  public synchronized void hideScreen() {
    // A second hide, or a hide before any show, does nothing, because the field is cleared after
    // closing.
    if (screen != null) {
      screenManager.closeScreen(screen);
      screen = null;
    }
  }

  /**
   * Not synchronized: it only changes the bound reference and works whether or not the screen is
   * shown.
   */
  public void setCurrentTask(final String task) {
    currentTask.setValue(task);
  }

  /**
   * A time set while hidden appears at the next showScreen, which does not reset it.
   */
  public void setRemainingTime(final String time) {
    remainingTime.setValue(time);
  }
}
