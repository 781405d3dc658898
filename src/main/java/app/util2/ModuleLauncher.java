/*
 * Maps weather codes to display text and drawables, and forwards module messages to
 * MessageDispatcher. indexOf is the single entry point: it turns numeric text or a weather name
 * into an index into NAMES and DAY_ICONS, folding code 53 and the name 霾 onto index 32. kindOf
 * groups those indices into six kinds that choose the large image and background, and
 * getWeatherIcon picks a day or night icon by hour.
 */
package app.util2;

import android.content.Context;

import com.zj.smartcity.zhijiang.R;

/**
 * Weather look-ups for the weather screens (codes of the national weather phenomenon table:
 * 0 晴 … 31 强沙尘暴, 53 霾), and the module message part, which is MessageDispatcher's.
 */
public class ModuleLauncher {

    /**
     * Created on the first getInstance call; the class keeps no other state.
     */
    public static ModuleLauncher instance;

    /**
     * Position is the code: NAMES[i] names code i for 0..31; 霾 has no slot here and is handled as
     * index 32 in the methods below.
     */
    public static final String[] NAMES = {"晴", "多云", "阴", "阵雨", "雷阵雨", "雷阵雨伴有冰雹", "雨夹雪", "小雨",
            "中雨", "大雨", "暴雨", "大暴雨", "特大暴雨", "阵雪", "小雪", "中雪", "大雪", "暴雪", "雾", "冻雨",
            "沙尘暴", "小到中雨", "中到大雨", "大到暴雨", "暴雨到大暴雨", "大暴雨到特大暴雨", "小到中雪", "中到大雪",
            "大到暴雪", "浮尘", "扬沙", "强沙尘暴"};

    /** Day icon per code 0..31, index 32 is 霾 (53), index 33 is unknown. */
    public static final int[] DAY_ICONS = {R.drawable.weather_d00, R.drawable.weather_d01, R.drawable.weather_d02,
            R.drawable.weather_d03, R.drawable.weather_d04, R.drawable.weather_d05, R.drawable.weather_d06,
            R.drawable.weather_d07, R.drawable.weather_d08, R.drawable.weather_d09, R.drawable.weather_d10,
            R.drawable.weather_d11, R.drawable.weather_d12, R.drawable.weather_d13, R.drawable.weather_d14,
            R.drawable.weather_d15, R.drawable.weather_d16, R.drawable.weather_d17, R.drawable.weather_d18,
            R.drawable.weather_d19, R.drawable.weather_d20, R.drawable.weather_d21, R.drawable.weather_d22,
            R.drawable.weather_d23, R.drawable.weather_d24, R.drawable.weather_d25, R.drawable.weather_d26,
            R.drawable.weather_d27, R.drawable.weather_d28, R.drawable.weather_d29, R.drawable.weather_d30,
            R.drawable.weather_d31, R.drawable.weather_d53, R.drawable.weather_d99};

    public static ModuleLauncher getInstance() {
        if (instance == null) {
            instance = new ModuleLauncher();
        }
        return instance;
    }

    public void postMessage(boolean allowCircular, String messageContent, int messageCode, Context targetContext) {
        MessageDispatcher.getInstance().postMessage(allowCircular, messageContent, messageCode, targetContext);
    }

    /** Index into NAMES/DAY_ICONS for a code (numeric text or the weather's name); -1 when unknown. */
    public int indexOf(String code) {
        if (code == null) return -1;
        String c = code.trim();
        try {
            int n = Integer.parseInt(c);
            // Numeric text within 0..31 is its own index; e.g. "7" gives 7 (小雨), "53" gives 32,
            // and "40" or "-1" give -1.
            if (n >= 0 && n < NAMES.length) return n;
            return n == 53 ? 32 : -1;
        } catch (NumberFormatException e) {
            // Not a number: match the trimmed text by exact name, so " 小雨 " gives 7.
            for (int i = 0; i < NAMES.length; i++) {
                if (NAMES[i].equals(c)) return i;
            }
            return "霾".equals(c) ? 32 : -1;
        }
    }

    /** 0 sunny, 1 cloudy, 2 overcast, 3 rain, 4 snow, 5 fog/haze/dust, -1 unknown. */
    public int kindOf(String code) {
        int i = indexOf(code);
        if (i < 0) return -1;
        if (i == 0) return 0;
        if (i == 1) return 1;
        if (i == 2) return 2;
        // Snow: 13 阵雪, 14..17 小雪 to 暴雪 and 26..28 the snow ranges; e.g. "16" gives 4.
        if (i == 13 || (i >= 14 && i <= 17) || (i >= 26 && i <= 28)) return 4;
        // Fog, haze and dust: 18 雾, 20 沙尘暴, 29..31 浮尘, 扬沙, 强沙尘暴, and 32 霾.
        if (i == 18 || i == 20 || (i >= 29 && i <= 32)) return 5;
        // Everything left is rain: 3..5 showers and storms, 6 sleet, 7..12 rain, 19 freezing rain
        // and 21..25 the rain ranges.
        return 3;
    }

    public String getWeatherDesc(String bg) {
        int i = indexOf(bg);
        if (i < 0) return "";
        // Index 32 lies past the end of NAMES, which has 32 entries, so 霾 is returned directly; an
        // unknown code gives "".
        return i == 32 ? "霾" : NAMES[i];
    }

    public int getWeatherImage(String bg) {
        switch (kindOf(bg)) {
            case 0: return R.drawable.weather_img_sunny;
            case 1: return R.drawable.weather_img_cloudy;
            case 2: return R.drawable.weather_img_overcast;
            case 3: return R.drawable.weather_img_rain;
            case 4: return R.drawable.weather_img_snow;
            case 5: return R.drawable.weather_img_fog;
            // Unknown codes fall back to the cloudy image rather than none; the background below
            // does the same.
            default: return R.drawable.weather_img_cloudy;
        }
    }

    public int getWeatherBackground(String bg) {
        switch (kindOf(bg)) {
            case 0: return R.drawable.weather_bg_sunny;
            case 1: return R.drawable.weather_bg_cloudy;
            case 2: return R.drawable.weather_bg_overcast;
            case 3: return R.drawable.weather_bg_rain;
            case 4: return R.drawable.weather_bg_snow;
            case 5: return R.drawable.weather_bg_fog;
            default: return R.drawable.weather_bg_cloudy;
        }
    }

    /**
     * Icon of a weather code; hour is "HH" (e.g. "12" day, "23" night). Clear, partly cloudy and
     * shower codes have a night icon. Never 0: an unknown code gets the unknown icon.
     */
    public int getWeatherIcon(String code, String hour) {
        int i = indexOf(code);
        boolean night = false;
        try {
            // A null hour makes trim() throw, and text such as "12:30" fails to parse; both reach
            // the catch and keep the day icon.
            int h = Integer.parseInt(hour.trim());
            // Night runs from 18 to 5; e.g. "23" and "05" are night, "06" and "17" are day.
            night = h >= 18 || h < 6;
        } catch (Exception e) {
            // no hour: day icon
        }
        // Only codes 0, 1, 3 and 13 have a night icon; any other code at night uses its day icon.
        if (night) {
            if (i == 0) return R.drawable.weather_n00;
            if (i == 1) return R.drawable.weather_n01;
            if (i == 3) return R.drawable.weather_n03;
            if (i == 13) return R.drawable.weather_n13;
        }
        // DAY_ICONS has 34 entries, so every index from indexOf, at most 32, is valid, and -1 maps
        // to the last entry.
        return i < 0 ? DAY_ICONS[DAY_ICONS.length - 1] : DAY_ICONS[i];
    }
}
