/*
 * Builds feedback for the component-indictment screen, whose outcome carries a fault naming the
 * chosen component. constructFeedback resolves the selected component in one of two ways. It takes
 * it directly as a declaration or, when it is a string, matches it against the linkbase ids of the
 * indictable components. It then stores the component in a Component wrapped in a Fault with an
 * empty message. toOtxScreenType lets the base class build the bean and outcome, then attaches a
 * procref that describes that component.
 */
package com.melbevan.etis.runtime.services.feedback.writer.common.screen.messages;

import com.melbevan.etis.runtime.apps.otx.utils.types.GuardedValue;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.ListVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.ListWrapper;
import com.melbevan.etis.runtime.apps.otx.utils.types.runtime.IndictComponentDeclaration;
import com.melbevan.etis.runtime.services.feedback.writer.common.screen.Component;
import com.melbevan.etis.runtime.services.feedback.writer.common.screen.Fault;
import com.melbevan.etis.runtime.services.feedback.writer.common.screen.Outcome;
import com.melbevan.etis.runtime.services.ui.screens.UserScreen;
import com.melbevan.etis.runtime.services.ui.screens.arguments.Argument;
import com.melbevan.etis.util.ValidationUtils;
import com.melbevan.otx.services.session.feedback.model_.idsfeedback.otxfeedback.ComponentFaultType;
import com.melbevan.otx.services.session.feedback.model_.idsfeedback.otxfeedback.ComponentType;
import com.melbevan.otx.services.session.feedback.model_.idsfeedback.otxfeedback.OtxScreenType;
import com.melbevan.otx.services.session.feedback.model_.idsfeedback.otxfeedback.OutcomeType;
import com.melbevan.otx.services.session.feedback.model_.idsfeedback.otxfeedback.ProcrefType;
import com.melbevan.otx.services.session.feedback.model_.idsfeedback.otxfeedback.SignatureNameType;

import org.apache.commons.lang.StringUtils;

public class ComponentIndictmentFeedback  extends BasicScreenFeedback {
	
	protected ComponentIndictmentFeedback(UserScreen screen, Outcome outcome) {
		super(screen, SignatureNameType.COMPONENT_INDICTMENT, outcome);
	}

	public static ComponentIndictmentFeedback constructFeedback(UserScreen screen, Argument... args) {
		Component component = new Component();

		GuardedValue selectedComponent = resolveArgument("SELECTED_COMPONENT", args).getValue();
		IndictComponentDeclaration indictmentComponent = getIndictComponentDeclaration(selectedComponent, args);

		// With no matching declaration, only linkbase and uidRef are filled, both as empty
		// strings, and the other component fields stay null.
		if (indictmentComponent == null) {
			component.setLinkbase("");
			component.setUidRef("");
		}
		else {
			component.setLinkbase(indictmentComponent.getLinkbase());
			component.setLinkbaseIdRef(indictmentComponent.getLinkbaseIdRef());
			component.setProcUidRef(indictmentComponent.getProcUidRef());
			component.setTitle(indictmentComponent.getTitle());
			component.setType(indictmentComponent.getType());
			component.setUidRef(indictmentComponent.getUidRef());
		}

		Outcome outcome = Outcome.constructOutcome(SignatureNameType.COMPONENT_INDICTMENT, args);
		// The empty message is dropped again in toOtxScreenType, which writes a message only when
		// it is not blank.
		outcome.setFault(new Fault(component, ""));

		return new ComponentIndictmentFeedback(screen, outcome);
    }
	
	/**
	 * Returns null when the value is neither a declaration nor a string, or when no entry's
	 * linkbase id equals the string. If several entries share an id, the first in list order wins.
	 */
	private static IndictComponentDeclaration getIndictComponentDeclaration(GuardedValue selectedComponent, Argument... args) {
		if(selectedComponent.getValue() instanceof IndictComponentDeclaration) {
			return (IndictComponentDeclaration) selectedComponent.getValue();
		}
		else if (selectedComponent.getValue() instanceof String) {
			// the selection is a linkbase id; look it up among the indictable components
			ListVariable<?> indictComponents = resolveArgument(ListVariable.class, "INDICT_COMPONENT", args);
			// Each list entry is cast to a declaration. Entries with a blank linkbase id are
			// skipped rather than compared.
			for (Object icdObj : (ListWrapper<?>)indictComponents.getValue()) {
				IndictComponentDeclaration icd = (IndictComponentDeclaration)icdObj;
				if(StringUtils.isNotBlank(icd.getLinkbaseIdRef())) {
					if (icd.getLinkbaseIdRef().equals(selectedComponent.getValue())) {
						return icd;
					}
				}
			}
		}
		return null;
	}

	@Override
    public OtxScreenType toOtxScreenType() {
        OtxScreenType otxScreenType = super.toOtxScreenType();
        // When this object comes from constructFeedback, an Outcome with a Fault always exists. So
        // the base class has created this OutcomeType, and the fault read below is present.
        OutcomeType outcome = otxScreenType.getOutcome();

		ComponentFaultType componentFaultType = new ComponentFaultType();
		ComponentType componentType = new ComponentType();
		ProcrefType procrefType = new ProcrefType();

		Component component = getOutcome().getFault().getComponent();
		// Optional attributes are copied only when not blank. uidRef and linkbase are always set,
		// even when empty, and location is always the empty string.
		if (!ValidationUtils.isBlank(component.getLinkbaseIdRef())) {
			procrefType.setLinkbaseIdref(component.getLinkbaseIdRef());
		}
		if (!ValidationUtils.isBlank(component.getProcUidRef())) {
			procrefType.setProcUidRef(component.getProcUidRef());
		}
		if (!ValidationUtils.isBlank(component.getTitle())) {
			procrefType.setTitle(component.getTitle());
		}
		if (!ValidationUtils.isBlank(component.getType())) {
			procrefType.setType(component.getType());
		}
		procrefType.setUidRef(component.getUidRef());
		procrefType.setLinkbase(component.getLinkbase());
		procrefType.setLocation("");

		componentType.setProcref(procrefType);
		componentFaultType.setComponent(componentType);

		String message = getOutcome().getFault().getMessage();
		if (!ValidationUtils.isBlank(message)) {
			componentFaultType.setMessage(message);
		}

		// The base class sets no fault on the outcome, so this component fault is its only one.
		outcome.setFault(componentFaultType);

        return otxScreenType;
    }

}
