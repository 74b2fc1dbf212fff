/*
 * Gson type token that keeps the ArrayList<OpdDomainDao> generic type for deserializing.
 */
package com.valdevel.feature_garrodor.ui.create.services

import co.id.valdevel.domain_garrodor.data.OpdDomainDao
import com.google.gson.reflect.TypeToken

class OpdListTypeToken : TypeToken<ArrayList<OpdDomainDao>>()
