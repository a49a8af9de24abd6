/*
 * Builds a TimingData by resolving every TimingParameter from a service factory, an MDX service
 * and an ODX service, any of which may be unset. The results go into a fresh map. Overriders then
 * run over the result in list order: first those taken from the servicelet at construction, then
 * those added through withOverride. reset clears only the three sources, so overriders persist
 * across builds.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.impl.core.timing;

import com.melbevan.etis.runtime.mdx.Service;
import com.melbevan.etis.runtime.services.vehicle.comms.core.TimingData;
import com.melbevan.etis.runtime.services.vehicle.comms.core.builder.AbstractBuilder;
import com.melbevan.etis.runtime.services.vehicle.comms.core.builder.Builder;
import com.melbevan.etis.runtime.services.vehicle.comms.core.builder.BuilderError;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.AbstractServiceFactory;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.DataMapImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.Servicelet;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.OdxService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A {@link Builder} that produces fully-resolved {@link TimingData} from an {@link AbstractServiceFactory} and an
 * optional {@link Service} and/or {@link OdxService}.
 *
 */
public class TimingDataBuilder extends AbstractBuilder<TimingData> {
    private static final Logger LOG = LoggerFactory.getLogger(TimingDataBuilder.class);
    protected AbstractServiceFactory serviceFactory;
    private Service mdxService;
    private OdxService odxService;

    /**
     * A null servicelet or an empty override collection adds nothing. The list field is already
     * initialised here, because field initialisers run before the constructor body.
     */
    public TimingDataBuilder(Servicelet<?> servicelet) {
        if (servicelet != null) {
            Collection<Overrider> overriders = servicelet.getTimingDataOverrides();
            if (overriders != null && !overriders.isEmpty()) {
                parameterOverrides.addAll(overriders);
            }
        }
    }

    /**
     * Order matters: each overrider sees the values written by the ones before it.
     */
    private final ArrayList<Overrider> parameterOverrides = new ArrayList<>(2);

    /**
     * Reports no errors whatever sources are set, so creation is never blocked by missing inputs.
     */
    public List<BuilderError> checkState() {
        return Collections.emptyList();
    }

    @Override
    public Builder<TimingData> reset() {
        serviceFactory = null;
        mdxService = null;
        odxService = null;
        return this;
    }

    @Override
    protected TimingData create() {
        DataMapImpl map = new DataMapImpl();
        for (final TimingParameter param : TimingParameter.values()) {
            final Object value = param.getValueFrom(serviceFactory, mdxService, odxService);
            map.put(param.getPropertyName(), value);
        }
        TimingData result = new TimingDataImpl(map);
        for (Overrider overrider : parameterOverrides) {
            overrider.calculateOverrides(result);
        }
        return result;
    }

    public TimingDataBuilder withServiceFactory(final AbstractServiceFactory serviceFactory) {
        this.serviceFactory = serviceFactory;
        return this;
    }

    public TimingDataBuilder withMdx(final Service mdxService) {
        this.mdxService = mdxService;
        return this;
    }

    public TimingDataBuilder withOdx(final OdxService odxService) {
        this.odxService = odxService;
        return this;
    }

    public TimingDataBuilder withOverride(final Overrider overrider) {
        // Null is rejected here so that create never calls a null overrider added through this
        // method.
        if (overrider == null) {
            throw new IllegalArgumentException("An overrider must be specified");
        }
        this.parameterOverrides.add(overrider);
        return this;
    }

}
