/*
 * Drives a "SimpleProgress" screen through the screen manager. The screen is opened with the
 * title, message and the two flags as static arguments, and the task text and progress value as
 * inbound arguments. Every five seconds the value moves through 25, 50, 75 and 100 and the task
 * text is renamed, all by mutating the same reference objects handed to openScreen. The screen is
 * then closed. The calling thread is blocked for about twenty seconds in total.
 */
package com.melbevan.etis.runtime.apps.otx;

import com.melbevan.etis.runtime.apps.otx.core.BaseApplication;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.BooleanReference;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.IntegerLiteral;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.IntegerReference;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.StringLiteral;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.StringReference;
import com.melbevan.etis.runtime.apps.otx.utils.types.hmi.Screen;
import com.melbevan.etis.runtime.apps.otx.utils.types.hmi.ScreenReference;
import com.melbevan.etis.runtime.services.common.exceptions.FordEtisRuntimeException;
import com.melbevan.etis.runtime.services.ui.UIPlugin;
import com.melbevan.etis.runtime.services.ui.screens.ScreenManagerService;
import com.melbevan.etis.runtime.services.ui.screens.arguments.Argument;
import com.melbevan.etis.runtime.services.ui.screens.arguments.InboundArgument;
import com.melbevan.etis.runtime.services.ui.screens.arguments.StaticArgument;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProgressBarTest extends BaseApplication {

           /**
            * Trace markers before each step record in the log how far a run got before any
            * failure.
            */
           private static final Logger LOG = LoggerFactory.getLogger(ProgressBarTest.class);

	@Override
	public void main() throws Exception { 

		final ScreenReference l_progressbarScreen = new ScreenReference();
		
		final StringReference strProgressTitle = new StringReference("Progress Title");
		final StringReference strProgressMessage = new StringReference("Progress Message");
		final StringReference strProgressTask = new StringReference("Progress Task");
		// The screen opens showing 50, which the first update lowers to 25 before the value climbs
		// to 100.
		final IntegerReference intProgressValue = new IntegerReference(50);
		
		// Both flags are passed with whatever their default constructor gives them and are never
		// set here.
		final BooleanReference bAllowCancel = new BooleanReference(); 
		final BooleanReference bConfirmOnComplete = new BooleanReference();
		LOG.trace("At: [line=57,column=29] in action1");
		final ScreenManagerService l_uiService = UIPlugin.getDefault().getScreenManagerService();
    	if (l_uiService == null) {
    		throw new FordEtisRuntimeException("No User Interface service registered -> unable to continue.");
    	}
    	// Argument keys are the unwrapped literal names; the same reference instances are kept so
    	// the later setValue calls update the values bound to this screen.
    	final Screen openScreen = l_uiService.openScreen(new StringLiteral("SimpleProgress").getValue(),new Argument[]{new StaticArgument(new StringLiteral("PROGRESS_TITLE").getValue(),strProgressTitle), new StaticArgument(new StringLiteral("PROGRESS_MESSAGE").getValue(),strProgressMessage), new InboundArgument(new StringLiteral("PROGRESS_TASK").getValue(),strProgressTask), new InboundArgument(new StringLiteral("PROGRESS_VALUE").getValue(),intProgressValue), new StaticArgument(new StringLiteral("PROGRESS_ALLOW_CANCEL").getValue(),bAllowCancel), new StaticArgument(new StringLiteral("PROGRESS_CONFIRM_ON_COMPLETE").getValue(),bConfirmOnComplete)}); 
       	// The opened screen is kept in a reference because the close step needs it later.
       	l_progressbarScreen.setValue(openScreen);
		LOG.trace("At: [line=90,column=29] in action2");
		// 5000 ms pause; an InterruptedException escapes through main's throws clause and skips
		// the close step, leaving the screen open.
		Thread.sleep(5000); 
		LOG.trace("At: [line=96,column=29] in action3");
		// New values are set on the existing reference, not assigned to a new one, so the binding
		// made at open is kept.
		intProgressValue.setValue(new IntegerLiteral(25));
		
		LOG.trace("At: [line=102,column=29] in action3a");
		strProgressTask.setValue(new StringLiteral("first task"));
		
		LOG.trace("At: [line=109,column=29] in action4");
		Thread.sleep(5000); 
		LOG.trace("At: [line=115,column=29] in action5");
		intProgressValue.setValue(new IntegerLiteral(50));
		
		LOG.trace("At: [line=121,column=29] in action35a");
		strProgressTask.setValue(new StringLiteral("seconf task"));
		
		LOG.trace("At: [line=128,column=29] in action6");
		Thread.sleep(5000); 
		LOG.trace("At: [line=134,column=29] in action7");
		intProgressValue.setValue(new IntegerLiteral(75));
		
		LOG.trace("At: [line=140,column=29] in action7a");
		strProgressTask.setValue(new StringLiteral("third task"));
		
		LOG.trace("At: [line=147,column=29] in action8");
		Thread.sleep(5000); 
		LOG.trace("At: [line=153,column=29] in action9");
		intProgressValue.setValue(new IntegerLiteral(100));
		
		LOG.trace("At: [line=160,column=29] in action10");
		// The service is looked up again before closing, with the same missing-service failure as
		// at open.
		final ScreenManagerService l_uiService1 = UIPlugin.getDefault().getScreenManagerService();
    	if (l_uiService1 == null) {
    		throw new FordEtisRuntimeException("No User Interface service registered -> unable to continue.");
    	}
    	// Closes exactly the screen returned by openScreen; no step between open and close can
    	// replace that reference.
    	l_uiService1.closeScreen(l_progressbarScreen.getValue()); 
	LOG.trace("At: [line=164,column=25] in null"); }

}
