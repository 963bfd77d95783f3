/*
 * Carries one row of the courier-parcel table: parcel, complex and resident identifiers, courier
 * name and icon, tracking number, phone, remark, a numeric status, two timestamps, a submitExpress
 * string and a flow list of string maps. The only state is these fields, and the setters store
 * values with no checks, so any field may be null. equals, hashCode and toString each read all
 * fifteen fields through the getters in the same declared order. Two records are equal only when
 * every one of those values matches.
 */
package com.mivilia.ihome.module.express;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.List;
import java.util.Map;

/**
 * 快递表字段对象
 * @ClassName: ExpressTo
 *
 */
public class ExpressTo implements Serializable{
	
	/**
	 * Fixed at 1 so serialized objects still read back after compatible field changes; a
	 * non-serializable List or Map placed in flow would make serializing the whole object fail.
	 */
	private static final long serialVersionUID = 1L;

	// 快递sid
	private String expressSid;
	// 小区sid
	private String apartmentSid;
	// 小区名称
	private String apartmentName;
	// 住户sid
	private String ownerSid;
	// 住户尾号
	private String expressOwnerNo;
	// 快递公司
	private String expressCompany;
	// 图标
	private String expressIcon;
	// 快递号码
	private String expressNo;
	// 手机号码
	private String expressPhone;
	// 留言
	private String expressRemark;
	// 状态
	private Integer expressStatus;
	// 创建时间
	private Timestamp createdOn;
	// 修改时间
	private Timestamp modifiedOn;
	private String submitExpress;
	//快递状态
	private List<Map<String, String>>  flow;

	public String getExpressSid() {
		return expressSid;
	}

	public String getApartmentSid() {
		return apartmentSid;
	}

	public String getApartmentName() {
		return apartmentName;
	}

	public String getOwnerSid() {
		return ownerSid;
	}

	public String getExpressOwnerNo() {
		return expressOwnerNo;
	}

	public String getExpressCompany() {
		return expressCompany;
	}

	public String getExpressIcon() {
		return expressIcon;
	}

	public String getExpressNo() {
		return expressNo;
	}

	public String getExpressPhone() {
		return expressPhone;
	}

	public String getExpressRemark() {
		return expressRemark;
	}

	public Integer getExpressStatus() {
		return expressStatus;
	}

	public Timestamp getCreatedOn() {
		return createdOn;
	}

	public Timestamp getModifiedOn() {
		return modifiedOn;
	}

	public String getSubmitExpress() {
		return submitExpress;
	}


	/**
	 * Returns the stored list itself, not a copy, and setFlow keeps the caller's list; changing
	 * its contents later changes what equals and hashCode compute, so leave it alone while the
	 * object is a key in a hash-based set or map.
	 */
	public List<Map<String, String>> getFlow() {
		return flow;
	}

	public void setExpressSid(String expressSid) {
		this.expressSid = expressSid;
	}

	public void setApartmentSid(String apartmentSid) {
		this.apartmentSid = apartmentSid;
	}

	public void setApartmentName(String apartmentName) {
		this.apartmentName = apartmentName;
	}

	public void setOwnerSid(String ownerSid) {
		this.ownerSid = ownerSid;
	}

	public void setExpressOwnerNo(String expressOwnerNo) {
		this.expressOwnerNo = expressOwnerNo;
	}

	public void setExpressCompany(String expressCompany) {
		this.expressCompany = expressCompany;
	}

	public void setExpressIcon(String expressIcon) {
		this.expressIcon = expressIcon;
	}

	public void setExpressNo(String expressNo) {
		this.expressNo = expressNo;
	}

	public void setExpressPhone(String expressPhone) {
		this.expressPhone = expressPhone;
	}

	public void setExpressRemark(String expressRemark) {
		this.expressRemark = expressRemark;
	}

	public void setExpressStatus(Integer expressStatus) {
		this.expressStatus = expressStatus;
	}

	public void setCreatedOn(Timestamp createdOn) {
		this.createdOn = createdOn;
	}

	public void setModifiedOn(Timestamp modifiedOn) {
		this.modifiedOn = modifiedOn;
	}

	public void setSubmitExpress(String submitExpress) {
		this.submitExpress = submitExpress;
	}

	public void setFlow(List<Map<String, String>> flow) {
		this.flow = flow;
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) return true;
		if (!(o instanceof ExpressTo)) return false;
		ExpressTo other = (ExpressTo) o;
		// The argument's canEqual is asked about this object so that a subclass overriding
		// canEqual to accept only its own type fails in both directions, keeping equals symmetric;
		// for plain ExpressTo objects it always passes after the instanceof check.
		if (!other.canEqual(this)) return false;
		final Object this$expressSid = this.getExpressSid();
		final Object other$expressSid = other.getExpressSid();
		// Each field check treats two nulls as equal and null against non-null as unequal, and
		// returns false at the first mismatch, so later fields are not read.
		if (this$expressSid == null ? other$expressSid != null : !this$expressSid.equals(other$expressSid)) return false;
		final Object this$apartmentSid = this.getApartmentSid();
		final Object other$apartmentSid = other.getApartmentSid();
		if (this$apartmentSid == null ? other$apartmentSid != null : !this$apartmentSid.equals(other$apartmentSid)) return false;
		final Object this$apartmentName = this.getApartmentName();
		final Object other$apartmentName = other.getApartmentName();
		if (this$apartmentName == null ? other$apartmentName != null : !this$apartmentName.equals(other$apartmentName))
			return false;
		final Object this$ownerSid = this.getOwnerSid();
		final Object other$ownerSid = other.getOwnerSid();
		if (this$ownerSid == null ? other$ownerSid != null : !this$ownerSid.equals(other$ownerSid)) return false;
		final Object this$expressOwnerNo = this.getExpressOwnerNo();
		final Object other$expressOwnerNo = other.getExpressOwnerNo();
		if (this$expressOwnerNo == null ? other$expressOwnerNo != null : !this$expressOwnerNo.equals(other$expressOwnerNo))
			return false;
		final Object this$expressCompany = this.getExpressCompany();
		final Object other$expressCompany = other.getExpressCompany();
		if (this$expressCompany == null ? other$expressCompany != null : !this$expressCompany.equals(other$expressCompany))
			return false;
		final Object this$expressIcon = this.getExpressIcon();
		final Object other$expressIcon = other.getExpressIcon();
		if (this$expressIcon == null ? other$expressIcon != null : !this$expressIcon.equals(other$expressIcon))
			return false;
		final Object this$expressNo = this.getExpressNo();
		final Object other$expressNo = other.getExpressNo();
		if (this$expressNo == null ? other$expressNo != null : !this$expressNo.equals(other$expressNo)) return false;
		final Object this$expressPhone = this.getExpressPhone();
		final Object other$expressPhone = other.getExpressPhone();
		if (this$expressPhone == null ? other$expressPhone != null : !this$expressPhone.equals(other$expressPhone))
			return false;
		final Object this$expressRemark = this.getExpressRemark();
		final Object other$expressRemark = other.getExpressRemark();
		if (this$expressRemark == null ? other$expressRemark != null : !this$expressRemark.equals(other$expressRemark))
			return false;
		final Object this$expressStatus = this.getExpressStatus();
		final Object other$expressStatus = other.getExpressStatus();
		// Integer values compare by numeric value, so two separate Integer objects holding the
		// same status still match.
		if (this$expressStatus == null ? other$expressStatus != null : !this$expressStatus.equals(other$expressStatus))
			return false;
		final Object this$createdOn = this.getCreatedOn();
		final Object other$createdOn = other.getCreatedOn();
		// Timestamp equality also compares the nanosecond part, so two times in the same
		// millisecond with different nanos are unequal.
		if (this$createdOn == null ? other$createdOn != null : !this$createdOn.equals(other$createdOn)) return false;
		final Object this$modifiedOn = this.getModifiedOn();
		final Object other$modifiedOn = other.getModifiedOn();
		if (this$modifiedOn == null ? other$modifiedOn != null : !this$modifiedOn.equals(other$modifiedOn)) return false;
		final Object this$submitExpress = this.getSubmitExpress();
		final Object other$submitExpress = other.getSubmitExpress();
		if (this$submitExpress == null ? other$submitExpress != null : !this$submitExpress.equals(other$submitExpress))
			return false;
		final Object this$flow = this.getFlow();
		final Object other$flow = other.getFlow();
		// List equality walks both lists in order, comparing the maps entry by entry, so the same
		// maps in a different order make the records unequal.
		if (this$flow == null ? other$flow != null : !this$flow.equals(other$flow)) return false;
		return true;
	}

	/**
	 * Returns true for any ExpressTo, subclasses included; a subclass can override this to narrow
	 * which objects it accepts as equal.
	 */
	protected boolean canEqual(Object other) {
		return other instanceof ExpressTo;
	}

	@Override
	public int hashCode() {
		final int PRIME = 59;
		// Starts at 1, then for each field multiplies by 59 and adds that field's hash, or 0 for
		// null; with expressSid and apartmentSid both null the value is 59 after the first step
		// and 3481 after the second.
		int result = 1;
		final Object $expressSid = this.getExpressSid();
		result = result * PRIME + ($expressSid == null ? 0 : $expressSid.hashCode());
		final Object $apartmentSid = this.getApartmentSid();
		result = result * PRIME + ($apartmentSid == null ? 0 : $apartmentSid.hashCode());
		final Object $apartmentName = this.getApartmentName();
		result = result * PRIME + ($apartmentName == null ? 0 : $apartmentName.hashCode());
		final Object $ownerSid = this.getOwnerSid();
		result = result * PRIME + ($ownerSid == null ? 0 : $ownerSid.hashCode());
		final Object $expressOwnerNo = this.getExpressOwnerNo();
		result = result * PRIME + ($expressOwnerNo == null ? 0 : $expressOwnerNo.hashCode());
		final Object $expressCompany = this.getExpressCompany();
		result = result * PRIME + ($expressCompany == null ? 0 : $expressCompany.hashCode());
		final Object $expressIcon = this.getExpressIcon();
		result = result * PRIME + ($expressIcon == null ? 0 : $expressIcon.hashCode());
		final Object $expressNo = this.getExpressNo();
		result = result * PRIME + ($expressNo == null ? 0 : $expressNo.hashCode());
		final Object $expressPhone = this.getExpressPhone();
		result = result * PRIME + ($expressPhone == null ? 0 : $expressPhone.hashCode());
		final Object $expressRemark = this.getExpressRemark();
		result = result * PRIME + ($expressRemark == null ? 0 : $expressRemark.hashCode());
		final Object $expressStatus = this.getExpressStatus();
		result = result * PRIME + ($expressStatus == null ? 0 : $expressStatus.hashCode());
		final Object $createdOn = this.getCreatedOn();
		result = result * PRIME + ($createdOn == null ? 0 : $createdOn.hashCode());
		final Object $modifiedOn = this.getModifiedOn();
		result = result * PRIME + ($modifiedOn == null ? 0 : $modifiedOn.hashCode());
		final Object $submitExpress = this.getSubmitExpress();
		result = result * PRIME + ($submitExpress == null ? 0 : $submitExpress.hashCode());
		final Object $flow = this.getFlow();
		// The same fields feed equals in the same order, so equal objects get equal hashes; int
		// overflow wraps silently, and swapping values between two fields usually changes the
		// result.
		result = result * PRIME + ($flow == null ? 0 : $flow.hashCode());
		return result;
	}

	@Override
	public String toString() {
		// Built from the getters in field order; null fields print as null, and flow prints
		// through the list's and maps' own toString.
		return "ExpressTo(expressSid=" + this.getExpressSid() + ", apartmentSid=" + this.getApartmentSid() + ", apartmentName=" + this.getApartmentName() + ", ownerSid=" + this.getOwnerSid() + ", expressOwnerNo=" + this.getExpressOwnerNo() + ", expressCompany=" + this.getExpressCompany() + ", expressIcon=" + this.getExpressIcon() + ", expressNo=" + this.getExpressNo() + ", expressPhone=" + this.getExpressPhone() + ", expressRemark=" + this.getExpressRemark() + ", expressStatus=" + this.getExpressStatus() + ", createdOn=" + this.getCreatedOn() + ", modifiedOn=" + this.getModifiedOn() + ", submitExpress=" + this.getSubmitExpress() + ", flow=" + this.getFlow() + ")";
	}
}
