/*
 * Loads the attachment types for one kabupatenId and posts the result to attachmentState. Loading
 * is posted first, then Success, Error or Idle for a repository Success, Failure or NoConnection.
 * On success, each fresh entry takes the file path, send status and server file name of the stored
 * entry with the same type code.
 */
package dranozo

import com.valdevel.component_base_feature.ViewState
import com.valdevel.domain_tax_smartgov.data.TaxAttachmentDomainDao
import com.valdevel.feature_tax_object.ui.solmeDor.dranoZo.DranoZoViewModel
import app.filter.Failure
import app.filter.NoConnection
import app.filter.Success
import kotlinx.coroutines.delay

public class CallAttachmentCoroutine(
  private val viewModel: DranoZoViewModel,
  private val kabupatenId: Int,
) {
  suspend fun run() {
    viewModel.attachmentState.value = ViewState.Loading()

    delay(100)

    val states = viewModel.taxRepository.listAttachments(kabupatenId)
    if (states is Success) {
      val daoList: List<TaxAttachmentDomainDao> = states.data
      val newAttachments = ArrayList<TaxAttachmentDomainDao>()
      // Codes are compared as strings, so two null codes both become "null" and match. The first
      // stored match wins, and a new entry with no match is kept unchanged.
      if (viewModel.getAttachmentsOrEmpty().size > 0) {
        for (newDao in daoList) {
          val existingDao: TaxAttachmentDomainDao? = viewModel.getAttachmentsOrEmpty().firstOrNull {
            ("" + newDao.getKodeJenisLampiran()) == ("" + it.getKodeJenisLampiran())
          }
          if (existingDao != null) {
            newDao.setFilePath(existingDao.getFilePath())
            newDao.setSendStatus(existingDao.getSendStatus())
            newDao.setServerFileName(existingDao.getServerFileName())
          }
          newAttachments.add(newDao)
        }
      } else {
        newAttachments.addAll(daoList)
      }
      // The merged list replaces the stored one, and Success then carries that stored list as read
      // back.
      viewModel.setAttachments(newAttachments)

      viewModel.attachmentState.value = ViewState.Success(viewModel.getAttachmentsOrEmpty())
    }

    if (states is Failure) {
      val error = states.httpError
      if (viewModel.getAttachmentsOrEmpty().size > 0) {
        // Only the first entry is checked: the stored attachments are cleared when it came from
        // another kabupatenId.
        if (viewModel.getAttachmentsOrEmpty()[0].getKabupatenKotaId() != kabupatenId) {
          // postValue hands the clear over to the main thread, so the clear takes effect after
          // this call.
          viewModel._attachmentsLiveData.postValue(null)
        }
      }
      viewModel.attachmentState.value = ViewState.Error(error.throwable)
    }

    // The same clearing rule applies as for Failure; Idle then signals no connection.
    if (states is NoConnection) {
      if (viewModel.getAttachmentsOrEmpty().size > 0) {
        if (viewModel.getAttachmentsOrEmpty()[0].getKabupatenKotaId() != kabupatenId) {
          viewModel._attachmentsLiveData.postValue(null)
        }
      }
      viewModel.attachmentState.value = ViewState.Idle()
    }
  }
}
