/*
 * Shows one submitted request (ticket) in detail: header fields, a coloured status badge, the
 * rendered form answers, attachments, comments, disposition history and, for queue-type tickets, a
 * queue card with a QR image. Each load registers an observer on a view-model LiveData and then
 * starts a coroutine use case through executeUseCase. Companion functions take the fragment as a
 * parameter, so outside observer and click-handler classes can drive the ticket, draft, elements,
 * cancel and file-resend flows. Shared state is filled in order: initViewModel reads ticketId,
 * onFirstStart binds the views and starts the detail load, and handleTicketState then fills
 * ticket, formBuilder and attachments from the loaded ticket.
 */
package com.valdevel.feature_garrodor.ui.detail

import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Base64
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.u_2
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.callbacks.DialogClickListener
import app.common.DismissDialogListener
import app.ui.callbacks.ErrorResult
import app.ui.callbacks.IdleResult
import app.ui.callbacks.LoadingResult
import app.ui.callbacks.ResultState
import app.ui.callbacks.SuccessResult
import app.constants.AppConstants
import app.form.widget.ViewTags
import app.ui.scroll.KeyboardUtils
import app.garrodor.create.ElementsLoadCoroutine
import app.garrodor.create.ResendFileCoroutine
import app.garrodor.detail.ApplyElementsToFormCoroutine
import app.garrodor.detail.AttachmentClickHandler
import app.garrodor.detail.CallDranoZoCoroutine
import app.garrodor.detail.CallPbbServicesCoroutine
import app.garrodor.detail.CancelQueueClickListener
import app.garrodor.detail.CancelTicketCoroutine
import app.garrodor.detail.ChainHistoryClickListener
import app.garrodor.detail.CommentScrollHandler
import app.garrodor.detail.CreateCommentCoroutine
import app.garrodor.detail.DeleteCommentCoroutine
import app.garrodor.detail.DetailObserver
import app.garrodor.detail.FileViewerResultHandler
import app.garrodor.detail.FormDaoFragmentAction
import app.garrodor.detail.FormDaoNoOpAction
import app.garrodor.detail.GetCommentsCoroutine
import app.garrodor.detail.GetHistoryCoroutine
import app.garrodor.detail.GroupResultHandler
import app.garrodor.detail.IgnoreFormBuilderDao
import app.garrodor.detail.InitDetailCoroutine
import app.garrodor.detail.NoOpSaveAction
import app.garrodor.detail.DranoZoHandler
import app.garrodor.detail.OpenTemplateHandler
import app.garrodor.detail.OptionSelectionHandler
import app.garrodor.detail.WelneVanHandler
import app.garrodor.detail.RefreshRequestAction
import app.garrodor.detail.ResendFileStateHandler
import app.garrodor.detail.RetryRequestAction
import app.garrodor.detail.SaveQrClickListener
import app.garrodor.detail.ShowDefaultValueAction
import app.garrodor.detail.ViewStateObserver
import app.dispatch.PreferenceStore
import app.ticket.TicketConstants
import app.ui.lists.TicketAttachmentAdapter as AttachmentAdapter
import app.ui.lists.CommentAdapter
import app.ui.lists.CommentAttachmentAdapter
import app.ui.lists.DispositionHistoryAdapter
import app.res.DateUtils
import app.utils.FileHelper
import app.res.PermissionHelper
import app.utils.R as UtilsR
import co.id.valdevel.domain_garrodor.data.CommentDomainDao
import co.id.valdevel.domain_garrodor.data.CreateTicketDomainDao
import co.id.valdevel.domain_garrodor.data.FormElementResultDomainDao
import co.id.valdevel.domain_garrodor.data.FormResultDataDomainDao
import co.id.valdevel.domain_garrodor.data.TicketDomainDao
import com.valdevel.component_base_feature.BaseActivity
import com.valdevel.component_base_feature.BaseAppActivity
import com.valdevel.component_base_feature.BaseAppFragment
import com.valdevel.component_base_feature.BaseFragment
import com.valdevel.component_base_feature.FragmentAutoClearedValueBinding
import com.valdevel.component_notif.NotificationBroadcastReceiver
import com.valdevel.core.ValdevelApp
import com.valdevel.core.utils.LocalGovtDomainDao
import com.valdevel.domain_form_builder.data.AttachmentDomainDao
import com.valdevel.domain_form_builder.data.ElementDomainDao
import com.valdevel.domain_form_builder.data.ElementResultDomainDao
import com.valdevel.domain_form_builder.data.FormBuilderResultDomainDao
import com.valdevel.feature_common.ui.draft.DraftFragment
import com.valdevel.feature_garrodor.ui.create.AreaBuilderViewModel
import com.valdevel.feature_garrodor.ui.create.CreateMyRequestViewModel
import com.valdevel.feature_garrodor.ui.fileViewer.FileViewerFragment
import com.valdevel.feature_smartgov_lite.R
import com.valdevel.feature_smartgov_lite.databinding.FragmentDetailMyrequestBinding
import com.valdevel.form_builder.WidgetBuilder as FormRenderer
import com.valdevel.form_builder.WidgetChecker as FormResultBuilder
import com.valdevel.feature_common.ui.operational.OperationalHourViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Calendar
import java.util.Locale

/**
 * Open screen class that receives callbacks from the ticket attachment list, the comment
 * attachment list, the comment list and the notification broadcast receiver. Subclasses can change
 * back handling, the toolbar, the menu, extra views, file opening and attachment picking by
 * overriding the open members.
 */
open class DetailMyRequestFragment : BaseAppFragment(),
    AttachmentAdapter.Listener,
    CommentAttachmentAdapter.Listener,
    NotificationBroadcastReceiver.NotificationListener,
    CommentAdapter.Listener {

	/**
	 * Holds the comments, ticket histories and attachment paths, plus the result LiveData that
	 * every load in this screen observes.
	 */
	val detailViewModel: DetailMyRequestViewModel by viewModel()

	/**
	 * Used here only by submitFileResults, for its resendResult state and the ResendFileCoroutine
	 * call.
	 */
	val createViewModel: CreateMyRequestViewModel by viewModel()

	private val userViewModel: OperationalHourViewModel by viewModel()

	/**
	 * loadAreas reads isLoaded, areaElements and areaValues from this model to decide whether to
	 * start the area load.
	 */
	val areaViewModel: AreaBuilderViewModel by viewModel()

	/**
	 * Set each time handleTicketState renders a ticket that has a form result; handleElementsState
	 * fills this renderer and skips that step while it is null.
	 */
	var formBuilder: FormRenderer? = null
	/**
	 * handlePickedFile reads this with !! when a pending attachment element is stored; if it is
	 * null the exception is caught and printed, and the picked file is not shown in the form.
	 */
	var formBuilderDraft: FormRenderer? = null

	private lateinit var commentAdapter: CommentAdapter
	private lateinit var attachmentAdapter: AttachmentAdapter

	/**
	 * Backing list shared with the horizontal attachment adapter; handleTicketState clears it and
	 * refills it from ticket.files on every successful load.
	 */
	val attachments = ArrayList<AttachmentDomainDao>()
	/**
	 * -1 means no id was passed in the arguments; initDetail then leaves the screen and shows a
	 * not-found toast instead of loading anything.
	 */
	var ticketId = -1
	/**
	 * The last ticket delivered by handleTicketState; many methods dereference it with !!, so they
	 * depend on a successful load having happened first.
	 */
	var ticket: TicketDomainDao? = null
	/**
	 * True after an error or idle result; while it is set, back, retry and a hidden sheet all
	 * leave the screen instead of reloading.
	 */
	var hasError = false
	/**
	 * Created together with the fragment and given this fragment as its listener; it lists the
	 * files attached to the comment being written.
	 */
	private val commentAttachmentAdapter = CommentAttachmentAdapter(this)
	/** The comment panel's file list (CommentPanelClickListener shows it). */
	val formAdapter get() = commentAttachmentAdapter
	private var notificationReceiver: NotificationBroadcastReceiver? = null
	/**
	 * Debounce pair for notifications: onNotificationReceived cancels the runnable in
	 * pendingSearch before posting a new one, and releaseResources removes it when the view is
	 * destroyed.
	 */
	private val searchHandler = Handler(Looper.getMainLooper())
	private var pendingSearch: TicketNumberCheckRunnable? = null
	/**
	 * Public so other classes can post work; releaseResources removes only the runnable stored in
	 * pendingRunnable.
	 */
	val runnableHandler = Handler(Looper.getMainLooper())
	var pendingRunnable: Runnable? = null
	/**
	 * Request code passed to the permission check in saveScreenshot; onRequestPermissionsResult
	 * calls saveScreenshot again when every result for this code is granted.
	 */
	private val saveScreenshotRequestCode = 5235

	/**
	 * Cleared before each form render and in resetAndReload.
	 */
	val selectedFilePaths: ArrayList<String> = ArrayList()

	/**
	 * Auto-cleared binding delegate; initBindingAndLoad copies it into binding, so binding can
	 * only be read after onFirstStart has run.
	 */
	private val fragmentBinding by FragmentAutoClearedValueBinding<FragmentDetailMyrequestBinding>(BindingFactory.BINDER)

	lateinit var binding: FragmentDetailMyrequestBinding

	companion object {

		/**
		 * Bridges outside code to the private superNavigateUp, which skips this class's navigateUp
		 * override and so does not run the confirm-before-back logic again.
		 */
		@JvmStatic
		fun callParentOnBack(fragment: DetailMyRequestFragment) {
			fragment.superNavigateUp()
		}

		@JvmStatic
		fun reloadAreas(fragment: DetailMyRequestFragment) {
			fragment.loadAreas()
		}

		/**
		 * Resends changed form attachments. It reads the selected area, rebuilds the form result
		 * from the rendered form, keeps only results that hold a newly picked file, matches each
		 * one to its attachment element and sends them with ResendFileCoroutine. If nothing
		 * qualifies it shows please_change_file_before. A missing area, ticket or form result, or
		 * any exception while the form result is rebuilt, shows the error sheet instead.
		 */
		@JvmStatic
		fun submitFileResults(fragment: DetailMyRequestFragment) {
			// The area is stored as JSON under SELECTED_AREA; an empty value or a parse failure
			// leaves it null, and the function then stops at the error sheet.
			val localGovtDomainDaoStr = PreferenceStore.getString("SELECTED_AREA")
			var localGovtDomainDao: LocalGovtDomainDao? = null
			if (!TextUtils.isEmpty(localGovtDomainDaoStr)) {
				try {
					localGovtDomainDao = ValdevelApp.gson.fromJson(
						localGovtDomainDaoStr,
						LocalGovtDomainDao::class.java
					)
				} catch (e: Exception) {
					e.printStackTrace()
				}
			}

			if (localGovtDomainDao != null) {
				val kabId = localGovtDomainDao.kabupatenKotaId
				if (fragment.ticket != null) {
					if (fragment.ticket!!.formBuilderResult == null) {
						fragment.showErrorSheet()
					} else {
						var formBuilderResultDomainDao: FormBuilderResultDomainDao? = null
						try {
							val formBuilderResult = fragment.ticket?.formBuilderResult
							if (formBuilderResult != null) {
								// Rebuilds a result from the views currently inside
								// llFormContainer, so it reflects any files the user has replaced
								// since the ticket loaded.
								formBuilderResultDomainDao = FormResultBuilder(
									fragment.requireContext(),
									formBuilderResult,
									fragment.binding.llFormContainer,
									0,
									0.0,
									0.0,
									HashMap(),
									false
								).getFormBuilderResult(false, true)

								/* Remove default file path */
								if (formBuilderResultDomainDao != null) {
									val newResults = ArrayList<ElementResultDomainDao>()
									// Drops results that cannot be a submitted file: an empty raw
									// value, one whose JSON has "FilePath":null, or one containing
									// ';'. For example, a raw value with "FilePath":null is
									// skipped even though it is not empty.
									for (result in formBuilderResultDomainDao.elementResults) {
										val evaluated = result

										/** Start filtered list only submitted attachment **/
										if (TextUtils.isEmpty(evaluated.rawValue)) {
											continue
										}

										if (("" + evaluated.rawValue) == "" ||
											("" + evaluated.rawValue).contains("\"FilePath\":null") ||
											("" + evaluated.rawValue).contains(";")
										) {
											continue
										}
										newResults.add(evaluated)
									}

									// The survivors replace elementResults; when none survive the
									// list is empty, and the function ends with the
									// please_change_file_before message.
									val evaluated = ArrayList<ElementResultDomainDao>()
									if (newResults.size > 0) {
										evaluated.addAll(newResults)
									}

									formBuilderResultDomainDao.elementResults = evaluated
								}
								/* end remove default file path */
							}
						} catch (e: Exception) {
							e.printStackTrace()
							formBuilderResultDomainDao = null
						}

						if (formBuilderResultDomainDao == null) {
							fragment.showErrorSheet()
						} else {

							val formElementResults = ArrayList<FormElementResultDomainDao>()

							/* Start element attachments Filter */
							val elements = ArrayList<ElementDomainDao>()
							// Candidate elements are the top-level ones that have an
							// elementResult, followed by the group members that have one, so the
							// backward search below looks at group members first.
							elements.addAll(
								fragment.ticket!!.formBuilderResult!!.elements.filter { it.elementResult != null }
							)

							val groupElements = ArrayList<ElementDomainDao>()
							for (element in fragment.ticket!!.formBuilderResult!!.elements) {
								for (group in element.groupBuilderResult) {
									groupElements.addAll(group.elements.filter { it.elementResult != null })
								}
							}
							elements.addAll(groupElements)

							for (res in formBuilderResultDomainDao.elementResults) {
								var filePath: String? = null
								var attachmentId: Int
								// Reads filePath and attachmentId from the raw value's JSON; if
								// parsing fails, attachmentId becomes 0 and filePath stays null.
								try {
									val att = ValdevelApp.gson.fromJson(
										"" + res.rawValue,
										AttachmentDomainDao::class.java
									)
									filePath = att.filePath
									attachmentId = att.attachmentId
								} catch (e: Exception) {
									e.printStackTrace()
									attachmentId = 0
								}

								var myElement: ElementDomainDao? = null
								// Walks the candidates from the end and skips any elementId whose
								// text contains ';'. A candidate matches when its elementId equals
								// the result's and it has an elementResult, and either the path is
								// empty, the attachmentId is not positive, or
								// elementResult.elementId equals attachmentId. Example: with
								// attachmentId 12 and a filePath set, a same-id element whose
								// result id is 7 is skipped and one with 12 is taken; with
								// attachmentId 0 the last same-id element is taken.
								val it = elements.listIterator(elements.size)
								while (it.hasPrevious()) {
									val element = it.previous()
									if (("" + element.elementId).contains(";")) {
										continue
									}

									val same = element.elementId == res.elementId
									val right = element.elementResult != null
									val fileNotEmpty = !TextUtils.isEmpty(filePath)
									val linkNotEmpty = attachmentId > 0

									if (same && right && (!fileNotEmpty || !linkNotEmpty || element.elementResult!!.elementId == attachmentId)
									) {
										myElement = element
										break
									}
								}

								// Get only attachment element
								if (myElement != null && myElement.type == 16) {
									try {
										// Keeps values that contain '/', contain neither "http"
										// nor ';', so a value with "http" in it is never resent.
										val correctAttachment = !("" + res.rawValue).contains("http") &&
												("" + res.rawValue).contains("/") &&
												!("" + res.rawValue).contains(";")

										if (correctAttachment) {
											// elementResultId comes from the matched element's
											// stored result, which links the new file to the
											// answer already on the server side of the ticket.
											val model = FormElementResultDomainDao()
											model.elementId = res.elementId
											model.label = res.question
											model.elementResultId = myElement.elementResult!!.elementId
											model.value = res.rawValue
											formElementResults.add(model)
										}
									} catch (e: Exception) {
										e.printStackTrace()
									}
								}
							}
							/* end element attachments Filter */

							if (formElementResults.size > 0) {
								// The payload carries the ticket's form and result ids, the
								// filtered file entries and the full rebuilt form result, together
								// with the ticket id and QR code.
								val formResultData = FormResultDataDomainDao()
								formResultData.formId = fragment.ticket!!.formBuilderResult!!.formId
								formResultData.formResultId =
									fragment.ticket!!.formBuilderResult!!.formResultId
								formResultData.formElementResult = formElementResults

								val model = CreateTicketDomainDao()
								model.ticketId = fragment.ticket!!.ticketId
								model.qRCode = fragment.ticket!!.qrCode
								model.formBuilderResultDao = formBuilderResultDomainDao
								model.formResultData = formResultData

								// ResendFileStateHandler receives the resend state for this
								// fragment's lifecycle; a new handler is registered on every call.
								fragment.createViewModel.resendResult.observe(
									fragment,
									ResendFileStateHandler(fragment)
								)
								fragment.createViewModel.executeUseCase(
									ResendFileCoroutine(
										fragment.createViewModel,
										kabId,
										model,
										null
									)
								)
							} else {
								fragment.showMessage(fragment.getString(R.string.please_change_file_before))
							}
						}
					}

				} else {
					fragment.showErrorSheet()
				}
			} else {
				fragment.showErrorSheet()
			}
		}

		/**
		 * Despite its name, this cancels the ticket: the one-shot DetailObserver receives
		 * cancelResult and CancelTicketCoroutine runs for ticketId.
		 */
		@JvmStatic
		fun observeDetail(fragment: DetailMyRequestFragment) {
			fragment.detailViewModel.cancelResult.observeOnce(
				fragment,
				DetailObserver(fragment)
			)
			fragment.detailViewModel.executeUseCase(
				CancelTicketCoroutine(
					fragment.detailViewModel,
					fragment.ticketId,
					null
				)
			)
		}

		/**
		 * On success, applies the loaded elements to the rendered form and then starts the area
		 * load; loading and every other state do nothing.
		 */
		@JvmStatic
		fun handleElementsState(
			fragment: DetailMyRequestFragment,
			state: ResultState<*>
		) {
			when (state) {
				is LoadingResult<*> -> {
				}
				is SuccessResult<*> -> {
					val initDatas = state.value as List<Any>
					val renderer = fragment.formBuilder
					if (renderer != null) {
						// runBlocking waits on the calling thread until the elements are applied,
						// so loadAreas always runs after the form is filled.
						kotlinx.coroutines.runBlocking(
							block = ApplyElementsToFormCoroutine(initDatas, renderer, null)
						)
					}
					fragment.loadAreas()
				}
				else -> {
				}
			}
		}

		/**
		 * Saving a draft: the overlay shows while loading; on success the screen leaves and the
		 * draft opens by its numeric id, for example an Int 42 becomes 42L; on error the error
		 * sheet shows.
		 */
		@JvmStatic
		fun handleDraftState(fragment: DetailMyRequestFragment, state: ResultState<*>) {
			when (state) {
				is LoadingResult<*> -> fragment.showOverlay()
				is SuccessResult<*> -> {
					fragment.hideOverlay()
					fragment.superNavigateUp()
					val refId = (state.value as Number).toLong()
					DraftFragment.open(fragment, refId)
				}
				is ErrorResult<*> -> {
					fragment.hideOverlay()
					fragment.showErrorSheet()
				}
				else -> {
				}
			}
		}

		/**
		 * Central renderer for the detail result. Success fills every section from the ticket; an
		 * error shows a failure sheet with a refresh action unless the message matches one
		 * specific text; an idle result is shown as no connection with a retry action.
		 */
		@JvmStatic
		fun handleTicketState(fragment: DetailMyRequestFragment, state: ResultState<*>) {
			when (state) {
				is LoadingResult<*> -> fragment.showOverlay()
				is SuccessResult<*> -> {
					fragment.hideOverlay()
					fragment.hasError = false
					// The ticket is stored even when null; in that case only the overlay is hidden
					// and the views keep what they showed before.
					val ticket = state.value as TicketDomainDao?
					fragment.ticket = ticket
					if (ticket != null) {
						fragment.binding.tvTicketNumber.text = "" + ticket.ticketNumber
						fragment.binding.tvCreatedAt.text = DateUtils.formatDate(
							ticket.createdAt,
							"dd MMMM yyyy HH:mm"
						)
						fragment.binding.tvRegion.text = ticket.kabupatenKotaName
						fragment.binding.tvCategory.text = ticket.category
						fragment.binding.tvExpired.visibility =
							if (fragment.ticket!!.isExpired) View.VISIBLE else View.GONE

						val status = ticket.status

						// Defaults used for status 0 and for any status not listed below; an
						// unlisted status also leaves btnTracking's visibility unchanged.
						var textStatus: String = ValdevelApp.instance()
							.getString(R.string.new_)
						var colorId = R.color.purple_3
						var tintId = R.color.purple_5

						if (status == 0) {
							fragment.binding.btnTracking.visibility = View.GONE
							textStatus = ValdevelApp.instance().getString(R.string.new_)
						} else if (status == 1) {
							fragment.binding.btnTracking.visibility = View.VISIBLE
							colorId = R.color.blue_3
							tintId = R.color.blue_6
							textStatus = ValdevelApp.instance().getString(R.string.process)
						} else if (status == 2) {
							fragment.binding.btnTracking.visibility = View.VISIBLE
							colorId = R.color.green_2
							tintId = R.color.green_5
							textStatus = ValdevelApp.instance().getString(R.string.approved)

							val current = fragment.ticket
							if (current != null && current.status == 2) {
								// Chain and next-service buttons are only considered for status 2,
								// and both methods act only in single-app mode.
								fragment.showChainButton()
								fragment.showHistoryButton()
							}
						} else if (status == 3) {
							fragment.binding.btnTracking.visibility = View.VISIBLE
							colorId = R.color.red_1
							tintId = R.color.red_4
							textStatus = ValdevelApp.instance().getString(R.string.rejected)
						} else if (status == 5) {
							fragment.binding.btnTracking.visibility = View.VISIBLE
							colorId = R.color.yellow_1
							tintId = R.color.yellow_4
							textStatus = ValdevelApp.instance().getString(R.string.checkin)
						} else if (status == 6) {
							fragment.binding.btnTracking.visibility = View.VISIBLE
							colorId = R.color.red_1
							tintId = R.color.red_4
							textStatus = ValdevelApp.instance().getString(R.string.cancel)
						}

						// A rejected request may be edited and sent again (as a new one).
						fragment.binding.btnEditTicket.visibility = if (status == 3) View.VISIBLE else View.GONE
						val statusView = fragment.binding.tvStatus
						statusView.setTextColor(ContextCompat.getColor(ValdevelApp.instance(), colorId))
						statusView.backgroundTintList =
							ContextCompat.getColorStateList(ValdevelApp.instance(), tintId)
						statusView.text = textStatus

						val resultDao = ticket.formBuilderResult

						/*** Start render forms */
						try {
							// Each success builds a new renderer over llFormContainer and stores
							// it in formBuilder; any exception while rendering is printed and the
							// rest of the screen is still filled.
							fragment.selectedFilePaths.clear()

							if (resultDao != null) {
								val renderer = FormRenderer(
									fragment.requireContext(),
									fragment,
									fragment.binding.llFormContainer,
									resultDao,
									0,
									0,
									true,
									false,
									fragment.binding.nsvContent,
									FormDaoNoOpAction,
									FormDaoFragmentAction(fragment),
									OptionSelectionHandler(fragment),
									ShowDefaultValueAction(fragment),
									IgnoreFormBuilderDao,
									NoOpSaveAction,
									OpenTemplateHandler(fragment),
									AttachmentClickHandler(fragment)
								)
								fragment.formBuilder = renderer
								val userIdDao = fragment.ticket
								if (userIdDao != null) {
									// viewForm receives the ticket status, or 0 when no ticket is
									// set.
									renderer.viewForm(userIdDao.status, true)
								} else {
									renderer.viewForm(0, true)
								}

								val main = Looper.getMainLooper()
								// The task posted here runs 500 ms after rendering on the main
								// looper; it is not stored in pendingRunnable, so releaseResources
								// does not remove it.
								Handler(main).postDelayed(
									u_2(
										9,
										fragment,
										renderer
									),
									500L
								)
							}
						} catch (ignored: Exception) {
							ignored.printStackTrace()
						}
						/*** End render forms */

						fragment.binding.tvDescriptionLabel.visibility = View.GONE
						fragment.binding.tvDescription.visibility = View.GONE
						if (ticket.formBuilderResult == null && !ticket.isGenericType) {
							val descriptionOnDetail = ticket.descriptionOnDetail
							if (descriptionOnDetail != null) {
								fragment.binding.tvDescriptionLabel.visibility = View.VISIBLE
								fragment.binding.tvDescription.visibility = View.VISIBLE
								fragment.binding.tvDescription.text = descriptionOnDetail
							}
						}

						// Waiting list is only shown for new and in-process tickets
						if (fragment.ticket!!.status == 0 || fragment.ticket!!.status == 1) {
							// Visible only when countQueue is above 0; tipeAntrian 0 selects
							// waiting_list_desc and any other value today_waiting_list_desc. For
							// other statuses this view's visibility is not changed here.
							fragment.binding.tvWaitingList.visibility =
								if (fragment.ticket!!.countQueue > 0) View.VISIBLE else View.GONE
							fragment.binding.tvWaitingList.text =
								if (fragment.ticket!!.tipeAntrian == 0) fragment.getString(
									R.string.waiting_list_desc,
									fragment.ticket!!.countQueue
								) else fragment.getString(
									R.string.today_waiting_list_desc,
									fragment.ticket!!.countQueue
								)
						}

						// Runs after the block above, so a queue service always ends with the
						// waiting list hidden.
						if (fragment.ticket!!.jenisLayanan == TicketConstants.SERVICE_TYPE_QUEUE) {
							fragment.binding.tvWaitingList.visibility = View.GONE
						}

						// Refills the shared list before updating the title, because
						// updateAttachmentEmptyText reads the adapter's item count.
						run {
							fragment.attachments.clear()
							fragment.attachments.addAll(ticket.files)
							fragment.updateAttachmentEmptyText()
						}

						val code = ticket.code

						// Comment input is hidden for statuses 2 and 3; later steps (info-only
						// code, withCommunication 0, a queue ticket, showCompleteButton) can hide
						// it again.
						if (ticket.status != 3 && ticket.status != 2) {
							fragment.binding.llCommentInput.visibility = View.VISIBLE
						} else {
							fragment.binding.llCommentInput.visibility = View.GONE
						}

						// The disposition history reloads on every successful ticket result.
						fragment.loadHistory()

						if (!ticket.isGenericType) {
							// Only non-generic tickets with a positive smartgovLayananId start an
							// extra call: report codes call CallDranoZoCoroutine and the PBB code
							// calls CallPbbServicesCoroutine, each with its own result handler.
							if (code == AppConstants.REPORT_CODE ||
								code == AppConstants.REPORT_CODE_ALT
							) {
								val current = fragment.ticket
								if (current != null) {
									val smartgovLayananId = current.smartgovLayananId
									if (smartgovLayananId > 0) {
										fragment.detailViewModel.dranoZoResult.observe(
											fragment,
											DranoZoHandler(fragment)
										)
										fragment.detailViewModel.executeUseCase(
											CallDranoZoCoroutine(
												fragment.detailViewModel,
												smartgovLayananId,
												null
											)
										)
									}
								}
							} else if (code == AppConstants.PBB_CODE) {
								val current = fragment.ticket
								if (current != null) {
									val smartgovLayananId = current.smartgovLayananId
									if (smartgovLayananId > 0) {
										fragment.detailViewModel.welneVanResult.observe(
											fragment,
											WelneVanHandler(fragment)
										)
										fragment.detailViewModel.executeUseCase(
											CallPbbServicesCoroutine(
												fragment.detailViewModel,
												smartgovLayananId,
												null
											)
										)
									}
								}
							}
						}

						val infoTicket = fragment.ticket
						// These overrides run in order: info-only hides the communication and
						// input areas, withCommunication 0 hides them, and a queue ticket with a
						// QR code then shows llCommunication again, so the queue block wins.
						if (infoTicket != null && infoTicket.code == AppConstants.INFO_ONLY_CODE) {
							fragment.binding.tvWaitingList.visibility = View.GONE
							fragment.binding.llCommunication.visibility = View.GONE
							fragment.binding.llCommentInput.visibility = View.GONE
							fragment.binding.btnTracking.visibility = View.GONE
						}

						val communicationTicket = fragment.ticket
						if (communicationTicket != null && communicationTicket.withCommunication == 0) {
							fragment.binding.llCommunication.visibility = View.GONE
							fragment.binding.llCommentInput.visibility = View.GONE
						}

						// Hidden on every render and shown again below only for a queue-service
						// ticket that has a QR code.
						fragment.binding.layoutQueueTicket.cvQueueTicket.visibility = View.GONE
						val queueTicket = fragment.ticket
						if (queueTicket != null &&
							!TextUtils.isEmpty(queueTicket.qrCode) &&
							queueTicket.jenisLayanan == TicketConstants.SERVICE_TYPE_QUEUE
						) {
							fragment.binding.llTicketInfo.visibility = View.GONE
							fragment.binding.llCommunication.visibility = View.VISIBLE
							fragment.binding.llCommentInput.visibility = View.GONE
							fragment.binding.llTicketExtra.visibility = View.GONE

							// Fill ticket data
							fragment.binding.layoutQueueTicket.cvQueueTicket.visibility = View.VISIBLE
							fragment.binding.layoutQueueTicket.tvQueueCategory.text = queueTicket.category
							fragment.binding.layoutQueueTicket.tvQueueCode.text = queueTicket.additionalCode

							var day = ""
							val queueTanggal = queueTicket.queueTanggal
							if (queueTanggal != null) {
								try {
									// Expects yyyy-MM-dd parts and strips one leading zero from
									// month and day: month "03" becomes 3 and is set as
									// Calendar.MONTH 2, day "07" becomes 7. Too few parts or a
									// non-numeric part throws, and the catch leaves day empty.
									val date = queueTanggal.split("-")
									val cal = Calendar.getInstance()
									var month = date[1]
									if (month.first().toString() == "0") {
										month = month.substring(1, 2)
									}
									val dayOfMonth = date[2]

									cal[Calendar.DAY_OF_MONTH] =
										(if (dayOfMonth.first().toString() == "0") dayOfMonth.substring(1, 2) else dayOfMonth).toInt()
									cal[Calendar.MONTH] = month.toInt() - 1
									cal[Calendar.YEAR] = date[0].toInt()

									// Build print day text
									val dayOfWeek = cal[Calendar.DAY_OF_WEEK] - 1

									day = AppConstants.DAY_NAMES[dayOfWeek] + ","
								} catch (e: Exception) {
									e.printStackTrace()
									day = ""
								}
							}

							// The day prefix, which may be empty, is joined to the date converted
							// from yyyy-MM-dd to dd MMM yyyy.
							fragment.binding.layoutQueueTicket.tvQueueDate.text = day +
									DateUtils.convertDate(
										queueTicket.queueTanggal,
										"yyyy-MM-dd",
										"dd MMM yyyy"
									)
							fragment.binding.layoutQueueTicket.tvQueueTime.text = queueTicket.queueJamMulai +
									" - " + queueTicket.queueJamSelesai +
									" " + queueTicket.queueZonaWaktu

							// Add QR code
							fragment.binding.layoutQueueTicket.ivQrCode.setImageBitmap(null)
							fragment.binding.layoutQueueTicket.ivQrCode.setImageResource(0)

							if (queueTicket.status == 0) {
								fragment.binding.layoutQueueTicket.btnDownloadTicket.visibility = View.VISIBLE

								try {
									// Only an exception, such as invalid Base64, leaves the
									// screen; BitmapFactory returns null for bytes it cannot
									// decode, which leaves the image empty.
									val b = Base64.decode(queueTicket.qrCode, Base64.DEFAULT)
									val bmp = BitmapFactory.decodeByteArray(b, 0, b.size)
									fragment.binding.layoutQueueTicket.ivQrCode.setImageBitmap(bmp)
								} catch (e: Exception) {
									fragment.superNavigateUp()
								}

								val downloadView = fragment.binding.layoutQueueTicket.btnDownloadTicket
								downloadView.setOnClickListener(SaveQrClickListener(downloadView, fragment))
							} else {
								fragment.binding.layoutQueueTicket.btnDownloadTicket.visibility = View.GONE

								// For statuses other than 0 the QR area shows a status icon and
								// text instead; a status not listed here leaves the text empty and
								// the resource 0.
								var statusText = ""
								var icon = 0

								if (queueTicket.status == 5) {
									statusText = fragment.getString(R.string.queue_do_checkin)
									icon = R.drawable.ic_time_circle
								} else if (queueTicket.status == 1) {
									statusText = fragment.getString(R.string.queue_do_process)
									icon = R.drawable.ic_time_circle
								} else if (queueTicket.status == 6) {
									statusText = fragment.getString(R.string.queue_do_cancel)
									icon = R.drawable.ic_close_circle_red
								} else if (queueTicket.status == 3) {
									statusText = fragment.getString(R.string.queue_do_reject)
									icon = R.drawable.ic_close_circle_red
								} else if (queueTicket.status == 2) {
									statusText = fragment.getString(R.string.service_finish)
									icon = R.drawable.ic_check_circle
								}

								fragment.binding.layoutQueueTicket.tvQueueStatus.text = statusText
								fragment.binding.layoutQueueTicket.ivQrCode.setImageResource(icon)
							}

							fragment.binding.layoutQueueTicket.tvCancelInfo.visibility = View.GONE
							fragment.binding.layoutQueueTicket.vCancelDivider.visibility = View.GONE
							fragment.binding.layoutQueueTicket.btnCancelQueue.visibility = View.GONE

							// Cancelling a queue is offered only while the status is 0; the info
							// text, divider and button are hidden for every other status.
							if (queueTicket.status == 0) {
								fragment.binding.layoutQueueTicket.tvCancelInfo.visibility = View.VISIBLE
								fragment.binding.layoutQueueTicket.btnCancelQueue.visibility = View.VISIBLE
								fragment.binding.layoutQueueTicket.vCancelDivider.visibility = View.VISIBLE
								val cancelView = fragment.binding.layoutQueueTicket.btnCancelQueue
								cancelView.setOnClickListener(
									CancelQueueClickListener(
										cancelView,
										fragment
									)
								)
							}
						}

						if (fragment.isSingleAppMode()) {
							val chainTicket = fragment.ticket
							// The chain history button shows only in single-app mode for a
							// chain-category ticket that has chain history; it is never hidden
							// here once shown.
							if (chainTicket != null &&
								!chainTicket.chainTicketHistory.isEmpty() &&
								chainTicket.categoryType == TicketConstants.CATEGORY_TYPE_CHAIN
							) {
								fragment.binding.btnChainHistory.visibility = View.VISIBLE
								val historyView = fragment.binding.btnChainHistory
								historyView.setOnClickListener(ChainHistoryClickListener(historyView, fragment))
							}
						}

						// initExtraViews runs last, so subclasses see the final visibility of
						// every view.
						fragment.showCompleteButton()
						fragment.initExtraViews()

					}
				}
				is ErrorResult<*> -> {
					fragment.hideOverlay()
					val error = state.error

					var hide = false
					// This message is compared ignoring case and treated as non-fatal: comments
					// are loaded, no sheet is shown and hasError keeps its previous value.
					if (error != null && ("" + error.message).equals(
							"Failed to get data user or pegawai",
							ignoreCase = true
						)) {
						fragment.loadComments()
						hide = true
					}

					if (!hide) {
						fragment.hasError = true
						fragment.showFailureSheetFromThrowable(
							error,
							RefreshRequestAction(fragment)
						)
					}
				}
				is IdleResult<*> -> {
					fragment.hideOverlay()
					fragment.hasError = true
					fragment.showNoInternetSheet(RetryRequestAction(fragment))
				}
				else -> {
				}
			}
		}
	}

	/**
	 * Starts the area load only while it has not finished and both areaElements and areaValues
	 * have entries; each call registers another AreaBuilderObserver.
	 */
	fun loadAreas() {
		/** Load areas integration first **/
		if (!areaViewModel.isLoaded && areaViewModel.areaElements.size > 0 && areaViewModel.areaValues.size > 0) {
			areaViewModel.areaResult.observe(this, AreaBuilderObserver(this))
			areaViewModel.executeUseCase(ElementsLoadCoroutine(areaViewModel, null))
		}
	}

	override fun onFileSelected(path: String?) {
		(activity as? BaseAppActivity)?.hideSecondaryPanel()
		if (path != null) handlePickedFile(
			path
		)
	}

	/**
	 * Listens for results posted by the file viewer and by group file updates, through their
	 * handlers.
	 */
	override fun onAfterStart() {
		super.onAfterStart()

		observeResult(
			FileViewerFragment.RESULT_KEY,
			FileViewerResultHandler(this)
		)

		observeResult(
			"GROUP_UPDATE_FILE_RESULT",
			GroupResultHandler(this)
		)
	}

	/**
	 * Every navigate-up request goes through navigateBackOrClose, which may ask for confirmation
	 * first.
	 */
	override fun navigateUp() {
		navigateBackOrClose()
	}

	override fun initViewModel() {
		// The argument key is a string resource; a missing argument leaves -1, which initDetail
		// treats as data not found.
		ticketId = requireArguments().getInt(
			getString(R.string.pass_ticket_id), -1)
	}

	override fun onFirstStart() {
		// Stores both flags with their own key text as the value before binding and loading.
		PreferenceStore.putString("DELETE_COMMENT_FUCTION", "DELETE_COMMENT_FUCTION")
		PreferenceStore.putString("COMMENT_STATUS_ACTIVATION",
			"COMMENT_STATUS_ACTIVATION")

		initBindingAndLoad()
	}

	/**
	 * Attaches the click listeners for comment attachment, back, tracking, send and edit, each
	 * given its view and this fragment.
	 */
	override fun onSetupViews() {
		val attachView = binding.ivAttachComment
		attachView.setOnClickListener(AttachCommentClickListener(attachView, this))
		val backView = backImageView
		backView.setOnClickListener(BackImageClickListener(backView, this))
		val trackingView = binding.btnTracking
		trackingView.setOnClickListener(TrackingClickListener(trackingView, this))
		val sendView = binding.ivSendComment
		sendView.setOnClickListener(SendCommentClickListener(sendView, this))
		binding.btnEditTicket.setOnClickListener(EditTicketClickListener(binding.btnEditTicket, this))
	}

	/**
	 * After an error this leaves the screen; otherwise it refreshes.
	 */
	open fun onRetryClicked() {
		if (hasError) {
			navigateUp()
		} else {
			onRefresh()
		}
	}

	override fun getLayoutId(): Int {
		return R.layout.fragment_detail_myrequest
	}

	/**
	 * Clears the comment draft: hides the attachment strip, empties the text fields, hides the
	 * keyboard and replaces attachmentPaths with a new empty list.
	 */
	fun resetViews() {
		if (activity is BaseActivity) {
			(activity as BaseActivity).hideTransparentToolbar()
		}

		binding.llCommentAttachments.visibility = View.GONE
		binding.tvCommentAttachment.text = null
		binding.etComment.text = null
		KeyboardUtils.hide(binding.etComment)
		detailViewModel.attachmentPaths.value = ArrayList()
	}

	fun loadHistory() {
		detailViewModel.historyResult.observe(
			this,
			HistoryStateObserver(this)
		)
		// GetHistoryCoroutine fills the history for ticketId; HistoryStateObserver receives the
		// result and a new one is registered on each call.
		detailViewModel.executeUseCase(
			GetHistoryCoroutine(
				detailViewModel,
				ticketId,
				null
			)
		)
	}

	fun loadComments() {
		detailViewModel.commentListResult.observe(this, CommentListObserver(this))
		detailViewModel.executeUseCase(
			GetCommentsCoroutine(
				detailViewModel,
				ticketId,
				null
			)
		)
	}

	override fun initData() {

	}

	/**
	 * Sends the current comment text and the view model's attachments for ticketId;
	 * CreateCommentTicketStateObserver receives the result.
	 */
	fun submitComment() {
		detailViewModel.commentResult.observe(
			this@DetailMyRequestFragment,
			CreateCommentTicketStateObserver(this@DetailMyRequestFragment)
		)
		detailViewModel.executeUseCase(
			CreateCommentCoroutine(
				detailViewModel,
				ticketId, binding.etComment.text.toString(), detailViewModel.getAttachments(), null
			)
		)
	}

	/**
	 * A non-empty URL sets downloadUrl and a file name from the text after the last '/', with its
	 * first letter upper-cased: ".../docs/report.pdf" gives "Report.pdf". A null argument, as sent
	 * after the permission grant, keeps the stored URL and name and tries again.
	 */
	fun setAuthorizedUrl(downloadUrl: String?) {
		if (!TextUtils.isEmpty(downloadUrl)) {
			this.downloadUrl = downloadUrl
			val fileName = downloadUrl!!.substring(downloadUrl.lastIndexOf('/') + 1)
			this.downloadFileName = fileName.substring(0, 1).uppercase(Locale.getDefault()) + fileName.substring(1)
		}

		// Header parameter
		val cache = PreferenceStore.getString("USER_TOKEN")

		// Build token
		var token = ""
		// With no USER_TOKEN the header value is an empty string, and the download is still
		// started whenever a URL and a file name are set.
		if (!TextUtils.isEmpty(cache)) {
			token = "CTL-BEARER $cache"
		}

		if (!TextUtils.isEmpty(this.downloadUrl) && !TextUtils.isEmpty(downloadFileName)) {
			enqueueDownload("Authorization", token)
		}
	}

	/**
	 * An empty path does nothing. An existing local file that cannot be viewed in the app and has
	 * no "http" opens through the system chooser. Otherwise a non-generic ticket with a file that
	 * cannot be viewed in the app asks for a download first, and everything else goes to
	 * openFileViewer. ticket must already be loaded.
	 */
	fun openAttachment(path: String?, fieldType: Int, item: AttachmentDomainDao?) {
		if (!TextUtils.isEmpty(path)) {
			// Open local file
			val viewableInApp = FileHelper.isViewableInApp(path)
			var localOpen = false
			if (!viewableInApp &&
				!path!!.contains("http") && File(path).exists()) {
				val context = requireContext()
				FileHelper.openWith(
					context,
					path,
					context.getString(
						UtilsR.string.open_file_with
					)
				)
				localOpen = true
			}

			if (!localOpen) {
				var openInApplication = false

				// Let user confirm download before viewing the attachment
				if (!ticket!!.isGenericType && !FileHelper.isViewableInApp(path)) {
					if (path != null) {
						val builder = AlertDialog.Builder(requireContext())
						builder.setMessage(getString(R.string.you_must_download_for_view))
						builder.setCancelable(false)
						builder.setPositiveButton(getString(R.string.download),
							DialogClickListener(this, path, builder, 1))
						builder.setNegativeButton(getString(R.string.no),
							DismissDialogListener(builder, 3))
						val dialog = builder.create()
						dialog.setCanceledOnTouchOutside(false)
						dialog.show()
					}
				} else openInApplication = true

				if (openInApplication) openFileViewer(path, fieldType, item)
			}
		}
	}

	/**
	 * After an error this leaves at once. Otherwise, with a BaseAppActivity, the activity confirms
	 * first; an open comment attachment strip is then only closed and reset, and if it is not open
	 * the screen leaves through callParentOnBack. Other activities follow the same steps without
	 * confirmation.
	 */
	open fun navigateBackOrClose() {
		if (hasError) {
			super.navigateUp()
		} else if (activity is BaseAppActivity) {
			(activity as BaseAppActivity).confirmBeforeBack {
				if (binding.llCommentAttachments.visibility == View.VISIBLE) {
					binding.llCommentAttachments.visibility = View.GONE
					resetViews()
				} else {
					resetViews()
					callParentOnBack(this)
				}
			}
		} else if (binding.llCommentAttachments.visibility == View.VISIBLE) {
			binding.llCommentAttachments.visibility = View.GONE
			resetViews()
		} else {
			resetViews()
			super.navigateUp()
		}
	}

	/**
	 * Hiding a sheet leaves the screen only after an error; otherwise the screen stays.
	 */
	override fun onSheetHidden() {
		if (hasError) {
			navigateUp()
		}
	}

	open fun openFileViewer(path: String?, fieldType: Int, item: AttachmentDomainDao?) {
		// For generic tickets with a fieldType other than 0 or 1, the attachment is stored as JSON
		// under ATTACHMENT_KEY and opened through a deep link built with fieldType; a null item
		// does nothing there.
		if (fieldType != 1 && fieldType != 0 && ticket!!.isGenericType) {
			if (item != null) {
				PreferenceStore.putObject(FileViewerFragment.ATTACHMENT_KEY, ValdevelApp.gson.toJson(item))
				val mUri = Uri.parse(
					ValdevelApp.instance().getString(R.string.feature_fileviewer, fieldType))
				BaseFragment.navigateTo(this, mUri)
			}
		} else {
			// Header parameter
			val cache = PreferenceStore.getString("USER_TOKEN")

			// Build token
			var token = ""
			if (!TextUtils.isEmpty(cache)) {
				token = "CTL-BEARER $cache"
			}

			// The item's filePath takes precedence over the path argument. The viewer's first
			// callback reopens the picker, and the second clears the selected comment attachment
			// and refreshes its list.
			val filePath = item?.filePath ?: path

			showFileViewer(path, filePath, fieldType,
				{ openStoredAttachment() },
				{
					detailViewModel.replaceSelectedAttachment(null)
					commentAttachmentAdapter.notifyDataSetChanged()
				},
				token
			)
		}
	}

	/**
	 * Removes both pending runnables and unregisters the receiver; an IllegalArgumentException
	 * from a receiver that is not registered is printed and ignored.
	 */
	open fun releaseResources() {
		if (pendingSearch != null) {
			searchHandler.removeCallbacks(pendingSearch!!)
		}

		if (pendingRunnable != null) {
			runnableHandler.removeCallbacks(pendingRunnable!!)
		}

		try {
			if (notificationReceiver != null) {
				requireContext().unregisterReceiver(notificationReceiver)
			}
		} catch (e: IllegalArgumentException) {
			e.printStackTrace()
		}
	}

	final override fun onAddAttachmentClicked() {
		// -1 makes the next picked file an added attachment rather than a replacement.
		detailViewModel.selectedPosition.value = -1
		openStoredAttachment()
	}

	final override fun onAttachmentItemClicked(idx: Int, filePath: String?) {
		// Remembers which comment attachment was tapped so that a later replacement targets it; it
		// opens with fieldType 1.
		detailViewModel.selectedPosition.value = idx
		openAttachment(filePath, 1, null)
	}

	final override fun onAttachmentClicked(myObj: AttachmentDomainDao) {
		// In single-app mode a verified attachment (verificationStatus 1) opens with fieldType 3;
		// every other case uses 0.
		if (isSingleAppMode()) {
			if (myObj.verificationStatus == 1) {
				openAttachment(myObj.filePath, 3, myObj)
			} else {
				openAttachment(myObj.filePath, 0, myObj)
			}
		} else {
			openAttachment(myObj.filePath, 0, myObj)
		}
	}

	final override fun onNotificationReceived(message: String?) {
		// Notifications are ignored until a ticket has loaded. Each one restarts a 1000 ms delay,
		// so two arriving 300 ms apart run only the second, 1000 ms after it arrives.
		if (ticket != null) {
			// Stop current search first
			if (pendingSearch != null) {
				searchHandler.removeCallbacks(pendingSearch!!)
			}

			pendingSearch = TicketNumberCheckRunnable(
				message,
				this
			)

			// Create new search
			searchHandler.postDelayed(pendingSearch!!, 1000L)
		}
	}

	final override fun onDeleteComment(position: Int, myObj: CommentDomainDao) {
		// DeleteCommentCoroutine receives the comment and its list position; CommentStateObserver
		// handles the result.
		detailViewModel.deleteCommentResult.observe(this, CommentStateObserver(this))
		detailViewModel.executeUseCase(
			DeleteCommentCoroutine(
				detailViewModel,
				myObj,
				position,
				null
			)
		)
	}

	final override fun onRemoveAttachment() {
		// Clears the selected comment attachment and redraws the comment attachment list.
		detailViewModel.replaceSelectedAttachment(null)
		commentAttachmentAdapter.notifyDataSetChanged()
	}

	/**
	 * Hook for subclasses, called at the end of every successful ticket render.
	 */
	open fun initExtraViews() {

	}

	open fun setupToolbar() {
		val title = getString(R.string.detail_request_service)
		setToolbarDefaults(title, null, 0)
	}

	/**
	 * Must run before updateAttachmentEmptyText, which uses the lateinit attachmentAdapter;
	 * initDetail calls it on every valid load.
	 */
	fun setupAttachmentList() {
		binding.vAttachmentLoading.visibility = View.GONE
		attachmentAdapter = AttachmentAdapter(this, attachments)
		val layout = LinearLayoutManager(
			context, RecyclerView.HORIZONTAL,
			false
		)
		binding.rvAttachments.layoutManager = layout
		binding.rvAttachments.adapter = attachmentAdapter
	}

	/**
	 * With files the title is "attach". With none, the title becomes empty when the ticket's form
	 * or officer elements contain a type 16 element, and no_attachments otherwise; with no ticket
	 * loaded it is also no_attachments.
	 */
	fun updateAttachmentEmptyText() {
		attachmentAdapter.notifyDataSetChanged()

		val titleView = binding.tvAttachmentTitle
		var emptyText: String? = null
		if (attachmentAdapter.itemCount == 0) {
			val current = ticket
			var isVisible = false
			if (current != null) {
				val formBuilderResult = current.formBuilderResult
				if (formBuilderResult != null) {
					// Type 16 elements hold attachments
					isVisible = formBuilderResult.elements.lastOrNull { it.type == 16 } != null
					if (formBuilderResult.officerElements.lastOrNull { it.type == 16 } != null) {
						isVisible = true
					}
				}
				// Traced: a type 16 element gives a null message, TextUtils.isEmpty(null) is true,
				// so isVisible stays true and emptyText stays null.
				val message = if (isVisible) null else ValdevelApp.instance().getString(R.string.no_attachments)
				isVisible = TextUtils.isEmpty(message)
			}

			if (!isVisible) {
				emptyText = ValdevelApp.instance().getString(R.string.no_attachments)
			}
		} else {
			emptyText = getString(R.string.attach)
		}
		titleView.text = emptyText
	}

	open fun showChainButton() {
		// The chain services button shows only in single-app mode for a chain-category ticket with
		// a non-empty categoryChain; it is not hidden here otherwise.
		if (isSingleAppMode()) {
			val cats = ticket

			if (cats != null &&
				!cats.categoryChain.isEmpty()
				&& cats.categoryType == TicketConstants.CATEGORY_TYPE_CHAIN
			) {
				binding.btnChainServices.visibility = View.VISIBLE
				val chainView = binding.btnChainServices
				chainView.setOnClickListener(ChainServicesClickListener(chainView, this))
			}
		}
	}

	fun updateCommentList() {
		// Redraws the comments, switches between the list and the empty state, and sets the count
		// label, for example "3 " plus the comment string.
		commentAdapter.notifyDataSetChanged()

		if (detailViewModel.comments.size == 0) {
			binding.rvComments.visibility = View.GONE
			binding.layoutEmptyComment.llEmpty.visibility = View.VISIBLE
			binding.layoutEmptyComment.ivEmpty.setImageDrawable(
				ContextCompat.getDrawable(
					requireContext(),
					R.drawable.ic_chat
				)
			)
			binding.layoutEmptyComment.tvEmptyTitle.text = getString(R.string.comment_is_empty)
			binding.layoutEmptyComment.tvEmptyMessage.text = getString(R.string.lets_be_first_for_comment)
		} else {
			binding.rvComments.visibility = View.VISIBLE
			binding.layoutEmptyComment.llEmpty.visibility = View.GONE
		}

		val size = detailViewModel.comments.size
		binding.tvCommentCount.text = size.toString() + " " + ValdevelApp.instance().getString(R.string.comment)
	}

	open fun showHistoryButton() {
		if (isSingleAppMode()) {
			val cats = ticket

			// The next-service button hides for an expired ticket, a non-chain category, a queue
			// service, or when the last chain history entry is another ticket: history ending with
			// ticket 10 while this is 12 hides it. Outside single-app mode it is left unchanged.
			if (cats != null && (cats.isExpired
						|| cats.categoryType != TicketConstants.CATEGORY_TYPE_CHAIN
						|| cats.jenisLayanan == TicketConstants.SERVICE_TYPE_QUEUE
						|| !cats.chainTicketHistory.isEmpty() && cats.chainTicketHistory
					.last().ticketId != cats.ticketId)
			) {
				binding.btnNextService.visibility = View.GONE
			} else {
				binding.btnNextService.visibility = View.VISIBLE
				val nextView = binding.btnNextService
				nextView.setOnClickListener(NextServiceClickListener(nextView, this))
			}
		}
	}

	open fun openStoredAttachment() {
		// Without storage permission nothing happens here; onRequestPermissionsResult calls this
		// again with code 124 once every permission is granted.
		if (FileHelper.hasStoragePermission(this, 124)) {
			// Cached view tag id
			val storedObject = PreferenceStore.getString(ViewTags.PENDING_ATTACHMENT_ELEMENT)

			// With no pending element stored the camera opens; otherwise the stored element's
			// attachment settings configure the file picker, and a parse failure is printed and
			// ignored.
			if (TextUtils.isEmpty(storedObject)) {
				requireContext()
				openCamera(false)
			} else {
				try {
					val item = ValdevelApp.gson.fromJson(
						storedObject, ElementDomainDao::class.java)
					if (item != null) {
						val attachmentDao = item.attachmentDomainDao
						attachmentDao?.let { pickAttachmentFile(it) }
					}
				} catch (e: Exception) {
					e.printStackTrace()
				}
			}
		}
	}

	fun pickAttachmentFile(item: AttachmentDomainDao) {
		// Passes the attachment's file name, allowed types, maximum image size, orientation, ratio
		// and camera-only flag to the picker.
		requireContext().let {
			openFilePicker(
				item.fileName, item.typeFiles, item.imageMaxSize,
				item.imageOrientationType, item.imageRatioType, item.imageCameraOnlyForMobile
			)
		}
	}

	override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
		super.onCreateOptionsMenu(menu, inflater)
		// The refresh item is added after the base menu items.
		addRefreshMenu(menu)
	}

	final override fun onDestroyView() {
		// Runnables and the receiver are released before the base class tears the view down.
		releaseResources()
		super.onDestroyView()
	}

	final override fun onOptionsItemSelected(item: MenuItem): Boolean {
		// Always returns false, so the selection is also passed to any other handler after
		// onMenuItemSelected runs.
		onMenuItemSelected(item)
		return false
	}

	override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults)

		if (requestCode == 124) {
			var errCount = 0

			// A non-zero result means a denied permission; code 124 retries even with an empty
			// result array, while 127 also needs at least one result.
			for (grantResult in grantResults) {
				if (grantResult != 0) {
					errCount++
				}
			}

			if (errCount == 0) {
				openStoredAttachment()
			}
		} else if (requestCode == 127) {
			var errCount = 0

			for (grantResult in grantResults) {
				if (grantResult != 0) {
					errCount++
				}
			}

			if (grantResults.isNotEmpty() && errCount == 0) {
				setAuthorizedUrl(null)
			}
		} else if (requestCode == saveScreenshotRequestCode) {
			var errCount = 0
			for (grantResult in grantResults) {
				if (grantResult != 0) {
					errCount++
				}
			}

			if (errCount == 0) {
				saveScreenshot()
			}
		}
	}

	final override fun onResume() {
		// Receive notification broadcasts while this fragment is visible
		try {
			// Any receiver from an earlier resume is unregistered before a new one is registered
			// for the notification action, so only one is active at a time.
			notificationReceiver?.let { requireContext().unregisterReceiver(it) }
		} catch (e: IllegalArgumentException) {
			e.printStackTrace()
		}
		notificationReceiver = NotificationBroadcastReceiver()
		notificationReceiver!!.listener = this

		requireContext().registerReceiver(notificationReceiver, IntentFilter(
			getString(R.string.notification_broadcast_receiver)
		))
		super.onResume()
	}

	override fun onStart() {
		super.onStart()
		setupToolbar()
	}

	fun initDetail() {
		// The navigation runs before the toast, which still uses requireContext.
		if (ticketId == -1) {
			// Show default error message
			super.navigateUp()
			Toast.makeText(
				requireContext(), getString(R.string.error_message_data_not_found),
				Toast.LENGTH_SHORT
			).show()
		} else {
			if (activity is BaseAppActivity) {
				(activity as BaseAppActivity).invalidateOptionsMenu()
			}

			// Two observers watch the same detail result: ViewStateObserver removes itself after
			// one delivery, and DetailStateObserver stays for later results.
			detailViewModel.detailResult.observeOnce(
				this@DetailMyRequestFragment,
				ViewStateObserver(this@DetailMyRequestFragment)
			)
			detailViewModel.detailResult.observe(this@DetailMyRequestFragment, DetailStateObserver(this@DetailMyRequestFragment))

			detailViewModel.executeUseCase(
				InitDetailCoroutine(
					detailViewModel,
					ticketId,
					null
				)
			)

			// Comments load alongside the detail, and the lists are set up after both loads have
			// been started.
			loadComments()
			setupAttachmentList()

			commentAdapter = CommentAdapter(this, detailViewModel.comments, this)
			val layout = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
			binding.rvComments.layoutManager = layout
			binding.rvComments.adapter = commentAdapter

			// CommentScrollHandler receives the scroll changes of the content view.
			binding.nsvContent.setOnScrollChangeListener(
				CommentScrollHandler(this@DetailMyRequestFragment)
			)
		}
	}

	open fun showCompleteButton() {
		val current = ticket
		// For status 2 the comment input is hidden and the disposition row is shown with its
		// history button; an exception here hides the row again.
		if (current != null && current.status == 2) {
			binding.llCommentInput.visibility = View.GONE

			try {
				binding.llDisposition.visibility = View.VISIBLE
				val historyView = binding.btnDispositionHistory
				historyView.setOnClickListener(ShowDispositionHistoryClickListener(historyView, this))
			} catch (e: Exception) {
				binding.llDisposition.visibility = View.GONE
				e.printStackTrace()
			}
		}
	}

	/**
	 * Reloads only the comments; the ticket itself is not fetched again.
	 */
	fun resetAndReload() {
		selectedFilePaths.clear()
		detailViewModel.comments.clear()
		loadComments()
	}

	open fun initBindingAndLoad() {
		// binding must be assigned before initDetail, which uses it for the lists and the scroll
		// listener.
		binding = fragmentBinding

		initDetail()
	}

	open fun handlePickedFile(path: String?) {
		if (!TextUtils.isEmpty(path)) {
			// Cached view tag id
			val storedObject = PreferenceStore.getString(ViewTags.PENDING_ATTACHMENT_ELEMENT)

			// Append file
			if (TextUtils.isEmpty(storedObject)) {
				if ((detailViewModel.selectedPositionState.value
						?: -1) > 0
				) {
					detailViewModel.replaceSelectedAttachment(
						path
					)
				} else if (path != null) {
					detailViewModel.attachmentPaths.value!!.add(path)
				}
				detailViewModel.selectedPosition.value = -1
				commentAttachmentAdapter.notifyDataSetChanged()
			} else {
				// With a pending element, the attachment takes the stored result id when it is
				// positive, the new path and sendStatus 0, and the draft renderer redraws that
				// element.
				try {
					val item = ValdevelApp.gson.fromJson(
						storedObject, ElementDomainDao::class.java)
					val attach = item.attachmentDomainDao

					if (attach != null) {
						val result = item.elementResult
						if (result != null && result.elementId > 0) {
							attach.attachmentId = result.elementId
						}

						// Save correctly result path to attachment object
						attach.filePath = path
						attach.sendStatus = 0
					}

					formBuilderDraft!!.updateStatusViews(item)
				} catch (e: Exception) {
					e.printStackTrace()
				}
			}
		}
	}

	fun saveScreenshot() {
		val permissionResolver = PermissionHelper(requireContext())

		val permissions = ArrayList<String>()
		permissions.add("Read External Storage")
		permissions.add("Write External Storage")

		// Runs only when the permission helper reports the permissions available; the download
		// button is hidden during capture so it is not drawn into the image, then shown again.
		if (permissionResolver.checkAndRequest(this, permissions, saveScreenshotRequestCode)) {
			binding.layoutQueueTicket.btnDownloadTicket.visibility = View.GONE
			try {
				val ticketView = binding.layoutQueueTicket.cvQueueTicket

				// Draws the card's background (or white when it has none) and then the card itself
				// into a bitmap of the card's current size.
				val b = Bitmap.createBitmap(ticketView.width, ticketView.height, Bitmap.Config.ARGB_8888)
				val canvas = Canvas(b)
				val drawable = ticketView.background
				if (drawable != null) {
					drawable.draw(canvas)
				} else {
					canvas.drawColor(Color.WHITE)
				}
				ticketView.draw(canvas)

				// From API level 30 the folder is under the public Downloads directory; earlier
				// levels use the external storage root. Either way it is named after the app.
				val direktori: File = if (Build.VERSION.SDK_INT >= 30) {
					File(
						"${Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)}/${getString(R.string.app_name)}"
					)
				} else {
					File("${Environment.getExternalStorageDirectory()}/${getString(R.string.app_name)}")
				}

				if (!direktori.exists()) {
					direktori.mkdirs()
				}

				// The file is named after the queue code shown on the card, so saving the same
				// ticket again writes to the same file name.
				val fileName = binding.layoutQueueTicket.tvQueueCode.text.toString()
				val mPath = direktori.absolutePath + "/" + fileName + ".png"

				val outputStream = FileOutputStream(mPath)
				b.compress(Bitmap.CompressFormat.PNG, 100, outputStream)
				outputStream.close()

				Toast.makeText(requireContext(), getString(R.string.saved_to_folder, mPath), Toast.LENGTH_SHORT).show()
			} catch (e: IOException) {
				e.printStackTrace()
				showErrorSheet()
			}

			binding.layoutQueueTicket.btnDownloadTicket.visibility = View.VISIBLE
		}
	}

	open fun addRefreshMenu(menu: Menu) {
		menu.add(getString(R.string.refresh))
			.setTitle(getString(R.string.refresh))
			.setIcon(R.drawable.ic_refresh)
			.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
	}

	open fun onMenuItemSelected(item: MenuItem) {
		// Every item other than home reloads the comments; home navigates up.
		if (item.itemId != android.R.id.home) {
			resetAndReload()
		} else {
			navigateUp()
		}
	}

	/**
	 * Clears the comment draft, then shows the ticket histories in a dialog view, or its empty
	 * state when there are none.
	 */
	fun showDispositionHistoryDialog() {
		resetViews()

		val contentView = LayoutInflater.from(context).inflate(R.layout.layout_history, null, true)
		val dispositionHistoryRv = contentView.findViewById<RecyclerView>(R.id.rv_disposition_history)!!
		val emptyText: View = contentView.findViewById<LinearLayout>(R.id.ll_empty_disposition_history)!!

		if (detailViewModel.ticketHistories.size == 0) {
			emptyText.visibility = View.VISIBLE
			dispositionHistoryRv.visibility = View.GONE

		} else {
			emptyText.visibility = View.GONE
			dispositionHistoryRv.visibility = View.VISIBLE

			val mDispositionAdapter = DispositionHistoryAdapter(detailViewModel.ticketHistories)
			dispositionHistoryRv.layoutManager = LinearLayoutManager(
				context, LinearLayoutManager.VERTICAL,
				false
			)
			dispositionHistoryRv.adapter = mDispositionAdapter
		}

		showCustomView(contentView)
	}

	/**
	 * Calls the base class's navigateUp directly, skipping this class's override and its
	 * confirmation.
	 */
	private fun superNavigateUp() {
		super.navigateUp()
	}
}
