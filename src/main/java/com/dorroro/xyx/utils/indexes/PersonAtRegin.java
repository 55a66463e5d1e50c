/*
 * One row of the indexed list: either a section header, whose chinesename and pinyinname hold a
 * letter or "#", or a name entry carrying the display name, its pinyin and its head letter.
 */
package com.dorroro.xyx.utils.indexes;

public class PersonAtRegin {
    /**
     * Head letter a–z of a name, the header's own letter, or '#'.
     */
    private char uletter;
    private String chinesename;
    private String pinyinname;
    /**
     * AddresslistIndex reads this on a bucket's first entry to tell headers (false) from names
     * (true).
     */
    private boolean isperson;
    public PersonAtRegin(){;}

    public PersonAtRegin(char uletter, boolean isperson,String chinesename, String pinyinname) {
        this.uletter = uletter;
        this.isperson=isperson;
        this.chinesename = chinesename;
        this.pinyinname = pinyinname;
    }

    /**
     * This and the two-argument constructor leave isperson false, which AddresslistIndex treats as
     * a header.
     */
    public PersonAtRegin(char uletter, String chinesename, String pinyinname) {
        this.uletter = uletter;
        this.chinesename = chinesename;
        this.pinyinname = pinyinname;
    }

    public PersonAtRegin(char uletter, String chinesename) {
        this.uletter = uletter;
        this.chinesename = chinesename;
    }

    public char getUletter() {
        return uletter;
    }
    public void setUletter(char uletter) {
        this.uletter = uletter;
    }
    public String getChinesename() {
        return chinesename;
    }
    public void setChinesename(String chinesename) {
        this.chinesename = chinesename;
    }
    public String getPinyinname() {
        return pinyinname;
    }
    public void setPinyinname(String pinyinname) {
        this.pinyinname = pinyinname;
    }


    @Override
    public String toString() {
        return "Person [uletter=" + uletter + ",isperson" +isperson+ ", chinesename=" + chinesename + ", pinyinname=" + pinyinname + "]";
    }

    public boolean GetisIsperson() {
        return isperson;
    }

    public void setIsperson(boolean isperson) {
        this.isperson = isperson;
    }
}
