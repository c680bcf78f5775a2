/*
 * Defines the catalog of voice supplements: store product ids, numeric supplement ids, and one
 * enum entry per supplement that bundles its id, the character ids it belongs to, purchase and
 * unlock flags, and drawable resources. Callers look entries up by character or by id through the
 * static scans at the bottom, then ask an entry whether it can play for a character and fetch a
 * voice from it. canPlay and getRandomVoice build a fresh Preference each call and go through it
 * for download, purchase, validation and last-played state, so all saved state lives there.
 * getRandomVoice also writes to it, recording the voice it returns.
 */
package jp.co.mitenex.voicesupplement.entity;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import jp.co.mitenex.android.voicesupplement3.R;
import jp.co.mitenex.voicesupplement.common.Common;
import jp.co.mitenex.voicesupplement.common.Preference;

/**
 * Holds only constants, the Supplement enum and static lookups, so it is never instantiated in the
 * shown code.
 */
public class Supplements {

	/**
	 * Store product ids: an entry with a non-null id here counts as needing purchase, and canPlay
	 * checks Preference.hasPurchase against this exact string, so changing a value changes which
	 * purchase unlocks the entry.
	 */
	public static final String SKU_CHIHIRO_YELLOW = "chihiro_yellow";
	public static final String SKU_CHIHIRO_MAGENTA = "chihiro_magenta";
	public static final String SKU_CHIHIRO_SILVER = "chihiro_silver";
	public static final String SKU_CHIHIRO_GOLD = "chihiro_gold";
	public static final String SKU_CHIHIRO_PLATINUM = "chihiro_platinum";
	
	public static final String SKU_KOUTA_PURPLE = "kouta_purple";
	public static final String SKU_KOUTA_CYAN = "kouta_cyan";
	public static final String SKU_KOUTA_SILVER = "kouta_silver";
	public static final String SKU_KOUTA_GOLD = "kouta_gold";
	public static final String SKU_KOUTA_PLATINUM = "kouta_platinum";
	
	/**
	 * These ids use a dotted form with a numeric segment, unlike the colour ids above; they are
	 * matched as opaque strings, so the format itself carries no meaning in this class.
	 */
	public static final String SKU_TAKUMI_ORIBE_12 = "takumi.05.ep1_2";
	public static final String SKU_TAKUMI_ORIBE_21 = "takumi.06.ep2_1";
	public static final String SKU_TAKUMI_ORIBE_22 = "takumi.06.ep2_2";
	public static final String SKU_TAKUMI_ORIBE_31 = "takumi.07.ep3_1";
	public static final String SKU_TAKUMI_ORIBE_32 = "takumi.07.ep3_2";
	public static final String SKU_TAKUMI_ORIBE_41 = "takumi.08.ep4_1";
	public static final String SKU_TAKUMI_ORIBE_42 = "takumi.08.ep4_2";
	public static final String SKU_TAKUMI_ORIBE_51 = "takumi.09.ep5_1";
	public static final String SKU_TAKUMI_ORIBE_52 = "takumi.09.ep5_2";
	public static final String SKU_TAKUMI_ORIBE_61 = "takumi.10.ep6_1";
	public static final String SKU_TAKUMI_ORIBE_62 = "takumi.10.ep6_2";
	public static final String SKU_TAKUMI_ORIBE_71 = "takumi.11.ep7_1";
	public static final String SKU_TAKUMI_ORIBE_72 = "takumi.11.ep7_2";
	public static final String SKU_TAKUMI_ORIBE_81 = "takumi.12.ep8_1";
	public static final String SKU_TAKUMI_ORIBE_82 = "takumi.12.ep8_2";
	public static final String SKU_TAKUMI_YELLOW = "takumi_yellow";
	public static final String SKU_TAKUMI_MAGENTA = "takumi_magenta";
	public static final String SKU_TAKUMI_SILVER = "takumi_silver";
	public static final String SKU_TAKUMI_GOLD = "takumi_gold";
	
	public static final String SKU_RYOUSUKE_PURPLE = "ryousuke_purple";
	public static final String SKU_RYOUSUKE_CYAN = "ryousuke_cyan";
	public static final String SKU_RYOUSUKE_SILVER = "ryousuke_silver";
	public static final String SKU_RYOUSUKE_GOLD = "ryousuke_gold";
	public static final String SKU_LUCA_YELLOW = "luca_yellow";
	public static final String SKU_LUCA_MAGENTA = "luca_magenta";
	public static final String SKU_LUCA_SILVER = "luca_silver";
	public static final String SKU_LUCA_GOLD = "luca_gold";
	public static final String SKU_LUCA_PLATINUM = "luca_platinum";
	
	public static final String SKU_OMNIBUS_SILVER = "omnibus_silver";
	public static final String SKU_OMNIBUS_GOLD = "omnibus_gold";
	public static final String SKU_OMNIBUS_PLATINUM = "omnibus_platinum";

	public static final String SKU_SACHERTORTE_PURPLE = "sachertorte_purple";
	public static final String SKU_SACHERTORTE_CYAN = "sachertorte_cyan";
	public static final String SKU_SACHERTORTE_SILVER = "sachertorte_silver";
	public static final String SKU_SACHERTORTE_GOLD = "sachertorte_gold";
	
	public static final String SKU_OMNIBUS_TWO_SILVER = "omnibus2_silver";
	public static final String SKU_OMNIBUS_TWO_GOLD = "omnibus2_gold";
	public static final String SKU_OMNIBUS_TWO_PLATINUM = "omnibus2_platinum";
	
	public static final String SKU_OMNIBUS_THREE_SILVER = "omnibus3_silver";
	public static final String SKU_OMNIBUS_THREE_GOLD = "omnibus3_gold";
	public static final String SKU_OMNIBUS_THREE_PLATINUM = "omnibus3_platinum";
	
	/**
	 * Episode ids come in pairs per episode number, one for each of the two parts; only the second
	 * part of episode 1 has a product id, because the first part is free (HokutoEp11 below is
	 * built with no SKU).
	 */
	public static final String SKU_HOKUTO_EPISODE12 = "hokuto.01.ep1_2";
	public static final String SKU_HOKUTO_EPISODE21 = "hokuto.02.ep2_1";
	public static final String SKU_HOKUTO_EPISODE22 = "hokuto.02.ep2_2";
	public static final String SKU_HOKUTO_EPISODE31 = "hokuto.03.ep3_1";
	public static final String SKU_HOKUTO_EPISODE32 = "hokuto.03.ep3_2";
	public static final String SKU_HOKUTO_EPISODE41 = "hokuto.04.ep4_1";
	public static final String SKU_HOKUTO_EPISODE42 = "hokuto.04.ep4_2";
	public static final String SKU_HOKUTO_EPISODE51 = "hokuto.05.ep5_1";
	public static final String SKU_HOKUTO_EPISODE52 = "hokuto.05.ep5_2";
	public static final String SKU_HOKUTO_EPISODE61 = "hokuto.06.ep6_1";
	public static final String SKU_HOKUTO_EPISODE62 = "hokuto.06.ep6_2";
	public static final String SKU_HOKUTO_EPISODE71 = "hokuto.07.ep7_1";
	public static final String SKU_HOKUTO_EPISODE72 = "hokuto.07.ep7_2";
	public static final String SKU_HOKUTO_EPISODE81 = "hokuto.08.ep8_1";
	public static final String SKU_HOKUTO_EPISODE82 = "hokuto.08.ep8_2";
	public static final String SKU_HOKUTO_EPISODE91 = "hokuto.09.ep9_1";
	public static final String SKU_HOKUTO_EPISODE92 = "hokuto.09.ep9_2";
	public static final String SKU_HOKUTO_EPISODE101 = "hokuto.10.ep10_1";
	public static final String SKU_HOKUTO_EPISODE102 = "hokuto.10.ep10_2";
	public static final String SKU_HOKUTO_EPISODE111 = "hokuto.11.ep11_1";
	public static final String SKU_HOKUTO_EPISODE112 = "hokuto.11.ep11_2";
	public static final String SKU_HOKUTO_EPISODE121 = "hokuto.12.ep12_1";
	public static final String SKU_HOKUTO_EPISODE122 = "hokuto.12.ep12_2";
	public static final String SKU_HOKUTO_EPISODE131 = "hokuto.13.ep13_1";
	public static final String SKU_HOKUTO_EPISODE132 = "hokuto.13.ep13_2";
	
	
	/**
	 * Like the Hokuto list, episode 1 part 1 has no product id here, so Kaede11 is unlocked by the
	 * review flag rather than by purchase.
	 */
	public static final String SKU_KAEDE_EPISODE12 = "kaede.01.ep1_2";
	public static final String SKU_KAEDE_EPISODE21 = "kaede.02.ep2_1";
	public static final String SKU_KAEDE_EPISODE22 = "kaede.02.ep2_2";
	public static final String SKU_KAEDE_EPISODE31 = "kaede.03.ep3_1";
	public static final String SKU_KAEDE_EPISODE32 = "kaede.03.ep3_2";
	public static final String SKU_KAEDE_EPISODE41 = "kaede.04.ep4_1";
	public static final String SKU_KAEDE_EPISODE42 = "kaede.04.ep4_2";
	public static final String SKU_KAEDE_EPISODE51 = "kaede.01.ep5_1";
	public static final String SKU_KAEDE_EPISODE52 = "kaede.01.ep5_2";
	public static final String SKU_KAEDE_EPISODE61 = "kaede.06.ep6_1";
	public static final String SKU_KAEDE_EPISODE62 = "kaede.06.ep6_2";
	public static final String SKU_KAEDE_EPISODE71 = "kaede.07.ep7_1";
	public static final String SKU_KAEDE_EPISODE72 = "kaede.07.ep7_2";
	public static final String SKU_KAEDE_EPISODE81 = "kaede.08.ep8_1";
	public static final String SKU_KAEDE_EPISODE82 = "kaede.08.ep8_2";
	

	/**
	 * Supplement ids are the keys getSupplement searches for, the suffix of the description
	 * property key, and the first argument passed to Voices.getVoices; each must stay unique,
	 * because getSupplement returns the first entry whose id matches.
	 */
	public static final int SUPPLE_ID_CHIHIRO_BLACK = 76;
	public static final int SUPPLE_ID_CHIHIRO_YELLOW = 77;
	public static final int SUPPLE_ID_CHIHIRO_MAGENTA = 78;
	public static final int SUPPLE_ID_CHIHIRO_SILVER = 79;
	public static final int SUPPLE_ID_CHIHIRO_GOLD = 80;
	public static final int SUPPLE_ID_CHIHIRO_PLATINUM = 81;

	public static final int SUPPLE_ID_KOUTA_WHITE = 82;
	public static final int SUPPLE_ID_KOUTA_PURPLE = 83;
	public static final int SUPPLE_ID_KOUTA_CYAN = 84;
	public static final int SUPPLE_ID_KOUTA_SILVER = 85;
	public static final int SUPPLE_ID_KOUTA_GOLD = 86;
	public static final int SUPPLE_ID_KOUTA_PLATINUM = 87;

	public static final int SUPPLE_ID_TAKUMI_BLACK = 88;
	public static final int SUPPLE_ID_TAKUMI_YELLOW = 89;
	public static final int SUPPLE_ID_TAKUMI_MAGENTA = 90;
	public static final int SUPPLE_ID_TAKUMI_SILVER = 91;
	public static final int SUPPLE_ID_TAKUMI_GOLD = 92;
	public static final int SUPPLE_ID_TAKUMI_SPECAIL = 93;

	public static final int SUPPLE_ID_RYOUSUKE_WHITE = 94;
	public static final int SUPPLE_ID_RYOUSUKE_PURPLE = 95;
	public static final int SUPPLE_ID_RYOUSUKE_CYAN = 96;
	public static final int SUPPLE_ID_RYOUSUKE_SILVER = 97;
	public static final int SUPPLE_ID_RYOUSUKE_GOLD = 98;
	public static final int SUPPLE_ID_RYOUSUKE_SPECAIL = 99;

	public static final int SUPPLE_ID_LUCA_BLACK = 100;
	public static final int SUPPLE_ID_LUCA_YELLOW = 101;
	public static final int SUPPLE_ID_LUCA_MAGENTA = 102;
	public static final int SUPPLE_ID_LUCA_SILVER = 103;
	public static final int SUPPLE_ID_LUCA_GOLD = 104;
	public static final int SUPPLE_ID_LUCA_PLATINUM = 105;

	/**
	 * The ids jump from 105 to 108 here, so the values are not a contiguous range and must not be
	 * used as array indexes.
	 */
	public static final int SUPPLE_ID_OMNIBUS_SILVER = 108;
	public static final int SUPPLE_ID_OMNIBUS_GOLD = 109;
	public static final int SUPPLE_ID_OMNIBUS_PLATINUM = 110;

	public static final int SUPPLE_ID_SACHERTORTE_WHITE = 111;
	public static final int SUPPLE_ID_SACHERTORTE_PURPLE = 112;
	public static final int SUPPLE_ID_SACHERTORTE_CYAN = 113;
	public static final int SUPPLE_ID_SACHERTORTE_SILVER = 114;
	public static final int SUPPLE_ID_SACHERTORTE_GOLD = 115;
	public static final int SUPPLE_ID_SACHERTORTE_SPECAIL = 116;

	public static final int SUPPLE_ID_OMNIBUS_TWO_SILVER = 117;
	public static final int SUPPLE_ID_OMNIBUS_TWO_GOLD = 118;
	public static final int SUPPLE_ID_OMNIBUS_TWO_PLATINUM = 119;

	public static final int SUPPLE_ID_OMNIBUS_THREE_SILVER = 120;
	public static final int SUPPLE_ID_OMNIBUS_THREE_GOLD = 121;
	public static final int SUPPLE_ID_OMNIBUS_THREE_PLATINUM = 122;

	/**
	 * The voice pack id is 123 and the prologue 124, although the enum declares HokutoPrologue
	 * before HokutoVoicePack; declaration order, not id order, decides the order of values() and
	 * so of every list this class builds.
	 */
	public static final int SUPPLE_ID_HOKUTO_VOICE_PACK = 123;
	public static final int SUPPLE_ID_HOKUTO_PROLOGUE = 124;
	public static final int SUPPLE_ID_HOKUTO_EPISODE11 = 125;
	public static final int SUPPLE_ID_HOKUTO_EPISODE12 = 126;
	public static final int SUPPLE_ID_HOKUTO_EPISODE21 = 127;
	public static final int SUPPLE_ID_HOKUTO_EPISODE22 = 128;
	public static final int SUPPLE_ID_HOKUTO_EPISODE31 = 129;
	public static final int SUPPLE_ID_HOKUTO_EPISODE32 = 130;
	public static final int SUPPLE_ID_HOKUTO_EPISODE41 = 131;
	public static final int SUPPLE_ID_HOKUTO_EPISODE42 = 132;
	public static final int SUPPLE_ID_HOKUTO_EPISODE51 = 133;
	public static final int SUPPLE_ID_HOKUTO_EPISODE52 = 134;
	public static final int SUPPLE_ID_HOKUTO_EPISODE61 = 135;
	public static final int SUPPLE_ID_HOKUTO_EPISODE62 = 136;
	public static final int SUPPLE_ID_HOKUTO_EPISODE71 = 137;
	public static final int SUPPLE_ID_HOKUTO_EPISODE72 = 138;
	public static final int SUPPLE_ID_HOKUTO_EPISODE81 = 139;
	public static final int SUPPLE_ID_HOKUTO_EPISODE82 = 140;
	public static final int SUPPLE_ID_HOKUTO_EPISODE91 = 141;
	public static final int SUPPLE_ID_HOKUTO_EPISODE92 = 142;
	public static final int SUPPLE_ID_HOKUTO_EPISODE101 = 143;
	public static final int SUPPLE_ID_HOKUTO_EPISODE102 = 144;
	public static final int SUPPLE_ID_HOKUTO_EPISODE111 = 145;
	public static final int SUPPLE_ID_HOKUTO_EPISODE112 = 146;
	public static final int SUPPLE_ID_HOKUTO_EPISODE121 = 147;
	public static final int SUPPLE_ID_HOKUTO_EPISODE122 = 148;
	public static final int SUPPLE_ID_HOKUTO_EPISODE131 = 149;
	public static final int SUPPLE_ID_HOKUTO_EPISODE132 = 150;
	
	public static final int SUPPLE_ID_TAKUMI_ORIBE_11 = 151;
	public static final int SUPPLE_ID_TAKUMI_ORIBE_12 = 152;
	public static final int SUPPLE_ID_TAKUMI_ORIBE_21 = 153;
	public static final int SUPPLE_ID_TAKUMI_ORIBE_22 = 154;	
	public static final int SUPPLE_ID_TAKUMI_ORIBE_31 = 155;	
	public static final int SUPPLE_ID_TAKUMI_ORIBE_32 = 156;	
	public static final int SUPPLE_ID_TAKUMI_ORIBE_41 = 157;
	public static final int SUPPLE_ID_TAKUMI_ORIBE_42 = 158;
	public static final int SUPPLE_ID_TAKUMI_ORIBE_51 = 159;
	public static final int SUPPLE_ID_TAKUMI_ORIBE_52 = 160;
	public static final int SUPPLE_ID_TAKUMI_ORIBE_61 = 161;
	public static final int SUPPLE_ID_TAKUMI_ORIBE_62 = 162;
	public static final int SUPPLE_ID_TAKUMI_ORIBE_71 = 163;
	public static final int SUPPLE_ID_TAKUMI_ORIBE_72 = 164;
	public static final int SUPPLE_ID_TAKUMI_ORIBE_81 = 165;
	public static final int SUPPLE_ID_TAKUMI_ORIBE_82 = 166;

	public static final int SUPPLE_ID_KAEDE_EPISODE11 = 167;
	public static final int SUPPLE_ID_KAEDE_EPISODE12 = 168;
	public static final int SUPPLE_ID_KAEDE_EPISODE21 = 169;
	public static final int SUPPLE_ID_KAEDE_EPISODE22 = 170;
	public static final int SUPPLE_ID_KAEDE_EPISODE31 = 171;
	public static final int SUPPLE_ID_KAEDE_EPISODE32 = 172;
	public static final int SUPPLE_ID_KAEDE_EPISODE41 = 173;
	public static final int SUPPLE_ID_KAEDE_EPISODE42 = 174;
	public static final int SUPPLE_ID_KAEDE_EPISODE51 = 175;
	public static final int SUPPLE_ID_KAEDE_EPISODE52 = 176;
	public static final int SUPPLE_ID_KAEDE_EPISODE61 = 177;
	public static final int SUPPLE_ID_KAEDE_EPISODE62 = 178;
	public static final int SUPPLE_ID_KAEDE_EPISODE71 = 179;
	public static final int SUPPLE_ID_KAEDE_EPISODE72 = 180;
	public static final int SUPPLE_ID_KAEDE_EPISODE81 = 181;
	public static final int SUPPLE_ID_KAEDE_EPISODE82 = 182;

	/**
	 * Each constant is one supplement; the single-element Integer array is the set of character
	 * ids it belongs to, and getSupplementsByCharaId keeps an entry when this array contains the
	 * requested id, so entries grouped under 12, 13 and so on go to the same character.
	 */
	public enum Supplement {
		/**
		 * The five-argument form marks the entry as not a subpackage, with no serial check, no zip
		 * split count and no review image; isAddon false with a null SKU means nothing needs
		 * buying, so canPlay only checks that the volume is downloaded.
		 */
		ChihiroBlack(SUPPLE_ID_CHIHIRO_BLACK, new Integer[]{12}, false, null, R.drawable.suppli_black),
		ChihiroYellow(SUPPLE_ID_CHIHIRO_YELLOW, new Integer[]{12}, true, SKU_CHIHIRO_YELLOW, R.drawable.suppli_yellow),
		ChihiroMagenta(SUPPLE_ID_CHIHIRO_MAGENTA, new Integer[]{12}, true, SKU_CHIHIRO_MAGENTA, R.drawable.suppli_magenta),
		ChihiroSilver(SUPPLE_ID_CHIHIRO_SILVER, new Integer[]{12}, true, SKU_CHIHIRO_SILVER, R.drawable.suppli_silver),
		ChihiroGold(SUPPLE_ID_CHIHIRO_GOLD, new Integer[]{12}, true, SKU_CHIHIRO_GOLD, R.drawable.suppli_gold),
		ChihiroPlatinum(SUPPLE_ID_CHIHIRO_PLATINUM, new Integer[]{12}, true, SKU_CHIHIRO_PLATINUM, R.drawable.suppli_platinum),

		KoutaWhite(SUPPLE_ID_KOUTA_WHITE, new Integer[]{13}, false, null, R.drawable.suppli_white),
		KoutaPurple(SUPPLE_ID_KOUTA_PURPLE, new Integer[]{13}, true, SKU_KOUTA_PURPLE, R.drawable.suppli_purple),
		KoutaCyan(SUPPLE_ID_KOUTA_CYAN, new Integer[]{13}, true, SKU_KOUTA_CYAN, R.drawable.suppli_cyan),
		KoutaSilver(SUPPLE_ID_KOUTA_SILVER, new Integer[]{13}, true, SKU_KOUTA_SILVER, R.drawable.suppli_silver),
		KoutaGold(SUPPLE_ID_KOUTA_GOLD, new Integer[]{13}, true, SKU_KOUTA_GOLD, R.drawable.suppli_gold),
		KoutaPlatinum(SUPPLE_ID_KOUTA_PLATINUM, new Integer[]{13}, true, SKU_KOUTA_PLATINUM, R.drawable.suppli_platinum),

		/**
		 * The ten-argument form is positional: id, character ids, isAddon, isSubpackage,
		 * needsSerialAuth, SKU, normal drawable, zip split count, isReview and review drawable;
		 * here isReview true makes canPlay also require Preference.hasReview.
		 */
		TakumiOribe11(SUPPLE_ID_TAKUMI_ORIBE_11, new Integer[]{14}, false, false, false, null, R.drawable.oribe_ep11, 0, true, R.drawable.oribe_review_ep11),
		TakumiOribe12(SUPPLE_ID_TAKUMI_ORIBE_12, new Integer[]{14}, true, SKU_TAKUMI_ORIBE_12, R.drawable.oribe_ep12),
		TakumiOribe21(SUPPLE_ID_TAKUMI_ORIBE_21, new Integer[]{14}, true, SKU_TAKUMI_ORIBE_21, R.drawable.oribe_ep21),
		TakumiOribe22(SUPPLE_ID_TAKUMI_ORIBE_22, new Integer[]{14}, true, SKU_TAKUMI_ORIBE_22, R.drawable.oribe_ep22),
		TakumiOribe31(SUPPLE_ID_TAKUMI_ORIBE_31, new Integer[]{14}, true, SKU_TAKUMI_ORIBE_31, R.drawable.oribe_ep31),
		TakumiOribe32(SUPPLE_ID_TAKUMI_ORIBE_32, new Integer[]{14}, true, SKU_TAKUMI_ORIBE_32, R.drawable.oribe_ep32),
		TakumiOribe41(SUPPLE_ID_TAKUMI_ORIBE_41, new Integer[]{14}, true, SKU_TAKUMI_ORIBE_41, R.drawable.oribe_ep41),
		TakumiOribe42(SUPPLE_ID_TAKUMI_ORIBE_42, new Integer[]{14}, true, SKU_TAKUMI_ORIBE_42, R.drawable.oribe_ep42),
		TakumiOribe51(SUPPLE_ID_TAKUMI_ORIBE_51, new Integer[]{14}, true, SKU_TAKUMI_ORIBE_51, R.drawable.oribe_ep51),
		TakumiOribe52(SUPPLE_ID_TAKUMI_ORIBE_52, new Integer[]{14}, true, SKU_TAKUMI_ORIBE_52, R.drawable.oribe_ep52),
		TakumiOribe61(SUPPLE_ID_TAKUMI_ORIBE_61, new Integer[]{14}, true, SKU_TAKUMI_ORIBE_61, R.drawable.oribe_ep61),
		TakumiOribe62(SUPPLE_ID_TAKUMI_ORIBE_62, new Integer[]{14}, true, SKU_TAKUMI_ORIBE_62, R.drawable.oribe_ep62),
		TakumiOribe71(SUPPLE_ID_TAKUMI_ORIBE_71, new Integer[]{14}, true, SKU_TAKUMI_ORIBE_71, R.drawable.oribe_ep71),
		TakumiOribe72(SUPPLE_ID_TAKUMI_ORIBE_72, new Integer[]{14}, true, SKU_TAKUMI_ORIBE_72, R.drawable.oribe_ep72),
		TakumiOribe81(SUPPLE_ID_TAKUMI_ORIBE_81, new Integer[]{14}, true, SKU_TAKUMI_ORIBE_81, R.drawable.oribe_ep81),	
		TakumiOribe82(SUPPLE_ID_TAKUMI_ORIBE_82, new Integer[]{14}, true, SKU_TAKUMI_ORIBE_82, R.drawable.oribe_ep82),

		TakumiBlack(SUPPLE_ID_TAKUMI_BLACK,new Integer[]{14}, false, null, R.drawable.suppli_black),
		TakumiYellow(SUPPLE_ID_TAKUMI_YELLOW,new Integer[]{14}, true,SKU_TAKUMI_YELLOW, R.drawable.suppli_yellow),
		TakumiMagenta(SUPPLE_ID_TAKUMI_MAGENTA,new Integer[]{14}, true,SKU_TAKUMI_MAGENTA, R.drawable.suppli_magenta),
		TakumiSilver(SUPPLE_ID_TAKUMI_SILVER,new Integer[]{14}, true,SKU_TAKUMI_SILVER, R.drawable.suppli_silver),
		TakumiGold(SUPPLE_ID_TAKUMI_GOLD,new Integer[]{14}, true,SKU_TAKUMI_GOLD, R.drawable.suppli_gold),
		/**
		 * Add-on with no SKU but needsSerialAuth true: needsPurchase is false, so canPlay skips
		 * the purchase check and instead requires Preference.hasValidated(93), the id of this
		 * entry.
		 */
		TakumiSpecial(SUPPLE_ID_TAKUMI_SPECAIL,new Integer[]{14}, true,false, true, null, R.drawable.suppli_special, 0, false, 0),
		
		RyousukeWhite(SUPPLE_ID_RYOUSUKE_WHITE,new Integer[]{15}, false, null, R.drawable.suppli_white),
		RyousukePurple(SUPPLE_ID_RYOUSUKE_PURPLE,new Integer[]{15}, true,SKU_RYOUSUKE_PURPLE, R.drawable.suppli_purple),
		RyousukeCyan(SUPPLE_ID_RYOUSUKE_CYAN,new Integer[]{15}, true,SKU_RYOUSUKE_CYAN, R.drawable.suppli_cyan),
		RyousukeSilver(SUPPLE_ID_RYOUSUKE_SILVER,new Integer[]{15}, true,SKU_RYOUSUKE_SILVER, R.drawable.suppli_silver),
		RyousukeGold(SUPPLE_ID_RYOUSUKE_GOLD,new Integer[]{15}, true,SKU_RYOUSUKE_GOLD, R.drawable.suppli_gold),
		/**
		 * Same pattern as TakumiSpecial: unlocked through serial validation of id 99 rather than
		 * by purchase.
		 */
		RyousukeSpecial(SUPPLE_ID_RYOUSUKE_SPECAIL,new Integer[]{15}, true,false, true, null, R.drawable.suppli_special, 0, false, 0),
		
		LucaBlack(SUPPLE_ID_LUCA_BLACK,new Integer[]{16}, false, null, R.drawable.suppli_black),
		LucaYellow(SUPPLE_ID_LUCA_YELLOW,new Integer[]{16}, true,SKU_LUCA_YELLOW, R.drawable.suppli_yellow),
		LucaMagenta(SUPPLE_ID_LUCA_MAGENTA,new Integer[]{16}, true,SKU_LUCA_MAGENTA, R.drawable.suppli_magenta),
		LucaSilver(SUPPLE_ID_LUCA_SILVER,new Integer[]{16}, true,SKU_LUCA_SILVER, R.drawable.suppli_silver),
		LucaGold(SUPPLE_ID_LUCA_GOLD,new Integer[]{16}, true,SKU_LUCA_GOLD, R.drawable.suppli_gold),
		LucaPlatinum(SUPPLE_ID_LUCA_PLATINUM,new Integer[]{16}, true,SKU_LUCA_PLATINUM, R.drawable.suppli_platinum),
		
		/**
		 * The omnibus groups have no free base entry; all three entries carry a SKU, so each one
		 * must be purchased before canPlay allows it.
		 */
		OmnibusSilver(SUPPLE_ID_OMNIBUS_SILVER,new Integer[]{17}, true,SKU_OMNIBUS_SILVER, R.drawable.suppli_silver),
		OmnibusGold(SUPPLE_ID_OMNIBUS_GOLD,new Integer[]{17}, true,SKU_OMNIBUS_GOLD, R.drawable.suppli_gold),
		OmnibusPlatinum(SUPPLE_ID_OMNIBUS_PLATINUM,new Integer[]{17}, true,SKU_OMNIBUS_PLATINUM, R.drawable.suppli_platinum),
		
		SachertorteWhite(SUPPLE_ID_SACHERTORTE_WHITE,new Integer[]{18}, false, null, R.drawable.suppli_white),
		SachertortePurple(SUPPLE_ID_SACHERTORTE_PURPLE,new Integer[]{18}, true,SKU_SACHERTORTE_PURPLE, R.drawable.suppli_purple),
		SachertorteCyan(SUPPLE_ID_SACHERTORTE_CYAN,new Integer[]{18}, true,SKU_SACHERTORTE_CYAN, R.drawable.suppli_cyan),
		SachertorteSilver(SUPPLE_ID_SACHERTORTE_SILVER,new Integer[]{18}, true,SKU_SACHERTORTE_SILVER, R.drawable.suppli_silver),
		SachertorteGold(SUPPLE_ID_SACHERTORTE_GOLD,new Integer[]{18}, true,SKU_SACHERTORTE_GOLD, R.drawable.suppli_gold),
		/**
		 * Third and last entry built as an add-on with serial authentication and no SKU, unlocked
		 * through Preference.hasValidated(116).
		 */
		SachertorteSpecial(SUPPLE_ID_SACHERTORTE_SPECAIL,new Integer[]{18}, true,false, true, null, R.drawable.suppli_special, 0, false, 0),
		
		OmnibusTwoSilver(SUPPLE_ID_OMNIBUS_TWO_SILVER,new Integer[]{19}, true,SKU_OMNIBUS_TWO_SILVER, R.drawable.suppli_silver),
		OmnibusTwoGold(SUPPLE_ID_OMNIBUS_TWO_GOLD,new Integer[]{19}, true,SKU_OMNIBUS_TWO_GOLD, R.drawable.suppli_gold),
		OmnibusTwoPlatinum(SUPPLE_ID_OMNIBUS_TWO_PLATINUM,new Integer[]{19}, true,SKU_OMNIBUS_TWO_PLATINUM, R.drawable.suppli_platinum),
		
		OmnibusThreeSilver(SUPPLE_ID_OMNIBUS_THREE_SILVER,new Integer[]{20}, true,SKU_OMNIBUS_THREE_SILVER, R.drawable.suppli_silver),
		OmnibusThreeGold(SUPPLE_ID_OMNIBUS_THREE_GOLD,new Integer[]{20}, true,SKU_OMNIBUS_THREE_GOLD, R.drawable.suppli_gold),
		OmnibusThreePlatinum(SUPPLE_ID_OMNIBUS_THREE_PLATINUM,new Integer[]{20}, true,SKU_OMNIBUS_THREE_PLATINUM, R.drawable.suppli_platinum),
		
		/**
		 * Free, not an add-on and not a review entry, so only the volume download is checked
		 * before play.
		 */
		HokutoPrologue(SUPPLE_ID_HOKUTO_PROLOGUE, new Integer[]{21}, false, null, R.drawable.prologue),
		HokutoVoicePack(SUPPLE_ID_HOKUTO_VOICE_PACK, new Integer[]{21}, false, null, R.drawable.voicepack),
		
		/**
		 * First episode part: free and not an add-on, but isReview true, so it plays only once
		 * Preference.hasReview reports true, and getReviewResrc gives its alternate drawable.
		 */
		HokutoEp11(SUPPLE_ID_HOKUTO_EPISODE11, new Integer[]{21}, false, false, false, null, R.drawable.ep11, 0, true, R.drawable.review_ep11),
		
		HokutoEp12(SUPPLE_ID_HOKUTO_EPISODE12, new Integer[]{21}, true,SKU_HOKUTO_EPISODE12, R.drawable.ep12),
		HokutoEp21(SUPPLE_ID_HOKUTO_EPISODE21, new Integer[]{21}, true,SKU_HOKUTO_EPISODE21, R.drawable.ep21),
		HokutoEp22(SUPPLE_ID_HOKUTO_EPISODE22, new Integer[]{21}, true,SKU_HOKUTO_EPISODE22, R.drawable.ep22),
		HokutoEp31(SUPPLE_ID_HOKUTO_EPISODE31, new Integer[]{21}, true,SKU_HOKUTO_EPISODE31, R.drawable.ep31),	
		HokutoEp32(SUPPLE_ID_HOKUTO_EPISODE32, new Integer[]{21}, true,SKU_HOKUTO_EPISODE32, R.drawable.ep32),
		HokutoEp41(SUPPLE_ID_HOKUTO_EPISODE41, new Integer[]{21}, true,SKU_HOKUTO_EPISODE41, R.drawable.ep41),
		HokutoEp42(SUPPLE_ID_HOKUTO_EPISODE42, new Integer[]{21}, true,SKU_HOKUTO_EPISODE42, R.drawable.ep42),
		HokutoEp51(SUPPLE_ID_HOKUTO_EPISODE51, new Integer[]{21}, true,SKU_HOKUTO_EPISODE51, R.drawable.ep51),
		HokutoEp52(SUPPLE_ID_HOKUTO_EPISODE52, new Integer[]{21}, true,SKU_HOKUTO_EPISODE52, R.drawable.ep52),
		HokutoEp61(SUPPLE_ID_HOKUTO_EPISODE61, new Integer[]{21}, true,SKU_HOKUTO_EPISODE61, R.drawable.ep61),
		HokutoEp62(SUPPLE_ID_HOKUTO_EPISODE62, new Integer[]{21}, true,SKU_HOKUTO_EPISODE62, R.drawable.ep62),	
		HokutoEp71(SUPPLE_ID_HOKUTO_EPISODE71, new Integer[]{21}, true,SKU_HOKUTO_EPISODE71, R.drawable.ep71),
		HokutoEp72(SUPPLE_ID_HOKUTO_EPISODE72, new Integer[]{21}, true,SKU_HOKUTO_EPISODE72, R.drawable.ep72),
		HokutoEp81(SUPPLE_ID_HOKUTO_EPISODE81, new Integer[]{21}, true,SKU_HOKUTO_EPISODE81, R.drawable.ep81),
		HokutoEp82(SUPPLE_ID_HOKUTO_EPISODE82, new Integer[]{21}, true,SKU_HOKUTO_EPISODE82, R.drawable.ep82),
		HokutoEp91(SUPPLE_ID_HOKUTO_EPISODE91, new Integer[]{21}, true,SKU_HOKUTO_EPISODE91, R.drawable.ep91),
		HokutoEp92(SUPPLE_ID_HOKUTO_EPISODE92, new Integer[]{21}, true,SKU_HOKUTO_EPISODE92, R.drawable.ep92),	
		HokutoEp101(SUPPLE_ID_HOKUTO_EPISODE101, new Integer[]{21}, true,SKU_HOKUTO_EPISODE101, R.drawable.ep101),
		HokutoEp102(SUPPLE_ID_HOKUTO_EPISODE102, new Integer[]{21}, true,SKU_HOKUTO_EPISODE102, R.drawable.ep102),	
		HokutoEp111(SUPPLE_ID_HOKUTO_EPISODE111, new Integer[]{21}, true,SKU_HOKUTO_EPISODE111, R.drawable.ep111),
		HokutoEp112(SUPPLE_ID_HOKUTO_EPISODE112, new Integer[]{21}, true,SKU_HOKUTO_EPISODE112, R.drawable.ep112),	
		HokutoEp121(SUPPLE_ID_HOKUTO_EPISODE121, new Integer[]{21}, true,SKU_HOKUTO_EPISODE121, R.drawable.ep121),
		HokutoEp122(SUPPLE_ID_HOKUTO_EPISODE122, new Integer[]{21}, true,SKU_HOKUTO_EPISODE122, R.drawable.ep122),	
		HokutoEp131(SUPPLE_ID_HOKUTO_EPISODE131, new Integer[]{21}, true,SKU_HOKUTO_EPISODE131, R.drawable.ep131),
		HokutoEp132(SUPPLE_ID_HOKUTO_EPISODE132, new Integer[]{21}, true,SKU_HOKUTO_EPISODE132, R.drawable.ep132),
		
		/**
		 * Mirrors HokutoEp11 for character id 22: unlocked by the review flag, with its own review
		 * drawable.
		 */
		Kaede11(SUPPLE_ID_KAEDE_EPISODE11, new Integer[]{22}, false, false, false, null, R.drawable.kaede_ep11, 0, true, R.drawable.kaede_review_11),
		Kaede12(SUPPLE_ID_KAEDE_EPISODE12, new Integer[]{22}, true, SKU_KAEDE_EPISODE12, R.drawable.kaede_ep12),
		Kaede21(SUPPLE_ID_KAEDE_EPISODE21, new Integer[]{22}, true, SKU_KAEDE_EPISODE21, R.drawable.kaede_ep21),
		Kaede22(SUPPLE_ID_KAEDE_EPISODE22, new Integer[]{22}, true, SKU_KAEDE_EPISODE22, R.drawable.kaede_ep22),
		Kaede31(SUPPLE_ID_KAEDE_EPISODE31, new Integer[]{22}, true, SKU_KAEDE_EPISODE31, R.drawable.kaede_ep31),
		Kaede32(SUPPLE_ID_KAEDE_EPISODE32, new Integer[]{22}, true, SKU_KAEDE_EPISODE32, R.drawable.kaede_ep32),
		Kaede41(SUPPLE_ID_KAEDE_EPISODE41, new Integer[]{22}, true, SKU_KAEDE_EPISODE41, R.drawable.kaede_ep41),
		Kaede42(SUPPLE_ID_KAEDE_EPISODE42, new Integer[]{22}, true, SKU_KAEDE_EPISODE42, R.drawable.kaede_ep42),
		Kaede51(SUPPLE_ID_KAEDE_EPISODE51, new Integer[]{22}, true, SKU_KAEDE_EPISODE51, R.drawable.kaede_ep51),
		Kaede52(SUPPLE_ID_KAEDE_EPISODE52, new Integer[]{22}, true, SKU_KAEDE_EPISODE52, R.drawable.kaede_ep52),
		Kaede61(SUPPLE_ID_KAEDE_EPISODE61, new Integer[]{22}, true, SKU_KAEDE_EPISODE61, R.drawable.kaede_ep61),
		Kaede62(SUPPLE_ID_KAEDE_EPISODE62, new Integer[]{22}, true, SKU_KAEDE_EPISODE62, R.drawable.kaede_ep62),
		Kaede71(SUPPLE_ID_KAEDE_EPISODE71, new Integer[]{22}, true, SKU_KAEDE_EPISODE71, R.drawable.kaede_ep71),
		Kaede72(SUPPLE_ID_KAEDE_EPISODE72, new Integer[]{22}, true, SKU_KAEDE_EPISODE72, R.drawable.kaede_ep72),
		Kaede81(SUPPLE_ID_KAEDE_EPISODE81, new Integer[]{22}, true, SKU_KAEDE_EPISODE81, R.drawable.kaede_ep81),
		Kaede82(SUPPLE_ID_KAEDE_EPISODE82, new Integer[]{22}, true, SKU_KAEDE_EPISODE82, R.drawable.kaede_ep82)
	;

	
		/**
		 * Supplement id used for lookup, voice retrieval, validation checks and the description
		 * key.
		 */
		private final int id;
		/**
		 * Kept private and only handed out as a list over a copy, so callers cannot change which
		 * characters an entry belongs to.
		 */
		private final Integer[] charaIds;
		/**
		 * Read only by getAllSkuProductId, which decides from this flag, not from the SKU, whether
		 * an entry goes into the SKU list.
		 */
		private final boolean isAddon;
		/**
		 * No entry in the shown enum sets this to true; when it is true, canPlay requires a
		 * downloaded subpackage and skips the serial check.
		 */
		private final boolean isSubpackage;
		private final boolean needsSerialAuth;
		/**
		 * A null value means free; needsPurchase and canPlay derive the purchase requirement only
		 * from whether this is null.
		 */
		private final String skuProductId;
		private final int normalResrc;
		/**
		 * Every entry shown passes 0, through either constructor.
		 */
		private final int zipSplitCount;
		private final boolean isReview;
		/**
		 * Meaningful only for entries with isReview true; every other entry passes 0.
		 */
		private final int reviewResrc;

		/**
		 * Short form for ordinary entries: it forwards to the full constructor with isSubpackage,
		 * needsSerialAuth and isReview all false and both extra integers 0.
		 */
		Supplement(int id, Integer[] charaIds, boolean isAddon, String skuProductId, int normalResrc) {
			this(id, charaIds, isAddon, false, false, skuProductId, normalResrc, 0, false, 0);
		}

		/**
		 * Stores the arguments as given; the charaIds array is kept by reference, which is why
		 * getCharaIds hands out a copy and not this array.
		 */
		Supplement(int id, Integer[] charaIds, boolean isAddon, boolean isSubpackage, boolean needsSerialAuth, String skuProductId, int normalResrc, int zipSplitCount, boolean isReview, int reviewResrc) {
			this.id = id;
			this.charaIds = charaIds;
			this.isAddon = isAddon;
			this.isSubpackage = isSubpackage;
			this.needsSerialAuth = needsSerialAuth;
			this.skuProductId = skuProductId;
			this.normalResrc = normalResrc;
			this.zipSplitCount = zipSplitCount;
			this.isReview = isReview;
			this.reviewResrc = reviewResrc;
		}

		public int getId() {
			return this.id;
		}

		public boolean isAddon() {
			return this.isAddon;
		}

		public boolean isSubpackage() {
			return this.isSubpackage;
		}
		
		public boolean needsSerialAuth() {
			return this.needsSerialAuth;
		}

		public String getSkuProductId() {
			return this.skuProductId;
		}

		/**
		 * An entry with isAddon true but a null SKU, such as TakumiSpecial, still returns false
		 * here, so add-on status alone never demands a purchase.
		 */
		public boolean needsPurchase() {
			return this.skuProductId != null;
		}

		public int getNormalResrc() {
			return this.normalResrc;
		}
		
		/**
		 * Capitalised unlike the other getters; callers must use this exact name.
		 */
		public boolean IsReview() {
			return this.isReview;
		}

		public int getReviewResrc() {
			return this.reviewResrc;
		}

		/**
		 * Reloads the raw properties resource on every call, then reads the key built from the id,
		 * for example "supplement_description_77" for ChihiroYellow; Properties.get returns null
		 * for an absent key, so a missing description comes back as null rather than throwing.
		 */
		public String getDescription(Context ctx) {
			Properties prop = Common.loadProperties(ctx.getApplicationContext(), R.raw.supplement_info);
			return (String) prop.get("supplement_description_" + String.valueOf(getId()));
		}
		
		/**
		 * The list is backed by the copy, so it has fixed size and add or remove calls throw;
		 * getSupplementsByCharaId relies on it only for contains.
		 */
		public List<Integer> getCharaIds() {
			// Arrays.asList の呼び出し元のarrayに変更がないように、配列の複製をリターンする
			return Arrays.asList(this.charaIds.clone());
		}
		
		public int getZipSplitCount() {
			return this.zipSplitCount;
		}

		/**
		 * Every clause must hold: the character's volume is 11 or downloaded; the SKU, if any, is
		 * purchased; the serial check applies only when the entry is not a subpackage, has no SKU
		 * and needs serial auth; a subpackage must be downloaded for this volume and id; a review
		 * entry needs the review flag. For TakumiSpecial with volume downloaded, clause two is
		 * true because there is no SKU, so the result depends on hasValidated(93). The character
		 * must not be null, because getVolId is called on it first.
		 */
		public boolean canPlay(Context context, Characters.Character chara) {
			Preference pref = new Preference(context);
			return (
					 (chara.getVolId() == 11 || pref.hasDownloaded(chara.getVolId())) &&
					(!this.needsPurchase() || pref.hasPurchase(this.skuProductId)) &&
					(this.isSubpackage() || this.needsPurchase() || !this.needsSerialAuth() || pref.hasValidated(this.id)) &&	
					(!this.isSubpackage || pref.hasDownloadedSubpackage(chara.getVolId(), this.id)) &&
					(!this.isReview || pref.hasReview())
				);
		}
		
		/**
		 * Voices are keyed by this supplement id together with the character's id, not its volume
		 * id as used in canPlay.
		 */
		public ArrayList<Voices.Voice> getVoices(Characters.Character chara) {
			return Voices.getVoices(this.getId(), chara.getId());
		}

		/**
		 * Picks one voice at random and avoids repeating the previously recorded one when more
		 * than one exists; the chosen voice number is saved so the next call can compare against
		 * it.
		 */
		public Voices.Voice getRandomVoice(Context context, Characters.Character chara) {
			ArrayList<Voices.Voice> voices = this.getVoices(chara);
			// Math.random gives a value in [0, 1), so rand falls in 0 to 9999 and the modulo below
			// always gives a valid index; with no voices the modulo divides by zero and throws
			// ArithmeticException.
			int rand = (int)(Math.random() * 10000);
			int randIndex = rand % voices.size();
			Voices.Voice voice = voices.get(randIndex);
			
			// 前回と同じボイスになった場合は次のボイスを選ぶ
			Preference pref = new Preference(context);
			// With rand 4321 and 5 voices the index is 1; if that voice was played last, (4321 +
			// 1) % 5 picks index 2. With a single voice the retry lands on the same index, so a
			// repeat is then returned.
			if (pref.getLastVoiceId() == voice.getNo()) {
				randIndex = (rand + 1) % voices.size();
				voice = voices.get(randIndex);
			}
			// Recorded after the repeat check so the stored id is always the voice actually
			// returned.
			pref.setLastVoiceId(voice.getNo());
			
			return voice; 
		}
	}
	
	//指定キャラに属するサプリを返す
	public static ArrayList<Supplement> getSupplementsByCharaId(int charaId) {
		// Result follows enum declaration order and is empty, never null, when no entry lists the
		// character.
		ArrayList<Supplement> ret = new ArrayList<Supplement>();
		for(Supplement supplement: Supplements.Supplement.values()){
			// The int argument is boxed, and List.contains compares with Integer.equals, so
			// numeric equality is what matters here.
			if(supplement.getCharaIds().contains(charaId)){
				ret.add(supplement);
			}
		}
		return ret;
	}
	
	//サプリIDに対応するサプリを返す
	public static Supplement getSupplement(int suppleId) {
		// Fallback when no entry has the id: callers get ChihiroBlack rather than null, so an
		// unknown id cannot be told apart from id 76 by the result alone.
		Supplement ret =Supplement.ChihiroBlack; 
		
		// Linear scan in declaration order; the break keeps the first entry whose id matches.
		for(Supplement supplement: Supplements.Supplement.values()){
			if(suppleId == supplement.getId()){
				ret =supplement;
				break;
			}
		}
		
		return ret;
	}
	
	/**
	 * Collects SKUs of entries flagged as add-ons, in declaration order, for example to query the
	 * store for all products.
	 */
	public static ArrayList<String> getAllSkuProductId(){
		
		ArrayList<String> skuList = new ArrayList<String>();
		
		for(Supplement supplement: Supplement.values()){
			// The filter is isAddon, not needsPurchase: the three Special entries are add-ons with
			// a null SKU, so the list also holds three null elements alongside the real product
			// ids.
			if(supplement.isAddon()){
				skuList.add(supplement.getSkuProductId());
			}
		}
		// A new list is built on each call, so callers may modify it without affecting later
		// results.
		return skuList;
	}
	

}
