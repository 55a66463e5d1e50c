/*
 * Maps rows of the city_info table for the xUtils ORM: each field is bound to a column by its
 * @Column annotation, and id is marked as the key. The constructors without an id leave it at 0,
 * and the two-argument one also leaves the pinyin name null. The no-argument constructor lets the
 * library build instances when it loads rows.
 */
package com.dorroro.xyx.xutils.db;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 城市数据库表
 */
@Table(name = "city_info")
public class CityInfo {
    @Column(name = "id",isId = true)
    private int id ;
    @Column(name = "city_name")
    private String cityName;
    @Column(name = "pinyin_name")
    private String pinYinName;
    /**
     * Stored in the is_city_name column and read back through isIsCityName.
     */
    @Column(name = "is_city_name")
    private boolean IsCityName;

    public CityInfo(int id, String cityName, String pinYinName, boolean isCityName) {
        this.id = id;
        this.cityName = cityName;
        this.pinYinName = pinYinName;
        IsCityName = isCityName;
    }

    public CityInfo(String cityName, String pinYinName, boolean isCityName) {
        this.cityName = cityName;
        this.pinYinName = pinYinName;
        IsCityName = isCityName;
    }

    public CityInfo(String cityName, boolean isCityName) {
        this.cityName = cityName;
        IsCityName = isCityName;
    }

    public CityInfo( ) {

    }
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getPinYinName() {
        return pinYinName;
    }

    public void setPinYinName(String pinYinName) {
        this.pinYinName = pinYinName;
    }

    public boolean isIsCityName() {
        return IsCityName;
    }

    public void setIsCityName(boolean isCityName) {
        IsCityName = isCityName;
    }
}
