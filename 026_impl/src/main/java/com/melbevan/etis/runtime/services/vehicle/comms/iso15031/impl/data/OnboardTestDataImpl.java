/*
 * Decodes one onboard test record from raw response bytes. Byte 0 is added to 0xF600 to pick an
 * OBDMID DID through an MDX lookup, byte 1 is the test id, and byte 2 is a unit-and-scaling
 * number. The DID's subfields are scanned in groups of five to find the group whose first member
 * matches the test id and whose second matches that number. The result sets the decodable state
 * and the subfield indexes used to build the unit-and-scaling value, the test value, and the min
 * and max limits. The constructor's call order matters, because each step reads fields set by the
 * steps before it.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.iso15031.impl.data;

import com.melbevan.etis.runtime.mdx.DataDefinition;
import com.melbevan.etis.runtime.mdx.Did;
import com.melbevan.etis.runtime.mdx.EnumMember;
import com.melbevan.etis.runtime.mdx.EnumeratedParameters;
import com.melbevan.etis.runtime.mdx.SubField;
import com.melbevan.etis.runtime.services.vehicle.comms.core.factory.ServiceFactory;
import com.melbevan.etis.runtime.services.vehicle.comms.iso15031.TestValueState;
import com.melbevan.etis.runtime.services.vehicle.comms.iso15031.data.OnboardTestData;
import com.melbevan.etis.runtime.services.vehicle.comms.iso15031.data.TestValueNew;
import com.melbevan.etis.runtime.services.vehicle.comms.iso15031.data.UnitAndScalingValueNew;
import com.melbevan.etis.runtime.utils.io.ByteCollection;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OnboardTestDataImpl implements OnboardTestData {

	/**
	 * Must be assigned before parseDid runs, because the DID lookup and every value constructor
	 * use it.
	 */
	ServiceFactory serviceFactory;

	/** logger to help debug. */
	private static final Logger LOG = LoggerFactory
			.getLogger(OnboardTestDataImpl.class);

	private Did did = null;

	private short tid;

	private UnitAndScalingValueNew uas;

	/**
	 * Raw byte 2, masked to 0..255. It is compared with the second subfield of a group in the
	 * strict check.
	 */
	short uasFromResponse;

	private TestValueNew max = null;

	private TestValueNew min = null;

	private TestValueNew testvalue = null;

	private TestValueState testValueState;

	/**
	 * Index of the first subfield in the matching five-subfield group; +1 through +4 select the
	 * definitions for UAS, value, min and max. It is null when the state is not DECODABLE.
	 */
	private Integer subfieldIndexOfTestID;

	/**
	 * Creates a new OBDMID and Test ID data container by decoding a raw value
	 * received from the remote ECU, for a specific test that is defined for that
	 * OBDMID.
	 */
	public OnboardTestDataImpl(ByteCollection bc, ServiceFactory serviceFactory) {

		this.serviceFactory = serviceFactory;
		parseDid(bc);
		parseTestID(bc);
		parseUnitAndScalingNumberFromReponse(bc);
		parseTestValueDecodableState();
		parseUnitAndSaclingValue(bc);
		parseTestValue(bc);
		parseMinLimit(bc);
		parseMaxLimit(bc);

	}

	/**************** decode ************************/
	private void parseDid(ByteCollection bc) {
		// getByte returns a signed byte, so masking with 0xff maps -1 to 255, giving DID 0xF6FF
		// rather than 0xF5FF.
		short b = (short) bc.getByte(0);
		b = (short) (b & 0xff);
		int didNumber = 0xF600 + b;

		// A failed lookup is rethrown with its cause, since the subfield search below needs did.
		try {
			// The query uses the decimal number; for example byte 0x01 gives 0xF601, queried as
			// NUMBER='63001'.
			did = serviceFactory.resolveMdx(Did.class,
					String.format("//DID[NUMBER='%d']", didNumber));
		} catch (Exception ex) {

			if (LOG.isDebugEnabled()) {
				LOG.debug("Exception: can't find did = " + didNumber);
			}
			// Any lookup failure aborts construction, so an instance is not built by this path
			// when the lookup fails.
			throw new IllegalStateException("can't find did = " + didNumber, ex);
		}
	}

	private void parseTestID(ByteCollection bc) {
		short s = (short) bc.getByte(1);
		s = (short) (s & 0xff);
		tid = s;
	}

	private void parseUnitAndScalingNumberFromReponse(ByteCollection bc) {
		short b = (short) bc.getByte(2);
		b = (short) (b & 0xff);
		uasFromResponse = b;
	}

	private void parseUnitAndSaclingValue(ByteCollection bc) {

		// The offsets step by the size arguments 1, 2, 2, 2: 2+1=3, 3+2=5, 5+2=7.
		ByteCollection data = new ByteCollection(bc.getArray(2), 1);
		if (testValueState == TestValueState.DECODABLE) {
			uas = new UnitAndScalingValueNewImpl(serviceFactory.getMdxResolver(),
					data, did, (subfieldIndexOfTestID + 1), testValueState);
		} else {
			// Unlike the three test values, UAS gets no object when the state is not decodable, so
			// getUnitAndScaling returns null.
			uas = null;
		}
	}

	private void parseTestValue(ByteCollection bc) {
		ByteCollection data = new ByteCollection(bc.getArray(3), 2);
		if (testValueState == TestValueState.DECODABLE) {
			testvalue = new TestValueNewImpl(serviceFactory.getMdxResolver(), data,
					did, (subfieldIndexOfTestID + 2), testValueState);
		} else {
			// Non-decodable values are still built, with a null subfield index and the failing
			// state passed through.
			testvalue = new TestValueNewImpl(serviceFactory.getMdxResolver(), data,
					did, null, testValueState);
		}

	}

	private void parseMinLimit(ByteCollection bc) {
		ByteCollection data = new ByteCollection(bc.getArray(5), 2);
		if (testValueState == TestValueState.DECODABLE) {
			min = new TestValueNewImpl(serviceFactory.getMdxResolver(), data, did,
					(subfieldIndexOfTestID + 3), testValueState);
		} else {
			min = new TestValueNewImpl(serviceFactory.getMdxResolver(), data, did,
					null, testValueState);
		}
	}

	private void parseMaxLimit(ByteCollection bc) {
		ByteCollection data = new ByteCollection(bc.getArray(7), 2);
		if (testValueState == TestValueState.DECODABLE) {
			max = new TestValueNewImpl(serviceFactory.getMdxResolver(), data, did,
					(subfieldIndexOfTestID + 4), testValueState);
		} else {
			max = new TestValueNewImpl(serviceFactory.getMdxResolver(), data, did,
					null, testValueState);
		}
	}

	/**
	 * The loose pass separates "test id absent" from the strict pass's "test id present but UAS
	 * differs". For example, if the tid matches group 0 but uasFromResponse does not match
	 * subfield 1, the state is NOT_DECODABLE_UAS_NOT_MATCH.
	 */
	private void parseTestValueDecodableState() {
		subfieldIndexOfTestID = getSubfiledIndexOfTestID_looseCheck();
		if (subfieldIndexOfTestID == null) {
			testValueState = TestValueState.NOT_DECODABLE_TID_NOT_FOUND;
			return;
		}

		subfieldIndexOfTestID = null;
		subfieldIndexOfTestID = getSubfiledIndexOfTestID_strictCheck();
		if (subfieldIndexOfTestID == null) {
			testValueState = TestValueState.NOT_DECODABLE_UAS_NOT_MATCH;
			return;
		}

		testValueState = TestValueState.DECODABLE;
	}



	private Integer getSubfiledIndexOfTestID_strictCheck() {
		List<SubField> listSubFields = did.getSubField();

		// Only indexes 0, 5, 10 and so on are tested as test-id subfields. The first group
		// matching both test id and UAS wins.
		for (int i = 0; i < listSubFields.size(); i = i + 5) {
			SubField subfield = listSubFields.get(i);
			if (isMatch(subfield, tid)) {
				subfield = listSubFields.get(i + 1);
				if (isMatch(subfield, uasFromResponse)) {
					return i;
				}
			}
		}
		LOG.debug("Can't find subfield for did = " + did + " tid = " + tid);
		return null;

	}

	private Integer getSubfiledIndexOfTestID_looseCheck() {
		List<SubField> listSubFields = did.getSubField();

		// Same stride as the strict check, but it returns the first group whose test id matches,
		// whatever its UAS.
		for (int i = 0; i < listSubFields.size(); i = i + 5) {
			SubField subfield = listSubFields.get(i);
			if (isMatch(subfield, tid)) {
				return i;
			}
		}
		LOG.debug("Can't find subfield for did = " + did + " tid = " + tid);
		return null;

	}

	/**
	 * Compares only the first enum member of the first data definition. A null or empty level
	 * anywhere along that chain yields false.
	 */
	private boolean isMatch(SubField subfield, int valueToMatch) {
		List<DataDefinition> dataDefinitions = subfield.getDataDefinition();
		if (dataDefinitions != null && dataDefinitions.size() > 0) {
			DataDefinition dataDefinition = dataDefinitions.get(0);
			if (dataDefinition != null) {
				EnumeratedParameters enumeratedParameters = dataDefinition
						.getEnumeratedParameters();
				if (enumeratedParameters != null) {
					List<EnumMember> enumMembers = enumeratedParameters.getEnumMember();
					if (enumMembers != null && enumMembers.size() > 0) {
						EnumMember enummember = enumMembers.get(0);
						if (enummember != null
								&& enummember.getEnumValue() == valueToMatch) {
							return true;
						}
					}
				}
			}

		}
		return false;
	}

	@Override
	public String toString() {
		return String
				.format(
						"[OBDMID:%s][Test-ID:%d][UAS:[%s]][Value:%s][Min:%s][Max:%s][Decodable-State:%s]",
						did.getId(), tid, uas, testvalue, min, max,
						testValueState);

	}

	/**
	 * Get the OBDMID DID instance that was requested for this test ID.
	 */
	public Did getOBDMID() {
		return did;
	}

	/**
	 * Get the test ID, referenced by a value defined for this OBDMID DID.
	 */
	public short getTest() {
		return tid;
	}

	/**
	 * Get the Unit and Scaling converter for this test.
	 */
	public UnitAndScalingValueNew getUnitAndScaling() {
		return uas;
	}

	/**
	 * Get the maximum test limit defined for this test.
	 */
	public TestValueNew getMaxTestLimit() {
		return max;
	}

	/**
	 * Get the minimum test limit defined for this test.
	 */
	public TestValueNew getMinTestLimit() {
		return min;
	}

	/**
	 * Get the value received for this test.
	 */
	public TestValueNew getTestValue() {
		return testvalue;
	}

	@Override
	public TestValueState getTestValueState() {
		return testValueState;
	}

}
