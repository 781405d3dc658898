/*
 * Holds a process-wide map from a string key to plug-in download records.
 */
package app.download;

import java.util.HashMap;
import java.util.Map;

import app.model.remote.plugin.PlugInfo;

/**
 * 按键保存的下载记录
 */
public class DownloadCache
{

    public static Map<String, PlugInfo> cache = new HashMap<String, PlugInfo>();

}
