/*
 * Serializable query parameter holding an apartment sid, a page index and a type, with value-based
 * equals, hashCode and toString over all three fields. Equality and hashing agree, so any two
 * instances equal under equals produce the same hash.
 */
package com.mivilia.ihome.module.express;

import java.io.Serializable;

public class ExpressApartmentParam implements Serializable {
    private static final long serialVersionUID = 1L;

    private String apartmentSid;

    private int pageIndex;

    private int type;

    public String getApartmentSid(){
        return this.apartmentSid;
    }

    public int getPageIndex(){
    	return this.pageIndex;
    }
    
    public int getType(){
    	return this.type;
    }
    
    public void setApartmentSid(String apartmentSid){
        this.apartmentSid = apartmentSid;
    }
    
    public void setPageIndex(int pageIndex){
    	this.pageIndex = pageIndex;
    }
    
    public void setType(int type){
    	this.type = type;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof ExpressApartmentParam)) {
            return false;
        }
        ExpressApartmentParam other = (ExpressApartmentParam) o;
        // The reverse canEqual check lets a subclass that overrides canEqual refuse equality with
        // a plain instance, which keeps equals symmetric.
        if (!other.canEqual(this)) {
            return false;
        }
        String thisSid = getApartmentSid();
        String otherSid = other.getApartmentSid();
        if (thisSid == null ? otherSid != null : !thisSid.equals(otherSid)) {
            return false;
        }
        if (getPageIndex() != other.getPageIndex()) {
            return false;
        }
        return getType() == other.getType();
    }

    protected boolean canEqual(Object o) {
        return o instanceof ExpressApartmentParam;
    }

    @Override
    public int hashCode() {
        String sid = getApartmentSid();
        // Each field is folded in as result*59 + hash, with a null sid counting as 0; for a null
        // sid, page 2 and type 1 the result is 59*59*59 + 2*59 + 1 = 205498.
        int result = 59 + (sid == null ? 0 : sid.hashCode());
        result = result * 59 + getPageIndex();
        result = result * 59 + getType();
        return result;
    }

    @Override
    public String toString() {
        return "ExpressApartmentParam(apartmentSid=" + getApartmentSid() + ", pageIndex=" + getPageIndex()
                + ", type=" + getType() + ")";
    }
}
