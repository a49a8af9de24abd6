/*
 * Stand-in for the host platform: the platform's web window, on the console: starting a complex tool prints its procedure UID.
 */
package com.melbevan.otx.services.web;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class WebService {

    private final List<String> started = new CopyOnWriteArrayList<>();

    public void showWindowAndStartComplexTool(String procUid, boolean modal) {
        started.add(procUid);
        System.out.println("=== Complex tool " + procUid + (modal ? " (modal)" : ""));
    }

    public List<String> getStartedTools() {
        return new ArrayList<>(started);
    }
}
