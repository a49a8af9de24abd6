/*
 * Builds an Indictment feedback record from an RVC result, a warranty dealer code, a component and
 * a user. The constructor only stores the four inputs, and getContent assembles new Indictment,
 * DiagnosticMethod, Dealer, Wcc and IndictmentCode objects on every call. Null dealer market,
 * account and WCC values become empty strings.
 */
package com.melbevan.etis.runtime.apps.otx.event;

import com.melbevan.otx.services.rest.client.fdsp.rvc.model.RVCResult;
import com.melbevan.otx.services.session.SessionException;
import com.melbevan.otx.services.session.feedback.model.event.EventBuilder;
import com.melbevan.otx.services.session.feedback.model_.idsfeedback.Component;
import com.melbevan.otx.services.session.feedback.model_.idsfeedback.Dealer;
import com.melbevan.otx.services.session.feedback.model_.idsfeedback.DiagnosticMethod;
import com.melbevan.otx.services.session.feedback.model_.idsfeedback.Indictment;
import com.melbevan.otx.services.session.feedback.model_.idsfeedback.IndictmentCode;
import com.melbevan.otx.services.session.feedback.model_.idsfeedback.WarrantyDiagnosticMethodType;
import com.melbevan.otx.services.session.feedback.model_.idsfeedback.Wcc;
import com.melbevan.otx.services.user.User;

public class RVCIndictmentEvent extends EventBuilder {
    private final RVCResult rvcResult;
    private final String warrantyDealerCode;
    private final Component component;
    private final User user;

    /**
     * Stores references without validation, so a null user or rvcResult only fails later, when
     * getContent dereferences it.
     */
    public RVCIndictmentEvent(RVCResult rvcResult, String warrantyDealerCode, Component component, User user) {
        this.rvcResult = rvcResult;
        this.warrantyDealerCode = warrantyDealerCode;
        this.component = component;
        this.user = user;
    }

    @Override
    public Object getContent() throws SessionException {
        Indictment indictment = new Indictment();

        indictment.setComponent(this.component);

        DiagnosticMethod diagnosticMethod = new DiagnosticMethod();
        // The diagnostic method is fixed to AUTOMATIC whatever the inputs are.
        diagnosticMethod.setValue(WarrantyDiagnosticMethodType.AUTOMATIC);
        indictment.setDiagnosticMethod(diagnosticMethod);

        Dealer dealer = new Dealer();
        dealer.setWarrantyCode(this.warrantyDealerCode);
        dealer.setName("");
        // The null check comes before getThreeCharacterCode, so a user without a dealer market
        // yields "" instead of throwing.
        dealer.setDealerMarket(user.getDealerMarket() == null ?
                "" :
                user.getDealerMarket().getThreeCharacterCode());
        dealer.setEtisCode(user.getAccount() == null ? "" : user.getAccount());
        indictment.setDealer(dealer);

        Wcc wcc = new Wcc();
        wcc.setValue(rvcResult.getWcc() == null ? "" : rvcResult.getWcc());
        indictment.setWcc(wcc);

        IndictmentCode indictmentCode = new IndictmentCode();
        // Unlike the WCC, the RVC value is not defaulted, so a null RVC is handed to the setter as
        // null.
        indictmentCode.setValue(rvcResult.getRvc());
        indictment.setIndictmentCode(indictmentCode);

        return indictment;
    }
}
