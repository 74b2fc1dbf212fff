/*
 * Gives Gson the full List<OptionDomainDao> type, which erasure would otherwise lose.
 */
package app.form.widget

import com.valdevel.domain_form_builder.data.OptionDomainDao
import com.google.gson.reflect.TypeToken

class OptionListTypeToken : TypeToken<List<OptionDomainDao>>() {}
