/*
 * Customizes a group form for a point-of-sale entry. It finds its spinner, label and input views
 * by tag, masks the password input, and runs updateFormFields at setup and again on every spinner
 * selection. updateFormFields uses the selected type to choose between two layouts: an email
 * identifier with the password hidden and set to "-", or a username with a visible, empty
 * password. It also shows the extra field only for "Lainnya". validateInput depends on that state
 * and checks the email format only while the password input is hidden.
 */
package com.valdevel.feature_efd.ui.outlet

import android.text.InputType
import android.text.TextUtils
import android.text.method.PasswordTransformationMethod
import android.util.Patterns
import android.view.View
import android.widget.AdapterView
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import app.form.widget.ViewTags
import app.strings.StringResources
import com.valdevel.feature_garrodor.ui.group.GroupFormFragment
import com.google.android.play.core.assetpacks.x0_2

class OutletPOSFragment : GroupFormFragment() {

    lateinit var typeSpinner: Spinner
    lateinit var identifierLabel: TextView
    lateinit var identifierInput: EditText
    lateinit var passwordLabel: TextView
    lateinit var passwordInput: EditText
    var otherLabel: TextView? = null
    var otherInput: android.widget.EditText? = null

    companion object {}

    override fun setupViews() {
        typeSpinner = binding.root.findViewWithTag(ViewTags.inputTag(3386))
        identifierLabel = binding.root.findViewWithTag(ViewTags.labelTag(3387))
        identifierInput = binding.root.findViewWithTag(ViewTags.inputTag(3387))
        passwordLabel = binding.root.findViewWithTag(ViewTags.labelTag(3388))
        passwordInput = binding.root.findViewWithTag(ViewTags.inputTag(3388))
        passwordInput.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        passwordInput.transformationMethod = PasswordTransformationMethod.getInstance()
        // The extra pair is nullable, so a missing tag leaves it null and every later access goes
        // through the safe-call operator.
        otherLabel = binding.root.findViewWithTag(ViewTags.labelTag(3389))
        otherInput = binding.root.findViewWithTag(ViewTags.inputTag(3389))
        // Hidden by default; updateFormFields makes it visible only when the selected type is
        // "Lainnya".
        otherLabel?.visibility = View.GONE
        otherInput?.visibility = View.GONE
        updateFormFields()
        typeSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                updateFormFields()
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }

        }
    }


    override fun validateInput(): Boolean {

        // A hidden password input means updateFormFields matched an email-based type; for username
        // types this method always returns true without checking anything.
        if(passwordInput.visibility== View.GONE){
            //only email

            identifierInput.error = null
            if (TextUtils.isEmpty(identifierInput.text)) {
                identifierInput.error = getString(StringResources.mandatory)
                return false
            } else if (!Patterns.EMAIL_ADDRESS.matcher(identifierInput.text)
                    .matches()
            ) {
                identifierInput.error = getString(StringResources.wrong_format_email)
                return false
            }
        }

        return true
    }



    /**
     * Both fields are hidden first, and then each branch below sets them again, so the result
     * depends only on the current selection.
     */
    fun updateFormFields(){

        otherLabel?.visibility = View.GONE
        otherInput?.visibility = View.GONE

        try{
            // The selected label is compared case-insensitively with entries 0 to 3 of x0_2.k; any
            // match makes the identifier an email.
            val indexList = ArrayList<String>()
            // only the first four entries are email-based types
            for (index in 0 until 4) {
                val item = x0_2.k[index]
                if(item.equals(typeSpinner.selectedItem.toString(), true)){
                    indexList.add(item)
                }
            }
            if (indexList.isNotEmpty()) {
                identifierLabel.text = getString(StringResources.email)
                passwordLabel.visibility = View.GONE
                // A hidden password is filled with "-" rather than left blank; the username branch
                // clears it to null so the user has to type one.
                passwordInput.setText("-")
                passwordInput.visibility = View.GONE
            } else {
                identifierLabel.text = getString(StringResources.username)
                passwordLabel.visibility = View.VISIBLE
                passwordInput.setText(null)
                passwordInput.visibility = View.VISIBLE
            }
            // This comparison ignores case, so "lainnya" also shows the extra field, which starts
            // empty; other types fill it with "-".
            if("Lainnya".equals(typeSpinner.selectedItem.toString(), true)){
                otherLabel?.visibility = View.VISIBLE
                otherInput?.visibility = View.VISIBLE
                otherInput?.setText(null)
            }else{
                otherLabel?.visibility = View.GONE
                otherInput?.visibility = View.GONE
                otherInput?.setText("-")
            }
        }catch (e:Exception){
            // An exception, such as x0_2.k having fewer than four entries, is printed, and the
            // fields stay however far the method had changed them.
            e.printStackTrace()
        }
    }
}
