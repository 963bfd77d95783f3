/*
 * Serializable holder for the two string criteria of a dictionary lookup, a key and a type. Plain
 * getters and setters do no checks, so either value may be null.
 */
package com.mivilia.ihome.module.system;

import java.io.Serializable;

public class DictionaryOneParam implements Serializable {
    /**
     * 序列号ID
     */
    private static final long serialVersionUID = 1L;
    // 1.根据字典编号参数
    private String dictionaryKey;
    // 2.根据字典1级菜单参数
    private String dictionaryType;

    public void setDictionaryKey(String dictionaryKey) {
        this.dictionaryKey = dictionaryKey;
    }

    public void setDictionaryType(String dictionaryType) {
        this.dictionaryType = dictionaryType;
    }

    public String getDictionaryType() {
        return dictionaryType;
    }

    public String getDictionaryKey() {
        return dictionaryKey;
    }
}
