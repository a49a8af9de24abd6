/*
 * Decodes one raw test record into a one-element list of TestResult. createNewValue reads byte 0
 * and byte 1 as decimal-string keys and resolves each to a named entity through
 * NamedEntityKeyProvider. Byte 2 selects a unit-and-scaling definition by MDX query. Three
 * two-byte slices at offsets 3, 5 and 7 then become TestValues read with that definition. Any
 * failure in the three lookups reaches the caller as an Iso15031RuntimeException.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.iso15031.impl.providers;

import com.melbevan.etis.runtime.mdx.NamedEntity;
import com.melbevan.etis.runtime.mdx.UnitAndScalingDefinition;
import com.melbevan.etis.runtime.services.vehicle.comms.core.factory.ServiceFactory;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.ValueProvider;
import com.melbevan.etis.runtime.services.vehicle.comms.iso15031.data.TestResult;
import com.melbevan.etis.runtime.services.vehicle.comms.iso15031.data.TestValue;
import com.melbevan.etis.runtime.services.vehicle.comms.iso15031.impl.data.Iso15031RuntimeException;
import com.melbevan.etis.runtime.services.vehicle.comms.iso15031.impl.data.TestResultImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.iso15031.impl.data.TestValueImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.iso15031.impl.data.Transform;
import com.melbevan.etis.runtime.utils.io.ByteCollection;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a test result from a raw record laid out as OBDMID, TID, UASID,
 * then two-byte test value, minimum and maximum.
 */
public class TestResultValueProvider implements ValueProvider<NamedEntity, List<TestResult>> {
	
	/**
	 * Byte offsets within the record; TEST, MIN and MAX each span TWOCHAR bytes, so a complete
	 * record needs 9 bytes (indices 0 to 8).
	 */
	private static final int OBDMID = 0;
	private static final int TESTID = 1;
	private static final int UASDID = 2;
	private static final int TEST = 3;
	private static final int MIN = 5;
	private static final int MAX = 7;
	private static final int TWOCHAR = 2;
	/**
	 * Shared factory that supplies the key providers, the MDX query and the resolver given to each
	 * TestValueImpl.
	 */
	private ServiceFactory sf = null;
	
	public TestResultValueProvider(ServiceFactory sfin) {
		sf = sfin;
	}
	
	@Override
	public List<TestResult> createNewValue(NamedEntity key, ByteCollection bc) {
		
		NamedEntity mid = getObdm(sf, bc);
		NamedEntity tid = getTest(sf, bc);
		// The unit-and-scaling definition must be resolved first because all three values below
		// are built with it.
		UnitAndScalingDefinition uas = getUnitAndScaling(sf, bc);
		
		TestValue tst = getValue(sf, bc, uas, TEST);
		TestValue min = getValue(sf, bc, uas, MIN);
		TestValue max = getValue(sf, bc, uas, MAX);
		
		List<TestResult> result = new ArrayList<TestResult>();
		// TestResultImpl takes max before min, then the test value, so this argument order
		// matters.
		TestResult t = new TestResultImpl(mid, tid, uas, max, min, tst);
		result.add(t);
		return result;
	}
	
	private NamedEntity getObdm(ServiceFactory sf, ByteCollection bc) {
		NamedEntity result = null;
		try {
			byte b = bc.getByte(OBDMID);
			// The byte is turned into a decimal string by Transform.toDec, and that string is the
			// lookup key for the OBDMID definition.
			String key = Transform.toDec(b);
			NamedEntityKeyProvider kp = new NamedEntityKeyProvider(sf, NamedEntityKeyDefinition.OBDMID);
			result = kp.getRichKey(key);
		}
		
		catch (Throwable t) {
			// Catching Throwable also covers a record too short to hold this byte, so callers see
			// only Iso15031RuntimeException.
			throw new Iso15031RuntimeException(t);
		}
		
		return result;
	}
	
	private NamedEntity getTest(ServiceFactory sf, ByteCollection bc) {
		NamedEntity result = null;
		try {
			byte b = bc.getByte(TESTID);
			String key = Transform.toDec(b);
			NamedEntityKeyProvider kp = new NamedEntityKeyProvider(sf, NamedEntityKeyDefinition.TESTID);
			result = kp.getRichKey(key);
		}
		
		catch (Throwable t) {
			throw new Iso15031RuntimeException(t);
		}
		
		return result;
	}
	
	private UnitAndScalingDefinition getUnitAndScaling(ServiceFactory sf, ByteCollection bc) {
		UnitAndScalingDefinition result = null; 
		try {
			byte b = bc.getByte(UASDID);
			String dec = Transform.toDec(b);
			// Selects the definition whose NUMBER element equals the decimal form of byte 2.
			result = sf.resolveMdx(UnitAndScalingDefinition.class,"//UNIT_AND_SCALING_DEFINITION[NUMBER='" + dec + "']");
		}
		
		catch (Throwable t) {
			throw new Iso15031RuntimeException(t);
		}
		return result;
	}
	
	private TestValue getValue(ServiceFactory sf, ByteCollection bc, UnitAndScalingDefinition uas, int idx) {
		// Takes the two bytes starting at idx, so for MIN that is bytes 5 and 6.
		ByteCollection b = ByteCollection.createCopy(bc.getArray(idx, TWOCHAR));
		TestValueImpl result = new TestValueImpl(sf.getMdxResolver(), b, uas);
		return result;
	}
	
	
}
