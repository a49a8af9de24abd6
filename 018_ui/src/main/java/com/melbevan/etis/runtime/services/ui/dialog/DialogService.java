package com.melbevan.etis.runtime.services.ui.dialog;

import com.melbevan.etis.runtime.services.ui.dialog.exceptions.DialogNotAvailableException;

/**
 * The modal dialogs an application shows the user. The platform implements it and hands it in
 * through the service manager. Each call blocks until the user answers.
 */
public interface DialogService {

  /**
   * Shows a message that the user only acknowledges.
   */
  void messageDialog(String title, String message, MessageType messageType)
      throws DialogNotAvailableException;

  /**
   * Asks a question with the buttons of the option type.
   *
   * @return 0 for yes, 1 for no, 2 for cancel.
   */
  int confirmDialog(String title, String message, MessageType messageType, OptionType optionType)
      throws DialogNotAvailableException;

  /**
   * Lets the user pick one of the options.
   *
   * @return the index of the picked option.
   */
  int choiceDialog(String title, String message, MessageType messageType, String[] options)
      throws DialogNotAvailableException;

  /**
   * Lets the user edit a text.
   *
   * @param title the title.
   * @param description the description above the text field.
   * @param initialValue the text the field starts with.
   * @param prompt the prompt beside the text field.
   * @return the text the user entered.
   */
  String inputDialog(String title, String description, String initialValue, String prompt)
      throws DialogNotAvailableException;

  /**
   * Shows the document at the given address.
   */
  void showDocumentDialog(String title, String description, String url)
      throws DialogNotAvailableException;

  /**
   * Lets the user pick a file.
   *
   * @return the path of the picked file, or null when the user cancelled.
   */
  String fileBrowserDialog(String title, String message) throws DialogNotAvailableException;

  /**
   * @return true when no dialog is shown to the user (an unattended run).
   */
  boolean isUiSupressed();
}
