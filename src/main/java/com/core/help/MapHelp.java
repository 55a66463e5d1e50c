/*
 * Picks from a map of vertices to doubles the entry with the smallest value, the one with the
 * largest value, or the n largest. The single-pick methods scan the map once and return the map's
 * own entry. The list method copies every entry into a local list and sorts it.
 */
package com.core.help;

import com.core.statistic.graph.struct.Vertex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class MapHelp {
   
	     //Map 最小/最大值
	    public static Entry<Vertex, Double> getMinValue(Map<Vertex, Double> map) {
	        // Stays null for an empty map, so callers get null back. The strict comparison keeps
	        // the first of equal minimums in iteration order. Values are unboxed, so a null value
	        // throws NullPointerException when it is compared.
	        Entry<Vertex, Double> minEntry = null;
	        Iterator<Entry<Vertex, Double>> iterable = map.entrySet().iterator();
	        for (;iterable.hasNext();) {
	            Entry<Vertex, Double> entry = iterable.next();

	            if (minEntry == null) {
	                minEntry = entry;
	            }else if(minEntry.getValue() > entry.getValue()) {
	                minEntry = entry;
	            }
	        }
	        return minEntry;
	    }
	    public static Entry<Vertex, Double> getMaxValue(Map<Vertex, Double> map) {
	        Entry<Vertex, Double> maxEntry = null;
	        Iterator<Entry<Vertex, Double>> iterable = map.entrySet().iterator();
	        for (;iterable.hasNext();) {
	            Entry<Vertex, Double> entry = iterable.next();

	            // Same scan as getMinValue with the comparison reversed, so ties keep the earliest
	            // entry.
	            if (maxEntry == null) {
	                maxEntry = entry;
	            }else if(maxEntry.getValue() < entry.getValue()) {
	                maxEntry = entry;
	            }
	        }
	        return maxEntry;
	    }
	    public static List<Entry<Vertex, Double>> getMaxValueArray(Map<Vertex, Double> map,int nSize) {
	    	   List<Entry<Vertex, Double>> entrysList = null;
	    	   entrysList=new ArrayList<Map.Entry<Vertex,Double>>();
		        Iterator<Entry<Vertex, Double>> iterable = map.entrySet().iterator();
		        for (;iterable.hasNext();) {
		            Entry<Vertex, Double> entry = iterable.next();

		            entrysList.add(entry);
		        }
		        // Sorts by descending value, so the front of the list holds the highest values.
		        Collections.sort(entrysList, new Comparator<Entry<Vertex, Double>>() {
		            @Override
		            public int compare(Entry<Vertex, Double> o1, Entry<Vertex, Double> o2) {
		                return Double.compare(o2.getValue(), o1.getValue());
		            }
		
		        });
		        
		        // Returns a view of the first nSize sorted entries, or the whole list when nSize
		        // is at least its size. With values 3, 9, 5 and nSize 2, the result holds 9 and 5.
		        return nSize<entrysList.size()? entrysList.subList(0,nSize):entrysList;
	    }
}
