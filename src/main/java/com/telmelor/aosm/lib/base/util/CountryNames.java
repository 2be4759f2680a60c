package com.telmelor.aosm.lib.base.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Names of patent offices and countries by their code, and of the Chinese patent types by theirs.
 */
public class CountryNames {
    private static final Map<String, String> NAMES = new HashMap<>();

    static {
        String[][] names = {
                {"CN", "中国"}, {"US", "美国"}, {"JP", "日本"}, {"KR", "韩国"}, {"EP", "欧洲专利局"},
                {"WO", "世界知识产权组织"}, {"DE", "德国"}, {"FR", "法国"}, {"GB", "英国"}, {"RU", "俄罗斯"},
                {"TW", "中国台湾"}, {"HK", "中国香港"}, {"MO", "中国澳门"}, {"AU", "澳大利亚"}, {"CA", "加拿大"},
                {"IN", "印度"}, {"IT", "意大利"}, {"ES", "西班牙"}, {"CH", "瑞士"}, {"SE", "瑞典"},
                {"NL", "荷兰"}, {"AT", "奥地利"}, {"BR", "巴西"}, {"SG", "新加坡"}, {"DK", "丹麦"},
                {"FI", "芬兰"}, {"BE", "比利时"}, {"IL", "以色列"}, {"MX", "墨西哥"}, {"NZ", "新西兰"},
                // the Chinese patent types, offered beside the countries by their pt code
                {"1", "发明"}, {"2", "实用新型"}, {"3", "外观设计"}};
        for (String[] n : names) {
            NAMES.put(n[0], n[1]);
        }
    }

    /**
     * The name for code (any case); an unknown code comes back as given.
     */
    public static String getCountryName(String code) {
        if (code == null) {
            return "";
        }
        String name = NAMES.get(code.trim().toUpperCase());
        return name != null ? name : code;
    }

    public static String getName(String code) {
        return getCountryName(code);
    }
}
