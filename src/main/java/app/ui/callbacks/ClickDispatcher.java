/*
 * Routes view clicks to one of sixteen behaviours chosen by the integer caseId given at
 * construction, each acting on the one target object stored with it. Seven branches reset a
 * fragment's web content: they hide the page, show the loading view, and then either reload the
 * web view or call onFirstStart. Case 2 saves an edited group form. It gathers the form's current
 * results, copies the filled ones onto the form's elements, sets the send status from a count of
 * file results, and writes the group through the group repository before navigating up. Cases 10
 * to 12 act on a StyledPlayerControlView reached through the target. Case 13 clears a text field,
 * 14 calls one method on its target, and every other value toggles password masking on a text
 * view.
 */
package app.ui.callbacks;

import android.text.Editable;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;

import com.valdevel.component_base_feature.BaseAppFragment;
import com.valdevel.core.ValdevelApp;
import com.valdevel.domain_form_builder.data.ElementDomainDao;
import com.valdevel.domain_form_builder.data.ElementResultDomainDao;
import com.valdevel.domain_form_builder.data.FormBuilderDomainDao;
import com.valdevel.domain_form_builder.data.FormBuilderResultDomainDao;
import com.valdevel.domain_form_builder.data.GroupResultDomainDao;
import com.valdevel.domain_form_builder.data.LocationResultDomainDao;
import com.valdevel.feature_garrodor.ui.create.webview.WebviewDetailFragment;
import com.valdevel.feature_garrodor.ui.group.GroupDetailFragment;
import com.valdevel.feature_tax_object.ui.TaxMapFragment;
import com.valdevel.feature_tax_object.ui.payment.invoice.TaxInvoiceFragment;
import com.valdevel.feature_tax_object.ui.payment.qris.bankJateng.QRISBankJatengFragment;
import com.valdevel.feature_utils.ui.blog.details.BlogDetailFragment;
import com.valdevel.feature_utils.ui.faq.FaqFragment;
import com.valdevel.feature_utils.ui.termCondition.TermConditionFragment;
import com.valdevel.form_builder.WidgetBuilder;
import com.valdevel.form_builder.WidgetChecker;
import com.google.android.exoplayer2.ui.StyledPlayerControlView;
import app.strings.StringRes;
import app.util.StringChecks;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * One instance serves one click source. The target and caseId are fixed at construction and read
 * again on every click, so repeated clicks on the same view repeat the same branch.
 */
public final class ClickDispatcher implements View.OnClickListener {

    /**
     * Branch selector. The values 0 to 14 each have their own case, and any other value, negative
     * ones included, runs the default password-toggle branch.
     */
    public final int caseId;
    /**
     * Not type-checked until a click. Each branch casts it to the type that branch expects, so a
     * target that does not match its caseId throws ClassCastException when the view is clicked,
     * not when the listener is built.
     */
    public final Object target;

    /**
     * Takes the target first and the case number second.
     */
    public ClickDispatcher(Object obj, int i) {
        this.caseId = i;
        this.target = obj;
    }

    @Override
    public final void onClick(View view) {
        int caseId = this.caseId;
        Object target = this.target;
        // Each case returns as soon as its work is done, so no branch falls through into the next
        // one.
        switch (caseId) {
            case 0:
                {
                    // Case 0 only closes the dialog, but the cast still requires the target to be
                    // an AlertDialog.
                    AppCompatDialog dialog = (AlertDialog) target;
                    BaseAppFragment.Companion companion = BaseAppFragment.companion;
                    dialog.dismiss();
                    return;
                }
            case 1:
                {
                    WebviewDetailFragment fragment = (WebviewDetailFragment) target;
                    WebviewDetailFragment.Companion companion = WebviewDetailFragment.Companion;
                    // 8 and 0 are View.GONE and View.VISIBLE. The page and error views are hidden
                    // and the loading view is shown before onFirstStart runs, so the retry begins
                    // from a loading state rather than from the failed page.
                    fragment.getBinding().webView.setVisibility(8);
                    fragment.getBinding().errorLayout.setVisibility(8);
                    fragment.getBinding().loadingView.setVisibility(0);
                    fragment.onFirstStart();
                    return;
                }
            case 2:
                {
                    GroupDetailFragment fragment = (GroupDetailFragment) target;
                    // Outside edit mode the click does nothing at all, not even navigation.
                    if (fragment.isEditMode) {
                        FormBuilderResultDomainDao resultDomain;
                        boolean hasResult;
                        if (fragment.formBuilder != null) {
                            try {
                                // Builds the checker from the fragment's form, its container view
                                // and its previous form result, with both coordinates 0.0 and an
                                // empty location map. Any exception from building or reading the
                                // result, including from the filtering below, lands in the catch
                                // and is treated as no result.
                                resultDomain = new WidgetChecker(fragment.requireContext(), fragment.formBuilder,
                                        fragment.getBinding().formContainer, fragment.formResult, 0.0, 0.0,
                                        new HashMap<String, LocationResultDomainDao>(), true).getFormBuilderResult(true, true);
                                if (resultDomain != null) {
                                    ArrayList<ElementResultDomainDao> filledResults = new ArrayList<>();
                                    // Keeps only results whose raw value is non-empty and for
                                    // which both the "FilePath":null check and the ';' check
                                    // return false. For example, a raw value of "a;b" is dropped
                                    // once the ';' check reports a match.
                                    for (ElementResultDomainDao elementResult : resultDomain.getElementResults()) {
                                        if (!TextUtils.isEmpty(elementResult.getRawValue())
                                                && !("" + elementResult.getRawValue()).equals("")
                                                && !yg.u_2.i("" + elementResult.getRawValue(), "\"FilePath\":null", false)
                                                && !yg.u_2.i("" + elementResult.getRawValue(), ";", false)) {
                                            filledResults.add(elementResult);
                                        }
                                    }
                                    ArrayList<ElementResultDomainDao> keptResults = new ArrayList<>();
                                    // keptResults ends up equal to filledResults in both branches,
                                    // and is an empty list when nothing passed. The result is
                                    // therefore never left holding unfiltered entries.
                                    if (filledResults.size() > 0) {
                                        keptResults.addAll(filledResults);
                                    }
                                    // From here on resultDomain holds only filled results, so the
                                    // matching loops below can never copy a blank value onto an
                                    // element.
                                    resultDomain.setElementResults(keptResults);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                resultDomain = null;
                            }
                            // A non-null result counts even when every element result was filtered
                            // out. In that case no element is updated and the file count is 0.
                            if (resultDomain != null) {
                                hasResult = true;
                            } else {
                                hasResult = false;
                            }
                        } else {
                            resultDomain = null;
                            hasResult = false;
                        }
                        if (hasResult) {
                            FormBuilderDomainDao formBuilderDomainDao = fragment.formBuilder;
                            if (formBuilderDomainDao != null) {
                                // Only elements with status 1 are considered. The three passes
                                // narrow the list to elements that already hold a result whose own
                                // raw value passes the same filled-value checks.
                                ArrayList<ElementDomainDao> activeElements = new ArrayList<>();
                                for (ElementDomainDao element : formBuilderDomainDao.getElements()) {
                                    if (element.getStatus() == 1) {
                                        activeElements.add(element);
                                    }
                                }
                                ArrayList<ElementDomainDao> answeredElements = new ArrayList<>();
                                for (ElementDomainDao element : activeElements) {
                                    if (element.getElementResult() != null) {
                                        answeredElements.add(element);
                                    }
                                }
                                ArrayList<ElementDomainDao> filledElements = new ArrayList<>();
                                // The filter tests the element's existing result, not the new one.
                                // An element whose stored result is blank is skipped here even if
                                // the user has just filled it in.
                                for (ElementDomainDao element : answeredElements) {
                                    String rawValue = element.getElementResult().getRawValue();
                                    if (!TextUtils.isEmpty(rawValue) && !("" + rawValue).equals("")
                                            && !StringChecks.concatContains("", rawValue, "\"FilePath\":null", false)
                                            && !StringChecks.concatContains("", rawValue, ";", false)) {
                                        filledElements.add(element);
                                    }
                                }
                                ArrayList<fg.j_2> elementUpdates = new ArrayList<>(gg.n_2.f(filledElements));
                                for (ElementDomainDao element : filledElements) {
                                    List<ElementResultDomainDao> elementResults = resultDomain.getElementResults();
                                    // Walks the filtered results from the end, so the last entry
                                    // for an element id wins. With results for ids 5, 7, 5 in that
                                    // order, an element whose result id is 5 receives the third
                                    // entry. The id compared is the one in the element's current
                                    // result, not an id on the element itself.
                                    ListIterator<ElementResultDomainDao> iterator = elementResults.listIterator(elementResults.size());
                                    ElementResultDomainDao match;
                                    // last result with the same element id
                                    do {
                                        if (!iterator.hasPrevious()) {
                                            match = null;
                                            break;
                                        }
                                        match = iterator.previous();
                                    } while (match.getElementId() != element.getElementResult().getElementId());
                                    fg.j_2 update;
                                    // With no match the element keeps its previous result. This
                                    // happens whenever the new value for that id was filtered out
                                    // as empty.
                                    if (match != null) {
                                        element.setElementResult(match);
                                        update = fg.j_2.a;
                                    } else {
                                        update = null;
                                    }
                                    elementUpdates.add(update);
                                }
                                // Officer elements go through the same three filters and the same
                                // last-match replacement as the main elements, against the same
                                // list of filtered results.
                                ArrayList<ElementDomainDao> activeOfficerElements = new ArrayList<>();
                                for (ElementDomainDao element : fragment.formBuilder.getOfficerElements()) {
                                    if (element.getStatus() == 1) {
                                        activeOfficerElements.add(element);
                                    }
                                }
                                ArrayList<ElementDomainDao> answeredOfficerElements = new ArrayList<>();
                                for (ElementDomainDao element : activeOfficerElements) {
                                    if (element.getElementResult() != null) {
                                        answeredOfficerElements.add(element);
                                    }
                                }
                                ArrayList<ElementDomainDao> filledOfficerElements = new ArrayList<>();
                                for (ElementDomainDao element : answeredOfficerElements) {
                                    String rawValue = element.getElementResult().getRawValue();
                                    if (!TextUtils.isEmpty(rawValue) && !("" + rawValue).equals("")
                                            && !StringChecks.concatContains("", rawValue, "\"FilePath\":null", false)
                                            && !StringChecks.concatContains("", rawValue, ";", false)) {
                                        filledOfficerElements.add(element);
                                    }
                                }
                                ArrayList<fg.j_2> officerUpdates = new ArrayList<>(gg.n_2.f(filledOfficerElements));
                                for (ElementDomainDao element : filledOfficerElements) {
                                    List<ElementResultDomainDao> elementResults = resultDomain.getElementResults();
                                    ListIterator<ElementResultDomainDao> iterator = elementResults.listIterator(elementResults.size());
                                    ElementResultDomainDao match;
                                    do {
                                        if (!iterator.hasPrevious()) {
                                            match = null;
                                            break;
                                        }
                                        match = iterator.previous();
                                    } while (match.getElementId() != element.getElementResult().getElementId());
                                    fg.j_2 update;
                                    if (match != null) {
                                        element.setElementResult(match);
                                        update = fg.j_2.a;
                                    } else {
                                        update = null;
                                    }
                                    officerUpdates.add(update);
                                }
                                ArrayList<ElementResultDomainDao> elementResults2 = resultDomain.getElementResults();
                                int fileCount;
                                // Counts results with presence above 0 and type 16 whose raw value
                                // passes the filled-value checks. The count only decides the send
                                // status.
                                if (elementResults2 instanceof Collection && elementResults2.isEmpty()) {
                                    fileCount = 0;
                                } else {
                                    Iterator<ElementResultDomainDao> iterator = elementResults2.iterator();
                                    fileCount = 0;
                                    while (iterator.hasNext()) {
                                        ElementResultDomainDao elementResult = iterator.next();
                                        String rawValue = elementResult.getRawValue();
                                        // The ++fileCount < 0 test fires only if the count
                                        // overflows past Integer.MAX_VALUE. In that case the
                                        // branch ends in an exception instead of going on with a
                                        // negative count.
                                        if (elementResult.getPresence() > 0 && elementResult.getType() == 16
                                                && !TextUtils.isEmpty(rawValue) && !("" + rawValue).equals("")
                                                && !StringChecks.concatContains("", rawValue, "\"FilePath\":null", false)
                                                && !StringChecks.concatContains("", rawValue, ";", false)
                                                && ++fileCount < 0) {
                                            gg.m_2.d();
                                            throw null;
                                        }
                                    }
                                }
                                // Any counted file result gives send status 0, and none gives 1.
                                // For example, two type-16 results with presence 1, one of which
                                // contains ';', give a count of 1 and so status 0.
                                fragment.formBuilder.setSendStatus(fileCount > 0 ? 0 : 1);
                                // Runs after both replacement loops, so the GroupResultDomainDao
                                // built here carries the updated element results. The repository's
                                // return value is handed to setPreviousResult under the key
                                // GROUP_UPDATE_FILE_RESULT.
                                fragment.setPreviousResult(ValdevelApp.groupRepository.updateGroupResult(
                                        new GroupResultDomainDao(fragment.group, fragment.formBuilder, false)),
                                        "GROUP_UPDATE_FILE_RESULT");
                            }
                            // Reached only when a result was produced. A failed save keeps the
                            // user on this screen and shows the message instead.
                            fragment.navigateUp();
                        } else {
                            fragment.showMessage(fragment.getString(StringRes.mandatory_field_must_be_filled));
                        }
                    }
                    return;
                }
            case 3:
                {
                    // Cases 3 and 5 repeat case 1 for their own fragments: hide the web view and
                    // error layout, show loading, then call onFirstStart.
                    TaxMapFragment fragment = (TaxMapFragment) target;
                    wg.i_2<Object>[] properties = TaxMapFragment.delegatedProperties;
                    fragment.getBinding().webView.setVisibility(8);
                    fragment.getBinding().errorLayout.setVisibility(8);
                    fragment.getBinding().loadingView.setVisibility(0);
                    fragment.onFirstStart();
                    return;
                }
            case 4:
                {
                    // Cases 4, 6, 7 and 8 differ from 1, 3 and 5 in two ways. They leave the error
                    // layout as it is, and they call webView.reload() instead of onFirstStart, so
                    // the current page is fetched again rather than the fragment's start logic
                    // being rerun.
                    TaxInvoiceFragment fragment = (TaxInvoiceFragment) target;
                    TaxInvoiceFragment.Companion companion = TaxInvoiceFragment.Companion;
                    fragment.getBinding().webView.setVisibility(8);
                    fragment.getBinding().loadingView.setVisibility(0);
                    fragment.getBinding().webView.reload();
                    return;
                }
            case 5:
                {
                    QRISBankJatengFragment fragment = (QRISBankJatengFragment) target;
                    wg.i_2<Object>[] properties = QRISBankJatengFragment.delegatedProperties;
                    fragment.getBinding().webView.setVisibility(8);
                    fragment.getBinding().errorLayout.setVisibility(8);
                    fragment.getBinding().loadingView.setVisibility(0);
                    fragment.onFirstStart();
                    return;
                }
            case 6:
                {
                    BlogDetailFragment fragment = (BlogDetailFragment) target;
                    wg.i_2<Object>[] properties = BlogDetailFragment.bindingProperties;
                    fragment.getBinding().webView.setVisibility(8);
                    fragment.getBinding().loadingView.setVisibility(0);
                    fragment.getBinding().webView.reload();
                    return;
                }
            case 7:
                {
                    FaqFragment fragment = (FaqFragment) target;
                    wg.i_2<Object>[] properties = FaqFragment.bindingProperties;
                    fragment.getBinding().webView.setVisibility(8);
                    fragment.getBinding().loadingView.setVisibility(0);
                    fragment.getBinding().webView.reload();
                    return;
                }
            case 8:
                {
                    TermConditionFragment fragment = (TermConditionFragment) target;
                    wg.i_2<Object>[] properties = TermConditionFragment.delegatedProperties;
                    fragment.getBinding().webView.setVisibility(8);
                    fragment.getBinding().loadingView.setVisibility(0);
                    fragment.getBinding().webView.reload();
                    return;
                }
            // Case 9 hands the click to the widget builder's onRefresh callback. A null onRefresh
            // field would throw NullPointerException here.
            case 9:
                {
                    ((WidgetBuilder) target).onRefresh.invoke();
                    return;
                }
            case 10:
                {
                    // Cases 10 and 12 reach the control view through the target's this$0$ field
                    // and do nothing while its player field l0 is null. Otherwise they pass a
                    // parameters object derived from player.O() to l0.q() and then call
                    // o.dismiss().
                    StyledPlayerControlView controlView = ((StyledPlayerControlView.a_2) target).this$0$;
                    com.google.android.exoplayer2.w_2 player = controlView.l0;
                    if (player != null) {
                        ec.k_2 parameters = player.O();
                        com.google.android.exoplayer2.w_2 currentPlayer = controlView.l0;
                        int ignored = gc.d0_2.a;
                        currentPlayer.q(parameters.a().b(1).g(1).a());
                        String string = controlView.getResources()
                                .getString(com.google.android.exoplayer2.ui.o_2.exo_track_selection_auto);
                        // Only case 10 also writes a label: slot 1 of the array j.b takes the
                        // exo_track_selection_auto string.
                        controlView.j.b[1] = string;
                        controlView.o.dismiss();
                    }
                    return;
                }
            case 11:
                {
                    StyledPlayerControlView.f_2 holder = (StyledPlayerControlView.f_2) target;
                    int ignored = StyledPlayerControlView.f_2.i;
                    // Case 11 chooses its action from the clicked row's adapter position. Row 0
                    // passes k and row 1 passes m to e() together with the anchor view D. Any
                    // other row, including RecyclerView.NO_POSITION (-1), calls o.dismiss().
                    int adapterPosition = holder.getAdapterPosition();
                    StyledPlayerControlView controlView = holder.this$0;
                    View anchor = controlView.D;
                    if (adapterPosition == 0) {
                        controlView.e(controlView.k, anchor);
                    } else if (adapterPosition == 1) {
                        controlView.e(controlView.m, anchor);
                    } else {
                        controlView.o.dismiss();
                    }
                    return;
                }
            case 12:
                {
                    StyledPlayerControlView controlView = ((StyledPlayerControlView.i_2) target).this$0$;
                    com.google.android.exoplayer2.w_2 player = controlView.l0;
                    if (player != null) {
                        ec.k_2 parameters = player.O();
                        // Builds its parameters with different calls from case 10 and sets no
                        // label before dismissing.
                        controlView.l0.q(parameters.a().b(3).d().a());
                        controlView.o.dismiss();
                    }
                    return;
                }
            case 13:
                {
                    com.google.android.material.textfield.d_2 delegate = (com.google.android.material.textfield.d_2) target;
                    EditText editText = delegate.i;
                    // Case 13 does nothing when the delegate has no EditText. Otherwise it clears
                    // the text if an Editable exists, and calls q() whether or not it did.
                    if (editText != null) {
                        Editable text = editText.getText();
                        if (text != null) {
                            text.clear();
                        }
                        delegate.q();
                    }
                    return;
                }
            case 14:
                ((com.google.android.material.textfield.i_2) target).u();
                return;
            default:
                {
                    // The default branch toggles masking on the delegate's TextView f. Text with a
                    // PasswordTransformationMethod in place becomes plain, and any other text
                    // becomes masked. With no TextView, nothing happens.
                    com.google.android.material.textfield.p_2 delegate = (com.google.android.material.textfield.p_2) target;
                    TextView textView = delegate.f;
                    if (textView != null) {
                        // Read before the transformation is swapped and written back afterwards,
                        // so the cursor stays where it was. getSelectionEnd() returns -1 when
                        // there is no selection, and that value is not restored.
                        int selectionEnd = textView.getSelectionEnd();
                        TextView textView2 = delegate.f;
                        boolean hidden;
                        if (textView2 == null || !(textView2.getTransformationMethod() instanceof PasswordTransformationMethod)) {
                            hidden = false;
                        } else {
                            hidden = true;
                        }
                        if (hidden) {
                            delegate.f.setTransformationMethod(null);
                        } else {
                            delegate.f.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        }
                        if (selectionEnd >= 0) {
                            delegate.f.setSelection(selectionEnd);
                        }
                        // q() runs after every toggle, once the new transformation and cursor are
                        // in place.
                        delegate.q();
                    }
                    return;
                }
        }
    }
}
