/*
 * Loads one draft into CreateMyRequestViewModel's draftLiveData. When a JSON copy stored in
 * PreferenceStore under DRAFT_OBJECT_KEY plus the draft id can be parsed, that copy is used;
 * otherwise the draft is fetched from the repository. A fetched draft is cached, its attachments
 * and form are written into the view model's saved state, and only then is the draft posted; a
 * cached draft is posted without touching attachments or form.
 */
package com.valdevel.feature_garrodor.ui.create

import android.text.TextUtils
import app.dispatch.PreferenceStore
import app.filter.Failure
import app.filter.Success
import app.ui.callbacks.ErrorResult
import app.ui.callbacks.SuccessResult
import co.id.valdevel.domain_garrodor.data.DraftGarrodorDomainDao
import com.valdevel.core.ValdevelApp
import messages.ErrorMessages

class GetDraftByIdCoroutine(
    private val draftId: Long,
    private val model: CreateMyRequestViewModel
) {

    suspend operator fun invoke() {
        // A locally cached draft is used first; otherwise it is fetched and the cache refreshed.
        val draftTxt = PreferenceStore
            .getString("${CreateMyRequestViewModel.DRAFT_OBJECT_KEY}$draftId")
        var draftObject: DraftGarrodorDomainDao? = null
        if (!TextUtils.isEmpty(draftTxt)) {
            // Cached text that cannot be parsed gives null, so the draft is fetched again and its
            // cache entry overwritten.
            draftObject = try {
                ValdevelApp.jsonConverter.fromJson(
                    DraftGarrodorDomainDao::class.java,
                    draftTxt
                )
            } catch (e: Exception) {
                null
            }
        }
        if (draftObject != null) {
            try {
                model.draftLiveData.setValue(SuccessResult(draftObject));
            } catch (e: Exception) {
                e.printStackTrace()
                model.draftLiveData.setValue(
                    ErrorResult(
                        Throwable(ErrorMessages.defaultMessage())
                    )
                )
            }
        } else {
            when (val result = model.repository.getDraft(draftId)) {
                is Success -> {
                    val draft = result.data;
                    if (draft != null) {
                        // The cache is written before the view model is updated, so the next open
                        // of this draft reads it without a fetch.
                        PreferenceStore.putString(
                            "${CreateMyRequestViewModel.DRAFT_OBJECT_KEY}$draftId",
                            ValdevelApp.jsonConverter.toJson(draft)
                        )
                    } else {
                        // A null draft removes any cache entry and ends with an error, leaving
                        // attachments and form as they were.
                        PreferenceStore
                            .remove("${CreateMyRequestViewModel.DRAFT_OBJECT_KEY}$draftId")
                        model.draftLiveData.setValue(
                            ErrorResult(
                                Throwable(ErrorMessages.defaultMessage())
                            )
                        )
                        return
                    }
                    val attachments = draft.attachments;
                    model.attachmentsState.setValue(attachments);
                    // Attachments and form are stored before draftLiveData is set, so its
                    // observers find them in place.
                    model.saveFormBuilder(draft.formResult);
                    model.draftLiveData.setValue(SuccessResult(draft));
                }

                is Failure -> {
                    // A failure is reported with the default message.
                    model.draftLiveData.setValue(
                        ErrorResult(
                            Throwable(ErrorMessages.defaultMessage())
                        )
                    )
                }
                else -> model.draftLiveData.setValue(app.ui.callbacks.IdleResult())
            }
        }
    }
}
