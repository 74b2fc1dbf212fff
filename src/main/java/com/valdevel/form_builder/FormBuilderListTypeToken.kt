/*
 * Subclassing TypeHolder records ArrayList<FormBuilderDomainDao> in this class's generic
 * superclass signature.
 */
package com.valdevel.form_builder

import com.valdevel.domain_form_builder.data.FormBuilderDomainDao

import typeref.TypeHolder

internal class FormBuilderListTypeToken : TypeHolder<ArrayList<FormBuilderDomainDao>>()
