/*
 * Bundles a group's list position, its form and a deleted flag, all set together by the one
 * constructor, though setters still allow each part to change later. Nothing checks
 * selectedPosition against any list's bounds, so the receiver must verify the index before using
 * it.
 */
package com.valdevel.domain_form_builder.data;

/** What a group sub-form hands back: the group's position in its list, its form, and whether it was deleted. */
public class GroupResultDomainDao {
    private int selectedPosition;
    private FormBuilderDomainDao formBuilderDomainDao;
    private boolean isDeleted;

    public GroupResultDomainDao(int selectedPosition, FormBuilderDomainDao formBuilderDomainDao, boolean isDeleted) {
        this.selectedPosition = selectedPosition;
        this.formBuilderDomainDao = formBuilderDomainDao;
        this.isDeleted = isDeleted;
    }

    public int getSelectedPosition() { return selectedPosition; }
    public void setSelectedPosition(int selectedPosition) { this.selectedPosition = selectedPosition; }
    public FormBuilderDomainDao getFormBuilderDomainDao() { return formBuilderDomainDao; }
    public void setFormBuilderDomainDao(FormBuilderDomainDao formBuilderDomainDao) { this.formBuilderDomainDao = formBuilderDomainDao; }
    public boolean isDeleted() { return isDeleted; }
    public void setDeleted(boolean isDeleted) { this.isDeleted = isDeleted; }
}
