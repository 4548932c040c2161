/*
 * Maps a three-digit GS1 barcode prefix to the two-letter country codes assigned to it.
 * getCountries parses the prefix to an int and tests a series of ranges, then four switch blocks
 * of single values. It returns a fresh array on the first match, or an empty array when nothing
 * matches. No value falls into more than one branch, so the order of the checks does not change
 * any result. Codes are uppercase two-letter strings, the form FlagEmoji.toFlagEmoji takes.
 */
package app.barcode;

/**
 * GS1 缀 对应国家代码
 */
public class Gs1PrefixCountries {

    /**
     * 根据 3位 GS1 缀 获取国家 ISO 代码（数字前缀）
     *
     * @param prefix 3 位数字条码前缀（支持补零，如 "000"~"999"）
     * @return 对应国家代码数组；无对应 → 空数组
     */
    public static String[] getCountries(String prefix) {
        // Leading zeros are dropped, so "007" becomes 7. A null or non-numeric prefix makes
        // parseInt throw NumberFormatException. Values outside 0 to 999, such as "1000" or "-5",
        // parse fine but match nothing and return an empty array.
        int code = Integer.parseInt(prefix);

        // ===== 北美（最高优先级）=====
        if ((0 <= code && code <= 19) || (30 <= code && code <= 39) || (60 <= code && code <= 99)) {
            return new String[]{"US", "CA"};
        }
        // 100 to 139 gives US alone, without CA.
        if (100 <= code && code <= 139) {
            return new String[]{"US"};
        }

        // ===== 区间前缀 =====
        if (300 <= code && code <= 379) {
            return new String[]{"FR", "MC"};
        }
        if (400 <= code && code <= 440) {
            return new String[]{"DE"};
        }
        // Two separate ranges both give JP. Values 470 to 489, between this range and 490, are
        // matched one by one in the switch below.
        if ((450 <= code && code <= 459) || (490 <= code && code <= 499)) {
            return new String[]{"JP"};
        }
        if (460 <= code && code <= 469) {
            return new String[]{"RU"};
        }
        if (500 <= code && code <= 509) {
            return new String[]{"GB"};
        }
        if (540 <= code && code <= 549) {
            return new String[]{"BE", "LU"};
        }
        if (570 <= code && code <= 579) {
            return new String[]{"DK", "FO", "GL"};
        }
        if (640 <= code && code <= 649) {
            return new String[]{"FI"};
        }
        if (690 <= code && code <= 699) {
            return new String[]{"CN"};
        }
        if (700 <= code && code <= 709) {
            return new String[]{"NO"};
        }
        if (730 <= code && code <= 739) {
            return new String[]{"SE"};
        }
        if (760 <= code && code <= 769) {
            return new String[]{"CH", "LI"};
        }
        // 800 to 839 returns three codes, in the order IT, SM, VA.
        if (800 <= code && code <= 839) {
            return new String[]{"IT", "SM", "VA"};
        }
        if (840 <= code && code <= 849) {
            return new String[]{"ES", "AD"};
        }
        if (870 <= code && code <= 879) {
            return new String[]{"NL"};
        }
        if (900 <= code && code <= 919) {
            return new String[]{"AT"};
        }
        if (930 <= code && code <= 939) {
            return new String[]{"AU"};
        }
        if (940 <= code && code <= 949) {
            return new String[]{"NZ"};
        }

        // ===== 单个前缀 =====
        switch (code) {
            // Single values not caught by any range; for example, 380 passes every range test and
            // returns {"BG"} here. Unlisted neighbours such as 381 or 382 fall through the
            // remaining switches to the empty array.
            case 380:
                return new String[]{"BG"};
            case 383:
                return new String[]{"SI"};
            case 385:
                return new String[]{"HR"};
            case 387:
                return new String[]{"BA"};
            case 389:
                return new String[]{"ME"};
            case 390:
                return new String[]{"XK"};
            case 474:
                return new String[]{"EE"};
            case 475:
                return new String[]{"LV"};
            case 476:
                return new String[]{"AZ"};
            case 477:
                return new String[]{"LT"};
            case 478:
                return new String[]{"UZ"};
            case 479:
                return new String[]{"LK"};
            case 480:
                return new String[]{"PH"};
            case 481:
                return new String[]{"BY"};
            case 482:
                return new String[]{"UA"};
            case 483:
                return new String[]{"TM"};
            case 484:
                return new String[]{"MD"};
            case 485:
                return new String[]{"AM"};
            case 486:
                return new String[]{"GE"};
            case 487:
                return new String[]{"KZ"};
            case 488:
                return new String[]{"TJ"};
            case 489:
                return new String[]{"HK"};
            // 470 and 471 come after 489 in source order, but case order in a switch has no effect
            // on which case matches.
            case 470:
                return new String[]{"KG"};
            case 471:
                return new String[]{"TW"};
            case 528:
                return new String[]{"LB"};
            case 529:
                return new String[]{"CY"};
            case 530:
                return new String[]{"AL"};
            case 531:
                return new String[]{"MK"};
            case 535:
                return new String[]{"MT"};
            case 539:
                return new String[]{"IE"};
            case 560:
                return new String[]{"PT"};
            case 569:
                return new String[]{"IS"};
            case 590:
                return new String[]{"PL"};
            case 594:
                return new String[]{"RO"};
            case 599:
                return new String[]{"HU"};
            // Grouped cases share one result, so 520 and 521 both return GR.
            case 520:
            case 521:
                return new String[]{"GR"};
            case 600:
            case 601:
                return new String[]{"ZA"};
            case 603:
                return new String[]{"GH"};
            case 604:
                return new String[]{"SN"};
            case 608:
                return new String[]{"BH"};
            case 609:
                return new String[]{"MU"};
            case 611:
                return new String[]{"MA"};
            case 613:
                return new String[]{"DZ"};
            case 615:
                return new String[]{"NG"};
            case 616:
                return new String[]{"KE"};
            case 617:
                return new String[]{"CM"};
            case 618:
                return new String[]{"CI"};
            case 619:
                return new String[]{"TN"};
            case 620:
                return new String[]{"TZ"};
            case 621:
                return new String[]{"SY"};
            case 622:
                return new String[]{"EG"};
            case 623:
                return new String[]{"BN"};
            case 624:
                return new String[]{"LY"};
            case 625:
                return new String[]{"JO"};
            case 626:
                return new String[]{"IR"};
            case 627:
                return new String[]{"KW"};
            case 628:
                return new String[]{"SA"};
            case 629:
                return new String[]{"AE"};
            case 630:
                return new String[]{"QA"};
            case 631:
                return new String[]{"NA"};
            case 729:
                return new String[]{"IL"};
        }

        // ===== 拉丁美洲 =====
        switch (code) {
            // For example, "750" misses every range and the first switch, then returns {"MX"}
            // here.
            case 740:
                return new String[]{"GT"};
            case 741:
                return new String[]{"SV"};
            case 742:
                return new String[]{"HN"};
            case 743:
                return new String[]{"NI"};
            case 744:
                return new String[]{"CR"};
            case 745:
                return new String[]{"PA"};
            case 746:
                return new String[]{"DO"};
            case 750:
                return new String[]{"MX"};
            // 754 and 755 return CA alone, apart from the North American ranges at the top.
            case 754:
            case 755:
                return new String[]{"CA"};
            case 759:
                return new String[]{"VE"};
            case 770:
            case 771:
                return new String[]{"CO"};
            case 773:
                return new String[]{"UY"};
            case 775:
                return new String[]{"PE"};
            case 777:
                return new String[]{"BO"};
            case 778:
            case 779:
                return new String[]{"AR"};
            case 780:
                return new String[]{"CL"};
            case 784:
                return new String[]{"PY"};
            case 785:
                // 785 returns the same PE result as 775.
                return new String[]{"PE"};
            case 786:
                return new String[]{"EC"};
            case 789:
            case 790:
                return new String[]{"BR"};
        }

        // ===== 亚洲 =====
        switch (code) {
            case 880:
                return new String[]{"KR"};
            case 884:
                return new String[]{"KH"};
            case 885:
                return new String[]{"TH"};
            case 888:
                return new String[]{"SG"};
            case 890:
                return new String[]{"IN"};
            case 893:
                return new String[]{"VN"};
            case 896:
                return new String[]{"PK"};
            case 899:
                return new String[]{"ID"};
            // 955 and 958 lie beyond the 940 to 949 NZ range and are matched only here.
            case 955:
                return new String[]{"MY"};
            case 958:
                return new String[]{"MO"};
        }

        // 其他
        switch (code) {
            // Last group checked, covering listed values from 850 to 869; for example, 868 or 869
            // returns TR.
            case 850:
                return new String[]{"CU"};
            case 858:
                return new String[]{"SK"};
            case 859:
                return new String[]{"CZ"};
            case 860:
                return new String[]{"RS"};
            case 865:
                return new String[]{"MN"};
            case 867:
                return new String[]{"KP"};
            case 868:
            case 869:
                return new String[]{"TR"};
        }

        // Reached by every value that no branch lists, such as 200 or 999. Callers get a new empty
        // array, never null.
        return new String[0];
    }
}
