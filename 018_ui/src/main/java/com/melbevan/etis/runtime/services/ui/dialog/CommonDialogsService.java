package com.melbevan.etis.runtime.services.ui.dialog;

/**
 * The platform's service of common, ready-made dialogs. The program only looks it up through
 * UIPlugin and calls none of its dialogs itself.
 */
public interface CommonDialogsService {
}
