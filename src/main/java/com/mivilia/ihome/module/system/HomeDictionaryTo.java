/*
 * Serializable transfer object for one dictionary entry: its identifier, the type it belongs to
 * with that type's display name, and a key with its descriptive value. It only stores and returns
 * strings through getters and setters, with no checks, so any field can be null or empty.
 */
package com.mivilia.ihome.module.system;

import java.io.Serializable;

/**
 * Does not override equals or hashCode, so two instances with the same fields still compare by
 * identity.
 */
public class HomeDictionaryTo implements Serializable {
    /**
     * 序列号ID
     */
    private static final long serialVersionUID = 1L;
    // 字典类型序列号
    private String dictionarySid;
    // 字典类型
    private String dictionaryType;
    // 字典类型名字
    private String dictionaryTypeDesc;
    // 字典键值
    private String dictionaryKey;
    // 字典键值描述
    private String dictionaryValue;

    public void setDictionaryKey(String dictionaryKey) {
        this.dictionaryKey = dictionaryKey;
    }

    public void setDictionarySid(String dictionarySid) {
        this.dictionarySid = dictionarySid;
    }

    public void setDictionaryType(String dictionaryType) {
        this.dictionaryType = dictionaryType;
    }

    public void setDictionaryTypeDesc(String dictionaryTypeDesc) {
        this.dictionaryTypeDesc = dictionaryTypeDesc;
    }

    public void setDictionaryValue(String dictionaryValue) {
        this.dictionaryValue = dictionaryValue;
    }

    public String getDictionarySid() {
        return dictionarySid;
    }

    public String getDictionaryType() {
        return dictionaryType;
    }

    public String getDictionaryTypeDesc() {
        return dictionaryTypeDesc;
    }

    public String getDictionaryKey() {
        return dictionaryKey;
    }

    public String getDictionaryValue() {
        return dictionaryValue;
    }
}
