/*
 * Asks the user for a warranty dealer code, requests the SVC code for the given campaign number
 * through GetFsaVerificationData, and shows it in a translated information dialog. Any failure of
 * the request, including an empty code, leads to a yes/no retry prompt; each retry asks for a new
 * dealer code and runs the request step again, and a decline ends the process with an
 * FsaServiceException. All service calls go through the injected CommandInvoker.
 */
package com.melbevan.etis.runtime.apps.otx.core;

import com.melbevan.etis.runtime.services.ui.dialog.MessageType;
import com.melbevan.otx.command.invoker.CommandInvoker;
import com.melbevan.otx.services.i18n.command.RequestTranslations;
import com.melbevan.otx.services.i18n.model.MessageTranslationKey;
import com.melbevan.otx.services.i18n.model.TranslationKey;
import com.melbevan.otx.services.rest.client.fdsp.command.GetFsaVerificationData;
import com.melbevan.otx.services.rest.client.fdsp.exception.FsaServiceException;
import com.melbevan.otx.services.ui.command.DisplayConfirmDialog;
import com.melbevan.otx.services.ui.command.DisplayMessageDialog;
import com.melbevan.otx.services.user.command.RequireWDC;
import com.melbevan.otx.services.user.exception.WarrantyDealerCodeException;

import java.util.Map;

import org.apache.logging.log4j.util.Strings;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SVCHandler {

   private static final Logger LOG = LoggerFactory.getLogger(SVCHandler.class);

   private static final String SVC_CODE_TITLE_KEY = "svc.code.title";
   private static final String SVC_CODE_MESSAGE_KEY = "svc.code.message";
   private static final String SVC_RETRY_TITLE_KEY = "svc.retry.title";
   private static final String SVC_RETRY_MESSAGE_KEY = "svc.retry.message";

   private final CommandInvoker commandInvoker;

   public SVCHandler(CommandInvoker commandInvoker) {
      this.commandInvoker = commandInvoker;
   }

   /**
    * The dealer code is obtained before the first request; if the user cannot supply one, an
    * FsaServiceException is thrown and no request is made.
    */
   public void handleSVC(String campaignNumber) throws FsaServiceException {
      String warrantyDealerCode = obtainWarrantyDealerCode();
      requestSVCCode(campaignNumber, warrantyDealerCode);
   }

   /**
    * Requests the SVC code and shows it. On failure the user is asked whether to retry
    * with a newly entered warranty dealer code; declining throws an {@link FsaServiceException}.
    */
   private void requestSVCCode(String fsaNumber, String warrantyDealerCode) throws FsaServiceException {
      // Retries recurse while the user answers yes; a decline, or a failure to get a new dealer
      // code, is thrown from the catch block and so passes out through every earlier call.
      try {
         LOG.info("Generating SVC code for fsa number={}, warranty dealer code={}", fsaNumber, warrantyDealerCode);

         String swcCode = commandInvoker.invoke(new GetFsaVerificationData(fsaNumber, warrantyDealerCode))
            .getSwVerificationCode();

         // A null, empty or whitespace-only code is thrown here so the catch below handles it like
         // a failed request, with the same retry prompt.
         if (Strings.isBlank(swcCode)) {
            throw new FsaServiceException("SVC code is empty");
         }
         showGeneratedSVCCode(swcCode);
      } catch (FsaServiceException e) {
         LOG.error("Generating SVC code failed", e);
         if (retrySVCRequest()) {
            LOG.info("Retrying to generate SVC code");
            requestSVCCode(fsaNumber, obtainWarrantyDealerCode());
         } else {
            throw new FsaServiceException("User declined to retry SVC request.", e);
         }
      }
   }

   private void showGeneratedSVCCode(String svcCode) {
      LOG.info("Generated SVC code: {}", svcCode);
      TranslationKey svcCodeTitleKey = new MessageTranslationKey(SVC_CODE_TITLE_KEY);
      TranslationKey svcCodeMessageKey = new MessageTranslationKey(SVC_CODE_MESSAGE_KEY);

      Map<TranslationKey, String> translations = commandInvoker.invoke(new RequestTranslations(
         svcCodeTitleKey, svcCodeMessageKey));
      // The message shown is the translated text immediately followed by the code.
      commandInvoker.invoke(new DisplayMessageDialog(translations.get(svcCodeTitleKey),
         translations.get(svcCodeMessageKey) + svcCode, MessageType.INFORMATION_MESSAGE));
   }

   private String obtainWarrantyDealerCode() throws FsaServiceException {
      LOG.info("Asking user for warranty dealer code");
      try {
         return commandInvoker.invoke(new RequireWDC());
      } catch (WarrantyDealerCodeException e) {
         // Wrapping lets a missing dealer code leave handleSVC as an FsaServiceException like the
         // other failures.
         throw new FsaServiceException("Can not obtain warranty dealer code.", e);
      }
   }

   private boolean retrySVCRequest() {
      TranslationKey svcRetryTitleKey = new MessageTranslationKey(SVC_RETRY_TITLE_KEY);
      TranslationKey svcRetryMessageKey = new MessageTranslationKey(SVC_RETRY_MESSAGE_KEY);
      Map<TranslationKey, String> translations = commandInvoker.invoke(
         new RequestTranslations(svcRetryTitleKey, svcRetryMessageKey));

      Integer questionResult = commandInvoker.invoke(new DisplayConfirmDialog(
         translations.get(svcRetryTitleKey), translations.get(svcRetryMessageKey), MessageType.ERRORYESNO_QUESTION));

      // Any result other than 0 counts as a decline.
      return questionResult == 0; // 0 is the "yes" answer
   }
}
