/*
 * Shows a request's detail form, which needs the device's location first. On first start it checks
 * Play services and location permission, then checks location settings and asks for a
 * high-accuracy fix. The first fix stores latitude and longitude in the view model and calls
 * loadRequests, which fetches the attachment form and builds it with WidgetBuilder. The loading
 * flag records whether the last fetch ended in an error or no-internet sheet, so closing the sheet
 * leaves the screen. A form posted under "LIST_INFO_RESULT", as MapListInformationFragment does,
 * is parsed back and shown as a map item.
 */
package com.valdevel.feature_garrodor.ui.detail

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.IntentSender
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.valdevel.component_base_feature.BaseAppFragment
import com.valdevel.component_base_feature.FragmentAutoClearedValueBinding
import com.valdevel.component_base_feature.ViewState
import com.valdevel.core.ValdevelApp
import com.valdevel.domain_form_builder.data.FormBuilderDomainDao
import com.valdevel.feature_garrodor.ui.create.CreateMyRequestViewModel
import com.valdevel.feature_garrodor.ui.group.GroupDetailFragment
import com.valdevel.feature_smartgov_lite.R
import com.valdevel.feature_smartgov_lite.databinding.FragmentServiceInformationBinding
import com.valdevel.form_builder.WidgetBuilder
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResponse
import app.ticket.TicketEndpoints
import app.garrodor.detail.ElementDomainPairAction
import garrodor.ElementDomainSingleAction
import app.garrodor.detail.ElementDomainTripleAction
import app.garrodor.detail.EmptyElementDomainAction
import app.garrodor.detail.IgnoreElementDomainAction
import app.garrodor.detail.MapInformationCallback
import app.garrodor.detail.MapLocationCallback
import garrodor.MapNoInternetRefreshAction
import app.garrodor.detail.MapRefreshAction
import app.garrodor.detail.OpenGroupDetailAction
import app.garrodor.detail.OpenMapInformationAction
import app.garrodor.detail.SkipElementDomainAction
import org.koin.androidx.viewmodel.ext.android.stateViewModel
import app.res.PermissionHelper
import app.ui.callbacks.ErrorResult
import app.ui.callbacks.IdleResult
import app.ui.callbacks.LoadingResult
import app.ui.callbacks.ResultState
import co.id.valdevel.domain_garrodor.data.FormBuilderAttachmentDomainDao
import app.ui.callbacks.SuccessResult
import app.dispatch.PreferenceStore
import usecase.FetchRequestUseCase
import util.LoadingStopper

class MapInformationFragment : BaseAppFragment() {

    /**
     * Set true on ErrorResult or IdleResult and false on SuccessResult. onSheetHidden and the
     * sheet image click navigate up only while it is true.
     */
    private var loading = false
    /**
     * Kept in fields so onDestroyView can remove the same callback from the same client.
     */
    private var locationRequest: LocationRequest? = null
    private var locationClient: FusedLocationProviderClient? = null
    private var locationCallback: MapLocationCallback? = null
    /**
     * Holds latitude, longitude, the fetched formBuilder and formAttachmentLiveData, which this
     * screen reads and writes.
     */
    private val viewModel: CreateMyRequestViewModel by stateViewModel()
    /**
     * Stays null until a successful fetch with a non-null form. The LIST_INFO_RESULT handler
     * ignores results while it is null.
     */
    private var formBuilder: WidgetBuilder? = null
    /**
     * Stays -1 when the arguments carry no request id.
     */
    private var requestId = -1

    private val fragmentBinding by FragmentAutoClearedValueBinding(FragmentServiceInformationBinding::bind)

    private var parentName: String? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_service_information
    }

    override fun onAfterStart() {
        super.onAfterStart()
        // Data is cast to String and parsed as JSON. A wrong type or bad JSON throws, and the
        // catch below only prints it.
        observeResult<Any?>("LIST_INFO_RESULT") { data ->
            if (formBuilder != null) {
                try {
                    with(ValdevelApp.serviceLocator.fromJson(FormBuilderDomainDao::class.java, data as String)) {
                        // Tapping the shown map item opens it in GroupDetailFragment, with its
                        // title replaced by the detail_service string.
                        WidgetBuilder.showMapItem(this@MapInformationFragment, fragmentBinding.root, requestId, this) { item ->
                            item.title = getString(R.string.detail_service)
                            GroupDetailFragment.open(
                                this@MapInformationFragment,
                                null,
                                item,
                                0,
                                -1
                            )
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        }
    }

    override fun initData() {

    }

    override fun initViewModel() {
        // The argument keys are string resources, so the screen that builds the arguments must use
        // the same resources.
        requestId = requireArguments().getInt(getString(R.string.pass_data), -1)
        parentName = requireArguments().getString(getString(R.string.pass_parent))
        // A null or empty name falls back to the default title. Otherwise underscores become
        // spaces, so "Road_Repair" becomes "Road Repair".
        parentName = if (TextUtils.isEmpty(parentName)) {
            getString(R.string.detail_request_service)
        } else {
            parentName?.replace("_", " ")
        }
    }

    fun requestLocation() {
        // Zero intervals ask for fixes as fast as possible. numUpdates set to 2 makes the client
        // stop after two fixes.
        locationRequest = LocationRequest.create()
        locationRequest?.interval = 0
        locationRequest?.fastestInterval = 0
        locationRequest?.numUpdates = 2
        locationRequest?.priority = LocationRequest.PRIORITY_HIGH_ACCURACY

        val builder = LocationSettingsRequest.Builder()
            .addLocationRequest(locationRequest!!)


        val result = LocationServices.getSettingsClient(requireContext())
            .checkLocationSettings(builder.build())

        // Updates start only if both fine and coarse permission are granted. If either is missing,
        // a successful settings check does nothing.
        result.addOnSuccessListener { it: LocationSettingsResponse ->
            if (ContextCompat.checkSelfPermission(
                    requireContext(),
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(
                    requireContext(),
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                // The overlay stays until handleFormBuilder hides it on a result.
                showOverlay()
                locationCallback = MapLocationCallback(this@MapInformationFragment)
                locationClient =
                    LocationServices.getFusedLocationProviderClient(requireActivity()).also {
                        // Fixes reach MapLocationCallback on the main thread.
                        it.requestLocationUpdates(
                            locationRequest!!,
                            locationCallback!!,
                            Looper.getMainLooper()
                        )
                        // The last known location is also requested, so a cached fix can start
                        // loading early. updateLocation ignores whichever fix arrives second.
                        it.lastLocation.addOnCompleteListener { task ->
                            if (task.isSuccessful) {
                                task.result?.let { location ->
                                    updateLocation(location.latitude, location.longitude)
                                }
                            }
                        }
                    }
            }
        }.addOnFailureListener { exception ->
            // Lets the user turn on location settings; the answer arrives in onActivityResult
            if (exception is ResolvableApiException) {
                try {
                    // Request code 232 is the one onActivityResult checks for.
                    startIntentSenderForResult(exception.resolution.intentSender, 232, null, 0, 0, 0, null)
                } catch (e: IntentSender.SendIntentException) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Also called again from onRequestPermissionsResult once every permission is granted.
     */
    override fun onFirstStart() {

        try {
            val googleAPI = GoogleApiAvailability.getInstance()
            val result: Int = googleAPI.isGooglePlayServicesAvailable(requireContext())
            if (result == ConnectionResult.SUCCESS) {

                // When permissions are already held, location is requested at once. Otherwise the
                // answer comes back through onRequestPermissionsResult with code 130.
                if (PermissionHelper(context).checkPermissions(this, listOf("Location"), 130)) {
                    requestLocation()
                }
            } else {
                // Without usable Play services the fused location client cannot work, so the
                // screen shows a toast and closes.
                Toast.makeText(
                    requireContext(),
                    getString(R.string.please_update_your_google_play_service),
                    Toast.LENGTH_SHORT
                ).show()
                navigateUp()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Runs when the sheet is hidden and again 3000 ms after a successful load. It leaves only
     * while loading is true.
     */
    override fun onSheetHidden() {
        if (loading) {
            navigateUp()
        }
    }

    fun loadRequests() {

        // Clears the stored entry keyed by this request's attachment form URL before fetching
        // again.
        PreferenceStore.delete(TicketEndpoints.getAttachmentFormUrl(requestId))
        viewModel.formAttachmentLiveData.observe(this, ::handleFormBuilder)
        // The result arrives through formAttachmentLiveData into handleFormBuilder.
        viewModel.executeUseCase(FetchRequestUseCase(viewModel, requestId, null))
    }

    private fun handleFormBuilder(state: ResultState<FormBuilderAttachmentDomainDao?>) {
        when (state) {
            is LoadingResult -> showOverlay()
            is SuccessResult -> {
                // Clearing loading keeps the delayed onSheetHidden call below from leaving the
                // screen.
                loading = false
                hideOverlay()
                try {
                    // The form is built from viewModel.formBuilder, not from the state's payload.
                    // When it is null, no form is built, but the overlay is still hidden.
                    val dao = viewModel.formBuilder
                    if (dao != null) {
                        formBuilder =
                            WidgetBuilder(
                                requireContext(),
                                this@MapInformationFragment,
                                fragmentBinding.root,
                                dao,
                                0,
                                0,
                                true,
                                scrollView = null,
                                onCascadeChanged = EmptyElementDomainAction,
                                onElementClick = ElementDomainSingleAction,
                                onGroupChanged = ElementDomainPairAction,
                                onOptionChanged = ElementDomainTripleAction,
                                onGroupClick = OpenGroupDetailAction(this@MapInformationFragment),
                                onRefresh = OpenMapInformationAction(this@MapInformationFragment),
                                onFieldChanged = IgnoreElementDomainAction,
                                onSelectionChanged = SkipElementDomainAction,
                            )
                        formBuilder?.addGroupRow(requestId, 6)
                        // Map events from the built form go to MapInformationCallback, which holds
                        // this fragment.
                        formBuilder?.mapListener = MapInformationCallback(this@MapInformationFragment)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                // After 3000 ms, onSheetHidden navigates up only if loading has turned true by
                // then, for example after an error within the delay.
                Handler(Looper.getMainLooper()).postDelayed({
                    onSheetHidden()
                }, 3000L)
            }
            is ErrorResult -> {
                hideOverlay()
                // Closing the failure sheet now leaves the screen. MapRefreshAction is the retry
                // offered on it.
                loading = true
                showFailureSheetFromThrowable(state.error, MapRefreshAction(this@MapInformationFragment))
            }
            is IdleResult -> {
                hideOverlay()
                // IdleResult is handled as having no connection, with its own retry action.
                loading = true
                showNoInternetSheet(MapNoInternetRefreshAction(this@MapInformationFragment))
            }
        }
    }

    fun updateLocation(latitude: Double, longitude: Double) {
        // Only the first usable fix loads the form. With a stored latitude of 0.0, a fix at (-6.2,
        // 106.8) is stored and loads. A second fix then finds both values nonzero and is ignored.
        if (viewModel.latitude == 0.0 || viewModel.longitude == 0.0) {
            viewModel.latitude = latitude
            viewModel.longitude = longitude
            loadRequests()
        }
    }

    override fun onSetupViews() {
        // Tapping the sheet image leaves the screen after a failure. Otherwise it only hides the
        // progress.
        sheetImageView.setOnClickListener { view ->
            if (view.context != null) {
                LoadingStopper.stop(view, ValdevelApp, view)
            }
            if (loading) {
                navigateUp()
            } else {
                hideProgress()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // 232 is the settings-resolution request from requestLocation. Cancelling ends the screen
        // with a toast, and any other result checks the settings again.
        if (requestCode == 232) {
            if (resultCode == Activity.RESULT_CANCELED) {
                showPermissionRationale()
            } else {
                requestLocation()
            }
        }
    }

    fun showPermissionRationale() {
        // The message includes parentName, so it names the service the user opened.
        Toast.makeText(
            requireContext(),
            getString(R.string.please_allow_location_permission_for_access_this_services, parentName),
            Toast.LENGTH_SHORT
        ).show()
        navigateUp()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 130) {
            // Counts the denied results. Any denial shows the rationale and closes the screen.
            // With none denied, including an empty array, onFirstStart runs again.
            val allowAllType = grantResults.filter { it != PackageManager.PERMISSION_GRANTED }.count()
            if (allowAllType > 0) {
                showPermissionRationale()
            } else {
                onFirstStart()
            }
        }
    }


    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)

        // The item is added without an id, so its itemId is never android.R.id.home, and
        // onOptionsItemSelected sends it to loadRequests.
        menu.add(getString(R.string.refresh))
            .setTitle(getString(R.string.refresh))
            .setIcon(R.drawable.ic_refresh)
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Every item other than home reloads the form.
        when (item.itemId) {
            android.R.id.home -> {
                navigateUp()
            }
            else -> {
                loadRequests()
            }
        }
        return false
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so the title set in initViewModel is applied again after returning
        // to this screen.
        setToolbarDefaults(parentName, null, 0)
    }

    override fun onDestroyView() {
        // Updates are removed only when both the client and the callback were created, which
        // happens only after permissions were granted in requestLocation.
        locationClient?.let {
            locationCallback?.let { callback ->
                it.removeLocationUpdates(callback)
            }
        }
        // Deletes the draft stored under the view model's key when the view goes away.
        PreferenceStore.delete(CreateMyRequestViewModel.DRAFT_OBJECT_KEY)
        super.onDestroyView()
    }

}
