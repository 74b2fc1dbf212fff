/*
 * Drives the home screen from the services state. Loading shows the empty state; success binds the
 * main category card, picks one column count shared by the four menu grids, fills each grid with
 * its own click handler and then shows the content; idle only shows the content. Errors also show
 * the content, and a message equal to the choose-local-gov text sends the user either to main
 * location selection or through handleCapturedFile with the login feature string, depending on
 * single-app mode.
 */
package app.home.handlers

import android.net.Uri
import android.view.View
import android.widget.Toast
import androidx.core.view.isVisible
import androidx.recyclerview.widget.GridLayoutManager
import app.installer.FeatureStringRes
import app.ui.callbacks.ErrorResult
import app.ui.callbacks.IdleResult
import app.ui.callbacks.LoadingResult
import app.ui.callbacks.ResultState
import app.ui.callbacks.StringIds
import app.ui.callbacks.SuccessResult
import app.ui.lists.ServiceAdapter
import app.ui.menu.MenuAdapter
import id.fendador.feature_installer.ui.home.HomeFragment

/**
 * Binds the category card and the menu grids to the home screen, or handles
 * the error states.
 */
class ServicesStateHandler(
    private val fragment: HomeFragment
) : (ResultState<*>) -> Unit {
    override fun invoke(state: ResultState<*>) {
        when (state) {
            is LoadingResult -> fragment.showEmptyState()
            is SuccessResult<*> -> {
                // Category card
                if (fragment.homeViewModel.mainCategory != null) {
                    // With a main category the card is shown and bound to it; select starts the
                    // request flow and selected loads operational hours.
                    fragment.binding.mainCategorySection.visibility = View.VISIBLE
                    ServiceAdapter.bind(
                        categoryDomainDao = fragment.homeViewModel.mainCategory,
                        categorySelect = CategorySelectHandler(fragment),
                        categorySelected = CategorySelectedHandler(fragment),
                        title = fragment.binding.mainCategoryCard.title,
                        actionButton = fragment.binding.mainCategoryCard.actionButton,
                        statusText = fragment.binding.mainCategoryCard.statusText,
                        detailText = fragment.binding.mainCategoryCard.detailText,
                        iconImage = fragment.binding.mainCategoryCard.iconImage,
                        timeText = fragment.binding.mainCategoryCard.timeText,
                        footer = fragment.binding.mainCategoryCard.footer,
                        footerText = fragment.binding.mainCategoryCard.footerText,
                        statusIcon = fragment.binding.mainCategoryCard.statusIcon,
                        exchangeText = fragment.binding.mainCategoryCard.exchangeText
                    )
                } else {
                    // No main category hides the whole card section.
                    fragment.binding.mainCategorySection.visibility = View.GONE
                }

                // Two columns when only primary menus and fewer than three contact menus are shown
                if (fragment.homeViewModel.primaryMenus.isNotEmpty() &&
                    fragment.homeViewModel.secondaryMenus.isEmpty() &&
                    fragment.homeViewModel.otherMenus.isEmpty() &&
                    fragment.homeViewModel.contactMenus.size < 3
                ) {
                    // Example: three primary menus, no secondary or other menus and two contact
                    // menus give two columns; a third contact menu or any secondary or other menu
                    // gives four.
                    fragment.spanCount = 2
                } else {
                    fragment.spanCount = 4
                }

                // PRIMARY MENUS
                fragment.binding.primaryMenuList.layoutManager = GridLayoutManager(
                    fragment.context,
                    fragment.spanCount,
                    GridLayoutManager.VERTICAL,
                    false
                )
                // The same span count goes to the layout manager and the adapter, so both agree on
                // the column count.
                fragment.binding.primaryMenuList.adapter = MenuAdapter(
                    fragment.homeViewModel.primaryMenus,
                    fragment.spanCount,
                    MenuDomainClickHandler(fragment)
                )
                // Each section is visible only when its list has items; the grid is still set up
                // for an empty list.
                fragment.binding.primaryMenuSection.isVisible = fragment.homeViewModel.primaryMenus.isNotEmpty()

                // SECONDARY MENUS
                fragment.binding.secondaryMenuList.layoutManager = GridLayoutManager(
                    fragment.context,
                    fragment.spanCount,
                    GridLayoutManager.VERTICAL,
                    false
                )
                // Secondary rows use MenuDomainShowHandler, which forwards to openMenuUrl like
                // primary rows.
                fragment.binding.secondaryMenuList.adapter = MenuAdapter(
                    fragment.homeViewModel.secondaryMenus,
                    fragment.spanCount,
                    MenuDomainShowHandler(fragment)
                )
                fragment.binding.secondaryMenuSection.isVisible = fragment.homeViewModel.secondaryMenus.isNotEmpty()

                // CONTACT MENUS
                fragment.binding.contactMenuList.layoutManager = GridLayoutManager(
                    fragment.context,
                    fragment.spanCount,
                    GridLayoutManager.VERTICAL,
                    false
                )
                // Contact rows go to MenuContactActionHandler, which builds dial, link or email
                // intents instead of opening a menu url.
                fragment.binding.contactMenuList.adapter = MenuAdapter(
                    fragment.homeViewModel.contactMenus,
                    fragment.spanCount,
                    MenuContactActionHandler(fragment)
                )
                fragment.binding.contactMenuSection.isVisible = fragment.homeViewModel.contactMenus.isNotEmpty()

                // OTHER MENUS
                fragment.binding.otherMenuList.layoutManager = GridLayoutManager(
                    fragment.context,
                    fragment.spanCount,
                    GridLayoutManager.VERTICAL,
                    false
                )
                // Other rows use MenuDomainOpenHandler, which also forwards to openMenuUrl.
                fragment.binding.otherMenuList.adapter = MenuAdapter(
                    fragment.homeViewModel.otherMenus,
                    fragment.spanCount,
                    MenuDomainOpenHandler(fragment)
                )
                fragment.binding.otherMenuSection.isVisible = fragment.homeViewModel.otherMenus.isNotEmpty()

                // Content is shown only after all four sections are configured.
                fragment.showContentState()
            }

            is ErrorResult -> {
                // Content is shown first, so any error leaves the screen in content state even
                // when nothing else follows.
                fragment.showContentState()
                val throwable = state.error
                val message = throwable?.message
                // Only an error whose message equals the localized choose-local-gov text is acted
                // on; a missing message or any other text ends here.
                if (message != null && message == fragment.getString(StringIds.choose_local_gov_first)) {
                    // Single-app mode shows the message and opens main location selection;
                    // otherwise the login feature string goes to handleCapturedFile.
                    if (fragment.isSingleAppMode()) {
                        Toast.makeText(fragment.requireContext(), message, Toast.LENGTH_SHORT).show()
                        // The view check prevents navigating after the fragment's view is gone.
                        if (fragment.view != null) {
                            fragment.navigate(
                                true,
                                Uri.parse(fragment.getString(FeatureStringRes.feature_selected_main_location))
                            )
                        }
                    } else {
                        fragment.handleCapturedFile(fragment.getString(StringIds.feature_user_login))
                    }
                }
            }

            is IdleResult<*> -> fragment.showContentState()
        }
    }
}
