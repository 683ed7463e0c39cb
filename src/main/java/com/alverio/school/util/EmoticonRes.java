/*
 * Maps fifty bracketed emoticon codes to drawable resources and splits them into pages of 20 for a
 * picker. The three arrays are parallel: index i of EMOTICON_CODES belongs to index i of
 * EMOTICON_ICONS and EMOTICON_PNG_ICONS. Adding, removing or reordering an entry in one array
 * without the others shifts every later mapping. The page methods return copies of slices, and the
 * lookup methods scan the codes linearly and return the icon at the same index.
 */
package com.alverio.school.util;

import android.text.TextUtils;

import com.alverio.school.R;

import java.util.Arrays;

public class EmoticonRes {
	/**
	 * Index i here must match EMOTICON_CODES[i]; getEmoticonIconByCode returns from this array.
	 */
	public static final int[] EMOTICON_ICONS = { R.drawable.exp01, R.drawable.exp02, R.drawable.exp03,
		R.drawable.exp04, R.drawable.exp05, R.drawable.exp06, R.drawable.exp07, R.drawable.exp08,
		R.drawable.exp09, R.drawable.exp10 , R.drawable.exp11, R.drawable.exp12, R.drawable.exp13,
		R.drawable.exp14, R.drawable.exp15, R.drawable.exp16, R.drawable.exp17, R.drawable.exp18,
		R.drawable.exp19, R.drawable.exp20, R.drawable.exp21, R.drawable.exp22, R.drawable.exp23,
		R.drawable.exp24, R.drawable.exp25, R.drawable.exp26, R.drawable.exp27, R.drawable.exp28,
		R.drawable.exp29, R.drawable.exp30, R.drawable.exp31, R.drawable.exp32, R.drawable.exp33,
		R.drawable.exp34, R.drawable.exp35, R.drawable.exp36, R.drawable.exp37, R.drawable.exp38,
		R.drawable.exp39, R.drawable.exp40, R.drawable.exp41, R.drawable.exp42, R.drawable.exp43,
		R.drawable.exp44, R.drawable.exp45, R.drawable.exp46, R.drawable.exp47, R.drawable.exp48,
		R.drawable.exp49, R.drawable.exp50
	};
	
	public static final int[] EMOTICON_PNG_ICONS = { R.drawable.exp01_png, R.drawable.exp02_png, R.drawable.exp03_png,
		R.drawable.exp04_png, R.drawable.exp05_png, R.drawable.exp06_png, R.drawable.exp07_png,
		R.drawable.exp08_png, R.drawable.exp09_png, R.drawable.exp10_png, R.drawable.exp11_png, 
		R.drawable.exp12_png, R.drawable.exp13_png, R.drawable.exp14_png, R.drawable.exp15_png, 
		R.drawable.exp16_png, R.drawable.exp17_png, R.drawable.exp18_png, R.drawable.exp19_png, 
		R.drawable.exp20_png, R.drawable.exp21_png, R.drawable.exp22_png, R.drawable.exp23_png, 
		R.drawable.exp24_png, R.drawable.exp25_png, R.drawable.exp26_png, R.drawable.exp27_png, 
		R.drawable.exp28_png, R.drawable.exp29_png, R.drawable.exp30_png, R.drawable.exp31_png, 
		R.drawable.exp32_png, R.drawable.exp33_png, R.drawable.exp34_png, R.drawable.exp35_png, 
		R.drawable.exp36_png, R.drawable.exp37_png, R.drawable.exp38_png, R.drawable.exp39_png, 
		R.drawable.exp40_png, R.drawable.exp41_png, R.drawable.exp42_png, R.drawable.exp43_png, 
		R.drawable.exp44_png, R.drawable.exp45_png, R.drawable.exp46_png, R.drawable.exp47_png, 
		R.drawable.exp48_png, R.drawable.exp49_png , R.drawable.exp50_png
	};

	/**
	 * The order of this array defines the mapping for both icon arrays and for the order in which
	 * codes appear on pages.
	 */
	public static final String[] EMOTICON_CODES = { "[鼓掌]","[点赞]","[OK]", "[呲牙]", "[微笑]", 
		"[色]", "[傲慢]", "[偷笑]", "[憨笑]", "[惊讶]",
		"[流泪]", "[飞吻]", "[可怜]", "[抠鼻]", "[金钱]", "[委屈]", "[害羞]",
		"[晕]", "[抓狂]", "[发怒]", "[大骂]", "[汗]", "[汗颜]", "[握手]",
		"[胜利]", "[心动]", "[心碎]", "[抽烟]", "[哈欠]", "[困]", "[睡觉]",
		"[贱笑]", "[大笑]", "[被打]", "[快哭]", "[哭闹]", "[阴险]", "[疑问]",
		"[左哼]", "[右哼]", "[拽]", "[发呆]", "[衰]", "[吐]", "[眨眼]", "[踩]",
		"[生病]", "[恐惧]", "[太阳]", "[月亮]" };

	// 表情页数
	public final static int PAGE_COUNT = (int) Math.ceil(EmoticonRes.EMOTICON_ICONS.length / 20f);

	// 获得某一页的png icon
	public static int[] getEmoticonIconPage(int page) {
		// With 50 icons PAGE_COUNT is ceil(50 / 20) = 3, so only pages 0, 1 and 2 are valid;
		// anything else returns null, not an empty array.
		if (page < 0 || page >= PAGE_COUNT) {
			return null;
		}
		// The end index is capped at the literal 50 rather than the array length. Page 2 gives
		// copyOfRange(40, 50), which is the last 10 icons.
		return Arrays.copyOfRange(EMOTICON_PNG_ICONS, page * 20, Math.min((page + 1) * 20, 50));
	}

	// 获得某一页的code
	public static String[] getEmoticonCodePage(int page) {
		if (page < 0 || page >= PAGE_COUNT) {
			return null;
		}
		// The same slice as the icon page, capped at the code array length, so page 2 returns the
		// last 10 codes.
		return Arrays.copyOfRange(EMOTICON_CODES, page * 20, Math.min(page * 20 + 20, EMOTICON_CODES.length));
	}

	// 根据code获得icon
	public static int getEmoticonIconByCode(final String code) {
		// A null or empty code returns 0, the value callers get for no match.
		if(TextUtils.isEmpty(code))
			return 0;	
		// Linear scan with exact, case-sensitive matching; the first equal code wins.
		for (int i = 0; i < EMOTICON_CODES.length; i++) {
			if (TextUtils.equals(code, EMOTICON_CODES[i])) {
				return EMOTICON_ICONS[i];
			}
		}
		// An unknown code, such as one without brackets, also returns 0.
		return 0;
	}
	
	// 根据code获得png icon
	public static int getEmoticonPngByCode(final String code) {
		// A null or empty code returns 0, as in getEmoticonIconByCode.
		if(TextUtils.isEmpty(code))
			return 0;	
		for (int i = 0; i < EMOTICON_CODES.length; i++) {
			if (TextUtils.equals(code, EMOTICON_CODES[i])) {
				// Returns the PNG variant at the code's index, so the PNG array must stay aligned
				// with EMOTICON_CODES.
				return EMOTICON_PNG_ICONS[i];
			}
		}
		// No matching code gives 0.
		return 0;
	}
}
