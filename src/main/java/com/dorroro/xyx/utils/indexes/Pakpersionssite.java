/*
 * Holds the ordered list of headers and names built by AddresslistIndex together with the map from
 * each header's text to its index in that list; both references are stored as passed in.
 */
package com.dorroro.xyx.utils.indexes;

import java.util.List;
import java.util.Map;

public class Pakpersionssite {
    private List<PersonAtRegin> listpersion=null;
    private Map<String,Integer> mapfield=null;
    public Pakpersionssite(List<PersonAtRegin> listpersion, Map<String,Integer> mapfield) {
        this.listpersion = listpersion;
        this.mapfield = mapfield;
    }
    public List<PersonAtRegin> getListpersion() {
        return listpersion;
    }
    public void setListpersion(List<PersonAtRegin> listpersion) {
        this.listpersion = listpersion;
    }
    public Map<String, Integer> getMapfield() {
        return mapfield;
    }
    public void setMapfield(Map<String, Integer> mapfield) {
        this.mapfield = mapfield;
    }

}
