/*
 * Supplies the fixed set of language and country pairs, built anew on each call as 40 entries in a
 * set order. Entries with only a language have an empty country part.
 */
package com.google.zxing.client.android.util;

import common.language.model.LanguageLocale;

import java.util.ArrayList;
import java.util.List;

public class LanguageUtil {

	// 添加语言
	public static List<LanguageLocale> getAllLanguage() {
		List<LanguageLocale> list = new ArrayList<LanguageLocale>();
		// Entries are appended, not sorted, so each index position depends on this sequence.
		list.add(new LanguageLocale("", ""));
		list.add(new LanguageLocale("en", ""));
		list.add(new LanguageLocale("it", "IT"));
		list.add(new LanguageLocale("fr", "FR"));
		list.add(new LanguageLocale("de", "DE"));
		list.add(new LanguageLocale("es", "ES"));
		list.add(new LanguageLocale("ru", "RU"));
		list.add(new LanguageLocale("ja", "JP"));
		list.add(new LanguageLocale("ko", "KR"));
		list.add(new LanguageLocale("pt", "BR"));
		list.add(new LanguageLocale("vi", "VN"));
		list.add(new LanguageLocale("th", "TH"));
		list.add(new LanguageLocale("ms", "MY"));
		list.add(new LanguageLocale("tr", "TR"));
		list.add(new LanguageLocale("nl", ""));
		list.add(new LanguageLocale("hu", ""));
		list.add(new LanguageLocale("uk", ""));
		list.add(new LanguageLocale("cs", ""));
		list.add(new LanguageLocale("hi", "IN"));
		list.add(new LanguageLocale("da", ""));
		list.add(new LanguageLocale("sv", ""));
		list.add(new LanguageLocale("ro", ""));
		list.add(new LanguageLocale("pl", "PL"));
		list.add(new LanguageLocale("id", ""));
		list.add(new LanguageLocale("hr", ""));
		list.add(new LanguageLocale("ca", ""));
		list.add(new LanguageLocale("nb", ""));
		list.add(new LanguageLocale("sk", ""));
		list.add(new LanguageLocale("zh", ""));
		// "zh" appears twice, once with no country and once with TW, so compare both fields, not
		// the language alone, to tell entries apart.
		list.add(new LanguageLocale("zh", "TW"));
		list.add(new LanguageLocale("ar", ""));
		list.add(new LanguageLocale("bg", ""));
		list.add(new LanguageLocale("bn", "IN"));
		list.add(new LanguageLocale("el", ""));
		list.add(new LanguageLocale("eu", ""));
		list.add(new LanguageLocale("fi", ""));
		list.add(new LanguageLocale("in", ""));
		list.add(new LanguageLocale("iw", ""));
		list.add(new LanguageLocale("no", ""));
		list.add(new LanguageLocale("sl", ""));

		// Nothing is cached: each call returns a new mutable list, so a caller changing it does
		// not affect others.
		return list;
	}
}
