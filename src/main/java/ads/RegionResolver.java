/*
 * Maps the device's country, as CountryProvider reports it, to one of three tiers: 0 for the first
 * listed group, 2 for the second group, and 1 for every other code or when no code is available.
 * The switch compares three-letter lowercase strings, so the provider's value must be in that form
 * (in any case) to reach anything but the default.
 */
package ads;

import android.content.Context;

import java.util.Locale;

import country.CountryProvider;

/**
 * 地区代码转换器
 */
public class RegionResolver {
    /**
     * 转换地区代码
     *
     * @param context 上下文
     * @return 地区等级
     */
    public static int resolveRegion(Context context) {
        String isoCode3 = CountryProvider.getCountryCode(context);
        if (isoCode3 != null) {
            // Lowercasing with Locale.ROOT makes the match independent of the device language, so
            // "DEU" and "deu" hit the same case. A two-letter code such as "de" matches no case
            // and falls to the default.
            switch (isoCode3.toLowerCase(Locale.ROOT)) {
                case "usa":
                case "can":
                case "aus":
                case "nzl":
                case "gbr":
                case "isr":
                case "smr":
                case "jey":
                case "mco":
                case "vgb":
                case "irl":
                case "bel":
                case "fra":
                case "nld":
                case "lux":
                case "deu":
                case "aut":
                case "che":
                case "dnk":
                case "nor":
                case "swe":
                case "fin":
                case "jpn":
                case "kor":
                case "hkg":
                case "msr":
                case "sgp":
                case "zaf":
                case "are":
                case "sau":
                case "mac": {
                    // Tier 0; for example, "USA" is lowercased to "usa" and returns 0.
                    return 0;
                }
                case "afg":
                case "and":
                case "arg":
                case "arm":
                case "asm":
                case "atg":
                case "aze":
                case "ben":
                case "bgd":
                case "bih":
                case "blz":
                case "bol":
                case "brb":
                case "btn":
                case "col":
                case "cpv":
                case "cri":
                case "cxr":
                case "dma":
                case "dza":
                case "ecu":
                case "egy":
                case "esh":
                case "fji":
                case "gab":
                case "gib":
                case "gnq":
                case "grd":
                case "gtm":
                case "guy":
                case "hnd":
                case "hti":
                case "idn":
                case "ind":
                case "iot":
                case "irn":
                case "irq":
                case "jam":
                case "jor":
                case "kgz":
                case "kir":
                case "kna":
                case "lao":
                case "lbn":
                case "lby":
                case "lca":
                case "lka":
                case "lso":
                case "mda":
                case "mne":
                case "mng":
                case "mnp":
                case "nic":
                case "npl":
                case "nru":
                case "pak":
                case "pan":
                case "per":
                case "plw":
                case "pry":
                case "pse":
                case "pyf":
                case "slv":
                case "spm":
                case "srb":
                case "sur":
                case "swz":
                case "syr":
                case "tgo":
                case "tjk":
                case "tkm":
                case "tls":
                case "ton":
                case "tto":
                case "tun":
                case "tur":
                case "ukr":
                case "ury":
                case "vct":
                case "ven":
                case "wlf":
                case "wsm":
                case "xkx": {
                    // Tier 2; for example, "IND" becomes "ind" and returns 2.
                    return 2;
                }
                default:
                    // Any code absent from both lists, such as "BRA" or "CHN", gets tier 1.
                    return 1;
            }
        }
        // A null code also yields tier 1, the same as an unlisted one, so callers cannot tell the
        // two cases apart.
        return 1;
    }
}
