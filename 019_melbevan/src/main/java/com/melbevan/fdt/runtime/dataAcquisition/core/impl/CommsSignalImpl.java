/*
 * Describes one comms signal as a bit field (an MDX SubField) inside a DID on a given node,
 * optionally with the resolver it came from. Size, mask and unit answers are all derived from the
 * sub-field. The unit lookup scans the sub-field's data definitions once and caches the outcome,
 * and the Java unit is then obtained through the unit spec database. Equality and hashing identify
 * a signal only by node id, DID number and the sub-field's least and most significant bits.
 */
package com.melbevan.fdt.runtime.dataAcquisition.core.impl;

import com.melbevan.etis.runtime.mdx.DataDefinition;
import com.melbevan.etis.runtime.mdx.Did;
import com.melbevan.etis.runtime.mdx.NumericParameters;
import com.melbevan.etis.runtime.mdx.SubField;
import com.melbevan.etis.runtime.mdx.Units;
import com.melbevan.etis.runtime.mdx.resolver.MdxResolver;
import com.melbevan.etis.runtime.mdx.util.SubFieldUtils;
import com.melbevan.etis.runtime.services.common.exceptions.CommsException;
import com.melbevan.etis.runtime.utils.io.BitUtils;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.fdsp.quantity.unitspec.NoSuchUnitSpecElementException;
import com.melbevan.fdsp.quantity.unitspec.UnitSpecSystem;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.CommsSignal;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.Signal;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.SignalType;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.data.util.MaskUtils;

import javax.measure.Unit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementation of Signal, mapped to MDX SubField
 */
public class CommsSignalImpl implements CommsSignal {
    private static final Logger LOG = LoggerFactory.getLogger(CommsSignalImpl.class);

    private final SubField subField;
    private final long nodeId;
    private final Did did;
    private final MdxResolver resolver;
    /**
     * Cached result of getMdxUnit. It is meaningful only once unitSearched is true, and stays null
     * when no data definition carries units.
     */
    private Units units = null;
    private boolean unitSearched = false;

    private CommsSignalImpl() {
        this.nodeId = 0L;
        this.did = null;
        this.subField = null;
        this.resolver = null;
    }

    public CommsSignalImpl(long nodeId, Did did, SubField sf, MdxResolver resolver) {
        this.nodeId = nodeId;
        this.did = did;
        this.subField = sf;
        this.resolver = resolver;
    }

    public CommsSignalImpl(long nodeId, Did did, SubField sf) {
        this.nodeId = nodeId;
        this.did = did;
        this.subField = sf;
        this.resolver = null;
    }

    @Override
    public long getNodeId() {
        return nodeId;
    }

    @Override
    public Did getDid() {
        return did;
    }

    @Override
    public int compareTo(Signal o) {
        // Ordering is not supported: any call throws, so these signals cannot be sorted or kept in
        // sorted collections.
        throw new UnsupportedOperationException();
    }

    @Override
    public SubField getSubField() {
        return subField;
    }

    public MdxResolver getMdxResolver() {
        return resolver;
    }

    @Override
    public int getMinimumSize() {
        // Sizes the signal from the sub-field's bit count converted to whole bytes; the bit size
        // is narrowed to int before the conversion.
        return BitUtils.getByteLength((int) SubFieldUtils.getBitSize(subField));
    }

    @Override
    public SignalType getType() {
        return SignalType.COMMS;
    }

    @Override
    public ByteCollection computeMask() throws CommsException {
        return MaskUtils.computeMask(subField);
    }

    @Override
    public boolean hasUnits() {
        // Triggers the lazy unit search on first use, so it shares its cached result with
        // getMdxUnit and getJavaUnit.
        return getMdxUnit() != null;
    }

    @Override
    public Unit<?> getJavaUnit() {
        // Find the (first) MDX units record for this sub-field, then convert it to a Java unit via the unit spec DB
        Units mdxUnit = getMdxUnit();
        if (mdxUnit != null) {
            try {
                com.melbevan.fdsp.quantity.unitspec.Unit unitSpec = UnitSpecSystem.getUnitSpecDB().getUnitFor(mdxUnit);
                return unitSpec.getJavaUnit();
            } catch (NoSuchUnitSpecElementException e) {
                // A unit missing from the unit spec database is logged and treated as no Java
                // unit. Callers then get null, the same as when the sub-field has no units at all.
                LOG.error("Unable to get Java unit", e);
            }
        }
        return null;
    }

    @Override
    public Units getMdxUnit() {
        if (!unitSearched) {
            // The flag is set before scanning, so a sub-field without units is also searched only
            // once, and later calls return null straight away. The first data definition whose
            // numeric parameters carry units wins, and later ones are ignored.
            unitSearched = true;
            for (DataDefinition dd : subField.getDataDefinition()) {
                NumericParameters numericParameters = dd.getNumericParameters();
                if (numericParameters != null) {
                    Units units = numericParameters.getUnits();
                    if (units != null) {
                        this.units = units;
                        break;
                    }
                }
            }
        }
        return units;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CommsSignalImpl that = (CommsSignalImpl) o;

        // The resolver and all other sub-field attributes are ignored. Two signals with the same
        // node, DID number and bit range are therefore equal even if they were built from
        // different resolvers.
        if (nodeId != that.nodeId) return false;
        if (subField.getLeastSigBit() != that.subField.getLeastSigBit()) return false;
        if (subField.getMostSigBit() != that.subField.getMostSigBit()) return false;
        if (did.getNumber() != that.did.getNumber()) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = 62323;
        // Folds the 64-bit node id into 32 bits by XORing its halves, then mixes in exactly the
        // fields equals compares, which keeps hashCode consistent with equals.
        result = 31 * result + (int) (nodeId ^ (nodeId >>> 32));
        result = 31 * result + (int) subField.getLeastSigBit();
        result = 31 * result + (int) subField.getMostSigBit();
        result = 31 * result + did.getNumber();
        return result;
    }

    @Override
    public String toString() {
        return "CommsSignal: node=" + hex(nodeId) + ", did=" + hex(did.getNumber()) + ", lsb=" + subField.getLeastSigBit() + ", msb=" + subField.getMostSigBit();
    }

    private static String hex(long number) {
        // Gives upper-case hex with no prefix or padding; for example, 255 gives FF and 4096 gives
        // 1000.
        return Long.toHexString(number).toUpperCase();
    }
}
