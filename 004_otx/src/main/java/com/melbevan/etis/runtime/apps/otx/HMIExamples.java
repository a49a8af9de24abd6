/*
 * Runs a fixed sequence of modal dialogs through the UI plugin's dialog service. The sequence is a
 * plain message, five confirmation dialogs with different message and option types, a reply chosen
 * from the last confirmation, an input dialog whose text is echoed back, a choice dialog and a
 * document dialog. Before every dialog the service is fetched again from UIPlugin.getDefault(),
 * and a FordEtisRuntimeException is thrown if none is registered, which stops the run at that
 * step. One IntegerReference holds each integer result in turn, and one StringReference carries
 * the input text to the echo dialog.
 */
package com.melbevan.etis.runtime.apps.otx;

import com.melbevan.etis.runtime.apps.otx.core.BaseApplication;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.IntegerLiteral;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.IntegerReference;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.StringLiteral;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.StringReference;
import com.melbevan.etis.runtime.services.common.exceptions.FordEtisRuntimeException;
import com.melbevan.etis.runtime.services.ui.UIPlugin;
import com.melbevan.etis.runtime.services.ui.dialog.DialogService;
import com.melbevan.etis.runtime.services.ui.dialog.MessageType;
import com.melbevan.etis.runtime.services.ui.dialog.OptionType;

public class HMIExamples extends BaseApplication {

    /**
     * Shared text for every missing-service exception thrown in main.
     */
    private static final String NO_UI_SERVICE_LOG_MSG = "No User Interface service registered -> unable to continue.";

    @Override
	public void main() throws Exception { 

        
	    // The service is looked up before each dialog rather than cached, so a service that is
	    // unregistered partway through is detected at the next dialog instead of causing a null
	    // dereference.
	    final DialogService dlgService = UIPlugin.getDefault().getDlgService();
	    if (dlgService == null) {
	        throw new FordEtisRuntimeException(NO_UI_SERVICE_LOG_MSG);
	    }
	    // Each literal wrapper is unwrapped with getValue, so the service receives plain strings
	    // and a message type converted from the code 0 by MessageType.valueOf.
	    dlgService.messageDialog(new StringLiteral("Hello World !!").getValue(),new StringLiteral("Tihs application demonstrates HMI - This is a simple message box. Press Ok").getValue(),MessageType.valueOf(new IntegerLiteral(0).getValue()));
		// A single result holder is overwritten by each integer-returning dialog, so only the most
		// recent answer is available when it is read.
		final IntegerReference l_dlgIntResult = new IntegerReference();
    	final DialogService dlgService1 = UIPlugin.getDefault().getDlgService(); 
    	if (dlgService1 == null) {
    		throw new FordEtisRuntimeException(NO_UI_SERVICE_LOG_MSG);
    	}
    	// This answer and the next three are stored and then overwritten without being read; they
    	// only show that each dialog type can be dismissed.
    	final int conVal = dlgService1.confirmDialog(new StringLiteral("messageType: 1 - ERROR_MESSAGE, optionType: 0 - YES_NO").getValue(),new StringLiteral("A confirmation dialog of type error, with yes and no buttons. Press any Button").getValue(),MessageType.valueOf(new IntegerLiteral(1).getValue()),OptionType.valueOf(new IntegerLiteral(0).getValue())); 
    	l_dlgIntResult.setValue(conVal); 
    	final DialogService dlgService2 = UIPlugin.getDefault().getDlgService(); 
    	if (dlgService2 == null) {
    		throw new FordEtisRuntimeException(NO_UI_SERVICE_LOG_MSG);
    	}
    	final int conVal1 = dlgService2.confirmDialog(new StringLiteral("messageType: 2 - INFORMATION_MESSAGE, optionType: 0 - YES_NO").getValue(),new StringLiteral("A confirmation dialog of type information, with yes and no buttons. Press any Button").getValue(),MessageType.valueOf(new IntegerLiteral(2).getValue()),OptionType.valueOf(new IntegerLiteral(0).getValue())); 
    	l_dlgIntResult.setValue(conVal1); 
    	final DialogService dlgService3 = UIPlugin.getDefault().getDlgService(); 
    	if (dlgService3 == null) {
    		throw new FordEtisRuntimeException(NO_UI_SERVICE_LOG_MSG);
    	}
    	final int conVal2 = dlgService3.confirmDialog(new StringLiteral("messageType: 3 - WARNING_MESSAGE, optionType: 0 - YES_NO").getValue(),new StringLiteral("A confirmation dialog of warning error, with yes and no buttons. Press any Button").getValue(),MessageType.valueOf(new IntegerLiteral(3).getValue()),OptionType.valueOf(new IntegerLiteral(0).getValue())); 
    	l_dlgIntResult.setValue(conVal2); 
    	final DialogService dlgService4 = UIPlugin.getDefault().getDlgService(); 
    	if (dlgService4 == null) {
    		throw new FordEtisRuntimeException(NO_UI_SERVICE_LOG_MSG);
    	}
    	final int conVal3 = dlgService4.confirmDialog(new StringLiteral("messageType: 4 - QUESTION_MESSAGE, optionType: 0 - YES_NO").getValue(),new StringLiteral("A confirmation dialog of type question, with yes and no buttons. Press any Button").getValue(),MessageType.valueOf(new IntegerLiteral(4).getValue()),OptionType.valueOf(new IntegerLiteral(0).getValue())); 
    	l_dlgIntResult.setValue(conVal3); 
    	final DialogService dlgService5 = UIPlugin.getDefault().getDlgService(); 
    	if (dlgService5 == null) {
    		throw new FordEtisRuntimeException(NO_UI_SERVICE_LOG_MSG);
    	}
    	// Only this confirmation uses option type 1 instead of 0, and its result is the one the
    	// branch below inspects.
    	final int conVal4 = dlgService5.confirmDialog(new StringLiteral("messageType: 4 - QUESTION_MESSAGE, optionType: 0 - YES_NO").getValue(),new StringLiteral("A confirmation dialog of type question, with yes, no AND cancel buttons. Press any Button").getValue(),MessageType.valueOf(new IntegerLiteral(4).getValue()),OptionType.valueOf(new IntegerLiteral(1).getValue())); 
    	l_dlgIntResult.setValue(conVal4); 
    	// The result is compared with 0, 1 and 2 in turn: 0 shows the YES reply, 1 the NO reply
    	// and 2 the CANCEL reply. Any other value, for example a dialog closed without choosing,
    	// matches no branch and shows nothing.
    	if (l_dlgIntResult.compareTo(new IntegerLiteral(0)) == 0) {
    		final DialogService dlgService6 = UIPlugin.getDefault().getDlgService(); 
        	if (dlgService6 == null) {
        		throw new FordEtisRuntimeException(NO_UI_SERVICE_LOG_MSG);
        	}
    		dlgService6.messageDialog(new StringLiteral("You said YES !!").getValue(),new StringLiteral("Yes was selected, press Ok.").getValue(),MessageType.valueOf(new IntegerLiteral(2).getValue())); 
    	} else if (l_dlgIntResult.compareTo(new IntegerLiteral(1)) == 0) {
    		final DialogService dlgService6 = UIPlugin.getDefault().getDlgService(); 
        	if (dlgService6 == null) {
        		throw new FordEtisRuntimeException(NO_UI_SERVICE_LOG_MSG);
        	}
    		dlgService6.messageDialog(new StringLiteral("You said NO !!").getValue(),new StringLiteral("No was selected, press Ok.").getValue(),MessageType.valueOf(new IntegerLiteral(2).getValue())); 
    	} else if (l_dlgIntResult.compareTo(new IntegerLiteral(2)) == 0) {
    		final DialogService dlgService6 = UIPlugin.getDefault().getDlgService(); 
        	if (dlgService6 == null) {
        		throw new FordEtisRuntimeException(NO_UI_SERVICE_LOG_MSG);
        	}
    		dlgService6.messageDialog(new StringLiteral("You said CANCEL !!").getValue(),new StringLiteral("cCncel was selected, press Ok.").getValue(),MessageType.valueOf(new IntegerLiteral(2).getValue())); 
    	}
    	// Holds the text returned by the input dialog so it can be shown in the echo message.
    	final StringReference l_dlgStringResult = new StringReference();
    	final DialogService dlgService6 = UIPlugin.getDefault().getDlgService(); 
    	if (dlgService6 == null) {
    		throw new FordEtisRuntimeException(NO_UI_SERVICE_LOG_MSG);
    	}
    	// The four strings are passed as plain values, one of them the initial text offered for
    	// editing; the returned text replaces the holder's content.
    	final String inputVal = dlgService6.inputDialog(new StringLiteral("Change Me please.").getValue(),new StringLiteral("A input dialog that takes an initial value, and returns the updated value.").getValue(),new StringLiteral("I am a value - just waiting to be changed.").getValue(),new StringLiteral("Change the initial value to something meaningful.").getValue()); 
    	l_dlgStringResult.setValue(inputVal); 
    	final DialogService dlgService7 = UIPlugin.getDefault().getDlgService(); 
    	if (dlgService7 == null) {
    		throw new FordEtisRuntimeException(NO_UI_SERVICE_LOG_MSG);
    	}
    	// The user's input becomes the message body, so whatever was typed, including an empty
    	// string, is shown back verbatim.
    	dlgService7.messageDialog(new StringLiteral("You said .....").getValue(),l_dlgStringResult.getValue(),MessageType.valueOf(new IntegerLiteral(2).getValue())); 
    	final DialogService dlgService8 = UIPlugin.getDefault().getDlgService(); 
    	if (dlgService8 == null) {
    		throw new FordEtisRuntimeException(NO_UI_SERVICE_LOG_MSG);
    	}
    	// The message type is passed as a constant instead of a converted code, along with a
    	// two-entry option array; the returned index overwrites the integer holder and is not read
    	// afterwards.
    	final int choiceVal = dlgService8.choiceDialog(new StringLiteral("Pick ME Pick ME !!!").getValue(),new StringLiteral("A choice dialog that takes a setp of options and returns the selected value.").getValue(),MessageType.QUESTION_MESSAGE,new String[]{"option 1","option 2"}); 
    	l_dlgIntResult.setValue(choiceVal); 
    	final DialogService dlgService9 = UIPlugin.getDefault().getDlgService(); 
    	if (dlgService9 == null) {
    		throw new FordEtisRuntimeException(NO_UI_SERVICE_LOG_MSG);
    	}
    	// Last step: opens a document dialog with a fixed location, after which main returns
    	// normally.
    	dlgService9.showDocumentDialog(new StringLiteral("Pick ME Pick ME !!!").getValue(),new StringLiteral("A show document dialog that shows an internet based document").getValue(),"http://www.documents.example"); }

}
