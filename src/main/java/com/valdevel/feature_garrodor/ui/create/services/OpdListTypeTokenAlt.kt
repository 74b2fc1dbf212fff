package com.valdevel.feature_garrodor.ui.create.services

import co.id.valdevel.domain_garrodor.data.OpdDomainDao
import fe.a_2

/**
 * Subclassing keeps ArrayList<OpdDomainDao> in the superclass signature despite type erasure.
 */
class OpdListTypeTokenAlt : a_2<ArrayList<OpdDomainDao>>()
