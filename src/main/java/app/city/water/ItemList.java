/*
 * Serializable wrapper holding a list of CityGroup items.
 */
package app.city.water;

import app.city.adapter.CityGroup;

import java.io.Serializable;
import java.util.List;

public class ItemList implements Serializable{

	public List<CityGroup> items;
	
	public List<CityGroup> getItems() {
		return items;
	}

}
