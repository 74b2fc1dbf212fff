/*
 * Carries out the button action for several unrelated dialogs by switching on an integer code and
 * acting on one receiver object. Codes 0 and 1 dismiss the dialog and pass a resource string to an
 * outlet fragment's captured-file handler. Code 2 submits a request form, 3 saves a report draft,
 * and 4 validates a service form and saves it only if every check passes. Code 5 clears an OTP
 * session and navigates, 6 creates a dialog from a builder and dismisses it, and any other code
 * finishes an activity. Each branch casts the stored target to its own class, so the code and the
 * target must be chosen together.
 */
package app.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.text.TextUtils;

import com.valdevel.component_base_feature.BaseAppFragment;
import com.valdevel.core.ValdevelApp;
import com.valdevel.domain_tax_smartgov.data.TaxAttachmentDomainDao;
import com.valdevel.feature_efd.ui.outlet.OutletRegistrationFragment;
import com.valdevel.feature_efd.ui.outlet.OutletVerificationFragment;
import com.valdevel.feature_garrodor.ui.create.form.CreateMyRequestFragment;
import com.valdevel.feature_tax_object.ui.solmeDor.dranoZo.DranoZoFragment;
import com.valdevel.feature_tax_object.ui.solmeDor.dranoZo.DranoZoViewModel;
import com.valdevel.feature_tax_object.ui.pbb.welneVan.WelneVanFragment;
import com.valdevel.feature_tax_object.ui.pbb.welneVan.WelneVanViewModel;
import com.valdevel.feature_user.ui.otp.OtpFragment;
import com.valdevel.feature_utils.ui.localGovt.LocalGovFragment;

import dranozo.SaveDraftCoroutine;
import dranozo.SaveDraftStateHandler;

import kotlin.Unit;


import java.math.BigDecimal;
import java.util.ArrayList;

import reflection.Property;

import welnevan.handlers.DraftSaveResultHandler;
import welnevan.handlers.SaveWelneVanCoroutine;

import taxres.StringRes;

import userres.StringIds;

// One listener class shared by several dialogs; type selects the action and target is its receiver.
public final class ButtonClickListener implements DialogInterface.OnClickListener {
    /**
     * Codes 0 to 6 select their own branch in onClick, and any other value, including a negative
     * one, falls to the activity branch.
     */
    public final int type;
    public final Object target;

    /**
     * Nothing is checked here; if the target's class does not match the type, a ClassCastException
     * is thrown only when the button is clicked.
     */
    public ButtonClickListener(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i) {
        int branch = this.type;
        Object obj = this.target;
        // Every case ends with return, so exactly one action runs per click.
        switch (branch) {
            case 0: {
                BaseAppFragment outletRegistrationFragment = (OutletRegistrationFragment) obj;
                int defaultIndex = OutletRegistrationFragment.defaultIndex;
                dialog.dismiss();
                // The string is resolved from the application context, not from the fragment, so
                // it works without the fragment's own resources.
                outletRegistrationFragment.handleCapturedFile(ValdevelApp.Companion.getContext().getString(StringIds.feature_user_login));
                return;
            }
            case 1: {
                BaseAppFragment outletVerificationFragment = (OutletVerificationFragment) obj;
                Property<Object>[] properties = OutletVerificationFragment.bindingProperties;
                dialog.dismiss();
                // Same order as case 0: dismiss first, then hand over the resolved string.
                outletVerificationFragment.handleCapturedFile(ValdevelApp.Companion.getContext().getString(StringIds.feature_user_login));
                return;
            }
            case 2: {
                CreateMyRequestFragment createMyRequestFragment = (CreateMyRequestFragment) obj;
                CreateMyRequestFragment.Companion companion = CreateMyRequestFragment.Companion;
                createMyRequestFragment.submitRequest();
                return;
            }
            case 3: {
                DranoZoFragment dranoZoFragment = (DranoZoFragment) obj;
                Property<Object>[] properties = DranoZoFragment.bindingProperties;
                // The save-state handler is attached, bound to the fragment's lifecycle, before
                // the draft save is started, so it is in place for whatever state the use case
                // posts.
                dranoZoFragment.getViewModel().getSaveState().observe(dranoZoFragment, new SaveDraftStateHandler(dranoZoFragment)::invoke);
                BigDecimal totalIncome = dranoZoFragment.getTotalIncome();
                BigDecimal serviceCharge = dranoZoFragment.getServiceCharge();
                DranoZoViewModel viewModel = dranoZoFragment.getViewModel();
                long draftId = dranoZoFragment.draftId;
                String reportTitle = dranoZoFragment.getString(StringRes.sptpd_report);
                int serviceId = dranoZoFragment.serviceId;
                // Income, service charge, draft id, service id and the localized report title go
                // to the coroutine that the view model runs; the last argument is passed as null.
                viewModel.executeUseCase(new SaveDraftCoroutine(viewModel, reportTitle, serviceId, draftId, totalIncome, serviceCharge, null));
                return;
            }
            case 4: {
                WelneVanFragment welneVanFragment = (WelneVanFragment) obj;
                Property<Object>[] properties = WelneVanFragment.bindingProperties;
                boolean isValid;
                String mandatoryText = welneVanFragment.getString(StringRes.mandatory);
                // Each check first clears its old error, so a field fixed since the last click
                // loses its message. A failure only clears isValid, so every field is checked and
                // marked in one pass before the result is used.
                welneVanFragment.getBinding().tvServiceType.setError(null);
                // Position 0 counts as no choice, and so does -1 when nothing is selected; the
                // region spinners below use the same rule.
                if (welneVanFragment.getBinding().spServiceType.getSelectedItemPosition() < 1) {
                    welneVanFragment.getBinding().tvServiceType.setError(mandatoryText);
                    isValid = false;
                } else {
                    isValid = true;
                }
                // This typed value is kept only when the tax-number row is shown; otherwise it is
                // replaced by the built number below.
                String taxNumber = WelneVanFragment.getTextOrNull(welneVanFragment.getBinding().etTaxNumberServicePbb);
                // 8 is View.GONE, meaning the typed tax-number row is hidden.
                if (welneVanFragment.getBinding().llTaxNumber.getVisibility() == 8) {
                    // Without a typed tax number, it is built from the region codes and the 3-digit input.
                    welneVanFragment.getBinding().tvKecamatan.setError(null);
                    if (welneVanFragment.getBinding().spKecamatan.getSelectedItemPosition() < 1) {
                        welneVanFragment.getBinding().tvKecamatan.setError(mandatoryText);
                        isValid = false;
                    }
                    welneVanFragment.getBinding().tvKelurahan.setError(null);
                    if (welneVanFragment.getBinding().spKelurahan.getSelectedItemPosition() < 1) {
                        welneVanFragment.getBinding().tvKelurahan.setError(mandatoryText);
                        isValid = false;
                    }
                    welneVanFragment.getBinding().etNewOpBlock.setError(null);
                    if (TextUtils.isEmpty(welneVanFragment.getBinding().etNewOpBlock.getText())) {
                        welneVanFragment.getBinding().etNewOpBlock.setError(mandatoryText);
                        isValid = false;
                    } else if (welneVanFragment.getBinding().etNewOpBlock.getText().length() < 3) {
                        welneVanFragment.getBinding().etNewOpBlock.setError(mandatoryText + " 3 digit");
                        isValid = false;
                    }
                    // Example: with block "007", the number ends in "00700000", and the province,
                    // city, district and village parts come before it in that order. The number is
                    // built even when a check above failed; the isValid test later keeps it from
                    // being sent.
                    StringBuilder sb = new StringBuilder();
                    sb.append(welneVanFragment.getProvince());
                    sb.append(welneVanFragment.getCity());
                    sb.append(welneVanFragment.getDistrict());
                    sb.append(welneVanFragment.getVillage());
                    sb.append(welneVanFragment.getBinding().etNewOpBlock.getText());
                    sb.append("00000");
                    taxNumber = sb.toString();
                } else {
                    welneVanFragment.getBinding().etTaxNumberServicePbb.setError(null);
                    if (TextUtils.isEmpty(welneVanFragment.getBinding().etTaxNumberServicePbb.getText())) {
                        welneVanFragment.getBinding().etTaxNumberServicePbb.setError(mandatoryText);
                        isValid = false;
                    } else if (welneVanFragment.getBinding().etTaxNumberServicePbb.getText().length() < 18) {
                        welneVanFragment.getBinding().etTaxNumberServicePbb.setError(welneVanFragment.getString(StringRes.pbb_tax_number_require));
                        isValid = false;
                    }
                }
                welneVanFragment.getBinding().tvDocument.setError(null);
                WelneVanViewModel viewModel = welneVanFragment.getViewModel();
                ArrayList<String> missingAttachments = new ArrayList<>();
                // When the list is null, no attachment is checked, so no document error can be
                // raised.
                ArrayList<TaxAttachmentDomainDao> attachments = viewModel.getAttachmentsLiveData().getValue();
                if (attachments != null) {
                    ArrayList<Unit> results = new ArrayList<>(attachments.size());
                    for (TaxAttachmentDomainDao attachment : attachments) {
                        // Required attachments (status 1) without a chosen file are reported by name.
                        if (attachment.getStatus() == 1 && TextUtils.isEmpty(attachment.getFilePath())) {
                            String nama = attachment.getNama();
                            if (nama != null) {
                                missingAttachments.add(nama);
                            }
                        }
                        results.add(Unit.INSTANCE);
                    }
                }
                // Example: two required attachments named A and B with no file give the error text
                // made of the mandatory text followed by "A, B".
                if (missingAttachments.size() > 0) {
                    welneVanFragment.getBinding().tvDocument.setError(mandatoryText + " " + String.join(", ", missingAttachments));
                    isValid = false;
                }
                // The field errors are already set on the views; a single general message is added
                // and nothing is saved.
                if (!isValid) {
                    welneVanFragment.showMessage(welneVanFragment.getString(StringRes.mandatory_field_must_be_filled));
                    return;
                }
                // The click index i is overwritten here with the decision-type position, or 0 when
                // the spinner has no adapter, and is passed as the argument after serviceType.
                if (welneVanFragment.getBinding().spDecisionType.getAdapter() != null) {
                    i = welneVanFragment.getBinding().spDecisionType.getSelectedItemPosition();
                } else {
                    i = 0;
                }
                // As in case 3, the result handler is registered before the save use case is
                // started.
                welneVanFragment.getViewModel().getDraftSaveResult().observe(welneVanFragment, new DraftSaveResultHandler(welneVanFragment)::invoke);
                WelneVanViewModel submitViewModel = welneVanFragment.getViewModel();
                long draftId = welneVanFragment.getDraftId();
                int welreTixId = welneVanFragment.getKabupatenKotaId();
                String serviceTitle = welneVanFragment.getString(StringRes.pbb_services);
                int serviceId = welneVanFragment.getPassId();
                String applicantName = WelneVanFragment.getTextOrNull(welneVanFragment.getBinding().etApplicantName);
                String identityNumber = WelneVanFragment.getTextOrNull(welneVanFragment.getBinding().etApplicantNpwp);
                int serviceType = welneVanFragment.getBinding().spServiceType.getSelectedItemPosition();
                String address = WelneVanFragment.getTextOrNull(welneVanFragment.getBinding().etAddress);
                String rt = WelneVanFragment.getTextOrNull(welneVanFragment.getBinding().etKelurahan);
                String rw = WelneVanFragment.getTextOrNull(welneVanFragment.getBinding().etNote);
                String subdistrict = WelneVanFragment.getTextOrNull(welneVanFragment.getBinding().etKecamatan);
                String city = WelneVanFragment.getTextOrNull(welneVanFragment.getBinding().etCity);
                String phone = WelneVanFragment.getTextOrNull(welneVanFragment.getBinding().tvPhoneNumber);
                String email = WelneVanFragment.getTextOrNull(welneVanFragment.getBinding().tvEmail);
                // The arguments are positional and must follow the coroutine's constructor order.
                // taxNumber is either the typed number or the built one, and the final argument is
                // null.
                submitViewModel.executeUseCase(new SaveWelneVanCoroutine(submitViewModel, serviceTitle, serviceId, welreTixId, taxNumber, applicantName, identityNumber, serviceType, i, address, rt, rw, subdistrict, city, phone, email, draftId, null));
                return;
            }
            case 5: {
                OtpFragment otpFragment = (OtpFragment) obj;
                OtpFragment.Companion companion = OtpFragment.Companion;
                dialog.dismiss();
                // The session is cleared even when navigation is skipped below because the
                // fragment no longer has a view.
                otpFragment.clearOtpSession();
                if (otpFragment.getView() != null) {
                    otpFragment.navigate(true, Uri.parse(otpFragment.getString(StringIds.feature_user_login)));
                }
                return;
            }
            case 6: {
                // For this code the target is the dialog builder itself, not a fragment.
                AlertDialog.Builder builder = (AlertDialog.Builder) obj;
                Property<Object>[] properties = LocalGovFragment.bindingProperties;
                builder.create().dismiss();
                return;
            }
            default: {
                // An Activity is required as the target for every code outside 0 to 6; it is
                // finished.
                android.app.Activity scanner = (android.app.Activity) obj;
                int code = com.journeyapps.barcodescanner.CaptureManager.getCameraPermissionReqCode();
                scanner.finish();
                return;
            }
        }
    }
}
