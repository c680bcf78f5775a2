/*
 * Maps distribution-volume ids to display resources, character lists and shop items for the app.
 * Each Volume enum constant receives its id at construction, and the constructor switches on that
 * id to pick title, cast, tab layout and cover resource ids, then asks Characters for that
 * volume's characters. getVolume turns an int id into a constant, accepting three extra numbers as
 * aliases and falling back to Volume11. getShopItems builds a fresh Supplement list per id, and
 * the two SKU methods filter that list into product id strings.
 */
package jp.co.mitenex.voicesupplement.entity;

import java.util.ArrayList;

import jp.co.mitenex.android.voicesupplement3.R;

/**
 * 配信巻Entityクラス.
 */
public class Volumes {
    /**
     * 配信巻のenum.
     */
    public enum Volume {
        /**
         * Constant names do not all match their ids: Volume22 carries VOL_ID_20 (value 22),
         * Volume25 carries VOL_ID_13 (value 25) and Volume27 carries VOL_ID_21 (value 27), so
         * getId() on these returns 22, 25 and 27.
         */
        Volume11(VOL_ID_11),
        Volume12(VOL_ID_12),
    	Volume14(VOL_ID_14),
        Volume15(VOL_ID_15),
        Volume16(VOL_ID_16),
    	Volume17(VOL_ID_17),
        Volume18(VOL_ID_18),
        Volume19(VOL_ID_19),
    	Volume22(VOL_ID_20),
    	Volume25(VOL_ID_13),
    	Volume27(VOL_ID_21)
    	;

        /**
         * Lookup key compared by getVolume; it is the raw int passed to the constructor, not the
         * constant's ordinal.
         */
        private int id;
        /**
         * Android string resource id, chosen once in the constructor from the id switch and never
         * changed afterwards.
         */
        private int titleResrc;
        private int castResrc;
        /**
         * Filled from Characters.getCharactersByVolume with this constant's id while the enum
         * class initializes.
         */
        private ArrayList<Characters.Character> characters;
        /**
         * Either R.layout.inflate_tab_layout (ids 11, 15, 17, 19, 25) or
         * R.layout.v2_inflate_tab_layout (ids 12, 14, 16, 18, 22, 27).
         */
        private int tabLayoutResrc;
        private int cover;
        /**
         * Case labels can use the VOL_ID_* fields because they are compile-time constants. An id
         * matching no case would leave all four resource fields at 0, but every declared constant
         * passes an id that has a case.
         */
        Volume(int id) {
            this.id = id;
            switch(id) {
                case VOL_ID_11:
                    titleResrc = R.string.v11_package_title;
                    castResrc = R.string.v11_package_cast;
                    tabLayoutResrc = R.layout.inflate_tab_layout;
                    cover = R.drawable.v11top;
                    break;
                case VOL_ID_12:
                    titleResrc = R.string.v12_package_title;
                    castResrc = R.string.v12_package_cast;
                    tabLayoutResrc = R.layout.v2_inflate_tab_layout;
                    cover = R.drawable.v12top;
                    break;
            	case VOL_ID_14:
            		titleResrc = R.string.v14_package_title;
            		castResrc = R.string.v14_package_cast;
            		tabLayoutResrc = R.layout.v2_inflate_tab_layout;
            		cover = R.drawable.v14top;
            		break;
                case VOL_ID_15:
                    titleResrc = R.string.v15_package_title;
                    castResrc = R.string.v15_package_cast;
                    tabLayoutResrc = R.layout.inflate_tab_layout;
                    cover = R.drawable.v15top;
                    break;
                case VOL_ID_16:
                    titleResrc = R.string.v16_package_title;
                    castResrc = R.string.v16_package_cast;
                    tabLayoutResrc = R.layout.v2_inflate_tab_layout;
                    cover = R.drawable.v16top;
                    break;
            	case VOL_ID_17:
            		titleResrc = R.string.v17_package_title;
            		castResrc = R.string.v17_package_cast;
            		tabLayoutResrc = R.layout.inflate_tab_layout;
            		cover = R.drawable.v17top;
            		break;
                case VOL_ID_18:
                    titleResrc = R.string.v18_package_title;
                    castResrc = R.string.v18_package_cast;
                    tabLayoutResrc = R.layout.v2_inflate_tab_layout;
                    cover = R.drawable.v18top;
                    break;
                case VOL_ID_19:
                    titleResrc = R.string.v19_package_title;
                    castResrc = R.string.v19_package_cast;
                    tabLayoutResrc = R.layout.inflate_tab_layout;
                    cover = R.drawable.v19top;
                    break;
        		case VOL_ID_20:
        			titleResrc = R.string.v20_package_title;
        			castResrc = R.string.v20_package_cast;
        			tabLayoutResrc = R.layout.v2_inflate_tab_layout;
                    cover = R.drawable.v20top;
        			break;
        		case VOL_ID_13:
        			titleResrc = R.string.v13_package_title;
        			castResrc = R.string.v13_package_cast;
        			tabLayoutResrc = R.layout.inflate_tab_layout;
                    cover = R.drawable.v13top;
        			break;
        		case VOL_ID_21:
        			titleResrc = R.string.v21_package_title;
        			castResrc = R.string.v21_package_cast;
        			tabLayoutResrc = R.layout.v2_inflate_tab_layout;
                    cover = R.drawable.v21top;
        			break;
            }
            // Runs after the switch for every constant, so Characters is first used while this
            // enum class is being initialized.
            characters = Characters.getCharactersByVolume(id);
        }

        /**
         * Volume IDを取得する.
         * @return IDを戻す
         */
        public int getId() {
            return this.id;
        }
        /**
         * タイトルのResource Idを取得する.
         * @return タイトルのResource Idを戻す
         */
        public int getTitleResrc() {
            return this.titleResrc;
        }
        /**
         * キャストのResource Idを取得する.
         * @return キャストのResource Idを戻す
         */
        public int getCastResrc() {
            return this.castResrc;
        }

        /**
         * Volume配下のキャラクターのリストを取得する.
         * @return キャラクターのリストを戻す
         */
        public ArrayList<Characters.Character> getCharacters() {
            // Returns the field itself, so each call hands back the same list instance stored at
            // initialization.
            return this.characters;
        }
        /**
         * Tab layout Resource Idを取得する.
         * @return Tab layout Resource Idを戻す
         */
        public int getTabLayoutResrc() {
            return tabLayoutResrc;
        }

        /**
         * Drawable resource id of the volume's top image, for example R.drawable.v20top for the
         * constant with id 22.
         */
        public int getCoverResrc() {
            return cover;
        }
    }
    /**
     * Volume id values used both as enum constructor arguments and as case labels in getShopItems.
     * Several names differ from their values: VOL_ID_20 is 22, VOL_ID_13 is 25 and VOL_ID_21 is
     * 27.
     */
    public final static int VOL_ID_11 = 11;
    public final static int VOL_ID_12 = 12;
	public final static int VOL_ID_14 = 14;
	public final static int VOL_ID_15 = 15;
    public final static int VOL_ID_16 = 16;
	public final static int VOL_ID_17 = 17;
    public final static int VOL_ID_18 = 18;
    public final static int VOL_ID_19 = 19;
    public final static int VOL_ID_20 = 22;
    public final static int VOL_ID_13 = 25;
    /**
     * Not attached to any enum constant; getVolume only uses it as an alias that resolves to
     * Volume27.
     */
    public final static int VOL_ID_21_PREVIOUS = 26;
    public final static int VOL_ID_21 = 27;

    /**
     * 配信巻Entityを取得する.
     * @param id 配信巻ID
     * @return 配信巻Entityを戻す
     */
    public static Volume getVolume(int id) {
        // 20, 13 は巻番号としても受け付ける
        if (id == 20) {
            // Checked before the id search because no constant has id 20; for example
            // getVolume(20) returns Volume22, whose getId() is 22.
            return Volume.Volume22;
        }
        // 13 likewise matches no constant's id, so it resolves to Volume25 (id 25).
        if (id == 13) {
        	return Volume.Volume25;
        }
        // VOL_ID_21_PREVIOUS (26) resolves to Volume27 (id 27), so ids 26 and 27 both return the
        // same constant.
        if (id == VOL_ID_21_PREVIOUS) {
        	return Volume.Volume27;
        }
        // Linear scan in declaration order; ids are unique, so at most one constant matches.
        for (Volume item: Volume.values()) {
            if (item.getId() == id) {
                return item;
            }
        }
        // Any unmatched id, for example 0 or 99, returns Volume11 instead of null, so callers
        // never receive null from this method.
        return Volume.Volume11;
    }

    /**
     * 配信巻配下のアイテムを取得する.
     * @param volId 配信巻ID
     * @return 配信巻配下のアイテムを戻す
     */
    public static ArrayList<Supplements.Supplement> getShopItems(int volId){
        // A new list is built on each call, so callers may modify it without affecting later
        // calls.
        ArrayList<Supplements.Supplement> supplementList = new ArrayList<Supplements.Supplement>();
        // Matches on the stored id values only and applies none of getVolume's aliases: volId 20
        // or 13 reaches no case and returns an empty list, while 22 and 25 do.
        switch (volId){
        case VOL_ID_11:
            supplementList.add(Supplements.Supplement.ChihiroYellow);
            supplementList.add(Supplements.Supplement.ChihiroMagenta);
            supplementList.add(Supplements.Supplement.ChihiroSilver);
            supplementList.add(Supplements.Supplement.ChihiroGold);
            supplementList.add(Supplements.Supplement.ChihiroPlatinum);
            break;
        case VOL_ID_12:
            supplementList.add(Supplements.Supplement.KoutaPurple);
            supplementList.add(Supplements.Supplement.KoutaCyan);
            supplementList.add(Supplements.Supplement.KoutaSilver);
            supplementList.add(Supplements.Supplement.KoutaGold);
            supplementList.add(Supplements.Supplement.KoutaPlatinum);
            break;
		case VOL_ID_14:
			supplementList.add(Supplements.Supplement.RyousukePurple);
			supplementList.add(Supplements.Supplement.RyousukeCyan);
			supplementList.add(Supplements.Supplement.RyousukeSilver);
			supplementList.add(Supplements.Supplement.RyousukeGold);
			supplementList.add(Supplements.Supplement.RyousukeSpecial);
			break;
        case VOL_ID_15:
            supplementList.add(Supplements.Supplement.LucaYellow);
            supplementList.add(Supplements.Supplement.LucaMagenta);
            supplementList.add(Supplements.Supplement.LucaSilver);
            supplementList.add(Supplements.Supplement.LucaGold);
            supplementList.add(Supplements.Supplement.LucaPlatinum);
            break;
        // Volumes 16, 18 and 19 list three items each (Silver, Gold, Platinum), while 11, 12, 14,
        // 15 and 17 list five.
        case VOL_ID_16:
            supplementList.add(Supplements.Supplement.OmnibusSilver);
            supplementList.add(Supplements.Supplement.OmnibusGold);
            supplementList.add(Supplements.Supplement.OmnibusPlatinum);
            break;
		case VOL_ID_17:
			supplementList.add(Supplements.Supplement.SachertortePurple);
			supplementList.add(Supplements.Supplement.SachertorteCyan);
			supplementList.add(Supplements.Supplement.SachertorteSilver);
			supplementList.add(Supplements.Supplement.SachertorteGold);
			supplementList.add(Supplements.Supplement.SachertorteSpecial);
			break;
        case VOL_ID_18:
            supplementList.add(Supplements.Supplement.OmnibusTwoSilver);
            supplementList.add(Supplements.Supplement.OmnibusTwoGold);
            supplementList.add(Supplements.Supplement.OmnibusTwoPlatinum);
            break;
        case VOL_ID_19:
            supplementList.add(Supplements.Supplement.OmnibusThreeSilver);
            supplementList.add(Supplements.Supplement.OmnibusThreeGold);
            supplementList.add(Supplements.Supplement.OmnibusThreePlatinum);
            break;
		// Case value 22. Adds 26 items in the order episode 1 part 1, episode 1 part 2, up to
		// episode 13 part 2.
		case VOL_ID_20:
			supplementList.add(Supplements.Supplement.HokutoEp11);
			supplementList.add(Supplements.Supplement.HokutoEp12);
			supplementList.add(Supplements.Supplement.HokutoEp21);
			supplementList.add(Supplements.Supplement.HokutoEp22);
			supplementList.add(Supplements.Supplement.HokutoEp31);
			supplementList.add(Supplements.Supplement.HokutoEp32);
			supplementList.add(Supplements.Supplement.HokutoEp41);
			supplementList.add(Supplements.Supplement.HokutoEp42);
			supplementList.add(Supplements.Supplement.HokutoEp51);
			supplementList.add(Supplements.Supplement.HokutoEp52);
			supplementList.add(Supplements.Supplement.HokutoEp61);
			supplementList.add(Supplements.Supplement.HokutoEp62);
			supplementList.add(Supplements.Supplement.HokutoEp71);
			supplementList.add(Supplements.Supplement.HokutoEp72);
			supplementList.add(Supplements.Supplement.HokutoEp81);
			supplementList.add(Supplements.Supplement.HokutoEp82);
			supplementList.add(Supplements.Supplement.HokutoEp91);
			supplementList.add(Supplements.Supplement.HokutoEp92);
			supplementList.add(Supplements.Supplement.HokutoEp101);
			supplementList.add(Supplements.Supplement.HokutoEp102);
			supplementList.add(Supplements.Supplement.HokutoEp111);
			supplementList.add(Supplements.Supplement.HokutoEp112);
			supplementList.add(Supplements.Supplement.HokutoEp121);
			supplementList.add(Supplements.Supplement.HokutoEp122);
			supplementList.add(Supplements.Supplement.HokutoEp131);
			supplementList.add(Supplements.Supplement.HokutoEp132);
			break;
		// Case value 25. Adds 21 items: sixteen numbered entries for eight episodes of two parts,
		// then five color-named entries.
		case VOL_ID_13:
			supplementList.add(Supplements.Supplement.TakumiOribe11);
			supplementList.add(Supplements.Supplement.TakumiOribe12);
			supplementList.add(Supplements.Supplement.TakumiOribe21);
			supplementList.add(Supplements.Supplement.TakumiOribe22);
			supplementList.add(Supplements.Supplement.TakumiOribe31);
			supplementList.add(Supplements.Supplement.TakumiOribe32);
			supplementList.add(Supplements.Supplement.TakumiOribe41);
			supplementList.add(Supplements.Supplement.TakumiOribe42);
			supplementList.add(Supplements.Supplement.TakumiOribe51);
			supplementList.add(Supplements.Supplement.TakumiOribe52);
			supplementList.add(Supplements.Supplement.TakumiOribe61);
			supplementList.add(Supplements.Supplement.TakumiOribe62);
			supplementList.add(Supplements.Supplement.TakumiOribe71);
			supplementList.add(Supplements.Supplement.TakumiOribe72);
			supplementList.add(Supplements.Supplement.TakumiOribe81);
			supplementList.add(Supplements.Supplement.TakumiOribe82);
			supplementList.add(Supplements.Supplement.TakumiYellow);
			supplementList.add(Supplements.Supplement.TakumiMagenta);
			supplementList.add(Supplements.Supplement.TakumiSilver);
			supplementList.add(Supplements.Supplement.TakumiGold);
			supplementList.add(Supplements.Supplement.TakumiSpecial);
			break;
		// Case value 27. Adds 16 numbered entries, eight episodes of two parts each.
		case VOL_ID_21:
			supplementList.add(Supplements.Supplement.Kaede11);
			supplementList.add(Supplements.Supplement.Kaede12);
			supplementList.add(Supplements.Supplement.Kaede21);
			supplementList.add(Supplements.Supplement.Kaede22);
			supplementList.add(Supplements.Supplement.Kaede31);
			supplementList.add(Supplements.Supplement.Kaede32);
			supplementList.add(Supplements.Supplement.Kaede41);
			supplementList.add(Supplements.Supplement.Kaede42);
			supplementList.add(Supplements.Supplement.Kaede51);
			supplementList.add(Supplements.Supplement.Kaede52);
			supplementList.add(Supplements.Supplement.Kaede61);
			supplementList.add(Supplements.Supplement.Kaede62);
			supplementList.add(Supplements.Supplement.Kaede71);
			supplementList.add(Supplements.Supplement.Kaede72);
			supplementList.add(Supplements.Supplement.Kaede81);
			supplementList.add(Supplements.Supplement.Kaede82);
			break;
        }
        // Empty for any volId without a case; in that case both SKU methods also return empty
        // lists.
        return supplementList;
    }

    /**
     * ＳＫＵの商品Idのリストを取得する.
     * @param volId 配信巻ID
     * @return ＳＫＵの商品Idのリストを戻す
     */
    public static ArrayList<String> getSkuProductIds(int volId){
        // Reuses getShopItems, so the result keeps that method's item order and is empty for
        // unknown ids.
        ArrayList<Supplements.Supplement> supplementList = getShopItems(volId);
        ArrayList<String> skuList = new ArrayList<String>();
        for (Supplements.Supplement supplement: supplementList) {
        	// Keeps only add-on items with a non-null SKU product id. For example, if only three
        	// of a volume's five items are add-ons with SKU ids, the list holds those three ids in
        	// shop order.
        	if (supplement.isAddon()
        			&& supplement.getSkuProductId() != null) {
	            skuList.add(supplement.getSkuProductId());
        	}
        }
        return skuList;
    }
    /**
     * Zip分割数が1以外のアドオンのＳＫＵの商品Idのリストを取得する.
     * @param volId 配信巻ID
     * @return ＳＫＵの商品Idのリストを戻す
     */
    public static ArrayList<String> getAppmartSkuProductIds(int volId){
        // Same source list as getSkuProductIds, but filtered by a different condition.
        ArrayList<Supplements.Supplement> supplementList = getShopItems(volId);
        ArrayList<String> skuList = new ArrayList<String>();
        for (Supplements.Supplement supplement: supplementList) {
            // Selects add-ons whose zip split count is anything other than 1. This check does not
            // look at whether the SKU product id is null, so the result may differ from
            // getSkuProductIds for the same volume.
            if (supplement.isAddon()
                    && supplement.getZipSplitCount() != 1) {
                skuList.add(supplement.getSkuProductId());
            }
        }
        return skuList;
    }
    
}
