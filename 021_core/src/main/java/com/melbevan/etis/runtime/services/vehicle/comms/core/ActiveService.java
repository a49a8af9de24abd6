/*
 * Declares what callers can query and change on a service being run: positive-response
 * suppression, single-frame and multiple-response expectations, repeat-transaction switching, the
 * factory and MDX service behind it, and listener registration.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.core;

import com.melbevan.etis.runtime.mdx.Service;
import com.melbevan.etis.runtime.services.vehicle.comms.core.factory.ServiceFactory;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.event.ServiceListener;

public interface ActiveService {

    boolean isPositiveResponseMessageSuppressable();

    boolean isPositiveResponseMessageSuppressed();

    boolean isResponseSingleFrameOnly();

    boolean isMultipleResponsesExpected();

    void setMultipleResponsesExpected(boolean multipleResponsesExpected);

    void setPositiveResponseMessageSuppressed(boolean suppressed) throws IllegalStateException;

    ServiceFactory getServiceFactory();

    Service getMdxService();

    void addListener(ServiceListener listener);

    void removeListener(ServiceListener listener);

    boolean isRepeatTransactionEnabled();

    void setRepeatTransactionEnabled(boolean enabled);
}
