/*
 * Stand-in for the host platform: the platform's user interface, as a console. It implements the program's UI services (DialogService, ScreenManagerService, CommonDialogsService): a dialog prints its title and text and reads its answer from standard input, taking the default when the input is empty or closed; while the user may abort the running application (setAbortEnabled), the answer "abort" aborts it: the dialog throws the platform's ApplicationAbortedError into the application; a screen prints its name and arguments, and each change of an inbound argument.
 */
package com.melbevan.otx.services.ui;

import com.melbevan.etis.runtime.apps.otx.utils.types.GuardedValueChangeListener;
import com.melbevan.etis.runtime.apps.otx.utils.types.hmi.Screen;
import com.melbevan.etis.runtime.services.ui.dialog.CommonDialogsService;
import com.melbevan.etis.runtime.services.ui.dialog.DialogService;
import com.melbevan.etis.runtime.services.ui.dialog.MessageType;
import com.melbevan.etis.runtime.services.ui.dialog.OptionType;
import com.melbevan.etis.runtime.services.ui.screens.ExtendedApplicationScreenManager;
import com.melbevan.etis.runtime.services.ui.screens.UserScreen;
import com.melbevan.etis.runtime.services.ui.screens.arguments.Argument;
import com.melbevan.etis.runtime.services.ui.screens.arguments.InboundArgument;
import com.melbevan.etis.runtime.services.ui.screens.exceptions.ScreenNotAvailableException;
import com.melbevan.otx.services.application.ApplicationAbortedError;
import com.melbevan.otx.services.ui.model.VariableContainer;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class ConsoleUi implements DialogService, ExtendedApplicationScreenManager, CommonDialogsService {

    /** Set to true to run unattended: no dialog is shown. */
    public static final String UI_SUPPRESSED_PROPERTY = "melbevan.ui.suppressed";

    private static final String ABORT = "abort";
    private static final String[] YES_NO = {"yes", "no"};
    private static final String[] YES_NO_CANCEL = {"yes", "no", "cancel"};

    /** Open screens, the last opened last. */
    private final List<ConsoleScreen> openScreens = new ArrayList<>();
    /** The last screen shown of each name. */
    private final Map<String, ConsoleScreen> history = new LinkedHashMap<>();
    private ConsoleScreen lastScreen;
    /** Whether the user may abort the running application; the platform allows it at its launch. */
    private boolean abortEnabled;

    @Override
    public synchronized void messageDialog(String title, String message, MessageType messageType) {
        show(title, message, messageType);
        out().println("[Enter = OK]");
        readAnswer(title);
    }

    @Override
    public int confirmDialog(String title, String message, MessageType messageType, OptionType optionType) {
        return choice(title, message, messageType, optionType == OptionType.YES_NO_CANCEL ? YES_NO_CANCEL : YES_NO, 0);
    }

    /**
     * A yes/no question, as the DisplayConfirmDialog command asks it.
     *
     * @return 0 for yes, 1 for no.
     */
    public int confirmDialog(String title, String message, MessageType messageType) {
        return confirmDialog(title, message, messageType, OptionType.YES_NO);
    }

    @Override
    public int choiceDialog(String title, String message, MessageType messageType, String[] options) {
        return choice(title, message, messageType, options, 0);
    }

    /**
     * Lets the user pick one option by its number or its text.
     *
     * @param defaultOption the option taken when the answer is empty or the input closed; null for
     *        the first option.
     * @return the index of the picked option.
     */
    public int choiceDialog(String title, String message, MessageType messageType, String defaultOption,
            String[] options) {
        int defaultIndex = defaultOption == null ? 0 : Math.max(0, Arrays.asList(options).indexOf(defaultOption));
        return choice(title, message, messageType, options, defaultIndex);
    }

    private synchronized int choice(String title, String message, MessageType messageType, String[] options,
            int defaultIndex) {
        show(title, message, messageType);
        for (int i = 0; i < options.length; i++) {
            out().println("  " + i + ") " + options[i] + (i == defaultIndex ? " (default)" : ""));
        }
        while (true) {
            out().print("> ");
            out().flush();
            String answer = readAnswer(title, options);
            if (answer == null || answer.trim().isEmpty()) {
                return defaultIndex;
            }
            answer = answer.trim();
            for (int i = 0; i < options.length; i++) {
                if (answer.equals(String.valueOf(i)) || answer.equalsIgnoreCase(options[i])
                        || (options == YES_NO || options == YES_NO_CANCEL)
                            && answer.equalsIgnoreCase(options[i].substring(0, 1))) {
                    return i;
                }
            }
            out().println("Unknown answer: " + answer);
        }
    }

    @Override
    public synchronized String inputDialog(String title, String description, String initialValue, String prompt) {
        show(title, description, MessageType.QUESTION_MESSAGE);
        out().print(prompt + " [" + initialValue + "]: ");
        out().flush();
        String answer = readAnswer(title);
        return answer == null || answer.isEmpty() ? initialValue : answer;
    }

    @Override
    public synchronized void showDocumentDialog(String title, String description, String url) {
        show(title, description + "\n" + url, MessageType.INFORMATION_MESSAGE);
        out().println("[Enter = close]");
        readAnswer(title);
    }

    @Override
    public synchronized String fileBrowserDialog(String title, String message) {
        show(title, message, MessageType.QUESTION_MESSAGE);
        out().print("File path (empty = cancel): ");
        out().flush();
        String answer = readAnswer(title);
        return answer == null || answer.trim().isEmpty() ? null : answer.trim();
    }

    @Override
    public boolean isUiSupressed() {
        return Boolean.getBoolean(UI_SUPPRESSED_PROPERTY);
    }

    @Override
    public Screen openScreen(String name, Argument[] arguments) throws ScreenNotAvailableException {
        if (name == null || name.trim().isEmpty()) {
            throw new ScreenNotAvailableException("A screen needs a name");
        }
        Screen screen = new Screen(name);
        openScreen(screen, arguments);
        return screen;
    }

    /**
     * Shows the given screen (the OpenScreen command).
     */
    public synchronized void openScreen(Screen screen, Argument[] arguments) {
        ConsoleScreen shown = new ConsoleScreen(screen, arguments == null ? new Argument[0] : arguments);
        screen.setOpen(true);
        openScreens.add(shown);
        history.put(screen.getName(), shown);
        lastScreen = shown;
        out().println("=== Screen " + screen.getName() + " " + Arrays.toString(shown.arguments));
    }

    @Override
    public synchronized void closeScreen(Screen screen) {
        for (Iterator<ConsoleScreen> it = openScreens.iterator(); it.hasNext();) {
            ConsoleScreen shown = it.next();
            if (shown.screen == screen) {
                it.remove();
                shown.close();
                out().println("=== Screen " + screen.getName() + " closed");
            }
        }
    }

    /**
     * Takes note that a screen was closed (the ScreenClosed command).
     */
    public void screenClosed(Screen screen) {
        closeScreen(screen);
    }

    @Override
    public synchronized UserScreen getScreen(String name) {
        return history.get(name);
    }

    @Override
    public synchronized Screen getCurrentOpenScreen() throws ScreenNotAvailableException {
        if (openScreens.isEmpty()) {
            throw new ScreenNotAvailableException("No screen is open");
        }
        return openScreens.get(openScreens.size() - 1).screen;
    }

    @Override
    public synchronized void closeAllScreens() {
        for (ConsoleScreen shown : new ArrayList<>(openScreens)) {
            closeScreen(shown.screen);
        }
    }

    @Override
    public synchronized void setAbortEnabled(boolean enabled) {
        abortEnabled = enabled;
    }

    public synchronized boolean isAbortEnabled() {
        return abortEnabled;
    }

    @Override
    public synchronized void clearLastScreen() {
        if (lastScreen != null && !openScreens.contains(lastScreen)) {
            out().println("=== Screen " + lastScreen.getName() + " cleared");
        }
        lastScreen = null;
    }

    /**
     * Forgets the screens shown so far (the ClearScreenHistory command).
     */
    public synchronized void clearScreenHistory() {
        history.clear();
    }

    private void show(String title, String message, MessageType messageType) {
        out().println("--- " + (messageType == null ? "" : "[" + messageType + "] ") + title);
        if (message != null && !message.isEmpty()) {
            out().println(message);
        }
        if (abortEnabled) {
            out().println("(" + ABORT + " = abort the application)");
        }
    }

    /**
     * Reads the answer to a dialog; "abort", while the user may abort and no option of the dialog
     * is named so, aborts the application.
     */
    private String readAnswer(String title, String... options) {
        String answer = readLine();
        if (abortEnabled && answer != null && ABORT.equalsIgnoreCase(answer.trim())
                && Arrays.stream(options).noneMatch(ABORT::equalsIgnoreCase)) {
            out().println("Application aborted by the user at: " + title);
            throw new ApplicationAbortedError("Aborted by the user at dialog " + title);
        }
        return answer;
    }

    private static PrintStream out() {
        return System.out;
    }

    /**
     * Reads one line from standard input byte by byte, so that nothing past the line is taken
     * from the stream.
     *
     * @return the line, or null when the input is closed.
     */
    private static String readLine() {
        StringBuilder line = new StringBuilder();
        try {
            int c;
            while ((c = System.in.read()) != -1 && c != '\n') {
                if (c != '\r') {
                    line.append((char) c);
                }
            }
            if (c == -1 && line.length() == 0) {
                return null;
            }
        } catch (IOException e) {
            return null;
        }
        return line.toString();
    }

    /** A screen shown on the console: it prints each change of its inbound arguments. */
    private final class ConsoleScreen implements UserScreen, VariableContainer {

        private final Screen screen;
        private final Argument[] arguments;
        private final Date time = new Date();
        private final Map<Argument, GuardedValueChangeListener> listeners = new LinkedHashMap<>();

        ConsoleScreen(Screen screen, Argument[] arguments) {
            this.screen = screen;
            this.arguments = arguments.clone();
            for (Argument argument : this.arguments) {
                if (argument instanceof InboundArgument && argument.getValue() != null) {
                    GuardedValueChangeListener listener = event -> out().println(
                            "    " + screen.getName() + " " + argument.getCategory() + " = " + argument.getValue().getValue());
                    argument.getValue().addValueChangeListener(listener);
                    listeners.put(argument, listener);
                }
            }
        }

        void close() {
            screen.setOpen(false);
            listeners.forEach((argument, listener) -> argument.getValue().removeValueChangeListener(listener));
            listeners.clear();
        }

        @Override
        public String getName() {
            return screen.getName();
        }

        @Override
        public String getScreenLocation() {
            return "console:" + screen.getName();
        }

        @Override
        public Date getTime() {
            return new Date(time.getTime());
        }

        @Override
        public Argument resolveArgument(String category) {
            for (Argument argument : arguments) {
                if (Objects.equals(category, argument.getCategory())) {
                    return argument;
                }
            }
            return null;
        }
    }
}
