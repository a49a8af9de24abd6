/*
 * Produces an RVC code for a diagnostic test application that has an indicted component and shows
 * it in a translated dialog. handleRVC reads the indicting app id and indicted component id from
 * the shared ApplicationStatusHelper state, fetches the VIN and regional settings, resolves the
 * component through the link base, asks for a warranty dealer code and then requests the code. All
 * service calls go through the injected CommandInvoker.
 */
package com.melbevan.etis.runtime.apps.otx.core;

import com.melbevan.etis.runtime.apps.otx.utils.ApplicationStatusHelper;
import com.melbevan.etis.runtime.services.ui.dialog.MessageType;
import com.melbevan.etis.vehicle.diagnostics.model.OTXApplicationType;
import com.melbevan.otx.command.invoker.CommandInvoker;
import com.melbevan.otx.services.application.model.Application;
import com.melbevan.otx.services.i18n.command.RequestTranslations;
import com.melbevan.otx.services.i18n.model.MessageTranslationKey;
import com.melbevan.otx.services.i18n.model.TranslationKey;
import com.melbevan.otx.services.rest.client.fdsp.command.RequestRVCCode;
import com.melbevan.otx.services.rest.client.fdsp.command.RequestVehicleComponent;
import com.melbevan.otx.services.rest.client.fdsp.exception.RVCException;
import com.melbevan.otx.services.rest.client.fdsp.rvc.model.RVCResult;
import com.melbevan.otx.services.rest.client.fdsp.rvc.model.VehicleComponentResult;
import com.melbevan.otx.services.ui.command.DisplayConfirmDialog;
import com.melbevan.otx.services.ui.command.DisplayMessageDialog;
import com.melbevan.otx.services.user.command.GetRegionalSettings;
import com.melbevan.otx.services.user.command.RequireWDC;
import com.melbevan.otx.services.user.config.RegionalSettings;
import com.melbevan.otx.services.user.exception.WarrantyDealerCodeException;
import com.melbevan.otx.services.vehicle.command.GetCurrentVin;
import com.melbevan.otx.services.vehicle.command.ResolveLinkBase;
import com.melbevan.otx.services.vehicle.exception.LinkBaseServiceException;
import com.melbevan.otx.services.vehicle.exception.VehicleServiceException;

import java.util.Map;

import org.apache.logging.log4j.util.Strings;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RVCHandler {

   private static final Logger LOG = LoggerFactory.getLogger(RVCHandler.class);

   private static final String RVC_CODE_TITLE_KEY = "rvc.code.title";
   private static final String RVC_CODE_MESSAGE_KEY = "rvc.code.message";
   private static final String RVC_RETRY_TITLE_KEY = "rvc.retry.title";
   private static final String RVC_RETRY_MESSAGE_KEY = "rvc.retry.message";

   private final CommandInvoker commandInvoker;

   public RVCHandler(CommandInvoker commandInvoker) {
      this.commandInvoker = commandInvoker;
   }

   /**
    * Returns without doing anything for applications that are not diagnostic tests, or when no
    * indicted component id is stored; otherwise runs the lookup, prompt and request sequence and
    * lets any RVCException propagate.
    */
   public void handleRVC(Application application) throws RVCException {
      if (!OTXApplicationType.DIAGNOSTIC_TEST.equals(application.getApplicationType())) {
         return;
      }

      if (!hasComponentId()) {
         LOG.info("RVC code not required for application: {}", application);
         return;
      }

      // The indicting app id from the shared state takes precedence; the application's procUid is
      // used only when none is stored.
      String appId = ApplicationStatusHelper.getIndictingAppId();
      if (appId == null) {
         appId = application.getProcUid();
      }
      String indictedComponentId = ApplicationStatusHelper.getIndictedComponentId();
      String vin = commandInvoker.invoke(new GetCurrentVin());
      // The language and country from these settings feed the link base lookup in
      // resolveComponent.
      RegionalSettings regionalSettings = commandInvoker.invoke(
         new GetRegionalSettings(GetRegionalSettings.Mode.DEFAULT_TO_EN_US));

      VehicleComponentResult component = resolveComponent(appId, indictedComponentId, vin, regionalSettings);
      // The dealer code is asked for only after the component is resolved, so a resolution failure
      // throws before the user is prompted.
      String warrantyDealerCode = obtainWarrantyDealerCode();

      // The application's own procUid, not the possibly indicting appId used above, is passed on
      // as the app id, with the application context as source location.
      requestRVCCode(application.getProcUid(), vin, component.getComponentId(), warrantyDealerCode, application.getContext());
   }

   /**
    * Requests the RVC code and shows it. On failure the user is asked whether to retry
    * with a newly entered warranty dealer code; declining throws an {@link RVCException}.
    */
   private void requestRVCCode(String appId, String vin, String componentId, String warrantyDealerCode, String rvcSourceLocation) throws RVCException {
      // A failed request is retried by a recursive call with a freshly entered dealer code while
      // the user answers yes; a no, or a failure to get a new dealer code, is thrown from the
      // catch block and so passes out through every earlier call.
      try {
         LOG.info("Generating RVC code for app={}, warranty dealer code={}, vin={}", appId, warrantyDealerCode, vin);
         // The source location sent is the context when it is non-empty; for a null or empty
         // context the app id is sent instead.
         RVCResult rvcResult = commandInvoker.invoke(new RequestRVCCode(vin, componentId, warrantyDealerCode,
            Strings.isNotEmpty(rvcSourceLocation) ? rvcSourceLocation : appId));
         showGeneratedRVCCode(rvcResult.getRvc());
      } catch (RVCException e) {
         LOG.error("Request for RVC code failed", e);
         if (retryRVCRequest()) {
            LOG.info("Retrying to generate RVC code");
            requestRVCCode(appId, vin, componentId, obtainWarrantyDealerCode(), rvcSourceLocation);
         } else {
            throw new RVCException("User declined to retry RVC request.", e);
         }
      }
   }

   private void showGeneratedRVCCode(String rvcCode) {
      LOG.info("Generated RVC code: {}", rvcCode);

      TranslationKey rvcCodeTitleKey = new MessageTranslationKey(RVC_CODE_TITLE_KEY);
      TranslationKey rvcCodeMessageKey = new MessageTranslationKey(RVC_CODE_MESSAGE_KEY);
      Map<TranslationKey, String> translations = commandInvoker.invoke(
         new RequestTranslations(rvcCodeTitleKey, rvcCodeMessageKey));
      // The message shown is the translated text immediately followed by the code, with nothing
      // inserted between them.
      commandInvoker.invoke(new DisplayMessageDialog(translations.get(rvcCodeTitleKey),
         translations.get(rvcCodeMessageKey) + rvcCode, MessageType.INFORMATION_MESSAGE));
   }

   private String obtainWarrantyDealerCode() throws RVCException {
      LOG.info("Asking user for warranty dealer code");
      try {
         return commandInvoker.invoke(new RequireWDC());
      } catch (WarrantyDealerCodeException e) {
         // Wrapping lets a missing dealer code leave handleRVC as an RVCException like the other
         // failures.
         throw new RVCException("Can not obtain warranty dealer code.", e);
      }
   }

   private boolean retryRVCRequest() {
      TranslationKey rvcRetryTitleKey = new MessageTranslationKey(RVC_RETRY_TITLE_KEY);
      TranslationKey rvcRetryMessageKey = new MessageTranslationKey(RVC_RETRY_MESSAGE_KEY);
      Map<TranslationKey, String> translations = commandInvoker.invoke(
         new RequestTranslations(rvcRetryTitleKey, rvcRetryMessageKey));

      Integer questionResult = commandInvoker.invoke(new DisplayConfirmDialog(
         translations.get(rvcRetryTitleKey), translations.get(rvcRetryMessageKey), MessageType.ERRORYESNO_QUESTION));

      // Any result other than 0 counts as a decline.
      return questionResult == 0; // 0 is the "yes" answer
   }

   private VehicleComponentResult resolveComponent(String appId, String indictedComponentId, String vin, RegionalSettings regionalSettings) throws RVCException {
      try {
         String componentProcUid = commandInvoker.invoke(new ResolveLinkBase(vin, indictedComponentId, appId, regionalSettings.getLanguage(), regionalSettings.getCountry()));
         // The resolved component procUid replaces the indicted component id in the shared state
         // before the component is fetched, so later readers see it even if the next request
         // fails.
         ApplicationStatusHelper.setIndictedComponentId(componentProcUid);
         return commandInvoker.invoke(new RequestVehicleComponent(vin, appId, componentProcUid));
      } catch (LinkBaseServiceException e) {
         throw new RVCException("Error occurred when resolving link base for app: " + appId, e);
      } catch (VehicleServiceException e) {
         throw new RVCException(String.format("Unable to resolve component ID for vin=%s, appId=%s, indictedComponentId=%s", vin, appId, indictedComponentId), e);
      }
   }

   private boolean hasComponentId() {
      return ApplicationStatusHelper.getIndictedComponentId() != null;
   }
}
