/*
 * Supplies fixed defaults as interface constants, which are implicitly public, static and final.
 * They are a passport tag, a debug flag, a LoginConfig with all builder defaults and a bundled
 * JSON list of countries with dialing codes.
 */
package app.account.constants;

import app.account.LoginConfig;

public interface DefaultConfig {
    String PASSPORT_TAG = "hjPassport";
    /**
     * isDebug is a compile-time constant, so classes reading it get the value inlined and must be
     * recompiled when it changes.
     */
    boolean isDebug = false;
    /**
     * Built once when the interface is initialized. Every reader shares this one instance, so any
     * change made through it would be seen by all of them.
     */
    LoginConfig defaultConfig = new LoginConfig.Builder().build();

    /**
     * Each entry carries a Chinese name cName, an English name eName, pinyin py, a dialing code
     * and a two-letter area code. Dialing codes are not unique: Canada and United States both use
     * 1, so area is the field that picks out one entry. Parsers must read the top-level data
     * array.
     */
    String COUNTRY_CODES_JSON = "{\"data\":[{\"cName\":\"阿拉伯联合酋长国\",\"eName\":\"United Arab Emirates\",\"py\":\"a la bo lian he qiu zhang guo\",\"code\":\"971\",\"area\":\"AE\"},{\"cName\":\"阿根廷\",\"eName\":\"Argentina\",\"py\":\"a gen ting\",\"code\":\"54\",\"area\":\"AR\"},{\"cName\":\"奥地利\",\"eName\":\"Austria\",\"py\":\"ao de li\",\"code\":\"43\",\"area\":\"AT\"},{\"cName\":\"澳大利亚\",\"eName\":\"Australia\",\"py\":\"ao da li ya\",\"code\":\"61\",\"area\":\"AU\"},{\"cName\":\"德国\",\"eName\":\"German\",\"py\":\"de guo\",\"code\":\"49\",\"area\":\"DE\"},{\"cName\":\"俄罗斯\",\"eName\":\"Russia\",\"py\":\"e luo si\",\"code\":\"7\",\"area\":\"RU\"},{\"cName\":\"法国\",\"eName\":\"France\",\"py\":\"fa guo\",\"code\":\"33\",\"area\":\"FR\"},{\"cName\":\"菲律宾\",\"eName\":\"Philippines\",\"py\":\"fei lu bin\",\"code\":\"63\",\"area\":\"PH\"},{\"cName\":\"韩国\",\"eName\":\"Korea\",\"py\":\"han guo\",\"code\":\"82\",\"area\":\"KR\"},{\"cName\":\"荷兰\",\"eName\":\"Netherlands\",\"py\":\"he lan\",\"code\":\"31\",\"area\":\"NL\"},{\"cName\":\"加拿大\",\"eName\":\"Canada\",\"py\":\"jia na da\",\"code\":\"1\",\"area\":\"CA\"},{\"cName\":\"柬埔寨\",\"eName\":\"Cambodia\",\"py\":\"jian bu zhai\",\"code\":\"855\",\"area\":\"KH\"},{\"cName\":\"马来西亚\",\"eName\":\"Malaysia\",\"py\":\"ma lai xi ya\",\"code\":\"60\",\"area\":\"MY\"},{\"cName\":\"美国\",\"eName\":\"United States\",\"py\":\"mei guo\",\"code\":\"1\",\"area\":\"US\"},{\"cName\":\"缅甸\",\"eName\":\"Myanmar\",\"py\":\"mian dian\",\"code\":\"95\",\"area\":\"MM\"},{\"cName\":\"墨西哥\",\"eName\":\"Mexico\",\"py\":\"mo xi ge\",\"code\":\"52\",\"area\":\"MX\"},{\"cName\":\"日本\",\"eName\":\"Japan\",\"py\":\"ri ben\",\"code\":\"81\",\"area\":\"JP\"},{\"cName\":\"瑞士\",\"eName\":\"Switzerland\",\"py\":\"rui shi\",\"code\":\"41\",\"area\":\"CH\"},{\"cName\":\"中国台湾\",\"eName\":\"Taiwan (China)\",\"py\":\"zhong guo tai wan\",\"code\":\"886\",\"area\":\"TW\"},{\"cName\":\"泰国\",\"eName\":\"Thailand\",\"py\":\"tai guo\",\"code\":\"66\",\"area\":\"TH\"},{\"cName\":\"西班牙\",\"eName\":\"Spain\",\"py\":\"xi ban ya\",\"code\":\"34\",\"area\":\"ES\"},{\"cName\":\"新加坡\",\"eName\":\"Singapore\",\"py\":\"xin jia po\",\"code\":\"65\",\"area\":\"SG\"},{\"cName\":\"新西兰\",\"eName\":\"New Zealand\",\"py\":\"xin xi lan\",\"code\":\"64\",\"area\":\"NZ\"},{\"cName\":\"意大利\",\"eName\":\"Italy\",\"py\":\"yi da li\",\"code\":\"39\",\"area\":\"IT\"},{\"cName\":\"印度\",\"eName\":\"India\",\"py\":\"yin du\",\"code\":\"91\",\"area\":\"IN\"},{\"cName\":\"印度尼西亚\",\"eName\":\"Indonesia\",\"py\":\"yin du ni xi ya\",\"code\":\"62\",\"area\":\"ID\"},{\"cName\":\"英国\",\"eName\":\"United Kingdom\",\"py\":\"ying guo\",\"code\":\"44\",\"area\":\"GB\"},{\"cName\":\"越南\",\"eName\":\"Vietnam\",\"py\":\"yue nan\",\"code\":\"84\",\"area\":\"VN\"},{\"cName\":\"中国大陆\",\"eName\":\"China\",\"py\":\"zhong guo\",\"code\":\"86\",\"area\":\"CN\"},{\"cName\":\"中国澳门\",\"eName\":\"Macau (China)\",\"py\":\"zhong guo ao men\",\"code\":\"853\",\"area\":\"MO\"},{\"cName\":\"中国香港\",\"eName\":\"Hong Kong (China)\",\"py\":\"zhong guo xiang gang\",\"code\":\"852\",\"area\":\"HK\"}]}";
}
