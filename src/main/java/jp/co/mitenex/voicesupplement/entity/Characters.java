/*
 * Holds a fixed catalogue of characters. Each one pairs a numeric character ID and a volume number
 * with Android resource IDs for its name string, a raw resource, a shop frame and a shop icon.
 * Each Character constant builds two things when the enum is first loaded: its supplement list,
 * through Supplements.getSupplementsByCharaId, and a Face-to-drawable map, from a switch on its
 * ID. Callers find characters by ID with getCharacter or by volume with getCharactersByVolume,
 * then read resources through the getters. The CHARA_ID values join the constants, the switch
 * cases and the supplement lookup, so a new character needs a matching value in all three.
 */
package jp.co.mitenex.voicesupplement.entity;

import java.util.ArrayList;
import java.util.HashMap;

import jp.co.mitenex.android.voicesupplement3.R;

public class Characters {
	/**
	 * These are compile-time constants, so they can serve as case labels in initFaceresrcMap. Each
	 * Character constant uses a different one, which keeps the linear search in getCharacter
	 * unambiguous.
	 */
	public static final int CHARA_ID_CHIHIRO = 12;
	public static final int CHARA_ID_KOUTA = 13;
	public static final int CHARA_ID_TAKUMI = 14;
	public static final int CHARA_ID_RYOUSUKE = 15;
	public static final int CHARA_ID_LUCA = 16;
	public static final int CHARA_ID_OMNIBUS = 17;
	public static final int CHARA_ID_SACHERTORTE = 18;
	public static final int CHARA_ID_OMNIBUS_TWO = 19;
	public static final int CHARA_ID_OMNIBUS_THREE = 20;
	public static final int CHARA_ID_HOKUTO = 21;
	public static final int CHARA_ID_KAEDE = 22;

	/**
	 * These are keys into each character's face map. A character has drawables only for the keys
	 * its switch case fills, so which faces exist depends on the character, not on this enum.
	 */
	public enum Face {
		Normal,       // ノーマル
		Laughing,   // 笑い
		Smile,      // スマイル
		Care,       // 心配
		Provocation, // 煽り

		/**
		 * The second and third sets are filled only for Takumi, Omnibus, OmnibusTwo and
		 * OmnibusThree.
		 */
		Normal_2,       // ノーマル
		Laughing_2,   // 笑い
		Smile_2,      // スマイル
		Care_2,       // 心配
		Provocation_2, // 煽り

		Normal_3,       // ノーマル
		Laughing_3,   // 笑い
		Smile_3,      // スマイル
		Care_3,       // 心配
		Provocation_3, // 煽り
		/**
		 * shy, sad, angry and prologue are filled only for Hokuto.
		 */
		shy,
		sad,
		angry,
		prologue,
		/**
		 * For the episode keys, Hokuto fills ep11 through ep132, while Takumi and kaede stop at
		 * ep82.
		 */
		ep11,
		ep12,
		ep21,
		ep22,
		ep31,
		ep32,
		ep41,
		ep42,
		ep51,
		ep52,
		ep61,
		ep62,
		ep71,
		ep72,
		ep81,
		ep82,
		ep91,
		ep92,
		ep101,
		ep102,
		ep111,
		ep112,
		ep121,
		ep122,
		ep131,
		ep132,
		/**
		 * Filled only for Takumi.
		 */
		SP_supple_specail,
		/**
		 * Filled for Takumi, Omnibus, OmnibusTwo, OmnibusThree, Hokuto and kaede; the five
		 * single-set characters have no entry for it.
		 */
		face_default
	}
	
	/**
	 * Each constant's arguments are, in order: character ID, volume number, name string, raw
	 * resource, shop frame drawable and shop icon drawable.
	 */
	public enum Character {
		Chihiro(CHARA_ID_CHIHIRO, 
				11,
				R.string.name_chihiro,
				R.raw.chihiro,
				R.drawable.shop_frame_pink,
				R.drawable.shop_icon_chihiro),
		Kouta(CHARA_ID_KOUTA, 
				12, 
				R.string.name_kouta,
				R.raw.kouta,
				R.drawable.shop_frame_yellow,
				R.drawable.shop_icon_kouta),
		Takumi(CHARA_ID_TAKUMI, 
				25, 
				R.string.name_takumi,
				R.raw.takumi,
				R.drawable.shop_frame_blue,
				R.drawable.shop_icon_takumi),
		Ryousuke(CHARA_ID_RYOUSUKE, 
				14, 
				R.string.name_ryousuke, 
				R.raw.ryousuke,
				R.drawable.shop_frame_green,
				R.drawable.shop_icon_ryousuke),
		Luca(CHARA_ID_LUCA, 
				15, 
				R.string.name_luca,
				R.raw.luca,
				R.drawable.shop_frame_pink,
				R.drawable.shop_icon_luca),
		Omnibus(CHARA_ID_OMNIBUS, 
				16, 
				R.string.name_omnibus,
				R.raw.omnibus,
				R.drawable.shop_frame_green,
				R.drawable.shop_icon_omnibus),
		Sachertorte(CHARA_ID_SACHERTORTE, 
				17, 
				R.string.name_sachertorte,
				R.raw.sachertorte,
				R.drawable.shop_frame_pink,
				R.drawable.shop_icon_sachertorte),
		OmnibusTwo(CHARA_ID_OMNIBUS_TWO, 
				18, 
				R.string.name_omnibus_two,
				R.raw.omnibustwo,
				R.drawable.shop_frame_green,
				R.drawable.shop_icon_omnibus_two),
		OmnibusThree(CHARA_ID_OMNIBUS_THREE, 
				19, 
				R.string.name_omnibus_three,
				R.raw.omnibusthree,
				R.drawable.shop_frame_pink,
				R.drawable.shop_icon_omnibus_three),
		Hokuto(CHARA_ID_HOKUTO, 
				22, 
				R.string.name_hokuto,
				R.raw.hokuto,
				R.drawable.shop_frame_green,
				R.drawable.shop_icon_hokuto),
		/**
		 * Unlike the other constants this one is lowercase, so a lookup by name through valueOf
		 * must use kaede.
		 */
		kaede(CHARA_ID_KAEDE, 
				27, 
				R.string.name_kaede,
				R.raw.kaede,
				R.drawable.shop_frame_green,
				R.drawable.shop_icon_kaede);

		
		/**
		 * Equals one CHARA_ID constant and is the key that getCharacter searches on.
		 */
		private final int id;
		/**
		 * Compared against the argument of getCharactersByVolume. The values given to the
		 * constants all differ, so each volume number currently matches at most one character.
		 */
		private final int volId;
		private final int nameResrc;
		private final int propertyResrc;
		private final int shopFrameResrc;
		private final int shopIconResrc;
		/**
		 * Built once per constant and never replaced; callers only see shallow copies through
		 * getSupplements.
		 */
		private final ArrayList<Supplements.Supplement> supplements;
		/**
		 * Shared by every caller of getFaceResrcMap, because that getter returns this map itself.
		 */
		private final HashMap<Face, Integer> faceResrcMap;
		
		/**
		 * Runs once per constant while the enum class initializes, so the supplement lookup and
		 * the face map are built then, not on the first getter call.
		 */
		private Character(int id, int volId, int nameResrc, int propertyResrc, int shopFrameResrc, int shopIconResrc) {
			this.id = id;
			this.volId = volId;
			this.nameResrc = nameResrc;
			this.propertyResrc = propertyResrc;
			this.shopFrameResrc = shopFrameResrc;
			this.shopIconResrc = shopIconResrc;
			this.supplements = Supplements.getSupplementsByCharaId(id);
			// initFaceresrcMap reads only its argument and no instance fields, so its place among
			// these assignments does not matter.
			this.faceResrcMap = initFaceresrcMap(id);
		}
		/**
		 * Builds the face map by switching on the character ID. Chihiro, Kouta, Ryousuke, Luca and
		 * Sachertorte get only the five base faces. The three Omnibus constants get three full
		 * sets plus a default. Takumi, Hokuto and kaede each get a wider mix described at their
		 * cases.
		 */
		private HashMap<Face, Integer> initFaceresrcMap(int charaId) {
			HashMap<Face, Integer> map = new HashMap<Face, Integer>();
			switch(charaId) {
			case CHARA_ID_CHIHIRO:
				map.put(Face.Normal,       R.drawable.face_normal_12);
				map.put(Face.Laughing,   R.drawable.face_laughing_12);
				map.put(Face.Smile,     R.drawable.face_smile_12);
				map.put(Face.Care,       R.drawable.face_care_12);
				map.put(Face.Provocation, R.drawable.face_provocation_12);
				break;
			case CHARA_ID_KOUTA:
				map.put(Face.Normal,       R.drawable.face_normal_13);
				map.put(Face.Laughing,   R.drawable.face_laughing_13);
				map.put(Face.Smile,     R.drawable.face_smile_13);
				map.put(Face.Care,       R.drawable.face_care_13);
				map.put(Face.Provocation, R.drawable.face_provocation_13);
				break;
			// Takumi is the only character with an SP_supple_specail entry. Besides its three sets
			// and a default, its episode keys end at ep82, so ep91 and later have no entry.
			case CHARA_ID_TAKUMI:
				map.put(Face.Normal,       R.drawable.face_a_one);
				map.put(Face.Laughing,   R.drawable.face_a_two);
				map.put(Face.Smile,     R.drawable.face_a_three);
				map.put(Face.Care,       R.drawable.face_a_five);
				map.put(Face.Provocation, R.drawable.face_a_four);
				map.put(Face.Normal_2,       R.drawable.face_b_one);
				map.put(Face.Laughing_2,   R.drawable.face_b_two);
				map.put(Face.Smile_2,     R.drawable.face_b_three);
				map.put(Face.Care_2,       R.drawable.face_b_five);
				map.put(Face.Provocation_2, R.drawable.face_b_four);
				map.put(Face.Normal_3,       R.drawable.face_c_one);
				map.put(Face.Laughing_3,   R.drawable.face_c_two);
				map.put(Face.Smile_3,     R.drawable.face_c_three);
				map.put(Face.Care_3,       R.drawable.face_c_five);
				map.put(Face.Provocation_3, R.drawable.face_c_four);
				map.put(Face.SP_supple_specail, R.drawable.sp_supple);
				map.put(Face.ep11, R.drawable.face_oribe_11);
				map.put(Face.ep12, R.drawable.face_oribe_12);
				map.put(Face.ep21, R.drawable.face_oribe_21);
				map.put(Face.ep22, R.drawable.face_oribe_22);
				map.put(Face.ep31, R.drawable.face_oribe_31);
				map.put(Face.ep32, R.drawable.face_oribe_32);
				map.put(Face.ep41, R.drawable.face_oribe_41);
				map.put(Face.ep42, R.drawable.face_oribe_42);
				map.put(Face.ep51, R.drawable.face_oribe_51);
				map.put(Face.ep52, R.drawable.face_oribe_42);
				map.put(Face.ep61, R.drawable.face_oribe_61);
				map.put(Face.ep62, R.drawable.face_oribe_12);
				map.put(Face.ep71, R.drawable.face_oribe_71);
				map.put(Face.ep72, R.drawable.face_oribe_12);	
				map.put(Face.ep81, R.drawable.face_oribe_81);
				map.put(Face.ep82, R.drawable.face_oribe_42);	
				map.put(Face.face_default, R.drawable.face_default_takumi);
				break;
			case CHARA_ID_RYOUSUKE:
				map.put(Face.Normal,       R.drawable.face1_normal_14);
				map.put(Face.Laughing,   R.drawable.face3_laughing_14);
				map.put(Face.Smile,     R.drawable.face2_smile_14);
				map.put(Face.Care,       R.drawable.face4_care_14);
				map.put(Face.Provocation, R.drawable.face5_provocation_14);
				break;
			case CHARA_ID_LUCA:
				map.put(Face.Normal,       R.drawable.face_normal_15);
				map.put(Face.Laughing,   R.drawable.face_laughing_15);
				map.put(Face.Smile,     R.drawable.face_smile_15);
				map.put(Face.Care,       R.drawable.face_care_15);
				map.put(Face.Provocation, R.drawable.face_provocation_15);
				break;
			case CHARA_ID_OMNIBUS:
				map.put(Face.Normal,       R.drawable.face_a_normal_16);
				map.put(Face.Laughing,   R.drawable.face_a_laughing_16);
				map.put(Face.Smile,     R.drawable.face_a_smile_16);
				map.put(Face.Care,       R.drawable.face_a_care_16);
				map.put(Face.Provocation, R.drawable.face_a_provocation_16);
				map.put(Face.Normal_2,       R.drawable.face_b_normal_16);
				map.put(Face.Laughing_2,   R.drawable.face_b_laughing_16);
				map.put(Face.Smile_2,     R.drawable.face_b_smile_16);
				map.put(Face.Care_2,       R.drawable.face_b_care_16);
				map.put(Face.Provocation_2, R.drawable.face_b_provocation_16);
				map.put(Face.Normal_3,       R.drawable.face_c_normal_16);
				map.put(Face.Laughing_3,   R.drawable.face_c_laughing_16);
				map.put(Face.Smile_3,     R.drawable.face_c_smile_16);
				map.put(Face.Care_3,       R.drawable.face_c_care_16);
				map.put(Face.Provocation_3, R.drawable.face_c_provocation_16);
				map.put(Face.face_default, R.drawable.face_default_16);
				break;
			case CHARA_ID_SACHERTORTE:
				map.put(Face.Normal,       R.drawable.face_normal_17);
				map.put(Face.Laughing,   R.drawable.face_laughing_17);
				map.put(Face.Smile,     R.drawable.face_smile_17);
				map.put(Face.Care,       R.drawable.face_care_17);
				map.put(Face.Provocation, R.drawable.face_provocation_17);
				break;
			case CHARA_ID_OMNIBUS_TWO:
				map.put(Face.Normal,       R.drawable.face_a_normal_18);
				map.put(Face.Laughing,   R.drawable.face_a_laughing_18);
				map.put(Face.Smile,     R.drawable.face_a_smile_18);
				map.put(Face.Care,       R.drawable.face_a_care_18);
				map.put(Face.Provocation, R.drawable.face_a_provocation_18);
				map.put(Face.Normal_2,       R.drawable.face_b_normal_18);
				map.put(Face.Laughing_2,   R.drawable.face_b_laughing_18);
				map.put(Face.Smile_2,     R.drawable.face_b_smile_18);
				map.put(Face.Care_2,       R.drawable.face_b_care_18);
				map.put(Face.Provocation_2, R.drawable.face_b_provocation_18);
				map.put(Face.Normal_3,       R.drawable.face_c_normal_18);
				map.put(Face.Laughing_3,   R.drawable.face_c_laughing_18);
				map.put(Face.Smile_3,     R.drawable.face_c_smile_18);
				map.put(Face.Care_3,       R.drawable.face_c_care_18);
				map.put(Face.Provocation_3, R.drawable.face_c_provocation_18);
				map.put(Face.face_default, R.drawable.face_default_18);
				break;	
			case CHARA_ID_OMNIBUS_THREE:
				map.put(Face.Normal,       R.drawable.face_a_normal_19);
				map.put(Face.Laughing,   R.drawable.face_a_laughing_19);
				map.put(Face.Smile,     R.drawable.face_a_smile_19);
				map.put(Face.Care,       R.drawable.face_a_care_19);
				map.put(Face.Provocation, R.drawable.face_a_provocation_19);
				map.put(Face.Normal_2,       R.drawable.face_b_normal_19);
				map.put(Face.Laughing_2,   R.drawable.face_b_laughing_19);
				map.put(Face.Smile_2,     R.drawable.face_b_smile_19);
				map.put(Face.Care_2,       R.drawable.face_b_care_19);
				map.put(Face.Provocation_2, R.drawable.face_b_provocation_19);
				map.put(Face.Normal_3,       R.drawable.face_c_normal_19);
				map.put(Face.Laughing_3,   R.drawable.face_c_laughing_19);
				map.put(Face.Smile_3,     R.drawable.face_c_smile_19);
				map.put(Face.Care_3,       R.drawable.face_c_care_19);
				map.put(Face.Provocation_3, R.drawable.face_c_provocation_19);
				map.put(Face.face_default, R.drawable.face_default_19);
				break;
			// Hokuto covers the most keys: the five base faces, shy, sad, angry, prologue, every
			// episode key from ep11 to ep132 and a default. It has no second or third set.
			case CHARA_ID_HOKUTO:
				map.put(Face.Normal,       R.drawable.face_normal_20);
				map.put(Face.Laughing,   R.drawable.face_laughing_20);
				map.put(Face.Smile,     R.drawable.face_smile_20);
				map.put(Face.Care,       R.drawable.face_care_20);
				map.put(Face.Provocation, R.drawable.face_provocation_20);
				map.put(Face.shy,       R.drawable.face_shy_20);
				map.put(Face.sad,       R.drawable.face_sad_20);
				map.put(Face.angry,     R.drawable.face_anger_20);
				map.put(Face.prologue,    R.drawable.face_prologue_20);
				map.put(Face.ep11, R.drawable.face_ep11_20);
				map.put(Face.ep12, R.drawable.face_ep12_20);
				map.put(Face.ep21, R.drawable.face_ep21_20);
				map.put(Face.ep22, R.drawable.face_ep22_20);
				map.put(Face.ep31, R.drawable.face_ep31_20);
				map.put(Face.ep32, R.drawable.face_ep32_20);
				map.put(Face.ep41, R.drawable.face_ep41_20);
				map.put(Face.ep42, R.drawable.face_ep42_20);
				map.put(Face.ep51, R.drawable.face_ep51_20);
				map.put(Face.ep52, R.drawable.face_ep52_20);
				map.put(Face.ep61, R.drawable.face_ep61_20);
				map.put(Face.ep62, R.drawable.face_ep62_20);
				map.put(Face.ep71, R.drawable.face_ep71_20);
				map.put(Face.ep72, R.drawable.face_ep72_20);
				map.put(Face.ep81, R.drawable.face_ep81_20);
				map.put(Face.ep82, R.drawable.face_ep82_20);
				map.put(Face.ep91, R.drawable.face_ep91_20);
				map.put(Face.ep92, R.drawable.face_ep92_20);
				map.put(Face.ep101, R.drawable.face_ep101_20);
				map.put(Face.ep102, R.drawable.face_ep102_20);
				map.put(Face.ep111, R.drawable.face_ep111_20);
				map.put(Face.ep112, R.drawable.face_ep112_20);				
				map.put(Face.ep121, R.drawable.face_ep121_20);
				map.put(Face.ep122, R.drawable.face_ep122_20);
				map.put(Face.ep131, R.drawable.face_ep131_20);
				map.put(Face.ep132, R.drawable.face_ep132_20);
				map.put(Face.face_default, R.drawable.face_default_20);
				break;
			// kaede has no base-face entries at all, so getFaceResrcId(Face.Normal) on this
			// constant finds nothing in the map.
			case CHARA_ID_KAEDE:
				map.put(Face.ep11, R.drawable.face_kaede_11);
				map.put(Face.ep12, R.drawable.face_kaede_12);
				map.put(Face.ep21, R.drawable.face_kaede_21);
				map.put(Face.ep22, R.drawable.face_kaede_22);
				map.put(Face.ep31, R.drawable.face_kaede_31);
				map.put(Face.ep32, R.drawable.face_kaede_32);
				map.put(Face.ep41, R.drawable.face_kaede_41);
				map.put(Face.ep42, R.drawable.face_kaede_42);
				map.put(Face.ep51, R.drawable.face_kaede_51);
				map.put(Face.ep52, R.drawable.face_kaede_52);
				map.put(Face.ep61, R.drawable.face_kaede_61);
				map.put(Face.ep62, R.drawable.face_kaede_62);
				map.put(Face.ep71, R.drawable.face_kaede_71);
				map.put(Face.ep72, R.drawable.face_kaede_72);
				map.put(Face.ep81, R.drawable.face_kaede_81);
				map.put(Face.ep82, R.drawable.face_kaede_82);
				map.put(Face.face_default, R.drawable.face_kaede_default);
				break;
			// An ID with no case yields an empty map. Every current constant has a case, so this
			// branch is reached only if a constant is added without one.
			default:
				break;
			}
			return map;
		}
		
		public int getId() {
			return id;
		}
		
		public int getVolId() {
			return volId;
		}
		
		public int getNameResrc() {
			return nameResrc;
		}
		public int getPropertyResrc() {
			return propertyResrc;
		}
		
		public int getShopFrameResrc() {
			return shopFrameResrc;
		}
		
		public int getShopIconResrc() {
			return shopIconResrc;
		}
		
		/**
		 * ArrayList.clone makes a shallow copy. Callers may add or remove items without affecting
		 * this character, but the Supplement objects inside are the same instances.
		 */
		public ArrayList<Supplements.Supplement> getSupplements() {
			return (ArrayList<Supplements.Supplement>) supplements.clone();
		}
		
		/**
		 * Returns the live map, so a caller's put or remove changes the faces seen by every later
		 * user of this constant.
		 */
		public HashMap<Face, Integer> getFaceResrcMap() {
			return faceResrcMap;
		}
		/**
		 * The map value is an Integer unboxed to int. A face this character lacks, such as
		 * Face.Normal on kaede, makes get return null, and the unboxing then throws
		 * NullPointerException. Check getFaceResrcMap().containsKey first when the face may be
		 * missing.
		 */
		public int getFaceResrcId(Face face) {
			return faceResrcMap.get(face);
		}
	}
	
	/**
	 * Scans the constants in declaration order and collects those whose volume number equals vol.
	 * For example, vol 12 returns a one-element list holding Kouta. A number that no constant
	 * uses, such as 13, returns an empty list rather than null.
	 */
	public static ArrayList<Character> getCharactersByVolume(int vol) {
		ArrayList<Character> ret = new ArrayList<Character>();

		for (Character chara : Character.values()) {
			if (vol == chara.getVolId()) {
				ret.add(chara);
			}
		}
		return ret;
	}

	/**
	 * Linear search over all constants by ID; for example, charaId 21 matches Hokuto's
	 * CHARA_ID_HOKUTO and returns Hokuto.
	 */
	public static Character getCharacter(int charaId) {
		for (Character chara : Character.values()) {
			if(charaId == chara.getId()) {
				return chara;
			}
		}
		// Any ID that matches no constant, such as 0, falls back to Chihiro instead of returning
		// null. Callers can tell an unknown ID from a real Chihiro lookup only by comparing getId
		// of the result with the ID they asked for.
		return Character.Chihiro;
	}
}
