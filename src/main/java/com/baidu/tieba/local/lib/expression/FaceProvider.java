/*
 * Holds fixed lookup tables, filled once in static initializers when the class loads, that tie
 * face file names and typed codes to drawable resource ids. Display lookups go from a file name
 * such as "yz_001" to a drawable through faces. Write lookups go either from a code of the form
 * "#(text)" through write_faces, or from a position 0 to 89 in write_faces_list; getWriteFaceName
 * turns such a position into a "##name##" token through write_faces2show_face_name. file2str links
 * the two naming schemes by giving each file name the text that appears inside its write code, and
 * generateWriteFaceId2ShowFaceName logs Java source for the id-to-name table built from the other
 * tables. The static blocks run in source order, and later blocks read write_faces_list by index,
 * so that list must be filled first; no method writes to any table after loading.
 */
package com.baidu.tieba.local.lib.expression;

import android.content.Context;

import com.baidu.adp.lib.util.BdLog;
import com.baidu.tbadk.imageManager.TbFaceProvider;
import com.baidu.tieba.local.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Has no instance state: every call reads one of the static tables filled during class
 * initialization, so all instances return the same results.
 */
public class FaceProvider implements TbFaceProvider {

	/**
	 * Maps a face file name to its drawable id for display. It has 90 keys: image_emoticon (no
	 * number suffix) through image_emoticon50, 20 ali names and 20 yz names. The keys must match
	 * those in file2str and write_faces2show_face_name for a name to resolve across the tables.
	 */
	private final static HashMap<String, Integer> faces = new HashMap<String, Integer>();
	static {
		// A repeated key would replace the earlier id without error, since HashMap.put overwrites.
		faces.put("image_emoticon", R.drawable.image_emoticon);
		faces.put("image_emoticon2", R.drawable.image_emoticon2);
		faces.put("image_emoticon3", R.drawable.image_emoticon3);
		faces.put("image_emoticon4", R.drawable.image_emoticon4);
		faces.put("image_emoticon5", R.drawable.image_emoticon5);
		faces.put("image_emoticon6", R.drawable.image_emoticon6);
		faces.put("image_emoticon7", R.drawable.image_emoticon7);
		faces.put("image_emoticon8", R.drawable.image_emoticon8);
		faces.put("image_emoticon9", R.drawable.image_emoticon9);
		faces.put("image_emoticon10", R.drawable.image_emoticon10);
		faces.put("image_emoticon11", R.drawable.image_emoticon11);
		faces.put("image_emoticon12", R.drawable.image_emoticon12);
		faces.put("image_emoticon13", R.drawable.image_emoticon13);
		faces.put("image_emoticon14", R.drawable.image_emoticon14);
		faces.put("image_emoticon15", R.drawable.image_emoticon15);
		faces.put("image_emoticon16", R.drawable.image_emoticon16);
		faces.put("image_emoticon17", R.drawable.image_emoticon17);
		faces.put("image_emoticon18", R.drawable.image_emoticon18);
		faces.put("image_emoticon19", R.drawable.image_emoticon19);
		faces.put("image_emoticon20", R.drawable.image_emoticon20);
		faces.put("image_emoticon21", R.drawable.image_emoticon21);
		faces.put("image_emoticon22", R.drawable.image_emoticon22);
		faces.put("image_emoticon23", R.drawable.image_emoticon23);
		faces.put("image_emoticon24", R.drawable.image_emoticon24);
		faces.put("image_emoticon25", R.drawable.image_emoticon25);
		faces.put("image_emoticon26", R.drawable.image_emoticon26);
		faces.put("image_emoticon27", R.drawable.image_emoticon27);
		faces.put("image_emoticon28", R.drawable.image_emoticon28);
		faces.put("image_emoticon29", R.drawable.image_emoticon29);
		faces.put("image_emoticon30", R.drawable.image_emoticon30);
		faces.put("image_emoticon31", R.drawable.image_emoticon31);
		faces.put("image_emoticon32", R.drawable.image_emoticon32);
		faces.put("image_emoticon33", R.drawable.image_emoticon33);
		faces.put("image_emoticon34", R.drawable.image_emoticon34);
		faces.put("image_emoticon35", R.drawable.image_emoticon35);
		faces.put("image_emoticon36", R.drawable.image_emoticon36);
		faces.put("image_emoticon37", R.drawable.image_emoticon37);
		faces.put("image_emoticon38", R.drawable.image_emoticon38);
		faces.put("image_emoticon39", R.drawable.image_emoticon39);
		faces.put("image_emoticon40", R.drawable.image_emoticon40);
		faces.put("image_emoticon41", R.drawable.image_emoticon41);
		faces.put("image_emoticon42", R.drawable.image_emoticon42);
		faces.put("image_emoticon43", R.drawable.image_emoticon43);
		faces.put("image_emoticon44", R.drawable.image_emoticon44);
		faces.put("image_emoticon45", R.drawable.image_emoticon45);
		faces.put("image_emoticon46", R.drawable.image_emoticon46);
		faces.put("image_emoticon47", R.drawable.image_emoticon47);
		faces.put("image_emoticon48", R.drawable.image_emoticon48);
		faces.put("image_emoticon49", R.drawable.image_emoticon49);
		faces.put("image_emoticon50", R.drawable.image_emoticon50);
		// The ali group is 047, 050 to 056 and 059 to 070, 20 names in all; the same set appears
		// in file2str and write_faces2show_face_name.
		faces.put("ali_047", R.drawable.ali_047);
		faces.put("ali_050", R.drawable.ali_050);
		faces.put("ali_051", R.drawable.ali_051);
		faces.put("ali_052", R.drawable.ali_052);
		faces.put("ali_053", R.drawable.ali_053);
		faces.put("ali_054", R.drawable.ali_054);
		faces.put("ali_055", R.drawable.ali_055);
		faces.put("ali_056", R.drawable.ali_056);
		faces.put("ali_059", R.drawable.ali_059);
		faces.put("ali_060", R.drawable.ali_060);
		faces.put("ali_061", R.drawable.ali_061);
		faces.put("ali_062", R.drawable.ali_062);
		faces.put("ali_063", R.drawable.ali_063);
		faces.put("ali_064", R.drawable.ali_064);
		faces.put("ali_065", R.drawable.ali_065);
		faces.put("ali_066", R.drawable.ali_066);
		faces.put("ali_067", R.drawable.ali_067);
		faces.put("ali_068", R.drawable.ali_068);
		faces.put("ali_069", R.drawable.ali_069);
		faces.put("ali_070", R.drawable.ali_070);
		// yz numbering skips 015 here and in every other table, so the group has 20 entries, not
		// 21.
		faces.put("yz_001", R.drawable.yz_001);
		faces.put("yz_002", R.drawable.yz_002);
		faces.put("yz_003", R.drawable.yz_003);
		faces.put("yz_004", R.drawable.yz_004);
		faces.put("yz_005", R.drawable.yz_005);
		faces.put("yz_006", R.drawable.yz_006);
		faces.put("yz_007", R.drawable.yz_007);
		faces.put("yz_008", R.drawable.yz_008);
		faces.put("yz_009", R.drawable.yz_009);
		faces.put("yz_010", R.drawable.yz_010);
		faces.put("yz_011", R.drawable.yz_011);
		faces.put("yz_012", R.drawable.yz_012);
		faces.put("yz_013", R.drawable.yz_013);
		faces.put("yz_014", R.drawable.yz_014);
		faces.put("yz_016", R.drawable.yz_016);
		faces.put("yz_017", R.drawable.yz_017);
		faces.put("yz_018", R.drawable.yz_018);
		faces.put("yz_019", R.drawable.yz_019);
		faces.put("yz_020", R.drawable.yz_020);
		faces.put("yz_021", R.drawable.yz_021);
	}

	/**
	 * Ordered drawable ids used by the write-side methods; a position in this list is the index
	 * taken by getWriteFaceId(int) and getWriteFaceName. Positions 0 to 49 hold write_face_01 to
	 * write_face_50, 50 to 69 the e_ali ids and 70 to 89 the e_yz ids, 90 in all.
	 */
	private final static ArrayList<Integer> write_faces_list;
	static {
		// This block must stay above the write_faces and write_faces2show_face_name blocks: Java
		// runs static initializers in source order, and those blocks call get on this list, which
		// would fail during class initialization if the list were still unset.
		write_faces_list = new ArrayList<Integer>();
		write_faces_list.add(R.drawable.write_face_01);
		write_faces_list.add(R.drawable.write_face_02);
		write_faces_list.add(R.drawable.write_face_03);
		write_faces_list.add(R.drawable.write_face_04);
		write_faces_list.add(R.drawable.write_face_05);
		write_faces_list.add(R.drawable.write_face_06);
		write_faces_list.add(R.drawable.write_face_07);
		write_faces_list.add(R.drawable.write_face_08);
		write_faces_list.add(R.drawable.write_face_09);
		write_faces_list.add(R.drawable.write_face_10);
		write_faces_list.add(R.drawable.write_face_11);
		write_faces_list.add(R.drawable.write_face_12);
		write_faces_list.add(R.drawable.write_face_13);
		write_faces_list.add(R.drawable.write_face_14);
		write_faces_list.add(R.drawable.write_face_15);
		write_faces_list.add(R.drawable.write_face_16);
		write_faces_list.add(R.drawable.write_face_17);
		write_faces_list.add(R.drawable.write_face_18);
		write_faces_list.add(R.drawable.write_face_19);
		write_faces_list.add(R.drawable.write_face_20);
		write_faces_list.add(R.drawable.write_face_21);
		write_faces_list.add(R.drawable.write_face_22);
		write_faces_list.add(R.drawable.write_face_23);
		write_faces_list.add(R.drawable.write_face_24);
		write_faces_list.add(R.drawable.write_face_25);
		write_faces_list.add(R.drawable.write_face_26);
		write_faces_list.add(R.drawable.write_face_27);
		write_faces_list.add(R.drawable.write_face_28);
		write_faces_list.add(R.drawable.write_face_29);
		write_faces_list.add(R.drawable.write_face_30);
		write_faces_list.add(R.drawable.write_face_31);
		write_faces_list.add(R.drawable.write_face_32);
		write_faces_list.add(R.drawable.write_face_33);
		write_faces_list.add(R.drawable.write_face_34);
		write_faces_list.add(R.drawable.write_face_35);
		write_faces_list.add(R.drawable.write_face_36);
		write_faces_list.add(R.drawable.write_face_37);
		write_faces_list.add(R.drawable.write_face_38);
		write_faces_list.add(R.drawable.write_face_39);
		write_faces_list.add(R.drawable.write_face_40);
		write_faces_list.add(R.drawable.write_face_41);
		write_faces_list.add(R.drawable.write_face_42);
		write_faces_list.add(R.drawable.write_face_43);
		write_faces_list.add(R.drawable.write_face_44);
		write_faces_list.add(R.drawable.write_face_45);
		write_faces_list.add(R.drawable.write_face_46);
		write_faces_list.add(R.drawable.write_face_47);
		write_faces_list.add(R.drawable.write_face_48);
		write_faces_list.add(R.drawable.write_face_49);
		write_faces_list.add(R.drawable.write_face_50);
		// Position 50 starts the e_ali ids, in the same name order as the ali entries in faces and
		// file2str, which the position-based pairings below rely on.
		write_faces_list.add(R.drawable.e_ali_047);
		write_faces_list.add(R.drawable.e_ali_050);
		write_faces_list.add(R.drawable.e_ali_051);
		write_faces_list.add(R.drawable.e_ali_052);
		write_faces_list.add(R.drawable.e_ali_053);
		write_faces_list.add(R.drawable.e_ali_054);
		write_faces_list.add(R.drawable.e_ali_055);
		write_faces_list.add(R.drawable.e_ali_056);
		write_faces_list.add(R.drawable.e_ali_059);
		write_faces_list.add(R.drawable.e_ali_060);
		write_faces_list.add(R.drawable.e_ali_061);
		write_faces_list.add(R.drawable.e_ali_062);
		write_faces_list.add(R.drawable.e_ali_063);
		write_faces_list.add(R.drawable.e_ali_064);
		write_faces_list.add(R.drawable.e_ali_065);
		write_faces_list.add(R.drawable.e_ali_066);
		write_faces_list.add(R.drawable.e_ali_067);
		write_faces_list.add(R.drawable.e_ali_068);
		write_faces_list.add(R.drawable.e_ali_069);
		write_faces_list.add(R.drawable.e_ali_070);
		// Position 70 starts the e_yz ids, again with no entry for 015.
		write_faces_list.add(R.drawable.e_yz_001);
		write_faces_list.add(R.drawable.e_yz_002);
		write_faces_list.add(R.drawable.e_yz_003);
		write_faces_list.add(R.drawable.e_yz_004);
		write_faces_list.add(R.drawable.e_yz_005);
		write_faces_list.add(R.drawable.e_yz_006);
		write_faces_list.add(R.drawable.e_yz_007);
		write_faces_list.add(R.drawable.e_yz_008);
		write_faces_list.add(R.drawable.e_yz_009);
		write_faces_list.add(R.drawable.e_yz_010);
		write_faces_list.add(R.drawable.e_yz_011);
		write_faces_list.add(R.drawable.e_yz_012);
		write_faces_list.add(R.drawable.e_yz_013);
		write_faces_list.add(R.drawable.e_yz_014);
		write_faces_list.add(R.drawable.e_yz_016);
		write_faces_list.add(R.drawable.e_yz_017);
		write_faces_list.add(R.drawable.e_yz_018);
		write_faces_list.add(R.drawable.e_yz_019);
		write_faces_list.add(R.drawable.e_yz_020);
		write_faces_list.add(R.drawable.e_yz_021);
	}

	/**
	 * Maps a typed code, which is a file2str text wrapped as "#(" + text + ")", to a drawable
	 * taken from write_faces_list.
	 */
	private final static HashMap<String, Integer> write_faces;
	static {
		write_faces = new HashMap<String, Integer>();
		// index advances once per put, so the n-th code gets the n-th drawable in the list.
		// Inserting, dropping or reordering a line shifts every later pairing, and a 91st put
		// would throw IndexOutOfBoundsException while the class loads.
		int index = 0;
		// The codes follow the order of file2str, so position n here, drawable n in the list and
		// the n-th file name all describe the same face, as write_faces2show_face_name records by
		// index.
		write_faces.put("#(\u5475\u5475)", write_faces_list.get(index++));
		write_faces.put("#(\u54C8\u54C8)", write_faces_list.get(index++));
		write_faces.put("#(\u5410\u820C)", write_faces_list.get(index++));
		write_faces.put("#(\u554A?)", write_faces_list.get(index++));
		write_faces.put("#(\u9177)", write_faces_list.get(index++));
		write_faces.put("#(\u6012)", write_faces_list.get(index++));
		write_faces.put("#(\u5F00\u5FC3)", write_faces_list.get(index++));
		write_faces.put("#(\u6C57)", write_faces_list.get(index++));
		write_faces.put("#(\u6CEA)", write_faces_list.get(index++));
		write_faces.put("#(\u9ED1\u7EBF)", write_faces_list.get(index++));
		write_faces.put("#(\u9119\u89C6)", write_faces_list.get(index++));
		write_faces.put("#(\u4E0D\u9AD8\u5174)", write_faces_list.get(index++));
		write_faces.put("#(\u771F\u68D2)", write_faces_list.get(index++));
		write_faces.put("#(\u94B1)", write_faces_list.get(index++));
		write_faces.put("#(\u7591\u95EE)", write_faces_list.get(index++));
		write_faces.put("#(\u9634\u9669)", write_faces_list.get(index++));
		write_faces.put("#(\u5410)", write_faces_list.get(index++));
		write_faces.put("#(\u54A6?)", write_faces_list.get(index++));
		write_faces.put("#(\u59D4\u5C48)", write_faces_list.get(index++));
		write_faces.put("#(\u82B1\u5FC3)", write_faces_list.get(index++));
		write_faces.put("#(\u547C~)", write_faces_list.get(index++));
		write_faces.put("#(\u7B11\u773C)", write_faces_list.get(index++));
		write_faces.put("#(\u51B7)", write_faces_list.get(index++));
		write_faces.put("#(\u592A\u5F00\u5FC3)", write_faces_list.get(index++));
		write_faces.put("#(\u6ED1\u7A3D)", write_faces_list.get(index++));
		write_faces.put("#(\u52C9\u5F3A)", write_faces_list.get(index++));
		write_faces.put("#(\u72C2\u6C57)", write_faces_list.get(index++));
		write_faces.put("#(\u4E56)", write_faces_list.get(index++));
		write_faces.put("#(\u7761\u89C9)", write_faces_list.get(index++));
		write_faces.put("#(\u60CA\u54ED)", write_faces_list.get(index++));
		write_faces.put("#(\u5347\u8D77)", write_faces_list.get(index++));
		write_faces.put("#(\u60CA\u8BB6)", write_faces_list.get(index++));
		write_faces.put("#(\u55B7)", write_faces_list.get(index++));
		write_faces.put("#(\u7231\u5FC3)", write_faces_list.get(index++));
		write_faces.put("#(\u5FC3\u788E)", write_faces_list.get(index++));
		write_faces.put("#(\u73AB\u7470)", write_faces_list.get(index++));
		write_faces.put("#(\u793C\u7269)", write_faces_list.get(index++));
		write_faces.put("#(\u5F69\u8679)", write_faces_list.get(index++));
		write_faces.put("#(\u661F\u661F\u6708\u4EAE)", write_faces_list.get(index++));
		write_faces.put("#(\u592A\u9633)", write_faces_list.get(index++));
		write_faces.put("#(\u94B1\u5E01)", write_faces_list.get(index++));
		write_faces.put("#(\u706F\u6CE1)", write_faces_list.get(index++));
		write_faces.put("#(\u8336\u676F)", write_faces_list.get(index++));
		write_faces.put("#(\u86CB\u7CD5)", write_faces_list.get(index++));
		write_faces.put("#(\u97F3\u4E50)", write_faces_list.get(index++));
		// Worked pair: this is the 46th put, so index is 45 and "#(haha)" maps to write_face_46.
		// file2str gives image_emoticon46 the text haha, and write_faces2show_face_name maps that
		// same drawable to "image_emoticon46".
		write_faces.put("#(haha)", write_faces_list.get(index++));
		write_faces.put("#(\u80DC\u5229)", write_faces_list.get(index++));
		write_faces.put("#(\u5927\u62C7\u6307)", write_faces_list.get(index++));
		write_faces.put("#(\u5F31)", write_faces_list.get(index++));
		// "#(OK)" takes index 49, the last write_face drawable; the next put takes index 50, the
		// first e_ali id.
		write_faces.put("#(OK)", write_faces_list.get(index++));
		write_faces.put("#(\u54ED\u7740\u8DD1)", write_faces_list.get(index++));
		write_faces.put("#(\u60C6\u6005~)", write_faces_list.get(index++));
		write_faces.put("#(\u6478\u5934)", write_faces_list.get(index++));
		write_faces.put("#(\u8E6D)", write_faces_list.get(index++));
		write_faces.put("#(\u6253\u6EDA)", write_faces_list.get(index++));
		write_faces.put("#(\u53E9\u62DC)", write_faces_list.get(index++));
		write_faces.put("#(\u6478)", write_faces_list.get(index++));
		write_faces.put("#(\u6570\u94B1)", write_faces_list.get(index++));
		write_faces.put("#(\u52A01)", write_faces_list.get(index++));
		write_faces.put("#(\u538B\u529B)", write_faces_list.get(index++));
		write_faces.put("#(\u8868\u903C\u6211)", write_faces_list.get(index++));
		write_faces.put("#(\u4EBA\u5462)", write_faces_list.get(index++));
		write_faces.put("#(\u6447\u6643)", write_faces_list.get(index++));
		write_faces.put("#(\u6253\u5730\u9F20)", write_faces_list.get(index++));
		write_faces.put("#(\u8FD9\u4E2A\u5C4C)", write_faces_list.get(index++));
		write_faces.put("#(\u6050\u614C)", write_faces_list.get(index++));
		write_faces.put("#(\u6655\u4E4E\u4E4E)", write_faces_list.get(index++));
		write_faces.put("#(\u6D6E\u4E91)", write_faces_list.get(index++));
		write_faces.put("#(\u7ED9\u529B)", write_faces_list.get(index++));
		write_faces.put("#(\u676F\u5177\u4E86)", write_faces_list.get(index++));
		write_faces.put("#(\u7126\u7CD6\u821E)", write_faces_list.get(index++));
		write_faces.put("#(\u7FFB\u6EDA)", write_faces_list.get(index++));
		write_faces.put("#(\u62CD\u5C41\u80A1\u505A\u9B3C\u8138)", write_faces_list.get(index++));
		write_faces.put("#(\u4E0D)", write_faces_list.get(index++));
		write_faces.put("#(\u6CB3\u87F9\u6389\u5566)", write_faces_list.get(index++));
		write_faces.put("#(\u54E6\u8036)", write_faces_list.get(index++));
		write_faces.put("#(\u6211\u5012)", write_faces_list.get(index++));
		write_faces.put("#(\u6295\u964D)", write_faces_list.get(index++));
		write_faces.put("#(\u542C\u97F3\u4E50)", write_faces_list.get(index++));
		write_faces.put("#(\u88AB\u7838)", write_faces_list.get(index++));
		write_faces.put("#(\u5410\u820C\u5934)", write_faces_list.get(index++));
		write_faces.put("#(\u592A\u597D\u5566)", write_faces_list.get(index++));
		write_faces.put("#(\u8D22\u6E90\u6EDA\u6EDA)", write_faces_list.get(index++));
		write_faces.put("#(\u4EBA\u53BB\u54EA\u4E86)", write_faces_list.get(index++));
		write_faces.put("#(\u5077\u7B11)", write_faces_list.get(index++));
		write_faces.put("#(\u5377\u88AB)", write_faces_list.get(index++));
		write_faces.put("#(\u770B\u697C\u4E0A)", write_faces_list.get(index++));
		write_faces.put("#(\u6211\u62BD)", write_faces_list.get(index++));
		write_faces.put("#(\u6709\u6728\u6709)", write_faces_list.get(index++));
		// This 90th put uses index 89, the last element, so the code count equals the list length.
		write_faces.put("#(\u54ED)", write_faces_list.get(index++));
	}

	/**
	 * Maps a face file name to the text used inside its write code, with the same 90 keys as
	 * faces. getShowFaceNameByFile2Str searches it backwards, from value to key, so if a text
	 * appeared under two names, whichever key the iteration met first would be returned.
	 */
	private final static HashMap<String, String> file2str;
	static {
		file2str = new HashMap<String, String>();
		// Texts must match the inside of the write codes exactly, character for character, or the
		// generator logs CAN NOT FIND for that code.
		file2str.put("image_emoticon", "\u5475\u5475");
		file2str.put("image_emoticon2", "\u54C8\u54C8");
		file2str.put("image_emoticon3", "\u5410\u820C");
		file2str.put("image_emoticon4", "\u554A?");
		file2str.put("image_emoticon5", "\u9177");
		file2str.put("image_emoticon6", "\u6012");
		file2str.put("image_emoticon7", "\u5F00\u5FC3");
		file2str.put("image_emoticon8", "\u6C57");
		file2str.put("image_emoticon9", "\u6CEA");
		file2str.put("image_emoticon10", "\u9ED1\u7EBF");
		file2str.put("image_emoticon11", "\u9119\u89C6");
		file2str.put("image_emoticon12", "\u4E0D\u9AD8\u5174");
		file2str.put("image_emoticon13", "\u771F\u68D2");
		file2str.put("image_emoticon14", "\u94B1");
		file2str.put("image_emoticon15", "\u7591\u95EE");
		file2str.put("image_emoticon16", "\u9634\u9669");
		file2str.put("image_emoticon17", "\u5410");
		file2str.put("image_emoticon18", "\u54A6?");
		file2str.put("image_emoticon19", "\u59D4\u5C48");
		file2str.put("image_emoticon20", "\u82B1\u5FC3");
		file2str.put("image_emoticon21", "\u547C~");
		file2str.put("image_emoticon22", "\u7B11\u773C");
		file2str.put("image_emoticon23", "\u51B7");
		file2str.put("image_emoticon24", "\u592A\u5F00\u5FC3");
		file2str.put("image_emoticon25", "\u6ED1\u7A3D");
		file2str.put("image_emoticon26", "\u52C9\u5F3A");
		file2str.put("image_emoticon27", "\u72C2\u6C57");
		file2str.put("image_emoticon28", "\u4E56");
		file2str.put("image_emoticon29", "\u7761\u89C9");
		file2str.put("image_emoticon30", "\u60CA\u54ED");
		file2str.put("image_emoticon31", "\u5347\u8D77");
		file2str.put("image_emoticon32", "\u60CA\u8BB6");
		file2str.put("image_emoticon33", "\u55B7");
		file2str.put("image_emoticon34", "\u7231\u5FC3");
		file2str.put("image_emoticon35", "\u5FC3\u788E");
		file2str.put("image_emoticon36", "\u73AB\u7470");
		file2str.put("image_emoticon37", "\u793C\u7269");
		file2str.put("image_emoticon38", "\u5F69\u8679");
		file2str.put("image_emoticon39", "\u661F\u661F\u6708\u4EAE");
		file2str.put("image_emoticon40", "\u592A\u9633");
		file2str.put("image_emoticon41", "\u94B1\u5E01");
		file2str.put("image_emoticon42", "\u706F\u6CE1");
		file2str.put("image_emoticon43", "\u8336\u676F");
		file2str.put("image_emoticon44", "\u86CB\u7CD5");
		file2str.put("image_emoticon45", "\u97F3\u4E50");
		file2str.put("image_emoticon46", "haha");
		file2str.put("image_emoticon47", "\u80DC\u5229");
		file2str.put("image_emoticon48", "\u5927\u62C7\u6307");
		file2str.put("image_emoticon49", "\u5F31");
		file2str.put("image_emoticon50", "OK");
		file2str.put("ali_047", "\u54ED\u7740\u8DD1");
		file2str.put("ali_050", "\u60C6\u6005~");
		file2str.put("ali_051", "\u6478\u5934");
		file2str.put("ali_052", "\u8E6D");
		file2str.put("ali_053", "\u6253\u6EDA");
		file2str.put("ali_054", "\u53E9\u62DC");
		file2str.put("ali_055", "\u6478");
		file2str.put("ali_056", "\u6570\u94B1");
		file2str.put("ali_059", "\u52A01");
		file2str.put("ali_060", "\u538B\u529B");
		file2str.put("ali_061", "\u8868\u903C\u6211");
		file2str.put("ali_062", "\u4EBA\u5462");
		file2str.put("ali_063", "\u6447\u6643");
		file2str.put("ali_064", "\u6253\u5730\u9F20");
		file2str.put("ali_065", "\u8FD9\u4E2A\u5C4C");
		file2str.put("ali_066", "\u6050\u614C");
		file2str.put("ali_067", "\u6655\u4E4E\u4E4E");
		file2str.put("ali_068", "\u6D6E\u4E91");
		file2str.put("ali_069", "\u7ED9\u529B");
		file2str.put("ali_070", "\u676F\u5177\u4E86");
		file2str.put("yz_001", "\u7126\u7CD6\u821E");
		file2str.put("yz_002", "\u7FFB\u6EDA");
		file2str.put("yz_003", "\u62CD\u5C41\u80A1\u505A\u9B3C\u8138");
		file2str.put("yz_004", "\u4E0D");
		file2str.put("yz_005", "\u6CB3\u87F9\u6389\u5566");
		file2str.put("yz_006", "\u54E6\u8036");
		file2str.put("yz_007", "\u6211\u5012");
		file2str.put("yz_008", "\u6295\u964D");
		file2str.put("yz_009", "\u542C\u97F3\u4E50");
		file2str.put("yz_010", "\u88AB\u7838");
		file2str.put("yz_011", "\u5410\u820C\u5934");
		file2str.put("yz_012", "\u592A\u597D\u5566");
		file2str.put("yz_013", "\u8D22\u6E90\u6EDA\u6EDA");
		file2str.put("yz_014", "\u4EBA\u53BB\u54EA\u4E86");
		file2str.put("yz_016", "\u5077\u7B11");
		file2str.put("yz_017", "\u5377\u88AB");
		file2str.put("yz_018", "\u770B\u697C\u4E0A");
		file2str.put("yz_019", "\u6211\u62BD");
		file2str.put("yz_020", "\u6709\u6728\u6709");
		file2str.put("yz_021", "\u54ED");
	}

	/**
	 * Maps each write drawable id to the file name of the same face, keyed by id so
	 * getWriteFaceName can go from position to id to name. Its 90 puts use every index 0 to 89
	 * exactly once. They are not in index order, which changes nothing for a HashMap, and each
	 * line has the exact form that generateWriteFaceId2ShowFaceName logs.
	 */
	private final static HashMap<Integer, String> write_faces2show_face_name;
	static {
		write_faces2show_face_name = new HashMap<Integer, String>();
		// Position 55 pairs with ali_054 because ali_047, ali_050, ali_051, ali_052 and ali_053
		// take positions 50 to 54.
		write_faces2show_face_name.put(write_faces_list.get(55), "ali_054");
		write_faces2show_face_name.put(write_faces_list.get(16), "image_emoticon17");
		write_faces2show_face_name.put(write_faces_list.get(32), "image_emoticon33");
		write_faces2show_face_name.put(write_faces_list.get(46), "image_emoticon47");
		write_faces2show_face_name.put(write_faces_list.get(54), "ali_053");
		write_faces2show_face_name.put(write_faces_list.get(48), "image_emoticon49");
		write_faces2show_face_name.put(write_faces_list.get(14), "image_emoticon15");
		// Position 70 pairs with yz_001; because yz_015 is absent, yz_016 sits at 84 and yz_021 at
		// 89.
		write_faces2show_face_name.put(write_faces_list.get(70), "yz_001");
		write_faces2show_face_name.put(write_faces_list.get(43), "image_emoticon44");
		write_faces2show_face_name.put(write_faces_list.get(78), "yz_009");
		write_faces2show_face_name.put(write_faces_list.get(30), "image_emoticon31");
		// Position 0 pairs with image_emoticon, the only name without a number, while each
		// position n from 1 to 49 pairs with image_emoticon followed by n + 1.
		write_faces2show_face_name.put(write_faces_list.get(0), "image_emoticon");
		write_faces2show_face_name.put(write_faces_list.get(60), "ali_061");
		write_faces2show_face_name.put(write_faces_list.get(80), "yz_011");
		write_faces2show_face_name.put(write_faces_list.get(75), "yz_006");
		write_faces2show_face_name.put(write_faces_list.get(47), "image_emoticon48");
		write_faces2show_face_name.put(write_faces_list.get(42), "image_emoticon43");
		write_faces2show_face_name.put(write_faces_list.get(39), "image_emoticon40");
		write_faces2show_face_name.put(write_faces_list.get(65), "ali_066");
		write_faces2show_face_name.put(write_faces_list.get(29), "image_emoticon30");
		write_faces2show_face_name.put(write_faces_list.get(67), "ali_068");
		write_faces2show_face_name.put(write_faces_list.get(44), "image_emoticon45");
		write_faces2show_face_name.put(write_faces_list.get(89), "yz_021");
		write_faces2show_face_name.put(write_faces_list.get(53), "ali_052");
		write_faces2show_face_name.put(write_faces_list.get(59), "ali_060");
		write_faces2show_face_name.put(write_faces_list.get(73), "yz_004");
		write_faces2show_face_name.put(write_faces_list.get(3), "image_emoticon4");
		write_faces2show_face_name.put(write_faces_list.get(82), "yz_013");
		write_faces2show_face_name.put(write_faces_list.get(2), "image_emoticon3");
		write_faces2show_face_name.put(write_faces_list.get(21), "image_emoticon22");
		write_faces2show_face_name.put(write_faces_list.get(71), "yz_002");
		write_faces2show_face_name.put(write_faces_list.get(52), "ali_051");
		write_faces2show_face_name.put(write_faces_list.get(17), "image_emoticon18");
		write_faces2show_face_name.put(write_faces_list.get(88), "yz_020");
		write_faces2show_face_name.put(write_faces_list.get(69), "ali_070");
		write_faces2show_face_name.put(write_faces_list.get(13), "image_emoticon14");
		write_faces2show_face_name.put(write_faces_list.get(10), "image_emoticon11");
		write_faces2show_face_name.put(write_faces_list.get(35), "image_emoticon36");
		write_faces2show_face_name.put(write_faces_list.get(72), "yz_003");
		write_faces2show_face_name.put(write_faces_list.get(74), "yz_005");
		write_faces2show_face_name.put(write_faces_list.get(31), "image_emoticon32");
		write_faces2show_face_name.put(write_faces_list.get(4), "image_emoticon5");
		write_faces2show_face_name.put(write_faces_list.get(84), "yz_016");
		write_faces2show_face_name.put(write_faces_list.get(8), "image_emoticon9");
		write_faces2show_face_name.put(write_faces_list.get(11), "image_emoticon12");
		write_faces2show_face_name.put(write_faces_list.get(58), "ali_059");
		write_faces2show_face_name.put(write_faces_list.get(22), "image_emoticon23");
		write_faces2show_face_name.put(write_faces_list.get(62), "ali_063");
		write_faces2show_face_name.put(write_faces_list.get(56), "ali_055");
		write_faces2show_face_name.put(write_faces_list.get(57), "ali_056");
		write_faces2show_face_name.put(write_faces_list.get(77), "yz_008");
		write_faces2show_face_name.put(write_faces_list.get(50), "ali_047");
		write_faces2show_face_name.put(write_faces_list.get(34), "image_emoticon35");
		write_faces2show_face_name.put(write_faces_list.get(51), "ali_050");
		write_faces2show_face_name.put(write_faces_list.get(1), "image_emoticon2");
		write_faces2show_face_name.put(write_faces_list.get(20), "image_emoticon21");
		write_faces2show_face_name.put(write_faces_list.get(66), "ali_067");
		write_faces2show_face_name.put(write_faces_list.get(23), "image_emoticon24");
		write_faces2show_face_name.put(write_faces_list.get(64), "ali_065");
		write_faces2show_face_name.put(write_faces_list.get(26), "image_emoticon27");
		write_faces2show_face_name.put(write_faces_list.get(41), "image_emoticon42");
		write_faces2show_face_name.put(write_faces_list.get(61), "ali_062");
		write_faces2show_face_name.put(write_faces_list.get(85), "yz_017");
		write_faces2show_face_name.put(write_faces_list.get(9), "image_emoticon10");
		write_faces2show_face_name.put(write_faces_list.get(45), "image_emoticon46");
		write_faces2show_face_name.put(write_faces_list.get(36), "image_emoticon37");
		write_faces2show_face_name.put(write_faces_list.get(81), "yz_012");
		write_faces2show_face_name.put(write_faces_list.get(37), "image_emoticon38");
		write_faces2show_face_name.put(write_faces_list.get(63), "ali_064");
		write_faces2show_face_name.put(write_faces_list.get(6), "image_emoticon7");
		write_faces2show_face_name.put(write_faces_list.get(38), "image_emoticon39");
		write_faces2show_face_name.put(write_faces_list.get(33), "image_emoticon34");
		write_faces2show_face_name.put(write_faces_list.get(24), "image_emoticon25");
		write_faces2show_face_name.put(write_faces_list.get(83), "yz_014");
		write_faces2show_face_name.put(write_faces_list.get(19), "image_emoticon20");
		write_faces2show_face_name.put(write_faces_list.get(15), "image_emoticon16");
		write_faces2show_face_name.put(write_faces_list.get(40), "image_emoticon41");
		write_faces2show_face_name.put(write_faces_list.get(86), "yz_018");
		write_faces2show_face_name.put(write_faces_list.get(68), "ali_069");
		write_faces2show_face_name.put(write_faces_list.get(79), "yz_010");
		write_faces2show_face_name.put(write_faces_list.get(12), "image_emoticon13");
		write_faces2show_face_name.put(write_faces_list.get(27), "image_emoticon28");
		write_faces2show_face_name.put(write_faces_list.get(25), "image_emoticon26");
		write_faces2show_face_name.put(write_faces_list.get(87), "yz_019");
		write_faces2show_face_name.put(write_faces_list.get(5), "image_emoticon6");
		write_faces2show_face_name.put(write_faces_list.get(18), "image_emoticon19");
		write_faces2show_face_name.put(write_faces_list.get(7), "image_emoticon8");
		// Position 49, the last write_face drawable, ends the image_emoticon range at
		// image_emoticon50.
		write_faces2show_face_name.put(write_faces_list.get(49), "image_emoticon50");
		write_faces2show_face_name.put(write_faces_list.get(28), "image_emoticon29");
		write_faces2show_face_name.put(write_faces_list.get(76), "yz_007");
	}

	/**
	 * Looks up a text to find its file name by scanning every file2str entry, since the map is
	 * keyed the other way; this takes up to 90 comparisons per call. It returns null when no value
	 * matches, including for a null argument.
	 */
	private static String getShowFaceNameByFile2Str(String in_show_face_desc) {
		for (Map.Entry<String, String> m : file2str.entrySet()) {
			String key = m.getKey();
			String show_face_desc = m.getValue();
			// The comparison is called on the stored value, which is never null here, so a null
			// argument just fails to match instead of throwing.
			if (show_face_desc.equals(in_show_face_desc)) {
				return key;
			}
		}
		return null;
	}

	/**
	 * Finds where a drawable id sits in write_faces_list by linear scan, the inverse of
	 * getWriteFaceId(int). It returns the first matching position, or -1 when the id is absent or
	 * null.
	 */
	private static int getWriteFacesListIndex(Integer in_write_face_id) {
		int size = write_faces_list.size();
		for (int i = 0; i < size; ++i) {
			Integer write_face_id = write_faces_list.get(i);
			// Integer.equals compares values; == would compare boxed objects and could miss ids
			// outside the small Integer cache.
			if ( write_face_id.equals(in_write_face_id) ) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Rebuilds write_faces2show_face_name as text. For each code in write_faces it logs either one
	 * put line in the same form as the block above, or a CAN NOT FIND line when the drawable or
	 * the text has no match. It only reads tables and logs, so it changes no state.
	 */
	public static void generateWriteFaceId2ShowFaceName() {
		// This line and the closing brace frame the logged put lines as a field declaration and a
		// static block.
		BdLog.e("private final static HashMap<Integer, String> write_faces2show_face_name = new HashMap<Integer, String>();");
		BdLog.e("static{");
		// Runs in HashMap iteration order, not by index, so the logged put lines come out
		// unsorted.
		for (Map.Entry<String, Integer> m : write_faces.entrySet()) {
			String write_face_name = m.getKey();
			Integer write_face_id = m.getValue();
			// Strips the "#(" prefix and the closing parenthesis: "#(OK)" has length 5, so
			// substring(2, 4) yields "OK".
			String show_face_desc = write_face_name.substring(2, write_face_name.length() - 1);
			// Finds the id's position because the logged lines refer to list positions, not raw
			// ids. A result of -1 logs both table sizes and skips the code.
			int write_face_id_index = getWriteFacesListIndex(write_face_id);
			if (write_face_id_index < 0) {
				BdLog.e("CAN NOT FIND INDEX:" + write_face_name);
				BdLog.e("SIZE:" + write_faces_list.size() + " " + write_faces.size());
				continue;
			}
			// Goes from the text to its file name through file2str; null means no file name has
			// exactly this text, so the code is logged and skipped.
			String show_face_name = getShowFaceNameByFile2Str(show_face_desc);
			if (show_face_name == null) {
				BdLog.e("CAN NOT FIND: " + write_face_name);
				continue;
			} else
				BdLog.e("write_faces2show_face_name.put(write_faces_list.get(" + write_face_id_index + "), \"" + show_face_name + "\");");
		}
		BdLog.e("}");
	}

	/**
	 * Looks up the display drawable by file name, so "yz_001" gives R.drawable.yz_001. Unknown
	 * names give 0, and so does null, which HashMap accepts as a key; Android does not use 0 as a
	 * resource id, so callers can test for it.
	 */
	public int getBrowseFaceId(String key) {
		Integer id = faces.get(key);
		// The null check is needed because unboxing a missing (null) Integer would throw
		// NullPointerException.
		return ( id != null ) ? id : 0;
	}

	/**
	 * Takes the full code, wrapper included: "#(OK)" gives R.drawable.write_face_50, while plain
	 * "OK" misses and gives 0.
	 */
	public int getWriteFaceId(String key) {
		Integer id = write_faces.get(key);
		return ( id != null ) ? id : 0;
	}

	/**
	 * Returns the text for a face file name, so "image_emoticon46" gives "haha"; names not in
	 * file2str give null.
	 */
	public String getNameByFile(String fileName) {
		return file2str.get(fileName);	
	}
	
	/**
	 * Returns 90, the list length; valid positions for the int overloads run from 0 to this value
	 * minus 1.
	 */
	public int getWriteFaceNum() {
		return write_faces_list.size();
	}
	
	/**
	 * Bounds-checks the position so that negatives and values of 90 or more give 0 instead of
	 * throwing IndexOutOfBoundsException.
	 */
	public int getWriteFaceId(int index) {
		if ( ( index >= 0 ) && ( index < write_faces_list.size() ) ) {
			// Each element came from an R.drawable constant, so unboxing here cannot meet a null.
			return write_faces_list.get(index).intValue();
		} else {
			return 0;
		}
	}
	
	/**
	 * Builds a "##file name##" token from a list position by going position to id to name. For
	 * example, 49 gives the id of write_face_50, then "image_emoticon50", then
	 * "##image_emoticon50##". Out-of-range positions yield id 0, which has no entry, so they
	 * return null.
	 */
	public String getWriteFaceName(int index) {
		int key = getWriteFaceId(index);
		// The int key is boxed to Integer for the lookup, matching the boxed ids used as keys when
		// the map was filled.
		String show_fase_name = write_faces2show_face_name.get(key);
		if (show_fase_name != null) {
			return "##" + show_fase_name + "##";
		}else{
			return null;
		}
	}

	/**
	 * Returns null for every context and key, so callers get no size from this provider and must
	 * handle null.
	 */
	public TbFaceProvider.ImageSize getBrowseFaceSize(Context context, String key) {
		return null;
	}
}
