/*
 * Serializable transfer object for an express company: its sid, name, display index and icon
 * string. equals compares all four fields null-safely, in order, and returns false at the first
 * difference. hashCode folds the same four fields in the same order, so equal instances always
 * hash alike, and toString prints every field.
 */
package com.mivilia.ihome.module.express;

import java.io.Serializable;

public class ExpressCompanyTo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String companySid;

    private String companyName;

    /**
     * Boxed Integer, so the index can be null; equals and hashCode treat null as its own value,
     * which hashes to 0.
     */
    private Integer companyIndex;

    private String companyIcon;

    public String getCompanySid(){
        return this.companySid;
    }
    public String getCompanyName(){
    	return this.companyName;
    }
    
    public Integer getCompanyIndex(){
    	return this.companyIndex;
    }
    
    public String getCompanyIcon(){
    	return this.companyIcon;
    }
    
    public void setCompanySid(String companySid){
        this.companySid = companySid;
    }
    
    public void setCompanyName(String companyName){
    	this.companyName = companyName;
    }
    
    public void setCompanyIndex(Integer companyIndex){
    	this.companyIndex = companyIndex;
    }
    
    public void setCompanyIcon(String companyIcon){
    	this.companyIcon = companyIcon;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof ExpressCompanyTo)) {
            return false;
        }
        ExpressCompanyTo other = (ExpressCompanyTo) o;
        // Asking the other object's canEqual lets a subclass that narrows canEqual decline
        // equality with a plain instance, so equals stays symmetric.
        if (!other.canEqual(this)) {
            return false;
        }
        String thisSid = getCompanySid();
        String otherSid = other.getCompanySid();
        // Two null values count as equal, while a null on one side only is a mismatch.
        if (thisSid == null ? otherSid != null : !thisSid.equals(otherSid)) {
            return false;
        }
        String thisName = getCompanyName();
        String otherName = other.getCompanyName();
        if (thisName == null ? otherName != null : !thisName.equals(otherName)) {
            return false;
        }
        Integer thisIndex = getCompanyIndex();
        Integer otherIndex = other.getCompanyIndex();
        if (thisIndex == null ? otherIndex != null : !thisIndex.equals(otherIndex)) {
            return false;
        }
        String thisIcon = getCompanyIcon();
        String otherIcon = other.getCompanyIcon();
        return thisIcon == null ? otherIcon == null : thisIcon.equals(otherIcon);
    }

    protected boolean canEqual(Object o) {
        return o instanceof ExpressCompanyTo;
    }

    @Override
    public int hashCode() {
        String sid = getCompanySid();
        // Starting from 59 and multiplying by 59 before each further field makes the hash depend
        // on field order. With all four fields null it is 59*59*59*59 = 12117361, and large string
        // hashes make the int arithmetic wrap around.
        int result = 59 + (sid == null ? 0 : sid.hashCode());
        String name = getCompanyName();
        result = result * 59 + (name == null ? 0 : name.hashCode());
        Integer index = getCompanyIndex();
        result = result * 59 + (index == null ? 0 : index.hashCode());
        String icon = getCompanyIcon();
        result = result * 59 + (icon == null ? 0 : icon.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "ExpressCompanyTo(companySid=" + getCompanySid() + ", companyName=" + getCompanyName()
                + ", companyIndex=" + getCompanyIndex() + ", companyIcon=" + getCompanyIcon() + ")";
    }
}
