/*
 * Serializable holder for a group of links, carrying either the id, name and children form or the
 * catalog form of classify plus moduleList. GroupLink likewise holds url, label and code or the
 * catalog key and name. There are no setters, so the public fields are filled by direct
 * assignment.
 */
package app.city.adapter;

import java.io.Serializable;
import java.util.List;

/**
 * 城市群
 *
 */
public class CityGroup implements Serializable{

	public String id;
	public String name;
	/**
	 * The children and moduleList lists both hold GroupLink, so one link type serves both group
	 * forms.
	 */
	public List<GroupLink> children;
	/** Catalog group form ("citygrid"): a classify title and its modules. */
	public String classify;
	public List<GroupLink> moduleList;
	public String getClassify() {
		return classify;
	}
	public List<GroupLink> getModuleList() {
		return moduleList;
	}
	public String getName() {
		return name;
	}
	public List<GroupLink> getChildren() {
		return children;
	}
	public String getId() {
		return id;
	}
	/**
	 * 城市群链接
	 *
	 */
	public static class GroupLink implements Serializable{
		public String url;
		public String label;
		public String code;
		/** Catalog module form: module key and name. */
		public String key;
		public String name;
		public String getKey() {
			return key;
		}
		public String getName() {
			return name;
		}
		public String getUrl() {
			return url;
		}
		public String getCode() {
			return code;
		}
		public String getLabel() {
			return label;
		}
		
	}
}
