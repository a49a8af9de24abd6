/*
 * Stand-in for the host platform: the UI model of a screen whose arguments can be looked up by category.
 */
package com.melbevan.otx.services.ui.model;

import com.melbevan.etis.runtime.services.ui.screens.arguments.Argument;

public interface VariableContainer {

    /**
     * @return the argument of that category, or null when the screen has none.
     */
    Argument resolveArgument(String category);
}
