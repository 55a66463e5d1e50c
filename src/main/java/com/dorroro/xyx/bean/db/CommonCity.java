/*
 * Row type for the xUtils table common_city: one auto-numbered row per saved place name.
 */
package com.dorroro.xyx.bean.db;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 常用城市(地区名), 保存在聊天数据库中; DbUtil.saveCommonCityData 按 site 去重后保存。
 */
@Table(name = "common_city")
public class CommonCity {

    /**
     * autoGen lets the database assign id on insert. The field has neither getter nor setter.
     */
    @Column(name = "id", isId = true, autoGen = true)
    private int id;

    @Column(name = "site")
    private String site;

    public CommonCity() {
        super();
    }

    public String getSite() {
        return site;
    }

    public void setSite(String site) {
        this.site = site;
    }
}
