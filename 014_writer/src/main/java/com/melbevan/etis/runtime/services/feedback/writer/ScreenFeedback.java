package com.melbevan.etis.runtime.services.feedback.writer;

import com.melbevan.etis.runtime.services.feedback.writer.common.screen.messages.BasicScreenFeedback;
import com.melbevan.etis.runtime.services.feedback.writer.common.screen.messages.ComponentIndictmentFeedback;
import com.melbevan.etis.runtime.services.feedback.writer.common.screen.messages.ConnectorMakeBreakFeedback;
import com.melbevan.etis.runtime.services.feedback.writer.common.screen.messages.DTCScreenFeedback;
import com.melbevan.etis.runtime.services.feedback.writer.common.screen.messages.GenericMultiPIDFeedback;
import com.melbevan.etis.runtime.services.feedback.writer.common.screen.messages.GraphicsScreenFeedback;
import com.melbevan.etis.runtime.services.feedback.writer.common.screen.messages.IgnitionStateFeedback;
import com.melbevan.etis.runtime.services.feedback.writer.common.screen.messages.InputScreenFeedback;
import com.melbevan.etis.runtime.services.feedback.writer.common.screen.messages.IntroductionFeedback;
import com.melbevan.etis.runtime.services.feedback.writer.common.screen.messages.MeasurementFeedback;
import com.melbevan.etis.runtime.services.feedback.writer.common.screen.messages.MultimediaFeedback;
import com.melbevan.etis.runtime.services.feedback.writer.common.screen.messages.OTXScreenFeedback;
import com.melbevan.etis.runtime.services.feedback.writer.common.screen.messages.OutputStateFeedback;
import com.melbevan.etis.runtime.services.feedback.writer.common.screen.messages.ReadPIDFeedback;
import com.melbevan.etis.runtime.services.feedback.writer.common.screen.messages.ReadPIDStateFeedback;
import com.melbevan.etis.runtime.services.feedback.writer.common.screen.messages.StaticResultsFeedback;
import com.melbevan.etis.runtime.services.feedback.writer.common.screen.messages.SyncInstallPackageScreenFeedback;
import com.melbevan.etis.runtime.services.feedback.writer.common.screen.messages.TSBScreenFeedback;
import com.melbevan.etis.runtime.services.feedback.writer.common.screen.messages.TextScreenFeedback;
import com.melbevan.etis.runtime.services.feedback.writer.common.screen.messages.WritePIDFeedback;
import com.melbevan.etis.runtime.services.ui.screens.UserScreen;
import com.melbevan.etis.runtime.services.ui.screens.arguments.Argument;

import java.util.Arrays;
import java.util.List;

/**
 * Each constant lists the screen names it handles, and createScreenFeedback picks the first
 * constant in declaration order whose list holds the name. A name listed under two constants
 * always goes to the earlier one, so moving constants can change which feedback a screen gets.
 */
public enum ScreenFeedback {
	/**
	 * Introduction screen feedback type
	 */
	INTRODUCTION("Introduction", "GFDRS_Introduction") {
		@Override
		public OTXScreenFeedback constructFeedback(final UserScreen screen, final Argument... args) {
			return IntroductionFeedback.constructFeedback(screen, args);
		}
	},
	/**
	 * Simple help screen feedback type
	 */
	SIMPLE_HELP("SimpleHelp"),
	/**
	 * DTCs clear screen feedback type
	 */
	CLEAR_DTCS("ClearDTCs"),
	/**
	 * Multimedia screen feedback type
	 */
	MULTIMEDIA("Multimedia") {
		@Override
		public OTXScreenFeedback constructFeedback(final UserScreen screen, final Argument... args) {
			return MultimediaFeedback.constructFeedback(screen, args);
		}
	},
	/**
	 * Simple TSB screen feedback type
	 */
	SIMPLE_TSB("SimpleTSB") {
		@Override
		public OTXScreenFeedback constructFeedback(final UserScreen screen, final Argument... args) {
			return TSBScreenFeedback.constructFeedback(screen, args);
		}
	},
	/**
	 * Ignition state screen feedback type
	 */
	IGNITION_STATE("IgnitionState") {
		@Override
		public OTXScreenFeedback constructFeedback(final UserScreen screen, final Argument... args) {
			return IgnitionStateFeedback.constructFeedback(screen, args);
		}
	},
	/**
	 * Component indictment screen feedback type
	 */
	COMPONENT_INDICTMENT("ComponentIndictment", "GFDRS_ComponentIndictment") {
		@Override
		public OTXScreenFeedback constructFeedback(final UserScreen screen, final Argument... args) {
			return ComponentIndictmentFeedback.constructFeedback(screen, args);
		}
	},
	/**
	 * Output state screen feedback type
	 */
	GFDRS_OUTPUT_STATE("GFDRS_OutputState") {
		@Override
		public OTXScreenFeedback constructFeedback(final UserScreen screen, final Argument... args) {
			// Only the screen is passed here, so any feedback arguments given for this type are
			// dropped.
			return OutputStateFeedback.constructFeedback(screen);
		}
	},
	/**
	 * No fault found screen feedback type
	 */
	NO_FAULT_FOUND("NoFaultFound"),
	/**
	 * Make break connector screen feedback type
	 */
	CONNECTOR_MAKE_BREAK("ConnectorMakeBreak", "MakeBreakConnector") {
		@Override
		public OTXScreenFeedback constructFeedback(final UserScreen screen, final Argument... args) {
			return ConnectorMakeBreakFeedback.constructFeedback(screen, args);
		}
	},
	/**
	 * Measurement screen feedback type
	 */
	MEASUREMENT("Measurement", "GFDRS_Measurement") {
		@Override
		public OTXScreenFeedback constructFeedback(final UserScreen screen, final Argument... args) {
			return MeasurementFeedback.constructFeedback(screen, args);
		}
	},
	/**
	 * Static results screen feedback type
	 */
	STATIC_RESULTS("StaticResults") {
		@Override
		public OTXScreenFeedback constructFeedback(final UserScreen screen, final Argument... args) {
			return StaticResultsFeedback.constructFeedback(screen, args);
		}
	},
	/**
	 * Generic multi PID screen feedback type
	 */
	GENERIC_MULTI_PID("GenericMultiPID", "GFDRS_GenericMultiPID") {
		@Override
		public OTXScreenFeedback constructFeedback(final UserScreen screen, final Argument... args) {
			return GenericMultiPIDFeedback.constructFeedback(screen, args);
		}
	},
	/**
	 * Read PID state screen feedback type
	 */
	READ_PID_STATE("ReadPIDState", "GFDRS_ReadPIDState") {
		@Override
		public OTXScreenFeedback constructFeedback(final UserScreen screen, final Argument... args) {
			return ReadPIDStateFeedback.constructFeedback(screen, args);
		}
	},
	/**
	 * Read PID screen feedback type
	 */
	READ_PID("ReadPID", "GFDRS_ReadPID") {
		@Override
		public OTXScreenFeedback constructFeedback(final UserScreen screen, final Argument... args) {
			return ReadPIDFeedback.constructFeedback(screen, args);
		}
	},
	/**
	 * Write PID screen feedback type
	 */
	WRITE_PID("WritePID") {
		@Override
		public OTXScreenFeedback constructFeedback(final UserScreen screen, final Argument... args) {
			return WritePIDFeedback.constructFeedback(screen, args);
		}
	},
	/**
	 * Read DTCs screen feedback type
	 */
	READ_DTCS("ReadDTCs") {
		@Override
		public OTXScreenFeedback constructFeedback(final UserScreen screen, final Argument... args) {
			return DTCScreenFeedback.constructFeedback(screen, args);
		}
	},
	/**
	 * Read DTCs screen feedback type V2
	 */
	READ_DTCS_V2("ReadDTCs_V2") {
		@Override
		public OTXScreenFeedback constructFeedback(final UserScreen screen, final Argument... args) {
			// Same builder class as READ_DTCS but the V2 method, chosen only by the distinct
			// screen name "ReadDTCs_V2".
			return DTCScreenFeedback.constructFeedbackV2(screen, args);
		}
	},
	/**
	 * Input screen feedback type
	 */
	INPUT("Input") {
		@Override
		public OTXScreenFeedback constructFeedback(final UserScreen screen, final Argument... args) {
			return InputScreenFeedback.constructFeedback(screen, args);
		}
	},
	/**
	 * Text screen feedback type
	 */
	TEXT("Text", "GFDRS_Text") {
		@Override
		public OTXScreenFeedback constructFeedback(final UserScreen screen, final Argument... args) {
			return TextScreenFeedback.constructFeedback(screen, args);
		}
	},
	/**
	 * Simple progress screen feedback type
	 */
	SIMPLE_PROGRESS("SimpleProgress"),
	/**
	 * SYNC install package screen feedback type
	 */
	SYNC_INSTALL_PACKAGE("SYNCInstallPackage") {
		@Override
		public OTXScreenFeedback constructFeedback(final UserScreen screen, final Argument... args) {
			return SyncInstallPackageScreenFeedback.constructFeedback(screen, args);
		}
	},
	/**
	 * Select USB drive screen feedback type
	 */
	SELECT_USB_DRIVE("SelectUSBDrive"),
	/**
	 * Graphics and text screen feedback type
	 */
	GRAPHICS_AND_TEXT("GraphicsAndText") {
		@Override
		public OTXScreenFeedback constructFeedback(final UserScreen screen, final Argument... args) {
			return GraphicsScreenFeedback.constructFeedback(screen, args);
		}
	};

	private final List<String> screenNames;

	/**
	 * Constructor
	 * 
	 * Stores the screenNames in a list to match which feedback instance the
	 * system should use.
	 * 
	 * @param screenNames the screen names handled by this feedback type
	 */
	ScreenFeedback(final String... screenNames) {
		// The list is fixed-size, so contains() is the only use; a constant with no names gets an
		// empty list and never matches.
		this.screenNames = Arrays.asList(screenNames);
	}

	/**
	 * Construct the screen feedback
	 * 
	 * The base implementation uses the basic screen feedback object and
	 * is overridden for the more complex types.
	 * 
	 * @param screen The screen object to create the feedback object from
	 * @param args Any feedback arguments to add
	 * @return the screen feedback
	 */
	public OTXScreenFeedback constructFeedback(final UserScreen screen, final Argument... args) {
		// Subclass bodies override this for richer screens; changing it affects every constant
		// that declares no body of its own.
		return BasicScreenFeedback.constructFeedback(screen, args);
	}

	/**
	 * Create a screen feedback object from a user screen
	 * 
	 * Uses the first feedback type whose screen names contain the
	 * name of the screen.
	 * 
	 * @param screen The screen
	 * @param args Optional feedback arguments
	 * @return The screen feedback
	 * @throws IllegalArgumentException if no feedback type handles the screen name
	 */
	public static OTXScreenFeedback createScreenFeedback(final UserScreen screen, final Argument... args) {
		OTXScreenFeedback feedback = null;
		
		// Matching is an exact, case-sensitive equals against the listed names; a null name
		// matches nothing and ends in the exception below.
		String screenName = screen.getName();
		// values() returns constants in declaration order, which is what makes the first match
		// win.
		for (ScreenFeedback sf : values()) {
			
			if (sf.screenNames.contains(screenName)) {
				// Stop at the first match so a name never produces two feedback objects.
				feedback = sf.constructFeedback(screen, args);
				break;
			}
		}
		
		// Null here means no constant listed the name, unless a builder returned null, which gets
		// the same exception.
		if (feedback == null) {
			throw new IllegalArgumentException(String.format("Unknown screen feedback type for screen name: %s", screenName));
		}

		return feedback;
	}
}
