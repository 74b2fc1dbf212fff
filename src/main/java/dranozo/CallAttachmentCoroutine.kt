package dranozo

import com.valdevel.component_base_feature.ViewState
import com.valdevel.domain_tax_smartgov.data.TaxAttachmentDomainDao
import com.valdevel.feature_tax_object.ui.solmeDor.dranoZo.DranoZoViewModel
import app.filter.Failure
import app.filter.NoConnection
import app.filter.Success
import common.AttachmentLoader
import kotlinx.coroutines.delay

public class CallAttachmentCoroutine(
  private val viewModel: DranoZoViewModel,
  private val kabupatenId: Int,
) {
  /**
   * Loads attachments for kabupatenId and publishes the outcome on attachmentState.
   */
  suspend fun run() {
    AttachmentLoader.reset(viewModel.attachmentState)

    delay(100)

    val states = viewModel.repository.fetchAttachments(kabupatenId)
    if (states is Success) {
      val daoList: List<TaxAttachmentDomainDao> = states.data
      val newAttachments = ArrayList<TaxAttachmentDomainDao>()
      // For kinds already present, matched by getKodeJenisLampiran as strings, the local file
      // path, send status and server file name carry over.
      if (viewModel.currentAttachments().size > 0) {
        for (newDao in daoList) {
          val existingDao: TaxAttachmentDomainDao? = viewModel.currentAttachments().firstOrNull {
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
      viewModel.updateAttachments(newAttachments)

      viewModel.attachmentState.value = ViewState.Success(viewModel.currentAttachments())
    }

    if (states is Failure) {
      val error = states.httpError
      if (viewModel.currentAttachments().size > 0) {
        // Only the first entry is checked: selectedAttachments is cleared when it came from
        // another kabupatenId.
        if (viewModel.currentAttachments()[0].getKabupatenKotaId() != kabupatenId) {
          viewModel.selectedAttachments.postValue(null)
        }
      }
      // Failure and NoConnection leave the stored attachment list unchanged.
      viewModel.attachmentState.value = ViewState.Error(error.throwable)
    }

    if (states is NoConnection) {
      if (viewModel.currentAttachments().size > 0) {
        if (viewModel.currentAttachments()[0].getKabupatenKotaId() != kabupatenId) {
          viewModel.selectedAttachments.postValue(null)
        }
      }
      viewModel.attachmentState.value = ViewState.Idle()
    }
  }
}
