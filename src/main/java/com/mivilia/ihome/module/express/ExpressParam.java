/*
 * Carries an estate sid, an owner sid, a courier company and a phone number as four strings, with
 * no checks. Each setter stores its argument as given.
 */
package com.mivilia.ihome.module.express;

import java.io.Serializable;

public class ExpressParam implements Serializable {
    /**
     * Fixed at 1, so serialized forms stay readable after fields are added, and the added fields
     * then read as null.
     */
    private static final long serialVersionUID = 1L;

    // 小区sid
    private String apartmentSid;
    // 住户sid
    private String ownerSid;
    // 快递公司
    private String expressCompany;
    // 手机号码
    private String expressPhone;

    public String getApartmentSid() {
        return apartmentSid;
    }

    public void setApartmentSid(String apartmentSid) {
        this.apartmentSid = apartmentSid;
    }

    public String getOwnerSid() {
        return ownerSid;
    }

    public void setOwnerSid(String ownerSid) {
        this.ownerSid = ownerSid;
    }

    public String getExpressCompany() {
        return expressCompany;
    }

    public void setExpressCompany(String expressCompany) {
        this.expressCompany = expressCompany;
    }

    public String getExpressPhone() {
        return expressPhone;
    }

    public void setExpressPhone(String expressPhone) {
        this.expressPhone = expressPhone;
    }
}
