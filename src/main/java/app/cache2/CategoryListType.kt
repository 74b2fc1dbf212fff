/*
 * Names the nullable category list type as a TypeHolder subclass.
 */
package app.cache2

import app.reflect.TypeHolder
import co.id.valdevel.domain_garrodor.data.CategoryDomainDao

class CategoryListType : TypeHolder<ArrayList<CategoryDomainDao?>?>()
