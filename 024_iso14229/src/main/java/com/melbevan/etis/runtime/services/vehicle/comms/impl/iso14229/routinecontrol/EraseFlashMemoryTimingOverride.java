/*
 * Lengthens the receive-final-response-max-time limit for routine 0xFF00 according to how much
 * memory it is asked to work on. The memory size is taken from the "Memory Size" start request
 * sub-field, either as a Number or as bytes decoded through DataTypeConverter. The size is rounded
 * up to whole mebibytes, and each one allows 60 seconds. When no usable size is found, a default
 * of 60 seconds is used. The resulting override is appended to the caller's list.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.impl.iso14229.routinecontrol;

import com.melbevan.etis.runtime.mdx.DataDefinition;
import com.melbevan.etis.runtime.mdx.DataType;
import com.melbevan.etis.runtime.mdx.Routine;
import com.melbevan.etis.runtime.mdx.SubField;
import com.melbevan.etis.runtime.mdx.util.RoutineUtils;
import com.melbevan.etis.runtime.services.common.exceptions.DataDecodingException;
import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.Time;
import com.melbevan.etis.runtime.services.vehicle.comms.core.impl.data.DataTypeConverter;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.timing.Overrider;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.timing.TimingParameter;
import com.melbevan.etis.runtime.utils.io.ByteCollection;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EraseFlashMemoryTimingOverride extends ReceiveFinalResponseMaxTimeOverride {
	private static final Logger LOG = LoggerFactory.getLogger(EraseFlashMemoryTimingOverride.class);

	/**
	 * Routine number that triggers the override; any other routine adds nothing.
	 */
	private static final int ERASE_FLASH_ROUTINE_ID = 0xFF00;

	/**
	 * Allowance per started mebibyte of memory size, multiplied by the rounded-up count.
	 */
	private static final Time ROUTINE_CONTROL_FF00_PENDING_TIMEOUT_PER_MB =
			new Time(60L, TimeUnit.SECONDS);

	/**
	 * Used when the size is missing, undecodable, zero or negative.
	 */
	private static final Time ROUTINE_CONTROL_FF00_PENDING_TIMEOUT_DEFAULT =
			new Time(60L, TimeUnit.SECONDS);

	private EraseFlashMemoryTimingOverride(Time timeout) {
		super(timeout);
	}

	/**
	 * Returns null when the sub-field is absent, when its value is neither a Number nor a
	 * ByteCollection, or when a ByteCollection has no BYTES data definition or fails to decode.
	 */
	private static Long getMemorySizeInBytes(Routine routine, Map<SubField, Object> routineControlOption){
		Long memorySize = null;
		SubField memorySizeSubField = RoutineUtils.getStartRequestParameterSubField(routine,
				"Memory Size");

		if(null != memorySizeSubField){
			Object memorySizeObject = routineControlOption.get(memorySizeSubField);

			// A Number value is used directly as the size in bytes via longValue.
			if(memorySizeObject instanceof Number){
				memorySize = ((Number)memorySizeObject).longValue();
			}

			if(memorySizeObject instanceof ByteCollection){
				ByteCollection memorySizeByteCollection = (ByteCollection)memorySizeObject;
				boolean memorySizeDataTypeIsBytes = false;
				List<DataDefinition> memorySizeSubFieldDataDefinitions =
						memorySizeSubField.getDataDefinition();

				// Null entries in the definition list are skipped. The first BYTES definition is
				// enough to allow decoding.
				for(DataDefinition i: memorySizeSubFieldDataDefinitions){
					if(null != i && i.getDataType() == DataType.BYTES){
						memorySizeDataTypeIsBytes = true;
						break;
					}
				}

				if(memorySizeDataTypeIsBytes){
					try{
						memorySize = DataTypeConverter.decode(memorySizeSubField,
								memorySizeByteCollection, Long.class, null);
						assert null != memorySize;

						if(LOG.isInfoEnabled()) LOG.info("Routine FF00 (Erase Flash Memory) " +
								"memory size in bytes = " + memorySize);

						// Returns early after a successful decode. Both catch branches fall
						// through to return null, which keeps the default timeout.
						return memorySize;
					}catch (DataDecodingException e){
						LOG.error("Failed to decode 'Memory Size' sub-field's value! Using existing" +
								" PENDING_TIMEOUT value.");
					} catch (DiagnosticServerException e) {
						LOG.error("Failed to decode 'Memory Size' sub-field's value + because: " +
								e.getMessage() + "! Using existing PENDING_TIMEOUT value.");
					}
				}
			}
		}
		return memorySize;
	}

	public static void addIfRequired(ArrayList<Overrider> timingOverriders, Routine routine,
	                                 Map<SubField, Object> routineControlOption){
		// A null routine is tolerated here and adds no override.
		if(null != routine && routine.getNumber() == ERASE_FLASH_ROUTINE_ID){
			Time timeout = ROUTINE_CONTROL_FF00_PENDING_TIMEOUT_DEFAULT;
			Long memorySize = getMemorySizeInBytes(routine, routineControlOption);

			// A null, zero or negative size keeps the 60 second default.
			if(null != memorySize && memorySize > 0L){
				final long MB_BYTES = 1024L * 1024L;
				// This is ceiling division. 1 byte gives (0/1048576)+1 = 1; 1048577 bytes gives
				// 1+1 = 2; 5000000 bytes gives 4+1 = 5. Subtracting 1 first keeps an exact
				// multiple such as 1048576 at 1 rather than 2.
				final long memorySizeRoundedToMB = (((memorySize-1L) / MB_BYTES) + 1L);

				if(LOG.isDebugEnabled()) LOG.debug("memory size=" + memorySizeRoundedToMB +
						" MB (" + memorySize + " bytes)");

				// For example, 5000000 bytes rounds to 5, giving 60 s × 5 = 300 s.
				timeout = ROUTINE_CONTROL_FF00_PENDING_TIMEOUT_PER_MB.times(memorySizeRoundedToMB);
			}

			if(LOG.isInfoEnabled()) LOG.info("Routine FF00 (Erase Flash Memory) overriding " +
					TimingParameter.RECEIVE_FINAL_RESPONSE_MAX_TIME + "=" + timeout);
			EraseFlashMemoryTimingOverride override =
					new EraseFlashMemoryTimingOverride(timeout);

			timingOverriders.add(override);
		}
	}
}
