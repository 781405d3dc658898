/*
 * Holds a catalog in two levels. The outer classify names it, each ModuleListBeanX is a group with
 * its own classify, and each ModuleListBean in a group is one module by key and name. No list has
 * a starting value, so each stays null until set, and callers must check before iterating.
 */
package com.zj.smartcity.zhijiang.model.main.city;

import java.util.List;

/** Two-level catalog entry of the "citygrid" cache: classify / moduleList / {classify, moduleList / {key, name}}. */
public class ALLMoudleInfo {
    public String classify;
    public List<ModuleListBeanX> moduleList;

    public String getClassify() { return classify; }
    public void setClassify(String classify) { this.classify = classify; }
    public List<ModuleListBeanX> getModuleList() { return moduleList; }
    public void setModuleList(List<ModuleListBeanX> moduleList) { this.moduleList = moduleList; }

    /**
     * Second level: it uses the outer field names classify and moduleList again, one level down.
     */
    public static class ModuleListBeanX {
        public String classify;
        public List<ModuleListBean> moduleList;

        public String getClassify() { return classify; }
        public void setClassify(String classify) { this.classify = classify; }
        public List<ModuleListBean> getModuleList() { return moduleList; }
        public void setModuleList(List<ModuleListBean> moduleList) { this.moduleList = moduleList; }

        public static class ModuleListBean {
            public String key;
            public String name;

            public String getKey() { return key; }
            public void setKey(String key) { this.key = key; }
            public String getName() { return name; }
            public void setName(String name) { this.name = name; }
        }
    }
}
